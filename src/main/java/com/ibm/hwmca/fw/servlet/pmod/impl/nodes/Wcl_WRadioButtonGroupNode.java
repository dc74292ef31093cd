/*
 * Radio button group node that fetches hmc:command when parsing completes and drops that attribute
 * from rendering. At registration it adds a Wcl_ChangeListenerNode child and stores itself in the
 * WCL scope under the id returned by getObjectScopeId().
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;

import java.util.Properties;

import javax.swing.event.ChangeListener;

public class Wcl_WRadioButtonGroupNode extends Wcl_CommonListModelEnabledNode implements DataModelEnabledNode, ChangeListener {
	public final static String TRACE_MASK = "XPMNWRB";

	public Wcl_WRadioButtonGroupNode(Node parent, String namespacePrefix,
			String localname, Properties attributes) {
		super(parent, namespacePrefix, localname, attributes);
		// Set in the constructor, so the flag is already on before parseComplete or
		// registerWclObjects run.
		drivePropertyUpdatesAsActions = true;
	}

	public void visit(Visitor v) throws PanelModelException {
		v.visit(this);
	}
	
	/**
	 * Fetches the command bound to this radio button group, if any.
	 */
	public void parseComplete(ParseCompleteVisitor pcv) {
		command = fetchAttribute("hmc","command",false);
		Wcl_WFormNode.addStandardFormElementAttributes(this);
	}
	
	public void adjustAttributes() {
		super.adjustAttributes();
		// the command has already been fetched in parseComplete(), so it is removed from the attributes
		attributes.remove("hmc:command");
	}
	
	public void registerWclObjects(WclEventProxyManager pm) throws PanelModelException {
		super.registerWclObjects(pm);
		
		String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
		
		// The child is built with the same osid under which this node is stored in the scope on
		// the next line.
		addChild(new Wcl_ChangeListenerNode(osid));
        wclScope.setAttribute(osid, this);
	}
}
