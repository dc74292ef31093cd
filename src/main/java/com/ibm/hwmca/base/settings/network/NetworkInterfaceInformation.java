package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one LAN adapter: its name, address and mask (0.0.0.0 when it has none), MAC
 * address, kind (token ring for "tr" names, else ethernet), driver, media speed, DHCP client or
 * server role with the served range, whether it is private, configured or used for partition
 * communication, and its network application firewall rules.
 */
public class NetworkInterfaceInformation implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Used for an adapter without an address; getByName turns this literal into an address without
     * a name lookup.
     */
    private static final String NO_ADDRESS = "0.0.0.0";

    private InetAddress ipAddress;
    private InetAddress networkMask;
    private String ifname = "";
    private String macAddress = "";
    private int adapterType = NetworkSettings.TYPE_ETHERNET;
    private String driver = "";
    private String mediaSpeed = "";
    private boolean dhcpClient = false;
    private boolean dhcpServer = false;
    /**
     * A fresh empty range, so an adapter built with the no-argument constructor has one to read.
     */
    private DHCPServerRangeConfig dhcpServerRangeConfig = new DHCPServerRangeConfig();
    private boolean privateIf = false;
    private boolean configured = false;
    private boolean partitionCommunication = false;
    /**
     * Starts empty; setFirewallRules replaces the list instead of copying into it.
     */
    private List firewallRules = new ArrayList();

    public NetworkInterfaceInformation()
    {
        ipAddress = toAddress(NO_ADDRESS);
        networkMask = toAddress(NO_ADDRESS);
    }

    public NetworkInterfaceInformation(String ipAddr, String netMask, String ifname, String mac,
                                       boolean dhcpClient, boolean privateIf, String driver,
                                       String mediaSpeed, boolean dhcpServer,
                                       DHCPServerRangeConfig dhcpServerRangeConfig,
                                       boolean defaultLanName, boolean trtype)
    {
        this.ipAddress = toAddress(ipAddr);
        this.networkMask = toAddress(netMask);
        this.ifname = ifname;
        this.macAddress = mac;
        this.dhcpClient = dhcpClient;
        this.privateIf = privateIf;
        this.driver = driver;
        this.mediaSpeed = mediaSpeed;
        this.dhcpServer = dhcpServer;
        this.dhcpServerRangeConfig = dhcpServerRangeConfig;
        // Token ring when the flag is set or the name starts with tr, as in tr0; any other name,
        // such as eth0, gives ethernet. When trtype is false, a null ifname fails here.
        this.adapterType = (trtype || ifname.startsWith("tr"))
                           ? NetworkSettings.TYPE_TOKENRING : NetworkSettings.TYPE_ETHERNET;
    }

    /** A dotted address as an InetAddress; an empty or unreadable one is 0.0.0.0. */
    private static InetAddress toAddress(String addr)
    {
        try
        {
            // The length test matters even though isValidIPAddr accepts empty text, because
            // InetAddress.getByName treats an empty host as the loopback address, not 0.0.0.0.
            // Only dotted literals reach getByName, so no name lookup happens.
            return InetAddress.getByName(addr != null && addr.length() > 0 && NetworkInfo.isValidIPAddr(addr) ? addr : NO_ADDRESS);
        }
        catch (UnknownHostException exc)
        {
            // The UnknownHostException is rethrown unchecked, so callers of the constructors need
            // no throws clause.
            throw new IllegalStateException(exc.toString());
        }
    }

    public String getIpAddr()
    {
        return ipAddress.getHostAddress();
    }

    public InetAddress getIpAddress()
    {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress)
    {
        // Takes the address as given, unlike the constructors; it must not be null for getIpAddr
        // and toString to work.
        this.ipAddress = ipAddress;
    }

    public String getNetMask()
    {
        return networkMask.getHostAddress();
    }

    public InetAddress getNetworkMask()
    {
        return networkMask;
    }

    public void setNetworkMask(InetAddress networkMask)
    {
        this.networkMask = networkMask;
    }

    public String getIfname()
    {
        return ifname;
    }

    public void setIfname(String ifname)
    {
        this.ifname = ifname;
    }

    public String getMacAddress()
    {
        return macAddress;
    }

    public int getAdapterType()
    {
        return adapterType;
    }

    public void setAdapterType(int adapterType)
    {
        this.adapterType = adapterType;
    }

    public String getDriver()
    {
        return driver;
    }

    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public String getMediaSpeed()
    {
        return mediaSpeed;
    }

    public void setMediaSpeed(String mediaSpeed)
    {
        this.mediaSpeed = mediaSpeed;
    }

    public boolean isDhcpClient()
    {
        return dhcpClient;
    }

    public void setDhcpClient(boolean dhcpClient)
    {
        this.dhcpClient = dhcpClient;
    }

    public boolean isDhcpServer()
    {
        return dhcpServer;
    }

    public void setDhcpServer(boolean dhcpServer)
    {
        this.dhcpServer = dhcpServer;
    }

    public DHCPServerRangeConfig getDhcpServerRangeConfig()
    {
        return dhcpServerRangeConfig;
    }

    public void setDhcpServerRangeConfig(DHCPServerRangeConfig dhcpServerRangeConfig)
    {
        this.dhcpServerRangeConfig = dhcpServerRangeConfig;
    }

    public boolean isPrivateIf()
    {
        return privateIf;
    }

    public void setPrivateIf(boolean privateIf)
    {
        this.privateIf = privateIf;
    }

    public boolean isConfigured()
    {
        return configured;
    }

    public void setConfigured(boolean configured)
    {
        this.configured = configured;
    }

    public boolean isPartitionCommunication()
    {
        return partitionCommunication;
    }

    public void setPartitionCommunication(boolean partitionCommunication)
    {
        this.partitionCommunication = partitionCommunication;
    }

    public List getFirewallRules()
    {
        return firewallRules;
    }

    public void setFirewallRules(List firewallRules)
    {
        this.firewallRules = firewallRules;
    }

    public String toString()
    {
        return ifname + " " + getIpAddr() + "/" + getNetMask();
    }
}
