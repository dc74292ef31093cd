package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;

/**
 * A panel tasklet of a console task, started by LauncherTasklet once the task's targets are
 * checked: it knows the task object and the objects of the launch.
 */
public abstract class HwmcaPanelTasklet extends PanelTasklet
{
    private HwmcaPanelTaskletData getTaskletData()
    {
        Object data = getRedirectData();
        return data instanceof HwmcaPanelTaskletData ? (HwmcaPanelTaskletData) data : null;
    }

    /** The console task this tasklet runs for. */
    public Task getTask()
    {
        HwmcaPanelTaskletData data = getTaskletData();
        return data == null ? null : data.getTask();
    }
}
