package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Set;

/**
 * UIInfo node information change event.
 */
public class UIInfoTreePropertyEvent extends TreePropertyEvent {
	// Event 'primary' parameters
	private BonsaiTreeNode node;
	
	/**
	 * Basic constructor
	 * @param Set -         the set of tree nodes property change listeners
	 * @param BonsaiTreeNode -  the node
	 */
	public UIInfoTreePropertyEvent( BonsaiTreeNode node, Set listeners ) {
		super(listeners);
		this.node = node;
	}
	
	/**
	 * @see com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyEvent#notifyListener(com.ibm.hwmca.ui.bonsai.earth.event.TreePropertyListener)
	 */
	public void notifyListener( TreePropertyListener listener ) {
		// Routes this event to uiinfoChange only; the other listener methods are not called.
		listener.uiinfoChange(node);
	}

	/**
	 * Textual representation
	 * @return String
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("UIInfo Tree Prop Event for node (");
		// The node must be non-null for the text form.
		s.append(node.toString());
		s.append(")");
		return s.toString();
	}
}
