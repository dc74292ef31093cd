/*
 * Binds a WCL list-style control to the panel model list model named by the hmc:model attribute.
 * registerWclObjects is the setup step. It resolves the model, wraps it in a WclGlueListModel that
 * carries the node's validator, and publishes the wrapper in the WCL scope under a new object
 * scope id. That id and the scope name are written back as wcl attributes so the emitted tag can
 * find the wrapper. isValueAssigned and stateChanged dereference pmListModel, and getListModel
 * returns null, until that registration has run. Selection changes from a SingleSelectionModel
 * flow back into the list model through stateChanged.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.impl.MutableListModelTreeImpl;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueListModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueValidator;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Properties;

import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;

public abstract class Wcl_CommonListModelEnabledNode extends Wcl_CommonActionEnabledNode implements DataModelEnabledNode
{
    private final static String TRACE_MASKT = "XPMNWCET";
    private final static String TRACE_MASKF = "XPMNWCEF";
    private final static String TRACE_MASKD = "XPMNWCED";

    protected WclGlueListModel wclGlueListModel = null;
    protected PmListModel pmListModel = null;
    protected String modelId = null;

    public Wcl_CommonListModelEnabledNode(Node parent, String namespace, String name, Properties attributes)
    {
        super(parent, namespace, name, attributes);
    }

    public void visit(Visitor v) throws PanelModelException
    {
        v.visit(this);
    }

    public PmListModel getListModel()
    {
        return pmListModel;
    }

    public boolean isValueAssigned()
    {
        // Reports a value only for a non-null, non-empty selection: {3} gives true, while {} or
        // null gives false.
        int[] selected = pmListModel.getSelected();
        if (selected != null && selected.length > 0)
        {
            return true;
        }
        return false;
    }

    public String getModelId()
    {
        // The first fetch is cached, and registerWclObjects later overwrites the cache with a
        // fresh fetch.
        if (modelId == null)
        {
            modelId = fetchAttribute("hmc", "model", true);
        }
        return modelId;
    }

    public void adjustAttributes()
    {
        super.adjustAttributes();
        removeAttribute("hmc", "model", "hmc:model");
    }

    public void registerWclObjects(WclEventProxyManager proxyManager) throws PanelModelException
    {
        // The validator is created only once per node and is later attached to the glue list
        // model.
        if (wclGlueValidator == null)
        {
            wclGlueValidator = new WclGlueValidator(this, getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId());
        }

        super.registerWclObjects(proxyManager);
        modelId = fetchAttribute("hmc", "model", true);
        pmListModel = getPanelModel().getListModel(modelId);
        // An unresolvable model id is traced and then thrown, so no glue model or scope attribute
        // is set up for this node.
        if (pmListModel == null)
        {
            Trace.trace(TRACE_MASKD, "Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") " + "Unable to establish model ('" + modelId + "') for " + this + "  " + errorLocationMessage());
            throw new PanelModelException("Unable to establish model for " + this + "  " + errorLocationMessage());
        }

        // The id is fetched once so that the scope key and the listModelScopeId attribute written
        // below are the same value.
        String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
        // Only the exact value "immediate" turns the glue model's flag on; any other value, or a
        // null result, gives false.
        wclGlueListModel = new WclGlueListModel(pmListModel, "immediate".equals(fetchAttribute("hmc", "notifySelect", false, true)), getPanelModel());
        wclGlueListModel.setWclGlueValidator(wclGlueValidator);
        wclScope.setAttribute(osid, wclGlueListModel);
        Trace.trace(TRACE_MASKD, "Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ")" + "Adding Wcl GlueListModel to scope.  " + osid + " --> " + wclGlueListModel);

        setAttribute("wcl", "listModelScopeId", osid);
        setAttribute("wcl", "listModelScope", wclScope.getScopeName());
    }

    public void stateChanged(ChangeEvent ce)
    {
        Trace.trace(TRACE_MASKF, "Pmod(" + getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") " + "stateChanged(" + ce + ")");

        int[] selected;
        // The event source must be a SingleSelectionModel. A negative index means no selection and
        // yields an empty array, while index 2 yields {2}.
        int selectedVal = ((SingleSelectionModel) ce.getSource()).getSelectedIndex();
        if (selectedVal >= 0)
        {
            selected = new int[1];
            selected[0] = ((SingleSelectionModel) ce.getSource()).getSelectedIndex();
        }
        else
        {
            selected = new int[0];
        }

        try
        {
            // Any exception from the list model is traced and swallowed, so the change event does
            // not propagate a failure.
            pmListModel.setSelected(selected);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "Exception calling into ListModel");
            Trace.trace(TRACE_MASKT, e);
        }
    }

    public void refresh()
    {
        // Only MutableListModelTreeImpl models are refreshed; for any other list model this call
        // does nothing.
        if (pmListModel instanceof MutableListModelTreeImpl)
        {
            ((MutableListModelTreeImpl) pmListModel).refresh();
        }
    }
}
