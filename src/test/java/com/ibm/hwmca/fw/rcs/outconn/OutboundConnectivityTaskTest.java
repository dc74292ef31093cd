/*
 * Runs the Outbound Connectivity tasklet through TaskView, with ConsoleFolder and CommsFixture set
 * up once for the class. With only the call-home box checked, pressing OK brings up message
 * RCSO0001E and stores nothing. On the second page the internet choice is then checked as well,
 * and OK ends the task. The stored configuration is then a call-home server with internet allowed
 * and dial not allowed.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.fcs.CommsFixture;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Outbound Connectivity makes the console a call-home server over the
 * internet; calling home with no way out allowed is refused first.
 */
public class OutboundConnectivityTaskTest
{
    private static final String CALL_HOME = "Call home for the consoles (call-home server)";
    private static final String INTERNET = "Allow calls home over the internet (VPN to the service provider)";

    @BeforeClass
    public static void start() throws Exception
    {
        new ConsoleFolder();
        CommsFixture.start();
    }

    @Test(timeout = 120000)
    public void callHomeServerOverTheInternetIsStored() throws Exception
    {
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.fw.rcs.outconn.OutboundConnectivityTasklet");
        // calling home enables the pages' choices
        Map fields = new HashMap();
        // The checkbox's generated field name is looked up by its label text, and the same name is
        // reused on the later page.
        String callHome = TaskView.checkBox(html, CALL_HOME);
        fields.put(callHome, "on");
        fields.put("wh", callHome);
        view.post(html, fields);
        html = view.html();
        fields.remove("wh");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        String box = view.next("RCSO0001E");
        assertTrue(box, box.contains("RCSO0001E"));
        view.answer(box, new String[0], "OK");
        // OK was refused, so the configuration the manager holds still has the call-home server
        // flag off.
        assertFalse(OutboundConfigManager.getOutboundConfigManager().getOutboundConfig().isCallHomeServer());

        html = view.next();
        // The internet choice is on the second page (index 1), so that page is turned to and read
        // again before the fields are filled in.
        view.turnPage(html, 1);
        html = view.html();
        fields.clear();
        // The map was cleared, so the call-home box has to be sent again together with the
        // internet box and OK.
        fields.put(callHome, "on");
        fields.put(TaskView.checkBox(html, INTERNET), "on");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        assertTrue(view.ended());
        OutboundConfigData data = OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();
        assertTrue(data.isCallHomeServer());
        assertTrue(data.isAllowInternet());
        assertFalse(data.isAllowDial());
    }
}
