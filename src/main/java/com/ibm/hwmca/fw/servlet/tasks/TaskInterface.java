/*
 * Maps each browser request to a task portal and its panel model, then either renders that panel,
 * closes windows, or lets the WCL trigger manager act on it. On the trigger path, the task's
 * preTriggerManager/postTriggerManager hooks and the panel model's transaction lock wrap
 * handleRequest. Two flags make sure the lock is released and failedTriggerManager is called on
 * every exit. Any throwable tied to a known task is logged with its chained causes, shown through
 * showError.jsp, and then ends that task. Malformed requests get a localized message through
 * badRequest.jsp, and closing the main window starts the logoff task and redirects to its first
 * panel.
 */
package com.ibm.hwmca.fw.servlet.tasks;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.pmod.task.TaskEndedException;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.servlet.util.TaskWindowPositionManager;
import com.ibm.hwmca.fw.task.PresentationTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.task.TaskLauncher;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.trigger.IResult;
import com.ibm.psw.wcl.core.trigger.ITriggerManager;
import com.ibm.psw.wcl.core.trigger.RequestNotHandledException;
import com.ibm.psw.wcl.core.trigger.TriggerException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/*
* This servlet connects WCL trigger management with the task framework.
* 
* Requests for "/content" render the current panel of a task, requests for
* "/task" handle window-close operations, and all other requests are passed
* to the WCL trigger manager.  Before a trigger request is handled, this
* servlet checks whether the targeted WCL page belongs to the current panel
* model of its task; if not, the request is forwarded to historyWarning.jsp
* instead of being processed.
*/
public class TaskInterface extends HttpServlet {

   /**
    * Trace masks as used below: the T mask tags request-level steps and outcomes, and the F mask
    * tags dispatching and finer detail.
    */
   private static final String TRACE_MASKT = "XTIFSRVT";
   private static final String TRACE_MASKF = "XTIFSRVF";
   private static final String TRACE_MASKD = "XTIFSRVD";
   
   /**
    * Base name of the bundle that badRequest reads message patterns from, resolved with the
    * request's locale.
    */
   private static final String TASK_RESOURCE_BUNDLE
      = "com.ibm.hwmca.fw.servlet.tasks.res.task";
      
   /**
    * Class name handed to TaskLauncher.startTask when the main user interface window is closed.
    */
   private static final String LOGOFF_TASK_CLASS
      = "com.ibm.hwmca.base.logoff.LogoffApp";
      
   private static final String PICS_LABEL =
      "'(pics-1.1 \"http://www.icra.org/ratingsv02.html\" "
         + "comment \"ICRAonline EN v2.0\" "
         + "l r (nz 1 vz 1 lz 1 oz 1 cz 1) "
         + "\"http://www.rsac.org/ratingsv01.html\" "
         + "l r (n 0 s 0 v 0 l 0))'";
   
