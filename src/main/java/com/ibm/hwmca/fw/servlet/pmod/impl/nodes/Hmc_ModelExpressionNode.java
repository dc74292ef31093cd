package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.ExpressionEnabled;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * Resolves the text of one entry of a model (a menu's label, a list's entry) while the page is
 * rendered: the <code>text</code> attribute, evaluated by the page, is handed to the
 * {@link ExpressionEnabled} model named by <code>modelID</code> as entry <code>index</code>. The
 * model is looked up in the panel's scope, then among the panel's list models. Nothing is written.
 */
public class Hmc_ModelExpressionNode extends Node {

    private static final long serialVersionUID = 1L;

    public Hmc_ModelExpressionNode(Node parent, Properties attributes) {
        super(parent, "hmc", "ModelExpression", attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        String modelId = fetchAttribute("hmc", "modelID", true);
        Object model = getPanelModel().getImplAccess().getScope().getAttribute(modelId);
        if (!(model instanceof ExpressionEnabled))
            model = getPanelModel().getListModel(modelId);
        if (model instanceof ExpressionEnabled) {
            String text = handler.evaluate(fetchAttribute("hmc", "text", true));
            ((ExpressionEnabled) model).setExpression(text, Integer.parseInt(fetchAttribute("hmc", "index", true)));
        }
    }
}
