package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.WclSetupVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.notebook.WNotebookPage;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.List;
import java.util.Properties;

/**
 * Node that stands in the tree for a nested panel model. Visiting, titles, data beans and
 * serialization all cross into that subordinate model. Under a wcl:WNotebook parent, the node
 * moves itself into a generated notebook page.
 */
public class PanelModelNode extends Node {

    private static final String TRACE_MASKT  = "XPMNPMNT";// panel model node - pmod/dangling c-tag - exceptions
    private static final String TRACE_MASKF  = "XPMNPMNF";// panel model node - pmod/dangling c-tag - flow
    
    /**
     * Generated notebook page for the nested model. Activation and deactivation update showing and
     * forward the event to the subordinate model.
     */
    static class CustomNotebookPageNode extends Wcl_WNotebookPageNode {
        
        private final PanelModelNode outer;
        
        public CustomNotebookPageNode(PanelModelNode _outer, Node _parent, Properties _attribs) {
            super(_parent, "wcl", "WNotebookPage", _attribs);
            outer = _outer;
        }
        
        /**
         * This method fires the "notebookPageDeactivated" event.
         */
        public void fireNotebookPageDeactivated() {
            showing = false;
            outer.subordinateModel.getImplAccess().fireNotebookPageDeactivateEvent();
        }
        
        /**
         * This method fires the "notebookPageActivated" event.
         */
        public void fireNotebookPageActivated() {
            showing = true;
            outer.subordinateModel.getImplAccess().fireNotebookPageActivateEvent();
        }
    }
    
    /**
     * Must be set through setPanelModel before dispose(), which reads its scope.
     */
    private transient PanelModel ourModel = null;
    private transient PanelModel subordinateModel = null;
    private transient String objectScopeIdWNotebookPage = null;
    private transient Wcl_WNotebookNode theNotebook = null;
    private transient Wcl_WNotebookPageNode theNotebookPage = null;
    
    public PanelModelNode(Node parent, String id, PanelModel subordinateModel) {
        // Attributes start empty, so tabText normally comes from the nested title or "no title".
        super(parent, "*", "*", ModelConstants.PM_EMPTY_PROPERTIES);
        this.subordinateModel = subordinateModel;
        this.id = id;
    }
    
    /**
     * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node#registerWclObjects(WclEventProxyManager)
     */
    public void registerWclObjects(WclEventProxyManager pmsg)
      throws PanelModelException {
          // adopt any notebook page if our parent tag is wcl:WNotebook
          // (XXX we may have to check grandparent if the page is wrapped by <pmod:PostEventForm>)
          //
          Trace.trace(TRACE_MASKF, "Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+") PanelModelNode.registerWclObjects()");
          if (parent instanceof Wcl_WNotebookNode) {
              theNotebook = (Wcl_WNotebookNode) parent;
              String tabText = attributes.getProperty("tabText");
              // getTitle() parses the subordinate model, so building a tab can trigger that parse.
              if (tabText == null) {
                  tabText = getTitle();
              }
              if (tabText == null) {
                  tabText = "no title";
              }
              Properties attribs = new Properties();
              attribs.setProperty("tabText", tabText);
              // The page registers its wcl objects before this node moves under it.
              theNotebookPage = new CustomNotebookPageNode(this, theNotebook, attribs);
              theNotebookPage.registerWclObjects(pmsg);
              
              // add the notebook page, then move ourselves into it
              //
              parent.addChild(theNotebookPage);
              parent.removeChild(this);
              theNotebookPage.addChild(this);            
          }
          else {
              // With no notebook, dispose() skips all notebook cleanup.
              theNotebook = null;
          }
          wclObjectsRegistered = true;
    }

    public PanelModel getSubordinateModel() {
        return subordinateModel;
    }

    public void getDataBeans(List bags) 
    throws PanelModelException {
        // cross into subordinate model to collect it's list of bags
        //
        Object[] proxies = subordinateModel.getDataBeans();
        // A null array from the subordinate model adds no entries.
        for (int i = 0; proxies != null && i < proxies.length; ++i) {
            bags.add(proxies[i]);
        }
    }
    