   /**
    * Every request runs through here, and doPost delegates to it. Only the trigger path falls
    * through past the /content and /task branches. Those two branches always return before the
    * trigger code, so on that path affectedTask can only be set from the page's scope attachment.
    */
   protected void doGet(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
      
      Trace.trace(TRACE_MASKT, "Processing URI " + req.getRequestURI());
      
      PanelModelTaskPortal affectedTask = null;
      
      try {
         ServletContext context = getServletContext();
         
         String servletPath = req.getServletPath();
         
         // The user context is bound to this thread before the session and its content manager are
         // looked up.
         ServletRuntime.getRuntime().attachUserContextToServletThread(req);
         
         HMCSession hmcSession = HMCSession.getHMCSession(req.getSession());
         
         // The content manager is per session. It supplies the WCL facade for triggers and is
         // prepared before a /content render.
         ContentManager contentManager
            = ContentManager.getContentManager(hmcSession);
      
         if (servletPath.equals("/content")) {
            // An explicit taskId takes precedence. The windowName lookup is used only when taskId
            // is absent, and one of the two must be present.
            String taskId = req.getParameter("taskId");
            if (taskId != null) {
               affectedTask = hmcSession.getPanelModelTaskPortal(taskId);
               if (affectedTask == null) {
                  badRequest(req, resp, "unknownTaskIdError", new Object[] {
                        taskId, "/content" });
                  return;
               }
            }
            else {
               String windowName = req.getParameter("windowName");
               if (windowName == null) {
                  badRequest(req, resp, "invalidContentURLError");
                  return;
               }
               affectedTask = hmcSession.getTaskForWindowName(windowName);
               if (affectedTask == null) {
                  badRequest(req, resp, "unknownWindowNameError",
                     new Object[] { windowName });
                  return;
               }
            }
            
            try {
               // WCL must be made ready before the task's page is rendered, so a failure here
               // aborts the request as a ServletException.
               contentManager.prepareForRendering();
            }
            catch (HException e) {
               throw new ServletException("Exception preparing WCL for rendering", e);
            }
            
            // Refreshes are acknowledged before rendering so the page served reflects the
            // refreshes already pending for the task.
            affectedTask.acknowledgeRefreshes();
            
            respondWithCurrentPage(req, resp, affectedTask, hmcSession);
            return;
         }
         else if (servletPath.equals("/task")) {
            String operation = req.getParameter("op");
            if (operation == null) {
               badRequest(req, resp, "invalidTaskMissingOpError");
               return;
            }
            
            // On /task the taskId is optional. When it is given, the portal is bound to this
            // thread and its refreshes acknowledged before the op is acted on. mainwindowclose
            // works without one.
            String taskId = req.getParameter("taskId");
            if (taskId != null) {
               affectedTask = hmcSession.getPanelModelTaskPortal(taskId);
               if (affectedTask == null) {
                  badRequest(req, resp, "unknownTaskIdError", new Object[] {
                        taskId, "/task" });
                  return;
               }
               affectedTask.associatePortalWithCurrentThread();
               affectedTask.acknowledgeRefreshes();
            }
            
            if (operation.equals("windowclose")) {
               if (taskId == null) {
                  badRequest(req, resp, "invalidTaskMissingTaskError");
                  return;
               }
               Trace.trace(TRACE_MASKT
                  , "Window for task id " + taskId + " was closed.");
               
               // The portal is told its window closed before the response is written. The small
               // page returned then closes the browser window through script.
               affectedTask.windowClosed();
               
               PrintWriter out = resp.getWriter();
               resp.setContentType("text/html");
               out.write("<html><head><title>Task Window Closed</title></head>\n");
               out.write("<body><script type=\"text/javascript\">window.close();</script>");
               out.print("</body></html>");
               return;
            }
            else if (operation.equals("mainwindowclose")) {
               Trace.trace(TRACE_MASKT, "Main user interface window was closed.");
               processMainWindowClose(req, resp, hmcSession);
               return;
            }
            else {
               badRequest(req, resp, "unknownOperationError", new Object[] {
                     operation });
               return;
            }
         }
         
         // The trigger path starts here. affectedPanelModel and affectedTask stay null unless the
         // target component sits on an AWPage whose scope attachment is a panel model.
         PanelModel affectedPanelModel = null;
         
         // These flags record which cleanup steps are still owed. The catch and finally blocks use
         // them so the lock is released exactly once and failedTriggerManager is called only if
         // postTriggerManager was not reached.
         boolean needFailedTriggerCall = false;
         boolean needTransactionReleaseCall = false;
         
         IResult triggerResult;
         
         try {
            WclFacade facade = contentManager.getWclFacade();
            // A session without a WCL facade has no trigger state, so the URI is reported as
            // unrecognized.
            if (facade == null) {
               badRequest(req, resp, "unrecognizedURIError");
               return;
            }
            
            TriggerContext triggerContext
               = facade.createTriggerContext(req, context);
            
            RenderingContext renderingContext = facade.createRenderingContext(req,
                  resp, context);
            
            ITriggerManager triggerManager
               = facade.getTriggerManager(triggerContext);
            
            WComponent wComponent = triggerManager.getTargetComponent(triggerContext);
            Trace.trace(TRACE_MASKF, "Target WCL component is of type "
               + (wComponent != null ? wComponent.getClass().getName()
                     : " null"));
            // The target component is walked up to its top container. Only an AWPage has a page
            // name that can identify the owning panel model.
            WContainer topContainer = findTopContainer(wComponent);
            if (topContainer instanceof AWPage) {
               String pageName = ((AWPage)topContainer).getPageName();
               Trace.trace(TRACE_MASKF, "Affected page is \"" + pageName
                  + "\"");
               // The page name is used as a servlet context attribute key. An HMCCustomScope
               // stored under it carries the panel model as its attachment, and that panel model
               // leads back to its task portal.
               Object scope = context.getAttribute(pageName);
               if (scope instanceof HMCCustomScope) {
                  affectedPanelModel = (PanelModel)((HMCCustomScope)scope).getAttachment();
                  affectedTask
                     = affectedPanelModel.getImplAccess().getPanelModelTaskPortal();
                  Trace.trace(TRACE_MASKT, "Affected task is " + affectedTask.getTaskId());
               }
            }
            
            if (affectedTask != null) {
               
               try {
                  affectedTask.acknowledgeRefreshes();
                  PanelModel topPanel = affectedTask.getCurrentPanelModel();
                  // A page that is no longer the task's current panel, such as a stale window or a
                  // browser history entry, must not fire triggers. The request is forwarded to
                  // historyWarning.jsp with the URI of the task's current content and its expected
                  // window name.
                  if (affectedPanelModel != topPanel) {
                     String taskURI = req.getContextPath()
                        + "/content?taskId=" + affectedTask.getTaskId();
                     req.setAttribute("taskURI", taskURI);
                     req.setAttribute("expectedWindowName"
                        , affectedTask.getWindowName());
                     Trace.trace(TRACE_MASKF
                        , "Dispatching request to historyWarning.jsp");
                     req.getRequestDispatcher("/tasks/historyWarning.jsp")
                        .forward(req, resp);
                     return;
                  }
               }
               catch (TaskEndedException e) {
                  // If the task ended while its current panel was being checked, its window is
                  // closed instead of handling the trigger.
                  closeTaskWindow(req, resp, affectedTask, hmcSession);
                  return;
               }
               
               // The optional position is expected as "x,y". For example "120,45" gives comma=3,
               // x=120, y=45. "120," and ",45" fail the bounds check and are skipped, and "a,b"
               // throws NumberFormatException, which is ignored.
               String windowPosition = req.getParameter("hmcWindowPosition");
               if (windowPosition != null) {
                  try {
                     int comma = windowPosition.indexOf(',');
                     if (comma != -1 && comma > 0 
                        && comma < windowPosition.length() - 1) {
                        int x = Integer.parseInt(windowPosition.substring(0, comma));
                        int y = Integer.parseInt(windowPosition.substring(comma + 1));
                        Trace.trace(TRACE_MASKF, "Setting window position for task with id "
                              + affectedTask.getTaskId() + " to "
                              + x + ',' + y);
                        TaskWindowPositionManager.getTaskWindowPositionManager(
                           hmcSession).windowMovedTo(affectedTask, x, y);
                     }
                  }
                  catch (NumberFormatException e) {
                     // malformed window position is ignored
                  }
               }
               /*
                * Up to this point, any attempt to access the previous miniwindow to a task 
                * that has been obscured by a newer miniwindow will have been caught and
                * forwarded to the historyWarning.jsp JSP.  After this point, the assumption
                * is that the requesting window is the current window of its task.
                */
               Trace.trace(TRACE_MASKF, "Calling PanelModelTaskPortal.preTriggerManager()");
               // Call order matters: the pre hook runs first and then the lock is taken. After
               // handleRequest the lock is released before the post hook, and each flag is set as
               // soon as its step succeeds.
               affectedTask.preTriggerManager(affectedPanelModel);
               needFailedTriggerCall = true;
               
               affectedPanelModel.getImplAccess().obtainTransactionLock();
               needTransactionReleaseCall = true;
            }
            
            /*
             * Now give the WCL trigger management code a crack at the request.
             */
            Trace.trace(TRACE_MASKT, "Passing URI to Trigger Manager");
            // This is the only assignment of triggerResult. Every catch below returns or throws,
            // so it is always set when the code after the try block runs.
            triggerResult = triggerManager.handleRequest(triggerContext, renderingContext);
            
            if (affectedTask != null) {
               Trace.trace(TRACE_MASKF, "Calling PanelModelTaskPortal.postTriggerManager()");
               affectedPanelModel.getImplAccess().releaseTransactionLock();
               needTransactionReleaseCall = false;
               affectedTask.postTriggerManager(affectedPanelModel);
               needFailedTriggerCall = false;
            }
         }
         catch (RequestNotHandledException e) {
            // The cleanup is done here and the flags are cleared, so the finally block does not
            // release the lock or call failedTriggerManager a second time.
            if (needTransactionReleaseCall) {
               affectedPanelModel.getImplAccess().releaseTransactionLock();
               needTransactionReleaseCall = false;
            }
            if (needFailedTriggerCall) {
               affectedTask.failedTriggerManager(affectedPanelModel);
               needFailedTriggerCall = false;
            }
            // A rejected request on a known task is treated like a stale page and sent to
            // historyWarning.jsp. With no task, correctPanel.jsp is used instead.
            if (affectedTask != null) {
               String taskURI = req.getContextPath()
                  + "/content?taskId=" + affectedTask.getTaskId();
               req.setAttribute("taskURI", taskURI);
               req.setAttribute("expectedWindowName"
                  , affectedTask.getWindowName());
               Trace.trace(TRACE_MASKF, "Trigger Manager rejected request."
                  + "  Dispatching request to historyWarning.jsp");
               req.getRequestDispatcher("/tasks/historyWarning.jsp")
                  .forward(req, resp);
            }
            else {
               Trace.trace(TRACE_MASKF, "Trigger Manager rejected request."
                  + "  Dispatching request to correctPanel.jsp");
               req.getRequestDispatcher("/tasks/correctPanel.jsp")
                  .forward(req, resp);
            }
            return;
         }
         catch (TriggerException e) {
            throw new ServletException(
                  "Exception while processing WCL trigger for URI: "
                  + req.getRequestURI(), e);
         }
         catch (Exception e) {
            throw new ServletException(
                  "Exception while processing WCL trigger for URI: "
                  + req.getRequestURI(), e);
         }
         finally {
            // This runs only when handleRequest or an earlier step threw something other than
            // RequestNotHandledException. The flags then still show which steps need undoing.
            if (needTransactionReleaseCall) {
               affectedPanelModel.getImplAccess().releaseTransactionLock();
            }
            if (needFailedTriggerCall) {
               affectedTask.failedTriggerManager(affectedPanelModel);
            }
         }
         
         /*
          * See whether response was handled in the trigger manager.
          */
         if (triggerResult.isResponseHandled()) {
            Trace.trace(TRACE_MASKT , "Response handled by trigger manager.  Returning.");
            return;
         }

         if (affectedTask != null) {
            Trace.trace(TRACE_MASKT
               , "Response not handled by trigger manager.  Rendering current page for task "
                  + affectedTask.getTaskId());
            respondWithCurrentPage(req, resp, affectedTask, hmcSession);
         }
         else {
            Trace.trace(TRACE_MASKF
               , "Response not handled by trigger manager for unknown task.  Dispatching"
               + " request to correctPanel.jsp");
            req.getRequestDispatcher("/tasks/correctPanel.jsp").forward(req, resp);
         }

      }
      catch (ThreadDeath e) {
         // ThreadDeath is rethrown ahead of the Throwable handler so a thread stop is never turned
         // into an error page.
         throw e;
      }
      catch (IOException e) {
         Trace.trace(TRACE_MASKT, "Ignoring an I/O Exception while rendering panel for task "
            + (affectedTask != null ? affectedTask.getTaskId() : "(unknown)")
            + ": " + e);
         // I/O failures, often from writing to the client, are traced and rethrown unchanged, so
         // they skip the task error handling below.
         throw e;
      }
      catch (Throwable e) {
         Trace.trace(TRACE_MASKT, "Exception while rendering panel for task "
            + (affectedTask != null ? affectedTask.getTaskId() : "(unknown)"));
         Trace.trace(TRACE_MASKT,e);
         
         // With no task to clean up, Errors, RuntimeExceptions and ServletExceptions propagate.
         // Any other throwable ends the request without a further response.
         if (affectedTask == null) {
            if (e instanceof Error) throw (Error)e;
            if (e instanceof RuntimeException) throw (RuntimeException)e;
            if (e instanceof ServletException) throw (ServletException)e;
            return;
         }
         
         /*
          * If there is no affected task, just rethrow the caught exception.
          * Otherwise, the following code tries to clean things up as best
          * it can.
          */
         String details = null;
         
         // The top stack trace is printed first. Then each wrapped cause is appended under "Caused
         // by:" for ServletException, JspException and TriggerException, stopping at the first
         // other type or a null cause.
         Throwable exc = e;
         StringWriter buffer = new StringWriter();
         PrintWriter stack = new PrintWriter(buffer);
         exc.printStackTrace(stack);
         while (exc != null) {
            if (exc instanceof ServletException) {
               exc = ((ServletException)exc).getRootCause();
            }
            else if (exc instanceof JspException) {
               exc = ((JspException)exc).getRootCause();
            }
            else if (exc instanceof TriggerException) {
               exc = ((TriggerException)exc).getNestedException();
            }
            else {
               break;
            }
            if (exc == null) break;
            stack.println();
            stack.println("Caused by:");
            exc.printStackTrace(stack);
         }
         stack.flush();
         details = buffer.toString();
         
         FrameworkClassLogInfo logInfo =
         new FrameworkClassLogInfo((byte)85, "ClientTaskError");
         // The whole chained trace is attached to the framework log entry, and the exception is
         // also logged on the task's presentation task.
         FrameworkLog logEntry = new FrameworkLog(logInfo, (short)72, e);
         logEntry.add(details);
         logEntry.log(MicrocodeLogAttributes.INFO_LOG);
      
         PresentationTask presentationTask = affectedTask.getPresentationTask();
         presentationTask.logException(e);
         
         // The trace is escaped before the JSP places it in its page.
         req.setAttribute("details", escapeForHTMLDocument(details));
         Trace.trace(TRACE_MASKF, "Dispatching request to showError.jsp");
         RequestDispatcher dispatcher = req.getRequestDispatcher("/tasks/showError.jsp");
         try {
            // If forwarding fails with IllegalStateException, the page is included into the
            // response instead.
            dispatcher.forward(req, resp);
         }
         catch (IllegalStateException ee) {
            dispatcher.include(req, resp);
         }
         
         // After the error page is sent, refreshes are disabled and the task is forced to
         // terminate, so the failed panel is not served again.
         affectedTask.setRefreshEnabled(false);
         
         presentationTask.forceTaskToTerminate(
            "Exception encountered while rendering panel as HTML");

      }
   }
   
   protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException {
      doGet(req, resp);
   }
   
   /**
    * The current panel is fetched already locked, rendered, and unlocked in finally. When the task
    * has no current panel or has ended, its redirect URL is followed if set, and otherwise its
    * window is closed.
    */
   protected void respondWithCurrentPage(HttpServletRequest req, HttpServletResponse resp,
      PanelModelTaskPortal task, HMCSession hmcSession)
         throws ServletException, IOException {
      
      Trace.trace(TRACE_MASKT, "Serving current page for task " + task.getTaskId());
      
      resp.addHeader("Cache-Control", "no-cache");
      if (req.getProtocol().equals("HTTP/1.0")) {
         resp.addHeader("Pragma", "no-cache");
      }
      
      PanelModel currentPage = null;
      try {
         currentPage = task.getCurrentPanelModelAndLock();
         if (currentPage != null) {
            task.acknowledgeRefreshes();
            task.getContentManager().renderContent(currentPage, this, getServletContext(),
               req, resp);
         }
         else {
            String redirectURL = task.getRedirectURL();
            if (redirectURL != null) {
               Trace.trace(TRACE_MASKT
                  , "Redirecting task to URL: " + redirectURL);
               resp.sendRedirect(resp.encodeRedirectURL(redirectURL));
            }
            else {
               closeTaskWindow(req, resp, task, hmcSession);
            }
         }
         
      }
      catch (TaskEndedException e) {
         
         /*
          * The task has ended.  If it has issued a redirect, follow it;
          * otherwise close the task's window.
          */
         String redirectURL = task.getRedirectURL();
         if (redirectURL != null) {
            Trace.trace(TRACE_MASKT
               , "Redirecting task to URL: " + redirectURL);
            resp.sendRedirect(resp.encodeRedirectURL(redirectURL));
            return;
         }
         
         closeTaskWindow(req, resp, task, hmcSession);
      }
      finally {
         // The lock is released only when a panel was actually obtained. A null result or an ended
         // task leaves nothing locked.
         if (currentPage != null) {
            currentPage.getImplAccess().releaseTransactionLock();
         }
      }
   }

