package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.authcode.AuthInternalCodeChangeUtil;
import com.ibm.hwmca.base.bpcrcon.BackupCriticalConsoleData;
import com.ibm.hwmca.base.bpcrcon.BackupException;
import com.ibm.hwmca.base.tsd.TsdSendData;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.base.util.IssueCmd;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.MissingDependencyException;
import com.ibm.hwmca.xfw.updates.UpdateCollection;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateRange;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdaterListener;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Shared updates helper that also listens to updaters. Fields such as message, processingUpdaters,
 * inProgressId and the multi-pass flag belong to the instance, so one instance should carry one
 * operation at a time. Only the two media-import methods are serialized, through importExportGate.
 */
public class UpdateUtilities implements UtilityErrorIds,UpdaterListener {
    private static final String TRACE_MASKT = "XMCLUTLT";		// for trace method entry/exit
	private static final String TRACE_MASKF = "XMCLUTLF";		// for trace minimum support level informational
    private static final String TRACE_MASKD = "XMCLUTLD";		// for trace maximum information

    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo(
		(byte)2,"XMCL");

	// Defines for SingleStep() operation type
	public static final int SS_OPERATION_RETRIEVE_AND_APPLY = 0;
	/**
	 * These values must stay 0, 1 and 2. getSingleStepTotalDuration range-checks 0..2 numerically,
	 * and ssRemainingDuration compares the operation with the literal 0 for retrieve-and-apply.
	 */
	public static final int SS_OPERATION_APPLY = 1;
	public static final int SS_OPERATION_REMOVE = 2;

	// Defines for cancelability. Used to pass to send interim message
	private static final boolean SS_CANCEL_ALLOWED = true;
	private static final boolean SS_CANCEL_PROHIBITED = false;

	// Defines for steps within single step. Used to pass to send interim message
	private static final int SS_STEP_NONE = -1;
	/**
	 * ssRemainingDuration counts a step and every higher-numbered step, so the numbers set the
	 * estimate and must keep their relative order. Import is numbered below recall even though
	 * singleStep runs it first.
	 */
	private static final int SS_STEP_VERIFY = 1;
	private static final int SS_STEP_BACKUP = 2;
	private static final int SS_STEP_COMMIT = 3;
	private static final int SS_STEP_IMPORT = 4;
	private static final int SS_STEP_RECALL = 5;
	private static final int SS_STEP_APPLY = 6;
	private static final int SS_STEP_REJECT = 7;
	private static final int SS_STEP_POST_IPL = 8;

	// Defines for duration for each step. Used to record time remaining after each step
	private static final int SS_DURATION_VERIFY = 60;		// roughly one minute
	/**
	 * Estimates in seconds summed by ssRemainingDuration. A fresh retrieve-and-apply from the
	 * verify step adds up to 60+1800+30+1200+900+900 = 4890 seconds.
	 */
	private static final int SS_DURATION_BACKUP = 1800;		// roughly 30 minutes
	private static final int SS_DURATION_COMMIT = 30;		// roughly 30 seconds
	private static final int SS_DURATION_IMPORT = 1200;		// roughly 20 minutes
	private static final int SS_DURATION_RECALL = 900;		// roughly 15 minutes
	private static final int SS_DURATION_APPLY = 900;		// roughly 15 minutes
	private static final int SS_DURATION_REJECT = 900;		// roughly 15 minutes

    /**
     * setLastMessage maps these positive ids to message keys. They must not collide with the
     * negative log ids it also switches on.
     */
    private static final short ERROR_CHANGE_MANAGEMENT_DISABLED = 50;
    private static final short NO_REMOTE_UPDATES_AVAILABLE = 51;
    private static final short ERROR_INTERNAL_CODE_ERROR = 52;

    // operation types for getConcurrencyInfo(). See javadoc for this method for details.
    public static final int GCI_MODE_APPLY = 1;
    /**
     * Any mode other than these two leaves extractConcurrencyInfo's result at the values its
     * constructor gave.
     */
    public static final int GCI_MODE_REJECT = 2;
    
    // This message will contain the message from the last known failure
    // when a method returns an exception.
	private LocalizableText message;

	/**
	 * Used only while inProgressId is non-null. Only exportRemoteUnstagedCollectionsToMedia sets
	 * both.
	 */
	private PanelTaskletProgressListener taskletListener;
	
	private UpdateManager manager;
	/**
	 * Number of started updaters whose completion event has not yet arrived. operationCompleted
	 * decrements it under this object's monitor and notifies, which wakes the wait loops.
	 */
	private int processingUpdaters;
	/**
	 * A non-null value turns on forwarding of updater progress and completion to taskletListener.
	 * The remote methods clear it once their updaters have finished.
	 */
	private String inProgressId;
	/**
	 * Set by operationCompleted when an updater reports a failure; read after the wait loops.
	 */
	private boolean remoteMethodFailed;
	/**
	 * True when the last apply or reject found more than one dependency pass and did only the
	 * first one.
	 */
	private boolean applyOrRejectIsMultiPass;
	// Set by the listener when an updater reports imported or exported update collections.
	private boolean gotUpdateCollections;

    // object used as gate to serialize calls to:
    //    importUnstagedCollectionsFromMedia(File,int)
    //    importUnstagedCollectionsFromMedia(File,int,List)
    // this will get locked by synchronized(importExportGate)
    Object importExportGate = new Object();	

    // Listener's notify: completion.
    UpdaterEvent lastCompletionUpdaterEvent = null;

    // Listener's notify: Progressing.
    UpdaterEvent lastProgressingUpdaterEvent = null;
	
    /**
     * Read by the private apply and reject methods. The concurrent wrappers set it and clear it
     * again in finally.
     */
    private boolean doConcurrently = false;

	public UpdateUtilities() {
        Trace.trace(TRACE_MASKT,"-> UpdateUtilities()");
		manager = UpdateManager.getUpdateManager();
		processingUpdaters = 0;
		inProgressId = null;
		applyOrRejectIsMultiPass = false;
        Trace.trace(TRACE_MASKT,"<- UpdateUtilities()");
	}

