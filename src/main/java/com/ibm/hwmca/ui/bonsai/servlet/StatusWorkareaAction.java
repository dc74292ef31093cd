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
import com.ibm.hwmca.ui.bonsai.table.ImageWithHyperlinkCell;
import com.ibm.hwmca.ui.bonsai.table.ResourcesTableModel;
import com.ibm.hwmca.ui.bonsai.tree.TaskTreeNode;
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
 * Kept in the HTTP session through its inner workarea, hence Serializable with a fixed
 * serialVersionUID.
 */
public class StatusWorkareaAction extends ActionBase implements Serializable {
	
	static final long serialVersionUID = 7056979289469113935L;

	public static final String RESOURCES_FRAME_NAME = "status_workarea_frame";
	public static final String TASKS_FRAME_NAME = "tasks_frame";
	/**
	 * Resolves to frames['workarea_frame'].frames['tasks_frame'].
	 */
	public static final String RESOURCES_TASKAREA_FRAME_TARGET = "frames['workarea_frame'].frames['"+TASKS_FRAME_NAME+"']";
	public static final String TASKAREA_JSP = "tasksarea.jsp";
	
	public static final int DEFAULT_VIEWPORT_ROWS = 17;
	public static final int DEFAULT_VIEWPORT_ROWS_TASKS = 9;
	public static final int NAME_COLUMN = 0;
	/**
	 * Column order is the column index: 0 is "Name", matching NAME_COLUMN. The list grows past its
	 * initial capacity to hold all five keys.
	 */
	private static final List COLUMN_KEYS = new ArrayList( 3 );
	
	private static final String TRACEMASKT = "XBUISWAT";
	private static final String TRACEMASKF = "XBUISWAF";
	private static final String TRACEMASKD = "XBUISWAD";		
	
	static {

		COLUMN_KEYS.add( 0, "Name" );
		COLUMN_KEYS.add( 1, "Status" ); 
		COLUMN_KEYS.add( 2, "Acceptable" );
		COLUMN_KEYS.add( 3, "AttentionsExist" );
		COLUMN_KEYS.add( 4, "Caption" );
	}

	/**
	 * This method will be called by the super class to perform any control
	 * logic necessary to build up the WPage in this instance.
	 *
	 * @param servlet
	 *            -- The application servlet object.
	 * @param request
	 *            -- The incoming servlet request object.
	 * @param response
	 *            -- The servlet response object.
	 * @param rc
	 *            -- WCL properties for this request/response.
	 *
	 * @return - the WPage instance that contains any WCL objects to be
	 *         render to the response.
	 *
	 * @exception IOException
	 *                -- Thrown if there is an IO error.
	 * @exception ServletException
	 *                -- Thrown if there is any other error trying to
	 *                produce the WPage.
	 */

