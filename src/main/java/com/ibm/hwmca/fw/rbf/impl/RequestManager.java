/*
 * Keeps each request submitted on this machine from submit until its result processor has run. The
 * constructor reloads the persistent requests from the RbfRequests namespace and schedules each
 * one again. submit stamps, records, persists and schedules a new request. schedule starts handler
 * preparation when the tracking data needs a handler and sets up a repeating QueryTask.
 * complete(id, sender, bytes) decodes a handler's response and either offers the request to the
 * remaining candidates or passes it to complete(request, response). That method runs the result
 * processor once and then drops the request from memory and from persistence. requests is guarded
 * by its own lock, and keys is a synchronized map.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.rbf.RbfHandleResponse;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestId;
import com.ibm.hwmca.fw.rbf.RbfResultProcessor;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the requests submitted on this machine until their result is processed: it submits
 * them to a handler, persists the persistent ones (and takes them up again at start), completes
 * them with the handler's response through their result processor, and cancels them.
 */
public final class RequestManager {

    private static final String TRACE_MASKF = "XRBFRMGF";
    /**
     * Persistence namespace whose children hold the persistent requests, one request per key.
     */
    private static final String NAMESPACE = "RbfRequests";

    /**
     * Single instance; it stays null while construction fails, so a later getRequestManager call
     * tries again.
     */
    private static RequestManager requestManager;

    /** RbfRequestId to RbfRequest */
    private Map requests = new HashMap();
    /** RbfRequestId to the persistence key of the request */
    private Map keys = Collections.synchronizedMap(new HashMap());

