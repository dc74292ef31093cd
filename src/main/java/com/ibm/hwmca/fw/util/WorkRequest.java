/*
 * Bundles one queued job for a WorkThread: the listener, performer, optional request id and
 * parameters that the thread's run loop reads back through the getters. As a WorkListener itself,
 * it can record the finished WorkEvent and wake a thread waiting on this object.
 */
package com.ibm.hwmca.fw.util;

class WorkRequest implements WorkListener
{
    private static final String TRACE_MASKT =  "XFRMWKRT";
    private static final String TRACE_MASKF =  "XFRMWKRF";

    // Constants
    private static final String IMAGE_FILE_NAME = "com/ibm/hwmca/fw/gifs/clock.gif";

    private String       _requestId;
    private Object       _parameters;
    private WorkPerformer _performer;
    private WorkListener  _listener;

    boolean _showBusy = false;    
    int _busyWait = 0;
    String _busyTitle = "";
    String _busyText = "";
    
    // Set when the work has been completed.
    private volatile WorkEvent _workEvent = null;

    WorkRequest( WorkListener listener, WorkPerformer performer, String requestId, Object params )
    {
        _requestId = requestId;
        _parameters = params;
        _listener = listener;
        _performer = performer;
    }

    String getRequestId()
    {
        return _requestId;
    }

    Object getParameters()
    {
        return _parameters;
    }

    WorkPerformer getPerformer()
    {
        return _performer;
    }
    
    WorkListener getListener()
    {
        return _listener;
    }

    public void workCompleted(WorkEvent ev)
    {
        Trace.trace(TRACE_MASKT,"-> workCompleted()");        
        synchronized(this)
        {
            // Setting the event and notifying under the same monitor means a waiter that checks
            // _workEvent while holding this lock cannot miss the wake-up.
            _workEvent = ev;
            notify(); // notify any waiters that the work completed.
        }
        Trace.trace(TRACE_MASKT,"<- workCompleted()");
    }
}
