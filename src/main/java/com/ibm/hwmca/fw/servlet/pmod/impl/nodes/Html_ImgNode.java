package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;

import java.util.Properties;

/**
 * An <img> tag is written only when it has a src attribute. Without one, the node writes just its
 * children, so their content still appears in place of the tag.
 */
public class Html_ImgNode extends Node {

	public static final String TRACE_MASK = "XPMNHPN"; // panel model node - html/navigation
    
    public Html_ImgNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }
    
    public void visit(Visitor visitor) 
    throws PanelModelException {
        visitor.visit(this);
    }
    
    protected void tagSpecificSerialize(ModelContentHandler ch, FastStack history,
    	FastStack tryCatchTree)
        throws PanelModelException {
        if (attributes.containsKey("src")) {
        	// standard behavior, serialize node generically 
            super.tagSpecificSerialize(ch, history, tryCatchTree);
        }
        else {
        	// <img> node without a src attribute, skip the tag itself and serialize only its children
        	serializeChildren(ch, history, tryCatchTree);
        }
}
    
}
