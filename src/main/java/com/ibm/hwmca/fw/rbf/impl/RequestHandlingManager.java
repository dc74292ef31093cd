/*
 * Runs the requests that other machines offer to this one, from acceptance until the result is
 * reported. offer builds the handler registered for the request type through its one-argument
 * RbfRequest constructor and lets it prepare. It then records the entry under the request
 * identifier and starts a thread that calls handle. handle serializes the handler's response,
 * marks the tracking data report-pending and sends a CompleteMsg to the origin machine; if
 * encoding or sending throws, the entry stays registered for query. The entries map is shared by
 * the offering thread, the handler threads, query and cancel, so each access locks it, and state
 * changes lock the request's tracking data.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.rbf.RbfHandleResponse;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestHandler;
import com.ibm.hwmca.fw.rbf.RbfRequestId;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the requests this machine took to handle: makes the registered handler for an offered
 * request, asks it to prepare, runs it on a thread of its own, and sends its response to the
 * machine that submitted the request, keeping the response for a query until that succeeds.
 */
public final class RequestHandlingManager {

    private static final String TRACE_MASKF = "XRBFRHMF";

    /**
     * Single instance, created on first use by getRequestHandlingManager under the class lock.
     */
    private static RequestHandlingManager manager;

    /** RbfRequestId to Entry */
    private Map entries = new HashMap();

    /**
     * What is kept for one request taken here: the request copy, the handler built for it, and the
     * serialized response, which stays null until handle has encoded it.
     */
    private static class Entry {
        RbfRequest request;
        RbfRequestHandler handler;
        byte[] responseEncoding;
    }

    private RequestHandlingManager() {
    }

    public static synchronized RequestHandlingManager getRequestHandlingManager() {
        if (manager == null) {
            manager = new RequestHandlingManager();
        }
        return manager;
    }

    /** @return true if this machine takes the offered request */
    boolean offer(RbfRequest request, MachineId origin) {
        // With no local handler class for the type, or a request that should not be handled, the
        // offer is declined before any tracking data changes.
        Class handlerClass = HandlerManager.getHandlerManager().getLocalHandlerClass(request.getType());
        if (handlerClass == null || !request.shouldBeHandled()) {
            return false;
        }
        RequestTrackingData td = request.getTrackingData();
        final Entry entry = new Entry();
        entry.request = request;
        try {
            // The tracking data already shows this machine as the handler of a handler copy in
            // handling state when the handler is constructed and asked to prepare.
            synchronized (td) {
                td.handlerCopy = true;
                td.origin = origin;
                td.handler = FcsServer.getFcsServer().getLocalMachineId();
                td.setState(RbfRequest.STATE_HANDLING);
            }
            entry.handler = (RbfRequestHandler) handlerClass.getConstructor(new Class[] {RbfRequest.class})
                    .newInstance(new Object[] {request});
            // A handler that is not ready declines the offer: no entry is registered and no thread
            // starts.
            if (!entry.handler.prepareToHandle().isReady()) {
                return false;
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to prepare a handler for " + request.getIdentifier(), e);
            return false;
        }
        // Registered before the thread starts, so query and cancel can find the entry as soon as
        // offer returns true.
        synchronized (entries) {
            entries.put(request.getIdentifier(), entry);
        }
        new Thread("RBF handler " + request.getIdentifier()) {
            public void run() {
                handle(entry);
            }
        }.start();
        return true;
    }

    private void handle(Entry entry) {
        RbfRequest request = entry.request;
        RbfHandleResponse response;
        try {
            // A RuntimeException from the handler becomes a failed response with redrive set,
            // which the submitting side takes as leave to offer the request to another machine.
            response = entry.handler.handle();
        } catch (RuntimeException e) {
            Trace.trace(TRACE_MASKF, "Handler failed on " + request.getIdentifier(), e);
            response = new RbfHandleResponse(request);
            response.setSuccess(false);
            response.setRedrive(true);
        }
        try {
            // Encoded once, so the same bytes go into the CompleteMsg and stay in the entry for a
            // later query.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(response);
            out.close();
            // Bytes and report-pending state are set together under the tracking-data lock, so
            // query never sees report-pending without the bytes.
            synchronized (request.getTrackingData()) {
                entry.responseEncoding = bytes.toByteArray();
                request.getTrackingData().setState(RbfRequest.STATE_REPORT_PENDING);
            }
            CommManager.getCommManager().send(new CompleteMsg(request, entry.responseEncoding),
                    request.getOriginMachine());
            // Dropped only after send returns; if send throws, the catch below leaves the entry
            // for query.
            synchronized (entries) {
                entries.remove(request.getIdentifier());
            }
        } catch (Exception e) {
            // kept for the query of the submitting machine
            Trace.trace(TRACE_MASKF, "Unable to report " + request.getIdentifier() + ": " + e);
        }
    }

    /** @return where the handling of a request stands on this machine */
    QueryReply query(RbfRequestId id) {
        Entry entry;
        synchronized (entries) {
            entry = (Entry) entries.get(id);
        }
        // An unknown identifier gets report-pending with no bytes, the same answer as for an entry
        // that was already reported and removed.
        if (entry == null) {
            return new QueryReply(RbfRequest.STATE_REPORT_PENDING, null);
        }
        synchronized (entry.request.getTrackingData()) {
            int state = entry.request.getState();
            // Handing out the bytes removes the entry, so a second query for the same id gets the
            // unknown-id answer.
            if (state == RbfRequest.STATE_REPORT_PENDING) {
                synchronized (entries) {
                    entries.remove(id);
                }
                return new QueryReply(state, entry.responseEncoding);
            }
            return new QueryReply(state, null);
        }
    }

    /** Called by RbfRequest.cancel on the copy this machine handles. */
    public void cancel(RbfRequest request) throws RbfException {
        cancel(request.getIdentifier());
    }

    void cancel(RbfRequestId id) {
        Entry entry;
        synchronized (entries) {
            entry = (Entry) entries.get(id);
        }
        if (entry != null) {
            boolean canceling = false;
            synchronized (entry.request.getTrackingData()) {
                // Only a request still in handling state moves to canceling, so concurrent cancels
                // call terminate at most once per entry.
                if (entry.request.getState() == RbfRequest.STATE_HANDLING) {
                    entry.request.getTrackingData().setState(RbfRequest.STATE_CANCELING);
                    canceling = true;
                }
            }
            // terminate runs after the tracking-data lock is released.
            if (canceling) {
                entry.handler.terminate();
            }
        }
    }

    void fcsStateChanged(FcsEvent event) {
        // Only traces the event; no entry changes when machines come or go.
        Trace.trace(TRACE_MASKF, "Machines of handled requests may have changed: " + event);
    }
}