	/**
	* Process existing staged collections.  The method will determine which
	* steams have staged levels which are higher than the applied level.
	* Once that is determined, the apply of those levels will be done performed.
	*/
	public void applyStagedCollections() throws HException {
	    // Picks every component whose staged level is positive and above its applied level, then
	    // applies them with multiple passes allowed. If nothing qualifies, event 685 is logged and
	    // the method returns normally.
	    Trace.trace(TRACE_MASKT,"-> applyStagedCollections()");

        try {
	        PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();

			List streams = manager.getTowerUpdateableComponents();
										   // Get the lst of streams that are on this iml.
			List levelsToProcess             = new ArrayList();
			ListIterator counterOfStreams          = streams.listIterator();
			boolean doneWithStreams                = false;
			// First we determine which streams have staged collections.
			while ((! doneWithStreams) &&
				   counterOfStreams.hasNext()){
				UpdateableComponent nextUpdateableComponent  = (UpdateableComponent) counterOfStreams.next();
				int stagedLevel = nextUpdateableComponent.getStagedLevel();
				int appliedLevel = nextUpdateableComponent.getAppliedLevel();
	
				Trace.trace(TRACE_MASKD,"Component ["+nextUpdateableComponent.getECNumber()+
						  "] stagedLevel="+stagedLevel+" appliedLevel="+appliedLevel);
				if ((stagedLevel > 0) &&
					(appliedLevel < stagedLevel)) {
					// The staged level is higher than the applied level, so this will be the one we will apply.
					UpdateLevel nextLevel = new UpdateLevel(nextUpdateableComponent.getECNumber(), -1);
					// Level -1 is passed instead of a number. The commit and delete overloads turn
					// it into a bound derived from the applied level, and
					// convertUpdateListToLogString shows it as ALL.
					levelsToProcess.add(nextLevel);
				}
			}
			if (levelsToProcess.size() > 0) {
				// One or more eligible levels. Now apply them.
				applyStagedCollections(levelsToProcess,false);
			} else {
                // This "nothing to install" event is the only trace of an empty run; no exception
                // is thrown.
                FrameworkEventText eventText = new FrameworkEventText((short)685);
                new SystemEventLog(eventText,"MMCNOINST").log();
                new E4EventLog(eventText,"MMCNOINST").log();
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- applyStagedCollections()");
	}

	/**
	* Process existing staged collections concurrently.  The method will determine which
	* steams have staged levels which are higher than the applied level.
	* Once that is determined, the apply of those levels will be done performed.
	*/
	public void applyStagedCollectionsConcurrently() throws HException {
	    Trace.trace(TRACE_MASKT,"-> applyStagedCollectionsConcurrently()");
	    
	    // The flag is instance state, so it also affects any other call running on this object
	    // until the finally clears it.
	    doConcurrently = true;
	    try {
	    	applyStagedCollections();
	    } finally {
	    	// ensure that later non-concurrent calls are not processed concurrently
	    	doConcurrently = false;
	    }
		Trace.trace(TRACE_MASKT,"<- applyStagedCollectionsConcurrently()");
	}
	
	/**
	* Process selected staged collections.  The method will process the levels
	* defined in the passed list.
	*/
	public void applyStagedCollections(List levelsToProcess) throws HException {
	    Trace.trace(TRACE_MASKT,"-> applyStagedCollections(List)");

        try {
	        PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();
			applyStagedCollections(levelsToProcess,true);
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- applyStagedCollections(List)");
	}

	
	/**
	* Process selected staged collections asking that they be processesed concurrently.
	* The method will process the levels defined in the passed list.
	*/
	public void applyStagedCollectionsConcurrently(List levelsToProcess) 
																throws OperationIsDisruptiveException {
	    Trace.trace(TRACE_MASKT,"-> applyStagedCollectionsConcurrently(List)");

	    // A true result ends with OperationIsDisruptiveException. This overload takes no other
	    // action on the levels.
	    if (manager.isUpdateCollectionConcurrentForApply(levelsToProcess)) {
	        // one or more of the levels to be concurrently processed were 
	        // actually disruptive

	    	String msg = "one or more of the levels specified to be " +
	    		         "processed concurrently were disruptive";
	    	Trace.trace(TRACE_MASKF,"   applyStagedCollectionsConcurrently(List) - " + msg);
	    	OperationIsDisruptiveException e = new OperationIsDisruptiveException(msg);
	    	// The three-argument logError does not throw; it logs and sets the last message, so
	    	// the throw below is what ends the call.
	    	logError(msg,(short)-2289,e);
	    	throw e;
	    }
	    
		Trace.trace(TRACE_MASKT,"<- applyStagedCollectionsConcurrently(List)");
	}	
	
	/**
	* Process selected staged collections.  The method will process the levels
	* defined in the passed list.
	*/
	private void applyStagedCollections(List levelsToProcess,boolean rejectMultiPass) 
														throws HException {
	    Trace.trace(TRACE_MASKT,"-> applyStagedCollections(List,boolean)");

		// Reset first, so isApplyOrRejectMultiPass reports false for an empty list or for a
		// failure before the pass count is known.
		applyOrRejectIsMultiPass = false;
		if (levelsToProcess.size() > 0) {
		    List applySteps = null;
		    // The manager's concurrent list replaces the caller's list. Dependency arrangement and
		    // both log events below use the replaced list.
		    if (doConcurrently) {
                // the caller wants to process updates concurrently, 
                // we apply the constraints imposed by the master component
		    	levelsToProcess = manager.makeUpdateCollectionConcurrentForApply(levelsToProcess);
		    }
			try {
				// The result is a list of passes, each a list of collections. logInfo always
				// throws on a missing dependency, so applySteps is non-null after this try.
				applySteps = manager.arrangeDependenciesForApply(levelsToProcess);
			} catch (MissingDependencyException e){
				// logged as informational; logInfo throws
				logInfo("Cannot apply changes due to missing dependency."
					,(short)-2300);
			}

			// With rejectMultiPass set, a request that needs more than one pass fails before
			// anything is applied. logError always throws.
			if (rejectMultiPass) {
				// If autodetermining what is being applied, it is OK to use multiple loops.
				// The subsequent apply call would determine new requirements for applies.
				if (applySteps.size() > 1) {
					logError("Specific collections selected cannot be applied in one pass."
					,(short)-2304);
				}
			}

			// Only pass 0 is applied below. The flag tells the caller that another apply call is
			// needed for the remaining passes.
			if (applySteps.size() > 1) {
				applyOrRejectIsMultiPass = true;
			}
			
			List collections = new ArrayList();
			// An empty result applies nothing, but the success event below is still logged.
			if (applySteps.size() == 0) {
				Trace.trace(TRACE_MASKF,"arrangeDependencies returns an array of size 0. Not sure what this means.");
			} else {
				collections = (List) applySteps.get(0);
			}

			
			// now we log what we will be doing.
			Trace.trace(TRACE_MASKF,"The following updates will be applied in the order listed below:");
			ListIterator li = collections.listIterator();
			while (li.hasNext()) {
				UpdateCollection next = (UpdateCollection) li.next();
				Trace.trace(TRACE_MASKF,"   "+next.getUpdateableComponent().getDisplayableId() +
					"." + next.getDisplayableId());
			}
			// Collections are applied in pass order. The first failure stops the loop and starts
			// the rollback.
			ListIterator counterOfUpdateCollections = collections.listIterator();
			while (counterOfUpdateCollections.hasNext()) {
				UpdateCollection nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.next();
				try {
					nextUpdateCollection.apply();
				} catch (HException hexc) {
					Trace.trace(TRACE_MASKF,"The apply of " + 
						nextUpdateCollection.getUpdateableComponent().getDisplayableId() +
						"." + nextUpdateCollection.getDisplayableId() + " failed. Starting recovery");
					// Captured before rollback so getLastMessage returns the failing collection's
					// text, not a later one.
					message = nextUpdateCollection.getLastMessage();
					// log an event
	            	String [] substText = new String[1];
	            	substText[0] = convertUpdateListToLogString(levelsToProcess);
					FrameworkEventText eventText = new FrameworkEventText((short)578,substText);
	                new SystemEventLog(eventText,"MMCINSTLFAIL").log();
	                new E4EventLog(eventText,"MMCINSTLFAIL").log();
					// This starts a separate thread and returns at once, so the rollback below
					// runs without waiting for change management to be disabled.
					disableChangeManagementOnError();
			        PatchTrace.createTraceFile();

					// If the apply fails, we roll back what this program had done
					while (counterOfUpdateCollections.hasPrevious()) {
						// After next() returned the failing collection, the first previous()
						// returns that same collection. It is rejected too, then the earlier ones,
						// newest first. An exception from reject() here leaves the method instead
						// of hexc.
						nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.previous();
						nextUpdateCollection.reject();
					}
					throw hexc;
				}
			}

			
			// log final event 
        	String [] substText = new String[1];
        	substText[0] = convertUpdateListToLogString(levelsToProcess);
			// Reached only when every collection in pass 0 applied.
			FrameworkEventText eventText = new FrameworkEventText((short)30,substText);
            new SystemEventLog(eventText,"MMCINSTL").log();
            new E4EventLog(eventText,"MMCINSTL").log();
		}
	    Trace.trace(TRACE_MASKT,"<- applyStagedCollections()");
	}
	
	/**
	* Commit existing applied collections.  The method will determine which
	* steams have applied levels which are higher than the committed level.
	* Once that is determined, the accept of those levels will be done performed.
	*/
	public void commitAppliedCollections() throws HException {
	    // Picks every component whose applied level is positive and above its committed level.
	    // Unlike apply and reject, no event is logged when nothing qualifies.
	    Trace.trace(TRACE_MASKT,"-> commitAppliedCollections()");

        try {
	        PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();

			List streams = manager.getTowerUpdateableComponents();
										   // Get the lst of streams that are on this iml.
			List levelsToProcess             = new ArrayList();
			ListIterator counterOfStreams          = streams.listIterator();

			// First we determine which streams have applied collections.
			while (counterOfStreams.hasNext()){
				UpdateableComponent nextUpdateableComponent  = (UpdateableComponent) counterOfStreams.next();
				int committedLevel = nextUpdateableComponent.getCommittedLevel();
				int appliedLevel = nextUpdateableComponent.getAppliedLevel();
	
				Trace.trace(TRACE_MASKD,"Component ["+nextUpdateableComponent.getECNumber()+
						  "] committedLevel="+committedLevel+" appliedLevel="+appliedLevel);
				if ((appliedLevel > 0) &&
					(committedLevel < appliedLevel)) {
					// The applied level is higher than the committed level, so this will be the one we will commit.
					UpdateLevel nextLevel = new UpdateLevel(nextUpdateableComponent.getECNumber(), -1);
					levelsToProcess.add(nextLevel);
				}
			}
			if (levelsToProcess.size() > 0) {
				// One or more eligible levels. Now commit them.
				commitAppliedCollections(levelsToProcess);
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- commitAppliedCollections()");
	}

	/**
	* Commit selected applied collections.  The method will process the levels
	* defined in the passed list.
	*/
	public void commitAppliedCollections(List levelsToProcess) throws HException {
	    Trace.trace(TRACE_MASKT,"-> commitAppliedCollections(List)");
		
		
        try {
	        PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();
		
			// Levels in the log text are padded to three digits, so 5 prints as "005" and 12 as
			// "012".
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumIntegerDigits(3);
		
			String logInfo = null;
			int lowestLevelToLog = 0;
			int highestLevelToLog = 0;
		
			if (levelsToProcess.size() > 0) {
				List collections = null;
		
				try {
					// This ordering is only traced; the loop below reads each component's own
					// collections. A missing dependency makes logInfo throw, so collections is
					// non-null afterwards.
					collections = manager.arrangeDependenciesForCommit(levelsToProcess);
				} catch (MissingDependencyException e){
		
					// logged as informational; logInfo throws
					logInfo("Cannot commit changes due to missing dependency."
						,(short)-2301);
				}
		
				// now we log what we will be doing.
				Trace.trace(TRACE_MASKF,"The following updates will be committed in the order listed below:");
				ListIterator li = collections.listIterator();
				while (li.hasNext()) {
					UpdateCollection next = (UpdateCollection) li.next();
					Trace.trace(TRACE_MASKF,"   "+next.getUpdateableComponent().getDisplayableId() +
						"." + next.getDisplayableId());
				}
		
				ListIterator counterOfStreams = levelsToProcess.listIterator();
				while (counterOfStreams.hasNext()) {
					UpdateLevel nextStream = (UpdateLevel) counterOfStreams.next();
					int lastLevelToDo = nextStream.getLevel();
		
					String ecNumber = nextStream.getUpdateableComponentECNumber();
		
		
					UpdateableComponent nextUpdateableComponent = manager.getComponentByECNumber(ecNumber);
		
					// -1 means "commit through the current applied level". For example, applied
					// level 9 commits every eligible collection up to id 9.
					if (lastLevelToDo == -1) {
						// If -1 was passed, change that to the applied level.
						lastLevelToDo = nextUpdateableComponent.getAppliedLevel();
					}
		
					collections = nextUpdateableComponent.getUpdateCollections();
					ListIterator counterOfUpdateCollections = collections.listIterator();
					boolean done = false;
					highestLevelToLog = 0;
					// Sentinels: lowest starts above any expected id and highest at 0, so highest
					// > 0 afterwards means at least one commit happened.
					lowestLevelToLog = 1000;
					while (!done && counterOfUpdateCollections.hasNext()) {
						UpdateCollection nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.next();
						// The scan ends at the first collection that is not in state 5 or lies
						// above lastLevelToDo. Which collections get committed therefore depends
						// on the order getUpdateCollections returns.
						if ((nextUpdateCollection.getState() == 5) &&
							 (nextUpdateCollection.getId() <= lastLevelToDo)){
							try {
								int thisLevel = nextUpdateCollection.getId();
								if (thisLevel < lowestLevelToLog) {
									lowestLevelToLog = thisLevel;
								}
								if (thisLevel > highestLevelToLog) {
									highestLevelToLog = thisLevel;
								}
								nextUpdateCollection.commit();
								// We have just committed one level. So now we refresh the levels of the
								// component and restart the iterator.
								nextUpdateableComponent.getUpdateCollections();
								// The scan restarts at the head of the same list object. The list
								// returned by the refresh call above is not kept.
								counterOfUpdateCollections = collections.listIterator();
							} catch (HException hexc) {
								Trace.trace(TRACE_MASKF,"The accept of " + 
									nextUpdateCollection.getUpdateableComponent().getDisplayableId() +
									"." + nextUpdateCollection.getDisplayableId()  + " failed."
									);
								message = nextUpdateCollection.getLastMessage();
				            	String [] substText = new String[1];
				            	substText[0] = convertUpdateListToLogString(levelsToProcess);
				            	FrameworkEventText eventText = new FrameworkEventText((short)583,substText);
				                new SystemEventLog(eventText,"MMCDACCPTAIL").log();
				                new E4EventLog(eventText,"MMCACCPTFAIL").log();
								// The first failed commit stops all remaining components. Earlier
								// commits are not undone and no success event is logged.
								throw hexc;
							}
						} else {
							done = true;
						}
					}
					// Builds one entry per component, e.g. committing 5, 6 and 7 gives
					// "<ec>.005-007", and committing only 5 gives "<ec>.005". Entries are joined
					// with a space.
					if (highestLevelToLog > 0) {
						if (null == logInfo) {
							logInfo = ecNumber + "." + nf.format(lowestLevelToLog);
						} else {
							logInfo = logInfo + " " + ecNumber + "." + nf.format(lowestLevelToLog);
						}
						if (highestLevelToLog != lowestLevelToLog) {
							logInfo = logInfo + "-" + nf.format(highestLevelToLog);
						}
					}
		
				}
				// Event 33 is logged only when at least one collection was committed.
				if (null != logInfo) {
	            	String [] substText = new String[1];
	            	substText[0] = logInfo;
					FrameworkEventText eventText = new FrameworkEventText((short)33,substText);
	                new SystemEventLog(eventText,"MMCACCPT").log();
	                new E4EventLog(eventText,"MMCACCPT").log();
				}
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
		Trace.trace(TRACE_MASKT,"<- commitAppliedCollections()");
	}
	
	/**
	 * Copies the specified file to the designated destination file.
	 * 
	 * @param sourceFile An absolute path
	 * @param destinationFile An absolute path and filename of the destination file
	 */
    public static void copyFile(String sourceFile, String destinationFile) throws FileNotFoundException, IOException {
    	Trace.trace(TRACE_MASKT,"-> UpdateUtilities.copyFile(" + sourceFile + "," + destinationFile + ")");
    	
    	// Does the input file exist
    	File file1 = new File(sourceFile);
    	// The source must exist as a file path before any directory is created.
    	if (!file1.exists()) {
    		throw new FileNotFoundException("File " + file1.getPath() + " not found.");
    	}
    	file1 = null;
    	
    	// Create the directory to where the file will be copied 
    	// Get name of last directory from the full path and remove it from the path
		int dirEnd          = destinationFile.lastIndexOf(File.separatorChar);
		String theDir       = destinationFile.substring(0, dirEnd);
		PatchFile newDir  = new PatchFile(theDir);
     	
		// A false result from mkdirs aborts the copy before the destination is opened.
		if(!newDir.mkdirs()) {
			String errMsg = "Error creating directory [" + theDir + "] that we are copving the source file to";
			Trace.trace(TRACE_MASKF,"    " + errMsg);
			throw new IOException(errMsg);
		}
    	InputStream in = null;
    	OutputStream out = null;
    	try {
    		in = new FileInputStream(sourceFile);
    		// FileOutputStream truncates an existing destination file.
    		out = new FileOutputStream(destinationFile);
    		byte[] buffer = new byte[8192];
    		int bytesRead;
    		while ((bytesRead = in.read(buffer)) != -1) {
    			out.write(buffer, 0, bytesRead);
    		}
    		out.flush();
    	} catch (IOException ioe) {
    		// Any read or write failure is rethrown with both paths in the text. Errors while
    		// closing are ignored so they cannot hide the copy's outcome.
    		throw new IOException("Copy of file " + sourceFile + " to " + destinationFile + 
    				" failed: [" + ioe.getMessage() + "].");
    	} finally {
    		if (null != in) {
    			try {
    				in.close();
    			} catch (IOException e) {
    				;
    			}
    		}
    		if (null != out) {
    			try {
    				out.close();
    			} catch (IOException e) {
    				;
    			}
    		}
    	}
    	Trace.trace(TRACE_MASKT,"<- UpdateUtilities.copyFile()");
    }
    
	/**
	 * Delete all staged levels above the applied level of each component. 
    */
	public void deleteStagedCollections() throws HException {
	    // Picks the same components as applyStagedCollections (staged level positive and above
	    // applied) and deletes their staged levels.
	    Trace.trace(TRACE_MASKT,"-> deleteStagedCollections()");

	    try {
	    	PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();
		
			List streams = manager.getTowerUpdateableComponents();
			// Get the list of streams that are on this iml.
			List levelsToProcess             = new ArrayList();
			ListIterator counterOfStreams          = streams.listIterator();
			// First we determine which streams have staged collections.
			while (counterOfStreams.hasNext()){
				UpdateableComponent nextUpdateableComponent  = (UpdateableComponent) counterOfStreams.next();
				int stagedLevel = nextUpdateableComponent.getStagedLevel();
				int appliedLevel = nextUpdateableComponent.getAppliedLevel();
	
				Trace.trace(TRACE_MASKD,"Component ["+nextUpdateableComponent.getECNumber()+
						  "] stagedLevel="+stagedLevel+" appliedLevel="+appliedLevel);
				if ((stagedLevel > 0) &&
					(appliedLevel < stagedLevel)) {
					// The staged level is higher than the applied level, so these will be the ones we will delete.
					UpdateLevel nextLevel = new UpdateLevel(nextUpdateableComponent.getECNumber(), -1);
					levelsToProcess.add(nextLevel);
				}
			}
			if (levelsToProcess.size() > 0) {
				// One or more eligible levels. Now delete them.
				deleteStagedCollections(levelsToProcess);
			}
	    } finally {
	    	PatchTrace.createTraceFile();
	    }
	    Trace.trace(TRACE_MASKT,"<- deleteStagedCollections()");
	}
	
	/**
	 * Delete all directories and files from the staging area for the specified components. 
    */
	public void deleteStagedCollections(List levelsToProcess) throws HException {
		Trace.trace(TRACE_MASKT,"-> deleteStagedCollections(List)");
		
        try {
        	PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();
		
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumIntegerDigits(3);
		
			String logInfo = null;
			int lowestLevelToLog = 0;
			int highestLevelToLog = 0;
		
			ListIterator counterOfStreams = levelsToProcess.listIterator();
			while (counterOfStreams.hasNext()) {
				UpdateLevel nextStream = (UpdateLevel) counterOfStreams.next();
				int lastLevelToDo = nextStream.getLevel();
		
				String ecNumber = nextStream.getUpdateableComponentECNumber();
		
				UpdateableComponent nextUpdateableComponent = manager.getComponentByECNumber(ecNumber);
		
				// the applied level is needed to determine where to start deleting.
				if (lastLevelToDo == -1) {
					// Deletion starts just above the applied level. Applied 4 gives 5; applied -1
					// gives 0, which is raised to 1.
					lastLevelToDo = nextUpdateableComponent.getAppliedLevel() + 1;
					if (lastLevelToDo == 0) {
						lastLevelToDo = 1;
					}
				}
		
				List collections = nextUpdateableComponent.getUpdateCollections();
				// The collections are processed from highest to lowest, so we sort them.
				Collections.sort(collections,new Comparator() {
					public int compare(Object o1, Object o2){
						UpdateCollection c1 = (UpdateCollection) o1;
						UpdateCollection c2 = (UpdateCollection) o2;
						return c1.getId() - c2.getId();
					};
				});
		
				ListIterator counterOfUpdateCollections = collections.listIterator(collections.size());
		
				highestLevelToLog = 0;
				lowestLevelToLog = 1000;
				// Collections not in state 1, or below the start level, are passed over rather
				// than ending the scan, unlike the commit loop.
				while (counterOfUpdateCollections.hasPrevious()) {
					UpdateCollection nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.previous();
					if ((nextUpdateCollection.getState() == 1) &&
							(nextUpdateCollection.getId() >= lastLevelToDo)){
						try {
							int thisLevel = nextUpdateCollection.getId();
							if (thisLevel < lowestLevelToLog) {
								lowestLevelToLog = thisLevel;
							}
							if (thisLevel > highestLevelToLog) {
								highestLevelToLog = thisLevel;
							}
							nextUpdateCollection.delete();
						} catch (HException hexc) {
							Trace.trace(TRACE_MASKF,"The delete of " + 
								nextUpdateCollection.getUpdateableComponent().getDisplayableId() +
								"." + nextUpdateCollection.getDisplayableId() + " failed.");
							message = nextUpdateCollection.getLastMessage();
			            	String [] substText = new String[1];
			            	substText[0] = convertUpdateListToLogString(levelsToProcess);
							FrameworkEventText eventText = new FrameworkEventText((short)582,substText);
			                new SystemEventLog(eventText,"MMCDELFAIL").log();
			                new E4EventLog(eventText,"MMCDELFAIL").log();
							// The first failed delete stops all remaining components; earlier
							// deletes stay done.
							throw hexc;
						}
						// We have just deleted files. So now we refresh the levels of the
	                    // component and restart the iterator from the end.
						nextUpdateableComponent.getUpdateCollections();
						// The scan restarts from the highest id. The loop ends only once no
						// collection at or above the start level still reports state 1, so
						// delete() must move a collection out of that state.
						counterOfUpdateCollections = collections.listIterator(collections.size());
					}
		
				}
				// Same format as commit. Deleting 8, 7, 6 and 5 logs "<ec>.005-008".
				if (highestLevelToLog > 0) {
					if (null == logInfo) {
						logInfo = ecNumber + "." + nf.format(lowestLevelToLog);
					} else {
						logInfo = logInfo + " " + ecNumber + "." + nf.format(lowestLevelToLog);
					}
					if (highestLevelToLog != lowestLevelToLog) {
						logInfo = logInfo + "-" + nf.format(highestLevelToLog);
					}
				}
		
			}
			if (null != logInfo) {
				String [] substText = new String[1];
				substText[0] = logInfo;
				FrameworkEventText eventText = new FrameworkEventText((short)194,substText);
				new SystemEventLog(eventText,"MMCDEL").log();
				new E4EventLog(eventText,"MMCDEL").log();
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
		Trace.trace(TRACE_MASKT,"<- deleteStagedCollections()");
	}
	
	/**
	 * Exports all available update files that have not yet been staged to the specified media.
	 * The media must be mounted at the specified mount point. 
	 * @param taskletListener - If not null, the specified listener is used for progress updates. Can be null.
	 * @param mountPoint - The directory where the media is mounted.
	 * @param mediaType - media mount type.
	 * @param rangesRequested - list of UpdateRange objects
	 * @param inProgressId - String used as a "key" when Progress Update Events are sent to 
	 *                       panelTaskletProgressListener. Can be null if this tasklet 
	 *                       is intended as an internal request.
	 */
	public void exportRemoteUnstagedCollectionsToMedia(PanelTaskletProgressListener taskletListener,
											   File mountPoint,
									           int mediaType,
									           List rangesRequested,
											   String inProgressId) throws HException {
		// Starts an export on every owner with ranges, waits for all completion events, then
		// reports. Null or empty ranges fail before any updater is started.
		Trace.trace(TRACE_MASKT,"-> exportRemoteUnstagedCollectionsToMedia()");

        try {
	        PatchTrace.createTraceFile();
			
			gotUpdateCollections = false;

			// logError always throws, so size() below is never reached with a null list.
			if (rangesRequested == null) {
				logError("Null list of update ranges received.",(short)-2297);
			}
			
			Trace.trace(TRACE_MASKD,"rangesRequested.size()="+rangesRequested.size());
			if (rangesRequested.size() == 0) {
				logError("Invalid list of update ranges received.",(short)-2298);
			}
		
			// Setting both fields makes operationProgressing and operationCompleted forward events
			// to the tasklet under this id.
			this.taskletListener = taskletListener;
			this.inProgressId = inProgressId;
			processingUpdaters = 0;
		
			remoteMethodFailed = false;
		
			// First thing we do is set up the list of owner and ranges that match.
			// remoteMethodFailed will indicate that we had a failure.
			// message will be filled in with an error message for display
			// gotUpdateCollections will be true if the exports list returned by the event has any entries.
		
			List owners = manager.getTowerUpdatesOwners();
		
			List updaterList = new ArrayList();
		
			ListIterator counterOfOwners = owners.listIterator();
		
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
		
				// selectUpdateRangesByOwner returns every requested range, so each owner's updater
				// is started with the full list whenever it is non-empty.
				Collection ownedRanges = selectUpdateRangesByOwner(owner,rangesRequested);
			
			
				if (false == ownedRanges.isEmpty()) {
		
					Updater updater = owner.getUpdaterInstance();
					// The listener is registered before the export starts so no completion event
					// is missed.
					updater.addUpdaterListener(this);
					updaterList.add(updater);
		
					updater.exportUpdatesToMedia(mountPoint,mediaType,ownedRanges);
				}
			}
			// The count is raised only after every updater has been started; completions that
			// arrived earlier have already lowered it.
			synchronized(this) {
				processingUpdaters += updaterList.size();
			}
			Trace.trace(TRACE_MASKD,"processingUpdaters="+processingUpdaters);
		
			while (processingUpdaters > 0) {
				try {
					synchronized(this) {
						int updaters = processingUpdaters;
						// 3,660,000 ms is 61 minutes. The count is compared before and after the
						// wait to tell a completion from a timeout.
						wait(3660000); // Wait for 61 minutes. If it does not wake up from
										// the exporting thread, then this is considered an error
				        if (updaters == processingUpdaters) {
			                ListIterator timedOutUpdaters = updaterList.listIterator();
			                while (timedOutUpdaters.hasNext()) {
			                	((Updater) timedOutUpdaters.next()).removeUpdaterListener(this);
			                }
			                this.inProgressId = null;
			                // An unchanged count after the wait is treated as a timeout. logError
			                // throws, which ends the loop and the method.
			                logError(processingUpdaters+" updaters did not complete.",
			                	(short)-2296);
				        } else {
							Trace.trace(TRACE_MASKF,"One of the updaters has completed. exportingUpdatres=" +
				                processingUpdaters);
				        }
					}
				} catch (InterruptedException ie) {
					// An interrupt is ignored; the loop waits again while updaters remain.
					;
				}
			}
			
			ListIterator counterOfUpdaters = updaterList.listIterator();
			while(counterOfUpdaters.hasNext()){
				Updater nextUpdater = (Updater) counterOfUpdaters.next();
				// Listeners are removed so later events from these updaters no longer reach this
				// object.
				nextUpdater.removeUpdaterListener(this);
			}
			
			// Cleared so later progress is not forwarded under this id.
			this.inProgressId = null;
		
			if (remoteMethodFailed) {
				HException hexc = new HException("Retrieve to removable media failed ");
				// When no failure text came with the event, logError sets a generic message and
				// throws its own exception. hexc is thrown only when a message is already present.
				if (message == null) {
					logError("Retrieve from retain failed.",(short)-2295);
				}
		
				throw hexc;
			}
			// Success with nothing exported is not an error. The caller sees it only through
			// getLastMessage.
			if (!gotUpdateCollections) {
				setLastMessage(NO_REMOTE_UPDATES_AVAILABLE);
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- exportRemoteUnstagedCollectionsToMedia()");
	}

    /**
	* Returns the last message which was set using
	* setLastMessage and clears it.
	*/
	public LocalizableText getLastMessage() {
		// Read-and-clear: a second call without a new failure returns null.
		LocalizableText message = this.message;
		this.message = null;
		return message;
	}
	
	/**
	 * Gets latest update levels from media. If any levels on the media are greater than 
	 * levels in the suggestedLevelList, the suggestedLevelList will be updated with the 
	 * update level from the media. The latest (greatest) level for each component will
	 * be returned in the suggestedUpdateLevels collection. 
	 * @param mountPoint - The directory where the media is mounted.
	 * @param mediaType - media type.
	 *
	 */
	public List getSuggestedUpdateLevelsForMedia(File mountPoint,
										 		 int mediaType,
										 		 List componentsRequested) {
		// Each requested component starts at suggested level 1. Levels reported by any owner's
		// media raise it, and components not requested are ignored.
		Trace.trace(TRACE_MASKT,"-> getSuggestedUpdateLevelsForMedia()");
		
		List updateLevels = new ArrayList();

        try {
	        PatchTrace.createTraceFile();

			ListIterator counterOfComponents = componentsRequested.listIterator();
			while (counterOfComponents.hasNext()) {
				String component = (String) counterOfComponents.next();
				// Level value is set to 1 so this will work if there are no update levels on the media. (applied level is 0)
				// Normally if there were any levels on the media they will be overwritten below.
				UpdateLevel level = new UpdateLevel(component, 1);
				updateLevels.add(level);
			}
		
			List owners = manager.getTowerUpdatesOwners();
			ListIterator counterOfOwners = owners.listIterator();
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
				Updater updater = owner.getUpdaterInstance();
				Collection foundLevels = updater.getLatestUpdateLevelsFromMedia(mountPoint,mediaType,componentsRequested);
				Iterator counterOfFoundLevels = foundLevels.iterator();
				while (counterOfFoundLevels.hasNext()) {
					UpdateLevel foundLevel = (UpdateLevel) counterOfFoundLevels.next();
					String foundECNumber = foundLevel.getUpdateableComponentECNumber();
					int foundCollectionLevel = foundLevel.getLevel();
					boolean foundInOurList = false;
					ListIterator counterOfOurLevels = updateLevels.listIterator();
					int index = 0;
					while (!foundInOurList && counterOfOurLevels.hasNext()) {
						UpdateLevel ourLevel = (UpdateLevel) counterOfOurLevels.next();
						String ourECNumber = ourLevel.getUpdateableComponentECNumber();
						if (ourECNumber.equals(foundECNumber)) {
							// this is the one we want
							int ourCollectionLevel = ourLevel.getLevel();
							foundInOurList = true;
							// A level found on media becomes a suggestion one higher. Media level
							// 4 against suggestion 1 gives 5, and a later owner reporting 3 for
							// the same component leaves it at 5.
							if (foundCollectionLevel >= ourCollectionLevel) {
								// What we found is more recent. So we update our suggested levels.
								Trace.trace(TRACE_MASKF,"Updating suggested level from " + 
											ourCollectionLevel + " to " + (foundCollectionLevel + 1));
								ourLevel.setLevel(foundCollectionLevel + 1);
								// Replace the entry at the same position in the list.
								updateLevels.remove(index);
								// The object was already changed in place; removing and
								// reinserting it keeps its position in the list.
								updateLevels.add(index,ourLevel);
							}
						}
						// Only the first entry with a matching EC number is updated; duplicates in
						// componentsRequested stay at their start value.
						index++;			
					}
				}
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
		Trace.trace(TRACE_MASKT,"<- getSuggestedUpdateLevelsForMedia()");
		return updateLevels;
	}

	
	/**
	* Fetches any file with updates that are newer than the applied level
	* for each streams.  Note that it is assumed at this point that the
	* staged levels are the same as the applied level.
	*/
	public void importRemoteUnstagedCollections() throws HException {
	    // Every owner's updater is started; no component filter applies. Progress is not forwarded
	    // because inProgressId is never set here.
	    Trace.trace(TRACE_MASKT,"-> importRemoteUnstagedCollections()");

        try {
	        PatchTrace.createTraceFile();

			gotUpdateCollections = false;
		
		
			processingUpdaters = 0;
			remoteMethodFailed = false;

			// First thing we do is set up the list of owners.
			// remoteMethodFailed will indicate that we had a failure.
			// message will be filled in with an error message for display
			// gotUpdateCollections will be true if the imports list returned by the event has any entries.
		
			List owners = manager.getTowerUpdatesOwners();
		
			List updaterList = new ArrayList();
		
			ListIterator counterOfOwners = owners.listIterator();
		
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
 		
				Updater updater = owner.getUpdaterInstance();
				updater.addUpdaterListener(this);
				updaterList.add(updater);
		
				updater.importAllRemoteUnstagedUpdates(false);
			}
			// Raised after all updaters have started; operationCompleted counts it down, and
			// completions that arrived earlier have already lowered it.
			synchronized(this) {
				processingUpdaters += updaterList.size();
			}
			Trace.trace(TRACE_MASKD,"processingUpdaters="+processingUpdaters);
		
			while (processingUpdaters > 0) {
				try {
					synchronized(this) {
						int updaters = processingUpdaters;
						wait(3660000); // Wait for 61 minutes. If it does not wake up from
										// the importing thread, then this is considered an error
				        if (updaters == processingUpdaters) {
			                ListIterator timedOutUpdaters = updaterList.listIterator();
			                while (timedOutUpdaters.hasNext()) {
			                	((Updater) timedOutUpdaters.next()).removeUpdaterListener(this);
			                }
			                this.inProgressId = null;
			                // Same 61-minute timeout rule as the export wait. logError throws
			                // here.
			                logError(processingUpdaters+" updaters did not complete.",
			                	(short)-2293);

							String [] substText = new String[1];
			            	substText[0] = "ALL available updates were requested";
			            	FrameworkEventText eventText = new FrameworkEventText((short)577,substText);
			                new SystemEventLog(eventText,"MMCRETRIFAIL").log();
			                new E4EventLog(eventText,"MMCRETRIFAIL").log();
				        } else {
							Trace.trace(TRACE_MASKF,"One of the updaters has completed. exportingUpdatres=" +
				                processingUpdaters);
				        }
					}
				} catch (InterruptedException ie) {
					;
				}
			}
		
			ListIterator counterOfUpdaters = updaterList.listIterator();
			while(counterOfUpdaters.hasNext()){
				Updater nextUpdater = (Updater) counterOfUpdaters.next();
				nextUpdater.removeUpdaterListener(this);
			}
			inProgressId = null;
		
			// A single failed updater fails the whole retrieve, after all updaters have reported.
			if (remoteMethodFailed) {
				HException hexc = new HException("Retrieve from remote support system failed.");
				if (message == null) {
					logError("Retrieve from retain failed.",(short)-2292);
				}
	            	String [] substText = new String[1];
	            	substText[0] = "ALL available updates were requested";
					FrameworkEventText eventText = new FrameworkEventText((short)577,substText);
	                new SystemEventLog(eventText,"MMCRETRIFAIL").log();
	                new E4EventLog(eventText,"MMCRETRIFAIL").log();
	
				throw hexc;
			}
			if (!gotUpdateCollections) {
				setLastMessage(NO_REMOTE_UPDATES_AVAILABLE);
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- importRemoteUnstagedCollections()");
	}

	/**
	* This method will do a remote gets of the files to bring across all updates
	* up to the level specified in the specific entry in the levelsRequested list
	* which matches the component type of the update owner.
	*/
	public void importRemoteUnstagedCollections(List levelsRequested) throws HException {
	    // Only owners with at least one requested component are started, each with its own
	    // matching levels.
	    Trace.trace(TRACE_MASKT,"-> importRemoteUnstagedCollections()");

        try {
	        PatchTrace.createTraceFile();

			processingUpdaters = 0;
			remoteMethodFailed = false;

			// First thing we do is set up the list of owner and levels that match.
			// remoteMethodFailed will indicate that we had a failure.
			// message will be filled in with an error message for display
			// gotUpdateCollections will be true if the imports list returned by the event has any entries.
		
			List owners = manager.getTowerUpdatesOwners();
		
			List updaterList = new ArrayList();
		
			ListIterator counterOfOwners = owners.listIterator();
		
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
		
				Collection ownedLevels = selectUpdateLevelsByOwner(owner,levelsRequested);
				
				// Owners with no matching components are not started and not waited for.
				if (false == ownedLevels.isEmpty()) {
			
					Updater updater = owner.getUpdaterInstance();
					updater.addUpdaterListener(this);
					updaterList.add(updater);
			
			
					// Note that this imports from remote locations.
					updater.importRemoteUpdatesThroughLevel(ownedLevels,false);
				}
			}
			synchronized(this) {
				processingUpdaters += updaterList.size();
			}
			Trace.trace(TRACE_MASKD,"processingUpdaters="+processingUpdaters);
		
			while (processingUpdaters > 0) {
				try {
					synchronized(this) {
						int updaters = processingUpdaters;
						wait(3660000); // Wait for 61 minutes. If it does not wake up from
										// the importing thread, then this is considered an error
				        if (updaters == processingUpdaters) {
			                ListIterator timedOutUpdaters = updaterList.listIterator();
			                while (timedOutUpdaters.hasNext()) {
			                	((Updater) timedOutUpdaters.next()).removeUpdaterListener(this);
			                }
			                this.inProgressId = null;
			                // Same 61-minute timeout rule; logError throws here.
			                logError(processingUpdaters+" updaters did not complete.",
			                	(short)-2293);

							String [] substText = new String[1];
			                substText[0] = convertUpdateListToLogString(levelsRequested);
			                FrameworkEventText eventText = new FrameworkEventText((short)577,substText);
			                new SystemEventLog(eventText,"MMCRETRIFAIL").log();
			                new E4EventLog(eventText,"MMCRETRIFAIL").log();
				        } else {
							Trace.trace(TRACE_MASKF,"One of the updaters has completed. exportingUpdatres=" +
				                processingUpdaters);
				        }
					}
				} catch (InterruptedException ie) {
					;
				}
			}
		
			ListIterator counterOfUpdaters = updaterList.listIterator();
			while(counterOfUpdaters.hasNext()){
				Updater nextUpdater = (Updater) counterOfUpdaters.next();
				nextUpdater.removeUpdaterListener(this);
			}
			inProgressId = null;
		
			if (remoteMethodFailed) {
				HException hexc = new HException("Retrieve from remote support system failed.");
				if (message == null) {
					// As in the export, logError throws its own exception when no failure text was
					// recorded.
					logError("Retrieve from remote support system failed.",(short)-2292);
				}
		
				String [] substText = new String[1];
				substText[0] = convertUpdateListToLogString(levelsRequested);
				FrameworkEventText eventText = new FrameworkEventText((short)577,substText);
				new SystemEventLog(eventText,"MMCRETRIFAIL").log();
				new E4EventLog(eventText,"MMCRETRIFAIL").log();
		
		
				throw hexc;
			}
			if (!gotUpdateCollections) {
				// Success without imported collections only sets the last message.
				setLastMessage(NO_REMOTE_UPDATES_AVAILABLE);
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
		Trace.trace(TRACE_MASKT,"<- importRemoteUnstagedCollections()");
	}

	/**
	* This method will retrieve a list of all available updates from the
	* specified media.
	*/
	public void importUnstagedCollectionsFromMedia(File mountPoint,
												   int mediaType) throws HException {
	    // Runs owners one after another and stops at the first owner whose completion status is 2.
	    // Owners that already finished are not undone.
	    Trace.trace(TRACE_MASKT,"-> importUnstagedCollectionsFromMedia()");

	    
        // locking on importExportGate to ensure that this is
        // only accessed by 1 thread at a time.
        synchronized(importExportGate) {        
	        // The gate is held because the completion event is passed back through the shared
	        // field lastCompletionUpdaterEvent.
	        try {
		        PatchTrace.createTraceFile();
				// First thing we do is set up the list of owners. 
				// These will be used in the calls to the updaters.
				// The last message will be set if anything failed.
		
				List owners = manager.getTowerUpdatesOwners();
						
				ListIterator counterOfOwners = owners.listIterator();
				
				while (counterOfOwners.hasNext()) {
					UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
			
					Updater updater = owner.getUpdaterInstance();
					// A fresh listener per owner records the last progress and completion events
					// into this object's fields.
					LocalUpdaterListener ourListener = new LocalUpdaterListener();
			        updater.addUpdaterListener(ourListener);
					// Seeded with status 1, so an updater that sends no completion event reads
					// back as successful.
					UpdaterEvent event = new UpdaterEvent(updater);
					
					// this is filled in by the return of the updater method begin used
					// should start off as success.
					event.setCompletionStatus(1);
					// we just have to set the listener value to non-null
					// updaters can return a progressing event
					lastCompletionUpdaterEvent = event;
					
					// The result is read right after this call returns, so the updater must send
					// its completion event before returning.
					updater.importAllUnstagedUpdatesFromMedia(mountPoint,mediaType);
					
			        updater.removeUpdaterListener(ourListener);
			        
			        // retrieve the information in the last completion event
			        event = lastCompletionUpdaterEvent;
			        
					int status = event.getCompletionStatus();
			        // Only status 2 is a failure; every other status continues with the next
			        // owner.
			        if (2 == status) {
			            // we have an error, create and throw an exception
			            Trace.trace(TRACE_MASKF,"   importUnstagedCollectionsFromMedia() - error completion status - "
			            		+ event.getMessage() + " - " + event.getDetailsMessage());
	                    LocalizableText msg = event.getDetailsMessage();
	                    // The details text is preferred and the main message is used when details
	                    // are absent.
	                    if (null == msg) {msg = event.getMessage();}
	                    HException hexc = new HException(msg.toString());
	                    // The last message is set to the internal-code-error text, not to the
	                    // updater's own message.
	                    setLastMessage(ERROR_INTERNAL_CODE_ERROR);
	                    throw hexc;
	                }
					
				}
	        } finally {
	        	// Cleared on every exit so a later call cannot read a stale event.
	        	lastCompletionUpdaterEvent = null;
	        	lastProgressingUpdaterEvent = null;
	        	PatchTrace.createTraceFile();
	        }
		}    		

	    Trace.trace(TRACE_MASKT,"<- importUnstagedCollectionsFromMedia()");
	}

	/**
	* This method will copy files from the specified media which are within
	* the range specified in levelsRequested.  The levelsRequested list which
	* matches the component type of the owner will be called to get updates
	* on or before the level specified in the associated entry.
	*/
	public void importUnstagedCollectionsFromMedia(File mountPoint,
												   int mediaType,
												   List levelsRequested) throws HException {
	    Trace.trace(TRACE_MASKT,"-> importUnstagedCollectionsFromMedia()");

        // locking on importExportGate to ensure that this is
        // only accessed by 1 thread at a time.
        synchronized(importExportGate) {        
	        try {
		        // Same per-owner flow as the all-updates overload, but limited to owners whose
		        // components appear in levelsRequested.
		        PatchTrace.createTraceFile();
				// First thing we do is set up the list of owner and levels that match.
				// The last message will be set if anything failed.
		
				List owners = manager.getTowerUpdatesOwners();
		
				ListIterator counterOfOwners = owners.listIterator();
		
				while (counterOfOwners.hasNext()) {
					UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
		
					Collection ownedLevels = selectUpdateLevelsByOwner(owner,levelsRequested);
				
					if (false == ownedLevels.isEmpty()) {
		
						Updater updater = owner.getUpdaterInstance();
						LocalUpdaterListener ourListener = new LocalUpdaterListener();
				        updater.addUpdaterListener(ourListener);
						UpdaterEvent event = new UpdaterEvent(updater);
						
						// this is filled in by the return of the updater method begin used
						// should start off as success.
						event.setCompletionStatus(1);
						// we just have to set the listener value to non-null
						// updaters can return a progressing event
						lastCompletionUpdaterEvent = event;
						
						updater.importUpdatesThroughLevelFromMedia(mountPoint,mediaType,ownedLevels);
	
						updater.removeUpdaterListener(ourListener);
						        
				        // retrieve the information in the last completion event
				        event = lastCompletionUpdaterEvent;
				        
						int status = event.getCompletionStatus();
				        // Only status 2 is a failure. The remaining owners are not processed after
				        // it.
				        if (2 == status) {
				            // we have an error, create and throw an exception
				            Trace.trace(TRACE_MASKF,"   importUnstagedCollectionsFromMedia() - error completion status - "
				            		+ event.getMessage() + " - " + event.getDetailsMessage());
		                    LocalizableText msg = event.getDetailsMessage();
		                    if (null == msg) {msg = event.getMessage();}
		                    HException hexc = new HException(msg.toString());
		                    setLastMessage(ERROR_INTERNAL_CODE_ERROR);
		                    throw hexc;
		                }
						
					}
				}
	        } finally {
	        	lastCompletionUpdaterEvent = null;
	        	lastProgressingUpdaterEvent = null;
	        	PatchTrace.createTraceFile();
	        }
		}    		


	    Trace.trace(TRACE_MASKT,"<- importUnstagedCollectionsFromMedia()");
	}

	/**
	* This method will return a list of all updates which are available
	* from the media which have not been staged yet.  Updates which have
	* been previously installed or staged will not be returned.
	*/
	public Collection queryUnstagedUpdatesOnMedia(File mountPoint,
												  int mediaType) {
	    // Query only; nothing is staged and no listener is registered. Results from all owners are
	    // concatenated in owner order.
	    Trace.trace(TRACE_MASKT,"-> queryUnstagedUpdatesOnMedia()");

	    Collection unstagedUpdates = new ArrayList();
        try {
	        PatchTrace.createTraceFile();
	
			List owners = manager.getTowerUpdatesOwners();
			
			ListIterator counterOfOwners = owners.listIterator();
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
				Updater updater = owner.getUpdaterInstance();
				Collection updates = 
						updater.listAllUnstagedUpdateFilesOnMedia(mountPoint,mediaType);

				if (! updates.isEmpty()) {
					unstagedUpdates.addAll(updates);
				}
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- queryUnstagedUpdatesOnMedia()");
		return unstagedUpdates;
	}
	
	/**
	* This method will return a list of all updates which are available
	* from the media which have not been staged yet which are in the specified
	* levels.  Updates which have been previously installed or staged will not 
	* be returned.
	*/
	public Collection queryUnstagedUpdatesOnMedia(File mountPoint, int mediaType,List levelsRequested) {
	    // Like the overload above, but each owner is asked only for its own requested levels, and
	    // owners with none are skipped.
	    Trace.trace(TRACE_MASKT,"-> queryUnstagedUpdatesOnMedia()");

	    Collection unstagedUpdates = new ArrayList();
        try {
	        PatchTrace.createTraceFile();

			List owners = manager.getTowerUpdatesOwners();
					
			if (owners.isEmpty()) {
				Trace.trace(TRACE_MASKD,"getTowerUpdatesOwners returned empty list");
			}
			
			ListIterator counterOfOwners = owners.listIterator();
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
		
				Collection ownedLevels = selectUpdateLevelsByOwner(owner,levelsRequested);
			
				if (false == ownedLevels.isEmpty()) {
					
					Updater updater = owner.getUpdaterInstance();
	
					Collection updates = updater.listUpdateFilesThroughLevelOnMedia(mountPoint,mediaType,ownedLevels);
	
					if (! updates.isEmpty()) {
						unstagedUpdates.addAll(updates);
					}
				}
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- queryUnstagedUpdatesOnMedia()");
		return unstagedUpdates;
	}


	
	/**
	* Fetches any file with updates that are staged in the retain repository
	* and the level is staged is the same as the applied level.
	*/
	public void recallRemoteStagedCollections() throws HException {
	    // Only BaseUpdater owners take part; other updaters are skipped without a message.
	    Trace.trace(TRACE_MASKT,"-> recallRemoteStagedCollections()");

        try {
	        PatchTrace.createTraceFile();

			processingUpdaters = 0;
			remoteMethodFailed = false;

			// First thing we do is set up the list of updaters that have recalled updates.
			// remoteMethodFailed will indicate that we had a failure.
			// message will be filled in with an error message for display
			// gotUpdateCollections will be true if the imports list returned by the event has any entries.
		
			List owners = manager.getTowerUpdatesOwners();
		
			List updaterList = new ArrayList();
		
			ListIterator counterOfOwners = owners.listIterator();
		
			while (counterOfOwners.hasNext()) {
				UpdatesOwner owner = (UpdatesOwner) counterOfOwners.next();
 		
				Updater updater = owner.getUpdaterInstance();
				if (updater instanceof BaseUpdater) {
					BaseUpdater baseUpdater = (BaseUpdater) updater;
					// The listener is added before the query so that completion events from the
					// recall are caught.
					updater.addUpdaterListener(this);
		
					int count = baseUpdater.queryAllRecalledUpdates();
					// A count of 0 means this updater has nothing to recall. Its listener is
					// removed and it is not waited for.
					if (0 == count) {
						updater.removeUpdaterListener(this);
					} else {
						updaterList.add(updater);
					}
				}
							
			}
			synchronized(this) {
				processingUpdaters += updaterList.size();
			}
			Trace.trace(TRACE_MASKD,"processingUpdaters="+processingUpdaters);
		
			while (processingUpdaters > 0) {
				try {
					synchronized(this) {
						int updaters = processingUpdaters;
						wait(3660000); // Wait for 61 minutes. If it does not wake up from
										// the recalling thread, then this is considered an error
				        if (updaters == processingUpdaters) {
			                ListIterator timedOutUpdaters = updaterList.listIterator();
			                while (timedOutUpdaters.hasNext()) {
			                	((Updater) timedOutUpdaters.next()).removeUpdaterListener(this);
			                }
			                this.inProgressId = null;
			                // Same 61-minute timeout rule; logError throws here.
			                logError(processingUpdaters+" updaters did not complete.",
			                	(short)-2296);
				        } else {
							Trace.trace(TRACE_MASKF,"One of the updaters has completed. recallingUpdatres=" +
				                processingUpdaters);
				        }
					}
				} catch (InterruptedException ie) {
					;
				}
			}
			
			ListIterator counterOfUpdaters = updaterList.listIterator();
			while(counterOfUpdaters.hasNext()){
				Updater nextUpdater = (Updater) counterOfUpdaters.next();
				nextUpdater.removeUpdaterListener(this);
			}
			inProgressId = null;
		
			// One failed recall fails the whole call, after all started updaters have reported.
			if (remoteMethodFailed) {
				HException hexc = new HException("Recall of updates failed ");
				if (message == null) {
					logError("Retain recall failed.",(short)-2295);
				}
		
				throw hexc;
			}
			if (!gotUpdateCollections) {
				setLastMessage(NO_REMOTE_UPDATES_AVAILABLE);
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- recallRemoteStagedCollections()");
	}

	public Collection selectUpdateLevelsByOwner(UpdatesOwner owner, List requestList) {
	    // Keeps, in request order, each requested level whose EC number matches one of the owner's
	    // components. Duplicate requests are all kept.
	    Trace.trace(TRACE_MASKT,"-> selectUpdateLevelsByOwner()");

		boolean gotStreams = true;
		List componentStreams = null;

        owner.getUpdaterInstance();

		Collection ownedLevels = new ArrayList();

		try {
			// If the owner's components cannot be read, the result is empty and the owner is
			// skipped by the callers.
			componentStreams = owner.getUpdateableComponents();
		} catch (HException hexc) {
			// No components could be obtained; nothing is selected for this owner
			gotStreams = false;
		}

		ListIterator levelIterator = requestList.listIterator();

		// this is a list of all levels. Only the ones whose component
		// is owned by this owner are selected.
		while (gotStreams && levelIterator.hasNext()) {
			UpdateLevel nextLevel = (UpdateLevel) levelIterator.next();
			String componentRequested = nextLevel.getUpdateableComponentECNumber();

			Trace.trace(TRACE_MASKD,"Checking if requested component ["+
						componentRequested + "] is owned by this updater");
			ListIterator componentIterator = componentStreams.listIterator();
			boolean found = false;
			while (!found && componentIterator.hasNext()) {
				UpdateableComponent component = (UpdateableComponent) componentIterator.next();
				String checkComponent = component.getECNumber();
				Trace.trace(TRACE_MASKD,"Comparing to ["+checkComponent + "].");
				// EC numbers must match exactly (String.equals). The first matching component ends
				// the inner search.
				if (componentRequested.equals(checkComponent)) {
					found = true;
					Trace.trace(TRACE_MASKF,"Specific import request for component ["+
						componentRequested + "] added to list");
					ownedLevels.add(nextLevel);
				}
			}
		}
	    Trace.trace(TRACE_MASKT,"<- selectUpdateLevelsByOwner()");
		return ownedLevels;
	}

	public Collection selectUpdateRangesByOwner(UpdatesOwner owner, List requestList) {
	    // Returns a new collection holding every requested range for any owner. The callers'
	    // isEmpty check is false whenever requestList is non-empty.
	    Trace.trace(TRACE_MASKT,"-> selectUpdateRangesByOwner()");

		boolean gotStreams = true;
		List componentStreams = null;

        owner.getUpdaterInstance();

		Collection ownedRanges = new ArrayList();

		ListIterator rangeIterator = requestList.listIterator();

		// every requested range is selected; ownership of the component is not checked.
		while (rangeIterator.hasNext()) {
			UpdateRange nextRange = (UpdateRange) rangeIterator.next();
			String componentRequested = nextRange.getUpdateableComponentECNumber();

			Trace.trace(TRACE_MASKD,"Checking if requested component ["+
						componentRequested + "] is owned by this updater");
			Trace.trace(TRACE_MASKF,"Specific import request for component ["+
				componentRequested + "] added to list");
			ownedRanges.add(nextRange);
		}
	    Trace.trace(TRACE_MASKT,"<- selectUpdateRangesByOwner()");
		return ownedRanges;
	}

	public void rejectAppliedCollectionsConcurrently() throws HException {
	    Trace.trace(TRACE_MASKT,"-> rejectAppliedCollectionsConcurrently()");

	    // Same flag handling as applyStagedCollectionsConcurrently, cleared in finally.
	    doConcurrently = true;
	    try {
	    	rejectAppliedCollections();
	    } finally {
	    	// like applyStagedCollectionsConcurrently(), ensure 
	    	// that we don't make non-concurrent rejects concurrent
	    	doConcurrently = false;
	    }
		Trace.trace(TRACE_MASKT,"<- rejectAppliedCollectionsConcurrently()");
	}
	
	/**
	* Reject existing applied collections.  The method will determine which
	* steams have applied levels which are higher than the committed level.
	* Once that is determined, the reject of those levels will be done performed.
	*/
	public void rejectAppliedCollections() throws HException {
	    // Picks every component whose applied level is positive and above its committed level,
	    // then rejects with multiple passes allowed. Event 686 is logged when nothing qualifies.
	    Trace.trace(TRACE_MASKT,"-> rejectAppliedCollections()");

        try {
	        PatchTrace.createTraceFile();
	        ensureChangeManagementIsEnabled();
		
			List streams = manager.getTowerUpdateableComponents();
										   // Get the list of streams that are on this iml.
			List levelsToProcess             = new ArrayList();
			ListIterator counterOfStreams          = streams.listIterator();

			// First we determine which streams have applied collections.
			while (counterOfStreams.hasNext()){
				UpdateableComponent nextUpdateableComponent  = (UpdateableComponent) counterOfStreams.next();
				int committedLevel = nextUpdateableComponent.getCommittedLevel();
				int appliedLevel = nextUpdateableComponent.getAppliedLevel();
		
				Trace.trace(TRACE_MASKD,"Component ["+nextUpdateableComponent.getECNumber()+
						  "] committedLevel="+committedLevel+" appliedLevel="+appliedLevel);
				if ((appliedLevel > 0) &&
					(committedLevel < appliedLevel)) {
					// The applied level is higher than the committed level, so this will be the one we will reject.
					UpdateLevel nextLevel = new UpdateLevel(nextUpdateableComponent.getECNumber(), -1);
					levelsToProcess.add(nextLevel);
				}
			}
			if (levelsToProcess.size() > 0) {
				// One or more eligible levels. Now reject them.
				rejectAppliedCollections(levelsToProcess,false);
			} else {
                FrameworkEventText eventText = new FrameworkEventText((short)686);
                new SystemEventLog(eventText,"MMCNOREMV").log();
                new E4EventLog(eventText,"MMCNOREMV").log();
			}
        } finally {
        	PatchTrace.createTraceFile();
        }
		Trace.trace(TRACE_MASKT,"<- rejectAppliedCollections()");
	}
	
	/**
	* Reject selected applied collections.  The method will process the levels
	* defined in the passed list.
	*/
	public void rejectAppliedCollections(List levelsToProcess) throws HException {
	    Trace.trace(TRACE_MASKT,"-> rejectAppliedCollections(List)");

        try {
	        PatchTrace.createTraceFile();
			ensureChangeManagementIsEnabled();
			rejectAppliedCollections(levelsToProcess,true);
        } finally {
        	PatchTrace.createTraceFile();
        }
	    Trace.trace(TRACE_MASKT,"<- rejectAppliedCollections(List)");
	}

	/**
	* Reject selected applied collections concurrently.  The method will process 
	* the levels defined in the passed list.
	*/
	public void rejectAppliedCollectionsConcurrently(List levelsToProcess) 
																throws OperationIsDisruptiveException {
	    Trace.trace(TRACE_MASKT,"-> rejectAppliedCollectionsConcurrently(List)");

	    // Same rule as the apply check: a true result ends with OperationIsDisruptiveException and
	    // nothing else is done.
	    if (manager.isUpdateCollectionConcurrentForReject(levelsToProcess)) {
	        // one or more of the levels to be concurrently processed were 
            // actually disruptive

	    	String msg = "one or more of the levels specified to be " +
	    	             "processed concurrently were disruptive";
	    	Trace.trace(TRACE_MASKF,"   rejectAppliedCollectionsConcurrently(List) - " + msg);
	    	OperationIsDisruptiveException e = new OperationIsDisruptiveException(msg);
	    	logError(msg,(short)-2288,e);
	    	throw e;
	    }
	    
		Trace.trace(TRACE_MASKT,"<- rejectAppliedCollectionsConcurrently(List)");
	}	
	
	/**
	* Reject selected applied collections.  The method will process the levels
	* defined in the passed list.
	*
	* If rejectMultiPass is true and the passed in levels require a multipass
	* operation, an exception is thrown. If false, a multipass operation is allowed.
	*/
	private void rejectAppliedCollections(List levelsToProcess,boolean rejectMultiPass) 
														throws HException {
	    Trace.trace(TRACE_MASKT,"-> rejectAppliedCollections(list,boolean)");

		// Reset first, as in the apply path, so an early failure reports false.
		applyOrRejectIsMultiPass = false;
		if (levelsToProcess.size() > 0) {
			List rejectSteps = null;
			
			if (doConcurrently) {
			    // the caller wants to process updates concurrently, 
			    // we apply the constraints imposed by the master component
				levelsToProcess = manager.makeUpdateCollectionConcurrentForReject(levelsToProcess);			
			}

			try {
				// A missing dependency makes logInfo throw, so rejectSteps is non-null after this
				// try.
				rejectSteps = manager.arrangeDependenciesForReject(levelsToProcess);
			} catch (MissingDependencyException e){
				// logged as informational; logInfo throws
				logInfo("Cannot reject changes due to missing dependency."
					,(short)-2299);
			}

			if (rejectMultiPass) {
				// If autodetermining what is being rejected, it is OK to use multiple loops.
				// The subsequent reject call would determine new requirements for rejects.
				if (rejectSteps.size() > 1) {
					// logError always throws, so a specific request that needs several passes
					// rejects nothing.
					logError("Specific collections selected cannot be rejected in one pass."
					,(short)-2303);
				}
			}

			if (rejectSteps.size() > 1) {
				applyOrRejectIsMultiPass = true;
			}

			// Only pass 0 is rejected. The multi-pass flag above tells the caller to repeat.
			List collections = (List) rejectSteps.get(0);
						
			// now we log what we will be doing.
			Trace.trace(TRACE_MASKF,"The following updates will be rejected in the order listed below:");
			ListIterator li = collections.listIterator();
			while (li.hasNext()) {
				UpdateCollection next = (UpdateCollection) li.next();
				Trace.trace(TRACE_MASKF,"   "+next.getUpdateableComponent().getDisplayableId() +
				"." + next.getDisplayableId());
			}
			ListIterator counterOfUpdateCollections = collections.listIterator();
			while (counterOfUpdateCollections.hasNext()) {
				UpdateCollection nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.next();
				try {
					nextUpdateCollection.reject();
				} catch (HException hexc) {
					Trace.trace(TRACE_MASKF,"The apply of " + 
						nextUpdateCollection.getUpdateableComponent().getDisplayableId() +
						"." + nextUpdateCollection.getDisplayableId() + " failed. Starting recovery");
					// Captured before rollback so getLastMessage returns the failing collection's
					// text.
					message = nextUpdateCollection.getLastMessage();
					// log an event
	            	String [] substText = new String[1];
	            	substText[0] = convertUpdateListToLogString(levelsToProcess);
					FrameworkEventText eventText = new FrameworkEventText((short)581,substText);
		            new SystemEventLog(eventText,"MMCREMFAIL").log();
		            new E4EventLog(eventText,"MMCREMFAIL").log();
					// Starts the disable on its own thread; the re-apply below does not wait for
					// it.
					disableChangeManagementOnError();
				    PatchTrace.createTraceFile();

					// If the reject fails, we roll back what this program had done
					while (counterOfUpdateCollections.hasPrevious()) {
						// The first previous() returns the collection whose reject just failed, so
						// it is re-applied first, then the earlier ones, newest first.
						nextUpdateCollection = (UpdateCollection) counterOfUpdateCollections.previous();
						nextUpdateCollection.apply();
					}
					throw hexc;
				}
			}


			// log final event 
        	String [] substText = new String[1];
        	substText[0] = convertUpdateListToLogString(levelsToProcess);
			FrameworkEventText eventText = new FrameworkEventText((short)32,substText);
            new SystemEventLog(eventText,"MMCREM").log();
            new E4EventLog(eventText,"MMCREM").log();
		}
	    Trace.trace(TRACE_MASKT,"<- rejectAppliedCollections()");
	}
	
//
// ------------- Support for single step		

	/** 
	* Totla duration in seconds for the operation suggested, assuming nothing
	* has already been performed and that no manual interaction is required
	* which would stall the process. 
	*
	* <p>
	* @param request  Type of single step under consideration:<br>
	* 				  0 (SS_OPERATION_RETRIEVE_AND_APPLY)<br>
	* 				  1 (SS_OPERATION_APPLY)<br>
	* 				  2 (SS_OPERATION_REMOVE)
	* @param isRestart  True when single step is believed to be a restart after
	* post IPL processing
	* @param moreToDo  True when more than one pass thru the update levels is
	* believed to be needed
	*
	* @returns Estimated duration for the operation, in seconds
	*
	* @throws IllegalArgumentException if request type is not valid
	*/
	public int getSingleStepTotalDuration(int request, 
										  boolean isRestart,
										  boolean moreToDo) 
			throws IllegalArgumentException {

		Trace.trace(TRACE_MASKT,"-> getSingleStepTotalDuration()");
		// Checks the raw value against 0..2, matching the SS_OPERATION constants.
		if ((0 > request) || (2 < request)) {
			throw new IllegalArgumentException("Illegal Request Type");
		} else {
			// A null start leaves out elapsed time, so a fresh retrieve-and-apply with more to do
			// gives 4890, apply gives 3690 and remove gives 960.
			int duration = ssRemainingDuration(SS_STEP_VERIFY, request, null, isRestart, moreToDo);
			Trace.trace(TRACE_MASKT,"<- getSingleStepTotalDuration()");
			return duration;
		}
	}

	/**
	* Perform all the steps needed to install the microcode update
	* given the request type,  as defined by the constants in this class:<br>
	*
	* 		  0 (SS_OPERATION_RETRIEVE_AND_APPLY)<br>
	* 		  1 (SS_OPERATION_APPLY)<br>
	* 		  2 (SS_OPERATION_REMOVE)<br>
	*
	* Whenever a step completes, a message is sent back to the single step listener 
	* indicating the particular step which is beginning. Eventually, the operation
	* will complete or fail; when this occurs, a final message is sent back to the
	* listener.
	*
	* @param listener Listener to be informed of interim and final results.
	* 			      <b>null</b> means do not send any messages.
	* @param restart  True when single step is believed to be a restart after
	* post IPL processing
	* @param wasMultiPass  On a restart, true when more than one pass thru the
	* update levels is believed to be needed
	*
	* @throws IllegalArgumentException if request type is not valid
	*/

	public void singleStep(int requestType,
						   SingleStepListener listener,
						   boolean restart,
						   boolean wasMultiPass)
			throws IllegalArgumentException {
		// Runs verify, backup, commit, import, recall, apply or reject, and a final data send.
		// Each step returns early on failure or cancel after notifying the listener, so no
		// exception reaches the caller except IllegalArgumentException.
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.singleStep()");
        try {
			PatchTrace.createTraceFile();
			boolean doReject       = false;
			boolean doImport       = false;
			boolean noRemoteSupport = true;
			boolean fromScheduledOps = false;
			boolean haveRwCd = true;
			boolean moreToDo = true;
			
			Date start = new Date();
			
	
		// Verify request type
			switch (requestType) {
				case SS_OPERATION_RETRIEVE_AND_APPLY:
					doImport  = true;
				// Retrieve-and-apply falls through on purpose so both apply variants record remote
				// support. Remove leaves noRemoteSupport true.
				case SS_OPERATION_APPLY:
					noRemoteSupport = !isRsfAvailable();
					break;
				case SS_OPERATION_REMOVE:
					doReject = true;
					break;
				default:
					throw new IllegalArgumentException("Illegal Request Type");
			}
		// If listener is null, then this was started from scheduled operations
		// otherwise it was single step
			if (null == listener) {
				// Without a listener no progress, error or cancel events are sent, and cancel
				// checks always report false.
				fromScheduledOps = true;
			}
		// If this is a restart from post IPL, then "moreToDo" needs to be passed in
			if (true == restart)
			{
				// On a restart the caller's wasMultiPass decides whether apply or reject runs
				// again. On a fresh start moreToDo stays true.
				moreToDo = wasMultiPass;
			}

		// Check for system property NO_RW_CD. If set
		// to TRUE, then no backup will happen.
		String noRwCdString=System.getProperty("NO_RW_CD", "FALSE");
		// Only the value "TRUE", ignoring case, turns off the media check and backup. Any other
		// value keeps them.
		if (noRwCdString.equalsIgnoreCase("TRUE")) {
			haveRwCd=false;
		}
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.singleStep()"
				+ " - noRwCdString = [" + noRwCdString
				+ "] "
				+ "haveRwCd = " + haveRwCd
			);

			// The verification checks run only on a fresh start. A restart goes straight to the
			// apply or reject step.
			if (!restart)
			{
				Trace.trace(TRACE_MASKF,"   singleStep(): Verifying");
				ssSendInterimMessage(listener, "updates.ssm.progress.verify", SS_STEP_VERIFY,
					 requestType, start, SS_CANCEL_ALLOWED, restart, moreToDo);


		// Ensure that change management has not been disabled
				try {
					ensureChangeManagementIsEnabled();
				} catch (HException he) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure: change management disabled");
					LocalizableText msg = new LocalizableText(BaseTextBundle.getBundleName(),
								"updates.ssm.details.patchNotEnabled");
					ssSendErrorMessage(listener, msg);
					return;
				}

		// Ensure operation is reasonable based on whether remote support
		// systems are available. Fail if attempting to retrieve and apply
		// updates when none are available.
				if (doImport && noRemoteSupport) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure: no remote support");
					LocalizableText msg = new LocalizableText(BaseTextBundle.getBundleName(),
								"updates.ssm.details.remoteSupportNotAvailable");
					ssSendErrorMessage(listener, msg);
					return;
				}

		// Odd but valid: User canceled while we were locking...
				if (ssWasCanceled(listener)) {
					return;
				}

				// Remove needs no backup, so the media check is skipped for it and when NO_RW_CD
				// is TRUE.
				if (!doReject && haveRwCd) {
		// Try to get the media to ensure we have media to use
					MediaServicesUtil myMSU = new MediaServicesUtil(null);
			
					LocalizableText whoIam = new LocalizableText(BaseTextBundle.getBundleName(),
						"updates.ssm.mediaServices.myName");
			
					try {
					// Media is prepared only to confirm a drive can be locked, and is released at
					// once. The backup step uses it later.
					myMSU.prepareMedia(MediaServicesUtil.MEDIA_WRITABLE_MASS, whoIam, true,"ACTBKP");
					} catch (com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException msue) {
						LocalizableText msg = new LocalizableText(BaseTextBundle.getBundleName(),
									"updates.ssm.details.mediaNotAvailable");
					// If unable to prepare media (lock drive), then issue error.
						Trace.trace(TRACE_MASKT,"<- singleStep() - failure: media not available");
						ssSendErrorMessage(listener, msg);
						return;
					}
					try {
					myMSU.releaseMedia();
					} catch (MediaServicesUtilException msue) {
						Trace.trace(TRACE_MASKF,"<- singleStep() - release media error");
						ssSendErrorMessage(listener, new LocalizableText(BaseTextBundle.getBundleName(),
									"updates.ssm.details.mediaNotAvailable"));
						return;
					}
				}


		// Odd but valid: If this is an applyStep only, we could be done
		// so recheck if user canceled after verification
				if (ssWasCanceled(listener)) {
					return;
				}
			}
		// when this is a restart, we do not want to recover 
		// unnecessarily, so do not execute "if" below

//
// BACKUP
//
			if (!restart && haveRwCd && (SS_OPERATION_REMOVE != requestType))
			{
				// Backup runs only on a fresh start, when NO_RW_CD is not TRUE, and never for
				// remove.
				Trace.trace(TRACE_MASKF,"   singleStep(): Backup");
				ssSendInterimMessage(listener, "updates.ssm.progress.backup", SS_STEP_BACKUP,
							requestType, start, SS_CANCEL_ALLOWED, restart, moreToDo);
		
				try { 
					new BackupCriticalConsoleData().performBackup();
				}
				catch(BackupException be)
				{
					Trace.trace(TRACE_MASKT,"<- singleStep() - Backup failure");
					ssSendErrorMessage(listener,
							new LocalizableText(be.getMessage()));
					return;
				}
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after backup
				if (ssWasCanceled(listener)) {
					return;
				}
			}
//
// COMMIT
//

			if (!restart && (SS_OPERATION_REMOVE != requestType))
			{
				Trace.trace(TRACE_MASKF,"   singleStep(): Committing");
				ssSendInterimMessage(listener, "updates.ssm.progress.commit", SS_STEP_COMMIT,
							requestType, start, SS_CANCEL_ALLOWED, restart, moreToDo);

				try {
					// Committing before import and apply makes the applied levels permanent first.
					// A failure is reported with the text from getLastMessage.
					commitAppliedCollections();
				} catch (HException he) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure");
					ssSendErrorMessage(listener, getLastMessage());
					return;
				}
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after commit
				if (ssWasCanceled(listener)) {
					return;
				}
			}

//
// IMPORT
//

			if (!restart && doImport)
			{
				Trace.trace(TRACE_MASKF,"   singleStep(): Importing");
				ssSendInterimMessage(listener, "updates.ssm.progress.import", SS_STEP_IMPORT,
							requestType, start, SS_CANCEL_ALLOWED, restart, moreToDo);

				try {
					importRemoteUnstagedCollections();
				} catch (HException he) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure");
					ssSendErrorMessage(listener, getLastMessage());
					return;
				}
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after import
				if (ssWasCanceled(listener)) {
					return;
				}
			}	
//
// RECALL
//

			if (!restart && (SS_OPERATION_REMOVE != requestType))
			{
				// Recall needs remote support. When it is absent, the step is skipped silently but
				// the cancel check below still runs.
				if (!noRemoteSupport) {
					Trace.trace(TRACE_MASKF,"   singleStep(): Recalling");
					ssSendInterimMessage(listener, "updates.ssm.progress.recall", SS_STEP_RECALL,
								requestType, start, SS_CANCEL_ALLOWED, restart, moreToDo);
		
					try {
						recallRemoteStagedCollections();
					} catch (HException he) {
						Trace.trace(TRACE_MASKT,"<- singleStep() - failure");
						ssSendErrorMessage(listener, getLastMessage());
						return;
					}
				}

		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after recall
				if (ssWasCanceled(listener)) {
					return;
				}
			}
//
// APPLY
//

			if ((SS_OPERATION_REMOVE != requestType) && moreToDo)
			{
				// Cancel is offered as prohibited from here on. Apply runs on a fresh start and
				// again on a restart whose earlier run was multi-pass.
				Trace.trace(TRACE_MASKF,"   singleStep(): Applying");
				ssSendInterimMessage(listener, "updates.ssm.progress.apply", SS_STEP_APPLY,
						requestType, start, SS_CANCEL_PROHIBITED, restart, moreToDo);

				try {
					applyStagedCollections();
				} catch (HException he) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure");
					ssSendErrorMessage(listener, getLastMessage());
					return;
				}
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after apply
				if (ssWasCanceled(listener)) {
					return;
				}
			}

//
// REJECT
//

			if ((SS_OPERATION_REMOVE == requestType) && moreToDo)
			{
				Trace.trace(TRACE_MASKF,"   singleStep(): Rejecting");
				ssSendInterimMessage(listener, "updates.ssm.progress.reject",
					SS_STEP_REJECT, requestType, start, SS_CANCEL_PROHIBITED,
					restart, moreToDo);

				try {
					rejectAppliedCollections();
				} catch (HException he) {
					Trace.trace(TRACE_MASKT,"<- singleStep() - failure");
					ssSendErrorMessage(listener, getLastMessage());
					return;
				}
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after reject
				if (ssWasCanceled(listener)) {
					return;
				}
			}

//
// TSAD data. The result of the send is ignored.
//

			Trace.trace(TRACE_MASKF,"   singleStep(): Sending TSAD data");
			// SS_STEP_REJECT is reused as the step number. For apply operations this leaves only
			// elapsed time in the estimate; for remove with more to do it adds the 900-second
			// reject estimate.
			ssSendInterimMessage(listener, "updates.ssm.progress.tsad", 
				SS_STEP_REJECT, requestType, start, SS_CANCEL_PROHIBITED,
				restart, moreToDo);

			TsdSendData.sendServiceAvailabilityData();
		
		// Odd but valid: If this is an apply step only, we could be done
		// so recheck if user canceled after TSAD data
			if (ssWasCanceled(listener)) {
				return;
			}


//
// Completed w/o failure or cancellation: So tell user
//
		
			if (null != listener) {
				// Status 1 marks normal completion; ssSendErrorMessage uses 2 and ssWasCanceled
				// uses 3.
				SingleStepEvent sse = new SingleStepEvent(this,
					new LocalizableText(BaseTextBundle.getBundleName(),
					"updates.ssm.progress.completed"),
					1);
				listener.operationCompleted(sse);
			}
		} finally {
			PatchTrace.createTraceFile();
		}

		Trace.trace(TRACE_MASKT,"<- singleStep() - normal completion");
	}

	/**
	* Determine the remaining duration. The input step is used as a
	* reference point to determine the time remaining, based on the
	* operation requested. The time already elapsed since start is
	* included in the result.<br>
	*
	* @param step Current single step step to base the estimate on<br>
	* @param operation Requested operation over the range of
	* single steps:<br>
	* 	0 (SS_OPERATION_RETRIEVE_AND_APPLY)<br>
	* 	1 (SS_OPERATION_APPLY)<br>
	* 	2 (SS_OPERATION_REMOVE)
	* @param start When this step started
	* @param isRestart True when this was a restart after post IPL
	* @param moreToDo True when more than one pass is thru the update levels
	*
	* @returns Remaining duration in seconds
	*/
	private int ssRemainingDuration(int step,
								 	int operation,
									Date start,
									boolean isRestart,
								 	boolean moreToDo) {

		// Result is whole seconds elapsed since start plus the estimate for this step and every
		// higher-numbered step. On a fresh apply-only run the apply step reports elapsed + 900.
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.singleStep()");
		int newDuration = 0;
		
		if (start != null) {
			Date now = new Date();
			// Integer division truncates, so 1999 ms of elapsed time counts as 1 second.
			newDuration = (int)((now.getTime() - start.getTime()) / 1000);
		}

		// Each of these durations is an estimate in units of seconds.
		int verifySeconds  = SS_DURATION_VERIFY;  //   60 sec  (~1 minutes)
		int backupSeconds  = SS_DURATION_BACKUP;  // 1800 sec  (~30 minutes)
		int commitSeconds  = SS_DURATION_COMMIT;  //   30 sec  (~30 seconds)
		int recallSeconds  = SS_DURATION_RECALL;  //  900 sec  (~15 minutes)
		int importSeconds  = SS_DURATION_IMPORT;  // 1200 sec  (~20 minutes)
		int applySeconds   = SS_DURATION_APPLY;   //  900 sec  (~15 minutes)
		int rejectSeconds  = SS_DURATION_REJECT;  //  900 sec  (~15 minutes)

	// On a restart (after post IPL), there is no verify, backup, commit, recall or import
		if (isRestart) {
			// After post-IPL only apply or reject can remain, so the other estimates drop to 0. A
			// restart with more to do estimates 900 seconds.
			verifySeconds = 0;
			backupSeconds = 0;
			commitSeconds = 0;
			recallSeconds = 0;
			importSeconds = 0;
		}

	// Update behavior dependent on if "moreToDo" is true or false
		if (!moreToDo) {
			// Without another pass, apply and reject also drop to 0, so a restart without more to
			// do estimates only elapsed time.
			applySeconds = 0;
			rejectSeconds = 0;
		}
	
	// Single step: So compute minimum we need in included steps
		if (SS_OPERATION_REMOVE == operation) {
			// Remove counts only verify and reject. At step 1 that is 60 + 900 = 960 seconds plus
			// elapsed.
			if (SS_STEP_VERIFY >= step)  {newDuration += verifySeconds;}
			if (SS_STEP_REJECT >= step)  {newDuration += rejectSeconds;}
		} else {
	// Import steps are only needed when operation = 0
	// Apply steps are included when operation = 0 or 1
			if (SS_STEP_VERIFY >= step)  {newDuration += verifySeconds;}
			if (SS_STEP_BACKUP >= step)  {newDuration += backupSeconds;}
			if (SS_STEP_COMMIT >= step)  {newDuration += commitSeconds;}
			if (SS_STEP_RECALL >= step)  {newDuration += recallSeconds;}
			if (SS_STEP_APPLY  >= step)  {newDuration += applySeconds;}
			// Import time is added only for retrieve-and-apply, and only while the step is at or
			// below the import step.
			if (0 == operation) {
				if (SS_STEP_IMPORT >= step)  {newDuration += importSeconds;}
			}
		}

		Trace.trace(TRACE_MASKT,"<- UpdateUtilities.singleStep() - new duration = " + newDuration);
		return(newDuration);
	}

	/**
	* Tells if user has canceled us.
	*
	* @param listener  The listener to send a message back to
	* @returns True if user canceled else false
	*/
	private boolean ssWasCanceled(SingleStepListener listener) {
		Trace.trace(TRACE_MASKT,"-> ssWasCanceled()");
		// Sends a completion event with status 3 when canceled, so the caller only needs to
		// return.
		if ((null != listener) &&	// If listener is null then cancel does not matter
			(listener.isCanceled())) // Tell operator if listener was canceled
		{
			LocalizableText msg = new LocalizableText(BaseTextBundle.getBundleName(),
				"updates.ssm.progress.canceled");
	// If user canceled this operation, then inform via event
			SingleStepEvent sse = new SingleStepEvent(this, msg,
				3);
			listener.operationCompleted(sse);
			Trace.trace(TRACE_MASKT,"<- ssWasCanceled() - canceled");
			return true;
		}
		Trace.trace(TRACE_MASKT,"<- ssWasCanceled() - continuing");
		return false;
	}

	/**
	* Sends the message with the passed key to the listener.
	*
	* @param msgKey  Key of the message to send
	* @param step  The current single step step to base the estimate on
	* @param requestOperation  one of the CONSTANTS defined in this class
	* @param listener  The listener to send a message back to
	* @param canCancel  Whether the user may cancel from this step
	*/
	private void ssSendInterimMessage(SingleStepListener listener,
								      String msgKey, 
									  int step,
									  int requestOperation,
									  Date start,
									  boolean canCancel,
									  boolean isRestart,
									  boolean moreToDo) {
		Trace.trace(TRACE_MASKT,"-> ssSendInterimMessage()");
		// Interim messages carry a fresh remaining-time estimate and whether cancel is allowed at
		// this step.
		if (null != listener) {
			LocalizableText msg = new LocalizableText(BaseTextBundle.getBundleName(),
				msgKey);
			SingleStepEvent sse = new SingleStepEvent(this, msg,
				1);
			sse.setDuration(ssRemainingDuration(step,requestOperation,start,isRestart,moreToDo));
			sse.setCancelable(canCancel);
			listener.operationProgressing(sse);
		}
		Trace.trace(TRACE_MASKT,"<- ssSendInterimMessage()");
	}

	/**
	* Tells listener the operation failed
	*
	* @param listener  The listener to send a message back to
	*/
	private void ssSendErrorMessage(SingleStepListener listener, LocalizableText msg) {
		Trace.trace(TRACE_MASKT,"-> ssSendErrorMessage()");
		if (null != listener) {
			// Status 2 marks failure. The caller's message goes in as the details text.
			SingleStepEvent sse = new SingleStepEvent(this,
				new LocalizableText(BaseTextBundle.getBundleName(),
				"updates.ssm.progress.failed"),
				2);
			sse.setDetailsMessage(msg);
			listener.operationCompleted(sse);
		}
		// The failure is logged at information level even when there is no listener.
		HException hexc = new HException(msg.toString());
		new FrameworkLog(logInfo,
			(short)-2291,
			hexc).log(MicrocodeLogAttributes.INFO_LOG);
		Trace.trace(TRACE_MASKT,"<- ssSendErrorMessage()");
	}
	//
	// ---------------- End of Single Step support.
	//
	
	
	  /**
	   * Method getConcurrencyInfo(ManagedObject).
	   * 
	   * This method will accept as input a single MO and will return an object
	   * of type MOChangeMgmtInfo. The returned object indicates whether concurrent 
	   * or disruptive change management operations are allowed on the parts of the 
	   * passed MO.
	   * 
	   * @param mo - the ManagedObject instance to be checked for whether concurrent or
	   *             disruptive updates are allowed.
	   * 
	   * @param mode - the change management operation to examine.
	   *               Valid values for this parameters are GCI_MODE_APPLY and
	   *               GCI_MODE_REJECT.
	   *               
	   * @return MOChangeMgmtInfo - an object indicating whether concurrent or disruptive
	   *                            change management operations are allowed to the passed
	   *                            MO.
	   */
	  public static synchronized MOChangeMgmtInfo getConcurrencyInfo(ManagedObject mo, int mode){
		  // Class-level lock: this method, the array overload and extractConcurrencyInfo are
		  // serialized across all callers.
		  Trace.trace(TRACE_MASKT,"-> UpdateUtilities.getConcurrencyInfo(ManagedObject)");
		  
		  MOChangeMgmtInfo mocmi = new MOChangeMgmtInfo();
		  mocmi.setUpdateTarget(mo);
		  mocmi.setMode(mode);
		  UpdateManager manager = UpdateManager.getUpdateManager();
		  List  components      = manager.getComponentsByManagedObject(mo);

		  Trace.trace(TRACE_MASKF,"   UpdateUtilities.getConcurrencyInfo() - " +
	                  "there are " + components.size() + " entries in the list " +
	                  "of updateable components for " + mo.getUIInfo().getName());

	  	// Status 0 is used both when the object has no updateable components and when no component
	  	// gave a known status.
	  	if (0 == components.size()) {
	  		// No updateable components: call this unsupported
	  		mocmi.setStatus(0);
	  	} else {
	  		// First we create an array containing as many elements as there are 
	  		// components.
	  		UCConcurrencyInfo [] ucInfo = new UCConcurrencyInfo[components.size()];
			mocmi.setConcurrencyInfo(ucInfo);

			// When we process each component, we collect its status. If the statuses are
			// different, we say this is mixed. Otherwise, we return the lone status.
	  		boolean noChanges =false;
	  		// Flags only record which statuses were seen. A concurrent component and a disruptive
	  		// one together count as mixed.
	  		boolean allConcurrent = false;
	  		boolean allDisruptive = false;
	  		boolean someOfEach = false;

			int i = -1;
			Iterator iterator = components.iterator();
			while (iterator.hasNext()) {
				UpdateableComponent uc = (UpdateableComponent) iterator.next();
				i++;
				
				Trace.trace(TRACE_MASKF,"   UpdateUtilities.getConcurrencyInfo() - " +
	                        "element " + i + " is for component " + uc.getDisplayableId());
	                
				ucInfo[i] = extractConcurrencyInfo(uc,mode);
				int tempStatus = ucInfo[i].getStatus();
				
				Trace.trace(TRACE_MASKD,"   UpdateUtilities.getConcurrencyInfo() - Status from " +
	                        "extractConcurrencyInfo() is " + tempStatus +
		                    ", flags are (noChanges, allConcurrent, allDisruptive, someOfEach) " +  
	                        noChanges + ", " + allConcurrent + ", " + allDisruptive + ", " + someOfEach);
				
	      		// Component statuses outside 1..4 set no flag.
	      		switch (tempStatus) {
		      		case 1:
		      			noChanges = true;
		      			break;
		      			
		      		case 2:
		      			allConcurrent = true;
		      			if (allDisruptive) {
		      				someOfEach = true;  
		      			}
		      			break;
		      			
		      		case 3:
		      			allDisruptive = true;
		      			if (allConcurrent) {
		      				someOfEach = true;
		      			}
		      			break;
		      			
		      		case 4:
		      			someOfEach = true;
		      			break;
	      		}
			}
	  		
	  		// Now, we set the top level status
	  		if (someOfEach) {
	  			// Priority: mixed, then concurrent, then disruptive, then no changes. Statuses 1
	  			// and 2 give 2, statuses 2 and 3 give 4, and only 1s give 1.
	  			mocmi.setStatus(4);
	  		} else if (allConcurrent) {
	  			mocmi.setStatus(2);
	  		} else if (allDisruptive) {
	  			mocmi.setStatus(3);
		  		// Status 5 can replace 3 only for an all-disruptive result whose owner implements
		  		// ConcurrentUpdatingCheckInterface.
		  		if (manager.getOwnerForManagedObject(mo) instanceof ConcurrentUpdatingCheckInterface) {
		  			if(((ConcurrentUpdatingCheckInterface)manager.getOwnerForManagedObject(mo)).isConcurrentUpdatingDisabled()) {
		  				mocmi.setStatus(5);
		  			}
		  		}
	  		} else if (noChanges) {
	  			mocmi.setStatus(1);
	  		} else {
	  			mocmi.setStatus(0);
	  		}
		  	
		  }
		  
		Trace.trace(TRACE_MASKF,"   UpdateUtilities.getConcurrencyInfo()" +
			" - Output status is " + mocmi.getStatus() +
			", " + "operation mode is " + mocmi.getMode());
		Trace.trace(TRACE_MASKT,"<- UpdateUtilities.getConcurrencyInfo(ManagedObject)");
		return mocmi;
	  }	 

	  	  
	  
	  /**
	   * Method getConcurrencyInfo(ManagedObject[]).
	   * 
	   * This method will accept as input an array of MOs and will return an array of 
	   * objects of type MOChangeMgmtInfo. The returned objects indicate whether
	   * concurrent or disruptive change management operations are allowed for each of the
	   * passed MOs.
	   * 
	   * @param mo - array containing the instances of ManagedObject to be checked for 
	   *                            whether concurrent or disruptive updates are allowed.
	   * 
	   * @param mode - indicates whether this should do apply or reject status determination.
	   * 				  See getConcurrencyInfo(ManagedObject, int) for details.
	   * 
	   * @return MOChangeMgmtInfo[] - an array of  objects indicating whether concurrent or 
	   * disruptive change management operations are allowed to each MO passed to this method.
	   */
	  public static synchronized MOChangeMgmtInfo[] getConcurrencyInfo(ManagedObject[] mo, int mode){
		  Trace.trace(TRACE_MASKT,"-> UpdateUtilities.getConcurrencyInfo(ManagedObject[])");
		  
		  // One result per input object, in input order. A null array throws on the length read.
		  MOChangeMgmtInfo[] mocmi = new MOChangeMgmtInfo[mo.length];
	  		
	  	  for (int i = 0;i < mo.length ; i++) {
	  		mocmi[i] = getConcurrencyInfo(mo[i],mode);
	  	  }
			  
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.getConcurrencyInfo(ManagedObject[])");
		return mocmi;
	  }	 

	  
	  /**
	   * This method examines the contents of UpdateableComponenet and
	   * returns information to the caller indicating whether requested 
	   * change management operaitons are concurrent or disruptive and what
	   * status they are.
	   * @param uc - the UpdateableComponent instance to be examined
	   * @param mode - see getConcurrencyInfo(ManagedObject, int) for details.
	   * @return UCConcurrencyInfo - a structure containing results
	   */
	  public static synchronized UCConcurrencyInfo extractConcurrencyInfo(UpdateableComponent uc, int mode){
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.extractConcurrencyInfo()");
	    
	    UCConcurrencyInfo ucInfo = new UCConcurrencyInfo();
	    ucInfo.setComponent(uc);
	      
	    int stagedLevel      = uc.getStagedLevel();
	    int appliedLevel     = uc.getAppliedLevel();
	    int committedLevel   = uc.getCommittedLevel();
	    int ndApplyLevel     = uc.getNonDisruptiveApplyLevel();
	    int ndRejectLevel    = uc.getNonDisruptiveRejectLevel();
		
		Trace.trace(TRACE_MASKF,"   UpdateUtilities.extractConcurrencyInfo()" +
			" - Updateable Component is [" + uc.getDisplayableId() + "], "+
			"mode is " + mode);

		Trace.trace(TRACE_MASKF,"   UpdateUtilities.extractConcurrencyInfo()" +
			" - staged level is " + stagedLevel + ", " +
			"applied level is " + appliedLevel + ", " +
		    "committed level is " + committedLevel);

		Trace.trace(TRACE_MASKF,"   UpdateUtilities.extractConcurrencyInfo()" +
			" - non-disruptive apply level is " + ndApplyLevel + ", " +
			"non-disruptive reject level is " + ndRejectLevel);
	
		// Apply mode. The levels from staged down to applied+1 are examined against the
		// non-disruptive apply level.
		if (GCI_MODE_APPLY == mode) {
			// first the easy scenarios
			if (stagedLevel == appliedLevel) {
				// Nothing staged beyond applied means no changes, whatever the non-disruptive
				// level.
				ucInfo.setStatus(1);
				ucInfo.setLastConcurrent(-1);
				ucInfo.setFirstDisruptive(-1);
			} else if (0 >= stagedLevel)  {
				ucInfo.setStatus(1);
				ucInfo.setLastConcurrent(-1);
				ucInfo.setFirstDisruptive(-1);
			} else if ((appliedLevel == ndApplyLevel) || (-1 == ndApplyLevel)) {
				// Pure disruptive
				ucInfo.setStatus(3);
				ucInfo.setLastConcurrent(-1);
				// All disruptive from the next level. Applied 3 gives firstDisruptive 4.
				ucInfo.setFirstDisruptive(appliedLevel + 1);
	        } else if (stagedLevel == ndApplyLevel) {
				// Every staged level can be applied concurrently, up to and including stagedLevel.
				ucInfo.setStatus(2);
				ucInfo.setLastConcurrent(stagedLevel);
				ucInfo.setFirstDisruptive(-1);
	        } else {
				ucInfo.setStatus(4);
				ucInfo.setLastConcurrent(ndApplyLevel);
				// Mixed. Applied 3, staged 7 and non-disruptive level 5 give lastConcurrent 5 and
				// firstDisruptive 6.
				ucInfo.setFirstDisruptive(ndApplyLevel + 1);
	        } 
		}
		
		
		
		// Reject mode. Levels are taken down from applied toward committed+1.
		if (GCI_MODE_REJECT == mode) {
			if (committedLevel == appliedLevel) {
				ucInfo.setStatus(1);
				ucInfo.setLastConcurrent(-1);
				ucInfo.setFirstDisruptive(-1);
			} else if (-1 == ndRejectLevel) {
				// Pure disruptive
				ucInfo.setStatus(3);
				// All disruptive, starting with the applied level itself.
				ucInfo.setLastConcurrent(-1);
				// the applied level is the first to reject
				ucInfo.setFirstDisruptive(appliedLevel);
	        } else if (1 == ndRejectLevel) {
				ucInfo.setStatus(2);
				// A non-disruptive reject level of 1 marks all rejects as concurrent, whatever the
				// committed level.
				ucInfo.setLastConcurrent(1);
				ucInfo.setFirstDisruptive(-1);
	        } else if (ndRejectLevel == (committedLevel + 1)) {
				ucInfo.setStatus(2);
				// Every level down to committed+1 can be rejected concurrently. Committed 2 with
				// reject level 3 gives lastConcurrent 3.
				ucInfo.setLastConcurrent(committedLevel + 1);
				ucInfo.setFirstDisruptive(-1);
			} else {
	        	// If here, some of the levels are disruptive
				ucInfo.setStatus(4);
				// Mixed. Committed 2, applied 8 and reject level 5 give lastConcurrent 5 and
				// firstDisruptive 4.
				ucInfo.setLastConcurrent(ndRejectLevel);
				// first disruptive should be the next level to do
				ucInfo.setFirstDisruptive(ndRejectLevel - 1);
	        }
		}

		Trace.trace(TRACE_MASKF,"   UpdateUtilities.extractConcurrencyInfo()" +
			" - Status is " + ucInfo.getStatus() + ", " +
			"Last concurrent value is " + ucInfo.getLastConcurrent() + ", " +
		    "First disruptive value is " + ucInfo.getFirstDisruptive());
	  
	    Trace.trace(TRACE_MASKT,"<- UpdateUtilities.extractConcurrencyInfo()");
	    return ucInfo;    
	  }
  

	 
	 /**
	  * disableChangeManagementOnError
	  * 
	  * This will get called when an update operation fails and cannot be
	  * recovered. It disables change management on a separate thread.
	  */
	  
	public void disableChangeManagementOnError(){
		Trace.trace(TRACE_MASKD,"-> UpdateUtilities.disableChangeManagementOnError()");
		// Runs on its own thread so the caller's rollback is not held up. The caller does not wait
		// for it or see its outcome.
		Runnable disableRunnable = new Runnable() {
			public void run() {
				Trace.trace(TRACE_MASKT,"-> UpdateUtilities.disableRunnable.run()");
				AuthInternalCodeChangeUtil changeAuthUtil = new AuthInternalCodeChangeUtil();
				changeAuthUtil.execute(true,null,null,null);
				Trace.trace(TRACE_MASKT,"<- UpdateUtilities.disableRunnable.run()");
			}
		};
		Thread disableThread = new Thread(disableRunnable,"DisableChangeManagementOnError");
		disableThread.start();
		Trace.trace(TRACE_MASKD,"<- UpdateUtilities.disableChangeManagementOnError()");
	}

	public void ensureChangeManagementIsEnabled() throws HException {
		Trace.trace(TRACE_MASKD,"-> ensureChangeManagementIsEnabled()");
		// Sets the last message before throwing, so callers can show it through getLastMessage.
		if (! manager.isUpdatingFullyEnabled()) {
			setLastMessage(ERROR_CHANGE_MANAGEMENT_DISABLED);
			throw new HException("Change Management Disabled");
		}
		Trace.trace(TRACE_MASKD,"<- ensureChangeManagementIsEnabled()");
	}

	/**
	* Indicates if the last apply or reject methodology were multi-pass. It is recommened that
	* applying cycle again for apply and rejects. This method will tell that this is
	* the scenario.
	* @returns true if the last software apply or reject operation processed more than 
	* one dependency cycle.
	*/
	public boolean isApplyOrRejectMultiPass() {
		Trace.trace(TRACE_MASKT,"<> isApplyOrRejectMultiPass()");
		return applyOrRejectIsMultiPass;
	}

	/**
	* Says whether all remote support systems are available.
	*/

	public boolean isRsfAvailable()
	{
		Trace.trace(TRACE_MASKD,"<> isRsfAvailable()");
		// True only when all remote support systems are available; singleStep uses it to allow
		// import and recall.
		return (manager.areAllRemoteSupportSystemsAvailable());
	}

	/**
	* Returns status of shutdown. 
	*
	* @return true if there are deferred shutdown requests and false otherwise.
	*/
	public boolean isShutdownPending() {
		Trace.trace(TRACE_MASKT,"-> isShutdownPending()");
		boolean shutdownPending = false;

		ShutdownManager manager = ShutdownManager.getShutdownManager();
		// A null or empty list both mean no shutdown is pending.
		List requests = manager.queryDeferredRequests();
		if (!(requests == null || requests.size() == 0))
		{
			shutdownPending = true;
		}
		Trace.trace(TRACE_MASKT,"<- isShutdownPending returns " + (shutdownPending ? "true" : "false"));
		return shutdownPending;
	}

	/**
	* This method is used by the tasklet which processes updates to initiate a shutdown if
	* a deferred shutdown request is pending.
	*/
	public void performShutdown() {
		Trace.trace(TRACE_MASKT,"-> performShutdown()");
		// Does nothing unless a deferred shutdown request exists.
		if (true == isShutdownPending()) {
			// initiate a shutdown and wait for it to happen.
			try {
				ShutdownManager manager = ShutdownManager.getShutdownManager();
				boolean started = manager.startDeferredRequest();
				Trace.trace(TRACE_MASKF,"startDeferredRequest returns " + (started ? "true" : "false"));
				if (started) {
					synchronized(this) {
						try {
							Trace.trace(TRACE_MASKF,"Waiting for shutdown to happen");
							// operationCompleted notifies this same monitor, so a completion event
							// can end this wait before 60 seconds. Either way the method returns
							// afterwards.
							wait(60000); // We continue unconditionally when the interval is up.
						} catch (InterruptedException ie){
							Trace.trace(TRACE_MASKF,"Wait has been interrupted.");
						}
					}
				}
			} catch (ShutdownInProcessException exc) {
				Trace.trace(TRACE_MASKF,"Shutdown is already in progress");
				synchronized(this) {
					try {
						wait(60000); // We continue unconditionally when the interval is up.
					} catch (InterruptedException ie){
						;
					}
				}
			} catch (IllegalStateException exc) {
				// occurs when no requests were set.
				logError("Tried to shutdown without a shutdown request.",
					(short)-2294,
					exc);
			}
		}
		Trace.trace(TRACE_MASKT,"<- performShutdown()");
	}


	private void logInfo(String errorString, short errorId) throws HException {
		Trace.trace(TRACE_MASKF,"<> logInfo() - "+errorString);
        // Logs at information level but still always throws, so callers never continue past a
        // logInfo call.
        HException hexc = new HException(errorString);
        new FrameworkLog(logInfo,
        	errorId,
        	hexc).log(MicrocodeLogAttributes.INFO_LOG);
        setLastMessage(errorId);
		throw hexc;
	}
		
	/**
	* Method used to log an error, set the last message and throw an exception.
	*
	* @param errorString Error string corresponding to the errorId.
	* @param errorId Id of the error to log.
	*
	* @exception HException always thrown, carrying the error string.
	*/
	private void logError(String errorString,short errorId)
	throws HException {
		Trace.trace(TRACE_MASKD,"-> logError()");
		Trace.trace(TRACE_MASKF,errorString);
		// Always throws after logging and setting the last message.
		HException hexc = new HException(errorString);
		new FrameworkLog(logInfo,
			errorId,
			hexc).log();
		setLastMessage(errorId);
		throw hexc;
	}
		
	/**
	* Method used to log an error and set the last message.
	*
	* @param errorString Error string corresponding to the errorId.
	* @param errorId Id of the error to log.
	* @param hexc Exception to log.
	*/
	protected void logError(String errorString,short errorId, Exception hexc) {
		Trace.trace(TRACE_MASKD,"-> logError()");
		Trace.trace(TRACE_MASKF,errorString);
		// Unlike the two-argument form, this one returns normally.
		new FrameworkLog(logInfo,
			errorId,
			hexc).log();
		setLastMessage(errorId);
		Trace.trace(TRACE_MASKD,"<- logError()");
	}

	/**
	* Method used to set the last message.
	* 
	* @param errorId errorId passed to log error.
	*/
	protected void setLastMessage(short errorId){
		Trace.trace(TRACE_MASKD,"-> setLastMessage()");
		String key;
		// Five negative ids share one key and any other id falls to the default key. The text
		// always replaces the current message.
		switch (errorId) {
			case ERROR_CHANGE_MANAGEMENT_DISABLED:
				key = "MCL0050";
				break;
			case NO_REMOTE_UPDATES_AVAILABLE:
				key = "MCL0035";
				break;
			case ERROR_INTERNAL_CODE_ERROR:
				key = "MCL1724";
					break;
			case -2304:
			case -2303:
			case -2301:
			case -2300:
			case -2299:
				key = "MCL0009";
				break;
			default:
				key = "MCFPATCH";
		}	
		   	
		message = new BaseMessageText(key);
		Trace.trace(TRACE_MASKD,"<> setLastMessage() - errorId = " + errorId +
		  ", message key is [" + key + "]");
	}

	/* implement sleep because the Thread sleep can be interrupted */
	private void sleep(int sec) throws HException {
			// Interrupts are swallowed and the sleep resumes with the time still owed, so it lasts
			// at least sec seconds.
			long msecToWait = (long)(sec*1000);
			long started;
			
			while(msecToWait > 0){
				started = System.currentTimeMillis();
				try {
					Thread.sleep(msecToWait);
				} catch (InterruptedException e) {}
				
				msecToWait -= (System.currentTimeMillis() - started);
			}
		}

	/**
	* This method provides progress information to the panelTaskletListener.
	*/
	public void operationProgressing(UpdaterEvent event){
		Trace.trace(TRACE_MASKT,"-> operationProgressing()");
		// Progress is forwarded only while an export has set inProgressId.
		if ( inProgressId != null ) {
			ProgressData data = new ProgressData(event.getMessage(),
				(long)300,
				0);
			ProgressUpdateEvent progressEvent = new ProgressUpdateEvent(data,
				inProgressId);
			taskletListener.updateProgress(progressEvent);
		}
		Trace.trace(TRACE_MASKT,"<- operationProgressing()");
	}
	
	/**
	* This will be called when the updater operation is complete, whether it
	* succeeded or failed.
	*/
	public void operationCompleted(UpdaterEvent event){
		Trace.trace(TRACE_MASKT,"-> operationCompleted()");
		// Called on an updater thread. It records failure or received collections, forwards the
		// result, and counts down processingUpdaters.
		ProgressData data = new ProgressData();

		// Map the updater completion status to the progress completion status.
		int eventStatus = event.getCompletionStatus();
		Trace.trace(TRACE_MASKD,"eventStatus="+eventStatus);

		// Maps updater status to progress status: 1→1, 2→3, 3→4, 4→2. Any other value stays 3 and
		// is therefore treated as a failure.
		int completionStatus = ProgressData.COMPLETED_STATUS_FAILED;
		if (eventStatus == 1) {
			completionStatus = ProgressData.COMPLETED_STATUS_SUCCESS;
		}
		if (eventStatus == 2) {
			completionStatus = ProgressData.COMPLETED_STATUS_FAILED;
		}
		if (eventStatus == 3) {
			completionStatus = ProgressData.COMPLETED_STATUS_CANCELED;
		}
		if (eventStatus == 4) {
			completionStatus = ProgressData.COMPLETED_STATUS_WARNINGS;
		}

		Trace.trace(TRACE_MASKD,"completionStatus="+completionStatus);

		// A failure keeps the updater's own message, which the waiting method later checks before
		// using a generic one.
		if (completionStatus == ProgressData.COMPLETED_STATUS_FAILED) {
			remoteMethodFailed = true;
			message = event.getMessage();
			Trace.trace(TRACE_MASKF,"Failure message = "+message);
		} else {
			// Either an imported or an exported collection list with entries counts as receiving
			// updates.
			List collections = event.getImportedUpdateCollections();
			if ((collections != null) &&
				(collections.size() >0)) {
                gotUpdateCollections = true;
			}

			collections = event.getExportedUpdateCollections();
			if ((collections != null) &&
				(collections.size() >0)) {
                gotUpdateCollections = true;
			}
		} // completion status

		if (inProgressId != null) {
			data.setCompletionStatus(completionStatus);
			ProgressUpdateEvent progressEvent = new ProgressUpdateEvent(data,
				inProgressId);
			taskletListener.updateProgress(progressEvent);
		}

		// The decrement and notify share the monitor that the wait loops use to compare counts.
		synchronized(this){
			processingUpdaters--;
			notify();
		}

		Trace.trace(TRACE_MASKT,"<- operationCompleted()");
	}

    public static void readFully(BufferedInputStream instream, byte buffer[])
	throws IOException {
        // Fills the whole buffer.
        readFully(instream, buffer, buffer.length);
    }

    public static void readFully(BufferedInputStream instream, byte buffer[],
				       int numberOfBytes)
	throws IOException {
        Trace.trace(TRACE_MASKT,"-> readFully()");
        int allBytesRead = 0;
        // read may return fewer bytes than asked, so it is called until the count is reached. A
        // count of 0 returns at once, and a count larger than the buffer makes read throw.
        while(allBytesRead < numberOfBytes){
	    int bytesRead = instream.read(buffer,allBytesRead,numberOfBytes-allBytesRead);
	    // the stream ended before the requested number of bytes was read
	    if (bytesRead < 0) {
	    	// End of stream before the count raises EOFException naming the bytes read.
	    	throw new EOFException("End of stream after " + allBytesRead + " bytes.");
	    }
	    allBytesRead += bytesRead;
		Trace.trace(TRACE_MASKD,"<- read() read "+bytesRead+" bytes.");
        }
        Trace.trace(TRACE_MASKT,"<- readFully() read "+allBytesRead+" bytes.");
    }


	
	// ----------------------------

	public String convertUpdateListToLogString(List levelsToProcess) {
		Trace.trace(TRACE_MASKT,"-> UpdateUtilities.convertUpdateListToLogString()");
		
		       String logInfo = null;
		       // Builds "<ec>.ALL" for level -1 and "<ec>.012" for level 12, joined by spaces in
		       // list order.
		       NumberFormat nf = NumberFormat.getInstance();
		       nf.setMinimumIntegerDigits(3);
		       
		       ListIterator counterOfStreams = levelsToProcess.listIterator();
		       while (counterOfStreams.hasNext()) {
		          UpdateLevel thisStream = (UpdateLevel) counterOfStreams.next();
		          String ecNumber = thisStream.getUpdateableComponentECNumber();
		          int level = thisStream.getLevel();
		          
		          String levelStr = "";
		          if (-1 == level) {
		            levelStr = "ALL";
		          } else {
		            levelStr = nf.format(level);
		          }
		          
		          if (null == logInfo) {
		             logInfo = ecNumber + "." + levelStr;
		          } else {
		             logInfo = logInfo + " " + ecNumber + "." + levelStr;
		          }
		       }
		       
		       // An empty list yields an empty string, never null.
		       if (null == logInfo) {
		       	logInfo = "";
		       }
			Trace.trace(TRACE_MASKT,"<- UpdateUtilities.convertUpdateListToLogString()" +
				" - [" + logInfo + "]");
		   return logInfo;
	}

	


	/**
	 * Used only by the media imports. It writes the outer object's shared event fields, which is
	 * why those imports hold importExportGate.
	 */
	class LocalUpdaterListener implements UpdaterListener{
		public void operationProgressing(UpdaterEvent event){
			lastProgressingUpdaterEvent = event;
		}
    
    	public void operationCompleted(UpdaterEvent event){
    		lastCompletionUpdaterEvent = event;
    	}
	}

}
// end of class UpdateUtilities
