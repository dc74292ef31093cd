/*
 * Binds a panel-model tree tag to a WCL WTree. While parsing it reads the command and
 * root-visibility attributes, and for a plain DataBean it builds and registers an introspection
 * tree model. Registration looks up the tree model by its hmc:model name, wraps it in a
 * WclGlueTreeModel stored in the WCL scope, and queues two deferred actions. After serialization
 * the tree is attached to its enclosing form as a validation target; once the scope holds the
 * WTree, renderers, the selection listener, root visibility and requested expansions are applied.
 * refresh re-fires a structure change, and valueChanged turns selections into commands.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelEnabledBean;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.impl.MutableCachingTreeModelTreeImpl;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.impl.MutableTreeModelTreeImpl;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostSerializeAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueTreeModel;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.tree.ExtendedTreeSelectionEvent;
import com.ibm.psw.wcl.components.tree.IExtendedTreeSelectionListener;
import com.ibm.psw.wcl.components.tree.WTree;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.cell.DefaultHyperlinkCell;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.IValidationTarget;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.NodeDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Implementation class for the &lt;wcl:WTree&gt; tag
 */
public class Wcl_WTreeNode extends Wcl_CommonActionEnabledNode implements
													IExtendedTreeSelectionListener {
		
	/**
	 * Trace masks: T is used only for selection events, F for a missing WCL object and renderer
	 * errors, D for everything else.
	 */
	private static final String TRACE_MASKT = "XPMNWTRT";
	private static final String TRACE_MASKF = "XPMNWTRF";
	private static final String TRACE_MASKD = "XPMNWTRD";

    /**
     * Stays null until the post-context action finds the tree in scope; a refresh before that
     * throws on the first row lookup, which the catch absorbs, so nothing expands.
     */
    private WTree wTree;
	/**
	 * Set in parseComplete for DataBean beans, then replaced in registerWclObjects by whatever
	 * model is registered under the hmc:model name.
	 */
	private transient PmTreeModel pmTreeModel = null;
	private transient WclGlueTreeModel wclGlueTreeModel = null;
	/**
	 * parseComplete overwrites this default, so an absent isRootVisible attribute hides the root.
	 */
	private boolean displayRootNode = true;
	/**
	 * Shared by all instances and filled lazily by loadClass on the first post-context action, so
	 * each class is looked up once.
	 */
	static Class customTreeNodeClass;
	static Class customHtmlTreeCellRendererClass;

	public Wcl_WTreeNode(Node parent, String prefix, String name,
		Properties attributes) {
		super(parent, prefix, name, attributes);
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
		command = fetchAttribute("hmc", "command", false, true);
		String displayRoot = fetchAttribute("wcl", "isRootVisible", false, true);
		// Case-insensitive check: "TRUE" gives true, while an absent attribute or "yes" gives
		// false.
		displayRootNode = (displayRoot != null && displayRoot.equalsIgnoreCase("true"));
		
		PmDataBean bean = getPanelModel().getDataBean();
		// build introspection model
		if (!(bean instanceof ModelEnabledBean)) {
			if (bean instanceof DataBean) {
				Trace.trace(TRACE_MASKD, 
					"wcl:WTreeNode:" + this + " building introspection model");
				
				pmTreeModel = new MutableCachingTreeModelTreeImpl(this);
				
				getPanelModel().getImplAccess().registerTreeModel(getAttribute("hmc:model"), pmTreeModel);
			}
		}
	}

	public void adjustAttributes() {
		// hmc:model is dropped after the base adjustment; its value is only needed to locate the
		// tree model.
		super.adjustAttributes();
		// get rid of extraneous hmc:model attribute.
		attributes.remove("hmc:model");
	}


	protected void processNotifySelect() throws PanelModelException {
		// Rules: immediate without a command only traces, delayed together with a command throws,
		// and any other value throws.
		notifySelect = fetchAttribute("hmc", "notifySelect", false, VALID_NOTIFY_SELECT_SETTINGS);
		if (notifySelect != null) {
			if ("immediate".equals(notifySelect)) {
				if (command == null) {
					Trace.trace(TRACE_MASKD, 
					"Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName + ">)" 
						+ " notify=immediate specified without 'command' attribute.  Action commands will not be generated from this component.");
				}
			} else if (!"delayed".equals(notifySelect)){
				throw new PanelModelException("<" + fullName + "> tag malformed, 'notifySelect=" + notifySelect 
						+ "' is not a valid value for this attribute.  " 
						+ errorLocationMessage());
			} else if (command != null){
				 throw new PanelModelException("<" + fullName + "> tag malformed, 'notifySelect=delayed' with 'command' attribute specified.  They are mutually exclusive attributes.  "
							+ errorLocationMessage());			
			}
		}
	}

	public void refresh() {
		Trace.trace(TRACE_MASKD, 
			"Wcl_WTreeNode: refresh()");
		// The caching model is refreshed before the event is fired, so listeners rebuild from the
		// new data.
		if (pmTreeModel instanceof MutableCachingTreeModelTreeImpl) {
			((MutableCachingTreeModelTreeImpl)pmTreeModel).refresh();
		}
		if (wclGlueTreeModel != null) {
			TreeModelEvent event = 
				new TreeModelEvent(wclGlueTreeModel, new Object[]{pmTreeModel.getRoot()});
			Trace.trace(TRACE_MASKD, 
				"Wcl_WTreeNode: firing tree structure changed event");
			wclGlueTreeModel.fireTreeStructureChangedEvent(event);
			// Paths are collected first and expanded afterwards, because expanding during the
			// index walk would insert rows and shift the indices.
			List pathsToExpand = new ArrayList();
			// walk the visible rows until the tree runs out of them
			for (int i = 0; ; i++) {
				try {
					TreePath tp = wTree.getPathForIndex(i);
					Object lastComp = tp.getLastPathComponent();
					
					if (lastComp instanceof NodeDescriptor) {
                    	if (((NodeDescriptor)lastComp).isExpandRequested()) {
                    		pathsToExpand.add(tp);
                    	}
                    }
				} catch (Throwable t) {
					break;
				}
			}
			for (Iterator iterator = pathsToExpand.iterator(); iterator.hasNext();) {
				TreePath tp = (TreePath)iterator.next();
				Trace.trace(TRACE_MASKD, 
						"Wcl_WTreeNode: expanding a path: " + tp);
				wTree.expandPath(tp);
			}
		}
	}

	public void registerWclObjects(WclEventProxyManager proxy)
		throws PanelModelException {
		super.registerWclObjects(proxy);

		// After serialization, attach the tree to its enclosing WForm
		// as validation target, if there is one.
		getPanelModel().getImplAccess().addPostSerializeAction(
			new PostSerializeAction() {
				public boolean postSerializeAction() {
					// Looks the tree up by objectScopeId; if the object is missing, not a WTree,
					// or has no validating form, nothing is set, but the action still reports
					// completion.
					Object obj = wclPage.getAttribute(objectScopeId);
					if (obj != null) {
						if (obj instanceof WTree) {
							WTree wTree = (WTree) obj;
							obj = AWInputComponent.findWForm(wTree);
							if (obj != null) {
								if (obj instanceof IValidationTarget) {
									wTree.setValidationTarget((IValidationTarget) obj);
								}
							}
						}
					}
					return true;
				}
			});
			
		getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
			public boolean postContextAction(ICustomScope wclScope) {
				Object obj = wclScope.getAttribute(objectScopeId);
				// Returning false leaves the action for possible later processing, as the trace
				// says; the tree fields are not touched until the object exists.
				if (obj == null) {
					Trace.trace(TRACE_MASKF, 
						"Pmod("
							+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
							+ ") node(<"
							+ fullName
							+ ">)"
							+ " unable to find WCL object for osid="
							+ objectScopeId
							+ " in scope, ignoring for possible later processing.");
					return false;
				}
				wTree = (WTree) obj;
				try {
				    // The same renderer pair is installed for both XHTML_ALL and HTML_ALL output.
				    wTree.setCellRenderer(customTreeNodeClass == null
							? (customTreeNodeClass = loadClass(
								"com.ibm.hwmca.fw.servlet.renderers.tree.CustomTreeNode"))
							: customTreeNodeClass,
						customHtmlTreeCellRendererClass == null
						? (customHtmlTreeCellRendererClass = loadClass(
							"com.ibm.hwmca.fw.servlet.renderers.tree.CustomHTMLTreeCellRenderer"))
						: customHtmlTreeCellRendererClass, 
						new DefaultHyperlinkCell(), 
						RendererInfo.XHTML_ALL);
				    wTree.setCellRenderer(customTreeNodeClass == null
									? (customTreeNodeClass = loadClass(
										"com.ibm.hwmca.fw.servlet.renderers.tree.CustomTreeNode"))
									: customTreeNodeClass,
								customHtmlTreeCellRendererClass == null
								? (customHtmlTreeCellRendererClass = loadClass(
									"com.ibm.hwmca.fw.servlet.renderers.tree.CustomHTMLTreeCellRenderer"))
								: customHtmlTreeCellRendererClass, 
								new DefaultHyperlinkCell(), 
								RendererInfo.HTML_ALL);
				} catch (RendererException re) {
					Trace.trace(TRACE_MASKF, 
						"Pmod(" 
							+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId()
							+ ") node(<"
							+ fullName
							+ ">)" 
							+ " RendererException setting cell renderer");
					Trace.trace(TRACE_MASKF, re);
				}
				if (pmTreeModel instanceof MutableCachingTreeModelTreeImpl) {
					((MutableCachingTreeModelTreeImpl)pmTreeModel).setTree(wTree);
				}
				// Selection changes on the tree's model now reach valueChanged below.
				wTree.getModel().addTreeSelectionListener(Wcl_WTreeNode.this);
				wTree.setRootVisible(displayRootNode);
				// The row walk and expansion repeat the logic in refresh, applied here once the
				// tree is first bound.
				List pathsToExpand = new ArrayList();
				// walk the visible rows until the tree runs out of them
				for (int i = 0; ; i++) {
					try {
						TreePath tp = wTree.getPathForIndex(i);
						Object lastComp = tp.getLastPathComponent();
						
						if (lastComp instanceof NodeDescriptor) {
                        	if (((NodeDescriptor)lastComp).isExpandRequested()) {
                        		pathsToExpand.add(tp);
                        	}
                        }
					} catch (Throwable t) {
						break;
					}
				}
				for (Iterator iterator = pathsToExpand.iterator(); iterator.hasNext();) {
					TreePath tp = (TreePath)iterator.next();
					wTree.expandPath(tp);
				}
				return true;
			}
		});

		// The tag must be empty; the check runs after both actions are queued but before the model
		// lookup.
		if (!children.isEmpty()) {
			throw new PanelModelException(
				"The <"
					+ fullName
					+ "> tag must not contain other tags. "
					+ errorLocationMessage());
		}
		
		// Establish wclScope attribute for our associated TreeModel.
			
		pmTreeModel = getPanelModel().getTreeModel(fetchAttribute("hmc", "model", true));
		
		// A null model means nothing was registered under the given hmc:model name.
		if (pmTreeModel == null) {
			throw new PanelModelException(
					"Unable to establish model for <"
						+ fullName
						+ "> "
						+ errorLocationMessage());
		}

		// Only the two mutable model types need init; any other PmTreeModel is used as is.
		if (pmTreeModel instanceof MutableTreeModelTreeImpl) {
			((MutableTreeModelTreeImpl)pmTreeModel).init();
		} else if (pmTreeModel instanceof MutableCachingTreeModelTreeImpl) {
			((MutableCachingTreeModelTreeImpl)pmTreeModel).init();
		}
		// set the WCL features attribute when notification is "delayed"
		if ((notifySelect != null) && notifySelect.equals("delayed")) {
			setAttribute("wcl", "features", "10");
		}
		
		String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
		// The glue model learns whether selections are immediate; the tag attributes then tell WCL
		// which scope and id hold it.
		wclGlueTreeModel = new WclGlueTreeModel(pmTreeModel, "immediate".equals(notifySelect), getPanelModel());
		wclScope.setAttribute(osid, wclGlueTreeModel);
		setAttribute("wcl", "treeModelScopeId", osid);
		setAttribute("wcl", "treeModelScope", wclScope.getScopeName());
	}

	public void valueChanged(ExtendedTreeSelectionEvent e) {
		Trace.trace(TRACE_MASKT, 
			"Pmod(" 
				+ getPanelModel().getImplAccess().getTraceId()
				+ ") node(<"
				+ fullName
				+ ">)" 
				+ " receives ExtendedTreeSelectionEvent: " + e);	
			// Only immediate mode with a command fires; processNotifySelect forbids a command in
			// delayed mode, so delayed selections produce no event here.
			if (("immediate".equals(notifySelect)) && (command != null)) {
				commandPerformed(new CommandEvent(this, null, command));
			}
	}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so a missing renderer class
	 * escapes the RendererException catch and propagates out of the post-context action.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
