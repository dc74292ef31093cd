package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.tasklet.xport.AbnormalTaskletTerminationException;
import com.ibm.hwmca.fw.tasklet.xport.AbnormalTaskletTerminationWithDetailsException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * TerminateControlRequest is a ControlRequest used internally by the 
 *    framework to send a framework-ordered termination to a tasklet.
 *  
 * The reason for the termination can be supplied as a message, a detailed
 * message and a stack trace, each stored as key/data items whose keys are
 * private to this class.
 */
public class TerminateControlRequest extends ControlRequest
{
    /**
     * Private data for use.
     */
    private static final String TRACE_MASKT = "XTSKOTCT";
    private static final String TRACE_MASKF = "XTSKOTCF";
    private static final String TRACE_MASKD = "XTSKOTCD";
    /**
     * These keys share the one RawRequest map with any other data set on this request.
     */
    private static final String MESSAGE_KEY = "TCR-Message";
    private static final String DETAILED_MESSAGE_KEY = "TCR-DetailedMessage";
    private static final String STACKTRACE_KEY = "TCR-StackTrace";

    /**
     * Constructor.
     */
    public TerminateControlRequest()
    {
    }

    /**
     * Constructor which automatically installs a summary message
     * and stack trace of the provided abnormal termination.
     * If available, a detailed message is also stored as data.
     * 
     * @param ex   the abnormal termination exception to use
     */
    public TerminateControlRequest(AbnormalTaskletTerminationException ex)
    {
        // A null message is not stored at all. A Throwable built only from a cause has a non-null
        // message unless that cause is null. ex itself must not be null.
        if (ex.getMessage()!=null)
            setMessage(ex.getMessage());
       // Always stores a stack trace, so after this constructor the map exists and doesDataExist
       // is true.
       setStackTrace(ex);
       // Only the details subclass carries details, and null details are skipped.
       if (ex instanceof AbnormalTaskletTerminationWithDetailsException &&
            (((AbnormalTaskletTerminationWithDetailsException) ex).getDetails() != null))
               setDetailMessage(((AbnormalTaskletTerminationWithDetailsException) ex).getDetails());
    }

    /**
     * Constructor which automatically installs a message as 
     * part of this request.
     * 
     * @param msg   the msg to use
     */
    public TerminateControlRequest(String msg)
    {
       // Stored even when msg is null, so the map is created either way.
       setMessage(msg);
    }

    /**
     * Constructor which automatically installs a message and stack trace as 
     * part of this request.
     * 
     * @param msg      the msg to use
     * @param thrown   the throwable to use
     */
    public TerminateControlRequest(String msg, Throwable thrown)
    {
       setMessage(msg);
       // A null thrown stores an empty string, so trace prints an empty stack trace rather than
       // "none enclosed".
       setStackTrace(thrown);
    }
    
    /**
     * Sets the message associated with this terminate request.
     *       
     * @param msg    the message to associate 
     */
    public void setMessage(String msg)
    {
       setData(MESSAGE_KEY, msg);
    }
        
    /**
     * Sets the detailed message associated with this terminate request.  
     *       
     * @param msg     the message to associate
     */
    public void setDetailMessage(String msg)
    {
       setData(DETAILED_MESSAGE_KEY, msg);
    }

    /**
     * Sets the stacktrace associated with this terminate request.  
     *       
     * @param thrown     the throwable for which the contents are to be associated
     */
    public void setStackTrace(Throwable thrown)
    {
       // Converted to text at this point, so later changes to the throwable are not reflected.
       setData(STACKTRACE_KEY, XFrameUtils.getStackTrace(thrown));
    }

    /**
     * Writes the enclosed data to trace.
     */
    public void trace()
    {
       // The setters here store only Strings under these keys, which the casts rely on.
       String message = (String)getData(MESSAGE_KEY);
       String detailedMessage = (String)getData(DETAILED_MESSAGE_KEY);
       String stackTrace = (String)getData(STACKTRACE_KEY);
       Trace.trace(TRACE_MASKF, "Terminate req enclosed data:");

       // Null means the key was never set or was set to null.
       if (message == null) Trace.trace(TRACE_MASKF, "message     : none enclosed");
       else Trace.trace(TRACE_MASKF, "message     : " + message);

       if (detailedMessage == null) Trace.trace(TRACE_MASKF, "detailed msg: none enclosed");
       else Trace.trace(TRACE_MASKF, "detailed msg: " + detailedMessage);

       if (stackTrace == null) Trace.trace(TRACE_MASKF, "stacktrace  : none enclosed");
       else Trace.trace(TRACE_MASKF, "stacktrace  : " + stackTrace);
    }
}
