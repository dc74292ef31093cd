package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfDisabledException;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.Translator;
import com.ibm.hwmca.xfw.rsf.MicrocodeFunctionRequestBody;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateRange;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdaterEvent;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>Extends 
 * {@link com.ibm.hwmca.xfw.updates.Updater com.ibm.hwmca.xfw.updates.Updater}.</p>
 *
 **/
public class BaseUpdater extends Updater implements MCLErrorIds, RsfRequestCompleted {
	
	/** Trace mask for official trace. */
	private static final String TRACE_MASKT = "XMCLB  T";
	/** Trace mask for file operations. */	
	private static final String TRACE_MASKF = "XMCLB  F";
	/** Trace mask for debug trace. */	
	private static final String TRACE_MASKD = "XMCLB  D";
	/** A level beyond the maximum level the import/export should ever deal with. */	
	private static final int XMCL_BEYOND_MAXIMUM_LEVEL = 10000;
	/** The function type for doing a managed import from RETAIN. */
	private static final int XMCL_DOING_IMPORT = 1;
	/** The function type for doing an export to distribution media. */ 
	private static final int XMCL_DOING_EXPORT = 2;
	/** The function type for doing a recall. */ 
	private static final int XMCL_DOING_RECALL = 3;
	/** The function type for just restoring files to staging area. */	
	private static final int XMCL_TO_STAGING_ONLY = 4;
	/** The MCL files on hold. */	
	private static final String ON_HOLD_FILES = "IQZMHOLD.DAT";	
	
	/** The class to do logging with. */
	private static final FrameworkClassLogInfo logInfo =
							new FrameworkClassLogInfo((byte)2, "XMCL");
	/** The root directory where MCLs are held on distribution media. */
	private static String XMCL_MEDIA_REPOSITORY = "/mcl/";	
	
	/** The name of the distribution staging area for files. */	
	private String distributionStagingArea;
	/** The name of the staging area for files. */
	private String updateStagingArea;
	/** The full name of this collection's resource bundle. */	
	private String bundleName;
	
	// Instance variables for the asynchronous import
	/** The mount point of the file system for export. */	
	private File exportMountPoint;
	/** The result of an RSF request. */	
	private RsfResult rsfResult = null;

	/** The attribute key for the duration, in milliseconds,
	 *  that a system management request should delay before
	 *  performing. 
	 */
	public static final String ATTRIBUTE_DURATION = "duration";
	
	/** Static actions for the file path. */
	static { 
		// A failure here throws from the static initializer, so the class fails to initialize and
		// cannot be used at all.
		try{
			XMCL_MEDIA_REPOSITORY = BaseFileControl.getFilePath("patchDir");
		}catch (HException e) {
			throw new IllegalArgumentException("BaseFileControl.getFilePath(\"patchDir\")");
		}
	}
	
	/**
	 * Constructor
	 **/
	public BaseUpdater(UpdatesOwner owner) {
		super(owner);
		
		// If a path lookup fails, the error is logged and the staging fields not yet set remain
		// null; construction still completes.
		try {
			distributionStagingArea = BaseFileControl.getFilePath("tmp");
			updateStagingArea = BaseFileControl.getFilePath("iqzmcf.mcf");
		} catch (HException hexc) {
			logError("Unable to access staging area", (short) -3954, hexc);
		}
		bundleName = "com/ibm/hwmca/base/res/message";
		Trace.trace(TRACE_MASKT, "<> BaseUpdater()");
	}

	/**
	 * Implements {@link Updater#cancel()}.
	 * Canceling is not supported, so this does nothing.
	 */
	public void cancel() {
	}
	
