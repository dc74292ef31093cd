/*
 * Panel task for the 3270 emulator that binds to the Cf3270EmTasklet class and offers validIp, the
 * static check used by the add-session panel and reusable elsewhere. Failures reported through
 * logException go to the framework log under CF3270EM_TASK_MAIN_ERROR.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.tasklet.PanelTask;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

public class Cf3270EmTask extends PanelTask implements Cf3270EmErrorIds
{
	private static final String TRACE_MASKT = "XEMU   T";
	private static final String TRACE_MASKF = "XEMU   F";
	private static final String TRACE_MASKD = "XEMU   D";

	private static FrameworkClassLogInfo logInfo =
	    new FrameworkClassLogInfo((byte) -93, "Cf3270EmTask");

	private static String tasklet = "com.ibm.hwmca.base.cf3270em.Cf3270EmTasklet";

	public Cf3270EmTask(PresentationTaskParms parms) throws TaskletException, RemoteException
	{
		super(parms, tasklet);
	}

	/**
	 * Checks the validity of a host address, optionally given as user@host:port.
	 */
	public static boolean validIp(String ip)
	{
		Trace.trace("XEMU   T", "[CF3270EmTask] <--> validIp(" + ip + ")");

		if (ip == null || ip.length() == 0)
			return false;

		// The broadcast and unspecified addresses are rejected outright, even though they would
		// resolve.
		if (ip.equals("255.255.255.255") || ip.equals("0.0.0.0"))
			return false;

		int i = ip.indexOf("@");
		if (i != -1)
			ip = ip.substring(i + 1);

		i = ip.indexOf(":");
		if (i != -1)
		{
			String port = ip.substring(i + 1);
			ip = ip.substring(0, i);
			try
			{
				int p = Integer.parseInt(port);
				// Example: ":23" passes, while ":0", ":70000" and ":abc" all return false.
				if ((p < 1) || (p > 65535))
				{
					return false;
				}
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}

		try
		{
			// getByName parses literal addresses and resolves names, which may need a DNS lookup;
			// any name it cannot resolve is rejected.
			InetAddress.getByName(ip);
		}
		catch (UnknownHostException e)
		{
			return false;
		}
		return true;
	}

	public void logException(Throwable throwable)
	{
		Trace.trace("XEMU   T", "[Cf3270EmTask] --> logException(" + throwable + ")");
		new FrameworkLog(logInfo, CF3270EM_TASK_MAIN_ERROR, throwable).log();
		Trace.trace("XEMU   T", "[Cf3270EmTask] <-- logException()");
	}

}
