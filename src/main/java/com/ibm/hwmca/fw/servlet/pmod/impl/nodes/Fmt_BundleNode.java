package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A <code>&lt;fmt:bundle&gt;</code>; the panel model wraps every document in one naming the panel's bundle.
 */
public class Fmt_BundleNode extends Node {

    private static final long serialVersionUID = 1L;

    public Fmt_BundleNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
