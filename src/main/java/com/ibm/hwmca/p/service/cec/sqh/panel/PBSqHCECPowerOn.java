package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

/**
 *  Panel shown for CEC power on; starts the problem monitor if needed.
 */
public class PBSqHCECPowerOn extends TextOnlyDataBean implements Procedure {
  /**
   * Only TRACE_MASKF is used in this class.
   */
  protected static final String TRACE_MASKT = "XRVSQPOT";
  protected static final String TRACE_MASKF = "XRVSQPOF";
  protected static final String TRACE_MASKD = "XRVSQPOD";

  /**
   *  Sets the panel text and hides the help and cancel buttons.
   */
  public void load() {
    super.load();
    setText(getString("_squadh.CECPowerOn.text"));
    hideHelpButton();
    hideCancelButton();
  }


  /**
   *  Start the problem monitoring task.
   *
   * @param userData  User data.
   */
  public void start(Map userData) {
    // userData must not be null. A missing or null PROBLEM_MONITOR entry skips starting, and an
    // entry of another type fails the cast.
    ProblemMonitor pbMonitor = (ProblemMonitor) userData.get("PROBLEM_MONITOR");

    // Start the problem monitor?
    if ((pbMonitor != null) && !pbMonitor.isStarted()) {
      Trace.trace(TRACE_MASKF, "PBSqHCECPowerOn.start() starting problem monitoring");
      pbMonitor.clear();  // Clear the monitor before starting it.
      pbMonitor.start();
    }
  }
}
