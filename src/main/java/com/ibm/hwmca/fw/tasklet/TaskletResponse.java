package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.impl.RawResponse;
import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.tasklet.impl.response.ErrorResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.NoActionResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.RedirectResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.ResponseData;
import com.ibm.hwmca.fw.tasklet.impl.response.TerminateResponseData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * A TaskletResponse is the response to a tasklet
 * interaction iteration.
 *
 * <p>A TaskletResponse object can be used to:
 * <ul>
 *   <li>Terminate the tasklet.
 *   <li>Indicate a tasklet error.
 *   <li>Indicate a redirect where control is given to another tasklet.
 *   <li>Indicate No action to be taken.
 * </ul>
 *
 * <p>The response data may only be set once; a second attempt throws
 * an IllegalStateException.
 *
 * @see PanelTaskletResponse
 */
public class
TaskletResponse
	extends RawResponse 
{
	private static final String TRACE_MASKT          = "XTSKOTQT";
	private static final String TRACE_MASKF          = "XTSKOTQF";
	private static final String TRACE_MASKD          = "XTSKOTQD";
	
	private boolean wasRedirected     = false;
	protected ResponseData responseData = null;
	private   Object       context      = null;
	/**
	 * Stays 0 until setTaskletId() is called.
	 */
	private   int taskletId             = 0;
/**
 * Constructs a <code>TaskletResponse</code> object.
 */
public
TaskletResponse()
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] <init>");
}
/**
 * Is the response data set?
 *
 * @return boolean is the response set?
 */
public final boolean 
isResponseSet()
{
	// Becomes true once any response method succeeds. Nothing here clears responseData, so it
	// stays true.
	return (responseData != null);
}
/**
 * Get the Tasklet id.
 *
 * @return int is the tasklet id.
 */
public final int 
getTaskletId()
{
	return taskletId;
}
/**
 * Set the Tasklet id.
 */
public final void 
setTaskletId(int taskletId)
{
	this.taskletId = taskletId;
}
/**
 * Get the Tasklet response data.
 *
 * @return ResponseData is the response data.
 */
public final ResponseData 
getResponseData()
{
	return responseData;
}
/**
 * Used to specify that this tasklet interaction should be a no
 * operation and the event should be ignored.
 */
public final void 
noAction()
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] noAction()");
	setResponseData(new NoActionResponseData());
}
/**
 * Sets an error response.
 * <p>
 * @param  errorMsg     user visible error message
 * @param  errorDetail  technical details describing error
 */
public final void 
error(LocalizableText errorMsg, String errorDetail)
{
	setResponseData(new ErrorResponseData(errorMsg, errorDetail));
}
/**
 * Sets an error response.
 * <p>
 * @param  errorMsg     user visible error message
 * @param  errorDetail  technical details describing error
 * @param  ex           exception that caused the error
 */
public final void 
error(LocalizableText errorMsg, String errorDetail, Throwable ex)
{
	setResponseData(new ErrorResponseData(errorMsg, errorDetail, ex));
}
/**
 * Instructs tasklet to terminate this tasklet.
 */
public final void
terminate()
{
	// Same as terminate(false).
	terminate(false);
}
/**
 * Instructs tasklet to terminate this tasklet.
 * <p>
 * @param callerNotified flag passed on to the terminate response data.
 * <p>
 * @see   #redirect(String,Object)
 * @see   #redirect(String,Object,Object,Map)
 */
public final void
terminate(boolean callerNotified)
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] terminate()");
	setResponseData(new TerminateResponseData(callerNotified));
}
/**
 * Instructs tasklet to redirect to a new tasklet
 * <p>
 * @param  taskletClassName  name of the redirect target
 */
public final void 
redirect(String taskletClassName)
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] redirect(" + taskletClassName + ")");
	redirect(taskletClassName, null, null, null);
}
/**
 * Instructs tasklet to redirect to a new tasklet giving
 * some result data.
 * <p>
 * @param  taskletClassName  name of the redirect target
 * @param  returnParm   redirect data
 */
