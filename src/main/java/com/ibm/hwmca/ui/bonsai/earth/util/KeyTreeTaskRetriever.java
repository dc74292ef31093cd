package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.Targetable;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
* This TaskRetriever defines its tasks by a list of 'key' properties.
* From this list, it will verify whether the task key corresponds to a Task
* UI Object, and if so, will include that task either in its own
* collection of tasks (untargeted tasks) or will include it if it
* is one of the targeted tasks for the given Managed Object. The
* object indicating what type of tasks it returns is specified
* by the <code>type</code> parameter to the XML configuration.
*
* The XML configuration parameters for this utility are:
* <ul>
* <li><b>keys</b> (required): The list of keys of tasks that can be
*    associated with this configuration area. Each task key should
*    be separated with a ';'. Keys that do not correspond to a
*    known task are ignored.
* <li><b>type</b> (required): Either <i>targeted</i> or <i>untargeted</i>.
*    The targeted type will check whether the Managed Object in the Tree
*    has each task with that key in its list of targeted tasks. The
*    untargeted type will just return a list of tasks with the given
*	 'keys'.
* </ul>
*/
public class KeyTreeTaskRetriever extends AbstractTreeTaskRetriever {
	
	private String tasksType;
	private Set permittedRoles;
	private Set tasks;
	
	public void init(String key, Map params) throws BonsaiConfigException {
		super.init(key, params);
		String keysParam = (String)params.get("keys");
		tasksType = (String)params.get("type");
		
		// Both parameters are required; a missing one rejects the area at init instead of failing
		// later when tasks are requested.
		if (keysParam == null || tasksType == null) {
			throw new BonsaiConfigException("No task keys or tasks type was specified in the XML!");
		}
		
		// The match is exact and case-sensitive. getTasks and getClone each test for only one of
		// the two values, so they rely on this check.
		if (!tasksType.equals("targeted") && !tasksType.equals("untargeted")) {
			throw new BonsaiConfigException("The tasks type must be 'targeted' or 'untargeted' for " + key + "!");
		}
		

		permittedRoles = new HashSet();
		tasks = new HashSet();

		ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
		// One ObjectId is reused for every key. Each token overwrites its Name property before the
		// lookup.
		ObjectId objId = new ObjectId("com.ibm.hwmca.fw.managed.Task");
		String task = null;
		UserRolePermissionsSet permSet = null;
		// StringTokenizer skips empty tokens, so "a;;b" yields two keys. Duplicate keys collapse
		// in the sets.
		StringTokenizer tokens = new StringTokenizer(keysParam, ";");
		while (tokens.hasMoreTokens()) {
			objId.setKeyProperty("Name", tokens.nextToken());
			task = idManager.getShortId(objId);
			// Keys with no short id are dropped silently and add neither a task nor any roles.
			if (task != null) {
				tasks.add(task);
				permSet = new UserRolePermissionsSet(objId);
				// The permitted roles are the union over all resolved keys.
				permittedRoles.addAll(permSet.getPermittedRoles());
			}
		}
	}
	
	public List getTasks(BonsaiTreeNode node, UserObject userObj) {
		// Work on a copy so that pruning for one node never removes entries from the configured
		// set.
		Set taskIds = new HashSet(this.tasks);
		if (tasksType.equals("targeted")) {
			// In targeted mode the node must be Targetable, or this cast throws
			// ClassCastException.
			Set targetableTasks = userObj.getUIObjectsReader().getAllowedTasks(((Targetable)node).getShortId());
			for (Iterator i = taskIds.iterator(); i.hasNext(); ) {
				if (!targetableTasks.contains(i.next())) {
					i.remove();
				}
			}
		}
		return getTaskTrees(taskIds);
	}
	
	public Set getPermittedUserRoles() {
		return this.permittedRoles;
	}
	
	protected TaskNode getClone(TaskNode node) {
		TaskNode clone = null;
		// Untargeted clones get a new TaskUrl built from the task id and 1. Targeted clones keep
		// the node's URL.
		if (this.tasksType.equals("untargeted")) {
			clone = node.getNoChildrenNoUrlClone();
			clone.setUrl(new TaskUrl(node.getId(), 1));
		}
		else {
			clone = node.getNoChildrenClone();
		}
		return clone;
	}
}
