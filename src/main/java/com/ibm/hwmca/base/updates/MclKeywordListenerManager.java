/*
 * Singleton that keeps a list of MclKeywordListener objects with no duplicates and relays keyword
 * discoveries and McfKeywordEvent notices to all of them. It also implements MclKeywordListener,
 * so it can be passed wherever such a listener is expected and spread each call to every
 * registered listener. Dispatch copies the list under listenersLock and then calls the listeners
 * outside the lock, in the order they were registered, on the calling thread.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

public final class MclKeywordListenerManager
                   implements MclKeywordListener
                            , UpdatesErrorIds
	{
	//--------------------------------------------------
	//--------------------------------------------------

	private static final String TRACE_MASKT = "XMCLKLMT";
	private static final String TRACE_MASKF = "XMCLKLMF";
	private static final String TRACE_MASKD = "XMCLKLMD";

	private static final String TRACE_CLASS = "MclKeywordListenerManager";

	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	//--------------------------------------------------
	//--------------------------------------------------

	private static final int DISCOVERY   = 1;
	/**
	 * The codes used by sendEvent to choose between keywordDiscovered and keywordEvent; no other
	 * value triggers a callback.
	 */
	private static final int EVENT       = 2;

	//--------------------------------------------------
	//--------------------------------------------------

	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2,"MclKeyLstMgr");

	//--------------------------------------------------
	//--------------------------------------------------

	private static MclKeywordListenerManager theMclKeywordListenerManager = null;

	//--------------------------------------------------
	//--------------------------------------------------

	private ArrayList listeners     = new ArrayList();
	private Object    listenersLock = new Object();

	//--------------------------------------------------
	//--------------------------------------------------

	public static synchronized MclKeywordListenerManager getMclKeywordListenerManager()
		{
		final String TRACE_METHOD = ".getMclKeywordListenerManager()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// The null check and the creation share one class-level lock, so only a single instance is
		// ever built.
		if (theMclKeywordListenerManager == null)
			{
			theMclKeywordListenerManager = new MclKeywordListenerManager();
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);

		return theMclKeywordListenerManager;
		}

	//----------

	private MclKeywordListenerManager()
		{
		// The constructor is private, so the static getter is the only way to get an instance.
		final String TRACE_METHOD = ".ctor()" ;

		Trace.trace(TRACE_MASKT,TRACE_INOUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void addListener(MclKeywordListener listener)
		{
		final String TRACE_METHOD = ".addListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// Uses equals to find an existing entry, so the same listener is never held twice.
			if (!listeners.contains(listener))
				{
				listeners.add(listener);
				}
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void removeListener(MclKeywordListener listener)
		{
		final String TRACE_METHOD = ".removeListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// Removing an unregistered listener does nothing.
			listeners.remove(listener);
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	private void sendEvent (int             type
		                   ,McfKeyword      keyword
		                   ,MCL             mcl
		                   ,McfKeywordEvent keywordEvent
		                   )
		{
		final String TRACE_METHOD = ".sendEvent()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		ArrayList listeners;

		synchronized (listenersLock)
			{
			// The copy lets listeners register or unregister during a callback without a
			// ConcurrentModificationException; such changes affect only later events.
			listeners = (ArrayList)this.listeners.clone();
			}

		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
			{
			// Listeners run in the order they were registered, and one that throws stops delivery
			// to the rest.
			MclKeywordListener l = (MclKeywordListener)iterator.next();

			Trace.trace(TRACE_MASKF,TRACE_OTHER+TRACE_CLASS+TRACE_METHOD+" - keyword listener is "+l);

			switch (type)
				{
				case DISCOVERY:
					l.keywordDiscovered(keyword,mcl);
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

	public void keywordDiscovered(McfKeyword keyword, MCL mcl)
		{
		final String TRACE_METHOD = ".keywordDiscovered()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// No event object belongs to a discovery, so null is passed for it.
		sendEvent(DISCOVERY,keyword,mcl,null);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void keywordEvent(McfKeywordEvent keywordEvent)
		{
		final String TRACE_METHOD = ".keywordEvent()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// EVENT ignores keyword and mcl, so both are null here and only the event object reaches
		// the listeners.
		sendEvent(EVENT,null,null,keywordEvent);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
