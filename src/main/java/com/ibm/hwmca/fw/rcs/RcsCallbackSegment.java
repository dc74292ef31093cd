package com.ibm.hwmca.fw.rcs;

import com.ibm.hwmca.fw.bridge.NativeBridge;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.rcs.conndata.CecInfo;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigEvent;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigListener;
import com.ibm.hwmca.fw.rcs.inconn.InboundConfigManager;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.path.InvalidStateException;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathCancelledListener;
import com.ibm.hwmca.fw.rcs.path.PathFailedException;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.rcs.path.PathPriority;
import com.ibm.hwmca.fw.rcs.path.PathState;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.path.RemoteServiceCallHomePath;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.NativeProcessParameters;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote Call Subsystem Callback Segment
 * <p>
 *
 * This class implements the Runtime code for the Remote Service
 * feature as it relates to inter-process communication.  It is 
 * responsible for invoking Native Bridge code to start up a main loop
 * for native functions.
 * <p>
 * It offers a function which plugins can use to determine whether
 * unattended service (ie: connections initiated by the modem) are
 * allowed or denied based on the current configuration.
 * 
 * These routines exhibit the following messages:
 *    rc=0                           allowUnattendedService-denied
 *    rc=1                           allowUnattendedService-allowed
 * </p>
 */

public class RcsCallbackSegment implements InboundConfigListener, PathCancelledListener {

	/**
	 * Set only once the native bridge process has been started; run() creates it and nothing else
	 * in this class reads it.
	 */
	private static NativeBridge bridge;

	private static RcsCallbackSegment segment;
	private static final String OUR_NAME = "com.ibm.hwmca.fw.rcs.rcsCallbackSegment";
	private static RcsPath sessionPath = null;
	   /** InboundConfigManager reference */
	private static InboundConfigManager inCfgMgr = null;
	   /** OutboundConfigManager reference */
	private static OutboundConfigManager outCfgMgr = null;
	private static boolean allowingUnattendedService = false;

	// Commands, to be run from  root.
	private static final String RCS_CONTROL = "rcsControl.pl";
	private static final String RUN_MODEM_ANSWER = "--runmodemanswer";
	private static final String STOP_MODEM_ANSWER = "--stopmodemanswer";

	// RC's for completeSequence()
	private static final int RC_CALLING_THROUGH_INTERNET_VPN = 2;
	private static final int RC_CALLING_THROUGH_MODEM = 1;
	private static final int RC_NOT_CALL_HOME_SERVER = -1;
	private static final int RC_NOT_CONFIGURED_FOR_MODEM_OR_VPN = -2;
	private static final int RC_VPN_UNAVAILAVBLE_AND_MODEM_NOT_ALLOWED = -3;
	private static final int RC_INVALID_PATH_STATE = -4;
	private static final int RC_PATH_ALREADY_CANCELLED = -5;
	private static final int RC_PATH_FAILED_EXCEPTION = -6;
	private static final int RC_UNCAUGHT_EXCEPTION = -7;
	private static final int RC_PATH_OPEN_FAILED = -8;
	private static final int RC_PARANOIA_PATH_1 = -9;
	private static final int RC_PARANOIA_PATH_2 = -10;

// Trace masks
	private static final String TRACE_MASKT = "XRCSCBST";
	private static final String TRACE_MASKF = "XRCSCBSF";
	private static final String TRACE_MASKD = "XRCSCBSD";

	private static FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo(
			(byte) 85, "RCS-CallBkSq");
	/**
	 * Guards run() so its setup happens at most once. It is set before any setup step, so a failed
	 * start is never retried by a later call.
	 */
	private static boolean alreadyRunning = false;

	private static String signalFileName = "pathStatusSignal";
	private static String signalFilePath = "/tmp/";

	/**
	 * Link classes, loaded by name on first use in completeSequence() and then reused.
	 */
	static Class internetVpnLinkClass;
	static Class l2tpVpnLinkClass;
	static Class l2tpAttLinkClass;
	static Class attLinkClass;

