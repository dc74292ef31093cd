/*
 * Sends a trap to every host configured for its key. Each call reads the trap hosts properties
 * file, builds the PDU once and sends it over one UDP session to each matching host. A missing or
 * unreadable file means nothing is sent. In the file, each property key is a host name or address
 * and its value lists trap keys.
 */
package com.ibm.hwmca.fw.snmp;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends the console's SNMP traps to the hosts configured for them in the SNMP settings
 * (snmp.traps.properties: each host with the keys of the traps it takes, comma separated).
 */
public class SnmpTrapSender
{
    private static final String TRACE_MASKF = "XSNMPTSF";

    private static final String SNMP_TRAPS_FILE = "snmp.traps.properties";
    private static final int TRAP_PORT = 162;

    /**
     * Sends the trap to each host whose configured keys hold trapKey.
     */
    public static void sendTrapToConfiguredHosts(SnmpTrap trap, String trapKey, String community)
        throws IOException, HException
    {
        // The file name is appended directly to the directory path that BaseFileControl returns.
        File file = new File(BaseFileControl.getFilePath(SNMP_TRAPS_FILE) + SNMP_TRAPS_FILE);
        // Missing or unreadable: return quietly without sending and without an exception.
        if (!file.canRead())
        {
            Trace.trace(TRACE_MASKF, "SnmpTrapSender: no trap hosts configured");
            return;
        }
        Properties hosts = new Properties();
        FileInputStream in = new FileInputStream(file);
        try
        {
            hosts.load(in);
        }
        finally
        {
            in.close();
        }
        PDUv1 pdu = trap.toPDU();
        // The agent address is set once on the shared PDU, so every host receives the same PDU.
        pdu.setAgentAddress(new IpAddress(InetAddress.getLocalHost()));
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try
        {
            Enumeration e = hosts.propertyNames();
            while (e.hasMoreElements())
            {
                String host = (String) e.nextElement();
                // The split does not trim, and matching is exact: with "cpu,power", the key
                // "power" is sent but " power" is not.
                if (Arrays.asList(hosts.getProperty(host).split(",")).contains(trapKey))
                {
                    Trace.trace(TRACE_MASKF, "SnmpTrapSender: " + trapKey + " to " + host);
                    // Every host gets the same community and port 162. A host name that does not
                    // resolve throws here, ends the loop and skips the hosts after it.
                    CommunityTarget target = new CommunityTarget(
                        new UdpAddress(InetAddress.getByName(host), TRAP_PORT), new OctetString(community));
                    target.setVersion(SnmpConstants.version1);
                    snmp.send(pdu, target);
                }
            }
        }
        finally
        {
            // Closes the UDP transport even when a send or lookup fails.
            snmp.close();
        }
    }
}
