package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Set;

/**
 * Remove node information change event.
 * Has to be fired when a node is removed regardless if it is removed from its parent's children list
 * or it is a parent of another node (upper nodes) 
 */
public class RemoveTreePropertyEvent extends TreePropertyEvent {
	// Event 'primary' parameters
	private BonsaiTreeNode node;
	
	/**
	 * Basic constructor
	 * @param Set -         the set of tree nodes property change listeners
	 * @param BonsaiTreeNode -  the removed node
	 */
	public RemoveTreePropertyEvent( BonsaiTreeNode node, Set listeners ) {
		super(listeners);
		this.node = node;
	}
	
	/**
	 * @see com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyEvent#notifyListener(com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener)
	 */
	public void notifyListener( TreePropertyListener listener ) {
		// Dispatches to remove only. The node is passed as given, whether it left its parent's
		// list or sat above other nodes.
		listener.remove(node);
	}

	/**
	 * Textual representation
	 * @return String
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Remove Tree Prop Event for node (");
		// The node must be non-null for the text form.
		s.append(node.toString());
		s.append(")");
		return s.toString();
	}
}
