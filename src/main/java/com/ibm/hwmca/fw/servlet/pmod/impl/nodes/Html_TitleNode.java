package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.Properties;

/**
 * Node for <title>. Its direct text children supply the panel model title unless a title was
 * already set. An explicitly set title replaces those text children during wcl registration.
 */
public class Html_TitleNode extends Node {
    
    private static final String TRACE_MASKD  = "XPMNHTND"; // panel model node - html <title> node
    
    public Html_TitleNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }
    
    public void visit(Visitor visitor) 
    throws PanelModelException {
        visitor.visit(this);
    }

	public void parseComplete(ParseCompleteVisitor parseCompleteVisitor)
		throws PanelModelException {
		// if setTitle() was called, the text nodes are not harvested
        //
        if (getDocumentRoot().getPanelModel().getTitle() == null) {
            // hasn't been set yet, try to harvest the text nodes
            //
            Trace.trace(TRACE_MASKD, "TITLE: trying to harvest text nodes.");
            // Only direct TextNode children are concatenated, and nested elements add nothing.
            // Text of only whitespace still sets an empty title, because the length test runs
            // before trim().
            StringBuffer sb = new StringBuffer();
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                Node child = (Node) iter.next();
                if (child instanceof TextNode) {
                    sb.append(((TextNode) child).getText());
                }
            }
            if (sb.length() > 0) {
                Trace.trace(TRACE_MASKD, "TITLE: setting title to: '"+sb.toString().trim()+"'");
                getDocumentRoot().getPanelModel().setTitle(sb.toString().trim());
            }
        }
        // Every title node leaves parsing with prefix "hmc", whether or not a title was harvested.
        prefix = "hmc";
        
		 
	}
    
    public void registerWclObjects(WclEventProxyManager proxy) 
    throws PanelModelException {
        super.registerWclObjects(proxy);
        
        // if setTitle() was called, swap out the text node(s)
        if (getDocumentRoot().getPanelModel().getTitle() != null) {
            // setTitle() was called, remove any existing text nodes and add our own
            Iterator iter = children.iterator();
            // Children are removed through the iterator so the list can change while it is walked.
            while (iter.hasNext()) {
                Node child = (Node) iter.next();
                if (child instanceof TextNode) {
                    iter.remove();
                }
            }
            // build a new one
            TextNode tn = new TextNode(this, "", "", ModelConstants.PM_EMPTY_PROPERTIES);
            tn.append(getDocumentRoot().getPanelModel().getTitle());
        }
    }
}
