package com.ibm.hwmca.xfw.pa.util;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *
 * This object receives the log events from the listener and puts them on a queue for
 * a secondary thread to run through all of the interested listeners.
 */
public class LogListener {
	//   These are the mask levels.  Change these to get different levels of trace
	private static final String TRACE_MASKT = "XPALOG T"; //method entry traces
	private static final String TRACE_MASKF = "XPALOG F"; //main logic traces
	private static final String TRACE_MASKD = "XPALOG D"; //debugging traces

	//   This list is used for all of the log event registries in the system.
	private ArrayList _logEvent;
	private ArrayList _listenerList;
	private ArrayList _saveList;

	//   Locks for the optimization.
	private Object _requestLock;
	private Object _savedListLock;
	
	//   There is only one instance of this class necessary.
	private static LogListener _myself = null;
	
	/**
	 * This one cap bounds both the event queue and the saved list.
	 */
	private static final int _logCap = 100;
	private static boolean _capped = false;    
	
	private LogListener() {
		Trace.trace(TRACE_MASKT, "--> LogListener.ctor"  + " v 2.14.05");
		_logEvent = new ArrayList(4);
		_listenerList = new ArrayList(4);
		_saveList = new ArrayList(4);
		
		_requestLock = new Object();	
		_savedListLock = new Object();

		//   Start up the log posting task thread
		startThread();
		Trace.trace(TRACE_MASKT, "<-- LogListener.ctor");
	}

