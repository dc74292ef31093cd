/*
 * Opens a call-home path that also starts a service VPN. The inherited open runs first and returns
 * only once the path is ACTIVE. It then writes temporary config values for local access, the local
 * machine and six partition slots, starts the VPN, and schedules a one-shot status task. Each task
 * run checks the service status: zero reschedules the check, a nonzero status cancels the path
 * through the path manager. close cancels the pending task, stops the VPN and closes the path with
 * the manager.
 */
package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.CecInfo;
import com.ibm.hwmca.fw.rcs.conndata.LparInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.NamedTimer;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteServiceCallHomePath extends CallHomePath {

	private static final String TRACE_MASKT = "XRCSSCPT";
	private static final String TRACE_MASKF = "XRCSSCPF";
	private static final String TRACE_MASKD = "XRCSSCPD";
	private boolean localAccess;
	private CecInfo localInfo;
	private CecInfo cecInfo;
	
	private static Timer statusTimer = new NamedTimer(true, "RemoteService Status Timer");
	private TimerTask statusTask;
	private static final int STATUS_TIMEOUT = 1000 * 60 * 5;
	
	public RemoteServiceCallHomePath(PathPlatform platform, boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
		this(platform, PathPriority.HIGH, new LocalizableText("Remote Service VPN Path"), localAccess, localInfo, cecInfo);
	}
	
	public RemoteServiceCallHomePath(PathPlatform platform, LocalizableText text, boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
		this(platform, PathPriority.HIGH, text, localAccess, localInfo, cecInfo);
	}
	
	public RemoteServiceCallHomePath(PathPlatform platform, PathPriority priority, LocalizableText text, boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
		super(platform, priority, text);
		
		this.localAccess = localAccess;
		this.localInfo = localInfo;
		this.cecInfo = cecInfo;
	}
	
	public void open() throws InvalidStateException, PathCancelledException, PathFailedException {
		Trace.trace(TRACE_MASKT, "--> open()");
		synchronized (lock) {
			// Set before super.open(), which blocks until the path is ACTIVE or throws, so none of
			// the config writes or the VPN start below happen for a path that failed to open.
			PathManager.getPathManager().setRemoteServiceCall(true);
			
			super.open();
			
			RcsConfig config = RcsConfig.getRcsConfig();
			config.setTemporaryConfigValue("rs_hmc_allow", 
					localAccess ? "1" : "0");
			// With type "2964", model "N63" and serial "0123456", the stored value is
			// "2964-N63*0123456".
			if (localInfo != null) {
				config.setTemporaryConfigValue("rs_hmc_mtms",
						new StringBuffer()
							.append(localInfo.getType())
							.append("-")
							.append(localInfo.getModel())
							.append("*")
							.append(localInfo.getSerial())
							.toString());
			} else {
				config.setTemporaryConfigValue("rs_hmc_mtms", "00000-0000*000000");
			}
			
			if (cecInfo != null && cecInfo.getPartitions() != null) {
				Iterator i = cecInfo.getPartitions().iterator();
				// Always writes exactly six keys, rs_cec_0 to rs_cec_5. Partitions beyond the
				// sixth are ignored. With two partitions, rs_cec_0 and rs_cec_1 get
				// "number*type-model*serial" and rs_cec_2 to rs_cec_5 get "".
				for (int pId = 0; pId <= 5; ++pId) {
					if (i.hasNext()) {
						LparInfo info = (LparInfo)i.next();
						config.setTemporaryConfigValue(
								new StringBuffer()
									.append("rs_cec_")
									.append(pId).toString(), 
								new StringBuffer()
									.append(info.getNumber())
									.append("*")
									.append(info.getType())
									.append("-")
									.append(info.getModel())
									.append("*")
									.append(info.getSerial()).toString());
					} else {
						config.setTemporaryConfigValue(
								new StringBuffer()
									.append("rs_cec_")
									.append(pId).toString(), 
								"");
					}
				}
			} else {
				for (int pId = 0; pId <= 5; ++pId) {
					config.setTemporaryConfigValue(
							new StringBuffer()
								.append("rs_cec_")
								.append(pId).toString(), 
							"");
				}
			}
			
			int rc = RcsControl.startServiceVpn();
			// close() stops the VPN and closes the path with the manager before the failure is
			// reported, so the caller gets an exception rather than a path left ACTIVE.
			if (rc != 0) {
				close();
				throw new PathFailedException("Failed to start Service VPN (RC: " + rc + ")");
			}
			statusTask = new StatusTimerTask(this, this);
			// STATUS_TIMEOUT is in milliseconds (300000), so the first check runs five minutes
			// after open.
			statusTimer.schedule(statusTask, STATUS_TIMEOUT);
		}
		Trace.trace(TRACE_MASKT, "<-- open()");
	}
	
	private static class StatusTimerTask extends TimerTask {
    	RcsPath path;
    	private final RemoteServiceCallHomePath outer;
    	public StatusTimerTask(RemoteServiceCallHomePath outer, RcsPath path) {
    		this.outer = outer;
    		Trace.trace(TRACE_MASKT, "<-> StatusTimerTask()");
    		this.path = path;
    	}
		public void run() {
			Trace.trace(TRACE_MASKT, "--> StatusTimerTask.run()");
			try {
				// A path that is no longer ACTIVE, for example after close(), gets no new task, so
				// the checks stop.
				if (outer.getState() == PathState.ACTIVE) {
					if (RcsControl.serviceStatus() != 0) {
						PathManager.getPathManager().cancelPath(path.getPathIdentifier(), 
								PathCancelReason.APPLICATION);
					} else {
						// The new task is stored in statusTask, so close() always cancels the most
						// recently scheduled check.
						outer.statusTask = new StatusTimerTask(outer, outer);
						statusTimer.schedule(outer.statusTask, STATUS_TIMEOUT);
					}
				}
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "Caught Exception: " + e);
			}
			Trace.trace(TRACE_MASKT, "<-- StatusTimerTask.run()");
		}
	}
	
	/**
	 * Replaces the inherited close entirely. If stopServiceVpn or closePath throws, the exception
	 * is only traced and the state stays CLOSING.
	 */
	public void close() {
		Trace.trace(TRACE_MASKT, "--> close()");
		synchronized (this) {
			try {
				if (statusTask != null) {
					statusTask.cancel();
				}
				state = PathState.CLOSING;
				RcsControl.stopServiceVpn();
				PathManager.getPathManager().closePath(pathId);
				state = PathState.READY;
			} catch (Exception e) {
				Trace.trace(TRACE_MASKF, "Exception: " + e);
			}
		}
		Trace.trace(TRACE_MASKT, "<-- close()");
	}

}
