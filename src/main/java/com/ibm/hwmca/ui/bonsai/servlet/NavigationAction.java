/*
 * NavigationAction answers navigation.do requests with a per-session page that holds the
 * navigation tree. perform finds the user object for the request's session, and singleTree either
 * reuses the ENavigationArea kept under the "ENavigationArea" session attribute or builds and
 * stores a new one. If the request carries an exterior selection, that selection is applied before
 * the page is returned. ENavigationArea owns the page, the WTree and its NavigationTreeModel,
 * registers the model with the BonsaiTreeManager, and removes those registrations when the session
 * is destroyed. getSelectionUrl builds the query string that the exterior-selection branch reads
 * back, so the two must use the same keys.
 */
package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UIRefreshManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeModel;
import com.ibm.hwmca.ui.bonsai.tree.NavigationTreeNode;
import com.ibm.hwmca.ui.bonsai.tree.TreeNodeCell;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.resource.UrlResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.skins.base.BaseTreeStyleInfo;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.TreePath;

/**
 *
 * Handles requests for the navigation.do URI.  Creates WPage used for navigation tree
 * area in the HMC.
 *
 */
public class NavigationAction extends ActionBase {

    /**
     * Trace masks used below: T for the constructor entry trace, D for each selection event and F
     * for selection failures.
     */
    private static final String TRACEMASK_T = "XBUINVAT";
    private static final String TRACEMASK_F = "XBUINVAF";
    private static final String TRACEMASK_D = "XBUINVAD";

    public static final String FRAME_NAME = "navigation_frame";
    /**
     * Evaluates to frames['navigation_frame'], a frame reference built from FRAME_NAME.
     */
    public static final String FRAME_PATH = "frames['" + FRAME_NAME + "']";
    /**
     * Also used as the key passed to setModelVisible, and as the base of the URL built by
     * getSelectionUrl.
     */
    public static final String URI = "navigation.do";
    public static final String NAV_TREE_MAP = "bonsai_nav_tree_hashmap";
    /**
     * These keys and the value form the exterior selection query, for example
     * request_type=ext_sel&node_id=n1.
     */
    private static final String REQUEST_TYPE_KEY = "request_type";
    private static final String EXTERIOR_SELECTION_REQUEST = "ext_sel";
    private static final String NODE_ID_KEY = "node_id";

    // Lazily loaded model and renderer classes for the navigation tree cells.

    static Class navigationTreeNodeBeanClass = null;
    /**
     * Both fields stay null until the first area's constructor loads them, and later areas reuse
     * the cached classes.
     */
    static Class navigationTreeCellRendererClass = null;

    public NavigationAction()
    {
        super();
    }

    /*
    *   Create the WPage we need for navigation tree navigation
    */
    public WPage perform(HttpServlet httpServlet, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, RenderingContext renderingContext)
        throws IOException, ServletException
    {
        // The servlet session is wrapped in an HMCSession, and the user object is looked up from
        // that HMCSession.
        HMCSession hmcSession = HMCSession.getHMCSession(httpServletRequest.getSession());
        UserObject userObj = UserObject.getUserObject(hmcSession);

        return singleTree(renderingContext, httpServletRequest, userObj);
    }

    /*
    *   Create the WPage used to contain the navigation tree
    */
    private WPage singleTree(RenderingContext rc, HttpServletRequest httpServletRequest, UserObject userObj)
        throws ServletException
    {
        // There is one navigation area per session, so later requests reuse the same tree along
        // with its expansion and selection state.
        ENavigationArea eNavigationArea = (ENavigationArea) userObj.getHMCSession().getSessionAttribute(
            "ENavigationArea");
        WPage docContainer = null;
        try {
            if (eNavigationArea == null)
            {
                // Default styles are set only when a session builds its area for the first time,
                // before the area reads its styles from the skin.
                setDefaultStyles(rc);
                eNavigationArea = new ENavigationArea(rc, userObj);
                // The area is stored only after its constructor succeeds, so a failed build leaves
                // no attribute and the next request tries again.
                userObj.getHMCSession().setSessionAttribute("ENavigationArea", eNavigationArea);
            }

            // Check to see if this is a exterior request to change selection
            String requestType = httpServletRequest.getParameter(REQUEST_TYPE_KEY);
            // Only the exact value ext_sel triggers a selection change; a missing or different
            // request_type just returns the page.
            if ((requestType != null) && (requestType.equals(EXTERIOR_SELECTION_REQUEST)))
            {
                String selectionId = httpServletRequest.getParameter(NODE_ID_KEY);
                // An exterior request without node_id is ignored and the current selection is
                // kept.
                if (selectionId != null)
                {
                    // Get the tree model and set the passed id to be selected.
                    NavigationTreeModel model = (NavigationTreeModel)eNavigationArea.getTree_().getModel();
                    // The id is handed to the model unchanged, together with the rendering context
                    // of this request.
                    model.setTreeSelection(selectionId, rc);
                }
            }

            // Each request returns the same page object, which is created once in the area's
            // constructor.
            docContainer = eNavigationArea.getNavigationDocument();
        }
        catch (Exception e)
        {
            // Any Exception raised while building the area or applying the selection is wrapped
            // here, so the caller sees a ServletException.
            throw new ServletException("Error creating wpage for navigation area.", e);
        }
        return docContainer;
    }

