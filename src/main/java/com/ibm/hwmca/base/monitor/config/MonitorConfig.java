package com.ibm.hwmca.base.monitor.config;

import java.util.ArrayList;

/**
 * One monitor: its conditions (MonitorConditionConfig) and the actions (MonitorActionConfig) run
 * when they are all true.
 */
public class MonitorConfig {

   private ArrayList conditions;
   private ArrayList actions;

   public MonitorConfig(ArrayList conditions, ArrayList actions) {
      this.conditions = conditions;
      this.actions = actions;
   }

   public ArrayList getConditions() {
      return conditions;
   }

   public ArrayList getActions() {
      return actions;
   }
}
