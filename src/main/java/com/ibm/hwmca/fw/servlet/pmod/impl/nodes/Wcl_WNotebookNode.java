package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ValidationException;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyFallBackActionEventRequest;
import com.ibm.hwmca.fw.servlet.renderers.notebook.CustomWNotebook;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Properties;

/**
 * Node for a WCL notebook. Its Wcl_WNotebookPageNode children carry the showing flag that decides
 * which page renders its content.
 */
public class Wcl_WNotebookNode extends Wcl_CommonFunctionsNode {
	public final static String TRACE_MASKF = "XPMNWNBF";
	private transient String pageSwitchCommand = null;
	private transient WNotebook wNotebook = null;
		
	public Wcl_WNotebookNode(Node parent, String namespacePrefix, String name,
			Properties attributes) {
		super(parent, namespacePrefix, name, attributes);
	}
	

	protected void serializeChildren(ModelContentHandler mch, FastStack history,
			FastStack tryCatch) throws PanelModelException {
		// override to make sure only one of the pages is active for rendering,
		// then call super
		Iterator iterator = children.iterator();
		Wcl_WNotebookPageNode firstPage = null;
		boolean activePageFound = false;
		// Pages are visited in child order. The first showing page wins and any later showing page
		// is switched off. For example, with pages A, B, C where B and C are showing, only B stays
		// showing. Children of other types are skipped.
		while (iterator.hasNext()) {
			Node child = (Node) (iterator.next());
			if (child instanceof Wcl_WNotebookPageNode) {
				Wcl_WNotebookPageNode notebookPageNode = (Wcl_WNotebookPageNode) child;
				if (notebookPageNode.isShowing()) {
					if (activePageFound) {
						notebookPageNode.setShowing(false);// only one page
															// may be showing
					} else {
						activePageFound = true;
					}
				}
				if (firstPage == null) {
					firstPage = notebookPageNode;
				}
			}
		}

		if (activePageFound == false && firstPage != null) {
			 // no page is showing, so the first page becomes the active page for rendering
			firstPage.setShowing(true);
		}
		// The flags are settled before delegating because each page decides in its own
		// serializeChildren whether to render content or a placeholder. With no page children
		// nothing is changed.
		super.serializeChildren(mch, history, tryCatch);
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}



	public void registerWclObjects(WclEventProxyManager pm)
			throws PanelModelException {
		super.registerWclObjects(pm);
		// Begin Custom Code for hmc:tabDirection
		property = fetchAttribute("hmc", "tabDirection", false, true);
		pageSwitchCommand = fetchAttribute("hmc", "pageSwitchCommand", false, true);
		HMCCustomScope customScope = getPanelModel().getImplAccess().getScope();
		ICustomScope hmcscope=(ICustomScope)customScope.getAttribute(customScope.getScopeName());
		// The notebook and its page-change listener are created only when hmc:tabDirection is
		// given. Without it, wNotebook stays null and pageSwitchCommand is never queued.
		if (property != null) {
			CustomWNotebook notebook = new CustomWNotebook();
			// Matching ignores case, and any value other than top, right or bottom falls back to
			// 0.
			if (property.equalsIgnoreCase("top"))
				notebook.setTabDirection(2);
			else if (property.equalsIgnoreCase("right"))
				notebook.setTabDirection(1);
			else if (property.equalsIgnoreCase("bottom"))
				notebook.setTabDirection(3);
			else
				notebook.setTabDirection(0);
			wclScope.setAttribute(objectScopeId, notebook);
			final WclEventProxyManager fProxy = pm;
			wNotebook = notebook;
			// Now we need to find the page nodes and deactivate them, then
			// activate the
			// one that the notebook has.
			notebook.addPropertyChangeListener(
						"pageChanged",new PropertyChangeListener() {
							// get the nodes and update them to reflect activation state			
							public void propertyChange(PropertyChangeEvent evt) {
								Trace.trace(TRACE_MASKF, "WNotebook.propertyChange()");
								final WNotebookPage oldPage = (WNotebookPage) evt.getOldValue();
								WNotebookPage newPage = (WNotebookPage)evt.getNewValue();
								Wcl_WNotebookPageNode oldPageNode = null;
								Wcl_WNotebookPageNode newPageNode = null;
								Iterator iterator = Wcl_WNotebookNode.this.children.iterator();
								while (iterator.hasNext() && (newPageNode == null || oldPageNode == null)) {
									//do this so we do not iterate all the pages if we already found the ones we are looking for
									Object child = iterator.next();
									if (child instanceof Wcl_WNotebookPageNode) {
										Wcl_WNotebookPageNode childWNotebookPageNode = (Wcl_WNotebookPageNode)child;
										WNotebookPage childWNotebookPageObject = childWNotebookPageNode.getWclWNotebookPageObject();
										// Matching is by object identity against each page's
										// resolved WCL object. If old and new are the same object,
										// only oldPageNode is set, newPageNode stays null and the
										// loop runs through every child.
										if (childWNotebookPageObject == oldPage) {
											oldPageNode = childWNotebookPageNode;
										} else if (childWNotebookPageObject == newPage) {
											newPageNode = childWNotebookPageNode;
										}
									}
								}
								// If the notebook is changing pages, we want to update any data that may
								// have been
								// entered on the old page.
								Wcl_WNotebookNode.this.getPanelModel().getImplAccess().getWclEventProxyManager().queueRequest(
									new WclProxyFallBackActionEventRequest(this) {
										// This runs when the proxy manager processes the queued
										// request, not inside this listener.
										public void execute() {
											try {
												Wcl_WNotebookNode.this.getPanelModel().commitPanelChanges();
											}
											catch (ValidationException ve) {
												// Restore tab order
												Trace.trace(TRACE_MASKF, "ValidationException committing changes, restoring tab order.");
												// wNotebook is the notebook created in
												// registerWclObjects, so a failed commit switches it
												// back to the page being left.
												Wcl_WNotebookNode.this.wNotebook.setCurrentPage(oldPage);
											}
										}
									}
								);
								// Deactivation fires before activation, and both come after the
								// commit request is queued, so any requests they queue land behind
								// the commit.
								if (oldPageNode != null) {
									oldPageNode.fireNotebookPageDeactivated();
								} else {
									Trace.trace(TRACE_MASKF, "Warning, unable to locate deactivating tab.");
								}
								// now activating one that matters...
				
								if (newPageNode != null) {
									newPageNode.fireNotebookPageActivated();
								} else {
									Trace.trace(TRACE_MASKF, "Warning, unable to locate activating tab");
								}
								/**
								 * The page switch command is queued on the proxy manager rather than fired
								 * directly, so that it runs after the requests already queued.
								 */
								if (pageSwitchCommand != null) {
									ModelActionEvent mae = new ModelActionEvent(Wcl_WNotebookNode.this.getPanelModel(), 
															Wcl_WNotebookNode.this.id, 
															pageSwitchCommand);
									fProxy.queueRequest(new WclProxyActionEventRequest(this, mae));
								}
								
							}		
						}
				);
		}
	}
}
