/*
 * Container node that keeps its own enabled flag and pushes each change to every descendant that
 * reports isEnableEnabled, so disabling the area disables the controls inside it.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Hmc_TitledAreaNode extends Node {
	public static final String TRACE_MASK = "XPMNCTA";
	
	/**
	 * Starts enabled; setEnabled updates it.
	 */
	protected boolean enabled = true;
	
	public Hmc_TitledAreaNode(Node parent, String prefix, String name, Properties attributes) {
		super(parent, prefix, name, attributes);
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	public boolean isEnableEnabled() {
		return true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;

		List kids = descendents();
		for (Iterator iterator = kids.iterator(); iterator.hasNext();) {
			Object kid = iterator.next();
			if (kid instanceof Node) {
				// Descendants that do not report isEnableEnabled are left unchanged.
				if (((Node)kid).isEnableEnabled()) {
					((Node)kid).setEnabled(value);
				}
			}
		}
	}
}
