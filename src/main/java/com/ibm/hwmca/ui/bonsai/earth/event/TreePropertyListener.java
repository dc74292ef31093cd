package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

/**
 * All tree node property change listeners implement this interface.
 * Change events can be filtered according to nature of change
 */
public interface TreePropertyListener {
	/**
	 * Node 'replace' (for node property change)
	 * @param BonsaiTreeNode oldNode - The old (current) node
	 * @param BonsaiTreeNode newNode - The new node
	 */
	public void replace( BonsaiTreeNode oldNode, BonsaiTreeNode newNode );
	/**
	 * Node status change
	 * @param BonsaiTreeNode node - The node
	 */
	public void statusChange( BonsaiTreeNode node );
	/**
	 * Node UIInfo change
	 * @param BonsaiTreeNode node - The node
	 */
	public void uiinfoChange( BonsaiTreeNode node );
	/**
	 * Node 'remove' (for node delete)
	 * 
	 * @param BonsaiTreeNode node - The deleted node
	 */
	public void remove( BonsaiTreeNode node );
}
