/*
 * Writes an img tag into the output as character content for the banner title icon.
 * registerWclObjects builds a fallback tag from the UI info's image URL. Each serialize reads the
 * panel model's banner icon, rebuilds the cached tag only when that string has changed, and writes
 * the panel model tag, else the fallback, else nothing. The fallback exists only after
 * registerWclObjects has run.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.auimlcvt.auiml.tags.TagUtils;

import java.util.Properties;

public class Pmod_BannerTitleIconNode extends Node {

    public static final String TRACE_MASKF = "XPMNOFMF";

    /**
     * Fallback markup; stays null when the UI info is null.
     */
    private char[] defaultIcon = null;
    /**
     * The icon string that pmIcon was built from, kept so the char array is rebuilt only when the
     * string changes; the same icon on two requests is built once.
     */
    private String pmIcon_str = null;
    private char[] pmIcon = null;
    
    public Pmod_BannerTitleIconNode(Node parent, String prefix, String name, Properties attributes) {
        super(parent, prefix, name, attributes);
    }
    
    public void visit(Visitor visitor) 
    throws PanelModelException {
        visitor.visit(this);
    }

	/**
     * @param _pmsg
     * @throws PanelModelException
	 * @see com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node#registerWclObjects(com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager)
	 */
	public void registerWclObjects(WclEventProxyManager _pmsg) throws PanelModelException {
	    super.registerWclObjects(_pmsg);
	    // Context title icon
	    UIInfo uif = this.getPanelModel().getImplAccess().getPanelModelTaskPortal().
	    	getPresentationTask().getParms().getUIInfo();
	    // Without UI info there is no fallback, so the node writes nothing unless the panel model
	    // supplies an icon.
	    if (uif != null) {
	    	defaultIcon = new StringBuffer().append("<img src=\"").append(uif.getImageURL()).
	    		append("\"/>").toString().toCharArray();
	    }
	}

    protected void tagSpecificSerialize(ModelContentHandler ch, FastStack history,
	    	FastStack tryCatchTree)
        throws PanelModelException {
        Trace.trace(TRACE_MASKF, "Pmod("+getDocumentRoot().getPanelModel().getImplAccess().getTraceId()+")"+
            " node(<"+fullName+">) tagSpecificSerialize() entry");
        // see if the panel model has an icon
        //
        String thePmodIcon = getPanelModel().getPanelBannerIcon();
        if (thePmodIcon != null) {
            // On the first call pmIcon_str is null, so any non-null icon fails equals() and the
            // tag is built.
            if (!thePmodIcon.equals(pmIcon_str)) {
            	//
            	// PanelModel may have changed since the last request.
            	// Check to see if it's a different icon and build a new
            	// char array copy.
            	//
               	pmIcon_str = thePmodIcon;
               	// Unlike the fallback, this path goes through TagUtils.adjustImageSrcPath before
               	// it is put into src.
               	pmIcon = new StringBuffer().append("<img src=\"").
               		append(TagUtils.adjustImageSrcPath(pmIcon_str)).
               		append("\"/>").toString().toCharArray();
            }
        }
        else {
        	// clear-out anything left in pmIcon* holders
        	pmIcon = null;
        	// Clearing both fields means a later icon, even the same string as before, is rebuilt
        	// from scratch.
        	pmIcon_str = null;
        }
        // The panel model icon wins over the fallback.
        if (pmIcon  != null) {
        	ch.characters(pmIcon, 0, pmIcon.length);
        }
        else if (defaultIcon != null) {
            // serialize the default, context specific image
           	ch.characters(defaultIcon, 0, defaultIcon.length);
        }
    }
}