public final void 
redirect(String taskletClassName, Object returnParm)
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] redirect(" +
							 taskletClassName + "," + returnParm + ")");
	redirect(taskletClassName, returnParm, null, null);
}
/* 
 * Instructs tasklet to redirect to a new tasklet giving
 * some result data.
 * <p>
 * @param  taskletClassName name of the redirect target
 * @param  returnParm   redirect data
 * @param  taskletInitData optional data given to the
 *                      redirected tasklet
 * @param  initRequestContext initial request data
 */
public final void 
redirect(String          taskletClassName
      ,     Object          returnParm
      ,     Object          taskletInitData
      ,     Map             initRequestContext)
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] redirect(" +
							 taskletClassName + "," 
							 + returnParm  + ","
							 + taskletInitData + ","
							 + initRequestContext + ")");
	redirect(taskletClassName, returnParm,
									taskletInitData, initRequestContext, false);
}
/**
 * Instructs tasklet to redirect to a new tasklet giving
 * some result data.
 * <p>
 * @param  taskletClassName name of the redirect target
 * @param  returnParm   redirect data
 * @param  taskletInitData optional data given to the
 *                      redirected tasklet
 * @param  initRequestContext initial request data
 * @param  delayInitiatorDestroy delay destruction of the originating task.
 */
public final void 
redirect(String          taskletClassName
      ,     Object          returnParm
      ,     Object          taskletInitData
      ,     Map             initRequestContext
      ,     boolean         delayInitiatorDestroy)
{
	Trace.trace(TRACE_MASKF, "[TaskletResponse] redirect(" +
							 taskletClassName + "," 
							 + returnParm  + ","
							 + taskletInitData + ","
							 + initRequestContext + ")");
	// All redirect overloads end here. Those without the flag pass delayInitiatorDestroy as false,
	// and they pass missing arguments as null. Each overload traces its own line, so one
	// redirect(String) call writes three trace entries.
	setResponseData(new RedirectResponseData(
										taskletClassName, returnParm,
									    taskletInitData, initRequestContext,
									    delayInitiatorDestroy));
}

/**
 * Returns the context Map of this response, creating it on first use.
 *
 * @return  Map context object.
 *
 */

public final Map
getContext()
{
	// Created lazily, so calling getContext() makes isContextSet() true even if nothing is put in
	// the map.
	if(context == null)
	{
		context = new HashMap();
	}
	return (Map)context;
}
/**
 * Identifies whether our reponse context has been set.
 */
public final boolean 
isContextSet()
{
	// False until getContext() has been called at least once.
	return (context != null);
}
/**
 * Sets whether this response was redirected.
 */
public final void
setWasRedirected(boolean wasRedirected)
{
	this.wasRedirected = wasRedirected;
}
/**
 * Identifies whether our reponse reply pair was redirected.
 * <p>
 * @return  boolean indicating if we were redirected.
 */
public final boolean
wasRedirected()
{
	return wasRedirected;
}
/**
 * Set-once guard. The first non-null data is kept and any later call throws IllegalStateException.
 * Passing null leaves the response unset, so a later call still succeeds. PanelTaskletResponse
 * bypasses this in multiple response mode.
 */
protected void
setResponseData(ResponseData data)
{
	if(responseData == null)
	{
		responseData = data;
	}
	else
	{
		IllegalStateException ise =
			new IllegalStateException("TaskletResponse state already set");
        // The stack trace is traced before throwing, so the second caller's location is recorded
        // even if the exception is caught.
        Trace.trace(TRACE_MASKF,
            "[TaskletResponse] state already set, traceback follows: \n"
            + XFrameUtils.getStackTrace(ise));

		throw ise;
	}
}
public String
toString()
{
	return "TaskletResponse[ResponseData=" + responseData + "]";
}
public void
captureDebugInformation(StringBuffer dbgBuffer)
{
	dbgBuffer.append("\tresponseData = " + responseData + "\n");
	dbgBuffer.append("\twasRedirected = " + wasRedirected + "\n");
	dbgBuffer.append("\ttaskletId = " + taskletId + "\n");

	super.captureDebugInformation(dbgBuffer);
}

public void
debugToTrace()
{
	Trace.trace("XTSK---F", "\tresponseData = " + responseData);
	Trace.trace("XTSK---F", "\twasRedirected = " + wasRedirected);
	Trace.trace("XTSK---F", "\ttaskletId = " + taskletId);

	super.debugToTrace();
}
}
