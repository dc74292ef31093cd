package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.pmod.task.PanelModelTaskPortal;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.servlet.util.HMCSessionListener;
import com.ibm.hwmca.fw.settings.user.BonsaiUserSettings;
import com.ibm.hwmca.fw.settings.user.ObjectControlsSettings;
import com.ibm.hwmca.fw.ui.InvalidIdException;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskManager;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.table.DefaultTableCellRenderer;
import com.ibm.hwmca.ui.bonsai.table.ImageWithHyperlinkCell;
import com.ibm.hwmca.ui.bonsai.table.NameTableCellBean;
import com.ibm.hwmca.ui.bonsai.table.ResourcesTableModel;
import com.ibm.hwmca.ui.bonsai.table.StatusTableCellBean;
import com.ibm.hwmca.ui.bonsai.table.SystemManagementNameCellRenderer;
import com.ibm.hwmca.ui.bonsai.table.SystemManagementStatusCellRenderer;
import com.ibm.hwmca.ui.bonsai.tree.TaskTreeNode;
import com.ibm.hwmca.ui.bonsai.tree.TasksTreeCellRenderer;
import com.ibm.hwmca.ui.bonsai.util.GraphicsConstants;
import com.ibm.hwmca.ui.bonsai.util.SettingsRetriever;
import com.ibm.psw.wcl.components.menu.DefaultMenuModel;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WMenuButton;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.toolbar.WToolbar;
import com.ibm.psw.wcl.components.toolbar.WToolbarLayout;
import com.ibm.psw.wcl.components.tree.DefaultExtendedTreeModel;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WContainer;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.cell.DefaultCell;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.frame.WFrame;
import com.ibm.psw.wcl.core.layout.WFramesetLayout;
import com.ibm.psw.wcl.core.layout.WTitledLayout;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.resource.UrlResource;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.skins.base.BaseTreeStyleInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Action to construct the resources tables view
 */

