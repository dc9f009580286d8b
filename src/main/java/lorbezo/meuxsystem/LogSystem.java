package lorbezo.meuxsystem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The LogSystem is used by all classes so that all logging will end up in the specified file.
 * Which modes are written depends on the logging level.
 *
 */
public class LogSystem {

	/**
	 * The LogSystem is a singleton, so their is a single instance.
	 */
	private static final LogSystem instance = new LogSystem();
	
	/**
	 * The name of the folder where the logging file will be placed.
	 */
	private static final String VENDOR_FOLDER = "/Sample Vendor";
	
	/**
	 * The name of the JavaMeuxSystem file where the logging will go.
	 */
	private static final String JAVA_MEUX_SYSTEM = "/JavaMeuxSystem.txt";
	
	/**
	 * The date format by which all date must be formatted.
	 */
	private static final String DATE_FORMAT_NOW = "dd-MM-yyyy HH:mm:ss.SSS";
	
	/**
	 * This object is just used so that only one thread can be writing to the file at the same
	 * time.
	 */
	private final Object lockObject = new Object();
	
	/**
	 * The level by which everything will be logged.
	 * 0 = none, 1 = errors, 2 = errors and warnings, 3 = everything.
	 */
	private final int level = 0;
	
	/**
	 * Actually rather contains the whole path of the Logging file.
	 */
	private final String logFile;
	
	/**
	 * The constructor of the file. The most important part what is done during the construction is
	 * to create the folder, in which we will be logging.
	 */
	private LogSystem() {
		
		// The folder goes under the JVM temp directory. mkdir creates only the last folder level,
		// and a failure is not reported; later writes then fail silently in writeToLog.
		String tempPath = System.getProperty("java.io.tmpdir");
		String folderPath = tempPath + VENDOR_FOLDER;
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		// The path is joined with the '/' taken from the constants, which Java takes on Windows too.
		logFile = folderPath + JAVA_MEUX_SYSTEM;
		
	}
	
	/**
	 * There is only an instance of the LogSystem, this method will return it.
	 * @return the LogSystem instance.
	 */
	public static LogSystem getInstance() {
		return instance;
	}
	
	/**
	 * Reads the "loglevel" attribute of the MeuxEclipsePackage element in Logging.xml
	 * of the Meux installation directory.
	 * @return the configured level, or 0 if it could not be read.
	 */
	public int readLevel(){
		int result  = 0;
		
		try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Rejects any document that contains a DOCTYPE declaration. This feature name is
				// specific to the Apache Xerces parser; if a parser lacks it, the exception is
				// caught and the method returns 0.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(Util.getMeuxInstallDir() + "Logging.xml");
				doc.getDocumentElement().normalize();
				instance.log(mode.Information,"Root element of the doc is " +
			         doc.getDocumentElement().getNodeName());
				NodeList nodes = doc.getElementsByTagName("MeuxEclipsePackage");
				// If there is no MeuxEclipsePackage element, item(0) is null and the resulting
				// exception leads to a return of 0.
				Element element = (Element) nodes.item(0);
				String loglevel = element.getAttribute("loglevel");
		
			// A missing attribute gives an empty string, and any non-numeric text throws
			// NumberFormatException; both cases return 0.
			result = Integer.valueOf(loglevel);
			instance.log(mode.Information,"level is : " + result);
			
		} catch (Exception e) {
			return 0;
		}
		
		return result;
		
	}
	
	/**
	 * Gets the current set logging level of the logger.
	 * @return An integer corresponding with a logging level.
	 */
	public int getLevel() {
		return this.level;
	}
	
	/**
	 * This tells whether logging for a certain mode can happen or is prohibited.
	 * @param mode The logging mode
	 * @return true if logging for this mode can happen.
	 */
	boolean canLog(mode mode) {
		// Level 3 logs every mode, 2 logs errors and warnings, and 1 logs errors only. Any other
		// value, negative or above 3, logs nothing here.
		return  ((this.level == 3) ||
				((this.level == 2) && (mode == mode.Error || mode == mode.Warning)) ||
				((this.level == 1) && (mode == mode.Error)));
	}
	
	/**
	 * This tells whether logging can happen.
	 * @return true if logging can happen and false otherwise.
	 */
	boolean canLog() {
		// True for any positive level, so at a level such as 5, exceptions are written while no
		// mode passes canLog(mode).
		return this.level > 0;
	}
	
	/**
	 * Log a message to the logging file if the mode is according to the current
	 * level.
	 * @param mode The mode by which this information must be logged.
	 * @param error The error, warning or information message.
	 */
	public void log(mode mode, String error) {
		if (canLog(mode)) {
			// Each line has the form "Log <mode> <timestamp> : <message>".
			writeToLog("Log " + mode + " " + now() + " : " + error + "\n");
		}
	}
	
	/**
	 * This method will write a message to the current logging file!
	 * @param message The message that needs to be written to the file.
	 */
	private void writeToLog(String message) {
		// The lock only orders writes from this one instance within a single JVM.
		synchronized (lockObject) {
			try {
				// Opens in append mode for each message and closes the file straight away; any I/O
				// error drops the message.
				FileWriter fWriter = new FileWriter(this.logFile, true);
				BufferedWriter writer = new BufferedWriter(fWriter);
				writer.write(message);
				writer.flush();
				writer.close();
			}
			catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * This will return the time of now.
	 * @return a representation of the date of now.
	 */
	public static String now() {
	    Calendar cal = Calendar.getInstance();
	    // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
	}
	
	/**
	 * Logs an exception to the log file whenever logging is enabled.
	 * @param exception The exception that needs to be logged.
	 */
	public void log(Exception exception) {
		if (canLog()) {
			writeToLog("Exception " + getStackTrace(exception));
		}
	}
	
	/**
	 * Return the stack trace for an exception as string.
	 * @param throwable The throwable - for example an exception - for which we
	 * want the stacktrace.
	 * @return The stackstrace of the throwable as a string, ready to be used with
	 * a logging unit!
	 */
	public static String getStackTrace(Throwable throwable) {
	    StringWriter result = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(result);
	    throwable.printStackTrace(printWriter);
	    return result.toString();
	}
	
	/**
	 * This enum contains the different modes for logging.
	 */
	public enum mode {
		/**
		 * This mode can be used when only normal information must be logged.
		 */
		Information,
		/**
		 * This mode can be used when a warning must be logged.
		 */
		Warning, 
		/**
		 * This mode is used when an error occurred and logging of this error is
		 * necessary.
		 */
		Error
	};

}
