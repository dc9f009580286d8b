/*
 * Runs ScreenScript objects through MeuxDMRunnerEclipse, which reaches the device over
 * EclipseProxyWrapper, and checks both the results of the calls and the HTML report each script
 * writes. The runner is a static setting shared by every script. The @BeforeEach method therefore
 * first resets the wrapper, then installs and initializes a new runner, and only then builds the
 * script, so that each test starts connected and with its own report in the temporary directory.
 * Some tests change the runner, meux.device or the connection themselves, and restore the system
 * property afterwards.
 */
package lorbezo.meuxsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorbezo.eclipseaddin.EclipseProxyWrapper;
import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxObjectNotFoundException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;
import lorbezo.meuxsystem.meuxdmrunnereclipse.MeuxDMRunnerEclipse;

/**
 * Scripts run with MeuxDMRunnerEclipse against the stand-in device manager and the test screen.
 */
class DeviceTest {

	@TempDir
	Path dir;

	private ScreenScript script;

	@BeforeEach
	void connect() {
		// The reset has to come before initialize, because bitmapSaveWritesTheScreenshot leaves
		// the wrapper disconnected.
		EclipseProxyWrapper.setDisconnected();
		AbstractScript.setMeuxDMRunner(new MeuxDMRunnerEclipse());
		AbstractScript.getMeuxDMRunner().initialize("test");
		script = new ScreenScript(dir.resolve("report.html").toFile());
	}

	@Test
	void runRunsTheScriptAndClosesTheReport() throws Exception {
		// run() wraps runCore: it logs the click as a Done statement, adds the pass line, and
		// closes the HTML table and body.
		script.body = s -> s.ok.run("click", null);
		script.run();
		String report = script.report();
		assertTrue(report.contains("Done    :   Window.Button.click()"));
		assertTrue(report.contains("Pass    :   Script finished successfully!"));
		assertTrue(report.endsWith("</table>\n</body></html>\n"));
	}

	@Test
	void runLogsErrorsAndFails() throws Exception {
		// The exception does not escape run(). It is logged with its class name and message, and
		// the script is marked as failed.
		script.body = s -> {
			throw new MeuxRunException("stopped here");
		};
		script.run();
		assertTrue(script.report().contains("lorbezo.meuxsystem.exceptions.MeuxRunException: stopped here"));
		assertTrue(script.report().contains("Fail    :   Script fail!"));

		// A null runner makes run() fail with a NullPointerException, which is caught and reported
		// in the same way as other errors.
		ScreenScript noRunner = new ScreenScript(dir.resolve("no-runner.html").toFile());
		AbstractScript.setMeuxDMRunner(null);
		noRunner.run();
		assertTrue(noRunner.report().contains("java.lang.NullPointerException"));
		assertTrue(noRunner.report().contains("Fail    :   Script fail!"));

		// With a screen file that cannot be read, the runner cannot connect. The object look-up
		// then ends in MeuxObjectNotFoundException rather than a communication error, and the
		// report shows that exception.
		String device = System.getProperty("meux.device");
		System.setProperty("meux.device", dir.resolve("none.xml").toString());
		try {
			EclipseProxyWrapper.setDisconnected();
			AbstractScript.setMeuxDMRunner(new MeuxDMRunnerEclipse());
			ScreenScript unreachable = new ScreenScript(dir.resolve("unreachable.html").toFile());
			unreachable.body = s -> s.ok.run("click", null);
			unreachable.run();
			assertFalse(EclipseProxyWrapper.getInstance().monitorDeviceManager());
			assertTrue(unreachable.report().contains("MeuxObjectNotFoundException: An object of type 'Button'"));
			assertTrue(unreachable.report().contains("Fail    :   Script fail!"));
		} finally {
			System.setProperty("meux.device", device);
		}
	}

