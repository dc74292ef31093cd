/*
 * Drives the restore of critical console data from removable media. isRestoreNeeded locks the
 * upgrade partition, mounts it read-only and looks for a flag file there. restorePreparation, when
 * a local data file exists, calls loadRestoreMedia to lock and mount media labelled ACTBKP. It
 * then has checkECVer run a root script given the archive path, and compares EC and version values
 * read from the local file and from a copy under /tmp. restore runs the restore script against an
 * archive on that media, reports to the listener, deletes the flag file and releases the media
 * lock. Most steps record a numeric code in returnState, read through getState, and failures
 * surface as RestoreException.
 */
package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.mediasvc.InvalidFileSystemException;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceIdentifier;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceLockException;
import com.ibm.hwmca.fw.mediasvc.MediaServices;
import com.ibm.hwmca.fw.mediasvc.MediaWriteProtectedException;
import com.ibm.hwmca.fw.mediasvc.NoMediaPresentException;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.task.ProgressReportListenerImpl;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;

/**
 * restorePreparation, loadRestoreMedia, restore and ejectRestoreMedia are synchronized on the
 * instance, since they share restoreDevice and the state fields; isRestoreNeeded and
 * deleteFlagFile are not.
 */
class RestoreImpl implements RestoreErrorIds, RestoreParameterKeys,
	                         RestoreCriticalDataConstants{
	// ****************************************************************
	// * Trace constants
	// ****************************************************************
	private static final String TRACE_MASKT = "XRCCIMPT";
	/**
	 * TRACE_MASKT marks method entry and exit in most methods, and TRACE_MASKF marks step details
	 * and caught exceptions.
	 */
	private static final String TRACE_MASKF = "XRCCIMPF";
	private static final String TRACE_MASKD = "XRCCIMPD";
	
	/**
	 * Shared singleton; every script name, file name and path used below comes from it through
	 * getParm.
	 */
	private RestoreParameters restoreParameters = null;
	/**
	 * Locked and mounted by loadRestoreMedia, then used by checkECVer and restore. Its lock is
	 * released by restore, or by restorePreparation when preparation fails.
	 */
	private MediaDevice restoreDevice = null;
	/**
	 * Stays null until loadRestoreMedia runs, so getMediaName returns null before that.
	 */
	private LocalizableText mediaName = null;
	// returnState shows what problem occured
	private int returnState;
	/**
	 * Both are filled by checkECVer: hdAct from the local data file and tarAct from the copy under
	 * /tmp.
	 */
	private Actbrst hdAct = null;
	private Actbrst tarAct = null;
	/**
	 * Set on every checkECVer call and read by restorePreparation to choose the error text and
	 * state.
	 */
	private boolean wrongEC = false;
	private boolean wrongVer = false;
	
	RestoreImpl(){
		Trace.trace(RestoreImpl.TRACE_MASKT, "-> RestoreImpl.RestoreImpl()"); 
		// The parameter file is read once per class load, so every instance sees the same values.
		restoreParameters = RestoreParameters.getRestoreParameters();
		Trace.trace(RestoreImpl.TRACE_MASKT, "<- RestoreImpl.RestoreImpl()"); 
	}
	
	/**
	 * Returns true when the flag file exists under either case form, with state 0. Media problems
	 * set a state code and throw RestoreException. Any other exception is swallowed and the method
	 * returns doRestore with state 4.
	 */
	boolean
	isRestoreNeeded() throws RestoreException{
		Trace.trace(RestoreImpl.TRACE_MASKT, "-> RestoreImpl.isRestoreNeeded()");
		MediaDevice upgradeDevice = null;
		boolean doRestore = false;
		try {
			MediaServices ms = MediaServices.getMediaServices();
		    MediaDeviceIdentifier upgradeMediaId =
		    	ms.getPreferredDevice(4);
			// This lock is taken before the mount, and the finally block below releases it on
			// every path once it is non-null.
			upgradeDevice = ms.requestLock(
								 new LocalizableText("Restore Critical Console Data"),
								 upgradeMediaId);
			Trace.trace(RestoreImpl.TRACE_MASKF, 
						"Mountpoint is: " +
						upgradeDevice.getMountPoint().toString());
			Trace.trace(RestoreImpl.TRACE_MASKF, 
						"Upgrade partition is: " +
						restoreParameters.getParm
						  (RestoreParameterKeys.UPGRADEPARTITION));

			// The locked device must be mounted at the configured path, as the console reaches it
			// below its system root.
			if (!upgradeDevice.getMountPoint().toString()
					  .equals(upgradePartition())){
				throw new RestoreException("wrong partition");
			}
			// A read-only mount is enough, since only file existence is tested.
			upgradeDevice.mountReadOnly();
			// With the default flag name iqybcrit.dat, the two checks look for .../iqybcrit.dat
			// and .../IQYBCRIT.DAT, so either spelling on the media counts.
			File flagFileL = new File(
									 upgradePartition()
									              + "/" +
									 restoreParameters.getParm
									  (RestoreParameterKeys.IQYBCRIT)
									  .toLowerCase());
			Trace.trace(RestoreImpl.TRACE_MASKF,
						"flag file lower case name is: " + 
						flagFileL.getAbsolutePath());

			File flagFileU = new File(
					 upgradePartition()
					              + "/" +
					 restoreParameters.getParm
					  (RestoreParameterKeys.IQYBCRIT)
					  .toUpperCase());
			Trace.trace(RestoreImpl.TRACE_MASKF,
						"flag file upper case name is: " + 
						flagFileU.getAbsolutePath());

			// Are we going to do a restore, determined by 
			// the existence of the iqybcrit.dat file.
			// The file should exist in the uppermost directory
			// of the upgrade partition.
			if( flagFileL.exists() || flagFileU.exists()){
			    doRestore = true;
			    Trace.trace(RestoreImpl.TRACE_MASKF, 
				 		    "Need to do a restore"); 
			} else{
				Trace.trace(RestoreImpl.TRACE_MASKF, 
	 			 		    "No need to do a restore");
			}
		    // Zero means the check ran, whether or not a restore is needed.
		    returnState = 0;
		} catch (IllegalArgumentException e) {
		    // Each catch below sets its own state and rethrows wrapped in a RestoreException: 4
		    // here, 1 lock, 2 write-protected, 3 no media, 7 file system, 4 other media errors, 5
		    // restore errors such as the wrong-partition check.
		    Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught illegal argument exception: " + e.getMessage());
		    returnState = 4;
		    RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (MediaDeviceLockException e) {
		    returnState = 1;
		    Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught media device lock exception: " +
                        e.getMessage());
		    RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (MediaWriteProtectedException e) {
		    returnState = 2;
		    Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught media write protected exception: " +
                        e.getMessage());
		    RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (NoMediaPresentException e) {
		    returnState = 3;
		    Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught no media present exception: " + 
                        e.getMessage());
		    RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (InvalidFileSystemException e) {
		    returnState = 7;
		    Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught invalid file system exception: " + 
                        e.getMessage());
		    RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (MediaDeviceException e) {
			returnState = 4;
			Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught general media device exception: " + 
                        e.getMessage());
			RestoreException rexc = new RestoreException(e);
			// Only the general media failure is also written to the framework log.
			new FrameworkLog(_logInfo, (short) 517, rexc).log();
		    throw rexc;
		} catch (RestoreException e){
			returnState = 5;
			Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught restore exception: " +
                        e.getMessage());
			RestoreException rexc = new RestoreException(e);
		    throw rexc;
		} catch (Exception e){
			// This exception is not rethrown, so the caller gets false unless the flag test
			// already passed, and can only tell the difference through state 4.
			Trace.trace(RestoreImpl.TRACE_MASKF,
                        "caught unknown exception: " +
                        e.getMessage());
			returnState = 4;
		} finally{
			Trace.trace(RestoreImpl.TRACE_MASKF, 
		 			    "doing final release");
			// A release failure sets state 1 and is logged but not thrown. It can overwrite a
			// state of 0 without changing the return value.
			try{
				if(upgradeDevice != null){
					releaseLock(upgradeDevice);
				}
			} catch (Exception e){
				returnState = 1;
				RestoreException rexc =
					new RestoreException(e);
				new FrameworkLog(
						_logInfo,
						(short) 517,
						rexc).log();
			}
		}
		
		Trace.trace(RestoreImpl.TRACE_MASKT, "<- RestoreImpl.isRestoreNeeded()");
		return doRestore;
	}
	
	// ****************************************************************
	// * restorePreparation -- prepares for doing a 
	// * restore of critical console data
	// ****************************************************************
	synchronized void
	restorePreparation() throws RestoreException{
		Trace.trace(RestoreImpl.TRACE_MASKT, "-> RestoreImpl.restorePreparation()");
		// throw it all a try block in case anything goes wrong.
		try {
			// With the defaults this is the relative path data/actbrst.trm. Whether that file
			// exists alone decides whether the restore media is loaded.
			String actbrst = 
				restoreParameters.getParm(
						   RestoreParameterKeys.DATADIR) +
				"/" +
				          restoreParameters.getParm(
				            RestoreParameterKeys.ACTBRST);
			
			File dst = new File(actbrst);
			if(dst.exists()){
				// Then this is running on an HMC and the routine to
				// load restore media should execute.
				System.out.println("This is running on an HMC");
				// loadRestoreMedia sets restoreDevice, and checkECVer needs its mount point to
				// build the archive path.
				loadRestoreMedia();
			}
			// we know where the restore media is so check
			// to see if it is the right media
			checkECVer();
			
			// at this point both actbrst files have been compared
			if( wrongEC || wrongVer ){
				// With only wrongEC set, the text is the EC message, tarAct's EC, the suffix and
				// hdAct's EC. With both flags set, the version sentence follows on a new line.
				LocalizableText errorMsgSuffix =
					new LocalizableText(
							"com/ibm/hwmca/base/rescrcon/res/restoreres",
							"restore.ecver.error");
				String errorMsgString = "";
				String eoln = "\n";
				if( wrongEC ){
					LocalizableText errorMsgEC =
						new LocalizableText(
								"com/ibm/hwmca/base/rescrcon/res/restoreres",
								"restore.ec.error");
					errorMsgString = errorMsgEC.toString() + " " +
					tarAct.getEC() + " " +
					errorMsgSuffix.toString() + " " +
					hdAct.getEC();
					returnState = 9;
				} 
				if( wrongVer ){
					LocalizableText errorMsgVer =
						new LocalizableText(
								"com/ibm/hwmca/base/rescrcon/res/restoreres",
								"restore.ver.error");
					
					if( wrongEC ){
						errorMsgString += eoln;
					}
					
					errorMsgString += 
						errorMsgVer.toString() + " " +
						tarAct.getVER() + " " +
						errorMsgSuffix.toString() + " " +
						hdAct.getVER();
					returnState = 10;
				}
				if( wrongEC && wrongVer ){
					// State 11 replaces the 9 or 10 set above when both values differ.
					returnState = 11;
				}
				// The catch below catches this throw too, so the lock is released and the
				// exception is wrapped once more; returnState keeps the code set here.
				throw new RestoreException(errorMsgString);
			} else{
				Trace.trace(RestoreImpl.TRACE_MASKF,
						"EC and Versions match");
				returnState = 0;
			}
			
		} catch (Exception e){
			Trace.trace(RestoreImpl.TRACE_MASKF,
					    "Exception during restore preparation: " + e);
			// release the lock as the final statements in this
			// routine will not get executed.
			if(restoreDevice != null){
				releaseLock(restoreDevice);
			}
			throw new RestoreException(e);
		}
		
		Trace.trace(RestoreImpl.TRACE_MASKT, "<- RestoreImpl.restorePreparation()");
	}
	
	// ****************************************************************
	// * loadRestoreMedia -- lock the restore media, check its label
	// * and mount it.
	// ****************************************************************
	synchronized void
	loadRestoreMedia() throws RestoreException{
		// throw it all a try block in case anything goes wrong.
		try {
		    MediaServices ms = MediaServices.getMediaServices();
			MediaDeviceIdentifier restoreMediaId = 
				ms.getPreferredDevice(6);
			mediaName = ms.getMediaDisplayableName(6);
		    // On success the lock stays held after return; restore or a failed restorePreparation
		    // releases it.
		    restoreDevice =
		    	   ms.requestLock(new LocalizableText("Restore Critical Console Data"),
		    			          restoreMediaId);
		    // A null label ends in the RestoreException catch below, so it also yields state 5,
		    // the same as a wrong label.
		    if( restoreDevice.getLabel() == null ){
		    	throw new RestoreException("wrong label: " + restoreDevice.getLabel());
		    }
		    // The label comparison is exact and case-sensitive.
		    if( !restoreDevice.getLabel().equals("ACTBKP"))
		    {
		    	returnState = 5;
		    	throw new RestoreException("wrong label: " + restoreDevice.getLabel());
		    }
		    restoreDevice.mountReadOnly();
			returnState = 0;

			} catch (IllegalArgumentException e) {
			    // These state codes match isRestoreNeeded. A lock already taken above is not
			    // released here; restorePreparation's catch does that.
			    returnState = 4;
			    RestoreException rexc = new RestoreException(e);
			    throw rexc;
			} catch (MediaDeviceLockException e) {
			    returnState = 1;
			    RestoreException rexc = new RestoreException(e);
			    throw rexc;
			} catch (NoMediaPresentException e) {
			    returnState = 3;
			    RestoreException rexc = new RestoreException(e);
			    throw rexc;
			} catch (InvalidFileSystemException e) {
			    returnState = 7;
			    RestoreException rexc = new RestoreException(e);
			    throw rexc;
			} catch (MediaDeviceException e) {
				returnState = 4;
				RestoreException rexc = new RestoreException(e);
				new FrameworkLog(_logInfo, (short) 517, rexc).log();
			    throw rexc;
			} catch (RestoreException e){
				returnState = 5;
			    throw e;
			}
	}
	
	private void
	checkECVer() throws RestoreException{
		Trace.trace(RestoreImpl.TRACE_MASKF, "-> RestoreImpl.checkECVer()");
		String actbrst =
			restoreParameters.getParm(RestoreParameterKeys.DATADIR) +
			"/" +
			restoreParameters.getParm(RestoreParameterKeys.ACTBRST);
		// With defaults the command is getactbrst, the mount point plus /hmcbkp.tar.bz2,
		// data/actbrst.trm and data/iqyres.log.
		String[] cmd = { restoreParameters.getParm(
					  		RestoreParameterKeys.GETACTBRSTSCRIPT),
					  	 "", 
				         actbrst,
				         "",    };
		
		try {
			cmd[3] = restoreParameters.getParm(
	                      RestoreParameterKeys.DATADIR) +
	                 "/" +
					  restoreParameters.getParm(
			              RestoreParameterKeys.RESTORELOG);
		    cmd[1] = 
			restoreDevice.getMountPoint().getAbsolutePath() +
			"/" +
			restoreParameters.getParm(RestoreParameterKeys.ARCHIVE);
			// The return code is only traced; the outcome is judged by reading the two files
			// afterwards.
			int rc = 
				RootProcess.executeProgram(cmd);
			Trace.trace(RestoreImpl.TRACE_MASKF,
                   		cmd[0] + " completed with rc=" + rc);
			
			hdAct = new Actbrst(actbrst);
			// tarAct uses the same relative path under /tmp, for example /tmp/data/actbrst.trm.
			tarAct = new Actbrst("/tmp/" + actbrst);
			
		} catch (Exception e){
			Trace.trace(RestoreImpl.TRACE_MASKF,
					"checkECVer: " + e.getMessage());
			// Any failure here, including a file that cannot be read, becomes a RestoreException
			// before the flags are touched.
			throw new RestoreException(e);
		}
		
		// Each flag is set in both directions, so a result left from an earlier call never
		// survives.
		if(!hdAct.getEC().equals(tarAct.getEC())){
			wrongEC = true;
		} else{
			wrongEC = false;
		}
		if(!hdAct.getVER().equals(tarAct.getVER())){
			wrongVer = true;
		} else{
			wrongVer = false;
		}
		Trace.trace(RestoreImpl.TRACE_MASKF, "<- RestoreImpl.checkECVer()");
	}

	// ****************************************************************
	// * restore -- restores critical console data
	// ****************************************************************
	synchronized void
	restore(ProgressReportListenerImpl restoreListener,
			String bz2Name) throws RestoreException{
	    Trace.trace(RestoreImpl.TRACE_MASKT, "-> " +
                    "RestoreImpl.restore()");
	    String flagFileDeleted = " ";
	    // Arguments are the script, the archive on the restore media and the log file, e.g.
	    // data/iqyres.log.
	    String[] cmd = { restoreParameters.getParm(
                              RestoreParameterKeys.RESTORESCRIPT),
                              "", 
                              "",    };
	    try {
			cmd[2] = restoreParameters.getParm(
	                     RestoreParameterKeys.DATADIR) +
	                 "/" +
					 restoreParameters.getParm(
		             RestoreParameterKeys.RESTORELOG);
			// bz2Name is resolved against restoreDevice's mount point, so loadRestoreMedia must
			// have run first.
			cmd[1] = 
				restoreDevice.getMountPoint().getAbsolutePath() +
				"/" +
				bz2Name;
			int rc = 
				RootProcess.executeProgram(cmd);
			Trace.trace(RestoreImpl.TRACE_MASKF,
                   		cmd[0] + " completed with rc=" + rc);
			// The media is unmounted before the return code is checked, so it is unmounted after a
			// nonzero rc as well.
			restoreDevice.unmount();
			
			// if rc = 0, we're home free
			String reportStr = null;
			// Return code 1 and any other nonzero code differ only in the message. Both go to the
			// catch below and yield a FAIL report.
			if(rc != 0){
				if(rc == 1){
					throw new IOException("utar failed");
				} else{
					throw new IOException("unknown error");
				}
			}
			
			returnState = 0;
			// get rid of iqybcrit.dat; a failure to delete it is
			// noted in the completion report.
			if(! deleteFlagFile()){
				flagFileDeleted = new LocalizableText(
												"com/ibm/hwmca/base/rescrcon/res/restoreres",
												RestoreCriticalConsoleDataResourceBundle.RestoreErrors(13))
				.toString();
			}
			
			// When the flag file is deleted the text is "Restore Successful " with a trailing
			// space; otherwise the localized notice follows the space.
			reportStr = "Restore Successful" + flagFileDeleted;
			CompletionReport report = new
		     CompletionReport(new ObjectId(this),
		    		 		 CompletionReportCode.SUCCESS, reportStr);
			
			restoreListener.finished(report);

			
	    } catch(Exception e){
	    	// On any failure the listener gets a FAIL report with the RES00007 text. The state
	    	// becomes 6, and the exception is logged and rethrown.
	    	Trace.trace(RestoreImpl.TRACE_MASKF,
    			           "restore(): " + e.getMessage());
	    	BaseMessageText bmt = new BaseMessageText("RES00007");
	    	CompletionReport report = new
	    	   CompletionReport(new ObjectId(this),
	    		        	    	CompletionReportCode.FAIL, bmt.toString());
	    	restoreListener.finished(report);
	    	returnState = 6;
	    	RestoreException rexc =
	    		new RestoreException(e);
			new FrameworkLog(_logInfo, (short) 517, rexc).log();
			throw rexc;
	    }
	    finally{
	    	// The restore media lock is released on both the success and failure paths.
	    	releaseLock(restoreDevice);
	    }
	    
		Trace.trace(RestoreImpl.TRACE_MASKT, "<- RestoreImpl.restore()");
	}

	private boolean
	deleteFlagFile(){
		// Repeats isRestoreNeeded's lookup with a read-write mount. Returns true when neither file
		// exists. Any failure, including a wrong partition, gives false instead of an exception,
		// so restore still succeeds.
		Trace.trace(RestoreImpl.TRACE_MASKT, "-> RestoreImpl.deleteFlagFile()");
		MediaDevice upgradeDevice = null;
		boolean deletedFile = true;
		try {
			MediaServices ms = MediaServices.getMediaServices();
		    MediaDeviceIdentifier upgradeMediaId =
		    	ms.getPreferredDevice(4);
			upgradeDevice = ms.requestLock(
								 new LocalizableText("Restore Critical Console Data"),
								 upgradeMediaId);
			Trace.trace(RestoreImpl.TRACE_MASKF, 
						"Mountpoint is: " +
						upgradeDevice.getMountPoint().toString());
			Trace.trace(RestoreImpl.TRACE_MASKF, 
						"Upgrade partition is: " +
						restoreParameters.getParm
						   (RestoreParameterKeys.UPGRADEPARTITION));

			if (!upgradeDevice.getMountPoint().toString()
					  .equals(upgradePartition())){
				throw new RestoreException("wrong partition");
			}

			upgradeDevice.mountReadWrite();
			File flagFileL = new File(
									 upgradePartition()
									    + "/" +
									 restoreParameters.getParm
									   (RestoreParameterKeys.IQYBCRIT)
									   .toLowerCase());
			Trace.trace(RestoreImpl.TRACE_MASKF,
						"flag file lower case name is: " + 
						flagFileL.getAbsolutePath());

			File flagFileU = new File(
					 upgradePartition()
					        + "/" +
					 restoreParameters.getParm
					   (RestoreParameterKeys.IQYBCRIT)
					   .toUpperCase());
			Trace.trace(RestoreImpl.TRACE_MASKF,
						"flag file upper case name is: " + 
						flagFileU.getAbsolutePath());

			if( flagFileL.exists() ){
			      // Each existing variant is deleted separately, so one failed delete does not
			      // stop the other.
			      if(!flagFileL.delete()){
			    	  deletedFile = false;
			      }
			}
			if( flagFileU.exists() ){
				if(!flagFileU.delete()){
					deletedFile = false;
				}
			}
			
		} catch (Exception e){
			deletedFile = false;
		} finally{
			Trace.trace(RestoreImpl.TRACE_MASKF, 
		 			    "doing final release on upgrade partition");
			try{
				// A release failure sets state 1 and is logged but does not change the result.
				releaseLock(upgradeDevice);
			} catch (Exception e){
				returnState = 1;
				RestoreException rexc =
					new RestoreException(e);
				new FrameworkLog(
						_logInfo,
						(short) 517,
						rexc).log();
			}
		}
		Trace.trace(RestoreImpl.TRACE_MASKT, "<- RestoreImpl.deletedFlagFile()");
		return deletedFile;
	}
	
	/**
	 * The upgrade partition's mount point as the console reaches it: the configured path below
	 * the console data's system root.
	 */
	private String
	upgradePartition() throws HException{
		// For the default /mnt/upgrade, substring(1) gives mnt/upgrade, which is appended with no
		// separator added.
		return BaseFileControl.getFilePath("sysroot") +
		       restoreParameters.getParm(RestoreParameterKeys.UPGRADEPARTITION).substring(1);
	}

	LocalizableText 
	getMediaName(){
		return mediaName;
	}
	
	/**
	 * Holds the last code written by any method; 0 means the last step that set it succeeded.
	 */
	int getState(){
		return returnState;
	}
	
	/**
	 * Unlock failures are logged rather than thrown, so calls from finally blocks never replace an
	 * exception already in flight.
	 */
	private void
	releaseLock(MediaDevice device){
		try{
			device.unlock();
		} catch (MediaDeviceLockException e){
			new FrameworkLog(_logInfo, (short) 517, e).log();
		}
	}
	
	synchronized void
	ejectRestoreMedia() throws RestoreException{
	    Trace.trace(RestoreImpl.TRACE_MASKT, "-> " +
                    "RestoreImpl.ejectRestoreMedia()");
	    // The command is RESTORESTUFF (default ejectmedia.sh) with the fixed path /mnt/cdrom and
	    // the restore log. Its return code is only traced.
	    String[] cmd = { restoreParameters.getParm(
                              RestoreParameterKeys.RESTORESTUFF),
                              "", 
                              "",    };
	    try {
			cmd[2] = restoreParameters.getParm(
	                     RestoreParameterKeys.DATADIR) +
	                 "/" +
					 restoreParameters.getParm(
		             RestoreParameterKeys.RESTORELOG);
			cmd[1] = 
				"/mnt/cdrom";
			int rc = 
				RootProcess.executeProgram(cmd);
			Trace.trace(RestoreImpl.TRACE_MASKF,
                   		cmd[0] + " completed with rc=" + rc);
	    } catch(Exception e){
	    	Trace.trace(RestoreImpl.TRACE_MASKF,
			           "restore(): " + e.getMessage());
			BaseMessageText bmt = new BaseMessageText("RES00007");
			new
			CompletionReport(new ObjectId(this),
							CompletionReportCode.FAIL, bmt.toString());
			// A failure to start the script sets state 6 and is logged and rethrown.
			returnState = 6;
			RestoreException rexc =
			new RestoreException(e);
			new FrameworkLog(_logInfo, (short) 517, rexc).log();
			throw rexc;
	    }
	}
}
