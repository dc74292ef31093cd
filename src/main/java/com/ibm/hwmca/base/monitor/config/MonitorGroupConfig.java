/*
 * Holds one monitor group as built by MonitorConfigParser.parseMonitorGroup: a run interval in
 * minutes and the list of MonitorConfig objects in file order. The values are stored as given,
 * with no setters to change them, and getMonitors returns the stored list itself, not a copy.
 */
package com.ibm.hwmca.base.monitor.config;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;

public class MonitorGroupConfig {

   private static final  String TRACE_MASKD = "XMONMGTD";
   private static final  String TRACE_MASKF = "XMONMGTF";
   private static final  String TRACE_MASKT = "XMONMGTT";


   private               int            everyXMinutes = 0;
   private               ArrayList      monitors = null;


  /**
   * No checks are made here; the parser only calls this with a non-empty list.
   */
  public MonitorGroupConfig(int everyXMinutes, ArrayList monitors) {
     this.everyXMinutes = everyXMinutes;
     this.monitors = monitors;

     Trace.trace(TRACE_MASKT,
                 "<->MonitorConditionConfig(" +
                 everyXMinutes +
                 ", " +
                 monitors +
                 ")");
  }



  public static void main(String args[]) {

  }



  public String toString() {

     StringBuffer result = null;

     result = new StringBuffer();
     result.append("(everyXMinutes = ");
     result.append(this.everyXMinutes);
     result.append(", monitors = ");
     result.append(this.monitors);
     result.append(')');

     return result.toString();
  }



  public int getEveryXMinutes() {
     return this.everyXMinutes;
  }



  public ArrayList getMonitors() {
     return this.monitors;
  }

}  // end of MonitorGroupConfig
