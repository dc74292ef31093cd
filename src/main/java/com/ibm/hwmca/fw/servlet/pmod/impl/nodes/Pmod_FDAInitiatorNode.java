package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclFDAMeta;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.layout.FDATogglerAdapter;

import java.util.Properties;

/**
 * This tag is used to 'hide away' the button that initiates the FDA. If 
 * removed, only the <wcl:FDAToggler> tag is needed to get the FDA. However, this
 * would typically be a textlink, which isn't style-friendly.
 * 
 * This tag only supports working with what has been registered via <wcl:FDAToggler>.
 */
public class Pmod_FDAInitiatorNode extends Node {

    public static final String TRACE_MASKF = "XPMNOFMF";
    
    /**
     * Listener kept in scope under the toggler's objectScopeId. A button command reaches
     * commandPerformed, which only traces.
     */
    static class FDAListener extends FDATogglerAdapter implements ICommandListener {

    	private transient WclFDAMeta meta;
    	
       
    	private FDAListener(WclFDAMeta metaArg) {
    		meta = metaArg;
    	}
    	
		public void commandPerformed(CommandEvent ce) {
			Trace.trace(TRACE_MASKF, "FDAListener.commandPerformed()");
			
			boolean position = !isFDAHidden(); // opposite it's current state

			// FDA support is disabled, the toggle request is only traced
			Trace.trace(TRACE_MASKF, "WARNING! FDASupport is disabled, ignored (see Pmod_FDAInitiatorNode.java)");
		}

    }
    
    
    
    public Pmod_FDAInitiatorNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes); 
    }
    
    public void visit(Visitor visitor) 
    throws PanelModelException {
        visitor.visit(this);
    }
    
    /**
     * Adds an image button to this node, wired by a CommandListener to the toggler's scope id. A
     * <wcl:FDAToggler> must already be registered; otherwise a PanelModelException is thrown.
     */
    public void registerWclObjects(WclEventProxyManager mgr) 
        throws PanelModelException {
        super.registerWclObjects(mgr);
        // link up a wcl command-link and a wcl listener, connecting it to the FDA
        //
        Properties attributes = new Properties();
        attributes.setProperty("objectScopeId", getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId());
        attributes.setProperty("url", "/images/fw/fda.gif");
        attributes.setProperty("altText", "?");
        // The button names getParent() as its parent but is added under this node.
        // tagSpecificSerialize writes children only, so the button appears in this tag's place.
        Node button = new Node(getParent(), "wcl", "WImageButton", attributes);
        addChild(button);  // doesn't matter really whether we're it's first child or not
        WclFDAMeta meta = getDocumentRoot().getPanelModel().getImplAccess().getWclFDAMeta();
        /*
         * In order to create the listener instance we must have just the right wcl-registered
         * objects already created. For the layout we need to attach to, a <wcl:FDAToggler> is 
         * usually used, so we assume that it has already been registered... create the listener.
         */
        Wcl_FDATogglerNode tNode = meta.getToggler();
        // Registration order is a precondition: the toggler has to register before this node.
        if (tNode == null) {
            throw new PanelModelException("<pmod:FDAInitiator> without a <wcl:FDAToggler> tag?");
        }
        attributes = new Properties();
        attributes.setProperty("objectScopeId", tNode.getObjectScopeId());
        Node cmdListener = new Node(button, "wcl", "CommandListener", attributes);
        button.addChild(cmdListener);
        FDAListener fdaListener = new FDAListener(meta);
        HMCCustomScope wclScope = getPanelModel().getImplAccess().getScope();
        // The CommandListener node and this scope entry share one key, the toggler's
        // objectScopeId. Any earlier object stored under that key is replaced.
        wclScope.setAttribute(tNode.getObjectScopeId(), fdaListener);
    }
    
    protected void tagSpecificSerialize(ModelContentHandler ch, FastStack history,
        FastStack tryCatchTree)
        throws PanelModelException {
        serializeChildren(ch, history, tryCatchTree);
	}
}
