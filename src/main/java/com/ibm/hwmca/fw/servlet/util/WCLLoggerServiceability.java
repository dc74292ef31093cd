package com.ibm.hwmca.fw.servlet.util;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.uil.ras.IUilServiceability;
import com.ibm.psw.uil.util.UilMessageFormat;

/**
 * This class implements a serviceability interface which will pipe logged
 * items from the WebSphere Component Library (WCL) to HMC Trace functions.
 */
class WCLLoggerServiceability implements IUilServiceability {
    // Active flag - True means full logging enabled
    boolean active;

    // Trace masks for the Trace.trace calls to use for this class
    private static final String TRACE_MASKT = "XWCLSRVT";
    /**
     * The mask is picked in logMessage from context.ivType.
     */
    private static final String TRACE_MASKF = "XWCLSRVF";
    private static final String TRACE_MASKD = "XWCLSRVD";
    // Cache a work area per thread
    ThreadLocal workReference = new ThreadLocal();

    // Strings that prefix various items
    private static final String S_ENTRY = ">> ";
    private static final String S_EXIT = "<< ";
    private static final String S_TEXT = "-- ";
    private static final String S_EXC = "** ";
    private static final String S_STACK = "^^ ";
    // For multiple entry args (one calue on each line)
    private static final String S_DATAN = "   @ ";
    /**
     * Only S_DATA1 starts with a newline, so the first argument begins a new line. Later arguments
     * use S_DATAN, which has none.
     */
    private static final String S_DATA1 = "\n   @ ";
    /**
     * Constructor which sets the enablement.
     */
    public WCLLoggerServiceability(boolean active) {
        setServiceabilityActive(active);
    }

