package com.ibm.hwmca.fw.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

import org.junit.Test;

/**
 * T4: a targeting tasklet shows its targets on the client; the targets the user chose come back
 * to the tasklet's action.
 */
public class TargetingTest
{
    static final Target[] TARGETS = {target("First"), target("Second")};
    static volatile Target[] chosen;

    private static Target target(String name)
    {
        ObjectId id = new ObjectId("com.ibm.hwmca.fw.managed", "Task");
        id.setKeyProperty("Name", name);
        return new Target(id, new LocalizableText(name));
    }

    public static class ChooseAction implements NextTargetsActionListener, Serializable
    {
        public boolean performNextAction(Target[] targets, PanelTasklet tasklet)
        {
            chosen = targets;
            return true;
        }

        public void performAction(Target[] targets)
        {
        }

        public LocalizableText getActionName()
        {
            return new LocalizableText("Choose");
        }

        public TargetActionListener[] getSubActions()
        {
            return null;
        }

        public ClassId[] getAllowedTypes()
        {
            return null;
        }
    }

    public static class Retriever implements TargetRetriever, Serializable
    {
        public Target[] getTargets(String taskid, Target[] targets)
        {
            return TARGETS;
        }

        public TargetActionListener[] getActions(String taskid)
        {
            return new TargetActionListener[] {new ChooseAction()};
        }

        public LocalizableText getPanelTitle(String taskid)
        {
            return new LocalizableText("Choose a target");
        }

        public LocalizableText getPanelText(String taskid)
        {
            return new LocalizableText("Targets of the test");
        }

        public String getPanelHelpInfo(String taskid)
        {
            return null;
        }

        public LocalizableText[] getColumnHeaders(String taskid)
        {
            return new LocalizableText[] {new LocalizableText("Name")};
        }
    }

    public static class ChooseTasklet extends CommonTargetingTasklet
    {
        public ChooseTasklet()
        {
            setPanelType(CommonTargeting.SELECTION_PANEL);
        }

        protected TargetRetriever getTargetRetriever()
        {
            return new Retriever();
        }
    }

    public static class ChooseTask extends PanelTask
    {
        public ChooseTask(PresentationTaskParms parms) throws TaskletException
        {
            super(parms, ChooseTasklet.class.getName());
        }
    }

    @Test
    public void chosenTargetReachesTheAction() throws Exception
    {
        PanelModelTaskPortal portal = TaskLauncher.startTask(new PresentationTaskParms(), ChooseTask.class.getName(),
                                                             TaskTestSupport.newSession(), false).getPanelModelTaskPortal();
        PanelModel panel = TaskTestSupport.waitForPanel(portal, TargetBean.class);
        ((TargetBean) panel.getDataBean()).setTargetTableSelection(new int[] {1});
        panel.fireEvent(new ModelActionEvent(panel, "OKButton", "OKButton"));
        TaskTestSupport.waitForEnd(portal);

        assertEquals(1, chosen.length);
        assertEquals(TARGETS[1].getObjectId(), chosen[0].getObjectId());
        assertTrue(portal.isTaskEnded());
    }
}
