/*
 * Gives concrete Actions helpers that style WCL output. setDefaultStyles sets Arial 8pt fonts on
 * two popup menu style ids and installs them on the session's current skin, caching the popup menu
 * class in a static field on first use. applyColumnStyles shrinks each table column header, and
 * applyPageStyles copies a map of CSS properties onto the page style.
 */
package com.ibm.hwmca.ui.bonsai.servlet;

import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.psw.wcl.components.table.ITableColumnModel;
import com.ibm.psw.wcl.components.table.WTable;
import com.ibm.psw.wcl.components.table.WTableColumn;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.WPage;
import com.ibm.psw.wcl.core.WclFacade;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.CssSkin;
import com.ibm.psw.wcl.core.skin.ISkin;
import com.ibm.psw.wcl.core.skin.ISkinManager;
import com.ibm.psw.wcl.core.skin.Skin;
import com.ibm.psw.wcl.skins.base.BasePopupMenuStyleInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * Utility routines that may be of top-level use to multiple instantiated
 * concrete <CODE>Action</CODE>s.
 */
public abstract class ActionBase implements Action {

	protected void setDefaultStyles(RenderingContext renderingContext) {
		/* STYLES: popup menu defaults */
		AStyleInfo asi = new BasePopupMenuStyleInfo();
		asi.setStyleValue("pop5","font-size","8pt");
		asi.setStyleValue("pop5", "font-family", "Arial, Helvetica, sans-serif");
		asi.setStyleValue("pop6","font-size","8pt");
		asi.setStyleValue("pop6", "font-family", "Arial, Helvetica, sans-serif");
		
		// get the skinmanager
		HMCSession session = HMCSession.getHMCSession(renderingContext.getSession());
		// The facade comes from the session's custom scope under this key, so it must be stored
		// there before this runs.
		WclFacade facade = (WclFacade)session.getHMCCustomScope().getAttribute("hmc.bonsai.facadeid");
		ISkinManager sm = facade.getSkinManager(renderingContext);
		ISkin skin = sm.getCurrentSkin();
		// With no current skin, the style info built above is dropped and nothing changes.
		if (skin != null) {
			// CssSkin and Skin each need their own cast to reach setStyleInfo.
			if (skin instanceof CssSkin)
				((CssSkin)skin).setStyleInfo(popupMenuClass == null ? popupMenuClass=classForName("com.ibm.psw.wcl.components.menu.WPopupMenu") :popupMenuClass, asi);
			else
				((Skin)skin).setStyleInfo(popupMenuClass == null ? popupMenuClass=classForName("com.ibm.psw.wcl.components.menu.WPopupMenu") : popupMenuClass, asi);
		}
	}

	static Class popupMenuClass;
	
	protected void applyColumnStyles (WTable table, RenderingContext renderingContext) {
				
		AStyleInfo asi = null;
		ITableColumnModel cm = table.getColumnModel();
		int cols = cm.getColumnCount();
		  	
		for (int i=0; i < cols; i++) {
		  	
		  	WTableColumn tableCol = cm.getColumn(i);
		  	if (tableCol != null) {
		  		// A header "Name" becomes "<font size=-1>Name</font>". A second call wraps it
		  		// again. Null columns are skipped.
		  		tableCol.setHeaderValue("<font size=-1>"+tableCol.getHeaderValue()+"</font>");
		  	}
		 }
	}



	protected void applyPageStyles (WPage wpage, Map styleParameters, RenderingContext renderingContext) {
				
		AStyleInfo asi = null;
		AStyleInfo pageStyle  = wpage.getStyleInfo(renderingContext.getSkin());	
		String style=null;
		for (Iterator i=styleParameters.keySet().iterator(); i.hasNext(); ) {
				style = (String)i.next();
				// Each key is a CSS property on the "page1" id, so a key "color" with value "red"
				// sets that page color.
				pageStyle.setStyleValue("page1", style, styleParameters.get(style));
		}
		wpage.setStyleInfo(pageStyle);
	}


	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error so callers in field initializers and
			// expressions need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
