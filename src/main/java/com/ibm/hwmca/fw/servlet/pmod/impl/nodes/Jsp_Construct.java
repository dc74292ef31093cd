package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Properties;

/**
 * A JSP construct of the markup (an EL expression, a directive). Its text is kept in
 * <code>expression</code>, between <code>start</code> and <code>start + length</code>.
 */
public class Jsp_Construct extends Node {

    private static final long serialVersionUID = 1L;

    protected char[] expression = new char[0];
    protected int start = 0;
    protected int length = 0;

    public Jsp_Construct(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void setExpression(String text) {
        expression = text.toCharArray();
        start = 0;
        length = expression.length;
    }

    public String getExpression() {
        return new String(expression, start, length);
    }

    public String toString() {
        return "<" + fullName + " '" + getExpression() + "'>";
    }
}
