package lorbezo.meuxsystem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxObjectNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxPropertyNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

/**
 * 
 * Logical representation of a running application object that gives the possibility to run procedures.
 * 
 */
public abstract class ScriptObject {

	/**
	 * Shared by all instances, so screenshot file names stay distinct within one run:
	 * screenshot0.jpg, screenshot1.jpg and so on.
	 */
	private static int counter = 0;// static var to be used in the names of screenshot files
	protected AbstractScript script = null;
	private Property ppMicclass;
	private ScriptObject parent;
	private List<Property> descriptionProperties;

	protected ScriptObject() {
		this(null);
	}

	protected ScriptObject(ScriptObject parent) {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.ScriptObject entry");
		this.parent = parent;
		Class<? extends ScriptObject> c = this.getClass();
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.ScriptObject class begin: " + c.getName());
		// Walks up to the class that directly extends ScriptObject, so every deeper subclass
		// shares its micclass. For a class X extending Button extending ScriptObject, micclass is
		// "Button". A class that extends ScriptObject directly skips the loop.
		while (c.getSuperclass().getName().compareTo(ScriptObject.class.getName()) != 0) {
			c = (Class<? extends ScriptObject>) c.getSuperclass();
			LogSystem.getInstance().log(LogSystem.mode.Information,
					"ScriptObject.ScriptObject class new: " + c.getName());
		}
		descriptionProperties = new ArrayList<Property>();
		LogSystem.getInstance().log(LogSystem.mode.Information,
				"ScriptObject.ScriptObject class found: " + c.getSimpleName());
		String[] parts = c.getName().split("\\.");
		ppMicclass = new Property("micclass", parts[parts.length - 1]);
	}

	/**
	 * Gets the replay settings from the script
	 * 
	 * @return the replay settings of the referenced script
	 */
	public MeuxReplaySettings getMeuxReplaySettings() {
		return getScript().getMeuxReplaySettings();
	}

	/**
	 * Gets the manager for the results
	 * 
	 * @return the resultmanager from the referenced script
	 */
	public ResultManager getResultManager() {
		return getScript().getResultManager();
	}

	/**
	 * Gets the ScriptObject from wich this ScriptObject is a child
	 * 
	 * @return the parent of this ScriptObject or null
	 */
	private ScriptObject getParent() {
		return parent;
	}

	/**
	 * Get the script that holds this object.
	 * 
	 * @return the script
	 */
	public AbstractScript getScript() {
		// Only the root of a parent chain holds the script. Children always delegate upward, so
		// their own script field is ignored.
		if (parent != null) {// return the parent object script
			return parent.getScript();
		}
		return script;// otherwise return this objects script
	}

	/**
	 * Set the script for this object.
	 * 
	 * @param script
	 *            the script that holds the script object.
	 */
	public void setScript(AbstractScript script) {
		// A child's script comes from its root, so a call on a child is only logged and changes
		// nothing.
		if (parent == null) {
			this.script = script;
		} else {
			LogSystem.getInstance().log(LogSystem.mode.Error, "trying to set script of child");
		}
	}

	/**
	 * Gets a reference to the property micclass
	 * 
	 * @return reference to the property micclass
	 */
	public Property getPPMicclass() {
		return ppMicclass;
	}

	/**
	 * Changes the reference of the property micclass to another
	 * 
	 * @param ppMicclass
	 *            new property
	 */
	public void setPPMicclass(Property ppMicclass) {
		this.ppMicclass = ppMicclass;
	}

	/**
	 * Adds a description-property to this ScriptObject replacing any property
	 * with the same name. All properties in the description will be evaluated
	 * as Regular Expressions.
	 * 
	 * @param property
	 *            the new property.
	 */
	public void addDescriptionProperty(Property property) {
		// Removing by name first keeps at most one description property per name. The replacement
		// goes to the end, so it moves last in the description XML.
		removeDescriptionProperty(property);
		descriptionProperties.add(property);
	}

	/**
	 * Removes all properties with the same name as property
	 * 
	 * @param property
	 *            the property to remove
	 */
	public void removeDescriptionProperty(Property property) {
		removeDescriptionProperty(property.getName());
	}