	/**
	 * Deletes from the specifed staging area all data files
	 * and cover letter files that match our naming convention.
	 * 
	 **/
	private void deleteUpdatesFromStagingArea(String stagingAreaPath) {
		Trace.trace(TRACE_MASKT, "-> deleteUpdatesFromStagingArea()");
		
		// create a file descriptor for the directory
		File stagingArea = new File(stagingAreaPath);
		// Iterate through the staging area for MCL
		// files to delete them.
		// Get a filtered list of all files in the
		// system's staging area.  The list will be
		// restricted to normal files.
		String[] files =
			stagingArea.list(new MCLDataFileFilter());
		// File.list returns null if the directory does not exist or cannot be read, and nothing is
		// deleted then.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ files[i]
					+ " has been found.");
				// Set up a file and delete it.
				File fileToDelete =
					new File(
						stagingAreaPath
						+ files[i]);
				fileToDelete.delete();
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ stagingAreaPath
					+ files[i]
					+ " has been deleted.");
				// Delete the corresponding
				// MCL cover letter.
				int dotPosition =
					files[i].indexOf(".");
				// The EC number is taken as the part of the name between its first character and
				// its first dot.
				String ecNumber =
					files[i]
						.substring(1,dotPosition);
				// This uses the same cover letter naming as elsewhere: "C", EC number, "0", and
				// the suffix from the dot.
				String coverLetter =
					"C"
					+ ecNumber
					+ "0"
					+ files[i]
						.substring(dotPosition);
				fileToDelete =
					new File(
						stagingAreaPath
						+ coverLetter);
				fileToDelete.delete();
				Trace.trace(TRACE_MASKD,
					"MCL cover letter "
					+ stagingAreaPath
					+ coverLetter
					+ " has been deleted.");	
			}
		}
		// Do the same thing for the new style MCL files.
		String[] newFiles =
			stagingArea.list(new NewMCLDataFileFilter());
		// New style files have no separate cover letter to delete.
		if (newFiles != null) {
			for (int i = 0; i < newFiles.length; i++) {
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ newFiles[i]
					+ " has been found.");
				// Set up a file and delete it.
				File fileToDelete =
					new File(
						stagingAreaPath
						+ newFiles[i]);
				fileToDelete.delete();
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ stagingAreaPath
					+ newFiles[i]
					+ " has been deleted.");
			}
		}
		Trace.trace(TRACE_MASKT, "<- deleteUpdatesFromStagingArea()");
		return;
	}
	
	/**
	 * Downloads the remote updates to the staging area 
	 * for apply.
	 * 
	 **/
	public void downloadRemoteUpdatesToStagingArea(
		Collection levels) {
		
		Trace.trace(TRACE_MASKT,
			"-> downloadRemoteUpdatesToStagingArea()");
		
		final Collection ranges = new ArrayList();
		Iterator counterOfStreams =
			levels.iterator();
		while (counterOfStreams.hasNext()) {
			final UpdateLevel nextStream =
				(UpdateLevel) counterOfStreams.next();
			String ecNumber =
			nextStream.getUpdateableComponentECNumber();
			int lastLevelToDo = nextStream.getLevel();
			// The range starts one above the given level, with -1 as an open upper bound.
			int firstLevelToDo = nextStream.getLevel() + 1;
			ranges.add(new UpdateRange(ecNumber, firstLevelToDo, -1));
		}
		if (ranges.size() > 0) {
			final Collection importRanges = ranges;
			final int function = XMCL_TO_STAGING_ONLY;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					importRemoteUpdatesSynchronously(importRanges, XMCL_TO_STAGING_ONLY);
				}
			}, "Asynchronous importRemoteUpdates recall operation");
			thread.setDaemon(true);
			thread.start();
		}
		
		Trace.trace(TRACE_MASKT, "<- downloadRemoteUpdatesToStagingArea()");
	}

	/**
	 * Exports the remote updates from the staging area 
	 * to the specified media.
	 * 
	 **/
	public void exportUpdatesToMedia(
		File mountPoint,
		int mediaType,
		Collection levels) {
			
		Trace.trace(TRACE_MASKT, "-> exportUpdatesToMedia()");
		// The mount point is kept in a field and read later by the background thread, so it always
		// holds the value from the most recent call.
		this.exportMountPoint = mountPoint;
		importRemoteUpdateRanges(levels, true);
		Trace.trace(TRACE_MASKT, "<- exportUpdatesToMedia()");
	}
	
	/**
	 * Gets the highest update levels that can be found on
	 * the specified media for the specified types.  
	 * 
	 **/
	public Collection getLatestUpdateLevelsFromMedia(
		File mountPoint,
		int mediaType,
		Collection ecNumbers) {

		Trace.trace(TRACE_MASKT, "-> getLatestUpdateLevelsFromMedia()");
		
		// Create the list of highest levels found.
		Collection latestLevels = new ArrayList();
		// Create the file descriptor for media staging area.
		String mediaStagingArea =
			mountPoint + XMCL_MEDIA_REPOSITORY;
		File stagingArea =
			new File(mediaStagingArea);
		Iterator counterOfECs =
			ecNumbers.iterator();
		// Loop through all requested retrieves.
		while (counterOfECs.hasNext()) {
			String ecNumber =
				(String)counterOfECs.next();
			// Get a list of files matching each request,
			// both old style and new style MCLs.
			String[] files;
			// File.list returns null when the directory does not exist or cannot be read.
			files =
				stagingArea.list(
					new MCLDataFileFilter(ecNumber, 1, XMCL_BEYOND_MAXIMUM_LEVEL));
			String[] newFiles;
			newFiles =
				stagingArea.list(
					new NewMCLDataFileFilter(ecNumber, 1, XMCL_BEYOND_MAXIMUM_LEVEL));
			// If any files were found, collect their levels in
			// ascending order.
			if (files != null
				|| newFiles != null) {
				// Determine how many we might need and
				// allocate an array.
				int numberOfPossibleLevels = 0;
				if (files != null) {
					numberOfPossibleLevels += files.length;
				}
				if (newFiles != null) {
					numberOfPossibleLevels += newFiles.length;
				}
				// Sized for every file found, so the shift into idx+1 stays in bounds: there is
				// always a free slot when a level is inserted.
				int[] levelsFound = new int[numberOfPossibleLevels];
				int numberOfLevelsFound = 0;
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						Trace.trace(
							TRACE_MASKF,
							"MCL data file "
								+ files[i]
								+ " has been found.");
						// Make sure there is a cover letter.
						int dotPosition =
							files[i].indexOf(".");
						String coverLetter =
							"C"
								+ ecNumber
								+ "0"
								+ files[i].substring(dotPosition);
						Trace.trace(
							TRACE_MASKF,
							"coverLetter=["
								+ coverLetter
								+ "].");
						// Set up a file and check for existence.
						File coverLetterFile =
							new File(mediaStagingArea + coverLetter);
						// An old style level counts only when its cover letter is on the media;
						// new style files need none.
						if (coverLetterFile.exists()) {
							// The MCL is present, put its level in the
							// list of found levels.
							int level =
								Integer.parseInt(
									files[i].substring(dotPosition + 1),
									10);
							Trace.trace(
								TRACE_MASKD,
								"level found = " + level);
							boolean inserted = false;
							for (int indexToAdd = 0;
								false == inserted && indexToAdd < numberOfLevelsFound;
								indexToAdd++) {

								int nextLevel =
									levelsFound[indexToAdd];
								if (level < nextLevel) {
									Trace.trace(
										TRACE_MASKD,
										"Adding to the list at index = " + indexToAdd);
									int insertIndex = numberOfLevelsFound - 1;
									for (int idx = insertIndex;
										idx >= indexToAdd;
										idx--) {

										levelsFound[idx + 1] =
											levelsFound[idx];
									}
									levelsFound[indexToAdd] = level;
									numberOfLevelsFound++;
									inserted = true;
								}
							} // end for
							if (false == inserted) {
								// The level wasn't smaller than any of
								// the existing ones in the list so we just
								// put it at the end.
								Trace.trace(
									TRACE_MASKD,
									"Adding the level at the end of the list.");
								levelsFound[numberOfLevelsFound] =
									level;
								numberOfLevelsFound++;
							}
						}
					} // end for
				} // end if non-null
				if (newFiles != null) {
					for (int i = 0; i < newFiles.length; i++) {
						Trace.trace(
							TRACE_MASKF,
							"MCL data file "
								+ newFiles[i]
								+ " has been found.");
						// The MCL is present, put its level in the
						// list of found levels.
						int dotPosition =
							newFiles[i].indexOf(".");
						int nextDotPosition =
							newFiles[i].indexOf(".",dotPosition + 1);
						int level =
							Integer.parseInt(
								newFiles[i].substring(dotPosition + 1,nextDotPosition),
								10);
						Trace.trace(
							TRACE_MASKD,
							"level found = " + level);
						boolean inserted = false;
						for (int indexToAdd = 0;
							false == inserted && indexToAdd < numberOfLevelsFound;
							indexToAdd++) {
		
							int nextLevel =
								levelsFound[indexToAdd];
							if (level < nextLevel) {
								Trace.trace(
									TRACE_MASKD,
									"Adding to the list at index = " + indexToAdd);
								int insertIndex = numberOfLevelsFound - 1;
								for (int idx = insertIndex;
									idx >= indexToAdd;
									idx--) {
		
									levelsFound[idx + 1] =
										levelsFound[idx];
								}
								levelsFound[indexToAdd] = level;
								numberOfLevelsFound++;
								inserted = true;
							}
						} // end for
						if (false == inserted) {
							// The level wasn't smaller than any of
							// the existing ones in the list so we just
							// put it at the end.
							Trace.trace(
								TRACE_MASKD,
								"Adding the level at the end of the list.");
							levelsFound[numberOfLevelsFound] =
								level;
							numberOfLevelsFound++;
						}
					} // end for
				} // end if the new files array was non-null
				// Go through the list of levels found and find
				// the highest continuous level.
				if (numberOfLevelsFound != 0) {
					// There were some files, go through them.
					int lastContinuousLevel = levelsFound[0];
					boolean done=false;
					for (		int currentIndex = 1;
						!done && currentIndex < numberOfLevelsFound;
						currentIndex++) {
	
						int nextLevel =
							levelsFound[currentIndex];
						if (nextLevel == lastContinuousLevel + 1) {
							// we have another level in the sequence.
							lastContinuousLevel = nextLevel;
						} else {
							// we didn't get the next sequential level
							// so we're done.
							done = true;
						}
					} // end for
					// At this point we know that we got the highest
					// continuous level we could find on media.
					Trace.trace(
						TRACE_MASKF,
						"Level "
							+ lastContinuousLevel
							+ " is the highest found on media for EC "
							+ ecNumber);
					// Create the object and add it to the list of results.
					UpdateLevel latestLevelOfEC =
						new UpdateLevel(ecNumber, lastContinuousLevel);
					latestLevels.add(latestLevelOfEC);
				} // end if any levels were found
			} // end if the list was non-null
		} // end while looping through outstanding retrieves

		Trace.trace(TRACE_MASKT, "<- getLatestUpdateLevelsFromMedia()");
		return latestLevels;
	}

	/**
	 * Imports all unstaged CEC, MHA and MCL remote updates.
	 * 
	 **/
	public void importAllRemoteUnstagedUpdates(boolean forExporting) {
		Trace.trace(TRACE_MASKT, "-> importAllRemoteUnstagedUpdates()");

		UpdatesOwner updatesOwner = super.getOwner();
		List streams = new ArrayList();
		try {
			streams = updatesOwner.getUpdateableComponents();

		} catch (HException hexc) {
			// Only logged; streams stays empty, so nothing is imported and no event is fired.
			logError(
				"Failed getting EC streams " + hexc,
				(short) -3903, hexc);
		}
		List levelsToProcess = new ArrayList();

		ListIterator counterOfStreams =
			streams.listIterator();
		while (counterOfStreams.hasNext()) {
			ECStream nextEc =
				(ECStream) counterOfStreams.next();
			UpdateLevel nextLevel =
				new UpdateLevel(nextEc.getECNumber(), -1);
			levelsToProcess.add(nextLevel);
		}
		if (levelsToProcess.size() > 0) {
			importRemoteUpdatesThroughLevel(levelsToProcess, forExporting);
			}

		Trace.trace(TRACE_MASKT, "<- importAllRemoteUnstagedUpdates()");
		return;
	}
	
	/**
	 * Imports the remote updates from RETAIN through
	 * the specified levels.
	 * 
	 **/
	public void importRemoteUpdatesThroughLevel(
		Collection levels, boolean forExporting) {
		
		Trace.trace(TRACE_MASKT, "-> importRemoteUpdatesThroughLevel()");
		final Collection ranges = new ArrayList();
		UpdateManager manager =
			UpdateManager.getUpdateManager();
		NumberFormat nf =
			NumberFormat.getInstance();
        // Levels are zero-padded to three digits. EC J12345 from level 4 through 10 is logged as
        // "J12345.004-010", and an open end as "J12345.004-ALL".
        nf.setMinimumIntegerDigits(3);
        String logInfo = null;
        Iterator counterOfStreams =
        	levels.iterator();
        while (counterOfStreams.hasNext()) {
        	final UpdateLevel nextStream =
        		(UpdateLevel) counterOfStreams.next();
        	int lastLevelToDo = nextStream.getLevel();
			String ecNumber =
				nextStream.getUpdateableComponentECNumber();
			ECStream nextEc =
				(ECStream) manager.getComponentByECNumber(ecNumber);
			int firstLevelToDo = nextEc.getStagedLevel() + 1;
			// A staged level of -1 gives 0 here; the lowest level requested is 1.
			if (firstLevelToDo == 0) {
				firstLevelToDo = 1;
			}
			ranges.add(new UpdateRange(ecNumber, firstLevelToDo, lastLevelToDo));
			if (null == logInfo) {
				logInfo =
					ecNumber
						+ "."
						+ nf.format(firstLevelToDo);
			} else {
				logInfo =
					logInfo
						+ " "
						+ ecNumber
						+ "."
						+ nf.format(firstLevelToDo);
			}
			if (-1 == lastLevelToDo) {
				logInfo =
					logInfo + "-ALL";
			} else {
				logInfo =
					logInfo
						+ "-"
						+ nf.format(lastLevelToDo);
			}
        }
        if (ranges.size() > 0) {
        	// The RETAIN event is logged only for imports, not for exports.
        	if (!forExporting) {
	            String[] substText = new String[1];
    	        substText[0] = logInfo;
        	    FrameworkEventText eventText =
            		new FrameworkEventText((short) 567, substText);
	            new SystemEventLog(eventText, "MMCRET_IBMSS").log();
    	        new E4EventLog(eventText, "MMCRET_IBMSS").log();
        	}
			importRemoteUpdateRanges(ranges, forExporting);
        }
		Trace.trace(TRACE_MASKT, "<- importRemoteUpdatesThroughLevel()");
	}
	
	/**
	 * Imports the remote updates specified by the ranges
	 * through the specified levels.
	 * 
	 **/
	public void importRemoteUpdateRanges(
		Collection ranges, boolean forExporting) {
		
		Trace.trace(TRACE_MASKT, "<> importRemoteUpdateRanges()");
		
		final Collection importLevels = ranges;
		int function;
		if (forExporting) {
			function = XMCL_DOING_EXPORT;
		} else {
			function = XMCL_DOING_IMPORT;
		}
		// The work runs on a daemon thread, so this method returns at once and the thread does not
		// keep the JVM alive. The outcome arrives only through operation events.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				importRemoteUpdatesSynchronously(importLevels, function);
			}
		}, "Asynchronous importRemoteUpdates operation");
		thread.setDaemon(true);
		thread.start();	
	}
	
	/**
	 * Imports the remote updates specified by the ranges
	 * synchronously.
	 * 
	 **/
	private void importRemoteUpdatesSynchronously(
		Collection ranges, int function) {
		
		Trace.trace(TRACE_MASKT, "-> importRemoteUpdatesSynchronously()");
		
		boolean failed = false;
		boolean done = false;
		// Initialize the collections of collections we will be building.
		List importCollections = new ArrayList();
		List exportCollections = new ArrayList();
		
		MicrocodeFunctionRequestBody request = new MicrocodeFunctionRequestBody();
		request.initializeMachineInformation();
		request.initializeUpdateList();
		// Set the function type.
		if(function == XMCL_DOING_RECALL){
			request.setFunctionType('1');
		} else {
			request.setFunctionType('0');
		}

		// Take the list of ranges to be updated and convert it to
		// an RSF list.
		Collection rsfRanges = MicrocodeFunctionRequestBody.convertUpdateRangeCollection(ranges);
		// Set the ranges on the request.
		request.setUpdateRangeList(rsfRanges);
		// Set the staging path name.
		String stagingAreaPath;
		if (function == XMCL_DOING_EXPORT) {
			stagingAreaPath = distributionStagingArea;
			// The distribution area is emptied before the request, so the later scan finds only
			// files delivered by this request.
			this.deleteUpdatesFromStagingArea(stagingAreaPath);
		} else {
			stagingAreaPath = updateStagingArea;
		}
		Trace.trace(
			TRACE_MASKD,
			"Asking RETAIN to go to a directory of ["
				+ stagingAreaPath
				+ "].");
		request.setStagingPathname(stagingAreaPath);
		RemoteSupportFacility rsf =
			RsfManager.getRsfManager().getConsoleRsf();
		RsfRequest rsfRequest = null;
		String id = " ";
		// Starting at -1 makes the first poll always fire a progress event, even when zero files
		// have arrived.
		int oldCount = -1;
		int newCount = 0;
		int waitTime = 0;
		try {
			RsfResultsHandler handler = new RsfResultsHandler();
			rsfRequest =
				rsf.newRequestInstance(request, handler.getClass().getName(), new LocalizableText(bundleName, "MCL0041"));
			// Set up the Object to respond when
			// the request is completed.
			id = rsfRequest.getId();
			// Registration comes before submit so the handler can route the completion back here
			// however quickly the request finishes.
			RsfResultsHandler.register(id, this);
			// After registering to receive a callback, submit the
			// request and wait for the results to come back through
			// setRsfResult(), timing out after an hour without progress.
			synchronized(this) {
				// The request is submitted while this object's monitor is held, so a completion
				// callback through setRsfResult blocks until wait() releases the monitor. Its
				// notify therefore cannot fire before this thread is waiting.
				rsfRequest.submit();
	            // The wait runs in one-minute slices, and waitTime counts slices without progress.
	            // The timeout is therefore 60 minutes since the file count last changed, not since
	            // submission. Request state 4 or 5 ends the wait as completed.
	            while (!done & waitTime < 60) {
	                try {
	                    // wait() gives up the monitor for at most one minute. It returns either on
	                    // setRsfResult's notify or when the minute runs out, and in both cases the
	                    // request state is polled.
	                    wait(1000 * 60);
	                    if(rsfRequest.getState() == 5
	                    || rsfRequest.getState() == 4) {
	                    	done = true;
	                    } else {
	                    	// Increment the waitTime.
	                    	waitTime++;
							// Check to see how many items we have received.
							List updates =
								this.queryStagingAreaForUpdates(stagingAreaPath);
							// The count includes every old and new style MCL file in the staging
							// path, including any that were there before this request.
							newCount = updates.size();
							// Only fire an event if there's a change in the count.
							if(newCount != oldCount) {
								oldCount = newCount;
								String key = "MCL0038";
								MessageText message =
									new MessageText(bundleName, key, new String[] {
										String.valueOf(updates.size())});
								UpdaterEvent event =
									new UpdaterEvent(this);
								event.setMessage(message);
								super.fireOperationProgressing(event);
								// Don't timeout because we are getting updates.
								waitTime = 0;
							}
	                    }
	                } catch (InterruptedException e) {
	                    // An interrupt does not count toward the timeout; the state is checked
	                    // again and the wait resumes.
	                    if(rsfRequest.getState() == 5
	                    || rsfRequest.getState() == 4) {
	                    	done = true;
	                    }
	                    continue;
	                } 
	            }
            }
		} catch (RsfDisabledException rde) {
			logAndFireError(
				"RSF disabled " + rde, (short) -3882, rde);
			RsfResultsHandler.deregister(id);
			failed = true;
		} catch (Exception e) {
			logAndFireError(
				"Error getting MCLs from retain " + e, (short) -3889, e);
			RsfResultsHandler.deregister(id);
			failed = true;
		} 
		// If the request completed, examine its result.
		if (done) {
			int rsfReturnCode;
			int rsfReasonCode;
			rsfReturnCode = this.rsfResult.getStatusCode();
			rsfReasonCode = this.rsfResult.getReasonCode();
			Trace.trace(
				TRACE_MASKF,
				"rsfReturnCode = " + rsfReturnCode);
			// Examine the return code to see if the request
			// succeeded.
			if (rsfReturnCode != 1
				&& rsfReasonCode
					!= 100) {

				failed = true;
				LocalizableText[] parms = new LocalizableText[1];
				// Return code 5 is reported with a fixed bundle message. Any other failure passes
				// on the result's own status message.
				if (rsfReturnCode == 5) {
					parms[0] =
						new MessageText(
							bundleName,
							"MCL0015");
					Trace.trace(
						TRACE_MASKF,
						parms[0]);
				} else {
					parms[0] =
						this.rsfResult.getStatusMessage();
					Trace.trace(
						TRACE_MASKF,
						"Retrieve from retain failed due to +"
							+ this.rsfResult.getStatusMessage());
				}
				String key = "MCL0040";
				MessageText message =
					new MessageText(
						bundleName,
						key,
						parms);
				UpdaterEvent event = new UpdaterEvent(this);
				event.setMessage(message);
				event.setCompletionStatus(2);
				super.fireOperationCompleted(event);
			}
		} else if (newCount > 0 
		&& function != XMCL_DOING_RECALL) {
			// Deregister the handler and treat the import as
			// succeeded if some updates were received and this
			// is not a recall.
			RsfResultsHandler.deregister(id);
			done = true;
		}
		
		if(false == failed) {
			// Getting here without done means the wait ran out with no files received, or a recall
			// ran out without completion.
			if(false == done) {
        		logAndFireError(
	        		"Retain timed out", (short) -3890);
    	        RsfResultsHandler.deregister(id);
        		failed = true;
			} else if (function == XMCL_DOING_EXPORT) {

				// Build the media repository path.
				String exportDirectory =
					exportMountPoint + XMCL_MEDIA_REPOSITORY;
				Trace.trace(
					TRACE_MASKD,
					"exportDirectory=["
						+ exportDirectory
						+ "].");
				File directoryAsFile = new File(exportDirectory);
				if (false == directoryAsFile.exists()) {
                	// Create the directory of updates.
                	
                	boolean built = directoryAsFile.mkdir();
                	Trace.trace(TRACE_MASKF, 
                		(built ? "Created" : "Failed to create") + " " + exportDirectory);
            		if(!built) {
						String key = "MCL0054";
						MessageText message =
							new MessageText(bundleName, key, new String[] {"Unable to create fix " +
								"repository on media."});
						UpdaterEvent event =
							new UpdaterEvent(this);
						event.setMessage(message);
						super.fireOperationCompleted(event);
						done = true;
						failed = true;
            		}
				}
				
				// Iterate through the ranges copying files as we go.
				File stagingArea = new File(distributionStagingArea);
				Iterator counterOfRanges = ranges.iterator();
				while(counterOfRanges.hasNext() && false==failed) {
					UpdateRange nextRange = (UpdateRange)counterOfRanges.next();
					String ecNumber = nextRange.getUpdateableComponentECNumber();
					int firstLevel = nextRange.getFirstLevel();
					int lastLevel = nextRange.getLastLevel();
					// Initialize this variable because it is needed for each
					// range.
					int lastWrittenLevel = -1;
					// Do the ones of the old style first.
					if(lastLevel == -1)
						 lastLevel = XMCL_BEYOND_MAXIMUM_LEVEL;
					String[] files =
						stagingArea.list(
							new MCLDataFileFilter(
								ecNumber,
								firstLevel,
								lastLevel));

					if (files != null) {
						// At this point done is still true from the completed request. It has to
						// be cleared or the copy loop would never run.
						done = false;
						for (int i = 0;
							i < files.length && !done;
							i++) {

							Trace.trace(
								TRACE_MASKF,
								"MCL data file "
									+ files[i]
									+ " has been found.");
							// Make sure there is a cover letter.
							int dotPosition = files[i].indexOf(".");
							// The cover letter name is "C", then the EC number, then "0", then the
							// data file's suffix from its first dot. For EC J12345 and a data file
							// ending in ".012", it is "CJ123450.012".
							String coverLetter =
								"C"
									+ ecNumber
									+ "0"
									+ files[i].substring(dotPosition);
							Trace.trace(
								TRACE_MASKF,
								"coverLetter=["
									+ coverLetter
									+ "].");
							// Set up a file and check for existence.
							File coverLetterFile =
								new File(
									distributionStagingArea
										+ coverLetter);
							if (coverLetterFile.exists()) {
								// Copy the files from the staging area to the
								// export directory.
								try {
									// Old style files are copied only together with their cover
									// letter, and both names are upper-cased on media. A copy
									// error here fires an event but does not stop the export.
									UpdateUtilities.copyFile(
										distributionStagingArea
											+ coverLetter,
										exportDirectory 
											+ coverLetter.toUpperCase());
									UpdateUtilities.copyFile(
										distributionStagingArea
											+ files[i],
										exportDirectory 
											+ files[i].toUpperCase());
									// The level is everything after the first dot, read as
									// decimal, so ".012" gives 12.
									lastWrittenLevel =
										Integer.parseInt(files[i].substring(dotPosition + 1),10);
									}catch (IOException hexc) {
									String key = "MCL0054";
									MessageText message =
										new MessageText(bundleName, key, new String[] {String.valueOf(hexc)});
									UpdaterEvent event =
										new UpdaterEvent(this);
									event.setMessage(message);
									super.fireOperationCompleted(event);
								}
							} // end if the cover letter is present
						}
					}

					// Do the same thing for new style MCLs.
					String[] newFiles =
						stagingArea.list(
							new NewMCLDataFileFilter(
								ecNumber,
								firstLevel,
								lastLevel));
					if (newFiles != null) {
						// Cleared for the same reason; when the old style list was null, done is
						// still true from the request.
						done = false;
						for (int i = 0;
							i < newFiles.length && !done;
							i++) {

							Trace.trace(
								TRACE_MASKF,
								"MCL data file "
									+ newFiles[i]
									+ " has been found.");
							// Copy the MCLs to the export directory.
							try {
								// New style files have no cover letter and keep their name on
								// media. A copy error here ends the whole export.
								UpdateUtilities.copyFile(
									distributionStagingArea
										+ newFiles[i],
									exportDirectory
										+ newFiles[i]);

								// Set the last level found for
								// successful exports.
								int dotPosition =
									newFiles[i].indexOf(".");
								int nextDotPosition =
									newFiles[i].indexOf(".",dotPosition + 1);
								// The level sits between the first and second dot, so
								// "<EC>.012.<rest>" gives 12. Without a second dot the file is
								// still copied, but its level is not recorded.
								if(nextDotPosition != -1) {
									String idString = newFiles[i].substring(dotPosition + 1,nextDotPosition);
									lastWrittenLevel = Integer.parseInt(idString,10);
								}
							} catch (IOException hexc) {
								String key = "MCL0054";
								MessageText message =
									new MessageText(bundleName, key, new String[] {String.valueOf(hexc)});
								UpdaterEvent event =
									new UpdaterEvent(this);
								event.setMessage(message);
								super.fireOperationCompleted(event);
			            		done = true;
			            		failed = true;
							}

						}
					}

					// Add this range to the list of exported ranges.
					if (lastWrittenLevel != -1) {
						UpdateRange writtenRange =
							new UpdateRange(ecNumber, firstLevel, lastWrittenLevel);
						exportCollections.add(writtenRange);
					}
				}
			} else if (function == XMCL_DOING_RECALL) {
				/* Read the file of MCLs on hold and delete the
				 * staged but not activated ones so they can be
				 * recalled.
				 */
				String onholdFile = " ";
				BufferedInputStream instream = null;
				UpdateManager manager =
					UpdateManager.getUpdateManager();
				try {
					String onHoldPath =
						BaseFileControl.getFilePath(ON_HOLD_FILES);
					// Finally, construct the full pathname of the on hold file.
					String onHoldFile =
						onHoldPath + ON_HOLD_FILES;
					instream =
						new BufferedInputStream(new FileInputStream(onHoldFile));
					// The hold file starts with a two-byte entry count, stored in the opposite
					// byte order from what toUnsignedShort reads, so it is swapped first. The
					// count ranges from 0 to 65535.
					byte[] byteHoldCount = new byte[2];
					this.readFully(instream, byteHoldCount);
					int holdCount =
						BinaryNumber.toUnsignedShort(
							BinaryNumber.swapByteOrder(byteHoldCount));
					// Each entry is a six-byte EBCDIC EC number followed by three EBCDIC level
					// digits. A file shorter than its count says ends in EOFException from
					// readFully.
					byte[] byteEC = new byte[6];
					byte[] byteLevel = new byte[3];
					List levelsToProcess = new ArrayList();
					// Read the information on each of the MCLs on
					// hold and skip it if its EC stream is unknown.
					int index = 0;
					for (; index < holdCount; index++) {
						readFully(instream, byteEC);
						String ecNumber =
							Translator.fromEbcdic(byteEC);
						readFully(instream, byteLevel);
						String levelString =
							Translator.fromEbcdic(byteLevel);
						int level =
							Integer.parseInt(levelString);
						Trace.trace(
							TRACE_MASKF,
							"On hold MCL: " + ecNumber + "." + levelString);
						ECStream nextEc =
							 (ECStream) manager.getComponentByECNumber(ecNumber);
						// Entries whose EC number is not a known component are skipped.
						if(nextEc != null) {
							int retrievedLevel =
								nextEc.getStagedLevel();
							int activatedLevel =
								nextEc.getAppliedLevel();
							// Only levels that are staged but not yet applied are recalled. A
							// level at or below the applied level, or above the staged level, is
							// skipped.
							if(level > activatedLevel
							&& level <= retrievedLevel) {
								// We need to retrieve this one again.
								UpdateLevel nextLevel =
									new UpdateLevel(ecNumber, level);
								levelsToProcess.add(nextLevel);
							}
						}
					} // end of loop through the on hold MCLs to recall.
					// Delete the eligible MCL collections and their
					// files in preparation for recalling them.
					if(levelsToProcess.size() > 0) {
						UpdateUtilities utilities =
							new UpdateUtilities();
						// The eligible staged collections are deleted so that the recalled copies
						// can be staged again.
						utilities.deleteStagedCollections(levelsToProcess);
					}
				// Just go on if the file of MCLs on hold is not there.
				} catch (FileNotFoundException fnfe) {
					Trace.trace(TRACE_MASKD, "No MCLs are on hold");
				} catch (IOException e) {
						logAndFireError(
							"IO error =" + e, (short) -3888);
						failed = true;
				} catch (HException e) {
					logAndFireError(
						"IO error =" + e, (short) -3886);
					failed = true;
				} finally {
					if (null != instream) {
						try {
							instream.close();
						} catch (IOException e) {
							logAndFireError(
								"Error on close of on hold MCLs =" + e, (short) -3887);
							failed = true;
						}
					}
				}
			} else if (function == XMCL_DOING_IMPORT) {
				/* When importing we create an MCL collection for each
				 * level that is not yet staged, stopping at the first
				 * level whose file is missing from the staging area.
				 */
				// Get a pointer to the Update staging area.
				File stagingArea = new File(updateStagingArea);
				UpdateManager manager =
					UpdateManager.getUpdateManager();
				Iterator counterOfStreams =
					ranges.iterator();
				// The loop over components stops once any MCL creation fails.
				while (counterOfStreams.hasNext() && false == failed) {
					UpdateRange nextStream =
						(UpdateRange) counterOfStreams.next();
					int lastLevelToDo = nextStream.getLastLevel();
					if(lastLevelToDo == -1)
						lastLevelToDo = XMCL_BEYOND_MAXIMUM_LEVEL;
					String ecNumber =
						nextStream.getUpdateableComponentECNumber();
					ECStream nextEc =
						(ECStream) manager.getComponentByECNumber(ecNumber);
					// The first level comes from the component's current staged level, not from
					// the range's first level. A staged level of -1 gives 0, which is raised to 1.
					int firstLevelToDo =
						nextEc.getStagedLevel() + 1;
					if (firstLevelToDo == 0) {
						firstLevelToDo = 1;
					}
	
					// Go get each missing MCL individually.
					done = false;
					// Levels are checked one at a time, looking for a new style name first and an
					// old style name as fallback. The loop stops at the first level with no file,
					// so only a gapless run becomes MCL collections.
					for (int level = firstLevelToDo;
						false == done && level <= lastLevelToDo;
						level++) {
						String[] files = stagingArea.list(
							new NewMCLDataFileFilter(ecNumber, level, level));
						if(files == null)
							files = new String[0];
						if (files.length == 0) {
							files = stagingArea.list(
								new MCLDataFileFilter(ecNumber, level, level));
							if (files.length == 0) {
								done = true;
							}
						}
						if (false == done) {
							// Create the Update Collection.
							try {
								MCL collection =
									new MCL(nextEc, level);
								importCollections.add(collection);
							} catch (HException hexc) {
								logAndFireError(
									"Error creating MCL " + hexc,
									(short) -3898, hexc);
								done = true;
								failed = true;
							}
						} // end if done
					} // end for loop
				} // end while counter of streams
			} else {
				/* Just restoring files to the staging area.
				 * The files should now be present in the
				 * update staging area.
				 */
				Trace.trace(TRACE_MASKF, "Files should now be available in staging area");
				// Iterate through the ranges looking for
				// the found ranges.
				File stagingArea = new File(updateStagingArea);
				// This branch copies nothing. For each range it only reports the highest level
				// whose file is present in the update staging area.
				Iterator counterOfRanges =
					ranges.iterator();
				while (counterOfRanges.hasNext() && false==failed) {
					UpdateRange nextRange =
						(UpdateRange) counterOfRanges.next();
					String ecNumber =
						nextRange.getUpdateableComponentECNumber();
					int firstLevel =
						nextRange.getFirstLevel();
					int lastLevel =
						nextRange.getLastLevel();
					// Initialize this variable because it is needed for each
					// range.
					int lastWrittenLevel = -1;
					// Do the ones of the old style first.
					if(lastLevel == -1)
						 lastLevel = XMCL_BEYOND_MAXIMUM_LEVEL;
					String[] files =
						stagingArea.list(
							new MCLDataFileFilter(
								ecNumber, firstLevel, lastLevel));

					if (files != null) {
						// done is still true from the completed request and must be cleared before
						// scanning.
						done = false;
						for (int i = 0;
							i < files.length && false == done;
							i++) {

							Trace.trace(
								TRACE_MASKF,
								"MCL data file "
									+ files[i]
									+ " has been found.");
							// Make sure there is a cover letter.
							int dotPosition = files[i].indexOf(".");
							String coverLetter =
								"C"
									+ ecNumber
									+ "0"
									+ files[i].substring(dotPosition);
							Trace.trace(
								TRACE_MASKF,
								"coverLetter=["
									+ coverLetter
									+ "].");
							// Set up a file and check for existence.
							File coverLetterFile =
								new File(
									updateStagingArea
										+ coverLetter);
							// An old style level counts only when its cover letter is also
							// present.
							if (coverLetterFile.exists()) {
								// Set the last level found.
								lastWrittenLevel =
									Integer.parseInt(files[i].substring(dotPosition + 1),10);
							} // end if the cover letter present
						}
					}

					// Do the same thing for new style MCLs.
					String[] newFiles =
						stagingArea.list(
							new NewMCLDataFileFilter(
								ecNumber,
								firstLevel,
								lastLevel));
					if (newFiles != null) {
						// Cleared again for the case where the old style list was null.
						done = false;
						for (int i = 0;
							i < newFiles.length && false == done;
							i++) {

							Trace.trace(
								TRACE_MASKF,
								"MCL data file "
									+ newFiles[i]
									+ " has been found.");
							// Set the last level found.
							int dotPosition =
								newFiles[i].indexOf(".");
							int nextDotPosition =
								newFiles[i].indexOf(".",dotPosition + 1);
							if(nextDotPosition != -1) {
								String idString = newFiles[i].substring(dotPosition + 1,nextDotPosition);
								lastWrittenLevel =
									Integer.parseInt(idString,10);
							}
						}
					}
					// Finally, add this range to the list of found
					// ranges if anything was found for this EC.
					if (lastWrittenLevel != -1) {
						UpdateRange writtenRange =
							new UpdateRange(ecNumber, firstLevel, lastWrittenLevel);
						exportCollections.add(writtenRange);
					}
				}	
			}
		}
		// Success reports both lists. importCollections is filled only by an import, and
		// exportCollections only by an export or a staging-only run.
		if(false == failed) {
			String key = "MCL0039";
			MessageText message =
				new MessageText(bundleName, key);
			UpdaterEvent event = new UpdaterEvent(this);
			event.setMessage(message);
			event.setCompletionStatus(1);
			event.setImportedUpdateCollections(importCollections);
			event.setExportedUpdateCollections(exportCollections);
			super.fireOperationCompleted(event);
		}
		Trace.trace(TRACE_MASKT, "<- importRemoteUpdatesSynchronously()");
		return;
	}	
	
	/**
	 * Sets the result of the RSF request.
	 * 
	 */
	public void setRsfResult(RsfRequest request, RsfResult result) {
		Trace.trace(TRACE_MASKT, "-> setRsfResult()");
		// The result is stored and notify is called under the same monitor the waiting thread
		// uses, which pairs with the submit done inside synchronized. notify wakes the one import
		// thread waiting here.
		synchronized(this) {
	        rsfResult = result;
	        notify();
		}
		Trace.trace(TRACE_MASKT, "<- setRsfResult()");
		return;
	}

	/**
	 * Gets the result of the RSF request.
	 * 
	 */
	public RsfResult getRsfResult() {
		return rsfResult;
	}

	/**
	 * Imports before staging all applicable updates from attached
	 * media of the specified type.
	 * 
	 **/
	public void importAllUnstagedUpdatesFromMedia(
		File mountPoint,
		int mediaType) {
			
		Trace.trace(TRACE_MASKT, "-> importAllUnstagedUpdatesFromMedia()");

		UpdatesOwner updatesOwner = super.getOwner();
		List streams = new ArrayList();
		boolean done = false;
		try {
			streams = updatesOwner.getUpdateableComponents();
		} catch (HException hexc) {
			// Unlike the remote variant, a failure here fires an error event and stops before any
			// import.
			logAndFireError(
				"Failed getting EC streams " + hexc, (short) -3903, hexc);
			String[] substText = new String[1];
			substText[0] = "Failed getting EC streams";
			FrameworkEventText eventText =
				new FrameworkEventText(
					(short) 577,
					substText);
			new SystemEventLog(eventText, "MMCRETRIFAIL").log();
			new E4EventLog(eventText, "MMCRETRIFAIL").log();
			done = true;
		}
		if(!done) {
			List levelsToProcess = new ArrayList();

			ListIterator counterOfStreams =
				streams.listIterator();
			while (counterOfStreams.hasNext()) {
				ECStream nextEc =
					(ECStream) counterOfStreams.next();
				UpdateLevel nextLevel =
					new UpdateLevel(nextEc.getECNumber(), -1);
				levelsToProcess.add(nextLevel);
			}
			if (levelsToProcess.size() > 0) {
				importUpdatesThroughLevelFromMedia(
					mountPoint, mediaType, levelsToProcess);
			}
		}

		Trace.trace(TRACE_MASKT, "<- importAllUnstagedUpdatesFromMedia()");
		return;
	}
	
	/**
	 * Imports all updates from the specified media through the
	 * specified levels.
	 * 
	 **/	
	public void importUpdatesThroughLevelFromMedia(
		File mountPoint,
		int mediaType,
		Collection levels) {
			
		String where = "BaseUpdater.importUpdatesThroughLevelFromMedia()";
		Trace.trace(TRACE_MASKT, "-> " + where);
		
		// Build the media repository path.
		String mediaRepositoryPath = mountPoint 
					+ XMCL_MEDIA_REPOSITORY;
	    File mediaRepository = new File(mediaRepositoryPath);
		Trace.trace(TRACE_MASKF, "   " + where 
				+ " - mediaRepository -> [" 
				+ mediaRepository + "]");
		// Initialize pointers and counters.
		UpdateManager manager = UpdateManager.getUpdateManager();
		// Loop through the list of ranges.
		Iterator counterOfStreams =
			levels.iterator();
		NumberFormat nf =
			NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(3);
        String logInfo = null;
        int lowestLevelToLog = 0;
        int highestLevelToLog = 0;
		while (counterOfStreams.hasNext()) {
			final UpdateLevel nextStream =
				(UpdateLevel) counterOfStreams.next();
			int lastLevelToDo = nextStream.getLevel();
			if(lastLevelToDo == -1) {
				lastLevelToDo = XMCL_BEYOND_MAXIMUM_LEVEL;
			}
			// Derive the first and last levels.
			String ecStream =
				nextStream.getUpdateableComponentECNumber();
			ECStream nextEc =
				(ECStream) manager.getComponentByECNumber(ecStream);
			int firstLevelToDo =
				nextEc.getStagedLevel()
					+ 1;
			if (firstLevelToDo == 0) {
				firstLevelToDo = 1;
			}
			// Reset for each component. If nothing was imported, highestLevelToLog stays 0 and the
			// component is left out of the event text.
			lowestLevelToLog = XMCL_BEYOND_MAXIMUM_LEVEL;
			highestLevelToLog = 0;
			boolean hadError = false;
			// Loop through the range, building MCLs as we go.
			boolean done = false;
			for (		int id = firstLevelToDo;
						false == done && id <= lastLevelToDo;
						id++) {
				
				nf.format(id);
				boolean foundDataFile = false;
				NewMCLDataFileFilter filter =
					new NewMCLDataFileFilter(ecStream, id, id);
				// Only new style MCL files are looked for on media.
				Trace.trace(TRACE_MASKD,
					"mediaRepository.isDirectory()" 
					+ mediaRepository.isDirectory()
				);
				String[] newFiles =
					mediaRepository.list(filter);
				Trace.trace(TRACE_MASKD,
					"newFiles=" 
					+ newFiles				
				);
				if (newFiles == null) {
					newFiles = new String[0];
				}
				if (newFiles.length > 0) {
					foundDataFile = true;
					// Only the first matching file for a level is used.
					String mclFileName = newFiles[0];
					Trace.trace(
						TRACE_MASKF,
						"   " + where + " - found MCL file -> ["
							+ mclFileName + "]");
					// Copy it to the staging area in preparation
					// for MCL collection creation.
					String copySource =
						mediaRepositoryPath + mclFileName;
					String copyTarget =
						updateStagingArea +  mclFileName;
					try {
						UpdateUtilities.copyFile(
							copySource, copyTarget);
						// Build the Update Collection.
						// Constructing it does the library list addition
						// of the collection.
						try {
							MCL collection = new MCL(nextEc, id);
						} catch (HException hexc) {
							logAndFireError(
								"Error creating MCL " + hexc, 
								(short) -3900, hexc);
							hadError = true;
							done = true;
						}
					} catch (IOException hexc) {
						logAndFireError(
							"Error copying file " + hexc, 
								(short) -3901, hexc);
			            hadError = true;
			            done = true;
					}
				}
				if(false == foundDataFile) {
					done = true;
					// For an open-ended request (-1), running out of files is the normal end of
					// the component. For a specific target, a missing level before that target is
					// an error.
					if(-1 != nextStream.getLevel()) {
						String first = 
							ecStream 
							+ "." 
							+ nf.format(firstLevelToDo);
						String last = 
							ecStream 
							+ "." 
							+ nf.format(lastLevelToDo);
						String error = 
							ecStream
							+ "." 
							+ nf.format(id);
						String msg =
							"Error retrieving specific MCL - " +
							first + " to " +
							last + " requested, " +
							"MCL " + error + " not found";
						logAndFireError(
							msg, (short) -3881);
						hadError = true;
					}
				}
				// Each failing level logs its own event naming that level.
				if(hadError) {
					String[] substText = new String[1];
					substText[0] = ecStream 
							+ "." 
							+ nf.format(id);
			        FrameworkEventText eventText =
	        		    new FrameworkEventText(
	            			(short) 577,
		                	substText);
					new SystemEventLog(eventText, "MMCRETRIFAIL").log();
					new E4EventLog(eventText, "MMCRETRIFAIL").log();
				} else if(true == foundDataFile) {
					if(id < lowestLevelToLog) {
						lowestLevelToLog = id;
					}
					if(id > highestLevelToLog) {
						highestLevelToLog = id;
					}
				}
			} // end for loop
			if(highestLevelToLog > 0) {
				if(null == logInfo) {
					logInfo =
						ecStream
							+ "."
							+ nf.format(lowestLevelToLog);
				} else {
					logInfo =
						logInfo
							+ " "
							+ ecStream
							+ "."
							+ nf.format(lowestLevelToLog);
				}
				// A single imported level is logged alone, e.g. "J12345.004", and a run as
				// "J12345.004-007".
				if(highestLevelToLog != lowestLevelToLog) {
					logInfo =
						logInfo
							+ "-"
							+ nf.format(highestLevelToLog);
				}
			}
		} // end while loop
		if(null != logInfo) {
			short eventId = 566;
			String eventName = "MMCRET_VCART";
			// Media type 1 is logged as a disk import, and any other type as the other event.
			if (1 == mediaType) {
				eventId = 565;
				eventName = "MMCRET_DISK";
			}
        	String[] substText = new String[1];
	        substText[0] = logInfo;
    	    FrameworkEventText eventText =
        		new FrameworkEventText(
					eventId,
            		substText);
	        new SystemEventLog(eventText, eventName).log();
    	    new E4EventLog(eventText, eventName).log();
		}
		Trace.trace(TRACE_MASKT, "<- importUpdatesThroughLevelFromMedia()");
		return;
	}

	/**
	 * Checks whether the media attached to the system has an
	 * MCL repository directory.
	 * 
	 **/
	public boolean isMediaApplicable(
		File mountPoint, int mediaType) {
			
		Trace.trace(TRACE_MASKT, "-> isMediaApplicable()");

		// Build the media repository path.
		String importDirectory =
			mountPoint + XMCL_MEDIA_REPOSITORY;
		Trace.trace(
			TRACE_MASKF,
			"importDirectory=[" + importDirectory + "].");
		// Finally check the path as a directory.
		File checkDirectory = new File(importDirectory);
		// isDirectory is false when the path is missing or is a plain file.
		boolean applicable = checkDirectory.isDirectory();
		Trace.trace(TRACE_MASKT, "<- isMediaApplicable returns " 
				+ (applicable ? "true" : "false"));
		return applicable;
	}

	/**
	 * Lists all unstaged CEC, MHA and MCL update files on the
	 * specified media.
	 * 
	 **/
	public Collection listAllUnstagedUpdateFilesOnMedia(
		File mountPoint,
		int mediaType) {
			
		Trace.trace(TRACE_MASKT, "-> listAllUnstagedUpdateFilesOnMedia()");
		
		// Allocate a list for the results.
		Collection updateFiles = new ArrayList();
		try {
			UpdatesOwner updatesOwner = super.getOwner();
			List streams = updatesOwner.getUpdateableComponents();
			List levelsToProcess = new ArrayList();

			ListIterator counterOfStreams =
				streams.listIterator();
			while (counterOfStreams.hasNext()) {
				ECStream nextEc =
					(ECStream) counterOfStreams.next();
				UpdateLevel nextLevel =
					new UpdateLevel(nextEc.getECNumber(), -1);
				levelsToProcess.add(nextLevel);
			}
			if (levelsToProcess.size() > 0) {
				// Every component is passed with -1, so the listing stops quietly at each gap and
				// never throws.
				updateFiles =
				listUpdateFilesThroughLevelOnMedia(
					mountPoint, mediaType, levelsToProcess);
			}
		} catch (HException hexc) {
			// On error the empty list is returned.
			logError(
				"Error getting EC streams.", (short) -3904, hexc);
		}
		
		// Return the results to the caller.
		Trace.trace(TRACE_MASKT, "<- listAllUnstagedUpdateFilesOnMedia()");
		return updateFiles;
	}
	
	/**
	 * Lists all updates on the specified media through the
	 * specified levels.
	 * 
	 **/	
	public Collection listUpdateFilesThroughLevelOnMedia(
		File mountPoint,
		int mediaType,
		Collection levels) {
			
		String where = "BaseUpdater.listUpdateFilesThroughLevelOnMedia()";
		Trace.trace(TRACE_MASKT, "-> " + where);
		
		// Create a container for the list of retrieved file names.
		Collection updateFiles = new ArrayList();
		// Initialize pointers and counters.
		UpdateManager manager =
			UpdateManager.getUpdateManager();
		Trace.trace(TRACE_MASKF,
			"   " + where + "levels.size() = " + levels.size());
		// Build the media repository path.
		String	mediaRepositoryPath = mountPoint 
					+ XMCL_MEDIA_REPOSITORY;
	    File mediaRepository = new File(mediaRepositoryPath);
		Trace.trace(TRACE_MASKF, "   " + where 
				+ " - mediaRepository -> [" 
				+ mediaRepository + "]");
			
        NumberFormat nf =
        	NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(3);
        // Loop through the list of ranges.
		Iterator counterOfStreams =
			levels.iterator();
		while (counterOfStreams.hasNext()) {
			UpdateLevel nextStream =
				(UpdateLevel) counterOfStreams.next();
			int lastLevelToDo = nextStream.getLevel();
			if(lastLevelToDo == -1) {
				lastLevelToDo = XMCL_BEYOND_MAXIMUM_LEVEL;
			}
			// Derive the first and last levels.
			String ecStream =
				nextStream.getUpdateableComponentECNumber();
			ECStream nextEc =
				(ECStream) manager.getComponentByECNumber(ecStream);
			int firstLevelToDo =
				nextEc.getStagedLevel()
					+ 1;
			if (firstLevelToDo == 0) {
				firstLevelToDo = 1;
			}
			Trace.trace(TRACE_MASKF,
				"   " + where 
				+ " - stream is " + ecStream
				+ ", first is " + firstLevelToDo
				+ ", last is " + lastLevelToDo
				);
			// Loop through the range, collecting file names as we go.
			boolean done = false;
			for (		int id = firstLevelToDo;
						false == done && id <= lastLevelToDo;
						id++) {
				
				nf.format(id);
				boolean foundDataFile = false;
				NewMCLDataFileFilter filter =
					new NewMCLDataFileFilter(ecStream, id, id);
				// Only new style MCL files are looked for on media.
				String[] newFiles =
					mediaRepository.list(filter);
				Trace.trace(TRACE_MASKD,
					"newFiles=" 
					+ newFiles				
				);
				if (newFiles == null) {
					newFiles = new String[0];
				}
				if (newFiles.length > 0) {
					foundDataFile = true;
					String mclFileName = newFiles[0];
					Trace.trace(
						TRACE_MASKF,
						"   " + where + " - found MCL file -> ["
							+ mclFileName + "]");
					updateFiles.add(mclFileName);
				}
				if(false == foundDataFile) {
					done = true;
					// The same rule applies here. For a specific target the gap is thrown as
					// SpecificRequestNotPossibleException, which this method does not declare, so
					// it is unchecked and ends the whole listing.
					if(-1 != nextStream.getLevel()) {
						String first = 
							ecStream 
							+ "." 
							+ nf.format(firstLevelToDo);
						String last = 
							ecStream 
							+ "." 
							+ nf.format(lastLevelToDo);
						String error = 
							ecStream
							+ "." 
							+ nf.format(id);
						String msg =
							"Error retrieving specific MCL - " +
							first + " to " +
							last + " requested, " +
							"MCL " + error + " not found";
						Trace.trace(TRACE_MASKF,
							"   " + where 
							+ " - " + msg);
						throw new SpecificRequestNotPossibleException(
							"Error retrieving specific MCL", 
							ecStream, 
							firstLevelToDo, 
							lastLevelToDo, 
							id);
					}
				}
			} // end for loop
		} // end while loop
		Trace.trace(TRACE_MASKT, "<- " + where);
		return updateFiles;
	}
	
	/**
	 * Log and fire error.
	 * 
	 **/
	protected void logAndFireError(
		String errorString, short errorId) {

		// The text is wrapped in an HException so that both overloads log and fire the same way.
		HException hexc =
			new HException(errorString);
		logAndFireError(
			errorString, errorId, hexc);
	}
	
	/**
	 * Log and fire error.
	 * 
	 **/
	protected void logAndFireError(
		String errorString, short errorId, Exception exc) {

		// logError runs first because it sets the last message that the completion event then
		// carries. From a listener's view, every call ends the operation with status 2.
		logError(
			errorString, errorId, exc);	
		HException hexc =
			new HException(exc);
		UpdaterEvent event = new UpdaterEvent(this);
		event.setMessage(super.getLastMessage());
		event.setCompletionStatus(2);	
		super.fireOperationCompleted(event);
	}
	
	/**
	 * Logs a non-fatal error in the Framework.
	 * 
	 **/
	protected void logError(
		String errorString, short errorId, Exception hexc){
		
		Trace.trace(TRACE_MASKD, "-> logError()");
		Trace.trace(TRACE_MASKF, errorString);
		(new FrameworkLog(
			logInfo, 
			errorId, 
			hexc)).log();
		this.setLastMessage(errorId);
		Trace.trace(TRACE_MASKD, "<- logError()");
		return;
	}
	
	/**
	 * Starts an asynchronous recall of the updates that are staged
	 * but not applied and returns the number of streams to process.
	 * 
	 */
	public int queryAllRecalledUpdates() {
		Trace.trace(TRACE_MASKT, "-> queryAllRecalledUpdates()");

		UpdatesOwner updatesOwner = super.getOwner();
		List streams = new ArrayList();
		try {
			streams = updatesOwner.getUpdateableComponents();
		} catch (HException hexc) {
			logError(
				"Failed getting EC streams " + hexc, (short) -3903, hexc);
		}
		List rangesToProcess = new ArrayList();
		ListIterator counterOfStreams =
			streams.listIterator();
		while (counterOfStreams.hasNext()) {
			ECStream nextEc =
				(ECStream) counterOfStreams.next();
			int firstLevelToDo = nextEc.getAppliedLevel();
			int lastLevelToDo = nextEc.getStagedLevel();
			// A level of -1 on either side counts as 0.
			if(firstLevelToDo == -1) firstLevelToDo = 0;
			if(lastLevelToDo == -1) lastLevelToDo = 0;
			// The pre-increment makes the range run from applied+1 through staged: applied 3 and
			// staged 7 give 4..7. An applied level of -1 is taken as 0, so the range starts at 1.
			// When staged equals applied, no range is added.
			if(lastLevelToDo >= ++firstLevelToDo) {
				UpdateRange nextRange =
					new UpdateRange(
						nextEc.getECNumber(),
						firstLevelToDo,
						lastLevelToDo);
				rangesToProcess.add(nextRange);
			}
		}
		if (rangesToProcess.size() > 0) {
			final Collection importRanges = rangesToProcess;
			final int function = XMCL_DOING_RECALL;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					importRemoteUpdatesSynchronously(importRanges, XMCL_DOING_RECALL);
				}
			}, "Asynchronous importRemoteUpdates recall operation");
			thread.setDaemon(true);
			thread.start();
		}
		Trace.trace(TRACE_MASKT,
			"<- queryAllRecalledUpdates() - streams to process = " + rangesToProcess.size());

		return rangesToProcess.size();
	}
	
	/**
	 * Queries the staging area for updates that match our standard.
	 * 
	 **/
	public List queryStagingAreaForUpdates(String stagingAreaPath) {
		Trace.trace(TRACE_MASKT, "-> queryStagingAreaForUpdates()");
		List tempFiles =
			new ArrayList();

		// create a file descriptor for the directory
		File stagingArea = new File(stagingAreaPath);
		// Iterate through the staging area for MCL
		// files to add them to the list.
		// Get a filtered list of all files in the
		// system's staging area.  The list will be
		// restricted to normal files.
		String[] files =
			stagingArea.list(new MCLDataFileFilter());
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ files[i]
					+ " has been found.");
				tempFiles.add(files[i]);
			}
		}
		// Do the same thing for the new style MCL files.
		String[] newFiles =
			stagingArea.list(new NewMCLDataFileFilter());
		if (newFiles != null) {
			for (int i = 0; i < newFiles.length; i++) {
				Trace.trace(TRACE_MASKD,
					"MCL data file "
					+ newFiles[i]
					+ " has been found.");
				tempFiles.add(newFiles[i]);
			}
		}
		Trace.trace(TRACE_MASKT, "<- queryStagingAreaForUpdates()");
		return tempFiles;
	}

	/**
	 * This is a convenience method to read from the input stream until
	 * the buffer is full.
	 * 
	 * This method will NOT close the stream.
	 * 
	 * @param	instream the input stream from which to read
	 * @param	buffer the buffer into which data will be read
	 * @throws	IOException if an I/O error occurs or EOF is reached
	 *          before the buffer is filled
	 */
	protected void readFully(BufferedInputStream instream, byte[] buffer) throws IOException {
		this.readFully(instream, buffer, buffer.length);
	}
	
	/**
	 * This is a convenience method to read from the input stream until
	 * the specified number of bytes are read.
	 * 
	 * It is assumed that the buffer has a valid size (not less than
	 * the number of bytes read).  No check will be performed.
	 * 
	 * This method will NOT close the stream.
	 * 
	 * @param	instream the input stream from which to read
	 * @param	buffer the buffer into which data will be read
	 * @param	numberOfBytes the number of bytes to be read
	 * @throws	IOException if an I/O error occurs or EOF is reached
	 *          before the specified number of bytes were read
	 */
	protected void readFully(BufferedInputStream instream, byte[] buffer, int numberOfBytes) throws IOException {
		Trace.trace(TRACE_MASKF, "-> readFully()");
		
		int allBytesRead = 0;
		
		// read may return fewer bytes than asked, so it loops. A -1 before the count is met raises
		// EOFException, and a count of 0 reads nothing.
		while (allBytesRead < numberOfBytes) {
			int bytesToRead = numberOfBytes - allBytesRead;
			int bytesRead = instream.read(buffer, allBytesRead, bytesToRead);
			if (bytesRead == -1) {
				throw new EOFException("Input stream EOF reached prior to reading " + numberOfBytes + " bytes.");
			}
			allBytesRead += bytesRead;
			Trace.trace(TRACE_MASKD, "<- read() read "
				+ bytesRead + " bytes.");
		}

		Trace.trace(TRACE_MASKF, "<- readFully() read "
			+ allBytesRead + " bytes.");
	}
	
	/**
	 * Sets a message relevant to the last error which
	 * occurred.
	 * 
	 */
	protected void setLastMessage(short errorId) {
		Trace.trace(TRACE_MASKD, "-> setLastMessage()");
		String key;
		// RSF disabled (-3882) and id 27 have their own messages; every other id falls back to
		// MCL1724.
		if (errorId == -3882) {
			key = "MCL0021";
		} else if(errorId == 27) {
			key = "MCFHPATCH";
		} else {
			key = "MCL1724";
		}
		MessageText message =
			new MessageText(bundleName, key);
		super.setLastMessage(message);
		Trace.trace(TRACE_MASKD, "<- setLastMessage() - key = "
			+ key
			+ " - message = ["
			+ message.toString() + "]");
		return;
	}
}