   /**
    * Marks the task's window closed and forwards to closeWindow.jsp with the list of window names
    * to close. The windowNames attribute is set only when that list is non-empty.
    */
   private void closeTaskWindow(HttpServletRequest req, HttpServletResponse resp,
      PanelModelTaskPortal task, HMCSession hmcSession)
         throws ServletException, IOException {
      List windowNames = new ArrayList();
      // A disconnected session closes everything: the main window, named from the window prefix,
      // plus every other known task's open window and its additional windows. Each of those
      // portals is marked closed as it is added.
      if (hmcSession.isDisconnected()) {
         String mainWindowName
            = hmcSession.getWindowPrefix() + "hmcuimainwin";
         windowNames.add(mainWindowName);
         hmcSession.fireWindowClosedEvent(null, mainWindowName);

         Iterator iterator = hmcSession.getKnownTasks().iterator();
         while (iterator.hasNext()) {
            PanelModelTaskPortal portal
               = (PanelModelTaskPortal)iterator.next();
            if (portal == task) continue;
            if (portal.isWindowOpen()) {
               windowNames.add(portal.getWindowName());
               portal.setWindowOpen(false);
            }
            windowNames.addAll(portal.getAdditionalWindowNames());
            portal.closingAllAdditionalWindows();
         }
      }
      task.setWindowOpen(false);
      // The task's own additional windows are closed only once the task has ended. A task that is
      // still running keeps them.
      if (task.isTaskEnded()) {
         windowNames.addAll(task.getAdditionalWindowNames());
         task.closingAllAdditionalWindows();
      }
      
      if (!windowNames.isEmpty()) {
         req.setAttribute("windowNames", windowNames);
      }
      Trace.trace(TRACE_MASKF, "Window closed.  Dispatching request to closeWindow.jsp");
      req.getRequestDispatcher("/tasks/closeWindow.jsp").forward(req, resp);
   }
   
