package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * Work done once at the start of the console, before users work with it. The StartupTasklet runs
 * the hooks in turn: it hands each one the requests of its panels (the first one marked initial)
 * until the hook calls finished(): 1 when it is done, 3 when the console must restart.
 */
public abstract class StartupHook
{
    /** The tasklet that runs the hook; it shows the hook's panels and message boxes. */
    protected PanelTasklet tasklet;

    private int finishedCode = 0;

    public StartupHook(PanelTasklet tasklet)
    {
        this.tasklet = tasklet;
    }

    public abstract void service(PanelTaskletRequest request, PanelTaskletResponse response)
        throws TaskletException;

    /**
     * Ends the hook.
     *
     * @param code 1 done, 3 done and the console must restart
     */
    protected void finished(int code)
    {
        finishedCode = code;
    }

    /**
     * @return the code given to finished(), 0 while the hook runs
     */
    int getFinishedCode()
    {
        return finishedCode;
    }
}
