package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* This TaskRetriever is used, for example, to get the
* targeted tasks for a Tree Node or for the untargeted
* tasks associated with a given configuration area.
*
* A TaskRetriever implementation will be defined by
* the key-implementation relationship in the tasks properties
* file.
* You can implement TaskRetriever directly, but it is expected
* that AbstractTreeTaskRetriever is a better choice.
*/
public interface TaskRetriever {

	/**
	* @param key The key in the tasks properties file that corresponds
	* to this utility
	* @param params The configuration parameters for this utility
	* @throws BonsaiConfigException Thrown if the utility configuration
	* is invalid.
	*/
	public void init(String key, Map params) throws BonsaiConfigException;
	
	/**
	* Get the key for this task retriever as read from
	* the tasks properties file.
	*/
	public String getKey();
	
	/**
	* A list of the tasks associated with the given target node
	* and the configuration. The implementation should define the
	* task pruning guidelines, meaning that it may not return
	* the complete list of tasks, but just a subset of the tasks
	* filtered by some criteria that would make the returned list
	* of tasks more meaningful to the user.
	*
	* @param node The node associated with this configuration
	* @param userObj The user that will be performing the task.
	* @return List of task trees with tasks that can operate on this node
	*/
	public List getTasks(BonsaiTreeNode node, UserObject userObj);
	
	/**
	* Get the set of permitted user roles that would be required
	* to access this node.
	*/
	public Set getPermittedUserRoles();
	
	/**
	* Whether two Tree Nodes associated with this Task Retriever
	* would always return the same task list (assuming that
	* the user invoking the task has access to).
	*/
	public boolean returnsSameTasks(BonsaiTreeNode node1, BonsaiTreeNode node2);

}
