/*
 * Builds the tasks-frame workarea page once per HTTP session and refreshes it on every request.
 * perform looks up or creates an ETasksWorkarea stored in the session under "ETasksWorkarea" and
 * asks it for the page. It then wraps each column header of that object's table in a small-font
 * tag. ETasksWorkarea builds the table, its renderers and a titled layout on the first call. On
 * each later call it retitles the layout and applies styles from the currently selected tree node.
 * Renderer classes are resolved lazily through loadClass and cached in static fields shared by all
 * instances.
 */
package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.ImageWithHyperlinkCell;
import com.ibm.hwmca.ui.bonsai.table.TasksTableModel;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.layout.WTitledLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.skins.base.BaseTitledLayoutStyleInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The workarea servlet action for the HMC tasks frame.
 * 
 */
public class TasksWorkareaAction
	extends ActionBase
	implements Serializable
{
    /**
     * Fixed version id for serialization; the session-held ETasksWorkarea is a non-static inner
     * class, so serializing it also carries the enclosing action instance.
     */
    static final long serialVersionUID = 6495254915869934355L;

    /**
     * the frame name for this page
     */
    public static final String FRAME_NAME = "hmctasks_frame";

    /**
     * Mask passed to every Trace.trace entry and exit message in this class.
     */
    private static final String TRACE_MASKT = "XBUITWAT";

    private static final String TRACE_MASKF = "XBUITWAF";

    private static final String TRACE_MASKD = "XBUITWAD";

    //dynamic class loading
	static Class tasksWorkareaActionClass;
	/**
	 * These Class fields stay null until the first table build, when the ternaries in
	 * createResourcesDocument call loadClass and store the result, so later builds in any session
	 * skip the lookup.
	 */
	static Class nameTableCellBeanClass;
	static Class tasksNameCellRendererClass;
	static Class stringClass;
	static Class defaultTableCellRendererClass;
	
    /**
     * @param servlet
     * @param request
     * @param response
     * @param rc
     * @return the workarea page
     * @throws IOException
     * @throws ServletException
     * @see com.ibm.hwmca.ui.bonsai.servlet.Action#perform(javax.servlet.http.HttpServlet,
     *      javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse, RenderingContext)
     */
    public WPage perform(HttpServlet servlet, 
                         HttpServletRequest request, 
                         HttpServletResponse response, 
                         RenderingContext rc) 
        throws IOException, ServletException 
        {
        Trace.trace(TRACE_MASKT, "-> TasksWorkarea.perform()");

        // Both the user object and the cached workarea are reached through this HMC wrapper of the
        // servlet session.
        HMCSession hmcSession = HMCSession.getHMCSession(request.getSession());

        UserObject userObj = UserObject.getUserObject(hmcSession);

        // Each session keeps its own workarea, so its table and page persist across that user's
        // requests.
        ETasksWorkarea eTasksWorkarea = 
            (ETasksWorkarea) hmcSession.getSessionAttribute("ETasksWorkarea");

        // Only the first request of a session gets here; later requests reuse the stored instance
        // and its already-built table.
        if (eTasksWorkarea == null) {
            eTasksWorkarea = new ETasksWorkarea();
            hmcSession.setSessionAttribute("ETasksWorkarea", eTasksWorkarea);
        }

        // Builds the page on first use, then retitles it for the current tree selection; a failure
        // surfaces as ServletException before the column styling below runs.
        WPage docContainer = eTasksWorkarea.getResourcesDocument(rc, userObj);

        //set additional styles
        applyColumnStyles(eTasksWorkarea, rc);
        Trace.trace(TRACE_MASKT, "<- TasksWorkarea.perform()");

        return docContainer;
    }

    /**
     * Because the same cached table is styled on every request, the startsWith check keeps this
     * idempotent: a header "Name" becomes "<font size=-1>Name</font>" on the first request and is
     * left unchanged on every later one.
     */
    private void applyColumnStyles(ETasksWorkarea workarea,
                                   RenderingContext rc)
    {
        AStyleInfo asi = null;
        // Non-null here, since getResourcesDocument throws whenever the build fails.
        WTable table = workarea.getTable_();
        ITableColumnModel cm = table.getColumnModel();
        int cols = cm.getColumnCount();
        for (int i=0; i<cols; i++) {
            WTableColumn tableCol = cm.getColumn(i);
            // String.valueOf turns a null header into "null" so the test cannot throw; such a
            // header is then rewritten as "<font size=-1>null</font>".
            if (tableCol != null
                && !String.valueOf(tableCol.getHeaderValue()).startsWith("<font size=-1>")) {
                tableCol.setHeaderValue
                    ("<font size=-1>" +
                     tableCol.getHeaderValue() + 
                     "</font>");
            }
        }
        
    }
    
    /**
     * Per-session holder of the page, the table and the titled layout that wraps the table;
     * createResourcesDocument fills these fields and getResourcesDocument reuses them.
     */
    private class ETasksWorkarea implements Serializable
    {
        private WPage tablePage_ = null;

        private WTable table_ = null;

        private WTitledLayout tableTitle_ = null;

        // constructor
        public ETasksWorkarea()
        {}

        /**
         * Returns the same page object on every call, rebuilding it only if the fields are empty;
         * each call resets the title and description to the selected node's name and caption in
         * the user's locale.
         */
        public WPage getResourcesDocument(RenderingContext rc, 
                                          UserObject userObj)
            throws IOException, ServletException
        {
            Trace.trace(TRACE_MASKT,
                        "-> ETasksWorkarea.getResourcesDocument()");

            //should only have to create it once
            try {
                // tablePage_ is null both before the first build and after a failed one, because
                // the build's catch clears it, so a failure is retried on the next request.
                if (tablePage_ == null) {
                    createResourcesDocument(rc, userObj);
                }
                // A missing selection or node makes this chain throw, and the surrounding catch
                // wraps that as ServletException.
                UIInfo uiInfo = (BonsaiTreeManager.getBonsaiTreeManager().
                               getTreeNode(userObj.getTreeSelection())).
                    getUIInfo();
                tableTitle_.setTitle(uiInfo.getName(userObj.getLocale()));
                tableTitle_.setDescription(uiInfo.getCaption
                                           (userObj.getLocale()));
            } catch (Exception ex) {
                throw new ServletException(
                    "Error rendering TasksWorkarea page.", ex);
            }

            //apply the tree node's workarea styles
            Map waStyles = (BonsaiTreeManager.getBonsaiTreeManager().
                            getTreeNode(userObj.getTreeSelection())).
                getWorkareaStyles();
            // The node's workarea styles are reapplied to the cached page on every call, after the
            // title has been set.
            applyPageStyles(tablePage_, waStyles, rc);

            Trace.trace(TRACE_MASKT,
                        "<- ETasksWorkarea.getResourcesDocument()");

            return tablePage_;
        }

        /**
         * The table model is keyed by this action's class name and the user object. Name cells get
         * a hyperlink-image renderer and String cells get a default renderer. The table sits in a
         * titled layout inside the page.
         */
        private void createResourcesDocument(RenderingContext rc, 
                                             UserObject userObj)
            throws IOException, ServletException
        {
            Trace.trace(TRACE_MASKT,
                        "-> TasksWorkareaAction.createResourcesDocument()");

            //create the table and associated objects
            try {
                Trace.trace(TRACE_MASKT, "-> ETasksWorkarea.table_ ");

                // new table
                table_ = new WTable(
                    new TasksTableModel((tasksWorkareaActionClass==null?(tasksWorkareaActionClass=loadClass("com.ibm.hwmca.ui.bonsai.servlet.TasksWorkareaAction")):tasksWorkareaActionClass).getName(), userObj),
                    null,
                    8);
                table_.setSelectionMode(-1);

                try {
                    // Cells holding NameTableCellBean values render through TasksNameCellRenderer
                    // into an ImageWithHyperlinkCell, and plain String values through
                    // DefaultTableCellRenderer into a DefaultCell.
                    table_.setClassRenderer(nameTableCellBeanClass==null?(nameTableCellBeanClass=loadClass("com.ibm.hwmca.ui.bonsai.table.NameTableCellBean")):nameTableCellBeanClass,
                                            tasksNameCellRendererClass==null?(tasksNameCellRendererClass=loadClass("com.ibm.hwmca.ui.bonsai.table.TasksNameCellRenderer")):tasksNameCellRendererClass,
                                            new ImageWithHyperlinkCell(), 
                                            RendererInfo.HTML_ALL);
                    // change the default rendering class for text data
                    table_.setClassRenderer(stringClass==null?(stringClass=loadClass("java.lang.String")):stringClass, 
                                            defaultTableCellRendererClass==null?(defaultTableCellRendererClass=loadClass("com.ibm.hwmca.ui.bonsai.table.DefaultTableCellRenderer")):defaultTableCellRendererClass,
                                            
                                            new DefaultCell(), 
                                            RendererInfo.HTML_ALL);
                }
                catch (RendererException e) {
                    // This exception is itself caught by the outer catch, which clears the fields
                    // and wraps it once more.
                    throw new ServletException("Error setting column " + 
                                               "renderer in workarea.", e);
                }

                //Create the page
                tablePage_ = new WPage();
                tablePage_.setID("TasksWorkareaTablePage");
                tableTitle_ = new WTitledLayout(); 
                //set style for table page layout
                AStyleInfo styleInfo = tableTitle_.getStyleInfo(rc.getSkin());
                // When the skin supplies no style info, a base titled-layout style is attached so
                // the font-size setting below has an object to modify.
                if (styleInfo == null) {
                    styleInfo = new BaseTitledLayoutStyleInfo();
                    tableTitle_.setStyleInfo(styleInfo);
                }
                styleInfo.setStyleValue("font-size", "10pt");
                // Nesting is page, then titled layout, then table; getResourcesDocument later
                // changes the title on this same layout.
                tableTitle_.add(table_);
                tablePage_.add(tableTitle_);

            } catch (Exception ex) {
                // Cleared so that getTable_ returns null and the next request builds again.
                table_ = null;
                tablePage_ = null;
                throw new ServletException(
                    "Error creating WPage and contained objects in TasksWorkareaAction.",
                    ex);
            }

            Trace.trace(TRACE_MASKT,
                        "<- TasksWorkareaAction.createResourcesDocument()");
        }

        /**
         * Returns null until a build has succeeded.
         */
        public WTable getTable_() {
            return table_;
        }
        
    }

    //used by dynamic class loader
    static Class loadClass(String className) {
        // A missing class becomes a NoClassDefFoundError, an Error rather than an Exception, so
        // the catch (Exception) blocks in createResourcesDocument do not intercept it.
        try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
