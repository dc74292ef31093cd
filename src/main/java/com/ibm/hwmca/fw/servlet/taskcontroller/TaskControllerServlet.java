package com.ibm.hwmca.fw.servlet.taskcontroller;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Streams one long-lived response: each write is a separate small HTML document carrying a script.
 * A heartbeat goes out when nothing is queued. Once the character limit is passed, the browser is
 * told to reload and a new request takes over.
 */
public class TaskControllerServlet extends HttpServlet
{
  
  private static final String TRACE_MASK = "HTSKCTL";
  static final String TRACE_MASKT = TRACE_MASK + "T";
  static final String TRACE_MASKF = TRACE_MASK + "F";
  static final String TRACE_MASKD = TRACE_MASK + "D";

  private static final String THIS_CLASS =
      "TaskControllerServlet";
  private static final String TASK_CONTROLLER_PREFIX =
      "/js/taskcontroller/";
  private static final String THREAD_PREFIX = THIS_CLASS + " ";
  /**
   * Shared by all instances and requests; it is only incremented while holding the class lock in
   * nameThisThread.
   */
  private static int servletThreadCount = 0;
  private static final String HEARTBEAT_WAIT_KEY =
      "taskController.heartbeatWait";
  private static final int MAX_BUFFER_SIZE = 65536;
  private static final int DEFAULT_HEARTBEAT_WAIT = 30000;
  private static final String HEARTBEAT_SCRIPT =
     "<script type='text/javascript'>connectedToServer=true;</script>";
  private static final String QUEUE_INVALIDATED_SCRIPT =
      "<script type='text/javascript'>window.onload='';</script>";
  private static final String RELOAD_SCRIPT =
      "<script type='text/javascript'>reloadHiddenFrame();</script>";
  private static final String FUNCTIONS_SCRIPT =
      "<script type='text/javascript' src='/js/taskcontroller/TCstart.js'></script>\n"+
      "<script type='text/javascript'>initialize();</script>";


  public void doGet (HttpServletRequest request,
                     HttpServletResponse response)
  {
    Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".doGet:  ");

    HMCSession session = HMCSession.getHMCSession(request.getSession());

    // give the thread a more specific name for debugging and log entries
    String existingThreadname = Thread.currentThread().getName();
    int myUniqueIdentifier = nameThisThread(session);
    Trace.trace(TRACE_MASKF, THIS_CLASS + " instance identifier is " + myUniqueIdentifier);

    String reason =
        request.getParameter("reason");
    if (reason != null)
    {
      Trace.trace(TRACE_MASKF, " reason for request is: " + reason);
    }

    String errorText =
        request.getParameter("errorText");
    if (errorText != null)
    {
      String errorURL =
          request.getParameter("errorURL");
      String errorLine =
          request.getParameter("errorLine");
      Trace.trace(TRACE_MASKF, "Client-size JavaScript error reported:");
      Trace.trace(TRACE_MASKF, " errorText == " + errorText);
      Trace.trace(TRACE_MASKF, " errorURL  == " + errorURL);
      Trace.trace(TRACE_MASKF, " errorLine == " + errorLine);
    }

    // exception (if any) handed to the queue when this servlet disconnects
    Throwable disconnectException = null;

    // keep browsers from caching the response
    response.setContentType("text/html");
    response.addHeader("Cache-Control", "no-cache");
    if (request.getProtocol().equals("HTTP/1.0"))
    {
      response.addHeader("Pragma", "no-cache");
    }

