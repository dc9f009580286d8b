/*
 * Checked MeuxException subtype carrying just a message, with script object and method unset.
 */
package lorbezo.meuxsystem.exceptions;

public class MeuxRunException extends MeuxException {

	public MeuxRunException(String message) {
		super(message);
	}

}
