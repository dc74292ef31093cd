package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.util.Trace;

/**
 * A panel tasklet written as one straight sequence: businessLogic() runs on a thread of its own
 * and calls replace or update, which show a panel and return its bean once the user acted on it
 * (its getActionCommand tells how), and terminate to end. service() hands each request of the
 * panels to that thread and answers with what the thread asks for next.
 */
public abstract class SynchronousPanelTasklet extends PanelTasklet
{
    private static final String TRACE_MASKF = "XTSKSPTF";

    /** The response the current service call waits to have filled. */
    private PanelTaskletResponse pending;
    private boolean responseReady;
    private PanelTaskletRequest nextRequest;
    private boolean ended = false;

    /**
     * The sequence of the tasklet's panels and work.
     */
    public abstract void businessLogic();

    public final void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException
    {
        synchronized (this)
        {
            pending = response;
            responseReady = false;
            if (request.isInitialRequest())
            {
                new Thread("SynchronousPanelTasklet " + getClass().getName())
                {
                    public void run()
                    {
                        try
                        {
                            businessLogic();
                        }
                        catch (RuntimeException e)
                        {
                            Trace.trace(TRACE_MASKF, e);
                            logException(e);
                        }
                        finally
                        {
                            terminate(false);
                        }
                    }
                }.start();
            }
            else
            {
                nextRequest = request;
                notifyAll();
            }
            while (!responseReady)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            pending = null;
        }
    }

    /**
     * Answers the pending request with what the caller put in it, and waits for the next
     * request of the panels.
     */
    private synchronized PanelTaskletRequest respondAndWait()
    {
        nextRequest = null;
        responseReady = true;
        notifyAll();
        while (nextRequest == null && !ended)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        return nextRequest;
    }

    private synchronized PanelTaskletResponse getPending() throws TaskletTerminatingException
    {
        if (ended || pending == null)
        {
            throw new TaskletTerminatingException("The tasklet has ended");
        }
        return pending;
    }

    /**
     * The bean the request carries, with its action; a panel closed by the user comes back as
     * the bean shown with the action CANCEL.
     */
    private static SynchronousPanelBean beanOf(PanelTaskletRequest request, SynchronousPanelBean shown)
    {
        Object bean = request == null ? null : request.getData(SynchronousPanelBean.BEAN_KEY);
        if (bean instanceof SynchronousPanelBean)
        {
            return (SynchronousPanelBean) bean;
        }
        shown.setActionCommand("CANCEL");
        return shown;
    }

    /**
     * Shows the panel and returns its bean when the user acted on it.
     */
    public SynchronousPanelBean replace(String panelDefnName, String panelName, SynchronousPanelBean bean)
        throws TaskletTerminatingException
    {
        getPending().replace(panelDefnName, panelName, bean);
        return beanOf(respondAndWait(), bean);
    }

    /**
     * Shows the bean's new data on its panel and returns the bean when the user acted again.
     */
    public SynchronousPanelBean update(String beanName, SynchronousPanelBean bean)
        throws TaskletTerminatingException
    {
        getPending().update(beanName, bean);
        return beanOf(respondAndWait(), bean);
    }

    /**
     * The tasklet's task has ended (its panel could not be shown, for one): businessLogic, if it
     * waits for an answer, gets none, and its next replace or update ends it.
     */
    public void destroy()
    {
        synchronized (this)
        {
            ended = true;
            notifyAll();
        }
    }

    /**
     * Ends the tasklet and its task.
     */
    public void terminate(boolean callerNotified)
    {
        synchronized (this)
        {
            if (ended && (pending == null || responseReady))
            {
                return;
            }
            if (pending != null)
            {
                pending.terminate(callerNotified);
            }
            ended = true;
            responseReady = true;
            notifyAll();
        }
    }
}
