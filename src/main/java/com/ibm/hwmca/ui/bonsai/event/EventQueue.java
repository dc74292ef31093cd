package com.ibm.hwmca.ui.bonsai.event;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class represents an event list. It is backed by an <CODE>ArrayList</CODE>.
 * When <CODE>enqueue</CODE> is called an event is added to the end of the
 * list. After adding the new event to the list, the monitor thread is notified
 * by calling <CODE>notifyAll()</CODE>.
 *
 * The monitor thread removes events from the front of the list and delivers
 * them. If the <CODE>EventQueue</CODE> is empty, the monitor thread waits
 * __waitBeforeEmptyNotify__ milliseconds; if the queue is still empty after
 * that, the registered <CODE>EventQueueListener</CODE>s are told that the
 * queue is empty and the thread waits until <CODE>enqueue(..)</CODE> is
 * called again.
 */
public class EventQueue {
	
	/**
	 * Default time to wait before an empty notification is sent.
	 */
	public static final long DEFAULT_WAIT_BEFORE_EMPTY_NOTIFY = 500;
	
	/**
	 * Trace masks used by this class.
	 */
	private static final String TRACEMASK_T="XBUIEVQT";
	private static final String TRACEMASK_F="XBUIEVQF";
	private static final String TRACEMASK_D="XBUIEVQD";
	
	/**
	 * Private lock object used for notification that events are available.
	 */
	private final Object NOTIFY_LOCK = new Object();

	/**
	 * Identifier used to identify the owner of this queue.
	 */
	private String id;
	
	/**
	 * Internal list structure used to queue up events.
	 */
	private List queue;
	
	/**
	 * The list of listeners to the queue events.
	 */
	private Set queueListeners;
	
	/**
	 * Internal retention variable that determines how long after a notify call
	 * on NOTIFY_LOCK that an empty status is queried.
	 */
	private long waitBeforeEmptyNotify;
	
	/**
	 * Builds a new <CODE>EventQueue</CODE> object.
	 * @param	identifier	the identifier to be used as an identifier of this queue
	 * @param waitTimeBeforeEmptyNotify    the amount of time to wait before sending 
	 *							queue empty status
	 *							
	 */
	public EventQueue(String identifier, long waitTimeBeforeEmptyNotify) {
		Trace.trace(TRACEMASK_T, "<--> EventQueue(" + identifier + ", " + waitTimeBeforeEmptyNotify + ")");
		this.id = identifier;
		queue = new ArrayList();
		queueListeners = new HashSet();
		waitBeforeEmptyNotify = waitTimeBeforeEmptyNotify;
		// Fields are assigned before the monitor starts, and start() makes them visible to the new
		// thread. Starting it earlier would let the thread read a null queue or listener set.
		EventNotificationMonitor eventMonitor = new EventNotificationMonitor(this);
		eventMonitor.start();
	}
	
	/**
	 * Delegates to <CODE>EventQueue(String, long)</CODE> using the the default
	 * wait before an "empty queue" status will be sent.
	 * @param	identifier	the identifier to be used as an identifier of this queue
	 * @see #EventQueue(String, long)
	 */
	public EventQueue(String identifier) {
		this(identifier, DEFAULT_WAIT_BEFORE_EMPTY_NOTIFY);
	}
	
	/**
	 * Adds the given event to this queue and notifies the thread that events
	 * should be pulled off this queue.
	 * @param	entry	a <CODE>Event</CODE>
	 */
	public void enqueue(Event entry) {
		Trace.trace(TRACEMASK_D, "<--> EventQueue.enqueue(" + entry + ")");
	    //add the passed object to the queue
	    synchronized(queue) {
			queue.add(entry);
	    }
	    //finally, let the "Thread" know that it can start pulling values off the queue,
	    //if it was asleep
	    synchronized(NOTIFY_LOCK) {
			// The notify is taken under NOTIFY_LOCK after the add. Between its empty check and its
			// wait the monitor holds this lock, so the notify can only arrive once the monitor is
			// waiting.
			NOTIFY_LOCK.notifyAll();
		}
		return;
	}
	
