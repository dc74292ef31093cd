package com.ibm.hwmca.ui.bonsai.earth;

import com.ibm.hwmca.ui.bonsai.config.TasksNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.util.FilterResult;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.Iterator;
import java.util.Set;

/**
 * <p>
 * Represents a task workarea node.
 * The class wraps static structure to provide runtime team membership, if 
 * such is applicable for the node.
 * The node may have children which are also a TasksTreeNode.
 * </p>
 * 
 */
public final class TasksTreeNode extends AbstractTreeNode {
	// User roles support
	private Set permittedRoles;

	/**
	 * Basic constructor 
	 */
	protected TasksTreeNode( TasksTreeNode clonee, BonsaiTreeNode parent ) {
		// The clonee's XML key is used as the id postfix when none is given.
		this(clonee, parent, clonee.getXMLKey());
	}
	
	/**
	 * Basic constructor 
	 */
	protected TasksTreeNode( TasksTreeNode clonee, BonsaiTreeNode parent, String idPostfix ) {
		super(clonee, parent, idPostfix);
		// The role set is shared with the clonee, not copied.
		permittedRoles = clonee.permittedRoles;
	}
	
	/**
	 * Basic constructor (no id postfix)
	 */
	public TasksTreeNode( TasksNodeConfigBean configBean, BonsaiTreeNode parent,
						  WorkareaConfigBean workareaConfigBean, Set filters ) {
		this(configBean, parent, workareaConfigBean, filters, configBean.getKey());
	}
	
	/**
	 * Basic constructor (with id postfix)
	 * @param  String -   idPostfix, which is used to modify the node's ID. The postfix is used to 
	 *                    eliminate duplicate node ID for dynamic tree structures
	 */
	public TasksTreeNode( TasksNodeConfigBean configBean, BonsaiTreeNode parent,
						  WorkareaConfigBean workareaConfigBean, Set filters, String idPostfix ) {
		super(configBean, parent, workareaConfigBean, filters, idPostfix);
		// Without a task retriever key no roles are set, and the node can then be shown only
		// through children that are shown.
		if ( getTaskRetrieverKey() != null ) {
			permittedRoles = getTaskRetriever().getPermittedUserRoles();
		}
	}
	
	public boolean isShown( UserObject user, boolean isParentExpanded ) {
		FilterResult filterResult = getFilterResult(user, isParentExpanded);
		// A priority filter-out hides the node even when it has shown children.
		if ( filterResult.hasPriority() && filterResult.isFilteredOut() ) {
			return false;
		}
		boolean permitted = false;
		// check if the tasks node is permitted for the user due to user's roles
		if (permittedRoles != null) {
			Iterator iteratorRoles = user.getUserRoles().iterator();
			while (iteratorRoles.hasNext()) {
				// One matching role is enough. An empty role list leaves the node not permitted.
				if (permittedRoles.contains(iteratorRoles.next())) {
					permitted = true;
					break;
				}
			}
		}
		
		// Otherwise one shown child is enough, or a permitted role as long as the filter does not
		// exclude the node.
		return hasShownChildren(user) || (permitted && !filterResult.isFilteredOut());
	}
	
	public BonsaiTreeNode getCopy( BonsaiTreeNode parent, boolean withChildren ) {
		TasksTreeNode copy = new TasksTreeNode(this, parent);
		
		// Without withChildren only the node itself is copied under the new parent.
		if ( withChildren ) {
			copy.copyChildren(this);
		}
		
		return copy;
	}
	
}
