package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.rcs.RcsObject;
import com.ibm.hwmca.fw.util.RootProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Singleton that drives the modem through a helper run as root. It has two modes, dial and
 * monitor, and each has its own process, lock, exit code and reader pair.
 */
public class RcsModemControl extends RcsObject {

  private static RcsModemControl instance = null;
  private   RcsModemControl() { }
  /**
   * The instance is created in the static initializer. This returns null if that creation failed.
   */
  public static synchronized RcsModemControl getInstance() { return instance; }

  public static final int MODEM_SUCCESS = 0;

  public static final int MODEM_ERROR_BAD_USAGE                 = 1;
  public static final int MODEM_ERROR_INVALID_MODE              = 2;

  public static final int MODEM_ERROR_FAILED_TO_INIT_MODEM      = 10;
  public static final int MODEM_ERROR_FAILED_TO_RESET_MODEM     = 11;

  public static final int MODEM_ERROR_DURING_MODEM_RING         = 12;
  public static final int MODEM_ERROR_FAILED_TO_LOCK_MODEM      = 13;
  public static final int MODEM_ERROR_GENERIC_MODEM_FAILURE     = 14;

  public static final int MODEM_ERROR_MODEM_NO_CARRIER          = 15;
  public static final int MODEM_ERROR_MODEM_ERROR               = 16;
  public static final int MODEM_ERROR_MODEM_NO_DIALTONE         = 17;
  public static final int MODEM_ERROR_MODEM_BUSY                = 18;
  public static final int MODEM_ERROR_MODEM_NO_ANSWER           = 19;
  public static final int MODEM_ERROR_UNEXPECTED_FAILURE        = 20;

  public static final int MODEM_ERROR_JAVA                      = 50;
  public static final int MODEM_ERROR_SPAWN                     = 60;
  public static final int MODEM_ERROR_CHILD                     = 70;
  // returned when modem waits too long to finish ringing or dialing
  public static final int MODEM_ERROR_TIMEOUT                   = 300;

  // **********************************************************************
  //  start dial
  // **********************************************************************

  /**
   * Set the default dial timeout.
   */
  public static final int DIAL_TIMEOUT = 300000;


  /**
   * Flag indicating that the dial is active.
   */
  private boolean dialActive = false;

  Process dialProcess = null;
  Object dialLock = new Object();
  int dialRc;
  private BufferedReader dialOut, dialErr;

  public boolean isDialRunning() {
    return (dialProcess != null);
  }

  /**
   * Reads a helper stream to its end on a daemon thread, tracing each line, then closes it.
   */
  private void drain(final BufferedReader reader, String name) {
    Thread t = new Thread(name) {
        public void run() {
          try {
            String line;
            while ((line = reader.readLine()) != null) dtrace(line);
          } catch (Exception e) {
            ftrace(getName()+" read failed: "+e);
          } finally {
            try { reader.close(); } catch (Exception e) { }
          }
        }
      };
    t.setDaemon(true);
    t.start();
  }

