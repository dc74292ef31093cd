package com.ibm.hwmca.base.monitor.config;

/**
 * An action type: its name, the class of its actions and how often they may succeed while the
 * manager runs.
 */
public class MonitorActionTypeConfig {

   private String name;
   private String className;
   private int maxSuccesses;

   public MonitorActionTypeConfig(String name, String className, int maxSuccesses) {
      this.name = name;
      this.className = className;
      this.maxSuccesses = maxSuccesses;
   }

   public String getName() {
      return name;
   }

   public String getClassName() {
      return className;
   }

   public int getMaxSuccesses() {
      return maxSuccesses;
   }
}
