package lorbezo.meuxsystem.executer;

import java.awt.Desktop;
import java.io.File;

import lorbezo.meuxsystem.ResultManager;

/**
 * A ResultManager that writes its results into a file.
 */
public abstract class FileResultManager extends ResultManager {

	/**
	 * The file in which the results are written.
	 */
	protected File file;

	/**
	 * Constructor of a FileResultManager.
	 * @param file the file in which the results will be written.
	 */
	public FileResultManager(File file) {
		this.file = file;
	}

	/**
	 * Shows the result file to the user: it is opened with the desktop's default program, or its
	 * path is printed where there is no desktop.
	 */
	public void ShowResults() {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Results: " + file.getAbsolutePath());
	}
}
