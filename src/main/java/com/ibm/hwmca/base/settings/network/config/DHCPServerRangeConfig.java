package com.ibm.hwmca.base.settings.network.config;

import java.io.Serializable;

/**
 * The range of addresses a console's DHCP server hands out on one LAN: the console's own address
 * on it, the first and last address, and the subnet with its mask.
 */
public class DHCPServerRangeConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String hmcAddress = "";
    private String start = "";
    private String end = "";
    private String subnet = "";
    private String mask = "";

    public String getHmcAddress()
    {
        return hmcAddress;
    }

    public void setHmcAddress(String hmcAddress)
    {
        this.hmcAddress = hmcAddress;
    }

    public String getStart()
    {
        return start;
    }

    public void setStart(String start)
    {
        this.start = start;
    }

    public String getEnd()
    {
        return end;
    }

    public void setEnd(String end)
    {
        this.end = end;
    }

    public String getSubnet()
    {
        return subnet;
    }

    public void setSubnet(String subnet)
    {
        this.subnet = subnet;
    }

    public String getMask()
    {
        return mask;
    }

    public void setMask(String mask)
    {
        this.mask = mask;
    }
}
