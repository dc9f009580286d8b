/*
 * Writes a script's results as an HTML report in one file. The constructor writes the page head.
 * Each log*Core call appends a timestamped, colored line and bumps a per-status counter.
 * showResults or finishResults then appends a summary table built from those counters and closes
 * the body and html tags. Every write reopens the file in append mode and closes it again, and
 * write failures are only printed, so logging never throws to the caller.
 */
package lorbezo.meuxsystem.executer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;

public class HtmlResultManager extends FileResultManager {
	/**
	 * These per-status tallies start at zero and are only ever incremented. They feed both summary
	 * tables and are never reset, so a second summary shows running totals.
	 */
	private int doneCount;
	private int failCount;
	private int passCount;
	private int warnCount;
	private int errorCount;

	/**
	 * The writer opens with append set to true, so anything the file already holds is kept and the
	 * page head goes after it. A write failure is printed, and the object is still built.
	 */
	public HtmlResultManager(File resultFile) {
		super(resultFile);
		this.doneCount = 0;
		this.failCount = 0;
		this.passCount = 0;
		this.warnCount = 0;
		this.errorCount = 0;

		try {
			FileWriter writer = new FileWriter(file, true);
			BufferedWriter buffWrite = new BufferedWriter(writer);
			buffWrite.write(
					"<html><head><style type='text/css'>h1{text-align: center;background-color:#6495ED;}table{text-align: center;width: 300px; align : center; background-color:#6495ED; border-spacing:1}caption{background-color:#6495ED;}td,th{background-color:white;}</style><title>Script result</title></head><body><h1>Script Result Summary</h1>\n");
			buffWrite.flush();
			buffWrite.close();
			writer.close();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A passing check shows only the destination image. A failing one shows the destination and
	 * source images side by side, then reports through the inherited logFail rather than
	 * logFailCore.
	 */
	@Override
	public void logBitmapCheck(String destinationPath, String sourcePath, String message, boolean isSuccess) {
		try {
			if (isSuccess) {
				FileWriter fileWriter = new FileWriter(this.file, true);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.write("<br /><table><tr><td>\n");
				bufferedWriter.write("<img src='" + destinationPath + "'/>\n");
				bufferedWriter.write("</td></tr></table><br />\n");
				bufferedWriter.flush();
				bufferedWriter.close();
				fileWriter.close();
				logPassCore("BitmapCheck passed");
			} else {
				FileWriter fileWriter = new FileWriter(this.file, true);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.write("<br /><table><tr><td>\n");
				bufferedWriter.write("<img src='" + destinationPath + "'/>\n");
				bufferedWriter.write("</td><td>\n");
				bufferedWriter.write("<img src='" + sourcePath + "'/>\n");
				bufferedWriter.write("</td></tr></table><br />\n");
				bufferedWriter.flush();
				bufferedWriter.close();
				fileWriter.close();
				logFail(message);
			}
		} catch (Exception e) {
			// The images could not be written; the check still counts as a pass or a fail.
			e.printStackTrace();
			if (isSuccess) {
				logPassCore("BitmapCheck passed");
			} else {
				logFail(message);
			}
		}
	}

	/**
	 * Done, pass and warning entries leave globalSuccess alone; only the error and fail variants
	 * clear it.
	 */
	@Override
	protected void logDoneCore(String message) {
		log("Done    :   " + message, "done", "black");
		this.doneCount++;
	}

	@Override
	protected void logErrorCore(String message) {
		super.globalSuccess = false;
		log("Error   :   " + message, "error", "red");
		this.errorCount++;
	}

	/**
	 * The message is prefixed with the stack frame at index 2, or else index 3, when that frame's
	 * line number is not -1; a frame reads like Class.method(File.java:42). A trace too short for
	 * the index throws ArrayIndexOutOfBoundsException. The catch turns that into the plain form,
	 * so a two-frame trace yields just the class name and message.
	 */
	@Override
	protected void logErrorCore(Exception error) {
		try {
			if (error.getStackTrace()[2].getLineNumber() != -1) {
				logErrorCore(error.getStackTrace()[2] + " : " + error.getClass().getName() + ": " + error.getMessage());
			} else if (error.getStackTrace()[3].getLineNumber() != -1) {
				logErrorCore(error.getStackTrace()[3] + " : " + error.getClass().getName() + ": " + error.getMessage());
			} else {
				logErrorCore(error.getClass().getName() + ": " + error.getMessage());
			}
		} catch (Exception e) {
			logErrorCore(error.getClass().getName() + ": " + error.getMessage());
		}
	}

	@Override
	protected void logFailCore(String message) {
		super.globalSuccess = false;
		log("Fail    :   " + message, "fail", "red");
		this.failCount++;
	}

	@Override
	protected void logPassCore(String message) {
		log("Pass    :   " + message, "pass", "green");
		this.passCount++;
	}

	@Override
	protected void logWarningCore(String message) {
		log("Warning :   " + message, "warning", "orange");
		this.warnCount++;
	}

	/**
	 * The message is wrapped in a custom element named by startTag and a font tag of the given
	 * color, after the current time as Date.toString renders it. The message is not escaped, which
	 * is what lets addResultHtml's <b> markup render bold.
	 */
	private void log(String message, String startTag, String color) {
		try {
			FileWriter fileWriter = new FileWriter(this.file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("<" + startTag + ">" + "<font color ='" + color + "'>\n");
			String finishTag = "</" + startTag + ">";
			Calendar cal = Calendar.getInstance();
			String tmpTime = cal.getTime().toString();
			bufferedWriter.write(tmpTime + " :  " + message + "\n");
			bufferedWriter.write("</font>" + finishTag + "<br />\n");
			bufferedWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This appends the counter summary and the closing body and html tags, so any entry logged
	 * afterwards lands after the closing tags.
	 */
	@Override
	public void showResults() {
		try {
			FileWriter fileWriter = new FileWriter(this.file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("<br />\n");
			bufferedWriter.write("<table align = 'center'>" + "<caption>Script result</caption>"
					+ "<tr><th>Status</th><th>Times</th></tr>"
					+ "<tr><td><font color ='black'>Done</font></td><td>"
					+ "<font color ='black'>" + this.doneCount + "</font></td></tr>" + "<tr>"
					+ "<td><font color ='green'>Pass</font></td><td><font color ='green'>" + this.passCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='orange'>Warning</font></td><td><font color ='orange'>" + this.warnCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='red'>Fail</font></td><td><font color ='red'>" + this.failCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='red'>Error</font></td><td><font color ='red'>" + this.errorCount
					+ "</font></td></tr>" + "</table>\n");

			// write last line
			bufferedWriter.write("</body></html>\n");

			bufferedWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Runs even when writing failed, because the write exception is only printed.
		super.ShowResults();
	}

	/**
	 * Like showResults, but when resultMap is non-empty it adds a second table with one green
	 * Passed or red Failed row per entry. It does not call the superclass ShowResults.
	 */
	@Override
	public void finishResults() {
		try {
			FileWriter fileWriter = new FileWriter(this.file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("<br />\n");
			bufferedWriter.write("<table align = 'center'>" + "<caption>Script result</caption>"
					+ "<tr><th>Status</th><th>Times</th></tr>"
					+ "<tr><td><font color ='black'>Done</font></td><td>"
					+ "<font color ='black'>" + this.doneCount + "</font></td></tr>" + "<tr>"
					+ "<td><font color ='green'>Pass</font></td><td><font color ='green'>" + this.passCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='orange'>Warning</font></td><td><font color ='orange'>" + this.warnCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='red'>Fail</font></td><td><font color ='red'>" + this.failCount
					+ "</font></td></tr>" + "<tr>"
					+ "<td><font color ='red'>Error</font></td><td><font color ='red'>" + this.errorCount
					+ "</font></td></tr>" + "</table>\n");

			if (this.resultMap != null && this.resultMap.size() > 0) {
				bufferedWriter.write("<br /><table align = 'center'>" + "<caption>Sub Script results</caption>"
						+ "<tr><th>Name</th><th>Result</th></tr>");

				for (String item : this.resultMap.keySet()) {
					// Unboxing a null map value throws NullPointerException; the outer catch
					// prints it, and the closing tags are then not written. Rows follow the map's
					// key iteration order.
					if (this.resultMap.get(item).booleanValue()) {
						bufferedWriter.write(
								"<tr><td><font color ='green'>" + item + "</font></td><td><font color ='green'>"
										+ "Passed" + "</font></td>" + "</tr>");
					} else {
						bufferedWriter
								.write("<tr><td><font color ='red'>" + item + "</font></td><td><font color ='red'>"
										+ "Failed" + "</font></td>" + "</tr>");
					}
				}

				bufferedWriter.write("</table>\n");
			}

			// write last line
			bufferedWriter.write("</body></html>\n");

			bufferedWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * This calls the Core methods directly, so a failed test case bumps failCount and clears
	 * globalSuccess. The name follows bold markup that log writes unescaped.
	 */
	@Override
	protected void addResultHtml(String name, boolean isSuccess) {
		if (isSuccess) {
			logPassCore("  <b>Test Case</b>  " + name);
		} else {
			logFailCore("  <b>Test Case</b>  " + name);
		}
	}
}
