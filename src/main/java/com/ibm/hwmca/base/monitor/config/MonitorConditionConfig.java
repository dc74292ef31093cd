package com.ibm.hwmca.base.monitor.config;

/**
 * A condition of a monitor: the class of the condition and its argument.
 */
public class MonitorConditionConfig {

   private String className;
   private String arg;

   public MonitorConditionConfig(String className, String arg) {
      this.className = className;
      this.arg = arg;
   }

   public String getClassName() {
      return className;
   }

   public String getArg() {
      return arg;
   }
}
