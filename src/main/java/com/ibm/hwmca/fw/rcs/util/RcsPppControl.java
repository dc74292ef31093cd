/*
 * Starts and stops a PPP link by running a privileged rcsPppControl helper, tracking each link
 * under a name drawn from a class-wide pool. start builds the helper's argument list from the
 * credentials and option words, launches it through RootProcess, drains its output, and has a
 * monitor thread wait for it to exit while the caller waits on cPppLock for up to PPP_TIMEOUT. An
 * exit code of zero marks the link active, while other codes, exceptions and timeouts give the
 * link name back. stop kills the process and the named link and frees the name. cPppLock guards
 * the state that the caller and the monitor thread share.
 */
package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.rcs.RcsObject;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class RcsPppControl extends RcsObject {


    //-----------------------------------------------------------------------------
    // Public Class Constants
    //-----------------------------------------------------------------------------
    //=============================================================================
    // Return codes of rcsPppControl
    public static final int PPP_SUCCESS = 0;
    /**
     * Codes 1 to 19 reach callers of start as the helper process's own exit code; start produces
     * 200 and 300 itself.
     */
    public static final int PPP_ERROR_FATAL_ERROR = 1;
    public static final int PPP_ERROR_BAD_OPTIONS = 2;
    public static final int PPP_ERROR_NOT_ROOT = 3;
    public static final int PPP_ERROR_NO_KERNEL = 4;
    public static final int PPP_ERROR_TERMINATED = 5;
    public static final int PPP_ERROR_UNABLE_TO_LOCK = 6;
    public static final int PPP_ERROR_UNABLE_TO_OPEN = 7;
    public static final int PPP_ERROR_CONNECT_FAILED = 8;
    public static final int PPP_ERROR_PTY_COMMAND_FAILED = 9;
    public static final int PPP_ERROR_NEGOTIATION_FAILED = 10;
    public static final int PPP_ERROR_PEER_FAILED_AUTH = 11;
    public static final int PPP_ERROR_CONNECTION_IDLE = 12;
    public static final int PPP_ERROR_CONNECTION_LIMIT = 13;
    public static final int PPP_ERROR_CALLBACK_INITIATED = 14;
    public static final int PPP_ERROR_UNABLE_TO_ECHO = 15;
    public static final int PPP_ERROR_MODEM_HANGUP = 16;
    public static final int PPP_ERROR_SERIAL_LOOPBACK = 17;
    public static final int PPP_ERROR_INIT_FAILED = 18;
    public static final int PPP_ERROR_FAILED_AUTH = 19;
    //=============================================================================
    // Error codes
    public static final int PPP_ERROR_FAILED_TO_EXEC = 200;
    public static final int PPP_ERROR_DIED_FROM_SIGNAL = 201;
    //=============================================================================
    // Abnormal ppp events
    public static final int PPP_ERROR_TIMEOUT = 300;
    //=============================================================================
    public static final int AUTH_CHAP = 0;
    /**
     * setAuthType turns any value other than AUTH_PAP into AUTH_CHAP.
     */
    public static final int AUTH_PAP = 1;


    //-----------------------------------------------------------------------------
    // Private Class Constants
    //-----------------------------------------------------------------------------
    //=============================================================================
    private static final int ID_MAX_INSTANCES = 99;  

    /**
     * Link names are this prefix followed by an index, such as RcsPppLink0.
     */
    private static final String ID_PREFIX = "RcsPppLink";

    /**
     * Link names currently in use, shared by every instance; getUniqueId and removeUniqueId are
     * synchronized on the class because of this.
     */
    private static Set sUniqueIds = new HashSet();

    /**
     * Five minutes in milliseconds; used both as the wait interval and as the overall deadline in
     * start.
     */
    private static final int PPP_TIMEOUT = 300000;


    //-----------------------------------------------------------------------------
    // Private Class Methods
    //-----------------------------------------------------------------------------
    //=============================================================================
    private static synchronized String getUniqueId() throws RcsException {
        // Takes the lowest free index from 0 to 98 (99 names), so freed names are reused first;
        // with all 99 held it throws instead of returning.
        String mId;
        for (int j=0; j<ID_MAX_INSTANCES; j++) {
            mId = new StringBuffer().append(ID_PREFIX).append(j).toString();
            if (!sUniqueIds.contains(mId)) {
                sUniqueIds.add(mId);
                RcsTrace.ttrace(new StringBuffer().append("RcsPppControl <-> ")
                       .append("getUniqueId() [").append(mId).append("]")
                       .toString());
                return mId;
            }
        }

        // all ids must be exhausted, this is bad.
        throw new RcsException("All unique instances have been exhausted, "
                               +"this is bad.");
    }

    //=============================================================================
    static synchronized void removeUniqueId(String pId) {
        // Removing a name that is absent, or null, leaves the set unchanged, so repeated release
        // from stop and the failure paths does no harm.
        sUniqueIds.remove(pId);
    }


    //-----------------------------------------------------------------------------
    // Public Constructors
    //-----------------------------------------------------------------------------
    //=============================================================================
    public RcsPppControl(String pUsername, String pPassword, String pOptions) {
        // Defaults to CHAP authentication.
        this(AUTH_CHAP,pUsername,pPassword,pOptions);
    }

    //=============================================================================
    public RcsPppControl(int pAuthType, String pUsername, String pPassword, 
                         String pOptions) 
    {
        setAuthType(pAuthType);
        setUsername(pUsername);
        setPassword(pPassword);
        setOptions(pOptions);
    }


    //-----------------------------------------------------------------------------
    // Private Instance Fields
    //-----------------------------------------------------------------------------
    //=============================================================================
    boolean cPppActive = false;
    /**
     * Guards the fields below and is also the monitor that start waits on and the monitor thread
     * notifies.
     */
    Object cPppLock = new Object();
    /**
     * Non-null from launch until the monitor thread sees the process exit; start uses it to tell a
     * connection in progress from an idle object.
     */
    Process cPppProcess = null;
    int cPppRc;
    private BufferedReader cPppOut;
    private BufferedReader cPppErr;
    /**
     * The pool name of the current link, or null once it has been released.
     */
    String cLinkname;
    private int cAuthType;
    private String cUsername;
    private String cPassword;
    private String cOptions;

  
    //-----------------------------------------------------------------------------
    // Public Instance Methods
    //-----------------------------------------------------------------------------
    //=============================================================================
    public int start() throws RcsException {
        ttrace("--> start()");
        int mRc = PPP_SUCCESS;

        synchronized (cPppLock) {
            // A link already up counts as success without launching anything; a launch still
            // pending is refused.
            if (cPppActive) {
                return PPP_SUCCESS;
            } else if (cPppProcess != null) {
                throw new RcsException("Ppp is already in the process of "
                                       +"connecting.");
            }
            // Taken outside the try, so exhausting the pool throws RcsException to the caller
            // rather than returning a code.
            cLinkname = getUniqueId();

            try {
                String mModemDevice = "/dev/modem";

                // Format the program's arguments so that we can call it; each value is one
                // argument, and the options are the words of cOptions.
                List mProgram = new ArrayList(Arrays.asList(new String[] {
                                  "rcsPppControl",
                                  cAuthType == AUTH_PAP ? "--pap" : "--chap",
                                  cUsername,
                                  cPassword,
                                  mModemDevice,
                                  "38400",
                                  "user",
                                  cUsername,
                                  "linkname",
                                  cLinkname,
                                  "updetach" }));
                // Options are split on whitespace, so each word becomes its own argument, for
                // example "noauth debug" adds two.
                for (StringTokenizer mOptions = new StringTokenizer(String.valueOf(cOptions)); mOptions.hasMoreTokens(); ) {
                    mProgram.add(mOptions.nextToken());
                }

                // Keep the password out of the trace buffer, which ends up in the logs.
                String mTraced = (cPassword == null || cPassword.length() == 0)
                                 ? String.join(" ", mProgram) : String.join(" ", mProgram).replace(cPassword, "********");
                dtrace(new StringBuffer()
                          .append("Attempting to launch: ")
                          .append(mTraced)
                          .toString());

                cPppProcess = RootProcess.startProgram((String[]) mProgram.toArray(new String[0]));

                cPppOut = new BufferedReader(new InputStreamReader(cPppProcess.getInputStream()));
                cPppErr = new BufferedReader(new InputStreamReader(cPppProcess.getErrorStream()));
                // Both streams are read to the end and discarded in their own threads, so a child
                // that writes a lot cannot block on full pipes.
                drain(cPppOut);
                drain(cPppErr);
                // Captured so the monitor thread frees only the name it was started with; if stop
                // has since cleared or a later start replaced cLinkname, the equals check fails
                // and that name is left alone.
                final String mLinkname = cLinkname;

                // Spawn a thread to execute our monitoring
                new Thread("RcsPppControl.start()") {
                    public void run() {
                        // Retries waitFor after an interruption, so the loop ends only when the
                        // process has really exited.
                        while (cPppProcess != null) {
                            try {
                                cPppRc = cPppProcess.waitFor();
                                cPppProcess = null;
                            } catch (InterruptedException e) {
                                ttrace(new StringBuffer().append("PPP Process interrupted: ").append(e).toString());
                            }
                        }
                        // Waiting in start releases cPppLock, which is what lets this block run
                        // while start is still inside its own synchronized block.
                        synchronized (cPppLock) {
                            ftrace(new StringBuffer().append("PPP Process finished ").append("with rc: ").append(cPppRc).toString());
                            if (cPppRc == PPP_SUCCESS) cPppActive = true;
                            else if (mLinkname.equals(cLinkname)) {
                                removeUniqueId(mLinkname);
                                cLinkname = null;
                            }
                            cPppLock.notifyAll();
                        }
                    }
                }.start();

                // Wait for the monitoring thread, but give up after PPP_TIMEOUT
                boolean mFinished = false;
                long timestamp = System.currentTimeMillis();
                // Each wakeup rechecks cPppProcess, since notifyAll and a timed-out wait look the
                // same; the loop ends once more than PPP_TIMEOUT has passed since timestamp.
                do {
                    try {
                        cPppLock.wait(PPP_TIMEOUT);
                    } catch (InterruptedException e) {
                        ftrace(new StringBuffer().append("start thread was interrupted: ").append(e).toString());
                    }
                    if (cPppProcess==null) {
                        mRc = cPppRc;
                        mFinished = true;
                        break;
                    }
                } while (System.currentTimeMillis() - timestamp <= PPP_TIMEOUT);

                // stop can be called here while holding cPppLock because Java monitors are
                // reentrant. cPppProcess may stay non-null until the monitor thread sees the
                // process die, so a start made in that window throws.
                if (!mFinished) {
                    stop();
                    mRc = PPP_ERROR_TIMEOUT;
                }
            } catch (Exception e) {
                // Any failure after the name was taken, including a failed launch, is reported as
                // PPP_ERROR_FAILED_TO_EXEC (200) and the name is given back.
                logInfoError("Exception occurred during ppp.", e);
                mRc = PPP_ERROR_FAILED_TO_EXEC;
                removeUniqueId(cLinkname);
                cLinkname = null;
            }
        }
        ttrace(new StringBuffer().append("<-- start() [")
               .append(mRc).append("]").toString());
        return mRc;
    }

    //=============================================================================
    public void stop() {
        synchronized (cPppLock) {
            // Destroying the process wakes the monitor thread's waitFor; that thread then finds
            // cLinkname cleared and leaves the pool alone.
            if (cPppProcess!=null) cPppProcess.destroy();
            try {
                // The link is also killed by name through the helper, covering a link that has
                // outlived the launched process.
                RootProcess.executeProgram(new StringBuffer().append("rcsPppControl --kill ").append(cLinkname).toString());
            } catch (Exception e) {
                // Failures are only logged, so the name is always released and the state reset
                // below.
                logInfoError("Failed to execute rcsPppControl for killing.", e);
            }
            removeUniqueId(cLinkname);
            cLinkname = null;
            cPppActive = false;
        }
    }

    //=============================================================================
    private static void drain(final BufferedReader pReader) {
        // Daemon, so a stream that never closes does not keep the JVM running; read and close
        // errors are ignored.
        Thread mThread = new Thread("RcsPppControl.drain()") {
            public void run() {
                try {
                    while (pReader.readLine() != null) { }
                } catch (Exception e) {
                } finally {
                    try { pReader.close(); } catch (Exception e) { }
                }
            }
        };
        mThread.setDaemon(true);
        mThread.start();
    }

    //=============================================================================
    public boolean isActive() {
        // Reads the flag without taking cPppLock.
        return cPppActive;
    }
  
    //=============================================================================
    public int getAuthType() {
        return cAuthType;
    }
  
    //=============================================================================
    public void setAuthType(int pAuthType) {
        // For example, passing 7 stores AUTH_CHAP (0).
        if (pAuthType != AUTH_PAP) pAuthType = AUTH_CHAP;
        cAuthType = pAuthType;
    }
  
    //=============================================================================
    public String getUsername() {
        return cUsername;
    }
  
    //=============================================================================
    public void setUsername(String pUsername) {
        cUsername = pUsername;
    }       
  
    //=============================================================================
    public String getPassword() {
        return cPassword;
    }
  
    //=============================================================================
    public void setPassword(String pPassword) {
        cPassword = pPassword;
    }       

    //=============================================================================
    public String getOptions() {
        return cOptions;
    }
  
    //=============================================================================
    public void setOptions(String pOptions) {
        cOptions = pOptions;
    }       
}