    /**
     * Sets the enablement.
     * @param active boolean full serviceability enablement 
     */
    public synchronized void setServiceabilityActive(boolean active) {
        // Synchronized so a change is seen by threads entering the synchronized logging methods.
        this.active = active;
    }
    /**
     * Gets the enablement.
     * @return true means fully enabled
     */
    public synchronized boolean isServiceabilityActive() {
        return active;
    }
    /**
     * Formats a prefix into the work buffer
     * @param context Context object
     * @param prefix Prefix string (usually ">> " etc) 
     * @return StringBuffer currently in use
     */
    private StringBuffer formatContext(Context context, String prefix) {
        // The caller appends to the returned buffer and passes it to logMessage on the same
        // thread.
        StringBuffer work = getWorkArea();
        work.setLength(0);
        work.append(prefix);
        return work;
    }
    /**
     * Logs a message at the proper trace mask
     * @param context Context (used to get flags)
     * @param work StringBuffer containing the log info 
     */
    private void logMessage(Context context, StringBuffer work) {
        logMessage(context, work, null);
    }
    /**
     * Logs a message at the proper trace mask
     * @param context Context (used to get flags)
     * @param work StringBuffer containing the log info 
     * @param exception Exception to log with the buffer
     */
    private void logMessage(Context context, StringBuffer work, Throwable exception) {
        int level;
        // Determine level of tracing to use; other types use the detail level
        switch (context.ivType) {
            case 1 :
                level = 1;
                break;
            case 2 :
                level = 2;
                break;
            case 3 :
            default :
                level = 3;
                break;
        }
        String traceMask = level == 1 ? TRACE_MASKT : level == 2 ? TRACE_MASKF : TRACE_MASKD;
        // Trace the text at the proper level
        if (level <= 3) {
            // Trace gets work.toString(), a separate String, so reusing the buffer afterwards does
            // not change text already logged. The exception follows under the same mask.
            Trace.trace(traceMask, work.toString());
            if (exception != null)
                Trace.trace(traceMask, exception);
        }
    }
    /**
     * Returns a cached work buffer (one per thread)
     * @return StringBuffer work area
     */
    private StringBuffer getWorkArea() {
        StringBuffer work = (StringBuffer) workReference.get();
        if (work == null) {
            // Starts at 300 chars and grows as needed. setLength(0) does not shrink it, so each
            // thread keeps its largest buffer.
            work = new StringBuffer(300);
            workReference.set(work);
        }
        return work;
    }
    /**
    * Called to store or log a string.
    * @param context Context object
    * @param text - text to be logged
    * */
    public synchronized void text(
    Context context,
    String text) {
        // Returning before touching the buffer means disabled logging costs only the lock and this
        // check.
        if (! active) return;
        StringBuffer work = formatContext(context, S_TEXT);
        work.append(text);
        logMessage(context, work);
    }
    /**
     * Called to store or log a formatted string.  
     * @param context Context object
     * @param message message to be logged. This message should be a UilMessageFormat string.
     * @param insert1 a value to plug into the output string
     */
    public synchronized void text(Context context, String message, Object insert1) {
        if (! active) return;
        StringBuffer work = formatContext(context, S_TEXT);
        // The single insert is wrapped in an array, the form UilMessageFormat.format takes here.
        work.append(UilMessageFormat.format(message, new Object[] {insert1}));
        logMessage(context, work);
    }
    /**
    * Called to store or log a formatted string.  
     * @param context Context object
     * @param message message to be logged. This message should be a UilMessageFormat string.
     * @param insert1 a value to plug into the output string
     * @param insert2 a value to plug into the output string
     */
    public synchronized void text(Context context, String message, Object insert1, Object insert2) {
        if (! active) return;
        StringBuffer work = formatContext(context, S_TEXT);
        work.append(UilMessageFormat.format(message, new Object[] {insert1, insert2}));
        logMessage(context, work);
    }
    /**
    * Called to store or log a formatted string.  
     * @param context Context object
     * @param message message to be logged. This message should be a UilMessageFormat string.
     * @param inserts value(s) to be plugged into the string
     */
    public synchronized void text(Context context, String message, Object[] inserts)
    {
        if (! active) return;

        StringBuffer work = formatContext(context, S_TEXT);
        work.append(UilMessageFormat.format(message, inserts));
        logMessage(context, work);
    }
    /**
    * Log an entry from a method. Arguments are not logged by this method.
    * @param context Context object
    *
    */
    public synchronized void entry(Context context)
    {
        if (! active) return;

        StringBuffer work = formatContext(context, S_ENTRY);
        logMessage(context, work);
    }
    /**
     * Log an entry from a method with its argument
     * @param context Context object
     * @param data1 a IUilDumpable or other Object to log as an entry arg
     */
    public synchronized void entry(Context context, Object data1)
    {
        if (! active) return;

        StringBuffer work = formatContext(context, S_ENTRY);
        work.append(S_DATA1);
        // StringBuffer.append(Object) writes "null" for a null argument and toString() otherwise.
        work.append(data1);
        logMessage(context, work);
    }
     /**
      * Log an entry from a method with its arguments
      * @param context Context object
      * @param data1 a IUilDumpable or other Object to log as an entry arg
      * @param data2 a IUilDumpable or other Object to log as an entry arg
      */
    public synchronized void entry(Context context, Object data1, Object data2)
    {
        if (! active) return;

        StringBuffer work = formatContext(context, S_ENTRY);
        work.append(S_DATA1);
        work.append(data1);
        work.append(S_DATAN);
        work.append(data2);
        logMessage(context, work);
    }
    /**
    * Log an entry from a method with its arguments
    * @param context Context object
    * @param data an array of IUilDumpable's or other Objects to log as an entry arg
    */
    public synchronized void entry(Context context, Object[] data)
    {
       if (! active) return;

       StringBuffer work = formatContext(context, S_ENTRY);
       String prefix = S_DATA1;
       // A null array throws NullPointerException. An empty array logs only the prefix.
       for (int i=0; i < data.length; i++) {
           work.append(prefix);
           work.append(data[i]);
           prefix = S_DATAN;
       }
       logMessage(context, work);
    }
    /**
    * Log an exit from a method. Return value is not logged by this method.
    * @param context Context object
    */
    public synchronized void exit(Context context)
    {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXIT);
        logMessage(context, work);
    }
    /**
    * Log an exit with return value from a method
    * @param context Context object
    * @param returnValue the value to return to the caller
    */
    public synchronized void exit(Context context, boolean returnValue) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXIT);
        // Every exit overload writes "<< Returning " followed by the value.
        work.append("Returning ");
        work.append(returnValue);
        logMessage(context, work);
    }
    /**
    * Log an exit with return value from a method
    * @param context Context object
    * @param returnValue the value to return to the caller
    */
    public synchronized void exit(Context context, long returnValue) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXIT);
        work.append("Returning ");
        work.append(returnValue);
        logMessage(context, work);
    }
    /**
    * Log an exit with return value from a method
    * @param context Context object
    * @param returnValue the value to return to the caller 
    */
    public synchronized void exit(Context context, double returnValue) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXIT);
        work.append("Returning ");
        work.append(returnValue);
        logMessage(context, work);
    }
    /**
     * Log an exit with return value from a method
     * @param context Context object
     * @param returnValue the IUilDumpable to log as a return value 
     */
    public synchronized void exit(Context context, Object returnValue) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXIT);
        work.append("Returning ");
        work.append(returnValue);
        logMessage(context, work);
    }
    /**
     * Log an exception
     * @param context Context object
     * @param exception exception to be logged. The throwable may be a subtype of Error.
     */
    public synchronized void exception(Context context, Throwable exception) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_EXC);
        logMessage(context, work, exception);
    }
    /**
     * Log the current stack trace.
     * @param context Context object
     */
    public synchronized void stackTrace(Context context) {
        if (! active) return;

        StringBuffer work = formatContext(context, S_STACK);
        // The new Exception captures the stack at this point, so the trace shows this method and
        // its callers.
        logMessage(context, work, new Exception("Stack trace"));
    }

}
