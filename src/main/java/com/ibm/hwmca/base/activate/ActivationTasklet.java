package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.base.actprof.ActivationProfileUtil;
import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.report.CompletionReport;
import com.ibm.hwmca.fw.report.CompletionReportCode;
import com.ibm.hwmca.fw.report.ReportListener;
import com.ibm.hwmca.fw.task.HwmcaPanelTasklet;
import com.ibm.hwmca.fw.task.ProgressCancelListener;
import com.ibm.hwmca.fw.task.ProgressData;
import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressEndedListener;
import com.ibm.hwmca.fw.task.ProgressReportListenerImpl;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.tasklet.PanelTaskletProgressListener;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Vector;

/******************************************************
 * ActivationTasklet  This is the Tasklet called by the
 * ActivationCT.  After the initial display of the
 * confirmation panel, this Tasklet's job is to do the
 * following:
 *  0. Get the "Activation" object for each target group.
 *  0. Call the "activate()" or "deactivate()" method
 *     on that "Activation" object in a worker thread.
 *  0. Monitor the progress reports from the Activation
 *     objects.
 *  0. Shut down once the progress dialog is dismissed.
 */
public class ActivationTasklet extends HwmcaPanelTasklet implements ActivateErrorIDs, ProgressEndedListener, ProgressCancelListener {

    // Trace masks.
    private static final String TRACE_MASKT = "XACTAPTT";
    private static final String TRACE_MASKF = "XACTAPTF";
    private static final String TRACE_MASKD = "XACTAPTD";

    // AUIML File name.
    private static final String AUIML_FILE_NAME = "com.ibm.hwmca.base.activate.res.ConfirmActivateRes";  //$NON-NLS-1$

    private static final String PANEL_NAME_NORMAL = "ConfirmActivatePanel"; //$NON-NLS-1$

    private static final String PANEL_NAME_HIGHLIGHT = "ConfirmActivatePanelRed"; //$NON-NLS-1$

    // Panel Bean Name.
    private static final String PANEL_BEAN_NAME = "ConfirmActivatePanel"; //$NON-NLS-1$

    // View Profiles Panel Name.
    private static final String VP_PANEL_NAME = "ViewProfilePanel"; //$NON-NLS-1$

    // Flag showing that the progress panel has been dismissed.
    private boolean progressDismissed = false;

    // ProgressReport Listener.
    // This is the listener where we collect up progress reports.
    ReportListener listener;

    // This flag indicates if we should highlight the confirm panel
    // for issues.
    boolean highlightConfirmationPanel = false;

    // this holds the ConfirmActivateBean that needed to redisplay the panel
    // after the user disposes the view profiles panel.
    ConfirmActivateBean caBean;

    // The target lists as pruned for the confirmation panel.
    private ArrayList confirmedTargetLists;

    // Worker threads started for activation.
    Vector ourThreads = new Vector();

    // Id for progress ids.
    private static final String id = "1"; //$NON-NLS-1$


    // flag for understanding whether we are an activate or a deactivate task
    boolean isActivate = false;


    /******************************************************
     * ActivationTasklet This constructor makes the Tasklet
     * require an explicit terminate.
     */
    public ActivationTasklet() {
        Trace.trace(TRACE_MASKT, "<>ActivationTasklet() constructor"); //$NON-NLS-1$
        // With explicit terminate the tasklet does not end by itself after a panel closes. The
        // terminate() calls in service() and ActDeact() are what end it.
        setExplicitTerminate(true);
    }


    /******************************************************
     * Log an exception.
     * @param throwable The exception thrown.
     */
    public void logException(Throwable throwable) {
        Trace.trace(TRACE_MASKT, "-> logException()"); //$NON-NLS-1$
        Trace.trace(TRACE_MASKT, "Exception is " + throwable); // $NON-NLS-1$ //$NLS-1$
        // log the log entry.
        new FrameworkLog(LOGINFO, (short) 18192, throwable).log();
        Trace.trace(TRACE_MASKT, "<- logException()"); //$NON-NLS-1$
    }


