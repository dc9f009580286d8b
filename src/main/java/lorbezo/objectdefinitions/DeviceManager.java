package lorbezo.objectdefinitions;

import lorbezo.meuxsystem.Property;
import lorbezo.meuxsystem.ScriptObject;

/**
 * The device manager to which the devices of a script are connected. Its micclass is
 * "DeviceManager".
 */
public abstract class DeviceManager extends ScriptObject {

	/**
	 * The "name" description property of the device manager.
	 */
	protected Property ppName = new Property("name", null);

	/**
	 * Constructor of a DeviceManager.
	 * @param parent the ScriptObject that holds this one, or null.
	 */
	protected DeviceManager(ScriptObject parent) {
		super(parent);
	}
}
