package com.ibm.hwmca.base.settings.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.snmp.SnmpTrapInterface;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Job N2 through its task: SNMP Settings enables the agent with a community name and names an
 * address that gets a tower's trap; the agent starts with the console.
 */
public class SnmpSettingsTaskTest
{
    @Test(timeout = 120000)
    public void agentAndTrapAddressAreSetUp() throws Exception
    {
        ConsoleFolder folder = new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        BaseTower tower = new BaseTower(BaseTower.class.getName());
        tower.startTower();
        tower.addClassInterfaceImpl(BaseTower.class, SnmpTrapInterface.class, new SnmpTrapInterface()
        {
            public Map getSnmpTraps()
            {
                return Collections.singletonMap("Trap3", "Problem reported");
            }
        });
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.settings.snmp.SnmpTasklet");
        Map fields = new HashMap();
        fields.put(TaskView.checkBox(html, "Enable the SNMP agent"), "on");
        fields.put(TaskView.button(html, "Add name..."), "Add name...");
        view.post(html, fields);
        html = view.next();
        view.answer(html, new String[] {"Name", "public", "Address", "127.0.0.1", "Network mask", "255.255.255.255"}, "OK");
        html = view.next();
        assertTrue(html, html.contains("public"));
        view.answer(html, new String[0], "Add address...");
        html = view.next();
        fields = new HashMap();
        fields.put(PanelView.find("<label class=\"floatingLabel\">TCP/IP address</label><input[^>]* name=\"(\\w+)\"", html), "127.0.0.1");
        fields.put(PanelView.find("<select[^>]* name=\"(\\w+)\"", html), "0");
        fields.put(TaskView.button(html, "OK"), "OK");
        view.post(html, fields);
        html = view.next();
        assertTrue(html, html.contains("127.0.0.1") && html.contains("Trap3"));
        view.answer(html, new String[0], "OK");
        assertTrue(view.ended());

        assertTrue(tower.isSnmpEnabled());
        String conf = new String(Files.readAllBytes(folder.root.resolve("data/snmpd.conf")));
        assertTrue(conf, conf.contains("group readGroup v1 read") && conf.contains("com2sec  read  127.0.0.1/  public"));
        Properties traps = new Properties();
        traps.load(new FileInputStream(folder.root.resolve("data/snmp.traps.properties").toFile()));
        assertEquals("Trap3", traps.getProperty("127.0.0.1"));

        // at the console's next start the agent starts with its configuration
        new Snmpd().run();
        assertTrue(folder.actions(), folder.actions().contains("startSNMPD " + folder.root.resolve("data/snmpd.conf")));
        new Snmpd().shutdownStarting(null, 0);
        assertTrue(folder.actions(), folder.actions().contains("stopSNMPD"));
    }
}