    public static String getSelectionUrl(String id)
    {
        // For example, getSelectionUrl("n1") returns
        // "navigation.do?request_type=ext_sel&node_id=n1", with the id appended as given.
        return new StringBuffer().append(URI).append("?").append(REQUEST_TYPE_KEY).append("=")
            .append(EXTERIOR_SELECTION_REQUEST).append("&").append(NODE_ID_KEY).append("=").append(id).toString();
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.

    static Class loadClass(String fn) {
        try {
            // The class is looked up through Class.forName.
            return Class.forName(fn);
        } catch (ClassNotFoundException ex) {
            // A missing class is rethrown as an Error, so it escapes the catch (Exception) blocks
            // in the constructor and in singleTree.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }


    /**
     *
     * INNER PRIVATE CLASS -- ENavigationArea
     *
     *
     */
    private static class ENavigationArea implements IExtendedTreeSelectionListener, HMCSessionListener, Serializable {
       /**
        * Set to null if construction fails; otherwise it is the tree returned by getTree_.
        */
       private WTree tree_ = null;   // Navigation area tree.
       private WPage docContainer_ = null;
       private NavigationTreeModel treeModel_ = null;

       public ENavigationArea(RenderingContext rc, UserObject userObj)
           throws IOException, ServletException
       {
           super();
           Trace.trace(TRACEMASK_T, "-> ENavigationArea.ctor");
           try
           {
              // Create the page that holds the tree.
              docContainer_ = new WPage("NavigationActionPage");
              // The page gets a fixed ID, so every session's page uses the same ID.
              docContainer_.setID("NavigationActionDocumentContainer");
              // Set the page background color
              AStyleInfo pageStyle = docContainer_.getStyleInfo(rc.getSkin());
              // Only the page1 style of the skin's page style info is changed, giving the page a
              // grey background.
              pageStyle.setStyleValue("page1", "background-color", "#e6e6e6");
              docContainer_.setStyleInfo(pageStyle);

              // The runtime class name of the area is used both as the model's name and as the
              // value recorded by setModelVisible under the navigation URI.
              String className = getClass().getName();
              treeModel_ = new NavigationTreeModel(className, userObj);
              userObj.setModelVisible(NavigationAction.URI, className);
              BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
              // The model is registered with the shared tree manager for both property events and
              // event-queue events. The end of the session removes both registrations, so the two
              // must stay in step.
              treeManager.addTreePropertyListener(treeModel_);
              // Both registrations are removed in finalize, which sessionDestroyed calls directly.
              treeManager.getEventQueue().addEventQueueListener(treeModel_);
              // Registering as a session listener is what lets sessionDestroyed remove the model
              // from the tree manager.
              userObj.getHMCSession().addHMCSessionListener(this);
              tree_ = new WTree(treeModel_, 254);

              // Selection changes in this tree call valueChanged below.
              tree_.addTreeSelectionListener(this);
              tree_.setID("NavAreaTree");
              // The root is hidden, so only its descendants appear as rows.
              tree_.setRootVisible(false);
              tree_.setSelectionOnCollapse(true);
              tree_.setExpandsSelectedPaths(true);
              AStyleInfo styleInfo = tree_.getStyleInfo(rc.getSkin());
              // If the skin supplies no style info for the tree, a BaseTreeStyleInfo is attached
              // so the image and style calls below have something to modify.
              if (styleInfo == null) {
                  styleInfo = new BaseTreeStyleInfo();
                  tree_.setStyleInfo(styleInfo);
              }

              // The collapsed and expanded joint icons are set for both left-to-right and
              // right-to-left layouts, each 20 by 20.
              styleInfo.setImageValue("IMG_TREE_COLLAPSED_JOINT",
                  new UrlResource(GraphicsConstants.getNodeCollapsedIcon()), "20", "20");

              styleInfo.setImageValue("IMG_TREE_EXPANDED_JOINT",
                  new UrlResource(GraphicsConstants.getNodeExpandedIcon()), "20", "20");

              styleInfo.setImageValue("IMG_TREE_COLLAPSED_JOINT_RTL",
                  new UrlResource(GraphicsConstants.getNodeCollapsedIcon()), "20", "20");

              styleInfo.setImageValue("IMG_TREE_EXPANDED_JOINT_RTL",
                  new UrlResource(GraphicsConstants.getNodeExpandedIcon()), "20", "20");

              // These tree style classes are hidden through the CSS visibility property.
              styleInfo.setStyleValue("tre2", "visibility", "hidden");
              styleInfo.setStyleValue("tre3", "visibility", "hidden");
              styleInfo.setStyleValue("tre4", "visibility", "hidden");
              styleInfo.setStyleValue("tre6", "visibility", "hidden");
              styleInfo.setStyleValue("tre8", "visibility", "hidden");
              styleInfo.setStyleValue("tre9", "visibility", "hidden");
              styleInfo.setStyleValue("tre10", "visibility", "hidden");
              styleInfo.setStyleValue("tre6", "visibility", "hidden");

              // The filler spacer image is read back from this same style info and used as the
              // background image of tre5, tre11, tre1 and tre7.
              styleInfo.setStyleValue("tre5", "background-image",
                  styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
              styleInfo.setStyleValue("tre11", "background-image",
                  styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
              styleInfo.setStyleValue("tre1", "background-image",
                  styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
              styleInfo.setStyleValue("tre7", "background-image",
                  styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
              // The edited style info is set on the tree again, which covers the case where it
              // came from the skin rather than from the new BaseTreeStyleInfo.
              tree_.setStyleInfo(styleInfo);
              try {
                  // The bean and renderer classes are loaded on first use and stored in the static
                  // fields, then passed with a TreeNodeCell and RendererInfo.HTML_ALL.
                  tree_.setCellRenderer(navigationTreeNodeBeanClass == null ? navigationTreeNodeBeanClass=loadClass("com.ibm.hwmca.ui.bonsai.tree.NavigationTreeNodeBean"):navigationTreeNodeBeanClass, navigationTreeCellRendererClass == null ? navigationTreeCellRendererClass=loadClass("com.ibm.hwmca.ui.bonsai.tree.NavigationTreeCellRenderer"):navigationTreeCellRendererClass, new TreeNodeCell(), RendererInfo.HTML_ALL);
              } catch (RendererException re) {
                  // RendererException is wrapped here, but the outer catch wraps it a second time
                  // in its own ServletException.
                  throw new ServletException("Error setting the cell renderer for tree.", re);
              }
              // By default, select the first entry in the tree.

              TreePath treePath = tree_.getPathForIndex(1);
              // The row at index 1 is selected before the tree is added to the page, so the page
              // starts out with a selection.
              tree_.setSelectionPath(treePath, rc);
              docContainer_.add(tree_);
           }
           catch (Exception e)
           {
              // The half-built tree is dropped; because the constructor throws, singleTree never
              // stores this area in the session.
              tree_ = null;
              throw new ServletException( "Error creating WPage and contained objects in ENavigationArea.", e);
           }
       }

       public WPage getNavigationDocument() throws IOException, ServletException
       {
           // Returns the page built in the constructor, or null if the tree failed to build.
           return docContainer_;
       }

       /**
        * Method valueChanged
        *
        * Called when the tree selection changes; records the new selection and refreshes the
        * main area if the selection is different.
        *
        * @param event The tree event that has been thrown.
        *
        */
       public void valueChanged(ExtendedTreeSelectionEvent event)
      {
          Trace.trace(TRACEMASK_D, new StringBuffer().append("<--> valueChanged(").append(event).append(")").toString());
          try
          {
              // The last component of the selected path is cast to NavigationTreeNode, and its id
              // becomes the new selection.
              NavigationTreeNode newSelection = (NavigationTreeNode)event.getPath().getLastPathComponent();
              String selectionId = newSelection.getId();
              UserObject userObj = treeModel_.getUserObject();
              // The UI is refreshed only when setTreeSelection returns true; otherwise nothing
              // further is done.
              if (userObj.setTreeSelection(selectionId))
              {
                  // TaskLauncherAction reads this flag to choose the tree selection over the table
                  // selection when a targeted launch has no targets parameter.
                  userObj.setActiveSelectionInTree(true);
                  UIRefreshManager.refresh(UIRefreshManager.TREE_SELECTION_CHANGED_REFRESH_TYPE, userObj.getHMCSession());
              }
          }
          catch (Exception e)
          {
              // Failures while handling the selection are traced.
              Trace.trace(TRACEMASK_F, new StringBuffer().append("valueChanged failed: ").append(e).toString());
          }
      }

      public WTree getTree_() {
          // singleTree uses this to reach the tree's model when applying an exterior selection.
          return tree_;
      }

      /**
       * Ensure removal of tree listeners when model/view is destroyed
       */
      protected void finalize()
      {
          // Both listener registrations added in the constructor are removed here, matching how
          // they were added.
          BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
          treeManager.removeTreePropertyListener(treeModel_);
          treeManager.getEventQueue().removeEventQueueListener(treeModel_);
      }

      /**
       * The tree manager keeps the model, and through it this area, reachable, so finalize would
       * never run: the end of the session removes the registrations instead.
       */
      public void sessionDestroyed(HMCSession session)
      {
          // finalize is called directly because the model stays registered with the tree manager
          // until this call removes it.
          finalize();
      }

      // the other events of the session leave the area as it is
      public void sessionConnected(HMCSession session) {}
      public void sessionDisconnected(HMCSession session) {}
      public void clientConnectivityLost(HMCSession session) {}
      public void clientConnectivityGained(HMCSession session) {}
      public void taskStarted(HMCSession session, PanelModelTaskPortal task) {}
      public void taskRealized(HMCSession session, PanelModelTaskPortal task) {}
      public void taskEnded(HMCSession session, PanelModelTaskPortal task) {}
   }
}