    TaskControllerQueue queue =
        null;
    try
    {
      int charsSent = 0;
      
      // first, we send all background code, followed by javascript which builds
      // the hidden document
      charsSent =
          writeToClient(FUNCTIONS_SCRIPT, response, charsSent);

      // next, we get the queue for this session...
      queue =
          TaskControllerQueue.getTaskControllerQueue(session);
      // Records this id as the queue's current servlet; the loop compares against it to notice
      // when a newer request has replaced this one.
      queue.connectToServlet(myUniqueIdentifier);

      // some notifications may still be pending in the queue; resend them
      if (queue.resendUpdates(myUniqueIdentifier))
      {
        Trace.trace(TRACE_MASKF, "resent some still pending updates on the queue");
      }

      // charsSent is tested only after a write, so the last write may go past the limit. In that
      // case writeToClient has already appended the reload script and closed the document.
      do
      // We pull notifications from the queue with a heartbeat wait.  If no
      // notification arrives, a heartbeat is sent instead.  We exit the loop
      // when max buffer size is exceeded or we may no longer send.
      // Note that we examine charsSent AFTER sending the notification.
      {
        String script =
          queue.pullScript(getHeartbeatWait(session),
              myUniqueIdentifier);

        // by the time we have retrieved a notification, some other servlet
        // may have started and become responsible for the web browser.
        if (queue.getConnectedServlet() != myUniqueIdentifier)
        {
          // Returns without writing the pulled script; the finally block still disconnects this id
          // from the queue.
          Trace.trace(TRACE_MASKF, THIS_CLASS + ".doGet:  id " +
              myUniqueIdentifier + " exiting.  Another servlet took over or session destroyed.");
          return;
        }

        // see if the session invalidated the queue
        if (!queue.isValid())
        {
          Trace.trace(TRACE_MASKF, THIS_CLASS + ".doGet:  id " +
              myUniqueIdentifier + " exiting, work queue invalidated");
          // The return value is dropped because nothing more is written after this.
          writeToClient(QUEUE_INVALIDATED_SCRIPT, response, charsSent);
          return;
        }


        if (script == null)
        {
          charsSent =
              writeToClient(HEARTBEAT_SCRIPT,
                  response, charsSent);
        }
        else
        {
          charsSent =
            writeToClient(script, response, charsSent);
        }
      } while (charsSent <= MAX_BUFFER_SIZE);
   // we're not allowed to continue to send characters


      Trace.trace(TRACE_MASKF, THIS_CLASS + ".doGet:  id " + myUniqueIdentifier +
          " exiting, max characters sent");
      return;
    }
    catch (IOException e)
    {
      Trace.trace(TRACE_MASKF, THIS_CLASS + ".doGet:  id " + myUniqueIdentifier +
          " exiting, I/O Exception: " + e);
      // Handed to the queue in the finally block so it learns why this servlet disconnected.
      disconnectException = e;
      return;
    }
    catch (Throwable e)
    {
      Trace.trace(TRACE_MASKF,
          THIS_CLASS + ".doGet:  id " + myUniqueIdentifier +
          " exiting.  Unexpected exception:");
      Trace.trace(TRACE_MASKF, e);
      disconnectException = e;
      return;
    }
    finally
    {
      // queue stays null if the first write failed before the queue was fetched, so there is
      // nothing to disconnect.
      if (queue != null)
      {
        queue.disconnectFromServlet(myUniqueIdentifier,
            disconnectException);
      }

      // restore the thread name to what the name was when assigned to this
      // request by the servlet container
      Thread.currentThread().setName(existingThreadname);
    }
  }


  /* assigns this servlet invocation an identifier, mostly for
   * serviceability and debugging, and names the current thread with it.
   */
  private int nameThisThread(HMCSession session)
  {
    // naming this thread helps in debugging
    int myUniqueIdentifier;
    Class c;
    // Unsynchronized lazy lookup; if two threads race, both get the same Class object, so both
    // lock the same monitor below.
    if (null == taskControllerServletClass)
    {
      c = taskControllerServletClass = classForName("com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerServlet");
    }
    else
    {
      c = taskControllerServletClass;
    }
    synchronized (c)
    {
      // Incrementing under the lock gives each concurrent request a distinct id; the int wraps to
      // negative after Integer.MAX_VALUE.
      myUniqueIdentifier = ++servletThreadCount;
    }
    String name = THREAD_PREFIX + myUniqueIdentifier + " in session " +
        session.getSessionId();
    Thread.currentThread().setName(name);
    return myUniqueIdentifier;
  }


  /**
   * The first call stores the default 30000 in the session so later calls reuse it. A non-Integer
   * value under the key throws ClassCastException.
   */
  private int getHeartbeatWait(HMCSession session)
  {
    Integer heartbeatWait =
        (Integer) session.getSessionAttribute(HEARTBEAT_WAIT_KEY);
    if (heartbeatWait == null)
    {
      heartbeatWait = new Integer(DEFAULT_HEARTBEAT_WAIT);
      session.setSessionAttribute(HEARTBEAT_WAIT_KEY, heartbeatWait);
    }
    return heartbeatWait;
  }


  /**
   * Returns the running character count, counting prefix plus script but not the reload script.
   * The first call (charsSent 0) only opens a document. Later calls close the previous one first,
   * adding 26 characters; a heartbeat then adds 26 + 63 = 89.
   */
  private int writeToClient(String script,
                            HttpServletResponse response,
                            int charsSent)
      throws IOException
  {
    // we include a start html tag, and terminate our own html
    // before sending further content or a reload script
    String prefix =
        "<html><body>";

    // After the first call charsSent is at least 12, so every later fragment closes the previous
    // document.
    if (charsSent > 0)
    {
       prefix =
           "</body></html>" + prefix;
    }
    script =
        prefix + script;

    Trace.trace(TRACE_MASKF, "--> " + THIS_CLASS + ".writeToClient:  " +
        "script=" + script);
    
    // Counts String.length characters, not encoded bytes.
    charsSent =
        charsSent + script.length();

    ServletOutputStream out =
            response.getOutputStream();

    out.print(script);

    Trace.trace(TRACE_MASKF, THIS_CLASS + ".writeToClient:  " +
        "total sent=" + charsSent);

    // Same condition as the doGet loop, so the reload script is written exactly once, on the final
    // write.
    if (charsSent > MAX_BUFFER_SIZE)
    {
      Trace.trace(TRACE_MASKF, THIS_CLASS + ".writeToClient:  " +
          "Reached char limit.  Sending reload script");
      out.print(RELOAD_SCRIPT +
                "</body></html>");
    } 

    // Both flushes push each fragment to the browser immediately instead of leaving it in the
    // container's buffer.
    out.flush();
    response.flushBuffer();

    Trace.trace(TRACE_MASKF, "<-- " + THIS_CLASS + ".writeToClient:  ");

    return charsSent;
  }
  
  
  static Class taskControllerServletClass;
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Converts the checked exception so callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
