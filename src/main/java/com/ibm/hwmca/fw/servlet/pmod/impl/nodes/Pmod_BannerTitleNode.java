/*
 * Renders a banner title by writing the children of the document's first <title> node in place of
 * its own children, so the banner repeats the page title text. The title node is found lazily on
 * the first serialize and cached.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Pmod_BannerTitleNode extends Node implements NodeControlTransparentNode {

    public static final String TRACE_MASKF = "XPMNOFMF";
    
    /**
     * Cached result of getTitleNode(); while it is null the search runs again on each serialize.
     */
    private Html_TitleNode titleNode;
    
    public Pmod_BannerTitleNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }
    
    public void visit(Visitor visitor) 
    throws PanelModelException {
        visitor.visit(this);
    }
    
    /**
     * Its own children are never written; only the title node's children are.
     */
    protected void serializeChildren(ModelContentHandler ch, FastStack history,
            FastStack tryCatchTree)
        throws PanelModelException {
        Html_TitleNode theTitle = getTitleNode();
        if (theTitle != null) {
            theTitle.serializeChildren(ch, history, tryCatchTree);
        }
        else {
            Trace.trace(TRACE_MASKF, "WARNING: no <title> node found in document, unable to set banner title.");
        }
    }
    
    private Html_TitleNode getTitleNode() {
        if (titleNode == null) {
            try {
                // The first Html_TitleNode in descendents() order is taken, and any later ones are
                // ignored.
                List decendents = getPanelModel().getImplAccess().getDocumentRoot().descendents();
                Iterator iter = decendents.iterator();
                while (iter.hasNext()) {
                    Object next = iter.next();
                    if (next instanceof Html_TitleNode) {
                        titleNode = (Html_TitleNode) next;
                        break;
                    }
                }
            }
            catch (PanelModelException e) {
                // A failed lookup leaves the cache null, so the next serialize tries again.
                titleNode = null; // could happen if document is null, etc; just use null
            }
        }
        return titleNode;
    }
}
