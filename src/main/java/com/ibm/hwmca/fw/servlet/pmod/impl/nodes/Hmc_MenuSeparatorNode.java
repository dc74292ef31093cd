/*
 * Adds a separator item to the enclosing menu's MenuInfo during WCL registration and removes it
 * again on dispose.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;

import java.util.Properties;

public class Hmc_MenuSeparatorNode extends Node implements ModelConstants, NodeControlTransparentNode {

	public static final String TRACE_MASK="XPMNCMS";

	/**
	 * Marker type that lets the menu node recognize and drop leading separators.
	 */
	static class MenuSeparator extends MenuItemInfo {}
	private transient MenuItemInfo seperator = new MenuSeparator();
	
	public Hmc_MenuSeparatorNode(Node parent,String uri, String localName, Properties attr) {
		super(parent, uri, localName, attr);
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}

	public void registerWclObjects(WclEventProxyManager proxy)
		throws PanelModelException
	{
		super.registerWclObjects(proxy);
		
		// Only a direct menu parent is accepted, because the separator goes into that parent's own
		// model.
		if (!(parent instanceof Hmc_MenuNode))
			throw new PanelModelException("<" + fullName
					+ "> tag found out of appropriate context. "
					+ "It must be contained within a <hmc:Menu> tag."
					+ errorLocationMessage());
		
		((Hmc_MenuNode) parent).model.addChild(seperator);
	}

	public void dispose( ) {
		((Hmc_MenuNode) parent).model.removeChild(seperator);
	}

	public boolean isEnableEnabled() {
		return true;
	}

	/**
	 * Stored and reported, but not applied to the separator item.
	 */
	private boolean enabled = true;
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean b) {
		this.enabled = b;
	}

}
