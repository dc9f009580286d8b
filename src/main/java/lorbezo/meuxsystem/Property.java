package lorbezo.meuxsystem;

import java.util.regex.Pattern;

/**
 * A name and value pair that is compared by isMatch against another property.
 */
public class Property {

	public String name;
	public String value;

	/**
	 * True if the value of this property is a regular expression pattern 
	 */
	public boolean regExp;

	public Property(String name, String value) {
		this(name, value, false);
	}

	public Property(String name, String value, boolean regExp) {
		this.name = name;
		this.value = value;
		this.regExp = regExp;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public boolean isRegExp() {
		return regExp;
	}
	
	public void setRegExp(boolean regexp) {
		this.regExp = regexp;
	}

	public boolean isMatch(Property otherProperty) {
		// Names are always compared ignoring case; the regular expression flag applies only to the
		// value.
		if (name.equalsIgnoreCase(otherProperty.name)) {
			// Two null values count as a match; a null value matches no other value.
			if (value == null || otherProperty.value == null) {
				return value == otherProperty.value;
			} else if (regExp) {
				// Match with pattern
				return Pattern.compile(value).matcher(otherProperty.value).matches();
			} else {
				// Match without pattern
				return value.equalsIgnoreCase(otherProperty.value);
			}
		}
		return false;
	}

}
