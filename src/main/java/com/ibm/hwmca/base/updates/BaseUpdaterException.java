package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;

@SuppressWarnings("serial")
public class BaseUpdaterException extends HException
{
    private static final String TRACE_MASKT = "XMCMBUET";
    private static final String TRACE_MASKF = "XMCMBUEF";
	private static final String TRACE_MASKD = "XMCMBUED";

    public static final String XMCM_EVENT_ID_CM_GENERAL = "LIC_EVENT";

    private MessageText messageText = null;
    /**
     * Set only by logError, which every constructor calls, so it always holds the constructor's
     * reason code.
     */
    private short reasonCode;

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     */
    public BaseUpdaterException(short reasonCode, String text)
    {
        super(text);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException("+text+")");

        messageText = null;
        // Logging runs after super(text), so the logged exception already carries its message.
        logError(reasonCode, this, null);

        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     * @param parms
     */
    public BaseUpdaterException(short reasonCode, String text, LocalizableText[] parms)
    {
        super(text);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException("+text+")");
        messageText = null;
        logError(reasonCode, this, parms);
        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     * @param parms
     * @param logType
     * @param eventId
     * @param logAsInformational
     */
    public BaseUpdaterException(short reasonCode, String text, LocalizableText[] parms, boolean logAsInformational, byte logType, String eventId)
    {
        super(text);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException("+text+")");
        messageText = null;
        logError(reasonCode, this, parms, logAsInformational, logType, eventId);
        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     */
    public BaseUpdaterException(short reasonCode, Throwable thrown)
    {
        super(thrown);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException( Throwable: "+thrown+")");
        messageText = null;
        // A wrapped BaseUpdaterException is logged itself, and its message text is reused. Any
        // other cause has its stack traced line by line, and this exception is logged instead. The
        // reason code is stored on this object in both cases.
        if(thrown instanceof BaseUpdaterException) {
            BaseUpdaterException piexc =
            	(BaseUpdaterException)thrown;
            Trace.trace(TRACE_MASKF, "Calling logError with previously thrown exception " + (thrown));
            logError(reasonCode, piexc, null);
        } else {
            Trace.trace(TRACE_MASKF, "Printing out stack trace from original exception.");
            // thrown must not be null here, because getStackTrace() is called on it.
            StackTraceElement stackTrace[] = thrown.getStackTrace();
            for( int j = 0; j < stackTrace.length; j++ ) {
                Trace.trace(TRACE_MASKF,stackTrace[j].toString());
            }
            logError(reasonCode, this, null);
        }
        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     * @param parms
     */
    public BaseUpdaterException(short reasonCode, Throwable thrown, LocalizableText[] parms)
    {
        super(thrown);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException( Throwable: "+thrown+")");
        messageText = null;
        if(thrown instanceof BaseUpdaterException) {
        	BaseUpdaterException piexc =
            	(BaseUpdaterException)thrown;
            Trace.trace(TRACE_MASKF, "Calling logError with previously thrown exception " + (thrown));
            logError(reasonCode, piexc, parms);
        } else {
            Trace.trace(TRACE_MASKF, "Printing out stack trace from original exception.");
            StackTraceElement stackTrace[] = thrown.getStackTrace();
            for( int j = 0; j < stackTrace.length; j++ ) {
                Trace.trace(TRACE_MASKF,stackTrace[j].toString());
            }
            logError(reasonCode, this, parms);
        }
        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     * @param parms
     * @param logType
     * @param eventId
     * @param logAsInformational
     */
    public BaseUpdaterException(short reasonCode, Throwable thrown, LocalizableText[] parms, boolean logAsInformational, byte logType, String eventId)
    {
        super(thrown);
        Trace.trace(TRACE_MASKT, "-> BaseUpdaterException( Throwable: "+thrown+")");
        messageText = null;
        if(thrown instanceof BaseUpdaterException) {
        	BaseUpdaterException piexc =
            	(BaseUpdaterException)thrown;
            Trace.trace(TRACE_MASKF, "Calling logError with previously thrown exception " + (thrown));
            logError(reasonCode, piexc, parms, logAsInformational, logType, eventId);
        } else {
            Trace.trace(TRACE_MASKF, "Printing out stack trace from original exception.");
            StackTraceElement stackTrace[] = thrown.getStackTrace();
            for( int j = 0; j < stackTrace.length; j++ ) {
                Trace.trace(TRACE_MASKF,stackTrace[j].toString());
            }
            logError(reasonCode, this, parms, logAsInformational, logType, eventId);
        }
        Trace.trace(TRACE_MASKT, "<- BaseUpdaterException()");
    }

    /**
     * Return the reason code that was supplied when error was logged.
     *
     * @return
     */
    public int getReasonCode()
    {
        return reasonCode;
    }
    
    /**
     * Return a message properly localized.
     *
     * @return
     */
    public MessageText getMessageText()
    {
        return messageText;
    }
    
    // ****************************************************************************************
    //
    // Static methods
    //
    // ****************************************************************************************

    /**
     * Log a informational event to the Advisory log
     *
     * @param eventId Event ID for the event. (ex. "LIC_0001")
     * @param verbiage Message text for the event.
     */
    public static void logInformationalEvent(String eventId, String verbiage)
    {
        Trace.trace(TRACE_MASKT, "-> logInformationalEvent()");

        /*
         * Define the class and type of log information we want
         * to log.
         */
        byte logClass = 46;
        byte logType = 0;
        /*
         * Create the log.  Use only the eventId and text.
         */
        Log event = new Log(logClass, logType, (short)0, eventId, null, null, null, null);
        byte blockId = -128;
        // The verbiage is the only data block and is added under block id -128.
        event.add(blockId, verbiage);

		LogAttributes attributes =
			new LogAttributes(false, false, false, false);

        /*
         * Done building the log record, now log the event.
         */
        event.log(attributes);

        Trace.trace(TRACE_MASKT, "<- logInformationalEvent()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     */
    public static void logMicrocodeError(short reasonCode, String text)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError("+text+")");
        // Created only for the logging done in its constructor; never thrown.
        new BaseUpdaterException(reasonCode, text);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     * @param parms
     */
    public static void logMicrocodeError(short reasonCode, String text, LocalizableText[] parms)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError("+text+")");
        new BaseUpdaterException(reasonCode, text, parms);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param text
     * @param parms
     * @param logAsInformational
     * @param logType
     * @param eventId
     */
    public static void logMicrocodeError(short reasonCode, String text, LocalizableText[] parms, boolean logAsInformational, byte logType, String eventId)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError("+text+")");
        new BaseUpdaterException(reasonCode, text, parms, logAsInformational, logType, eventId);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     */
    public static void logMicrocodeError(short reasonCode, Throwable thrown)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError( Throwable: "+thrown+")");
        new BaseUpdaterException(reasonCode, thrown);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }
    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     * @param parms
     */
    public static void logMicrocodeError(short reasonCode, Throwable thrown, LocalizableText[] parms)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError( Throwable: "+thrown+")");
        new BaseUpdaterException(reasonCode, thrown, parms);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }

    /**
     * Log microcode error to the RAS log.
     *
     * @param reasonCode
     * @param thrown
     * @param parms
     * @param logAsInformational
     * @param logType
     * @param eventId
     */
    public static void logMicrocodeError(short reasonCode, Throwable thrown, LocalizableText[] parms, boolean logAsInformational, byte logType, String eventId)
    {
        Trace.trace(TRACE_MASKT, "-> logMicrocodeError( Throwable: "+thrown+")");
        new BaseUpdaterException(reasonCode, thrown, parms, logAsInformational, logType, eventId);
        Trace.trace(TRACE_MASKT, "<- logMicrocodeError()");
    }

    /**
     * Log an error.
     *
     * @param reasonCode
     * @param parms
     */
    protected void logError(short reasonCode, HException hexc, LocalizableText[] parms)
    {
        // The defaults are log type 2, event id "XMCL" and not informational, the same values
        // BaseUpdateStarter and BaseUpdatesOwner use for their logInfo.
        byte logType = 2;
        String eventId = "XMCL";
        logError(reasonCode, hexc, parms, false, logType, eventId);
    }

    /**
     * Log an error.
     *
     * @param reasonCode
     * @param parms
     * @param logType
     * @param eventId
     * @param logAsInformational
     */
    protected void logError(short reasonCode, HException hexc, LocalizableText[] parms, boolean logAsInformational, byte logType, String eventId)
    {
        Trace.trace(TRACE_MASKF, "logError code = " + reasonCode);
        // Stored on this object even when hexc is a different, wrapped exception.
        this.reasonCode = reasonCode;

        /*
         * Create a FrameworkClassLogInfo  object to indicate the
         * log type and matching event ID.
         */
        FrameworkClassLogInfo logInfo =	new FrameworkClassLogInfo(logType, eventId);

        // Informational entries go through log(attribs) with MicrocodeLogAttributes(false); all
        // others use the default log().
        if (logAsInformational)
        {
        	MicrocodeLogAttributes attribs = new MicrocodeLogAttributes(false);

        	FrameworkLog baseRef = new FrameworkLog(logInfo, reasonCode, hexc);

            baseRef.log(attribs);
        }
        else
        {
        	FrameworkLog baseRef = new FrameworkLog(logInfo, reasonCode, hexc);

        	baseRef.log();
        }
        String bundleName = "com/ibm/hwmca/base/res/message";
        String key;
        // Reason code 111 selects message key MCL0040; every other code gets MCL1724.
        if (reasonCode == 111)
        {
            key = "MCL0040";
        }
        else
        {
            key = "MCL1724";
        }
        /*
         * Build message text.
         * If previous exception passed in, use it.
         */
        if (hexc instanceof BaseUpdaterException) {
        	BaseUpdaterException piexc =
            	(BaseUpdaterException)hexc;
            messageText = piexc.getMessageText();
            if (messageText != null) {
                Trace.trace(TRACE_MASKD, "Copied message from original exception" + messageText.toString());
            }
        }
        if (messageText == null) {
	        if (parms == null) {
	            messageText = new MessageText(bundleName, key);
	            Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
	        } else {
	            messageText = new MessageText(bundleName, key, parms);
	            Trace.trace(TRACE_MASKD, "message=" + messageText.toString());
	            // Traces parms[0] only when the array holds at least one element.
	            if (parms.length > 0) {
	                Trace.trace(TRACE_MASKD, "parms[0]=[" + parms[0] + "]");
	            }
	        }
        }

        Trace.trace(TRACE_MASKD, "Logged error for exception " + this);
    }
}