	/**
	 * Starts the single daemon consumer, which writes one start log and then takes events in FIFO
	 * order forever. The listener list is copied under the lock, so listeners run outside it. They
	 * can then add or remove listeners, and posters are not blocked.
	 */
	private void startThread() {
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				Trace.trace(TRACE_MASKD, "request thread running");
				try {
					Log theLog = new Log((byte) 0x0B, (byte) 0x50, (short) 0, "PA PEND START", null, null, null, "PAPENDINIT");
					theLog.log();
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "got an exception writing the log listener event");
					Trace.trace(TRACE_MASKF, e);
				}
				ArrayList clonedList = null;
				while (true) {
					LogData element = null;
					synchronized (_requestLock) {
						//   Loop while waiting for things on the list
						while (_logEvent.isEmpty()) {
							Trace.trace(TRACE_MASKD, "list is empty");
							try {
								Trace.trace(TRACE_MASKD, "wait");
								_requestLock.wait();
							} catch (InterruptedException e) {
							}
						}

						Trace.trace(TRACE_MASKD, "got something to do. get it.");
						//   Get the first event in the list. FIFO
						element = (LogData) _logEvent.remove(0);
						//   Also get the list of listeners copied for the processing.
						clonedList = (ArrayList) _listenerList.clone();
					}
					Iterator it = clonedList.iterator();

					// With no listeners registered, up to _logCap events are kept for
					// postPendingLogs to replay. Later ones are dropped.
					if (clonedList.size() == 0) {
						Trace.trace(TRACE_MASKF, "There are no listeners.");
						synchronized (_savedListLock) {
						if (_saveList.size() < _logCap) {
							Trace.trace(TRACE_MASKF, "Not over the limit.");
							_saveList.add(element);
						} else {
							Trace.trace(TRACE_MASKF, "The list is full. Don't add it.");
						}
						}
					}
					
					while (it.hasNext()) {
						//   Process each listener and prepare the data for them.
						Trace.trace(TRACE_MASKD, "calling listener" + it);
						((LogListenerInterface) it.next()).handle(element.logClass, element.logType, element.user,  element.timestamp);
					}
					clonedList = null;
				}
			}
		});
		myThread.setDaemon(true);
		myThread.setName("Log Listener Thread");
		myThread.start();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance, and so only one
	 * consumer thread.
	 */
	public static synchronized LogListener getLogListener() {
		//   Make sure that there is only one of these in the environment.  Making it a singleton.
		if (_myself == null) {
			_myself = new LogListener();
		}
		
		return _myself;
	}

	/**
	 * Once the queue reaches _logCap, _capped drops every post until a post finds the queue empty.
	 * That post only clears the flag and is itself dropped. For example, at 100 the post is
	 * dropped, at 5 it is still dropped, and at 0 the flag is cleared and the next post is queued.
	 */
	private void postIt(byte logClass, byte logType, short user,  long timestamp) {
		Trace.trace(TRACE_MASKD, "post event to the list");
		//   Add the event to the list of log events to post
		LogData anElement = new LogData();
		anElement.logClass = logClass;
		anElement.logType = logType;
		anElement.user = user;
		anElement.timestamp = timestamp;
		
		synchronized (_requestLock) {
			int queueSize = _logEvent.size();
			Trace.trace(TRACE_MASKF, "the queue size is " + queueSize);
			if (queueSize < _logCap && !_capped) {
				Trace.trace(TRACE_MASKF, "not over or capped add it to the queue");
				_logEvent.add(anElement);
				_requestLock.notifyAll();
			} else {
				Trace.trace(TRACE_MASKF, "over the limit stop processing the entries");
				_capped = true;
				if (queueSize == 0) {
					//   Once the queue has been drained by the process thread this is reset.
					_capped = false;
					Trace.trace(TRACE_MASKF, "drained. Reset the capped flag.");
				} else {
					Trace.trace(TRACE_MASKF, "still not drained");
				}
			}
		}
	}

	/**
	 * The first call creates the singleton and starts its consumer thread.
	 */
	public static void handle(byte logClass, byte logType, short user, long timestamp) {
		Trace.trace(TRACE_MASKD, "--> Handle log event");
		//   Retrieve the singleton and process it.
		LogListener logListener = LogListener.getLogListener();

		logListener.postIt(logClass, logType, user,  timestamp);
		Trace.trace(TRACE_MASKD, "<-- Handle log event");		
	}

	/**
	 * Replays the saved events to one listener on its own daemon thread. Without flush, the same
	 * events are replayed again to the next caller.
	 */
	public void postPendingLogs(LogListenerInterface listener, boolean flush) {
		startPendingThread(listener, flush);
	}
	
	public void addListener(LogListenerInterface listener) {
		Trace.trace(TRACE_MASKF, "<--> adding log listener " + listener);
		//   Add the listener to the list for events.  Process that list when processing the listener events.
		synchronized (_requestLock) {
			// A repeated registration is ignored, so a listener is never called twice for one
			// event.
			if (this._listenerList.contains(listener)) {
				Trace.trace(TRACE_MASKF, listener + " is already in the list don't add");
			} else {
				Trace.trace(TRACE_MASKF, "added " + listener);
				this._listenerList.add(listener);
			}
		}
	}
	
	public void removeListener(LogListenerInterface listener) {
		Trace.trace(TRACE_MASKF, "<--> removing log listener " + listener);
		synchronized(_requestLock) {
			//   Remove the listener from the list for log events.
			this._listenerList.remove(listener);
		}
	}

	static class LogData {
		public byte logClass;
		public byte logType;
		public short user;
		public long timestamp;
	}

	private void startPendingThread(final LogListenerInterface theListener, final boolean flush) {
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				Trace.trace(TRACE_MASKF, "Pending log thread running");
				synchronized (_savedListLock) {
				Trace.trace(TRACE_MASKF, "Got " + _saveList.size() + " events to post");

				Trace.trace(TRACE_MASKD, "pending log thread running");
				Iterator it = _saveList.iterator();
				while (it.hasNext()) {
					Trace.trace(TRACE_MASKD, "posting the log.");
					LogData element = (LogData) it.next();
					theListener.handle(element.logClass, element.logType, element.user,  element.timestamp);
				}
				
				if (flush) {
					Trace.trace(TRACE_MASKF, "flush the buffer");
					_saveList.clear();
				}
				}
				try {
					Log theLog = new Log((byte) 0x0B, (byte) 0x50, (short) 0, "PA PEND END", null, null, null, "PAPENDEND");
					theLog.log();
				} catch (Exception e) {
					Trace.trace(TRACE_MASKF, "got an exception writing the log listener event");
					Trace.trace(TRACE_MASKF, e);
				}
			}
		});
		myThread.setDaemon(true);
		myThread.setName("Saved Log Posting Thread");
		myThread.start();
	}
}
