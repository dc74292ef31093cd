package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.ServletRuntime;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigDigester;
import com.ibm.hwmca.ui.bonsai.config.WuiConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.ActionUtils;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.status.StatusMonitorManager;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.page.PageException;
import com.ibm.psw.wcl.core.page.PageManager;
import com.ibm.psw.wcl.core.renderer.DefaultRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IDocumentOutput;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.skin.DefaultSkinManager;
import com.ibm.psw.wcl.core.trigger.IResult;
import com.ibm.psw.wcl.core.trigger.RequestNotHandledException;
import com.ibm.psw.wcl.core.trigger.TriggerException;
import com.ibm.psw.wcl.tags.core.WJspPage;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class inherits from javax.servlet.http.HttpServlet. This class should 
 * not be subclassed. 
 * <p>
 *  This class is the main implementation of the Model/View/Controller architecture.<br>
 *  All incoming requests are funneled through this class.  From here, either the
 *  WCL facade handles a trigger, or the relevant Action is called and its resulting
 *  page is rendered.
 *  <br>
 *  The actions are configured through the servlet's init parameters: each parameter
 *  name is an action name and its value the class implementing the action.
 * </p>
 */

public class ControllerServlet extends HttpServlet
{

  static final long serialVersionUID = -5332287525923253726l;

  private HashMap _actions;

  /**
   * The configuration data read by the BonsaiConfigDigester.
   */
  private WuiConfigBean configBean_;

  /** Global reader for UI objects, created at servlet initialization. */
  private static UIObjectsReader uiObjectsReader = null;

  public static final String FACADE_ID_ATTRIBUTE = "hmc.bonsai.facadeid";
  public static final String CONTEXT_ATTRIBUTE = "contextpath";
  public static final String ACTIONCLASSES_ID_ATTRIBUTE = "actionclasses";

  private static final String SKIN_MANAGER_ID = "hmc.bonsai.skinManager";
  private static final String TRIGGER_MANAGER_ID = "hmc.bonsai.triggerManager";
  private static final String TRIGGER_MANAGER_PATH = "/bonsai/action/";

  private static final String FRAMERELOAD_MANAGER_ID =
      "hmc.bonsai.frameReloadManager";

  private static final String RENDERER_FACTORY_ID = "hmc.bonsai.renderFactory";

  private static final String RESOURCE_LOADER_MANAGER_ID =
      "hmc.bonsai.resourceLoaderManager";

  private static final String PAGE_MANAGER_ID = "hmc.bonsai.pageManager";

  private static final String VR = "1.0";

  private static final String TRACE_MASKT = "XBUICTLT";
  private static final String TRACE_MASKF = "XBUICTLF";

  private static final String TRACE_MASKD = "XBUICTLD";

