/*
 * Holds the log class, log type and event name that a class writes its log entries with, all fixed
 * at construction and read back through the getters.
 */
package com.ibm.hwmca.fw.log;

import com.ibm.hwmca.fw.util.HexString;

import java.io.Serializable;

/**
 * The log class, log type and event name that a class writes its log entries with.
 */
public class ClassLogInfo implements Serializable
{
   private final byte logClass;
   private final byte logType;
   private final String eventName;

   public ClassLogInfo (byte logClass, byte logType, String eventName)
   {
      this.logClass = logClass;
      this.logType = logType;
      this.eventName = eventName;
   }

   public byte getLogClass ()
   {
      return logClass;
   }

   public byte getLogType ()
   {
      return logType;
   }

   public String getEventName ()
   {
      return eventName;
   }

   public String toString ()
   {
      // Class and type each go through HexString after a literal "0x", so the text reads as the
      // class name followed by [0x<class>,0x<type>,<event name>].
      return getClass().getName() + "[0x" + HexString.toHex(logClass, true) + ",0x"
         + HexString.toHex(logType, true) + "," + eventName + "]";
   }
}
