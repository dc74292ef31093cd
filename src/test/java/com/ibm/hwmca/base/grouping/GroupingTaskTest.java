package com.ibm.hwmca.base.grouping;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.net.InetAddress;
import java.util.Iterator;

import org.junit.Test;

/**
 * Job O3 through its task: Grouping makes a new group of the objects selected, once it is named.
 */
public class GroupingTaskTest
{
    @Test(timeout = 120000)
    public void groupIsMadeOfTheObjectsSelected() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));
        String html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", selected);
        assertTrue(html, html.contains("Create New Group"));

        view.answer(html, new String[0], "Create New Group");
        String box = view.next();
        assertTrue(box, box.contains("GRP0008E"));
        view.answer(box, new String[0], "OK");

        html = view.next();
        view.answer(html, new String[] {"New group name", "Consoles"}, "Create New Group");
        box = view.next();
        assertTrue(box, box.contains("GRP0001I"));
        view.answer(box, new String[0], "OK");
        assertTrue(view.ended());

        // the console's own context sees every object
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        HwmcaObject group = null;
        for (Iterator i = ManagedObjectManager.getManagedObjectManager().getInventory().iterator(); i.hasNext();)
        {
            HwmcaObject g = (HwmcaObject)i.next();
            if (g instanceof UserDefinedManagedObjectGroup && g.getUIInfo().getTitle().equals("Consoles"))
                group = g;
        }
        assertTrue(group != null);
    }
}
