/*
 * Wraps a native library, loaded from the install directory when the class initializes, that talks
 * to a device manager, and exposes it through one lazily created shared instance. Each public
 * method calls a static synchronized native function, passing the stored recorder port where the
 * signature takes one. Sentinel strings or a -1 return code are turned into
 * MeuxCommunicationException, or into MeuxRunException whose message comes from
 * nativeGetLastError. Connection state is the shared instance plus a positive port, and recording
 * is a flag, and changes to either are pushed as a Status through OBSERVABLE_STATUS.
 * initialize(hostName, devId) must store a port before the port-taking calls mean anything, and
 * setDisconnected discards that state. The bitmap checks have the native side produce an image at
 * a file path, read it back and compare it with a caller-supplied image.
 */
package lorbezo.eclipseaddin;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.Observable;

import javax.imageio.ImageIO;

import lorbezo.meuxsystem.LogSystem;
import lorbezo.meuxsystem.Util;
import lorbezo.meuxsystem.exceptions.MeuxCommunicationException;
import lorbezo.meuxsystem.exceptions.MeuxException;
import lorbezo.meuxsystem.exceptions.MeuxRunException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Instances come only from getInstance, because the constructor is private.
 */
public class EclipseProxyWrapper 
{
	/**
	 * Null until the first getInstance call and reset to null by setDisconnected.
	 * OBSERVABLE_STATUS treats null as disconnected.
	 */
	private static EclipseProxyWrapper instance;
	/**
	 * Stays 0 until initialize(hostName, devId) stores the native result. A value above 0 counts
	 * as connected, and the field is passed to every port-taking native call.
	 */
	private int recorderPort;
	/**
	 * Set only after beginRecording or endRecording succeeds, through setRecording so observers
	 * are told.
	 */
	private boolean recording;


	// load dll file
	static
	{
		// Runs once, when the class is initialized. If the library cannot be loaded, class
		// initialization fails and no member of this class can be used.
		String meuxInstallDir = Util.getMeuxInstallDir();
        File meuxInstallDirFileObj = new File(meuxInstallDir);
		File cppDllFile = new File(meuxInstallDirFileObj, "CppDll.dll");
		// System.load needs an absolute file name, so the install directory value must be an
		// absolute path.
		System.load(cppDllFile.getPath());
	}


	// native bridge
	static synchronized native String nativeFindObjectId(String description, String criteria, int port);
	/**
	 * Every native is static synchronized, so all native calls from any thread are serialized on
	 * the class object and only one runs at a time.
	 */
	static synchronized native String nativeGetParent (String objectId);
	static synchronized native String[] nativeGetProperties(String objectId, String[] props);
	static synchronized native String nativeGetLastError ();

	static synchronized native String nativeRun(String objectId, String methodName, String[]args, int port);
	static synchronized native String nativeGetElementFromPoint(int x,int y);
	static synchronized native String[] nativeGetAllRootElements();

	/**
	 * The int-returning calls report failure as -1, and the wrappers below treat every other value
	 * as success.
	 */
	static synchronized native int nativeBeginRecording(int port);
	static synchronized native int nativeEndRecording(int port);
	static synchronized native int nativeBeginRun(int port);
	static synchronized native int nativeEndRun(int port);
	static synchronized native int nativePauseRun(int port);
	static synchronized native int nativeResumeRun(int port);
	static synchronized native int nativeDisconnect(int port);
	static synchronized native int nativeInitalize();
	/**
	 * Unlike the no-argument overload, this one returns the port that later calls pass back to the
	 * native side.
	 */
	static synchronized native int nativeInitalize(String port, String devId);
	static synchronized native String nativeLearnChildObjects(String objectId, String properties,  int port);
	static synchronized native String nativeBitmapGet(String objectId, String imagePath);
	static synchronized native String[] nativeGetChildren(String objectId, String filters);
	static synchronized native boolean nativeMonitorDeviceManager();
	static synchronized native String nativeHighlightInApp(String objectId, int port);
	


