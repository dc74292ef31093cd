/*
 * Runs one test of a phone number on its own thread and reports progress to the panel tasklet that
 * started it. The constructor builds a TestAttPath from the PhoneInfo and platform. run() waits
 * for the path to become available, registers this object as its cancel listener, and opens and
 * closes the path. At each step it posts a localized status, then a final result and a
 * TestComplete request. cancel() may be called from another thread, and every request carries a
 * number from a class-wide counter.
 */
package com.ibm.hwmca.fw.rcs.outconn;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.path.InvalidStateException;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathCancelledListener;
import com.ibm.hwmca.fw.rcs.path.PathFailedException;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.rcs.path.PathState;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.path.TestAttPath;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;

public class TestPhoneNumberThread extends Thread implements OutboundConnectivityConstants,
                                                             PathCancelledListener {

  /** Trace elements */
  private static final String TRACE_MASKT = "XRCSTPTT";
  private static final String TRACE_MASKF = "XRCSTPTF";
  private static final String TRACE_MASKD = "XRCSTPTD";

  /** Logging elements */
  private static final FrameworkClassLogInfo classLogInfo = new FrameworkClassLogInfo((byte)85,
                                                                                      "RCS-TsPhThrd");

  /**
   * Shared by all instances and changed only inside getUniqueTaskletSource under the class lock,
   * so the first source handed out is 1.
   */
  private static int uniqueTaskletSource = 0;

  private PanelTasklet originTasklet;
  private PhoneInfo phoneInfo;
  private PathPlatform platform;
  /**
   * Built in the constructor rather than in run(), so cancel() has a path identifier to pass even
   * before the thread starts.
   */
  RcsPath testPath = null;
  /**
   * Set only when the path is ACTIVE right after open() returns; any exception leaves it false,
   * which selects TEST_FAILED.
   */
  private boolean success = false;

  /** Constructor */
  public TestPhoneNumberThread(PanelTasklet pOriginTasklet,
                               PhoneInfo pPhoneInfo,
                               PathPlatform pPlatform) {
    // The creation time in the thread name lets several test threads be told apart in traces.
    super("RCS Test Phone Number Thread " + new Date());
    originTasklet = pOriginTasklet;
    phoneInfo = pPhoneInfo;
    platform = pPlatform;

    String phoneNumber = pPhoneInfo.getPhoneNumber();
    /** Create path to test phone number */
    Object[] subst = new Object[] {phoneNumber};
    LocalizableText desc = new LocalizableText("com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs", "TEST_PHONE", subst);
    testPath = new TestAttPath(platform, desc, phoneInfo);
    Trace.trace(TRACE_MASKT, "<> TestPhoneNumberThread()");
  }

  /**
   * Called by the thread to run the test of the
   * PhoneInfo object.
   */
  public void run() {

    Trace.trace(TRACE_MASKT, "-> Test beginning");
    updateStatus("TEST_BEGIN", null);

    try {
      PathManager pathMgr = PathManager.getPathManager();

      // wait for link
      if (pathMgr.isQueueOnHold()) {
        updateStatus("QUEUE_ON_HOLD", null);
      }
      updateStatus("CONNECTION_WAITING", null);
      // Blocks until the path may be used; CONNECTION_WAITING is posted first so the panel shows
      // the wait.
      testPath.waitForAvailability();

      // register for cancel events
      testPath.setCancelListener(this);

      // try to open the path
      updateStatus("CONNECTION_OPENING", null);
      testPath.open();

      // The result is judged by the path state after open() returns, since open() itself returns
      // nothing.
      if (testPath.getPathIdentifier().getState() == PathState.ACTIVE) {
        success = true;
      }

      // Close the test path
      updateStatus("CONNECTION_CLOSING", null);
      // Only reached when open() succeeds; of the exception branches, only the generic one closes
      // the path.
      testPath.close();

    } catch (InvalidStateException ise) {
      Trace.trace(TRACE_MASKF, "Invalid path state");
      // An empty substitution keeps the CONNECTION_FAILED text the same shape as the generic
      // branch, which fills it with the exception message.
      Object[] subst = new Object[] {""};
      updateStatus("CONNECTION_FAILED", subst);
    } catch (PathCancelledException pce) {
      Trace.trace(TRACE_MASKF, "Path already canceled");
      updateStatus("CONNECTION_CANCELED", null);
    } catch (PathFailedException pfe) {
      Trace.trace(TRACE_MASKF, "Path failed");
      Object[] subst = new Object[] {""};
      updateStatus("CONNECTION_FAILED", subst);
    } catch (Exception e) {
      Trace.trace(TRACE_MASKF, getStackTrace(e));
      (new FrameworkLog(classLogInfo, RcsErrorIds.UNCAUGHT_ERROR, e)).log();
      // An exception with message "timeout" yields "(timeout)"; one with a null message yields
      // "(null)".
      Object[] subst = new Object[] {"(" + e.getMessage() + ")"};
      updateStatus("CONNECTION_FAILED", subst);
      updateStatus("CONNECTION_CLOSING", null);
      testPath.close();
    }

    // Reached after every catch branch, so the panel always gets a final TEST_SUCCESS or
    // TEST_FAILED, including after a cancel.
    if (success) {
      updateStatus("TEST_SUCCESS", null);
    } else {
      updateStatus("TEST_FAILED", null);
    }

    // Notify the panel that the test has completed
    try {
      // Posted after the final status; if posting fails, it is only traced and logged, and run()
      // still ends normally.
      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setSource(getUniqueTaskletSource());
      request.setData("Source", "TestPhoneNumberPanel");
      request.setData("Command", "TestComplete");
      originTasklet.postRequest("TestPhoneNumberBean", request);
    } catch (TaskletException te) {
      Trace.trace(TRACE_MASKF, getStackTrace(te));
      (new FrameworkLog(classLogInfo, RcsErrorIds.TASKLET_ERROR, te)).log();
    }

    Trace.trace(TRACE_MASKT, "<- Test ending");
  }

  /**
   * Cancel any existing test
   */
  public void cancel() {

    Trace.trace(TRACE_MASKT, "-> cancel()");

    try {
      PathManager pathMgr = PathManager.getPathManager();
      // The path manager throws IllegalArgumentException when it does not manage this identifier;
      // the cancel then has no effect beyond the trace.
      pathMgr.cancelPath(testPath.getPathIdentifier(), PathCancelReason.USER);
    } catch (IllegalArgumentException iae) {
      Trace.trace(TRACE_MASKF, "Path not canceled because it is not managed");
    }

    Trace.trace(TRACE_MASKT, "<- cancel()");
  }

  /**
   * Handle path cancel events
   */
  public void pathCancelled(PathCancelReason cause) {

    Trace.trace(TRACE_MASKT, "-> pathCancelled()");

    // Runs through the listener registered in run(), possibly on another thread, so this status
    // can appear between run()'s own messages.
    updateStatus("CONNECTION_CANCELED", null);

    Trace.trace(TRACE_MASKT, "<- pathCancelled()");
  }

  /**
   * Update connection status on the panel
   */
  private void updateStatus(String msgKey, Object[] subst) {

    LocalizableText msg = new LocalizableText("com.ibm.hwmca.fw.rcs.outconn.res.OutboundConnMsgs", msgKey, subst);

    // Send status to the panel
    try {
      PanelTaskletRequest request = new PanelTaskletRequest();
      request.setSource(getUniqueTaskletSource());
      request.setData("Source", "TestPhoneNumberPanel");
      request.setData("Command", "UpdateStatus");
      request.setData("StatusInfo", msg);
      // Each status goes as a separate request with a fresh source; a tasklet failure drops that
      // one status after logging and is not rethrown, so the test keeps going.
      originTasklet.postRequest("TestPhoneNumberBean", request);
    } catch (TaskletException te) {
      Trace.trace(TRACE_MASKF, getStackTrace(te));
      (new FrameworkLog(classLogInfo, RcsErrorIds.TASKLET_ERROR, te)).log();
    }
  }

  /**
   * Get a unique tasklet source
   */
  private Object getUniqueTaskletSource() {

    Integer integer = null;

    // Locks the class object because the counter is static, so the increment and read happen
    // together and two threads never get the same number.
    synchronized(TestPhoneNumberThread.class) {
      uniqueTaskletSource++;
      integer = new Integer(uniqueTaskletSource);
    }
    return(integer);
  }

  /** get a stack trace as a String */
  public String getStackTrace(Throwable throwable) {
    // Collects printStackTrace output in memory, growing past the initial 1024 bytes as needed,
    // and converts it using the platform default charset.
    java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(1024);
    throwable.printStackTrace(new java.io.PrintStream(baos));
    return baos.toString();
  }
}
