/*
 * Starts a console, opens the Authorize Internal Code Changes task and ticks the box that forbids
 * installation. It then saves and waits until the base tower reports updating as disabled. Finally
 * it checks the progress window's closing text and ends the task with OK.
 */
package com.ibm.hwmca.base.authcode;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;

import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Authorize Internal Code Changes stops the console from installing and
 * activating internal code changes.
 */
public class AuthInternalCodeChangeTaskTest
{
    @Test(timeout = 120000)
    public void changesAreNoLongerAuthorized() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        // The form is posted as a map from the control names that TaskView finds by their visible
        // labels to the values to send.
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.authcode.AuthInternalCodeChangeApp");
        assertTrue(html, html.contains("Choose whether internal code changes may be installed"));
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Do not allow installation and activation of internal code changes"), "on");
        fields.put(TaskView.button(html, "Save"), "Save");
        view.post(html, fields);
        // the progress window, until the change is made (after the task's dwell of 8 seconds)
        view.next();
        // Polls for up to 300 × 100 ms = 30 s, well past the task's 8-second dwell and inside the
        // 120 s test timeout.
        for (int i = 0; i < 300 && !BaseTower.getBaseTower().isUpdatingDisabled(); i++)
            Thread.sleep(100);
        assertTrue(BaseTower.getBaseTower().isUpdatingDisabled());
        // The extra half second gives the progress window time to show its final message before
        // the page is read.
        Thread.sleep(500);
        html = view.html();
        assertTrue(html, html.contains("may not be installed and activated on this console now"));
        view.answer(html, new String[0], "OK");
        assertTrue(view.ended());
    }
}
