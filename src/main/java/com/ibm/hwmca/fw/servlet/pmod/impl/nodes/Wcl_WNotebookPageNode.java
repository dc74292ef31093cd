/*
 * Tracks one page of a WCL notebook in the panel model, using a showing flag to decide whether the
 * page's children are rendered or replaced by placeholder characters. The flag starts from
 * wcl:isFirstPage in parseComplete. Wcl_WNotebookNode resets it before rendering so one page
 * shows, and its pageChanged listener calls the activate and deactivate methods here. The WCL page
 * object is read from the scope by a post-context action registered in registerWclObjects, and the
 * notebook's listener compares that object by identity to find this node.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml.BoundActionListenerManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Properties;

public class Wcl_WNotebookPageNode extends Wcl_CommonFunctionsNode {
	public final static String TRACE_MASKF = "XPMNWNPF";
	/**
	 * Placeholder characters that serializeChildren writes, from offset 0 to the array's full
	 * length, for a page that is not showing.
	 */
	private static final char[] HIDDEN_NOTEBOOK_WARNING = {'*','*','*','h','i','d','d','e','n',' ','t','a','b',' ','c','o','n','t','e','n','t','*','*','*'};
	/**
	 * True only while this page is the one to render; written by parseComplete, both fire methods
	 * and the parent notebook's serializeChildren.
	 */
	protected transient boolean showing = false;
	private String deactivateCommand = null;
	private String activateCommand = null;
	/**
	 * Created in parseComplete, so parseComplete must run before either fire method or those calls
	 * fail on a null manager.
	 */
	private transient BoundActionListenerManager ablm = null;
	/**
	 * Stays null until the post-context action finds the object in the scope; until then the
	 * notebook's listener cannot match this node, and dispose skips destroy.
	 */
	private transient WNotebookPage wNotebookPage = null; 
	
	public Wcl_WNotebookPageNode(Node parent, String namespacePrefix,
			String name, Properties attributes) {
		super(parent, namespacePrefix, name, attributes);
	}
	
	public void parseComplete(ParseCompleteVisitor pcv) {
		ablm = new BoundActionListenerManager();
		ablm.addBoundActionListener(
				fetchAttribute("acvt","actionBinding",false,true));
		//first page needs to be active first for rendering
		boolean firstPage =  "true".equalsIgnoreCase(fetchAttribute("wcl","isFirstPage",false,false));
		// A missing attribute, or any value other than "true" in any letter case, leaves the page
		// hidden; the notebook node then shows its first page if none is showing.
		showing = firstPage;		
	}
	
	public WNotebookPage getWclWNotebookPageObject() {
		return wNotebookPage;
	}
	
	/**
	 * Package-private so nodes in this package, such as Wcl_WNotebookNode, can read and reset the
	 * flag while choosing the single page to render.
	 */
	boolean isShowing() {
		return showing;
	}

	void setShowing(boolean activation) {
		this.showing = activation;
	}

	public void dispose() {
		super.dispose();
		Trace.trace(TRACE_MASKF, "WNotebookPageNode.dispose(), calling destroy on WNotebookPage object.");
		if (wNotebookPage != null) {
			wNotebookPage.destroy();
		}
	}

	public void fireNotebookPageActivated() {
		Trace.trace(TRACE_MASKF, "WNotebookPageNode.fireNotebookPageActivatedEvent(), cmd='"+activateCommand+"'");
		if (activateCommand != null) {
			ModelActionEvent mae = new ModelActionEvent(getPanelModel(),
					id,
					activateCommand);
			// When fire returns false, no bound action listener took the event, so it is queued on
			// the inherited proxy as an action request instead.
			if (!ablm.fire(proxy,mae)) {
				proxy.queueRequest(new WclProxyActionEventRequest(this, mae));
			}
		} else {
			Trace.trace(TRACE_MASKF, "WNotebookPageNode.fireNotebookPageActivatedEvent() supressed, activateCommand is null.");
		}
		// Set even when no command is configured, so the page renders its children at the next
		// serialization.
		showing = true;
	}	
	
	// provide a way across for a notebook to deactivate this page
	public void fireNotebookPageDeactivated() {
		Trace.trace(TRACE_MASKF, "WNotebookPageNode.fireNotebookPageDeactivatedEvent(), cmd='"+deactivateCommand+"'");
		if (deactivateCommand != null) {
			ModelActionEvent mae = new ModelActionEvent(getPanelModel(),
					id,
					deactivateCommand);
			if (!ablm.fire(proxy,mae)) {
				proxy.queueRequest(new WclProxyActionEventRequest(this, mae));
			}
		} else {
			Trace.trace(TRACE_MASKF, "WNotebookPageNode.fireNotebookPageDeactivatedEvent() supressed, deactivateCommand is null.");
		}
		// Cleared even without a deactivate command, so the next serialization writes only the
		// placeholder for this page.
		showing = false;
	}
	
	protected void serializeChildren(ModelContentHandler mch, FastStack history,
			FastStack tryCatch) throws PanelModelException {
		if (showing) {
			super.serializeChildren(mch, history, tryCatch);
		} else {
			// a page that is not showing renders only a placeholder text
			mch.characters(HIDDEN_NOTEBOOK_WARNING, 0, HIDDEN_NOTEBOOK_WARNING.length);
		}
	}
	
	public void registerWclObjects(WclEventProxyManager pm) throws PanelModelException {
		super.registerWclObjects(pm);
		activateCommand = fetchAttribute("hmc","activateCommand",false,true);
		deactivateCommand = fetchAttribute("hmc","deactivateCommand",false,true);
		// The WCL page object is read from the scope after the context is built; returning false
		// reports that it was not found yet and leaves wNotebookPage null.
		getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
			public boolean postContextAction(ICustomScope scope) {
				Object obj = scope.getAttribute(objectScopeId);
				if (obj != null) {
					wNotebookPage = (WNotebookPage)obj;
				} else {
					Trace.trace(Wcl_WNotebookPageNode.TRACE_MASKF,
							"Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+
							") node(<"+fullName+">) unable to find WCL object for osid="+objectScopeId+" in scope, ignoring for possible later processing."); 
					return false;
				}
				return true;
			}
		});
		
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}

}
