package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * The result processor of the microcode requests of BaseUpdater: the remote support facility makes
 * one by its class name when a request ends, and it hands the result to whoever registered for
 * the request's id.
 */
public class RsfResultsHandler implements RsfResultProcessor
{
    private static final String TRACE_MASKT = "XMCLRSHT";
    private static final String TRACE_MASKF = "XMCLRSHF";

    /** Request id -> the RsfRequestCompleted waiting for its result. */
    private static Map waiting = new HashMap();

    public static void register(String id, RsfRequestCompleted completed)
    {
        Trace.trace(TRACE_MASKF, "<> RsfResultsHandler.register(" + id + ")");
        synchronized (waiting) {
            waiting.put(id, completed);
        }
    }

    public static void deregister(String id)
    {
        Trace.trace(TRACE_MASKF, "<> RsfResultsHandler.deregister(" + id + ")");
        synchronized (waiting) {
            waiting.remove(id);
        }
    }

    public void rsfRequestCompleted(RsfRequest request, RsfResult result)
    {
        Trace.trace(TRACE_MASKT, "-> RsfResultsHandler.rsfRequestCompleted(" + request.getId() + ")");
        RsfRequestCompleted completed;
        synchronized (waiting) {
            completed = (RsfRequestCompleted)waiting.remove(request.getId());
        }
        if (completed != null) {
            completed.setRsfResult(request, result);
        } else {
            Trace.trace(TRACE_MASKF, "   RsfResultsHandler.rsfRequestCompleted() - nobody waits for it");
        }
        Trace.trace(TRACE_MASKT, "<- RsfResultsHandler.rsfRequestCompleted()");
    }
}
