package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.ActionUtils;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The workarea servlet action for the HMC application.
 * This action knows only about the BonsaiTreeManager.getTreeNode
 * method. It calls that on the workarea id which it uses to get the 'workarea'
 * attribute from the returned tree node. It then determines
 * whether the workarea attribute is an URI or implementation class name.
 * If a URI then the workarea request is forwarded to that URI
 * if it is a class name then that 'action' class is instantiated on the
 * fly and its perform(...) method is invoked, returning the WPage
 * result.
 * 
 */
public class WorkareaAction 
    extends ActionBase
{
    private static final String TRACE_MASKT = "XBUIWRKT";

    private static final String TRACE_MASKF = "XBUIWRKF";

    private static final String TRACE_MASKD = "XBUIWRKD";

    /**
     * the frame name for this content page
     */
    public static final String FRAME_NAME = "workarea_frame";

    /**
     * the frame path for this content page
     */
    public static final String FRAME_PATH = "frames['"+FRAME_NAME+"']";

    /**
     * the URI
     */
    public static final String URI = "workarea.do";

    /**
     * Action instances keyed by class name, created on first use. Each class gets a single
     * instance, and every later request that names it reuses that instance.
     */
    private Map mapActionClasses;

    /**
     * @param ctrlrServlet
     * @param request
     * @param response
     * @param rc
     * @return the Action document
     * @throws IOException
     * @throws ServletException
     * @see Action#perform(javax.servlet.http.HttpServlet, 
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, RenderingContext)
     */
    public WPage perform(HttpServlet ctrlrServlet, 
                                  HttpServletRequest request, 
                                  HttpServletResponse response, 
                                  RenderingContext rc)
        throws IOException, ServletException
        {
        Trace.trace(TRACE_MASKT, "-> WorkareaAction.perform()");
        UserObject userObj = UserObject.getUserObject(
	    HMCSession.getHMCSession(request.getSession()));

        String id = userObj.getTreeSelection();
        Trace.trace(TRACE_MASKF, "work area id = "+id);
        // With no tree selection, nothing is rendered and null is returned.
        if (id != null) {
            // use the id to lookup the workarea in the bonsai tree
            BonsaiTreeNode bonsaiTreeNode =
                BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(id);

            // An id with no matching tree node also yields null.
            if (bonsaiTreeNode == null) {
                // ERROR -- can't find the node
                return null;
            }

            String strWorkarea = bonsaiTreeNode.getWorkarea();
            // The model is marked visible before dispatch, for both URI and class workareas.
            userObj.setModelVisible(URI, strWorkarea);  // set this model now as visible
            Trace.trace(TRACE_MASKF, "work area uri or class = "+strWorkarea);

            // On the URI branch the request is forwarded and the method then falls through to
            // return null.
            if (bonsaiTreeNode.isUriWorkarea()) {

                // use the workarea URI to select an action servlet in the controller
                // to serve the workarea

                ActionUtils.forward(request, response, strWorkarea);
            }
            else {
                /*
                 * dynamic classloading for an object that will represent action.
                 * instantiate an object implementing this class and call its
                 *  perform(...) method to get the WPage document.
                 */
                Action actionClass;
                synchronized (this) {
                if (mapActionClasses == null) {
                    mapActionClasses = new HashMap();
                }
                // lookup action in the cache
                actionClass = (Action)mapActionClasses.get(strWorkarea);
                if (actionClass == null) {
                    // load the class
                    try { 
                        // The named class needs a no-argument constructor and must implement
                        // Action. Otherwise the failure is wrapped in the ServletException below.
                        actionClass =
                            (Action)Class.forName(strWorkarea).newInstance();
                        // Only instances that were built successfully are cached, so a failing
                        // class name is tried again on every request.
                        mapActionClasses.put(strWorkarea, actionClass);
                    }
                    catch (Exception e) {
                        throw new ServletException("Error instantiating workarea "+
                                                   "action class for tree "+
                                                   "node: "+
                                                   bonsaiTreeNode.toString(), e);
                    }
                }
                }
                // The exit trace is written before the delegated perform runs.
                Trace.trace(TRACE_MASKT, "<- WorkareaAction.perform()");
                return actionClass.perform(ctrlrServlet, request, 
                                               response, rc);
            }
        }

	Trace.trace(TRACE_MASKT, "<- WorkareaAction.perform()");
        return null;
    }
}
