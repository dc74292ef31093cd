/*
 * Keeps the selection of a WCL selection box and the node's list model in step in both directions.
 * parseComplete fixes the selection policy from wcl:isMultiple. registerWclObjects then adds a
 * list selection listener child and stores this node under that child's osid. It also registers a
 * post-context action that captures the WCL object and gives it a default selection when the bean
 * has none. valueChanged copies a user selection into the list model and notifies listeners, while
 * refresh pushes the model's selection back onto the WCL object.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.util.IntVector;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WSelectionBox;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

/**
 * Node for a WCL selection box, which keeps the selection of the WCL object and of the list model in step.
 */
public class Wcl_WSelectionBoxNode extends Wcl_CommonListModelEnabledNode implements DataModelEnabledNode, IExtendedListSelectionListener {

	private static final String TRACE_MASKT = "XPMNWSNT";
	private static final String TRACE_MASKF = "XPMNWSNF";
	
	/**
	 * Null until the post-context action first finds the object in the scope; refresh does nothing
	 * while it is null.
	 */
	private WSelectionBox wSelectionBox;
	
	/**
	 * 2 when wcl:isMultiple is exactly "true", otherwise 0; it decides whether an empty selection
	 * is passed on, which default is applied and the glue model's selection mode.
	 */
	private int selectionPolicy;
	
	
	public Wcl_WSelectionBoxNode(
			Node parent, 
			String namespacePrefix,
			String name, 
			Properties attributes) 
	{
		super(parent, namespacePrefix, name, attributes);
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}

	/**
	 * Fetches the command bound to this select box, if any.
	 */
	public void parseComplete(ParseCompleteVisitor pcv) {
		command = fetchAttribute("hmc","command",false);
		
		String ismultiple = fetchAttribute("wcl","isMultiple",false);
		Trace.trace(TRACE_MASKF, "ismultiple=" + ismultiple);
		// The match is case-sensitive, so "TRUE" or "True" gives single selection.
		if (ismultiple!=null && ismultiple.equals("true")) {
			Trace.trace(TRACE_MASKF, "multiple selection");
			selectionPolicy = 2;
		} else {
			Trace.trace(TRACE_MASKF, "single selection");
			selectionPolicy = 0;
		}		
				
		Wcl_WFormNode.addStandardFormElementAttributes(this);
	}
	
	public void adjustAttributes() {
		super.adjustAttributes();
		attributes.remove("hmc:command");
	}
	
	public void valueChanged(ExtendedListSelectionEvent arg0) {
		Trace.trace(TRACE_MASKF, "<"+fullName+"> valueChanged(" + arg0+")");
        
        // The event source is cast to the WCL object's extended list model, which the loop asks,
        // index by index, whether each row is selected.
        IExtendedListModel lsm = (IExtendedListModel) arg0.getSource();
        IntVector intVector = new IntVector();
        
        
        // Only indices below the panel model list's size are checked; for example, a size of 4
        // with rows 1 and 3 selected gives [1, 3].
        int cnt = pmListModel.getSize();
        for (int i=0;i<cnt;i++) {
            if (lsm.isSelectedIndex(i)) {
                intVector.add(i);
            }
        } 

        // an empty selection is only passed on for multiple selection
        if ( (selectionPolicy==2)
               || (intVector.size() > 0) ) {
            try {
                // The same indices become the new value of the property change event; any
                // exception from the model or the listeners is traced and not rethrown.
                pmListModel.setSelected(intVector.toIntArray());
                
                propogatePropertyChangeToListeners(new PropertyChangeEvent(
                        super.getPanelModel(),
                        null,
                        null,
                        intVector.toIntArray()));
            } catch (Exception e) {
                Trace.trace(TRACE_MASKT, "Exception calling into ListModel");
                Trace.trace(TRACE_MASKT, e);                
            }
        }
	}

	 
	
	
    public void registerWclObjects(WclEventProxyManager pm) throws PanelModelException {
        super.registerWclObjects(pm);
        
        getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
            public boolean postContextAction(ICustomScope scope) {
                Object obj = scope.getAttribute(objectScopeId);
                if (obj != null) {
                	// Checking for null makes the default-selection step run only once, the first
                	// time the object is found, even if the action runs again.
                	if (wSelectionBox == null) {
                		wSelectionBox = (WSelectionBox)obj;
		                //Once, after the WCL object has been found: if the bean has no selection yet, a default
		                //selection is pushed onto both the bean's model and the WCL object.
		                int[] selectedIndices = Wcl_WSelectionBoxNode.this.wclGlueListModel.getRawModel().getSelected();
		                // A null or empty array means the bean has no selection; multiple
		                // selection defaults to an empty array, single selection to index 0, and
		                // any failure is only traced.
		                if (selectedIndices == null || selectedIndices.length <= 0) {
		                	try {
			                	if (selectionPolicy == 2) {
				                	Trace.trace(TRACE_MASKT, "Bean does not have a default selection.  Overriding to empty selection");
			                		int[] newSelectedIndices = new int[0];
				                	Wcl_WSelectionBoxNode.this.wclGlueListModel.getRawModel().setSelected(newSelectedIndices);
				                	Wcl_WSelectionBoxNode.this.wSelectionBox.setSelectedIndices(newSelectedIndices);
			                	} else {
				                	Trace.trace(TRACE_MASKT, "Bean does not have a default selection.  Overriding to default to index 0");
				                	int[] newSelectedIndices = {0};
				                	Wcl_WSelectionBoxNode.this.wclGlueListModel.getRawModel().setSelected(newSelectedIndices);
				                	Wcl_WSelectionBoxNode.this.wSelectionBox.setSelectedIndex(newSelectedIndices[0]);
			                	}
		                	} catch (Exception x) {
		                		Trace.trace(TRACE_MASKT, "Exception during override: "+x.getMessage());
		                	}
		                }
                	}
                } else {
                    Trace.trace(Wcl_WSelectionBoxNode.TRACE_MASKF,
                            "Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+
                            ") node(<"+fullName+">) unable to find WCL object for osid="+objectScopeId+" in scope, ignoring for possible later processing."); 
                    // Returning false reports that the object was not found; wSelectionBox stays
                    // null, so the default-selection step is still pending.
                    return false;
                }
                
                return true;
            }
        });
        
        String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
        
        Node prop = new Wcl_ListSelectionListenerNode(osid); 
        
        addChild(prop);
        
        // Stores this node under the same osid given to the listener child just added.
        wclScope.setAttribute(osid, this);
        
        // Only multiple selection changes the glue list model's selection mode, setting it to 2;
        // otherwise the mode is left as it was.
        if (selectionPolicy == 2) {
        	wclGlueListModel.setSelectionMode(2);
        }
    }
    
    /**
     * Calls super's refresh, then pushes the model's selection onto the WCL object.
     */
    public void refresh() {
    	super.refresh();
    	
    	Trace.trace(Wcl_WSelectionBoxNode.TRACE_MASKF,"WSelectionBoxNode.refresh()");
    	
    	// See registerWclObjects() for details.
    	if (wSelectionBox != null) {
    		int[] modelSelection = wclGlueListModel.getRawModel().getSelected();
    		Trace.trace(Wcl_WSelectionBoxNode.TRACE_MASKF, "Forcing WCL object to be dirty"); 
    		// Hands the raw model's selected indices straight to the WCL object, so a selection
    		// changed in the bean since the last render appears on the next one.
    		wSelectionBox.setSelectedIndices(modelSelection);
    	}
    }
}