	/**
	 * Adds one or many description-property to this ScriptObject. Add many name
	 * value pairs in a string array
	 */
	public void addDescriptionPropertyPairs(String[] args) {
		// Expects {name, value, regExpFlag} triples. An empty array or a length not divisible by
		// three only prints a message, and no property is added.
		if (args.length == 0 || args.length % 3 != 0) {
			System.out.println(
					"When use addDescriptionPropertyPairs method, please provide the correct number of strings with {propertyName, propertyValue,IfregularExpression}");
			return;
		}
		// The two ++i inside the body plus the header's i++ step by three per triple. Six strings
		// give properties at i=0 and i=3. The flag is true only for exactly "true",
		// case-sensitive. A later triple with the same name replaces an earlier one.
		for (int i = 0; i < args.length; i++) {
			Property property = new Property(args[i], args[++i], args[++i].equals("true"));
			removeDescriptionProperty(property);
			addDescriptionProperty(property);
		}
	}

	/**
	 * Removes all properties with the name specified
	 * 
	 * @param name
	 *            name of the properties to remove
	 */
	public void removeDescriptionProperty(String name) {
		// Iterates backwards so removing by index does not shift an unvisited element into the
		// current slot.
		for (int i = descriptionProperties.size() - 1; i >= 0; i--) {
			if (name.equals(descriptionProperties.get(i).getName())) {
				descriptionProperties.remove(i);
			}
		}
	}

	/**
	 * Gets the value of the property with the same name from the loaded/running
	 * application
	 * 
	 * @param property
	 *            the property whose name is to be searched for.
	 * @return the value of the property of the loaded/running application not
	 *         found
	 * @throws MeuxException
	 *             exception if the propertynotfound
	 */
	public Property getROProperty(Property property) throws MeuxException {
		return getROProperty(property.getName());
	}

	/**
	 * Gets the value of the property with the specified name from the
	 * loaded/running application
	 * 
	 * @param name
	 *            the name of the property
	 * @return the value of the property of the loaded/running application not
	 *         found
	 * @throws MeuxException
	 *             exception if the property not found
	 */
	public Property getROProperty(String name) throws MeuxException {
		MeuxException exception;
		try {
			// Resolves the object id on every call, which may wait up to the find timeout. Only
			// MeuxException is caught, tagged with this object and the method text, then rethrown.
			return new Property(name, (String) AbstractScript.getMeuxDMRunner()
					.getProperties(getObjectId(), new String[] { name })[0]);
		} catch (MeuxException e) {
			exception = e;
		}
		exception.setScriptObject(this);
		exception.setMethod("GetROProperty(" + name + ")");
		throw exception;
	}

	/**
	 * Gets the value of the property with the specified name from the the
	 * description of the script object
	 * 
	 * @param name
	 *            the name of the property
	 * @return the value of the property of the script object in the script not
	 *         found
	 * @throws MeuxException
	 *             exception if the property not found
	 */

	public Property getTOProperty(String name) throws MeuxException {
		// Returns the first match by exact name. The returned Property is the stored instance, so
		// changing it changes the description.
		for (Property p : descriptionProperties) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		MeuxException exception;
		exception = new MeuxPropertyNotFoundException(
				"There exists no description-property matching the name \"" + name + "\"");
		exception.setScriptObject(this);
		exception.setMethod("GetTOProperty(" + name + ")");
		throw exception;
	}

	/**
	 * Gets all the properties of the script object description
	 * 
	 * @return an array with all the properties of this script object
	 */
	public Property[] getTOProperties() {
		// The array is new, but its elements are the stored Property instances.
		return descriptionProperties.toArray(new Property[descriptionProperties.size()]);
	}

