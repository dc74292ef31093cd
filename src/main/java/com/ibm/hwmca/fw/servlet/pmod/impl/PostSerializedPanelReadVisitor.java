package com.ibm.hwmca.fw.servlet.pmod.impl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Fmt_BundleNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Hmc_ContextNode;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Wcl_FoundationNode;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;

/**
 * Binds a panel read from its compiled form to the model reading it: the compiler wrapped the
 * document in a context, foundation and bundle with place holders, which take the model's
 * registration id, scope, new scope id and bundle here. A nested model writes no foundation, so
 * the same tree serves it.
 */
public class PostSerializedPanelReadVisitor extends Visitor {

    private final String scopeId;
    private final PanelModel panelModel;
    private final HMCCustomScope scope;

    public PostSerializedPanelReadVisitor(boolean nested, String scopeId, PanelModel panelModel, HMCCustomScope scope) {
        this.scopeId = scopeId;
        this.panelModel = panelModel;
        this.scope = scope;
    }

    public void visit(Hmc_ContextNode node) throws PanelModelException {
        node.setAttribute("hmc", "modelID", PanelModelRegistryImpl.getRegistry().registerModel(panelModel));
    }

    public void visit(Wcl_FoundationNode node) throws PanelModelException {
        node.setAttribute("wcl", "objectScope", scope.getScopeName());
        node.setAttribute("wcl", "objectScopeId", scopeId);
    }

    public void visit(Fmt_BundleNode node) throws PanelModelException {
        String bundle = panelModel.getImplAccess().getFmtBundleBaseName();
        if (bundle != null && bundle.length() > 0)
            node.setAttribute("fmt", "basename", bundle);
    }

    public void common(Node node) throws PanelModelException {
    }
}
