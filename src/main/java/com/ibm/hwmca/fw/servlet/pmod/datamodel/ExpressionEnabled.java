package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_ModelExpressionNode;

/**
 * A model whose entries' texts are resolved while the page is rendered: it makes a
 * {@link Hmc_ModelExpressionNode} for each, which hands back the resolved text.
 */
public interface ExpressionEnabled {

    public Hmc_ModelExpressionNode[] getExpressionNodes();

    public void setExpression(String text, int index);
}
