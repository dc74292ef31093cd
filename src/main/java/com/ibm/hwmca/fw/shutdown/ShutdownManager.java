package com.ibm.hwmca.fw.shutdown;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.FrameworkLogAttributes;
import com.ibm.hwmca.fw.system.KeepAliveTasklet;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.task.TaskErrorIds;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The ShutdownManager class accepts ShutdownRequest instances, either
 * deferring them or carrying them out in a separate thread, and maintains
 * the lists of scripts to execute at shutdown and at startup.
 */
public final class ShutdownManager implements TaskErrorIds
{
  private static final String TRACE_MASKT = "XSHTMGRT";
  private static final String TRACE_MASKF = "XSHTMGRF";
  private static final String TRACE_MASKD = "XSHTMGRD";

  static final FrameworkClassLogInfo classLogInfo =
    new FrameworkClassLogInfo((byte)'U', "ShutdownMgr");
  private static final long SHUTDOWN_DELAY = 10;
  /**
   * The single instance is created lazily inside getShutdownManager under the class lock.
   */
  private static ShutdownManager shutdownManager = null;

  /**
   * This class sets this field and never clears it. After the first immediate request starts,
   * every later request, deferred or not, throws ShutdownInProcessException.
   */
  private ShutdownRequest currentRequest = null;
  /**
   * Entries are only ever added. Starting one clears its deferred flag but leaves it in this list.
   */
  private ArrayList deferredRequests = new ArrayList();
  /**
   * Because this is a set, adding the same listener twice registers it once.
   */
  private HashSet listeners = new HashSet();

  private List shutdownScripts = new ArrayList();
  private List startupScripts = new ArrayList();

  /**
   * These are the only type values addScript and removeScript accept. Any other value throws
   * IllegalArgumentException.
   */
  public static final int EXECUTE_AT_SHUTDOWN = 1;
  public static final int EXECUTE_AT_STARTUP = 2;

  private static final String SHUTDOWN_SCRIPTS = "shutdownscripts";
  /**
   * Appended directly to the path BaseFileControl returns. The output file adds ".out", for
   * example "...atShutdown.out".
   */
  private static final String SHUTDOWN_SCRIPTNAME = "atShutdown";
  private static final String STARTUP_SCRIPTNAME = "atStartup";

  /**
   * Instantiates the shutdown manager instance.
   * @return An instance of the shutdown manager.
   */
  public static synchronized ShutdownManager getShutdownManager()
  {
    Trace.trace(ShutdownManager.TRACE_MASKT,
                "-> getShutdownManager");
    // The check and the creation both happen under the class lock, so only one instance is ever
    // built.
    if (shutdownManager == null) {
      shutdownManager = new ShutdownManager();
    }
    Trace.trace(ShutdownManager.TRACE_MASKT,
                "<- getShutdownManager");
    return shutdownManager;
  }

