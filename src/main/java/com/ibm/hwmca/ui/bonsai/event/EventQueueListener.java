package com.ibm.hwmca.ui.bonsai.event;

/**
 * Listens for the queue being empty notification so that registrants can
 * take actions while no events are enqueued.
 * @see com.ibm.hwmca.ui.bonsai.event.EventQueue
 * @see com.ibm.hwmca.ui.bonsai.event.Event
 */
public interface EventQueueListener {
	
	/**
	 * Invoked when the queue is detected to be empty.
	 */
	public void queueEmpty();
}
