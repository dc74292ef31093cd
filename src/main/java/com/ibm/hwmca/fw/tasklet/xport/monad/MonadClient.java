package com.ibm.hwmca.fw.tasklet.xport.monad;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.NullControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.TerminateControlRequest;
import com.ibm.hwmca.fw.tasklet.xport.ConversationComponent;
import com.ibm.hwmca.fw.tasklet.xport.TaskletCommunicationClient;
import com.ibm.hwmca.fw.tasklet.xport.TaskletManager;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The transport of the unified location, where the client and its tasklet share this JVM: the
 * client creates the TaskletManager named by the initial request itself and calls it directly, so
 * the tasklet serves each request on the thread of the client, under the same user context.
 */
public class MonadClient extends TaskletCommunicationClient
{
    private static final String TRACE_MASKF = "XTSKMONF";

    private final Object lock = new Object();
    private TaskletManager manager = null;
    private boolean terminated = false;

    public MonadClient()
    {
    }

    /**
     * The user context is already on the thread of each call; nothing more is kept of it.
     */
    public MonadClient(ClientUserContext clientUserContext)
    {
    }

    public TaskletResponse init(TaskletInitialRequest request) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[MonadClient:" + traceId + "] init(" + request + ")");
        TaskletManager newManager;
        try
        {
            newManager = (TaskletManager) Class.forName(request.getManagerName()).newInstance();
        }
        catch (Exception e)
        {
            throw new TaskletException(e);
        }
        synchronized (lock)
        {
            if (terminated)
            {
                throw new TaskletException("Tasklet client terminated before init()");
            }
            manager = newManager;
            lock.notifyAll();
        }
        return newManager.init(request);
    }

    public TaskletResponse request(TaskletRequest request) throws TaskletException
    {
        return getManager().request(request);
    }

    /**
     * Waits for the manager to exist; a client terminated first gets a terminate request.
     */
    public ControlRequest getControlRequest(ControlResponse response) throws TaskletException
    {
        TaskletManager current = waitForManager();
        if (current == null)
        {
            return new TerminateControlRequest();
        }
        return current.getControlRequest(response instanceof NullControlResponse ? null : response);
    }

    /**
     * Before init() there is no tasklet to tell; the request is dropped.
     */
    public void postControlRequest(ControlRequest request) throws TaskletException
    {
        TaskletManager current;
        synchronized (lock)
        {
            current = manager;
        }
        if (current != null)
        {
            current.postControlRequest(request);
        }
    }

    public boolean isAuthenticated()
    {
        return true;
    }

    public Connection connect(String name, ConversationComponent initData) throws TaskletException
    {
        throw new TaskletException("No connections to a tasklet in this JVM");
    }

    public void terminate()
    {
        Trace.trace(TRACE_MASKF, "[MonadClient:" + traceId + "] terminate()");
        TaskletManager current;
        synchronized (lock)
        {
            terminated = true;
            current = manager;
            lock.notifyAll();
        }
        if (current != null)
        {
            current.terminate();
        }
    }

    private TaskletManager getManager() throws TaskletException
    {
        synchronized (lock)
        {
            if (manager == null)
            {
                throw new TaskletException("Protocol: request before init()");
            }
            return manager;
        }
    }

    /**
     * @return the manager, or null if the client was terminated before it existed
     */
    private TaskletManager waitForManager()
    {
        synchronized (lock)
        {
            while (manager == null && !terminated)
            {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                }
            }
            return manager;
        }
    }
}
