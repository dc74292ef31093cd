package com.ibm.hwmca.ui.bonsai.earth.event;

import com.ibm.hwmca.ui.bonsai.event.Event;

import java.util.Iterator;
import java.util.Set;

/**
 * Tree node information change event.
 */
public abstract class TreePropertyEvent implements Event {
	// Listeners
	private Set listeners = null;
	
	/**
	 * Basic constructor
	 * @param Set -                 the set of tree nodes property change listeners
	 */
	protected TreePropertyEvent( Set listeners ) {
		// The set is stored as given, not copied, so changes made to it before notification change
		// which listeners are called.
		this.listeners = listeners;
	}
	
	/**
	 * @see com.ibm.hwmca.ui.bonsai.event.Event#notifyListeners()
	 */
	public void notifyListeners() {
		Iterator iterator = listeners.iterator();
		while ( iterator.hasNext() ) {
			// Every element must be a TreePropertyListener. Calls follow the set's iteration
			// order.
			notifyListener((TreePropertyListener)iterator.next());
		}
	}

	/**
	 * Listeners notification implementation interface
	 */
	public abstract void notifyListener( TreePropertyListener listener );

}
