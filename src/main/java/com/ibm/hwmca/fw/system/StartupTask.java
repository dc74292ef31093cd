package com.ibm.hwmca.fw.system;

import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * The task that shows the panels of the startup hooks: it runs the StartupTasklet in the session
 * it is started in (the first one after the start), whose window then goes on to connect.
 */
public class StartupTask extends PanelTask
{
    public StartupTask(PresentationTaskParms parms) throws TaskletException
    {
        super(parms, "com.ibm.hwmca.fw.system.StartupTasklet");
    }

    protected Object runTask() throws Exception
    {
        try
        {
            return super.runTask();
        }
        finally
        {
            getPanelModelTaskPortal().setRedirectURL(ServletRuntime.getRuntime().getHMCContextPath() + "/connect");
        }
    }
}
