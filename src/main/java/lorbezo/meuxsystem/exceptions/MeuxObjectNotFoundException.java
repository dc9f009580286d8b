/*
 * Reports a failed object lookup, building its message from the script object before storing that
 * object on the exception.
 */
package lorbezo.meuxsystem.exceptions;

import lorbezo.meuxsystem.ScriptObject;

public class MeuxObjectNotFoundException extends MeuxException {
	public MeuxObjectNotFoundException(ScriptObject scriptObject) {
		super(getErrorMessage(scriptObject));
		setScriptObject(scriptObject);
	}

	/**
	 * A null scriptObject gets a generic text. Otherwise the message names the getPPMicclass
	 * value, the object description and the find timeout; %,d groups digits by the default locale,
	 * so 15000 prints as 15,000 under an English locale.
	 */
	private static String getErrorMessage(ScriptObject scriptObject) {
		if (scriptObject == null) {
			return "An object could not be found within the specified timeout";
		}

		return String.format("An object of type '%s' described by properties %s could not be found within a timeout of %,d milliseconds.\nPlease make sure that:\n" +
				"- The object is visible on the screen of the device;\n" +
				"- The device is connected to the M-eux Test Device Manager;\n" +
				"- The description properties match the properties of the object. You can use the Object Spy in the Remote Device Screen to inspect the properties of the object;\n\n" +
				"If needed, consider increasing the time-out.\n",
				scriptObject.getPPMicclass().getValue(),
				scriptObject.getObjectDescription(),
				scriptObject.getMeuxReplaySettings().getFindObjectTimeOut()
				);
	}

}