	public WPage perform(HttpServlet servlet,HttpServletRequest request,HttpServletResponse response,RenderingContext rc) throws IOException, ServletException {
		Trace.trace(TRACEMASKT, "-> StatusWorkareaAction.perform()");

		// Object that stores session data.
		HMCSession hmcSession = HMCSession.getHMCSession( request.getSession() );

		UserObject userObj = UserObject.getUserObject(hmcSession);
		
		String id = userObj.getTreeSelection();	
		BonsaiUserSettings bonsaiSettings = SettingsRetriever.getBonsaiUserSettings(hmcSession);
		// Resolves the class once and caches it in a static field. Only its name is used, as the
		// settings key.
		String objCtrlSettingclassName = (objectControlsSettingsClass == null ? (objectControlsSettingsClass = classForName("com.ibm.hwmca.fw.settings.user.ObjectControlsSettings")):objectControlsSettingsClass).getName();

		ObjectControlsSettings ctrlSettings = (ObjectControlsSettings)SettingsRetriever.getUserSettings(objCtrlSettingclassName,hmcSession);
		
		// One workarea per session, stored under "EStatusWorkarea". Default page styles are set
		// only when it is first created.
		EResourcesWorkarea eResourcesWorkarea = (EResourcesWorkarea)hmcSession.getSessionAttribute("EStatusWorkarea");
		if ( eResourcesWorkarea == null ){
			// set default page styles
			setDefaultStyles(rc);
			eResourcesWorkarea = new EResourcesWorkarea();
			hmcSession.setSessionAttribute("EStatusWorkarea",eResourcesWorkarea);
		}
		
		WPage docContainer = null;
		// retrieve the resources document
		docContainer = eResourcesWorkarea.getResourcesDocument(rc, userObj, bonsaiSettings, ctrlSettings );
		// update table page title
		try {
			UIInfo uiinfo = (BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(id)).getUIInfo();
			eResourcesWorkarea.getTableTitle_().setTitle(uiinfo.getName(userObj.getLocale()));
		}
		catch ( InvalidIdException iiEx ) {
			// An unknown tree selection id yields no page. By this point the document has already
			// been built or updated for this request.
			return null;
		}
		ResourcesTableModel tableModel = (ResourcesTableModel)eResourcesWorkarea.getTable_().getModel();
		List selectedIds = tableModel.getSelectedRowIds();
		
		// The model's selection is copied into the user object before the task reset and menu
		// rebuild below.
		userObj.setTableSelection(selectedIds);
		
		TaskManager.getTaskManager().resetCachedTasks(userObj);
		
		eResourcesWorkarea.updateTableMenuButton(userObj);
		
		// The tasks page is rebuilt only while the tasks layout is shown.
		if ( eResourcesWorkarea.isBShowTasksLayout_() ) {
			eResourcesWorkarea.updateTasksPage(rc, userObj);
			eResourcesWorkarea.refreshTasksFrame();
		}
		applyColumnStyles(eResourcesWorkarea.getTable_(), rc);
		Trace.trace(TRACEMASKT, "<- StatusWorkareaAction.perform()");
		return docContainer;
	}

