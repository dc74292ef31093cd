package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The RcsTrace class is a wrapper class for RCS
 * tracing and logging.
 * @see com.ibm.hwmca.fw.util.Trace
 * @see com.ibm.hwmca.fw.log.FrameworkLog
 */
public class RcsTrace
{
  //=============================================================================
  /**
   * Used to buffer trace messages for a limited time (one hour by default).<br>
   * The messages are kept in a TreeMap keyed by time stamp, so that the
   * oldest entries are easy to flush.
   */
  public static class TimedStringSet
  {
    //---------------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------------
    //===========================================================================
    private static final long DEFAULT_TIME_SIZE = 1000 * 60 * 60; // hour
    private static final String CONCAT_DELIM = "\n                        | ";

    //---------------------------------------------------------------------------
    // Private Instance Fields
    //---------------------------------------------------------------------------
    //===========================================================================
    private long maxSize;

    //---------------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------------
    //===========================================================================
    public TimedStringSet()
    {
      this(DEFAULT_TIME_SIZE);
    }

    //===========================================================================
    public TimedStringSet(long msec)
    {
      // If the specified size is bigger than the current time, just
      // use the current time as the max size.
      long ts = System.currentTimeMillis();
      maxSize = (msec > ts) ? ts : msec;
    }

    //---------------------------------------------------------------------------
    // Private instance variables
    //---------------------------------------------------------------------------

    private SortedMap container = new TreeMap();

    //---------------------------------------------------------------------------
    // Public instance methods
    //---------------------------------------------------------------------------

    //===========================================================================
    public boolean add(Object o)
      throws  UnsupportedOperationException, ClassCastException, 
              NullPointerException, IllegalArgumentException
    {
      long ts = System.currentTimeMillis();
      Long tsObj = new Long(ts);

      // Two entries may get the same time stamp, so concatenate them.
      String oStr = (String) container.get(tsObj);
      String nStr = 
        (oStr == null) ?
          o.toString() :
          new StringBuffer().append(oStr).append(CONCAT_DELIM).append(o).toString();
      container.put(tsObj, nStr);

      // Now we test if we need to flush, and if so, flush the leading edge.
      // We'll do this for as long as necessary.
      ts -= maxSize;
      try
      {
        while (!container.isEmpty())
        {
          Long keyObj = (Long) container.firstKey();
          long key = keyObj.longValue();
          if (key < ts) container.remove(keyObj);
          else break;
        }
      }
      catch (Exception e)
      {
        // This should never really occur, so let's trace it.
        ttrace(new StringBuffer()
               .append("TimeStringSet.add() Exception: ").append(e).toString());
      }

      return true;
    }

    //===========================================================================
    public String toString()
    {
      String s = "";
      SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
      try
      {
        Iterator i = container.keySet().iterator();
        Long key;
        while (i.hasNext())
        {
          key = (Long) i.next();
          s += new StringBuffer()
               .append(myDate.format(new Date(key.longValue())))
               .append(" | ")
               .append(container.get(key))
               .append("\n")
               .toString();
        }
      }
      catch (Exception e)
      {
        ttrace(new StringBuffer()
               .append("TimeStringSet.toString() Exception: ").append(e).toString());
      }
      return s;
    }

    //===========================================================================

  }

  //=============================================================================
  // Private Constructors
  //=============================================================================
  private RcsTrace() {}

  //=============================================================================
  // Constants
  //=============================================================================
  private static final String TRACE_MASKT = "XRCSDBGT";
  private static final String TRACE_MASKF = "XRCSDBGF";
  private static final String TRACE_MASKD = "XRCSDBGD";
  private static final FrameworkClassLogInfo classLogInfo = 
    new FrameworkClassLogInfo((byte)0x55, "RCS-CallHome");
  private static final MicrocodeLogAttributes ERROR_LOG = 
    MicrocodeLogAttributes.ERROR_LOG;
  private static final MicrocodeLogAttributes INFO_LOG = 
    MicrocodeLogAttributes.INFO_LOG;
  private static final MicrocodeLogAttributes INFO_ERROR_LOG =
    new MicrocodeLogAttributes(false, false, true, true, false, false, false, MicrocodeLogAttributes.NO_RESTART);

  //=============================================================================
  // Class Fields
  //=============================================================================
  /**
   * The trace buffer.  Every call to the tracing apis will add
   * the trace message, prefixed with its trace type.
   * When logging apis are called, the logs will include the
   * buffered trace messages.
   */
  private static TimedStringSet traceBuffer = new TimedStringSet();

  //=============================================================================
  // Class Methods
  //=============================================================================

  //=============================================================================
  /**
   * Service trace call for remote critical assist processing.
   * This method is used for any tidbit of information that
   * you feel may be useful to have in a trace.  The message is traced
   * and kept in the trace buffer that is added to log entries.
   * @param s - String to be traced
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void ttrace(String s)
  {
    Trace.trace(TRACE_MASKT, s);
    traceBuffer.add(new StringBuffer().append("T ").append(s).toString());
  }

  //=============================================================================
  /**
   * Service trace call for remote critical assist processing.
   * This method is used for any tidbit of information that
   * you feel is of significance.  The message is traced
   * and kept in the trace buffer that is added to log entries.
   * @param s - String to be traced
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void ftrace(String s)
  {
    Trace.trace(TRACE_MASKF, s);
    traceBuffer.add(new StringBuffer().append("F ").append(s).toString());
  }

  //=============================================================================
  /**
   * Service trace call for remote critical assist processing.
   * This method is used for debug trace.  The message is traced
   * and kept in the trace buffer that is added to log entries.
   * @param s - String to be traced
   */
  public synchronized static void dtrace(String s)
  {
    Trace.trace(TRACE_MASKD, s);
    traceBuffer.add(new StringBuffer().append("D ").append(s).toString());
  }

