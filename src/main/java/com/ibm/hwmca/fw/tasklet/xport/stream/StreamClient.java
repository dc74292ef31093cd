package com.ibm.hwmca.fw.tasklet.xport.stream;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.connmgr.ConnectionFactory;
import com.ibm.hwmca.fw.connmgr.ConnectionGroup;
import com.ibm.hwmca.fw.rbf.impl.RbfChatlet;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.NullControlResponse;
import com.ibm.hwmca.fw.tasklet.xport.ConversationComponent;
import com.ibm.hwmca.fw.tasklet.xport.TaskletCommunicationClient;
import com.ibm.hwmca.fw.tasklet.xport.TaskletNewConnectionParms;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The transport of a client whose tasklet runs in another JVM, the console's: a group of two
 * connections to the "tasklet" handler of the console's connection server, where a
 * StreamPortalImpl serves them. The first connection carries the tasklet's control requests and
 * the client's answers to them; the second the client's requests and control requests and the
 * tasklet's responses.
 */
public class StreamClient extends TaskletCommunicationClient
{
    private static final String TRACE_MASKF = "XTSKSCLF";

    private final ConnectionFactory factory;
    private final ConnectionGroup group;
    private final ObjectOutputStream controlOut;
    private final ObjectOutputStream dataOut;
    private final ObjectInputStream controlIn;
    private final ObjectInputStream dataIn;

    /** One request and its response at a time on the data connection. */
    private final Object requestLock = new Object();

    /**
     * A program run outside the console: the logon user's connections to the user port of the
     * console on the manager's host.
     */
    public StreamClient() throws Exception
    {
        this(new ConnectionFactory(CommonSystem.getCommonSystem().getManagerHost(), ConnectionConstants.USER_PORT));
    }

    /**
     * The connections of the user whose context is given.
     */
    public StreamClient(ClientUserContext clientUserContext) throws Exception
    {
        this(clientUserContext.getConnectionFactory());
    }

    private StreamClient(ConnectionFactory factory) throws Exception
    {
        Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] <init> " + factory);
        this.factory = factory;
        group = factory.getConnections(ConnectionConstants.TASKLET_CONNECTION, 2, null);
        Connection[] connections = group.getConnections();
        try
        {
            // both ends write their stream headers before they read the other's
            controlOut = new ObjectOutputStream(connections[0].getSocket().getOutputStream());
            controlOut.flush();
            dataOut = new ObjectOutputStream(connections[1].getSocket().getOutputStream());
            dataOut.flush();
            controlIn = RbfChatlet.newObjectInputStream(connections[0].getSocket().getInputStream());
            dataIn = RbfChatlet.newObjectInputStream(connections[1].getSocket().getInputStream());
        }
        catch (IOException e)
        {
            group.closeConnections();
            throw e;
        }
    }

    public TaskletResponse init(TaskletInitialRequest request) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] init(" + request + ")");
        return exchange(request);
    }

    public TaskletResponse request(TaskletRequest request) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] request(" + request + ")");
        return exchange(request);
    }

    /**
     * Sends the answer to the tasklet's previous control request (a NullControlResponse at
     * first) and waits for its next one.
     */
    public ControlRequest getControlRequest(ControlResponse response) throws TaskletException
    {
        try
        {
            write(controlOut, response == null ? new NullControlResponse() : response);
            return (ControlRequest) controlIn.readObject();
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] getControlRequest() failed: " + e);
            throw new TaskletException(e);
        }
    }

    /**
     * The control request goes out of band on the data connection; the tasklet does not answer it.
     */
    public void postControlRequest(ControlRequest request) throws TaskletException
    {
        Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] postControlRequest(" + request + ")");
        try
        {
            write(dataOut, request);
        }
        catch (IOException e)
        {
            throw new TaskletException(e);
        }
    }

    public boolean isAuthenticated()
    {
        return group.isAuthenticated();
    }

    /**
     * A further connection of this group, which the tasklet accepts under the given name.
     */
    public Connection connect(String name, ConversationComponent initData) throws TaskletException
    {
        try
        {
            synchronized (group)
            {
                return factory.getNewConnection(group, new TaskletNewConnectionParms(name, initData));
            }
        }
        catch (Exception e)
        {
            throw new TaskletException(e);
        }
    }

    public void terminate()
    {
        Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] terminate()");
        group.closeConnections();
    }

    /**
     * @return the tasklet's response to the request; an exception it answered with is thrown
     */
    private TaskletResponse exchange(Object request) throws TaskletException
    {
        Object answer;
        synchronized (requestLock)
        {
            try
            {
                write(dataOut, request);
                answer = dataIn.readObject();
            }
            catch (Exception e)
            {
                Trace.trace(TRACE_MASKF, "[StreamClient:" + traceId + "] no response: " + e);
                throw new TaskletException(e);
            }
        }
        if (answer instanceof TaskletException)
        {
            throw (TaskletException) answer;
        }
        return (TaskletResponse) answer;
    }

    private static void write(ObjectOutputStream out, Object o) throws IOException
    {
        synchronized (out)
        {
            out.reset();
            out.writeObject(o);
            out.flush();
        }
    }
}
