package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class manages the handlers for patch layer events. Those handlers all
 * should implement the PatchEventHandler interface. All listeners will be kept
 * in a collection so that we can cycle through them in order to do the proper
 * event firings for the various events. 
 * 
 * Note: events are fired to the listeners in the order they were registered.
 */
public final class PatchEventHandlerManager {

    /*
     * Trace constants
     */
    private static final String TRACE_MASKT = "XMCLPEMT";
    private static final String TRACE_MASKF = "XMCLPEMF";
    private static final String TRACE_MASKD = "XMCLPEMD";
    private static final String TRACE_CLASS = "PatchEventHandlerManager";
    private static final String TRACE_IN    = "-> ";
    private static final String TRACE_OUT   = "<- ";
    private static final String TRACE_INOUT = "<> ";
    private static final String TRACE_OTHER = "   ";
    /**
     * Message logging
     */
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 2,
            "MclPatEvtMgr");

    /**
     * This is a simple, private implementation of a singleton pattern.
     * "thePatchEventHandlerManager" is the singleton instance.
     */
    private static PatchEventHandlerManager thePatchEventHandlerManager = null;

    /**
     * This is a collection to hold references to all of the objects that are
     * interested in listening to, and acting upon, events that the patch layer
     * fires off in order to get out to the various parts of the system that need
     * to know about them.
     */
    private ArrayList listeners;

    /**
     * Since the listeners ArrayList can be accessed by adding, removing and
     * firing events from different threads, this will make sure that they
     * don't attempt to access the listeners at the same time.
     */
    private Object listenersLock;

    /**
     * An interface that consumers can use to get a reference to the one and
     * only PatchEventHandlerManager object.
     * 
     * @return the one and only PatchEventHandlerManager object.
     */
    public static synchronized PatchEventHandlerManager getPatchEventHandlerManager() {
    	String TRACE_METHOD = ".getPatchEventHandlerManager()";
        Trace.trace(TRACE_MASKT,
                TRACE_IN + TRACE_CLASS + TRACE_METHOD);
        if (PatchEventHandlerManager.thePatchEventHandlerManager == null) {
            PatchEventHandlerManager.thePatchEventHandlerManager = new PatchEventHandlerManager();
        }
        Trace.trace(TRACE_MASKT,
                TRACE_OUT + TRACE_CLASS + TRACE_METHOD);
        return PatchEventHandlerManager.thePatchEventHandlerManager;
    }

    /**
     * Normal, default ctor for the PatchEventHandlerManager object. It is private
     * in order to guarantee only one instance of the object per system here.
     */
    private PatchEventHandlerManager() {

        /*
         * Create an array list to hold the collection of listeners whose task it
         * is to watch for patch layer events and do something about them.
         */
        this.listeners = new ArrayList();

        /*
         * Need an assignment here for the shared lock that we will rely on for
         * exclusion when adding listeners and when firing off events to all
         * listeners.
         */
        this.listenersLock = new Object();

        String TRACE_METHOD = ".ctor()";
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
                PatchEventHandlerManager.TRACE_INOUT
                        + PatchEventHandlerManager.TRACE_CLASS
                        + TRACE_METHOD);
    }

    /**
     * This adds a listener to the collection. A listener that is already
     * registered is not added a second time.
     * 
     * @param listener
     */
    public void addListener(PatchEventHandler listener) {
    	
    	String TRACE_METHOD = ".addListener()";
    	
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_IN
                        + PatchEventHandlerManager.TRACE_CLASS
                        + TRACE_METHOD);
        synchronized (this.listenersLock) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            } else {
                Trace.trace(PatchEventHandlerManager.TRACE_MASKF,
                		PatchEventHandlerManager.TRACE_OTHER
                                + PatchEventHandlerManager.TRACE_CLASS
                                + TRACE_METHOD
                                + " - listener [" + listener + "] was already registered");
            }
        }
        
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_OUT
                        + PatchEventHandlerManager.TRACE_CLASS
                        + TRACE_METHOD);
    
    }

    /**
     * This removes the listener from the collection. If the listener was not
     * registered, this is only traced.
     * 
     * @param listener
     */
    public void removeListener(PatchEventHandler listener) {
    	String TRACE_METHOD = ".removeListener()";
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_IN
                        + PatchEventHandlerManager.TRACE_CLASS
                        + TRACE_METHOD);
        
        synchronized (this.listenersLock) {
            if (!this.listeners.remove(listener)) {
                Trace.trace(PatchEventHandlerManager.TRACE_MASKF,
                		PatchEventHandlerManager.TRACE_OTHER
                                + PatchEventHandlerManager.TRACE_CLASS
                                + TRACE_METHOD
                                + " - listener [" + listener + "] was not registered");
            }
        }
        
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_OUT
                        + PatchEventHandlerManager.TRACE_CLASS
                        + TRACE_METHOD);
    }

    
    /**
     * This is the workhouse method that goes through all of the listeners
     * that have been registered, and fires the event off to each of them. We
     * make it private so that no outside objects can attempt to sneak in undetected
     * to use this object to generate an event that never actually occured at
     * the patch layer.
     * 
     * @param event - the patch event that we are going to send out to the world.
     */
    private void fireEvent(PatchEvent event) {
    	
    	String TRACE_METHOD = ".fireEvent()";
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_IN + PatchEventHandlerManager.TRACE_CLASS + TRACE_METHOD);
        
        /*
         * We need to move the listeners into a different arraylist that does
         * not change out from under up in order to cycle through them. In order
         * to do this without collisions, we use the shared lock on the listeners.
         */

        ArrayList listeners;

        synchronized (this.listenersLock) {
            listeners = (ArrayList) this.listeners.clone();
        }

        /*
         * We now have a copy of the listeners to avoid a collision with an add
         * or a remove. We want to proceed and visit each listener and process
         * the fact that an event has been fired.
         */
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PatchEventHandler l = (PatchEventHandler) iterator.next();
            Trace.trace(PatchEventHandlerManager.TRACE_MASKF,
            		PatchEventHandlerManager.TRACE_OTHER
                            + PatchEventHandlerManager.TRACE_CLASS
                            + TRACE_METHOD
                            + " - PatchEvent listener is " + l);

            l.handlePatchEvent(event);
        }
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_OUT + PatchEventHandlerManager.TRACE_CLASS + TRACE_METHOD);
    }


    /**
     * This is the method that patch layer objects will call when they wish to
     * let the outside world know that an event has occurred that is of interest
     * to parts of the managemnt console aside from themselves.
     * 
     * @param event - the patch event that is being pushed out to the world.
     */
    public void firePatchEvent(PatchEvent event) {
    	String TRACE_METHOD = ".firePatchEvent()";
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_IN + PatchEventHandlerManager.TRACE_CLASS + TRACE_METHOD);
        
        this.fireEvent(event);
        Trace.trace(PatchEventHandlerManager.TRACE_MASKT,
        		PatchEventHandlerManager.TRACE_OUT + PatchEventHandlerManager.TRACE_CLASS + TRACE_METHOD);
    }
}
