/*
 * Drives a multi-panel dialog for console internal code changes: installing, removing, accepting,
 * deleting, retrieving from media or a remote source, exporting to media, and checking
 * dependencies. The main panel's radio choice records a track number and opens a child panel. The
 * field currentPanel names the handler that service passes each later request to, and the handlers
 * set it before opening or disposing a panel. Commit, delete and dependency checks run on the
 * request thread. Apply, reject and import/export start a worker thread that shows a progress
 * panel, waits on this object's monitor until progressEnded marks the panel dismissed, and then
 * posts a restart request that rebuilds the main panel.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.mediasvc.MediaDevice;
import com.ibm.hwmca.fw.mediasvc.MediaDeviceException;
import com.ibm.hwmca.fw.mediasvc.MediaServicesBusyInterface;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtil;
import com.ibm.hwmca.fw.mediasvc.MediaServicesUtilException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceInvalidNameException;
import com.ibm.hwmca.fw.persist.PersistenceIsParentException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistenceWriteException;
import com.ibm.hwmca.fw.system.RestartManager;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorDelegate;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.DependencyException;
import com.ibm.hwmca.xfw.updates.MissingDependencyException;
import com.ibm.hwmca.xfw.updates.Update;
import com.ibm.hwmca.xfw.updates.UpdateCollection;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateRange;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;
import com.ibm.hwmca.xfw.updates.Updater;
import com.ibm.hwmca.xfw.updates.UpdatesOwner;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ProgressEndedListener so the progress panel can wake a waiting worker through
 * progressEnded, and MediaServicesBusyInterface so the MediaServicesUtil built in
 * getMediaServicesUtil can ask this tasklet for busy settings. The saved fields below carry user
 * choices from one panel request to the next and into the worker threads, so they must be set
 * before the code that reads them runs.
 */
