package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.task.PresentationTask;

import java.util.Iterator;

/**
 * Helpers of the UI launch.
 */
class Utils
{
    private Utils()
    {
    }

    /**
     * Whether a task launched from the UI object of the short id is running in the session.
     */
    static boolean checkForActiveTask(String taskShortId, HMCSession session)
    {
        for (Iterator i = session.getRunningTasks().iterator(); i.hasNext();)
        {
            PresentationTask task = ((PanelModelTaskPortal) i.next()).getPresentationTask();
            if (task != null && task.getParms() != null && taskShortId.equals(task.getParms().getUIShortId()))
            {
                return true;
            }
        }
        return false;
    }
}
