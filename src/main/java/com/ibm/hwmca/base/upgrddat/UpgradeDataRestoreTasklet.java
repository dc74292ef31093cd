package com.ibm.hwmca.base.upgrddat;

import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.system.StartupHook;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.upgrddat.UpgradeData;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Runs as a StartupHook around the PanelTasklet given to the constructor; service is the entry
 * point, and busy dialogs and message boxes are shown through the inherited tasklet.
 */
public class UpgradeDataRestoreTasklet extends StartupHook
        implements UpgradeDataErrorIds, UpgradeDataConstants {

	/**
	 * The resource bundle name
	 */
	private static final String RES_BUNDLE_NAME = "com.ibm.hwmca.base.res.message";

	/**
	 * The interface name.
	 */
	private static final String INTERFACE_NAME = "com.ibm.hwmca.fw.upgrddat.UpgradeData";

	/**
	 * Trace mask for trace points that trace lifecycle type events.
	 */
	private static final String TRACE_MASKT = "XSAVRTRT";

	/**
	 * Trace mask for trace points that trace function call traces.
	 */
	private static final String TRACE_MASKF = "XSAVRTRF";

	/**
	 * Trace mask for trace points that trace trace data.
	 */
	private static final String TRACE_MASKD = "XSAVRTRD";

	/**
	 * Message keys: PANEL_TITLE is both the busy-dialog title looked up in RES_BUNDLE_NAME and the
	 * message-box title for codes 7 and 8, BUSY_MSG1 is shown while a restore runs, and BUSY_MSG2
	 * is shown after a successful one.
	 */
	public static final String PANEL_TITLE = "SAV80008";
	public static final String BUSY_MSG1   = "SAV80007";
	public static final String BUSY_MSG2   = "SAV80014";

	/**
	 * Start of every per-tower data file name: restoreupgradeHarddrive appends the
	 * implementation's class name and "!" to build the prefix it filters on, and the text after
	 * the last "!" is taken as the saved version.
	 */
	private String filePrefix = "UpgradeData.";
	/**
	 * Filled by restoreupgradeHarddrive with the UpgradeData implementations found on Tower
	 * objects, and replaced by a new list on each call so earlier results are not reused.
	 */
	private List   implList   = null;
	// FFDC Class Id
	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 3, "UpgradeDataRestoreTasklet");
	// create media classes
	MediaDevice upgrDeviceHD = null;
	/**
	 * Static so that the static mountHardDriveDOS and isrestorelst share it with the instance
	 * code; a non-null value is a locked DOS partition that still has to be released, which the
	 * cleanup in restoreUpgradeDataTasklet and isrestorelst do before clearing it.
	 */
	static MediaDevice upgrDeviceDOS = null;
	/**
	 * Set by mountDVD, which releases and clears it on any failure; the DVD branch releases it
	 * right after copying the archive, and otherwise the cleanup does. The hard-drive field above
	 * is released only by that cleanup, because mountHardDrive leaves it set even when mounting
	 * fails after the lock.
	 */
	MediaDevice upgrDeviceDVD = null;
	/**
	 * Set once restore.lst has been found, or when the DOS partition could not be mounted. It
	 * gates the failure message and, together with good_completion, the code that service passes
	 * to finished.
	 */
	boolean restore_lst = false;
	/**
	 * Set only in the success path of the cleanup, after the network settings merge and the
	 * deletion of restore.lst have run.
	 */
	boolean good_completion = false;

	public UpgradeDataRestoreTasklet(PanelTasklet theTasklet) {
		// StartupHook constructor takes a PanelTasklet object
		super(theTasklet);
		Trace.trace(TRACE_MASKT,"<> UpgradeDataRestoreTasklet constructor");
	}

	/**
	 * Runs the whole restore synchronously on every request, initial or not, then calls finished
	 * with 3 only when restore.lst was present and the restore ended with code 13. Every other
	 * outcome, including the case where there is no restore.lst at all, ends with finished(1).
	 */
	public void service(PanelTaskletRequest taskletRequest,
			PanelTaskletResponse taskletResponse) throws TaskletException {
		Trace.trace(TRACE_MASKT,"-> UpgradeDataRestoreTasklet.service()");

		if (taskletRequest.isInitialRequest()) {
			Trace.trace(TRACE_MASKF,"-> UpgradeDataRestoreTasklet.isInitialRequest()");


			Trace.trace(TRACE_MASKF,"<- UpgradeDataRestoreTasklet.isInitialRequest()");
		}

		// Restore the Upgrade data from either Harddrive or DVD 
		Trace.trace(TRACE_MASKF,"Call restoreUpgradeData() method");
		restoreUpgradeDataTasklet();
		Trace.trace(TRACE_MASKF,"Return from restoreUpgradeData() method call");

		if (good_completion && restore_lst) {
			Trace.trace(TRACE_MASKF,"Restart HMC Application");
			finished(3);
		}
		else {
			Trace.trace(TRACE_MASKF,"Continue with HMC Application");
			finished(1);
		}
		Trace.trace(TRACE_MASKT,"<- UpgradeDataRestoreTasklet.service()");
	}

	/**
	 * This method logs an exception generically.  It is up to caller to determine what user
	 * messages should be displayed.
	 * @param exc <code>Throwable</code> - What to be logged
	 */
	public void logException(Throwable exc) {
		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.logException()");
		Trace.trace(TRACE_MASKT,"processing exception: " + exc);
		HException hexc = new HException(exc);
		// Logged under id 16466, which no other path in this class uses.
		new FrameworkLog(_logInfo, (short) 16466, hexc).log();
		Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.logException()");
	}

	/**
	 * Maps a message code from the mount and restore steps to one message-box title and one text
	 * key, then shows them. Codes 7 and 8 use PANEL_TITLE, 13 uses SAV80009, 3 and 4 have their
	 * own titles, and all other listed codes share SAV8000A. restoreUpgradeDataTasklet never
	 * passes 13, since it reports only codes other than 13, and the DVD retry loop passes 3, 4, 10
	 * and 11.
	 */
	public void restoreupgradeMessages( int get_message ) {
		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.restoreupgradeMessages(int message)");
		int choice = get_message;
		// A one-element array, because showMessageBox takes the message text as an array of lines.
		BaseMessageText[] text = new BaseMessageText[1];
		BaseMessageTitle title = null;
		String msgId = null;
		try {
			switch ( choice ) {
			case 3: // Restore DVD not ready
				Trace.trace(TRACE_MASKF,"Do setup for DVD not ready panel");
				title = new BaseMessageTitle("SAV80003");
				text[0] = new BaseMessageText("SAV00003E");
				Trace.trace(TRACE_MASKF,"Setup complete for DVD not ready panel");
				break;
			case 4: // Restore DVD write protected
				Trace.trace(TRACE_MASKF,"Do setup for DVD write protected panel");
				title = new BaseMessageTitle("SAV80004");
				text[0] = new BaseMessageText("SAV00004E");
				Trace.trace(TRACE_MASKF,"Setup complete for DVD write protected panel");
				break;
			case 7: // Restore DVD not supported 
				Trace.trace(TRACE_MASKF,"Do setup for DVD not supported panel");
				title = new BaseMessageTitle(PANEL_TITLE);
				text[0] = new BaseMessageText("SAV00007I");
				Trace.trace(TRACE_MASKF,"Setup complete for DVD not supported panel");
				break;
			case 8: // Restore DVD not functional
				Trace.trace(TRACE_MASKF,"Do setup for DVD not functional panel");
				title = new BaseMessageTitle(PANEL_TITLE);
				text[0] = new BaseMessageText("SAV00008I");
				Trace.trace(TRACE_MASKF,"Setup complete for DVD not functional panel");
				break;
			case 10: // Restore media device locked
				Trace.trace(TRACE_MASKF,"Do setup for media device locked panel");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00010I");
				Trace.trace(TRACE_MASKF,"Setup complete for media device locked panel");
				break;
			case 11: // Restore wrong DVD label
				Trace.trace(TRACE_MASKF,"Do setup for wrong DVD label panel");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00011I");
				Trace.trace(TRACE_MASKF,"Setup complete for wrong DVD label panel");
				break;
			case 12: // Restore mount error on upgrade partition
				Trace.trace(TRACE_MASKF,"Do setup for error mounting upgrade partition panel");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00012E");
				Trace.trace(TRACE_MASKF,"Setup complete for error mounting upgrade partition panel");
				break;
			case 13: // Restore Hard Drive Completed Panel
				Trace.trace(TRACE_MASKF,"Do setup for Restore to HardDrive Successfully Panel");
				title = new BaseMessageTitle("SAV80009");
				text[0] = new BaseMessageText("SAV00013I");
				Trace.trace(TRACE_MASKF,"Setup complete for Restore to HardDrive Successfully Panel");
				break;
			case 14: // Restore not all data restored
				Trace.trace(TRACE_MASKF,"Do setup for not all data restored panel");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00014I");
				Trace.trace(TRACE_MASKF,"Setup complete for not all data restored panel");
				break;
			case 15:  // Generic Error
				Trace.trace(TRACE_MASKF,"Do setup for Error occurred message");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00015E");
				Trace.trace(TRACE_MASKF,"Setup complete for Error restoring to media panel");
				break;
			case 16:  // No saved data message
				Trace.trace(TRACE_MASKF,"Do setup for No saved data found for restore.");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00016E");
				Trace.trace(TRACE_MASKF,"Setup complete for No saved data found for restore ");
				break;
			case 17:  // Restore.lst invalid data
				Trace.trace(TRACE_MASKF,"Do setup for Restore.lst does not have vaid data.");
				title = new BaseMessageTitle("SAV8000A");
				text[0] = new BaseMessageText("SAV00017I");
				Trace.trace(TRACE_MASKF,"Setup complete for Restore.lst does not have vaild data.");
				break;
			// An unknown code is logged under 16467 with a newly built HException, and title and
			// text stay null.
			default: // A return code from the server call for which there is no msg text image 
				HException hexc = new HException("Unknown error");
				Trace.trace(TRACE_MASKF, hexc);
				Trace.trace(TRACE_MASKF,"Return code from Server does not match message box case number." + hexc);
				new FrameworkLog(_logInfo, (short) 16467, hexc).log();
				break;
			}	


			Trace.trace(TRACE_MASKF,"message to be displayed is : " + text[0].toString());      //print Message
			
			// The display step sits inside the try, so a failure to build or show the box is
			// logged under 16468 and swallowed; the caller then goes on with its own logging or
			// retry loop as if the box had been shown.
			tasklet.showMessageBox(false, title, text, msgId, (MsgType) null, null);
		}
		catch (Exception exc) {
			HException hexc = new HException(exc);
			Trace.trace(TRACE_MASKF,"Caught Excecption in restoreupgradeMessages(int message)"+exc);
			new FrameworkLog(_logInfo, (short) 16468, hexc).log();

		}
		Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.restoreupgradeMessages(int message)");

		return;
	}	

	/**
	 * Locks the device named by getPreferredDevice(4) into upgrDeviceHD, mounts it read-write and
	 * makes sure the upgrade directory exists. Returns 0 on success, 10 when the lock is held
	 * elsewhere, 12 for other MediaDeviceException failures and 15 for anything else. On failure
	 * it does not release the device; a non-null upgrDeviceHD is released by the cleanup in
	 * restoreUpgradeDataTasklet.
	 */
	public int mountHardDrive() {
		int mountHD_error = 0;
		String mount_harddrive = null;

		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.mountHardDrive()");

		// create class MediaServices

		try {
			Trace.trace(TRACE_MASKF,"Create class MediaServices");
			MediaServices ms = MediaServices.getMediaServices();

			// get preferred device for harddrive
			MediaDeviceIdentifier upgrMediaId = ms.getPreferredDevice(4);
			
			// get lock on upgrade harddrive
			upgrDeviceHD = ms.requestLock(new LocalizableText("Save Upgrade Data Hard Drive"), upgrMediaId);

			// get mount point read write
			Trace.trace(TRACE_MASKF,"Mount read write HardDrive");	
			upgrDeviceHD.mountReadWrite();

			Trace.trace(TRACE_MASKF,"Read write HardDrive mounted");

			// get mount point
			Trace.trace(TRACE_MASKF,"Get mount point of HardDrive");
			File mp1 = upgrDeviceHD.getMountPoint();
			mount_harddrive = mp1.getAbsolutePath();
			mp1 = null;
			Trace.trace(TRACE_MASKF,"mount_harddrive mount point is = " + mount_harddrive);  //print line for testing

			// The lookup is keyed by the archive name but treated as a directory: it is created
			// with mkdirs when absent, and restoreupgradeHarddrive later joins file names onto it.
			String upgradePath = BaseFileControl.getFilePath("UpgradeDataAllTowers.zip");
			Trace.trace(TRACE_MASKF,"upgradePath is : " + upgradePath);

			File f1 = new File(upgradePath);
			if (f1.exists()) {
				Trace.trace(TRACE_MASKF,"Path " + upgradePath + "exists");
			}
			else {
				Trace.trace(TRACE_MASKF,"Path " + upgradePath + "does not exist create it");
				// A failed mkdirs is only traced and does not change the return code.
				f1.mkdirs();
				if (f1.exists()) {
					Trace.trace(TRACE_MASKF,"Path " + upgradePath + "exists");
				}
				else {
					Trace.trace(TRACE_MASKF,"Path " + upgradePath + "was not created");
				}
			}
			f1=null;
			Trace.trace(TRACE_MASKF,"mount_harddrive is = " + mount_harddrive); 		
		}

		catch (IllegalArgumentException e) {
			// preferred device is not of MEDIA_HD type
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.IllegalArgumentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16469, e).log();

		}
		catch (MediaDeviceLockException e) {
			// caught a MediaDeviceLockException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.MediaDeviceLockException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			// A lock conflict is only traced and not written to the FFDC log, unlike the other
			// failures; the same holds in mountDVD and mountHardDriveDOS.
			mountHD_error = 10; // media device locked message
		}
		catch (MediaWriteProtectedException e) {
			// caught a MediaWriteProtectedException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.MediaWriteProtectedException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16471, e).log();
		}
		catch (NoMediaPresentException e) {
			// caught a NoMediaPresentException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.NoMediaPresentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error  message
			new FrameworkLog(_logInfo, (short) 16472, e).log();
		}
		catch (MediaDeviceException e) {	
			// caught a MediaDeviceException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.MediaDeviceException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			// The specific media exceptions are caught first, so only other MediaDeviceException
			// failures reach this branch and return 12.
			mountHD_error = 12; // mount partition  error error message
			new FrameworkLog(_logInfo, (short) 16470, e).log();
		}
		catch (Exception e) {	
			// caught a general Exception
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDrive.Exception");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16473, e).log();
		}
		Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.mountHardDrive()");
		return (mountHD_error);	
	}

	/**
	 * Locks the device named by getPreferredDevice(6), requires its label to read exactly
	 * "ACTBKP", and mounts it read-only into upgrDeviceDVD. Returns 0, or 3 when no media is
	 * present, 4 when write-protected, 10 when locked elsewhere, 11 for a wrong label, 8 for other
	 * device errors and 15 for anything else. Unlike the hard-drive mount it releases the device
	 * itself on any failure, so the caller can simply call it again.
	 */
	public int mountDVD() {
		int mountDVD_error = 0;
		String mount_dvd = null;
		boolean dvdLocked = false;

		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.mountDVD()");

		// create class MediaServices

		try {
			Trace.trace(TRACE_MASKF,"Before creating class mediaServices");
			MediaServices msDVD = MediaServices.getMediaServices();
			Trace.trace(TRACE_MASKF,"After creating class mediaServices");
			// get preferred device for DVD
			MediaDeviceIdentifier upgrMediaIdDVD = msDVD.getPreferredDevice(6);	

			// get lock on DVD

			upgrDeviceDVD = msDVD.requestLock(new LocalizableText("Save Upgrade Data DVD Drive"), upgrMediaIdDVD);
			// Recorded so that the failure path below releases the device only if requestLock
			// actually returned one.
			dvdLocked = true;



			// test Label ID of DVD
			Trace.trace(TRACE_MASKT,"<-> Get DVD label");
			String label_DVD = upgrDeviceDVD.getLabel();
			Trace.trace(TRACE_MASKT,"<-> DVD is : " + label_DVD);
			// A wrong label is signalled by throwing a MediaDeviceException with the marker
			// message "wrong label", which the catch below matches by text to return 11 instead of
			// 8. A null label raises a NullPointerException here, which the general catch turns
			// into 15.
			if ( !upgrDeviceDVD.getLabel().equals("ACTBKP") ) {
				// caught DVD with wrong Label ID 
				throw new MediaDeviceException("wrong label");
			}

			// mount DVD read only
			Trace.trace(TRACE_MASKF,"Mount DVD read Only");	
			upgrDeviceDVD.mountReadOnly();

			Trace.trace(TRACE_MASKF,"DVD mounted read Only");

			// get mount point
			Trace.trace(TRACE_MASKF,"Get DVD mount point");
			File mp2 = upgrDeviceDVD.getMountPoint();
			mount_dvd = mp2.getAbsolutePath();
			mp2 = null;
			Trace.trace(TRACE_MASKF,"Mount point DVD is :" + mount_dvd);

			// Whether the uplinux directory exists is only traced; the caller checks separately
			// that the archive inside it is there.
			String upgradePath = mount_dvd + "/uplinux/";
			Trace.trace(TRACE_MASKF,"upgradePath is : " + upgradePath);

			File f1DVD = new File(upgradePath);

			if (f1DVD.exists()) {
				Trace.trace(TRACE_MASKF,"Path " + upgradePath + "exists");
			}
			else {
				Trace.trace(TRACE_MASKF,"Path " + upgradePath + "does not exist create it");
				f1DVD.mkdirs();
				if (f1DVD.exists()) {
					Trace.trace(TRACE_MASKF,"Path " + upgradePath + "exists");
				}
				else {
					Trace.trace(TRACE_MASKF,"Path " + upgradePath + "was not created");
				}
			}
			f1DVD=null;
			Trace.trace(TRACE_MASKF,"mount_dvd is = " + mount_dvd);  //print line for testing
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet get label DVD");
			label_DVD = upgrDeviceDVD.getLabel();
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet label is : " + label_DVD);


		}

		catch (IllegalArgumentException e) {
			// preferred device is not of MEDIA_DVD type
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.IllegalArgumentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountDVD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16474, e).log();
		}
		catch (MediaDeviceLockException e) {
			// caught a MediaDeviceLockException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.MediaDeviceLockException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountDVD_error = 10; // media device locked
		}
		catch (MediaWriteProtectedException e) {
			// caught a MediaWriteProtectedException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.MediaWriteProtectedException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountDVD_error = 4; // DVD write protected
		}
		catch (NoMediaPresentException e) {
			// caught a NoMediaPresentException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.NoMediaPresentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountDVD_error = 3; // DVD not inserted
		}
		catch (MediaDeviceException e) {
			// caught a MediaDeviceException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.MediaDeviceException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			// caught exception if Label ID of DVD is wrong
			if ( e.getMessage().equals("wrong label") ) {
				mountDVD_error = 11; // wrong DVD Label ID
			}
			else {
				mountDVD_error = 8; // DVD not functional
				new FrameworkLog(_logInfo, (short) 16475, e).log();
			}
		}
		catch (Exception e) {
			// caught a general Exception
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataRestoreTasklet.mountDVD.Exception");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountDVD_error = 15; // generic error
			new FrameworkLog(_logInfo, (short) 16476, e).log();
		}
		// Releasing on every nonzero code lets the retry loop in restoreUpgradeDataTasklet lock
		// the drive again on the next attempt. releaseDevice still tries the unlock when the
		// unmount fails, for example when the failure came before the DVD was mounted.
		if (mountDVD_error != 0 && dvdLocked) {
			releaseDevice(upgrDeviceDVD);
			upgrDeviceDVD = null;
		}
		Trace.trace(TRACE_MASKT,"<- UpgradeDataRestoreTasklet.mountDVD()");
		return (mountDVD_error);		
	}

	/**
	 * Chooses the DOS partition, locks it into the static upgrDeviceDOS and mounts it read-write.
	 * When getMediaDeviceIdentifiers(4) returns more than one identifier it takes the one whose
	 * device name is "dos", the last one if several match. It falls back to getPreferredDevice(1)
	 * when none matches or when there is at most one identifier. Return codes match
	 * mountHardDrive: 0, 10, 12 or 15.
	 */
	public static int mountHardDriveDOS() {
		int mountHD_error = 0;
		String mount_harddriveDOS = null;
		MediaDeviceIdentifier upgrMediaId = null;
		boolean dosLocked = false;
		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.mountHardDriveDOS()");

		// create class MediaServices

		try {
			Trace.trace(TRACE_MASKF,"Create class MediaServices");

			MediaServices ms = MediaServices.getMediaServices();

			// get hard drive device identifiers
			MediaDeviceIdentifier[] mdis = ms.getMediaDeviceIdentifiers(4);
			if (mdis.length > 1) {
				// Necessary code for multiple hard drive partitions
				Trace.trace(TRACE_MASKF,"There are at least 2 hard drive partitions");
				for (int i = 0;i < mdis.length;i++) {
					if (mdis[i].getDeviceName().equals("dos")) {
						Trace.trace(TRACE_MASKF,"Drive " + mdis[i] + " found");
						Trace.trace(TRACE_MASKF,mdis[i]);
						upgrMediaId = mdis[i];
					}	
				}
				if (upgrMediaId == null) {
					Trace.trace(TRACE_MASKF,"upgrMediaId DOS is null");
					upgrMediaId = ms.getPreferredDevice(1);
				}
			}
			else {
				Trace.trace(TRACE_MASKF,"There is only 1 hard drive partition");
				upgrMediaId = ms.getPreferredDevice(1);
			}	

			// get lock on upgrade harddrive
			upgrDeviceDOS = ms.requestLock(new LocalizableText("Save Upgrade Data Hard Drive DOS"), upgrMediaId);
			dosLocked = true;
			// get mount point read write

			Trace.trace(TRACE_MASKF,"Mount DOS read write HardDrive");	
			upgrDeviceDOS.mountReadWrite();

			Trace.trace(TRACE_MASKF,"DOS Read write HardDrive mounted");

			// get mount point
			Trace.trace(TRACE_MASKF,"Get mount point of DOS HardDrive");
			File mp3 = upgrDeviceDOS.getMountPoint();
			mount_harddriveDOS = mp3.getAbsolutePath();
			mp3 = null;
			Trace.trace(TRACE_MASKF,"DOS mount_harddrive mount point is = " + mount_harddriveDOS);  //print line for testing
		}

		catch (IllegalArgumentException e) {
			// preferred device is not of MEDIA_HD type
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.IllegalArgumentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16477, e).log();
		}
		catch (MediaDeviceLockException e) {
			// caught a MediaDeviceLockException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.MediaDeviceLockException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 10; // media device locked message
		}
		catch (MediaWriteProtectedException e) {
			// caught a MediaWriteProtectedException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.MediaWriteProtectedException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16479, e).log();
		}
		catch (NoMediaPresentException e) {
			// caught a NoMediaPresentException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.NoMediaPresentException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error  message
			new FrameworkLog(_logInfo, (short) 16480, e).log();
		}
		catch (MediaDeviceException e) {	
			// caught a MediaDeviceException
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.MediaDeviceException");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 12; // mount partition  error error message
			new FrameworkLog(_logInfo, (short) 16478, e).log();
		}
		catch (Exception e) {	
			// caught a general Exception
			Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.mountHardDriveDOS.Exception");
			Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
			mountHD_error = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16481, e).log();
		}
		// Same release-on-failure rule as mountDVD, so a failure after a successful lock leaves no
		// device held and the static field null.
		if (mountHD_error != 0 && dosLocked) {
			releaseDevice(upgrDeviceDOS);
			upgrDeviceDOS = null;
		}
		Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.mountHardDriveDOS()");
		return (mountHD_error);	
	}

	// 	restore upgrade data for a tasklet
	public void restoreUpgradeDataTasklet() {
		// Drives the restore: it mounts the DOS partition, reads the first line of
		// linos2/restore.lst there, runs the DVD, HARDDRIVE or OS2 branch, and in its finally
		// block handles success and releases every held device. The outcome is kept in message,
		// which starts at 13 and is overwritten by any failure code. A missing restore.lst leaves
		// it at 13 with restore_lst false, so nothing is shown or logged.
		Trace.trace(TRACE_MASKT,"-> UpgradeDataRestore.RestoreUpgradeDataTasklet()");
 
			String upgrade_type = "None";
			int mount_error = 0;
			// 13 is the success code: the cleanup and the final report both test message == 13, so
			// every failure has to store a different code here.
			int message = 13; //  Restore data completed successfully on the hard drive.

			String mount_pointDOS = null;
			Trace.trace(TRACE_MASKF,"Mount the DOS partition.");
			// The DOS partition is mounted first because restore.lst is kept there and, after a
			// successful restore, is deleted from there.
			mount_error = mountHardDriveDOS(); 
			Trace.trace(TRACE_MASKF,"mount_error is : " + mount_error);
			if (mount_error == 0) {

				File f1DOS = null;
				//Display busy dialog box.
				LocalizableText title = null;
				LocalizableText msg = null;
				// Tracks whether the busy dialog is currently up, so the finally block destroys it
				// only if it was shown and has not yet been removed.
				boolean busyShown = false;
				try {
					Trace.trace(TRACE_MASKF,"Get mount point of DOS HardDrive");
					File mp4 = upgrDeviceDOS.getMountPoint();
					mount_pointDOS = mp4.getAbsolutePath();
					mp4 = null;
					Trace.trace(TRACE_MASKF,"DOS mount_harddrive mount point is = " + mount_pointDOS);  //print line for testing

					// restore.lst names the restore source; when it is absent no restore is
					// pending and the method ends without any message.
					String upgradePath = mount_pointDOS + "/linos2/" + "restore.lst";
					Trace.trace(TRACE_MASKF,"UpgradePath is :" + mount_pointDOS);

					File f1 = new File(upgradePath);

					if (f1.exists()) {
						Trace.trace(TRACE_MASKF,"File " + upgradePath + " exists");
						// Set before the file is read, so from here on any failure, even an
						// exception while reading, is reported to the user with its code.
						restore_lst = true;

						// Create busy dialog box
						Trace.trace(TRACE_MASKF,"Create busy dialog box");
						title = new LocalizableText(RES_BUNDLE_NAME, PANEL_TITLE);
						msg = new LocalizableText(RES_BUNDLE_NAME, BUSY_MSG1);
						tasklet.showBusyDialog(title, msg);
						busyShown = true;

						String line = null;
						String newFileName = null;

						//read restore.lst
						BufferedReader in = new BufferedReader(new FileReader(upgradePath));
						// Only the first line is read, and it must be a single token equal to
						// HARDDRIVE, DVD or OS2 after trimming; " DVD " becomes "DVD". A blank
						// line leaves upgrade_type as "None", an empty file sets it to "null", and
						// a line with several tokens keeps the whole line, so each of these ends
						// in the code 17 branch below.
						line = in.readLine();
						if (line != null) {

							line = line.trim();
							if (line.length() > 0) {
								Trace.trace(TRACE_MASKF,"Line is " + line);
								upgrade_type = line;
								StringTokenizer parser = new StringTokenizer(upgrade_type);
								int token_count = parser.countTokens();

								if (token_count == 1) {

									Trace.trace(TRACE_MASKF,"Token count is "+ token_count);
									if (upgrade_type.equals("HARDDRIVE")) {
										Trace.trace(TRACE_MASKF,"Restore.lst Data is HARDRIVE");
									}
									else if (upgrade_type.equals("DVD")) { 
										Trace.trace(TRACE_MASKF,"Restore.lst Data is DVD");
									}
									else if (upgrade_type.equals("OS2")) {
										Trace.trace(TRACE_MASKF,"Restore.lst Data is OS2");
									}
									else {
										Trace.trace(TRACE_MASKF,"Restore.lst data not known");
									}
								}
								else {
									Trace.trace(TRACE_MASKF,"More than one token ");
								}	
							}
							else {
								Trace.trace(TRACE_MASKF,"Error -- Line length is : " + line.length());
							}
						}
						else {
							Trace.trace(TRACE_MASKF,"Error Line is null -- Restore.lst contains : " + line);
							upgrade_type = "null";
						}		
						Trace.trace(TRACE_MASKF,"Close restore.lst file");
						in.close();

						// The DVD source is copied onto the hard drive first and then extracted
						// there, like the HARDDRIVE source.
						if (upgrade_type.equals("DVD")) {
							// get data from upgrade DVD drive

							do {
							
							// The mount is repeated after showing the panel for the codes the user
							// can act on: 3, 4, 10 and 11. There is no retry limit; the loop ends
							// only when mountDVD returns 0 or another code such as 8 or 15, and
							// that code becomes the message.
							mount_error = 0;
							mount_error = mountDVD();
							Trace.trace(TRACE_MASKF,"mount_error is : " + mount_error);
							
							if ((mount_error == 3) || (mount_error == 4) || (mount_error == 10) || (mount_error == 11)) {
								restoreupgradeMessages(mount_error);
							}
							} while ((mount_error == 3) || (mount_error == 4) || (mount_error == 10) || (mount_error == 11)) ;
							if (mount_error == 0) {

								//Get mount point for DVD
								Trace.trace(TRACE_MASKF,"Get mount point of DVD");
								File mp5 = upgrDeviceDVD.getMountPoint();
								String mount_pointDVD = mp5.getAbsolutePath();
								mp5 = null;
								Trace.trace(TRACE_MASKF,"DVD mount point is = " + mount_pointDVD);  //print line for testing
								// The archive has to be in uplinux on the DVD; if it is missing
								// the result is 16 and the hard drive is never mounted.
								upgradePath = mount_pointDVD + "/uplinux/" + "UpgradeDataAllTowers.zip";
								//Test if upgrade file exists on DVD
									File f1DVD = new File(upgradePath);
									if (f1DVD.exists()) {
										mount_error = 0;
										// The hard drive is mounted only after the archive is
										// known to exist on the DVD; a mount failure code from it
										// becomes the message.
										mount_error = mountHardDrive();
										if (mount_error == 0) {
										try { 
											//copy file from DVD to hard drive
											File mp6 = upgrDeviceDVD.getMountPoint();
											String fileRead = mp6.getAbsolutePath() + "/uplinux/" + "UpgradeDataAllTowers.zip";
											mp6 = null;
											Trace.trace(TRACE_MASKF,"fileRead is : " + fileRead);
											File mp7 = upgrDeviceHD.getMountPoint();
											String fileWrite = mp7.getAbsolutePath() + "/uplinux/" + "UpgradeDataAllTowers.zip";
											mp7 = null;
											Trace.trace(TRACE_MASKF,"fileWrite is : " + fileWrite);
											// The archive is copied byte for byte into uplinux
											// under the hard-drive mount point, replacing any
											// existing file. The nested finally blocks close both
											// streams even when a read or a write fails.
											FileInputStream in_stream = new FileInputStream(fileRead);
											try {
											FileOutputStream out_stream = new FileOutputStream(fileWrite);
											try {
											
											byte[] buf = new byte[1024];
											int count;
											while( (count = in_stream.read(buf)) > 0) {
												out_stream.write(buf,0, count);
											}
											}
											finally {
												out_stream.close();
											}
											}
											finally {
												in_stream.close();
											}
											// Unmount and Unlock DVD
											if (upgrDeviceDVD != null) {
												Trace.trace(TRACE_MASKF,"DVD partition Unmount DVD partition");
												// The DVD is released as soon as the copy is done,
												// and the field is cleared so the cleanup does not
												// release it a second time.
												upgrDeviceDVD.unmount();
												upgrDeviceDVD.unlock(); 
												upgrDeviceDVD = null;
												Trace.trace(TRACE_MASKF,"DVD partition Unmount DVD partition completed");
											}	
											int return_status = 0;
											// Call method to restore the upgrade data to Hard Drive.
											Trace.trace(TRACE_MASKF,"Call restoreupgradeHarddrive()");
											// restoreupgradeHarddrive finds the archive through
											// its own path lookup and returns 0 or 15; a nonzero
											// value replaces the success code, while 0 leaves
											// message at 13.
											return_status = restoreupgradeHarddrive();
											Trace.trace(TRACE_MASKF,"Return from restoreupgradeHarddrive()");
											Trace.trace(TRACE_MASKF,"Return status is = " + return_status);
											if (return_status != 0) {
												Trace.trace(TRACE_MASKF,"Set message to " + return_status);
												message = return_status;
											}
											
										}
										catch (IOException e) {
											Trace.trace(TRACE_MASKF,"IOException on writing of file  to harddrive");
											Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
											HException hexc = new HException(e);
											Trace.trace(TRACE_MASKF,"Caught IOException writing to DVD");
											// Only IOExceptions from the copy are caught here;
											// other exceptions go to the outer catch, which also
											// sets 15.
											message = 15; // generic error message
											new FrameworkLog(_logInfo, (short) 16482, hexc).log();
										}
										}
										else {
											// Error mounting HD partition
											Trace.trace(TRACE_MASKF,"In DVD. Error mounting HardDrive partition");
											message = mount_error; // HD mount error
										}
									} 
									else {
										Trace.trace(TRACE_MASKF,"File " + upgradePath + " does not exist");
										// 16 means a source without an archive; the HARDDRIVE and
										// OS2 branches use the same code.
										message = 16;
									}
									
								
							}
							
							else {
								Trace.trace(TRACE_MASKF,"Error mounting DVD");
								message = mount_error; // DVD mount error
							}
						}
						// try hard drive
						else if (upgrade_type.equals("HARDDRIVE")) {
							mount_error = 0;
							// HARDDRIVE restores from an archive already on the hard drive: it
							// needs only the hard-drive mount and the archive in uplinux under its
							// mount point, then runs the same extraction as the DVD branch.
							mount_error = mountHardDrive();
							Trace.trace(TRACE_MASKF,"mount_error is : " + mount_error + " from hard drive");
							if ( mount_error == 0 )	{

								//Get mount point for Hard Drive
								Trace.trace(TRACE_MASKF,"Get mount point of Hard Drive");
								File mp8 = upgrDeviceHD.getMountPoint();
								String mount_pointHD = mp8.getAbsolutePath();
								mp8 = null;
								Trace.trace(TRACE_MASKF,"Hard Drive mount point is = " + mount_pointHD);  //print line for testing
								upgradePath = mount_pointHD + "/uplinux/" + "UpgradeDataAllTowers.zip";
								Trace.trace(TRACE_MASKF,"upgradePath is " + upgradePath);

								File f1DOS1 = new File(upgradePath);
								if (f1DOS1.exists()) {
									Trace.trace(TRACE_MASKF,"File " + upgradePath + " does exist");
									// Call method to restore the upgrade data to Hard Drive.
									int return_status = 0;
									Trace.trace(TRACE_MASKF,"Call restoreupgradeHarddrive()");
									return_status = restoreupgradeHarddrive();
									Trace.trace(TRACE_MASKF,"Return status is = " + return_status);
									if (return_status != 0) {
										Trace.trace(TRACE_MASKF,"Set message to " + return_status);
										message = return_status;
									}
								}
								else {
									// Error upgrade file does not exist
									Trace.trace(TRACE_MASKF,"File " + upgradePath + " does not exist");
									message = 16;
								}
							}
							else {
								// Error mounting HD partition
								Trace.trace(TRACE_MASKF,"Error mounting HardDrive partition");
								message = mount_error; // HD mount error
							}
						}
						else if (upgrade_type.equals("OS2")) {

							// OS2 requires save.lst next to restore.lst on the DOS partition;
							// without it the result is 16 and the hard drive is not mounted.
							upgradePath = mount_pointDOS + "/linos2/" + "save.lst";
							File f1DOS1 = new File(upgradePath);
							if (f1DOS1.exists()) {
								Trace.trace(TRACE_MASKF,"DOS call File " + upgradePath + " exists");

								mount_error = 0;
								mount_error = mountHardDrive();
								Trace.trace(TRACE_MASKF,"DOS call mount_error is : " + mount_error + " from hard drive");
								if ( mount_error == 0 )	{

									Trace.trace(TRACE_MASKF,"DOS call good mount of Hard Drive");
								//Get mount point for HD 
									File mp9 = upgrDeviceHD.getMountPoint();
									String mount_pointHD = mp9.getAbsolutePath();
									mp9 = null;
									Trace.trace(TRACE_MASKF,"Hard Drive mount point is = " + mount_pointHD);  //print line for testing

									File dosos2path = new File(mount_pointDOS + "/linos2/");
									Trace.trace(TRACE_MASKF,"dosos2path is = " + dosos2path);

									File upgradeos2path = new File(mount_pointHD);
									Trace.trace(TRACE_MASKF,"upgradeos2path is = " + upgradeos2path);
									
									// Any linos2 directory already on the hard drive is deleted
									// before FileUtilities.copy is given the DOS linos2 directory
									// and the hard-drive mount point.
									File upgradelinos2path = new File(mount_pointHD + "/linos2/");
									if (upgradelinos2path.exists()) {
										Trace.trace(TRACE_MASKF,upgradelinos2path + " exists ");
										FileUtilities.delete(upgradeos2path + "/linos2/");
									}
									else {
										Trace.trace(TRACE_MASKF,upgradelinos2path + " does not exist");
									}
									FileUtilities.copy(dosos2path, upgradeos2path);
									dosos2path = null;
									upgradelinos2path = null;

									UpgradeDataRestoreOS2 restore = new UpgradeDataRestoreOS2();
									int return_status = 0;
									Trace.trace(TRACE_MASKF,"Call restoreOS2UpgradeData()");
									// UpgradeDataRestoreOS2 performs the OS2 restore itself; as in
									// the other branches, a nonzero status replaces the success
									// code 13.
									return_status = restore.restoreOS2UpgradeData();
									Trace.trace(TRACE_MASKF,"Return from restoreOs2UpgradeData()");
									Trace.trace(TRACE_MASKF,"Return status is = " + return_status);
									if (return_status != 0) {
										Trace.trace(TRACE_MASKF,"Set message to " + return_status);
										message = return_status;
									}
								}
								else {
									// Error mounting HD partition DOS call
									Trace.trace(TRACE_MASKF,"DOS call Error mounting HardDrive partition");	
									message = mount_error; // HD mount error
								}
							}
							else {
								// Error upgrade file does not exist
								Trace.trace(TRACE_MASKF,"File " + upgradePath + " does not exist");
								message = 16;
							}
						}
						else  {
							// Any first line other than the three known sources ends here with
							// code 17.
							Trace.trace(TRACE_MASKF,"Error- Restore.lst File contains " + upgrade_type);
							message = 17;
						}
						// Delete Message box from screen
						Trace.trace(TRACE_MASKF,"About to destroy busy dialog box");
						// Keeps the busy dialog up for five seconds before removing it, and
						// busyShown is cleared afterwards so the finally block does not destroy it
						// again. An interrupt during the sleep reaches the outer catch and becomes
						// code 15.
						Thread.sleep(5000);
						tasklet.destroyBusyDialog();
						busyShown = false;
					}
					else {
						Trace.trace(TRACE_MASKF,"File " + upgradePath + " does not exist");	
					}
				}
				catch (Exception exc) {
					// Any exception that leaves the branches, including a failure to show the busy
					// dialog or to read restore.lst, is logged under 16483 and becomes the generic
					// code 15.
					HException hexc = new HException(exc);
					new FrameworkLog(_logInfo, (short) 16483, hexc).log();
					Trace.trace(TRACE_MASKF,"Caught Exception in restoreUpgradeData( )"+exc);
					message = 15; // generic error message
				}
				finally {
					Trace.trace(TRACE_MASKF,"Doing final cleanup for UpgradeDataRestoreTasklet.restoreUpgradeData()");
					// Removing a dialog left up by an exception is best effort; a failure is only
					// traced, so the device release below still runs.
					try {
						if (busyShown) {
							tasklet.destroyBusyDialog();
						}
					}
					catch (Exception e) {
						Trace.trace(TRACE_MASKF,"Exception removing busy dialog in UpgradeDataRestoreTasklet.restoreUpgradeData()");
					}
					try {
						// Success path: only when every step kept code 13 and restore.lst was
						// present does the code merge the persisted network settings and delete
						// restore.lst, so a later run finds no pending restore. It then shows
						// BUSY_MSG2 for eight seconds and writes success event 1257.
						if (message == 13 && restore_lst) {
							// Good completion. Merge network settings.
							Trace.trace(TRACE_MASKF,"Good completion. Now merge network settings ");
							NetworkSettings.getNetworkSettings().mergePersistedNetworkSettings();
							// Erase restore.lst file.
							Trace.trace(TRACE_MASKF,"Good completion erase restore.lst file ");
							String upgradePath = mount_pointDOS + "/linos2/" + "restore.lst";
							Trace.trace(TRACE_MASKF,"UpgradePath in final is :" + mount_pointDOS);
							f1DOS = new File(upgradePath);
							if (f1DOS.exists()) {
								Trace.trace(TRACE_MASKF,"File " + upgradePath + " exists");
								Trace.trace(TRACE_MASKF,"Delete File " + upgradePath);
								f1DOS.delete();
								Trace.trace(TRACE_MASKF,"File " + upgradePath + " deleted");
							}
							else {
								Trace.trace(TRACE_MASKF,"File " + upgradePath + " does not exist");	
							}
							f1DOS = null;
							// Set before the success dialog and the event log; service reads it
							// together with restore_lst.
							good_completion = true;

							// Create busy dialog box for success
							Trace.trace(TRACE_MASKF,"Create busy dialog box for success");
							title = new LocalizableText(RES_BUNDLE_NAME, PANEL_TITLE);
							msg = new LocalizableText(RES_BUNDLE_NAME, BUSY_MSG2);
							tasklet.showBusyDialog(title, msg);
	
							// Delete Message box from screen
							Trace.trace(TRACE_MASKF,"Sleep after Posting success busy box");
							Thread.sleep(8000);
							tasklet.destroyBusyDialog();

							// Create logs for success
							Trace.trace(TRACE_MASKF,"Create system event log for success.");
							new SystemEventLog(new FrameworkEventText((short) 1257), "RESTORE_UPGRADE_DATA_GOOD").log();
							Trace.trace(TRACE_MASKF,"System event log created.");

						}
		
						// Each held device is released in turn. releaseDevice tries the unlock
						// even if the unmount fails, and any failure changes the outcome to 15,
						// which the report below then shows.
						if (upgrDeviceDOS != null) {
							Trace.trace(TRACE_MASKF,"Unmount DOS partition");
							if (!releaseDevice(upgrDeviceDOS)) {
								message = 15;
							}
							upgrDeviceDOS = null;
							Trace.trace(TRACE_MASKF,"Unmount DOS partition completed");
						}	
						if (upgrDeviceHD != null) {
							Trace.trace(TRACE_MASKF,"Unmount upgrade partition");
							if (!releaseDevice(upgrDeviceHD)) {
								message = 15;
							}
							upgrDeviceHD = null;
							Trace.trace(TRACE_MASKF,"Unmount upgrade partition completed");

						}
						if (upgrDeviceDVD != null) {
							Trace.trace(TRACE_MASKF,"Unmount DVD partition");
							if (!releaseDevice(upgrDeviceDVD)) {
								message = 15;
							}
							upgrDeviceDVD = null;
							Trace.trace(TRACE_MASKF,"Unmount DVD partition completed");
						}

					}
					catch (Exception e) {
						Trace.trace(TRACE_MASKF,"Exception in final cleanup for UpgradeDataRestoreTasklet.restoreupgradeData()");
						message = 15;
					}
				}
			}
			else {
				// A DOS mount failure is treated as if restore.lst had been found, so the mount
				// code is shown and the failure event is written; mountHardDriveDOS has already
				// released the device.
				restore_lst = true;
				message = mount_error;
				Trace.trace(TRACE_MASKF,"Mount error on DOS partition. Message is : " + message + ". Display message now ");
				HException hexc = new HException("DOS partition mount error");
				new FrameworkLog(_logInfo, (short) 16484, hexc).log();
			}

		// Any outcome other than 13 after restore.lst was found, or after the DOS mount failed,
		// shows the panel for that code and writes failure event 1258.
		if (message != 13 && restore_lst ) {

			// Display appropriate message Panel to user
			Trace.trace(TRACE_MASKF,"Message is : " + message + ". Display message now ");
			restoreupgradeMessages(message);
			Trace.trace(TRACE_MASKF,"Display message done for restoreupgradeTasklet");	

			// Create logs for not successful
			Trace.trace(TRACE_MASKF,"Create system event log for not successful.");
			new SystemEventLog(new FrameworkEventText((short) 1258), "RESTORE_UPGRADE_DATA_FAIL").log();
			Trace.trace(TRACE_MASKF,"System event log created.");

		}

		Trace.trace(TRACE_MASKT,"<- UpgradeDataRestore.restoreUpgradeDataTasklet()");
		return;
	}

	/**
	 * Extracts UpgradeDataAllTowers.zip into the upgrade directory and feeds each tower's
	 * extracted file to its UpgradeData implementation. It first deletes the files
	 * UpgradeDataFilter accepts there, except the archive and UpgradeDataTrace.lst, so only
	 * freshly extracted files match the per-tower filter. Returns 0, or 15 after a critical
	 * UpgradeDataException, an I/O failure, a missing interface class or an HException.
	 */
	public int restoreupgradeHarddrive() {

		byte[] buf = new byte[1024]; 
		int status = 0;
		ZipOutputStream zos = null;
		ZipInputStream zis = null;
		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.restoreupgradeHarddrive()");
		try {
			// The same directory that mountHardDrive creates when it is missing; the archive is
			// read from it under the name UpgradeDataAllTowers.zip.
			String upgradePath = BaseFileControl.getFilePath("UpgradeDataAllTowers.zip");
			Trace.trace(TRACE_MASKF,"upgradePath is : " + upgradePath);
			File fpath = new File(upgradePath);
			boolean exists = fpath.exists();

			if (fpath.exists()) {
				Trace.trace(TRACE_MASKF,"Path " + upgradePath + "exists");
				Trace.trace(TRACE_MASKF,"Delete files that start with UpgradeData");
				Trace.trace(TRACE_MASKF,"Except UpgradeDataAllTowers.zip");
				FilenameFilter only = new UpgradeDataFilter();
				String [] foundFiles = fpath.list(only);
				for (int i = 0;i < foundFiles.length;i++) {
					Trace.trace(TRACE_MASKF,"Found file : "+ upgradePath + foundFiles[i]);
					Trace.trace(TRACE_MASKF,"foundfiles[i] is : " + foundFiles[i]);
					if ( (!foundFiles[i].equals("UpgradeDataAllTowers.zip")) && (!foundFiles[i].equals("UpgradeDataTrace.lst"))) {
						Trace.trace(TRACE_MASKF,"Delete file : "+ upgradePath + foundFiles[i]);
						File fpath_delete = new File(upgradePath + foundFiles[i]);
						fpath_delete.delete();
					}
					else {
						Trace.trace(TRACE_MASKF,"Don't delete file : "+ upgradePath + foundFiles[i]);
					}
				}	
			}
			String fullFileNameZip = upgradePath + "UpgradeDataAllTowers.zip";
			Trace.trace(TRACE_MASKF,"fullFileNameZip is : " + fullFileNameZip);
			// Every entry except one named UpgradeDataAllTowers.zip is written to the file that
			// resolveZipEntry derives from its name, replacing any existing file. An entry that
			// resolves outside the directory throws an IOException, which ends the method with 15
			// before any tower is restored.
			ZipFile zipfile =  new ZipFile(fullFileNameZip);
			try {

			Enumeration e = zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) e.nextElement();
				String zipEntryName = ze.getName();
				Trace.trace(TRACE_MASKF,"Zip entry name is :" + zipEntryName);
				if ( !zipEntryName.equals("UpgradeDataAllTowers.zip")) {
					Trace.trace(TRACE_MASKF,"Restore file with data: " + zipEntryName);
					Trace.trace(TRACE_MASKF,"Open input stream");
					InputStream zipIn = zipfile.getInputStream(ze);
					try {
					Trace.trace(TRACE_MASKF,"Input stream openned");
					Trace.trace(TRACE_MASKF,"Open File output stream");
					FileOutputStream zipOut = new FileOutputStream(resolveZipEntry(fpath, zipEntryName));
					try {
					Trace.trace(TRACE_MASKF,"File Output stream openned");
					byte[] buf_tmp = new byte[1024];
					int count;
					while((count = zipIn.read(buf_tmp)) > 0) {
						zipOut.write(buf_tmp,0,count);
					}
					}
					finally {
						zipOut.close();
					}
					}
					finally {
						zipIn.close();
					}
				}
				else {
					Trace.trace(TRACE_MASKF,"Zip entry name is :" + zipEntryName + " Skip file copy");
				}
			}
			}
			finally {
				zipfile.close();
			}
			// Look for versions that are saved in tower.
			Trace.trace(TRACE_MASKF,"About to getUtility list from Tower");
			// A fresh list on each call, so implementations collected by an earlier call are not
			// restored twice.
			implList = new ArrayList();
			String fulltowerName = null;
			String versionNumber = null;

			// Get manager and set of inventory for Tower's
			ClassId towers = new ClassId("com.ibm.hwmca.fw.managed", "Tower");
			Set inventory = ManagedObjectManager.getManagedObjectManager().getInventory(towers);
			Trace.trace(TRACE_MASKF,"inventory size: " + inventory.size());

			// Finds impl's of utility interface from managed objects
			Iterator iterator = inventory.iterator();
			// The inventory is requested for the Tower class id, and the instanceof check guards
			// the cast before each object is asked for its implementation.
			while (iterator.hasNext()) {
				HwmcaObject obj = (HwmcaObject) iterator.next();
				if (obj instanceof Tower) {
					Trace.trace(TRACE_MASKF,"found a tower");
					Trace.trace(TRACE_MASKF,"Create impl object");
					// Class.forName loads the UpgradeData interface by name, and a
					// ClassNotFoundException ends the method with 15; towers whose
					// getInterfaceImpl returns null are skipped.
					Object impl = ((Tower) obj).getInterfaceImpl(Class.forName(INTERFACE_NAME));
					Trace.trace(TRACE_MASKF,"impl object created");
					if (impl != null) {
						Trace.trace(TRACE_MASKF,"adding an impl");
						implList.add(impl);
						impl = null;
					}
				}
			}
			Trace.trace(TRACE_MASKF,"There are " + implList.size() + " tower(s) registered");

			Iterator i = implList.iterator();
			while (i.hasNext()) {
				Trace.trace(TRACE_MASKF,"Make UpgradeData class for tower being used");
				UpgradeData implClass = (UpgradeData) i.next();
				Trace.trace(TRACE_MASKF,"Create class class1 and get class name.");
				Class implClassType = implClass.getClass();
				String classNameRunning = implClassType.getName();
				// Builds the per-tower prefix. For an implementation class a.b.Impl the prefix is
				// "UpgradeData.a.b.Impl!", so a file named "UpgradeData.a.b.Impl!2" gives
				// versionNumber "2"; if several files match, the last one listed wins.
				fulltowerName = filePrefix + classNameRunning + "!";
				Trace.trace(TRACE_MASKF,"Full tower name is : " + fulltowerName);
				FilenameFilter toweronly = new UpgradeDataClassFilter(fulltowerName);
				String [] foundFiles = fpath.list(toweronly);
				for (int i1 = 0;i1 < foundFiles.length;i1++ ) { // should be only one file here
					Trace.trace(TRACE_MASKF,"Found file : "+ upgradePath + foundFiles[i1]);
					Trace.trace(TRACE_MASKF,"foundfiles[i1] is : " + foundFiles[i1]);
					fulltowerName = upgradePath + foundFiles[i1];
					Trace.trace(TRACE_MASKF,"Tower data found in zip file : "+ fulltowerName);

					// Get the version number out of the full tower name
					int version_offset = fulltowerName.lastIndexOf("!");
					Trace.trace(TRACE_MASKF,"Version offset is : " + version_offset);
					versionNumber = fulltowerName.substring(version_offset + 1);
					Trace.trace(TRACE_MASKF,"Version Number is : " + versionNumber);
				}
				if (foundFiles.length == 0) {
					// A tower that saved no data (one new to this level) has nothing to restore.
					Trace.trace(TRACE_MASKF,"No file for tower " + classNameRunning + ". Skip it");
					continue;
				}

				//set up input stream and call tower restoreUpgradeData method.
				Trace.trace(TRACE_MASKF,"Open Tower file input stream " + fulltowerName);
				// The whole extracted file is passed to the tower as a stream together with the
				// version string, and the stream is closed after the call whether or not an
				// UpgradeDataException was caught.
				InputStream zipTowerIn = new FileInputStream(fulltowerName);

				Trace.trace(TRACE_MASKF,"Tower file input stream " + fulltowerName + " opened");
				try {
					Trace.trace(TRACE_MASKF,"Call restoreUpgrade(StreamNameIn)");
					implClass.restoreUpgradeData(zipTowerIn, versionNumber);
					}
				catch (UpgradeDataException e1) {
					Trace.trace(TRACE_MASKF,"Caught UpgradeData Exception in restoreupgradeHarddrive().restoreUpgradeData()"+e1);
					// Only a critical data error fails the restore; a non-critical one is traced
					// and the loop goes on to the next tower. Once status is 15 it stays 15,
					// because later towers never reset it.
					if (e1.isCriticalDataError() == true) {
						// critical data flag is set.
						Trace.trace(TRACE_MASKF,"Critical Data error flag is set ");
						status = 15;
						new FrameworkLog(_logInfo, (short) 16485, e1).log();
					}	
					else {
						Trace.trace(TRACE_MASKF,"Critical Data error flag is not set ");
					}
				}
				Trace.trace(TRACE_MASKF,"Return from restoreUpgrade(StreamNameIn)");

				Trace.trace(TRACE_MASKF,"Close Tower file input stream "+ fulltowerName );
				zipTowerIn.close();
				Trace.trace(TRACE_MASKF,"Tower file Input stream " + fulltowerName + " closed");
			}
		}				
		catch (ClassNotFoundException e) {
			Trace.trace(TRACE_MASKF,"Caught Class Not Found Exception in saveupgradeHarddrive()"+e);
			status = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16486, e).log();
		}
		catch (IOException e) {
			Trace.trace(TRACE_MASKF,"Caught IO Exception in restoreupgradeHarddrive()"+e);
			status = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16487, e).log();
		}
		catch (HException e) {
			Trace.trace(TRACE_MASKF,"Caught HException in restoreupgradeHarddrive()"+e);
			status = 15; // generic error message
			new FrameworkLog(_logInfo, (short) 16488, e).log();
		}
		finally {
			Trace.trace(TRACE_MASKF,"Doing final cleanup for UpgradeDataTasklet.restoreupgradeHarddrive()");
		}

		Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.restoreupgradeHarddrive()");
		return (status);
	} 
	
	/**
	 * Resolves an entry name against baseDir and accepts it only if the canonical target lies
	 * strictly inside baseDir's canonical path. The separator is appended before the prefix test,
	 * so for base /u/data the target /u/data2/x is rejected while /u/data/x passes; an entry that
	 * resolves to baseDir itself is rejected as well.
	 */
	private static File resolveZipEntry(File baseDir, String entryName) throws IOException {
		File target = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the upgrade data directory: " + entryName);
		}
		return target;
	}

	/**
	 * Unmounts and unlocks a device, trying the unlock even when the unmount fails. It returns
	 * false if either step failed.
	 */
	private static boolean releaseDevice(MediaDevice device) {
		// Used by the mount methods on failure and by the cleanup in restoreUpgradeDataTasklet;
		// the cleanup turns a false result into code 15, while the mount methods ignore it.
		boolean released = true;
		try {
			device.unmount();
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKT,"<-> Unmount failed : " + e.getMessage());
			released = false;
		}
		try {
			device.unlock();
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKT,"<-> Unlock failed : " + e.getMessage());
			released = false;
		}
		return released;
	}

	/**
	 * Static check for a pending restore. If /mnt/dos/linos2/ already exists, the DOS partition is
	 * taken as mounted and only restore.lst is tested; otherwise it mounts the partition through
	 * mountHardDriveDOS, tests the file, then unmounts and unlocks the shared static device.
	 * Returns false when that mount fails. The local restore_lst is not the instance field, which
	 * a static method cannot reach.
	 */
	public static boolean isrestorelst() {
		Trace.trace(TRACE_MASKT,"-> UpgradeDataTasklet.isrestorelst()");
		boolean exists = false;
		boolean restore_lst = false;
			int mount_error = 0;
			String restorePath = "/mnt/dos/linos2/";
			String restoreFile = restorePath + "restore.lst";

			File tmppath = new File(restorePath);
			exists = tmppath.exists();
			Trace.trace(TRACE_MASKF," UpgradeDataTasklet.isrestorelst() Dos partition mounted is " + exists);
			if (!exists) {
				// Mount the partition and test
				mount_error = mountHardDriveDOS();
				if (mount_error == 0) {
					exists = false;
					// The file is looked up at the fixed /mnt/dos path, not at the mount point the
					// device reports.
					File tmpfile = new File(restoreFile);
					exists = tmpfile.exists();
					Trace.trace(TRACE_MASKF,"check after mount for restore.lst is " + exists);
					if (exists) {
						restore_lst = true;
					}
					// Unmount and unlock failures are only traced, and upgrDeviceDOS is cleared
					// only when both succeed.
					try {
						// Unmount DOS partition 
						Trace.trace(TRACE_MASKF,"Unmount Dos partition");
						upgrDeviceDOS.unmount();
						upgrDeviceDOS.unlock(); 
						upgrDeviceDOS = null;
						Trace.trace(TRACE_MASKF,"Unmount of Dos partition done.");
					}
					catch (Exception e) {
						Trace.trace(TRACE_MASKT,"<-> UpgradeDataTasklet.isrestorelst().Exception");
						Trace.trace(TRACE_MASKT,"<-> Error message is : " + e.getMessage());
					}
				}
			}
			else {
				// test for restore.lst file
				exists = false;
				File tmpfile1 = new File(restoreFile);
				exists = tmpfile1.exists();
				tmpfile1 = null;
				Trace.trace(TRACE_MASKF,"check for restore.lst no mount is " + exists);
				if (exists) {
					restore_lst = true;
				}
				Trace.trace(TRACE_MASKT,"<- UpgradeDataTasklet.isrestorelst()");
			}
		return (restore_lst);
	}
}
