package lorbezo.meuxsystem;

import java.io.File;
import java.util.LinkedHashMap;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxObjectNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxPropertyNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

/**
 * The ResultManager is an abstract class that every class can extend
 * if it wants to manage logging or results of a script.
 * The result manager must be used whenever statements are run, whenever checkpoints are used
 * or if something bad happened.
 *
 */

public abstract class ResultManager {

	/**
	 * This indicates the success status of the current script we are running.
	 * A single false on a single check is enough to make all this off.
	 */
	public boolean globalSuccess;

	/**
	 * Indicates whether the statements that are run must be logged or not.
	 */
	public boolean logRunStatements;

	/**
	 * Keeps results in the order they were added; adding an existing name replaces its value but
	 * keeps its position.
	 */
	protected LinkedHashMap<String, Boolean> resultMap = null;
	
	/**
	 * The constructor for a  ResultManager.
	 */
	public ResultManager() {
		// A run counts as successful until a failure or error clears this flag.
		globalSuccess = true;
		logRunStatements = true;
		resultMap = new LinkedHashMap<String, Boolean>();
	}

	/**
	 * This will return whether this whole result is successful.
	 * @return true if the whole result was successful and false otherwise.
	 */
	public boolean isGlobalSuccess() {
		return globalSuccess;
	}

	/**
	 * This will set the globalSuccess to the given boolean.
	 * @param globalSuccess The boolean that will be set as new global success.
	 */
	public void setGlobalSuccess(boolean globalSuccess) {
		this.globalSuccess = globalSuccess;
	}

	/**
	 * Whether to log the statements that are run.
	 * @return true if they should be logged, false otherwise.
	 */
	public boolean isLogRunStatements() {
		return logRunStatements;
	}

	/**
	 * This will set whether you want to log the statements that will be run.
	 * @param logRunStatements Whether statements will or not be logged.
	 */
	public void setLogRunStatements(boolean logRunStatements) {
		this.logRunStatements = logRunStatements;
	}

	/**
	 * The map keeps only the last result for a name, while addResultHtml receives every call.
	 */
	public void AddResult(String testName, Boolean result) {
		resultMap.put(testName, result);
		addResultHtml(testName, result);
	}


	/**
	 * When the test is finished we will log that the test was finished
	 * and we will tell the user the global success of the test.
	 * If results were added, a failed one also makes the script fail.
	 */
	public void logFinished() {
		
		// A failed added result clears the success, and earlier logFail or logError calls still
		// count. For example, logError followed by AddResult("x", true) reports a fail.
		if (this.resultMap.size() > 0){
			for (String resultString : this.resultMap.keySet()){
				if (!this.resultMap.get(resultString).booleanValue()) {
					globalSuccess=false;
				}							
			}
		}
		
		if (globalSuccess) {
			logPassCore("Script finished successfully!");
		} else {
			logFailCore("Script fail!");			
		}
	}


	/**
	 * With method "click" and args {"a","b"}, the line is the object's toString followed by
	 * .click("a","b",), keeping the trailing comma. A statement that is not OK is logged as a
	 * warning, which leaves globalSuccess unchanged.
	 */
	public void logRun(ScriptObject scriptObject, String method, boolean isOk, String[] args) {
		if (logRunStatements) {
			String line = scriptObject.toString() + "." + method + "(";
			if (args != null) {
				for (int i = 0; i < args.length ; i++) {
					line += "\"" + args[i] + "\",";				}
			}
			line += ")";
			if (isOk) {
				logDone(line);
			} else {
				logWarning(line);
			}
		}
	}
	
	/**
	 * Log that the checkpoint with the given name is done.(successfully).
	 * @param checkpointName The name of the checkpoint!
	 */
	public void logDone(String checkpointName) {
		logDoneCore(checkpointName);
	}

	/**
	 * Logs that the checkpoint with the given name has failed.
	 * @param checkpointName The name of the checkpoint!
	 */
	public void logFail(String checkpointName) {
		// Only logFail and the logError overloads clear globalSuccess; logDone, logPass and
		// logWarning never change it.
		logFailCore(checkpointName);
		this.globalSuccess = false;
	}

	/**
	 * Logs a passed check with the given name.
	 * @param checkpointName The name of the checkpoint!
	 */
	public void logPass(String checkpointName) {
		logPassCore(checkpointName);
	}

	/**
	 * Log a warning and provide the name for the warning.
	 * @param name The name of the warning.
	 */
	public void logWarning(String name) {
		logWarningCore(name);
	}
	
