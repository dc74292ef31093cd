/*
 * Body-element node that writes its own tag only in a top-level panel model; in a nested panel
 * model it writes just its children, so embedded content does not produce a second body tag.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

public class Html_BodyNode extends Node {
	public static final String TRACE_MASK = "XPMNHBO";
	public static final String TRACE_MASKF = "XPMNHBOF";

	public Html_BodyNode(Node parent, String prefix, String name, Properties attributes) {
		super(parent, prefix, name, attributes);
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	protected void tagSpecificSerialize(ModelContentHandler handler, FastStack history, FastStack tryCatch) throws PanelModelException {
		// A nested panel model skips the superclass serialization and only serializes the
		// children.
		if (!getPanelModel().getImplAccess().isNested()) {
			super.tagSpecificSerialize(handler, history, tryCatch);
		}
		else {
			serializeChildren(handler, history, tryCatch);
		}
	}
}
