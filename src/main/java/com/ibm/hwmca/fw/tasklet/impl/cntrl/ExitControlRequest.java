package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.tasklet.TaskletClientExitInterface;

/**
 * Carries code of a tasklet to be run on its client.
 */
public class ExitControlRequest extends ControlRequest
{
    private final TaskletClientExitInterface exit;

    public ExitControlRequest(TaskletClientExitInterface exit)
    {
        this.exit = exit;
    }

    /**
     * Runs the exit on the client and returns its answer.
     */
    public Object runExit()
    {
        return exit.exit();
    }
}