    /*************************************************************************/
    /* Service method
     */
    public void service(
        PanelTaskletRequest taskletRequest,
        PanelTaskletResponse taskletResponse) {

        Trace.trace(TRACE_MASKF, "-> service()"); //$NON-NLS-1$
        try {
            
            Trace.trace(TRACE_MASKF, "See what request came in = " + taskletRequest);

            // Attempt to get to the Task so that we find out the name
            // of the task we're running against.
            ManagedObjectManager mom =
                ManagedObjectManager.getManagedObjectManager();
            // The cast expects the task id to resolve to an ActivationCT. Any other object throws
            // here, and the catch at the end of service() logs it.
            ActivationCT ourTask =
                (ActivationCT) mom.get(presentationTaskParms.getTaskId());
            // The task name alone decides the mode. Any other name, such as the deactivate task,
            // leaves isActivate false. Nothing in this class sets it back to false once it is
            // true.
            if (ourTask.getName().equals("base.task.activate")) {
                isActivate = true;
            }
            
            // Only activation asks for confirmation. Deactivation goes straight to ActDeact() from
            // the initial request. If the target lists are null, nothing is set and noAction() is
            // sent below.
            if (taskletRequest.isInitialRequest()) {
                Trace.trace(TRACE_MASKF, "Initial request = " + ourTask.getName());
                // If we are an ACTIVATE task, then we need to display the confirmation panel.
                ActivationCTData ctData = new ActivationCTData();
                ArrayList activationGroupTargetLists;
                activationGroupTargetLists = ctData.getTargetData(presentationTaskParms);
                if (activationGroupTargetLists != null) {
                    if (isActivate) {
                        Trace.trace(TRACE_MASKF, "  -- Activate request");
                        confirmedTargetLists = activationGroupTargetLists;
                        
                        
                        // find out how many objects there are
                        int numObjects = 0;
                        ObjectId[] oids = presentationTaskParms.getTargetIds();
                        for (int j=0; j< activationGroupTargetLists.size(); j++) {
                            ActivationDataForApp[] ads = ActivationCTData.getTargetListForN(activationGroupTargetLists, j);
                            // A null group is skipped in this count.
                            if (ads != null) {
                                for (int ads_index=0; ads_index < ads.length; ads_index++) {
                                    boolean foundMatch = false;
                                    // See if this target is actually part of the presented object set.
                                    for (
                                        int oids_index = 0;
                                        oids_index < oids.length && !foundMatch;
                                        oids_index++) {
                                        if (oids[oids_index].equals(ads[ads_index].getManagedObject().getObjectId())) {
                                            // attd is sized from this count. The filling pass
                                            // below must therefore find exactly one matching id
                                            // for each entry left after pruning. Here the search
                                            // stops at the first match.
                                            numObjects++;
                                            foundMatch = true;
                                        }
                                    }
                                    if (!foundMatch) {
                                        if (ads.length == 1) {
                                        	Trace.trace(TRACE_MASKD, "only one item in list, remove list");
                                        	// A one-entry group whose only target is not among the
                                        	// presented ids is dropped as a whole. The following
                                        	// group shifts down into index j, so j is stepped back
                                        	// to keep it from being skipped.
                                        	activationGroupTargetLists.remove(j);
                                        	// The next list has moved into this index.
                                        	j--;
                                        } else {
                                        	// since more than one value used to be there, we have to remove this one
                                        	// from the list.
                                        	Trace.trace(TRACE_MASKD, "Activate Request Point 0500");
		                                    // The unmatched entry is removed by rebuilding the
		                                    // group twice. The array lets this scan go on, and the
		                                    // ArrayList is stored back so later reads see the
		                                    // shorter group. Example: three entries with index 1
		                                    // unmatched give two entries, the old 0 and 2.
		                                    ActivationDataForApp[] newADArray = new ActivationDataForApp[ads.length-1];
		                                    ArrayList groupList = new ArrayList(ads.length-1);
		                                    int m = 0;
		                                    // Remove the object at that index.
		                                    for (int l = 0; l < ads.length; l++) {
		                                        if (l != ads_index) {
		                                            newADArray[m] = ads[l];
		                                            groupList.add(ads[l]);
		                                            m++;
		                                        }
		                                    }
		                                    // Put the array back in place.
		                                    activationGroupTargetLists.set(j,groupList);
		                                    // Scanning goes on over the shorter array. Stepping
		                                    // ads_index back makes the entry that slid into this
		                                    // slot (the old index 2 in the example) be checked
		                                    // next.
		                                    ads = newADArray;
		                                    ads_index--;
                                        }
                                    }
                                }
                            }
                        }
                        
                
                        ActivationTaskletTargetData[] attd = new ActivationTaskletTargetData[numObjects];
                        int objectIndex = 0;
                        for (int j=0; j< activationGroupTargetLists.size(); j++) {
                            ActivationDataForApp[] ads = ActivationCTData.getTargetListForN(activationGroupTargetLists, j);
                            for (int ads_index=0; ads_index < ads.length; ads_index++) {
                                // See if this target is actually part of the presented object set.
                                for (int oids_index = 0; oids_index < oids.length; oids_index++) {
                        
                                    if (oids[oids_index].equals(ads[ads_index].getManagedObject().getObjectId())) {
                                        // Found our target.
                                        ManagedObject mo = null;
                                        mo = ads[ads_index].getManagedObject();
                                        UIInfo uiinfo = mo.getUIInfo();
                                        String name = uiinfo.getName();
                                        Trace.trace(TRACE_MASKD, "  uiinfo.getName() = " + name);
                                        // This makes a single-line name. Newlines become colons,
                                        // surrounding blanks are trimmed, and one leading colon is
                                        // dropped. Example: "\nCPC1\nLP1" becomes ":CPC1:LP1" and
                                        // then "CPC1:LP1".
                                        name = name.replace('\n',':').trim();
                                        if (name.startsWith(":")) {
                                            name = name.substring(1);
                                        }
                                        Trace.trace(TRACE_MASKD, "  changed name.replace() = " + name);
                                        attd[objectIndex] = new ActivationTaskletTargetData(mo.getObjectId(),
                                                                                            name,
                                                                                            ads[ads_index].getLastUsedProfileName(),
                                                                                            ads[ads_index].getNextProfileName(),
                                                                                            ads[ads_index].getHighlightConfirmation());
                                        // One flagged target is enough to select the highlighted
                                        // panel for all targets. The field is never reset to
                                        // false, so every later redisplay of caBean also uses the
                                        // highlighted panel.
                                        if (ads[ads_index].getHighlightConfirmation() == true) {
                                            highlightConfirmationPanel = true;
                                        }
                                        objectIndex++;
                                    }
                                }
                            }
                        }
                
                
                        ActivationTaskletData atd = new ActivationTaskletData(attd, 0);
                        caBean = new ConfirmActivateBean(atd);
                        caBean.setBeanName(PANEL_BEAN_NAME);
                        if (highlightConfirmationPanel) {
                            Trace.trace(TRACE_MASKF, "Highlight confirmation panel");
                            taskletResponse.replace(AUIML_FILE_NAME,
                                                    PANEL_NAME_HIGHLIGHT,
                                                    caBean);
                        } else {
                            Trace.trace(TRACE_MASKF, "Normal confirmation panel");
                            taskletResponse.replace(AUIML_FILE_NAME,
                                                    PANEL_NAME_NORMAL,
                                                    caBean);
                        }
                    } else {
                        Trace.trace(TRACE_MASKF, "  -- Deactivate request");
                        // Now we need to DEACTIVATE the object...
                        ActDeact(activationGroupTargetLists, taskletResponse, ourTask);
                    }
                }
            } else {
                // The "beanname" entry tells which panel, confirmation or view-profile, sent this
                // request.
                String classname = (String) taskletRequest.getData("beanname"); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, "classname from request is " + classname); //$NON-NLS-1$
                // A request without a bean name is handled as coming from the confirmation panel.
                // The request posted for YES sets the name to "ConfirmActivateBean" explicitly.
                if ((classname != null && classname.endsWith("ConfirmActivateBean")) || classname == null) {
                    // Cancelling or disposing the confirmation panel ends the whole tasklet. On
                    // the view-profile path below, the same event only returns to the confirmation
                    // panel.
                    if (!(taskletRequest.isDisposed()) && !(taskletRequest.isCanceled())) {
                        Trace.trace(TRACE_MASKF, "Do regular service() processing");
                        // Check that ActivationTaskletData is valid.
                        // If not valid, terminate.
                        ActivationTaskletData atd =
                            (ActivationTaskletData) taskletRequest.getData(
                                "Key A");
                        if (atd == null) {
                            // We can't do any processing since the atd is null.
                            Trace.trace(
                                TRACE_MASKF,
                                "ATD=NULL, Assume panel was cancelled or disposed");  //$NON-NLS-1$
                            // This terminate will dispose the entire panel (no function).
                            taskletResponse.terminate();
                        } else {
                            atd.getActivationTaskletTargetData();
                            if (atd == null) {
                                // We can't do any processing since the atd is null.
                                Trace.trace(
                                    TRACE_MASKF,
                                    "Assume panel was cancelled or disposed"); //$NON-NLS-1$
                                // This terminate will dispose the entire panel (no function).
                                taskletResponse.terminate();
                
                            } else {
                
                                // Get the command.
                                int command = atd.getCommand();
                                Trace.trace(TRACE_MASKF, "Command = " + command); //$NON-NLS-1$
                                switch (command) {
                                    case 1:
                                        Trace.trace(TRACE_MASKF, "Command = YES");
                                        // Post an ACTIVATE request and dispose the confirmation panel.
                                        PanelTaskletRequest request = new PanelTaskletRequest();
                                        // The YES button does not activate in this call. It posts
                                        // a new request with command 4 and disposes the
                                        // confirmation panel in this response. The long-running
                                        // ActDeact(), which blocks until the progress dialog ends,
                                        // then runs in a later service() call that reaches the
                                        // ACTIVATE case.
                                        atd.setCommand(4);
                                        request.setData("Key A", atd);
                                        request.setData("beanname", "ConfirmActivateBean");
                                        postRequest(null, request);
                                        taskletResponse.dispose();
                                        break;

                                    case 2:
                                        Trace.trace(TRACE_MASKF, "Command = NO");
                                        // No activation: the tasklet ends with its panel.
                                        taskletResponse.terminate();
                                        break;
                
                                    case 3:
                                        Trace.trace(TRACE_MASKF, "Command = DETAILS");
                                        ViewProfileBean vpBean = new ViewProfileBean(atd);
                                        // DETAILS swaps in the view-profile panel. caBean, saved
                                        // on the initial request, is what brings the confirmation
                                        // panel back afterwards.
                                        taskletResponse.replace(
                                                                    AUIML_FILE_NAME,
                                                                    VP_PANEL_NAME,
                                                                    vpBean);
                                        // Make sure we don't send back another response.
                                        break;

                                    case 4:
                                        Trace.trace(TRACE_MASKF, "Command = ACTIVATE");
                                        // Now we need to ACTIVATE the object...
                                        ActivationCTData ctData = new ActivationCTData();
                                        ArrayList activationGroupTargetLists;
                                        // The target lists pruned for the confirmation panel
                                        // are reused, so ActDeact() works only on the entries
                                        // the user confirmed.
                                        activationGroupTargetLists = confirmedTargetLists;
                                        ActDeact(activationGroupTargetLists, taskletResponse, ourTask);
                                        break;

                                    default:
                                        Trace.trace(TRACE_MASKF, "Command = NOP");
                                        break;
                                }
                            }
                        }
                    } else {
                       // This panel was cancelled.
                       Trace.trace(TRACE_MASKF, "panel was cancelled or disposed"); //$NON-NLS-1$
                       // In this case, we should just terminate() this tasklet as well.
                       taskletResponse.terminate();
                    }
                } else if (classname.endsWith("ViewProfileBean")) {
                    if (!(taskletRequest.isDisposed()) && !(taskletRequest.isCanceled())) {
                        Trace.trace(TRACE_MASKF, "Do regular service() processing");
                        // Check that ActivationTaskletData is valid.
                        // If not valid, redisplay the confirmation panel.
                        ActivationTaskletData atd =
                            (ActivationTaskletData) taskletRequest.getData(
                                "Key A");
                        if (atd == null) {
                            // We can't do any processing since the atd is null.
                            Trace.trace(
                                TRACE_MASKF,
                                "ATD=NULL, Assume panel was cancelled or disposed");  //$NON-NLS-1$
                            // On the view-profile path, missing data does not end the tasklet. It
                            // redisplays the confirmation panel with the same highlight choice as
                            // before.
                            if (highlightConfirmationPanel) {
                                Trace.trace(TRACE_MASKF, "Highlight confirmation panel");
                                taskletResponse.replace(AUIML_FILE_NAME,
                                                        PANEL_NAME_HIGHLIGHT,
                                                        caBean);
                            } else {
                                Trace.trace(TRACE_MASKF, "Normal confirmation panel");
                                taskletResponse.replace(AUIML_FILE_NAME,
                                                        PANEL_NAME_NORMAL,
                                                        caBean);
                            }
                        } else {
                            atd.getActivationTaskletTargetData();
                            if (atd == null) {
                                // We can't do any processing since the atd is null.
                                Trace.trace(
                                    TRACE_MASKF,
                                    "Assume panel was cancelled or disposed"); //$NON-NLS-1$
                                if (highlightConfirmationPanel) {
                                    Trace.trace(TRACE_MASKF, "Highlight confirmation panel");
                                    taskletResponse.replace(AUIML_FILE_NAME,
                                                            PANEL_NAME_HIGHLIGHT,
                                                            caBean);
                                } else {
                                    Trace.trace(TRACE_MASKF, "Normal confirmation panel");
                                    taskletResponse.replace(AUIML_FILE_NAME,
                                                            PANEL_NAME_NORMAL,
                                                            caBean);
                                }
                            } else {
                    
                                // Get the command.
                                int command = atd.getCommand();
                                Trace.trace(TRACE_MASKF, "Command = " + command); //$NON-NLS-1$
                                switch (command) {
                                    case 3:
                                        Trace.trace(TRACE_MASKF, "Command = DETAILS");
                                        // Open the profile editor for the selected target.
                                        ActivationTaskletTargetData oneattd = atd.getShowDetailsFor();
                                        ManagedObject mo;
                                        mo = (ManagedObject) mom.get(
                                                oneattd.getTarget());
                    
                                        
                                        // A blank next-profile name falls back to the profile
                                        // named "DEFAULT".
                                        String profileName = oneattd.getNextProfileName().trim();
                                        if (profileName.length() == 0) {
                                            profileName = "DEFAULT";    // $NON-NLS-1$
                                        }
                                        ActivationProfileUtil apu = new ActivationProfileUtil();
                                        Trace.trace(TRACE_MASKF, "selected object's name is " + oneattd.getName());
                                        Trace.trace(TRACE_MASKF, "selected object's ID " + oneattd.getTarget());
                                        Trace.trace(TRACE_MASKF, "selected object's mo = " + mo);
                                        Trace.trace(TRACE_MASKF, "selected object's profile name = " + profileName);
		                                // The busy dialog covers the editProfile() call. This
		                                // tasklet and the current response are passed in, so the
		                                // profile editor answers this request.
		                                showBusyDialog(new LocalizableText(
		                                                                BaseTextBundle.
		                                                                getBundleName(),
		                                                                "activate.busy.title"),
		                                                                new LocalizableText(
		                                                                BaseTextBundle.
		                                                                getBundleName(),
		                                                                "activate.busy.text"));
		                                try {
		                                                                apu.editProfile(mo, profileName, this, taskletResponse, true);
		                                } finally {
		                                destroyBusyDialog();
		                                }
                                        break;

                                    default:
                                        Trace.trace(TRACE_MASKF, "Command = NOP");
                                        break;
                                }
                            }
                        }
                    } else {
                       // This panel was cancelled.
                       Trace.trace(TRACE_MASKF, "panel was cancelled or disposed"); //$NON-NLS-1$
                       // Cancelling the view-profile panel returns to the confirmation panel
                       // rather than terminating.
                       if (highlightConfirmationPanel == true) {
                           Trace.trace(TRACE_MASKF, "Highlight confirmation panel");
                           taskletResponse.replace(AUIML_FILE_NAME,
                                                   PANEL_NAME_HIGHLIGHT,
                                                   caBean);
                       } else {
                           Trace.trace(TRACE_MASKF, "Normal confirmation panel");
                           taskletResponse.replace(AUIML_FILE_NAME,
                                                   PANEL_NAME_NORMAL,
                                                   caBean);
                       }
                    }
                }
            }

        } catch (Exception e) {
             Trace.trace(
                TRACE_MASKF,
                "Exception during service is " + e); //$NON-NLS-1$
             // Insert a log entry.
             new FrameworkLog(LOGINFO, (short) 18196, e).log();
        }