   /**
    * Walks up parents until an AWPage or a component with no parent is reached. The result is
    * returned only if it is a WContainer, so a null input or a parentless non-container gives
    * null.
    */
   protected WContainer findTopContainer(WComponent component) {
      WContainer parent;
      while (component != null && !(component instanceof AWPage)) {
         if ((parent = component.getParent()) == null) {
            break;
         }
         component = parent;
      }
      return (component instanceof WContainer)
         ? (WContainer)component : null;
   }
   
   /**
    * Escape the input string so that it can be included in a JavaScript string constant.
    * <p>
    * NL and CR characters are replaced by the escape sequences <tt>\r</tt> and <tt>\n</tt>
    * (a lone NL becomes <tt>\r\n</tt>).  Backslash characters and double-quotes are
    * escaped so that the resultant string <tt>foo</tt> can be placed literally within
    * the construct <tt>"foo"</tt>.
    * 
    * @param details text to be escaped for including in a JavaScript string constant
    * @return escaped text
    */
   private String escapeForHTMLDocument(String details) {
      StringBuffer output = new StringBuffer(details.length() + 30);
      int len = details.length();
      boolean lastCharIsCR = false;
      for (int i = 0;  i < len;  ++i) {
         char c = details.charAt(i);
         switch (c) {
            case '\\':
               output.append("\\\\");
               break;
            case '"':
               output.append("\\\"");
               break;
            case '\n':
               // A CR sets lastCharIsCR, so in a CR LF pair the LF adds only its own escape. For
               // example "a\r\nb" becomes a\r\nb, and a lone "\n" also becomes \r\n.
               if (!lastCharIsCR) {
                  output.append("\\r");
               }
               output.append("\\n");
               break;
            case '\r':
               output.append("\\r");
               break;
            default:
               output.append(c);
               break;
         }
         lastCharIsCR = (c == '\r');
      }
      return output.toString();
   }
   
