package com.ibm.hwmca.ui.bonsai.event;

/**
 * Abstracts the notion of an event. This interface is intended to thinly wrap
 * those Java calls that "push" an event to appropriate listeners. General
 * extensions from the webclient application that need to integrate into the
 * event mechanism can extend any residual class with an implementation of this
 * class. The implementation must register the objects belonging to the residual
 * class.
 * @see com.ibm.hwmca.ui.bonsai.event.EventQueue
 */
public interface Event {
	
	/**
	 * Has the 'pusher' of the event invoke the 'push'.
	 */
	void notifyListeners();
}
