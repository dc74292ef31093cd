/*
 * Binds a combo box tag to a panel-model list model and keeps the selection in step both ways.
 * parseComplete reads hmc:command, validates the text-entry attributes against wcl:isEditable, and
 * sets the editable flag. registerWclObjects queues a post-context action that waits for the
 * WComboBox to appear in scope. The action then caches the widget, seeds its selection from the
 * model, and adds a listener that writes widget selections back to the model and notifies property
 * listeners. Editable boxes also get an edit-listener child, and refresh pushes the model's
 * selection into the cached widget again.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmEditableComboBoxModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.PostContextAction;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyRequest;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclRequiredValidatorEnabled;
import com.ibm.hwmca.fw.servlet.pmod.util.IntVector;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.IExtendedListSelectionListener;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.EditEvent;
import com.ibm.psw.wcl.core.form.IEditListener;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.form.WComboBox;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.beans.PropertyChangeEvent;
import java.util.Properties;

public class Wcl_WComboBoxNode extends Wcl_CommonListModelEnabledNode
	implements IEditListener, DataModelEnabledNode {
	private static final String TRACE_MASKT = "XPMNWOBT";
	private static final String TRACE_MASKF = "XPMNWOBF";
    /**
     * Text-entry attributes that parseComplete looks for when the box is not editable; any match
     * aborts parsing.
     */
    private static String[] EDITABLE_CO_ATTRIBUTES = {
		"addOptionText", "initialEntryFieldText", "textEntryLabel",
		"textEntryMaxLength", "textEntrySize"};

    /**
     * Allowed values passed to fetchAttribute when reading wcl:isEditable.
     */
    private static String[] IS_EDITABLE_VALUES = {"true","false"};
    /**
     * Set only when wcl:isEditable is exactly "true"; registerWclObjects then demands an editable
     * model and adds the edit-listener child.
     */
    private boolean editable = false;
    /**
     * Null until the post-context action finds the widget in scope; refresh and the error path
     * below do nothing with it while null.
     */
    private WComboBox wComboBox;

    /**
     * Queued by itemAdded so the model update runs through the event proxy manager rather than
     * inside the WCL edit callback.
     */
    class ComboBoxUpdateRequest extends WclProxyRequest
    	implements WclRequiredValidatorEnabled {
    	EditEvent editEvent;

    	ComboBoxUpdateRequest(Object source, EditEvent editEvent) {
    		super(source);
				Trace.trace(TRACE_MASKT,"<> ComboBoxUpdateRequest");
    		this.editEvent = editEvent;
    	}
    	/**
    	 * Copies the widget's current text entry into the model; the cast only holds because
    	 * registerWclObjects rejects editable boxes whose model is not a PmEditableComboBoxModel.
    	 */
    	public void execute() {
    		try {
    			((PmEditableComboBoxModel)pmListModel).setEditableText(
    				((WComboBox)editEvent.getSource()).
    					getCurrentTextEntryValue().toString());
    		} catch (Exception ex) {
    			Trace.trace(TRACE_MASKT,"Exception calling into ListModel");
    			Trace.trace(TRACE_MASKT,ex);

			// The failure is shown on the widget as an error status with the exception's message
			// and marks it dirty, and is also passed to the glue validator when one exists.
			if(wComboBox != null) {
			//set form status error
				wComboBox.setStatus(AWInputComponent.STATUS_ERROR , true);
				wComboBox.setStatusText(ex.getLocalizedMessage(),AWInputComponent.STATUS_ERROR);
    			wComboBox.setDirty(true);
    			if(wclGlueValidator != null)
				wclGlueValidator.handleValidationException(ex);

			}
    		}
    	}

    	public String getPropertyName() {
    		// Reports the node's modelId as this request's property name.
    		return Wcl_WComboBoxNode.this.modelId;
    	}
    }

    public Wcl_WComboBoxNode(Node parent, String namespacePrefix,
        String namespaceURI, Properties attributes) {
        super(parent, namespacePrefix, namespaceURI, attributes);
    }


    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
        command = fetchAttribute("hmc","command",false);
        // A missing isEditable, or "false", leads to the consistency check; only "true" makes the
        // box editable.
        if (!"true".equals(
        		fetchAttribute("wcl","isEditable",false,IS_EDITABLE_VALUES))) {
    		String failure = "";
    		for (int i=0; i<EDITABLE_CO_ATTRIBUTES.length; i++)
    			if (EDITABLE_CO_ATTRIBUTES[i].equals(
    				attributes.get(EDITABLE_CO_ATTRIBUTES[i]))) {
    				// Names are joined with commas only between entries, so two hits give
    				// "addOptionText,textEntrySize".
    				if (!"".equals(failure))
    					failure = failure.concat(",");
    				failure = failure.concat(EDITABLE_CO_ATTRIBUTES[i]);
    			}
    		// Any collected name means the tag mixes text-entry attributes with a non-editable
    		// box, so parsing stops here.
    		if (!"".equals(failure))
				throw new MalformedNodeException("<"+fullName+
					"> has attributes ( "+failure+
                    " ) which are inconsistent with isEditable=\"false\".  "+
                    errorLocationMessage());
    	}
    	else editable = true;

        // Puts the autocomplete-off Attribute child at the front of this node's children.
        Wcl_WFormNode.addStandardFormElementAttributes(this);
    }

    public void adjustAttributes() {
        super.adjustAttributes();
        // hmc:command was already read into command in parseComplete, so it is dropped here after
        // the superclass adjustment.
        attributes.remove("hmc:command");
    }

    public void itemAdded(EditEvent e) {
      getPanelModel().getImplAccess().getWclEventProxyManager().queueRequest(
          new ComboBoxUpdateRequest(this, e));
    }


    /**
     * Rebuilds the full selection by testing every index of the panel model against the WCL model.
     * If indexes 1 and 3 are selected, the model gets {1,3} and listeners get the same array. An
     * empty selection leaves the model untouched and fires nothing, and exceptions are traced and
     * swallowed.
     */
    public void valueChanged(ExtendedListSelectionEvent e){
        Trace.trace(TRACE_MASKF,"<" + fullName + "> valueChanged(" + e + ")");
        IExtendedListModel lsm = (IExtendedListModel)e.getSource();
        IntVector intVector = new IntVector();// we don't know what size... use a Vector
        int cnt = pmListModel.getSize();
        for(int i=0; i<cnt; i++) {
            if(lsm.isSelectedIndex(i)) {
                intVector.add(i);
            }
        }
        if(intVector.size() > 0){
            try{
                pmListModel.setSelected(intVector.toIntArray());
                this.propogatePropertyChangeToListeners(new PropertyChangeEvent(super.getPanelModel(),null,null,intVector.toIntArray()));
            }catch(Exception ex){
                Trace.trace(TRACE_MASKT,"Exception calling into ListModel");
                Trace.trace(TRACE_MASKT,ex);
            }
        }
    }



    public void registerWclObjects(WclEventProxyManager proxy)
        throws PanelModelException {

        super.registerWclObjects(proxy);

        // The action returns false while the widget is not yet in scope, so it can be retried
        // later, and true once it has been handled.
        getPanelModel().getImplAccess().addPostContextAction(new PostContextAction() {
            public boolean postContextAction(ICustomScope scope) {
                Object anObj = scope.getAttribute(objectScopeId);
                if(anObj != null) {
                    // Caching and the initial selection happen only the first time the widget is
                    // found.
                    if(wComboBox == null) {
                        wComboBox = (WComboBox)anObj;
                        // Only the first selected index reaches the widget; a model selection of
                        // {2,4} shows index 2.
                        int[] sel = wclGlueListModel.getRawModel().getSelected();
                        if(sel!=null && sel.length>0) {
    	       			    Trace.trace(TRACE_MASKT,"setting selection into wcombobox");
                            wComboBox.setSelectedIndex(sel[0]);
                        } else {
                            // override default model value for select to index 0
    	       			    Trace.trace(TRACE_MASKT,"Bean does not have a default selection.  Overriding to default to index 0");
                            // With no model selection, both the model and the widget are forced to
                            // index 0. A failure here is only traced.
                            try {
                                int[] override = {0};
                                wclGlueListModel.getRawModel().setSelected(override);
                                wComboBox.setSelectedIndex(override[0]);
                             } catch (Exception e) {
                 				Trace.trace(TRACE_MASKT, "Exception during override: "+e.getMessage()); 
                            }
                        }
                    }

                    IExtendedListModel model = wComboBox.getModel();
                    if(model!=null) {
                        Trace.trace(TRACE_MASKF,"Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName + ">) model class is:" + model.getClass().getName());
                    }else {
                        Trace.trace(TRACE_MASKF,"Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName + ">) model was: NULL");
                    }

                    // Final copy so the anonymous listener below can reach the list model.
                    final PmListModel fModel = pmListModel;
                    // listen to the wcombobox selection
                   wComboBox.addListSelectionListener(new IExtendedListSelectionListener() {
                        public void valueChanged(ExtendedListSelectionEvent e) {
	                    	try {
	                    		// we assume we will have zero or one selected
	                    		if (e.getFirstIndex()!=-1) {
	                    			fModel.setSelected(
	                    				new int[]{e.getFirstIndex()});

	                                propogatePropertyChangeToListeners(
	                                    new PropertyChangeEvent(getPanelModel(),
	                                        null,
	                                        null,
	                                        new int[]{e.getFirstIndex()}));
	                            }
	                        } catch (Exception ex) {
	                            Trace.trace(TRACE_MASKF,
	                            	"Exception calling into WComboBox list model");
	                            Trace.trace(TRACE_MASKF,ex);
	                        }
                        }
                    });
                    return true;
               }
                Trace.trace(TRACE_MASKF,"Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName + ">) unable to find WCL object for osid=" + objectScopeId + " in scope, ignoring for possible later processing.");
                return false;
            }
        });

		// A fresh object scope id, shared by the edit-listener child and this node's scope entry
		// below.
		String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
        if (editable) {
        	// ComboBoxUpdateRequest casts the model to PmEditableComboBoxModel, so an editable tag
        	// with any other model fails at registration instead.
        	if (!(wclGlueListModel.getRawModel() instanceof PmEditableComboBoxModel))
				throw new PanelModelException("<"+fullName+
					"> tag is 'editable' but the model is not instance of "+
					"PmEditableComboBoxModel.  "+errorLocationMessage());
        	addChild(new Wcl_EditListenerNode(osid));
        }
        // Stores this node in scope under the same osid that was given to the edit-listener child.
        wclScope.setAttribute(osid,this);
    }



  	/**
  	 * After the superclass refresh, the widget's selection is set to the model's first selected
  	 * index. This happens only when the widget is cached and the model has a selection.
  	 */
  	public void refresh(){
      	Trace.trace(TRACE_MASKF,"Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") node(<" + fullName + ">) refresh()");
        super.refresh();
        if(wComboBox!=null) {
            int[] sel = wclGlueListModel.getRawModel().getSelected();
            if(sel!=null && sel.length>0) {
      			Trace.trace(TRACE_MASKT,"setting selection into WComboBox for refresh");
                wComboBox.setSelectedIndex(sel[0]);
            }
        }
    }
}
