/*
 * Keeps, as a process-wide singleton, the handler class registered for each request type on this
 * machine. It publishes each registration as an FCS service named from the type, so other machines
 * can learn who handles that type. Registration and deregistration update the local map under its
 * lock and then add or remove the service. getHandlingMachines joins the FCS view with the local
 * map to list the machines that may handle a request.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.rbf.HandlerAlreadyRegisteredException;
import com.ibm.hwmca.fw.rbf.HandlerNotRegisteredException;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestHandler;
import com.ibm.hwmca.fw.rbf.RbfRequestType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the handler classes registered on this machine, and tells the other machines through
 * an FCS service per request type, so that the machines handling a type are the ones that
 * offer its service.
 */
public final class HandlerManager implements RbfInternalConstants {

    private static final String TRACE_MASKF = "XRBFHMGF";

    private static HandlerManager handlerManager;

    /**
     * Maps RbfRequestType to the handler Class; every access synchronizes on this map.
     */
    private Map localHandlers = new HashMap();

    private HandlerManager() {
    }

    public static synchronized HandlerManager getHandlerManager() {
        if (handlerManager == null) {
            handlerManager = new HandlerManager();
        }
        return handlerManager;
    }

    /**
     * The service name is the prefix followed by the type's toString, implementation/type/version,
     * so two types that differ only in version get different services.
     */
    static FcsServiceId getServiceId(RbfRequestType type) {
        return new FcsServiceId(HANDLER_SERVICE_PREFIX + type, 1.0);
    }

    public void registerLocalHandler(Class handlerClass, RbfRequestType type)
            throws HandlerAlreadyRegisteredException, IllegalArgumentException {
        // A null class or type, or a class that does not extend RbfRequestHandler, is refused
        // before anything changes.
        if (handlerClass == null || type == null || !RbfRequestHandler.class.isAssignableFrom(handlerClass)) {
            throw new IllegalArgumentException("The handler class must extend " + RbfRequestHandler.class.getName());
        }
        synchronized (localHandlers) {
            if (localHandlers.containsKey(type)) {
                throw new HandlerAlreadyRegisteredException(type);
            }
            localHandlers.put(type, handlerClass);
        }
        // The service is added outside the lock and after the map entry, so the local map already
        // holds the class by the time the service is offered.
        FcsServer.getFcsServer().addLocalService(getServiceId(type), CommManager.getCommManager());
        Trace.trace(TRACE_MASKF, "Registered " + handlerClass.getName() + " for " + type);
    }

    public void deregisterLocalHandler(RbfRequestType type) throws HandlerNotRegisteredException {
        synchronized (localHandlers) {
            if (localHandlers.remove(type) == null) {
                throw new HandlerNotRegisteredException(type);
            }
        }
        FcsServer.getFcsServer().removeLocalService(getServiceId(type));
    }

    public Class getLocalHandlerClass(RbfRequestType type) {
        synchronized (localHandlers) {
            return (Class) localHandlers.get(type);
        }
    }

    /**
     * @param scope RbfRequest.SCOPE_LOCAL_ONLY for this machine alone, otherwise all machines
     * @return the machines (MachineId) that handle the request type
     */
    public Set getHandlingMachines(RbfRequestType type, int scope) {
        FcsServer fcsServer = FcsServer.getFcsServer();
        Set machines = fcsServer.getSupportingMachines(getServiceId(type), FcsServer.FCS_FILTER_EQ);
        // The local map, not the FCS view, decides whether this machine is in the set.
        if (getLocalHandlerClass(type) == null) {
            machines.remove(fcsServer.getLocalMachineId());
        } else {
            machines.add(fcsServer.getLocalMachineId());
        }
        if (scope == RbfRequest.SCOPE_LOCAL_ONLY) {
            // For a local-only scope the set is cut down to this machine, or emptied if this
            // machine does not handle the type.
            machines.retainAll(java.util.Collections.singleton(fcsServer.getLocalMachineId()));
        }
        return machines;
    }

    String getHandlersDump(boolean verbose) {
        StringBuffer sb = new StringBuffer("Local handlers:");
        synchronized (localHandlers) {
            for (Iterator i = localHandlers.keySet().iterator(); i.hasNext();) {
                Object type = i.next();
                sb.append("\n").append(type);
                if (verbose) {
                    sb.append(" = ").append(((Class) localHandlers.get(type)).getName());
                }
            }
        }
        return sb.toString();
    }

    void fcsStateChanged(FcsEvent event) {
        Trace.trace(TRACE_MASKF, "Handling machines may have changed: " + event);
    }
}