	/**
	 * Adds a listener to the set of listeners that will be informed when the queue
	 * transitions to the empty state. A 'pseudo' Observer/Observable mechanism.
	 * @param	listener the EventQueueListener that will be notified of the queue being
	 *                  empty.
	 */
	public void addEventQueueListener(EventQueueListener listener) {
		synchronized (queueListeners) {
			queueListeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener from the set of listeners that will be informed when the queue
	 * transitions to the empty state. A 'pseudo' Observer/Observable mechanism.
	 * @param	listener the EventQueueListener that will no longer be notified of the 
	 *                   queue being empty.
	 */
	public void removeEventQueueListener(EventQueueListener listener) {
		synchronized (queueListeners) {
			queueListeners.remove(listener);
		}
	}
	
	/**
	 * Class that monitors this queue for events and has each event notify
	 * its listeners that it has "occurred". It also provides notification
	 * of when the events this thread is servicing are "exhausted".
	 *
	 * @see java.lang.Thread
	 */
	private static class EventNotificationMonitor extends Thread {
		
		/**
		 * This thread operates on only an EventQueue.
		 */
		private final EventQueue eventQueue;
		
		/**
		 * Constructs an Monitor object that will monitor the queue
		 * passed in.
		 * @param eventQueue the queue that we monitor
		 */
		public EventNotificationMonitor(EventQueue eventQueue) {
			// The thread name comes from the queue id; with the default id "q" it would be
			// "q.EventMonitor".
			super(eventQueue.id + ".EventMonitor");
			this.eventQueue = eventQueue;
		}
		
		/**
		 * Thread's work method. Runs until an exception escapes the loop.
		 * Monitor loop blindly grabs an <CODE>Event</CODE> 
		 * off the queue and invokes the <CODE>notifyListeners()</CODE> function of the
		 * <CODE>Event</CODE>. 
		 */
		public void run() {
			try {
				Event e;
				//	Wait for an event to be received on the queue.
				synchronized(eventQueue.NOTIFY_LOCK) {
					try {
						// Nothing is delivered or reported empty until an event has been queued.
						if (eventQueue.queue.isEmpty()) {
							eventQueue.NOTIFY_LOCK.wait();
						}
					} catch (InterruptedException iEx) {
						// interruption just ends the wait
					}
					e = null;
				}
				//	Loop forever
				while(true) {
					//	If there are events to send, send them.
					while(!eventQueue.queue.isEmpty()) {
						//	Take the oldest event off the queue.
						synchronized (eventQueue.queue) {
							// Only this thread removes entries, so a queue seen non-empty above
							// still holds at least one entry here. Entries are taken from index 0,
							// which gives first-in, first-out delivery.
							e = (Event) eventQueue.queue.remove(0);
						}
						//	Send the event
						try {
							// Delivery happens outside the queue lock, so enqueue callers are not
							// held up by listener work. Catching Throwable keeps one failing event
							// from ending the loop.
							e.notifyListeners();
						} catch (Throwable t) {
							Trace.trace(TRACEMASK_F, "Event notification failed: " + t.toString());
							t.printStackTrace();
						}
					}
					//	There are no more events in the queue. Block until a reasonable number
					//	of milliseconds to still receive events.
					synchronized(eventQueue.NOTIFY_LOCK) {
						try {
							// Waits up to waitBeforeEmptyNotify ms, 500 by default. An enqueue
							// during this wait wakes it early, and no empty notice is sent. A
							// value of 0 waits with no timeout. A negative value throws
							// IllegalArgumentException, which ends the thread.
							eventQueue.NOTIFY_LOCK.wait(eventQueue.waitBeforeEmptyNotify);
						} catch (InterruptedException iEx) {
							// interruption just ends the wait
						}
						//	If we are still working with no events, notify the listeners
						//	and block waiting for something else to do.
						if (eventQueue.queue.isEmpty()) {
							// Listeners run on this thread while NOTIFY_LOCK is held. Until they
							// return, other threads block in enqueue at the notify, and in add or
							// remove listener.
							synchronized(eventQueue.queueListeners) {
								Iterator i = eventQueue.queueListeners.iterator();
								while (i.hasNext()) {
									((EventQueueListener)i.next()).queueEmpty();
								}
							}
							try {
								// Blocks with no timeout, so queueEmpty fires once per drain
								// rather than every interval.
								eventQueue.NOTIFY_LOCK.wait();
							} catch (InterruptedException iEx) {
								// interruption just ends the wait
							}
						}
					}
				}
			}
			//	If our notification thread dies, we can't recover from it.
			catch (Throwable t) {
				// Once this is reached the thread has ended, and events enqueued later are never
				// delivered.
				Trace.trace(TRACEMASK_F, "Monitor thread dying from exception: " + t.toString());
				t.printStackTrace();
			}
		}		
	}
}
