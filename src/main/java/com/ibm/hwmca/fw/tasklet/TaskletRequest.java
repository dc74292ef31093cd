package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.impl.RawRequest;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRequestConstants;
import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * This class contains the data that is passed to a tasklet
 * for each user interaction.
 *
 * @see TaskletResponse
 * @see PanelTask
 */
public class 
TaskletRequest
    extends RawRequest
	implements TaskletRequestConstants
{
	private static final String TRACE_MASKT          = "XTSKOTRT";
	private static final String TRACE_MASKF          = "XTSKOTRF";
	private static final String TRACE_MASKD          = "XTSKOTRD";
	
	// 0 normal, 1 cancel, 2 dispose, 4 control
	protected int mode                             = 0;
	private   Object  context                      = null;
	private   Object  source                       = null;
	private   boolean isInitialRequest             = false;

/**
 * Constructs a <code>TaskletRequest</code> object with the given source.
 */
public
TaskletRequest(Object source)
{
	Trace.trace(TRACE_MASKF, "[TaskletRequest] <init>");
	this.source = source;
}
/**
 * Constructs a <code>TaskletRequest</code> object with a null source.
 */
public
TaskletRequest()
{
	// Leaves the source null until setSource() is called.
	this(null);
}
public final boolean
isInitialRequest()
{
	return isInitialRequest;
}
public final void
setInitialRequest(boolean value)
{
	isInitialRequest = value;
}
/**
 * Returns the Object on which the Event initially occurred.
 *
 * @return  The object which the Event initially occurred.
 */
public final Object
getSource()
{
	return source;
}
public final void
setSource(Object source)
{
	this.source = source;
}
public final void 
setNormal()
{
	Trace.trace(TRACE_MASKF, "[TaskletRequest] setNormal()");
	setMode(0);
}
public boolean
isNormal()
{
	return (mode == 0);
}
protected void
setMode(int mode)
{
	// No range check is made. Values other than 0, 1, 2 and 4 show as "*Unknown*" in
	// modeToString().
	this.mode = mode;
}
/**
 * Sets the context of this TaskletRequest.
 */
public void
setContext(Map context)
{
	// Only Serializable maps are accepted. Null is allowed and clears the context.
	if(  (context != null)
	  && !(context instanceof Serializable))
	{
		throw new IllegalArgumentException("Map parmameter must implement serializable");
	}
	this.context = context;
}
/**
 * Returns the context of this TaskletRequest.
 * <p>
 * @return Map context set by the setContext method
 * @see   #setContext 
 */
public Map getContext() {
	// When unset, this returns the immutable Collections.EMPTY_MAP, so writing into the result
	// throws. Call setContext() with a map first.
	if (context != null)
		return (Map)context;
	else
		return Collections.EMPTY_MAP;
}
public String
toString()
{
	return "TaskletRequest[...]";
}
protected static String
modeToString(int theMode)
{
	switch (theMode) {
		case 0:
		    return "Normal";

		case 1:
		    return "Cancel";

		case 2:
		    return "Dispose";

		// No setter here uses mode 4; it is only reachable through the protected setMode().
		case 4:
		    return "Control";

		default:
		    return "*Unknown*";
	}
}
public void
captureDebugInformation(StringBuffer dbgBuffer)
{
	dbgBuffer.append("\tisInitialRequest = " + isInitialRequest + "\n");
	dbgBuffer.append("\tsource = " + source + "\n");
	dbgBuffer.append("\tmode = " + modeToString(mode) + "\n");

	super.captureDebugInformation(dbgBuffer);
}

public void
debugToTrace()
{
	Trace.trace("XTSK---F", XFrameUtils.getTraceArgSB().append("\tisInitialRequest = ").append(isInitialRequest).toString());
	Trace.trace("XTSK---F", XFrameUtils.getTraceArgSB().append("\tsource = ").append(source).toString());
	Trace.trace("XTSK---F", XFrameUtils.getTraceArgSB().append("\tmode = ").append(modeToString(mode)).toString());

	super.debugToTrace();
}
}
