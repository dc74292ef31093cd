package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Set;

/**
 * Status node information change event.
 */
public class StatusTreePropertyEvent extends TreePropertyEvent {
	// Event 'primary' parameters
	private BonsaiTreeNode node;
	
	/**
	 * Basic constructor
	 * @param Set -         the set of tree nodes property change listeners
	 * @param BonsaiTreeNode -  the node
	 */
	public StatusTreePropertyEvent( BonsaiTreeNode node, Set listeners ) {
		super(listeners);
		this.node = node;
	}
	
	/**
	 * @see com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyEvent#notifyListener(com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener)
	 */
	public void notifyListener( TreePropertyListener listener ) {
		// Routes this event to statusChange only; the other listener methods are not called.
		listener.statusChange(node);
	}

	/**
	 * Textual representation
	 * @return String
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Status Tree Prop Event for node (");
		// The node must be non-null for the text form.
		s.append(node.toString());
		s.append(")");
		return s.toString();
	}
}
