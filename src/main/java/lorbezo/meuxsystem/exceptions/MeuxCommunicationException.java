/*
 * Checked MeuxException subtype built from a message alone; its script object and method stay
 * null.
 */
package lorbezo.meuxsystem.exceptions;

public class MeuxCommunicationException extends MeuxException {

	public MeuxCommunicationException(String message) {
		super(message);
	}

}
