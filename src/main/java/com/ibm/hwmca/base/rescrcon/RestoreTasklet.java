/*
 * Runs a console data restore at startup and chooses its path by whether the file named by
 * restore.actbrst exists under restore.data.dir: absent means SE, present means HMC. On an SE that
 * needs a restore, the first request loads the restore media, lists the .tar.bz2 backups found
 * under the system root's mnt/cdrom and opens a modal panel of them, and a later OkButton request
 * takes the chosen name and runs the restore. On an HMC the restore is prepared and run without a
 * panel, and a message box lets the user repeat a failed preparation. popProgressWindow opens a
 * progress window and performs the restore, recording any failure in restore_error and
 * restoreErrorText, which service reads afterwards to choose between finished(1) and finished(3).
 */
package com.ibm.hwmca.base.rescrcon;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.system.StartupHook;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressReportListenerImpl;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

/**
 * Startup hook that restores critical console data, either from a backup
 * selected on the restore media (SE) or from the HMC backup file (HMC).
 */

public class RestoreTasklet extends StartupHook
                            implements RestoreErrorIds, 
			        	RestoreParameterKeys,
						RestoreCriticalDataConstants{

	/**
	 * Trace masks passed to Trace.trace; entry and exit lines use the T mask and step-by-step
	 * lines mostly use the F mask.
	 */
	private static final String TRACE_MASKT = "XRCCTKLT";
	private static final String TRACE_MASKF = "XRCCTKLF";
	private static final String TRACE_MASKD = "XRCCTKLD";
	/**
	 * Resource and panel names passed to openModalChild for the SE backup selection panel.
	 */
	private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.rescrcon.res.RestoreCriticalData";
	private static final String PANEL_NAME = "RestoreCriticalDataPanel";

    private boolean progressDismissed = false;
    /**
     * Set to true by popProgressWindow when the restore fails, together with restoreErrorText;
     * service reads both afterwards to build the message box and pick the finished code. Nothing
     * in this class resets them.
     */
    private boolean restore_error = false;
    private String restoreErrorText = null;
	private UserContext usercontext = null;
    private LocalizableText taskname;
    RestoreImpl restoreImpl = null;
	RestoreParameters restoreParameters = null;
    RestoreCriticalDataBean databean = null;
    /**
     * Count of .tar.bz2 names in files, and therefore the exact length of zipfiles.
     */
    private int NumberOfFiles = 0;
    private String filePath = null;
    private String files[] = null;
    private String zipfiles[] = null;    
    /**
     * Backup name to restore: the panel's tableselection value on an SE, replaced by a fixed name
     * inside popProgressWindow on an HMC.
     */
    private String Table_Selection;

    /**
    * Constructor using the generic startup hook constructor.
    * @param theTasklet the panel tasklet
    */
	public RestoreTasklet( PanelTasklet theTasklet){
		super(theTasklet);
		Trace.trace(TRACE_MASKT,  "-> RestoreTasklet.RestoreTasklet()");

		// The parameters come from a static accessor; service and popProgressWindow read
		// restore.data.dir, restore.actbrst and restore.duration from it.
		restoreParameters = RestoreParameters.getRestoreParameters();
		restoreImpl = new RestoreImpl();
		// This bean is loaded but held only in a local variable; the panel later gets a fresh bean
		// built in service.
		RestoreCriticalDataBean responseBean = new RestoreCriticalDataBean();
		responseBean.load();

		Trace.trace(TRACE_MASKT,  "<- RestoreTasklet.RestoreTasklet()");
	} 

  /**
   * Main body of worker tasklet invoked internal to base lic.
   */
	public void service (PanelTaskletRequest taskletRequest, 
                         PanelTaskletResponse taskletResponse)
  	throws TaskletException {
		
		Trace.trace(TRACE_MASKT,  "-> RestoreTasklet.service()");

		//Should restore start for SE? check for file special to HMC
		String actbrst = restoreParameters.getParm("restore.data.dir") + "/" + restoreParameters.getParm("restore.actbrst");
		// The SE/HMC decision rests only on whether this marker file exists. The HMC block below
		// repeats the same check instead of using else, so exactly one block runs unless the file
		// appears or disappears between the two checks.
		File dst = null;
		dst = new File(actbrst);
		if(!dst.exists())
		{
			System.out.println("This is running on an SE");
	//bof> SE
				try {
					// When no restore is needed the hook ends at once with finished(1), and
					// neither the media nor the panel is touched.
					if (!restoreImpl.isRestoreNeeded()) {
                      Trace.trace(TRACE_MASKF, "restore not needed- do nothing");
                      finished(1);
					} else {
						// Two-step dialog: the initial request builds and opens the selection
						// panel and returns, and the restore happens on a later request raised
						// from that panel.
						if (taskletRequest.isInitialRequest()) {

                    		Trace.trace(TRACE_MASKF, "initial request");

							// Load the restore media
							restoreImpl.loadRestoreMedia();
							// Declared locally, so the field of the same name is left as it was;
							// this instance is the one handed to the panel.
							RestoreCriticalDataBean databean = new RestoreCriticalDataBean();

							//Need to display list from cdrom, as the console reaches it below its system root
							filePath = BaseFileControl.getFilePath("sysroot") + "mnt/cdrom/";
							File pathFile = null;
            				try {
                				pathFile= new File(filePath);
            				} catch (NullPointerException e) {
								Trace.trace(TRACE_MASKF, "-- Null Pointer Exeption" + filePath);
            				}
            				if (pathFile != null) {
								Trace.trace(TRACE_MASKF, "pathFile is not null");
								NumberOfFiles = 0;
								// Collect the list of files including non zip files
								files = pathFile.list();

								// File.list returns null when the path is not a directory or
								// cannot be read; that case is treated as zero backups.
								if (files != null) {
									Trace.trace(TRACE_MASKF, "Files found.");
									Trace.trace(TRACE_MASKF, "Length of list is "+ files.length);
									// Count the backups ending in .tar.bz2
									Trace.trace(TRACE_MASKF, "Looking for just bzip files.");
									// Two passes over the same listing: the first counts matches
									// so the second can fill an array of exactly that size. For a
									// listing of a.tar.bz2, notes.txt, b.tar.bz2 the count is 2
									// and zipfiles becomes a.tar.bz2, b.tar.bz2, in the order
									// File.list returned them, which is not guaranteed to be
									// sorted.
									for (int i = 0; i < files.length; i++) {
										if (files[i].endsWith(".tar.bz2")) {
											NumberOfFiles++;
           									Trace.trace(TRACE_MASKF, "i is " + i);
           									Trace.trace(TRACE_MASKF, "files[i] is " + files[i]);
           									Trace.trace(TRACE_MASKF, "NumberOF files is " + NumberOfFiles);
											}
										}

											// create a list with only the zip files
			    	           			int Index = 0;
									// With no matches this is a zero-length array.
									zipfiles = new String[NumberOfFiles];
									Trace.trace(TRACE_MASKF, "Creating list of bzip files.");
									for (int i = 0; i < files.length; i++) {
										if (files[i].endsWith(".tar.bz2")) {
											// Creating list of just zip files to display
											zipfiles[Index] = files[i];
											Trace.trace(TRACE_MASKF, "i is " + i);
           									Trace.trace(TRACE_MASKF, "files[i] is " + files[i]);
           									Trace.trace(TRACE_MASKF, "index is " + Index);
           									Trace.trace(TRACE_MASKF, "zipfiles[index] is " + zipfiles[Index]);
											Index++;
											}
										}

								} else {
           							Trace.trace(TRACE_MASKF, "No list of files found.");
									NumberOfFiles = 0;
									}

			    	           	// With no backups the choice list is left unset, but the panel is
			    	           	// still opened below.
			    	           	if (NumberOfFiles !=0) {
			    		        	Trace.trace(TRACE_MASKF, "-- NumberOfFiles is not 0 NOF is " + NumberOfFiles); 
			 // Now display the list to the user to choose which file they want to restore

             					databean.setSelectedCpcChoiceList(zipfiles); 
				  	}
			} 
            databean.setBeanName("RestoreCriticalDataBean");
            // Opening the modal panel ends this request without calling finished; the next call to
            // service comes from the panel.
            taskletResponse.openModalChild(AUIML_FILE_NAME, PANEL_NAME, databean);
						 }
						else {   // else hit the Ok button
							// Only an OkButton event goes on; any other event on a later request
							// returns without calling finished. If getData returns null here,
							// equals throws NullPointerException, which the outer catch turns into
							// finished(1).
							if (taskletRequest.getData("event").equals("OkButton")) {
							//set the selected backup file
								Table_Selection  = (String)taskletRequest.getData("tableselection");					
								Trace.trace(TRACE_MASKT, "which bz2 ??: " + Table_Selection);
								Trace.trace(TRACE_MASKT, "event is : " + taskletRequest.getData("event"));

						boolean done = false;
						// done becomes true on the first pass, so this body runs once and the SE
						// path never retries.
						while (!done) {
								Trace.trace(TRACE_MASKF, "<- RestoreTasklet.isNOTInitialRequest()");
								// signal that we've done it
								done = true;
                            	
                            	Trace.trace(TRACE_MASKF, "completed restore preparation now popProg");
								// Runs the whole restore; failures are caught inside and reported
								// only through restore_error and restoreErrorText.
								popProgressWindow();
                            	Trace.trace(TRACE_MASKF, "done with restore, now reboot...");
								// On an error the message box is shown first. Choosing Cancel
								// calls finished(3), any other choice calls finished(1).
								if (restore_error) {
						
					// Report the restore error to the user in a message box
					BaseMessageText[] bmt = new BaseMessageText[1];	
        			BaseMessageText title = new BaseMessageText("RES00008");
        			LocalizableText[] options = new LocalizableText[] {
                	CommonMsgInterface.OK_BUTTON,
                	CommonMsgInterface.CANCEL_BUTTON};

                	String[] restoreErrorMsg = new String[1];

                	// For states above 8 the exception text saved by popProgressWindow is shown in
                	// RES00006; otherwise RestoreErrors maps the state to a localized text from
                	// the restoreres bundle, shown in RES00005.
                	if (restoreImpl.getState() > 8) {
                    restoreErrorMsg[0] = restoreErrorText;
                    bmt[0] = new BaseMessageText("RES00006", restoreErrorMsg);
                } else {
                    restoreErrorMsg[0] = new LocalizableText("com/ibm/hwmca/base/rescrcon/res/restoreres",
                            RestoreCriticalConsoleDataResourceBundle.RestoreErrors(restoreImpl.getState())).toString();
                    bmt[0] = new BaseMessageText("RES00005", restoreErrorMsg);
                }
					// showMessageBox returns the option the user picked, which is compared against
					// the Cancel option.
					LocalizableText userResponse = tasklet.showMessageBox(true, title,
                    	                     																		bmt, "ACT0201E", 
                        	                 																	MsgType.ERROR_MESSAGE, 
                            	             																	options);
						    if (userResponse.equals(CommonMsgInterface.CANCEL_BUTTON)){
							done = true;
                            finished(3);
                            	    	    	} else {
                            finished(1);
                            	    	    	}
									} else {
										// On success the restore media is ejected before the hook
										// ends.
										restoreImpl.ejectRestoreMedia();
										finished(3);
									}

								} // while loop
					  		   }
						}
					}
				} catch (Exception e) {
					// Any exception in the SE path, including failures while loading media or
					// listing files, is wrapped in HException and logged with code 514.
					Trace.trace(TRACE_MASKF, "Exception during init: "+e);
					HException hexc = new HException(e);
					FrameworkLog fwlog = new FrameworkLog(_logInfo, (short) 514, hexc);
					fwlog.log();
					// the failure is logged and the start goes on
					finished(1);
				} 
			//eof> SE
		} //eof if file existance

				File dsth1 = null;
				dsth1 = new File(actbrst);
				if(dsth1.exists())
				{
				System.out.println("This is running on an HMC");

		// bof HMC
				try {
                	// The HMC path has no panel step, so the initial-request flag only affects
                	// tracing here.
                	if (taskletRequest.isInitialRequest()) {
                    	Trace.trace(TRACE_MASKF, "initial request");
                	}
					if (!restoreImpl.isRestoreNeeded()) {
						finished(1);
					} else {
						// Retry loop: done is set only after restorePreparation returns normally
						// or when the user cancels the error box, so any other answer repeats the
						// preparation.
						boolean done = false;
						while (!done) {
						try {
							// A RestoreException thrown by restorePreparation lands in the catch
							// below before done is set; failures of the restore itself are caught
							// inside popProgressWindow.
							restoreImpl.restorePreparation(); 
								// signal that we've done it
								done = true;
                            Trace.trace(TRACE_MASKF, "completed restore preparation");                          
                                popProgressWindow();
                            Trace.trace(TRACE_MASKF, "done with restore, now reboot...");
                                // A failed restore ends with finished(1) and no message box;
                                // success ends with finished(3), without the media eject done on
                                // an SE.
                                if (restore_error) {
									finished(1);
									} else {
								finished(3);
							}
								} catch (RestoreException rexc) {
									Trace.trace(TRACE_MASKF, "caught exception: "+rexc.getMessage());
					// Get panel data where a MessageBox can ask user for abort/retry
					String[] rexc_msg = new String[1];
					BaseMessageText[] bmt = new BaseMessageText[1];
        			 	BaseMessageText title = new BaseMessageText("RES00008");
        			LocalizableText[] options = new LocalizableText[] {
                	CommonMsgInterface.OK_BUTTON,
                	CommonMsgInterface.CANCEL_BUTTON};
						                    
                	String[] restoreErrorMsg = new String[1];
                	
                	// Same message choice as on the SE, except that for states above 8 the text
                	// comes from the caught exception instead of restoreErrorText.
                	if (restoreImpl.getState() > 8) {
                    rexc_msg[0] = rexc.getMessage();
                    bmt[0] = new BaseMessageText("RES00006", rexc_msg);
                } else {
                    restoreErrorMsg[0] = new LocalizableText("com/ibm/hwmca/base/rescrcon/res/restoreres",
                            RestoreCriticalConsoleDataResourceBundle.RestoreErrors(restoreImpl.getState())).toString();
                    bmt[0] = new BaseMessageText("RES00005", restoreErrorMsg);
						}
					LocalizableText userResponse = tasklet.showMessageBox(true, title,
                    																		bmt, "ACT0201E",
                        																	MsgType.ERROR_MESSAGE,
                            														        options);
				
						    		if (userResponse.equals(CommonMsgInterface.CANCEL_BUTTON)){
							//fatal -- message
							done = true;
                            finished(3);
                            	    	    	}
								}
							} // while loop
					}
				} catch (Exception e) {
					// Exceptions other than a RestoreException from preparation, including one
					// from popProgressWindow's duration parse, end here with finished(1).
					Trace.trace(TRACE_MASKF, "Exception during init: "+e);
					HException hexc = new HException(e);
					FrameworkLog fwlog = new FrameworkLog(_logInfo, (short) 514, hexc);
					fwlog.log();
					finished(1);
				}
				}

		Trace.trace(TRACE_MASKT,  "<- RestoreTasklet.service()");
	}

        /**
         * notify requires the caller to hold this object's monitor; this method takes no lock
         * itself, so a caller without it gets IllegalMonitorStateException.
         */
        private void notifyThisTasklet(){
                notify();
        }

    /**
     * Shows a progress window and runs restoreImpl.restore on the calling thread, returning once
     * restore returns. Failures are not thrown to the caller; they are recorded in restore_error
     * and restoreErrorText.
     */
    void popProgressWindow() {
    	Trace.trace(TRACE_MASKT,  "-> RestoreTasklet.run()");

        // restore.duration must parse as a long; a missing or non-numeric value throws
        // NumberFormatException here, before the try below, so it reaches the caller's catch.
        long duration = new Long(restoreParameters.getParm("restore.duration")).longValue();    
        // This will be the initial text in progress window.
        LocalizableText initialText = new LocalizableText("In progress...");
        // The same id ties the start event, the report listener and the end event to one progress
        // window.
        String id = "1";                                                // progress id
        taskname = new LocalizableText("Restore Console Data");         // The name displayed in the progress window
        ObjectId[] thisId = new ObjectId[1];

        Trace.trace(TRACE_MASKF, "cast the panel tasklet");
        PanelTasklet panelTasklet = tasklet;
        Trace.trace(TRACE_MASKF, "now create an object id for the panel tasklet");
        thisId[0] = new ObjectId(panelTasklet); 

        Trace.trace(TRACE_MASKF, "create a progress data array");
        ProgressData[] progData = new ProgressData[1];
        // Pairs the task name and duration with this tasklet's ObjectId, the same id array later
        // given to the report listener.
        progData[0] = new ProgressData(taskname, thisId[0], duration);

        Trace.trace(TRACE_MASKF, "create a progress listener");
        PanelTaskletProgressListener progListener = 
                new PanelTaskletProgressListener(panelTasklet);

            try {
                Trace.trace(TRACE_MASKF, "create a progress start event");

                ProgressStartEvent start = new ProgressStartEvent(taskname, progData, 
                                                                  duration, initialText, id);
                Trace.trace(TRACE_MASKF, "start the listener");
                progListener.startProgress(start);

                Trace.trace(TRACE_MASKF, "create a restore progress listener");
                // Built on progListener with the same id and ObjectId, and passed to restore below
                // together with the selected name.
                ProgressReportListenerImpl restoreListener = 
                    new ProgressReportListenerImpl(id, thisId, progListener);

                Trace.trace(TRACE_MASKF, "waiting for the progress window to be dismissed");
                // The restore runs while holding this object's monitor; progressEnded locks the
                // same object, so a call to it from another thread blocks until restore returns.
                synchronized(this) {
			// On an HMC the backup file name is fixed
				String actbrst = restoreParameters.getParm("restore.data.dir") + "/" + restoreParameters.getParm("restore.actbrst");
				File dsth2 = null;									
				dsth2 = new File(actbrst);
				if(dsth2.exists())
				{
					System.out.println("This was compiled on an HMC");
					// On an SE, the name chosen on the panel is kept.
					Table_Selection = "hmcbkp.tar.bz2";
				}
				Trace.trace(TRACE_MASKT, "which bz2, pop ??: " + Table_Selection);	
                		restoreImpl.restore(restoreListener, Table_Selection);
                }
                Trace.trace(TRACE_MASKF, "progress window has been dismissed, so now we can end");
			} catch (RestoreException rexc) {
				Trace.trace(TRACE_MASKF, "restore exception caught: "+rexc.getMessage());
                restoreErrorText = rexc.getMessage();
                restore_error = true;
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "exception caught in run: " + 
                                         e.getMessage());
                // end the progress and log the error
                progListener.endProgress(new ProgressEndEvent(id));
                // Wrapping the exception in RestoreException gives it the same message path as a
                // restore failure; it is logged with code 514, like the failures in service.
                RestoreException rexc = new RestoreException(e);                  
                FrameworkLog fwlog = new FrameworkLog(_logInfo, (short) 514, rexc);
                fwlog.log();
                restoreErrorText = rexc.getMessage();
                restore_error = true;
            }
    	Trace.trace(TRACE_MASKT,  "<- RestoreTasklet.run()");

    }

    /**
     * Logs with code 512, where the other failure logs in this class use 514.
     */
    public void logException(Throwable throwable){
    	Trace.trace(TRACE_MASKT,  "-> RestoreTasklet.logException()");

        Trace.trace(TRACE_MASKT, "processing exception: "+throwable);
		HException hexc = new HException(throwable);
		FrameworkLog fwlog = new FrameworkLog(_logInfo, (short) 512, hexc);
		fwlog.log();
    	Trace.trace(TRACE_MASKT,  "<- RestoreTasklet.logException()");
	}

    /**
     * Sets progressDismissed under this object's lock and wakes one thread waiting on it; because
     * popProgressWindow holds the same lock during restore, a call from another thread cannot get
     * in while a restore is running.
     */
    public void progressEnded(String id) {
        Trace.trace(TRACE_MASKT,  "-> RestoreTasklet.progressEnded()");

        synchronized(this) {
            progressDismissed = true;
            notify();
        }
        Trace.trace(TRACE_MASKT,  "<- RestoreTasklet.progressEnded()");
    }
}
