/*
 * Drives the Grouping server tasklet through a TaskView, passing a SelectionTreeNode of the
 * objects it acts on. It then checks the groups in the ManagedObjectManager inventory and in the
 * PersistenceManager store. The first test makes a user-defined group of the console object. The
 * second also makes a pattern group, removes both from the inventory, rebuilds them with
 * GroupSaveRestore.Init, then removes the console from one group and deletes the other. The helper
 * group attaches a UserContext to the current thread and looks a group up by its title.
 */
package com.ibm.hwmca.base.grouping;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.HwmcaObject;
import com.ibm.hwmca.fw.managed.HwmcaParentObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.PatternMatchGroup;
import com.ibm.hwmca.fw.managed.UserDefinedManagedObjectGroup;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.tree.SelectionTreeNode;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

/**
 * Grouping makes a new group of the objects selected, once it is named.
 */
public class GroupingTaskTest
{
    @Test(timeout = 120000)
    public void groupIsMadeOfTheObjectsSelected() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        // A root named Root with one child, built with true and the console's object id; this tree
        // is passed to the task as its selection.
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));
        String html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", selected);
        assertTrue(html, html.contains("Create New Group"));

        // Pressing Create New Group with no name entered leads to the GRP0008E box.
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
        // Scans the whole inventory. If more than one group has the title, the last one found is
        // kept.
        HwmcaObject group = null;
        for (Iterator i = ManagedObjectManager.getManagedObjectManager().getInventory().iterator(); i.hasNext();)
        {
            HwmcaObject g = (HwmcaObject)i.next();
            if (g instanceof UserDefinedManagedObjectGroup && g.getUIInfo().getTitle().equals("Consoles"))
                group = g;
        }
        assertTrue(group != null);
    }

    /**
     * A pattern group is kept like a user-defined one: both come back when the console starts
     * again, and a group is changed and deleted through Grouping on the objects selected.
     */
    @Test(timeout = 120000)
    public void groupsSurviveARestartAndAreChangedAndDeleted() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        SelectionTreeNode console = new SelectionTreeNode("Root");
        console.add(new SelectionTreeNode(true, HMC.getHMC().getObjectId()));
        String html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", console);
        view.answer(html, new String[] {"New group name", "Kept"}, "Create New Group");
        view.answer(view.next(), new String[0], "OK");
        // With an empty Root selection, the panel holds a form with a group name, a name pattern
        // and an object type.
        html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", new SelectionTreeNode("Root"));
        Map fields = new HashMap();
        fields.put(PanelView.find("Group name</label><input[^>]* name=\"(\\w+)\"", html), "Consoles by name");
        fields.put(PanelView.find("Pattern of the object names</label><input[^>]* name=\"(\\w+)\"", html), "HMC*");
        // Value 0 is the first option of the Type of objects list.
        fields.put(PanelView.find("Type of objects</label><select[^>]* name=\"(\\w+)\"", html), "0");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        String box = view.next();
        assertTrue(box, box.contains("GRP0001"));
        view.answer(box, new String[0], "OK");

        // the start of the console reads them back (the objects of the run before are gone)
        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        String[] titles = {"Kept", "Consoles by name"};
        // setPersistent(false) is called before remove, and the checks after Init show the groups
        // are still read back, both Kept with the console and the pattern group.
        for (int i = 0; i < titles.length; i++)
        {
            HwmcaObject before = group(titles[i]);
            before.setPersistent(false);
            mom.remove(before.getObjectId());
        }
        new GroupSaveRestore.Init().run();
        // group searches the UserDefinedManagedObjectGroup inventory, which here also returns the
        // restored pattern group.
        assertTrue(((HwmcaParentObject)group("Kept")).getChildren().contains(HMC.getHMC().getObjectId()));
        HwmcaObject pattern = group("Consoles by name");
        assertTrue(pattern instanceof PatternMatchGroup);

        view = new TaskView();
        html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", console);
        // With the console selected, Remove from Group is answered by GRP0003; the stored Kept
        // group is later read back empty.
        view.answer(html, new String[0], "Remove from Group");
        box = view.next();
        assertTrue(box, box.contains("GRP0003"));
        view.answer(box, new String[0], "OK");
        SelectionTreeNode selected = new SelectionTreeNode("Root");
        selected.add(new SelectionTreeNode(true, pattern.getObjectId()));
        html = view.start("com.ibm.hwmca.base.grouping.GroupingServerTasklet", selected);
        // Deleting the pattern group brings two boxes in turn, GRP0005 and then GRP0004; the
        // second is waited for by its text, and each is answered with OK.
        view.answer(html, new String[0], "Delete Group");
        box = view.next();
        assertTrue(box, box.contains("GRP0005"));
        view.answer(box, new String[0], "OK");
        box = view.next("GRP0004");
        assertTrue(box, box.contains("GRP0004"));
        view.answer(box, new String[0], "OK");

        PersistenceManager pm = PersistenceManager.getPersistenceManager();
        // No stored PatternMatchGroup name is left after the delete.
        assertTrue(pm.readChildrenNames(PatternMatchGroup.class.getName()).isEmpty());
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        // Reads the first stored UserDefinedManagedObjectGroup straight from the store rather than
        // from the inventory, and expects its children list to be empty.
        HwmcaParentObject kept = (HwmcaParentObject)pm.read((String)pm.readChildrenNames(UserDefinedManagedObjectGroup.class.getName()).get(0));
        assertTrue(kept.getChildren().isEmpty());
    }

    /** The group of the title, seen by the console's own context. */
    private static HwmcaObject group(String title) throws Exception
    {
        // A context is attached again on each call. The method then returns the first group whose
        // title equals the one given, or null when none does.
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        for (Iterator i = ManagedObjectManager.getManagedObjectManager().getInventory(new ClassId(UserDefinedManagedObjectGroup.class)).iterator(); i.hasNext();)
        {
            HwmcaObject g = (HwmcaObject)i.next();
            if (g.getUIInfo().getTitle().equals(title))
                return g;
        }
        return null;
    }
}
