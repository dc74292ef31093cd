/*
 * Runs a task launch as a state machine over successive panel requests. The first request supplies
 * the real tasklet name, the task and the targets; the launcher then works through checks for
 * remote use, vanished targets, target prompting, single-target choice, target validity, secondary
 * objects and confirmation, posting a panel and waiting for the user wherever one is needed.
 * Progress lives in instance fields (state, targets, busyTargets, task), so each service call
 * resumes where the last one posted. A call that posts nothing and was not refused records the
 * task as performed, then redirects to the real tasklet with the final targets and groups, or
 * terminates if no real tasklet was named.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.managed.AlreadyBusyException;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.HwmcaParentObject;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.report.Report;
import com.ibm.hwmca.fw.settings.user.ConfirmationSettings;
import com.ibm.hwmca.fw.settings.user.ObjectLockingSettings;
import com.ibm.hwmca.fw.target.TargetedTasklet;
import com.ibm.hwmca.fw.target.TaskTargetingTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.xport.TaskletControlException;
import com.ibm.hwmca.fw.tasklet.xport.TaskletController;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/*
 * Convenience LauncherTasklet: gather and validate target info, prompt/display
 * messages, and then initialize the given real tasklet with the gathered info
 * before redirecting to said real tasklet.
 */
public class LauncherTasklet
	extends PanelTasklet
	implements TaskErrorIds
	{
	// trace masks
	private final static String TRACE_MASKT = "XFRMLTKT";
	/**
	 * Three masks split the tracing: T for method entry, exit and the constructor, F for flow
	 * decisions and the current state, D for per-target detail in the checks and in relocking.
	 */
	private final static String TRACE_MASKF = "XFRMLTKF";
	private final static String TRACE_MASKD = "XFRMLTKD";

	// auiml and panel names
	private final static String AUIML_FILE_NAME = "com.ibm.hwmca.fw.task.res.TaskRes";
	/**
	 * Panel names inside the resource file above. Each is shown through replace with a TaskBean
	 * filled by its matching init method. Each has a response state that reads the user's answer
	 * from the TASKLET_DATA entry of the next request.
	 */
	private final static String SINGLE_TARGET_PANEL = "ObjectSelectionPanel";
	private final static String MISSING_TARGET_PANEL = "MissingTargetPanel";
	private final static String TARGET_PROMPT_PANEL = "TargetPromptPanel";
	private final static String INVALID_TARGET_PANEL = "InvalidStatusObjectListPanel";
	private final static String SINGLE_CONFIRMATION_PANEL = "TaskConfirmationPanel";
	private final static String MULTI_CONFIRMATION_PANEL = "TaskMultiConfirmationPanel";
	private final static String SECONDARY_WARNING_PANEL = "SecondaryObjectWarningForDisruptiveTaskPanel";

	// states
	private static int STATE_INITIAL = 0;
	/**
	 * State values rise in the same order as the branches in service, so one call can pass through
	 * several states. STATE_REMOTE_CHECK and STATE_MISSING_TARGET_CHECK are set only inside
	 * handleInitial, and service has no branch for them, so a call that stops in either runs no
	 * further handler.
	 */
	private static int STATE_REMOTE_CHECK = 10;
	private static int STATE_MISSING_TARGET_CHECK = 20;
	private static int STATE_MISSING_TARGET_RESPONSE = 30;
	private static int STATE_TARGET_PROMPT_CHECK = 35;
	private static int STATE_TARGET_PROMPT_RESPONSE = 36;
	private static int STATE_SINGLETARGET_CHECK = 40;
	private static int STATE_SINGLETARGET_RESPONSE = 50;
	private static int STATE_CHECK_TARGETS = 60;
	private static int STATE_CHECK_TARGETS_RESPONSE = 70;
	private static int STATE_SECONDARY_CHECK = 80;
	private static int STATE_SECONDARY_RESPONSE = 90;
	private static int STATE_CONFIRMATION = 100;
	private static int STATE_CONFIRMATION_RESPONSE = 110;
	
	/**
	 * Log identity used by logException when it builds a FrameworkLog.
	 */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte) 85, "LaunchTsklet");

	// instance variables:
	private String realTaskletName = null;
	/**
	 * Non-panel task id taken from the TASK_ID entry of the initial request. It is passed to every
	 * TaskBean panel init and is separate from the presentation parameters' task id used to look
	 * up task.
	 */
	private Long taskId = null;

	/**
	 * Data map of the initial request with REAL_TASKLET and TASK_ID removed. It is forwarded to
	 * the real tasklet on redirect, and the targeting entries are added to it when the targeting
	 * tasklet is used instead.
	 */
	private Map initialData = null;
	private ManagedObjectManager mom = null;
	/**
	 * Set in handleInitial. When it comes back null the launch is refused there and state stays
	 * STATE_INITIAL, so no later handler runs without a task.
	 */
	private Task task = null;

	/**
	 * Current target list, narrowed step by step: vanished objects, prompt selection,
	 * single-target choice and failed checks each replace it. Each time, the target ids in
	 * presentationTaskParms are rewritten to match.
	 */
	private HwmcaObject[] targets = null;
	/**
	 * Index-aligned with targets as they stood when handleCheckTargets ran. A slot is filled only
	 * when setBusy(true) succeeded for this launch and is nulled once released, so the release
	 * methods reach only objects this launch marked busy.
	 */
	private ManagedObject[] busyTargets = null;
        /**
         * Target ids as first passed in, before updateInitialTargets and the missing-target
         * filter. lockTargets relocks these, not the narrowed list.
         */
        private ObjectId[] lockTargetIds = null;

	private int state = STATE_INITIAL;
	/**
	 * Reset at the start of each service call. A handler sets it when it posts a panel or a
	 * no-action reply, which stops the rest of the branch chain and skips the terminate or
	 * redirect step.
	 */
	private boolean postedRequest = false;
	/**
	 * Reset to true on each call. A handler clears it to refuse or cancel the launch, and a
	 * disposed or cancelled request clears it too. With nothing posted, a false value ends the
	 * call with terminate(false) and no redirect.
	 */
	private boolean terminateValue = true;
        /**
         * Value kept in TaskInstance between requests. It is put back into TaskInstance before the
         * handlers run and read back after them, so task code can carry data across service calls
         * of one launch.
         */
        private Object taskData = null;


    /**
     * Class objects found once through loadClass and then reused in the getObjectsFromIds calls.
     */
    static Class class$com$ibm$hwmca$fw$managed$HwmcaParentObject;
    
    
    static Class class$com$ibm$hwmca$fw$managed$HwmcaObject;
    
    
