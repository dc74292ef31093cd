package com.ibm.hwmca.fw.tasklet.impl;

import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

/**
 * Utility class for the tasklet framework.
 */
public final class XFrameUtils
{
    /**
     * Single trace id shared by the debugToTrace dumps of the request classes.
     */
    public static final String TRACE_MASKD_EYECATCHER = "XTSK---F" ;

    /**
     * This thread local variable is used as a reusable StringBuffer
     * for the purpose of generating trace arguments.  A static string
     * buffer would not be thread safe, and allocating a new one every time
     * is too heavy weight.  Typical use:
     * <code>
     *    StringBuffer arg = XFrameUtils.getTraceArgSB();
     *    arg.append("Some arg: ").append(Thread.currentThread());
     *    Trace.trace(traceid, arg);
     * </code>
     */
    public static final ThreadLocal localTraceArgumentStringBuffer = new ThreadLocal();
    
    /**
     * Obtains a reference to a thread local StringBuffer object for use as the
     * contents of trace arguments.  The buffer is emptied before it is returned.
     * 
     * @return   the object
     */
    public static StringBuffer getTraceArgSB()
    {
        // Each thread has its own buffer, so no locking is needed. A second call on the same
        // thread empties the buffer the first caller may still be using.
        StringBuffer sb = (StringBuffer)localTraceArgumentStringBuffer.get();
        if (sb == null)
        {
            // Instantiate a big one. We're trading memory for no alloc/reuse.
            sb = new StringBuffer(128);
            localTraceArgumentStringBuffer.set(sb);
        }
        else sb.setLength(0); // re-use
        return sb;
    
    }

    /**
     * Returns a string that represents stack trace in text format from the
     * exception provided.
     * 
     * @param thrown   the throwable to capture.
     * @return         the stack trace, empty when thrown is null.
     */
    public static String getStackTrace(Throwable thrown)
    {
        if (thrown != null)
        {
            // Capture trace.
            StringWriter buffer = new StringWriter();
            PrintWriter stack = new PrintWriter(buffer);
            // The outer throwable is always printed. The root-cause chain below is added only in
            // HTML mode.
            thrown.printStackTrace(stack);
            
            // If we are in html, and its a jspexception or servletexception,
            // capture its root cause too.
            if (CommonSystem.getCommonSystem().isUsingHTML())
            {
                // Follows getRootCause through nested ServletException and JspException. It stops
                // at the first throwable of any other type, or at a null root cause.
                while (thrown != null)
                {
                    if (thrown instanceof ServletException)
                    {
                        ServletException ex = (ServletException)thrown;
                        thrown = ex.getRootCause();
                    }
                    else if (thrown instanceof JspException)
                    {
                        JspException ex = (JspException)thrown;
                        thrown = ex.getRootCause();
                    }
                    else
                    {
                        break;
                    }
                    if (thrown != null)
                    {
                        stack.println();
                        stack.println("Caused by:");
                        thrown.printStackTrace(stack);
                    }
                }
            }
            // Flush so the StringWriter holds all printed output before toString.
            stack.flush();
            return buffer.toString();
        }
        // A null throwable gives an empty string, never null.
        return "";
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private XFrameUtils()
    {
    }
}
