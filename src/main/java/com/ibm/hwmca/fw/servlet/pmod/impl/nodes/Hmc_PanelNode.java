/*
 * Hosts the shared panel banner. At parseComplete, banner markup from the model resource bundle is
 * parsed into a wrapper placed first among the panel's children, and the original children are
 * moved under a new WFDALayout node with an FDAToggler. The banner setting decides at parse time
 * whether this structure is built, and is read again at each serialization.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.ModelContentHandler;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ModelResources;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.util.SubdocumentLoader;
import com.ibm.hwmca.fw.util.FastStack;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The only purpose this node serves is to host the common Panel
 * Banner. If banners have been disabled, nothing
 * will be included here.
 */
public class Hmc_PanelNode extends Node {

	public static final String TRACE_MASKF="XPMNCTAF";
	public static final String TRACE_MASKT="XPMNCTAT";
	public static final String TRACE_MASKD="XPMNCTAD";
	/**
	 * Banner markup encoded in the platform default charset, or null when the bundle cannot be
	 * found or has no banner.content key.
	 */
	private static final byte[] BANNER_CONTENT;
	
	static {
		byte[] bytes=null;
		try {
			ResourceBundle rb=ModelResources.getModelResources();

			Enumeration e=rb.getKeys();
			while( e.hasMoreElements() ){
				String key=(String)e.nextElement();
				if( "banner.content".equals(key) ){
					String content = rb.getString(key);
					bytes=content.getBytes();
					break;
				}
			}
		} catch (MissingResourceException e) {
			Trace.trace(TRACE_MASKF, "Unable to locate banner content from resource bundle during static load of Html_BodyNode class.");
			Trace.trace(TRACE_MASKF, e);
		}
		BANNER_CONTENT=bytes;
	}

	private static class BannerWrapperNode extends Node {
		private final Hmc_PanelNode hmcPanel;
		public BannerWrapperNode( Hmc_PanelNode hmcPanel, Node parent, String uri, String localName, Properties attr) {
			super(parent, uri, localName, attr);
			this.hmcPanel=hmcPanel;
		}

		protected void tagSpecificSerialize(ModelContentHandler handler,FastStack history,FastStack tryCatch ) throws PanelModelException {
			// Checked on every serialization, so the banner is left out for nested panels and when
			// banners have been disabled since parsing.
			if( hmcPanel.bannersEnabled && !getPanelModel().getImplAccess().isNested() )
				super.serializeChildren(handler,history,tryCatch);
		}
	}

	private boolean bannersEnabled=true;

	public Hmc_PanelNode(Node parent,String uri, String localName, Properties attr) {
		super(parent, uri, localName, attr);
	}
	
	protected void tagSpecificSerialize(ModelContentHandler handler,FastStack history,FastStack tryCatch ) throws PanelModelException {
		// Refreshes the flag the banner wrapper reads before the children are serialized.
		bannersEnabled=getPanelModel().isPanelBannerEnabled();
		super.tagSpecificSerialize(handler,history,tryCatch);
	}

	public void parseComplete( ParseCompleteVisitor v ) throws PanelModelException {
		// The action binding is registered whether or not banners are enabled.
		getPanelModel().getImplAccess().addBoundActionListener(
				this.fetchAttribute("acvt", "actionBinding", false, true));

		if( getPanelModel().isPanelBannerEnabled() ){
			// We want to end up with <wcl:WFDALayout--<wcl:FDAToggler><Node(s)>
			SubdocumentLoader sdl=new SubdocumentLoader( new ByteArrayInputStream(BANNER_CONTENT),
					getDocumentRoot().getPanelModel().getImplAccess().getTraceId());
			BannerWrapperNode bannerWrapper=new BannerWrapperNode(this,null,"*","*",ModelConstants.PM_EMPTY_PROPERTIES);
			// The wrapper goes into the old child list so the loop below can skip it, then is
			// added again to the fresh list.
			addChildFirst(bannerWrapper);
			try {
				bannerWrapper.addChild(sdl.parse());
			} catch (IOException e) {
				Trace.trace(TRACE_MASKD, "Pmod("+ getDocumentRoot().getPanelModel().getImplAccess().getTraceId() + ") error during parse of subdocument");
				Trace.trace(TRACE_MASKD, e);
				throw new PanelModelException(e);
			}
			List<Node> ourChildren=children;
			children=new ArrayList<Node>();
			addChildFirst(bannerWrapper);
			// Built with this panel as parent; each original child other than the banner wrapper
			// is re-added under this layout.
			Node banner=new Wcl_WFDALayoutNode(this, "wcl", "WFDALayout", new Properties());
			new Wcl_FDATogglerNode(banner, "wcl", "FDAToggler", new Properties());
			for( Node p:ourChildren ){
				if( p instanceof BannerWrapperNode ){
					continue;
				} 
				banner.addChild(p);
			}
		}
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}
}
