package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.ui.LauncherUtils;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.Targetable;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * Handles requests for the /hmc/ui/bonsai/launch.do URI.  Launches a task through LauncherUtils
 * using the parameters passed in the request.
 * Request parms are:
 *    type     - int indicating the type of launch (1 to 4)
 *    task     - uri of the task being launched (required for all types except 3)
 *    targets  - (optional) ids of the targets to use
 *    parent   - (optional) parent id of the targets
 */
public class TaskLauncherAction implements Action 
{

   public static final String URI = "/hmc/ui/bonsai/launch.do";

    private static final String TRACEMASK_T = "XBUILCHT";
    private static final String TRACEMASK_F = "XBUILCHF";
    private static final String TRACEMASK_D = "XBUILCHD";

   /**
    * Method perform
    * Return null from this method as all work is done here.
    *
    */
   public WPage perform(HttpServlet httpServlet,
                        HttpServletRequest httpServletRequest,
                        HttpServletResponse httpServletResponse,
                        RenderingContext renderingContext)
      throws IOException,
             ServletException
   {
        // Every failure, including invalid request parameters, is traced and ignored. The method
        // returns null whether or not the launch succeeded.
        Trace.trace(TRACEMASK_T, "--> TaskLauncherAction.perform()");
        try {
            HMCSession hmcSession = HMCSession.getHMCSession(httpServletRequest.getSession());
            LaunchParms parms = new LaunchParms(httpServletRequest, hmcSession);
            Trace.trace(TRACEMASK_D, parms);

            LauncherUtils.getLauncherUtils(hmcSession).launchTask(parms.task, parms.targets, parms.parent, parms.type);
        }
        catch (Exception e) {
            Trace.trace(TRACEMASK_F, e);
        }
      Trace.trace(TRACEMASK_T, "<-- TaskLauncherAction.perform()");
      return null;
   }

    /**
        This class parses out the parms passed into the request.
     */
    private static class LaunchParms {

        // Maintain list of valid launcher types.
        private static Set validTypes = new HashSet();
        static {
            // Accepted launch types are 1 through 4. Any other integer is rejected before the task
            // is read.
            validTypes.add(new Integer(LauncherUtils.ID_LAUNCH_TYPE_CONSOLE_TASK));
            validTypes.add(new Integer(LauncherUtils.ID_LAUNCH_TYPE_TARGETED_TASK));
            validTypes.add(new Integer(LauncherUtils.ID_LAUNCH_TYPE_DEFAULT_TASK));
            validTypes.add(new Integer(LauncherUtils.ID_LAUNCH_TYPE_BRING_TO_FOREGROUND));
        }

        int type;
        String task;
        String targets;
        String parent;

        /**
            Constructor.  Parses the request and looks for required parms.

            @param request The request object to retrieve the parms from.
            @exception IllegalArgumentException Thrown if a required parm is missing or invalid.
         */
        LaunchParms(HttpServletRequest request, HMCSession hmcSession) {
            // First retrieve type and see if it is valid
            try {
                // A missing type makes the Integer constructor throw NumberFormatException, so it
                // is reported as not being a valid integer.
                Integer typeObj = new Integer(request.getParameter("type"));
                if (typeObj == null) {
                    throw new IllegalArgumentException("'type' was not passed in the request");
                }
                if (!validTypes.contains(typeObj)) {
                    throw new IllegalArgumentException("'type' was not a valid task launch type");
                }
                type = typeObj.intValue();
            }
            catch (NumberFormatException nfEx) {
                throw new IllegalArgumentException("'type' was not passed as a valid integer");
            }

            // For all types except 3, require 'task'
            task = request.getParameter("task");
            // Type 3 may launch with task left null.
            if (type != LauncherUtils.ID_LAUNCH_TYPE_DEFAULT_TASK && task == null) {
                throw new IllegalArgumentException("'task' was not passed in the request");
            }

            // Optional targets and parent parms
            targets = request.getParameter("targets");
            parent = request.getParameter("parent");

            // If targets parm wasn't passed and type is 2, then use current selection from what is shown in the UI.
            if (targets == null && type == LauncherUtils.ID_LAUNCH_TYPE_TARGETED_TASK) {
                UserObject userObj = UserObject.getUserObject(hmcSession);
                BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
                if (userObj.isActiveSelectionInTree()) {
                    Targetable node = (Targetable)treeManager.getTreeNode(userObj.getTreeSelection());
                    targets = node.getShortId();
                    parent = node.getParentShortId();
                }
                else {
                    java.util.List nodes = treeManager.getTreeNodes(userObj.getTableSelection());
                    targets = buildTargetString(nodes);
                    // The parent is taken from the first selected node only.
                    parent = ((Targetable)nodes.get(0)).getParentShortId();
                }
            }
        }

        /**
         * Build a space separated string of the short ids of the given targets.
         */
        private String buildTargetString(List targets) {
            Iterator i = targets.iterator();
            // The first id seeds the buffer, so ids end up separated by single spaces with none
            // leading or trailing. For example, ids "a", "b", "c" give "a b c". An empty list
            // throws NoSuchElementException here, which perform traces.
            StringBuffer targetString = new StringBuffer(((Targetable)i.next()).getShortId());

            // Build list of short ids
            while (i.hasNext()) {
                targetString.append(new StringBuffer().append(" ").append(((Targetable)i.next()).getShortId()).toString());
            }
            return targetString.toString();
        }

        /**
         * Method toString
         * build a debug string
         *
         */
        public String toString() {
            // Used by the debug trace in perform, e.g. "task=[t],type=[2],targets=[a
            // b],parent=[p]".
            return new StringBuffer().append("task=[").append(task).append("],")
                                     .append("type=[").append(type).append("],")
                                     .append("targets=[").append(targets).append("],")
                                     .append("parent=[").append(parent).append("]")
                                     .toString();
        }
    }
}
