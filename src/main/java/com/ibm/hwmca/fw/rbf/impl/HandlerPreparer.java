/*
 * Offers a request to candidate machines one after another on a new thread per call, and records
 * the outcome in the request's tracking data. getCandidates builds the ordered list. run resets
 * the tracking data, then sends an OfferMsg to each candidate. The first acceptance sets the
 * handler and STATE_HANDLING. If the request has left STATE_SUBMITTED by then, the machine that
 * accepted is sent a CancelMsg instead. If no candidate accepts, an unsuccessful response
 * completes the request.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.rbf.RbfHandleResponse;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Finds a handler for a request that needs one: offers it, on a thread of its own, to the
 * machines that handle its type within its scope (this machine first, the subset first for a
 * preferred subset), one after the other, until one takes it. When none does, the request
 * completes unsuccessfully.
 */
final class HandlerPreparer extends Thread {

    private static final String TRACE_MASKF = "XRBFHPRF";

    private RbfRequest request;

    private HandlerPreparer(RbfRequest request) {
        super("RBF handler preparer " + request.getIdentifier());
        this.request = request;
    }

    static void prepareHandlers(RbfRequest request) {
        new HandlerPreparer(request).start();
    }

    /** @return the machines to offer the request to, in order */
    static List getCandidates(RbfRequest request) {
        RequestTrackingData td = request.getTrackingData();
        MachineId local = FcsServer.getFcsServer().getLocalMachineId();
        Set handling = HandlerManager.getHandlerManager().getHandlingMachines(request.getType(), request.getScope());
        List candidates = new ArrayList();
        // For subset and preferred scopes, subset members come first in the subset's own order,
        // but only those that handle the type.
        if (request.getScope() == RbfRequest.SCOPE_SUBSET || request.getScope() == RbfRequest.SCOPE_PREFERRED) {
            for (Iterator i = td.getHandlerSubset().iterator(); i.hasNext();) {
                Object m = i.next();
                if (handling.contains(m)) {
                    candidates.add(m);
                }
            }
        }
        // Preferred and open scopes then put this machine at the front, unless the subset already
        // placed it, followed by the remaining handling machines; a subset scope stops at the
        // subset. Example: with subset [B, A], handling {A, B, C, local} and preferred scope, the
        // list becomes [local, B, A] and then [local, B, A, C].
        if (request.getScope() != RbfRequest.SCOPE_SUBSET) {
            if (handling.remove(local) && !candidates.contains(local)) {
                candidates.add(0, local);
            }
            handling.removeAll(candidates);
            candidates.addAll(handling);
        }
        // Machines that already declined or failed for this request are dropped, so a later run
        // does not offer to them again.
        if (td.unusable != null) {
            candidates.removeAll(td.unusable);
        }
        return candidates;
    }

    public void run() {
        RequestTrackingData td = request.getTrackingData();
        List candidates;
        synchronized (td) {
            candidates = getCandidates(request);
            // Under the tracking data's lock, the pending offers are recorded and the previous
            // handler is cleared. A request in STATE_HANDLING returns to STATE_SUBMITTED, which
            // the acceptance check below requires.
            td.preparing = new HashSet(candidates);
            td.handler = null;
            td.handlerOutage = false;
            if (td.state == RbfRequest.STATE_HANDLING) {
                td.setState(RbfRequest.STATE_SUBMITTED);
            }
        }
        CommManager comm = CommManager.getCommManager();
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            MachineId target = (MachineId) i.next();
            boolean accepted = false;
            try {
                RbfReply reply = comm.send(new OfferMsg(request), target, CommManager.OFFER_MSG_TIMEOUT);
                // A failed send counts as a decline, as does any reply other than an accepting
                // OfferReply.
                accepted = (reply instanceof OfferReply) && ((OfferReply) reply).accepted;
            } catch (RbfException e) {
                Trace.trace(TRACE_MASKF, "Offer to " + RbfUtils.getMachineInfo(target) + " failed: " + e.getMessage());
            }
            synchronized (td) {
                td.removePreparing(target);
                if (!accepted) {
                    td.addUnusable(target);
                    continue;
                }
                // Only the first acceptance while the request is still submitted and has no
                // handler wins; the thread ends there without offering to the rest.
                if (td.state == RbfRequest.STATE_SUBMITTED && td.handler == null) {
                    td.handler = target;
                    td.setState(RbfRequest.STATE_HANDLING);
                    td.preparing = null;
                    Trace.trace(TRACE_MASKF, RbfUtils.getMachineInfo(target) + " handles " + request.getIdentifier());
                    return;
                }
            }
            // the request was completed or canceled meanwhile: the taker drops it
            try {
                comm.send(new CancelMsg(request.getIdentifier()), target);
            } catch (RbfException e) {
                Trace.trace(TRACE_MASKF, "Cancel to " + RbfUtils.getMachineInfo(target) + " failed: " + e.getMessage());
            }
            return;
        }
        // Reached when no candidate accepted, including when the candidate list was empty.
        RbfHandleResponse response = new RbfHandleResponse(request);
        response.setSuccess(false);
        try {
            RequestManager.getRequestManager().complete(request, response);
        } catch (RbfException e) {
            Trace.trace(TRACE_MASKF, "No handler for " + request.getIdentifier() + ": " + e.getMessage());
        }
    }
}
