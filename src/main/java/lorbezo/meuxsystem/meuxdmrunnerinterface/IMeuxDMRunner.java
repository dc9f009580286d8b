/*
 * Declares a runner contract: starting, pausing, resuming and ending a run, looking up object ids,
 * reading properties, sending commands, comparing or saving bitmaps, and navigating parents and
 * children.
 */
package lorbezo.meuxsystem.meuxdmrunnerinterface;

import java.awt.image.BufferedImage;
import java.net.SocketException;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

public interface IMeuxDMRunner {
	public void initialize(String param);

	/**
	 * Declares SocketException, so callers of beginRun must handle a network failure at start.
	 */
	public void beginRun() throws SocketException;

	public void endRun();

	public void pauseRun();

	public void resumeRun();

	public void disconnect();

	/**
	 * Returns a plain Object id, whereas the bitmap and tree methods take the id as a String.
	 */
	public Object findObjectId(String description, String criteria);

	public Object[] getProperties(Object objectId, String[] propertyNames) throws MeuxException;

	public Object run(Object objectId, String command, String[] params)  throws MeuxException;

	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath) throws MeuxRunException;

	/**
	 * Adds a tolerance of differing pixels, counted in pixels or, when isPercentage is set, in percent.
	 */
	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath, int failTolNb, boolean isPercentage) throws MeuxRunException;

	public String bitmapSave(String objectId, String imagePath) throws MeuxRunException;

	public String[] getChildren(String objectId, String filters);

	public String getParent(String objectId);
}
