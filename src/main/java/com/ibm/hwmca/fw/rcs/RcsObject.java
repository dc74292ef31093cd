package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.rcs.util.RcsTrace;
import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Convenience class to provide useful methods for use by a single instance of a class. 
 */
public class RcsObject {
    private String className = this.getClass().getName();
    private String tracePrefix;

    /**
     * Constructor; convenience class for use by single instance of a class.
     *  
     */
    public RcsObject() {
		int i = this.className.lastIndexOf('.');
		this.className = this.className.substring((i == -1) ? 0 : i + 1);
		this.tracePrefix = "[" + this.className + "] ";
		this.ttrace("Creating new " + this.className);
    }

    /**
     * Write a message to an trace stream.
     * 
     * @param s message text.
     */
    public void ttrace(String s) {
		RcsTrace.ttrace(this.tracePrefix + s);
    }

	/**
	 * Write a message to an trace stream.
	 * 
	 * @param s message text.
	 */
	public void ftrace(String s) {
		RcsTrace.ftrace(this.tracePrefix + s);
	}

    /**
     * Write a message to an trace stream.
     * 
     * @param s message text.
     */
    protected void dtrace(String s) {
		RcsTrace.dtrace(this.tracePrefix + s);
    }

    //////////////////////////////////////////////////////////////////////////////
    //
    // Log convenience methods.
    //
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Issue an info log message.
     * @param msg The message to be issued.
     */
    protected void logInfo(String msg) {
    	RcsTrace.logInfo(msg);
    }

    /**
     * Issue an info log message.
     * @param th The throwable to be logged.
     */
    protected void logInfo(Throwable th) {
    	RcsTrace.logInfo(th);
    }

    /**
     * Issue an info log message.
     * @param msg The message to be issued.
     * @param th The throwable to be logged.
     */
    protected void logInfo(String msg, Throwable th) {
    	RcsTrace.logInfo(msg, th);
    }

    /**
     * Issue an info error log message.
     * @param msg The message to be issued.
     */
    protected void logInfoError(String msg) {
    	RcsTrace.logInfoError(msg);
    }

    /**
     * Issue an info error log message.
     * @param th The throwable to be logged.
     */
    protected void logInfoError(Throwable th) {
    	RcsTrace.logInfoError(th);
    }

    /**
     * Issue an info error log message.
     * @param msg The message to be issued.
     * @param th The throwable to be logged.
     */
    protected void logInfoError(String msg, Throwable th) {
    	RcsTrace.logInfoError(msg, th);
    }

    /**
     * Issue an error log message.
     * @param msg The message to be issued.
     */
    protected void logError(String msg) {
    	RcsTrace.logError(msg);
    }

    /**
     * Issue an error log message.
     * @param th The throwable to be logged.
     */
    protected void logError(Throwable th) {
    	RcsTrace.logError(th);
    }

    /**
     * Issue an error log message.
     * @param msg The message to be issued.
     * @param th The throwable to be logged.
     */
    protected void logError(String msg, Throwable th) {
    	RcsTrace.logError(msg, th);
    }

    /**
     * Issue a system event log message.
     * @param msg The message to be issued.
     */
    protected void logSystemEvent(LocalizableText msg) {
    	RcsTrace.logSystemEvent(msg);
    }

    /**
     * Issue a system event log message.
     * @param msg The message to be issued.
     * @param userid The user id.
     */
    protected void logSystemEvent(LocalizableText msg, String userid) {
    	RcsTrace.logSystemEvent(msg, userid);
    }
}
