/*
 * Singleton that keeps a list of McfComponentListener objects with no duplicates and relays each
 * of the three callbacks it implements to every registered listener. Callers register with
 * addListener and then call componentDiscovered, patchSessionStarting or patchSessionCompleting on
 * the shared instance. Each of these tags the call with an internal event code and hands it to
 * sendEvent. sendEvent copies the list under listenersLock and calls each listener outside the
 * lock, on the caller's thread, in the order they were registered.
 */
package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

public final class McfComponentListenerManager
                   implements McfComponentListener
                            , UpdatesErrorIds
	{
	//--------------------------------------------------
	//--------------------------------------------------

	private static final String TRACE_MASKT = "XMCFCLMT";
	private static final String TRACE_MASKF = "XMCFCLMF";
	private static final String TRACE_MASKD = "XMCFCLMD";

	private static final String TRACE_CLASS = "McfComponentListenerManager";

	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	//--------------------------------------------------
	//--------------------------------------------------

	private static final int DISCOVERY   = 1;
	private static final int PATCH_START = 2;
	private static final int PATCH_END   = 3;

	//--------------------------------------------------
	//--------------------------------------------------

	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)2,"McfCmpLstMgr");

	//--------------------------------------------------
	//--------------------------------------------------

	private static McfComponentListenerManager theMcfComponentListenerManager = null;

	//--------------------------------------------------
	//--------------------------------------------------

	private ArrayList listeners     = new ArrayList();
	private Object    listenersLock = new Object();

	//--------------------------------------------------
	//--------------------------------------------------

	public static synchronized McfComponentListenerManager getMcfComponentListenerManager()
		{
		final String TRACE_METHOD = ".getMcfComponentListenerManager()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// The check and the assignment both run under the class monitor, so concurrent first calls
		// still create only one instance.
		if (theMcfComponentListenerManager == null)
			{
			theMcfComponentListenerManager = new McfComponentListenerManager();
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);

		return theMcfComponentListenerManager;
		}

	//----------

	private McfComponentListenerManager()
		{
		// The constructor is private, so the only instance comes from
		// getMcfComponentListenerManager.
		final String TRACE_METHOD = ".ctor()" ;

		Trace.trace(TRACE_MASKT,TRACE_INOUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void addListener(McfComponentListener listener)
		{
		final String TRACE_METHOD = ".addListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// contains compares with equals, so a listener equal to one already registered is not
			// added a second time.
			if (!listeners.contains(listener))
				{
				listeners.add(listener);
				}
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void removeListener(McfComponentListener listener)
		{
		final String TRACE_METHOD = ".removeListener()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized (listenersLock)
			{
			// Removing a listener that was never added leaves the list unchanged.
			listeners.remove(listener);
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	private void sendEvent (int     type
		                   ,String  component
		                   ,MCF     mcf
		                   ,boolean successful
		                   )
		{
		final String TRACE_METHOD = ".sendEvent()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		ArrayList listeners;

		synchronized (listenersLock)
			{
			// Dispatch runs over a shallow copy taken under the lock, so a callback may add or
			// remove listeners without a ConcurrentModificationException; such changes take effect
			// from the next event.
			listeners = (ArrayList)this.listeners.clone();
			}

		// An exception thrown by one listener propagates to the caller, and the listeners after it
		// in the list are not called for that event.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); )
			{
			McfComponentListener l = (McfComponentListener)iterator.next();

			switch (type)
				{
				case DISCOVERY:
					l.componentDiscovered(component,mcf);
					break;

				case PATCH_START:
					l.patchSessionStarting();
					break;

				case PATCH_END:
					l.patchSessionCompleting(successful);
					break;
				}
			}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void componentDiscovered(String component,MCF mcf)
		{
		final String TRACE_METHOD = ".componentDiscovered()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// sendEvent reads the successful argument only for PATCH_END, so the true passed here has
		// no effect.
		sendEvent(DISCOVERY,component,mcf,true);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------

	public void patchSessionStarting()
		{
		final String TRACE_METHOD = ".patchSessionStarting()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// A session start needs only its event code, so component and mcf are passed as null.
		sendEvent(PATCH_START,null,null,true);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	public void patchSessionCompleting(boolean successful)
		{
		final String TRACE_METHOD = ".patchSessionCompleting()" ;

		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// Each listener's patchSessionCompleting receives the caller's success flag unchanged.
		sendEvent(PATCH_END,null,null,successful);

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		}

	//--------------------------------------------------
	//--------------------------------------------------
	}