  /**
   * Constructor
   */
  private ShutdownManager()
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<> ShutdownManager.ctor()");
  }

  /**
   * Entry point for restart requests made from native code.
   *
   * @param applicationName acronym or name of the application requesting
   * the restart. This parameter cannot be null.
   * @param applicationMessage a description of the application's reason
   * for making the request. This parameter may be null if the consumer has
   * no message to specify.
   * @param requestType The type of request being made: 1 (application
   * restart), 2 (console restart), 3 (console shutdown) or 4 (console
   * poweroff).
   *
   * @return
   *  0 restart request successful. shutdownListener.requestCanceled()
   *    will not be called. Normal post-request query and cancel
   *    interfaces are available to query and cancel the deferred request.<br>
   *  1 restart request unsuccessful and not deferred.
   *    shutdownListener.requestCanceled() will not be called.<br>
   *  2 a previous shutdown request is already in progress.<br>
   */
  private static int nativeRestart(String applicationName,
                                   String applicationMessage,
                                   int requestType)
    throws IllegalArgumentException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> nativeRestart()");
    int rc = 0;
    try {
      // Create the request using the consumer's specified request info.
      ShutdownRequest request =
        new ShutdownRequest(new LocalizableText(applicationName),
                            requestType,
                            (applicationMessage == null ?
                               null :
                               new LocalizableText(applicationMessage)));
      // Maps true to 0 and false to 1, and an in-progress request to 2. Any other exception is not
      // caught here and reaches the native caller.
      boolean result = ShutdownManager.getShutdownManager().shutdownRequest(request);
      // A false return code indicates the request was canceled.
      rc = (result ? 0 : 1);
    }
    catch (ShutdownInProcessException e) {
      rc = 2;
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- nativeRestart()");
    return rc;
  }

  /**
   * Requests that this application be restarted.
   *
   * @param applicationName acronym or name of the application requesting
   * the restart. This parameter cannot be null.
   * @param applicationMessage a description of the application's reason
   * for making the request. This parameter may be null if the consumer has
   * no message to specify.
   * @param requestDate If the request is to be deferred, a date identifying
   * the proposed restart time may be specified. This information is for
   * information purposes only, and does not constrain the time of the restart.
   * It is suggested that, when specifying an immediate request, the current
   * date is provided to indicate the time of the request.
   *
   * @throws ShutdownInProcessException Thrown if this method is called while
   * another request has already been issued and has not been canceled.
   *
   * @return
   *  true restart request successful. shutdownListener.requestCanceled()
   *    will not be called. Normal post-request query and cancel
   *    interfaces are available to query and cancel the deferred request.<br>
   *  false restart request unsuccessful and not deferred.
   *    shutdownListener.requestCanceled() will not be called.<br>
   */
  public static boolean restartApplication(LocalizableText applicationName,
                                           LocalizableText applicationMessage,
                                           Date requestDate)
    throws ShutdownInProcessException, IllegalArgumentException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> restartApplication");
    ShutdownManager mgr = ShutdownManager.getShutdownManager();
    // Type 1 is the least severe. When several deferred requests compete, the highest type wins,
    // so power-off (4) outranks shutdown (3), console restart (2) and application restart (1).
    ShutdownRequest request = new ShutdownRequest(applicationName,
                                                  1,
                                                  applicationMessage,
                                                  requestDate);
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- restartApplication");
    return mgr.shutdownRequest(request);
  }

  /**
   * Requests that the console be restarted.
   *
   * @param applicationName acronym or name of the application requesting
   * the restart. This parameter cannot be null.
   * @param applicationMessage a description of the application's reason
   * for making the request. This parameter may be null if the consumer has
   * no message to specify.
   * @param requestDate If the request is to be deferred, a date identifying
   * the proposed restart time may be specified. This information is for
   * information purposes only, and does not constrain the time of the restart.
   * It is suggested that, when specifying an immediate request, the current
   * date is provided to indicate the time of the request.
   *
   * @throws ShutdownInProcessException Thrown if this method is called while
   * another request has already been issued and has not been canceled.
   *
   * @return
   *  true restart request successful. shutdownListener.requestCanceled()
   *    will not be called. Normal post-request query and cancel
   *    interfaces are available to query and cancel the deferred request.<br>
   *  false restart request unsuccessful and not deferred.
   *    shutdownListener.requestCanceled() will not be called.<br>
   */
  public static boolean restartConsole(LocalizableText applicationName,
                                       LocalizableText applicationMessage,
                                       Date requestDate)
    throws ShutdownInProcessException, IllegalArgumentException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> restartConsole");
    ShutdownManager mgr = ShutdownManager.getShutdownManager();
    ShutdownRequest request = new ShutdownRequest(applicationName,
                                                  2,
                                                  applicationMessage,
                                                  requestDate);
    boolean result = mgr.shutdownRequest(request);
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- restartConsole");
    return result;
  }

  /**
   * Requests that the console be shutdown.
   *
   * @param applicationName acronym or name of the application requesting
   * the restart. This parameter cannot be null.
   * @param applicationMessage a description of the application's reason
   * for making the request. This parameter may be null if the consumer has
   * no message to specify.
   * @param requestDate If the request is to be deferred, a date identifying
   * the proposed restart time may be specified. This information is for
   * information purposes only, and does not constrain the time of the restart.
   * It is suggested that, when specifying an immediate request, the current
   * date is provided to indicate the time of the request.
   *
   * @throws ShutdownInProcessException Thrown if this method is called while
   * another request has already been issued and has not been canceled.
   *
   * @return
   *  true restart request successful. shutdownListener.requestCanceled()
   *    will not be called. Normal post-request query and cancel
   *    interfaces are available to query and cancel the deferred request.<br>
   *  false restart request unsuccessful and not deferred.
   *    shutdownListener.requestCanceled() will not be called.<br>
   */
  public static boolean shutdownConsole(LocalizableText applicationName,
                                        LocalizableText applicationMessage,
                                        Date requestDate)
    throws ShutdownInProcessException, IllegalArgumentException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> shutdownConsole");
    ShutdownManager mgr = ShutdownManager.getShutdownManager();
    ShutdownRequest request = new ShutdownRequest(applicationName,
                                                  3,
                                                  applicationMessage,
                                                  requestDate);
    boolean result = mgr.shutdownRequest(request);
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- shutdownConsole");
    return result;
  }

  /**
   * Requests that the console be powered off.
   *
   * @param applicationName acronym or name of the application requesting
   * the restart. This parameter cannot be null.
   * @param applicationMessage a description of the application's reason
   * for making the request. This parameter may be null if the consumer has
   * no message to specify.
   * @param requestDate If the request is to be deferred, a date identifying
   * the proposed restart time may be specified. This information is for
   * information purposes only, and does not constrain the time of the restart.
   * It is suggested that, when specifying an immediate request, the current
   * date is provided to indicate the time of the request.
   *
   * @throws ShutdownInProcessException Thrown if this method is called while
   * another request has already been issued and has not been canceled.
   *
   * @return
   *  true restart request successful. shutdownListener.requestCanceled()
   *    will not be called. Normal post-request query and cancel
   *    interfaces are available to query and cancel the deferred request.<br>
   *  false restart request unsuccessful and not deferred.
   *    shutdownListener.requestCanceled() will not be called.<br>
   */
  public static boolean poweroffConsole(LocalizableText applicationName,
                                        LocalizableText applicationMessage,
                                        Date requestDate)
    throws ShutdownInProcessException, IllegalArgumentException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> poweroffConsole");
    ShutdownManager mgr = ShutdownManager.getShutdownManager();
    ShutdownRequest request = new ShutdownRequest(applicationName,
                                                  4,
                                                  applicationMessage,
                                                  requestDate);
    boolean result = mgr.shutdownRequest(request);
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- poweroffConsole");
    return result;
  }

  /**
   * Saves a deferred request for later, or otherwise sets the request in
   * flight: a separate thread notifies the shutdown listeners, shuts down
   * the local client and the towers, and then calls System.exit().
   *
   * @param request ShutdownRequest instance to process.
   *
   * @return Returns true if the request was accepted.
   *
   * @throws ShutdownInProcessException
   */
  public synchronized boolean shutdownRequest(ShutdownRequest request)
    throws ShutdownInProcessException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> shutdownRequest");
    // if there is a request being processed, don't allow any more.
    if (currentRequest != null) {
      // This check comes before the deferral test, so even a deferred request is refused while one
      // is in flight.
      throw new ShutdownInProcessException(currentRequest);
    }

    // canceled stays false in this method, so it returns true whenever it does not throw.
    boolean canceled = false;
    // If the request is deferred, then don't process it, just
    // save it for later.
    if (request.isDeferred()) {
      // A deferred request is only queued. It starts only through startDeferredRequest.
      deferredRequests.add(request);
    }
    else {
      // Cancelable requests are currently accepted like any other.
      if (request.isCancelable()) {
      }

      if (!canceled) {
        // Set under the lock before the thread starts, so a concurrent caller already sees it and
        // throws.
        currentRequest = request;
        Thread reqThread = new Thread(new RequestThread(request));
        reqThread.start();
      }
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- shutdownRequest");
    return !canceled;
  }

  /**
   * Returns a list of ShutdownRequest instances that have their deferred
   * flag set and have not been canceled.
   *
   * @return List of deferred requests, or null if there are none.
   */
  public synchronized List queryDeferredRequests()
  {
    if (deferredRequests.size() > 0) {
      // This is a copy of the internal list. Changes made by a caller do not alter the queue. With
      // no entries the result is null, not an empty list.
      return new ArrayList(deferredRequests);
    }
    else {
      return null;
    }
  }

  /**
   * Starts the most severe deferred request, that is the one with the
   * highest request type.
   *
   * @return true if the request was accepted, false otherwise.
   *
   * @throws ShutdownInProcessException if any shutdown request is active.
   * @throws IllegalStateException if there are no deferred restart requests active.
   */
  public synchronized boolean startDeferredRequest() throws ShutdownInProcessException,
                                                            IllegalStateException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> startDeferredRequest");
    // Picks the highest request type. Among equal types the earliest queued one wins.
    ShutdownRequest req = getMostSevereDeferredRequest();
    if (req == null) {
      throw new IllegalStateException("No deferred shutdown requests to start");
    }
    else {
      // Must be cleared first, or shutdownRequest would just queue the request again. The
      // in-progress check comes before the flag is cleared, so a refused request stays deferred.
      if (currentRequest != null) {
        throw new ShutdownInProcessException(currentRequest);
      }
      req.setDeferred(false);
      Iterator i = deferredRequests.iterator();
      while (i.hasNext()) {
        ShutdownRequest defer = (ShutdownRequest)i.next();
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "Deferred request is: [" + defer.toString() + "]");
      }
      // Re-entering the synchronized shutdownRequest is allowed because the lock is already held.
      // The value is true when the request is accepted.
      boolean canceled = shutdownRequest(req);
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "<- startDeferredRequest");
      return canceled;
    }
  }


  /**
   * Returns a ShutdownRequest instance that contains information about a
   * request that is in process.
   *
   * @return A shutdown request instance or null if no request
   * is in process.
   */
  public synchronized ShutdownRequest queryPendingRequest()
  {
    return currentRequest;
  }


  /**
   * Adds a script to the active shutdown or startup list. The list will be
   * executed in the order with which it was previously specified.
   * @param script String to add to the list of scripts to execute.
   * @param type EXECUTE_AT_SHUTDOWN or EXECUTE_AT_STARTUP.
   * @return True if script added false otherwise.
   */
  public boolean addScript(String script, int type)
    throws HException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> addScript");
    // Arguments are validated before the lock is taken, so bad input never touches the lists.
    if (script == null) {
      throw new IllegalArgumentException("Script specified as null");
    }
    if (type != ShutdownManager.EXECUTE_AT_SHUTDOWN && type != ShutdownManager.EXECUTE_AT_STARTUP) {
      throw new IllegalArgumentException("Invalid execution type specified");
    }

    boolean added = true;
    synchronized (this) {
      List list;
      if (type == ShutdownManager.EXECUTE_AT_SHUTDOWN) {
        list = shutdownScripts;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "adding " + script + " to shutdown execution list");
      }
      else {
        list = startupScripts;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "adding " + script + " to startup execution list");
      }
      // Snapshot taken so the list can be rolled back if the file cannot be written.
      List oldList = new ArrayList(list);
      // A duplicate is not added, the file is not rewritten, and false is returned.
      if (list.contains(script)) {
        added = false;
      }
      else {
        added = true;
        // Add the entry to the list.
        list.add(script);
      }
      if (added) {
        // Add the entry to the file.
        try {
          // The whole file is regenerated from the list. On failure only the in-memory list is
          // restored, and the exception is rethrown.
          writeScripts(type);
        }
        catch (HException he) {
          // If can't write the file remove script from internal list
          list.clear();
          list.addAll(oldList);
          oldList = null;
          throw he;
        }
      }
      oldList = null;
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- addScript");
    return added;
  }

  /**
   * Removes a script from the active shutdown or startup list. The list will be
   * executed in the order with which it was previously specified.
   * @param script String to remove from the list of scripts to execute.
   * @param type EXECUTE_AT_SHUTDOWN or EXECUTE_AT_STARTUP.
   * @return True if script removed, false otherwise.
   */
  public boolean removeScript(String script, int type)
    throws HException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> removeScript");
    if (script == null) {
      throw new IllegalArgumentException("Script specified as null");
    }
    if (type != ShutdownManager.EXECUTE_AT_SHUTDOWN && type != ShutdownManager.EXECUTE_AT_STARTUP) {
      throw new IllegalArgumentException("Invalid execution type specified");
    }

    boolean removed = true;
    synchronized (this) {
      List list;
      if (type == ShutdownManager.EXECUTE_AT_SHUTDOWN) {
        list = shutdownScripts;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "removing " + script + " from the shutdown execution list");
      }
      else {
        list = startupScripts;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "removing " + script + " from the startup execution list");
      }
      List oldList = new ArrayList(list);
      // Remove this entry from the list.
      removed = list.remove(script);
      // An unknown script returns false without rewriting the file.
      if (removed) {
        // If can't write the file restore the internal list;
        try {
          writeScripts(type);
        }
        catch (HException he) {
          list.clear();
          list.addAll(oldList);
          oldList = null;
          throw he;
        }
      }
      oldList = null;
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- removeScript");
    return removed;
  }

  /**
   * Instantiates and writes a script to execute the shutdown scripts added.
   */
  private void writeScripts(int type) throws HException
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> writeScripts");
    try {
      // Make sure the scripts directory exists and in correct location
      BaseFileControl.makeFilePath(ShutdownManager.SHUTDOWN_SCRIPTS);

      // The script name is concatenated directly onto this path, with no separator added.
      String filename = BaseFileControl.getFilePath(ShutdownManager.SHUTDOWN_SCRIPTS);
      List list;
      if (type == ShutdownManager.EXECUTE_AT_SHUTDOWN) {
        // Get the file name for shutdown instantiation
        list = shutdownScripts;
        filename = filename + ShutdownManager.SHUTDOWN_SCRIPTNAME;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "writing the shutdown execution script: " + filename);
      }
      else {
        // Get the file name for startup instantiation
        list = startupScripts;
        filename = filename + ShutdownManager.STARTUP_SCRIPTNAME;
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "writing the startup execution script: " + filename);
      }
      String outputname = filename + ".out";
      // Delete existing file
      File file = new File(filename);
      // The old file is always deleted first, so an empty list leaves no script file at all.
      file.delete();
      // Make printstream of file
      if (!list.isEmpty()) {
        // PrintStream does not throw IOException from println. Write errors are detected with
        // checkError before closing and reach the catch below.
        PrintStream fp = new PrintStream(new FileOutputStream(file));
        fp.println("#!/bin/sh");
        // Each run starts a fresh log. The old .out file is removed, and every later line appends
        // with ">>".
        fp.println("rm -f " + outputname);
        String script;
        // Write entry in for each script
        Iterator i = list.iterator();
        while (i.hasNext()) {
          script = (String)i.next();
          // Scripts are written verbatim into shell lines, so they must not need quoting. For
          // "/tmp/a.sh" this emits an echo line, "if [ ! -x "/tmp/a.sh" ]; then chmod +x
          // /tmp/a.sh; fi >> out 2>&1", and "/tmp/a.sh >> out 2>&1".
          fp.println("echo Executing script: " + script + " >> " + outputname + " 2>&1");
          fp.println("if [ ! -x \"" + script + "\" ]; then chmod +x "
                     + script + "; fi" + " >> " + outputname + " 2>&1");
          fp.println(script + " >> " + outputname + " 2>&1");
        }
        boolean failed = fp.checkError();
        fp.close();
        if (failed) {
          file.delete();
          throw new IOException("Error writing " + filename);
        }
      }
    }
    catch (Exception e) {
      // Any failure, including from BaseFileControl, is wrapped, logged as 71 and rethrown as
      // HException.
      String msg = "Exception writing shutdown script";
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  msg);
      HException he = new HException(msg, e);
      FrameworkLog log = new FrameworkLog(classLogInfo,
                                          (short) 71,
                                          he);
      log.log();
      throw he;
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- writeScripts");
  }

  /**
   * Returns the ShutdownRequest instance that has the highest
   * request type.
   *
   * @return Most severe deferred request. This will return null only
   * if there are no deferred requests.
   */
  private ShutdownRequest getMostSevereDeferredRequest()
  {
    ShutdownRequest req = null;
    Iterator i = deferredRequests.iterator();
    while (i.hasNext()) {
      // The first element seeds the choice. The strict ">" below keeps the earlier request on
      // ties.
      if (req == null) {
        req = (ShutdownRequest)i.next();
      }
      else {
        ShutdownRequest defer = (ShutdownRequest)i.next();
        if (defer.getRequestType() > req.getRequestType()) {
          req = defer;
        }
      }
    }

    return req;
  }

  /**
   * Logs the shutdown request.
   *
   * @param request Request to log.
   */
  private void logShutdownRequest(ShutdownRequest request)
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> logShutdownRequest");
    FrameworkLog log = new FrameworkLog(classLogInfo,
                                        (short) 69);
    log.add(request.toString());
    log.log(FrameworkLogAttributes.INFO_LOG);
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- logShutdownRequest");
  }

  /**
   * Adds a shutdown listener.
   *
   * @param listener Shutdown listener to add.
   */
  public void addShutdownListener(ShutdownListener listener)
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> addShutdownListener");
    // Null is rejected here. removeShutdownListener(null) simply returns false.
    if (listener == null) {
      throw new NullPointerException("Cannot add null listener");
    }
    synchronized (listeners) {
      listeners.add(listener);
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- addShutdownListener");
  }

  /**
   * Removes a shutdown listener.
   *
   * @param listener Shutdown listener to remove from the shutdown listeners list.
   * @return Returns true if the shutdown listener was found, otherwise false.
   */
  public boolean removeShutdownListener(ShutdownListener listener)
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> removeShutdownListener");
    boolean result;
    synchronized (listeners) {
      result = listeners.remove(listener);
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- removeShutdownListener");
    return result;
  }

  /**
   * Return the set of shutdown listeners.
   *
   * @return All the shutdown listeners.
   */
  private Set getShutdownListeners()
  {
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "-> getShutdownListeners");
    // A copy, so listeners added or removed while the request thread iterates do not disturb it.
    // Later additions are not notified.
    Set results;
    synchronized (listeners) {
      results = (Set)listeners.clone();
    }
    Trace.trace(ShutdownManager.TRACE_MASKF,
                "<- getShutdownListeners");
    return results;
  }

  /**
   * Internal thread for managing requests.
   */
  class RequestThread implements Runnable
  {
    private ShutdownRequest request = null;

    /**
     * Constructor.
     *
     * @param request Request to handle.
     */
    private RequestThread(ShutdownRequest request)
    {
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "-> RequestThread");
      this.request = request;
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "<- RequestThread");
    }

    /**
     * Delay for a specified period of time in milliseconds.
     *
     * @param delayTime The amount of time to delay in milliseconds.
     */
    private void delay(long delayTime)
    {
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "-> delay");
      // Sleep again for the remainder if woken early, so that the full
      // delay elapses.
      long waitStart = System.currentTimeMillis();
      // Remaining time is recomputed from the start, so an interrupt cannot shorten the wait. For
      // delay(10000) interrupted at 3000 ms, it sleeps again for about 7000 ms. Interrupts are
      // swallowed.
      for (long tempTime = delayTime; tempTime > 0;
           tempTime = waitStart + delayTime - System.currentTimeMillis()) {
        try {
          Trace.trace(ShutdownManager.TRACE_MASKF,
                      "About to sleep for " + tempTime + " milliseconds");
          Thread.currentThread().sleep(tempTime);
        }
        catch (InterruptedException e) {
        }
      }
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "<- delay");
    }

    /**
     * Notifies the listener of the shutdown request in a separate thread.
     *
     * @param listener Listener to notify.
     * @param request Request information to provide to the listener.
     */
    private void notifyListener(ShutdownListener listener, ShutdownRequest request)
    {
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "-> notifyListener");
      final ShutdownListener theListener = listener;
      final ShutdownRequest theRequest = request;
      final long theDelay = 10;
      Thread notifyThread = new Thread("Shutdown Notification Thread")
      {
        public void run()
        {
          // Runs on its own thread and is not awaited. An exception thrown by the listener stays
          // on that thread, and shutdown may proceed or exit while it still runs.
          theListener.shutdownStarting(theRequest, theDelay);
        }
      };
      notifyThread.start();
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "<- notifyListener");
    }

    /**
     * Method to execute in order to perform the processing of the request.
     */
    public void run()
    {
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "-> RequestThread.run");
      try {
        // The inner try makes listener-notification failures non-fatal. They are logged, as 66 per
        // listener or 67 overall, and shutdown continues.
        try {
          // Notify the listeners of the impending request.
          Set notifyList = getShutdownListeners();
          Iterator iterator = notifyList.iterator();
          while (iterator.hasNext()) {
            try {
              // Only failures to start the notification thread reach this catch.
              notifyListener((ShutdownListener)iterator.next(), request);
            }
            catch (Exception ex) {
              FrameworkLog log = new FrameworkLog(classLogInfo,
                                                  (short) 66,
                                                  ex);
              log.log(FrameworkLogAttributes.INFO_LOG);
              // Fall through and continue on;
            }
          }
        }
        catch (Exception ex) {
          FrameworkLog log = new FrameworkLog(classLogInfo,
                                              (short) 67,
                                              ex);
          log.log();
          // Fall through and continue with the shutdown.
        }

        // Now take action on the request.
        int rc = request.getExitStatus();

        // Perform the shutdown issued for the current request.
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "   RequestThread.run: shutting down local client...");
        // The same exit status is passed here and to System.exit below.
        KeepAliveTasklet.shutdownLocalClient(request.getRequestType(), rc);
        // Waits a full 10 seconds after the local client shutdown before the towers are shut down.
        delay(10 * 1000);

        // Perform the shutdown processing.
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "   RequestThread.run: About to perform shutdown processing...");
        // Shutdown the towers.
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "   RequestThread.run: About to shutdown the Towers...");
        Manager mgr = Manager.getManager();
        mgr.shutdown();
        // Log the shutdown.
        logShutdownRequest(request);

        // Delay 4 seconds before exiting.
        delay(4 * 1000);
        Trace.trace(ShutdownManager.TRACE_MASKF,
                    "   RequestThread.run: About to System.exit()");
        // Normally does not return. The catch below handles anything thrown before or by this
        // call.
        System.exit(rc);
      }
      catch (Exception ex) {
        // On failure the request is logged as 68 and the fallback command is tried. currentRequest
        // stays set, so no new request is accepted afterwards.
        FrameworkLog log = new FrameworkLog(classLogInfo,
                                            (short) 68,
                                            ex);
        log.add(request.toString());
        log.log();
        try {
          // Runtime.exec(String) splits the command on whitespace and does not use a shell. A null
          // command throws, and that exception is ignored with the others.
          Runtime.getRuntime().exec(request.getFallbackCommand());
        }
        // The failure has already been logged.
        catch (Exception disregard) {
        }
      }
      Trace.trace(ShutdownManager.TRACE_MASKF,
                  "<- RequestThread.run");
    }
  }
}
