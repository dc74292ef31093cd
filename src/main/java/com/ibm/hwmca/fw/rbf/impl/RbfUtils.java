/*
 * Static helpers that build diagnostic text for traces and framework logs. They cover a stack
 * trace as a string, a machine as "name/address", a list of machines, and a multi-section dump of
 * the local machine, the request and the handler topology.
 */
package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfRequest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;

public final class RbfUtils
{
    private RbfUtils()
    {
    }

    public static String getStackTrace(Throwable throwable)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        // printStackTrace writes through the PrintStream into the buffer; 1024 only sets the
        // buffer's starting capacity.
        throwable.printStackTrace(new PrintStream(baos));
        return baos.toString();
    }

    public static String getMachineInfo(MachineId machine)
    {
        return machine.getName() + "/" + getIpAddress(machine);
    }

    public static String getMachineInfo(Collection machines)
    {
        // Returns null rather than an empty string for a null or empty collection; otherwise the
        // entries are joined with ", ".
        if (machines == null || machines.isEmpty())
        {
            return null;
        }
        StringBuffer machineInfo = new StringBuffer();
        for (Iterator iterator = machines.iterator(); iterator.hasNext();)
        {
            MachineId machine = (MachineId) iterator.next();
            if (machineInfo.length() <= 0)
            {
                machineInfo.append(machine.getName() + "/" + getIpAddress(machine));
            }
            else
            {
                machineInfo.append(", " + machine.getName() + "/" + getIpAddress(machine));
            }
        }
        return machineInfo.toString();
    }

    /**
     * Picks one NIC address by preference. Wildcard addresses are skipped, and the first address
     * that is neither loopback nor site-local is taken at once; failing that, the first site-local
     * address, then the first loopback. Example: for [loopback, site-local S1, site-local S2] the
     * result is S1, and adding a public address P anywhere in the list returns P. A null machine
     * or a list with no usable address returns the literal default.
     */
    public static String getIpAddress(MachineId machineId)
    {
        String ipAddr = "127.0.0.1";
        if (machineId == null)
        {
            return ipAddr;
        }

        InetAddress inetAddr = null;
        InetAddress[] nicAddrs = machineId.getNicAddresses();
        for (int i = 0; i < nicAddrs.length; i++)
        {
            if (nicAddrs[i].isAnyLocalAddress())
            {
                continue;
            }

            if (nicAddrs[i].isLoopbackAddress())
            {
                if (inetAddr == null)
                {
                    // Choose first loopback since might be only choice.
                    inetAddr = nicAddrs[i];
                }
                continue;
            }

            if (!nicAddrs[i].isSiteLocalAddress())
            {
                // Non-loopback/local address: choose immediately.
                inetAddr = nicAddrs[i];
                break;
            }

            if (inetAddr == null || inetAddr.isLoopbackAddress())
            {
                // Override loopback choice with local address.
                inetAddr = nicAddrs[i];
            }
        }

        if (inetAddr != null)
        {
            ipAddr = inetAddr.getHostAddress();
        }

        return ipAddr;
    }

    public static String getLoggingInfo()
    {
        return getLoggingInfo(null);
    }

    public static String getLoggingInfo(RbfRequest request)
    {
        HandlerManager handlerMgr = HandlerManager.getHandlerManager();
        FcsServer fcsServer = FcsServer.getFcsServer();

        StringBuffer sb = new StringBuffer();

        sb.append("Local Machine:\n");
        sb.append("rbfVersion=2\n");
        sb.append("machineId=" + fcsServer.getLocalMachineId());

        // Both request sections are left out when request is null, as in getLoggingInfo().
        if (request != null)
        {
            sb.append("\n\nRequest:\n");
            sb.append(request.toDebugString());
        }

        if (request != null)
        {
            sb.append("\n\nRequest History:\n");
            sb.append(request.getTrackingData().getHistoryDump());
        }

        // The handler topology section is always added, with or without a request.
        sb.append("\n\nRequest Handler Topology:\n");
        sb.append(handlerMgr.getHandlersDump(false));

        return sb.toString();
    }
}
