package lorbezo.meuxsystem;

import java.net.SocketException;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;
import lorbezo.meuxsystem.meuxdmrunnerinterface.IMeuxDMRunner;

/**
 * The AbstractScript class corresponds with a test script. Just subclass this class and create your
 * script. Test scripts must at least implement the abstract runCore() method. This method defines
 * what should happen when you run the test.
 * 
 */
public abstract class AbstractScript {

	/**
	 * This IMeuxDMRunner is the tool that needs to execute our features
	 * for a test.
	 */
	public static IMeuxDMRunner meuxDMRunner;

	/**
	 * The resultManager will be contacted when a check was done, when a statement
	 * was run and also for when a statement failed or when the script is finished.
	 */
	private ResultManager resultManager;

	/**
	 * The class that contains the settings for the test that should be run. 
	 */
	private MeuxReplaySettings meuxReplaySettings;

	/**
	 * The LogLevel by which the information must be logged
	 */
	public int meuxSystemLogLevel;

	/**
	 * This methode will return the MeuxDMRunner which is the core that actually
	 * executes all the features.
	 * @return A MeuxDMRunner, which executes all the actual features.
	 */
	public static IMeuxDMRunner getMeuxDMRunner() {
		// Shared by every script because the field is static; it stays null until setMeuxDMRunner
		// is called, and run() dereferences it without a check.
		return AbstractScript.meuxDMRunner; 
	}


	/**
	 * This method will set the MeuxDMRunner used by all test scripts.
	 * @param meuxDMRunner The MeuxDMRunner that should be used by all test scripts.
	 */
	public static void setMeuxDMRunner(IMeuxDMRunner meuxDMRunner) {
		// Replaces the runner for all script instances at once, including scripts that are already
		// constructed.
		AbstractScript.meuxDMRunner = meuxDMRunner;
	}

	/**
	 * The constructor of an AbstractScript.
	 * @param meuxReplaySettings The settings of the script. Like how long to wait for an object
	 * and other settings for the global behavior of the script can be found here.
	 */
	public AbstractScript(MeuxReplaySettings meuxReplaySettings) {
		this.meuxReplaySettings = meuxReplaySettings;
		// Starts with the shared dummy manager, so run() and the logging calls never meet a null
		// manager even if setResultManager is never called.
		this.resultManager = DummyResultManager.getInstance();
	}

	/**
	 * Register the scriptobject to the current AbstractScriptClass.
	 * @param scriptObject The scriptObject that needs to be set.
	 */
	protected void register(ScriptObject scriptObject) {
		// DefaultScript calls this from its constructor, so the script passed here may belong to a
		// subclass whose own fields are not yet initialized.
		scriptObject.setScript(this);
	}

	/**
	 * Initializes the MeuxDMRunner for the given device.
	 * @param deviceName The name of the device to whom should be connected.
	 * @param deviceDirectives DeviceDirectives needed to identify device (not used)
	 */
	private void initialize(String deviceName, String deviceDirectives) {
		meuxDMRunner.initialize(deviceName);
	}

	/**
	 * Disconnects the MeuxDMRunner.
	 */
	private void disconnect() {

		meuxDMRunner.disconnect();

	}

	/**
	 * This method runs the complete test: it begins the run on the MeuxDMRunner,
	 * calls runCore() and ends the run again.
	 * 
	 * When the script finishes it will call the logFinished() and finishResults() methods of
	 * the resultManager.
	 */
	public void run() {
		
		// The outer try only catches failures thrown while reporting, such as from logFinished or
		// finishResults, so run() itself never throws an Exception.
		try {
			try {
				// endRun is only reached if beginRun returned, because the try with endRun in its
				// finally block starts after this call.
				meuxDMRunner.beginRun();
				try {
					runCore();
				} catch (MeuxException me) {
					// Only MeuxException from runCore is handled here; other exceptions pass on to
					// the outer catches after endRun has run.
					System.out.print(" got the exception" + me.getMessage() + " \n");
					resultManager.logError(me);
				}
				finally {
					meuxDMRunner.endRun();				
				}
			}
			catch (SocketException e) {
				// Must stay before the catch for Exception, which would otherwise take connection
				// failures and log them as the raw exception instead of this fixed message.
				resultManager.logError("Communication Error with Meux Device Manager.");
			} catch (Exception e) {
				resultManager.logError(e);
			} finally {
				// Runs after any error was logged, so the pass or fail reported here reflects
				// those errors; it comes before finishResults.
				resultManager.logFinished();
				resultManager.finishResults();
			}
		} catch (Exception e) {
			// Failures while reporting the results are ignored.
		}
	}

	/**
	 * The abstract RunCore method. Each script should define implement a runCore 
	 * method to make it actually run.
	 * @throws MeuxException Every method can throw a MeuxException. This exception will also
	 * be thrown in this method to indicate that an exception has occurred.
	 */
	abstract protected void runCore() throws MeuxException;

	/**
	 * This will return the result-manager that is responsible
	 * for communicating the result to the user.
	 * @return the resultManager in this script.
	 */
	public ResultManager getResultManager() {
		return resultManager;
	}

	/**
	 * This method will set the resultManager for this script.
	 * If a null is passed, the dummy resultmanager will be set. So after 
	 * calling this method the resultmanager of this script will not be null.
	 * @param resultManager The resultManager that will be set.
	 */
	public void setResultManager(ResultManager resultManager) {
		// Keeps the rule that the result manager is never null, which run() relies on.
		if (resultManager == null) {
			resultManager = DummyResultManager.getInstance();
		}
		this.resultManager = resultManager;
	}

	/**
	 * This method will return the replay settings of this script.
	 * @return the object containing the replaysettings like delay.
	 */
	public MeuxReplaySettings getMeuxReplaySettings() {
		return meuxReplaySettings;
	}

	/**
	 * This will set the current MeuxReplaySettings to the specified object.
	 * @param meuxReplaySettings the MeuxReplaySettings that will be set.
	 */
	public void setMeuxReplaySettings(
			MeuxReplaySettings meuxReplaySettings) {
		this.meuxReplaySettings = meuxReplaySettings;
	}

	/**
	 * This will return the log level for the meux-system-log.
	 * @return the log level.
	 */
	public int getMeuxSystemLogLevel() {
		return meuxSystemLogLevel;
	}

	/**
	 * This will set the log level for the meux-system-log.
	 * @param meuxSystemLogLevel the log level.
	 */
	public void setMeuxSystemLogLevel(int meuxSystemLogLevel) {
		this.meuxSystemLogLevel = meuxSystemLogLevel;
	}
	
	/**
	 * Launches a Native Application on a meux device in the same process as MeuxDM.
	 * <p>
	 * The default implementation of this method always throws a MeuxRunException,
	 * as it is only available for Run on Device.
	 * 
	 * @param applicationName
	 * @param optionalArguments
	 * @throws MeuxRunException always, in this implementation
	 */
	public void netCFAppLaunchInCurrentProcess(String applicationName, String[]... optionalArguments ) throws MeuxRunException
	{
		// Always throws; only a subclass that overrides this method can launch the application.
		MeuxRunException meuxRunException = new MeuxRunException("Only available for Run on Device.");
		meuxRunException.setMethod("NetCFAppLaunchInCurrentProcess");
		throw meuxRunException;
	}


}
