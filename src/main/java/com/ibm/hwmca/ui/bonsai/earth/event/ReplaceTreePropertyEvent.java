package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Set;

/**
 * Replace node information change event.
 * @see RemoveTreePropertyEvent
 */
public class ReplaceTreePropertyEvent extends TreePropertyEvent {
	// Event 'primary' parameters
	private BonsaiTreeNode oldNode;
	private BonsaiTreeNode newNode;
	
	/**
	 * Basic constructor
	 * @param Set -                 the set of tree nodes property change listeners
	 * @param BonsaiTreeNode    the replaced node
	 * @param BonsaiTreeNode    the replacing node
	 */
	public ReplaceTreePropertyEvent( BonsaiTreeNode oldNode, BonsaiTreeNode newNode,
									 Set listeners ) {
		super(listeners);
		this.oldNode = oldNode;
		this.newNode = newNode;
	}
	
	/**
	 * @see com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyEvent#notifyListener(com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener)
	 */
	public void notifyListener( TreePropertyListener listener ) {
		// Both nodes reach the listener in old, new order, matching the replace signature.
		listener.replace(oldNode, newNode);
	}

	/**
	 * Textual representation
	 * @return String
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Replace Tree Prop Event for node (");
		// Only the replaced node appears in the text; the replacing node is left out.
		s.append(oldNode.toString());
		s.append(")");
		return s.toString();
	}
}