	//for maintaining observers of the recorder
	public static enum Status {DISCONNECTED, CONNECTED, RECORDING};
	/**
	 * notifyObservers calls setChanged first because Observable skips notification when nothing is
	 * marked changed. Every call therefore reaches the observers, with the current Status as the
	 * argument.
	 */
	public static Observable OBSERVABLE_STATUS = new Observable()
	{
		public void notifyObservers () 
		{ 
			setChanged(); 
			super.notifyObservers(getStatus()); 
		}
		
		// Worked case: an instance with port 5 and the recording flag true yields RECORDING. Port
		// 0, or no instance at all, yields DISCONNECTED whatever the flag holds.
		public Status getStatus()
		{
			Status status = Status.DISCONNECTED;
			if (isConnected())
			{
				status = Status.CONNECTED;
				// isConnected has already confirmed that instance is non-null, so getInstance
				// returns that object here instead of creating one.
				if (EclipseProxyWrapper.getInstance().isRecording())
					status = Status.RECORDING;
			}
			return status;
		}
		
		private boolean isConnected()
		{
			return ((instance != null) && (instance.recorderPort > 0));
		}
	};
	
	public boolean isRecording()
	{
		return recording;
	}
	
	/**
	 * Notifies observers so they see the change between CONNECTED and RECORDING.
	 */
	private void setRecording(boolean recording)
	{
		this.recording = recording;
		OBSERVABLE_STATUS.notifyObservers();
	}

	


	/**
	 * gets interface for the recorder proxy
	 * @return
	 */
	public static EclipseProxyWrapper getInstance () 
	{
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper entry");
		// The instance is created on the first call and kept until setDisconnected clears the
		// field. A new instance starts with port 0 and recording false.
		if (instance == null)	
		{		 		
			instance = new EclipseProxyWrapper();
		} 
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper exit");
		return instance;
	}

	public static void setDisconnected()
	{
		// Once cleared, status reads DISCONNECTED. The next getInstance builds a fresh object that
		// needs initialize(hostName, devId) again before port-based calls.
		instance = null; 
		OBSERVABLE_STATUS.notifyObservers ();
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper setDisconnected");
	}