        // Ensure that a response is sent.
        if (!taskletResponse.isResponseSet()) {
            taskletResponse.noAction();
        }

        // Trace exit.
        Trace.trace(TRACE_MASKF, "<- service()"); //$NON-NLS-1$
    }

    /*************************************************************************/
    /* ActDeact  -- This actually calls the Activate or Deactivate code.
     */
    private void ActDeact(
        ArrayList activationGroupTargetLists,
        PanelTaskletResponse taskletResponse,
        ActivationCT ourTask) {
        Trace.trace(TRACE_MASKF, "-> ActDeact()"); //$NON-NLS-1$
        try {
            // Record the task as performed when activating.
            if (isActivate) {
                // Only activation updates the tasks-performed record. Deactivation skips it.
                ourTask.updateTasksPerformedAlways(
                    presentationTaskParms);
            }

            LocalizableText taskNameLT;
            taskNameLT = ourTask.getUIInfo().getUnlocalizedName();

            // Progress duration in seconds.
            long duration = 5400L;

            // if we are DEactivating, put a smaller time limit.
            if ( ! isActivate ) {
                // Activation allows 5400 s (90 minutes) per target. Deactivation allows 15 * 60 =
                // 900 s.
                duration = 15*60; // 15 minutes
            }

            // Create the text for the text-label on the progress dialog.
            LocalizableText initialText = null;
            if ( ! isActivate ) {
                initialText = new LocalizableText(
                                                      "com/ibm/hwmca/base/res/text",
                                                      "deactivate.progress.text");
            }
            else {
                 initialText = new LocalizableText(
                                                      "com/ibm/hwmca/base/res/text",
                                                      "activate.progress.text");
            }

            
            
            // compute number of targets over all target lists
            int numTargets = 0;
            // This counts every entry of every group with no id filter. The count sizes both
            // progData and allMOs, so each list must be non-null here.
            for (int i=0; i< activationGroupTargetLists.size(); i++) {
                ActivationDataForApp[] ads = ActivationCTData.getTargetListForN(activationGroupTargetLists, i);
                numTargets += ads.length;
            }
            Trace.trace(TRACE_MASKF, "Number of Valid targets = " + numTargets); //$NON-NLS-1$

            // Create the ProgressData array.
            // The ProgressData Objects inside the ProgressData array have a
            // LocalizableText name attribute, ObjectId as a parameter, and a
            // duration parameter.
            // There is one ProgressData object in the array for each target.
            ProgressData[] progData = new ProgressData[numTargets];

            // allMOs is kept so the failure paths can send a FAIL report for each target.
            ManagedObject[] allMOs = new ManagedObject[numTargets];
            int pdIndex = 0;
            for (int i=0; i< activationGroupTargetLists.size(); i++) {
                ActivationDataForApp[] ads = ActivationCTData.getTargetListForN(activationGroupTargetLists, i);

                for (int j=0; j< ads.length; j++) {
                    allMOs[pdIndex] = ads[j].getManagedObject();

                    // The ProgressData entry for each managed object uses the title of the
                    // object for the name field and the object's id for the id field.
                    progData[pdIndex] = new ProgressData(
                        new LocalizableText(allMOs[pdIndex].getUIInfo().getTitle()),
                        ads[j].getManagedObject().getObjectId(),
                        duration);
                    pdIndex ++;
                    Trace.trace(TRACE_MASKF, "Name of target is " + ads[j].getManagedObject().getName()); //$NON-NLS-1$

                }
            }


            Trace.trace(TRACE_MASKF, "Just before the ProgressStartEvent"); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, "task name = " + taskNameLT); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, "ProgressData = " + progData); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, "duration = " + duration); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, "initial Text = " + initialText); //$NON-NLS-1$
            Trace.trace(TRACE_MASKF, "id = " + id); //$NON-NLS-1$
            // Create a ProgressStartEvent using the following:
            //  -- The name of the task (from your CT).
            //  -- an array of ProgressData objects.
            //  -- the duration.
            //  -- the initial text of the progress dialog.
            //  -- id is: 1.
            //  -- a ProgressEndedListener that is to be called when the
            //     the dialog is ended.
            //  -- a ProgressCancelListener that is to be called when the
            //     cancel button is pressed.

            ObjectId[] allMOIs = presentationTaskParms.getTargetIds();
            // This tasklet is passed twice: once as the ProgressEndedListener and once as the
            // ProgressCancelListener. Dismissal reaches progressEnded() and the cancel button
            // reaches progressCanceled().
            ProgressStartEvent start = new ProgressStartEvent(
                taskNameLT,
                progData,
                duration,
                initialText,
                id,
                this,
                this);


            startProgress(start);
            try {
                // The report listener is built after startProgress() and before any worker starts,
                // so workers always receive a listener. It is keyed to the presented target ids,
                // while progData is built from every list entry.
                PanelTaskletProgressListener progListener =
                    new PanelTaskletProgressListener(this);

                // This statement is building a new progress listener object
                // for the progress dialog with our ID.
                listener =
                    new ProgressReportListenerImpl(
                        id,
                        allMOIs,
                        progListener);
                Trace.trace(TRACE_MASKF, "Just before the synchronized call and wait"); //$NON-NLS-1$

                // Open up the synchronized block.
                synchronized (this) {
                    // Worker threads are started while this thread holds the monitor, and wait()
                    // releases it. progressEnded() must take the same monitor to set
                    // progressDismissed, so it cannot slip in between the flag test and the
                    // wait(). That is why the flag is set and notify() is called under
                    // synchronized there.
                    try {
                        // This block does not return until the progress dialog
                        // has been dismissed.  The "wait" on the "this" object holds
                        // the current thread until the "notify" in progressEnded().
                        Trace.trace(
                            TRACE_MASKF,
                            "About to wait for completion");  //$NON-NLS-1$

                        for (int i=0; i< activationGroupTargetLists.size(); i++) {
                            ActivationDataForApp[] ads = ActivationCTData.getTargetListForN(activationGroupTargetLists, i);
                            // The whole group is handed to the Activation object
                            // of its first entry.
                            if (ads.length > 0) {
                                // Get the first object for the activation object.
                                Activation act = ads[0].getActivationImplClass();

                                // Create a thread worker for this activation operation.
                                MyThread mt = new MyThread(act, ads, listener);
                                // Only activation workers are kept, because progressCanceled()
                                // walks this list. A cancel during deactivation therefore reaches
                                // no worker.
                                if (isActivate) {
                                    ourThreads.add(mt);
                                }
                                String name = "ActivationClassThread=" + act.getClass().getName(); // $NON-NLS-1$ //$NLS-1$
                                new Thread(mt, name).start();
                            }
                        }


                        // Continuously wait.  If the wait is interrupted, we should go
                        // around the loop again.
                        while (!progressDismissed) {
                            // The loop repeats the wait after an interrupt or a wakeup with no
                            // notify. Only progressEnded() sets progressDismissed, so the thread
                            // running service() stays blocked here until the progress dialog is
                            // dismissed.
                            try {
                                wait();
                            } catch (InterruptedException iexc) {
                                // Eat this interrupted exception.
                            }
                        }
                        
                        // The tasklet terminates only after the progress dialog has been
                        // dismissed.
                        taskletResponse.terminate();
                    } catch (Exception e) {
                        // This should be logged.
                        new FrameworkLog(LOGINFO, (short) 18195, e).log();

                        // If starting the workers fails, every target gets a FAIL report before
                        // the progress dialog is ended.
                        if (allMOs != null) {
                            for (int i = 0; i < allMOs.length; i++) {
                                //Log a report saying that the operation failed.
                                CompletionReport report = new CompletionReport(allMOs[i].getObjectId(), CompletionReportCode.FAIL);
                                listener.completeReport(report);
                            }
                        }

                        // end the progress dialog.
                        // We call the endProgress() method object with a
                        // parameter of the ID of the progress dialog that we
                        // wish to end.
                        endProgress(new ProgressEndEvent(id));
                    }
                }

            } catch (Exception exc) {
                // log an exception stating that the activation could not be performed
                new FrameworkLog(LOGINFO, (short) 18194, exc).log();


                if (allMOs != null) {
                    for (int i = 0; i < allMOs.length; i++) {
                        //Log a report saying that the operation failed.
                        CompletionReport report = new CompletionReport(allMOs[i].getObjectId(), CompletionReportCode.FAIL);
                        listener.completeReport(report);
                    }
                }


                // end the progress dialog.
                // We call the endProgress() method object with a parameter of
                // the ID of the progress dialog that we wish to end.
                endProgress(new ProgressEndEvent(id));

                // Trace an "activation is ending" message and terminate the panel.
                Trace.trace(TRACE_MASKF, "ActivationTasklet is ending due to error completion");
                // The PanelTaskletResponse object gets told to terminate this tasklet and
                // the panel that we created along with it.
                taskletResponse.terminate();

            }
        } catch (Exception exc) {
            // log an exception stating that the activation could not be performed
            new FrameworkLog(LOGINFO, (short) 18193, exc).log();

            // end the progress dialog.
            // We call the endProgress() method object with a parameter of
            // the ID of the progress dialog that we wish to end.
            try {
                // Failures can reach this catch before startProgress() has run, so endProgress()
                // gets its own try. A second failure is traced and dropped so that terminate()
                // below still runs.
                endProgress(new ProgressEndEvent(id));
                // Trace
                Trace.trace(
                    TRACE_MASKF,
                    "ActivationTasklet is ending due to error completion");
            } catch(Exception doubleException) {
                // Just echo it to the trace and ignore it.
                Trace.trace(TRACE_MASKF, "We are already handling an exception; ignore the second one: " + doubleException);
            }
            // Tell the PanelTaskletResponse object that we want to be terminated
            // along with the Panel.
            taskletResponse.terminate();
        }

        // Trace exit.
        Trace.trace(TRACE_MASKF, "<- ActDeact()"); //$NON-NLS-1$
    }

    /*************************************************************************/
    /* progressEnded
     */
    public void progressEnded(String id) {
        Trace.trace(TRACE_MASKT, "-> progressEnded()"); //$NON-NLS-1$

        // Wake up the thread waiting in ActDeact().
        synchronized(this) {
            // Set the flag for dismissal.
            progressDismissed = true;
            // A single notify() is enough, since only the thread in ActDeact() waits on this
            // object.
            notify();
        }
        // Trace
        Trace.trace(TRACE_MASKT, "<- progressEnded()"); //$NON-NLS-1$
    }

    /*************************************************************************/
    /* progressCancelled
     */
    public void progressCanceled(String id) {
        Trace.trace(TRACE_MASKT, "<- ActivationTasklet.progressCancelled()"); //$NON-NLS-1$

        // Each kept activation worker is asked to cancel. MyThread.cancelActivate() only traces
        // its own failures, so one failing cancel does not stop the rest.
        if (ourThreads != null) {
            ourThreads.trimToSize();
            int numThreads = ourThreads.size();
            for (int i=0; i<numThreads; i++) {
                MyThread mt = (MyThread) ourThreads.elementAt(i);
                mt.cancelActivate();
            }
        }

        // Trace
        Trace.trace(TRACE_MASKT, "<- ActivationTasklet.progressCancelled()"); //$NON-NLS-1$
    }


    /**
     * MyThread runs one group's activate() or deactivate() on its own thread. It reads the
     * enclosing isActivate when run() starts.
     */
    class MyThread implements Runnable, ActivateErrorIDs {

        // Our Activation object.
        private Activation _act;

        // The array of ActivationDataForApp objects
        private ActivationData[] _ads;

        // The reportListener
        private ReportListener _listener;

        /*****************************************************************/
        /* Constructor
         */
        public MyThread(Activation act, ActivationData[] ads, ReportListener listener) {
            // Trace
            Trace.trace(TRACE_MASKT, "-> MyThread constructor"); //$NON-NLS-1$

            // Save off the parameters.
            _act = act;
            _ads = ads;
            _listener = listener;

            // Trace
            Trace.trace(TRACE_MASKT, "<- MyThread constructor"); //$NON-NLS-1$
        }


        /*****************************************************************/
        /* CancelActivate
         */
        public void cancelActivate() {
            Trace.trace(TRACE_MASKT, "-> MyThread.cancelActivate()"); // $NON-NLS-1$ //$NLS-1$

            Trace.trace(TRACE_MASKT, " about to call _act.cancelActivate()"); //$NON-NLS-1$

            try {
                // Exceptions are traced and swallowed so that the loop in progressCanceled() keeps
                // going.
                _act.cancelActivate(_ads, _listener);
            } catch (Exception exc) {
                // Only trace it.
                Trace.trace(TRACE_MASKT, " exception was " + exc); // $NON-NLS-1$ //$NLS-1$
            }
            // Trace
            Trace.trace(TRACE_MASKT, "<- MyThread.cancelActivate()"); //$NON-NLS-1$
        }

        /*****************************************************************/
        /* Run
         */
        public void run() {
            // Trace
            Trace.trace(TRACE_MASKT, "-> MyThread.run()"); //$NON-NLS-1$

            try {
                Trace.trace(TRACE_MASKF, "_act = " + _act); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, "_ads = " + _ads); //$NON-NLS-1$
                Trace.trace(TRACE_MASKF, "_listener = " + _listener); //$NON-NLS-1$

                if (isActivate) {
                    Trace.trace(TRACE_MASKT, " about to call _act.activate()"); //$NON-NLS-1$
                    _act.activate(_ads, _listener);
                } else {
                    Trace.trace(TRACE_MASKT, " about to call _act.deactivate()"); //$NON-NLS-1$
                    _act.deactivate(_ads, _listener);
                }

            } catch (Exception exc) {

                // create a HException.
                HException hexc = new HException(exc);

                // Log the exception.
                new FrameworkLog(LOGINFO, (short) 18424, hexc).log();

                // If activate() or deactivate() throws, every target in this group gets a FAIL
                // report.
                if (_ads != null) {
                    for (int i = 0; i < _ads.length; i++) {
                        //Log a report saying that the operation failed.
                        CompletionReport report = new CompletionReport(_ads[i].getManagedObject().getObjectId(), CompletionReportCode.FAIL);
                        listener.completeReport(report);
                    }
                }
            }

            // Trace
            Trace.trace(TRACE_MASKT, "<- MyThread.run()"); //$NON-NLS-1$
        }
    }
}
