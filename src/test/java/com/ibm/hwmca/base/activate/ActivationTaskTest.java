package com.ibm.hwmca.base.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.Status;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Activate, confirmed, makes the console that is not operating operating
 * with its default profile, and the progress window tells of it until it is dismissed; Deactivate
 * asks no confirmation and makes it not operating.
 */
public class ActivationTaskTest
{
    @BeforeClass
    public static void startConsole() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
    }

    @Test(timeout = 120000)
    public void consoleIsActivatedOnceConfirmed() throws Exception
    {
        TaskView view = new TaskView();
        HMC.getHMC().setStatus(Status.NOT_OPERATING);
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));

        String html = view.start("base.task.activate", selected);
        assertTrue(html, html.contains("Do you want to activate these objects") && html.contains("DEFAULT"));
        assertEquals(Status.NOT_OPERATING, HMC.getHMC().getStatus());

        view.answer(html, new String[0], "Yes");
        html = view.next();
        for (int i = 0; i < 100 && !Status.OPERATING.equals(HMC.getHMC().getStatus()); i++)
            Thread.sleep(100);
        assertEquals(Status.OPERATING, HMC.getHMC().getStatus());
        Thread.sleep(500);
        html = view.html();
        // the progress window lists the object with how its activation ended
        assertTrue(html, html.contains(">HMC1<") && html.contains(">Completed successfully (1 of 1).<"));
        view.answer(html, new String[0], "OK");
        assertTrue(view.ended());
    }

    /** Started with no object, a task that needs one tells so once and ends. */
    @Test(timeout = 120000)
    public void activateWithNoObjectTellsSoOnce() throws Exception
    {
        TaskView view = new TaskView();
        String box = view.start("base.task.activate");
        assertTrue(box, box.contains("TSK0009"));
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());
    }

    /** A console that is not operating is not deactivated: the launcher tells why, No ends the task. */
    @Test(timeout = 120000)
    public void consoleNotOperatingIsNotDeactivated() throws Exception
    {
        TaskView view = new TaskView();
        HMC.getHMC().setStatus(Status.NOT_OPERATING);
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));

        String html = view.start("base.task.deactivate", selected);
        assertTrue(html, html.contains("The object is not operating."));
        view.answer(html, new String[0], "No");
        assertTrue(view.ended());
    }

    @Test(timeout = 120000)
    public void consoleIsDeactivatedWithoutConfirmation() throws Exception
    {
        TaskView view = new TaskView();
        HMC.getHMC().setStatus(Status.OPERATING);
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));

        // the progress window at once
        String html = view.start("base.task.deactivate", selected);
        for (int i = 0; i < 100 && !Status.NOT_OPERATING.equals(HMC.getHMC().getStatus()); i++)
            Thread.sleep(100);
        assertEquals(Status.NOT_OPERATING, HMC.getHMC().getStatus());
        assertTrue(html, html.contains("Deactivate"));
        view.answer(view.html(), new String[0], "OK");
        assertTrue(view.ended());
    }
}
