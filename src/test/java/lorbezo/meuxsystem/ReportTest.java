/*
 * Exercises the parts of the script system that the tests here use without setting up a runner or
 * a device: sub-script results, object descriptions, the rules the report follows, the logging
 * level and an operation that only runs on the device. Each script writes into report.html in the
 * test's temporary directory, and the assertions read that file back. The focus is on the exact
 * report lines and on when the global success flag changes.
 */
package lorbezo.meuxsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxPropertyNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

/**
 * The jobs that need no device: sub-scripts, object descriptions, the report rules and the
 * diagnostics.
 */
class ReportTest {

	@TempDir
	Path dir;

	private ScreenScript script() {
		return new ScreenScript(dir.resolve("report.html").toFile());
	}

	@Test
	void subScriptsAddTestCasesAndTheirTable() throws Exception {
		ScreenScript script = script();
		ResultManager results = script.getResultManager();
		script.body = s -> s.getResultManager().logPass("first check");
		// runCoreDelegate runs the body as a sub-script against the given results. It adds a "Test
		// Case" line for each call and lets the exception of the second call propagate. Even so,
		// isGlobalSuccess() stays true: the failure shows up only in the Sub Script table.
		script.runCoreDelegate(results);
		script.body = s -> {
			s.getResultManager().logFail("second check");
			throw new MeuxRunException("stopped");
		};
		assertThrows(MeuxRunException.class, () -> script.runCoreDelegate(results));
		assertTrue(results.isGlobalSuccess());
		results.finishResults();
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		// showResults is expected to print the report path, so System.out is captured here and
		// restored in finally.
		System.setOut(new PrintStream(shown, true));
		try {
			results.showResults();
		} finally {
			System.setOut(out);
		}

		String report = script.report();
		assertTrue(report.contains("Pass    :     <b>Test Case</b>  test"));
		assertTrue(report.contains("Fail    :     <b>Test Case</b>  test"));
		assertTrue(report.contains("<caption>Sub Script results</caption><tr><th>Name</th><th>Result</th></tr>"
				+ "<tr><td><font color ='red'>test</font></td><td><font color ='red'>Failed</font></td></tr></table>"));
		assertTrue(report.endsWith("</table>\n</body></html>\n"));
		assertTrue(shown.toString().contains(dir.resolve("report.html").toString()));
	}

	@Test
	void descriptionPropertiesAreAddedReplacedAndRemoved() throws Exception {
		Button ok = script().ok;
		ok.addDescriptionProperty(new Property("index", "1"));
		ok.addDescriptionProperty(new Property("text", "Cancel"));
		// Adding text Cancel replaced the text OK set in ScreenScript. Property names match
		// case-sensitively, and the regular-expression flag has to be equal as well.
		assertEquals("'index'='1', 'text'='Cancel'", ok.getObjectDescription());
		assertFalse(new Property("index", null).isMatch(new Property("INDEX", "1")));
		assertFalse(new Property("index", null, true).isMatch(new Property("index", "1")));
		ok.setTOProperty(new Property("index", null), "2");
		assertEquals("2", ok.getTOProperty("index").getValue());
		ok.removeDescriptionProperty("index");
		// The array is read in groups of three, and both "true" and "TRUE" turn on the
		// regular-expression flag. The two-element array adds nothing, which is why the count ends
		// at 3: text, a and b.
		ok.addDescriptionPropertyPairs(new String[] { "a", "1", "true", "b", "2", "TRUE" });
		ok.addDescriptionPropertyPairs(new String[] { "c", "3" });
		Property[] properties = ok.getTOProperties();
		assertEquals(3, properties.length);
		assertTrue(properties[1].isRegExp());
		assertFalse(properties[2].isRegExp());
		assertEquals("'text'='Cancel', 'a'='1', 'b'='2'", ok.getObjectDescription());

		assertThrows(MeuxPropertyNotFoundException.class, () -> ok.getTOProperty("index"));
		// Setting a property the description lacks throws, and the method text records the
		// arguments as SetTOProperty(c,4).
		MeuxException missing = assertThrows(MeuxPropertyNotFoundException.class,
				() -> ok.setTOProperty("c", "4"));
		assertEquals("SetTOProperty(c,4)", missing.getMethod());
		assertSame(ok, missing.getScriptObject());
	}