	/**
	 * constructor
	 */
	private RcsCallbackSegment() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment()");
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment()");
	}

	/**
	 * run() is special.  It starts up the local instance of this class,
	 * registers it with the native bridge and starts a thread that keeps
	 * the modem answer monitor running.
	 * 
	 * @return none
	 * 
	 */
	public static void run() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.run()");
		// A repeated call only traces; it does not touch the existing instance or its threads.
		if(alreadyRunning == true) {
			Trace.trace(TRACE_MASKF, "RcsCallbackSegment.run() called more than once!!");
		} else {
			alreadyRunning = true;
			// Order matters. adjustModemMonitor() calls segment.allowUnattendedService(), which
			// reads inCfgMgr, so both must be set before line 131.
			segment = new RcsCallbackSegment();
			inCfgMgr = InboundConfigManager.getInboundConfigManager();
			outCfgMgr = OutboundConfigManager.getOutboundConfigManager();

			// "Add yourself as an observer"
			inCfgMgr.addInboundConfigListener(segment);

			// Brings the modem answer monitor in line with the configuration at startup. After
			// this, config changes and path cancels keep it in line.
			segment.adjustModemMonitor();
			bridge = new NativeBridge();

			NativeProcessParameters nativeProcessParameters = new NativeProcessParameters(
					new String("actzNativeBridgeMain"));
			
			try {
				// The global object is registered only once the native process has started. On
				// IOException the segment stays a config listener, but the poke thread is never
				// started.
				bridge.exec(nativeProcessParameters);
				NativeBridge.registerGlobalObject(segment, OUR_NAME);
			} catch ( IOException ioe ) {
				Trace.trace(TRACE_MASKF, "RcsCallbackSegment.run() failed");
				FrameworkLog log = new FrameworkLog(classLogInfo,
						RcsErrorIds.UNCAUGHT_ERROR, ioe);
				log.log(FrameworkLogAttributes.INFO_LOG);
				return;
			}

			// The poke thread gets only the config manager, so its run() takes the periodic-poke
			// branch.
			RcsCallbackSegmentThread thr = new RcsCallbackSegmentThread(inCfgMgr);
			thr.start();
		}
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.run()");
	}


	/**
	 *  allowUnattendedService() 
	 *  <p>
	 *      Queries whether unattended service is allowed by the current
	 *      inbound configuration.  This method is called on demand.
	 *      The Runtime portion of the remote service code does not need
	 *      to know the details of why the service is allowed or
	 *      disallowed:  The answer is either allowed or disallowed.
	 *  </p>
	 *
	 * @return 1 if allowed, 0 if disallowed
	 */

	public int allowUnattendedService() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.allowUnattendedService()");
		// 0 (denied) is the default; 1 is returned only when the manager reports service allowed
		// right now.
		int rc = 0;

		if(inCfgMgr.isUnattendedServiceAllowedNow() == true) {
			rc = 1;
			Trace.trace(TRACE_MASKF, "RcsCallbackSegment.allowUnattendedService() - ENABLED");
		} else {
			Trace.trace(TRACE_MASKF, "RcsCallbackSegment.allowUnattendedService() - DISABLED");
		}
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.allowUnattendedService()");
		return(rc);
	}

	/**
	 *  adjustModemMonitor() 
	 *  <p>
	 *      Adjusts modem monitoring.  The modem monitor is turned on when 
	 *      unattended service is allowed, and turned off when unattended 
	 *      service is denied.
	 *  </p>
	 *
	 * @return none
	 */

	private static void adjustModemMonitor() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.adjustModemMonitor()");

		String command;

		// Needs segment, so this works only after run() has created it.
		int allowOK = segment.allowUnattendedService();
        // Any nonzero answer counts as allowed.
        if( allowOK != 0) {
			command = RCS_CONTROL+" "+RUN_MODEM_ANSWER;
        } else {
			command = RCS_CONTROL+" "+STOP_MODEM_ANSWER;
        }

		// A failed script launch is only traced, so the monitor keeps whatever state it had.
		try {
			RootProcess.executeProgram(command);
		} catch (IOException e) {
			Trace.trace(TRACE_MASKT, "RcsCallbackSegment.adjustModemMonitor Exception: "+e);
		}

		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.adjustModemMonitor()");
	}
	
	/**
	 * completeSequence()
	 * <p>
	 *  Attempts to open a remote service call home path.  If Internet
	 *  connections are allowed, the VPN links are tried first.  If that
	 *  does not succeed and dialing is allowed, a modem path is made
	 *  available and opened in a separate thread.
	 *  </p>
	 * 
	 * @return returnCode
	 */
	public int  completeSequence() {
		// Steps run in fixed order: call-home check, then VPN if Internet is allowed, then modem
		// if dial is allowed. rc carries the VPN outcome to the no-dial branch. Value 2 there
		// means the VPN was tried and not active; -2 means Internet is not allowed.
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.completeSequence()");
		// records whether the VPN was tried and failed, or not configured
		int rc = 0;
		boolean callHomeServer = false;
		

		// Case 0
		// First, let's see if this a call home server
		    // go grab a pointer to outbound config data
		OutboundConfigData outCfgData = outCfgMgr.getOutboundConfig();
	
		    // get the call home server flag	
		callHomeServer = outCfgData.isCallHomeServer();
		// Returns -1 before any path is built or any configuration flag besides this one is read.
		if(callHomeServer == false) {
			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence() - fail-not callhome");
			return(RC_NOT_CALL_HOME_SERVER);
		}

		// Case 1
        if(outCfgData.isAllowInternet() == true) {
        	LocalizableText desc = new LocalizableText("Remote service VPN session");

            // Get the console's machine info
            HMC hmc = HMC.getHMC();
            String type = hmc.getMachineType();
            String model = hmc.getMachineModel();
            String serial = hmc.getMachineSerial();

            // There are no partitions, so lparInfo is empty
            List lparInfo = new ArrayList();
            CecInfo consoleInfo = new CecInfo(type, model, serial, "HMC", lparInfo);
            
            // Instantiate the path
            sessionPath = new RemoteServiceCallHomePath(PathPlatform.STORAGE, PathPriority.HIGH, desc, true, consoleInfo, null);
            
            // Set the supported link types
            List links = new ArrayList();
            // classForName turns a missing class into NoClassDefFoundError. That is an Error, so
            // the catch of Exception below does not handle it.
            links.add(internetVpnLinkClass == null ? (internetVpnLinkClass = RcsCallbackSegment.classForName("com.ibm.hwmca.fw.rcs.link.InternetVpnLink")) : internetVpnLinkClass);
            links.add(l2tpVpnLinkClass == null ? (l2tpVpnLinkClass = RcsCallbackSegment.classForName("com.ibm.hwmca.fw.rcs.link.L2tpVpnLink")) : l2tpVpnLinkClass);
            links.add(l2tpAttLinkClass == null ? (l2tpAttLinkClass = RcsCallbackSegment.classForName("com.ibm.hwmca.fw.rcs.link.L2tpAttLink")) : l2tpAttLinkClass);
            sessionPath.setSupportedLinkTypes(links);
           // now attempt to open the path
            try {
            	sessionPath.waitForAvailability();
            	// The cancel listener is set before open() so a cancel during open reaches
            	// pathCancelled(). Only the VPN path gets this listener here.
            	sessionPath.setCancelListener(segment);
            	sessionPath.open();

            	// open() can return without an exception yet leave the path not ACTIVE. That case
            	// is handled like PathFailedException and falls through to the modem step.
            	if (sessionPath.getPathIdentifier().getState() == PathState.ACTIVE) {
        			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-succcess VPN");
        			return(RC_CALLING_THROUGH_INTERNET_VPN); 
            	} else { 
            		// Tell em the path failed
            		Trace.trace(TRACE_MASKF, sessionPath.getPathIdentifier().getState().getDescription().toString());
            		// Here 2 means the VPN did not become active. The success case returned above.
            		rc = RC_CALLING_THROUGH_INTERNET_VPN;
            	}
            // Error handling for the path problems
            } catch (InvalidStateException ise) {
        			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-Invalid path state");
        			FrameworkLog fl = new FrameworkLog(classLogInfo,
        					RcsErrorIds.UNCAUGHT_ERROR);
        			fl.add("Invalid Path State - Net");
        			fl.log();
        			return(RC_INVALID_PATH_STATE);
            } catch (PathCancelledException pce) {
        			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-Path already cancelled");
					FrameworkLog fl = new FrameworkLog(classLogInfo,
	                		RcsErrorIds.UNCAUGHT_ERROR);
					fl.add("Path Already Cancelled - Net");		                	
					fl.log(FrameworkLogAttributes.INFO_LOG);
					return(RC_PATH_ALREADY_CANCELLED);
            } catch (PathFailedException pfe) {
        			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-path failed");
            		// Fall through here
            		rc = RC_CALLING_THROUGH_INTERNET_VPN;
            } catch (Exception e) {
        			Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-Uncaught exception");
        			FrameworkLog fl = new FrameworkLog(classLogInfo,
        					RcsErrorIds.UNCAUGHT_ERROR);
        			fl.add("Uncaught Exception - Net");		                	
        			fl.log();
        			// Only this handler closes the VPN path before returning.
        			sessionPath.close();
        			return(RC_UNCAUGHT_EXCEPTION);
            }
        } else {
        	// Lets the no-dial branch tell "not configured" apart from "VPN failed".
        	rc = RC_NOT_CONFIGURED_FOR_MODEM_OR_VPN;
        }
        // Case 2
        if(outCfgData.isAllowDial() == true) {
        	LocalizableText desc = new LocalizableText("Remote service modem session");

            // Get the console's machine info
            HMC hmc = HMC.getHMC();
            String type = hmc.getMachineType();
            String model = hmc.getMachineModel();
            String serial = hmc.getMachineSerial();

            // There are no partitions, so lparInfo is empty
            List lparInfo = new ArrayList();
            CecInfo consoleInfo = new CecInfo(type, model, serial, "HMC", lparInfo);
            
            // Instantiate the path
            sessionPath = new RemoteServiceCallHomePath(PathPlatform.STORAGE, PathPriority.HIGH, desc, true, consoleInfo, null);
            
            // Set the supported link types
            List links = new ArrayList();
            // The modem path supports only the AttLink type.
            links.add(attLinkClass == null ? (attLinkClass = RcsCallbackSegment.classForName("com.ibm.hwmca.fw.rcs.link.AttLink")) : attLinkClass);
            sessionPath.setSupportedLinkTypes(links);
            
            // Make the thread!
            try {
            	// Only the availability wait runs on the caller's thread. open() runs in the
            	// worker after a 10 s wait and a monitor stop. So a return of 1 means the dial was
            	// started, not that the path is active.
            	sessionPath.waitForAvailability();
        		RcsCallbackSegmentThread thr = new RcsCallbackSegmentThread(sessionPath);
        		thr.start();
    			Trace.trace(TRACE_MASKF, "<- RcsCallbackSegment.completeSequence()-spawning thread");
        		return(RC_CALLING_THROUGH_MODEM);
            } catch (InvalidStateException ise) {
    			Trace.trace(TRACE_MASKF, "<- RcsCallbackSegment.completeSequence()-Invalid path state");
            	FrameworkLog fl = new FrameworkLog(classLogInfo,
    					RcsErrorIds.UNCAUGHT_ERROR);
            	fl.add("Invalid Path State - Modem");
            	fl.log();
    			return(RC_INVALID_PATH_STATE);
            } catch (PathCancelledException pce) {
    			Trace.trace(TRACE_MASKF, "<- RcsCallbackSegment.completeSequence()-Path cancelled");
				FrameworkLog fl = new FrameworkLog(classLogInfo,
                		RcsErrorIds.UNCAUGHT_ERROR);
				fl.add("Path Already Cancelled - Modem");		                	
				fl.log(FrameworkLogAttributes.INFO_LOG);
            	return(RC_PATH_ALREADY_CANCELLED);
            }
        } else {
			// Tidy up path information
			// Modem is not allowed, but Internet was not available either
        	if(rc == RC_CALLING_THROUGH_INTERNET_VPN) {
	    		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-fail-no VPN");
				return(RC_VPN_UNAVAILAVBLE_AND_MODEM_NOT_ALLOWED);
			// no VPN and no modem either
        	} else if(rc == RC_NOT_CONFIGURED_FOR_MODEM_OR_VPN){
	    		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-fail-not configured");
				return(RC_NOT_CONFIGURED_FOR_MODEM_OR_VPN);
        	} else {
        		// should never be here
	    		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.completeSequence()-fail-par1");
				FrameworkLog fl = new FrameworkLog(classLogInfo,
						RcsErrorIds.UNCAUGHT_ERROR);
				fl.add("Unexpected Error - 1");
				fl.log();
				return(RC_PARANOIA_PATH_1);
        	}
        }
	}
	
	/**
	 * Path cancelled callback, readjusts the modem monitor
	 * after a path has been cancelled.
	 * 
	 * @param reason	the reason for cancellation
	 */
	public void pathCancelled(PathCancelReason reason) {
		// Re-syncs the modem answer monitor with the current inbound configuration.
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.pathCancelled()");
		adjustModemMonitor();
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.pathCancelled()");
	}


	/**
	 * Called because run() registered the segment as an inbound config listener. It turns the
	 * monitor on or off to match the new configuration.
	 */
	public void inboundConfigChanged(InboundConfigEvent event) {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.inboundConfigChanged()");
		adjustModemMonitor();
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.inboundConfigChanged()");
	}

	/**
	 * Finalize - not much use here.  Just deregister the global object.
	 *
	 * @return none
	 * 
	 */
	protected void finalize() {
		Trace.trace(TRACE_MASKT, "-> RcsCallbackSegment.finalize()");
		// Removes the registration made in run() under the same name.
		NativeBridge.deregisterGlobalObject(OUR_NAME);
		Trace.trace(TRACE_MASKT, "<- RcsCallbackSegment.finalize()");
	}
	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no catch.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