  /**
   * Run the modem.
   */
  public int startDial(String number) throws RcsException {

    ttrace("--> startDial( "+number+" )");
    int rc = MODEM_SUCCESS;

    synchronized(dialLock) {
      // Only one dial at a time. A second caller gets an exception instead of waiting.
      if(dialProcess != null) {
        throw new RcsException("Modem is already in the process of dialing.");
      }

      // the dial string becomes part of a command run as root; allow dial characters only
      if (number != null && !number.matches("[0-9A-Za-z*#,!@+\\-]*")) {
        throw new RcsException("Invalid dial string.");
      }

      try {
        // init parameters
        String mDevice = "/dev/modem";
        String mInitString = "ATS7=45S0=0L1V1X4&c1E1Q0";
        String mDialString = number;
        // The command is one space-separated string, so the dial string must not contain spaces.
        // The pattern check above excludes them.
        String mProgram = "rcsModemControlExec --mode dial --device "+mDevice+" --init "+mInitString+" --dialstring "+mDialString;

        dtrace("Attempting to launch: "+mProgram);
        dialProcess = RootProcess.startProgram(mProgram);

        // create a bufferedReader to read from the process output
        dialOut    = new BufferedReader(new InputStreamReader(dialProcess.getInputStream()));
        // create a bufferedReader to read from the process error
        dialErr    = new BufferedReader(new InputStreamReader(dialProcess.getErrorStream()));
        drain(dialOut, "RcsModemControl.dialOut");
        drain(dialErr, "RcsModemControl.dialErr");

        // Waiter thread: stores the exit code, clears dialProcess and wakes any waiters on
        // dialLock. It retries waitFor when interrupted.
        Thread waitForDial = new Thread("RcsModemControl.startDial()") {
            public void run() {
              while (dialProcess != null) {
                try {
                  Process p = dialProcess;
                  if (p == null) break;
                  dialRc = p.waitFor();
                  dialProcess = null;
                } catch (InterruptedException e) {
                  ftrace("dialProcess interrupted: "+e);
                }
              }
              ftrace("dialProcess finished with rc: "+dialRc);
              synchronized(dialLock) { dialLock.notifyAll(); }
            }
          };
        waitForDial.start();

        // Record the starting timestamp
        long timestamp = System.currentTimeMillis();
        // wait releases dialLock, which lets the waiter thread, activateDial and stopDial get in.
        // The loop ends when the process exits, when the dial is answered, or when more than
        // DIAL_TIMEOUT ms (300000, five minutes) have passed. Elapsed time is measured from the
        // start, because wait can return early.
        while (true) {
          try { ttrace("sleeping..."); dialLock.wait(DIAL_TIMEOUT); ttrace("waking..."); }
          catch (InterruptedException e) { ftrace("startDial thread was interrupted: "+e); }
          if (dialProcess == null) { // process finished
            rc = dialRc;
            break;
          } else if (isDialActive()) { // dial was answered
            rc = MODEM_SUCCESS;
            break;
          } else { // still waiting or timed out
            if (System.currentTimeMillis() - timestamp > DIAL_TIMEOUT) {
              // stopDial takes dialLock again, which is allowed because Java monitors are
              // reentrant.
              stopDial();
              rc = MODEM_ERROR_TIMEOUT;
              break;
            }
          }
        }

      } catch (Exception e) {
        // Logged, not rethrown. rc reports MODEM_ERROR_JAVA.
        rc = MODEM_ERROR_JAVA;
        logInfoError("Exception occurred during dial.", e);
      }
    }

    ttrace("<-- startDial() ["+rc+"] ");
    return rc;
  }

  /**
   * Try to destroy the dial process.  In most cases, the process will
   * have already completed/terminated itself.
   */
  public void stopDial() {

    ttrace("--> stopDial()");

    synchronized(dialLock) {

      if ( dialProcess != null ) {
        ttrace("Destroying dialProcess.");
        // After destroy, the waiter thread's waitFor returns and its loop ends.
        dialProcess.destroy();
        dialProcess = null;
      }

      // update the status flags
      dialActive = false;
    }
    ttrace("<-- stopDial()");
  }

  /**
   * Have the modem driver update the dialActive flag.
   */
  private void activateDial() {

    ttrace("<-> activateDial()");

    // Setting the flag and notifying lets startDial return success. This thread then blocks until
    // stopDial clears the flag or the process exits.
    dialActive = true;

    synchronized(dialLock) {
      dialLock.notifyAll();
      // Wait until the dial is no longer active
      while (isDialActive()) {
        try { dialLock.wait(1000); } // wakes at least once per second to recheck the flag
        catch (InterruptedException e) {
          ftrace("activateDial thread was interrupted: "+e);
        }
      }
    }
  }

  /**
   * Clears the flag once the process is gone, so a stale true is never reported.
   */
  private boolean isDialActive() {
    // the process could have died some unexpected death
    if (dialProcess == null)
      dialActive = false;
    return dialActive;
  }

  // **********************************************************************
  //  start modem monitor
  // **********************************************************************

  /**
   * Set the default monitor timeout.
   */
  public static final int MONITOR_TIMEOUT = 300000;

  /**
   * Flag indicating that the monitor is active.
   */
  private boolean monitorActive = false;

  /**
   * Listeners registered with us.
   */
  private Set modemListeners = new HashSet();

  Process monitorProcess = null;
  Object monitorLock = new Object();
  int monitorRc;
  private BufferedReader monitorOut, monitorErr;

  static {
    try {
      instance = new RcsModemControl();
    } catch (Exception e) {
      RcsTrace.logInfoError("RcsModemControl.static Exception", e);
    }
  }

  /**
   * The first listener starts the monitor, and this call blocks until startMonitor returns. For
   * later listeners the "already monitoring" exception is swallowed.
   */
  public void addModemListener(RcsModemListener l) {
    synchronized (monitorLock) {
      modemListeners.add(l);
      try {
        startMonitor();
      } catch (Exception e) {
      }
    }
  }

  public void removeModemListener(RcsModemListener l) {
    synchronized (monitorLock) {
      modemListeners.remove(l);
      // The monitor is stopped when the last listener is removed.
      if (modemListeners.isEmpty()) stopMonitor();
    }
  }

