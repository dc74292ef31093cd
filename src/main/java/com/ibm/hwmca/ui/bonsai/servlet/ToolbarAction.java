/*
 * Serves the toolbar frame: a per-session taskbar whose right side holds one help button that
 * opens the configured help URI in a 900 by 600 popup. perform reads the help URI from the
 * controller servlet's config bean once and keeps it on the action instance. It then looks up or
 * creates an EToolbarResources stored in the session under "EToolbarResources". That object builds
 * the taskbar on its first request and returns the same object afterwards. helpURI must be set
 * before the build, because the button's onclick script embeds its value as text.
 */
package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.taskcontroller.TaskControllerQueue;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.WindowOptions;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcc.taskbar.WccTaskbar;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.form.WImageButton;
import com.ibm.psw.wcl.core.resource.UrlResource;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Creates a Wcc taskbar with a help button.
 * The taskbar is entirely static so the implementation is 
 * fairly simple.
 * 
 */
public class ToolbarAction
    extends ActionBase
{
    /**
     * the frame name for this content page
     */
    public static final String FRAME_NAME = "toolbar_frame";

    /**
     * the frame path for this content page
     */
    public static final String FRAME_PATH = "frames['"+FRAME_NAME+"']";

    /**
     * the URI
     */
    public static final String URI = "toolbar.do";

    /**
     * Mask passed to the entry and exit traces of the taskbar builder.
     */
    private static final String TRACEMASKT = "XBUITLAT";

    private static final String TRACEMASKF = "XBUITLAF";

    private static final String TRACEMASKD = "XBUITLAD";

    /**
     * Shared by every session served by this action instance; filled on the first perform call.
     */
    private String helpURI;

    /**
     * @param ctrlrServlet
     * @param request
     * @param response
     * @param rc
     * @return the taskbar as the resources document
     * @throws IOException
     * @throws ServletException
     * @see com.ibm.hwmca.ui.bonsai.servlet.Action#perform(javax.servlet.http.HttpServlet, 
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, RenderingContext)
     */
    public WPage perform(HttpServlet ctrlrServlet, 
                         HttpServletRequest request, 
                         HttpServletResponse response, 
                         RenderingContext rc) 
        throws IOException, ServletException 
        {
        if (helpURI == null) {
            // Requires the invoking servlet to be a ControllerServlet, otherwise this cast throws
            // ClassCastException.
            helpURI = ((ControllerServlet)ctrlrServlet).getConfigBean_().
                getHelpURI();
        }

        // getSession() creates a session when the request has none, so a holder can always be
        // stored.
        HttpSession session = request.getSession();

        EToolbarResources eToolbarResources = 
            (EToolbarResources) session.getAttribute("EToolbarResources");

        // Created once per session; later requests receive the same taskbar object.
        if (eToolbarResources == null) {
            eToolbarResources = new EToolbarResources();
            session.setAttribute("EToolbarResources", eToolbarResources);
        }
        
        // The returned WccTaskbar serves directly as the WPage for the frame.
        return eToolbarResources.getResourcesDocument(rc, session);
    }

    /**
     * Per-session holder of the taskbar; as an inner class it calls the enclosing action's
     * getHelpOnClickScript, which reads helpURI.
     */
    private class EToolbarResources implements Serializable
    {

        private WccTaskbar taskbar = null;

        private UserObject userObj = null;

        // constructor
        public EToolbarResources()
        {}

        /**
         * Synchronized on the holder so concurrent requests of one session cannot build the
         * taskbar twice.
         */
        public synchronized WccTaskbar getResourcesDocument(RenderingContext rc, 
                                                            HttpSession session)
            throws IOException, ServletException
        {
            Trace.trace(TRACEMASKT,
                        "-> EToolbarResources.getResourcesDocument()");

            if(taskbar == null)
                createResourcesDocument(rc, session);

            Trace.trace(TRACEMASKT,
                        "<- EToolbarResources.getResourcesDocument()");

            return taskbar;
        }

        private void createResourcesDocument(RenderingContext rc,
                                             HttpSession session)
            throws IOException, ServletException
        {
            Trace.trace(TRACEMASKT,
                        "-> EToolbarResources.createResourcesDocument()");

            try {

                userObj = UserObject.getUserObject(HMCSession.getHMCSession(session));

                taskbar = new WccTaskbar("Tool Bar");

                WImageButton helpButton = new WImageButton();
                helpButton.setTitle("Help me!");
                helpButton.setAltText("Help me!");
                helpButton.setResource(new UrlResource(GraphicsConstants.getHelpIcon()));
                helpButton.setAlign("middle");
                // The script string is fixed here at build time, so the help URI it embeds is
                // whatever helpURI held then.
                helpButton.setOnClick(getHelpOnClickScript());

                taskbar.getRightContainer().add(helpButton);
                // Right container width sized for the single help button.
                taskbar.setRightWidth("30px");
                
            }
            catch(Exception ex) {
                // Cleared so that the next request retries the build instead of returning a
                // half-built taskbar.
                taskbar = null;
                throw new ServletException("Error creating WccTaskbar and contained objects in EToolbarResources.",
                 ex);
            }

            Trace.trace(TRACEMASKT,
                        "<- EToolbarResources.createResourcesDocument()");
        }
    }

    /**
     * Size is set on a clone rather than on the shared DEFAULT_WINDOW_OPTIONS, so other windows
     * opened with the defaults keep their size.
     */
    private String getHelpOnClickScript() {
        WindowOptions helpWindowOptions = 
            (WindowOptions)TaskControllerQueue.DEFAULT_WINDOW_OPTIONS.clone();
        helpWindowOptions.setWidth(900);
        helpWindowOptions.setHeight(600);
        
        // The options object is concatenated, so its toString supplies the window feature string;
        // the popup is named 'help' and brought to the front with focus().
        return "window.open('"+helpURI+"', 'help', '"+helpWindowOptions+"', 'true').focus();";
    }
}
