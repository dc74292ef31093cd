/*
 * Runs a program task as a native "programtask" process, passing it the client's host address and
 * the part of the task key name after the first colon. The process is started in a new process
 * group and kept in a volatile field while it runs. Meanwhile forceTermination, which may be
 * called from another thread, can send signal 9 to the whole group. runTask blocks until the
 * program exits, and it logs failures instead of throwing them.
 */
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;

/**
 * A <code>PresentationTask</code> implementation class which runs a
 * program task as a native process in its own process group.
 *
 */
public class ProgramPresentationTask extends PresentationTask implements TaskErrorIds {
	private static final String TRACE_MASKT = "XFRMPGTT";
	private static final String TRACE_MASKF = "XFRMPGTF";
	private static final String TRACE_MASKD = "XFRMPGTD";

	private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)85, "PgmPresTask");

	/**
	 * Shared between runTask, which sets it and clears it after a normal exit, and
	 * forceTermination, which reads it. It is null when no program has been started.
	 */
	private volatile NativeProcess pgm = null;

	/**
	 * Constructor for this class.
	 * 
	 * @param parms the <code>PresentationTaskParms</code> object that holds
	 *            configuration data for the <code>PresentationTask</code>
	 */
	public ProgramPresentationTask(PresentationTaskParms parms) {
		super(parms);
		Trace.trace(TRACE_MASKT, "<> ProgramPresentationTask constructor");
	}

	public void logException(Throwable exc) {
		Trace.trace(TRACE_MASKT, "-> ProgramPresentationTask.logException()");

		Trace.trace(TRACE_MASKT, new StringBuffer().append("processing exception: ").append(exc).toString());
		// log the exception
		FrameworkLog log = new FrameworkLog(classLogInfo, (short)74, exc);
		log.log();
		Trace.trace(TRACE_MASKT, "<- ProgramPresentationTask.logException()");
	}

	/**
	 * Sends SIGKILL to the process group of the running program,
	 * if one is running.
	 * 
	 */
	protected void forceTermination(String exitMsg) {
		Trace.trace(TRACE_MASKF, "-> ProgramPresentationTask.forceTermination()");
		// Reading the field once into a local makes the null check and the signal use the same
		// process, even if runTask clears the field in between.
		NativeProcess running = pgm;
		if (running != null) {
			running.signalProcessGroup(9);
		}
		Trace.trace(TRACE_MASKF, "<- ProgramPresentationTask.forceTermination()");
	}

	/**
	 * Execute the requested presentation task.
	 * 
	 * @return always null
	 * 
	 */
	protected Object runTask() throws Exception {
		Trace.trace(TRACE_MASKF, "-> ProgramPresentationTask.runTask()");

		parms.getTaskId();

		String key = (String)parms.getTaskId().getKeyProperty("Name");

		Trace.trace(TRACE_MASKF, new StringBuffer().append("key=").append(key).toString());
		// A key such as "X:diag" yields the argument "diag", and "X:diag:extra" also yields
		// "diag". A key with no colon gives a one-element array, which is logged, and then the
		// method returns without starting anything.
		String[] tmp = key.split(":");
		if (tmp == null || tmp.length <= 1 || tmp[1] == null) {
			Trace.trace(TRACE_MASKF, "invalid key encountered");
			logException(new RuntimeException("Invalid task key encountered"));
		} else {
			HMCSession session = getHMCSession();
			InetAddress address = session.getUserContext().getAddress();
			String ip = address.getHostAddress();
			Trace.trace(TRACE_MASKF, new StringBuffer().append("session is: ").append(session).append(" from address ").append(ip).toString());

			// The argument vector is the program name, the client's host address string and the
			// task name from the key.
			String cmd[] = new String[3];
			cmd[0] = new String("programtask");
			cmd[1] = ip;
			cmd[2] = tmp[1];
			Trace.trace(TRACE_MASKF, new StringBuffer().append("executing cmd=[").append(cmd[0]).append(" ").append(cmd[1]).append(" ").append(cmd[2]).append("]").toString());
			try {
				// This local shadows the inherited parms field inside the try block.
				NativeProcessParameters parms = new NativeProcessParameters(cmd);
				// Starting a new group lets the group signal in forceTermination reach any child
				// processes that the program starts.
				parms.putInNewProcessGroup();
				
				pgm = NativeProcess.exec(parms);
				
				if (session != null) {
					session.taskIsRealized(getPanelModelTaskPortal());
				}
				// Blocks until the program exits; the exit status is only traced.
				pgm.waitFor();

				Trace.trace(TRACE_MASKF, new StringBuffer().append("program ended with exit status=[").append(pgm.exitValue()).append("]").toString());
				pgm = null;
			} catch (Exception ex) {
				logException(ex);
			}
		}
		Trace.trace(TRACE_MASKF, "<- ProgramPresentationTask.runTask()");

		return null;
	}
}
