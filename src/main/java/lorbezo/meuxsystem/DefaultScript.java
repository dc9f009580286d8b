package lorbezo.meuxsystem;

import java.io.File;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.objectdefinitions.DeviceManager;

/**
 * Subclasses of this class are usually used as a default way for users to write a script.<br>
 * This implementation will by default contain a Devicemanager called "DeviceManager".
 *
 */
public abstract class DefaultScript extends AbstractScript {

	/**
	 * This is the DeviceManager for the current script.
	 */
	private DeviceManager deviceManager = new DefaultDeviceManager();

	/**
	 * Constructor of a default script. This will initiate the script with a new MeuxReplaysettings.
	 */
	public DefaultScript() {
		// Fresh settings start with delay and findObjectTimeOut at 0 and delayForEclipse at 3000.
		this(new MeuxReplaySettings());
	}

	/**
	 * Constructor of a default script. This method uses the supplied MeuxReplaySettings.
	 * @param meuxReplaySettings The settings for this script.
	 */
	public DefaultScript(MeuxReplaySettings meuxReplaySettings) {
		super(meuxReplaySettings);
		// The field initializer has already run by this point, because it runs after super() and
		// before the rest of the constructor, so the device manager passed here is not null.
		register(getDeviceManager());
	}

	/**
	 * This is the standard way of getting a unique filename.
	 * @param baseName The base name for the desired file; ".html" is appended.
	 * If a file with that name exists, a number starting at 2 is added to the base name.
	 * @return a unique filename on the current directory in the Reports folder
	 */
	private static File uniqueFileOnCurrentDirectory(String baseName) {
		File folder = new File("Reports");
		// Paths are relative to the working directory and use backslash separators. For baseName
		// "Run", this tries .\Reports\Run.html, then Run2.html, Run3.html and so on, so no file
		// ever gets the number 1.
		File file = new File("." + "\\" + folder + "\\" + baseName + ".html");
		int i =1;
		while (file.exists()) {
			i++;
			file = new File("." + "\\" + folder + "\\" + baseName + i + ".html");
		}
		return file;
	}

	/**
	 * Runs the runCore() of the subclass with the given ResultManager.
	 * Afterwards the global success is added as result "test" and reset to true.
	 * @param resultManager The ResultManager to which this script will be connected.
	 * @throws MeuxException when something unexpected happened
	 */
	public void runCoreDelegate(ResultManager resultManager) throws MeuxException {
		setResultManager(resultManager);

		try {

			runCore();
		} finally {
			// This is in finally, so the result is recorded even when runCore throws. The key is
			// always "test", so a later call overwrites the map entry.
			resultManager.AddResult("test",resultManager.isGlobalSuccess());
			// Reset so that the next runCoreDelegate call on the same manager starts from success.
			resultManager.setGlobalSuccess(true);
		}
	}

	/**
	 * Gets the DeviceManager of the current script when called during runtime.
	 * @return the DeviceManager for the current script
	 */
	private DeviceManager getDeviceManager() {
		return deviceManager;
	}

	/**
	 * This class is a special, default implementation of the abstract Devicemanager.
	 *
	 */
	class DefaultDeviceManager extends DeviceManager {
		/**
		 * Constructor of the DefaultDeviceManager. Will set the default name "DeviceManager".
		 */
		public DefaultDeviceManager() {
			// The name property is set and registered after the super constructor has returned.
			super(null);

			ppName.setValue("DeviceManager");
			addDescriptionProperty(ppName);
		}
	}
}
