package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * A <code>&lt;%@ name attributes %&gt;</code> directive; its name is the directive's name
 * (taglib, page, ...) and its attributes are the directive's.
 */
public class Jsp_DirectiveNode extends Jsp_Construct {

    private static final long serialVersionUID = 1L;

    public Jsp_DirectiveNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        handler.jspDirective(name, attributes);
    }
}