/*
 * <METHOD DESCRIPTION> ctor
 *  
 */
	public LauncherTasklet()
		{
		Trace.trace(TRACE_MASKT, "<> LauncherTasklet ctor");
		}


/*
 * <METHOD DESCRIPTION> service - check what state we're in and do stuff.
 *  
 */
	public void service(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.service()");
		try
			{
			// Per-call flags start fresh here, while state carries over from the previous call.
			postedRequest = false;
			terminateValue = true;

			Trace.trace(TRACE_MASKF, "state is: " + state);
                        
			// set the task instance
			TaskInstance.getTaskInstance().set(taskData);
                        
			// Only the first request reads the launch data; later requests resume at the stored
			// state.
			if (taskletRequest.isInitialRequest())
				{
				Trace.trace(TRACE_MASKF, "it is the initial request");
				// While handleInitial runs, the current task instance is this launcher. It goes
				// back to taskData before the state handlers run.
				TaskInstance.getTaskInstance().set(this);
                                    handleInitial(taskletRequest, taskletResponse);
                                TaskInstance.getTaskInstance().set(taskData);
				}
			
			// A disposed or cancelled request runs no handler and clears terminateValue, so the
			// call ends with terminate(false) and busy marks are released.
			if(!(taskletRequest.isDisposed() || taskletRequest.isCanceled()))
				{
				Trace.trace(TRACE_MASKF, "state now is: " + state);
				
				// Each branch tests postedRequest and state afresh, so a handler that only
				// advances state lets the following branch fire in the same call. Example: with
				// two targets and a task that is not single-target, the prompt check moves to
				// check targets. That check posts a panel only if some target fails; otherwise the
				// call continues into the secondary and confirmation branches.
				if (!postedRequest && state == STATE_MISSING_TARGET_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling missing target response");
					handleMissingTargetResponse(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_TARGET_PROMPT_CHECK)
					{
					Trace.trace(TRACE_MASKF, "handling target prompt checking");
					handleTargetPromptCheck(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_TARGET_PROMPT_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling target prompt response");
					handleTargetPromptResponse(taskletRequest, taskletResponse);
					}
	
				if (!postedRequest && state == STATE_SINGLETARGET_CHECK)
					{
					Trace.trace(TRACE_MASKF, "handling single target checking");
					handleSingleTargetCheck(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_SINGLETARGET_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling single target response");
					handleSingleTargetResponse(taskletRequest, taskletResponse);
					}
	
				if (!postedRequest && state == STATE_CHECK_TARGETS)
					{
					Trace.trace(TRACE_MASKF, "handling target checking");
					handleCheckTargets(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_CHECK_TARGETS_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling check targets response");
					handleCheckTargetsResponse(taskletRequest, taskletResponse);
					}
	
				if (!postedRequest && state == STATE_SECONDARY_CHECK)
					{
					Trace.trace(TRACE_MASKF, "handling secondary target checking");
					handleSecondaryTargetCheck(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_SECONDARY_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling secondary targets check response");
					handleSecondaryTargetResponse(taskletRequest, taskletResponse);
					}
	
				if (!postedRequest && state == STATE_CONFIRMATION)
					{
					Trace.trace(TRACE_MASKF, "handling confirmation checking");
					handleConfirmation(taskletRequest, taskletResponse);
					}
				if (!postedRequest && state == STATE_CONFIRMATION_RESPONSE)
					{
					Trace.trace(TRACE_MASKF, "handling confirmation response");
					handleConfirmationResponse(taskletRequest, taskletResponse);
					}
				}
			else
				{
				terminateValue = false;
				}
                        
			// Read back after the handlers, so whatever task code stored in TaskInstance during
			// this call survives to the next.
			taskData = TaskInstance.getTaskInstance().get();
                        
			// Only a call that posted nothing finishes the launch.
			if(!postedRequest)
				{
				// Recorded only for an accepted launch. Tasks-performed data is always updated.
				// Each ManagedObject target gets the task's last-task name when the task asks for
				// it, and a failure on one target is traced without stopping the loop.
				if (terminateValue)
					{
					Trace.trace(TRACE_MASKF, "updating console tasks performed information");
					task.updateTasksPerformed(presentationTaskParms);
                                        
                                        if((targets != null) && task.updateTargetsLastTaskName())
					    {
					    for (int i = 0; i < targets.length; i++)
						    {
                                                    try
                                                        {
                                                        if ((targets[i] != null) && (targets[i] instanceof ManagedObject))
                                                            {
                                                            ((ManagedObject) targets[i]).setLastTaskName(task.getUIInfo().getUnlocalizedName());
                                                            }
                                                        }
						    catch (Exception e)
							{
							Trace.trace(TRACE_MASKF, "Exception trying to set the last task name for a target object");
							Trace.trace(TRACE_MASKF, e);
							}
					    }
                                            }
				    }
					
				// The redirect hands the real tasklet the task, the final targets, the groups from
				// the presentation parameters and this launcher. Targets marked busy stay busy
				// until unbusyTarget or destroy releases them.
				if (realTaskletName != null && terminateValue)
					{
					Trace.trace(TRACE_MASKF, "request not posted; trying to redirect");
					HwmcaParentObject[] groups =
						(HwmcaParentObject[]) HwmcaParentObject.getObjectsFromIds(
							presentationTaskParms.getGroupIds(),
						        (class$com$ibm$hwmca$fw$managed$HwmcaParentObject == null) ?
						        (class$com$ibm$hwmca$fw$managed$HwmcaParentObject =
							 loadClass("com.ibm.hwmca.fw.managed.HwmcaParentObject")) :
						        class$com$ibm$hwmca$fw$managed$HwmcaParentObject);
					HwmcaPanelTaskletData redirectData =
						new HwmcaPanelTaskletData(task, targets, groups, this);
					taskletResponse.redirect(realTaskletName, redirectData, presentationTaskParms, initialData, true);
					}
				else
					{
					// Reached when the launch was refused or cancelled, or when no real tasklet
					// was named. In both cases any busy marks made here are dropped.
					Trace.trace(TRACE_MASKF, "request not posted; terminating");
					taskletResponse.terminate(terminateValue);
					unbusyTargets();
					}
				}
			}
		catch (Exception e)
			{
			// A failure releases busy targets before rethrowing. Exceptions that are not
			// TaskletExceptions are wrapped in one.
			Trace.trace(TRACE_MASKF, "Exception during service: " + e);
			unbusyTargets();
			if (e instanceof TaskletException)
				{
				throw (TaskletException) e;
				}
			else
				{
				throw new TaskletException(e);
				}
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.service()");

		}


/*
 * <METHOD DESCRIPTION> unbusyTargets method unbusyTargets - remove setBusy from the busy target
 * 
 */
	private void unbusyTargets()
		{
		// Clears the busy flag on every held target and nulls its slot, so a second call does
		// nothing. AlreadyBusyException from setBusy(false) is ignored.
		if (busyTargets != null && busyTargets.length > 0)
			{
			for (int i = 0; i < busyTargets.length; i++)
				{
				if (busyTargets[i] != null)
					{
					try
						{
						busyTargets[i].setBusy(false);
						}
					catch (AlreadyBusyException e)
						{
						}
					busyTargets[i] = null;
					}
				}
			}
		}

/*
 * <METHOD DESCRIPTION> unbusyTarget method unbusyTarget - remove setBusy from the specified busy target
 * 
 */
        void unbusyTarget(ObjectId id)
            {
            // Releases only the held slots whose object id equals id, and nulls them. It is
            // package-visible, so other code in the package can free one target early; a later
            // unbusyTargets then skips that slot.
            if (busyTargets != null && busyTargets.length > 0)
                {
                for (int i = 0; i < busyTargets.length; i++)
                    {
                    if ((busyTargets[i] != null) && (id.equals(busyTargets[i].getObjectId())))
                        {
                        try
                            {
                            busyTargets[i].setBusy(false);
                            }
                        catch (AlreadyBusyException e)
                            {
                            }
                        busyTargets[i] = null;
                        }
                    }
                }
            }
        
/*
 * <METHOD DESCRIPTION> lockTargets method lockTargets - set Locked property back to true for the targets
 *  
 */
        private void lockTargets()
            {
            Trace.trace(TRACE_MASKD, "-> LauncherTasklet.lockTargets()");
            // Relocking needs all three: the user's relock setting, a task that was found, and the
            // task allowing relock. Each non-null original target id then gets its Locked property
            // set to TRUE through the manager.
            ObjectLockingSettings settings = ObjectLockingSettings.getObjectLockingSettings();
            if(settings.getRelock() && task != null && task.isRelockAllowed())
                {
                Trace.trace(TRACE_MASKD,
                            "   lockTargetIds is " + lockTargetIds);
                if (lockTargetIds != null && lockTargetIds.length > 0)
                    {
                    for (int i = 0; i < lockTargetIds.length; i++)
                        {
                        if (lockTargetIds[i] != null)
                            {
                            mom.setProperty(lockTargetIds[i], "Locked", Boolean.TRUE);
                            }
                        }
                    }
                }
            else
                {
                Trace.trace(TRACE_MASKD, "   relock is false or relock is not allowed by the task");
                }
            Trace.trace(TRACE_MASKD, "<- LauncherTasklet.lockTargets()");
            }

/*
 * <METHOD DESCRIPTION> handleInitial method handleInitial - read the real tasklet name, task id and targets,
 * then start the checks.
 *  
 */
	private void handleInitial(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleInitial()");

		// REAL_TASKLET may be absent. With no name, all checks still run, but the launch ends with
		// terminate instead of a redirect.
		realTaskletName = (String) taskletRequest.getData("REAL_TASKLET");

		try
			{		
			if(realTaskletName != null)
				{
				// Permission to the real tasklet is checked before anything else. A
				// TaskletControlException goes to the catch below and shows the same TSK0003
				// message as a task that was not found.
				TaskletController.checkPermission(realTaskletName);
				}
			
			taskId = (Long) taskletRequest.getData("TASK_ID");
			initialData = taskletRequest.getDataMap();

			// The two launch keys are removed so the map forwarded to the real tasklet carries
			// only the caller's own entries.
			if (initialData != null)
				{
				// remove REAL_TASKLET and TASK_ID from the passed in data:
				initialData.remove("REAL_TASKLET");
				initialData.remove("TASK_ID");
				}
			
			Trace.trace(TRACE_MASKF, "real tasklet name is: [" + realTaskletName + "]");
			Trace.trace(TRACE_MASKF, "non-Panel task id: [" + taskId + "]");
			
			mom = ManagedObjectManager.getManagedObjectManager();
			// The task is fetched from the managed object manager by the presentation parameters'
			// task id.
			task = (Task) mom.get(presentationTaskParms.getTaskId());
			ObjectId[] targetIds = presentationTaskParms.getTargetIds();
                        lockTargetIds = targetIds;
			// A task the user may not see is null here, and refused below (TSK0003).
			ObjectId[] newTargetIds = task == null ? targetIds : task.updateInitialTargets(targetIds);
			// This is a reference comparison: the presentation parameters are rewritten only when
			// updateInitialTargets returns a different array.
			if(targetIds != newTargetIds)
				{
				targetIds = newTargetIds;
				presentationTaskParms.setTargetIds(targetIds);
				}
			// Ids that resolve to no object leave null slots, which are counted below. Slot i
			// matches id i, which the trace message relies on.
			targets = 
				ManagedObject.getObjectsFromIds(
					targetIds,
				        (class$com$ibm$hwmca$fw$managed$HwmcaObject == null) ?
				        (class$com$ibm$hwmca$fw$managed$HwmcaObject =
					 loadClass("com.ibm.hwmca.fw.managed.HwmcaObject")) :
				        class$com$ibm$hwmca$fw$managed$HwmcaObject);
	
			int missingTargetCount = 0;
			if (targets != null)
				{
				for (int i = 0; i < targets.length; i++)
					{
					if (targets[i] == null)
						{
						missingTargetCount++;
						Trace.trace(
							TRACE_MASKF,
							"Target object no longer valid; id="
								+ presentationTaskParms.getTargetIds()[i]);
						}
					}
				}
			// Example: four ids with the second gone give a three-element targets array in the
			// original order, and three ids written back to the presentation parameters.
			if (missingTargetCount != 0)
				{
				int j = 0;
				HwmcaObject[] tmptargets = new HwmcaObject[targets.length - missingTargetCount];
	
				for (int i = 0; i < targets.length; i++)
					{
					if (targets[i] != null)
						{
						tmptargets[j] = targets[i];
						j++;
						}
					}
				targets = tmptargets;
				
				ObjectId[] newIds = new ObjectId[targets.length];
				for(int i = 0; i < targets.length; i++)
					{
					newIds[i] = targets[i].getObjectId();
					}

				presentationTaskParms.setTargetIds(newIds);
				}
	

                if (task != null)
                    {
                    state = STATE_REMOTE_CHECK;
                    Trace.trace(TRACE_MASKF, "handling remote checking");
                    
                    // The launch is refused only when the client is remote and the task cannot
                    // execute remotely; a local client always passes this check.
                    boolean clientIsLocal = UserContext.getCurrentUserContext().isLocalContext();
                    if(!clientIsLocal && (!task.canExecuteRemotely() || clientIsLocal))
                        {
                        // not allowed to execute remotely
                        Trace.trace(TRACE_MASKF, "telling the user that the task cannot be executed remotely");
                        BaseMessageText[] msgs = { new BaseMessageText("TSK0001") };
                        showMessageBox(true, 
                                new BaseMessageTitle("task.error.title"),
                                msgs, msgs[0].getMsgId(),
                                msgs[0].getMsgType(), null);
                        // Refusing leaves state at STATE_REMOTE_CHECK, which no branch in service
                        // handles, so the call ends with terminate(false).
                        terminateValue = false;
                        }
                    else
                        {
                        if (missingTargetCount == 0)
                            {
                            // service goes on with the target prompt check
                            state = STATE_TARGET_PROMPT_CHECK;
                            }
                        else
                            {
                            // With some targets gone, the user is told before any other check.
                            // handleMissingTargetCheck runs here directly because service has no
                            // branch for this state.
                            state = STATE_MISSING_TARGET_CHECK;
                            handleMissingTargetCheck(taskletRequest, taskletResponse);
                            }
                        }
                }
                else
                    {
                    // State stays STATE_INITIAL, so after this refusal service runs no handler.
                    Trace.trace(TRACE_MASKF, "telling the user that they are not authorized for the task");
                    BaseMessageText[] msgs = { new BaseMessageText("TSK0003") };
                    showMessageBox(true, 
                            new BaseMessageTitle("task.error.title"),
                            msgs, msgs[0].getMsgId(),
                            msgs[0].getMsgType(), null);
                    terminateValue = false;
                    }
			}
		catch(TaskletControlException e)
			{
                    Trace.trace(TRACE_MASKF, "telling the user that they are not authorized for the tasklet");
                    BaseMessageText[] msgs = { new BaseMessageText("TSK0003") };
                    showMessageBox(true, 
                            new BaseMessageTitle("task.error.title"),
                            msgs, msgs[0].getMsgId(),
                            msgs[0].getMsgType(), null);
                    terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleInitial()");
		}

/*
 * <METHOD DESCRIPTION> handleMissingTargetCheck method handleMissingTargetCheck - some targets are missing; show the
 * remaining ones to the user, or tell the user that none are left.
 *  
 */
	private void handleMissingTargetCheck(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleMissingTargetCheck()");

		// Reached only when at least one target vanished. targets is already compacted, so its
		// length is the number left.
		if (targets.length > 0)
			{
			postedRequest = true;
			TaskBean bean = new TaskBean();
			Report[] targetInfo = new Report[targets.length];
	
			for (int i = 0; i < targets.length; i++)
				{
				// Each remaining target is listed by object id with its unlocalized name.
				targetInfo[i] = new Report(targets[i].getObjectId(), targets[i].getUIInfo().getUnlocalizedName());
				}
			bean.initMissingTargetPanel(
				task.getUIInfo().getUnlocalizedName(),
				targetInfo,
				taskId,
				presentationTaskParms,
				task.getPermittedObjects());
			taskletResponse.replace(AUIML_FILE_NAME, MISSING_TARGET_PANEL, bean);
			state = STATE_MISSING_TARGET_RESPONSE;
			}
		else
			{
			// Every target vanished. Clearing terminateValue with state still at
			// STATE_MISSING_TARGET_CHECK ends the call with terminate(false).
			Trace.trace(TRACE_MASKF, "No valid targets left; telling the user.");
			BaseMessageText[] msgs = { new BaseMessageText("TSK0008") };
			showMessageBox(true, 
					new BaseMessageTitle("task.error.title"),
					msgs, msgs[0].getMsgId(),
					msgs[0].getMsgType(), null);
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleMissingTargetCheck()");
		}

/*
 * <METHOD DESCRIPTION> handleMissingTargetResponse method handleMissingTargetResponse - get user response; proceed or cancel.
 *  
 */
	private void handleMissingTargetResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleMissingTargetResponse()");

		// Only an explicit TRUE in TASKLET_DATA continues; null or FALSE cancels. Continuing goes
		// straight to the single-target check, because the remaining list is non-empty and the
		// prompt check would pass it through anyway.
		Boolean keepGoing = (Boolean) taskletRequest.getData("TASKLET_DATA");
		if (keepGoing != null && keepGoing.booleanValue())
			{
			state = STATE_SINGLETARGET_CHECK;
			}
		else
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleMissingTargetResponse()");
		}


/*
 * <METHOD DESCRIPTION> handleTargetPromptCheck method handleTargetPromptCheck - if there are no targets, prompt the user
 * for target selection.
 *  
 */
	private void handleTargetPromptCheck(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleTargetPromptCheck()");

		// Targets are empty here only when the caller passed none, since a list emptied by
		// vanishing objects is handled in the missing-target path.
		if(targets == null || targets.length == 0)
			{
			// No initial targets; prompt for them if the task wants that.
			if(task.promptForTargets())
				{
				// Candidates are the inventory ids of each permitted class name that is a
				// ManagedObject class. A class name whose isInstanceOf check throws HException is
				// skipped, and the others are still collected.
				Set taskClassNames = task.getPermittedObjects();
				ArrayList potentials = new ArrayList();
				Iterator i = taskClassNames.iterator();
				while(i.hasNext())
					{
					ClassId clsId = new ClassId((String)i.next());
					try
						{
						if(clsId.isInstanceOf("com.ibm.hwmca.fw.managed.ManagedObject"))
							{
							Trace.trace(TRACE_MASKF, "getting potential targets of class: " +
								clsId);
							Set inv = mom.getInventoryObjectIds(clsId);
							Iterator j = inv.iterator();
							while(j.hasNext())
								{
								potentials.add(j.next());
								}
							}
						}
					catch(HException ex)
						{
						Trace.trace(TRACE_MASKF, "skipping HException from isInstanceOf for: " +
							clsId);
						}
					}

				if(potentials.size() > 0)
					{
					Report[] targetInfo = new Report[potentials.size()];
					ObjectId id;
					LocalizableText lt;
					UIInfo uiInfo;
					for(int i1 = 0; i1 < targetInfo.length; i1++)
						{
						id = (ObjectId)potentials.get(i1);
						// Task-supplied prompt text is used first; otherwise the object's
						// unlocalized UI name is read from the manager.
						lt = task.getPromptTextForTarget(id);
						if(lt == null)
							{
							uiInfo = (UIInfo)mom.getProperty(id, "UIInfo");
							lt = uiInfo.getUnlocalizedName();
							}
						targetInfo[i1] = new Report(id, lt);
						Trace.trace(TRACE_MASKF, "adding potential targets of: " +
							id);
						}

					// With a TargetedTasklet as real tasklet, no panel is posted here. The real
					// name and the candidate list go into initialData, and realTaskletName becomes
					// the targeting tasklet. With state unchanged and nothing posted, service
					// skips the later checks and redirects to it. loadClass raises
					// NoClassDefFoundError if the name does not resolve.
					if(realTaskletName != null &&
						TargetedTasklet.class.isAssignableFrom(loadClass(realTaskletName)))
						{
						// A targeted tasklet gets its targets from the targeting panel, which
						// hands on to it the ones the user selects.
						Trace.trace(TRACE_MASKF, "offering the targets on the targeting panel");
						initialData.put(TaskTargetingTasklet.REAL_TASKLET, realTaskletName);
						initialData.put(TaskTargetingTasklet.TARGETS, targetInfo);
						realTaskletName = TaskTargetingTasklet.class.getName();
						}
					else
						{
						// Otherwise the prompt panel is posted, and the selection comes back in
						// TASKLET_DATA on the next request.
						postedRequest = true;
						TaskBean bean = new TaskBean();
						bean.initTargetPromptPanel(task.getUIInfo().getUnlocalizedName(), targetInfo, taskId, presentationTaskParms,
							task.getPermittedObjects());
						taskletResponse.replace(AUIML_FILE_NAME, TARGET_PROMPT_PANEL, bean);
						state = STATE_TARGET_PROMPT_RESPONSE;
						}
					}
				else
					{
					// No candidate of any permitted class exists, so the launch ends with TSK0009.
					Trace.trace(TRACE_MASKF, "No valid targets; telling the user.");
					BaseMessageText[] msgs = { new BaseMessageText("TSK0009") };
					showMessageBox(true, 
							new BaseMessageTitle("task.error.title"),
							msgs, msgs[0].getMsgId(),
							msgs[0].getMsgType(), null);
					terminateValue = false;
					}
				}
			else
				{
				// A task that does not prompt but requires a target is refused with TSK0009.
				if(task.isTargetRequired())
					{
					Trace.trace(TRACE_MASKF, "No valid targets; telling the user.");
					BaseMessageText[] msgs = { new BaseMessageText("TSK0009") };
					showMessageBox(true, 
							new BaseMessageTitle("task.error.title"),
							msgs, msgs[0].getMsgId(),
							msgs[0].getMsgType(), null);
					terminateValue = false;
					}
				else
					{
					// The task neither prompts nor requires targets; continue without them.
					state = STATE_SINGLETARGET_CHECK;
					Trace.trace(TRACE_MASKF, "handling single target checking - no targets");
					handleSingleTargetCheck(taskletRequest, taskletResponse);
					}
				}
			}
		else
			{
			state = STATE_SINGLETARGET_CHECK;
			Trace.trace(TRACE_MASKF, "handling single target checking - with targets");
			handleSingleTargetCheck(taskletRequest, taskletResponse);
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleTargetPromptCheck()");
		}

/*
 * <METHOD DESCRIPTION> handleTargetPromptResponse method handleTargetPromptResponse - use the targets the user selected.
 *  
 */
	private void handleTargetPromptResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleTargetPromptResponse()");

		// TASKLET_DATA holds the chosen ids. A null value means the user backed out and ends the
		// launch.
		ObjectId selectedIds[] = (ObjectId[])taskletRequest.getData("TASKLET_DATA");
		if(selectedIds != null)
			{
			if(selectedIds.length > 0)
				{
				HwmcaObject obj;
				ArrayList targetArray = new ArrayList();
				// Ids the manager no longer resolves are dropped silently. If none survive, the
				// launch ends with TSK0008.
				for(int i = 0; i < selectedIds.length; i++)
					{
					if(selectedIds[i] != null)
						{
						obj = mom.get(selectedIds[i]);
						if(obj != null)
							{
							targetArray.add(obj);
							}
						}
					}

				if(targetArray.size() > 0)
					{
					ObjectId[] targetIds = new ObjectId[targetArray.size()];
					targets = new HwmcaObject[targetIds.length];
					for(int i = 0; i < targets.length; i++)
						{
						targets[i] = (HwmcaObject)targetArray.get(i);
						targetIds[i] = targets[i].getObjectId();
						}
					presentationTaskParms.setTargetIds(targetIds);
					state = STATE_SINGLETARGET_CHECK;
					}
				else
					{
					Trace.trace(TRACE_MASKF, "No valid targets left; telling the user.");
					BaseMessageText[] msgs = { new BaseMessageText("TSK0008") };
					showMessageBox(true, 
							new BaseMessageTitle("task.error.title"),
							msgs, msgs[0].getMsgId(),
							msgs[0].getMsgType(), null);
					terminateValue = false;
					}
				}
			else
				{
				// An empty selection keeps the panel up: noAction is posted and state stays at the
				// prompt response, so the next request is read here again.
				Trace.trace(TRACE_MASKF, "No targets selected; telling the user.");
				BaseMessageText[] msgs = { new BaseMessageText("TSK0010") };
				showMessageBox(true, 
						new BaseMessageTitle("task.error.title"),
						msgs, msgs[0].getMsgId(),
						msgs[0].getMsgType(), null);
				postedRequest = true;
				taskletResponse.noAction();
				}
			}
		else
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleTargetPromptResponse()");
		}

/*
 * <METHOD DESCRIPTION> handleSingleTargetCheck method handleSingleTargetCheck - skip if task doesn't require single target
 * &/or only one target present; otherwise ask the user to choose one.
 *  
 */
	private void handleSingleTargetCheck(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleSingleTargetCheck()");

		if(targets != null)
			{
			// A choice is asked for only when there are two or more targets and the task is
			// single-target. One target, or a task that allows many, goes straight on to the
			// target checks.
			if (targets.length > 1 && task.isSingleTarget()) 
				{
				postedRequest = true;
				TaskBean bean = new TaskBean();
				Report[] targetInfo = new Report[targets.length];
				// Titles here are localized for the client's locale, unlike the unlocalized names
				// on the missing-target and prompt panels.
				Locale clientLocale = (UserContext.getCurrentUserContext()).getLocale();
	
				for (int i = 0; i < targets.length; i++)
					{
					targetInfo[i] =
						new Report(
							targets[i].getObjectId(),
							new LocalizableText(targets[i].getUIInfo().getTitle(clientLocale)));
					}
				bean.initSingleObjectSelection(
					task.getUIInfo().getUnlocalizedName(),
					targetInfo,
					taskId,
					presentationTaskParms,
					task.getPermittedObjects());
				taskletResponse.replace(AUIML_FILE_NAME, SINGLE_TARGET_PANEL, bean);
				state = STATE_SINGLETARGET_RESPONSE;
				}
			else
				{
				state = STATE_CHECK_TARGETS;
				}
			}
		else
			{
			state = STATE_CHECK_TARGETS;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleSingleTargetCheck()");
		}

/*
 * <METHOD DESCRIPTION> handleSingleTargetResponse method handleSingleTargetResponse -
 * get the user's choice of a single target
 *  
 */
	private void handleSingleTargetResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleSingleTargetResponse()");

		// A null answer cancels. Otherwise targets shrinks to the single entry whose object id
		// matches the answer, and the presentation ids follow.
		ObjectId singleTargetId = (ObjectId) taskletRequest.getData("TASKLET_DATA");
		if(singleTargetId != null)
			{
			HwmcaObject singleTarget = null;
			for (int i = 0; i < targets.length && singleTarget == null; i++)
				{
				if (targets[i].getObjectId().equals(singleTargetId))
					{
					singleTarget = targets[i];
					}
				}
			targets = new HwmcaObject[] { singleTarget };
			presentationTaskParms.setTargetIds(new ObjectId[] { singleTarget.getObjectId()});
			state = STATE_CHECK_TARGETS;
			}
		else
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleSingleTargetResponse()");
		}

/*
 * <METHOD DESCRIPTION> handleCheckTargets method handleCheckTargets - skip if no targets; otherwise put up
 * any error messages from the check.
 *  
 */
	private void handleCheckTargets(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleCheckTargets()");

		// Each target gets a row holding its title and a problem text, where null (validText)
		// means it passed. The checks are tried in order: busy, not permitted, not communicating,
		// locked under a disruptive task. Only the first that applies is recorded.
		if(targets != null && targets.length > 0)
			{
			BaseMessageTitle validText = null;
			BaseMessageTitle busyText = new BaseMessageTitle("task.target.busy");
			BaseMessageTitle notAllowedText = new BaseMessageTitle("task.target.notpermitted");
			BaseMessageTitle noCommText = new BaseMessageTitle("task.target.nocommunications");
			BaseMessageTitle lockedText = new BaseMessageTitle("task.target.locked");
			
			LocalizableText[][] results = new LocalizableText[targets.length][];
			
			// Sized like targets, so slot i follows target i. Slots stay null unless setBusy(true)
			// succeeds below.
			busyTargets = new ManagedObject[targets.length];

			Locale clientLocale = (UserContext.getCurrentUserContext()).getLocale();

			int validCount = 0;
			for (int i = 0; i < targets.length; i++)
				{
				boolean isLocked = false;
				String targetId = null;
				// Permission is judged by the managed object's target id, or by the class name for
				// other objects. Only managed objects can count as locked.
				if (targets[i] instanceof ManagedObject)
					{
					isLocked = ((ManagedObject) targets[i]).isLocked();
					targetId = ((ManagedObject) targets[i]).getTargetId();
					}
				else
					{
					targetId = targets[i].getClass().getName();
					}
				results[i] = new LocalizableText[2];
				results[i][0] = new LocalizableText(targets[i].getUIInfo().getTitle(clientLocale));
				Trace.trace(TRACE_MASKD, "setting result name for: [" + targets[i].getObjectId() + " to [" + results[i][0] + "]");

				boolean isBusy = false;
				// Tasks that accept busy targets skip the busy test. Otherwise, when the task
				// busies its targets and there is a real tasklet to hand them to, each managed
				// object is claimed, and AlreadyBusyException marks it busy. In every other case
				// the busy flag is only read.
				if (!task.acceptsBusyTargets())
                                    {
                                    if (task.busyTargets() && realTaskletName != null && targets[i] instanceof ManagedObject)
					    {
					    try
						{
						((ManagedObject) targets[i]).setBusy(true);
						busyTargets[i] = ((ManagedObject) targets[i]);
						}
					    catch (AlreadyBusyException e)
						{
						isBusy = true;
						}
                                            } 
                                    else if (targets[i] instanceof ManagedObject)
					    {
					    isBusy = ((ManagedObject) targets[i]).isBusy();
					    }
					}
				
				if(isBusy)
					{
					Trace.trace(TRACE_MASKD, "we think the target is busy");
					results[i][1] = busyText;
					}
				else if(!task.isObjectPermitted(targetId))
					{
					Trace.trace(TRACE_MASKD, "we think the target is not permitted");
					results[i][1] = notAllowedText;
					}
				else if(task.isRequireCommunications() &&
					targets[i] instanceof ManagedObject &&
					Status.NOT_COMMUNICATING.equals(((ManagedObject) targets[i]).getStatus()))
					{
					Trace.trace(TRACE_MASKD, "we think the target is not communicating");
					results[i][1] = noCommText;
					}
				else if(isLocked && task.isDisruptive())
					{
					Trace.trace(TRACE_MASKD, "we think the target is locked");
					results[i][1] = lockedText;
					}
				else 
					{
					Trace.trace(TRACE_MASKD, "we think the target is ok");
					results[i][1] = validText;
					validCount++;
					}
				}

			// The task's own checkTargets runs only if at least one target passed the generic
			// checks. It receives the presentation parameters, whose ids still list every current
			// target, including failed ones.
			List taskResults = null;
			if(validCount > 0)
				{
				taskResults = task.checkTargets(presentationTaskParms);
				}
			else
				{
				Trace.trace(TRACE_MASKF, "no valid targets left; no need to call task checkTargets method");
				}
			
			if(taskResults != null)
				{
				Report rpt;
				for (int i = 0; i < taskResults.size(); i++)
					{
					rpt = null;
					try
						{
						// Result entries that are not Reports are skipped.
						rpt = (Report) taskResults.get(i);
						}
					catch (ClassCastException e)
						{
						rpt = null;
						}
					
					if (rpt != null)
						{
						for (int j = 0; j < targets.length; j++)
							{
							// A report changes only a target that is still passing, so a generic
							// problem is never replaced, and for several reports on one target the
							// first non-null text stays. A report with null text leaves the target
							// valid.
							if (targets[j].getObjectId().equals(rpt.getObjectId()) && 
								results[j][1] == validText)
								{
								results[j][1] = rpt.getText();
                                                                Trace.trace(TRACE_MASKD, 
                                                                            "task thinks there is something wrong with ["+ targets[j].getObjectId() + "]");
								if (results[j][1] == null)
									{
									results[j][1] = validText;
									}
								}
							}
						}
					}
				}
				
			// see if any were not ok and collect ok ones
			boolean allTargetsOk = true;
			// Example: three targets where the second is busy and the task reports on the third
			// give rows [null, busy, report text]. goodTargets then holds only the first, the
			// panel lists all three rows, and the third target's busy mark, if this launch set
			// one, is released below.
			ArrayList goodTargets = new ArrayList();
			for (int i = 0; i < results.length; i++)
				{
				if (results[i][1] == validText)
					{
                                        Trace.trace(TRACE_MASKD, 
                                                    "target ["+ targets[i].getObjectId() + "] is ok");
                                        goodTargets.add(targets[i]);
					}
				else
					{
                                        Trace.trace(TRACE_MASKD, 
                                                    "target ["+ targets[i].getObjectId() + "] is NOT ok");
					allTargetsOk = false;
					}
				}

			if (allTargetsOk)
				{
				state = STATE_SECONDARY_CHECK;
				}
			else
				{
				// only the good ones should be passed on!
				targets = new HwmcaObject[goodTargets.size()];
				ObjectId[] targetIds = new ObjectId[goodTargets.size()];
				for(int i = 0; i < targets.length; i++)
				    {
				    targets[i] = (HwmcaObject)goodTargets.get(i);
				    targetIds[i] = targets[i].getObjectId();
				    }
				presentationTaskParms.setTargetIds(targetIds);
				
				// un-busy the targets that are no longer passed on
				if(busyTargets != null && busyTargets.length > 0)
				    {
				    // busyTargets is still aligned with the old list, so each held entry is
				    // matched by object id against the surviving targets and released if it is
				    // absent.
				    for (int i = 0; i < busyTargets.length; i++)
					{
					if (busyTargets[i] != null)
					    {
					    boolean validTarget = false;
					    for(int j = 0; j < targets.length && !validTarget; j++)
						{
						if(targets[j].getObjectId().equals(busyTargets[i].getObjectId()))
						    {
						    validTarget = true;
						    }
						}
					    if(!validTarget)
						{			
						try
						    {
						    busyTargets[i].setBusy(false);
						    }
						catch (AlreadyBusyException e)
						    {
						    }
						    busyTargets[i] = null;
						}
					    }
					}
				    }

				postedRequest = true;
				TaskBean bean = new TaskBean();				
				// Rows become strings in the client's locale; a passing target keeps a null second
				// cell.
				String[][] stringResults = new String[results.length][];
				for(int i = 0; i < results.length; i++)
					{
					stringResults[i] = new String[2];
					stringResults[i][0] = results[i][0].toString(clientLocale);
					if(results[i][1] != null)
						{
						stringResults[i][1] = results[i][1].toString(clientLocale);
						}
					}
				// The boolean passed is whether no target is left after the filtering.
				bean.initInvalidTargetDisplay(
					task.getUIInfo().getUnlocalizedName(),
					stringResults,
					(targets.length == 0),
					taskId,
					presentationTaskParms,
					task.getPermittedObjects());
				taskletResponse.replace(AUIML_FILE_NAME, INVALID_TARGET_PANEL, bean);
				state = STATE_CHECK_TARGETS_RESPONSE;
				}
			}
		else
			{
			// With no targets there is nothing to check, so the flow goes on to the secondary
			// check.
			state = STATE_SECONDARY_CHECK;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleCheckTargets()");
		}

/*
 * <METHOD DESCRIPTION> handleCheckTargetsResponse method handleCheckTargetsResponse - get user response; proceed if so.
 *  
 */
	private void handleCheckTargetsResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleCheckTargetsResponse()");

		// TRUE continues to the secondary check with only the passing targets; anything else ends
		// the launch and releases busy marks.
		Boolean keepGoing = (Boolean) taskletRequest.getData("TASKLET_DATA");
		if (keepGoing != null && keepGoing.booleanValue())
			{
			state = STATE_SECONDARY_CHECK;
			}
		else
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleCheckTargetsResponse()");
		}

/*
 * <METHOD DESCRIPTION> handleSecondaryTargetCheck method handleSecondaryTargetCheck - skip if task is not disruptive; otherwise
 * show the secondary objects the task reports, with their status.
 * 
 */
	private void handleSecondaryTargetCheck(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleSecondaryTargetCheck()");

		// Only disruptive tasks are asked for secondary objects. A non-null array, even an empty
		// one, posts the warning panel listing each object's localized title and status name; null
		// goes straight on to confirmation.
		if (task.isDisruptive())
			{
			ManagedObject[] secondaryTargets = task.checkSecondaryTargets(presentationTaskParms);
			if (secondaryTargets != null)
				{
				String[][] results = new String[secondaryTargets.length][];
				Locale clientLocale = (UserContext.getCurrentUserContext()).getLocale();
	
				for (int i = 0; i < secondaryTargets.length; i++)
					{
					results[i] = new String[2];
					results[i][0] = secondaryTargets[i].getUIInfo().getTitle(clientLocale);
					results[i][1] = secondaryTargets[i].getStatus().getUIInfo().getName(clientLocale);
					}
				
				postedRequest = true;
				TaskBean bean = new TaskBean();
				bean.initSecondaryTargetDisplay(
					task.getUIInfo().getUnlocalizedName(),
					results,
					taskId,
					presentationTaskParms,
					task.getPermittedObjects());
				taskletResponse.replace(AUIML_FILE_NAME, SECONDARY_WARNING_PANEL, bean);
				state = STATE_SECONDARY_RESPONSE;
				}
			else
				{
				state = STATE_CONFIRMATION;
				}
			}
		else
			{
			// skip the secondary target check 
			state = STATE_CONFIRMATION;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleSecondaryTargetCheck()");
		}

/*
 * <METHOD DESCRIPTION> handleSecondaryTargetResponse method handleSecondaryTargetResponse - get the user's response; proceed if so.
 * 
 */
	private void handleSecondaryTargetResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleSecondaryTargetResponse()");

		// Only an explicit TRUE moves on to confirmation; null or FALSE cancels.
		Boolean keepGoing = (Boolean) taskletRequest.getData("TASKLET_DATA");
		if (keepGoing != null && keepGoing.booleanValue())
			{
			state = STATE_CONFIRMATION;
			}
		else
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleSecondaryTargetResponse()");
		}

/*
 * <METHOD DESCRIPTION> handleConfirmation method handleConfirmation - get confirmation text from task; skip if null;
 * else put up the panel.
 * 
 */
	private void handleConfirmation(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleConfirmation()");
		
		// go through the targets and get the ManagedObjects
		ManagedObject[] myTargets = null;
		// Confirmation considers only the ManagedObject targets. When targets is null, the task is
		// asked with a null array.
		if(targets != null)
			{
			ArrayList confirmTargets = new ArrayList();
			for(int i = 0; i < targets.length; i++)
				{
				if(targets[i] instanceof ManagedObject)
					{
					confirmTargets.add(targets[i]);
					}
				}
			myTargets = (ManagedObject[])confirmTargets.toArray(new ManagedObject[confirmTargets.size()]);
			}

		// Nothing is posted when no confirmation is wanted, when the task returns null texts, or
		// when the count of texts differs from the managed targets. In each case state stays at
		// STATE_CONFIRMATION and service goes on to the redirect.
		if(task.isConfirmationDesired(myTargets)) 
			{
			LocalizableText[] confirmTexts = task.getConfirmationTexts(myTargets);
			boolean singleConfirmText;
			if (confirmTexts != null)
				{
				if(confirmTexts.length == myTargets.length)
					{
					// Are all of the confirmation texts identical?
					singleConfirmText = true;
					// Example: texts [A, A, A] give the single panel with A shared; [A, B, A] give
					// the multi panel with each target's text in its row.
					for(int i = 0; i < confirmTexts.length && singleConfirmText; i++)
						{
						singleConfirmText = confirmTexts[0].equals(confirmTexts[i]);
						}

					postedRequest = true;
					TaskBean bean = new TaskBean();
					Locale clientLocale = (UserContext.getCurrentUserContext()).getLocale();
		
					String[][] targetData = new String[myTargets.length][];
					for (int i = 0; i < myTargets.length; i++)
						{
						targetData[i] = new String[2];
						targetData[i][0] = myTargets[i].getUIInfo().getTitle(clientLocale);
						// If all confirmation texts are the same, don't bother to send them.
						// We'll only send them if each one is different.
						if(!singleConfirmText)
							{
							targetData[i][1] = confirmTexts[i].toString(clientLocale);
							}
						}
					// The user's confirmation settings are looked up by class name in the settings
					// map, and their showWithObjectList value is passed to the panel.
					ConfirmationSettings cs = (ConfirmationSettings)
						User.getUser().getAllUserSettings().get("com.ibm.hwmca.fw.settings.user.ConfirmationSettings");
					bean.initConfirmationPanel(
						task.getUIInfo().getUnlocalizedName(),
						targetData,
						(singleConfirmText ? confirmTexts[0] : null),
						taskId,
						presentationTaskParms,
						task.getPermittedObjects(), 
						cs.showWithObjectList());
					if(singleConfirmText)
						{
						taskletResponse.replace(AUIML_FILE_NAME, SINGLE_CONFIRMATION_PANEL, bean);
						}
					else
						{
						taskletResponse.replace(AUIML_FILE_NAME, MULTI_CONFIRMATION_PANEL, bean);
						}
					state = STATE_CONFIRMATION_RESPONSE;
					}
				else
					{
					Trace.trace(TRACE_MASKF, "invalid number of confirmation text returned");
					}
				}
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleConfirmation()");
		}

/*
 * <METHOD DESCRIPTION> handleConfirmationResponse method handleConfirmationResponse - get user response; proceed if so.
 * 
 */
	private void handleConfirmationResponse(PanelTaskletRequest taskletRequest, PanelTaskletResponse taskletResponse)
		throws TaskletException
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.handleConfirmationResponse()");

		Boolean keepGoing = (Boolean) taskletRequest.getData("TASKLET_DATA");
		// Only an explicit TRUE keeps terminateValue set. State stays at the response, and since
		// nothing is posted, service then redirects or terminates.
		if (keepGoing == null || (!keepGoing.booleanValue()))
			{
			terminateValue = false;
			}

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.handleConfirmationResponse()");
		}

/*
 * <METHOD DESCRIPTION> Destroy this tasklet.
 */
	public void destroy()
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.destroy()");
		// Busy marks are released before the original targets are relocked. Because unbusyTargets
		// nulls each slot it frees, destroy after a terminate makes no second release.
		unbusyTargets();
                lockTargets();
		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.destroy()");
		}

/*
 * <METHOD DESCRIPTION> Process an Exception.
 */
	public void logException(Throwable t)
		{
		Trace.trace(TRACE_MASKT, "-> LauncherTasklet.logException()");

		Trace.trace(TRACE_MASKT, "processing exception: " + t);
		// Logged with this class's log info, a fixed code and the given throwable.
		FrameworkLog log =
			new FrameworkLog(
				classLogInfo,
				(short) 56,
				t);
		log.log();

		Trace.trace(TRACE_MASKT, "<- LauncherTasklet.logException()");
		}

        /**
         * Accessor method to return
         * TaskInstance taskData
         * @return the task instance data
         */
	Object getTaskData() 
		{
		// Returns the value read back from TaskInstance at the end of the last service call.
		return taskData;
		}

    /**
     * Resolves a class by name. A missing class surfaces as NoClassDefFoundError, an Error, rather
     * than as a checked exception.
     */
    static Class loadClass(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException x)
            {
            throw new NoClassDefFoundError(x.getMessage());
            }
        }
    }
