/*
 * Drives the EclipseProxyWrapper singleton through connecting, recording, run control and the
 * object-spy calls against the test screen, and checks both the return values and the statuses
 * that the shared OBSERVABLE_STATUS sends out. An Observer copies each status it receives into the
 * list seen, in order of arrival, so a test can assert the exact sequence. Because the singleton
 * and its observable outlive a single test, each test begins from setDisconnected() and removes
 * its observer afterwards, so nothing carries over from one test to the next.
 */
package lorbezo.eclipseaddin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import lorbezo.eclipseaddin.EclipseProxyWrapper.Status;
import lorbezo.meuxsystem.exceptions.MeuxCommunicationException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

/**
 * The add-in's calls on EclipseProxyWrapper, answered by the stand-in device manager with the
 * test screen.
 */
@SuppressWarnings("deprecation")
class EclipseProxyWrapperTest {

	private final List<Object> seen = new ArrayList<Object>();
	/**
	 * The second lambda argument is the object given to notifyObservers, so seen holds Status
	 * values only.
	 */
	private final Observer observer = (observable, status) -> seen.add(status);

	@BeforeEach
	void observe() {
		// The reset comes before addObserver, so whatever notification it sends is not recorded;
		// callsWhileDisconnectedThrowCommunicationErrors relies on this when it expects seen to be
		// empty.
		EclipseProxyWrapper.setDisconnected();
		EclipseProxyWrapper.OBSERVABLE_STATUS.addObserver(observer);
	}

	@AfterEach
	void stopObserving() {
		// Without this removal, each later test would keep adding its statuses to this test's
		// list.
		EclipseProxyWrapper.OBSERVABLE_STATUS.deleteObserver(observer);
	}

	@Test
	void connectingAndRecordingAreToldToObservers() throws Exception {
		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		epw.initialize();
		epw.initialize("host", "device");
		assertTrue(epw.monitorDeviceManager());
		epw.beginRecording();
		assertTrue(epw.isRecording());
		epw.endRecording();
		epw.disconnect();
		assertFalse(epw.monitorDeviceManager());
		EclipseProxyWrapper.setDisconnected();
		// Eight calls give only five entries, so not every call notifies. The list therefore fixes
		// both the order and the number of notifications.
		assertEquals(List.of(Status.CONNECTED, Status.RECORDING, Status.CONNECTED, Status.CONNECTED,
				Status.DISCONNECTED), seen);
	}

	@Test
	void runControlAnswersWhileConnected() throws Exception {
		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		// While connected, the four run-control calls return normally. After setDisconnected() the
		// same calls throw, and getMethod() names the device operation in the form "BeginRun".
		epw.initialize("host", "device");
		epw.beginRun();
		epw.pauseRun();
		epw.resumeRun();
		epw.endRun();

		EclipseProxyWrapper.setDisconnected();
		EclipseProxyWrapper disconnected = EclipseProxyWrapper.getInstance();
		assertEquals("BeginRun", assertThrows(MeuxCommunicationException.class, disconnected::beginRun).getMethod());
		assertEquals("PauseRun", assertThrows(MeuxCommunicationException.class, disconnected::pauseRun).getMethod());
		assertEquals("ResumeRun", assertThrows(MeuxCommunicationException.class, disconnected::resumeRun).getMethod());
		assertEquals("EndRun", assertThrows(MeuxCommunicationException.class, disconnected::endRun).getMethod());
	}

	@Test
	void callsWhileDisconnectedThrowCommunicationErrors() {
		// No initialize() call has been made since the reset, so each call fails with a
		// MeuxCommunicationException. A failed beginRecording leaves isRecording() false, and no
		// status reaches the observer.
		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		MeuxCommunicationException recording = assertThrows(MeuxCommunicationException.class, epw::beginRecording);
		assertEquals("BeginRecording", recording.getMethod());
		assertFalse(epw.isRecording());
		assertThrows(MeuxCommunicationException.class, epw::endRecording);
		assertThrows(MeuxCommunicationException.class, () -> epw.findObjectId("<Element type=\"Window\"/>", null));
		assertThrows(MeuxCommunicationException.class, () -> epw.learnChildObjects("main", "text"));
		assertThrows(MeuxCommunicationException.class, () -> epw.run("ok", "click", null));
		assertThrows(MeuxCommunicationException.class, epw::disconnect);
		assertTrue(seen.isEmpty());

		// meux.device is pointed at a file that does not exist, so initialize() cannot load the
		// screen. The finally block restores the property so that later tests can still connect.
		String device = System.getProperty("meux.device");
		System.setProperty("meux.device", "none.xml");
		try {
			assertThrows(MeuxCommunicationException.class, epw::initialize);
		} finally {
			System.setProperty("meux.device", device);
		}
	}

	@Test
	void objectSpyReadsTheDevice() throws Exception {
		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		epw.initialize("host", "device");
		// Points are resolved to the deepest element that contains them. (15,15) falls inside ok,
		// which lies inside main, so the answer is "ok"; (150,50) lies only in main; (500,500)
		// hits nothing and gives "".
		assertEquals("ok", epw.GetElementFromPoint(15, 15));
		assertEquals("main", epw.GetElementFromPoint(150, 50));
		assertEquals("", epw.GetElementFromPoint(500, 500));
		assertArrayEquals(new String[] { "main", "about" }, epw.getAllRootElements());
		assertArrayEquals(new String[] { "ok", "save", "user" }, epw.getChildren("main", null));
		assertEquals("main", epw.getParent("ok"));
		assertNull(epw.getParent("main"));
		// Only the properties that an element actually has are listed, and "image" appears for
		// none of them. Values are escaped, so & becomes &amp; and " becomes &quot;.
		assertEquals("<Element type=\"Button\" id=\"ok\"><Property name=\"text\" value=\"OK\"/></Element>"
				+ "<Element type=\"Button\" id=\"save\"><Property name=\"text\" value=\"Save &amp; &quot;Exit&quot;\"/></Element>"
				+ "<Element type=\"Edit\" id=\"user\"><Property name=\"text\" value=\"guest\"/></Element>",
				epw.learnChildObjects("main", "text,image"));
		// The nested description matches first a Window named main, and then an Edit among its
		// children, which is user.
		assertEquals("user", epw.findObjectId("<Element type=\"Window\"><Property name=\"name\" value=\"main\" regExp=\"false\"/>"
				+ "<Element type=\"Edit\"><Property name=\"micclass\" value=\"Edit\" regExp=\"false\"/></Element></Element>", null));
		// run returns the value the property had before the call; ok has no "tap" yet, so the
		// result is null. getProperties then reads the arguments back joined with commas, as
		// "1,2".
		assertNull(epw.run("ok", "tap", new String[] { "1", "2" }));
		assertArrayEquals(new String[] { "1,2", "40" }, epw.getProperties("ok", new String[] { "tap", "width" }));
		assertThrows(MeuxRunException.class, () -> epw.learnChildObjects("gone", "text"));
		epw.hightlightInApp("ok");
	}
}