	@Test
	void objectsAreFoundByTheirDescription() throws Exception {
		assertEquals("ok", script.ok.getObjectId());
		assertTrue(script.ok.exists());
		Button save = new Button(script.main);
		// The description value holds & and quotes. It still matches the literal text, so escaping
		// the value on its way to the device does not change what is compared.
		save.addDescriptionProperty(new Property("text", "Save & \"Exit\""));
		assertEquals("save", save.getObjectId());
		// Adding a property with the same name replaces the earlier one, as
		// descriptionPropertiesAreAddedReplacedAndRemoved shows. So only the regular expression
		// Sav.* is left, and it still selects save.
		save.addDescriptionProperty(new Property("text", "Sav.*", true));
		assertEquals("save", save.getObjectId());

		Button missing = new Button(script.main);
		missing.addDescriptionProperty(new Property("text", "Nope"));
		assertFalse(missing.exists());
		assertFalse(missing.exists(0));
		// The message reports a timeout of 0 milliseconds, which shows that a new script does not
		// wait during look-ups. The exception carries the object that could not be found.
		MeuxObjectNotFoundException e = assertThrows(MeuxObjectNotFoundException.class, missing::getObjectId);
		assertTrue(e.getMessage().startsWith("An object of type 'Button' described by properties 'text'='Nope'"
				+ " could not be found within a timeout of 0 milliseconds."));
		assertSame(missing, e.getScriptObject());
	}

