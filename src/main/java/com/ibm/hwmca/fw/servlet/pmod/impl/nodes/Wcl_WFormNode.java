/*
 * Models the form tag and the shared setup its form elements use. The constructor rejects any form
 * nested inside another. registerWclObjects puts a message-box child first in only the first form
 * found in the outermost document. Serialization adds a command listener once, and emits the form
 * only when no enclosing form is already in the history. Commands are forwarded only when
 * hmc:command is set. The static helper gives form elements an autocomplete-off Attribute child,
 * and adjustAttributes defaults the method to post.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Wcl_WFormNode extends Wcl_CommonActionEnabledNode {
    public static final String TRACE_MASKD = "XPMNWFOD";
    /**
     * One shared Properties instance, name autocomplete and value off, passed to every Attribute
     * node the helper below creates.
     */
    private static Properties constantAttributes = new Properties();

    static {
        constantAttributes.setProperty("name", "autocomplete");
        constantAttributes.setProperty("value", "off");
    }
    public static void addStandardFormElementAttributes(Node node) {
        node.addChildFirst(new Node(node, "wcl", "Attribute", constantAttributes));
    }

    public Wcl_WFormNode(Node parent, String namespacePrefix,
        String namespaceURI, Properties attributes) {
        super(parent, namespacePrefix, namespaceURI, attributes);

        // forms must not be nested
        Node myParent = parent;
        // Walks every ancestor up to the root; a form anywhere above this one is an error.
        while (myParent != null) {
            if (myParent instanceof Wcl_WFormNode) {
                throw new MalformedNodeException("<"+fullName+"> tag found " +
                    "inside <"+fullName+"> tag.");
            }
            myParent = myParent.parent;
        }
    }

    public void visit(Visitor visitor) throws PanelModelException {
        visitor.visit(this);
    }

    public void registerWclObjects(WclEventProxyManager proxy)
        throws PanelModelException {
        super.registerWclObjects(proxy);
        Trace.trace(TRACE_MASKD,"Node: wcl:WForm registerWclObjects");
    	command = fetchAttribute("hmc","command",false, true);

            msgBox = new Wcl_WMessageBoxNode( getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId());                                                      
            
            // Scans every descendant of the outermost panel model's root in iteration order. Only
            // the first form found gets the message box, so with forms A then B, only A gets it.
            List decendents = getPanelModel().getImplAccess().getOuterMostPanelModel().getImplAccess().getDocumentRoot().descendents();
            boolean foundform = false;
            
            for(Iterator iterator = decendents.iterator();iterator.hasNext();) {
                Object o = iterator.next();
                if(o instanceof Wcl_WFormNode) {
                    if(o == this && foundform == false) {
                        Trace.trace(TRACE_MASKD,"added msgBox" );
                        this.addChildFirst( msgBox );
                    } else {
                        Trace.trace(TRACE_MASKD,"! added msgBox" );
                    }
                    foundform = true;
                }
            }
    }



    public void commandPerformed(CommandEvent e) {
        Trace.trace(TRACE_MASKD,"Node: wcl:WForm commandPerformed(" + e.getCommandName() + ")");
        // Without hmc:command, form commands are traced and otherwise ignored.
        if (command != null) {
            Trace.trace(TRACE_MASKD,"Node: wcl:WForm commandPerformed(" + e.getCommandName() + ") hmc:command= " + command);
            super.commandPerformed(e);
        } else {
            Trace.trace(TRACE_MASKD,"Node: wcl:WForm commandPerformed(" + e.getCommandName() + ") hmc:command was null.. doing nothing");
        }
    }

    /**
     * Keeps the command-listener child and the scope entry from being added again on later
     * serializations.
     */
    boolean addedCommandListener = false;
    private Wcl_WMessageBoxNode msgBox = null;
    
    protected void tagSpecificSerialize(
        ModelContentHandler handler, FastStack history, FastStack tryCatch)
        throws PanelModelException {
        boolean shouldEmit = true;
        // Stops at the first form in the serialization history; an enclosing form means this one
        // emits only its children, not its own tag.
        for (Iterator iter = history.iterator();
            shouldEmit && iter.hasNext();
            ) {
            Object obj = iter.next();
            if (obj instanceof Wcl_WFormNode) {
                shouldEmit = false;
            }
        }

        if (shouldEmit) {
            if (!addedCommandListener) {
                String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
                addChild(new Wcl_CommandListenerNode(osid));
                wclScope.setAttribute(osid, this);
                addedCommandListener = true;
                Trace.trace(TRACE_MASKD,"Node: wcl:WForm addedCommandListener");
            }
            super.tagSpecificSerialize(handler, history, tryCatch);
        } else {
            serializeChildren(handler, history, tryCatch);
        }
    }
    
	public void adjustAttributes() {
		super.adjustAttributes();
		// A tag without an explicit method attribute is given method="post".
		if (!attributes.containsKey("method"))
			attributes.setProperty("method","post");
	}
}
