/*
 * Root of the parsed monitor configuration, as returned by MonitorConfigParser.parseXML. It holds
 * a HashMap of MonitorActionTypeConfig keyed by action type name and the MonitorGroupConfig list
 * in file order. Both references are kept exactly as passed, and the getters return them directly,
 * so a caller who changes them changes this object.
 */
package com.ibm.hwmca.base.monitor.config;

import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class contains the runtime representation of the monitoring
 * configuration data.
 */

public class MonitorsConfig {

   private static final  String TRACE_MASKD = "XMONMCFD";
   private static final  String TRACE_MASKF = "XMONMCFF";
   private static final  String TRACE_MASKT = "XMONMCFT";


   private               HashMap        actionTypes = null;
   private               ArrayList      monitorGroups = null;


  public MonitorsConfig(HashMap actionTypes, ArrayList monitorGroups) {
     this.actionTypes = actionTypes;
     this.monitorGroups = monitorGroups;

     Trace.trace(TRACE_MASKT,
                 "<->MonitorGroupConfig(" +
                 actionTypes +
                 ", " +
                 monitorGroups +
                 ")");
  }



  public static void main(String args[]) {

  }



  /**
   * This is what the parser's main prints; it nests the map's and the list's own string forms.
   */
  public String toString() {

     StringBuffer result = null;

     result = new StringBuffer();
     result.append("(actionTypes = ");
     result.append(this.actionTypes);
     result.append(", monitorGroups = ");
     result.append(this.monitorGroups);
     result.append(')');

     return result.toString();
  }



  public HashMap getActionTypes() {
     return this.actionTypes;
  }



  public ArrayList getMonitorGroups() {
     return this.monitorGroups;
  }

}  // end of MonitorsConfig
