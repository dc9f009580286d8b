package lorbezo.meuxsystem;

/**
 * This class contains the settings for running a test.
 * 
 */
public class MeuxReplaySettings {
	
	/**
	 * The delay used when doing actions with the application that is being tested.
	 */
	public int delay;
	
	/**
	 * The timeout we must use when we can not find an object that we are searching for.
	 */
	public int findObjectTimeOut;

	/**
	 * The delay used for Eclipse.
	 */
	private int delayForEclipse = 3000;
	
	/**
	 * This will get the current set delay for the script.
	 * @return the delay.
	 */
	public int getDelay() {
		// delay and findObjectTimeOut have no initializer, so they read 0 until set. Both are
		// public and may also be written directly.
		return delay;
	}

	/**
	 * This will set the delay for the script.
	 * @param delay the delay.
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * This will return the time within which the replay system will try to find
	 * an object with which it should perform a interaction.
	 * @return the timeout for the search for an object.
	 */
	public int getFindObjectTimeOut() {
		return findObjectTimeOut;
	}

	/**
	 * This will set the time that will be spend when the replay system tries to find
	 * an object on the screen.
	 * @param findObjectTimeOut the timeout.
	 */
	public void setFindObjectTimeOut(int findObjectTimeOut) {
		this.findObjectTimeOut = findObjectTimeOut;
	}

	/**
	 * This will set the delay for eclipse.
	 * @param delayForEclipse
	 */
	public void setDelayForEclipse(int delayForEclipse) {
		this.delayForEclipse = delayForEclipse;
	}

	/**
	 * This will get the delay for eclipse.
	 * @return the delay for eclipse
	 */
	public int getDelayForEclipse() {
		// Starts at 3000, unlike the other two settings.
		return delayForEclipse;
	}
	
}
