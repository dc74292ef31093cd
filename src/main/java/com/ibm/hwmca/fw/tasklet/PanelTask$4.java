package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.tasklet.impl.XFrameUtils;
import com.ibm.hwmca.fw.tasklet.xport.AbnormalTaskletTerminationException;

/**
 * Runs displayUnit.invoke() on its own named thread.
 */
class PanelTask$4 extends Thread
{
  private final PanelTask.DisplayUnit displayUnit;
  private final PanelTask panelTask;

  PanelTask$4(PanelTask panelTask, String threadName, PanelTask.DisplayUnit displayUnit)
  {
    super(threadName);
    this.panelTask = panelTask;
    this.displayUnit = displayUnit;
  }

  public void run() {
    try {
      this.panelTask.trace(XFrameUtils.getTraceArgSB().append("InvocationThread calling invoke() on ").append(this.displayUnit));

      this.displayUnit.invoke();
    } catch (Exception ex) {
      // Any Exception from invoke() ends the tasklet abnormally, with the cause wrapped. Errors
      // are not caught here, so they also skip the end trace below.
      this.panelTask.trace("Tasklets: exception from invoke() method. Calling abnormalTerminate()");
      this.panelTask.trace(XFrameUtils.getTraceArgSB().append(" display() Exception!").append('\n').append(XFrameUtils.getStackTrace(ex)));

      this.panelTask.abnormalTerminate(new AbnormalTaskletTerminationException(ex));
    }

    // Reached after a normal return and after a caught Exception.
    this.panelTask.trace(XFrameUtils.getTraceArgSB().append("InvocationThread thread for ").append(this.displayUnit).append(" ** ENDs **"));
  }
}