    private RequestManager() throws PersistenceNotInitializedException {
        PersistenceManager pm;
        List names;
        // If persistence cannot be reached or the namespace cannot be listed, construction stops
        // with PersistenceNotInitializedException.
        try {
            pm = PersistenceManager.getPersistenceManager();
            names = pm.readChildrenNames(NAMESPACE);
        } catch (Exception e) {
            throw new PersistenceNotInitializedException(e);
        }
        for (Iterator i = names.iterator(); i.hasNext();) {
            String key = (String) i.next();
            // A key whose content cannot be read or cast is traced and skipped, so one bad child
            // does not stop the others from being taken up.
            try {
                RbfRequest request = (RbfRequest) pm.read(key);
                requests.put(request.getIdentifier(), request);
                keys.put(request.getIdentifier(), key);
                // Each reloaded request is scheduled again: it gets a new query task and, if it
                // has no handler or its handler is out, handler preparation.
                schedule(request);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKF, "Unable to take up the request kept under " + key, e);
            }
        }
    }

    public static synchronized RequestManager getRequestManager() throws PersistenceNotInitializedException {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    public RbfRequest getRequest(RbfRequestId id) {
        synchronized (requests) {
            return (RbfRequest) requests.get(id);
        }
    }

    /** Called by RbfRequest.submit, holding the request's tracking data. */
    public void submit(RbfRequest request) throws RbfException {
        RequestTrackingData td = request.getTrackingData();
        // Date, origin and submitted state are set before the request enters the map and before
        // persist, so the persisted copy carries them.
        td.submitDate = new Date();
        td.origin = FcsServer.getFcsServer().getLocalMachineId();
        td.setState(RbfRequest.STATE_SUBMITTED);
        synchronized (requests) {
            requests.put(request.getIdentifier(), request);
        }
        // A persistence failure throws RbfException here, before schedule runs.
        persist(request);
        schedule(request);
    }

    private void schedule(RbfRequest request) {
        if (request.getTrackingData().isHandlerNeeded()) {
            HandlerPreparer.prepareHandlers(request);
        }
        // Every scheduled request gets its own QueryTask, which first runs after RUN_INTERVAL and
        // then repeats at that interval.
        QueryTask.getTimer().schedule(new QueryTask(request.getIdentifier()), QueryTask.RUN_INTERVAL,
                QueryTask.RUN_INTERVAL);
    }

    private void persist(RbfRequest request) throws RbfException {
        // Requests that are not persistent live only in the map.
        if (!request.isPersistent()) {
            return;
        }
        try {
            PersistenceManager pm = PersistenceManager.getPersistenceManager();
            String key = (String) keys.get(request.getIdentifier());
            // The first write creates a child under the namespace and remembers its key; later
            // writes of the same request overwrite that key.
            if (key == null) {
                keys.put(request.getIdentifier(), pm.writeChild(NAMESPACE, request));
            } else {
                pm.write(key, request);
            }
        } catch (Exception e) {
            throw new RbfException(e);
        }
    }

    /** Called by RbfRequest.cancel on this machine, holding the request's tracking data. */
    public void cancel(RbfRequest request) throws RbfException {
        RequestTrackingData td = request.getTrackingData();
        // A request being handled on a known machine is marked canceling and a CancelMsg goes to
        // that machine, whose response arrives later through complete. A request that is only
        // submitted completes at once with a failed response. Any other state is left as it is.
        if (td.state == RbfRequest.STATE_HANDLING && td.handler != null) {
            td.setState(RbfRequest.STATE_CANCELING);
            CommManager.getCommManager().send(new CancelMsg(request.getIdentifier()), td.handler);
        } else if (td.state == RbfRequest.STATE_SUBMITTED) {
            RbfHandleResponse response = new RbfHandleResponse(request);
            response.setSuccess(false);
            complete(request, response);
        }
    }

    /** The handler on sender ended the request with the encoded response. */
    void complete(RbfRequestId id, MachineId sender, byte[] responseEncoding) {
        RbfRequest request = getRequest(id);
        // Requests that are already completed and removed from the map end up here, and their
        // completion is traced and dropped.
        if (request == null) {
            Trace.trace(TRACE_MASKF, "Completion for an unknown request " + id);
            return;
        }
        try {
            ObjectInputStream in = RbfChatlet.newObjectInputStream(new ByteArrayInputStream(responseEncoding));
            RbfHandleResponse response = (RbfHandleResponse) in.readObject();
            RequestTrackingData td = request.getTrackingData();
            synchronized (td) {
                // A failed response with redrive set, unless the request is being canceled, marks
                // the sender unusable and resets the request to submitted with no handler. For
                // example, if machine A fails and machine B is still a candidate, preparation
                // restarts and the request stays open. With no candidate left, the failure falls
                // through and completes the request.
                if (response.isRedrive() && !response.isSuccess() && td.state != RbfRequest.STATE_CANCELING) {
                    // handled without success: another handler may try
                    td.addUnusable(sender);
                    td.handler = null;
                    td.setState(RbfRequest.STATE_SUBMITTED);
                    if (!HandlerPreparer.getCandidates(request).isEmpty()) {
                        HandlerPreparer.prepareHandlers(request);
                        return;
                    }
                }
                // Records the sender as handler when none is known, so the completed tracking data
                // names the machine that produced the response.
                if (td.handler == null) {
                    td.handler = sender;
                }
            }
            complete(request, response);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to complete " + id, e);
        }
    }

    /** Hands the response to the request's result processor and forgets the request. */
    void complete(RbfRequest request, RbfHandleResponse response) throws RbfException {
        RequestTrackingData td = request.getTrackingData();
        synchronized (td) {
            // A request already report-pending or complete is not processed again, so a cancel and
            // a handler report arriving for the same request run the result processor only once.
            if (td.state == RbfRequest.STATE_COMPLETE || td.state == RbfRequest.STATE_REPORT_PENDING) {
                return;
            }
            // Setting report-pending under the lock claims the request for this caller before the
            // processor runs outside the lock.
            td.setState(RbfRequest.STATE_REPORT_PENDING);
        }
        // The result processor class is named by the request and is instantiated through its
        // no-argument constructor on every completion.
        try {
            ((RbfResultProcessor) Class.forName(request.getResultProcessor()).newInstance()).processResult(request,
                    response);
        } catch (Exception e) {
            // Even when the processor fails, finally marks the request complete and removes it and
            // its persisted copy, so it is not processed again.
            throw new RbfException(e);
        } finally {
            synchronized (td) {
                td.setState(RbfRequest.STATE_COMPLETE);
            }
            synchronized (requests) {
                requests.remove(request.getIdentifier());
            }
            // keys holds a key only for persisted requests; if the delete fails, it is only
            // traced.
            String key = (String) keys.remove(request.getIdentifier());
            if (key != null) {
                try {
                    PersistenceManager.getPersistenceManager().delete(key);
                } catch (Exception e) {
                    Trace.trace(TRACE_MASKF, "Unable to delete " + key, e);
                }
            }
        }
    }

    /** A handling machine that is gone leaves its requests without a handler. */
    void fcsStateChanged(FcsEvent event) {
        // Only machine removal, machine recycle and service removal matter; any other event
        // returns at once.
        int details = event.getEventDetails();
        if (details != FcsEvent.MACHINE_REMOVED && details != FcsEvent.MACHINE_RECYCLED
                && details != FcsEvent.SERVICE_REMOVED) {
            return;
        }
        synchronized (requests) {
            for (Iterator i = requests.values().iterator(); i.hasNext();) {
                RequestTrackingData td = ((RbfRequest) i.next()).getTrackingData();
                synchronized (td) {
                    // Requests being handled by the machine in the event get handlerOutage set,
                    // which makes isHandlerNeeded true for them; state and handler stay unchanged.
                    if (event.getMachineId().equals(td.handler) && td.state == RbfRequest.STATE_HANDLING) {
                        td.handlerOutage = true;
                    }
                }
            }
        }
    }
}
