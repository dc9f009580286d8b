package lorbezo.meuxsystem;

/**
 * A ScriptObject for an object that the device has already resolved. It acts on the device
 * object with the id it was made with, without a description look-up.
 */
public class ResolvedObject extends ScriptObject {

	/**
	 * The id of the object on the device.
	 */
	private String objectId;

	/**
	 * Constructor of a ResolvedObject.
	 * @param objectId the id of the object on the device.
	 * @param script the script to whose result manager this object reports.
	 */
	public ResolvedObject(String objectId, AbstractScript script) {
		this.objectId = objectId;
		setScript(script);
	}

	/**
	 * Gets the id that this object was resolved to, for every look-up, whatever the wait.
	 * @param maxWaitTime not used, the id is known.
	 * @return the ObjectId of the device object.
	 */
	@Override
	protected String getObjectId(int maxWaitTime) {
		LogSystem.getInstance().log(LogSystem.mode.Information, "ResolvedObject.getObjectId(int) called");
		return objectId;
	}
}
