/*
 * Runs Save/Restore Customizable Console Data through its panels. It picks the User Profile Data
 * row, saves to ccdata.dat in a fresh console folder, then changes users and restores. Location 3
 * and a context with no user id are set so BaseTower can start before TaskView launches the task.
 * Between save and restore, OPERATOR is removed and ADDED1 is added, each in both the
 * managed-object manager and persistence, so User.getUser shows the restore's effect.
 */
package com.ibm.hwmca.base.saverest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Save/Restore Customizable Console Data saves the chosen data (the user
 * profiles) to a file and puts it back from there: a user deleted since is back, one added since
 * is gone.
 */
public class SaveRestoreTaskTest
{
    @Test(timeout = 120000)
    public void chosenDataIsSavedAndRestored() throws Exception
    {
        ConsoleFolder folder = new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.saverest.SaveRestoreTasklet");
        String file = folder.root.resolve("ccdata.dat").toString();
        // Captures the one-digit row value in the cell before the User Profile Data text, so only
        // rows 0 to 9 can match.
        String row = PanelView.find("value=\"(\\d)\"></div></td><td[^>]*>(?:<[^>]*>)*User Profile Data<", html);
        String table = PanelView.find("name=\"(\\w+_client-select)\"", html);

        Map fields = new HashMap();
        // Posting the row value under the table's select name chooses that row.
        fields.put(table, row);
        fields.put(PanelView.find("<label class=\"floatingLabel\">File name</label><input[^>]* name=\"(\\w+)\"", html), file);
        fields.put(TaskView.button(html, "Save"), "Save");
        view.post(html, fields);
        // The save confirmation contains the file's path.
        String box = view.next("XSRD0004I");
        assertTrue(box, box.contains(file));
        view.answer(box, new String[0], "OK");

        ManagedObjectManager mom = ManagedObjectManager.getManagedObjectManager();
        User operator = User.getUser("OPERATOR");
        // The user is removed from persistence and from the manager, so neither copy survives
        // until the restore.
        operator.unpersist();
        mom.remove(operator.getObjectId());
        User added = new User("ADDED1", "PASSWORD", new String[] {"base.rolegroup.operator"});
        mom.add(added);
        added.persist();
        assertNull(User.getUser("OPERATOR"));
        // The fields map is reused, so the same row and file name are posted. Only the button
        // changes from Save to Restore.
        html = view.next("File name");
        fields.remove(TaskView.button(html, "Save"));
        fields.put(TaskView.button(html, "Restore"), "Restore");
        view.post(html, fields);
        box = view.next("XSRD0005I");
        assertTrue(box, box.contains(file));
        assertNotNull(User.getUser("OPERATOR"));
        assertTrue(User.getUser("OPERATOR").hasAuth("base.rolegroup.operator"));
        // Restore brings back the saved set: the deleted user returns with its role and the added
        // one is gone.
        assertNull(User.getUser("ADDED1"));
        view.answer(box, new String[0], "OK");
        // After OK, the task returns to its main panel, and Cancel closes it.
        html = view.next("File name");
        view.answer(html, new String[0], "Cancel");
        assertTrue(view.ended());
    }
}
