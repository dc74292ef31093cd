/*
 * Sets up and opens a remote service dial path, then watches its link while it stays active.
 * Before the base open runs, open writes temporary configuration values: whether local access is
 * allowed, the station address, login values, the local machine's type-model-serial and up to six
 * partition entries. After the base open returns, a task on a static timer checks
 * RcsControl.serviceStatus five minutes later. A nonzero status cancels the path through
 * PathManager, and a zero status schedules a fresh task. Rescheduling and close both lock the path
 * object, and the status task field is only replaced under that lock.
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

public class RemoteServiceDialPath extends RcsPath {
    /* ----------------------------------------------------------------- *

             Constants

     * ----------------------------------------------------------------- */

    private static final String TRACE_MASKT = "XRCSSVPT";
    private static final String TRACE_MASKF = "XRCSSVPF";
    private static final String TRACE_MASKD = "XRCSSVPD";
    private String  stationAddress;
    private boolean localAccess;
    private CecInfo localInfo = null;
    private CecInfo cecInfo = null;

    /**
     * Delay in milliseconds (300000 ms is five minutes), used for the first check and for every
     * later check.
     */
    private static final int STATUS_TIMEOUT = 300000; // five minutes
    /**
     * One static timer shared by every instance, so every path's status tasks run on its one
     * thread.
     */
    private static Timer statusTimer = new NamedTimer(true, "RemoteService Status Timer");
    /**
     * Task now scheduled for this path, guarded by this object's lock; each live check replaces it
     * and close cancels it.
     */
    private TimerTask statusTask;

    /* ----------------------------------------------------------------- *

             Constructors

     * ----------------------------------------------------------------- */

    public RemoteServiceDialPath(String stationAddress,
        boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
    	// Without an explicit priority the path is HIGH.
    	this(PathPriority.HIGH,
            new LocalizableText("Remove Service Dial"), stationAddress,
            localAccess, localInfo, cecInfo);
    }

    public RemoteServiceDialPath(LocalizableText desc, String stationAddress,
        boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
    	this(PathPriority.HIGH, desc, stationAddress,
            localAccess, localInfo, cecInfo);
    }

    public RemoteServiceDialPath(PathPriority priority, LocalizableText desc, String stationAddress,
        boolean localAccess, CecInfo localInfo, CecInfo cecInfo) {
        super(priority, desc);
        this.stationAddress = stationAddress;
        this.localAccess = localAccess;
        this.localInfo = localInfo;
        this.cecInfo = cecInfo;

        // The only supported link type is the dial link class.
        java.util.List links = new java.util.ArrayList();
        // Resolves the link class once and caches it in a static field; concurrent first
        // constructions may each resolve it.
        links.add(remoteServiceDialLinkClass == null ?
                  (remoteServiceDialLinkClass = classForName("com.ibm.hwmca.fw.rcs.link.RemoteServiceDialLink")) :
                  (remoteServiceDialLinkClass));
        setSupportedLinkTypes(links);
    }

    /* ----------------------------------------------------------------- *

             Overridden Methods

     * ----------------------------------------------------------------- */

    public void open() throws InvalidStateException, PathCancelledException, PathFailedException {
        Trace.trace(TRACE_MASKT,"--> open()");

    	RcsConfig cfg = RcsConfig.getRcsConfig();
        // Stores "1" when local access is allowed, otherwise "0".
        cfg.setTemporaryConfigValue("rs_hmc_allow", localAccess ? "1" : "0");
        cfg.setTemporaryConfigValue("rs_hmc_station", stationAddress);

        cfg.setTemporaryConfigValue("rs_ppp_user", "QPGMR");
        // Value built from a fixed prefix and the upper-cased station address, so stationAddress
        // must be non-null here.
        cfg.setTemporaryConfigValue("rs_ppp_pw", "RMTSPT" + stationAddress.toUpperCase());

        if( localInfo != null ) {
            // Joined as type-model*serial, for example type 2964, model N30 and serial 012345 give
            // "2964-N30*012345".
            cfg.setTemporaryConfigValue
                ("rs_hmc_mtms",localInfo.getType()+"-"+localInfo.getModel()+"*"+localInfo.getSerial());
        }
        else {
            // Placeholder with the same type-model*serial shape, used when no local machine info
            // is given.
            cfg.setTemporaryConfigValue("rs_hmc_mtms","00000-0000*000000");
        }

        // Without partition data, each of the six slots is still given a value, an empty string.
        if( cecInfo == null || cecInfo.getPartitions() == null ) {
            // No partition data: clear all partition slots.
            cfg.setTemporaryConfigValue("rs_cec_0", "");
            cfg.setTemporaryConfigValue("rs_cec_1", "");
            cfg.setTemporaryConfigValue("rs_cec_2", "");
            cfg.setTemporaryConfigValue("rs_cec_3", "");
            cfg.setTemporaryConfigValue("rs_cec_4", "");
            cfg.setTemporaryConfigValue("rs_cec_5", "");
        }
        else {
            {
                Iterator partitions = cecInfo.getPartitions().iterator();
                
                // Runs for indices 0 to 5 inclusive, six slots. With two partitions, slots 0 and 1
                // are filled and slots 2 to 5 are blank. Partitions after the sixth are ignored.
                for(int i = 0; i <= 5; i++) {
                    if( partitions.hasNext() ) {
                        LparInfo pinfo = (LparInfo)partitions.next();
                        // Joined as number*type-model*serial, for example "3*2964-N30*012345".
                        cfg.setTemporaryConfigValue
                            ("rs_cec_"+i,pinfo.getNumber()+"*"+pinfo.getType()+"-"+pinfo.getModel()+"*"+pinfo.getSerial());
                    }
                    else {
                        cfg.setTemporaryConfigValue("rs_cec_"+i,"");
                    }
                }
            }
        }

        // All values are written before the base open. If it throws, no status task is scheduled.
        super.open();

        // Start the timer to check the link for liveness
        synchronized(this) {
            statusTask = new StatusTimerTask(this,this);
            // A single delayed run, not a repeating one; each live check schedules its own
            // successor.
            statusTimer.schedule(statusTask,STATUS_TIMEOUT);
        }

        Trace.trace(TRACE_MASKT,"<-- open()");
    }

    public void close() {
        Trace.trace(TRACE_MASKT,"--> close()");

        // Cancel the status timer before closing.
        synchronized(this) {
            try {
                // A task whose run has already started is not stopped by cancel. Because
                // super.close runs inside the same lock, that task's rescheduling block waits
                // until close has finished before it checks the state.
                if( statusTask != null ) statusTask.cancel();
                super.close();
            }
            catch(Exception exc) {
                // Failures from cancel or from the base close are only traced, so close never
                // throws.
                Trace.trace(TRACE_MASKF,"Exception: " + exc);
            }
        }

        Trace.trace(TRACE_MASKT,"<-- close()");
    }

    /**
     * Cache for the link class, filled by the first constructor call.
     */
    private static Class remoteServiceDialLinkClass = null;
    /* ----------------------------------------------------------------- *

             Helper Methods

     * ----------------------------------------------------------------- */

	static Class classForName(String className) {
		Class cls = null;

		try {
			// A missing class becomes a NoClassDefFoundError, an unchecked error, so constructors
			// need not declare ClassNotFoundException.
			cls = Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return cls;
	}

    /* ----------------------------------------------------------------- *

             Inner Type TimerTask sub-class

     * ----------------------------------------------------------------- */

    private static class StatusTimerTask extends java.util.TimerTask {
        /**
         * The path whose state and status task this task reads; path is used only for its
         * identifier when cancelling.
         */
        private final RemoteServiceDialPath owner;
        RcsPath path;

        public StatusTimerTask(RemoteServiceDialPath owner,RcsPath path) {
            super();
            this.owner = owner;
            
            Trace.trace(TRACE_MASKT,"<-> StatusTimerTask()");
            
            this.path = path;
        }

        public void run() {
            Trace.trace(TRACE_MASKT,"--> StatusTimerTask.run()");

            try {
            	// If the path is not ACTIVE, the task ends without rescheduling, which ends the
            	// chain of checks.
            	if( owner.getState()==PathState.ACTIVE ) {
	                // Any nonzero service status counts as a dead link.
	                if( RcsControl.serviceStatus()!=0 ) {
	                	// Link is dead.  Cancel the path.
	                	PathManager.getPathManager().cancelPath(path.getPathIdentifier(),PathCancelReason.APPLICATION);
	                }
	                else {
	                	// Link is still live, schedule another check.
	                	synchronized(owner) {
	                	    // Reschedules only if this task is still the current one and the path
	                	    // is still active. A new task object is needed because a
	                	    // java.util.TimerTask can be scheduled only once.
	                	    if( owner.statusTask == this && owner.getState()==PathState.ACTIVE ) {
	                	        owner.statusTask = new StatusTimerTask(owner,owner);
	    	                    statusTimer.schedule(owner.statusTask,STATUS_TIMEOUT);
	                	    }
	                	}
	                }
            	}
            }
            catch( Exception exc ) {
            	// Exceptions are caught because an uncaught one would end the shared timer's
            	// thread, and with it the checks of every path.
            	Trace.trace(TRACE_MASKF,"Caught Exception: " + exc );
            }

            Trace.trace(TRACE_MASKT,"<-- StatusTimerTask.run()");
        }
    }
}