	/**
	 * Implements a private object to control the WCL rendering Objects 
	 * for the table of resources in the status workarea
	 */
	private class EResourcesWorkarea
	implements IExtendedTreeSelectionListener, IExtendedListSelectionListener, ICommandListener, HMCSessionListener, Serializable {
		
		private WPage docContainer_ = null;
		private WPage tablePage_ = null;
		private WPage tasksPage_ = null;
		private WTable table_ = null;
		private WTitledLayout tableTitle_ = null;
		private WTitledLayout tasksTitle_ = null;
		private String selectedTaskTitleId_ = null;
		private WFrame tableFrame_ = null, tasksFrame_ = null;
		private WToolbar actionToolbar = null;
		private WTree tasksWtree = null;
		private DefaultExtendedTreeModel defaultExtendedTreeModel = null;
		private WMenuButton menuButton = null;
		private boolean bShowTasksLayout_ = false;
		private WFramesetLayout frameset_ = null;
		private boolean bTableSingleSelectSetting_ = false;
		
		public EResourcesWorkarea() {
			super();
		}

		public WPage getResourcesDocument(RenderingContext rc, UserObject userObj, BonsaiUserSettings bonsaiSettings, ObjectControlsSettings objectControls) throws IOException, ServletException
		{
			Trace.trace(TRACEMASKT, "-> StatusWorkareaAction.getResourcesDocument()");
			boolean bShowTasksView = bonsaiSettings.isShowTasksView();
			boolean bSingleSelect = objectControls.isSingleSelection();
			// The first request captures both settings before building, because
			// createResourcesDocument reads the two flags. Later requests only react when a
			// setting differs from the last one seen.
			if ( docContainer_ == null ){
				// put any first-time initializing of values in here
				bShowTasksLayout_ = bShowTasksView;
				bTableSingleSelectSetting_ = bSingleSelect;
				createResourcesDocument(rc, userObj);
			} else {
				// set boolean that indicates this request wants tasks to be shown, if different from last request
				if ( bShowTasksView != bShowTasksLayout_ ) {
					bShowTasksLayout_ = bShowTasksView;
					setupTasksLayout(bShowTasksLayout_, rc, userObj);
					// 9 rows per viewport when the tasks area shares the page, 17 when the table
					// has the full height.
					table_.setRowsPerViewport( bShowTasksLayout_ ? DEFAULT_VIEWPORT_ROWS_TASKS : DEFAULT_VIEWPORT_ROWS );
					// table and page need to render a change
					table_.setDirty(true);
					tableFrame_.setDirty(true);
				}
				if ( bTableSingleSelectSetting_ != bSingleSelect ) {
					bTableSingleSelectSetting_ = bSingleSelect;
					// 0 = single selection, 2 = multiple selection
					getTable_().setSelectionMode( bTableSingleSelectSetting_ ? 0 : 2 );
					// table needs to render a change
					table_.setDirty(true);
					tableFrame_.setDirty(true);
				}
			}
			
			Map waStyles = (BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(userObj.getTreeSelection())).getWorkareaStyles();
			applyPageStyles( tablePage_, waStyles, rc );
			applyPageStyles( tasksPage_, waStyles, rc );
			Trace.trace(TRACEMASKT, "<- StatusWorkareaAction.getResourcesDocument()");
			return docContainer_;
		}
		
		private void createResourcesDocument(RenderingContext rc, UserObject userObj) throws IOException, ServletException {

			Trace.trace(TRACEMASKT, "-> StatusWorkareaAction.createResourcesDocument()");

			try {
				docContainer_ = new WPage("StatusWorkareaAction");
				docContainer_.setID("StatusWorkareaActionDocumentContainer");

				// The table model listens for user tree selections, tree property changes and
				// queued events. The last two are removed again when the session ends.
				ResourcesTableModel tableModel = new ResourcesTableModel(COLUMN_KEYS,(statusWorkareaActionClass==null ? (statusWorkareaActionClass = classForName("com.ibm.hwmca.ui.bonsai.servlet.StatusWorkareaAction")):statusWorkareaActionClass).getName(),userObj);
				userObj.addTreeSelectionListener(tableModel);
				BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
				treeManager.addTreePropertyListener(tableModel);
				treeManager.getEventQueue().addEventQueueListener(tableModel);
				userObj.getHMCSession().addHMCSessionListener(this);
				table_ = new WTable( tableModel, null, 0x2BB );
				table_.setSelectionMode( bTableSingleSelectSetting_ ? 0 : 2 );
				// Row selection changes arrive in valueChanged(ExtendedListSelectionEvent).
				table_.getModel().addListSelectionListener(this);
				// set renderers
				table_.setClassRenderer((nameTableCellBeanClass==null ? (nameTableCellBeanClass = classForName("com.ibm.hwmca.ui.bonsai.table.NameTableCellBean")):nameTableCellBeanClass),
						(systemManagementNameCellRendererClass==null ? (systemManagementNameCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.table.SystemManagementNameCellRenderer")):systemManagementNameCellRendererClass),
						new ImageWithHyperlinkCell(),RendererInfo.HTML_ALL);
				table_.setClassRenderer((statusTableCellBeanClass==null ? (statusTableCellBeanClass = classForName("com.ibm.hwmca.ui.bonsai.table.StatusTableCellBean")):statusTableCellBeanClass),
						(statusNodeStatusCellRendererClass==null ? (statusNodeStatusCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.table.StatusNodeStatusCellRenderer")):statusNodeStatusCellRendererClass),
						new DefaultHyperlinkCell(),RendererInfo.HTML_ALL);
				table_.setClassRenderer((exceptionTableCellBeanClass==null ? (exceptionTableCellBeanClass = classForName("com.ibm.hwmca.ui.bonsai.table.ExceptionTableCellBean")):exceptionTableCellBeanClass),
						(statusNodeExceptionCellRendererClass==null ? (statusNodeExceptionCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.table.StatusNodeExceptionCellRenderer")):statusNodeExceptionCellRendererClass),
						new DefaultCell(),RendererInfo.HTML_ALL);
				table_.setClassRenderer((attentionsTableCellBeanClass==null ? (attentionsTableCellBeanClass = classForName("com.ibm.hwmca.ui.bonsai.table.AttentionsTableCellBean")):attentionsTableCellBeanClass),
						(statusNodeAttentionsCellRendererClass==null ? (statusNodeAttentionsCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.table.StatusNodeAttentionsCellRenderer")):statusNodeAttentionsCellRendererClass),
						new DefaultCell(),RendererInfo.HTML_ALL);
				table_.setClassRenderer((stringClass==null ? (stringClass = classForName("java.lang.String")):stringClass),
						(defaultTableCellRendererClass==null ? (defaultTableCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.table.DefaultTableCellRenderer")):defaultTableCellRendererClass),
						new DefaultCell(),RendererInfo.HTML_ALL);
				// styles set in applyColumnStyles method

				// fewer rows per viewport when the tasks area is shown
				table_.setRowsPerViewport(bShowTasksLayout_ ? DEFAULT_VIEWPORT_ROWS_TASKS : DEFAULT_VIEWPORT_ROWS );

				actionToolbar = new WToolbar("horizontal");
				actionToolbar.setGap(5);
				actionToolbar.setID("BonsaiTasksToolbar");
				actionToolbar.addSeparator();

				menuButton = new WMenuButton("Tasks");
				menuButton.addCommandListener(this);
				menuButton.setID("BonsaiTableTasksMenuButton");
				// Stays disabled until a table selection exists; updateTableMenuButton enables it.
				menuButton.setEnabled(false);
				actionToolbar.add(menuButton);
				// Placed at toolbar position 0. commandPerformed looks up the toolbar at (1, 0).
				table_.getToolbarLayout().addToolbar(actionToolbar, 0);

				// this object will wrap the page that holds the resources table
				tableFrame_ = new WFrame();
				tableFrame_.setName(RESOURCES_FRAME_NAME);
				tableFrame_.setID("statusWorkareaPageID");
				tablePage_ = new WPage();
				tablePage_.setID("ContentAreaTablePage");
				tableFrame_.add( tablePage_ );
				
				// register table frame with reload manager
				rc.getFrameReloadManager().registerFrameReloadable( tableFrame_ );

				// add a titled layout to the page
				tableTitle_ = new WTitledLayout("");
				tableTitle_.setSubheading(true);
				tablePage_.add(tableTitle_);

				// add the table to the layout
				tableTitle_.add(table_);
				
				frameset_ = new WFramesetLayout();
				// build layout hierarchy, whether or not to show Task Area depends on persistent user prefs
				setupTasksLayout(bShowTasksLayout_, rc, userObj);

				docContainer_.add(frameset_);
				
			} catch (Exception ex) {
				// Any failure while building drops the table and is rethrown as a ServletException
				// carrying the cause.
				table_ = null;
				docContainer_ = null;
				throw new ServletException(
						"Error creating WPage and contained objects in StatusWorkareaAction.", ex);
			}
			Trace.trace(TRACEMASKT, "<- StatusWorkareaAction.createResourcesDocument()");
		}

		public void valueChanged(ExtendedListSelectionEvent e)
		{
			//get selection model
			ResourcesTableModel tableModel = (ResourcesTableModel)e.getSource();

			//get user object
			UserObject userObj = tableModel.getUserObject();

			userObj.getHMCSession();

			//get new selections' ids
			List newSelectionsIds = tableModel.getSelectedRowIds();

			//clear tasks
			if (newSelectionsIds.isEmpty()) {
				//activate selection in tree
				userObj.setActiveSelectionInTree(true);

				//clear tasks
				TaskManager.getTaskManager().clearCachedTasks(userObj);

				//clear menubutton
				clearTableMenuButton();

				try {
					updateTasksPage( (RenderingContext)null, userObj );
				}
				catch (ServletException e1) {
					e1.printStackTrace();
				}

				//repaint page
				refreshTasksFrame();

				return;
			}

			//get former selections' ids
			List formerSelections = null;
			// When the selection moves from the tree into the table, the former selection counts
			// as empty. The task update then starts from nothing rather than from a table list
			// that no longer applies.
			if (userObj.isActiveSelectionInTree()) {
				//deactivate selection in tree
				userObj.setActiveSelectionInTree(false);
				formerSelections = new ArrayList(0);
			}
			else {
				formerSelections = userObj.getTableSelection();
			}

			//update user selections
			userObj.setTableSelection(newSelectionsIds);

			//update cached tasks
			BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();

			// True means the cached task set changed, so the menu and tasks tree are rebuilt.
			// Otherwise only the title can differ, so only the title is refreshed.
			if ( TaskManager.getTaskManager().updateCachedTasks(treeManager.getTreeNodes(formerSelections),
			        											treeManager.getTreeNodes(newSelectionsIds),
			        											userObj) ) {

				updateTableMenuButton(userObj);

				try {
					updateTasksPage( (RenderingContext)null, userObj);
				}
				catch (ServletException e1) {
					e1.printStackTrace();
				}

				//repaint page
				refreshTasksFrame();
			}
			else
			{
				updateTasksTitle( userObj );
				//repaint page
				refreshTasksFrame();
			}
		}
		/**
		 * Removes all menu items from the menubutton.
		 */
		public void clearTableMenuButton() {

			//update data model
			getMenuButton().setModel( new DefaultMenuModel());
		}

		private void updateTableMenuButton(UserObject userObj) {

			//create root menuinfo
			MenuInfo root = new MenuInfo();

			// While the tree selection is active the menu model is empty and the button disabled.
			// A table selection fills the menu from the resource task trees and enables the
			// button.
			if (!userObj.isActiveSelectionInTree()) {
				//get task trees
				List lTaskNodes = userObj.getResourceTaskTrees();

				//state menu
				buildTableMenuItems(root, lTaskNodes);

				//update data model
				getMenuButton().setModel(new DefaultMenuModel(root));

				//enable button
				menuButton.setEnabled(true);
			}
			else
			{
				//update data model
				getMenuButton().setModel(new DefaultMenuModel(root));
				//disable button
				menuButton.setEnabled(false);
			}
		}

		/**
		 * Recursive. Each non-task node becomes a submenu holding its children, and each task
		 * becomes an item whose click loads the task URL. Newlines in names become spaces.
		 */
		private void buildTableMenuItems(MenuInfo root, List lTaskNodes)
		{
			TaskNode tNode = null;
			MenuInfo group = null;
			MenuItemInfo mi = null;
			Iterator iter = lTaskNodes.iterator();

			while (iter.hasNext()) {

				tNode = (TaskNode)iter.next();

				//get node uistring
				String name = tNode.getName().replace('\n',' ');

				if (!tNode.isTask()) {
					// create group
					group = new MenuInfo(name);

					// add group
					root.addChild(group);

					//state new task group
					buildTableMenuItems(group, tNode.getChildren());

					continue;
				}

				//define menu item
				mi = new MenuItemInfo();
				mi.setText(name);
				mi.setOnClick("document.location.href = '"+tNode.getUrlString()+"'");

				// add item
				root.addChild(mi);
			}
		}

		/**
		 * Called only when the document is first built or when the show-tasks flag changes. The
		 * tasks frame is therefore added at most once. Row 0 holds the table frame and row 1 the
		 * tasks frame. The rows array is edited in place and then written back with setRows.
		 */
		private void setupTasksLayout(boolean showTaskArea, RenderingContext rc, UserObject userObj) throws IOException, ServletException {

			String[] sizes = frameset_.getRows();
			
			// The first call creates both rows and adds the table frame. Every later call only
			// changes percentages and adds or removes the tasks frame.
			if ( sizes.length == 0) {
				frameset_.addRow("0%");
				frameset_.addRow("0%");
				sizes = frameset_.getRows();
				frameset_.add( tableFrame_ );
			}

			if ( ! showTaskArea ) {
				// set percentages
				sizes[0] = "100%";
				sizes[1] = "0%";
				if ( frameset_.contains(tasksFrame_) ) {
					frameset_.remove( tasksFrame_ );
				}
				rc.getFrameReloadManager().deregisterFrameReloadable( tasksFrame_ );
			} else {
				// set percentages
				sizes[0] = "65%";
				sizes[1] = "35%";
				frameset_.add( getTasksFrame( rc ) );
				rc.getFrameReloadManager().registerFrameReloadable( tasksFrame_ );
			}
			
			frameset_.setRows(sizes);
		}
		
		/**
		 * The tasks page and frame are created on first use and kept across hide and show. Later
		 * calls return the same frame.
		 */
		private WFrame getTasksFrame( RenderingContext rc ) {
			if ( tasksPage_ == null ){
				// create WPage, add to frame
				tasksPage_ = new WPage();
				// create the tasks frame
				tasksFrame_ = new WFrame(tasksPage_);
				tasksFrame_.setName(TASKS_FRAME_NAME);
			}
			
			return tasksFrame_;
		}
		
		/**
		 * Guarded by the flag because the tasks frame only exists once the tasks layout has been
		 * shown.
		 */
		private void refreshTasksFrame() {
			if ( bShowTasksLayout_ ) tasksFrame_.setDirty(true);
		}

		/**
		 * Does nothing while the tasks layout is hidden or before the tasks page exists. The tree
		 * and its styles are created once. The page contents, title then tree, are rebuilt on
		 * every call.
		 */
		private void updateTasksPage( RenderingContext rc, UserObject userObj)
		throws ServletException
		{
			if (!bShowTasksLayout_ || tasksPage_ == null)
				return;
			// check if first time thru -- need to create tree
			if ( tasksWtree == null ) {
				// formulate top of tasks page layout
				tasksTitle_ = new WTitledLayout("");
				tasksTitle_.setSubheading(true);

				// formulate model for tasks tree
				defaultExtendedTreeModel = new DefaultExtendedTreeModel(new TaskTreeNode(new TaskNode("hiddenrootnode", null, null, false, false)));
				tasksWtree = new WTree(defaultExtendedTreeModel, 254);

				tasksWtree.addTreeSelectionListener(this);
				tasksWtree.setID("BonsaiTasksPageTree");
				// reformulations to style tree
				tasksWtree.setRootVisible(false);
				tasksWtree.setSelectionOnCollapse(true);
				try {
					tasksWtree.setCellRenderer((taskNodeClass==null ? (taskNodeClass = classForName("com.ibm.hwmca.ui.bonsai.earth.TaskNode")):taskNodeClass),
							(tasksTreeCellRendererClass==null ? (tasksTreeCellRendererClass = classForName("com.ibm.hwmca.ui.bonsai.tree.TasksTreeCellRenderer")):tasksTreeCellRendererClass),
							new DefaultHyperlinkCell(), RendererInfo.HTML_ALL);
				} catch ( RendererException rEx ) {
					//something is wrong if this happens, throw a ServletException
					throw new ServletException("Error setting the cell renderer for tree.", rEx);
				}

				// update styles for tree
				AStyleInfo styleInfo = tasksWtree.getStyleInfo( rc.getSkin() );
				if ( styleInfo == null ){
					styleInfo = new BaseTreeStyleInfo();
					tasksWtree.setStyleInfo( styleInfo );
				}
				// set up new styles
				styleInfo.setImageValue( "IMG_TREE_COLLAPSED_JOINT",
						 				 new UrlResource( GraphicsConstants.getNodeCollapsedIcon() ),
				                         "20", "20" );
				styleInfo.setImageValue( "IMG_TREE_EXPANDED_JOINT",
										 new UrlResource( GraphicsConstants.getNodeExpandedIcon() ),
				                         "20", "20" );
				styleInfo.setImageValue( "IMG_TREE_COLLAPSED_JOINT_RTL",
									 	 new UrlResource( GraphicsConstants.getNodeCollapsedIcon() ),
				                         "20", "20" );
				styleInfo.setImageValue( "IMG_TREE_EXPANDED_JOINT_RTL",
									 	 new UrlResource( GraphicsConstants.getNodeExpandedIcon() ),
				                         "20", "20" );
				styleInfo.setStyleValue("tre2","visibility","hidden");
				styleInfo.setStyleValue("tre3","visibility","hidden");
				styleInfo.setStyleValue("tre4","visibility","hidden");
				styleInfo.setStyleValue("tre6","visibility","hidden");
				styleInfo.setStyleValue("tre8","visibility","hidden");
				styleInfo.setStyleValue("tre9","visibility","hidden");
				styleInfo.setStyleValue("tre10","visibility","hidden");
				styleInfo.setStyleValue("tre6","visibility","hidden");
				styleInfo.setStyleValue("tre5","background-image", styleInfo.getImageValue( rc,"IMG_TREE_FILLER_SPACER" ));
				styleInfo.setStyleValue("tre11","background-image", styleInfo.getImageValue( rc,"IMG_TREE_FILLER_SPACER" ));
				styleInfo.setStyleValue("tre1","background-image", styleInfo.getImageValue( rc,"IMG_TREE_FILLER_SPACER" ));
				styleInfo.setStyleValue("tre7","background-image", styleInfo.getImageValue( rc,"IMG_TREE_FILLER_SPACER" ));
				tasksWtree.setStyleInfo( styleInfo );
			}

			// remove everything from tasksPage_
			tasksPage_.removeAll();
			// update the tasks table titles
			updateTasksTitle( userObj );
			// add the title to the page
			tasksPage_.add(tasksTitle_);

			List lTaskNodes = userObj.getResourceTaskTrees();
			// A fresh hidden root is built on every update. The tree itself is kept, so only its
			// model root changes.
			TaskTreeNode rootNode = new TaskTreeNode(new TaskNode("hiddenrootnode", null, null, false, false));
			buildTasksTree(rootNode, lTaskNodes);
			// Visible paths are read before the root is replaced, then expanded again on the new
			// model.
			Vector vect = defaultExtendedTreeModel.getVisiblePaths();
			defaultExtendedTreeModel.setRoot(rootNode);
			if (vect != null)
				defaultExtendedTreeModel.expandPaths( (TreePath[])vect.toArray(new TreePath[1]));
			// add the updated tree to the page
			tasksPage_.add(tasksWtree);
		}

		private void updateTasksTitle(UserObject userObj) {

			StringBuffer sbTasksTitle = new StringBuffer();

			sbTasksTitle.append("Tasks: ");

			// Records which node id the tasks title was taken from.
			if (userObj.isActiveSelectionInTree()) {
				//set title from tree selection
				selectedTaskTitleId_ = userObj.getTreeSelection();
				sbTasksTitle.append((BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(selectedTaskTitleId_).getUIInfo()).getName(userObj.getLocale()));
			}
			else {
				//set title from last table selection
				selectedTaskTitleId_ = (String)userObj.getTableSelection().get(0);
				sbTasksTitle.append((BonsaiTreeManager.getBonsaiTreeManager().getTreeNode(selectedTaskTitleId_).getUIInfo()).getName(userObj.getLocale()));

				if (userObj.getTableSelection().size() > 1) {
					sbTasksTitle.append("...");
				}
			}
			// update page title text
			tasksTitle_.setTitle(sbTasksTitle.toString());
		}

		private void buildTasksTree(TaskTreeNode root, List lTaskNodes) {
			TaskNode tNode = null;
			TaskTreeNode group = null;
			Iterator iter = lTaskNodes.iterator();

			while (iter.hasNext()) {

				tNode = (TaskNode)iter.next();

				if (!tNode.isTask()) {
					//create group
					group = new TaskTreeNode(tNode);

					//add new group
					root.add(group);

					//state new task group
					buildTasksTree(group, tNode.getChildren());

					continue;
				}

				// create node
				root.add(new TaskTreeNode(tNode));
			}
		}

		/**
		 * A null trigger context means the event did not come from a user request, so it is
		 * ignored.
		 */
		public void valueChanged(ExtendedTreeSelectionEvent e) {
			TriggerContext tc = (TriggerContext)e.getContext();
			
			if (tc == null)
			{
				return;
			}

			TreePath path = e.getPath();
			Object anObj = path.getLastPathComponent();
			
			if (anObj == null) {
				throw new RuntimeException("Node object is not a TaskTreeNode, it is NULL!");
			}
			if ( !(anObj instanceof DefaultMutableTreeNode) )
				throw new RuntimeException("Node object is not a DefaultMutableTreeNode, it is "+anObj.getClass().getName());

			TaskTreeNode taskTreeNode = (TaskTreeNode)anObj;
			Object obj = taskTreeNode.getUserObject();

			// Groups, and nodes without a TaskNode, toggle between expanded and collapsed on
			// click. A task redirects to its URL instead.
			if ((obj == null) || (!(obj instanceof TaskNode))) {
				if (tasksWtree.isCollapsed(path)) {
					tasksWtree.expandPath( path );
				}
				else {
					tasksWtree.collapsePath( path );
				}
			}
			else
			{
				TaskNode tNode = (TaskNode)obj;

				if (!tNode.isTask())
				{
					if (tasksWtree.isCollapsed(path))
					{
						tasksWtree.expandPath( path );
					}
					else
					{
						tasksWtree.collapsePath( path );
					}
				}
				else
				{
					tc.setRedirectPath(tNode.getUrlString(), false );
				}
			}

			//set resources page to be dirty
			tableFrame_.setDirty(true);

			// The selection is cleared after every click, so the tree never keeps a selected node.
			tasksWtree.clearSelection(null);
		}

		public void commandPerformed(CommandEvent e) {
			if(e.getSource() instanceof WMenuButton){
				//Toggles or untoggles tasks table in case menubutton was clicked
				if (e.getCommandName().equals("Tasks")) {
					WToolbarLayout actionLayout = table_.getToolbarLayout();
					WToolbar bar = actionLayout.getToolbar(1, 0);
					if ( bar != null ){
						WContainer row = bar.getParent();
						if ( row != null )
							row.setVisible( !row.isVisible() );
					}
				}
			}
		}
		
		/**
		 * @return Returns the table_.
		 */
		public WTable getTable_() {
			return table_;
		}
		/**
		 * @return Returns the tablePage_.
		 */
		public WPage getTablePage_() {
			return tablePage_;
		}
		
		/**
		 * @return Returns the tableTitle.
		 */
		public WTitledLayout getTableTitle_() {
			return tableTitle_;
		}
	
		/**
		 * @return Returns the actionToolbar.
		 */
		public WToolbar getActionToolbar() {
			return actionToolbar;
		}
		/**
		 * @return Returns the menuButton.
		 */
		public WMenuButton getMenuButton() {
			return menuButton;
		}
		/**
		 * @param actionToolbar The actionToolbar to set.
		 */
		public void setActionToolbar(WToolbar actionToolbar) {
			this.actionToolbar = actionToolbar;
		}
		/**
		 * @param menuButton The menuButton to set.
		 */
		public void setMenuButton(WMenuButton menuButton) {
			this.menuButton = menuButton;
		}
		/**
		 * @return Returns the bShowTasksLayout_.
		 */
		public boolean isBShowTasksLayout_() {
			return bShowTasksLayout_;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#finalize()
		 */
		protected void finalize() {
			// Removes the tree manager and event queue registrations made when the table was
			// created.
			BonsaiTreeManager treeManager = BonsaiTreeManager.getBonsaiTreeManager();
			ResourcesTableModel tableModel = (ResourcesTableModel)table_.getModel();
			treeManager.removeTreePropertyListener(tableModel);
			treeManager.getEventQueue().removeEventQueueListener(tableModel);
		}

		/**
		 * The tree manager keeps the table model, and through it this workarea, reachable, so
		 * finalize would never run: the end of the session removes the registrations instead.
		 */
		public void sessionDestroyed(HMCSession session) {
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
	 * Helper method given a class name, returns instantiated Class object.
	 * 
	 * @param name String representation of class name.
	 * @return Class object
	 * @throws NoClassDefFoundError Thrown if CNFE encountered.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Lazily filled class caches. They are not synchronized, so concurrent first use can only
	 * repeat the same lookup.
	 */
	static Class objectControlsSettingsClass=null;
	static Class statusWorkareaActionClass=null;
	static Class nameTableCellBeanClass=null;
	static Class systemManagementNameCellRendererClass=null;
	static Class statusTableCellBeanClass=null;
	static Class statusNodeStatusCellRendererClass=null;
	static Class exceptionTableCellBeanClass=null;
	static Class statusNodeExceptionCellRendererClass=null;
	static Class attentionsTableCellBeanClass=null;
	static Class statusNodeAttentionsCellRendererClass=null;
	static Class stringClass=null;
	static Class defaultTableCellRendererClass=null;
	static Class taskNodeClass=null;
	static Class tasksTreeCellRendererClass=null;
}
