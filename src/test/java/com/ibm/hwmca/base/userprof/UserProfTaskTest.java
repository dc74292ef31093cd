/*
 * Drives the User Profiles panels as ACSADMIN. It first checks that Cancel on the details panel
 * returns to the still-running list. It then adds TESTER1 with the operator role, enforced
 * password rules and four time-out values, and verifies the user's password, role and persisted
 * settings. Finally it removes the user through the ADM0006Q confirmation, polls until the list
 * drops the row, and closes the task.
 */
package com.ibm.hwmca.base.userprof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * User Profiles adds a user with a role, its password rules and time-outs,
 * who can then log on, and removes it again; Cancel of a user's details returns to the list.
 */
public class UserProfTaskTest
{
    @Test(timeout = 120000)
    public void userIsAddedAndRemoved() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        // The task runs as ACSADMIN.
        TaskView view = new TaskView("ACSADMIN");
        String html = view.start("com.ibm.hwmca.base.userprof.UserProfApp");
        // Cancel of the details returns to the list
        view.answer(html, new String[0], "Add...");
        // Cancel on the details panel must lead back to a list page, which is recognised by
        // SYSPROG.
        view.answer(view.next("Verify the password"), new String[0], "Cancel");
        html = view.next("SYSPROG");
        // The task must still be running, and the details panel must be gone.
        assertTrue(html, !view.task.isEnded() && !html.contains("Verify the password"));
        view.answer(html, new String[0], "Add...");
        html = view.next("Verify the password");
        Map fields = new HashMap();
        // Each input is found by the floating label just before it, and its generated name is
        // captured.
        fields.put(PanelView.find("<label class=\"floatingLabel\">User ID</label><input[^>]* name=\"(\\w+)\"", html), "tester1");
        fields.put(PanelView.find("<label class=\"floatingLabel\">Password</label><input[^>]* name=\"(\\w+)\"", html), "secret1");
        fields.put(PanelView.find("<label class=\"floatingLabel\">Verify the password</label><input[^>]* name=\"(\\w+)\"", html), "secret1");
        // The role select gets the option value whose label is Operator.
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), PanelView.find("<option value=\"(\\d+)\">Operator<", html));
        // The password rules checkbox is found by its label and posted as on.
        fields.put(TaskView.checkBox(html, "Enforce the password rules (the password expires)"), "on");
        // Label and value pairs: 30 days, 15, 60 and 5 minutes, which the stored user is checked
        // against below.
        String[][] numbers = {{"Days the password is valid (0 for ever)", "30"},
            {"Minutes of inactivity before the session is disconnected (0 for never)", "15"},
            {"Minutes before the password must be entered again (0 for never)", "60"}, {"Minutes to enter the password again", "5"}};
        for (int i = 0; i < numbers.length; i++)
            fields.put(PanelView.find("<label class=\"floatingLabel\">" + Pattern.quote(numbers[i][0]) + "</label><input[^>]* name=\"(\\w+)\"", html), numbers[i][1]);
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        // The new user appears in the list in upper case.
        html = view.next("TESTER1");
        assertTrue(User.getUser("TESTER1").isPasswordValid("secret1"));
        assertTrue(User.getUser("TESTER1").hasAuth("base.rolegroup.operator"));
        // the password rules and time-outs are kept with the user
        User stored = (User) PersistenceManager.getPersistenceManager().read(User.getUser("TESTER1").getPersistKey());
        assertTrue(stored.isPasswordRulesEnforced());
        assertEquals(30, stored.getPasswordExpiration());
        // The expiration start is set to a positive value once the rules are enforced.
        assertTrue(stored.getExpirationStartDate() > 0);
        assertEquals(15, stored.getIdleTimeOut());
        assertEquals(60, stored.getSessionTimeOut());
        assertEquals(5, stored.getVerifyTimeOut());

        fields = new HashMap();
        // Selects TESTER1's row: the value pattern skips any tags between the option value and the
        // name.
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), PanelView.find("value=\"(\\d+)\">(?:</?[^>]*>)*TESTER1<", html));
        fields.put(TaskView.button(html, "Remove"), "Remove");
        view.post(html, fields);
        // ADM0006Q asks for confirmation, and Yes carries out the removal.
        String box = view.next("ADM0006Q");
        view.answer(box, new String[0], "Yes");
        html = view.next("User ID");
        // The list may refresh late, so it is polled up to 50 times at 100 ms, five seconds.
        for (int i = 0; i < 50 && html.contains("TESTER1"); i++)
        {
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, !html.contains("TESTER1") && html.contains("SYSPROG"));
        assertNull(User.getUser("TESTER1"));
        // Close must end the task.
        view.answer(html, new String[0], "Close");
        assertTrue(view.ended());
    }
}
