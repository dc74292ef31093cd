/*
 * Drives the Auto Call Answer task in two rounds and reads the inbound configuration manager after
 * each. A first OK with mismatched passwords must leave unattended service off. A second OK with
 * matching passwords ends the task and saves every field.
 */
package com.ibm.hwmca.base.rcs.inconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Auto Call Answer keeps whether calls are answered for unattended
 * service, and the login of the callers, and refuses two passwords that differ.
 */
public class AutoCallAnswerTaskTest
{
    @Test(timeout = 120000)
    public void answeringIsSwitchedOnWithTheCallersLogin() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.rcs.inconn.AutoCallAnswerTask");
        assertTrue(html, html.contains("Answer calls for unattended remote service"));

        Map fields = new HashMap();
        // The checkbox is posted on its own, and the refreshed page is read with html() before the
        // other fields are filled.
        fields.put(TaskView.checkBox(html, "Answer calls for unattended remote service"), "on");
        view.post(html, fields);
        html = view.html();
        view.answer(html, new String[] {"Modem phone number", "5551234", "Login name", "REMOTE1", "Password", "SECRET1", "Confirm the password", "OTHER"}, "OK");
        String box = view.next();
        assertTrue(box, box.contains("are not the same"));
        // The refusal comes before anything is saved, so the stored setting is still off.
        assertFalse(InboundConfigManager.getInboundConfigManager().getInboundConfig().isAllowUnattendedService());
        view.answer(box, new String[0], "OK");

        html = view.next();
        // Only the passwords are given again. The phone number and login name from the first round
        // stay on the panel and are saved with them.
        view.answer(html, new String[] {"Password", "SECRET1", "Confirm the password", "SECRET1"}, "OK");
        assertTrue(view.ended());
        InboundConfigData data = InboundConfigManager.getInboundConfigManager().getInboundConfig();
        assertTrue(data.isAllowUnattendedService());
        assertEquals("5551234", data.getModemPhoneNumber());
        assertEquals("REMOTE1", data.getUnattendedUserName());
        assertEquals("SECRET1", data.getUnattendedPassword());
        // With the setting on, unattended service is also allowed at the moment of the check.
        assertTrue(InboundConfigManager.getInboundConfigManager().isUnattendedServiceAllowedNow());
    }
}
