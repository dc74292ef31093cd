/*
 * Describes the support task that the task framework opens as a servlet window: it supplies the
 * servlet path, a localized title taken from the base text bundle, a frame name and a fixed 640 by
 * 520 window size. The framework reads these values through the overridden getters. The class also
 * logs exceptions to the trace facility on the task's behalf.
 */
package com.ibm.hwmca.fw.servlet.support;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.servlet.ServletTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

public class SupportTask extends ServletTask {

	/**
	 * The T mask carries the entry and exit markers of logException, and the F mask carries the
	 * throwable itself.
	 */
	private static final String TRACE_MASKT = "XFRMSSVT";
	private static final String TRACE_MASKF = "XFRMSSVF";
	private static final String TRACE_MASKD = "XFRMSSVD";

/*****************************************************************************/
/* CONSTANTS                                                                 */
/*****************************************************************************/
/* PUBLIC CONSTANTS                                                          */
/*****************************************************************************/
public static final String SERVLET_URL = "/hmc/support";

/*****************************************************************************/
/* INSTANCE VARIABLES                                                        */
/*****************************************************************************/
/* PRIVATE INSTANCE VARIABLES                                                */
/*****************************************************************************/

private LocalizableText title = new LocalizableText(BaseTextBundle.getBundleName(), "task.support.name");

/*****************************************************************************/
/* METHODS                                                                   */
/*****************************************************************************/
/* PUBLIC METHODS                                                            */
/*****************************************************************************/
public SupportTask(PresentationTaskParms parms) throws IllegalArgumentException
{
	// Passes the parameters straight to ServletTask; any IllegalArgumentException comes from
	// there.
	super(parms);
}

public String getServletUrl() {
	return SERVLET_URL;
}
public LocalizableText getWindowTitle() {
	// Returns the same LocalizableText on every call; it holds the bundle name and the
	// "task.support.name" key.
	return title;
}
public String getFrameName() {
	// Frame name under which the framework opens this task's window.
	return "support";
}
public int getWindowWidth() {
	// Width and height are fixed, so every support window opens at 640 by 520 pixels.
	return 640;
}
public int getWindowHeight() {
	return 520;
}
protected void forceTermination(String reason) {
}
/**
 * Log an exception on behalf of this task
 * @param throwable an exception
 */
public void logException(Throwable throwable) {
	// Wraps the throwable in entry and exit markers so it can be picked out in the trace between
	// the two lines.
	Trace.trace(TRACE_MASKT, "-> SupportTask.logException()");
	Trace.trace(TRACE_MASKF, throwable);
	Trace.trace(TRACE_MASKT, "<- SupportTask.logException()");
}

}
