package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.dump.JVMDump;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A basic log class for microcode error and information logs.
 */
public class MicrocodeLog extends Log
{

   private static final boolean MYDEBUG = false;

   /* Trace definitions *****************************************************/
   private static final String TRACE_MASKT = "XFRMMCLT";
   private static final String TRACE_MASKF = "XFRMMCLF";
   private static final String TRACE_MASKD = "XFRMMCLD";

   private short errorId_;
   private int errorReason_;

   /**
    * Creates a new instance of MicrocodeLog with the log class,
    * type and event name taken from the given class log info.
    *
    * The error reason will be automatically calculated from the
    * provided throwable, if one is not specified.
    */
   public MicrocodeLog (ClassLogInfo classLogInfo,
                        short       user,
                        short       errorId,
                        int         errorReason,
                        Throwable   throwable,
                        String      logId,
                        String      towerData)
   {
      super (classLogInfo.getLogClass(),
             classLogInfo.getLogType(),
             user,
             classLogInfo.getEventName(),
             null,
             throwable,
             logId,
             towerData);

      // Traced only for exactly this class, so subclasses do not produce this entry trace.
      if (getClass().getName().equals (MicrocodeLog.class.getName()))
      {
         Trace.trace (TRACE_MASKT, "-> " +
                      "MicrocodeLog(classLogInfo="  + classLogInfo +
                      ",user=0x"        + HexString.toHex(user,true) +
                      ",errorId=0x"     + HexString.toHex(errorId,true) +
                      ",errorReason=0x" + HexString.toHex(errorReason,true));

         Trace.trace (TRACE_MASKT,
                      ",thrown=" + throwable +
                      ",logId=" + logId +
                      ",towerData=" + towerData + ")");
      }

      // A zero reason is replaced by the hash code of the stack trace text. With no throwable, a
      // new Exception is made here, so the trace is this constructor's call stack and the same
      // call path yields the same reason. The substitute exception is local, since super has
      // already received the original, possibly null, throwable.
      if (errorReason == 0)
      {
         if (throwable == null)
            throwable = new Exception();

         StringWriter sw = new StringWriter();
         PrintWriter pw = new PrintWriter (sw);
         throwable.printStackTrace (pw);
         errorReason = sw.toString().hashCode();
      }

      setErrorId (errorId);
      setErrorReason (errorReason);
   }

   /**
    * Sets up the class log info properties of Log.
    */
   public void setClassLogInfo (ClassLogInfo classLogInfo)
   {
      setLogClass (classLogInfo.getLogClass());
      setLogType (classLogInfo.getLogType());
      setEventName (classLogInfo.getEventName());
   }

   /**
    * Returns the ClassLogInfo associated with this log entry.
    */
   public ClassLogInfo getClassLogInfo()
   {
      // A new object is built from the current class, type and event name on each call.
      return new ClassLogInfo (getLogClass(),
                               getLogType(),
                               getEventName());
   }

   /**
    * Sets the unique ID for this logged error.
    */
   public void setErrorId (short errorId)
   {
      errorId_ = errorId;
   }

   /**
    * Returns the unique ID for this logged error.
    */
   public short getErrorId ()
   {
      return errorId_;
   }

   /**
    * Sets the unique reason (within the scope of an error ID)
    * that the specific error encountered.
    */
   public void setErrorReason (int errorReason)
   {
      errorReason_ = errorReason;
   }

   /**
    * Returns the unique reason (within the scope of an error ID)
    * that the specific error encountered.
    */
   public int getErrorReason ()
   {
      return errorReason_;
   }

   /**
    * Creates a log entry blocking the caller until the create is complete.
    */
   public LogEntryId log (MicrocodeLogAttributes attribs)
   {
      if (getClass().getName().equals (MicrocodeLog.class.getName()))
      {
         Trace.trace (TRACE_MASKT, "-> log(" +
                      "attribs="      + attribs +
                      ")");
      }

      // Null means the no-argument attributes: an error log with all traces, no JVM dump and no
      // restart.
      if (attribs == null)
        attribs = new MicrocodeLogAttributes();

      // The entry is created before any JVM dump. Dump failures, including a non-numeric JDI_PORT,
      // are only traced, and the entry id is still returned.
      LogEntryId result = super.log (attribs);

      if (attribs.isJvmDump())
      {
          try
          {
              // Integer.decode accepts decimal or 0x hex, so "8000" and "0x1F40" give the same
              // port.
              String jdiPort = System.getProperty("JDI_PORT");
              if (jdiPort != null)
              {
                  Trace.trace(TRACE_MASKF, "Dumping the JVM at port " + jdiPort);
                  getTowerData();
                  JVMDump.dump(null, Integer.decode(jdiPort), getTowerData());
              }
              else
                  Trace.trace(TRACE_MASKF, "Skipping dumping the JVM.  No connector available." + jdiPort);
          }
          catch (Exception e)
          {
              Trace.trace(TRACE_MASKF, e);
          }
      }

      if (getClass().getName().equals (MicrocodeLog.class.getName()))
      {
         Trace.trace (TRACE_MASKT, "<- log()");
      }

      return result;
   }

   /**
    * Creates a log entry blocking the caller until the create is complete.
    */
   public LogEntryId log ()
   {
      return log (null);
   }

   public String toString()
   {
      StringBuffer result =
         new StringBuffer
         (this.getClass().getName())
            .append("@")
            .append(this.hashCode())
            .append ("[0x")
            .append(HexString.toHex(getLogClass(),true)).append(",0x")
            .append(HexString.toHex(getLogType(),true)).append(",0x")
            .append(HexString.toHex(getUser(),true)).append(",0x")
            .append(HexString.toHex(getErrorId(),true)).append(",0x")
            .append(HexString.toHex(getErrorReason(),true)).append(",")
            .append(getTimestamp()).append(",")
            .append(getLogId())
            .append("]");

      return result.toString();
   }
}
