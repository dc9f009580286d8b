/*
 * Checked MeuxException subtype that takes only a message; script object and method remain null.
 */
package lorbezo.meuxsystem.exceptions;

public class MeuxPropertyNotFoundException extends MeuxException {

	public MeuxPropertyNotFoundException(String message) {
		super(message);
	}

}
