package com.ibm.hwmca.p.settings.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.TaskView;

import org.junit.Test;

/**
 * Customize Network Settings shows the console's network settings on the
 * pages of a notebook, and a new console name given there is written to the system files.
 */
public class NetworkSettingsTaskTest
{
    @Test(timeout = 120000)
    public void newConsoleNameIsWrittenToTheSystem() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        console.write("etc/HOSTNAME", "hmc1.lab.example\n");
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.p.settings.network.NetworkSettings_P_Task");
        assertTrue(html, html.contains(">Identification<") && html.contains(">LAN Adapters<")
            && html.contains(">Name Services<") && html.contains(">Routing<"));

        view.answer(html, new String[] {"Console name", "console7"}, "OK");
        String box = view.next("SET00001I");
        assertTrue(box, box.contains("SET00001I"));
        assertEquals("console7.lab.example\n", console.read("etc/HOSTNAME"));
        // then the task goes on to the certificates of the console (fw.certs), not in the build
    }
}
