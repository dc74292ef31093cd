/*
 * Startup hook that launches an x3270 emulator for each enabled host in the persisted Cf3270EmData
 * table and stops them when shutdown begins. The constructor loads the table, and service()
 * handles the initial request by registering as a shutdown listener and spawning one emulator per
 * enabled host. Each emulator opens its display on the client's X display through the xlaunch
 * script. shutdownStarting() terminates every x3270 process with killall.
 */
package com.ibm.hwmca.base.cf3270em;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.shutdown.ShutdownListener;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.shutdown.ShutdownRequest;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.StartupHook;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 *
 * This bean is the StartupHook for cf3270em. This will be running
 * within HWMCA
 *
 */

public class Cf3270EmStartupHook extends StartupHook implements Cf3270EmErrorIds, ShutdownListener
{
	private static final String TRACE_MASKT = "XEMUHOKT";
	private static final String TRACE_MASKF = "XEMUHOKF";

	private static final String TRACE_MASKD = "XEMUHOKD";

	private static final String LAUNCH_SCRIPT = "xlaunch";

	private static final String EMULATOR_PROG = "x3270";
	private static final String EMULATOR_PARM1 = "-reconnect";
	private static final String EMULATOR_PARM2 = "-display";

	/**
	 * Shared log identity for every FrameworkLog entry this hook writes.
	 */
	private static FrameworkClassLogInfo logInfo =
	    new FrameworkClassLogInfo((byte) -93, "Cf3270EmHook");

	Cf3270EmData data = null;

	public Cf3270EmStartupHook(PanelTasklet tasklet)
	{
		super(tasklet);
		Trace.trace("XEMUHOKT", "<> Cf3270EmStartupHook constructor");
		try
		{
			// A read failure leaves data null, which service() treats as nothing configured.
			data =
			    (Cf3270EmData) PersistenceManager.getPersistenceManager().read(
			        Cf3270EmData.persistenceId);
		}
		catch (PersistenceException e)
		{
			Trace.trace("XEMUHOKF", "Cf3270EmStartupHook: caught PersistenceException");
			Trace.trace("XEMUHOKF", e);
		}
	}

	public void service(PanelTaskletRequest request, PanelTaskletResponse response)
	{
		Trace.trace("XEMUHOKT", "-> Cf3270EmStartupHook.service(" + request + "," + response + ")");
		try
		{
			if (data != null)
			{
				// Only the initial request starts emulators; later requests just report
				// completion.
				if (request.isInitialRequest())
				{
					Trace.trace("XEMUHOKF", " got initial request.");
					try
					{
						// The listener is registered only when at least one host is stored,
						// whether or not any is enabled.
						if (data.hosts.size() > 0)
						{
							ShutdownManager.getShutdownManager().addShutdownListener(this);
						}
						Iterator it = data.hosts.keySet().iterator();
						while (it.hasNext())
						{
							String hostIp = (String) it.next();
							Boolean hostBool = (Boolean) data.hosts.get(hostIp);
							// Hosts are visited in sorted key order, and disabled ones are
							// skipped.
							if (hostBool.booleanValue())
							{
								startEmulator(hostIp);
							}
						}
						// Completion is reported here only when every start attempt returned
						// without a throwable escaping the loop.
						finished(1);
					}
					catch (Throwable t)
					{
						Trace.trace("XEMUHOKF", " caught throwable " + t);
						HException hexc =
						    new HException(" general error starting 3270 emulators " + t);
						// Failures during the start loop are logged under CF3270EM_FUNC_ERROR, and
						// anything else under CF3270EM_STARTUPHOOK_SERVICE_ERROR.
						new FrameworkLog(logInfo, CF3270EM_FUNC_ERROR, hexc).log();
					}
				}
				else
				{
					Trace.trace("XEMUHOKF", " got non-initial request.");
					finished(1);
				}
			}
			else
			{
				Trace.trace("XEMUHOKF", " null data, assume not enabled.");
				finished(1);
			}
		}
		catch (Throwable t)
		{
			Trace.trace("XEMUHOKF", " caught throwable " + t);
			HException hexc = new HException("3270Startup Hook exception");
			new FrameworkLog(logInfo, CF3270EM_STARTUPHOOK_SERVICE_ERROR, hexc).log();
		}
		Trace.trace("XEMUHOKT", "<- Cf3270EmStartupHook.service()");
	}

	/**
	 * This method actually spawns the program to start the emulator
	 */

	static void startEmulator(String hostAddress)
	{
		Trace.trace("XEMUHOKT", "-> startEmulator(" + hostAddress + ")");
		// A null or empty address starts nothing and is only traced.
		if (hostAddress != null && hostAddress.length() != 0)
		{
			try
			{
				String clientIPAddr =
				    ClientUserContext.getUserContext().getAddress().getHostAddress();
				String[] parms =
				    {
				        LAUNCH_SCRIPT,
				        EMULATOR_PROG,
				        EMULATOR_PARM1,
				        EMULATOR_PARM2,
				        clientIPAddr + ":0",
				        hostAddress // as specified on the add 3270 session panel
				    };
				NativeProcessParameters nativeParms = new NativeProcessParameters(parms);
				nativeParms.setOrphan(true);
				Trace.trace(
				    "XEMUHOKF",
				    new Date().toString()
				        + "   spawning: "
				        + parms[0]
				        + " "
				        + parms[1]
				        + " "
				        + parms[2]
				        + " "
				        + parms[3]
				        + " "
				        + parms[4]
				        + " "
				        + parms[5]);
				NativeProcess proc = NativeProcess.exec(nativeParms);
				Trace.trace("XEMUHOKD", "   process spawned: " + proc);
				// Each emulator adds a one-second pause, so three enabled hosts delay startup by
				// at least three seconds.
				Thread.sleep(1000); //Give the emulator a chance to start.
			}
			catch (Throwable t)
			{
				// Any failure is traced and swallowed, so one failing host does not stop later
				// hosts from being tried.
				Trace.trace("XEMUHOKF", "   caught throwable " + t);
			}
		}
		else
		{
			Trace.trace("XEMUHOKF", " null target[" + hostAddress + "], no emulator started ");
		}
		Trace.trace("XEMUHOKT", "<- startEmulator()");
	}

	public void shutdownStarting(ShutdownRequest request, long delay)
	{
		Trace.trace("XEMUHOKT", "-> Cf3270EmStartupHook.shutdownStarting");
		try
		{
			// Signal 15 is SIGTERM, sent to every process named x3270 on the system, not only
			// those this hook spawned.
			Process p = Runtime.getRuntime().exec("killall -15 x3270");
			boolean done = false;
			int rc = 0;
			while (!done)
			{
				try
				{
					// An interrupt during the wait is ignored and the wait repeated, so the method
					// returns only once killall exits.
					rc = p.waitFor();
					done = true;
				}
				catch (InterruptedException e)
				{
				}
			}
			Trace.trace(
			    "XEMUHOKF",
			    "Cf3270EmStartupHook.shutdownStarting: killall returned " + rc);
		}
		catch (IOException e)
		{
			// Thrown if the killall command cannot be executed; shutdown proceeds after tracing.
			Trace.trace("XEMUHOKF", "Exception trying to killall x3270");
			Trace.trace("XEMUHOKF", e);
		}
		Trace.trace("XEMUHOKT", "<- Cf3270EmStartupHook.shutdownStarting");
	}
}
