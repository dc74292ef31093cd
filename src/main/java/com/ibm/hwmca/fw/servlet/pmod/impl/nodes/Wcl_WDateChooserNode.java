/*
 * Binds a date chooser tag to a named bean property holding a date. parseComplete reads the
 * required hmc:property. registerWclObjects checks that the property exists, adds a listener child
 * for currentValue, and stores the node in scope under a new id. It then attaches a
 * StrictDateValidator node. refresh converts the bean value to a Date and writes it both to the
 * selectedDate attribute, as year-month-day text, and to the live widget if one is found. The
 * read-only state is read from the widget once it is registered, and from the wcl:isReadOnly
 * attribute before that.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.nodes;

import com.ibm.hwmca.fw.servlet.pmod.PanelModelException;
import com.ibm.hwmca.fw.servlet.pmod.impl.ParseCompleteVisitor;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.util.DateFormatter;
import com.ibm.hwmca.fw.servlet.pmod.util.NoStandardFormatterException;
import com.ibm.hwmca.fw.system.ClientUserContext;
import com.ibm.hwmca.fw.system.NullContextException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.WDateChooser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Wcl_WDateChooserNode extends Wcl_CommonFunctionsNode {

	public static final String TRACE_MASK = "XPMNWDCT";

	public Wcl_WDateChooserNode(Node parent, String namespacePrefix, String name, Properties attributes) {
		super(parent, namespacePrefix, name, attributes);
	}

	public void parseComplete(ParseCompleteVisitor parseCompleteVisitor) {
		property = fetchAttribute("hmc","property",true);

		Wcl_WFormNode.addStandardFormElementAttributes(this);		
	}

	public void visit(Visitor visitor) throws PanelModelException {
		visitor.visit(this);
	}

	public boolean isReadonlyEnabled() {
		return true;		
	}

	public boolean isReadonly() {
		// Before registration, or without a page, the attribute decides; any value other than
		// exactly "false" counts as read-only.
		if (!wclObjectsRegistered || (wclPage == null)) {
			return !"false".equals(fetchAttribute("wcl","isReadOnly",false));
		}
		WDateChooser wDateChooser = (WDateChooser) wclPage.getAttribute(fetchAttribute("wcl","objectScopeId",true));
		return wDateChooser.isReadOnly();
	}

	public void setReadonly(boolean value) {
		// The attribute is always updated, so the value still applies when the widget is
		// registered later.
		setAttribute("wcl","isReadOnly", "wcl:isReadOnly", value ? "true" : "false");
		if (!wclObjectsRegistered || (wclPage == null)) {
			return;
		}
		WDateChooser wDateChooser = (WDateChooser) wclPage.getAttribute(fetchAttribute("wcl","objectScopeId",true));
		wDateChooser.setReadOnly(value);
	}

	public void adjustAttributes() {
		super.adjustAttributes();
		attributes.remove("hmc:property");

	}

	public void registerWclObjects(WclEventProxyManager proxy) throws PanelModelException {
		super.registerWclObjects(proxy);

		verifyNamedBeanPropertyExists(property);

		fetchAttribute("wcl","selectedDate",false);

		String osid = getDocumentRoot().getPanelModel().getImplAccess().getObjectScopeId();
		Node propChild = new Wcl_PropertyChangeListenerNode(osid);	
		propChild.setAttribute("wcl", "property","currentValue");
		addChild(propChild);

		wclScope.setAttribute(osid,this);

		// Attributes for a custom validator node that runs StrictDateValidator under a newly
		// obtained validator id.
		Properties valAttribs=new Properties();
		valAttribs.setProperty("className","com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.StrictDateValidator");
		valAttribs.setProperty("validatorId",Hmc_ValidatorNode.getValidatorId());
		addValidatorNode(new Hmc_ValidatorImplNode(this, "hmc", "CustomValidatorImpl", valAttribs));
	}

	public void refresh() {
		Object rawProperty = fetchNamedBeanProperty(property,false);
		Date fp;		
		
		try {
			// dateClass is looked up once through classForName and reused by later calls.
			fp = (Date)  DateFormatter.convert(rawProperty,dateClass==null?dateClass=classForName("java.util.Date"):dateClass);
		} catch (NoStandardFormatterException e) {
			Trace.trace(TRACE_MASK, "WTextEntryNode.refresh() no formatter and unable to implicitly format, using empty string for property.");
			fp = null;
			// A failed conversion leaves fp null, so neither the attribute nor the widget changes,
			// and the exception goes to the glue validator.
			wclGlueValidator.handleValidationException(e);
		}

		if (fp != null) {
			SimpleDateFormat sdf;
			try {
				ClientUserContext userContext = ClientUserContext.getUserContext();
				sdf = new SimpleDateFormat("yyyy-MM-dd", userContext.getLocale());
				sdf.setTimeZone(userContext.getTimeZone());
			} catch (NullContextException e) {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			setAttribute("wcl", "selectedDate", sdf.format(fp));
			
			if (wclPage != null) {
				// The widget is looked up by objectScopeId; if the page or the widget is missing,
				// only the attribute was updated.
				WDateChooser wdc = (WDateChooser) wclPage.getAttribute(objectScopeId);
				if (wdc != null) {
				   wdc.setSelectedDate(fp);
				}
			}
		}		
	}

	static Class dateClass;

	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
		   return Class.forName(className);
		} catch (ClassNotFoundException e) {
		   throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
