package lorbezo.meuxsystem.meuxdmrunnerinterface;

import java.awt.image.BufferedImage;
import java.net.SocketException;

import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

public interface IMeuxDMRunner {
	public void initialize(String param);

	/**
	 * Starting a run can throw SocketException, so callers must handle socket failures here.
	 */
	public void beginRun() throws SocketException;

	public void endRun();

	public void pauseRun();

	public void resumeRun();

	public void disconnect();

	/**
	 * The handle is an Object, so each implementation defines its type.
	 */
	public Object findObjectId(String clr, String operation);

	public Object[] getProperties(Object objectId, String[] propsList) throws MeuxException;

	public Object run(Object objectId, String command, String[] params)  throws MeuxException;

	public String bitmapCheck(String clr, BufferedImage bitmap, String operation) throws MeuxRunException;

	/**
	 * Adds a match percentage and a flag for writing a file when the check succeeds.
	 */
	public String bitmapCheck(String clr, BufferedImage bitmap, String operation, int percentage, boolean createFileOnSuccess) throws MeuxRunException;

	public String bitmapSave(String clr, String desc) throws MeuxRunException;

	public String[] getChildren(String clr, String operation);

	public String getParent(String clr);
}
