/*
 * Checks that a trap is sent only to the hosts whose line in the trap-host file lists the trap's
 * key. The test writes that file under a temporary folder named by CONSOLE_PATH and starts SNMP4J
 * listeners on two loopback addresses before it sends anything. It then sends one trap under the
 * key Trap3. It checks that the first host receives a version 1 PDU with the expected enterprise,
 * trap codes and var bind, and that the second host receives nothing.
 */
package com.ibm.hwmca.fw.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.hwmca.api.SNMPTrap;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A trap goes to the hosts whose settings take its key, with its enterprise, code and var binds.
 */
public class SnmpTrapSenderTest
{
    /**
     * Binds a UDP listener on the given address at port 162 and puts every PDU it receives into
     * the queue. The caller must close the returned Snmp.
     */
    private static Snmp listen(String address, final BlockingQueue received) throws Exception
    {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(address + "/162")));
        snmp.addCommandResponder(new CommandResponder()
        {
            public <A extends Address> void processPdu(CommandResponderEvent<A> event)
            {
                // This runs on the SNMP4J receiving thread, so the blocking queue is what hands
                // the PDU over to the test thread.
                received.add(event.getPDU());
            }
        });
        // Without listen() no PDU would be delivered to the responder.
        snmp.listen();
        return snmp;
    }

    @Test
    public void trapReachesTheHostsConfiguredForItsKey() throws Exception
    {
        File dir = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
        new File(dir, "data").mkdirs();
        FileWriter w = new FileWriter(new File(dir, "data/snmp.traps.properties"));
        w.write("127.0.0.1=Trap1,Trap3\n127.0.0.2=Trap1\n");
        w.close();
        BlockingQueue takes = new LinkedBlockingQueue();
        BlockingQueue other = new LinkedBlockingQueue();
        // Both listeners are open before the send, so neither host can miss a trap addressed to
        // it.
        Snmp host = listen("127.0.0.1", takes);
        Snmp otherHost = listen("127.0.0.2", other);
        try
        {
            SnmpTrap trap = new SnmpTrap("1.3.6.1.4.1.2.6.201", (short) 3);
            trap.addVarBind(new SNMPTrap.VarBind("3", "ProbNm=7"));
            SnmpTrapSender.sendTrapToConfiguredHosts(trap, "Trap3", "public");

            // The wait is up to 10 seconds. The cast holds because the trap arrives as an SNMPv1
            // PDU.
            PDUv1 pdu = (PDUv1) takes.poll(10, TimeUnit.SECONDS);
            assertNotNull("the configured host gets the trap", pdu);
            assertEquals(new OID("1.3.6.1.4.1.2.6.201"), pdu.getEnterprise());
            // The trap's code 3 travels as the specific trap, with the generic trap set to
            // enterprise-specific.
            assertEquals(PDUv1.ENTERPRISE_SPECIFIC, pdu.getGenericTrap());
            assertEquals(3, pdu.getSpecificTrap());
            // The var bind id "3" is appended to the enterprise OID, so 1.3.6.1.4.1.2.6.201
            // becomes 1.3.6.1.4.1.2.6.201.3.
            assertEquals(new OID("1.3.6.1.4.1.2.6.201.3"), pdu.get(0).getOid());
            assertEquals("ProbNm=7", pdu.get(0).getVariable().toString());
            // A short wait is enough here, because the configured host has already received the
            // trap by this point.
            assertNull("a host not configured for the key gets nothing", (PDU) other.poll(500, TimeUnit.MILLISECONDS));
        }
        finally
        {
            // Closing in finally releases both port 162 sockets even when an assertion fails.
            host.close();
            otherHost.close();
        }
    }
}