	@Test
	void logFinishedRecomputesSuccessFromAddedResults() throws Exception {
		ScreenScript script = script();
		ResultManager results = script.getResultManager();
		results.AddResult("sub", true);
		// Each logFinished call works out success again from all results so far. The first call
		// logs a pass; after logError the second call logs a fail.
		results.logFinished();
		results.logError("broken");
		results.logFinished();
		String report = script.report();
		int pass = report.indexOf("Pass    :   Script finished successfully!");
		assertTrue(pass >= 0 && pass < report.indexOf("Fail    :   Script fail!"));
		assertFalse(results.isGlobalSuccess());
	}

	@Test
	void logRunWritesStatementsAndCountsEntries() throws Exception {
		ScreenScript script = script();
		ResultManager results = script.getResultManager();
		// A true result is logged as Done and a false one as Warning, and neither clears global
		// success. Once statements are switched off, the "hidden" run leaves no line. The summary
		// table counts one Done and one Warning, and with no AddResult call there is no Sub Script
		// table.
		results.logRun(script.ok, "click", true, new String[] { "a", "b" });
		results.logRun(script.ok, "tap", false, null);
		results.setLogRunStatements(false);
		results.logRun(script.ok, "hidden", true, null);
		assertTrue(results.isGlobalSuccess());
		results.finishResults();

		String report = script.report();
		assertTrue(report.contains("Done    :   Window.Button.click(\"a\",\"b\",)"));
		assertTrue(report.contains("Warning :   Window.Button.tap()"));
		assertFalse(report.contains("hidden"));
		assertTrue(report.contains("Done</font></td><td><font color ='black'>1</font>"));
		assertTrue(report.contains("Warning</font></td><td><font color ='orange'>1</font>"));
		assertFalse(report.contains("Sub Script results"));
	}

	@Test
	void scriptsStartWithTheSharedDummyResultManager() {
		DefaultScript script = new DefaultScript() {
			@Override
			protected void runCore() {
			}
		};
		// A new script starts with the shared DummyResultManager. Passing null brings the script
		// back to it.
		assertSame(DummyResultManager.getInstance(), script.getResultManager());
		script.setResultManager(script().getResultManager());
		script.setResultManager(null);
		assertSame(DummyResultManager.getInstance(), script.getResultManager());
	}

	@Test
	void readLevelReadsLoggingXmlOfTheInstallDirectory() throws Exception {
		String installDir = System.getProperty("meux.installdir");
		// readLevel takes the loglevel attribute from Logging.xml in meux.installdir. A value that
		// is not a number gives 0, and so does a missing file. The property is restored in
		// finally.
		System.setProperty("meux.installdir", dir.toString());
		try {
			Files.writeString(dir.resolve("Logging.xml"), "<Logging><MeuxEclipsePackage loglevel=\"2\"/></Logging>");
			assertEquals(2, LogSystem.getInstance().readLevel());
			Files.writeString(dir.resolve("Logging.xml"), "<Logging><MeuxEclipsePackage loglevel=\"high\"/></Logging>");
			assertEquals(0, LogSystem.getInstance().readLevel());
			Files.delete(dir.resolve("Logging.xml"));
			assertEquals(0, LogSystem.getInstance().readLevel());
		} finally {
			System.setProperty("meux.installdir", installDir);
		}
		assertEquals(0, LogSystem.getInstance().getLevel());
	}

	@Test
	void netCFAppLaunchInCurrentProcessIsOnlyForRunOnDevice() {
		// Without a device the call throws, and getMethod names the operation.
		MeuxRunException e = assertThrows(MeuxRunException.class,
				() -> script().netCFAppLaunchInCurrentProcess("app"));
		assertEquals("NetCFAppLaunchInCurrentProcess", e.getMethod());
	}
}