  public boolean isMonitorRunning() {
    return (monitorProcess != null);
  }

  /**
   * Run the modem in monitoring mode, that will activate the state machine
   * when the modem driver senses an active RING signal on the telephone line.
   */
  private int startMonitor() throws RcsException {

    ttrace("--> startMonitor()");
    int rc = MODEM_SUCCESS;

    synchronized (monitorLock) {
      if ( monitorProcess != null ) {
        throw new RcsException("Modem is already monitoring the phone line.");
      }

      try {
        // init parameters
        String mDevice = "/dev/modem";
        String mInitString = "ATS7=45S0=0L1V1X4&c1E1Q0";
        String mProgram = "rcsModemControlExec --mode monitor --device "+mDevice+" --init "+mInitString;

        dtrace("Attempting to launch: "+mProgram);
        monitorProcess = RootProcess.startProgram(mProgram);

        // create a bufferedReader to read from the process output
        monitorOut    = new BufferedReader(new InputStreamReader(monitorProcess.getInputStream()));
        // create a bufferedReader to read from the process error
        monitorErr    = new BufferedReader(new InputStreamReader(monitorProcess.getErrorStream()));
        drain(monitorOut, "RcsModemControl.monitorOut");
        drain(monitorErr, "RcsModemControl.monitorErr");

        // Stores the exit code, clears monitorProcess and wakes waiters on monitorLock. Only the
        // wake-up holds monitorLock.
        Thread waitForMonitor = new Thread("RcsModemControl.startMonitor") {
            public void run() {
              while(monitorProcess != null) {
                try {
                  Process p = monitorProcess;
                  if (p == null) break;
                  monitorRc = p.waitFor();
                  monitorProcess = null;
                } catch (InterruptedException e) {
                  ttrace("monitorProcess interrupted: "+e);
                }
              }
              ftrace("monitorProcess finished with rc: "+monitorRc);
              synchronized(monitorLock) { monitorLock.notifyAll(); }
            }
          };
        waitForMonitor.start();

        // Record the starting timestamp
        long timestamp = System.currentTimeMillis();

        // let the monitor sleep in between wakings
        while (true) {
          // wait releases monitorLock. The exit conditions match startDial, with MONITOR_TIMEOUT
          // as the limit (300000 ms).
          try { monitorLock.wait(MONITOR_TIMEOUT); }
          catch (InterruptedException e) { ftrace("startMonitor thread was interrupted: "+e); }
          if (monitorProcess == null) { // process finished
            rc = monitorRc;
            break;
          } else if (monitorActive) { // monitor was activated
            rc = MODEM_SUCCESS;
            break;
          } else { // still waiting or timed out
            if (System.currentTimeMillis() - timestamp > MONITOR_TIMEOUT) {
              stopMonitor();
              rc = MODEM_ERROR_TIMEOUT;
              break;
            }
          }
        }
      } catch (Exception e) {
        logError(e);
      }
    }

    ttrace("<-- startMonitor() ["+rc+"]");
    return rc;
  }

  /**
   * Try to destroy the monitor process.  In most cases, the process will
   * have already completed/terminated itself.
   */
  private void stopMonitor() {

    ttrace("--> stopMonitor()");

    synchronized(monitorLock) {
      if ( monitorProcess != null ) {
        monitorProcess.destroy();
        monitorProcess = null;
      }
    }
    ttrace("<-- stopMonitor()");
  }

  /**
   * Have the modem driver update the monitorActive flag.
   */
  private void activateMonitor() {
    ttrace("<-> activateMonitor()");
    synchronized(monitorLock) {
      // Set under the lock so that startMonitor sees it when it wakes and returns success.
      monitorActive = true;
      monitorLock.notifyAll();
    }
  }

  private boolean isMonitorActive() {
    // the process could have died some unexpected death
    if (monitorProcess == null)
      monitorActive = false;
    return monitorActive;
  }

  /**
   * True as soon as any listener asks for an answer. The iteration runs under monitorLock, so add
   * and remove cannot change the set meanwhile.
   */
  private boolean isModemToBeAnswered() {
    synchronized(monitorLock) {
      for (Iterator i = modemListeners.iterator(); i.hasNext();) {
        if(((RcsModemListener)(i.next())).isModemToBeAnswered())
          return true;
      }
      return false;
    }
  }

  /**
   * Every listener is told, in the unspecified order of the HashSet.
   */
  private void modemAnswered() {
    synchronized(monitorLock) {
      for (Iterator i = modemListeners.iterator(); i.hasNext();) {
        ((RcsModemListener)(i.next())).modemAnswered();
      }
    }
  }
}