    public void visit(Visitor visitor) 
      throws PanelModelException {
          visitor.visit(this);
          Trace.trace(TRACE_MASKF, "Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+")"+
              ".visit() "+
              "visitor="+visitor);
          Trace.trace(TRACE_MASKF, "Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+")"+
              ".visit() crosses into a nested model ("+subordinateModel+")."
              );
          // This node is visited first, then the nested model is parsed before every crossing.
          subordinateModel.parse();
          // The setup visitor does not walk the nested tree; the nested model registers its own
          // wcl objects. Every other visitor walks the nested document root.
          if (visitor instanceof WclSetupVisitor) {
              /*
               * "push down" the model (IE: tell it to do it's setup) pass of the setup visitor
               */
              subordinateModel.getImplAccess().registerWclObjects();
          }
          else {
              /*
               * any other path, push into our subordinate model (like the serialize visitor)
               */
              Visitor.visit(subordinateModel.getImplAccess().getDocumentRoot(), visitor);
          }
    }
    
    public void setTitle(String newTitle) {
        subordinateModel.setTitle(newTitle);
    }
    
    public String getTitle() 
       throws PanelModelException {
           subordinateModel.parse();
           return subordinateModel.getTitle();
    }

    /**
     * Render and Serialize the subordinate PanelModel (slightly tweaked tagSpecificSerialize())
     *
     * @param ch The content handler to serialize to.
     * @param history The stack of the nodes whose content is being written
     * @param tryCatchTree Exception tree state
     */
    public void tagSpecificSerialize(ModelContentHandler ch, FastStack history, FastStack tryCatchTree)
        throws PanelModelException {
        // The nested model renders first. Its output then joins this serialization, sharing the
        // history and try/catch stacks.
        subordinateModel.render();
        subordinateModel.getImplAccess().serializeWithHistory(ch, history, tryCatchTree);
    }

	/**
	 * @param ourModel The ourModel to set.
	 */
	public void setPanelModel(PanelModel ourModel) {
		this.ourModel = ourModel;
	}

	/**
	 * This method unregisters and releases references to the 
	 * wcl-notebook & notbeook page objects created as a side-effect 
	 * of including a <c:import/>. (who knows why they stay around even
	 * AFTER the "nested" model is dispose'd?)
	 */
	public void dispose() {
		Trace.trace(TRACE_MASKF, "PanelModelNode (instance) dispose().");		
		subordinateModel.dispose();
		// Both the notebook and page wcl objects are looked up in this scope by objectScopeId.
		ICustomScope wclPage = ourModel.getImplAccess().getScope();
		try {
		    if (theNotebook != null && wclPage != null) {
		        // sanity-check to make sure the notebook wcl object is still in scope
		        //
		    	WNotebook notebookObject = (WNotebook) wclPage.getAttribute(theNotebook.getObjectScopeId());
				if (notebookObject != null) {
					Trace.trace(TRACE_MASKF, "dispose() for tag <"+fullName+"> attempting to remove notebook page from notebook (wcl object in scope)");				
					/**
					 * The statements below have some sort of problem with them.
					 * For hard mode sessions when all popups are closed, the calls to 
					 * setCurrentIndex may fail.
					 */
			        WNotebookPage thePage = (WNotebookPage) wclPage.getAttribute(theNotebookPage.getObjectScopeId());
			        try
			        {
			        	// The index is read before removal. If the first page was removed, index 0
			        	// is selected again so the notebook points at the new first page.
			        	int currentPageIndex = notebookObject.indexOfPage(thePage);
			        	notebookObject.removePage(thePage); // remove from the notebook
			        	
			        	// the first page was removed, select the new first page
			            if (currentPageIndex == 0) {
			                notebookObject.setCurrentPageIndex(0);
			            }
			        	Trace.trace(TRACE_MASKF, "dispose() for tag <"+fullName+"> calls destroy() on the wcl notebook page object");				
			        	thePage.destroy(); // since it's been orphaned, release resources now...
			        }
			        catch (Exception e)
			        {
			        	// Catch Exception and ignore.
			        }
				}
				else {
					Trace.trace(TRACE_MASKF, "dispose() Warning: Attempt to remove notebook page failed, unable to locate notebook?.");
				}
		        // The page node leaves the tree even when the notebook object is no longer in
		        // scope.
		        theNotebook.removeChild(theNotebookPage);
		    }
		    Trace.trace(TRACE_MASKF, "dispose() for tag <"+fullName+"> removes wcl notebook page object from custom scope");
			// The page's scope entry is removed whether or not the notebook still held it.
			if (theNotebookPage != null && wclPage != null) {
		        wclPage.removeAttribute(theNotebookPage.getObjectScopeId());
			}
		}
		catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception cleaning up custom scope, caught and ignored.");
			Trace.trace(TRACE_MASKT, e);
		}
	}
}
