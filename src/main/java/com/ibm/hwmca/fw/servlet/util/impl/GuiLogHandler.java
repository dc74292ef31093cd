/*
 * Routes java.util.logging records into a LogOutputWindow, with text built by the inner
 * GuiFormatter. Four display flags (source, time, sequence, thread) are read from a user
 * Preferences node when the handler is built, and each setter writes its flag back at once.
 * publish formats the record, writes the formatter's head once before the first message, then
 * writes the message and any stack trace at the record's level. GuiFormatter reads the handler's
 * flags on every call and builds each line in a per-thread reusable buffer.
 */
package com.ibm.hwmca.fw.servlet.util.impl;

import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;

public class GuiLogHandler extends Handler
{
    /**
     * Set by the first record that formats without error, so the head is written at most once;
     * close does not clear it.
     */
    boolean doneHeader;
    boolean showSource;
    boolean showTime;
    boolean showSequence;
    boolean showThread;
    LogOutputWindow logOutputWindow;
    /**
     * The node is picked by this class's package, so every handler instance shares the same stored
     * flags. handlerClass is filled by loadClass on first use and reused after that. Field
     * initializers run before the constructor body, so the node is ready when the flags are read.
     */
    Preferences userPrefs = Preferences.userNodeForPackage(handlerClass == null ? (handlerClass = loadClass("com.ibm.hwmca.fw.servlet.util.impl.GuiLogHandler")) : handlerClass);


    public GuiLogHandler() {
        // With no stored value, only the timestamp is shown: time defaults to true and the other
        // three flags to false.
        showSource = userPrefs.getBoolean("guiloghandler.showSource", false);
        showTime = userPrefs.getBoolean("guiloghandler.showTime", true);
        showSequence = userPrefs.getBoolean("guiloghandler.showSequence", false);
        showThread = userPrefs.getBoolean("guiloghandler.showThread", false);
        setFormatter(new GuiFormatter());
        // The window is built last and is passed this handler and the same preferences node.
        logOutputWindow = new LogOutputWindow(this, userPrefs);
    }


    /**
     * Each setter changes the field first, then stores and flushes it. A BackingStoreException is
     * swallowed, so the new flag still applies to this session even if it cannot be saved.
     */
    void setShowSource(boolean show) {
        showSource = show;
        userPrefs.putBoolean("guiloghandler.showSource", show);
        try {
            userPrefs.flush();
        } catch (BackingStoreException e) {}
    }


    boolean getShowSource() {
        return showSource;
    }


    void setShowTime(boolean show) {
        showTime = show;
        userPrefs.putBoolean("guiloghandler.showTime", show);
        try {
            userPrefs.flush();
        } catch (BackingStoreException e) {}
    }


    boolean getShowTime() {
        return showTime;
    }


    void setShowSequence(boolean show) {
        showSequence = show;
        userPrefs.putBoolean("guiloghandler.showSequence", show);
        try {
            userPrefs.flush();
        } catch (BackingStoreException e) {}
    }


    boolean getShowSequence() {
        return showSequence;
    }


    void setShowThread(boolean show) {
        showThread = show;
        userPrefs.putBoolean("guiloghandler.showThread", show);
        try {
            userPrefs.flush();
        } catch (BackingStoreException e) {}
    }


    boolean getShowThread() {
        return showThread;
    }


