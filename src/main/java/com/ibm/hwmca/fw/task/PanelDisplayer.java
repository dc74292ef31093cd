/*
 * Shows the panel of a PanelInvoker by running its invoke() on a new thread that is bound to the
 * calling thread's task portal and user context. display() must run on a thread that has a task
 * portal. It registers the invoker as a session listener if the invoker asks to be one, starts the
 * thread and returns without waiting for the panel. The thread removes that listener once invoke()
 * ends, whether it returned or threw.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Shows the panel of a PanelInvoker in the task of the calling thread: invoke() runs on a thread
 * of its own that works for the same task and user.
 */
public class PanelDisplayer
{
    private static final String TRACE_MASKF = "XFRMPDSF";
    private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 85, "PanelDisp");

    private PanelDisplayer()
    {
    }

    public static void display(final PanelInvoker invoker) throws HException
    {
        // The portal is read here on the calling thread, because the new thread has none until it
        // is associated below.
        final PanelModelTaskPortal portal = PanelModel.getThreadLocalPanelModelTaskPortal();
        if (portal == null)
        {
            throw new HException("No task to show the panel of " + invoker.getCallerId());
        }
        final HMCSession session = portal.getHMCSession();
        // The answer is read once, so the listener removed in the finally block is the one that
        // was added. An invoker that answers true must also implement HMCSessionListener, or the
        // cast fails.
        final boolean listen = invoker.registerAsHMCSessionListener();
        if (listen)
        {
            session.addHMCSessionListener((HMCSessionListener) invoker);
        }
        Trace.trace(TRACE_MASKF, "PanelDisplayer.display(" + invoker.getCallerId() + ")");
        new Thread("PanelDisplayer " + invoker.getCallerId())
        {
            public void run()
            {
                // The portal and user context are bound before invoke(), so the panel code on this
                // thread finds its task and user.
                portal.associatePortalWithCurrentThread();
                session.getUserContext().attachToThread(true);
                try
                {
                    invoker.invoke();
                }
                catch (Exception e)
                {
                    // The exception is traced and logged rather than thrown, because no caller
                    // waits on this thread.
                    Trace.trace(TRACE_MASKF, e);
                    new FrameworkLog(classLogInfo, (short) 71, e).log();
                }
                finally
                {
                    if (listen)
                    {
                        session.removeHMCSessionListener((HMCSessionListener) invoker);
                    }
                }
            }
        }.start();
    }
}