   /**
    * The session is told first that the main window was closed. Then the logoff task is started
    * with mode "mainwindowclosed" and the requesting window name.
    */
   private void processMainWindowClose(HttpServletRequest req, HttpServletResponse resp,
      HMCSession hmcSession)
         throws IOException {
      
      hmcSession.userClosedMainUIWindow();
      
      Trace.trace(TRACE_MASKT
         , "Starting LogoffApp to have user choose to logoff or disconnect.");
      
      try {
         PresentationTaskParms parms = new PresentationTaskParms();
         parms.setData("mode", "mainwindowclosed");
         parms.setData("windowname", req.getParameter("windowname"));
         PresentationTask task = TaskLauncher.startTask(parms, LOGOFF_TASK_CLASS, hmcSession
            , false);
         PanelModelTaskPortal portal = task.getPanelModelTaskPortal();
         Trace.trace(TRACE_MASKT
            , "TaskInterface waiting for LogoffApp to prepare first panel.");
         // The request blocks until the logoff task has prepared its first panel, and only then
         // checks whether the task has already ended.
         portal.waitForPanel();
         
         if (portal.isTaskEnded()) {
            Trace.trace(TRACE_MASKT, "LogoffApp ended without showing a panel.");
            resp.sendRedirect(resp.encodeRedirectURL(
                  ServletRuntime.getRuntime().getHMCContextPath()
                     + "/connect?option=closeWindow"));
            return;
         }
         
         Trace.trace(TRACE_MASKT, "Redirecting LogoffApp to Task Interface"
            + " for task id == " + task.getTaskId());
         resp.sendRedirect(resp.encodeRedirectURL(ServletRuntime.getRuntime().getHMCContextPath()
            + "/content?taskId=" + task.getTaskId()));
      }
      catch (Throwable e) {
         // Any failure other than ThreadDeath is traced, and the browser is redirected to the
         // connect servlet's closeWindow option, the same as when the logoff task shows no panel.
         if (e instanceof ThreadDeath) throw (ThreadDeath)e;
         Trace.trace(TRACE_MASKT, "Exception running LogoffApp.");
         Trace.trace(TRACE_MASKT,e);
         resp.sendRedirect(resp.encodeRedirectURL(ServletRuntime.getRuntime().getHMCContextPath()
            + "/connect?option=closeWindow"));
         return;
      }
   }
   
   private void badRequest(HttpServletRequest req, HttpServletResponse resp,
      String messageKey) throws ServletException, IOException {
      badRequest(req, resp, messageKey, null);
   }
   
   /**
    * Looks up the message pattern by key in the task bundle for the request's locale and formats
    * it with the substitution values. The text is passed to badRequest.jsp as errorMessage. A key
    * missing from the bundle makes getString throw MissingResourceException.
    */
   protected void badRequest(HttpServletRequest req, HttpServletResponse resp,
      String messageKey, Object[] substitutionData)
         throws ServletException, IOException {
      ResourceBundle resources = ResourceBundle.getBundle(
            TASK_RESOURCE_BUNDLE, req.getLocale());
      String messagePattern = resources.getString(messageKey);
      MessageFormat message = new MessageFormat(messagePattern, req.getLocale());
      String finalMessage = message.format(substitutionData,
         new StringBuffer(), null).toString();
      req.setAttribute("errorMessage", finalMessage);
      Trace.trace(TRACE_MASKF, "Dispatching request to badRequest.jsp");
      req.getRequestDispatcher("/tasks/badRequest.jsp").forward(req, resp);
   }
}