  //=============================================================================
  /**
   * Logs the incoming String and provides the buffered trace.
   * @param logType - the log attributes to use
   * @param s - the string to be logged
   */
  public synchronized static void log(MicrocodeLogAttributes logType, String s)
  {
    ttrace(new StringBuffer().append("<-> log( ").append(s).append(" )").toString());

    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(bs);

    ps.println(new StringBuffer().append("Description: ").append(s).toString());

    FrameworkLog log = new FrameworkLog(classLogInfo, RcsErrorIds.CALLHOME_ERROR);
    log.add(bs.toString());
    log.add(traceBuffer.toString());
    log.log(logType);
  }

  //=============================================================================
  /**
   * Logs the incoming Throwable and provides the buffered trace.
   * @param logType - the log attributes to use
   * @param t - the Throwable to be logged
   */
  public synchronized static void log(MicrocodeLogAttributes logType, Throwable t)
  {
    ttrace(new StringBuffer().append("<-> log( ").append(t).append(" )").toString());

    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(bs);

    ps.println(new StringBuffer().append("Throwable: ").append(t).toString());
    ps.println("StackTrace: ");
    t.printStackTrace(ps);

    FrameworkLog log = new FrameworkLog(classLogInfo, RcsErrorIds.CALLHOME_ERROR);
    log.add(bs.toString());
    log.add(traceBuffer.toString());
    log.log(logType);
  }

  //=============================================================================
  /**
   * Logs the incoming Throwable and String and provides the buffered trace.
   * @param logType - the log attributes to use
   * @param s - the String to be logged
   * @param t - the Throwable to be logged
   */
  public synchronized static void log(MicrocodeLogAttributes logType, String s, Throwable t)
  {
    ttrace(new StringBuffer().append("<-> log( ").append(s).append(", ")
           .append(t).append(" )").toString());

    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(bs);

    ps.println(new StringBuffer().append("Description: ").append(s).toString());
    ps.println(new StringBuffer().append("Throwable: ").append(t).toString());
    ps.println("StackTrace: ");
    t.printStackTrace(ps);

    FrameworkLog log = new FrameworkLog(classLogInfo, RcsErrorIds.CALLHOME_ERROR);
    log.add(bs.toString());
    log.add(traceBuffer.toString());
    log.log(logType);
  }

  //=============================================================================
  /**
   * INFO_LOG call for remote critical assist processing.
   * This method is used for a standard String, and it will
   * be logged as an informational entry.
   * @param s - The String to be logged
   * @see #log(MicrocodeLogAttributes logType, String s)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfo(String s)
  {
    log(INFO_LOG, s);
  }

  //=============================================================================
  /**
   * INFO_LOG call for remote critical assist processing.
   * This method is used for a standard Throwable, and it will
   * be logged as an informational entry.
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfo(Throwable t)
  {
    log(INFO_LOG, t);
  }

  //=============================================================================
  /**
   * INFO_LOG call for remote critical assist processing.
   * This method is used for a standard String and Throwable, and it will
   * be logged as an informational entry.
   * @param s - The String to be logged
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, String s, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfo(String s, Throwable t)
  {
    log(INFO_LOG, s, t);
  }

  //=============================================================================
  /**
   * INFO_ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard String, and it will
   * be logged as an informational entry for failure analysis.
   * @param s - The String to be logged
   * @see #log(MicrocodeLogAttributes logType, String s)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfoError(String s)
  {
    log(INFO_ERROR_LOG, s);
  }

  //=============================================================================
  /**
   * INFO_ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard Throwable, and it will
   * be logged as an informational entry for failure analysis.
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfoError(Throwable t)
  {
    log(INFO_ERROR_LOG, t);
  }

  //=============================================================================
  /**
   * INFO_ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard String and Throwable, and it will
   * be logged as an informational entry for failure analysis.
   * @param s - The String to be logged
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, String s, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logInfoError(String s, Throwable t)
  {
    log(INFO_ERROR_LOG, s, t);
  }

  //=============================================================================
  /**
   * ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard String, and it will
   * be logged as an error entry.
   * @param s - The String to be logged
   * @see #log(MicrocodeLogAttributes logType, String s)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logError(String s)
  {
    log(ERROR_LOG, s);
  }

  //=============================================================================
  /**
   * ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard Throwable, and it will
   * be logged as an error entry.
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logError(Throwable t)
  {
    log(ERROR_LOG, t);
  }

  //=============================================================================
  /**
   * ERROR_LOG call for remote critical assist processing.
   * This method is used for a standard String and Throwable, and it will
   * be logged as an error entry.
   * @param s - The String to be logged
   * @param t - The Throwable to be logged
   * @see #log(MicrocodeLogAttributes logType, String s, Throwable t)
   * @see com.ibm.hwmca.fw.log.FrameworkLog
   */
  public synchronized static void logError(String s, Throwable t)
  {
    log(ERROR_LOG, s, t);
  }

  //=============================================================================
  /**
   * Creates a system event log entry for the case that text is deemed to
   * be of system event type significance.
   * @param text - the text to be added to system event log
   * @see com.ibm.hwmca.fw.log.SystemEventLog
   */
  public synchronized static void logSystemEvent(LocalizableText text)
  {
    logSystemEvent(text, "RCS-CallHome");
  }

  //=============================================================================
  /**
   * Creates a system event log entry for the case that text is deemed to
   * be of system event type significance.
   * @param text - the text to be added to system event log
   * @param id - the id of the entry
   * @see com.ibm.hwmca.fw.log.SystemEventLog
   */
  public synchronized static void logSystemEvent(LocalizableText text, String id)
  {
    new SystemEventLog(text, id).log();
  }

  //=============================================================================
  // end class
}