	@Test
	void replaySettingsDelayRunsAndBoundLookUps() throws Exception {
		// With a timeout of 300, exists() keeps trying for at least 300 ms before it answers
		// false, and the failure message names that timeout. The delay of 200 makes each run call
		// take at least 200 ms.
		script.getMeuxReplaySettings().setFindObjectTimeOut(300);
		script.getMeuxReplaySettings().setDelay(200);
		Button missing = new Button(script.main);
		missing.addDescriptionProperty(new Property("text", "Nope"));
		long start = System.currentTimeMillis();
		assertFalse(missing.exists());
		assertTrue(System.currentTimeMillis() - start >= 300);
		MeuxObjectNotFoundException e = assertThrows(MeuxObjectNotFoundException.class, missing::getObjectId);
		assertTrue(e.getMessage().contains("within a timeout of 300 milliseconds"));

		start = System.currentTimeMillis();
		script.ok.run("click", null);
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	@Test
	void runtimePropertiesAreReadWaitedForAndChecked() throws Exception {
		assertEquals("guest", script.user.getROProperty("text").getValue());
		// run returns the old value "guest" and stores the two arguments joined as "ad,min". The
		// report line uses the Java class names Window.Button even though user's micclass is Edit.
		assertEquals("guest", script.user.run("text", new String[] { "ad", "min" }));
		script.user.waitProperty("text", "ad,min");
		assertTrue(script.user.checkProperty("text", "ad,min"));
		// A failed checkProperty returns false and logs a Fail line instead of throwing. It also
		// clears isGlobalSuccess().
		assertFalse(script.user.checkProperty("text", "root"));
		assertFalse(script.getResultManager().isGlobalSuccess());
		String report = script.report();
		assertTrue(report.contains("Done    :   Window.Button.text(\"ad\",\"min\",)"));
		assertTrue(report.contains("Pass    :   Property 'text' has the expected value: 'ad,min'."));
		assertTrue(report.contains("Fail    :   Property 'text' has the actual value: 'ad,min'. The expected value was 'root'."));

		// An unknown runtime property gives a MeuxRunException. Its method text records the call
		// as GetROProperty(color).
		MeuxException unknown = assertThrows(MeuxRunException.class, () -> script.ok.getROProperty("color"));
		assertTrue(unknown.getMessage().contains("color"));
		assertEquals("GetROProperty(color)", unknown.getMethod());
		assertSame(script.ok, unknown.getScriptObject());
	}

	@Test
	void runOnAnUnknownObjectThrowsWithTheMethodText() throws Exception {
		// A ResolvedObject skips the description look-up, so the unknown id only fails on the
		// device. The argument list is formatted with a trailing comma, as click("x",), and the
		// Warning line uses the class name ResolvedObject.
		ResolvedObject gone = new ResolvedObject("gone", script);
		MeuxException e = assertThrows(MeuxRunException.class, () -> gone.run("click", new String[] { "x" }));
		assertTrue(e.getMessage().contains("gone"));
		assertEquals("click(\"x\",)", e.getMethod());
		assertSame(gone, e.getScriptObject());
		assertTrue(script.report().contains("Warning :   ResolvedObject.click(\"x\",)"));
	}

	@Test
	void resolvedObjectsNavigateTheDevice() throws Exception {
		ResolvedObject main = script.main.resolve();
		assertEquals("main", main.getObjectId());
		// The micclass filter keeps ok and save but not user, whose type is Edit. A null filter or
		// an empty filter returns all three children, and an unknown id returns null.
		ResolvedObject[] buttons = main.childObjects(new ArrayList<Property>(List.of(new Property("micclass", "Button"))));
		assertEquals(2, buttons.length);
		assertEquals("save", buttons[1].getObjectId());
		ResolvedObject[] all = main.childObjects(null);
		assertTrue(main.exists() && main.exists(1) && all[0].exists());
		assertEquals("guest", all[2].getROProperty("text").getValue());
		all[0].run("click", null);
		// A click made without arguments leaves the property "click" set to "".
		assertEquals("", script.ok.getROProperty("click").getValue());
		assertEquals("main", script.ok.getParent("ok"));
		assertNull(script.ok.getParent(null));
		assertNull(new ResolvedObject("gone", script).childObjects(null));
		assertEquals(3, main.childObjects(new ArrayList<Property>()).length);
	}

	private static String image(String name) {
		// Test images lie in the same folder as the screen file named by meux.device.
		return Path.of(System.getProperty("meux.device")).resolveSibling(name).toString();
	}

	@Test
	void bitmapCheckComparesTheDeviceScreenshot() throws Exception {
		// Earlier screenshots are deleted first, so every file named by an img tag must have been
		// written by this test. The two checks together produce three img tags.
		for (File old : script.getResultManager().getOutputDirectory().listFiles((d, name) -> name.startsWith("screenshot"))) {
			old.delete();
		}
		assertEquals("ok", script.main.bitmapCheck(image("device.png")));
		assertEquals("pixel mismatch", script.main.bitmapCheck(image("other.png")));
		assertFalse(script.getResultManager().isGlobalSuccess());
		String report = script.report();
		assertTrue(report.contains("Pass    :   BitmapCheck passed"));
		assertTrue(report.contains("Fail    :   pixel mismatch"));
		Matcher images = Pattern.compile("<img src='([^']*)'/>").matcher(report);
		int count = 0;
		for (; images.find(); count++) {
			assertTrue(new File(images.group(1)).isFile(), images.group(1));
		}
		assertEquals(3, count);
	}

	@Test
	void bitmapCheckAllowsTheTolerance() throws Exception {
		// near.png differs from the device image in 4 pixels. In pixel mode a limit of 4 passes
		// and a limit of 3 fails. In percent mode those 4 pixels are 2.0%, which implies 200
		// pixels in all; a limit of 2% passes and 1% fails. A directory given as the image path
		// throws in both modes.
		assertEquals("ok", script.main.bitmapCheck(image("near.png"), 4, false));
		assertEquals("There are 4 false pixels and the fault ratio is set to 3 pixels.",
				script.main.bitmapCheck(image("near.png"), 3, false));
		assertEquals("ok", script.main.bitmapCheck(image("near.png"), 2, true));
		assertEquals("There are 2.0% of false pixels and the fault ratio is set to 1%.",
				script.main.bitmapCheck(image("near.png"), 1, true));
		assertThrows(MeuxRunException.class, () -> script.main.bitmapCheck(dir.toString()));
		assertThrows(MeuxRunException.class, () -> script.main.bitmapCheck(dir.toString(), 1, true));
	}

	@Test
	void bitmapSaveWritesTheScreenshot() throws Exception {
		File shot = dir.resolve("shot.png").toFile();
		script.main.bitmapSave(shot.getPath());
		assertTrue(shot.isFile());
		assertTrue(script.report().contains("Done    :   Screenshot saved as : " + shot.getPath()));
		// The test expects a MeuxRunException when the target folder does not exist.
		assertThrows(MeuxRunException.class, () -> script.main.bitmapSave(dir.resolve("none/shot.png").toString()));

		EclipseProxyWrapper.getInstance().disconnect();
		// Once the connection is gone, bitmapSave does not throw. It logs an Error line instead.
		new ResolvedObject("main", script).bitmapSave(shot.getPath());
		assertTrue(script.report().contains("Error   :   Failed to save screenshot"));
	}
}
