package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * A construct of the markup that has no part in the panel: a comment, a processing instruction.
 * It is kept in the tree but never written.
 */
public class IgnoredConstructNode extends Jsp_Construct {

    private static final long serialVersionUID = 1L;

    public IgnoredConstructNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch) {
    }
}