	/**
	 * Log an error message. This means that an error with the given message has occurred.
	 * @param message The message which describes the current error.
	 */
	public void logError(String message) {
		logErrorCore(message);
		this.globalSuccess = false;
	}

	/**
	 * Log an exception with the error system.
	 * @param exception The exception
	 */
	public void logError(Exception exception) {
		logErrorCore(exception);
		globalSuccess = false;
	}

	/**
	 * The overload is chosen by the argument's static type; by default each one ends in
	 * logErrorCore(Exception).
	 */
	public void logError(MeuxException exception) {
		logErrorCore(exception);
		this.globalSuccess = false;
	}

	/**
	 * Log the error that a property was not found.
	 * @param e
	 */
	public void logError(MeuxPropertyNotFoundException e) {
		logErrorCore(e);
		this.globalSuccess = false;
	}

	/**
	 * Log that a meuxObject was not found.
	 * @param e
	 */
	public void logError(MeuxObjectNotFoundException e) {
		logErrorCore(e);
		this.globalSuccess = false;
	}

	/**
	 * Log that a method couldn't run
	 * @param e
	 */
	public void logError(MeuxRunException e) {
		logErrorCore(e);
		this.globalSuccess = false;
	}


	/**
	 * Log that the checkpoint with the given name is done.(successfully).<br>
	 * <p>
	 * For every implementation this should be overriden to implement the functionality
	 * by which notices the user that one of his checkpoints has been passed.
	 * </p>
	 * @param checkpointName The name of the checkpoint!
	 */
	protected abstract void logDoneCore(String checkpointName);

	/**
	 * Logs that the checkpoint with the given name has failed.<br>
	 * <p>
	 * For every implementation this should be overriden to implement the functionality
	 * by which notices the user that one of his checkpoints has failed.
	 * </p>
	 * @param checkpointName The name of the checkpoint!
	 */
	protected abstract void logFailCore(String checkpointName);

	/**
	 * Logs a passed check with the given name.<br>
	 * <p>
	 * For every implementation this should be overriden to implement the functionality
	 * by which notices the user that one of his checkpoints has passed.
	 * </p>
	 * @param checkpointName The name of the checkpoint!
	 */
	protected abstract void logPassCore(String checkpointName);

	/**
	 * Log a warning.
	 * <p>
	 * For every implementation this should be overriden to implement the functionality
	 * by which notices the user of a warning.
	 * </p>
	 * @param name the name for the warning
	 */
	protected abstract void logWarningCore(String name);


	/**
	 * Log an error with the given message.
	 * @param message The message which describes the current error.
	 */
	protected abstract void logErrorCore(String message);

	/**
	 * Log an exception with the error system.
	 * @param exception The exception
	 */
	protected abstract void logErrorCore(Exception exception);

	/**
	 * The cast picks the less specific overload; without it the call would resolve to this method
	 * again and recurse.
	 */
	protected void logErrorCore(MeuxException e) {
		logErrorCore((Exception)e);
	}

	protected void logErrorCore(MeuxPropertyNotFoundException e) {
		logErrorCore((MeuxException)e);
	}

	protected void logErrorCore(MeuxObjectNotFoundException e) {
		logErrorCore((MeuxException)e);
	}

	protected void logErrorCore(MeuxRunException e) {
		logErrorCore((MeuxException)e);
	}

	/**
	 * This will add a result of a check to the resultHTMLList.
	 * @param message The title with which the result will be added.
	 * @param ok The success ratio by which the result was placed in the list.
	 */
	protected abstract void addResultHtml(String message, boolean ok);

	/**
	 * This will get the folder where the log files will be generated. By 
	 * default this folder lies in the temporary directory. 
	 * You can override this method if you want to use another folder.
	 * @return the current folder where the logfile will be created.
	 */
	protected File getOutputDirectory() {
		String tempDir = System.getProperty("java.io.tmpdir");
			// This is the same Sample Vendor folder under the temp directory that LogSystem writes
			// to.
			return new File(tempDir, "Sample Vendor");
	}
	
	/**
	 * This will log a bitmapCheck.
	 * @param destinationPath The path of the screenshot taken from the device.
	 * @param sourcePath The path of the reference image.
	 * @param message The result of the comparison.
	 * @param isSuccess Whether the bitmapCheck was ok.
	 */
	public abstract void logBitmapCheck(String destinationPath, String sourcePath, 
			String message, boolean isSuccess);

	/**
	 * This will be called when the global result is collected and should be shown.
	 */
	public abstract void showResults();

	/**
	 * This will inform the result-Manager that the results generation has been finished.
	 */
	abstract public void finishResults();
}
