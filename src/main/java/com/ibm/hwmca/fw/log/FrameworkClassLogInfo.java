package com.ibm.hwmca.fw.log;

/**
 * The class log info of the console's own Java code: its entries carry the log class of Java
 * microcode, which {@link Log} turns into the class of the platform when it is logged.
 */
public class FrameworkClassLogInfo extends ClassLogInfo
{
   public FrameworkClassLogInfo (byte logType, String eventName)
   {
      super (LogClass.MICROCODE_END_JAVA, logType, eventName);
   }
}