	private EclipseProxyWrapper () { LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper ctr create instance"); } // private constructor


	/**
	* connects to the Eclipse Adapter for tethered devices
	* @throws MeuxException
	 */
	public void initialize() throws MeuxException
	{
		try 
		{
			// Only -1 is treated as failure. This overload does not set recorderPort, so on its
			// own it does not make the status CONNECTED.
			if (nativeInitalize() == -1)
			{
				throw new MeuxCommunicationException("Unable to connect to the Meux Device Manager Eclipse Addin");
			}
		} 
		catch (Exception e) 
		{
			// A MeuxException propagates. Other exceptions are logged and replaced by a
			// communication exception.
			if (e instanceof MeuxException)
			{
				throw (MeuxException)e;
			}
			LogSystem.getInstance().log(e);
			throw new MeuxCommunicationException("Unable to connect to the Meux Device Manager Eclipse Addin");
		}
	}

	/**
	 * 
	 * @param hostName
	 * @param devId
	 * @throws MeuxException
	 */
	public void initialize(String hostName, String devId) throws MeuxException
	{
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.initialize( string, string) entry");
		try 
		{
			// The native connect runs only while the port is 0, so repeated calls reuse an
			// existing port. If the native returns 0 the next call retries. If it returns -1, that
			// value is kept, the status stays disconnected and later calls skip the native
			// connect.
			if (recorderPort == 0)
				recorderPort = nativeInitalize(hostName, devId); 
			LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper port : " + recorderPort);
			// Lets observers pick up CONNECTED when the stored port is positive.
			OBSERVABLE_STATUS.notifyObservers ();
		} 
		catch (Exception e) 
		{
			LogSystem.getInstance().log(LogSystem.mode.Error, "EclipseProxyWrapper( string, string) Exception caught");
			if (e instanceof MeuxException)
			{
				throw (MeuxException)e;
			}
			throw new MeuxCommunicationException("Unable to connect to the Meux Device Manager Eclipse Addin");
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.initialize exit");
	}

	/**
	 * find Object Id 
	 * @param description
	 * @param criteria
	 * @return
	 * @throws MeuxCommunicationException
	 */
	 public String findObjectId (String description, String criteria) throws MeuxCommunicationException
	 {
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.FindObjectId entry ");
	    // The native side reports a communication failure as the exact string
	    // "MeuxCommunicationException". A null result is only logged and is returned to the caller
	    // unchanged.
	    String res = nativeFindObjectId (description, criteria, recorderPort);
	    if (res != null && res.compareTo("MeuxCommunicationException") == 0)
	    {
	    	LogSystem.getInstance().log(LogSystem.mode.Error,"EclipseProxyWrapper.FindObjectId before throw exception");
	    	throw new MeuxCommunicationException ("Unable to communicate with the Meux Device Manager");
	    }
	    if (res == null)
	    {
	    	LogSystem.getInstance().log(LogSystem.mode.Error,"EclipseProxyWrapper.FindObjectId exit with null res");

	    }
	    else
	    {
	    	LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.FindObjectId exit " + res);
	    }
	    return res;
	 }
	 
	 public String getParent (String objectId) throws MeuxCommunicationException
	 {
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.GetParent entry ");
		    // Same sentinel handling as findObjectId, but no port is passed to this native call.
		    String res = nativeGetParent (objectId ); 
		    if (res != null && res.compareTo("MeuxCommunicationException") == 0)
		    {
		    	LogSystem.getInstance().log(LogSystem.mode.Error,"EclipseProxyWrapper.GetParent before throw exception");
		    	throw new MeuxCommunicationException ("Unable to communicate with the Meux Device Manager");
		    }
		    if (res == null)
		    {
		    	LogSystem.getInstance().log(LogSystem.mode.Error,"EclipseProxyWrapper.GetParent exit with null res");
		    }
		    else
		    {
		    	LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.GetParent exit " + res);
		    }
		    return res;
	 }
	 
	 /**
	  * retrieve the properties of the given object
	  * @param objectId
	  * @param props
	  * @return array of properties
	  * @throws MeuxCommunicationException
	  */
	 public String[] getProperties (String objectId, String[] props) throws MeuxException
	 {
		String[] res = null;
    	try 
    	{
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.getProperties entry");
    		// Any exception from the native call is swallowed here, which leaves res null so that
    		// the check below reports it as a communication exception.
    		res = nativeGetProperties(objectId, props);
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.getProperties after native call");
		}
    	catch (Exception e) 
		{
		}    
	    if (res == null)  
	    {
	    	LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.getProperties res is null");
	    	 throw new MeuxCommunicationException ("Unable to communicate with the Meux Device Manager");
	    }
		
		// A single-element array holding "MeuxRunException" marks a run error, and the detail is
		// fetched from the native side's last error.
		if (res.length == 1 && res[0].equals ("MeuxRunException"))
		{
			throw new MeuxRunException(nativeGetLastError());
		}
		return res;
	}
	 
	 /**
	  * Run the object method
	  * @param objectId
	  * @param methodName
	  * @param params
	  * @return the result returned by the native call
	  * @throws MeuxException
	  */
	 public String run(String objectId, String methodName, String [] params) throws MeuxException
	 { 
		 String res = null;
		 try 
		 {
			// Any exception thrown by the native call becomes a communication exception.
			res = nativeRun(objectId, methodName, params, recorderPort);
		} 
		 catch (Exception e) 
		 {
			 throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		 }
		 if (res != null)
		 {
			 // Communication failure needs an exact match, while a run error only needs the
			 // prefix, so "MeuxRunException: detail" also throws. A null result is returned as is.
			 if (res.equals("MeuxCommunicationException"))
			 {
				 throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			 }
			 else if (res.startsWith("MeuxRunException"))
			 {
				 throw new MeuxRunException(nativeGetLastError());
			 }
		 }
			 
		return res;
	 }
	
	 /**
	  * gets the element from the point
	  * @param x
	  * @param y
	  * @return
	  * @throws MeuxCommunicationException
	  */
	public String GetElementFromPoint(int x,int y) throws MeuxCommunicationException
	{
		String res = null;
		try 
		{
			res = nativeGetElementFromPoint(x, y);
		} 
		catch (Exception e) 
		{
			throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		}
		if (res.equals("MeuxCommunicationException"))
		{
			throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		}
		return res;
	} 
	
	/**
	 * function for getting all root elements
	 * @return String array with all root elements
	 * @throws MeuxCommunicationException
	 */
	public String[] getAllRootElements() throws MeuxCommunicationException
	{
		String [] res = null;
		try 
		{
			res = nativeGetAllRootElements() ;
		}
		catch (Exception e) 
		{
			throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		}
		// The sentinel arrives as a single-element array. A null array is returned to the caller
		// unchanged.
		if ((res != null) && res.length == 1 && res[0].equals("MeuxCommunicationException"))
		{
			throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		}
		return res;
	}
	
	/**
	 * Learn Child Objects
	 * @param objectId
	 * @param properties
	 * @return
	 * @throws MeuxException
	 */
	public String learnChildObjects(String objectId, String properties) throws MeuxException
	{
		String res = null;
		try 
		{
			res = nativeLearnChildObjects(objectId, properties, recorderPort);
		} 
		catch (Exception e) 
		{
			throw new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
		}
		// The run error is checked before the communication error. The communication exception is
		// tagged with the method name for reporting.
		if (res != null && res.equals("MeuxRunException"))
		{
			throw new MeuxRunException(nativeGetLastError());
		}
		if (res != null && res.equals("MeuxCommunicationException"))
		{
			MeuxCommunicationException exception = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			exception.setMethod("LearnChildObjects");
			throw exception;
		}
		return res;
	}

	/**
	 * begin the recording of the system
	 * @throws MeuxCommunicationException
	 */
	public void beginRecording() throws MeuxCommunicationException
	{
		System.out.println("EclipseProxyWrapper.beginRecording entry");
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.beginRecording entry");
		int res = 0;
		try 
		{
			// With no prior initialize(hostName, devId) the port passed here is 0.
			res = nativeBeginRecording(recorderPort);
			LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.beginRecording res : " + res + " with recorderport " + recorderPort);
		} 
		catch (Exception e) 
		{      
			e.printStackTrace();
			res = -1;
		}       
		// Only -1 counts as failure, and a native call that throws counts as -1. Any other value
		// returns normally.
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("BeginRecording");
			throw communicationException;
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.beginRecording exit");
		// The flag is set only after success, so a failure leaves the observed status unchanged.
		setRecording(true);
	}
	
	/**
	 * end Recording of the system
	 * @throws MeuxCommunicationException
	 */
	public void endRecording () throws MeuxCommunicationException
	{
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.endRecording entry");
		int res = 0;
		try 
		{
			res = nativeEndRecording(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("EndRecording");
			throw communicationException;
		}
		LogSystem.getInstance().log(LogSystem.mode.Information, "EclipseProxyWrapper.endRecording exit");
		// Clearing the flag drops the observed status from RECORDING back to CONNECTED.
		setRecording(false);
	}
	
	/**
	 * begin Run
	 * @throws MeuxCommunicationException
	 */
	public void beginRun() throws MeuxCommunicationException
	{
		int res = 0;
		try 
		{
			// Run control leaves the recording flag alone and does not notify observers. Only -1
			// or a thrown exception is treated as failure.
			res = nativeBeginRun(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("BeginRun");
			throw communicationException;
		}
	}
	
	/**
	 * end Run
	 * @throws MeuxCommunicationException
	 */
	public void endRun () throws MeuxCommunicationException
	{
		int res = 0;
		try 
		{
			res = nativeEndRun(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("EndRun");
			throw communicationException;
		}
	}
	
	/**
	 * pause Run
	 * @throws MeuxCommunicationException
	 */
	public void pauseRun() throws MeuxCommunicationException
	{
		int res = 0;
		try 
		{
			res = nativePauseRun(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("PauseRun");
			throw communicationException;
		}
	}
	
	/**
	 * resume Run
	 * @throws MeuxCommunicationException
	 */
	public void resumeRun() throws MeuxCommunicationException
	{
		int res = 0;
		try 
		{
			res = nativeResumeRun(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("ResumeRun");
			throw communicationException;
		}
	}
	
	/**
	 * disconnect
	 * @throws MeuxCommunicationException
	 */
	public void disconnect () throws MeuxCommunicationException
	{
		int res = 0;
		try 
		{
			// Neither the instance nor the port is cleared here. The notification below therefore
			// reports the status from unchanged fields, and observers keep seeing CONNECTED until
			// setDisconnected is called.
			res = nativeDisconnect(recorderPort);
		} 
		catch (Exception e) 
		{      
			res = -1;
		}       
		if (res == -1)
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("disconnect");
			throw communicationException;
		}
		OBSERVABLE_STATUS.notifyObservers ();
	}

	public void testHasBeenClosed () throws MeuxCommunicationException
	{
	}
	
	/**
	 * bitmapGet
	 * @param objectId
	 * @param imagePath
	 * @return the bitmap key as a string
	 * @throws MeuxCommunicationException
	 * @throws MeuxRunException
	 */
	private String bitmapGet(String objectId, String imagePath) throws MeuxCommunicationException, MeuxRunException
	{
		// Callers rely on this native call to leave an image at imagePath, which bitmapCheck reads
		// right afterwards. The returned key is checked only against the two sentinels.
		String bitmapKey = nativeBitmapGet(objectId, imagePath);
		if (bitmapKey.equals("MeuxCommunicationException"))
		{
			MeuxCommunicationException communicationException = new MeuxCommunicationException("Unable to communicate with the Meux Device Manager");
			communicationException.setMethod("BitmapGet");
			throw communicationException;
		}
		if (bitmapKey.equals("MeuxRunException"))
		{
			MeuxRunException runException = new MeuxRunException(nativeGetLastError());
			runException.setMethod("BitmapGet");
			throw runException;
		}
		return bitmapKey;
	}
	
	/**
	 * bitmapSave
	 * @param objectId
	 * @param imagePath
	 * @return the bitmap key as a string
	 * @throws MeuxCommunicationException
	 * @throws MeuxRunException
	 */
	public String bitmapSave(String objectId, String imagePath) throws MeuxCommunicationException, MeuxRunException
	{
		// Delegates directly to bitmapGet, so the result and the exceptions are the same.
		return bitmapGet(objectId, imagePath);
	}
	
	/**
	 * bitmapCheck
	 * @param objectId
	 * @param clientImage
	 * @param imagePath
	 * @return the comparison result ("ok", "size mismatch" or "pixel mismatch")
	 * @throws MeuxCommunicationException
	 * @throws IOException
	 * @throws MeuxRunException
	 */
	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath) throws MeuxCommunicationException, IOException, MeuxRunException
	{
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.bitmapSave entry");
		// The returned key is discarded, and only the file written at imagePath is used.
		bitmapGet(objectId, imagePath);
		BufferedImage serverImage = ImageIO.read(new File(imagePath));
		String compareRes = "ok";
		// Compares the stored data elements, not decoded colours. Equal dimensions with different
		// storage layouts can give different buffer sizes and so "size mismatch", while differing
		// dimensions with equal element counts reach the element loop.
		Raster clientRaster = clientImage.getData();
		Raster serverRaster = serverImage.getData();
		DataBuffer clientData = clientRaster.getDataBuffer();
		int clientSize = clientData.getSize();
		DataBuffer serverData = serverRaster.getDataBuffer();
		int serverSize = serverData.getSize();
		if (clientSize != serverSize)
		{
			compareRes = "size mismatch";
		}
		else{
			// Because the loop condition checks compareRes, the scan stops right after the first
			// differing element.
			for (int i = 0; i < clientSize && compareRes.equals("ok"); i++)
			{
				if (clientData.getElem(i) != serverData.getElem(i))
				{
					compareRes = "pixel mismatch";
				}
			}
		}
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.bitmapSave exit " + compareRes);
		return compareRes;
	}
	
	/**
	 * bitmapCheck
	 * @param objectId
	 * @param clientImage
	 * @param imagePath
	 * @param failTolNb
	 * @param isPercentage
	 * @return the comparison result ("ok", "size mismatch" or a description of the differing pixels)
	 * @throws MeuxCommunicationException
	 * @throws IOException
	 * @throws MeuxRunException
	 */
	public String bitmapCheck(String objectId, BufferedImage clientImage, String imagePath, int failTolNb, boolean isPercentage) throws MeuxCommunicationException, IOException, MeuxRunException
	{
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.bitmapSave entry");
		bitmapGet(objectId, imagePath);
		BufferedImage serverImage = ImageIO.read(new File(imagePath));
		String compareRes = "ok";
		// This overload compares packed RGB values pixel by pixel and counts every mismatch
		// instead of stopping at the first.
		int height = clientImage.getHeight();
		int width = clientImage.getWidth();
		int failCount = 0;
		// Width and height must both match exactly, or no pixels are compared.
		if((height != serverImage.getHeight()) || (width != serverImage.getWidth()))
		{
			compareRes = "size mismatch";
		}
		else
		{
			for(int i = 0; i < height; i++)
			{
				for(int j = 0; j < width; j++)
				{
					if(clientImage.getRGB(j, i) != serverImage.getRGB(j, i))
					{
						failCount++;
					}
				}
			}
			
			if(isPercentage)
			{
				// The cast to double comes before the division so that integer division does not
				// truncate small ratios to 0. Example: 50 mismatches in a 100x100 image gives 0.5,
				// which passes with failTolNb 1.
				double failRatio = (double) failCount / (height * width) * 100;
				if(failRatio > failTolNb)
				{
					compareRes = "There are " + failRatio + "% of false pixels and the fault ratio is set to " + failTolNb + "%.";
				}
			}
			else
			{
				// A count equal to the tolerance still passes. Example: with failTolNb 10, 10
				// mismatches gives "ok" and 11 gives the message.
				if(failCount > failTolNb)
				{
					compareRes = "There are " + failCount + " false pixels and the fault ratio is set to " + failTolNb + " pixels.";
				}
			}
		}
		
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.bitmapSave exit " + compareRes);
		return compareRes;
	}
	
	public String[] getChildren(String objectId, String filters)
	{
		// Passes the native result through without checking for sentinels.
		return nativeGetChildren(objectId, filters);
	}
	
	public boolean monitorDeviceManager()
	{
		return nativeMonitorDeviceManager();
	}

	public void hightlightInApp(String objectId) {
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.hightlightInApp entry");
		// Never throws. Known sentinel values open an information dialog on the active workbench
		// window's shell, and any other value is only logged at exit.
		String res = nativeHighlightInApp(objectId, recorderPort);
		if (res.equals("MeuxCommunicationException"))
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "LorbeZo Error", "Connection failed. Please verify that Eclipse is connected to the Device Manager.");
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.hightlightInApp DeviceManager not connected");
		}
		else if (res.equals("ObjectNotFound"))
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "LorbeZo Error", "The object was not found.");
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.hightlightInApp object was not found in the applciation");
		}
		else if (res.equals("FailedToEnableRDS"))
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "LorbeZo Error", "Failed to enable RDS for this device.");
			LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.hightlightInApp Failed to enable RDS for this device");
		}
		else if (res.equals("FailedToEnableRDSInTimeout"))
		{
			// This case shows the dialog but has no log line of its own, so it appears only in the
			// exit log entry below.
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "LorbeZo Error", "Failed to enable RDS for this device within the timeout. Verify if RDS is supported for this device. Enable RDS manually and retry to highlight in application.");
		}
		LogSystem.getInstance().log(LogSystem.mode.Information,"EclipseProxyWrapper.hightlightInApp exit " + res);
		
	}
	
}
