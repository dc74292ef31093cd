package com.ibm.hwmca.base.userprof;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Job N4 through its task: User Profiles adds a user with a role, who can then log on, and
 * removes it again.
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
        TaskView view = new TaskView("ACSADMIN");
        String html = view.start("com.ibm.hwmca.base.userprof.UserProfApp");
        view.answer(html, new String[0], "Add...");
        html = view.next("Verify the password");
        Map fields = new HashMap();
        fields.put(PanelView.find("<label class=\"floatingLabel\">User ID</label><input[^>]* name=\"(\\w+)\"", html), "tester1");
        fields.put(PanelView.find("<label class=\"floatingLabel\">Password</label><input[^>]* name=\"(\\w+)\"", html), "secret1");
        fields.put(PanelView.find("<label class=\"floatingLabel\">Verify the password</label><input[^>]* name=\"(\\w+)\"", html), "secret1");
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), PanelView.find("<option value=\"(\\d+)\">Operator<", html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        html = view.next("TESTER1");
        assertTrue(User.getUser("TESTER1").isPasswordValid("secret1"));
        assertTrue(User.getUser("TESTER1").hasAuth("base.rolegroup.operator"));

        fields = new HashMap();
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), PanelView.find("value=\"(\\d+)\">(?:</?[^>]*>)*TESTER1<", html));
        fields.put(TaskView.button(html, "Remove"), "Remove");
        view.post(html, fields);
        String box = view.next("ADM0006Q");
        view.answer(box, new String[0], "Yes");
        html = view.next("User ID");
        for (int i = 0; i < 50 && html.contains("TESTER1"); i++)
        {
            Thread.sleep(100);
            html = view.html();
        }
        assertTrue(html, !html.contains("TESTER1") && html.contains("SYSPROG"));
        assertNull(User.getUser("TESTER1"));
        view.answer(html, new String[0], "Close");
        assertTrue(view.ended());
    }
}