public class ResourcesWorkareaAction extends ActionBase 
    implements Serializable
{
    /**
     * This object is Serializable, so keep the value fixed so that serialized forms of it stay
     * compatible.
     */
    static final long serialVersionUID = 7056979289469113935L;
    
	// Frame names and targets
	public final static String RESOURCES_FRAME_NAME = "resources_workarea_frame";
	public final static String TASKS_FRAME_NAME = "tasks_frame";
	/**
	 * Script path to the tasks frame nested in the workarea frame. Its last part must match
	 * TASKS_FRAME_NAME.
	 */
	public final static String RESOURCES_TASKAREA_FRAME_TARGET = "frames['workarea_frame'].frames['tasks_frame']";
	public final static String TASKAREA_JSP = "tasksarea.jsp";
    
    // Controls the # of viewable rows in the resources table
    // Default page with tasks area hidden
    public static final int DEFAULT_VIEWPORT_ROWS = 17;
    
    // Default page with tasks area shown
    public static final int DEFAULT_VIEWPORT_ROWS_TASKS = 9;
    
    // Public constants that provide the column numbers for displaying in
    // the Resources Table based on the column keys.
    public static final int NAME_COLUMN = 0;
    
    /**
     * Constructs a new <code>WPage</code> for the given action and browser.
     * <br>
     * @param servlet the servlet environment
     * @param request the HTTP request
     * @param response the HTTP response
     * @param rc provides context about the client
     * @throws ServletException if something goes wrong
     */   
    public WPage perform(HttpServlet servlet,
                         HttpServletRequest request,
                         HttpServletResponse response,
                         RenderingContext rc)
      throws IOException, ServletException
    {
    	Trace.trace(TRACEMASKT, "-> ResourcesWorkareaAction.perform()");
        
        // Get User Object and initialize local variables
    	HMCSession hmcSession = HMCSession.getHMCSession(request.getSession());
        UserObject userObj = UserObject.getUserObject(hmcSession);
         String id = userObj.getTreeSelection();
        BonsaiUserSettings bonsaiSettings = 
        	SettingsRetriever.getBonsaiUserSettings(hmcSession);
        ObjectControlsSettings ctrlSettings = (ObjectControlsSettings)
          SettingsRetriever.getUserSettings(
                  ObjectControlsSettings.class.getName(), hmcSession);
        
         // Get the Resouces Table from the session
        EResourcesWorkarea eResourcesWorkarea = (EResourcesWorkarea)hmcSession.getSessionAttribute("EResourcesWorkarea");
        // The workarea and its whole page are kept in the session and reused on every request.
        // Default styles are therefore set only once per session.
        if(eResourcesWorkarea == null)
        {
            // Initialize the default styles the first time through
            setDefaultStyles(rc);
            
            eResourcesWorkarea = new EResourcesWorkarea();
            hmcSession.setSessionAttribute("EResourcesWorkarea", eResourcesWorkarea); //save in our session
        }
        
        // Get and setup the workarea document
        WPage docContainer = eResourcesWorkarea.getResourcesDocument(rc, userObj, bonsaiSettings, ctrlSettings);
        
        // Update the workarea with the latest info
		try {
		    // The table title follows the current tree selection. An unknown id returns null
		    // before the table selection or the tasks are updated.
		    UIInfo uiinfo = BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(id).getUIInfo();
	        eResourcesWorkarea.getTableTitle_().setTitle(uiinfo.getName(userObj.getLocale()));
		}
		catch(InvalidIdException iiEx)
		{
		    // TODO - handle the InvalidIdException
		    return null;
		}

        // Copy the table's current selection into the user object before the task cache is reset,
        // so the rebuilt tasks match the rows now selected.
        List selectedIds = ((ResourcesTableModel)eResourcesWorkarea.getTable_().getModel()).getSelectedRowIds();
        userObj.setTableSelection(selectedIds);        
        
        // Force the tree nodes associated with selections 
        // To be rebuilt.
        TaskManager.getTaskManager().resetCachedTasks(userObj);
        
        // Rebuild the menu after the task cache reset so it lists the tasks that apply now.
        eResourcesWorkarea.updateTableMenuButton(userObj);
        
		if(eResourcesWorkarea.isBShowTasksLayout_())
		{
			eResourcesWorkarea.updateTasksPage(rc, userObj);
			eResourcesWorkarea.refreshTasksFrame();
		}
    	
        // Restore any column styles that may have been applied after the
    	// creation of the table
        applyColumnStyles(eResourcesWorkarea.getTable_(), rc);
    	
    	Trace.trace(TRACEMASKT, "<- ResourcesWorkareaAction.perform()");
    	return docContainer;
    }
    
    // Column keys for the resources table.
    private static final List COLUMN_KEYS = new ArrayList(3);
    /**
     * The order of the keys sets the column indexes, so "Name" at index 0 is NAME_COLUMN.
     */
    static 
    {
        COLUMN_KEYS.add("Name");
        
        COLUMN_KEYS.add("Status");
        
        COLUMN_KEYS.add("Caption");
    }
    
    
    /**
     * Holds all per-session UI state for the resources view. It is stored as a session attribute,
     * so it and its fields must stay serializable.
     */
    private class EResourcesWorkarea implements IExtendedTreeSelectionListener, IExtendedListSelectionListener, ICommandListener, 
                                                HMCSessionListener, Serializable
    {
        
        public EResourcesWorkarea()
        {
            super();
        }
        
        public WPage getResourcesDocument(RenderingContext rc, UserObject userObj, BonsaiUserSettings bonsaiSettings, 
        		ObjectControlsSettings ctrlSettings)
          throws IOException, ServletException
        {
        	Trace.trace(TRACEMASKT, "-> ResourcesWorkareaAction.getResourcesDocument()");
        	
        	// Both settings are read on every request. The first call stores them before building
        	// the page, and later calls change only the parts whose setting no longer matches the
        	// stored one.
        	boolean bShowTasksView = bonsaiSettings.isShowTasksView();
        	boolean bSingleSelect = ctrlSettings.isSingleSelection();
        	
        	if(docContainer_ == null)
        	{
        		bShowTasksLayout_ = bShowTasksView;
        		bTableSingleSelectSetting_ = bSingleSelect;
        		createResourcesDocument(rc, userObj);
        	}
        	else
        	{
        		if(bShowTasksView != bShowTasksLayout_)
        		{
    				bShowTasksLayout_ = bShowTasksView;
        			// Switches the frameset between the two layouts and adds or removes the tasks
        			// frame.
        			setupTasksLayout(bShowTasksLayout_, rc, userObj);
        			// The table shows 9 rows when the tasks area takes part of the height and 17
        			// when it does not. The table and its frame are both marked dirty so the new
        			// size is drawn again.
        			table_.setRowsPerViewport(bShowTasksLayout_ ? DEFAULT_VIEWPORT_ROWS_TASKS : DEFAULT_VIEWPORT_ROWS);
        			table_.setDirty(true);
        			tableFrame_.setDirty(true);
        		}
        		
        		if(bTableSingleSelectSetting_ != bSingleSelect)
        		{
        			bTableSingleSelectSetting_ = bSingleSelect;
        			// 0 = single selection, 2 = multiple selection
        			getTable_().setSelectionMode(bTableSingleSelectSetting_ ? 0 : 2);
        			// A changed selection mode takes effect only after the table and its frame are
        			// drawn again.
        			table_.setDirty(true);
        			tableFrame_.setDirty(true);
        		}
        	}
        	
        	// Get the page styles for the node
        	Map waStyles = BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(userObj.getTreeSelection()).getWorkareaStyles();
        	applyPageStyles(tablePage_, waStyles, rc);
        	applyPageStyles(tasksPage_, waStyles, rc);
        	
        	Trace.trace(TRACEMASKT, "<- ResourcesWorkareaAction.getResourcesDocument()");
        	return docContainer_;
        }
        
    	
    	/**
    	 * Build order matters: setupTasksLayout needs frameset_ and tableFrame_ to exist already,
    	 * and the frameset is added to the document last.
    	 */
    	private void createResourcesDocument(RenderingContext rc, UserObject userObj)
    	  throws IOException, ServletException
    	{
    		Trace.trace(TRACEMASKT, "-> ResourcesWorkareaAction.createResourcesDocument()");
    		
    		// Create the main document container
    		try {
    			// Create the page container for the document
    			docContainer_ =  new WPage("ResourcesWorkareaAction");
    			docContainer_.setID("ResourcesWorkareaActionDocumentContainer");

	            // Create the table model for the table
	            ResourcesTableModel tableModel = new ResourcesTableModel(COLUMN_KEYS, ResourcesWorkareaAction.class.getName(), userObj);
	            
	            // Register as a listener for events for both the table and the tree
	            userObj.addTreeSelectionListener(tableModel);
	            BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
	            treeManager.addTreePropertyListener(tableModel);
	            treeManager.getEventQueue().addEventQueueListener(tableModel);
	            // The end of the session removes the last two again
	            userObj.getHMCSession().addHMCSessionListener(this);
	            
	            
	            // Table layout flags
	            table_ = new WTable(tableModel,
	                    null,
	                    699);
	
	            // Setup the configurable table parameters
	            table_.setSelectionMode(bTableSingleSelectSetting_ ? 0 : 2);
	            // This workarea gets table selection changes through
	            // valueChanged(ExtendedListSelectionEvent).
	            table_.getModel().addListSelectionListener(this);
	            
	            // Add the custom renderers
	            table_.setClassRenderer(NameTableCellBean.class,
	            		SystemManagementNameCellRenderer.class, 
	                    new ImageWithHyperlinkCell(), 
	                    RendererInfo.HTML_ALL);
	            
	            table_.setClassRenderer(StatusTableCellBean.class,
	            		SystemManagementStatusCellRenderer.class, 
	                    new ImageWithHyperlinkCell(), 
	                    RendererInfo.HTML_ALL);
	            
	          table_.setClassRenderer(String.class,
	                    DefaultTableCellRenderer.class, 
	                    new DefaultCell(), 
	                    RendererInfo.HTML_ALL);
            
	            table_.setRowsPerViewport(bShowTasksLayout_ ? DEFAULT_VIEWPORT_ROWS_TASKS : DEFAULT_VIEWPORT_ROWS);
	            
	            // Create the actionToolbar and remove init settings
	            actionToolbar = new WToolbar("horizontal");
                actionToolbar.setGap(5);
                actionToolbar.setID("BonsaiTasksToolbar");

	            actionToolbar.addSeparator();
                
	            // Create the tasks button
		        menuButton = new WMenuButton("Tasks");
		        menuButton.addCommandListener(this);
		        menuButton.setID("BonsaiTableTasksMenuButton");
		        // The button stays disabled until a table selection supplies tasks through
		        // updateTableMenuButton.
		        menuButton.setEnabled(false);
		        actionToolbar.add(menuButton);
	            
	            // Add the toolbar to the table
	            table_.getToolbarLayout().addToolbar(actionToolbar, 0);
	            
	            tableFrame_ = new WFrame();
	            tableFrame_.setName(RESOURCES_FRAME_NAME);
	            tableFrame_.setID("resourcesWorkareaPageID");
	            
                // Create the page that will go in the table frame
                tablePage_ = new WPage();
                tablePage_.setID("ContentAreaTablePage");
                tableFrame_.add(tablePage_);
                
    			// Register the frame for later retrieval
    			rc.getFrameReloadManager().registerFrameReloadable(tableFrame_);
	            
		        // Create the table title
		        tableTitle_ = new WTitledLayout("");
		        tableTitle_.setSubheading(true);
		        
		        // Set the title and table in the table page
                tablePage_.add(tableTitle_);
		        
		        // Adds the table and formatting document inside of the titled layout. 
		        tableTitle_.add(table_);
                
                // Create the frameset that will contain the table and tasks frames
        		frameset_ = new WFramesetLayout();
        		
        		setupTasksLayout(bShowTasksLayout_, rc, userObj);
        		
                // Finally, add the contained above including the table/tasks frameset to the
                // main document container
                docContainer_.add(frameset_);
                
    		} catch (Exception ex) {
    			// Release resources
    			table_ = null;    			
    			docContainer_ = null;
    			
    			// Any failure while building is passed to perform's caller as a ServletException.
    			throw new ServletException("Error creating WPage and contained objects in ResourcesWorkareaAction.", ex);
    		}
    		
    		Trace.trace(TRACEMASKT, "<- ResourcesWorkareaAction.createResourcesDocument()");
    	}
        
        /**
         * Implements the IExtendedListSelectionListener interface. 
         */
        public void valueChanged(ExtendedListSelectionEvent e) 
        {        	
            // The source is the table model that line 266 registered this listener on.
            ResourcesTableModel tableModel = (ResourcesTableModel)e.getSource();
            
            // Get the user object from the table model
            UserObject userObj = tableModel.getUserObject();
            userObj.getHMCSession();
            List formerSelections;
            
            // Get the selections
            List newSelectionsIds = tableModel.getSelectedRowIds();
            // An empty table selection hands focus back to the tree, drops the cached tasks,
            // empties the menu and rebuilds the tasks page. updateTasksPage reads rc only when it
            // first builds the tree, so passing null here depends on an earlier call having built
            // it.
            if(newSelectionsIds.isEmpty())
            {
                userObj.setActiveSelectionInTree(true);
                TaskManager.getTaskManager().clearCachedTasks(userObj);
                clearTableMenuButton();
                
                try {
					updateTasksPage(null, userObj);
				} catch (ServletException e1) {
					e1.printStackTrace();
				}
                refreshTasksFrame();
                return;
            }
            
            // If the last selection was made in the tree, the earlier table selection is ignored
            // and the task comparison starts from an empty list.
            if(userObj.isActiveSelectionInTree())
            {
                userObj.setActiveSelectionInTree(false);
                
                // Create an empty array list since the previous selection
                // was performed on the tree
                formerSelections = new ArrayList(0);
            }
            else
            {
                // Get the previous selection from the session
                formerSelections = userObj.getTableSelection();
            }
            
            // Store the new selections in the session for later retrieval
            userObj.setTableSelection(newSelectionsIds);
            
            BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
            
            // updateCachedTasks returns true when the task set changed, so the menu and the tasks
            // tree are rebuilt. Otherwise only the title can differ, for example when a second row
            // is added and "..." gets appended.
            if(TaskManager.getTaskManager().updateCachedTasks(treeManager.getTreeNodes(formerSelections), treeManager.getTreeNodes(newSelectionsIds), userObj))
            {
                // Update the menu on the table
                updateTableMenuButton(userObj);
                try {
					updateTasksPage(null, userObj);
				} catch (ServletException e1) {
					e1.printStackTrace();
				}
                refreshTasksFrame();
            }
            else
            {
            	updateTasksTitle(userObj);
            	refreshTasksFrame();
            }
        }
        
        public void clearTableMenuButton()
        {
            getMenuButton().setModel(new DefaultMenuModel());
        }
        
        /**
         * The menu is filled and enabled only when the active selection is in the table. A tree
         * selection leaves it empty and disabled.
         */
        private void updateTableMenuButton(UserObject userObj)
        {
            MenuInfo root = new MenuInfo();
        
            if(!userObj.isActiveSelectionInTree())
            {
                // Get the set of Tasks from the session
                List lTaskNodes = userObj.getResourceTaskTrees();
                
                // Construct the menu items
                buildTableMenuItems(root, lTaskNodes);
                getMenuButton().setModel(new DefaultMenuModel(root));
                menuButton.setEnabled(true);
            }
            else
            {
                getMenuButton().setModel(new DefaultMenuModel(root));
                menuButton.setEnabled(false);
            }
        }
        
        /**
         * Recursive. Groups become submenus and tasks become items that move the page to the
         * task's URL. Line breaks in names are turned into spaces, so "a\nb" shows as "a b".
         */
        private void buildTableMenuItems(MenuInfo root, List lTaskNodes)
        {
            TaskNode tNode = null;
            MenuInfo group = null;
            MenuItemInfo mi = null;
            
            for(Iterator iter = lTaskNodes.iterator();iter.hasNext();)
            {
                tNode = (TaskNode)iter.next();
                String name = tNode.getName().replace('\n', ' ');

                if(!tNode.isTask()) //group
                {
                    group = new MenuInfo(name);
                    root.addChild(group);
                    
                    buildTableMenuItems(group, tNode.getChildren());
                }
                else //task
                {
                    mi = new MenuItemInfo();
                    mi.setText(name);
                    mi.setOnClick("document.location.href = '" + tNode.getUrlString()+"'");
                    root.addChild(mi);
                }
            }
        }
        
        
        private WTable table_ = null;
        public WTable getTable_() {
            return table_;
        }
        
        private WPage tablePage_ = null;
        private WPage tasksPage_ = null;
        
        private WTitledLayout tableTitle_ = null;
       
        private WTitledLayout tasksTitle_ = null;
        
        private String selectedTaskTitleId_ = null;
        
        private WFrame tableFrame_ = null;
        
        private WFrame tasksFrame_ = null;
        
        private WPage docContainer_ = null;
        
        private WToolbar actionToolbar = null;
        
        private WTree tasksWtree = null;
        private DefaultExtendedTreeModel defaultExtendedTreeModel = null;
        private WMenuButton menuButton = null;
        
        /**
         * Records which layout is built now. It is compared with the user setting on each request.
         */
        private boolean bShowTasksLayout_ = false;
        private WFramesetLayout frameset_ = null;
        
        /**
         * Records the selection mode in use now. It is compared with the user setting on each
         * request.
         */
        private boolean bTableSingleSelectSetting_ = false;
        
        
        public WToolbar getActionToolbar()
        {
            return actionToolbar;
        }
            
        /**
         * Sets the actionToolbar for the Table.
         * @param toolbar
         */
        public void setActionToolbar(WToolbar toolbar)
        {
            this.actionToolbar = toolbar;
        }
        
        
        
        public WTitledLayout getTableTitle_() {
            return tableTitle_;
        }
        
        public WPage getTablePage_()
        {
            return tablePage_;
        }
        
        
        private void setupTasksLayout(boolean showTaskArea, RenderingContext rc, UserObject userObj) throws IOException, ServletException
        {
        	// The frameset always has two rows: index 0 is the table frame and index 1 is the
        	// tasks frame.
        	String[] sizes = frameset_.getRows();
        	
    		// Set initial size of tableframe and tasksframe if it is empty
        	if(sizes.length == 0)
        	{
	    		// On the first call both rows start at 0% and are overwritten below. The table
	    		// frame is added only here, so it is never added twice.
	    		frameset_.addRow("0%");
	    		frameset_.addRow("0%");
	    		sizes = frameset_.getRows();
        		frameset_.add(tableFrame_);
        	}
        	
        	if(!showTaskArea)
        	{
        		// Hiding the tasks area gives the table the whole height and removes the tasks
        		// frame from both the frameset and the reload manager.
        		sizes[0] = "100%";
        		sizes[1] = "0%";
        		
        		if(frameset_.contains(tasksFrame_))
        		{
        			frameset_.remove(tasksFrame_);
        		}
        		
        		// Remove it from the reloadable frames
        		rc.getFrameReloadManager().deregisterFrameReloadable(tasksFrame_);
        	}
        	else
        	{
        		// Showing the tasks area splits the height 65/35 between table and tasks. The
        		// tasks frame is created on first use and registered again for reloads.
        		sizes[0] = "65%";
        		sizes[1] = "35%";
        		frameset_.add(getTasksFrame(rc));
        		
        		// Reregister the frame to the frameReloadManager
        		rc.getFrameReloadManager().registerFrameReloadable(tasksFrame_);
        	}
        	
            frameset_.setRows(sizes);
        }
        
        private WFrame getTasksFrame(RenderingContext rc)
        {
        	// The tasks page and tasks frame are created together once and reused each time the
        	// tasks area is shown again.
        	if(tasksPage_ == null)
        	{
        		tasksPage_ = new WPage();
                tasksFrame_ = new WFrame(tasksPage_);
                tasksFrame_.setName(TASKS_FRAME_NAME);
        	}
        	
    		return tasksFrame_;
        }
        
        private void refreshTasksFrame()
        {
			// The tasks frame is marked dirty only while it is part of the frameset. Before it is
			// first shown it can still be null.
			if(bShowTasksLayout_)
				tasksFrame_.setDirty(true);
        }
        
        
        private void updateTasksPage(RenderingContext rc, UserObject userObj) throws ServletException
        {
        	// Does nothing while the tasks area is hidden or before the tasks frame has been
        	// created.
        	if(bShowTasksLayout_ && tasksPage_ != null)
        	{
	        	// The tree, its model and its style are built once. Later calls only replace the
	        	// tree's contents.
	        	if(tasksWtree == null)
	        	{
	                // Initialize the title
	                tasksTitle_ = new WTitledLayout("");
	                tasksTitle_.setSubheading(true);
	                
		            // The hidden root is never shown (setRootVisible(false)), so its children show
		            // as top-level entries.
		            defaultExtendedTreeModel = new DefaultExtendedTreeModel(new TaskTreeNode(
		                                             new TaskNode("hiddenrootnode", null, null, false, false)));
		            // Tree layout flags
		            tasksWtree = new WTree(defaultExtendedTreeModel, 
		                                            254);
		            tasksWtree.addTreeSelectionListener(this);
		            tasksWtree.setID("BonsaiTasksPageTree");
		            tasksWtree.setRootVisible(false);
		            tasksWtree.setSelectionOnCollapse(true);           
	                
	                // Set the cell renderer for the tasks tree
		            try
		            {
		            	tasksWtree.setCellRenderer(TaskNode.class, 
	                   		    				TasksTreeCellRenderer.class, 
	                   		    				new DefaultHyperlinkCell(), 
	                   		    				RendererInfo.HTML_ALL);
		            }
		            catch(RendererException rEx)
		            {
		            	throw new ServletException("Error setting the cell renderer for tree.", rEx);
		            }
	                
	        		// Setup the style for the tree
	        		AStyleInfo styleInfo = tasksWtree.getStyleInfo(rc.getSkin());
	        		if (styleInfo == null)
	        		{
	        			styleInfo = new BaseTreeStyleInfo();
	        			tasksWtree.setStyleInfo(styleInfo);
	        		}
	        		// The same icons are used for left-to-right and right-to-left layouts.
	        		styleInfo.setImageValue("IMG_TREE_COLLAPSED_JOINT", new UrlResource(GraphicsConstants.getNodeCollapsedIcon()), "20", "20");
	        		styleInfo.setImageValue("IMG_TREE_EXPANDED_JOINT", new UrlResource(GraphicsConstants.getNodeExpandedIcon()), "20", "20");
	        		styleInfo.setImageValue("IMG_TREE_COLLAPSED_JOINT_RTL", new UrlResource(GraphicsConstants.getNodeCollapsedIcon()), "20", "20");
	        		styleInfo.setImageValue("IMG_TREE_EXPANDED_JOINT_RTL", new UrlResource(GraphicsConstants.getNodeExpandedIcon()), "20", "20");
	                
	                
	        		// Turn off cells
	        		styleInfo.setStyleValue("tre2", "visibility", "hidden");	// Top cell (above selected item)
	        		styleInfo.setStyleValue("tre3", "visibility", "hidden");	// Below last item
	        		styleInfo.setStyleValue("tre4", "visibility", "hidden");	// To the right of selected item
	        		styleInfo.setStyleValue("tre6", "visibility", "hidden");	// Next to last item if last item was selected(?)
	        		styleInfo.setStyleValue("tre8", "visibility", "hidden");	// Cell above selected leaf item
	        		styleInfo.setStyleValue("tre9", "visibility", "hidden");	// Cell beneath selected leaf item
	        		styleInfo.setStyleValue("tre10", "visibility", "hidden");	// Cell beneath unselected leaf item if sibling was selected
	        		styleInfo.setStyleValue("tre6", "visibility", "hidden");	// Appears to mirror tre1 styles
	        		
	        		// Filler spacer
	        		styleInfo.setStyleValue("tre5", "background-image", styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
	        		styleInfo.setStyleValue("tre11", "background-image", styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
	        		styleInfo.setStyleValue("tre1", "background-image", styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
	        		styleInfo.setStyleValue("tre7", "background-image", styleInfo.getImageValue(rc, "IMG_TREE_FILLER_SPACER"));
	        		
	                tasksWtree.setStyleInfo(styleInfo);
	        	}
	        	
	        	// Update the existing tree
	            tasksPage_.removeAll();
	            
	            // Setup the title
	            updateTasksTitle(userObj);
	            
	            tasksPage_.add(tasksTitle_);
	
	                // Get the set of Tasks from the session
	            List lTaskNodes = userObj.getResourceTaskTrees();
	            
	            // Rebuild the tree
	            TaskTreeNode rootNode = new TaskTreeNode(new TaskNode("hiddenrootnode", null, null, false, false));
	            buildTasksTree(rootNode, lTaskNodes);
	            
	            // Reset and expand the tree
	            Vector vect = defaultExtendedTreeModel.getVisiblePaths();
	            defaultExtendedTreeModel.setRoot(rootNode);
	            
	            if(vect != null)	// Expand to last visible nodes remembered in session
	             	defaultExtendedTreeModel.expandPaths((TreePath[]) vect.toArray(new TreePath[1]));
	
		        tasksPage_.add(tasksWtree);
        	}
        }
        
        private void updateTasksTitle(UserObject userObj)
        {
            // Setup the title
            StringBuffer sbTasksTitle = new StringBuffer();
            sbTasksTitle.append("Tasks: ");
            
            if(userObj.isActiveSelectionInTree())
            { 
                selectedTaskTitleId_ = userObj.getTreeSelection();
                sbTasksTitle.append(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(
                        		selectedTaskTitleId_).getUIInfo().getName(userObj.getLocale()));
            }
            else
            {
                // On this branch the table selection must hold at least one id. The title uses the
                // first row's name and adds "..." when more are selected, for example "Tasks: " +
                // name + "...".
                selectedTaskTitleId_ = (String)userObj.getTableSelection().get(0);
                sbTasksTitle.append(BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(
                        		selectedTaskTitleId_).getUIInfo().getName(userObj.getLocale()));
                if(userObj.getTableSelection().size() > 1)
                {
                    sbTasksTitle.append("...");
                }
            }
            
			tasksTitle_.setTitle(sbTasksTitle.toString());
        }
        
        
        /**
         * Builds the same group and task shape as buildTableMenuItems, but as tree nodes.
         */
        private void buildTasksTree(TaskTreeNode root, List lTaskNodes)
        {
            TaskNode tNode = null;
            
            for(Iterator iter = lTaskNodes.iterator();iter.hasNext();)
            {
                tNode = (TaskNode)iter.next();
                if(!tNode.isTask()) //group
                {
                    TaskTreeNode group = new TaskTreeNode(tNode);
                    root.add(group);
                    
                    buildTasksTree(group, tNode.getChildren());
                }
                else //leaf
                {
                    root.add(new TaskTreeNode(tNode));
                }
            }
        }
        
        /**
         * Implements the IExtendedTreeSelectionListener interface. 
         */
        public void valueChanged(ExtendedTreeSelectionEvent e)
        {
            // If the Context does not exist, then cannot perform redirect
            TriggerContext tc = (TriggerContext) e.getContext();
            // Without a trigger context no redirect can be set, so the event is ignored.
            if (tc == null) 
            {
                return;
            }
            
            // Set redirect URL based on item selected
            TreePath path = e.getPath();
            Object anObj = path.getLastPathComponent();
            
            if (anObj == null)
            {
            	throw new RuntimeException("Node object is not a TaskTreeNode, it is NULL!");
            }
            if(!(anObj instanceof DefaultMutableTreeNode))
            {
            	throw new RuntimeException("Node object is not a DefaultMutableTreeNode, it is a " + anObj.getClass().getName());
            }

            // If the node clicked contains a task, set the redirect url,
            // else expand or collapse the node
            Object obj = ((TaskTreeNode) anObj).getUserObject();
	        // Group nodes and nodes that are not tasks open or close when clicked. Task nodes
	        // redirect to the task's URL as an internal path.
	        if(obj != null && obj instanceof TaskNode)
	        {
	            TaskNode tNode = (TaskNode)obj;
	            // Allow the tree to update if a non-task is selected
	            if(!tNode.isTask())
	            {
	                if(tasksWtree.isCollapsed(path))
	                	tasksWtree.expandPath(path);
	                else
	                	tasksWtree.collapsePath(path);
	            }
	            else
	            {
	            	// Perform the redirect on the context using the contained url
	                // from tasknode.
	                tc.setRedirectPath(tNode.getUrlString(), false/*isExternal*/);
	            }
	        }
	        else
	        {
	        	// Allow non-tasknodes to be collapsed/expanded.
                if(tasksWtree.isCollapsed(path))
                	tasksWtree.expandPath(path);
                else
                	tasksWtree.collapsePath(path);
	        }
            
            tableFrame_.setDirty(true);
            // The selection is cleared after every click, so no tree node stays selected between
            // requests.
            tasksWtree.clearSelection(null);
        }
        
        public WMenuButton getMenuButton()
        {
            return menuButton;
        } 
        
        public void setMenuButton(WMenuButton button)
        {
            this.menuButton = button;
        }
        
        /**
         * Only the "Tasks" command from a menu button is handled. It toggles whether the row
         * holding the toolbar is visible.
         */
        public void commandPerformed(CommandEvent e)
        {
            // Are we listening for anything else?  If not, then we
            // do not need to check if we are a WMenuButton.
            if ((e.getSource() instanceof WMenuButton) &&
                    e.getCommandName().equals("Tasks")) {
                // Show/hide the toolbar row
                WToolbarLayout actionLayout =table_.getToolbarLayout();
                WToolbar bar = actionLayout.getToolbar(1,0);
                if (bar != null) {
                    WContainer row = bar.getParent();
                    if (row != null) {
                        row.setVisible(!row.isVisible());
                    }
                }
            }
        }
        
		/**
		 * Accessor for the instance variable
		 * @return the bShowTasksLayout_
		 */
		public boolean isBShowTasksLayout_()
		{
			return bShowTasksLayout_;
		}
        
        /**
         * When this workarea is garbage collected, the table model is unregistered from the tree
         * manager's property listeners and event queue.
         */
        protected void finalize()
        {
            BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
            ResourcesTableModel tableModel = (ResourcesTableModel)table_.getModel();
            
            // Unregister as a listener for tree and table events
            treeManager.removeTreePropertyListener(tableModel);
            treeManager.getEventQueue().removeEventQueueListener(tableModel);
            
        }
        
        /**
         * The tree manager keeps the table model, and through it this workarea, reachable, so
         * finalize would never run: the end of the session removes the registrations instead.
         */
        public void sessionDestroyed(HMCSession session)
        {
            finalize();
        }
        
        // the other events of the session leave the workarea as it is
        public void sessionConnected(HMCSession session) {}
        public void sessionDisconnected(HMCSession session) {}
        public void clientConnectivityLost(HMCSession session) {}
        public void clientConnectivityGained(HMCSession session) {}
        public void taskStarted(HMCSession session, PanelModelTaskPortal task) {}
        public void taskRealized(HMCSession session, PanelModelTaskPortal task) {}
        public void taskEnded(HMCSession session, PanelModelTaskPortal task) {}
    }
    
    /**
     * Trace mask used for the entry and exit traces of this action.
     */
    private static final String TRACEMASKT = "XBRWACTT";

    private static final String TRACEMASKF = "XBRWACTF";

    private static final String TRACEMASKD = "XBRWACTD";

}
