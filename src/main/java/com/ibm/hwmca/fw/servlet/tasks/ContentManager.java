/*
 * Keeps one content manager per HMCSession, stored as a session attribute and created on demand by
 * the static lookup. A private listener tracks the session's connect, disconnect and destroy
 * events, which refresh or clear the current HttpSession and ServletContext and, on destroy, tear
 * down the WCL facade. The facade is built lazily by prepareForRendering from the tracked servlet
 * context and is also published in the session's custom scope. Rendering borrows a JSPEmulator for
 * the given servlet context and hands it back in a finally block. The context-name methods pass
 * straight through to the session's context attributes.
 */
package com.ibm.hwmca.fw.servlet.tasks;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.servlet.jspemul.JSPEmulator;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.servlet.util.WCLUtil;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WclFacade;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ContentManager
{
	private static final String TRACE_MASKT = "XTIFCTM" + "T";
	
	private static final String CONTEXT_MANAGER_ATTRIBUTE_IN_SESSION = "tasks.contentmanager";
	
	HMCSession hmcSession;
	Listener listener;
	/**
	 * Set from the session on each connect event and cleared on disconnect, so it is null while
	 * the session is disconnected.
	 */
	ServletContext servletContext;
	HttpSession httpSession;
	WclFacade wclFacade;


    /**
     * Throws if a manager is already stored in the session; getContentManager avoids this by
     * checking the attribute first under a class-wide lock.
     */
    public ContentManager(HMCSession hmcSession) {
        // Only one content manager may be attached to a session
        if (hmcSession.getSessionAttribute(CONTEXT_MANAGER_ATTRIBUTE_IN_SESSION) != null)
        {
            throw new IllegalStateException("A context manager is already attached to the HMCSession");
        }
		this.hmcSession = hmcSession;
		listener = new Listener();
		hmcSession.setSessionAttribute(CONTEXT_MANAGER_ATTRIBUTE_IN_SESSION, this);
		// Register to listen for HMCSession connect, disconnect and destroy events.
		hmcSession.addHMCSessionListener(listener);

        // We might have missed the connected notification, so process it
        // now if the session is already connected.
        if (!hmcSession.isDisconnected())
        {
            // Connect events that fired before the listener was added are missed, so a session
            // that is already connected is handled here.
            this.processHMCSessionConnected();
        }
	}

    /**
     * Must run before getWclFacade returns anything but null; the facade is built from whatever
     * servlet context the last connect event recorded.
     */
    synchronized void prepareForRendering()  throws HException
    {
        // Lazy initialization: the facade is created upon
        // render time.
        if (wclFacade == null)
            createWclFacade();
    }

    private void createWclFacade() throws HException
    {
        wclFacade = WCLUtil.getWCLUtil().createFacade("/wcl/", servletContext);
		hmcSession.getHMCCustomScope().setAttribute("taskInterface.facade", wclFacade);
    }

    /**
     * Guarantees one context manager per HMCSession.
     */
    public static synchronized ContentManager getContentManager(HMCSession hmcSession)
    {
        // The constructor stores the new manager under this attribute, so later calls find and
        // reuse it instead of building a second one.
        ContentManager contentManager = (ContentManager)hmcSession.getSessionAttribute(ContentManager.CONTEXT_MANAGER_ATTRIBUTE_IN_SESSION);
        if (contentManager == null)
        {
            contentManager = new ContentManager(hmcSession);
        }
        return contentManager;
    }

	public static ContentManager getContentManager(HttpSession httpSession)
	{
       HMCSession hmcSession = HMCSession.getHMCSession(httpSession);
		return getContentManager(hmcSession);
	}
	
	public WclFacade getWclFacade()
	{
		return wclFacade;
	}
	
	public void registerNameInContext(String name, Object object)
	{
		hmcSession.setContextAttribute(name, object);
	}

	public void deregisterNameInContext(String name)
	{
		hmcSession.removeContextAttribute(name);
	}
	
	public Object getNameFromContext(String name)
	{
		return hmcSession.getContextAttribute(name);
	}
	
	void renderContent
		(PanelModel panelModel, Servlet servlet, ServletContext servletContext, HttpServletRequest req, HttpServletResponse resp)
			throws ServletException
	{
		JSPEmulator jspEmulator = null;
		try
		{
			jspEmulator = JSPEmulator.getEmulatorInstance(servletContext);
		    jspEmulator.processMarkup(servlet, servletContext, panelModel, req, resp);
		}
		catch (Throwable e)
		{
			// ThreadDeath is rethrown unchanged so a thread stop is not turned into a
			// ServletException; a ServletException passes through as is, and anything else is
			// wrapped with its cause kept.
			if (e instanceof ThreadDeath) throw ((ThreadDeath) e);
			Trace.trace(TRACE_MASKT,"Received Exception rendering a PanelModel");
			Trace.trace(TRACE_MASKT,e);
			if (e instanceof ServletException) throw (ServletException) e;
			throw new ServletException("Exception rendering a PanelModel", e);
		}
		finally
		{
			// Null only when getEmulatorInstance itself threw, so there is nothing to hand back.
			if (jspEmulator != null)
				JSPEmulator.returnEmulatorInstance(jspEmulator, servletContext);
		}
	}
	
	private synchronized void processHMCSessionDisconnected()
	{
		httpSession = null;
		servletContext = null;
	}

	private synchronized void processHMCSessionConnected()
	{
		httpSession = hmcSession.getHttpSession();
		servletContext = httpSession.getServletContext();
	}

	private synchronized void processHMCSessionDestroyed()
	{
        Trace.trace(TRACE_MASKT, "Destroying facade for HMC session.");
	    // No facade exists if nothing was ever rendered for this session.
	    if (wclFacade != null)
	    {
	        wclFacade.destroy();
	    }
	}

	/**
	 * Forwards only connect, disconnect and destroy events to the synchronized handlers; the
	 * others are ignored.
	 */
	private class Listener implements HMCSessionListener
	{

		public void sessionDisconnected(HMCSession session)
		{
			processHMCSessionDisconnected();
		}

		public void sessionConnected(HMCSession session)
		{
			processHMCSessionConnected();
		}

		public void sessionDestroyed(HMCSession session)
		{
			processHMCSessionDestroyed();
		}
		
		// don't care about the following events
		public void clientConnectivityLost(HMCSession session) {}
		public void clientConnectivityGained(HMCSession session) {}
		public void taskStarted(HMCSession session,
				PanelModelTaskPortal task) {}
		public void taskEnded(HMCSession session,
				PanelModelTaskPortal task) {}
		public void taskRealized (HMCSession session,
				PanelModelTaskPortal task) {}

	}
	
}
