package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.Targetable;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.List;
import java.util.Set;

/**
* This TaskRetriever looks to the Managed Object that is the current
* object for the Tree Node to return the set of tasks that apply to it.
*
* There are no user configurable options.
*/
public class MOTreeTaskRetriever extends AbstractTreeTaskRetriever {
	
	/**
	 * The node must be Targetable. The result is whatever the user's reader allows for that
	 * object's short id.
	 */
	public List getTasks(BonsaiTreeNode node, UserObject userObj) {
		return getTaskTrees(
			userObj.getUIObjectsReader().getAllowedTasks(((Targetable)node).getShortId()));
	}
	
	/**
	 * There is no narrowing: every user role in the inventory counts as permitted.
	 */
	public Set getPermittedUserRoles() {
		return UserRolePermissionsSet.getAllUserRoles();
	}
	
	/**
	* Two Managed Object Tree Nodes will return the same list of
	* tasks if they have the same Class Type Short ID.
	*/
	public boolean returnsSameTasks(BonsaiTreeNode node1, BonsaiTreeNode node2) {
		// Both nodes must be Targetable, and node1 must have a non-null class-type short id.
		return ((Targetable)node1).getClassTypeShortId().equals(
				((Targetable)node2).getClassTypeShortId());
	}
}
