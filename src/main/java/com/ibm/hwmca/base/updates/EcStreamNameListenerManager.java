package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single shared registry of EcStreamNameListener objects. The listeners are asked, in the order
 * they were added, whether an update for an EC stream name is applied now or at reboot.
 */
public final class EcStreamNameListenerManager
	implements UpdatesErrorIds
{

/*************************************************************************
 *                                                                       *
 * Constants                                                             *
 *                                                                       *
 *************************************************************************/
	//trace macros
	private static final String TRACE_MASKT = "XMCFNLMT";
	private static final String TRACE_MASKF = "XMCFNLMF";
	private static final String TRACE_MASKD = "XMCFNLMD";
	private static final String TRACE_CLASS = "EcStreamNameListenerManager";
	private static final String TRACE_IN    = "-> ";
	private static final String TRACE_OUT   = "<- ";
	private static final String TRACE_INOUT = "<> ";
	private static final String TRACE_OTHER = "   ";

	private static final FrameworkClassLogInfo classLogInfo =
		new FrameworkClassLogInfo((byte) 2, "EcNameLstMgr");

/*************************************************************************
 *                                                                       *
 * Attributes                                                            *
 *                                                                       *
 *************************************************************************/
	private static EcStreamNameListenerManager theEcStreamNameListenerManager = null;  //the instance

	/**
	 * Holds each listener at most once, in the order added. It is guarded by listenersLock, not by
	 * the instance monitor.
	 */
	private ArrayList listeners;        //keeps track of our listeners 
	private Object listenersLock;       //lock object for synchronizing on listeners

/*************************************************************************
 *                                                                       *
 * Methods                                                               *
 *                                                                       *
 *************************************************************************/
/*****************************************************************************
 *
 * ID:     getEcStreamNameListenerManager
 *
 * Function:         This method returns the instance 
 *
 *****************************************************************************/
	public static synchronized EcStreamNameListenerManager getEcStreamNameListenerManager()
	{
		final String TRACE_METHOD = ".getEcStreamNameListenerManager()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		// The check and the assignment must stay inside this static synchronized method, or two
		// threads could each create an instance.
		if ( null == theEcStreamNameListenerManager ) {
			theEcStreamNameListenerManager = new EcStreamNameListenerManager();
		}
		
		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		return theEcStreamNameListenerManager;
	}

/*****************************************************************************
 *
 * method     EcStreamNameListenerManager - ctor
 *
 * function   singleton, use getEcStreamNameListenerManager to get the instance
 *
 * input      n/a: init with defaults
 * output     n/a
 * modifies   n/a
 * error      none
 *
 *****************************************************************************/
	private EcStreamNameListenerManager()
	{
		final String TRACE_METHOD = ".ctor()";
		Trace.trace(TRACE_MASKT,TRACE_INOUT+TRACE_CLASS+TRACE_METHOD);

		listeners = new ArrayList();
		listenersLock = new Object();
	}

/*****************************************************************************
 *
 * method     addListener
 *
 * function   add an EcStreamNameListener if not already listening
 *
 * input      listener: the listener to add
 * output     n/a
 * modifies   the listeners
 * error      none
 *
 *****************************************************************************/
	public void addListener(EcStreamNameListener listener)
	{

		final String TRACE_METHOD = ".addListener()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized(listenersLock) {
			// contains() uses equals(), so a listener equal to one already registered is not added
			// again. A single removeListener call then drops it completely.
			if ( !listeners.contains(listener) )
				listeners.add(listener);
		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		return;
	}

/*****************************************************************************
 *
 * method     removeListener
 *
 * function   remove a listener
 *
 * input      listener: the listener to remove
 * output     n/a
 * modifies   the listeners
 * error      none
 *
 *****************************************************************************/
	public void removeListener(EcStreamNameListener listener)
	{

		final String TRACE_METHOD = ".removeListener()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);

		synchronized(listenersLock) {
			// Removing a listener that was never added leaves the list unchanged.
			listeners.remove(listener);
		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD);
		return;
	}

/*************************************************************************
 *                                                                       *
 * Function  : defaultApplyMode                                          *
 *                                                                       *
 * Trace Tags: XMCFNLMT                                                  *
 *             XMCFNLMF                                                  *
 *                                                                       *
 * Purpose   : decide whether the requested update should apply the      *
 *             update now, or only to be activated on the next reboot.   *
 *             (true = now, false = at reboot)                           *
 *                                                                       *
 *************************************************************************/
	public boolean defaultApplyMode(String name)
	{

		final String TRACE_METHOD = ".defaultApplyMode()";
		Trace.trace(TRACE_MASKT,TRACE_IN+TRACE_CLASS+TRACE_METHOD);
		// With no listeners registered, the answer stays true (apply now).
		boolean response = true; //default: apply now
		ArrayList listeners;

		//work on a copy of the list, taken while synchronized on the lock,
		//so the listeners can be called without holding the lock
		synchronized(this.listenersLock) {
			// A listener added or removed while the loop runs is not seen by this call. A callback
			// may also add or remove listeners without disturbing the iteration.
			listeners = (ArrayList)this.listeners.clone();
		}

		Iterator iterator = listeners.iterator();
		while ( iterator.hasNext() ) {
			EcStreamNameListener l = (EcStreamNameListener)iterator.next();
			Trace.trace(TRACE_MASKF,
			            TRACE_OTHER+TRACE_CLASS+TRACE_METHOD+" - EC stream name listener is "+l);
			// Each listener gets the previous answer and may replace it, so the last one
			// registered has the final say. For example, if A returns false and B returns true,
			// the result is true.
			response = l.defaultApplyMode(name,response);
		}

		Trace.trace(TRACE_MASKT,TRACE_OUT+TRACE_CLASS+TRACE_METHOD+" - apply now is "+response);
		return response;
	}
}
