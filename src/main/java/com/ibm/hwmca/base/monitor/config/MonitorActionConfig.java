package com.ibm.hwmca.base.monitor.config;

/**
 * An action of a monitor: its action type, its argument and its mark (the monitors after it skip
 * the actions of the same mark once it succeeded).
 */
public class MonitorActionConfig {

   private MonitorActionTypeConfig configType;
   private String arg;
   private String mark;

   public MonitorActionConfig(MonitorActionTypeConfig configType, String arg, String mark) {
      this.configType = configType;
      this.arg = arg;
      this.mark = mark;
   }

   public MonitorActionTypeConfig getConfigType() {
      return configType;
   }

   public String getArg() {
      return arg;
   }

   public String getMark() {
      return mark;
   }
}
