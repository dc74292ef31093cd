/*
 * Configures SNMP through the settings task on a started base tower and checks the result. The
 * task adds a community name with an address and a mask, and a trap address with its key. The test
 * then checks the tower's enabled flag, the written snmpd.conf and the trap properties. It starts
 * the agent with Snmpd.run and queries it over UDP with SNMP4J. It expects an answer for the added
 * community, none for another, and none once the agent has been shut down.
 */
package com.ibm.hwmca.base.settings.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.settings.PanelView;
import com.ibm.hwmca.base.settings.TaskView;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP Settings enables the agent with a community name and names an
 * address that gets the base tower's trap; the agent (Debian's snmpd, through the stand-in
 * startSNMPD) starts with the console on the configuration written and answers that name alone.
 */
public class SnmpSettingsTaskTest
{
    @Test(timeout = 120000)
    public void agentAndTrapAddressAreSetUp() throws Exception
    {
        ConsoleFolder folder = new ConsoleFolder();
        // The system location and a user context on this thread are set before the tower starts
        // and the task opens.
        CommonSystem.getCommonSystem().setLocation(3);
        new UserContext(null, InetAddress.getLocalHost(), 3, null, null).attachToThread();
        BaseTower tower = new BaseTower(BaseTower.class.getName());
        tower.startTower();
        TaskView view = new TaskView();
        String html = view.start("com.ibm.hwmca.base.settings.snmp.SnmpTasklet");
        Map fields = new HashMap();
        // Enabling the agent and pressing Add name... go in one post, so the name dialog follows
        // directly.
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
        // Option 0 of the trap key select is chosen; the following page is expected to list Trap3
        // beside the address.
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
        // Trap keys are stored per address, with the address as the property key.
        assertEquals("Trap3", traps.getProperty("127.0.0.1"));

        // at the console's next start the agent starts with its configuration: it answers the
        // community name the user added and no other, until the console shuts down
        new Snmpd().run();
        try
        {
            assertNotNull(folder.actions(), sysName("public"));
            assertNull(sysName("private"));
        }
        finally
        {
            new Snmpd().shutdownStarting(null, 0);
        }
        // After shutdown nothing answers, so the query times out and gives null.
        assertNull(sysName("public"));
    }

    /** The agent's system name as it answers the community name on this machine, or null. */
    private static String sysName(String community) throws Exception
    {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        // listen starts the transport so the response can be received.
        snmp.listen();
        try
        {
            CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/161"), new OctetString(community));
            target.setVersion(SnmpConstants.version2c);
            // With a one-second timeout, an unknown community or a missing agent yields a null
            // response rather than an exception.
            target.setTimeout(1000);
            PDU pdu = new PDU();
            pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.5.0")));
            ResponseEvent answer = snmp.get(pdu, target);
            // The first binding of the response holds the requested variable, returned as text.
            return answer.getResponse() == null ? null : answer.getResponse().get(0).getVariable().toString();
        }
        finally
        {
            snmp.close();
        }
    }
}
