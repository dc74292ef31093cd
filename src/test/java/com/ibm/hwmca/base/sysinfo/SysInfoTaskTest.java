/*
 * Prepares a console with the H10001 stream definition and starts the base tower. It sets the
 * stream's staged level to 2 and its applied level to 1. It then drives Change Console Internal
 * Code to the Browse system information choice. The information page must list the stream with
 * these levels in order, and OK there returns to the task's choices instead of ending the task.
 */
package com.ibm.hwmca.base.sysinfo;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.base.updates.ECStream;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.xfw.updates.UpdateManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Browse system information of Change Console Internal Code: the console's EC stream with
 * its retrieved, installed and accepted levels; OK returns to the task's choices.
 */
public class SysInfoTaskTest
{
    @Test(timeout = 120000)
    public void systemInformationListsTheStreamWithItsLevels() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        Files.createDirectories(console.root.resolve("updates"));
        // The definition is read relative to the working directory, so the test runs from the
        // project root.
        Files.copy(Paths.get("data/updates/H10001.ecd"), console.root.resolve("updates/H10001.ecd"));
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        new BaseTower(BaseTower.class.getName()).startTower();
        ECStream ec = (ECStream)UpdateManager.getUpdateManager().getComponentByECNumber("H10001");
        // The page shows these as 2 and 1; the -1 after them in the pattern below is the level the
        // test never sets.
        ec.setStagedLevel(2, new Date());
        ec.setAppliedLevel(1, new Date());

        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.updates.ChangeConsoleIntCodeTasklet");
        Map fields = new HashMap();
        // The choice is a radio value of the form w<digits>:0, taken from beside its label and
        // posted under the field name Choice.
        fields.put("Choice", PanelView.find("value=\"(w\\d+:0)\"[^>]*><label[^>]*>Browse system information<", html));
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        html = view.next("EC number");
        assertTrue(html, Pattern.compile(">H10001<.*>00000000<.*>2<.*>1<.*>-1<", Pattern.DOTALL).matcher(html).find());
        view.answer(html, new String[0], "OK");
        html = view.next("Change management is enabled");
        // The task is still running and shows its choice page again.
        assertTrue(html, html != null && !view.task.isEnded());
    }
}
