package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigData;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.path.InvalidStateException;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathFailedException;
import com.ibm.hwmca.fw.rcs.path.PathState;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

/**
 * Remote Call Subsystem Callback Segment Thread
 * <p>
 *
 * This class implements the Runtime code, which performs tasks on behalf of java methods
 * that need to offload asynchronous tasks: opening a modem path, or periodically
 * keeping the modem answer monitor running.
 */


public class RcsCallbackSegmentThread extends Thread {

	//Trace Masks
	private static final String TRACE_MASKT = "XRCSCSTT";
	private static final String TRACE_MASKF = "XRCSCSTF";
	private static final String TRACE_MASKD = "XRCSCSTD";

	// Commands, to be run from  root.
	private static final String RCS_CONTROL = "rcsControl.pl";
	private static final String RUN_MODEM_ANSWER = "--runmodemanswer";
	private static final String STOP_MODEM_ANSWER = "--stopmodemanswer";

	private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte) 85, "RCS-ClBkSqTh");

	/**
	 * Each constructor sets exactly one of these two fields, and run() picks its task from
	 * whichever is non-null.
	 */
	private RcsPath sessionPath = null;

	private InboundConfigManager inCfgMgr = null;
	/**
	 * constructor
	 */
	RcsCallbackSegmentThread(RcsPath path) {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegmentThread(RcsPath)");
		sessionPath = path;
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread(RcsPath)");
	}

	/**
	 * constructor
	 */
	RcsCallbackSegmentThread(InboundConfigManager mgr) {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegmentThread(InboundConfigManager)");
		inCfgMgr = mgr;
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread(InboundConfigManager)");
	}
	/**
	 * This thread handler performs necessary tasks demanded by other java
	 * modules.
	 */
	public void run() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegmentThread.run()");

		// The path task is checked first, so a thread with a path opens it and never pokes the
		// monitor.
		if(sessionPath != null) {
			runPath();
		} else if (inCfgMgr != null) {
			runTimeThread();
		} else {
			Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.run() - nothing to do");
		}
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread.run()");
	}


	/**
	 * Modem Answer Poke Thread
	 * <p>
	 * Every five minutes, if unattended service is allowed, the modem
	 * answer monitor is (re)started through the root control script.
	 * This loop never ends.
	 * </p>
	 */
	private void runTimeThread() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegmentThread.runTimeThread()");

	    // 1000 * 60 * 5 = 300000 ms.
	    int pitifulPokeTime = 1000*60*5; // poke every five minutes
	    String command;
	    command = RCS_CONTROL+" "+RUN_MODEM_ANSWER; 
		// The configuration object is fetched once, and every pass of the loop checks that same
		// object.
		InboundConfigData configData = inCfgMgr.getInboundConfig();
	    // This loop has no exit. It only starts the monitor; stopping is done by
	    // adjustModemMonitor() and runPath().
	    while(true) {
	    	if(configData.isAllowUnattendedService()) {
				try {
					RootProcess.executeProgram(command);
				} catch (IOException e) {
					Trace.trace(TRACE_MASKT, "RcsCallbackSegment.runTimeThread Exception: "+e);
				}
	    	}
	    	try { 
				this.sleep(pitifulPokeTime);
	    	} catch (InterruptedException ie) {
				Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.runTimeThread() - Interrupted");
	    	}
	    }
	}
	
	/**
	 * Waits briefly, stops the modem answer monitor and then opens
	 * the RemoteServiceCallHomePath to establish a connection.
	 *
	 * @return none
	 * 
	 */
	private void runPath() {
		boolean keepWaiting = true;
		int rc = 0;
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegmentThread.runPath()");
		// Sleep ten seconds, starting over if interrupted
		while(keepWaiting) {
			keepWaiting = false;
	    	try { 
				this.sleep(10000);
	    	} catch (InterruptedException ie) {
	    		keepWaiting = true;		
				Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.runPath() - Interrupted");
	    	}
		}
		// Now stop the modem...

		try {
			// Only an IOException aborts. The script's return code does not change what follows.
			rc = RootProcess.executeProgram(RCS_CONTROL+" "+STOP_MODEM_ANSWER);
			} catch (IOException ioe) {
				Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread.runPath() - couldn't stop modem");
				// If the monitor cannot be stopped, the path is never opened.
				return;
		}
		
		// Now open the path
		try {
        	// The answer monitor has already been stopped when the modem path is opened.
        	sessionPath.open();

        	if (sessionPath.getPathIdentifier().getState() == PathState.ACTIVE) {
    			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread.runPath() - success");
            } else { 
            	// Tell em the path failed
        		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread.runPath() - failed");
        		Trace.trace(TRACE_MASKF, sessionPath.getPathIdentifier().getState().getDescription().toString());
            }
        // Error handling for the path problems
        } catch (InvalidStateException ise) {
			Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.runPath() - InvalidStateException");
	    } catch (PathCancelledException pce) {
			Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.runPath() - PathCancelledException");
	    } catch (PathFailedException pfe) {
			Trace.trace(TRACE_MASKF, "   RcsCallbackSegmentThread.runPath() - PathFailedException");
        }

		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegmentThread.runPath()");
	}
}