public class ChangeConsoleIntCodeTasklet extends PanelTasklet
    implements ChangeConsoleIntCodeConstants, UpdatesErrorIds, CommonMsgInterface, ProgressEndedListener, MediaServicesBusyInterface
{

	/**
	 * By use in this class, MASKT marks method entry, exit and caught exceptions, MASKF marks flow
	 * decisions, and MASKD marks detail values such as paths and error texts.
	 */
	private static final String TRACE_MASKT = "XMCLCCTT";
	private static final String TRACE_MASKF = "XMCLCCTF";
	private static final String TRACE_MASKD = "XMCLCCTD";
	/**
	 * Registered as a post-init class with RestartManager when an apply or reject leaves a
	 * shutdown pending, so that work continues after the restart.
	 */
	private static final String RESTART_CLASS = "com.ibm.hwmca.base.updates.ChangeConsoleIntCodeRestartTasklet";
    /**
     * Fetched again on every initial or restart request in service; getResponseData,
     * findCollectionsInState, getAllUpdaters and isUpdateLevelListValid all read it, so service
     * must run first.
     */
    private UpdateManager theUpdateManager;
    /**
     * Cache built once by getAllUpdaters and reused by later media checks.
     */
    private List allUpdaters = null;
    /**
     * Handler that service delegates ordinary panel requests to; it has to match the panel
     * currently on top, so each branch sets it before opening a child or disposing panels.
     */
    private PanelHandler currentPanel;
    /**
     * Guarded by this object's monitor: workers clear it and wait, and progressEnded sets it and
     * calls notifyAll.
     */
    private boolean progressDismissed;
    private static Object progressWaiters = new Object();
    /**
     * Set by ChgIntCodePanelHandler from the main radio button, values 1 to 8; later handlers
     * switch on it to pick the operation and the validation range.
     */
    private int savedTrack;
    /**
     * Set by RetrieveIntCodePanelHandler: 1 and 2 import from diskette or mass media, 4 and 5
     * export to them, 3 selects the remote retrieve that uses no media.
     */
    private int savedImportExportOperationType;
    /**
     * Set by CheckDependenciesPanelHandler, values 1 to 5; read by performCheckDependencies and
     * isUpdateLevelListValid.
     */
    private int savedCheckDependencyType;
    /**
     * Replaced at the start of each worker run; startProgPanel and the completion updates all go
     * through it, so it must be assigned before startProgPanel is called.
     */
    private PanelTaskletProgressListener savedProgListener;
    /**
     * Created lazily by getMediaServicesUtil; releaseMediaDeviceLock does nothing while it is
     * still null.
     */
    private MediaServicesUtil savedMediaServUtil = null;
    /**
     * Set by performImportExport as three per unstaged update and read by the import/export worker
     * when it starts the progress panel.
     */
    private Long estimatedDuration;
    /**
     * Mount point from the last acquired media device, shared between the panel handlers,
     * performImportExport and the worker thread.
     */
    private File mountPoint;
    private LocalizableText progPanelStartMsg;
    /**
     * One of the MediaServicesUtil media constants, or 0 for the remote retrieve; shared with the
     * worker in the same way as mountPoint.
     */
    private int mediaType;
    /**
     * Null means all eligible changes; otherwise the list of levels or ranges the user entered.
     * The request thread sets it before starting a worker, and the worker reads it.
     */
    private List specificList;
    /**
     * Returned by isBusyDesired for the media services helper.
     */
    private boolean isBusyDesiredForMediaOperations = true;
    /**
     * Returned as is by getBusyMessage.
     */
    LocalizableText busyMessage = null;

    /**
     * The same ID has to appear on the start, update and end events so they all address one
     * progress panel; the apply and reject failure paths spell it as a literal with the same
     * value.
     */
    private static final String PROGRESS_PANEL_ID = "ChangeConsoleProgID";
	/**
	 * Persistence key for the levels last entered on the specify panel.
	 * SpecifyIntCodeChgsPanelHandler writes it, and the select and check-dependency handlers read
	 * it back to prefill a new specify panel.
	 */
	private static final String PERSISTENT_DATA_KEY = "com.ibm.hwmca.base.updates.SpecifyPrefillData";
    /**
     * Class names opened as modal subtasks through DisplayAreaDescriptorDelegate for the browse
     * and configuration-specific choices.
     */
    private static final String SYS_INFO_CLASS = "com.ibm.hwmca.base.sysinfo.SysInfoTasklet";
    private static final String CONFIG_SPECIFIC_CLASS = "com.ibm.hwmca.base.updates.ChangeConsConfigSpecificTasklet";
    /**
     * Log context for the FrameworkLog entries made with codes -251, -252 and -253 in this class.
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2,"ChangeConsoleIntCodeTasklet");
    /**
     * Request data keys; service, postRefreshRequest and the workers use the matching "restart"
     * and "refresh" strings as literals.
     */
    private static final String DATA_TERMINATE = "terminate";
    private static final String DATA_RESTART = "restart";
    private static final String DATA_REFRESH = "refresh";

    /**
     * Only writes a trace banner; no state is released here.
     */
    public void destroy() {

        Trace.trace(TRACE_MASKD, " ******************************************");
        Trace.trace(TRACE_MASKD, " **                                     ***");
        Trace.trace(TRACE_MASKD, " **  In Change tasklet destroy()        ***");
        Trace.trace(TRACE_MASKD, " **                                     ***");
        Trace.trace(TRACE_MASKD, " ******************************************");

    }
    
    /**
     * One implementation per panel; service calls whichever one currentPanel holds.
     */
    interface PanelHandler {
        public void service(PanelTaskletRequest panelTaskletRequest, PanelTaskletResponse panelTaskletResponse)
            throws TaskletException;
    }

    /**
     * Handles the main panel. It stores the track number for the chosen radio button and opens the
     * first child panel for that track.
     */
    private PanelHandler ChgIntCodePanelHandler = new PanelHandler() {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException {
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.ChgIntCodePanelHandler");
            // Any exception in this handler, including a missing radio button value that fails at
            // equalsIgnoreCase, is logged with code -251 and ends the whole task.
            try {
	            if (!(request.isDisposed() || request.isCanceled())) {
	            	
	                String radioButton = (String) request.getData("radioButton");
	                Trace.trace(TRACE_MASKF, " [ChgIntCodePanelHandler.service()] The selected radio button is '" + radioButton + "'");
	                
	                // Tracks 1, 3, 5 and 8 all open the same select panel; the select handler
	                // reads savedTrack later to decide which operation runs.
	                if (radioButton.equalsIgnoreCase("AcceptInstalledChangesChoice")) {
	                    savedTrack = 1;
	                    currentPanel = SelectIntCodeChgsPanelHandler;
	                    response.openModalChild(
	                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                        "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
	                } else if (radioButton.equalsIgnoreCase("CheckDependenciesChoice")) {
	                	savedTrack = 2;
	                    currentPanel = CheckDependenciesPanelHandler;
	                    response.openModalChild(
	                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                        "CheckDependenciesPanel", new CheckDependenciesBean());
	                } else if (radioButton.equalsIgnoreCase("InstallAndActivateChangesChoice")) {
	                	savedTrack = 3;
	                    currentPanel = SelectIntCodeChgsPanelHandler;
	                    response.openModalChild(
	                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                        "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
	                } else if (radioButton.equalsIgnoreCase("BrowseSystemInternalCodeChoice")) {
	                	savedTrack = 4;
	                    DisplayAreaDescriptorDelegate theDelegate = new DisplayAreaDescriptorDelegate(ChangeConsoleIntCodeTasklet.SYS_INFO_CLASS, null);
	                    response.openModalChild(theDelegate);
	                } else if (radioButton.equalsIgnoreCase("RemoveActivateChangesChoice")) {
	                	savedTrack = 5;
	                    currentPanel = SelectIntCodeChgsPanelHandler;
	                    response.openModalChild(
	                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                        "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
	                } else if (radioButton.equalsIgnoreCase("RetrieveInternalCodeChgsChoice")) {
	                	savedTrack = 6;
	                    currentPanel = RetrieveIntCodePanelHandler;
	                    response.openModalChild(
	                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                        "RetrieveIntCodePanel", new RetrieveIntCodeBean());		            
			        } else if (radioButton.equalsIgnoreCase("SelectConfigSpecChgsChoice")) {
	                	savedTrack = 7;
	                    DisplayAreaDescriptorDelegate subtaskDelegate = new DisplayAreaDescriptorDelegate(ChangeConsoleIntCodeTasklet.CONFIG_SPECIFIC_CLASS, null);
	                    if (null != subtaskDelegate) {
	                        Trace.trace(TRACE_MASKT, " [ChgIntCodePanelHandler.service()] Open subtasklet to display config specific panel.");
	                        response.openModalChild(subtaskDelegate);
	                    } else {
	                        Trace.trace(TRACE_MASKT, " [ChgIntCodePanelHandler.service()] Got NULL subtasklet delegate. Ignore request for config specific panel.");
	                        response.noAction();
	                    }
	                } else if (radioButton.equalsIgnoreCase("DeleteRetrievedChgsChoice")) {
	                	savedTrack = 8;
	                    currentPanel = SelectIntCodeChgsPanelHandler;
	                    response.openModalChild(
	                            "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
	                            "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
	                } else {
	                    Trace.trace(TRACE_MASKF, " [ChgIntCodePanelHandler.service()] Ignore unknown radio button '" + radioButton + "'");
	                    response.noAction();
	                }
	            } else {
	                // Closing or cancelling the main panel ends the task rather than disposing a
	                // panel, because no parent panel remains to return to.
	                Trace.trace(TRACE_MASKF, " [ChgIntCodePanelHandler.service()] Terminate task because the main panel is being disposed.");
	                response.terminate();
	            }
            } catch (Exception e) {
            	Trace.trace(TRACE_MASKT, " [ChgIntCodePanelHandler.service()] caught exception: " + e );
            	e.printStackTrace();
                new FrameworkLog(classLogInfo, (short)-251, e).log();

                Trace.trace(TRACE_MASKT, " [ChgIntCodePanelHandler.service()] Terminate task due to unrecoverable error.");
                response.terminate();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.ChgIntCodePanelHandler");
        }
    };

    /**
     * Handles the "all or specific" choice. "All" runs the track's operation with a null list,
     * which the operations read as every eligible change. "Specific" opens the specify panel.
     * Track 2 does not reach this panel, because the dependency check uses its own panel.
     */
    private PanelHandler SelectIntCodeChgsPanelHandler = new PanelHandler() {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException {
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.SelectIntCodeChgsPanelHandler");
            if (!(request.isDisposed() || request.isCanceled())) {
            	
                String radioButton = (String) request.getData("radioButton");
                Trace.trace(TRACE_MASKF, " [SelectIntCodeChgsPanelHandler.service()] The selected radio button is '" + radioButton + "'");
                
                if (radioButton.equalsIgnoreCase("AllIntCodeChgsChoice")) {
                	switch(savedTrack) {
                	case 1: //accept and commit
                        performCommitUpdates(response, null);
                		break;
                	case 3: //apply
                        performApplyUpdates(response, null);
                		break;
                	case 5: //reject
                        performRejectUpdates(response, null);
                		break;
		        	// The retrieve track reaches this panel through RetrieveIntCodePanelHandler
		        	// after savedImportExportOperationType is set, and a null list imports every
		        	// change found.
		        	case 6:
                        performImportExport(response, null);
                		break;
		        	case 8: //delete
                        performDeleteUpdates(response, null);
                		break;
                	default:
                		break;
                	}
                } else if (radioButton.equalsIgnoreCase("SpecificIntCodeChgsChoice")) {
                    // Prefill is best effort: a persistence error is only traced, and the bean
                    // then stays blank.
                    SpecifyIntCodeChgsBean bean = new SpecifyIntCodeChgsBean();
                    //if there is persistent data to use for prefill, present that instead of
                    //the standard blank panel.
                    try {
                    	PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
                    	if(persMgr.contains(PERSISTENT_DATA_KEY) ) {
                            Trace.trace(TRACE_MASKD, " [SelectIntCodeChgsPanelHandler.service()] About to read persistent data.");
                    		SpecifyPrefillData persistedData = (SpecifyPrefillData)persMgr.read(PERSISTENT_DATA_KEY);
                    		bean.initializeWithServerData(persistedData.getSpecifyPanelData());
                            Trace.trace(TRACE_MASKD, " [SelectIntCodeChgsPanelHandler.service()] Back from read of persistent data.");
                    	}
                    } catch (PersistenceException pe) {
                    	Trace.trace(TRACE_MASKT, " [SelectIntCodeChgsPanelHandler.service()] caught exception: " + pe );
                    	pe.printStackTrace();
                    }
                    currentPanel = SpecifyIntCodeChgsPanelHandler;
                    response.openModalChild(
                            "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
                            "SpecifyIntCodeChgsPanel", bean);
                } else {
                    Trace.trace(TRACE_MASKF, " [SelectIntCodeChgsPanelHandler.service()] Ignore unknown radio button '" + radioButton + "'");
                    response.noAction();
                }
            } else {
            	// Cancel goes back to whichever panel opened this one: the retrieve panel for
            	// track 6, the main panel for the other tracks.
            	if(savedTrack == 6 ) {
            		currentPanel = RetrieveIntCodePanelHandler;
            	} else {
            		currentPanel = ChgIntCodePanelHandler;
            	}
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.SelectIntCodeChgsPanelHandler");
        }
    };

    /**
     * Handles the specify panel, whose userData is a list of UpdateLevel entries. An empty list or
     * one that fails isUpdateLevelListValid keeps the panel open with noAction. A valid list is
     * saved for prefill and then passed to the operation for the current track.
     */
    private PanelHandler SpecifyIntCodeChgsPanelHandler = new PanelHandler() {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException {
            Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.SpecifyIntCodeChgsPanelHandler");
            if (!(request.isDisposed() || request.isCanceled())) {
                
            	//List of UpdateLevels from panel
                List ulList = 
                	(List) request.getData("userData");
                if(ulList.isEmpty()) {
                    Trace.trace(TRACE_MASKF, " [SpecifyIntCodeChgsPanelHandler.service()] Ignoring request since no valid EC number and level combinations specified.");
                    response.noAction();                	
                } else {
	                if (isUpdateLevelListValid(ulList)) {
		                //save user entered data so it can be used as prefill
		                SpecifyPrefillData newVal = new SpecifyPrefillData(ulList);
		                // The prefill is written before the operation runs. A write failure of any
		                // persistence type is only traced and does not stop the operation.
		                try {
			            	PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
                            Trace.trace(TRACE_MASKD, " [SpecifyIntCodeChgsPanelHandler.service()] About to write persistent data.");
		            		persMgr.write(PERSISTENT_DATA_KEY,newVal);
                            Trace.trace(TRACE_MASKD, " [SpecifyIntCodeChgsPanelHandler.service()] Back after write of persistent data.");
		                } catch (PersistenceWriteException pwe) {
		                	Trace.trace(TRACE_MASKT, " [SpecifyIntCodeChgsPanelHandler.service()] caught PersistenceWriteException: " + pwe );
		                	pwe.printStackTrace();
		                } catch (PersistenceInvalidNameException pine) {
		                	Trace.trace(TRACE_MASKT, " [SpecifyIntCodeChgsPanelHandler.service()] caught PersistenceInvalidNameException: " + pine );
		                	pine.printStackTrace();
		                } catch (PersistenceIsParentException pipe) {
		                	Trace.trace(TRACE_MASKT, " [SpecifyIntCodeChgsPanelHandler.service()] caught PersistenceIsParentException: " + pipe );
		                	pipe.printStackTrace();
		                } catch (PersistenceException pe) {
		                	Trace.trace(TRACE_MASKT, " [SpecifyIntCodeChgsPanelHandler.service()] caught PersistenceException: " + pe );
		                	pe.printStackTrace();
		                }
                        switch(savedTrack) {
                        	case 1: //accept and commit
		                        performCommitUpdates(response, ulList);
                        		break;
		                	// Track 2 reaches this panel from CheckDependenciesPanelHandler for
		                	// the specific check types 3, 4 and 5.
		                	case 2:
		                		performCheckDependencies(response, ulList);
		                		break;
                        	case 3: //apply
		                        performApplyUpdates(response, ulList);
                        		break;
                        	case 5: //reject
		                        performRejectUpdates(response, ulList);
                        		break;
                        	case 6:
		                        performImportExport(response, ulList);
		                        break;
			        		case 8: //delete
		                        performDeleteUpdates(response, ulList);
			        		break;
                        	default:
                        		break;
                        }	                	
	                } else {
	                    Trace.trace(TRACE_MASKF, " [SpecifyIntCodeChgsPanelHandler.service()] Ignoring request since isUpdateLevelListValid() returned false.");
	                    response.noAction();
	                }
                }
            } else {
            	// Cancel returns to the panel that opened this one: the check-dependencies panel
            	// for track 2, the select panel otherwise.
            	if(savedTrack == 2 ) {
            		currentPanel = CheckDependenciesPanelHandler;
            	} else {
            		currentPanel = SelectIntCodeChgsPanelHandler;
            	}
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.SpecifyIntCodeChgsPanelHandler");
        }
    };

    /**
     * Maps the check-dependencies radio button to types 1 to 5. Types 1 and 2 check every eligible
     * change at once. Types 3, 4 and 5 first collect specific levels on the specify panel, which
     * then calls performCheckDependencies itself.
     */
    private PanelHandler CheckDependenciesPanelHandler = new PanelHandler() {
        public void service(PanelTaskletRequest request, PanelTaskletResponse response)
                throws TaskletException {
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.CheckDependenciesPanelHandler");
            if (!(request.isDisposed() || request.isCanceled())) {
	            
                String radioButton = (String) request.getData("radioButton");
                Trace.trace(TRACE_MASKF, " [CheckDependenciesPanelHandler.service()] The selected radio button is '" + radioButton + "'");
                
                if (radioButton.equalsIgnoreCase("InstallActivateAllChoice")) {
                	savedCheckDependencyType = 1;
                } else if (radioButton.equalsIgnoreCase("RemoveActivateAllChoice")) {
                	savedCheckDependencyType = 2;
                } else if (radioButton.equalsIgnoreCase("InstallActivateSpecificChoice")) {
                	savedCheckDependencyType = 3;
                } else if (radioButton.equalsIgnoreCase("RemoveActivateSpecificChoice")) {
                	savedCheckDependencyType = 4;
		        } else if (radioButton.equalsIgnoreCase("AcceptSpecificChoice")) {
		        	savedCheckDependencyType = 5;
                } else {
                    Trace.trace(TRACE_MASKF, " [CheckDependenciesPanelHandler.service()] Ignoring unknown radio button '" + radioButton + "'");
                    response.noAction();
                }
                
                // The switch reads the saved type, so a value stored on an earlier request stays
                // in effect if this request had an unrecognised button.
                switch (savedCheckDependencyType) {
                case 1:
                case 2:
		        	//perform the dependency check now without entering specific ULs
                    performCheckDependencies(response, null);
		        	break;
                case 3:
                case 4:
                case 5:
                    //go to the specify panel instead of the SelectInternalCode panel
                    SpecifyIntCodeChgsBean bean = new SpecifyIntCodeChgsBean();
                    //if there is persistent data to use for prefill, 
                    //present that instead of the standard blank panel.
                    try {
                    	PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
                    	if(persMgr.contains(PERSISTENT_DATA_KEY) ) {
                            Trace.trace(TRACE_MASKD, " [CheckDependenciesPanelHandler.service()] About to read persistent data.");
                    		SpecifyPrefillData persistedData = (SpecifyPrefillData)persMgr.read(PERSISTENT_DATA_KEY);
                    		bean.initializeWithServerData(persistedData.getSpecifyPanelData());
                            Trace.trace(TRACE_MASKD, " [CheckDependenciesPanelHandler.service()] Back from read of persistent data.");
                    	}
                    } catch (PersistenceException pe) {
                    	Trace.trace(TRACE_MASKT, " [CheckDependenciesPanelHandler.service()] caught exception: " + pe );
                    	pe.printStackTrace();
                    }
                    currentPanel = SpecifyIntCodeChgsPanelHandler;
                    response.openModalChild(
                            "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
                            "SpecifyIntCodeChgsPanel", bean);
                    break;
                }
            } else {
            	currentPanel = ChgIntCodePanelHandler;
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.CheckDependenciesPanelHandler");
        }
    };

    /**
     * Handles the note panel that lists missing dependencies.
     */
    private PanelHandler DependencyCheckingFailurePanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.DependencyCheckingFailurePanelHandler");
            // Confirming disposes through the check-dependencies panel and returns to the main
            // panel. Cancelling closes only the note, so the user lands back on the
            // check-dependencies panel.
            if (!(request.isDisposed() || request.isCanceled())) {
            	currentPanel = ChgIntCodePanelHandler;
		    	//dispose up to and including the "CheckDependencies" panel
		    	response.dispose("CheckDependenciesPanel");
            } else {
            	currentPanel = CheckDependenciesPanelHandler;
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.DependencyCheckingFailurePanelHandler");
		}
    };

    /**
     * Handles the retrieve panel. The four media choices set the operation type, the media type
     * and the mount mode: for example, "RetrieveToDVDChoice" gives type 5, MEDIA_WRITABLE_MASS and
     * a read-write mount. The remote choice skips media entirely and goes to the select panel.
     */
    private PanelHandler RetrieveIntCodePanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
			String msgTitleKey, msgTextKey;
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.RetrieveIntCodePanelHandler");
            if (!(request.isDisposed() || request.isCanceled())) {
            	
	            String radioButton = (String) request.getData("radioButton");
	            Trace.trace(TRACE_MASKF, " [RetrieveIntCodePanelHandler.service()] The selected radio button is '" + radioButton + "'");
	            
	            if (radioButton.equalsIgnoreCase("RetrieveFromDiskChoice") ||
	            	radioButton.equalsIgnoreCase("RetrieveFromDVDChoice") ||
	            	radioButton.equalsIgnoreCase("RetrieveToDiskChoice") ||
	            	radioButton.equalsIgnoreCase("RetrieveToDVDChoice")) {
	            	
	            	boolean mountReadWrite;
	            	
	        		if(radioButton.equalsIgnoreCase("RetrieveFromDiskChoice")) {
	            		savedImportExportOperationType = 1;
	            		mediaType = MediaServicesUtil.MEDIA_DISKETTE;
	            		mountReadWrite = false;
	        			Trace.trace(TRACE_MASKD, "Handle 'Retrieve code changes from diskette' choice.");
	            	} else if (radioButton.equalsIgnoreCase("RetrieveFromDVDChoice")) {
	            		savedImportExportOperationType = 2;
	            		mediaType = MediaServicesUtil.MEDIA_WRITABLE_MASS;
	            		mountReadWrite = false;
	        			Trace.trace(TRACE_MASKD, "Handle 'Retrieve code changes from DVD' choice.");
	            	} else if(radioButton.equalsIgnoreCase("RetrieveToDiskChoice")) {
	            		savedImportExportOperationType = 4;
	            		mediaType = MediaServicesUtil.MEDIA_DISKETTE;
	            		mountReadWrite = true;
	        			Trace.trace(TRACE_MASKD, "Handle 'Retrieve code changes to diskette' choice.");
	            	} else {
	            		savedImportExportOperationType = 5;
	            		mediaType = MediaServicesUtil.MEDIA_WRITABLE_MASS;
	            		mountReadWrite = true;
	        			Trace.trace(TRACE_MASKD, "Handle 'Retrieve code changes to DVD' choice.");
	            	}
	        		
	        		// Picks the insert-media prompt by media type, diskette or mass media.
	        		if(mediaType == MediaServicesUtil.MEDIA_DISKETTE) {
	        			msgTextKey = "MCL0016";
	        			msgTitleKey = "MCL8016";
	        		} else {
	        			msgTextKey = "MCL0017";
	        			msgTitleKey = "MCL8017";
	        		}	            	
	        		
	        		// The loop shows the insert-media prompt again whenever the inserted import
	        		// media holds nothing an updater accepts, so the user can swap media without
	        		// leaving the panel.
	        		boolean repeatLoop;
	        		do {
	        			repeatLoop = false;
	        		
						boolean continueTask = isUserContinuingAfterMsg(
							msgTitleKey,
							msgTextKey, 
							null, 
							new LocalizableText[] {
								CommonMsgInterface.OK_BUTTON, 
								CommonMsgInterface.CANCEL_BUTTON
							});
						
						if(continueTask) {
	
							// getMediaDevice has already shown any error and released the lock
							// when it returns null, so only noAction is needed here.
							MediaDevice mediaDevice = getMediaDevice(mediaType, mountReadWrite);
							
							if(null == mediaDevice) {
				                response.noAction();
							} else {
								try {
									mountPoint = mediaDevice.getMountPoint();
									
									switch(savedImportExportOperationType) {
									case 1:
									case 2:
										// For imports, the media is checked for applicable updates
										// and the lock is released before the select panel opens;
										// performImportExport acquires the media again when the
										// operation actually starts.
										boolean foundUpdates = isMediaApplicable(mountPoint, mediaType);
										
										releaseMediaDeviceLock();
										
										if(foundUpdates) {
											currentPanel = SelectIntCodeChgsPanelHandler;
						                    response.openModalChild(
						                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
						                        "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
										} else {
											showMessage("MCL8116", "MCL0051");
											repeatLoop = true;
										}
										
										break;
										
									default: //export code changes to media
										
										// For exports, the EC numbers saved on the media by an
										// earlier export are read back to suggest ranges for the
										// start/end panel.
										Trace.trace(TRACE_MASKD, " [RetrieveIntCodePanelHandler.service()] mount point path: '" + mountPoint.getPath() + "'");
										
										Trace.trace(TRACE_MASKD, " [RetrieveIntCodePanelHandler.service()] composite name: '" + mountPoint.getPath() + 
												File.separator + "taskinfo" + File.separator + 
												"persist.txt" + "'");
										
										// The file holds one EC number per line.
										// StartChgEndChgPanelHandler writes it under a "taskinfo"
										// directory on the media.
										File inputFile = new File(mountPoint.getPath() + 
												File.separator + "taskinfo" + File.separator + 
												"persist.txt");
										
										Trace.trace(TRACE_MASKD, " [RetrieveIntCodePanelHandler.service()] the media persisted file: '" + inputFile.getPath() + "'");
										
										List defaultECNumbers = new ArrayList();
										
										BufferedReader in = null;
										try {
											in = new BufferedReader (new FileReader(inputFile));
											String line;
											while(null != (line = in.readLine())) {
												defaultECNumbers.add(line);
											}
											in.close();
										} catch (IOException ioe) {
											Trace.trace(TRACE_MASKF, " [RetrieveIntCodePanelHandler.service()] caught IOException: " + ioe);
										} finally {
											if(null != in) {
												try {
													in.close();
												} catch (IOException ioe) {
												}
											}
										}
										
										List suggestedULs = null;
										
										// With no saved EC numbers, suggestedULs stays null and
										// the bean is initialised with null.
										if(!defaultECNumbers.isEmpty()) {
											UpdateUtilities updateUtil = new UpdateUtilities();
											suggestedULs = updateUtil.getSuggestedUpdateLevelsForMedia(mountPoint, mediaType, defaultECNumbers);
										}
										
										// The lock is released before the panel opens; the
										// start/end handler mounts the media again read-write for
										// its own write.
										releaseMediaDeviceLock();
										
										StartChgEndChgBean bean = new StartChgEndChgBean();
										bean.initializeWithServerData(suggestedULs);
										
										currentPanel = StartChgEndChgPanelHandler;
										response.openModalChild(
											"com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
											"StartChgEndChgPanel", bean);
									}
								} catch (MediaDeviceException mde) {
									Trace.trace(TRACE_MASKT, " [RetrieveIntCodePanelHandler.service()] caught exception: " + mde );
									mde.printStackTrace();
									releaseMediaDeviceLock();
									showMessage("MCL8116", "MCL0018");
									response.noAction();
								} catch (HException he) {
									Trace.trace(TRACE_MASKT, " [RetrieveIntCodePanelHandler.service()] caught exception: " + he );
									releaseMediaDeviceLock();
									showMessage("MCL8116", "MCL0018");
									response.noAction();
								}
							}
						} else {
			                Trace.trace(TRACE_MASKF, " [RetrieveIntCodePanelHandler.service()] " +
		                       "User must have canceled the 'insert media' panel.");
			                response.noAction();
						}
	        		} while(repeatLoop);
	            	
	            } else if(radioButton.equalsIgnoreCase("RetrieveFromIBMChoice")) {
	    		
	    			Trace.trace(TRACE_MASKD, "Handle 'Retrieve code changes from IBM support' choice.");
	            	
	            	// The remote retrieve uses type 3, which performImportExport treats as an
	            	// import that needs no media device.
	            	savedImportExportOperationType = 3;
	        		
	                currentPanel = SelectIntCodeChgsPanelHandler;
	                response.openModalChild(
                        "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
                        "SelectIntCodeChgsPanel", new SelectInternalCodeBean());
	            } else {
	                Trace.trace(TRACE_MASKF, " [RetrieveIntCodePanelHandler.service()] Ignore unknown radio button '" + radioButton + "'");
	                response.noAction();
	            }
            } else {
            	currentPanel = ChgIntCodePanelHandler;
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.RetrieveIntCodePanelHandler");
		}
    };

    /**
     * Handles the start/end change panel for exports, whose userData is a list of UpdateRange
     * entries. Before exporting, it writes each range's EC number as one line of
     * taskinfo/persist.txt on the media. RetrieveIntCodePanelHandler reads that file on the next
     * export to prefill suggestions; for example, two ranges produce a file of two lines.
     */
    private PanelHandler StartChgEndChgPanelHandler = new PanelHandler() {
		public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {
        	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.StartChgEndChgPanelHandler");
            if (!(request.isDisposed() || request.isCanceled())) {
                
            	//List of UpdateRanges from panel
                List urList = 
                	(List) request.getData("userData");
                
                if(urList.isEmpty()) {
                    Trace.trace(TRACE_MASKF, " [StartChgEndChgPanelHandler.service()] Ignoring request since no valid EC number and level combinations specified.");
                    response.noAction();                	
                } else {
	            	
                	//write ec numbers to file on medium
	            	if(savedImportExportOperationType == 4) {
	            		mediaType = MediaServicesUtil.MEDIA_DISKETTE;
	            	} else {
	            		mediaType = MediaServicesUtil.MEDIA_WRITABLE_MASS;
	            	}
	            	
	            	MediaDevice mediaDevice = getMediaDevice(mediaType, true);
	            	
	            	if(null == mediaDevice) {
	            		Trace.trace(TRACE_MASKF, " [StartChgEndChgPanelHandler.service()] Unable to write out EC numbers to media file.");
	            	} else {
	            		BufferedWriter out = null;
	            		try {
	            			mountPoint = mediaDevice.getMountPoint();
	            			
	            			File mediaDir = new File(mountPoint.getPath() + File.separator + "taskinfo");
	
	            			// The "taskinfo" directory is created on first use; the result of
	            			// mkdir is not checked, and a later write failure surfaces as the
	            			// IOException handled below.
	            			if(!mediaDir.exists()) {
	                            Trace.trace(TRACE_MASKD, " [StartChgEndChgPanelHandler.service()] Creating directory on media.");
	            				mediaDir.mkdir();
	            			}
	
	                        Trace.trace(TRACE_MASKD, " [StartChgEndChgPanelHandler.service()] Ready to write file on media.");
	                        
	                        File outputFile = new File(mountPoint.getPath() + File.separator + "taskinfo" + File.separator + 
	                        		"persist.txt");
	                		out = new BufferedWriter(new FileWriter(outputFile));
	                		Iterator iterator = urList.iterator();
	                		while(iterator.hasNext()) {
	                			out.write(((UpdateRange)iterator.next()).getUpdateableComponentECNumber());
	                			out.newLine();
	                		}
	                		out.close();
	            		} catch (MediaDeviceException mde) {
	    	            	Trace.trace(TRACE_MASKT, " [StartChgEndChgPanelHandler.service()] caught exception: " +mde );
	    	            	Trace.trace(TRACE_MASKT, " [StartChgEndChgPanelHandler.service()] Unable to write out EC numbers to media file.");
	                		mde.printStackTrace();
	    	        	} catch(IOException ioe) {
	    	            	Trace.trace(TRACE_MASKT, " [StartChgEndChgPanelHandler.service()] caught IOException: " +ioe );
	    	            	Trace.trace(TRACE_MASKT, " [StartChgEndChgPanelHandler.service()] Unable to write out EC numbers to media file.");
	    	        	} finally {
	    	        		if(null != out) {
	    	        			try {
	    	        				out.close();
	    	        			} catch(IOException ioe) {
	    	        			}
	    	        		}
	    	        		// The lock is released in every case, because performImportExport
	    	        		// acquires the media again for the export itself.
	    	        		releaseMediaDeviceLock();
	    	        	}
	            	}
	            	
	            	// Runs whether or not the EC number file was written, including when no media
	            	// device could be obtained above.
	            	performImportExport(response, urList);
                }
            } else {
                currentPanel = RetrieveIntCodePanelHandler;
                response.dispose();
            }
            Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.StartChgEndChgPanelHandler");
		}
    };

    /**
     * Explicit terminate is switched on here; the main panel handler ends the task itself with
     * response.terminate.
     */
    public ChangeConsoleIntCodeTasklet() {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.()");
        setExplicitTerminate(true);
        Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.()");
    }

    /**
     * Entry point for every panel request. An initial request or a "restart" request (posted by
     * the workers once the progress panel is dismissed) builds a fresh main panel. A "refresh"
     * request from postRefreshRequest updates the main panel's data in place. Any other request
     * goes to currentPanel. An exception anywhere is logged with code -252 and ends the task.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response)
            throws TaskletException {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.service()");
        try {
        	
            String restart = (String) request.getData("restart");

            if (request.isInitialRequest() || null != restart) {

				// A busy dialog covers fetching the update manager and building the bean data,
				// which walks every component's collections.
				showBusyDialog(
					new LocalizableText(BaseTextBundle.getBundleName(), "updates.changecons.busy.title"),
			  		new LocalizableText(BaseTextBundle.getBundleName(),"updates.changecons.busy.text"));
				theUpdateManager = UpdateManager.getUpdateManager();
            	
                ChangeConsoleIntCodeBean bean = new ChangeConsoleIntCodeBean();
                bean.refreshData(getResponseData());
				
				destroyBusyDialog();

                // A restart also resets the handler chain to the main panel, after a worker has
                // disposed the earlier panel stack.
                currentPanel = ChgIntCodePanelHandler;
                response.replace("com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
                    "ChgIntCodePanel", bean);
            } else {
	            String refresh = (String)request.getData("refresh");
	            
	            if(null != refresh) {
	            	Trace.trace(TRACE_MASKF, " [ChangeConsoleIntCodeTasklet.service()]  Refresh main panel.");
	            	response.update(getResponseData());
	            } else {
	            	currentPanel.service(request, response);
	            }
            }
        } catch (Exception e) {
        	Trace.trace(TRACE_MASKT, " [ChangeConsoleIntCodeTasklet.service()] caught exception: " + e );
        	e.printStackTrace();
            new FrameworkLog(classLogInfo, (short)-252, e).log();
            Trace.trace(TRACE_MASKT, " [ChangeConsoleIntCodeTasklet.service()] Terminate task due to unrecoverable error.");
            response.terminate();
        }
        Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.service()");
    }
    

    /**
     * Builds the main panel's enablement data. When updating is fully enabled, it probes each
     * collection state with findJustOne set, so each probe only answers whether any collection is
     * in that state. The flags follow the code: state 1 enables apply and delete, 2 enables
     * reject, 3 enables apply and reject, 5 enables commit and reject, 4 enables apply. When
     * updating is disabled, only the status text and the change management flag are set here.
     */
    private ChangeConsoleIntCodeResponseData getResponseData() {
        Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.getResponseData()");
    	ChangeConsoleIntCodeResponseData responseData = new ChangeConsoleIntCodeResponseData();

        boolean changeManagementFlag = false;
        String textKey;
        if (theUpdateManager.isUpdatingFullyEnabled()) {
        	textKey = "updates.enabled.text";
        	changeManagementFlag = true;
            //change management is enabled, so set initial button state
        	List state = new ArrayList(1);
        	state.add(new Integer(1));
        	List collections = findCollectionsInState(state, true);
        	if(!collections.isEmpty()) {
        		responseData.setApplyFlag(true);
        		responseData.setDeleteFlag(true);
        	}
        	state.clear();
        	state.add(new Integer(2));
        	collections = findCollectionsInState(state, true);
        	if(!collections.isEmpty()) {
        		responseData.setRejectFlag(true);
        	}
        	state.clear();
        	state.add(new Integer(3));
        	collections = findCollectionsInState(state, true);
        	if(!collections.isEmpty()) {
        		responseData.setApplyFlag(true);
        		responseData.setRejectFlag(true);
        	}
        	state.clear();
        	state.add(new Integer(5));
        	collections = findCollectionsInState(state, true);
        	if(!collections.isEmpty()) {
        		responseData.setCommitFlag(true);
        		responseData.setRejectFlag(true);
        	}
        	state.clear();
        	state.add(new Integer(4));
        	collections = findCollectionsInState(state, true);
        	if(!collections.isEmpty()) {
        		responseData.setApplyFlag(true);
        	}
			// The configuration-specific choice is enabled as soon as one tower update reports
			// being configuration specific; the scan stops at the first match.
			List allUpdatesList = theUpdateManager.getTowerUpdates();
			boolean foundConfigSpecificUpdate = false;
			Iterator iterator = allUpdatesList.iterator();
			while(iterator.hasNext()) {
				Update update = (Update)iterator.next();
				if(update.isConfigurationSpecific()) {
					foundConfigSpecificUpdate = true;
					break;
				}
			}
    		responseData.setSelectConfigSpecificFlag(foundConfigSpecificUpdate);
        } else {
        	textKey = "updates.disabled.text";
        }
        LocalizableText status = new LocalizableText(BaseTextBundle.getBundleName(), textKey);
        responseData.setChangeManagementStatus(status);
        responseData.setChangeManagementFlag(changeManagementFlag);
        
        Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.getResponseData()");
        return responseData;
		
    }

    /**
     * Commits on the request thread after confirmation. isUserContinuingAfterMsg returns true only
     * for the first option, the commit button, so Cancel and Help both lead to noAction. A refresh
     * of the main panel is posted first, then the commit runs and its result is reported in a
     * message. Afterwards, the panels through the select panel are disposed.
     */
    private void performCommitUpdates(PanelTaskletResponse response, List ulList) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performCommitUpdates");

    	//Check for confirmation
		boolean continueTask = isUserContinuingAfterMsg(
				"MCL8001",
				"MCL0001", 
				null, 
				new LocalizableText[] {
					new LocalizableText(BaseTextBundle.getBundleName(), "updates.commit.button"), 
					CommonMsgInterface.CANCEL_BUTTON,
					CommonMsgInterface.HELP_BUTTON
				});
		if(continueTask) {
			
			//refresh the main panel
			postRefreshRequest();
			
			UpdateUtilities updateUtil = new UpdateUtilities();
			try {
				// A null list, coming from the "all" choice, commits every applied collection;
				// otherwise only the entered levels are committed.
				if(null == ulList) {
					updateUtil.commitAppliedCollections();
				} else {
					updateUtil.commitAppliedCollections(ulList);
				}
				showMessage("MCL8002", "MCL0002");
			} catch (HException he) {
				Trace.trace(TRACE_MASKT, " [performCommitUpdates()] caught exception: " + he);
				
				// The failure message takes the utility's last message as its substitution, so the
				// user sees the underlying error text.
				LocalizableText details = updateUtil.getLastMessage();
				Trace.trace(TRACE_MASKD, " [performRejectUpdates()] Error details: '" + details + "'");
				LocalizableText[] substitutions = new LocalizableText[] {details};
				showMessage("MCL8116", "MCL0003", substitutions);
			}	
			currentPanel = ChgIntCodePanelHandler;
			// Disposing through the select panel also closes the specify panel when the user came
			// from it, leaving the main panel in front.
			response.dispose("SelectIntCodeChgsPanel");
		} else {
		    response.noAction();
		}
		
		Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performCommitUpdates");
	}

    /**
     * Confirms and then starts a worker thread for the apply, so the request returns while the
     * apply runs. The panel stack is disposed through the main panel, and the worker later posts a
     * restart request that rebuilds it.
     */
    private void performApplyUpdates(PanelTaskletResponse response, List ulList) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performApplyUpdates");

    	//Check for confirmation
		boolean continueTask = isUserContinuingAfterMsg(
			"MCL8001",
			"MCL0008", 
			null, 
			new LocalizableText[] {
				new LocalizableText(BaseTextBundle.getBundleName(), "updates.apply.button"), 
				CommonMsgInterface.CANCEL_BUTTON,
				CommonMsgInterface.HELP_BUTTON
			});
		if(continueTask) {
			
			//if this is null, fine -- it came from SelectIntCode panel;
			//if non-null, it was a list of ulists gathered by the Specify panel
			specificList = ulList;
			
			Runnable applyRun = new Runnable() {
				public void run() {
			    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.applyRun.run()");
					doApplyUpdates();
			    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.applyRun.run()");
				}
			};
		
			Thread applyThread = new Thread(applyRun, "ChangeConsoleIntCodeTasklet");
			applyThread.start();
				
			currentPanel = ChgIntCodePanelHandler;
			response.dispose("ChgIntCodePanel");
		} else {
		    response.noAction();
		}
		
		Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performApplyUpdates");
	}

    /**
     * Worker body for apply. It opens a progress panel, runs the apply while holding this object's
     * monitor, and reports the result. It then waits until progressEnded marks the panel
     * dismissed, and finally posts a restart request so service rebuilds the main panel.
     */
    private void doApplyUpdates() {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.doApplyUpdates()");

		savedProgListener = new PanelTaskletProgressListener(this);
		
		startProgPanel(0L, new LocalizableText(BaseTextBundle.getBundleName(), "updates.applystart.text"));
		
		// progressEnded synchronises on this object too, so it blocks until this thread releases
		// the monitor inside wait(); the flag is cleared first so an earlier dismissal does not
		// end the wait.
		synchronized(this) {
			
			progressDismissed = false;
			
        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - perform the apply");
			UpdateUtilities updateUtil = new UpdateUtilities();
			boolean noException = true;
			try {
				if(null == specificList) {
					updateUtil.applyStagedCollections();
				} else {
					updateUtil.applyStagedCollections(specificList);
				}
			} catch(HException he) {
				Trace.trace(TRACE_MASKT, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - caught exception: " + he );
				noException = false;
				ProgressData progData = new ProgressData(new LocalizableText(BaseTextBundle.getBundleName(),"updates.applyfail.text"));
				progData.setCompletionStatus(ProgressData.COMPLETED_STATUS_FAILED);
				LocalizableText details = updateUtil.getLastMessage();
				progData.setDetails(details);
				Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - update progress panel with failure indication.");
				Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - error details: '" + details + "'");
				ProgressUpdateEvent progUpdateEvent = new ProgressUpdateEvent(progData, "ChangeConsoleProgID");
				savedProgListener.updateProgress(progUpdateEvent);
            	Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - end progress panel elapsed time.");
	            savedProgListener.endProgress(new ProgressEndEvent("ChangeConsoleProgID"));
			}
			
			// Without a restart to come, the progress panel reports the success and ends.
			if(noException && !updateUtil.isShutdownPending()) {
				ProgressData progData = new ProgressData(new LocalizableText(BaseTextBundle.getBundleName(),"updates.applydone.text"));
				progData.setCompletionStatus(ProgressData.COMPLETED_STATUS_SUCCESS);
				savedProgListener.updateProgress(new ProgressUpdateEvent(progData, PROGRESS_PANEL_ID));
	            savedProgListener.endProgress(new ProgressEndEvent(PROGRESS_PANEL_ID));
			}

			//if shutdown is pending, restart when it is safe to do so
			if(noException && updateUtil.isShutdownPending()) {
				ChangeMgmtInfo cmInfo = ChangeMgmtInfo.getChangeMgmtInfo();
				cmInfo.setActivateOperation(ChangeMgmtInfo.ACT_INSTALL);
				cmInfo.setMultiPass(updateUtil.isApplyOrRejectMultiPass());
				RestartManager.getRestartManager().addPostInit(RESTART_CLASS);
				updateUtil.performShutdown();
			}
			
			// The loop re-checks the flag after every wake-up, so spurious wake-ups and ignored
			// interrupts simply wait again.
			while(!progressDismissed) {
				try {
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - entering wait()");
					wait();
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - leaving wait()");
				} catch(InterruptedException exc) {
				}
			}
		}
		
		Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doApplyUpdates() - progress window has been dismissed");
		
        // The restart request reaches service, which replaces the disposed panels with a freshly
        // built main panel.
        PanelTaskletRequest restart = new PanelTaskletRequest();
        restart.setData("restart", "restart");
        try {
            postRequest(null, restart);
        } catch(TaskletException te) {
        	logException(te);
        }
		
		Trace.trace(TRACE_MASKF, "<- ChangeConsoleIntCodeTasklet.doApplyUpdates()");
				
	}

	/**
	 * Same flow as performApplyUpdates, with the reject confirmation and a worker running
	 * doRejectUpdates.
	 */
	private void performRejectUpdates(PanelTaskletResponse response, List ulList) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performRejectUpdates");

    	//Check for confirmation
		boolean continueTask = isUserContinuingAfterMsg(
			"MCL8001",
			"MCL0010", 
			null, 
			new LocalizableText[] {
				new LocalizableText(BaseTextBundle.getBundleName(), "updates.reject.button"), 
				CommonMsgInterface.CANCEL_BUTTON,
				CommonMsgInterface.HELP_BUTTON
			});
		if(continueTask) {
		    
			//if this is null, fine -- it came from SelectIntCode panel;
			//if non-null, it was a list of ulists gathered by the Specify panel
			specificList = ulList;
			
			Runnable rejectRun = new Runnable() {
				public void run() {
			    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.rejectRun.run()");
					doRejectUpdates();
			    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.rejectRun.run()");
				}
			};
		
			Thread rejectThread = new Thread(rejectRun, "ChangeConsoleIntCodeTasklet");
			rejectThread.start();
				
			currentPanel = ChgIntCodePanelHandler;
			response.dispose("ChgIntCodePanel");
		} else {
		    response.noAction();
		}
		
		Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performRejectUpdates");
	}

    /**
     * Worker body for reject; it follows doApplyUpdates step for step, except that it records
     * ACT_REMOVE in ChangeMgmtInfo when a shutdown is pending.
     */
    private void doRejectUpdates() {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.doRejectUpdates()");

		savedProgListener = new PanelTaskletProgressListener(this);
		
		startProgPanel(0L, new LocalizableText(BaseTextBundle.getBundleName(), "updates.rejectstart.text"));
		
		synchronized(this) {
			
			progressDismissed = false;
			
        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - perform the reject");
			UpdateUtilities updateUtil = new UpdateUtilities();
			boolean noException = true;
			try {
				if(null == specificList) {
					updateUtil.rejectAppliedCollections();
				} else {
					updateUtil.rejectAppliedCollections(specificList);
				}
			} catch(HException he) {
				Trace.trace(TRACE_MASKT, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - caught exception: " + he );
				noException = false;
				ProgressData progData = new ProgressData(new LocalizableText(BaseTextBundle.getBundleName(),"updates.rejectfail.text"));
				progData.setCompletionStatus(ProgressData.COMPLETED_STATUS_FAILED);
				LocalizableText details = updateUtil.getLastMessage();
				progData.setDetails(details);
				Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - update progress panel with failure indication.");
				Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - error details: '" + details + "'");
				ProgressUpdateEvent progUpdateEvent = new ProgressUpdateEvent(progData, "ChangeConsoleProgID");
				savedProgListener.updateProgress(progUpdateEvent);
            	Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - end progress panel elapsed time.");
	            savedProgListener.endProgress(new ProgressEndEvent("ChangeConsoleProgID"));
			}
			
			// Without a restart to come, the progress panel reports the success and ends.
			if(noException && !updateUtil.isShutdownPending()) {
				ProgressData progData = new ProgressData(new LocalizableText(BaseTextBundle.getBundleName(),"updates.rejectdone.text"));
				progData.setCompletionStatus(ProgressData.COMPLETED_STATUS_SUCCESS);
				savedProgListener.updateProgress(new ProgressUpdateEvent(progData, PROGRESS_PANEL_ID));
	            savedProgListener.endProgress(new ProgressEndEvent(PROGRESS_PANEL_ID));
			}

			//if shutdown is pending, restart when it is safe to do so
			if(noException && updateUtil.isShutdownPending()) {
				// ChangeMgmtInfo carries the remove operation and the multi-pass flag for the
				// restart tasklet registered just below.
				ChangeMgmtInfo cmInfo = ChangeMgmtInfo.getChangeMgmtInfo();
				cmInfo.setActivateOperation(ChangeMgmtInfo.ACT_REMOVE);
				cmInfo.setMultiPass(updateUtil.isApplyOrRejectMultiPass());
				RestartManager.getRestartManager().addPostInit(RESTART_CLASS);
				updateUtil.performShutdown();
			}
						
			while(!progressDismissed) {
				try {
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - entering wait()");
					wait();
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - leaving wait()");
				} catch(InterruptedException exc) {
				}
			}
		}
		
		Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doRejectUpdates() - progress window has been dismissed");
		
        PanelTaskletRequest restart = new PanelTaskletRequest();
        restart.setData("restart", "restart");
        try {
            postRequest(null, restart);
        } catch(TaskletException te) {
        	logException(te);
        }
		
		Trace.trace(TRACE_MASKF, "<- ChangeConsoleIntCodeTasklet.doRejectUpdates()");
				
	}

	/**
	 * Prepares an import or export and starts its worker. The operation type selects the media
	 * type, mount mode, confirmation message and progress start text. Imports from media first
	 * count the unstaged updates to estimate the duration. After confirmation, the media is
	 * acquired again for the operation itself, and the worker releases it. The remote retrieve,
	 * type 3, uses the default branch and no media.
	 */
	private void performImportExport(PanelTaskletResponse response, List specificListIn) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performImportExport");
    	
    	mediaType = 0;
    	boolean mountReadWrite = false;
    	String confirmationMsgKey = null;
    	
    	//note: specificListIn is null when no specific changes were selected
    	specificList = specificListIn;
    	
    	switch(savedImportExportOperationType) {
    	case 1:
    		mediaType = MediaServicesUtil.MEDIA_DISKETTE;
    		mountReadWrite = false;
    		confirmationMsgKey = "MCL0011";
    		progPanelStartMsg = new LocalizableText(BaseTextBundle.getBundleName(),"updates.importstart.text");
    		break;
    		
    	case 2:
    		mediaType = MediaServicesUtil.MEDIA_WRITABLE_MASS;
    		mountReadWrite = false;
    		confirmationMsgKey = "MCL0011";
    		progPanelStartMsg = new LocalizableText(BaseTextBundle.getBundleName(),"updates.importstart.text");
    		break;
    		
    	case 4:
    		mediaType = MediaServicesUtil.MEDIA_DISKETTE;
    		mountReadWrite = true;
    		confirmationMsgKey = "MCL0013";
    		progPanelStartMsg = new LocalizableText(BaseTextBundle.getBundleName(),"updates.exportstart.text");
    		break;
    		
    	case 5:
    		mediaType = MediaServicesUtil.MEDIA_WRITABLE_MASS;
    		mountReadWrite = true;
    		confirmationMsgKey = "MCL0013";
    		progPanelStartMsg = new LocalizableText(BaseTextBundle.getBundleName(),"updates.exportstart.text");
    		break;
    		
    	// Type 3 leaves mediaType at 0 and mountReadWrite false, since no device is used.
    	default: //IBM supported import operation 
    		confirmationMsgKey = "MCL0012";
    		progPanelStartMsg = new LocalizableText(BaseTextBundle.getBundleName(),"updates.importstart.text");
    		break;
    	}
    	
    	//check for unstaged code changes and display estimated time for distributed change operation
    	
    	UpdateUtilities updateUtil = new UpdateUtilities();
    	boolean continueTask = true;
        estimatedDuration = new Long(0);
        String[] estimatedTimeSubstitution = null;
        Collection unstagedUpdates;
        
    	// Only media imports are queried in advance. Exports and the remote retrieve keep an
    	// estimate of 0 and no substitution in the confirmation text.
    	if(savedImportExportOperationType == 1 
    	   || savedImportExportOperationType == 2) {
    		
        	MediaDevice mediaDevice = getMediaDevice(mediaType, false);
        	if(null != mediaDevice) {
        		try {
        			mountPoint = mediaDevice.getMountPoint();
        		} catch(MediaDeviceException mde) {
	            	Trace.trace(TRACE_MASKT, " [performImportExport()] caught exception: " +mde );
	            	continueTask = false;
	        		showMessage("MCL8116","MCL0018");
        		}
        	} else {
        		continueTask = false;
        	}

        	if(continueTask) {
            	unstagedUpdates = new ArrayList();
        		if(null == specificList) {
        			unstagedUpdates = updateUtil.queryUnstagedUpdatesOnMedia(mountPoint, mediaType);
        		} else {
		        	try {
		        		unstagedUpdates = updateUtil.queryUnstagedUpdatesOnMedia(mountPoint, mediaType, specificList);
		        	} catch (SpecificRequestNotPossibleException srnpe) {
		        		continueTask = false;
		        		NumberFormat nf = NumberFormat.getInstance();
		        		nf.setMinimumIntegerDigits(3);
		        		String missingLevel = srnpe.getComponent() + "." + nf.format(srnpe.getMissing());
		        		String[] subs = {missingLevel};
		    	        showMessage("MCL8061","MCL0061",subs);
		        	}
        		}
        		if(continueTask) {
        			// No unstaged updates on the media ends the task with a message before any
        			// confirmation is shown.
        			if(unstagedUpdates.isEmpty()) {
				    	continueTask = false;
				    	showMessage("MCL8035","MCL0035");
        			} else {
        				// Three per unstaged update: 5 updates give 15, which startProgPanel later
        				// passes on as 15*60 = 900.
        				estimatedDuration = new Long(((unstagedUpdates.size() * 3)));
        				estimatedTimeSubstitution = new String[] {estimatedDuration.toString()};
        			}
        		}
        	}
            
            // The read-only lock from the query is released on every media import path before the
            // confirmation box, since the media is acquired again below with the operation's mount
            // mode.
            releaseMediaDeviceLock();
    	}
    	
        if(continueTask) {
        	continueTask = isUserContinuingAfterMsg(
        			"MCL8001",
        			confirmationMsgKey, 
					estimatedTimeSubstitution,
        			new LocalizableText[] {
        			    new LocalizableText(BaseTextBundle.getBundleName(), "updates.importexport.button"),
        			    CommonMsgInterface.CANCEL_BUTTON,
		                CommonMsgInterface.HELP_BUTTON
        	        });
        }
    	
        if(continueTask) {
        	
        	// Types 1, 2, 4 and 5 acquire the media again with the operation's mount mode,
        	// read-write for exports; the remote retrieve skips this step.
        	if(savedImportExportOperationType != 3) {
	        	MediaDevice mediaDevice = getMediaDevice(mediaType, mountReadWrite);

	        	if(null != mediaDevice) {
	        		try {
	        			mountPoint = mediaDevice.getMountPoint();
	        		} catch(MediaDeviceException mde) {
		            	Trace.trace(TRACE_MASKT, " [performImportExport()] caught exception: " +mde );
		            	continueTask = false;
		        		showMessage("MCL8116","MCL0018");
	        		}
	        	} else {
				    continueTask = false;
				}
        	}
        	
        	if(continueTask) {
	            Runnable progRun = new Runnable() {
	                public void run() {
	                    Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.progRun.run()");
	                    doImportExport();
	                    Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.progRun.run()");
	                }
	            };
	
	            Thread progThread = new Thread(progRun, "ChangeConsoleIntCodeTasklet");
	            progThread.start();
	
	            currentPanel = ChgIntCodePanelHandler;
	            response.dispose("ChgIntCodePanel");
	            
	            Trace.trace(TRACE_MASKF, "<- ChangeConsoleIntCodeTasklet.performImportExport()");
	            // The media lock is now held for the worker, which releases it after the
	            // operation; returning here keeps the failure path below from releasing it early.
	            return;  //note: progress panel is running until operation is done, so return directly here
        	} else {
                Trace.trace(TRACE_MASKD, " [performImportExport()] Stopping import/export processing.");
                response.noAction();
                // On failure after confirmation, the lock taken for the operation is released
                // here.
                releaseMediaDeviceLock();
        	}
        } else {
        	Trace.trace(TRACE_MASKD, " [performImportExport()] Stopping import/export processing.");
            response.noAction();
        }
		
		Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performImportExport");
	}

	/**
	 * Worker body for import/export. It always reports completion and ends the progress panel
	 * itself.
	 */
	private void doImportExport() {
    	// Worker body for import/export. It reads estimatedDuration, progPanelStartMsg,
    	// savedImportExportOperationType, mountPoint, mediaType and specificList as set by
    	// performImportExport. After the operation, it releases the media and shows a completion
    	// status of 3 on an exception, 1 otherwise. The completion text prefers the utility's last
    	// message over the default text.
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.doImportExport()");

    	savedProgListener = new PanelTaskletProgressListener(this);
        
        startProgPanel(estimatedDuration, progPanelStartMsg);
       	
        Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - starting progress panel tasks");
		
		synchronized(this) {
			
			progressDismissed = false;
			boolean gotException = false;
			
			UpdateUtilities updateUtil = new UpdateUtilities();
			
			switch(savedImportExportOperationType) {
			
			case 1:
			case 2:
			
				try{
					if(null == specificList) {
						updateUtil.importUnstagedCollectionsFromMedia(mountPoint, mediaType);
					} else {
						updateUtil.importUnstagedCollectionsFromMedia(mountPoint, mediaType, specificList);
					}
				} catch (HException he) {
					Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - caught exception: " + he );
					gotException = true;
				}
				break;
				
			case 4:
			case 5:
			
				// Export gets the progress listener and panel ID, so the export can send its own
				// progress updates to the same panel before the completion update below.
				try {
					updateUtil.exportRemoteUnstagedCollectionsToMedia(
							savedProgListener,
						    mountPoint,
						    mediaType,
						    specificList,
						    PROGRESS_PANEL_ID);
				}  catch (HException he) {
					Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - caught exception: " + he );
					gotException = true;
				}
				break;
				
			default:
			
				try {
					if(null == specificList) {
						updateUtil.importRemoteUnstagedCollections();
					} else {
						updateUtil.importRemoteUnstagedCollections(specificList);
					}
				} catch(HException he) {
					Trace.trace(TRACE_MASKF, "ChangeConsoleIntCodeTasklet.doImportExport()caught exception: " +he );
					gotException = true;
				} 
				break;
			}
			
			// Called for every type; releaseMediaDeviceLock does nothing if no media helper was
			// ever created.
			releaseMediaDeviceLock();
			
			LocalizableText completionMessage = null;
			
			completionMessage = updateUtil.getLastMessage();

			int completionStatus;
			
			if(gotException) {
				if(null == completionMessage) {
					completionMessage = new LocalizableText(BaseTextBundle.getBundleName(),"updates.importexportfail.text");
				}
				completionStatus = 3;
			} else {
				if(null == completionMessage) {
					completionMessage = new LocalizableText(BaseTextBundle.getBundleName(),"updates.importexportdone.text");
				}
				completionStatus = 1;
			}
            ProgressData progData = new ProgressData(completionMessage);
			progData.setCompletionStatus(completionStatus);
			ProgressUpdateEvent progUpdateEvent = new ProgressUpdateEvent(progData, PROGRESS_PANEL_ID);
			savedProgListener.updateProgress(progUpdateEvent);
		  	Trace.trace(TRACE_MASKD, "   ChangeConsoleIntCodeTasklet.doImportExport() - tell progress panel we're done");
			savedProgListener.endProgress(new ProgressEndEvent(PROGRESS_PANEL_ID));

			// Waits in the same way as the apply and reject workers, then posts the restart
			// request that rebuilds the main panel.
			while(!progressDismissed) {
				try {
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - entering wait()");
					wait();
		        	Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - leaving wait()");
				} catch(InterruptedException exc) {
				}
			}
		}
		
        Trace.trace(TRACE_MASKF, "   ChangeConsoleIntCodeTasklet.doImportExport() - progress window has been dismissed");
		
        PanelTaskletRequest restart = new PanelTaskletRequest();
        restart.setData("restart", "restart");
        try {
            postRequest(null, restart);
        } catch(TaskletException te) {
        	logException(te);
        }
		
        Trace.trace(TRACE_MASKF, "<- ChangeConsoleIntCodeTasklet.doImportExport()");

	}

	/**
	 * Deletes on the request thread after confirmation, in the same flow as performCommitUpdates.
	 * The failure message substitutes the details as a string, using "" when the utility has no
	 * last message.
	 */
	private void performDeleteUpdates(PanelTaskletResponse response, List ulList) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performDeleteUpdates");

    	//Check for confirmation
		boolean continueTask = isUserContinuingAfterMsg(
			"MCL8001",
			"MCL0024", 
			null, 
			new LocalizableText[] {
				new LocalizableText(BaseTextBundle.getBundleName(), "updates.delete.button"), 
				CommonMsgInterface.CANCEL_BUTTON,
				CommonMsgInterface.HELP_BUTTON
			});
		if(continueTask) {
			
			//refresh the main panel
			postRefreshRequest();
			
			UpdateUtilities updateUtil = new UpdateUtilities();
			try {
				// A null list deletes every staged collection; otherwise only the entered levels
				// are deleted.
				if(null == ulList) {
					updateUtil.deleteStagedCollections();
				} else {
					updateUtil.deleteStagedCollections(ulList);
				}
				showMessage("MCL8025", "MCL0025");
			} catch (HException he) {
				Trace.trace(TRACE_MASKT, " [performDeleteUpdates()] caught exception: " + he);
				
				LocalizableText details = updateUtil.getLastMessage();
				
				Trace.trace(TRACE_MASKD, " [performRejectUpdates()] Error details: '" + details + "'");
				String[] substitutions = {null == details ? "" : details.toString()};
				showMessage("MCL8116","MCL0026", substitutions);
			}
			currentPanel = ChgIntCodePanelHandler;
			response.dispose("SelectIntCodeChgsPanel");
		} else {
		    response.noAction();
		}
		
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performDeleteUpdates");
	}

	/**
	 * Asks the update manager to arrange the operation steps for the chosen check type. Type 1
	 * collects every collection in states 1 and 3 and checks them for apply. Type 2 collects state
	 * 5 and checks for reject. Types 3 and 4 check the entered levels for apply or reject. Type 5,
	 * through default, checks them for commit. Missing dependencies open the failure note panel;
	 * other dependency errors keep the panel with noAction.
	 */
	private void performCheckDependencies(PanelTaskletResponse response, List ulList) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.performCheckDependencies");
    	
    	boolean gotError = false;
    	List operationSteps = null;
    	try {
    		switch(savedCheckDependencyType) {
    		
    		case 2:
            	List rejectState = new ArrayList(1);
            	rejectState.add(new Integer(5));
            	List rejectCollections = findCollectionsInState(rejectState, false);
    			// Types 1 and 2 come with a null list from CheckDependenciesPanelHandler, so the
    			// list is rebuilt here from the matching collections with findJustOne false.
    			ulList = getLevelsForCollections(rejectCollections);
    		    operationSteps = theUpdateManager.arrangeDependenciesForReject(ulList);
	            break;
    		
    		default: //accept specific
    		    operationSteps = theUpdateManager.arrangeDependenciesForCommit(ulList);
	            break;
    		
    		case 3:
    			operationSteps = theUpdateManager.arrangeDependenciesForApply(ulList);
	            break;
    			
    		case 4:
    			operationSteps = theUpdateManager.arrangeDependenciesForReject(ulList);
	            break;
    		
    		case 1:
            	List applyStates = new ArrayList(2);
            	applyStates.add(new Integer(1));
            	applyStates.add(new Integer(3));
            	List applyCollections = findCollectionsInState(applyStates, false);
    			ulList = getLevelsForCollections(applyCollections);
    			operationSteps = theUpdateManager.arrangeDependenciesForApply(ulList);
    			break;
    		}
		} catch (MissingDependencyException mde) {
			Trace.trace(TRACE_MASKD, " [performCheckDependencies()] caught exception: " + mde );
			gotError = true;
		    DependCheckingFailBean bean = new DependCheckingFailBean();
		    // The note panel gets the missing dependencies and the check type, and its handler
		    // decides where a confirm or cancel returns to.
		    bean.initializeWithServerData(mde.getMissingDependencies(), 
		    			new Integer(savedCheckDependencyType));
		    currentPanel = DependencyCheckingFailurePanelHandler;
		    response.openModalChild(
		            "com.ibm.hwmca.base.updates.res.ChangeConsoleIntCodeRes",
		            "DependencyCheckingFailuresNotePanel", bean);
		    
		} catch (DependencyException de) {
			gotError = true;
			Trace.trace(TRACE_MASKD, " [performCheckDependencies()] caught exception: " + de );
			de.printStackTrace();
			response.noAction();
		}
		
		if(!gotError) {
			
			// More than one step means the changes must be done in several passes, which the
			// message reports with wording chosen by type: for example, 3 steps for type 1 show
			// "Install and Activation". One step shows the plain success message.
			if(operationSteps.size() > 1) {
				String[] substitutions;
				switch(savedCheckDependencyType) {
				case 3:
				case 1:
					substitutions = new String[] {"Install and Activation", "Install and Activate"};
					break;
				case 4:
				case 2:
					substitutions = new String[] {"Remove and Activation", "Remove and Activate"};
					break;
				default:
					substitutions = new String[] {"Accept", "Accept"};
				}
				showMessage("MCL8004", "MCL0005", substitutions);
			} else {
				showMessage("MCL8004", "MCL0004");
			}
			
            currentPanel = ChgIntCodePanelHandler;
            // Success disposes through the check-dependencies panel, including the specify panel
            // when present, and returns to the main panel.
            response.dispose("CheckDependenciesPanel");
		}
		
		Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.performCheckDependencies");
	}

	//check that entered dependencies are valid, and if not, show a msg and return false
    private boolean isUpdateLevelListValid(List ulList) {
    	// Checks each entered level against its component's levels for the current track and stops
    	// at the first invalid entry, after showing a message naming its EC number. Level -1
    	// passes for any known component. Accept, reject and check types 4 and 5 need committed <
    	// level <= applied. Apply and check type 3 need applied < level <= staged. Delete needs
    	// committed < level <= staged, and imports need level > staged. For example, with
    	// committed 2, applied 4 and staged 6, apply accepts 5 or 6, reject accepts 3 or 4, and
    	// delete accepts 3 through 6.
    	String classAndMethod = "ChangeConsoleIntCodeTasklet.isUpdateLevelListValid()";
    	Trace.trace(TRACE_MASKT, "-> " + classAndMethod);
    	
    	boolean isValid = false;
    	
	    Iterator iterator = ulList.iterator();
	    while(iterator.hasNext()) {
	    	isValid = false; //assume bad
	    	UpdateLevel ul = (UpdateLevel)iterator.next();
    		String specifiedECNumber = ul.getUpdateableComponentECNumber();
    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + "The specified EC number is: " + specifiedECNumber);
    		UpdateableComponent uc = theUpdateManager.getComponentByECNumber(specifiedECNumber);
    		
    		// An EC number that no tower component knows is accepted only on the retrieve track
    		// with export type 4 or 5, where the media is being written; any other track rejects
    		// it with a message.
    		if(null == uc) {
    			//an unknown EC number is accepted when exporting to removable media
    			Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - Got a null updateable component for the EC number.");
    			if((savedTrack == 6) &&
    			   ((savedImportExportOperationType == 4) ||
    					   (savedImportExportOperationType == 5))) {
    				isValid = true;
    			} else {
	    			//not a valid EC number
		    		showMessage("MCL8027", "MCL0036", new String[] {specifiedECNumber});
	    		}
    		} else {
	    		int specifiedLevel = ul.getLevel();
	    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The specified level is: " + specifiedLevel );
	    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The saved track is: " + savedTrack );
	    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The current staged level: " +
	    				uc.getStagedLevel());
	    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The current applied level: " +
	    				uc.getAppliedLevel());
	    		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The current committed level: " +
	    				uc.getCommittedLevel());
	    		
	    		if(specifiedLevel == -1) { //aka 'ALL'
	    			isValid = true;
	    		} else {
	    			
            		switch(savedTrack) {
            		
            		case 1: //accept and commit
    	    			if((specifiedLevel <= uc.getAppliedLevel()) &&
    	    			   (specifiedLevel > uc.getCommittedLevel())) {
    	    				isValid = true;
    	    			}
            			break;
                	
    	        	case 2:
    	        		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The saved check dependency type is: " +
    	        				savedCheckDependencyType );
    	        		
    	        		switch(savedCheckDependencyType) {
    	        		case 3: 
			    			if((specifiedLevel <= uc.getStagedLevel()) &&
			    			   (specifiedLevel > uc.getAppliedLevel())) {
			    				isValid = true;
			    			}
		            		break;
		            		
		            	case 4: 
			    			if(specifiedLevel <= uc.getAppliedLevel() &&
			    			   (specifiedLevel > uc.getCommittedLevel())) {
			    				isValid = true;
			    			}
		            		break;
		            		
		            	case 5:
			    			if((specifiedLevel <= uc.getAppliedLevel()) &&
			    			   (specifiedLevel > uc.getCommittedLevel())) {
			    				isValid = true;
			    			}
	            			break;
	            			
    	        		default:
                        	break;
    	        		}	
	    	        	break;
            		
                	case 3: //apply
    	    			if((specifiedLevel <= uc.getStagedLevel()) &&
    	    			   (specifiedLevel > uc.getAppliedLevel())) {
    	    				isValid = true;
    	    			}
                		break;
                		
                	case 5: //reject
                		
    	    			if((specifiedLevel <= uc.getAppliedLevel()) &&
    	    			   (specifiedLevel > uc.getCommittedLevel())) {
    	    				isValid = true;
    	    			}
                		break;
                		
                	case 6:
                		
                		Trace.trace(TRACE_MASKF, "   " + classAndMethod + " - The saved import/export track is: " +
                				savedImportExportOperationType);
                		
                		switch(savedImportExportOperationType) {
                		case 1:
                		case 2:
                		case 3:
			    			if(specifiedLevel > uc.getStagedLevel()) {
			    				isValid = true;
			    			}
                			break;
                			
                		default:
        	        		break;
                		}
                		
                		break;
                		
                	case 8: //delete
                		
    	    			if((specifiedLevel <= uc.getStagedLevel()) &&
    	    			   (specifiedLevel > uc.getCommittedLevel())) {
    	    				isValid = true;
    	    			}
                		break;
		 
                	default:
                		break;
            		} //switch(savedTrack)
            		   
		    		if(!isValid) {
			    		showMessage("MCL8027", "MCL0037", new String[] {specifiedECNumber});
		    		}
	    		} //else
    		} //else
	    		
	    	// Ending at the first bad entry leaves isValid false, so the caller keeps the specify
	    	// panel open; an empty list also returns false, though the caller filters it out
	    	// first.
	    	if(!isValid) {
	    		break;
	    	}
	    } //while()
	    
	    //if the loop exited prematurely, isValid would be false
		Trace.trace(TRACE_MASKT, "<- " + classAndMethod + " - " + isValid);
		return isValid;
    }

	/**
	 * Opens the progress panel through savedProgListener, so that field must be set first. The
	 * duration is multiplied by 60: apply and reject pass 0, and an import of 4 unstaged updates
	 * passes 12*60 = 720. This tasklet is passed as the last argument, matching its role as the
	 * ProgressEndedListener that receives progressEnded.
	 */
	private void startProgPanel(long duration, LocalizableText text) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.startProgPanel");

        ProgressStartEvent startEvent = 
			new ProgressStartEvent(
				new BaseMessageTitle("MCL8111"),
				new ProgressData[] {new ProgressData()},
				(duration*60), 
				text,
				PROGRESS_PANEL_ID,
				(ProgressCancelListener)null,
				this);
			
        Trace.trace(TRACE_MASKD, " [startProgPanel()] Start progress panel.");
	    savedProgListener.startProgress(startEvent);
	    
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.startProgPanel");
	}

	/**
	 * Walks every collection of every tower component and keeps those whose state is in the given
	 * list. With findJustOne, the search stops after the first match, so the result has at most
	 * one element. Without it, a state listed twice adds a matching collection twice.
	 */
	private List findCollectionsInState(List states, boolean findJustOne) {
    	Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.findCollectionsInState");
    	
    	List collections = new ArrayList();
    	
    	boolean foundOne = false;
    	List components = theUpdateManager.getTowerUpdateableComponents();
    	Iterator iterator = components.iterator();
    	while(iterator.hasNext()) {
    		UpdateableComponent component = (UpdateableComponent)iterator.next();
    		List updateCollections = component.getUpdateCollections();
    		Iterator jiterator = updateCollections.iterator();
    		while(jiterator.hasNext()) {
    			UpdateCollection collection = (UpdateCollection)jiterator.next();
    			int collectionState = collection.getState();
    			//match the collection against each requested state
    			Iterator kiterator = states.iterator();
    			while(kiterator.hasNext()) {
	    			int searchState = ((Integer)kiterator.next()).intValue();
    				if(searchState == collectionState) {
    					collections.add(collection);
    					if(findJustOne) {
	    					foundOne = true;
	    					break;
    					}
    				}
	    		}
    			if(foundOne) {
    				break;
    			}
	    	}
    		if(foundOne) {
    			break;
    		}
	    }
    	return collections;
	}

	/**
	 * Turns each collection into an UpdateLevel of its component's EC number and its displayable
	 * ID parsed as an int: ID "12" gives level 12. A non-numeric ID throws NumberFormatException
	 * out to the caller.
	 */
	private List getLevelsForCollections(List collections) {
    	Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.getLevelsForCollections");

    	List updateLevels = new ArrayList();
    	
    	Iterator iterator = collections.iterator();
    	while(iterator.hasNext()) {
        	UpdateCollection collection = (UpdateCollection)iterator.next();
    		String ecNumber = collection.getUpdateableComponent().getECNumber();
    		String level = collection.getDisplayableId();
    		updateLevels.add(new UpdateLevel(ecNumber, Integer.parseInt(level)));
    	}
    	
    	return updateLevels;
	}

	/**
	 * Keeps one MediaServicesUtil per tasklet, built with this tasklet as its busy interface, so
	 * the media acquired in one request can be released in a later one.
	 */
	private MediaServicesUtil getMediaServicesUtil() {
		if(null == savedMediaServUtil) {
			savedMediaServUtil = new MediaServicesUtil(this);
		}
		return savedMediaServUtil;
	}

	/**
	 * Prepares the media of the given type with the requested mount mode and returns the device,
	 * or null on failure. Failures show an error message unless the error type is 11, and always
	 * release the lock, so callers only need to stop on null.
	 */
	private MediaDevice getMediaDevice(int mediaType, boolean mountReadWrite) {
    	Trace.trace(TRACE_MASKT, "->ChangeConsoleIntCodeTasklet.getMediaDevice()");		

    	MediaDevice mediaDevice = null;
    	
    	try {
        	mediaDevice = 
              	getMediaServicesUtil().prepareMedia(
    	           	mediaType, 
    	           	new LocalizableText(
    	           		BaseTextBundle.getBundleName(), 
    	           		"updates.changecons.mediaservices.name"),
    	           	mountReadWrite,
    	           	null);    		
    	} catch(MediaServicesUtilException msue) {
        	Trace.trace(TRACE_MASKT, " [getMediaDevice()] caught exception: " + msue);	
        	Trace.trace(TRACE_MASKT, " [getMediaDevice()] The exception type is: " +
        			Integer.toString(msue.getErrorType()));	
        	
        	if(msue.getErrorType() != 11) {
	    		showMessage("MCL8116","MCL0018");
        	}
        	
        	releaseMediaDeviceLock();
    	}
    	
    	if(null == mediaDevice) {
    		Trace.trace(TRACE_MASKD, " [getMediaDevice()] returning a NULL media device.");
    	}
    	
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.getMediaDevice()");	
    	
    	return mediaDevice;
	}

	/**
	 * Releases any media held through the shared helper; failures are only traced, so callers can
	 * release on every path without extra handling.
	 */
	private void releaseMediaDeviceLock() {
        if(null != savedMediaServUtil) {
        	try {
        		Trace.trace(TRACE_MASKD, " [ChangeConsoleIntCodeTasklet.releaseMediaDeviceLock()]Releasing media device lock.");
        		savedMediaServUtil.releaseMedia();
        	} catch(MediaServicesUtilException msue) {
            	Trace.trace(TRACE_MASKD, " [releaseMediaDeviceLock()] caught exception: " + msue);	
            	Trace.trace(TRACE_MASKD, " [releaseMediaDeviceLock()] The exception type is: " +
            			Integer.toString(msue.getErrorType()));		
        	}
        }
	}

    /**
     * Returns true as soon as one updater accepts the media at the mount point, and false when no
     * updater does or the list is empty.
     */
    private boolean isMediaApplicable(File mountPoint, int mediaType) {

    	boolean applicableUpdates = false;
    	
		List updatersList = getAllUpdaters();
		Iterator iterator = updatersList.iterator();
		while(iterator.hasNext()) {
			Updater updater = (Updater)iterator.next();
			if(updater.isMediaApplicable(mountPoint, mediaType)) {
				applicableUpdates = true;
				break;
			}
		}
		
    	return applicableUpdates;
	}

	/**
	 * Built once from the tower update owners, one updater per owner. Later calls reuse the cached
	 * list, so owners added afterwards are not seen by this tasklet.
	 */
	private List getAllUpdaters() {
		if(null == allUpdaters) {
			List allUpdatesOwners = theUpdateManager.getTowerUpdatesOwners();
			Trace.trace(TRACE_MASKD, " [getAllUpdaters] number of UpdatesOwners known to all towers: " + allUpdatesOwners.size() );
			allUpdaters = new ArrayList();
			Iterator iterator = allUpdatesOwners.iterator();
			while(iterator.hasNext()) {
				UpdatesOwner updatesOwner = (UpdatesOwner)iterator.next();
				allUpdaters.add(updatesOwner.getUpdaterInstance());
			}
			Trace.trace(TRACE_MASKD, " [getAllUpdaters] number of Updater objects being returned: " + allUpdaters.size() );
		}
		return allUpdaters;
	}

	/**
	 * Shows a message box and returns true only when the pressed button's text equals the first
	 * option's text, or equals OK or Yes when no options are given. A message box that fails
	 * returns null, so the result is false.
	 */
	private boolean isUserContinuingAfterMsg(
        String titleKey,
        String messageKey,
        String[] substitutions,
        LocalizableText[] options) {
        
		Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.isUserContinuingAfterMsg");

		boolean firstButtonFlag = false;
        LocalizableText buttonPressed =  showMessage(
            titleKey, 
            messageKey,
            substitutions,
            options);

		if(null != buttonPressed) {
			Trace.trace(TRACE_MASKD, " [isUserContinuingAfterMsg] Button pressed on message box was '" + buttonPressed + "'");
		}
		
        if(null != buttonPressed) {
        	
        	if(null != options) {
        		
        		//the first button in the options list means continue
	            if(buttonPressed.toString().equals(options[0].toString())) {
	            	firstButtonFlag = true;
	            }
	            
        	} else {
	            if(buttonPressed.toString().equals(
        			CommonMsgInterface.OK_BUTTON.toString()) ||
        		   buttonPressed.toString().equals(
            		CommonMsgInterface.YES_BUTTON.toString())) {
	            	firstButtonFlag = true;
	            }
	        }
        }
        
		Trace.trace(TRACE_MASKF, " [isUserContinuingAfterMsg] returning '" + firstButtonFlag + "'");
		
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.isUserContinuingAfterMsg");
    	
        return firstButtonFlag;
    }

	/**
	 * Posts a "server" request carrying the "refresh" key to the main panel, which service answers
	 * with response.update. A posting failure is only traced, and the calling operation goes on.
	 */
	private void postRefreshRequest() {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.postRefreshRequest()");
		PanelTaskletRequest newRequest = new PanelTaskletRequest("server");
		newRequest.setData("refresh", "refresh");
		try {
			postRequest("ChgIntCodePanel", newRequest);
		} catch (TaskletException te) {
        	Trace.trace(TRACE_MASKD, " [postRefreshRequest()] caught exception: " + te );
        	te.printStackTrace();	
		}
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.postRefreshRequest()");
	}

	/**
	 * Shorthand for a message with no substitutions and default buttons; the pressed button is not
	 * returned.
	 */
	private void showMessage(String titleKey, String messageKey) {
        showMessage(titleKey, messageKey, (Object[]) null);
    } 
	
	private void showMessage(String titleKey, String messageKey, Object[] substitutions ) {
        showMessage(titleKey, messageKey, substitutions, null);
    }
    
    /**
     * Builds the message text with or without substitutions and shows it through showMessageBox
     * with the given buttons. It returns the pressed button, or null when the box could not be
     * shown, which callers treat as "not continuing".
     */
    private LocalizableText showMessage(
            String titleKey,
            String messageKey,
            Object[] substitutions,
            LocalizableText[] options) {

        Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.showMessage");
        LocalizableText buttonPressed = null;
        try {
        	BaseMessageText message;
        	if(null == substitutions) {
        		message   = new BaseMessageText(messageKey);
        	} else {
        		message   = new BaseMessageText(messageKey, substitutions);
        	}
        	buttonPressed = showMessageBox(
               true,
               new BaseMessageTitle(titleKey),
               message,
               null, // icon path
               options // buttons
            );
        } catch (TaskletException e) {
            Trace.trace(TRACE_MASKF, " [showMessage] Exception working with message box!");
        }
        return buttonPressed;        
    }

    /**
     * Logs with code -253; the workers use it when posting the restart request fails.
     */
    public void logException(Throwable throwable) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.logException()");
    	Trace.trace(TRACE_MASKT, "   processing exception: " + throwable );
        new FrameworkLog(classLogInfo, (short)-253, throwable).log();
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.logException()");
    }
    
    /**
     * Called when the progress panel is dismissed. Setting the flag and calling notifyAll under
     * the monitor lets the worker leave its wait loop. Because the worker holds the monitor while
     * the operation runs, this call blocks until the worker reaches wait().
     */
    public void progressEnded(String id) {
    	Trace.trace(TRACE_MASKT, "-> ChangeConsoleIntCodeTasklet.progressEnded()");
    	synchronized(this) {
    		progressDismissed = true;
    		Trace.trace(TRACE_MASKF, " [progressEnded()] entering notifyAll()");
    		notifyAll();
    		Trace.trace(TRACE_MASKF, " [progressEnded()] leaving notifyAll()");
    	}
    	Trace.trace(TRACE_MASKT, "<- ChangeConsoleIntCodeTasklet.progressEnded()");
    }
    
	/**
	 * Part of MediaServicesBusyInterface; it returns the field's current value.
	 */
	public boolean isBusyDesired()
	{
		Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.isBusyDesired() - "+isBusyDesiredForMediaOperations);
		return isBusyDesiredForMediaOperations;
	}

	public LocalizableText getBusyMessage()
	{
		Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.getBusyMessage() -  returning ["+busyMessage+"]");
		return busyMessage;
	}

	/**
	 * Gives the media services helper this tasklet as its panel tasklet.
	 */
	public PanelTasklet getPanelTasklet()
	{
		Trace.trace(TRACE_MASKT, "<> ChangeConsoleIntCodeTasklet.getPanelTasklet() -  returning ourself");
		return this;
	}

}
