package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;

/**
 * A task of its own that a tasklet starts beside itself, in the same session, for another tasklet
 * (such as a warning it does not wait for). The started tasklet finds the title and the data in
 * the task's parameters ("title", "data").
 */
public class AsyncTask extends PanelTask
{
    private static final String TASKLET_KEY = "tasklet";

    public AsyncTask(PresentationTaskParms parms) throws TaskletException
    {
        super(parms, (String) parms.getData(TASKLET_KEY));
    }

    public static void startAsyncTask(Tasklet starter, String taskletClassName, BaseMessageTitle title, String data)
        throws HException
    {
        PanelModelTaskPortal portal = PanelModel.getThreadLocalPanelModelTaskPortal();
        if (portal == null)
        {
            throw new HException("No session to start " + taskletClassName + " in");
        }
        PresentationTaskParms parms = new PresentationTaskParms();
        if (starter instanceof PanelTasklet && ((PanelTasklet) starter).getPresentationTaskParms() != null)
        {
            parms.setUIInfo(((PanelTasklet) starter).getPresentationTaskParms().getUIInfo());
        }
        parms.setData(TASKLET_KEY, taskletClassName);
        parms.setData("title", title);
        parms.setData("data", data);
        TaskLauncher.startTask(parms, AsyncTask.class.getName(), portal.getHMCSession(), false);
    }
}