    public void publish(LogRecord record) {
        if ( !isLoggable(record) )
            return;

        String msg;
        try {
            // Formatting happens before the head is written. A record that fails to format is
            // reported as FORMAT_FAILURE and leaves doneHeader false.
            msg = getFormatter().format(record);
        } catch (Exception e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }

        try {
            if ( !doneHeader ) {
                // GuiFormatter does not override getHead, and java.util.logging.Formatter returns
                // an empty string by default, so nothing is added here unless the formatter
                // changes. A non-empty head is always shown at SEVERE.
                String head = getFormatter().getHead(this);
                if ( head.length() > 0)
                    logOutputWindow.addText(head, Level.SEVERE);

                doneHeader = true;
            }

            logOutputWindow.addText(msg, record.getLevel());
            // The stack trace goes to the window as a separate block at the same level as the
            // message.
            Throwable t = record.getThrown();
            if (null != t) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);

                // Starting at the thrown exception, each pass steps to the root cause of a
                // ServletException or JspException and prints it under "Caused by:". The loop
                // stops at any other type or at a null root cause. For example, a ServletException
                // wrapping a JspException wrapping an IOException prints three traces.
                for ( Throwable cause = t; cause != null; ) {
                    // follow the root-cause chain of servlet and JSP exceptions
                    if (cause instanceof ServletException)
                        cause = ((ServletException) cause).getRootCause();
                    else if (cause instanceof JspException)
                        cause = ((JspException) cause).getRootCause();
                    else
                        break;
                    if (null != cause) {
                        pw.println();
                        pw.println("Caused by:");
                        cause.printStackTrace(pw);
                    }
                }
                pw.flush();
                logOutputWindow.addText(sw.toString(), record.getLevel());
            }
        } catch (Exception ex) {
            // Any failure while writing to the window is reported as WRITE_FAILURE, and the rest
            // of that record is dropped.
            reportError(null, ex, ErrorManager.WRITE_FAILURE);
        }
    }


    /**
     * Nothing is buffered here, because publish hands each block to the window straight away.
     */
    public void flush() {

    }


    public void close() throws SecurityException {
        // Only the window is reset; the flags and doneHeader keep their values.
        logOutputWindow.reset();
    }


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turning the checked exception into an Error lets this be called from a field
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * One StringBuffer per thread, with starting capacity 200. format clears it before each use,
     * so it is never shared across threads.
     */
    private static ThreadLocal formatBuffer = new ThreadLocal() {
        protected Object initialValue() {
            return new StringBuffer(200);
        }
    };

    static Class handlerClass;


    private class GuiFormatter extends Formatter
    {
        DateFormat dateFormat;
        FieldPosition fillerPosition;


        /**
         * Synchronized because dateFormat and fillerPosition are created lazily and reused, and
         * SimpleDateFormat is not thread-safe. Parts appear in this order: sequence, time, thread,
         * source, message. For example, with time and thread on the result is "14:03:07.250,
         * Thread==12, text\n".
         */
        public synchronized String format(LogRecord record) {

            StringBuffer sb = (StringBuffer) formatBuffer.get();
            sb.setLength(0);

            if (showSequence) {
                sb.append(record.getSequenceNumber());
                sb.append(", ");
            }

            if (showTime) {
                // The format is built once, from the user context of the thread that logs the
                // first timed record, and its locale and time zone are used for every later
                // record. Without a context, the JVM default locale and time zone are used.
                if (dateFormat == null) {

                    try {
                        ClientUserContext ctx = ClientUserContext.getUserContext();
                        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", ctx.getLocale());
                        dateFormat.setTimeZone(ctx.getTimeZone());
                    } catch (NullContextException nx) {
                        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                    }

                    // The FieldPosition is only there to satisfy the format(Date, StringBuffer,
                    // FieldPosition) signature; its result is never read.
                    fillerPosition = new FieldPosition(0);
                }

                dateFormat.format(new Date(record.getMillis()), sb, fillerPosition);
                sb.append(", ");
            }

            if (showThread) {
                sb.append("Thread==");
                sb.append(record.getThreadID());
                sb.append(", ");
            }

            if (showSource && record.getSourceClassName() != null) {
                String className = record.getSourceClassName();
                // Only the part after the last dot is kept. For example, "a.b.Foo" with method
                // "run" gives "Foo.run(), ".
                int dot = className.lastIndexOf('.');
                if (dot == -1) {
                    sb.append(className);
                } else {
                    sb.append(className.substring(dot + 1));
                }
                if (record.getSourceMethodName() != null) {
                    sb.append('.');
                    sb.append(record.getSourceMethodName());
                    sb.append("()");
                }
                sb.append(", ");
            }

            sb.append(formatMessage(record));
            // A newline is added only when the text does not already end in one. This also covers
            // an empty message with every flag off, which yields just "\n".
            if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '\n') {
                sb.append('\n');
            }

            return sb.toString();
        }
    }
}
