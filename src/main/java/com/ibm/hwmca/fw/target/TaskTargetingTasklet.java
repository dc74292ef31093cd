package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.report.Report;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The targeting panel of a console task that was started with no targets and asks for them:
 * LauncherTasklet redirects here with the objects to offer (TARGETS) and the task's tasklet
 * (REAL_TASKLET), a TargetedTasklet. That tasklet runs as a subtasklet on the objects the user
 * selects (TargetedTasklet.getSelectedTargets), and the panel comes back when it ends.
 */
public class TaskTargetingTasklet extends CommonTargetingTasklet
{
	private static final String TRACE_MASKT = "XCMTTTGT";
	private static final String TRACE_MASKF = "XCMTTTGF";

	/** The request data with the tasklet that the selected targets are handed on to. */
	public static final String REAL_TASKLET = "REAL_TASKLET";

	/** The request data with the objects offered, each a Report of its id and name. */
	public static final String TARGETS = "TARGETS";

	private TargetRetriever retriever;

	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
		throws TaskletException
	{
		Trace.trace(TRACE_MASKT, "-> TaskTargetingTasklet.service()");
		if (request.isInitialRequest())
		{
			Task task = (Task)ManagedObjectManager.getManagedObjectManager().get(
				getPresentationTaskParms().getTaskId());
			Report[] offered = (Report[])request.getData(TARGETS);
			Target[] targets = new Target[offered.length];
			for (int i = 0; i < offered.length; i++)
			{
				targets[i] = new Target(offered[i].getObjectId(), offered[i].getText());
			}
			Trace.trace(TRACE_MASKF, "offering " + targets.length + " targets for " + task.getName());
			setTaskId(task.getName());
			setPanelType(CommonTargeting.SELECTION_PANEL);
			setMultipleTargetSelection(!task.isSingleTarget());
			LocalizableText taskName = task.getUIInfo().getUnlocalizedName();
			retriever = new Retriever(targets, taskName, new TaskletTargetActionListener(
				(String)request.getData(REAL_TASKLET), taskName, null,
				TaskletTargetActionListener.ACTION_SUBTASKLET));
		}
		super.service(request, response);
		Trace.trace(TRACE_MASKT, "<- TaskTargetingTasklet.service()");
	}

	protected TargetRetriever getTargetRetriever()
	{
		return retriever;
	}

	/**
	 * The objects offered, by name, with the task's name as the panel's title and its one action.
	 */
	private static class Retriever implements TargetRetriever
	{
		private static final String BUNDLE = "com/ibm/hwmca/fw/task/res/TaskRes";

		private final Target[] targets;
		private final LocalizableText taskName;
		private final TargetActionListener action;

		Retriever(Target[] targets, LocalizableText taskName, TargetActionListener action)
		{
			this.targets = targets;
			this.taskName = taskName;
			this.action = action;
		}

		public Target[] getTargets(String taskid, Target[] targets)
		{
			return this.targets;
		}

		public TargetActionListener[] getActions(String taskid)
		{
			return new TargetActionListener[] {action};
		}

		public LocalizableText getPanelTitle(String taskid)
		{
			return taskName;
		}

		public LocalizableText getPanelText(String taskid)
		{
			return new LocalizableText(BUNDLE, "TargetPromptPanel.TEXT");
		}

		public String getPanelHelpInfo(String taskid)
		{
			return null;
		}

		public LocalizableText[] getColumnHeaders(String taskid)
		{
			// no columns besides the name
			return null;
		}
	}
}
