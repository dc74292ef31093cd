/*
 * Holds the console-wide network settings as plain fields whose getters and setters hand out and
 * store the same references, so arrays and vectors are shared, not copied. The panels and the
 * adapter class use the static isValidIPAddr check to test typed addresses. getPlatform reads the
 * console type through SimServer each time it is called. The route table is kept as five parallel
 * vectors, so entries at the same index describe one route, and the vectors must stay the same
 * length.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The console-wide network settings: identity (computer name, description, domain), DNS, default
 * gateway, routing and the static route table (one row per index of the five route vectors).
 */
public class NetworkInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Trace mask under which getPlatform records a failed SIM read.
     */
    private static final String TRACE_MASKF = "XSETNIFF";

    private String computerName = "";
    private String computerDescription = "";
    private String domainName = "";
    private boolean dnsEnabled = false;
    /**
     * Empty arrays rather than null, so a new instance can be wrapped with Arrays.asList and
     * compared, as the DNS tab does.
     */
    private String[] dnsServers = new String[0];
    private String[] domainSuffixes = new String[0];
    private String defaultGateway = "";
    private String gatewayDev = "";
    private boolean routedEnabled = false;
    private Vector typeVector = new Vector();
    private Vector destinationVector = new Vector();
    private Vector gatewayVector = new Vector();
    private Vector subnetMaskVector = new Vector();
    private Vector interfaceVector = new Vector();
    private Vector hostsAddresses = new Vector();
    private Vector hostsNames = new Vector();

    /**
     * Whether the text is a dotted IPv4 address (four decimal numbers from 0 to 255), or empty for
     * none, as a console without a default gateway keeps it.
     */
    public static boolean isValidIPAddr(String addr)
    {
        if (addr == null)
        {
            return false;
        }
        if (addr.length() == 0)
        {
            return true;
        }
        StringTokenizer tok = new StringTokenizer(addr, ".", true);
        int numbers = 0;
        boolean expectNumber = true;
        while (tok.hasMoreTokens())
        {
            String part = tok.nextToken();
            if (expectNumber)
            {
                // A part longer than three characters fails here, which also keeps the parseInt
                // below within int range.
                if (part.length() == 0 || part.length() > 3)
                {
                    return false;
                }
                for (int i = 0; i < part.length(); i++)
                {
                    // A dot where a number is due, as in 1..2.3, fails this digit test.
                    if (!Character.isDigit(part.charAt(i)))
                    {
                        return false;
                    }
                }
                if (Integer.parseInt(part) > 255)
                {
                    return false;
                }
                numbers++;
            }
            else if (!part.equals("."))
            {
                return false;
            }
            expectNumber = !expectNumber;
        }
        // The text needs exactly four numbers and must end on a number: 1.2.3 has only three, and
        // 1.2.3.4. ends on a dot, so both fail.
        return numbers == 4 && !expectNumber;
    }

    /**
     * The kind of console, from the console type in SIM field 5: "SE", "ALTSE", "PHMC" or "HMC".
     */
    public String getPlatform()
    {
        // HMC is the result when the read fails, when it returns nothing, or when its first byte
        // is anything other than 1, 3 or 4.
        String platform = "HMC";
        try
        {
            // The value is read on every call and not cached, so each call goes to the SIM server.
            byte[] type = SimServer.getSimServer().readSim(SimServer.XCPX_STATUS);
            if (type != null && type.length > 0)
            {
                switch (type[0])
                {
                    case 1:
                        platform = "SE";
                        break;
                    case 3:
                        platform = "ALTSE";
                        break;
                    case 4:
                        platform = "PHMC";
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception exc)
        {
            // The failure is only traced, and the caller still gets the default.
            Trace.trace(TRACE_MASKF, exc);
        }
        return platform;
    }

    public String getComputerName()
    {
        return computerName;
    }

    public void setComputerName(String computerName)
    {
        this.computerName = computerName;
    }

    public String getComputerDescription()
    {
        return computerDescription;
    }

    public void setComputerDescription(String computerDescription)
    {
        this.computerDescription = computerDescription;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public boolean isDNSEnabled()
    {
        return dnsEnabled;
    }

    public void setDNSEnabled(boolean dnsEnabled)
    {
        this.dnsEnabled = dnsEnabled;
    }

    public String[] getDNSServers()
    {
        // This is the stored array itself, so changing its elements changes these settings.
        return dnsServers;
    }

    public void setDNSServers(String[] dnsServers)
    {
        this.dnsServers = dnsServers;
    }

    public String[] getDomainSuffixes()
    {
        return domainSuffixes;
    }

    public void setDomainSuffixes(String[] domainSuffixes)
    {
        this.domainSuffixes = domainSuffixes;
    }

    public String getDefaultGateway()
    {
        return defaultGateway;
    }

    public void setDefaultGateway(String defaultGateway)
    {
        this.defaultGateway = defaultGateway;
    }

    public String getGatewayDev()
    {
        return gatewayDev;
    }

    public void setGatewayDev(String gatewayDev)
    {
        this.gatewayDev = gatewayDev;
    }

    public boolean isRoutedEnabled()
    {
        return routedEnabled;
    }

    public void setRoutedEnabled(boolean routedEnabled)
    {
        this.routedEnabled = routedEnabled;
    }

    public Vector getTypeVector()
    {
        // Each route vector is handed out as stored, so adding or removing in one without the
        // others breaks the pairing of rows by index.
        return typeVector;
    }

    public void setTypeVector(Vector typeVector)
    {
        this.typeVector = typeVector;
    }

    public Vector getDestinationVector()
    {
        return destinationVector;
    }

    public void setDestinationVector(Vector destinationVector)
    {
        this.destinationVector = destinationVector;
    }

    public Vector getGatewayVector()
    {
        return gatewayVector;
    }

    public void setGatewayVector(Vector gatewayVector)
    {
        this.gatewayVector = gatewayVector;
    }

    public Vector getSubnetMaskVector()
    {
        return subnetMaskVector;
    }

    public void setSubnetMaskVector(Vector subnetMaskVector)
    {
        this.subnetMaskVector = subnetMaskVector;
    }

    public Vector getInterfaceVector()
    {
        return interfaceVector;
    }

    public void setInterfaceVector(Vector interfaceVector)
    {
        this.interfaceVector = interfaceVector;
    }

    public void setHostsAddresses(Vector hostsAddresses)
    {
        this.hostsAddresses = hostsAddresses;
    }

    public void setHostsNames(Vector hostsNames)
    {
        this.hostsNames = hostsNames;
    }
}
