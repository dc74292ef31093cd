package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.util.Trace;

import java.util.GregorianCalendar;

/**
 * InterruptionThread is a thread that waits for the specified amount of time
 * before interrupting the specified thread.
 */
public class InterruptionThread implements Runnable {

  // tracing
  private static final String TRACE_MASKD = "XCRTINTD";

  private static final String TRACE_MASKF = "XCRTINTF";

  private static final String TRACE_MASKT = "XCRTINTT";

  // --------------------------------------------------------------------------
  // Instance variables
  // --------------------------------------------------------------------------

  private long timeout = 0;

  private Thread thread = null;

  private boolean terminate = false;

  private volatile boolean done = false;

  // --------------------------------------------------------------------------
  // Constructors
  // --------------------------------------------------------------------------

  /** Constructor. */
  public InterruptionThread( Thread thread, long timeout ) {

    this.thread = thread;
    // timeout is an absolute wall-clock time in milliseconds, compared with the current time, not
    // a duration. A value already in the past makes the first pass interrupt the target.
    this.timeout = timeout;
    Trace.trace(TRACE_MASKT, "<->InterruptionThread(" + thread + ", "
      + timeout + ")");

  } // end of constructor

  // --------------------------------------------------------------------------
  // instance methods
  // --------------------------------------------------------------------------

  public static void main( String args[] ) {

  } // end of main()

  /** Returns 'done' indicator. */
  public boolean isDone() {

    return done;

  } // end of isDone()

  /** Requests termination of the thread. */
  public synchronized void setTerminate() {

    // This takes effect only if the runner thread is also interrupted. The flag is read only in
    // the sleep's catch block, so otherwise the sleep runs to the deadline and the target is still
    // interrupted.
    terminate = true;

  } // end of setTerminate()

  /** Run the thread. */
  public void run() {

    // setup an outer try block to guarantee that the method will finish
    try {

      long currentTime = 0;

      // wait until timeout exceeded
      while (true) {

        // check current time
        currentTime = (new GregorianCalendar()).getTimeInMillis();

        // finish timed out?
        if (currentTime >= timeout) {

          Trace.trace(TRACE_MASKF, "Timeout exceeded");
          done = true;
          break;
        }

        // sleep until the timeout, unless interrupted
        try {

          Thread.currentThread();
          Thread.sleep(timeout - currentTime);

        }
        catch (InterruptedException e) {

          // was termination the reason we were interrupted?
          synchronized (this) {

            // Any other interrupt is ignored, and the loop recomputes the remaining sleep, so an
            // early wakeup cannot shorten the wait.
            if (terminate) {

              Trace.trace(TRACE_MASKF, "Requested to terminate");
              return;
            }
          }
        }
      }

      // time to time out
      Trace.trace(TRACE_MASKF, "Interrupting");
      thread.interrupt();

    }
    finally {

      // time to finish
      Trace.trace(TRACE_MASKF, "Terminating");
      // done is also set on the timeout path, so isDone reports true however run exits.
      done = true;
    }

  } // end of run()

}; // end of class InterruptionThread
