package com.ibm.hwmca.base.settings.network.config;

import java.io.Serializable;

/**
 * One port of a network application: its number (or "start:end" range) and its protocol type,
 * 1 for tcp, 2 for udp, 3 for icmp.
 */
public class PortConfig implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String[] TYPES = { "tcp", "udp", "icmp" };

    private String number;
    private char type;

    /**
     * @param number the port number or range
     * @param type   "tcp", "udp" or "icmp" in any case
     */
    public PortConfig(String number, String type)
    {
        this.number = number;
        for (int i = 0; i < TYPES.length; i++)
        {
            if (TYPES[i].equalsIgnoreCase(type))
            {
                this.type = (char) (i + 1);
            }
        }
    }

    public String getNumber()
    {
        return number;
    }

    public char getType()
    {
        return type;
    }
}
