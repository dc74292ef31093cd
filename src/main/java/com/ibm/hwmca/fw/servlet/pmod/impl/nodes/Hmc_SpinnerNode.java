/*
 * Binds a WSpinner widget to a named bean property. parseComplete reads the property and adds the
 * standard form-element attributes. registerWclObjects adds a currentValue property-change
 * listener child, moves objectScopeId from the wcl prefix to the hmc prefix, and puts the spinner
 * script in the outermost document head once. Read-only, enabled and shown state are stored as hmc
 * attributes and copied to the live widget after registration. refresh turns the bean value into
 * an int and pushes it to the widget and to hmc:selectedValue.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.components.spinner.WSpinner;
import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.servlet.pmod.util.ObjectFormatter;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Hmc_SpinnerNode extends Wcl_CommonFunctionsNode {

	public static final String TRACE_MASKT = "XPMNSPNT";
	public static final String TRACE_MASKF = "XPMNSPNF";
	public static final String TRACE_MASKD = "XPMNSPND";
	
	public Hmc_SpinnerNode(Node parent, String prefix, String name, Properties attributes) {
		super(parent, prefix, name, attributes);
	}

	public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
		property = fetchAttribute("hmc", "property", true);

		Wcl_WFormNode.addStandardFormElementAttributes(this);
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	public boolean isReadonlyEnabled() {
		return true;
	}
	/**
	 * After registration the widget is found through hmc:objectScopeId, where registerWclObjects
	 * moved it. Before that, only an explicit "false" makes the spinner editable, so an absent
	 * attribute counts as read-only.
	 */
	public boolean isReadonly() {
		if (wclObjectsRegistered && wclPage != null) {
			WSpinner wSpinner = (WSpinner)wclPage.getAttribute(fetchAttribute("hmc", "objectScopeId", true));
			return wSpinner.isReadOnly();
		}
		return !"false".equals(fetchAttribute("hmc", "isReadOnly", false));
	}

	public void setReadonly(boolean value) {
		// The attribute is always updated; the live widget is changed only once WCL objects are
		// registered and a page exists.
		setAttribute("hmc", "isReadOnly", "hmc:isReadOnly", value ? "true" : "false");

		if (wclObjectsRegistered && wclPage != null) {
			WSpinner wSpinner = (WSpinner)wclPage.getAttribute(fetchAttribute("hmc", "objectScopeId", true));
			wSpinner.setReadOnly(value);
		}
	}

	public boolean isEnabled() {
		// With no live widget, only an explicit "false" disables the spinner, so an absent
		// attribute counts as enabled.
		if (wclObjectsRegistered && wclPage != null && this.wComponent != null) {
			WComponent wComponent = (WComponent)wclPage.getAttribute(fetchAttribute("hmc", "objectScopeId", true));
			return wComponent.isEnabled();
		}
		return !"false".equals(fetchAttribute("hmc", "isEnabled", false));
	}
	public void setEnabled(boolean value) {
		setAttribute("hmc", "isEnabled", "hmc:isEnabled", value ? "true" : "false");
		// If no widget is found under the wcl objectScopeId, the attribute change is only traced.
		if (wclPage != null) {
			WComponent wComponent = (WComponent)wclPage.getAttribute(fetchAttribute("hmc", "objectScopeId", false));
			if (wComponent != null) {
				Trace.trace(TRACE_MASKT,new StringBuffer()
						.append("Pmod(").append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
						.append(") node(<").append(fullName).append(">)")
						.append(" setEnabled(").append(value).append(")")
						.append(" reflecting to actual WCL object.")
						.toString());
				wComponent.setEnabled(value);
			} else {
				Trace.trace(TRACE_MASKT, new StringBuffer()
						.append("Pmod(").append(getDocumentRoot().getPanelModel().getImplAccess().getTraceId())
						.append(") node(<").append(fullName).append(">)")
						.append(" setEnabled(").append(value).append(")")
						.append(" spike, a swing and a miss.")
						.toString());
			}
		}
	}

	public void setShown(boolean shown) {
		// The wcl objectScopeId is put back for the duration of this call so that super.setShown
		// and the lookup below can use it; it is removed again at the end.
		setAttribute("wcl", "objectScopeId", objectScopeId);
		super.setShown(shown);

		removeAttribute("wcl", "isVisible");

		// Visibility is kept under the hmc prefix, and the wcl copy is removed.
		setAttribute("hmc", "isVisible", "hmc:isVisible", shown ? "true" : "false");

		if (wclObjectsRegistered) {
			WComponent wComponent = 
				(WComponent)wclScope.getAttribute(fetchAttribute("wcl", "objectScopeId", true));
			if (wComponent != null) {
				wComponent.setVisible(shown);
			}
		}
		
		removeAttribute("wcl", "objectScopeId");
	}

	
	public void adjustAttributes() {
		super.adjustAttributes();

		// The bound property is dropped from the rendered attributes once the superclass has
		// adjusted them.
		attributes.remove("hmc:property");
		attributes.remove("property");
		// Move the fda attributes from the wcl to the hmc prefix
		String fdaText = fetchAttribute("wcl", "fdaText", false);
		String fdaTitle = fetchAttribute("wcl", "fdaTitle", false);

		// Non-blank fda values are moved to the hmc prefix; blank ones are simply dropped with the
		// wcl copies.
		if (fdaText != null && !fdaText.trim().equals("")) {
			setAttribute("hmc", "fdaText", fdaText);
		}
		if (fdaTitle != null && !fdaTitle.trim().equals("")) {
			setAttribute("hmc", "fdaTitle", fdaTitle);
		}

		attributes.remove("wcl:fdaText");
		attributes.remove("wcl:fdaTitle");
	}

	public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
		super.registerWclObjects(proxy);
		
		// Runs after super registration, so a missing bean property is reported only after the
		// widget objects exist.
		verifyNamedBeanPropertyExists(property);

		// Listen for changes of the spinner's current value
		String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
		// A child listener on currentValue, under a scope id taken from the panel model; the node
		// itself is stored in wclScope under that same id.
		Node propChild = new Wcl_PropertyChangeListenerNode(osid);
		propChild.setAttribute("wcl", "property", "currentValue");
		addChild(propChild);

		setAttribute("hmc", "objectScopeId", objectScopeId);
		removeAttribute("wcl", "objectScopeId");
		wclScope.setAttribute(osid, this);

		// Make sure the head of the outermost document loads the spinner script once
		DocumentRootNode root = getDocumentRoot();
		// Uses the outermost panel's document root, so the script tag goes into the single real
		// head even when the panel is nested.
		root = (DocumentRootNode)root.getPanelModel().getImplAccess().getOuterMostPanelModel().getImplAccess()
				.getDocumentRoot();
		Html_HeadNode headNode = findHeadNode(root);
		Trace.trace(TRACE_MASKF, new StringBuffer().append("headNode: ").append(headNode).toString());
		if (headNode != null) {
			List descendents = headNode.descendents();
			boolean foundJS = false;
			Iterator iterator = descendents.iterator();
			while (iterator.hasNext()) {
				Node node = (Node)iterator.next();
				// A head text node whose text contains "spinner.js" (at an index above 0) counts
				// as the script already being loaded.
				if (node instanceof TextNode && ((TextNode)node).getText().indexOf("spinner.js") > 0) {
					foundJS = true;
				}
			}
			if (!foundJS) {
				TextNode tn = new TextNode(headNode, "text", "node", ModelConstants.PM_EMPTY_PROPERTIES);
				tn.append("<script language=\"JavaScript\" src=\"/js/spinner/spinner.js\"></script>");
				headNode.addChild(tn);
			}
		}
	}

	/**
	 * Depth-first search that returns the first Html_HeadNode found among the node and its
	 * descendents, or null when there is none.
	 */
	private Html_HeadNode findHeadNode(Node startNode) {
		if (startNode instanceof Html_HeadNode) {
			return (Html_HeadNode)startNode;
		}

		List descendents = startNode.descendents();
		for (int i = 0; i < descendents.size(); i++) {
			Html_HeadNode tmpHead = findHeadNode((Node)descendents.get(i));
			if (tmpHead != null) {
				return tmpHead;
			}
		}
		return null;
	}

	/**
	 * Class objects resolved by the first refresh and reused afterwards.
	 */
	private static Class integerClass;
	private static Class doubleClass;
	/**
	 * Tries Integer conversion first and falls back to Double truncated by intValue, so a
	 * converted 7.9 becomes 7. If neither conversion has a formatter, the value is 0.
	 */
	public void refresh() {
		// Accept integer or double bean values
		Object rawProperty = fetchNamedBeanProperty(property, false);
		int selectedValue;
		try {
			selectedValue = ((Integer)ObjectFormatter.convert(rawProperty, integerClass == null ?
				integerClass = classForName("java.lang.Integer") : integerClass)).intValue();
		}
		catch (NoStandardFormatterException nsfe) {
			try {
				selectedValue = ((Double)ObjectFormatter.convert(rawProperty, doubleClass == null ?
					doubleClass = classForName("java.lang.Double") : doubleClass)).intValue();
			}
			catch (NoStandardFormatterException nsfe2) {
				Trace.trace("XPMNSPNF", nsfe);
				selectedValue = 0;
			}
		}
		 
		if (wclPage != null) {
			WSpinner ws = (WSpinner)wclPage.getAttribute(objectScopeId);
			if (ws != null) {
				ws.setSelectedValue(selectedValue);
			}
		}

		// Written even when there is no live widget, so a later render shows the same value.
		setAttribute("hmc", "selectedValue", new Integer(selectedValue).toString());
	}
	/**
	 * A missing core class is rethrown as NoClassDefFoundError, so callers do not handle a checked
	 * exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
