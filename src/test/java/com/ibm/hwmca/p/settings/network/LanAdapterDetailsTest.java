package com.ibm.hwmca.p.settings.network;

import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;

/**
 * Job N1, the details of a LAN adapter: its address settings and its firewall on the pages of a
 * notebook of their own.
 */
public class LanAdapterDetailsTest
{
    @Test(timeout = 120000)
    public void detailsOfALanAdapterAreShown() throws Exception
    {
        new ConsoleFolder();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.settings.network.NetworkSettings_P_Task");
        view.turnPage(html, 1);
        html = view.html();
        Assume.assumeTrue("this machine has an Ethernet adapter", html.contains(">eth"));

        // the user selects the first adapter and asks for its details
        Map fields = new HashMap();
        fields.put(PanelView.find("name=\"(\\w+_client-select)\"", html), "0");
        fields.put(TaskView.button(html, "Details..."), "Details...");
        view.post(html, fields);
        String details = view.next();
        assertTrue(details, details.contains(">Basic Settings<") && details.contains(">Firewall<"));
        assertTrue(details, details.contains("Obtain an address automatically (DHCP)"));
    }
}
