package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.impl.MutableListModelTreeImpl;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;

import java.util.Properties;

/**
 * <code>&lt;hmc:DataModel binding_id="..."&gt;</code> inside a list component: the list model the
 * component shows, filled from the data bean's <code>get&lt;Binding&gt;List()</code> or, when the
 * bean gives nothing, from the <code>hmc:DataItem</code> children. It is registered with the
 * panel model under the component's <code>hmc:model</code> name. It is not written out.
 */
public class Hmc_DataModelNode extends Node implements NodeControlBoundryNode {

    private static final long serialVersionUID = 1L;

    public Hmc_DataModelNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void parseComplete(ParseCompleteVisitor visitor) throws PanelModelException {
        MutableListModelTreeImpl model = new MutableListModelTreeImpl(this);
        model.init();
        String modelId = model.getModelId();
        if (modelId.length() == 0)
            throw new MalformedNodeException("<" + fullName + "> must stand in a component with an 'hmc:model' attribute.  "
                + errorLocationMessage());
        getPanelModel().getImplAccess().registerListModel(modelId, model);
    }
}
