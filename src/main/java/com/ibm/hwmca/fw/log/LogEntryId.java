/*
 * Identifies one written log entry by its log id, log class, log type, user code, time stamp and
 * offset in the log, all fixed at construction. The five-argument constructor passes an offset of
 * 0 to the six-argument one, which does all the field setting.
 */
package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.HexString;

import java.io.Serializable;
import java.util.Date;

/**
 * Identifies one written log entry: its log, class, type, user code, time stamp and its offset in
 * the log.
 */
public class LogEntryId implements Serializable
{
   private final String logId;
   private final byte logClass;
   private final byte logType;
   private final short user;
   private final Date timestamp;
   private final Long offset;

   public LogEntryId (String logId, byte logClass, byte logType, short user, Date timestamp)
   {
      // An entry built without an offset gets offset 0, as a new Long on each call.
      this(logId, logClass, logType, user, timestamp, new Long(0));
   }

   public LogEntryId (String logId, byte logClass, byte logType, short user, Date timestamp,
                      Long offset)
   {
      // A null log id becomes "log", so getLogId never returns null; the other arguments are kept
      // as given, even a null timestamp or offset.
      this.logId = logId == null ? "log" : logId;
      this.logClass = logClass;
      this.logType = logType;
      this.user = user;
      this.timestamp = timestamp;
      this.offset = offset;
   }

   public String getLogId ()
   {
      return logId;
   }

   public byte getLogClass ()
   {
      return logClass;
   }

   public byte getLogType ()
   {
      return logType;
   }

   public short getUser ()
   {
      return user;
   }

   public Date getTimestamp ()
   {
      return timestamp;
   }

   public Long getOffset ()
   {
      return offset;
   }

   public String toString ()
   {
      // The user code is shown in hex like the class and type; the timestamp and offset print
      // through their own toString.
      return "LogEntryId[" + logId + ",0x" + HexString.toHex(logClass, true) + ",0x"
         + HexString.toHex(logType, true) + ",0x" + HexString.toHex(user, true) + ","
         + timestamp + "," + offset + "]";
   }
}
