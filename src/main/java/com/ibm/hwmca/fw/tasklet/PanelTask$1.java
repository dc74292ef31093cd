package com.ibm.hwmca.fw.tasklet;

import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;

/**
 * Cancel listener for a busy dialog. Every cancel action is rejected by throwing, so the dialog
 * cannot be cancelled.
 */
class PanelTask$1
  implements TaskActionListener
{
  private final PanelTask.BusyDialogDisplayUnit busyDialogDisplayUnit;

  PanelTask$1(PanelTask.BusyDialogDisplayUnit busyDialogDisplayUnit) {
    this.busyDialogDisplayUnit = busyDialogDisplayUnit;
  }

  public void actionPerformed(TaskActionEvent e)
  {
    throw new IllegalUserDataException("Attempted CANCEL of a BusyDialog, not allowed");
  }
}
