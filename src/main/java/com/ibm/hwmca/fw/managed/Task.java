package com.ibm.hwmca.fw.managed;

import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**	A console task as a tower's task definitions describe it: its key (the "Name" key property of
	its <b>ObjectId</b>, e.g. "base.task.logoff"), the presentation task class that runs it, and
	the rules of its targets. The definition is a map of these entries (all optional):
	<ul>
	<li>class - the presentation task class
	<li>tasklet - the tasklet that runs the task, for a task whose class is
	    fw.task.TaskletTask (a tasklet with no presentation task class of its own)
	<li>mergedKey - the key of the tasks it is merged with in the UI
	<li>targets - "*" for any managed object, else the class names (target ids) it permits,
	    separated by blanks
	<li>targetRequired, singleTarget, disruptive, promptForTargets, acceptsBusyTargets,
	    busyTargets, remote (may run for a remote user), requireCommunications, relockAllowed,
	    updateLastTaskName, confirmation - "true" or "false"
	</ul>
*/
public class Task extends HwmcaObject
	{
	private static final long serialVersionUID = -7311447009843917706L;

	private final Map definition;
	private Set permittedObjects;

	/**	Creates the task of the key with its UI information and definition.
	*/
	public Task(String name, UIInfo uiInfo, Map definition)
		{
		ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed", "Task");
		id.setKeyProperty("Name", name);
		setObjectId(id);
		this.uiInfo = uiInfo;
		this.definition = definition;
		String targets = (String)definition.get("targets");
		Set permitted = new HashSet();
		if (targets != null)
			permitted.addAll(java.util.Arrays.asList(targets.trim().split("\\s+")));
		permitted.remove("");
		permittedObjects = permitted;
		}

	private boolean flag(String name, boolean defaultValue)
		{
		String value = (String)definition.get(name);
		return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
		}

	/**	The key of the task.
	*/
	public String getName()
		{
		return (String)getObjectId().getKeyProperty("Name");
		}

	public String getPresentationTaskClassName()
		{
		return (String)definition.get("class");
		}

	public String getTaskletClassName()
		{
		return (String)definition.get("tasklet");
		}

	public String getMergedKey()
		{
		return (String)definition.get("mergedKey");
		}

	/**	The target ids (class names) of the managed objects the task may run on.
	*/
	public Set getPermittedObjects()
		{
		return Collections.unmodifiableSet(permittedObjects);
		}

	/**	Whether the task may run on any managed object.
	*/
	public boolean isAnyPermitted()
		{
		return permittedObjects.contains("*");
		}

	public boolean isObjectPermitted(String targetId)
		{
		return isAnyPermitted() || permittedObjects.contains(targetId);
		}

	public boolean isTargetRequired()
		{
		return flag("targetRequired", false);
		}

	public boolean isSingleTarget()
		{
		return flag("singleTarget", false);
		}

	public boolean isDisruptive()
		{
		return flag("disruptive", false);
		}

	public boolean promptForTargets()
		{
		return flag("promptForTargets", false);
		}

	public boolean acceptsBusyTargets()
		{
		return flag("acceptsBusyTargets", false);
		}

	/**	Whether the task makes its targets busy while it runs.
	*/
	public boolean busyTargets()
		{
		return flag("busyTargets", false);
		}

	public boolean canExecuteRemotely()
		{
		return flag("remote", true);
		}

	public boolean isRequireCommunications()
		{
		return flag("requireCommunications", false);
		}

	public boolean isRelockAllowed()
		{
		return flag("relockAllowed", false);
		}

	/**	Whether the task's name is recorded as the last task of its targets.
	*/
	public boolean updateTargetsLastTaskName()
		{
		return flag("updateLastTaskName", false);
		}

	/**	The targets as the task starts with them; the task keeps them.
	*/
	public ObjectId[] updateInitialTargets(ObjectId[] targetIds)
		{
		return targetIds;
		}

	/**	The text a target is offered with when the task prompts for targets; null for its name.
	*/
	public LocalizableText getPromptTextForTarget(ObjectId id)
		{
		return null;
		}

	/**	Checks the targets for the task; a task with rules of its own gives a report per target,
		this one none.
	*/
	public List checkTargets(PresentationTaskParms parms)
		{
		return null;
		}

	/**	The objects that a disruptive task affects besides its targets; none.
	*/
	public ManagedObject[] checkSecondaryTargets(PresentationTaskParms parms)
		{
		return null;
		}

	/**	Records that the task was performed, in the trace.
	*/
	public void updateTasksPerformed(PresentationTaskParms parms)
		{
		Trace.trace("XFRMTSKT", "task performed: " + getName());
		}

	/**	Records that the task was performed, whatever its targets, in the trace.
	*/
	public void updateTasksPerformedAlways(PresentationTaskParms parms)
		{
		updateTasksPerformed(parms);
		}

	/**	Whether the user confirms the task before it runs on the targets.
	*/
	public boolean isConfirmationDesired(ManagedObject[] targets)
		{
		return flag("confirmation", false) && targets != null && targets.length > 0;
		}

	/**	One confirmation text per target: the text "task.confirm" of the framework's common
		bundle with the task's and the target's names.
	*/
	public LocalizableText[] getConfirmationTexts(ManagedObject[] targets)
		{
		LocalizableText[] texts = new LocalizableText[targets.length];
		for (int i = 0; i < targets.length; i++)
			{
			String target = targets[i].getUIInfo() == null ? String.valueOf(targets[i].getObjectId()) : targets[i].getUIInfo().getName();
			texts[i] = new LocalizableText("com/ibm/hwmca/fw/res/common", "task.confirm",
				new String[] {getUIInfo().getName(), target});
			}
		return texts;
		}
	}
