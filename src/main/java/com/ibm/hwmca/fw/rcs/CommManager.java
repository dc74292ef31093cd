/*
 * Keeps this machine's registration of the rcs service with the FCS server in step with the
 * outbound configuration's call-home-server flag, and lists the machines that registered it. One
 * instance, built lazily by getCommManager, registers itself when the flag is set and then listens
 * for configuration changes to add or remove the registration. Incoming service connections carry
 * no exchange and are closed at once. getIpAddress picks one address at which to reach a given
 * machine.
 */
package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigEvent;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigListener;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Set;

//Functional comments:
//--------------------
//The CommManager is an FCSService that can be called by other
//MCAMachines. If the client running on this machine
//is capable of being a callhome server, it will advertise the availability
//of this facility to MCAMachines in the network.

public final class CommManager implements FcsService, OutboundConfigListener

{
	/** Trace mask for trace. */
	private static final String TRACE_MASKT = "XRCSCMGT";

	/** Trace mask for failure. */
	private static final String TRACE_MASKF = "XRCSCMGF";

	/** Trace mask for debug. */
	private static final String TRACE_MASKD = "XRCSCMGD";

	/** Class log info. */
	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte) 'U', "RCS-CommMgr");

	private static CommManager commManager = null;

	/**
	 * Used for registration, lookup and removal, here and on other machines.
	 */
	public static final FcsServiceId FCS_SERVICE_ID = new FcsServiceId("com.ibm.hwmca.fw.rcs", 1.0);

	private CommManager()
	{
		OutboundConfigManager outConfigMgr = OutboundConfigManager.getOutboundConfigManager();
		OutboundConfigData outData = outConfigMgr.getOutboundConfig();

		if (outData.isCallHomeServer())
		{
			FcsServer fcsServer = FcsServer.getFcsServer();
			fcsServer.addLocalService(FCS_SERVICE_ID, (FcsService) this);
		}

		// Added after the initial check, so outboundConfigChanged handles every later change of
		// the flag.
		outConfigMgr.addOutboundConfigListener(this);

		Trace.trace(TRACE_MASKT, "<> CommManager()");
	}

	public static synchronized CommManager getCommManager()
	{
		Trace.trace(TRACE_MASKT, "-> getCommManager()");

		// The synchronized method makes check and construction atomic, so concurrent first callers
		// share one instance and one registration.
		if (commManager == null) commManager = new CommManager();

		Trace.trace(TRACE_MASKT, "<- getCommManager()");

		return commManager;
	}

	public void processConnection(FcsConnection connection)
	{
		Trace.trace(TRACE_MASKT, "-> processConnection()");

//
//		Closing the connection right away
//
		try
		{
			Socket socket = connection.getSocket();
			// A null socket is skipped and a close failure is ignored, so the method never throws.
			if (socket != null) socket.close();
		}
		catch (IOException ioe)
		{
		}

		Trace.trace(TRACE_MASKT, "<- processConnection()");
	}

	public Set getCallHomeServers()
	{
		Trace.trace(TRACE_MASKT, "-> getCallHomeServers()");

		FcsServer fcsServer = FcsServer.getFcsServer();

		// The machines FCS lists as supporting this service id under FCS_FILTER_ALL.
		Set servers = fcsServer.getSupportingMachines(FCS_SERVICE_ID, FcsServer.FCS_FILTER_ALL);

		Trace.trace(TRACE_MASKT, "<- getCallHomeServers()" + servers.size());

		return servers;
	}

	// Prefers a non-site-local address, then a site-local one, then loopback.
	public String getIpAddress(MachineId machineId)
	{
		String ipAddr = "127.0.0.1";

		if (machineId == null) return ipAddr;

		InetAddress inetAddr = null;

		InetAddress[] nicAddrs = machineId.getNicAddresses();
		for (int i = 0; i < nicAddrs.length; ++i)
		{
			if (!nicAddrs[i].isAnyLocalAddress())
			{
				if (nicAddrs[i].isLoopbackAddress())
				{
					if (inetAddr == null) inetAddr = nicAddrs[i];
				}
				else
				{
					if (!nicAddrs[i].isSiteLocalAddress())
					{
						inetAddr = nicAddrs[i];
						break;
					}
					else
					{
						if ((inetAddr == null) || (inetAddr.isLoopbackAddress())) inetAddr = nicAddrs[i];
					}
				}
			}
		}
		// With no usable address the loopback literal above is returned.
		if (inetAddr != null) ipAddr = inetAddr.getHostAddress();
		return ipAddr;
	}

	public void outboundConfigChanged(OutboundConfigEvent event)
	{
		Trace.trace(TRACE_MASKT, "-> outboundConfigChanged()");

		OutboundConfigData outConfigData = event.getOutboundConfigData();
		FcsServer fcsServer = FcsServer.getFcsServer();

		if (outConfigData.isCallHomeServer())
		{
			// Checking the current registration first makes a repeated event with an unchanged
			// flag do nothing.
			if (fcsServer.getService(FCS_SERVICE_ID) == null)
			{
				fcsServer.addLocalService(FCS_SERVICE_ID, (FcsService) this);
			}
		}
		else
		{
			if (fcsServer.getService(FCS_SERVICE_ID) != null)
			{
				fcsServer.removeLocalService(FCS_SERVICE_ID);
			}
		}

		Trace.trace(TRACE_MASKT, "<- outboundConfigChanged()");
	}
}
