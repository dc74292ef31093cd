/*
 * Builds two connection servers, one on the user port and one on the HMC port, each with its own
 * password lookup, and keeps the one instance in a static field. The constructor refuses a second
 * instance, and getManager returns null until a constructor has finished. start and stop act on
 * both servers, the HMC server first. logException writes an info-level framework log entry.
 * closeGroup marks a group closed and drops its handler from the shared handler map.
 */
package com.ibm.hwmca.fw.connmgr;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.logon.LogonValidation;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * The Manager is the singleton entry class for
 * communications between clients and the server.
 * It owns the user and HMC connection servers.
 */
public class ConnectionManager implements ConnectionConstants {

    public static final String THIS_CLASS = "ConnectionManager";

    // Singleton instance
    private static ConnectionManager SINGLETON;

    ConnectionServer _HMCConnectionServer;
    ConnectionServer _UserConnectionServer;

    public static void logException(Throwable throwable) {
        // Without an explicit id, every entry is logged under INTERNAL_ERROR.
        logException(throwable, INTERNAL_ERROR);
    }

    public static void logException(Throwable throwable, short errorId) {
        Trace.trace("HSSLCONF", "--> ConnectionManager.logException");
        new FrameworkLog(LOGINFO, errorId, throwable).log(LogAttributes.INFO_LOG);
        Trace.trace("HSSLCONF", "<-- ConnectionManager.logException");
    }

    /**
     * getManager
     * @return ConnectionManager the singleton instance
     */
    public static ConnectionManager getManager() {
        return SINGLETON;
    }

    /**
     * Main method for running the server as a service.
     * @param args the arguments
     */
    public static void main(String args[]) throws Exception {
        ConnectionManager mgr = new ConnectionManager();
        mgr.start();
    }

    public static void closeGroup(ConnectionGroup group) {
        // The _isClosed flag means a second call for the same group does nothing.
        if (!group._isClosed) {
            ConnectionHandlerThread.closeHandler(group.getID());
            group._isClosed = true;
        }
    }

    /**
     * ctor builds the servers which handle
     * the user and HMC connections.
     */
    public ConnectionManager() throws IOException, SocketException, HException {
        // If singleton exists, that's an error
        if (SINGLETON != null) {
            // SINGLETON is only assigned at the constructor's end, so a constructor that throws
            // before then leaves the slot empty and a later attempt can still succeed.
            throw new HException("Only one instance of ConnectionManager is allowed.");
        }

        // Password lookup for the user port: it returns the bytes for a userid, or null for a null
        // or unknown userid.
        Authenticator.GateKeeper gateKeeper = new Authenticator.GateKeeper() {

            public static final String THIS_CLASS = "User2HMCGatekeeper";

            public byte[] getPassword(String userid) {

                Trace.trace("HSSLCONF", "--> " + THIS_CLASS + ".getPassword:  for " + userid);
                
                byte[] password = null;

                if(userid != null){
                	
	                try {
	                	
	                	// If this is a LOGON connection.
	                	if (userid.equals("logonuser")) {
	                		// The logon user gets the fixed LOGON_PASSWORD.
	                		// ConnectionHandlerThread then hands such connections to
	                		// handleUnAuthenticated and stores no context for them.
	                		password = LOGON_PASSWORD;
	                	}
	                	
	                	else {
	                		password = LogonValidation.GATE_KEEPER.lookupPassword(userid);
	                	}
	                	
	                } catch (DisabledUseridException e) {                		
                		
	                    Trace.trace("HSSLCONF", THIS_CLASS + ".getPassword:  " + "userid " + userid + " is disabled.");
	                    // A disabled userid still yields its password, so the connection
	                    // authenticates. The disabled state shows up later as status 1 in a
	                    // verify-connection reply.
	                    password = e.getUser().getPassword();	                        		
	                   
	                } catch (InvalidPasswordException e) {
	                    // An unknown userid leaves password null.
	                    Trace.trace("HSSLCOND", THIS_CLASS + ".getPassword:  " + "userid " + userid + " was not found.");
	                }
                
                }
                
                Trace.trace("HSSLCONF", "<-- " + THIS_CLASS + ".getPassword:  found non-null password is " + (password != null));
                return password;
            }

        };
        _UserConnectionServer = new ConnectionServer("User Connection Server", USER_PORT, gateKeeper);

        // Password lookup for the HMC port: the userid must equal the base tower's domain name,
        // and the domain password is returned. Any other userid gives null.
        gateKeeper = new Authenticator.GateKeeper() {

            public static final String THIS_CLASS = "HMC2HMCGatekeeper";

            public byte[] getPassword(String userid) throws HException {

                Trace.trace("HSSLCONF", "--> " + THIS_CLASS + ".getPassword:  for " + userid);

                byte[] password = null;

                try {
                	
                    String domainName = BaseTower.getBaseTower().getDomainName();
                    if (domainName.equals(userid)) {
                        password = BaseTower.getBaseTower().getDomainPassword();
                    } else {
                        Trace.trace("HSSLCONF", "<-- " + THIS_CLASS + ".getPassword:  userid (really domain mame) mismatch");
                    }

                } catch (Exception e) {
                	// Any failure, including a null domain name reaching equals, is only traced
                	// and gives null instead of propagating.
                	Trace.trace("HSSLCOND", THIS_CLASS + ".getPassword:  ", e);
                }

                Trace.trace("HSSLCONF", "<-- " + THIS_CLASS + ".getPassword:  found non-null password is " + (password != null));
                return password;
            }

        };

        _HMCConnectionServer = new ConnectionServer("HMC Connection Server", HMC_PORT, gateKeeper);

        // Assigned last, after both servers were built, so the instance is never published
        // half-built.
        SINGLETON = this;

    }

    /**
     * start
     * Start both connection servers.
     */
    public void start() {

        Trace.trace("HSSLCONT", "-> ConnectionManager.java" + ".start()");

        // If starting the HMC server throws, the user server is never started.
        _HMCConnectionServer.start();
        _UserConnectionServer.start();

        Trace.trace("HSSLCONT", "<- ConnectionManager.java" + ".start()");

    }

    /**
     * stop
     * Stop both connection servers.
     */
    public void stop() throws IOException {

        Trace.trace("HSSLCONT", "-> ConnectionManager.java" + ".stop()");

        _HMCConnectionServer.stopRunning();
        _UserConnectionServer.stopRunning();

        Trace.trace("HSSLCONT", "<- ConnectionManager.java" + ".stop()");

    }

    public ConnectionServer getUserConnectionServer() {
        return _UserConnectionServer;
    }
    
    public ConnectionServer getHMCConnectionServer() {
        return _HMCConnectionServer;
    }

	public InetAddress getManagerAddress() {
		// The manager's address is the address the user server reports.
		return _UserConnectionServer.getInetAddress();
	}

	/**
	 * Initializer class so we can control when the ConnectionManager is 
	 * instantiated.
	 */
	public static final class Init implements Runnable {
		
		/**
		 * Holds the instance created by run. A second run fails, because the constructor sees
		 * SINGLETON already set.
		 */
		private static ConnectionManager manager = null;
		
		/**
		 * Creates and starts the connection manager.
		 */
		public void run() {
			
			try {	
				
				manager = new ConnectionManager();
				
				manager.start();
				
			} catch (Exception e) {				
				// Runnable.run cannot throw checked exceptions, so an IOException or HException
				// from construction is rethrown wrapped in a RuntimeException.
				throw new RuntimeException(e);
			}			
		}					
	}	
}