  /**
   * Initializes the servlet
   */
  public final void init(ServletConfig config) throws ServletException
  {

    // super.init must run first so getInitParameter and getServletContext work in the steps below.
    super.init(config);

    try
    {
      // The global objects read all managed objects, which needs the system's user context on
      // the thread; init runs before the request attaches the user's, or after another request
      // left its user's on this pooled thread.
      ClientUserContext.getSystemContext().attachToThread(false);
      new UserContext(null, CommonSystem.getCommonSystem().getManagerHost(), 3, null, Locale.getDefault()).attachToThread();

      // Global objects come before actions so action constructors can use the config and managers.
      this.createGlobalObjects();

      this.initActionClasses(config);

    } catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, e);
      // Any failure stops the servlet from starting rather than leaving it partly initialized.
      throw new ServletException("Error initializing the web application.", e);
    }

  }

  public final void destroy()
  {
    super.destroy();
  }

  /**
   * Redirect a POST request into a GET request.
   * 
   * @param request The servlet request
   * @param response The servlet response
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    // POST and GET are handled identically.
    doGet(request, response);
  }

  /**
   * This method calls the appropriate action based on the URL
   * 
   * @param request The servlet request.
   * @param response The servlet response.
   * @throws IOException Indicates a problem reading input data or writing output data.
   * @throws ServletException Indicates a problem processing the servlet request.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
  {
    Trace.trace(TRACE_MASKT, "-> ControllerServlet.doGet()");

    try
    {

      // Attached before any session work so code called below sees the request's user context.
      ServletRuntime.getRuntime().attachUserContextToServletThread(request);

      HttpSession session = request.getSession(true);

      HMCSession hmcSession = HMCSession.getHMCSession(request.getSession());
      if (hmcSession == null)
      {
        // Thrown inside the try, so it reaches the client wrapped as "Error in doGet".
        throw new IllegalStateException("No HMC Session");
      }

      UserObject userObj = null;
      /*
       * Synch on the session to make sure that the retrieval and potential
       * creation of the userObj for this session is atomic.
       */

      synchronized (session)
      {
        userObj = UserObject.getUserObject(hmcSession);

        if (userObj == null)
        {
          try
          {
            userObj = new UserObject();
            userObj.init(hmcSession);
          } catch (Exception ex)
          {
            throw new ServletException(
                "Could not initialize UserObject! " + ex.toString());
          }
        }
      }

      /*
       * Synch on the userobj to prevent multiple things from executing with
       * the same session at the same time.
       */
      synchronized (userObj.getRequestLock())
      {

        // getFacade locks the session while this thread holds the request lock. Code holding the
        // session lock must never wait for the request lock, or the two can deadlock.
        WclFacade facade = getFacade(request, response, session);

        /**
         * Handle triggers through the facade
         */
        TriggerContext tc =
            facade.createTriggerContext(request, getServletContext());
        RenderingContext rc =
            facade.createRenderingContext(request, response, getServletContext());
        rc.setRendererInfo(RendererInfo.HTML_ALL);

        if (facade.canHandleRequest(tc))
        {
          handleTrigger(request, response, facade, rc, tc);

        } else
        {
          String actionName = this.getActionFromURI(request);

          if (null == actionName)
          {
            response.sendError(HttpServletResponse.SC_NOT_ACCEPTABLE);
            return;
          }

          /*
           * Get the Action handler
           */
          Action actionClass = (Action) _actions.get(actionName);

          if (null == actionClass)
          {
            response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            return;
          }

          // else do action
          WPage outputPage =
              actionClass.perform(this, request, response, rc);

          // A null page means the action wrote nothing; the response becomes 204 No Content.
          if (outputPage != null)
          {
            IOutput ioOutput = null;
            try
            {
              // The output is built and pages are saved before any header or body is written, so a
              // failure here can still become a servlet error.
              ioOutput = outputPage.getOutput(rc);
              /*
               * Save the pages so they can be rendered individually later.
               */
              facade.saveAllPages(rc);

            } catch (RendererException e)
            {
              throw new ServletException("Error getting Frameset output to render.", e);

            } catch (PageException pe)
            {
              throw new ServletException(
                  "Error serializing output for Frameset.", pe);
            }

            response.setContentType("text/html; charset=UTF-8");

            // Headers are only set when absent, so an action that set its own caching headers
            // keeps them.
            if (!response.containsHeader("Pragma"))
              response.setHeader("Pragma", "no-cache");

            if (!response.containsHeader("Cache-Control"))
              response.setHeader("Cache-Control", "no-store");

            // An Expires value of "0" is treated by HTTP caches as already expired.
            if (!response.containsHeader("Expires"))
              response.setHeader("Expires", "0");

            Writer respOut = response.getWriter();
            try
            {
              ((IDocumentOutput) ioOutput).serializeDocument(respOut);
            } catch (RendererException e)
            {
              throw new ServletException(
                  "Error serializing output for Frameset.", e);
            }

          } else
          {
            // set the content type and status for an empty response

            response.setContentType("text/html; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_NO_CONTENT);

          } // if outputPage

        } // if triggerId

      } // synchronized
    } catch (Exception e)
    {
      Trace.trace(TRACE_MASKF, e);

      throw new ServletException("Error in doGet", e);
    }

    Trace.trace(TRACE_MASKT, "<- ControllerServlet.doGet()");
  }


  /**
   * Handle a trigger
   */
  private void handleTrigger(HttpServletRequest request,
      HttpServletResponse response, WclFacade facade, RenderingContext rc,
      TriggerContext tc) throws ServletException, IOException
  {

    try
    {
      IResult result = facade.handleRequest(tc, rc);
      if (result != null)
      {
        try
        {
          if (!result.isResponseHandled())
          {
            IOutput output = result.getOutput(rc);

            if (output instanceof IDocumentOutput)
            {
              /*
               * Only set headers that are not already present...
               */
              response.setContentType("text/html; charset=UTF8");

              if (!response.containsHeader("Pragma"))
                response.setHeader("Pragma", "no-cache");
              if (!response.containsHeader("Cache-Control"))
                response.setHeader("Cache-Control", "no-store");
              if (!response.containsHeader("Expires"))
                response.setHeader("Expires", "0");

              Writer respOut = response.getWriter();
              ((IDocumentOutput) output).serializeDocument(respOut);

            } else
            {
              WComponent comp = result.getComponent();

              // Components that are JSP pages are forwarded to their URL; any other non-document
              // output gets no body.
              if ((Object) comp instanceof WJspPage)
              {
                WJspPage page = (WJspPage) (Object) comp;

                String url = page.getURL();

                ActionUtils.forward(request, response, url);

              }
            }

          }

        } catch (IOException ex)
        {
          // IOExceptions are rethrown; every other failure becomes a 500 with the exception
          // message.
          ex.printStackTrace(System.out);
          throw ex;

        } catch (Exception ex)
        {
          ex.printStackTrace(System.out);
          response.sendError(
              HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
              ("Unexpected exception caught:" + ex.getMessage()));
        }
      } else
      {
        response.sendError(
            HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            "The trigger did not return a result.");
      }

    } catch (TriggerException te)
    {
      // A failed trigger is answered with a UI refresh of this session instead of an error
      // response.
      UIRefreshManager.refresh(UIRefreshManager.RESYNC_CLIENT_REFRESH_TYPE, HMCSession.getHMCSession(
          request.getSession()));

    } catch (RequestNotHandledException rnhe)
    {
      rnhe.printStackTrace(System.out);
      throw new ServletException(rnhe);
    }

    try
    {
      // Pages are saved after every trigger that did not throw, including ones answered with an
      // error status; a save failure is only printed.
      facade.saveAllPages(rc);
    } catch (PageException pe)
    {
      pe.printStackTrace();
    }

  }

  /**
   * Get the facade for Bonsai
   */
  protected WclFacade getFacade(HttpServletRequest request,
      HttpServletResponse response, HttpSession session)
  {

    HMCSession hmcSession = HMCSession.getHMCSession(session);

    WclFacade facade =
        (WclFacade) hmcSession.getHMCCustomScope().getAttribute(
            FACADE_ID_ATTRIBUTE);
    PageManager pm = null;

    if (facade == null)
    {
      synchronized (session)
      {

        try
        {
          /*
           * First make sure that the heavyweight objects are created...
           */
          final ServletContext servletContext = this.getServletContext();
          // Context-wide objects are created once, on the first session that needs a facade; later
          // sessions only build their own PageManager and facade.
          if (servletContext.getAttribute(SKIN_MANAGER_ID) == null)
          {
            createWclObjects(facade, servletContext);
          }

          pm =
              new PageManager(
                  hmcSession.getHMCCustomScope().getScopeName(),
                  false,
          false);

          // The page manager must be in the custom scope under PAGE_MANAGER_ID before the facade
          // is built, because the facade is given that id together with the same scope name.
          hmcSession.getHMCCustomScope().setAttribute(
              PAGE_MANAGER_ID,
              pm);

          /*
           * Now create the lightweight object
           */
          facade =
              new WclFacade(
                  TRIGGER_MANAGER_PATH,
                  "s",
                  TRIGGER_MANAGER_ID,
                  "a",
                  RENDERER_FACTORY_ID,
                  "a",
                  SKIN_MANAGER_ID,
                  "s",
                  RESOURCE_LOADER_MANAGER_ID,
                  hmcSession.getHMCCustomScope().getScopeName(),
                  PAGE_MANAGER_ID,
                  hmcSession.getHMCCustomScope().getScopeName(),
                  FRAMERELOAD_MANAGER_ID,
                  null,
          null);
        } catch (HException e)
        {
          e.printStackTrace();
        }
        /*
         * Save the Bonsai facade against the current session.
         */
        hmcSession.getHMCCustomScope().setAttribute(
            FACADE_ID_ATTRIBUTE,
            facade);

      } //  synch
    }
    return facade;
  }

  /**
   * Synchronized on the servlet instance so concurrent sessions cannot build the shared context
   * objects twice.
   */
  private synchronized void createWclObjects(WclFacade facade,
      final ServletContext servletContext) throws HException
  {

    Trace.trace(TRACE_MASKF, "Creating heavyweight WCL objects");

    DefaultSkinManager defaultSkinManager = new DefaultSkinManager(false);
    try
    {
      defaultSkinManager.loadSkins("com/ibm/psw/wcl/core/skin/DefaultSkinManager.xml");
      defaultSkinManager.loadSkins("com/ibm/psw/wcc/skins/DefaultSkinManager.xml");

    } catch (Exception ex)
    {
      Trace.trace(TRACE_MASKT,
          "DefaultSkinManager: Error occurred trying to load skins = com/ibm/psw/wcl/core/skin/DefaultSkinManager.xml('"
          + ex.getMessage() + "')");
      Trace.trace(TRACE_MASKT, ex);
      defaultSkinManager = null;
    }

    // If either skin file fails, the partly loaded manager is dropped in favour of a new
    // DefaultSkinManager(true).
    if (defaultSkinManager == null)
    {
      defaultSkinManager = new DefaultSkinManager(true);
    }

    // The skin manager is stored before the renderer factory is built, and getFacade uses its
    // presence as the sign that these objects exist. A failed renderer factory therefore leaves
    // the skin manager in place and is not retried.
    servletContext.setAttribute(SKIN_MANAGER_ID, defaultSkinManager);

    /*
     * Create and add the renderFactory
     */
    DefaultRendererFactory rendererFactory = null;
    try
    {
      rendererFactory = new DefaultRendererFactory();

    } catch (RendererException e)
    {

      Trace.trace(TRACE_MASKT, "Error creating global DefaultRendererFactory.");

      if ((Object) e instanceof RendererException.EMultipleErrors)
      {
        Trace.trace(TRACE_MASKT, "Multiple errors recognized:");
        RendererException.EMultipleErrors me = (RendererException.EMultipleErrors) (Object) e;
        int count = me.getMessageCount();
        for (int i = 0; i < count; i++)
        {
          Trace.trace(TRACE_MASKT, me.getMessage(i));
        }
      }
      Trace.trace(TRACE_MASKT, e);
      if (e.getException() != null)
      {
        Trace.trace(TRACE_MASKT, "The RendererException wrapped this exception");
        Trace.trace(TRACE_MASKT, e.getException());
      }
      throw new HException(e);
    }
    servletContext.setAttribute(RENDERER_FACTORY_ID, rendererFactory);

  }

  /**
   * Initialize servlet-wide resources
   */

  private void createGlobalObjects() throws Exception
  {

    // Loaded first because the task, tree and status monitor managers below are initialized from
    // it.
    configBean_ = BonsaiConfigDigester.getConfigData();

    /* Create the uiObjectsReader */

    uiObjectsReader = new UIObjectsReader();

    /* Create the TaskManager and read in the necessary data */

    TaskManager.init(configBean_.getTaskRetrievers());

    /* Create the Global Navigation Tree */

    BonsaiTreeManager.init(configBean_.getNavArea());

    /*
     * Create the Status Monitor Manager and read in the necessary data
     */

    StatusMonitorManager.init(configBean_.getStatusMonitors());

  }

  /*
   * Instantiates one action per servlet init parameter, keyed by the
   * parameter name; the parameter value is the action's class name.
   */

  private void initActionClasses(ServletConfig config) throws Exception
  {

    _actions = new HashMap();

    String actionName = null;

    Enumeration e = config.getInitParameterNames();

    while (e.hasMoreElements())
    {
      actionName = (String) e.nextElement();

      // Each class needs a public no-argument constructor; an unknown class fails init. The cast
      // to Action happens per request, so a class that is not an Action fails only when called.
      _actions.put(
          actionName,
          Class.forName(getInitParameter(actionName)).newInstance());

    }
  }

  /**
   * Returns the action requested in the Controller servlet URI: the servlet
   * path without its extension. The action will match one of the configured
   * action names.
   * <p>
   * Note: This assumes you will always have valid data...
   * </p>
   */
  private String getActionFromURI(HttpServletRequest request)
  {
    // get the action from the servlet path
    String path = request.getServletPath();

    // A dot only counts as an extension when it follows the last slash, so "/logon.do" gives
    // "/logon" but "/a.b/logon" is returned unchanged.
    int slash = path.lastIndexOf("/");

    int period = path.lastIndexOf(".");

    if ((period >= 0) && (period > slash))
    {
      path = path.substring(0, period);
    }

    // The leading slash is kept, so action init parameter names must include it to match in
    // _actions.
    return path;
  }

  /**
   * Retrieve the UIObjectsReader for the web-app. Please see the JavaDoc for
   * UIObjectsReader for details.
   * <p>
   * 
   * @return The Web app's UIObjectsReader instance.
   */
  public static UIObjectsReader getUIObjectsReader()
  {
    // Null until createGlobalObjects has run in init.
    if (uiObjectsReader == null)
    {
      throw new IllegalStateException("The global reader has not yet been initialized!");
    }
    return uiObjectsReader;
  }


  /**
   * Gets the configBean_
   * 
   * @return Returns the configBean.
   * 
   */
  public WuiConfigBean getConfigBean_()
  {
    return configBean_;
  }

}
