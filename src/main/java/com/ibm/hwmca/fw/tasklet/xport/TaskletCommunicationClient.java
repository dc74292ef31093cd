package com.ibm.hwmca.fw.tasklet.xport;

import com.ibm.hwmca.fw.connmgr.Connection;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletInitialRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlRequest;
import com.ibm.hwmca.fw.tasklet.impl.cntrl.ControlResponse;

/**
 * The transport under a TaskletClient: it carries the initial request, the later requests and
 * the control requests in both directions between the client and the TaskletManager of its
 * tasklet. TaskletClient loads the transport of the console's location by class name.
 */
public abstract class TaskletCommunicationClient
{
    protected int traceId = -1;

    public void setTraceId(int traceId)
    {
        this.traceId = traceId;
    }

    /**
     * Starts the tasklet named by the initial request and returns its first response.
     */
    public abstract TaskletResponse init(TaskletInitialRequest request) throws TaskletException;

    public abstract TaskletResponse request(TaskletRequest request) throws TaskletException;

    /**
     * Hands the tasklet the answer to its previous control request and waits for its next one.
     */
    public abstract ControlRequest getControlRequest(ControlResponse response) throws TaskletException;

    /**
     * Sends a control request of the client (such as terminate) to the tasklet.
     */
    public abstract void postControlRequest(ControlRequest request) throws TaskletException;

    public abstract boolean isAuthenticated();

    /**
     * Opens a connection that the tasklet accepts under the given name.
     */
    public abstract Connection connect(String name, ConversationComponent initData) throws TaskletException;

    public abstract void terminate();
}
