package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.impl.response.ErrorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.TerminateResponseData;
import com.ibm.hwmca.fw.util.Trace;

/**
 * PanelTaskletRequest provides common functionality for requests sent 
 * to PanelTasks. This common functionality includes cancel
 * and dispose handling as well as synchronous request notification.
 * For a synchronous request a caller can block in getResponse() until
 * the corresponding response has been set.
 * 
 * @see TaskletRequest
 */
public class
PanelTaskletRequest
	extends TaskletRequest
{
	private static final String TRACE_MASKT          = "XTSKOPRT";
	private static final String TRACE_MASKF          = "XTSKOPRF";
	private static final String TRACE_MASKD          = "XTSKOPRD";
	
	/**
	 * Set through setSynchronous(). getResponse() refuses to run unless this is true.
	 */
	private boolean					synchronousRequest = false;
	private PanelTaskletResponse	synchronousResponse = null;

/**
 * Constructs a <code>PanelTaskletRequest</code> object with the given source.
 */
public
PanelTaskletRequest(Object source)
{
	super(source);
	Trace.trace(TRACE_MASKF, "[PanelTaskletRequest] <init>");
}

/**
 * Constructs a <code>PanelTaskletRequest</code> object with a null source.
 */
public
PanelTaskletRequest()
{
	Trace.trace(TRACE_MASKF, "[PanelTaskletRequest] <init>");
}
/**
 * Sets this PanelTaskletRequest request mode to DISPOSE. 
 */
public void
setDisposed()
{
	Trace.trace(TRACE_MASKF, "[PanelTaskletRequest] setDisposed()");
	setMode(2);
}
/**
 * Determines if this PanelTaskletRequest has been disposed.
 * <p>
 * @return  true if this PanelTaskletRequest has been disposed, false otherwise.
 */
public boolean
isDisposed()
{
	// Only one mode is held, so a later setCanceled() or setNormal() overwrites the dispose mode.
	return (mode == 2);
}
/**
 * Determines if this PanelTaskletRequest is a synchronous request.
 * <p>
 * @return  true if this PanelTaskletRequest is a synchronous PanelTaskletRequest request, false otherwise.
 */
public boolean
isSynchronous()
{
	return synchronousRequest;
}
/**
 * Blocks until setResponse() supplies a non-null response. Interrupts are swallowed and the wait
 * continues, so only a response ends the loop. Terminate or error response data is not returned;
 * it is raised as a TaskletTerminatingException.
 */
synchronized PanelTaskletResponse 
getResponse()
	throws TaskletTerminatingException
{
	if (! isSynchronous())
		throw new IllegalStateException("Method only appropriate for synchronous requests");

	while (true) {
		if (synchronousResponse != null) {
			if (  (synchronousResponse.getResponseData() instanceof TerminateResponseData) 
			   || (synchronousResponse.getResponseData() instanceof ErrorResponseData)) 
			{
				throw new TaskletTerminatingException("Tasklet client has been asked to terminate.");
			}
			return synchronousResponse;
		}
		try {
			// Needs this object's monitor, hence synchronized. setResponse() wakes it with
			// notifyAll().
			wait();
		}
		catch (InterruptedException interruptEx) {
			// keep waiting for the response
		}
	}
}
/**
 * Set the corresponding response to this request.
 */
public synchronized void 
setResponse(PanelTaskletResponse response)
{
	// A null response leaves woken waiters looping back into wait().
	synchronousResponse = response;
	notifyAll();
}
void setSynchronous(boolean value)
{
	synchronousRequest = value;
}
/**
 * Sets this PanelTaskletRequest request mode to CANCEL. 
 */
public void
setCanceled()
{
	Trace.trace(TRACE_MASKF, "[PanelTaskletRequest] setCanceled()");
	setMode(1);
}
/**
 * Determines if this PanelTaskletRequest has been canceled.
 * <p>
 * @return  true if this PanelTaskletRequest has been canceled, false otherwise.
 */
public boolean
isCanceled()
{
	return (mode == 1);
}
public String
toString()
{
	return "PanelTaskletRequest[Mode=" + modeToString(mode) + "]";
}
public void
captureDebugInformation(StringBuffer dbgBuffer)
{
	dbgBuffer.append("\tsynchronousRequest = " + synchronousRequest + "\n");
	dbgBuffer.append("\tsynchronousResponse = " + synchronousResponse + "\n");

	super.captureDebugInformation(dbgBuffer);
}

public void
debugToTrace()
{
	Trace.trace("XTSK---F", "\tsynchronousRequest = " + synchronousRequest);
	Trace.trace("XTSK---F", "\tsynchronousResponse = " + synchronousResponse);

	super.debugToTrace();
}
}
