package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A construct a panel may not hold: JSP scriptlets, declarations and expressions, and the JSP
 * actions that run other pages. Making one fails the parse.
 */
public class ForbiddenNode extends Jsp_Construct {

    private static final long serialVersionUID = 1L;

    public ForbiddenNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
        throw new MalformedNodeException("<" + fullName + "> is not allowed in a panel.");
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }
}
