/*
 * Singleton that keeps a list of McfKeywordListener objects with no duplicates and passes keyword
 * discoveries and McfKeywordEvent notices to all of them. Callers register with addListener and
 * then call keywordDiscovered or keywordEvent on the shared instance. Both methods funnel into
 * sendEvent, which copies the list under listenersLock and calls each listener outside the lock,
 * in the order they were registered. Only those two callbacks are dispatched here; this class
 * never invokes keywordExecuted.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

public final class McfKeywordListenerManager
                   implements UpdatesErrorIds
	{
	//--------------------------------------------------
	//--------------------------------------------------

	private static final String TRACE_MASKT = "XMCFKLMT";
	private static final String TRACE_MASKF = "XMCFKLMF";
	private static final String TRACE_MASKD = "XMCFKLMD";

	private static final String TRACE_CLASS = "McfKeywordListenerManager";

	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	//--------------------------------------------------
	//--------------------------------------------------

	private static final int DISCOVERY   = 1;
	/**
	 * These internal codes pick the listener callback in sendEvent; any other value reaches no
	 * case and calls nothing.
	 */
	private static final int EVENT       = 2;

	//--------------------------------------------------
	//--------------------------------------------------

	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2,"McfKeyLstMgr");

	//--------------------------------------------------
	//--------------------------------------------------

	private static McfKeywordListenerManager theMcfKeywordListenerManager = null;

	//--------------------------------------------------
	//--------------------------------------------------

	private ArrayList listeners     = new ArrayList();
	private Object    listenersLock = new Object();

	//--------------------------------------------------
	//--------------------------------------------------

	public static synchronized McfKeywordListenerManager getMcfKeywordListenerManager()
		{
		final String TRACE_METHOD = ".getMcfKeywordListenerManager()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// Checked and set under the class lock, so two threads asking at the same time share one
		// instance.
		if (theMcfKeywordListenerManager == null)
			{
			theMcfKeywordListenerManager = new McfKeywordListenerManager();
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);

		return theMcfKeywordListenerManager;
		}

	//----------

	private McfKeywordListenerManager()
		{
		// The constructor is private, so instances come only from getMcfKeywordListenerManager.
		final String TRACE_METHOD = ".ctor()" ;

		Trace.trace(TRACE_MASKT,TRACE_INOUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void addListener(McfKeywordListener listener)
		{
		final String TRACE_METHOD = ".addListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// Registering a listener that is already present, by equals, leaves the list
			// unchanged.
			if (!listeners.contains(listener))
				{
				listeners.add(listener);
				}
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void removeListener(McfKeywordListener listener)
		{
		final String TRACE_METHOD = ".removeListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// Only the first equal entry is removed, and that is enough because duplicates are
			// never added.
			listeners.remove(listener);
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	private void sendEvent (int             type
		                   ,McfKeyword      keyword
		                   ,MCF             mcf
		                   ,McfKeywordEvent keywordEvent
		                   )
		{
		final String TRACE_METHOD = ".sendEvent()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		ArrayList listeners;

		synchronized (listenersLock)
			{
			// Callbacks iterate over a shallow copy, so a listener may register or unregister
			// others while it is being called, and the change applies from the next dispatch.
			listeners = (ArrayList)this.listeners.clone();
			}

		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
			{
			McfKeywordListener l = (McfKeywordListener)iterator.next();

			// Each listener is traced under the TRACE_MASKF mask using its toString output.
			Trace.trace(TRACE_MASKF,TRACE_OTHER+TRACE_CLASS+TRACE_METHOD+" - keyword listener is "+l);

			// A listener that throws ends the loop, and the listeners after it miss this event.
			switch (type)
				{
				case DISCOVERY:
					l.keywordDiscovered(keyword,mcf);
					break;

				case EVENT:
					l.keywordEvent(keywordEvent);
					break;
				}
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void keywordDiscovered(McfKeyword keyword, MCF mcf)
		{
		final String TRACE_METHOD = ".keywordDiscovered()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// A discovery carries no event object, so null is passed for it.
		sendEvent(DISCOVERY,keyword,mcf,null);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void keywordEvent(McfKeywordEvent keywordEvent)
		{
		final String TRACE_METHOD = ".keywordEvent()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// Only the event object is forwarded; keyword and mcf are passed as null because EVENT
		// does not read them.
		sendEvent(EVENT,null,null,keywordEvent);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
