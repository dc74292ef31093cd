/*
 * Starts the console and fakes the servlet side: an HMCSession with a WCL facade, and the system
 * user context tied to the session and attached to the thread. It adds two attentions to the HMC
 * and launches AttentionPanelTask on the HMC through TaskLauncher. The frame is rendered to HTML
 * by the JSP emulator to check newest-first order. Buttons are pressed by firing action events on
 * panel models: select and delete on the messages page, then the confirmation in the message
 * panel. The test then polls until the HMC has no attentions and the page no longer shows them,
 * and ends the task with CANCEL.
 */
package com.ibm.hwmca.fw.attn.np;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.attn.Attention;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.managed.Tower;
import com.ibm.hwmca.fw.msgpanel.CommonMsgBean;
import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.ServletFakes;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.PanelModelNode;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.TaskDefinitionXML;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.util.Date;
import java.util.Iterator;

import org.junit.Test;

/**
 * The Hardware Messages task shows the console's messages on a page of its own, the newest
 * first, and deletes the messages chosen there once the user confirms; the open page then lists
 * them no more.
 */
public class HardwareMessagesTest
{
    private static void press(PanelModel panel, String button)
    {
        // Fires an action event whose action and name are both the button's name, standing for a
        // click on it.
        panel.fireEvent(new ModelActionEvent(panel, button, button));
    }

    private static String html(ServletFakes web, PanelModelTaskPortal portal, PanelModel frame) throws Exception
    {
        // Clears the fake response body first, so each call returns only this rendering.
        web.body.getBuffer().setLength(0);
        // The emulator renders with the portal set as the thread-local task portal.
        PanelModel.setThreadLocalPanelModelTaskPortal(portal);
        JSPEmulator.getEmulatorInstance(web.context).processMarkup(web.servlet(), web.context, frame, web.request, web.response);
        return web.body.toString();
    }

    @Test(timeout = 60000)
    public void chosenMessagesAreDeletedOnConfirmation() throws Exception
    {
        TaskTestSupport.startConsole();
        ServletFakes web = new ServletFakes();
        HMCSession session = HMCSession.getHMCSession(web.session);
        session.getHMCCustomScope().setAttribute("taskInterface.facade", WCLUtil.getWCLUtil().createFacade("/wcl/", web.context));
        ClientUserContext user = ClientUserContext.getSystemContext();
        user.setHMCSession(session);
        session.setUserContext(user);
        user.attachToThread(true);
        HMC hmc = HMC.getHMC();
        // This attention is dated a minute back, so with newest first it is listed after the one
        // added next.
        hmc.addAttention(new Attention(hmc.getObjectId(), new LocalizableText("fan 3 failed"), new Date(System.currentTimeMillis() - 60000)));
        hmc.addAttention(new Attention(hmc.getObjectId(), new LocalizableText("power supply failed")));
        // Loads the base tower's task definitions, so the task inventory holds the Hardware
        // Messages task.
        TaskDefinitionXML.add(Tower.TOWER_PLUGINS_PATH + "com.ibm.hwmca.base.managed.BaseTower.xml");
        Task task = null;
        // Keeps the last Task in the inventory whose presentation class is AttentionPanelTask.
        for (Iterator i = ManagedObjectManager.getManagedObjectManager().getInventory(new ClassId(Task.class)).iterator(); i.hasNext();)
        {
            Task t = (Task) i.next();
            if (AttentionPanelTask.class.getName().equals(t.getPresentationTaskClassName()))
                task = t;
        }
        // The targets are a root with one selected node, the HMC.
        SelectionTreeNode targets = new SelectionTreeNode("Root");
        targets.add(new SelectionTreeNode(true, hmc.getObjectId()));
        PanelModelTaskPortal portal = TaskLauncher.startTask(new PresentationTaskParms(targets, task.getObjectId()),
            AttentionPanelTask.class.getName(), session, false).getPanelModelTaskPortal();

        // the frame shows a page of the console's messages
        PanelModel frame = TaskTestSupport.waitForPanel(portal, PanelBean.class);
        assertTrue(html(web, portal, frame).contains("power supply failed"));
        String shown = html(web, portal, frame);
        assertTrue(shown, shown.indexOf("fan 3 failed") > shown.indexOf("power supply failed"));
        // The messages page is the subordinate model of the markup node named from the HMC's UI
        // name.
        PanelModel page = ((PanelModelNode) frame.getMarkupNode("HwMessagesTPane." + hmc.getUIInfo().getName())).getSubordinateModel();
        press(page, "SelectButton");
        press(page, "DeleteButton");
        // Delete opens a CommonMsgBean panel, and its AButton confirms.
        press(TaskTestSupport.waitForPanel(portal, CommonMsgBean.class), "AButton");
        // The deletion is waited for, up to 100 tries of 50 ms, about five seconds.
        for (int i = 0; i < 100 && !hmc.getAttentions().isEmpty(); i++)
            Thread.sleep(50);
        assertTrue(hmc.getAttentions().isEmpty());
        // The open page is re-rendered until it drops the deleted message.
        for (int i = 0; i < 100 && html(web, portal, frame).contains("power supply failed"); i++)
            Thread.sleep(50);
        assertFalse(html(web, portal, frame).contains("power supply failed"));
        press(frame, "CANCEL");
        TaskTestSupport.waitForEnd(portal);
        assertTrue(portal.isTaskEnded());
    }
}