	/**
	 * Lists description properties as 'name'='value' separated by ", ", for example 'text'='OK',
	 * 'index'='2'. micclass is not included, and no properties gives "".
	 */
	public String getObjectDescription() {
		Property[] properties = getTOProperties();
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Property prop : properties) {
			if (!first) {
				result.append(", ");
			} else {
				first = false;
			}
			result.append("'").append(prop.name).append("'");
			result.append("='").append(prop.value).append("'");
		}
		return result.toString();
	}

	/**
	 * Sets the value of the property with the same name from the the
	 * description of the script object
	 * 
	 * @param property
	 *            the property whose name is to be searched for.
	 * @param value
	 *            to beset in the property of the script object in the script
	 * @throws MeuxException
	 *             exception if the property is not found
	 */
	public void setTOProperty(Property property, String value) throws MeuxException {
		setTOProperty(property.getName(), value);
	}

	/**
	 * Sets the value of the property with the specified name from the the
	 * description of the script object
	 * 
	 * @param name
	 *            the name of the property whose value is to be set.
	 * @param value
	 *            to be set in the property of the script object in the script
	 * @throws MeuxException
	 *             exception if the property is not found
	 */
	public void setTOProperty(String name, String value) throws MeuxException {
		MeuxException exception;
		// Only the first property with that name is updated. A missing name throws and is never
		// added.
		for (Property p : descriptionProperties) {
			if (p.getName().equals(name)) {
				p.setValue(value);
				return;
			}
		}
		exception = new MeuxPropertyNotFoundException(
				"There exists no description-property matching the name \"" + name + "\"");
		exception.setScriptObject(this);
		exception.setMethod("SetTOProperty(" + name + "," + value + ")");
		throw exception;
	}

	/**
	 * . This method waits until either an expected property value is attained
	 * by an application property or a maximum wait time has elapsed, whichever
	 * ever happens first. The maximum wait time is derived from the Timeout
	 * specified in the Replay settings.
	 * 
	 * @param property
	 *            The property whose value is to be checked for.
	 * @param value
	 *            The expected value for the property
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public void waitProperty(Property property, String value) throws MeuxException {
		waitProperty(property.getName(), value);
	}

	/**
	 * . This method waits until either an expected property value is attained
	 * by an application property or a maximum wait time has elapsed, whichever
	 * ever happens first.
	 * 
	 * @param property
	 *            The property whose value is to be checked for.
	 * @param value
	 *            The expected value for the property
	 * @param timeout
	 *            maximum wait time
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public void waitProperty(Property property, String value, int timeout) throws MeuxException {
		waitProperty(property.getName(), value, timeout);
	}

	/**
	 * . This method waits until either an expected property value is attained
	 * by an application property or a maximum wait time has elapsed, whichever
	 * ever happens first. The maximum wait time is derived from the Timeout
	 * specified in the Replay settings.
	 * 
	 * @param name
	 *            The name of the property whose value is to be checked for.
	 * @param value
	 *            The expected value for the property
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public void waitProperty(String name, String value) throws MeuxException {
		waitProperty(name, value, getMeuxReplaySettings().getFindObjectTimeOut());
	}

	/**
	 * . This method waits until either an expected property value is attained
	 * by an application property or a maximum wait time has elapsed, whichever
	 * ever happens first.
	 * 
	 * @param name
	 *            The name of the property whose value is to be checked for.
	 * @param value
	 *            The expected value for the property
	 * @param timeout
	 *            maximum wait time
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public void waitProperty(String name, String value, int timeout) throws MeuxException {
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.MILLISECOND, timeout);// maximum waited time before
													// the proterty is found
													// with the given value
		while (!Objects.equals(getROProperty(name).getValue(), value)
				&& Calendar.getInstance().compareTo(deadline) < 0) {// until maximum wait is exceeded
		}
	}

	/**
	 * . This method checks if a property of the application has an expected
	 * value. It repeats this check until either the expected value is found or
	 * a maximum wait time has elapsed. The maximum wait time is derived from
	 * teh Timeout specified in the Replay settings
	 * 
	 * @param property
	 *            the Property object containing Name and Value of the property
	 *            to be checked
	 * @param value
	 *            the expected value
	 * @return true if the the application property has the expected value
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public boolean checkProperty(Property property, String value) throws MeuxException {
		return checkProperty(property.getName(), value);
	}

	/**
	 * . This method checks if a property of the application has an expected
	 * value. It repeats this check until either the expected value is found or
	 * a maximum wait time has elapsed, whichever happens first. The maximum
	 * time to wait is the same as the value of the timeout argument.
	 * 
	 * @param property
	 *            the Property object containing Name and Value of the property
	 *            to be checked
	 * @param value
	 *            the expected value
	 * @param timeout
	 *            the value of the timeout
	 * @return true if the the application property has the expected value
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public boolean checkProperty(Property property, String value, int timeout) throws MeuxException {
		return checkProperty(property.getName(), value, timeout);
	}

	/**
	 * . This method checks if a property of the application has an expected
	 * value. It repeats this check until either the expected value is found or
	 * a maximum wait time has elapsed. The maximum wait time is derived from
	 * teh Timeout specified in the Replay settings
	 * 
	 * @param name
	 *            the name of the application property to be checked
	 * @param value
	 *            the expected value
	 * @return true if the the application property has the expected value
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public boolean checkProperty(String name, String value) throws MeuxException {
		return checkProperty(name, value, getMeuxReplaySettings().getFindObjectTimeOut());
	}

	/**
	 * . This method checks if a property of the application has an expected
	 * value. It repeats this check until either the expected value is found or
	 * a maximum wait time has elapsed, whichever happens first. The maximum
	 * time to wait is the same as the value of the timeout argument.
	 * 
	 * @param name
	 *            the name of the application property to be checked
	 * @param value
	 *            the expected value
	 * @param timeout
	 *            the value of the timeout
	 * @return true if the the application property has the expected value
	 * @throws MeuxException
	 *             when the any of the waited properties is not found.
	 */
	public boolean checkProperty(String name, String value, int timeout) throws MeuxException {
		boolean found = false;
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.MILLISECOND, timeout);
		// The do-while gives at least one check even when timeout is zero or negative. Timeout is
		// in milliseconds.
		do {
			if (getROProperty(name).getValue().equals(value)) {// found
				found = true;
			}

		} while (Calendar.getInstance().compareTo(deadline) < 0 && !found);// until
																		// maximum
																		// wait
																		// exceeds
																		// nor
																		// found
		if (found) {
			this.getResultManager().logPass("Property '" + name + "' has the expected value: '" + value + "'.");

		} else {
			// The value is queried again for the message, so the reported value can differ from
			// the last one compared.
			this.getResultManager()
					.logFail("Property '" + name + "' has the actual value: '" + getROProperty(name).getValue()
							+ "'. The expected value was '" + value + "'.");
			// A single failed check marks the whole run as unsuccessful.
			this.getResultManager().setGlobalSuccess(false);
		}

		return found;
	}

	/**
	 * . Checks if the object exists in the AUT
	 * 
	 * @return true if and only if the object exists
	 */
	public boolean exists() {
		try {
			// Any exception, including object-not-found, is reported as false rather than thrown.
			return getObjectId(getMeuxReplaySettings().getFindObjectTimeOut()) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks if the object exists in the AUT
	 * 
	 * @param secondsWaited
	 *            waiting time
	 * @return true if and only if the object exists
	 */
	public boolean exists(int secondsWaited) {
		try {
			// Seconds are converted to milliseconds, so exists(5) waits up to 5000 ms. Values
			// above 2147483 do not fit in an int after multiplying.
			return getObjectId(secondsWaited * 1000) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Gets the resolved object for this script object.
	 * 
	 * @return the resolved object
	 * @throws MeuxException
	 *             when the object is not found
	 */
	public ResolvedObject resolve() throws MeuxException {
		MeuxException exception;
		try {
			// Fails with the same decorated exception as other lookups if the object is not found
			// within the find timeout.
			return new ResolvedObject(this.getObjectId(), this.getScript());
		} catch (MeuxException e) {
			exception = e;
		}
		exception.setScriptObject(this);
		exception.setMethod("resolve");
		throw exception;
	}

	/**
	 * . Get child objects from the objects with the specified case of filters
	 * 
	 * @return array of the childobjects which matches the filter
	 * @throws MeuxException
	 *             when excetiom occurs
	 */
	public ResolvedObject[] childObjects(ArrayList<Property> filters) throws MeuxException {
		ResolvedObject[] objects = null;
		MeuxException exception;
		try {
			// Transform filter info to xml format
			String str_filter = null;
			// A null filter list sends no filter at all. An empty list sends "<Filter></Filter>".
			// The attribute names here are capitalized, unlike the lowercase ones in the
			// description XML.
			if (filters != null) {
				str_filter = "<Filter>";
				for (int i = 0; i < filters.size(); i++) {
					Property property = filters.get(i);
					str_filter += "<Property Name=\"" + Util.convertXMLtoString(property.getName()) + "\" Value=\""
							+ Util.convertXMLtoString(property.getValue())
							+ "\" RegExp=\"" + property.isRegExp() + "\" />";
				}
				str_filter += "</Filter>";
			}
			String[] ids = AbstractScript.getMeuxDMRunner().getChildren(this.getObjectId(), str_filter);
			// When the runner returns null this method returns null, not an empty array.
			if (ids != null) {
				objects = new ResolvedObject[ids.length];
				for (int i = 0; i < ids.length; i++)
					objects[i] = new ResolvedObject(ids[i], this.getScript());
			}
			return objects;
		} catch (MeuxException e) {
			exception = e;
		}
		exception.setScriptObject(this);
		exception.setMethod("childObjects");
		throw exception;
	}

	/**
	 * . This method gets the Id of the loaded/running application object.
	 * 
	 * @return the ObjectId of the loaded/running application object.
	 * @throws MeuxObjectNotFoundException
	 *             when the object not found.
	 */
	public String getObjectId() throws MeuxObjectNotFoundException {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid() called");
		return getObjectId(getMeuxReplaySettings().getFindObjectTimeOut());
	}

	protected String getObjectId(int maxWaitTime) throws MeuxObjectNotFoundException {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid(int) entry");

		// The description XML is built once, before polling, so description changes made during
		// the wait are not seen by this lookup.
		String descriptionXml = getDescriptionXml();
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.MILLISECOND, maxWaitTime);
		String id;
		// The do-while makes at least one lookup even when maxWaitTime is zero or negative. It
		// polls with no pause until found or until maxWaitTime milliseconds have passed, then
		// throws.
		do {
			id = (String) AbstractScript.meuxDMRunner.findObjectId(descriptionXml, null);
			if (id != null) {
				LogSystem.getInstance().log(LogSystem.mode.Information,
						"ScriptObject.getObjectid(int) found the object");
				return id;
			}
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid(int) object not found nenw : " + Calendar.getInstance().getTime());
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid(int) object not found end : " + deadline.getTime());
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid(int) object not found comparing : " + (Calendar.getInstance().compareTo(deadline) < 0));

		} while (Calendar.getInstance().compareTo(deadline) < 0);// in case maximum wait is not exceeded

		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getObjectid(int) before throw");
		
		throw new MeuxObjectNotFoundException(this);

	}

	/**
	 * . Gets the parent id of objectid
	 * 
	 * @param childObjId
	 *            , the id of the childobject
	 * @return the parent id
	 */
	public String getParent(String childObjId) {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getParent entry");
		String parentId = null;
		// A null id returns null without querying the runner.
		if (childObjId == null) {
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getParent the object ID is null");
		} else {
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getParent the object ID is :" + childObjId);
			parentId = AbstractScript.getMeuxDMRunner().getParent(childObjId);
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getParent the result is : " + parentId);
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.getParent exit");
		return parentId;
	}
public String bitmapCheck(String filePath, int failTolNb, boolean isPercentage)
throws MeuxRunException, MeuxObjectNotFoundException {
	LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapCheck entry");
BufferedImage img = null;
// The reference image must be an existing regular file, or MeuxRunException is thrown before
// anything else.
if (new File(filePath).isFile()) {
try {
	img = ImageIO.read(new File(filePath));
} catch (IOException e) {
	// A read error is printed and leaves img null, as a file that is no image does; both throw.
	e.printStackTrace();
}
if (img == null) {
	throw new MeuxRunException("This " + filePath + " isn't a valid image");
}
} else {
throw new MeuxRunException("This " + filePath + " isn't a valid path");
}

// The counter advances even if the following runner call throws, so the numbering can have gaps.
String screenShotPath = this.getResultManager().getOutputDirectory().getAbsolutePath()
+ "/screenshot" + (counter++) +
".jpg";
String result = AbstractScript
.getMeuxDMRunner()
.bitmapCheck(
this.getObjectId(),
img,
screenShotPath,
failTolNb,
isPercentage);
// The report gets forward-slash paths, while the runner receives the path as it is.
String screenShotPathInReport = screenShotPath.replace('\\', '/');
String screenFilePathInReport = filePath.replace('\\', '/');
LogSystem.getInstance().log(LogSystem.mode.Information, "The srcFilePath is " + screenFilePathInReport);
	LogSystem.getInstance().log(LogSystem.mode.Information, "The screenFilePath is " + screenShotPathInReport);
	// Pass or fail is decided by a case-insensitive "ok" anywhere in the runner's result.
	if (result.toLowerCase().contains("ok")) {
	this.getResultManager().logBitmapCheck(screenShotPathInReport, screenFilePathInReport, result, true);

	} else {
	this.getResultManager().logBitmapCheck(screenShotPathInReport, screenFilePathInReport, result, false);

	}

	    LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapCheck exit " + result);

	return result;

	}

	public String bitmapCheck(String filePath)
		throws MeuxRunException, MeuxObjectNotFoundException {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapCheck entry");
	BufferedImage img = null;
	if (new File(filePath).isFile()) {
		try {
			img = ImageIO.read(new File(filePath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (img == null) {
			throw new MeuxRunException("This " + filePath + " isn't a valid image");
		}
	} else {
		throw new MeuxRunException("This " + filePath
				+ " isn't a valid path");
	}

	String screenShotPath = this.getResultManager().getOutputDirectory().getAbsolutePath()
			+ "/screenshot" + (counter++) +
			".jpg";
	String result = AbstractScript
			.getMeuxDMRunner()
			.bitmapCheck(
					this.getObjectId(),
					img,
					screenShotPath
									 );
	String screenShotPathInReport = screenShotPath.replace('\\', '/');
	String screenFilePathInReport = filePath.replace('\\', '/');
	LogSystem.getInstance().log(LogSystem.mode.Information, "The srcFilePath is " + screenFilePathInReport);
		LogSystem.getInstance().log(LogSystem.mode.Information, "The screenFilePath is " + screenShotPathInReport);
		if (result.toLowerCase().contains("ok")) {
		this.getResultManager().logBitmapCheck(screenShotPathInReport, screenFilePathInReport, result, true);

		} else {
		this.getResultManager().logBitmapCheck(screenShotPathInReport, screenFilePathInReport, result, false);

		}

		    LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapCheck exit " + result);

		return result;

		}

	/**
	 * . Saves the screenshot of the loaded/running application object to the
	 * specified file path.
	 * 
	 * @param bitmapPath
	 *            the path of the file to save
	 */
	public void bitmapSave(String bitmapPath) throws MeuxRunException,
			MeuxObjectNotFoundException {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapSave entry");
		// Both separators are normalized to '/'. The directory is everything before the
		// last one: "out\shots\a.png" becomes directory "out/shots".
		bitmapPath = bitmapPath.replace('\\', '/');
		String[] pathParts = bitmapPath.split("/");
		String dirPath = "";
		try {
			for (int i = 0; i < pathParts.length - 1; i++) {
				if (i == 0) {
					dirPath += pathParts[i];
				} else
					dirPath += "/" + pathParts[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObjectbitmapSave : directory " + dirPath);

		File pathFile = new File(dirPath);
		// The directory must already exist, because it is not created here. A bare file name
		// leaves dirPath as "", which is not a directory, so that case throws.
		if (pathFile.isDirectory()) {
			// call meux runner for the screen shot
			String result = AbstractScript.meuxDMRunner.bitmapSave(
					this.getObjectId(), bitmapPath);
			// the runner returns "ok" when it works fine
			if (result == null) {
				LogSystem.getInstance().log(LogSystem.mode.Information, "The result we got back is null");
			} else {
				LogSystem.getInstance().log(LogSystem.mode.Information, "The result we got back is " + result);
			}
			// A null result or one without "ok" is logged as an error, not thrown.
			if (result != null && result.toLowerCase().contains("ok")) {
				this.getResultManager().logDone(
						"Screenshot saved as : " + bitmapPath);
			} else {
				this.getResultManager().logError("Failed to save screenshot");
			}
		} else {
			throw new MeuxRunException(dirPath + " : is an invalid path");
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.bitmapSave exit");
	}

	@Override
	public String toString() {
		// Dotted path from the root, for example "Window.Button".
		return (parent != null ? parent + "." : "") + getClass().getSimpleName();
	}

	/**
	 * Produces nested elements from the root down to this object, followed by the closing tags.
	 * For a Button under a Window: <Element type="Window">…<Element
	 * type="Button">…</Element></Element>.
	 */
	private String getDescriptionXml() {
		String result = "";
		result += getDescriptionXmlBegin();
		result += getDescriptionXmlEnd();
		return result;
	}

	private String getDescriptionXmlBegin() {
		String result = "";
		if (parent != null) {
			result += parent.getDescriptionXmlBegin();
		}
		// The micclass property always comes first, then the description properties in insertion
		// order. regExp is written as lowercase "true" or "false".
		result += "<Element type=\"" + Util.convertXMLtoString(this.ppMicclass.getValue()) + "\">";
		result += "<Property name=\"" + Util.convertXMLtoString(this.ppMicclass.getName()) + "\" value=\""
				+ Util.convertXMLtoString(this.ppMicclass.getValue()) + "\" regExp=\""
				+ String.valueOf(this.ppMicclass.isRegExp()).toLowerCase() + "\"/>";
		for (Property p : this.descriptionProperties) {
			result += "<Property name=\"" + Util.convertXMLtoString(p.getName()) + "\" value=\""
					+ Util.convertXMLtoString(p.getValue()) + "\" regExp=\"" + String.valueOf(p.isRegExp()).toLowerCase()
					+ "\"/>";
		}
		return result;
	}

	private String getDescriptionXmlEnd() {
		String result = "";
		if (parent != null) {
			// Recursing once per ancestor emits exactly as many closing tags as the Begin part
			// opened.
			result += parent.getDescriptionXmlEnd();
		}
		result += "</Element>";
		return result;
	}

	/**
	 * Convenience method to invoke methods of the loaded/running application.
	 * 
	 * @param method
	 *            the name of the method to call
	 * @param args
	 *            the arguments for the method
	 * @return return value of the invoked method.
	 */
	public String run(String method, String[] args) throws MeuxException {
		MeuxException exception;
		try {
			// Applies the replay delay before every call. Any exception during the sleep,
			// including interruption, is ignored.
			Thread.sleep(getMeuxReplaySettings().getDelay());
		} catch (Exception e) {
		}
		try {
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.run before getObjectId/Run");
			String result = (String) AbstractScript.getMeuxDMRunner().run(getObjectId(), method, args);
			LogSystem.getInstance().log(LogSystem.mode.Information, "ScriptObject.run after getObjectId/Run");
			// Both success and failure are recorded in the results before returning or throwing.
			this.getResultManager().logRun(this, method, true, args);
			return result;
		} catch (MeuxException e) {
			exception = e;
		}
		this.getResultManager().logRun(this, method, false, args);
		exception.setScriptObject(this);
		// Builds text such as click("1","2",) for args {"1","2"}, keeping the trailing comma. Null
		// args give click().
		exception.setMethod(method + "(");
		for (int i = 0; args != null && i < args.length; i++) {
			exception.setMethod(exception.getMethod() + "\"" + args[i] + "\",");
		}
		exception.setMethod(exception.getMethod() + ")");
		throw exception;
	}
}
