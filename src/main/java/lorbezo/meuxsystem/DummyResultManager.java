package lorbezo.meuxsystem;

/**
 * The DummyResultManager is used as default ResultManager. The communication that
 * should be provided with the user is not set.
 * 
 */
public class DummyResultManager extends ResultManager {
	
	/**
	 * This class is a singleton, so we actually need an instance object.
	 */
	private static DummyResultManager instance;
	
	/**
	 * This will get the current instance of the dummyResultManager.
	 * If one did not exist yet, we will create one and return it then.
	 * @return an DummyResultManager object
	 */
	public static DummyResultManager getInstance() {
		// Created on the first call and then reused, so every script left on the default shares
		// this one object, including its globalSuccess and resultMap.
		if (instance == null) {
			instance = new DummyResultManager();
		}
		return instance; 
	}
	
	/**
	 * Implemented empty method 
	 * @param check not processed by this manager
	 */
	protected void logDoneCore(String check) {}
	
	/**
	 * Implemented empty method
	 * @param check not processed by this manager
	 */
	protected void logFailCore(String check) {}
	
	/**
	 * Implemented empty method
	 * @param check not processed by this manager
	 */
	protected void logPassCore(String check) {}
	
	/**
	 * Implemented empty method
	 * @param check not processed by this manager
	 */
	protected void logWarningCore(String check) {}

	/**
	 * Implemented empty method
	 * @param message not processed by this manager
	 */
	protected void logErrorCore(String message) {}
	
	/**
	 * Implemented empty method
	 * @param exception not processed by this manager
	 */
	protected void logErrorCore(Exception exception) {}

	
	/**
	 * Empty implementation
	 * @param message not processed by this manager
	 * @param success not processed by this manager
	 */
	protected void addResultHtml(String message, boolean success) {}
		
	/**
	 * Bitmap check results are discarded.
	 */
	public void logBitmapCheck(String destinationPath, String sourcePath, String message,
			boolean isSuccess) {
		// nothing to do
		
	}

	/**
	 * There is nothing to show, because this manager records no output.
	 */
	@Override
	public void showResults() {
		// nothing to do
	}		

	/**
	 * Implemented empty method
	 */
	public void finishResults() {}
}
