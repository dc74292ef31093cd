package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.validators.tags;

import com.ibm.hwmca.fw.servlet.pmod.ModelConstants;
import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataValidator;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclGlueValidator;
import com.ibm.hwmca.fw.servlet.util.HMCCustomScope;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base JSP tag. Subclasses build or refresh a validator on the WCL glue object named by
 * objectScopeId.
 */
public abstract class ValidatorImpl
	extends TagSupport
	implements ModelConstants
{
	private static final String TRACE_MASKT = "XPMVIMPT";
	private static final String TRACE_MASKF = "XPMVIMPF";
	private static final String TRACE_MASKD = "XPMVIMPD";

	//For model
	protected String className = null;
	
	/**
	 * Tracks the scope attribute that will store the WCL Glue object for the validator.
	 * This does not track the scope the attribute will be stored in, just the name that
	 * the attribute will be stored as.
	 */
	protected String objectScopeId = null;
	/**
	 * Parsed as an int when the validator is created.
	 */
	protected String validatorId = null;
		
	/**
	 * Receives the existing validator whose id matches, so a subclass can apply its tag attributes
	 * to it.
	 */
	protected abstract void update(PmDataValidator v);
	
	protected void addValidator(PmDataValidator v)
	{
		// Requires a "panelModel" page attribute and a WclGlueValidator stored under objectScopeId
		// in that model's scope.
		Trace.trace(TRACE_MASKT, "Pmod(" + ((PanelModel)pageContext.getAttribute("panelModel")).getImplAccess().getTraceId() + ") ValidatorImpl (ctl) addValidator: '" + v + "' (to WCL glue object).");
		HMCCustomScope scope = ((PanelModel)pageContext.getAttribute("panelModel")).getImplAccess().getScope();		
		WclGlueValidator wclGVal = (WclGlueValidator)scope.getAttribute(objectScopeId);
	
		/*
		 Loop through current validators on the object to verify 
		 we don't have a duplicate Id.  If so, update the existing
		 validator instance.
		 */
		 
		boolean found = false;
		// Only the first validator with the same id is updated, and v is then discarded.
		Iterator i = wclGVal.getValidators().iterator();
		int id = v.getId();
		while (i.hasNext())
		{
			PmDataValidator val = (PmDataValidator)i.next();
			if (val.getId() == id)
			{
				update(val);
				found = true;
				break;
			}
		}
		
		/*
		 This is a new Id.  Add the validator to the WCL glue object.
		 */
		if (!found)
		{
			wclGVal.addValidator(v);
		}
	}
	
	protected PmDataValidator createValidator()
	{
		PanelModel pmodel = (PanelModel)pageContext.getAttribute("panelModel");
		Trace.trace(TRACE_MASKT, "Pmod(" + pmodel.getImplAccess().getTraceId() + ") ValidatorImpl (ctl) Attempting to create validator using class: '" + className + "'.");
		try
		{
			// className must name a PmDataValidator with a public no-arg constructor.
			PmDataValidator validator = (PmDataValidator)Class.forName(className).newInstance();
			// validatorId must be a decimal int. Otherwise NumberFormatException propagates
			// unwrapped.
			validator.setId(Integer.parseInt(validatorId));
			return validator;
		} catch (ClassNotFoundException e)
		{
			Trace.trace(TRACE_MASKT, "Pmod(" + pmodel.getImplAccess().getTraceId() + ") ValidatorImpl (ctl) ClassNotFoundException creating validator. (" + className + ")");
			Trace.trace(TRACE_MASKT, e.getCause());

			
			// The original exception is not attached as cause; only the trace records it.
			throw new RuntimeException("ClassNotFoundException when instantiating validator (" + className + ")");
		} catch (InstantiationException e)
		{
			Trace.trace(TRACE_MASKT, "Pmod(" + pmodel.getImplAccess().getTraceId() + ") ValidatorImpl (ctl) InstantiationException creating validator nested exception is:");
			Trace.trace(TRACE_MASKT, e.getCause());
			throw new RuntimeException("InstantiationException when creating validator (" + className + ")");
		} catch (IllegalAccessException e)
		{
			Trace.trace(TRACE_MASKT, "Pmod(" + pmodel.getImplAccess().getTraceId() + ") ValidatorImpl (ctl) IllegalAccessException creating validator ");
			Trace.trace(TRACE_MASKT, e);
			throw new RuntimeException("IllegalAccessException when creating validator (" + className + ")");
		}
	}
	
	/**
	 * The Java class that implements the validator
	 */	
	public void setClassName(String str)
	{
		className = str;
	}
	public String getClassName()
	{
		return className;
	}

	/**
	 * The Name of the Object scope variable holding the WclGlueValidator for this validator
	 */	
	public void setObjectScopeId(String str)
	{
		objectScopeId = str;
	}
	public String getObjectScopeId()
	{
		return objectScopeId;
	}
	
	/**
	 * An Id for this validator.  This should be a literal int value.
	 */
	public void setValidatorId(String str)
	{
		validatorId = str;
	}
	public String getValidatorId()
	{
		return validatorId;
	}
}
