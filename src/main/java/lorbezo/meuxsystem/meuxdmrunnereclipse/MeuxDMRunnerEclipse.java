/*
 * Adapts the device runner interface to the Eclipse add-in. Every method looks up the
 * EclipseProxyWrapper singleton on each call and passes its arguments through; where the interface
 * types an object id as Object, the id is converted with toString. findObjectId, getParent, run,
 * the bitmap methods and getChildren write entry and exit lines through the LogSystem singleton at
 * Information level. beginRun makes its own initialize call before starting the run.
 */
package lorbezo.meuxsystem.meuxdmrunnereclipse;

import java.awt.image.BufferedImage;
import java.io.IOException;

import lorbezo.eclipseaddin.EclipseProxyWrapper;
import lorbezo.meuxsystem.LogSystem;
import lorbezo.meuxsystem.LogSystem.mode;
import lorbezo.meuxsystem.exceptions.MeuxCommunicationException;
import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;
import lorbezo.meuxsystem.meuxdmrunnerinterface.IMeuxDMRunner;

/**
 * Forwards every IMeuxDMRunner call to the EclipseProxyWrapper singleton. Lifecycle and lookup
 * calls print and swallow failures, so callers get null or nothing instead of an error.
 * getProperties and run let MeuxException propagate, and bitmapCheck reports an unreachable
 * device as a MeuxRunException.
 */
public class MeuxDMRunnerEclipse implements IMeuxDMRunner {

	/**
	 * An empty string goes as the wrapper's second argument. Any failure, including one from
	 * getInstance, is printed and swallowed.
	 */
	@Override
	public void initialize(String scriptName) {
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.initialize(scriptName, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This initializes under the fixed name EclipseRunner before starting. Because initialize only
	 * prints its failures, beginRun on the wrapper is attempted even when that step failed.
	 */
	@Override
	public void beginRun() {
		initialize("EclipseRunner");
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.beginRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endRun() {
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.endRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pauseRun() {
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.pauseRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resumeRun() {
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.resumeRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			epw.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only MeuxCommunicationException is caught, which gives a null id; any other exception from
	 * the wrapper propagates. The wrapper's String result is returned as Object.
	 */
	@Override
	public Object findObjectId(String description, String criteria) {

		LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.findObjectId entry");
		String result = null;
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.findObjectId before epw");
			result = epw.findObjectId(description, criteria);
			LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.findObjectId after epw " + result);
		} catch (MeuxCommunicationException e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.findObjectId exit");
		return result;

	}

	/**
	 * This follows the findObjectId pattern: a communication failure yields null, and other
	 * exceptions propagate.
	 */
	@Override
	public String getParent(String objectId) {
		LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.getParent entry");
		String parent = null;
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.getParent before epw");
			parent = epw.getParent(objectId);
			LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.getParent after epw " + parent);
		} catch (MeuxCommunicationException e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(mode.Information, "MeuxDmRunnerEclipse.getParent exit");
		return parent;

	}

	/**
	 * A null objectId throws NullPointerException at toString before the wrapper is reached.
	 * Wrapper failures propagate unchanged, and no log lines are written.
	 */
	@Override
	public Object[] getProperties(Object objectId, String[] propertyNames) throws MeuxException {
		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		Object[] result = epw.getProperties(objectId.toString(), propertyNames);

		return result;
	}

	@Override
	public Object run(Object objectId, String command, String[] params) throws MeuxException {
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunner.run entry");

		EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
		// objectId must not be null; its toString is sent, and any MeuxException from the wrapper
		// reaches the caller.
		Object result = epw.run(objectId.toString(), command, params);
		// The result is joined into the log text by string concatenation, so a null result logs as
		// the word null.
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunner.run result is " + result);

		LogSystem.getInstance().log(mode.Information, "MeuxDMRunner.run exit");
		return result;
	}

	/**
	 * A communication failure is rethrown as MeuxRunException carrying only its message, with no
	 * cause attached. An IOException is printed and the method returns null, so null means an I/O
	 * failure or a null wrapper result, not a communication error.
	 */
	@Override
	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath) throws MeuxRunException {
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapCheck entry");
		String result = null;
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			result = epw.bitmapCheck(objectId, clientImage, imagePath);
		} catch (MeuxCommunicationException e) {
			e.printStackTrace();
			throw new MeuxRunException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapCheck.bitmapCheck exit " + result);
		return result;
	}

	/**
	 * failTolNb and isPercentage pass through to the wrapper unchanged; error handling matches the
	 * three-argument form.
	 */
	@Override
	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath, int failTolNb, boolean isPercentage) throws MeuxRunException {
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapCheck entry");
		String result = null;
		try
		{
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			result = epw.bitmapCheck(objectId, clientImage, imagePath, failTolNb, isPercentage);
		} catch (MeuxCommunicationException e) {
			e.printStackTrace();
			throw new MeuxRunException(e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapCheck.bitmapCheck exit " + result);
		return result;
	}

	/**
	 * This body throws nothing itself: a communication failure is logged with its message,
	 * printed, and turned into a null return.
	 */
	@Override
	public String bitmapSave(String objectId, String imagePath) throws MeuxRunException {
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapSave entry");
		String result = null;
		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			result = epw.bitmapSave(objectId, imagePath);
		} catch (MeuxCommunicationException e) {
			LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapSave Esxception caught " + e.getMessage());
			e.printStackTrace();
		}
		// The exit line spells out a null result explicitly, so a failed save is visible in the
		// log.
		if (result != null) {
			LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapSave exit " + result);
		} else {
			LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.bitmapSave exit result is null");
		}
		return result;
	}

	/**
	 * Every Exception is caught, so any wrapper failure, runtime ones included, comes back as a
	 * null array rather than an error.
	 */
	@Override
	public String[] getChildren(String objectId, String filters) {
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.getChildren entry");
		String[] result = null;

		try {
			EclipseProxyWrapper epw = EclipseProxyWrapper.getInstance();
			result = epw.getChildren(objectId, filters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogSystem.getInstance().log(mode.Information, "MeuxDMRunnerEclipse.getChildren exit");
		return result;
	}
}
