/*
 * Polls remote machines about the state of one request and updates that request's tracking data
 * from their answers, as a task run on a shared timer. Each run looks the request up by ID and
 * cancels itself once the request is gone or is no longer submitted or being handled. Under the
 * tracking-data lock it picks one target and snapshots the data that choice depended on. It then
 * sends the query without the lock, re-locks, and applies the reply only if that snapshot is
 * unchanged. When no targets remain it hands the request to HandlerPreparer if a handler is still
 * needed.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rbf.RbfException;
import com.ibm.hwmca.fw.rbf.RbfRequest;
import com.ibm.hwmca.fw.rbf.RbfRequestId;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class QueryTask extends TimerTask
{
    private static final String TRACE_MASKT = "XRBFQTST";

    private static final String TRACE_MASKF = "XRBFQTSF";

    private static final String TRACE_MASKD = "XRBFQTSD";

    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
            (byte) 85, "RBF-QueryTsk");

    /**
     * One timer shared by every query task and exposed through getTimer. A java.util.Timer runs
     * its tasks one at a time on its own thread, so one slow query delays the other tasks.
     */
    private static Timer queryTimer = new NamedTimer(true, "RBF Query Task Timer");

    /**
     * Five minutes in milliseconds (5 × 60000 = 300000), package-visible for the code that
     * schedules tasks on getTimer.
     */
    static final long RUN_INTERVAL = 5 * 60000;
    
    /**
     * Three minutes (180000 ms), passed to CommManager.send as the wait for each query reply, so
     * one run can hold the timer thread that long for each target.
     */
    private static final int QUERY_MSG_TIMEOUT = 3 * 60000;

    /**
     * Only the ID is kept; the request is fetched again on every run, so a request that is no
     * longer managed is noticed and the task cancels.
     */
    private RbfRequestId requestId;

    QueryTask(RbfRequestId requestId)
    {
        this.requestId = requestId;
        Trace.trace(TRACE_MASKT, "<> QueryTask() " + requestId);
    }

    static Timer getTimer()
    {
        return queryTimer;
    }

    public void run()
    {
        Trace.trace(TRACE_MASKT, "-> Query task running " + requestId);

        RbfRequest request = RbfRequest.getRequest(requestId);
        if (request == null)
        {
            Trace.trace(TRACE_MASKF, "Request no longer managed");
            // TimerTask.cancel stops any later runs of this task; the current run simply returns.
            cancel();
            Trace.trace(TRACE_MASKT, "<- Query task ending " + requestId);
            return;
        }

        Trace.trace(TRACE_MASKF, "Querying: " + request.toDebugString());

        RequestTrackingData trackingData = request.getTrackingData();
        QueryMsg queryMsg = null;
        // Machines already asked during this run are excluded from later picks, so the loop moves
        // on and ends once every candidate has been asked or is unusable.
        Set queried = new HashSet();

        boolean finished = false;
        while (!finished)
        {
            MachineId nextTarget = null;
            CriticalData savedCritData = null;
            // Target choice and the snapshot are made under the lock, but the send below runs
            // without it, so other threads can change the tracking data while a query is in
            // flight.
            synchronized (trackingData)
            {
                // Only request states 4 and 8 need querying
                if (trackingData.state != RbfRequest.STATE_SUBMITTED
                        && trackingData.state != RbfRequest.STATE_HANDLING)
                {
                    Trace.trace(TRACE_MASKF, "Request no longer requires query");
                    cancel();
                    finished = true;
                }

                else
                {
                    nextTarget = getNextTarget(trackingData, queried);

                    if (nextTarget != null)
                    {
                        // Snapshot of the sets and the handler the pick was based on, compared
                        // after the reply to decide whether the reply still applies.
                        savedCritData = new CriticalData(trackingData);
                        if (queryMsg == null)
                        {
                            // One query message is built on first need and reused for every target
                            // in this run.
                            queryMsg = new QueryMsg(requestId);
                        }
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, "No machines remaining to query");
                        // With no candidates left, a request that still needs a handler goes to
                        // HandlerPreparer, and this run ends without cancelling the task.
                        if (trackingData.isHandlerNeeded())
                        {
                            HandlerPreparer.prepareHandlers(request);
                        }
                        finished = true;
                    }
                }
            }

            if (!finished)
            {
                // Sent outside the lock; null stands for a failed send or a reply of the wrong
                // type.
                QueryReply queryReply = sendQueryMsg(queryMsg, nextTarget, request);

                synchronized (trackingData)
                {
                    // State is checked again because it may have moved on while the lock was
                    // released for the send.
                    if (trackingData.state != RbfRequest.STATE_SUBMITTED
                            && trackingData.state != RbfRequest.STATE_HANDLING)
                    {
                        Trace.trace(TRACE_MASKF, "Request no longer requires query");
                        cancel();
                        finished = true;
                    }
                    else
                    {
                        CriticalData currentCritData = new CriticalData(trackingData);
                        // If aborting, preparing, unusable or handler changed in the meantime, the
                        // reply is dropped and the target is not recorded as queried, so the fresh
                        // data may pick it again.
                        if (currentCritData.equals(savedCritData))
                        {
                            queried.add(nextTarget);
                            // Runs while the lock is still held, so its changes to trackingData
                            // cannot interleave with other updates.
                            processQueryReply(nextTarget, queryReply, request);
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, "Tracking data update voids query");
                        }
                    }
                }
            }
        }
        Trace.trace(TRACE_MASKT, "<- Query task ending " + requestId);
    }

    /**
     * Candidates depend on state. In SUBMITTED they are the preparing and aborting machines, and
     * only while a handler is still needed. In HANDLING they are the same lists when a handler is
     * needed, otherwise the current handler. Unusable and excluded machines are then removed, and
     * the last one left is returned, or null. Example: preparing [A, B], aborting [C], unusable
     * {C} and excluded {B} give [A, B, C], then [A], so A is returned.
     */
    private MachineId getNextTarget(RequestTrackingData trackingData, Set excluded)
    {
        List targets = new ArrayList();

        boolean handlerNeeded = trackingData.isHandlerNeeded();

        if (trackingData.state == RbfRequest.STATE_SUBMITTED)
        {
            if (handlerNeeded)
            {
                if (trackingData.preparing != null)
                {
                    targets.addAll(trackingData.preparing);
                }
                if (trackingData.aborting != null)
                {
                    targets.addAll(trackingData.aborting);
                }
            }
        }

        else if (trackingData.state == RbfRequest.STATE_HANDLING)
        {
            if (handlerNeeded)
            {
                if (trackingData.preparing != null)
                {
                    targets.addAll(trackingData.preparing);
                }
                if (trackingData.aborting != null)
                {
                    targets.addAll(trackingData.aborting);
                }
            }
            else if (trackingData.handler != null)
            {
                targets.add(trackingData.handler);
            }
        }

        if (trackingData.unusable != null)
        {
            targets.removeAll(trackingData.unusable);
        }

        if (excluded != null)
        {
            targets.removeAll(excluded);
        }

        if (!targets.isEmpty())
        {
            // return last remaining target in list
            return (MachineId) targets.get(targets.size() - 1);
        }

        return null;
    }

    /**
     * Only a QueryReply is returned. Any other reply type is traced, logged under message 1060 and
     * turned into null, the same as an RbfException from the send, so the caller sees a single "no
     * answer" result.
     */
    private QueryReply sendQueryMsg(QueryMsg msg, MachineId target, RbfRequest request)
    {
        try
        {
            CommManager commMgr = CommManager.getCommManager();
            RbfReply reply = commMgr.send(msg, target, QUERY_MSG_TIMEOUT);
            if (reply instanceof QueryReply)
            {
                return (QueryReply) reply;
            }

            String desc = "Internal error: Invalid query reply (" + reply.getClass().getName()
                    + ") received from " + RbfUtils.getMachineInfo(target) + " "
                    + request.getIdentifier();
            Trace.trace(TRACE_MASKF, desc);
            FrameworkLog fl = new FrameworkLog(classLogInfo, (short) 1060);
            fl.add(desc);
            fl.add(RbfUtils.getLoggingInfo(request));
            fl.log();
        }
        catch (RbfException e)
        {
            // send failure is treated as no reply
        }
        return null;
    }

    /**
     * A valid REPORT_PENDING status and a missing or invalid reply are mostly handled alike: the
     * target is dropped from preparing and aborting when a handler is needed, or handlerOutage is
     * set when the target is the handler, and the target is then marked unusable. The exception is
     * the handler answering in HANDLING with a response encoding, which completes the request
     * instead of marking an outage. A valid status other than REPORT_PENDING leaves the tracking
     * data unchanged.
     */
    private void processQueryReply(MachineId target, QueryReply queryReply, RbfRequest request)
    {
        RequestTrackingData trackingData = request.getTrackingData();

        boolean handlerNeeded = trackingData.isHandlerNeeded();

        if (queryReply != null && queryReply.isValidStatus(queryReply.getStatus()))
        {
            if (queryReply.getStatus() == RbfRequest.STATE_REPORT_PENDING)
            {
                if (trackingData.state == RbfRequest.STATE_SUBMITTED)
                {
                    if (handlerNeeded)
                    {
                        trackingData.removePreparing(target);
                        trackingData.removeAborting(target);
                    }
                    else if (target.equals(trackingData.handler))
                    {
                        trackingData.handlerOutage = true;
                    }
                }

                else if (trackingData.state == RbfRequest.STATE_HANDLING)
                {
                    if (handlerNeeded)
                    {
                        trackingData.removePreparing(target);
                        trackingData.removeAborting(target);
                    }
                    else if (target.equals(trackingData.handler))
                    {
                        byte[] responseEncoding = queryReply.getResponseEncoding();
                        if (responseEncoding != null)
                        {
                            CompleteMsg completeMsg = new CompleteMsg(request, responseEncoding);
                            // The stored response encoding is wrapped in a CompleteMsg and
                            // processed here as if it had come from the handler.
                            completeMsg.process(target, 2);
                        }
                        else
                        {
                            trackingData.handlerOutage = true;
                        }
                    }
                }

                // Reached for every REPORT_PENDING reply, so a machine that answered this way is
                // not picked again.
                trackingData.addUnusable(target);
            }
        }
        else
        {
            // A null reply means no answer was obtained, so only a non-null reply with a bad
            // status is logged.
            if (queryReply != null)
            {
                String desc = "Internal error: Invalid query reply status (" + queryReply.getStatus()
                        + ") received from " + RbfUtils.getMachineInfo(target) + requestId;
                Trace.trace(TRACE_MASKF, desc);

                FrameworkLog fl = new FrameworkLog(classLogInfo, (short) 1060);
                fl.add(desc);
                fl.add(RbfUtils.getLoggingInfo(request));
                fl.log();
            }

            if (trackingData.state == RbfRequest.STATE_SUBMITTED)
            {
                if (handlerNeeded)
                {
                    trackingData.removePreparing(target);
                    trackingData.removeAborting(target);
                }
                else if (target.equals(trackingData.handler))
                {
                    trackingData.handlerOutage = true;
                }

            }

            else if (trackingData.state == RbfRequest.STATE_HANDLING)
            {
                if (handlerNeeded)
                {
                    trackingData.removePreparing(target);
                    trackingData.removeAborting(target);
                }
                else if (target.equals(trackingData.handler))
                {
                    trackingData.handlerOutage = true;
                }
            }

            trackingData.addUnusable(target);
        }
    }

    /**
     * Holds copies of the tracking-data fields that drive target choice; the sets are copied so
     * later changes to trackingData cannot alter the snapshot.
     */
    private static class CriticalData
    {
        Set aborting = null;
        Set preparing = null;
        Set unusable = null;
        MachineId handler = null;

        CriticalData(RequestTrackingData trackingData)
        {
            if (trackingData.aborting != null)
            {
                aborting = new HashSet(trackingData.aborting);
            }
            if (trackingData.preparing != null)
            {
                preparing = new HashSet(trackingData.preparing);
            }
            if (trackingData.unusable != null)
            {
                unusable = new HashSet(trackingData.unusable);
            }
            handler = trackingData.handler;
        }

        /**
         * Compares field by field and allows nulls: two nulls match, a null and a non-null do not,
         * sets compare by content, and the handler by its own equals.
         */
        public boolean equals(Object obj)
        {
            if (!(obj instanceof CriticalData))
            {
                return false;
            }
            CriticalData critData = (CriticalData) obj;
            if (aborting != null)
            {
                if (!aborting.equals(critData.aborting))
                {
                    return false;
                }
            }
            else if (critData.aborting != null)
            {
                return false;
            }
            if (preparing != null)
            {
                if (!preparing.equals(critData.preparing))
                {
                    return false;
                }
            }
            else if (critData.preparing != null)
            {
                return false;
            }
            if (unusable != null)
            {
                if (!unusable.equals(critData.unusable))
                {
                    return false;
                }
            }
            else if (critData.unusable != null)
            {
                return false;
            }
            if (handler != null)
            {
                if (!handler.equals(critData.handler))
                {
                    return false;
                }
            }
            else if (critData.handler != null)
            {
                return false;
            }
            return true;
        }

        /**
         * Snapshots are only compared with equals here, so hashCode throws instead of returning a
         * value, and they cannot serve as hash keys.
         */
        public int hashCode()
        {
            throw new UnsupportedOperationException();
        }
    }
}
