package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * Node for a JSP EL expression. It has no tag of its own and writes only the expression.
 */
public class Jsp_ELExpressionNode extends Jsp_Construct {

	public static final String TRACE_MASK = "XPMNJEL"; // panel model node - jsp/EL-expression
	
	/**
	 * Instantiates a Jsp_ELExpressionNode.
	 * 
	 * @param parent Parent node
	 * @param p Namespace prefix
	 * @param n Namespace local name
	 * @param a Attributes
	 */
	public Jsp_ELExpressionNode(Node parent, String p, String n, Properties a) {
		super(parent, p, n, a);
	}

	/** 
	 * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node#visit(com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Visitor)
	 */
	public void visit(Visitor visitor) 
	throws PanelModelException {
		visitor.visit(this);
	}

	/**
	 * Passes the EL expression on to the content handler.
	 */
	public void tagSpecificSerialize(ModelContentHandler ch, FastStack history, FastStack tryCatchTree)
	throws PanelModelException {
		// Only the inherited expression and its start/length reach the handler. Children are never
		// serialized by this override.
		ch.jspELExpression(expression, start, length);
	}
}
