package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Keeps the local client of the console alive: its initial request is answered only when the
 * console is to shut down or restart, with the exit status under "RC".
 */
public class KeepAliveTasklet extends Tasklet
{
    private static final String TRACE_MASKT = "XFRMKATT";

    private static final Object lock = new Object();
    private static Integer exitStatus = null;

    /**
     * Ends the wait of the keep-alive tasklet: it answers with this exit status.
     *
     * @param requestType 1 application restart, 2 console restart, 3 shutdown, 4 power off
     */
    public static void shutdownLocalClient(int requestType, int exitStatus)
    {
        Trace.trace(TRACE_MASKT, "KeepAliveTasklet.shutdownLocalClient(" + requestType + ", " + exitStatus + ")");
        synchronized (lock)
        {
            KeepAliveTasklet.exitStatus = Integer.valueOf(exitStatus);
            lock.notifyAll();
        }
    }

    public void init(Object data) throws TaskletException
    {
    }

    public void service(TaskletRequest request, TaskletResponse response) throws TaskletException
    {
        Trace.trace(TRACE_MASKT, "-> KeepAliveTasklet.service(): waiting for shutdown");
        Integer rc;
        synchronized (lock)
        {
            while (exitStatus == null)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            rc = exitStatus;
        }
        response.setData("RC", rc);
        response.terminate();
        Trace.trace(TRACE_MASKT, "<- KeepAliveTasklet.service(): RC " + rc);
    }
}
