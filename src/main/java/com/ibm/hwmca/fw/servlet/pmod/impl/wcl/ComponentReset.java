/*
 * Undoes the error display on one input component once it has been serialized. It blanks the text
 * of a text entry or text area, drops the error status and clears the glue validator's errors.
 * WclBeanPropertyUpdateRequest.handleException creates one of these per rejected update and
 * registers it with the model as a post-serialize action.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.impl.PostSerializeAction;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

class ComponentReset implements PostSerializeAction
{
	private static final String TRACE_MASKT = "XPMWBCOT"; //$NON-NLS-1$
	private static final String TRACE_MASKF = "XPMWBCOF"; //$NON-NLS-1$
	
	private AWInputComponent component;
	private WclGlueValidator wclGlueValidator;
	
	ComponentReset(AWInputComponent component, WclGlueValidator wclGlueValidator)
	{
		this.component = component;
		this.wclGlueValidator = wclGlueValidator;
	}
	
	/**
	 * Returns true on every path. A component that is neither a WTextEntry nor a WTextArea keeps
	 * its text but still loses its error status.
	 */
	public boolean postSerializeAction() 
	{
		Trace.trace(TRACE_MASKT, "postSerializeAction() of ComponentReset instance running"); //$NON-NLS-1$
		if (component instanceof WTextEntry) {
			Trace.trace(TRACE_MASKT, "Resetting WTextEntry instance"); //$NON-NLS-1$
			((WTextEntry)component).setText(""); //$NON-NLS-1$
		} else if ((Object)component instanceof WTextArea) {
			Trace.trace(TRACE_MASKT, "Resetting WTextArea instance"); //$NON-NLS-1$
			((WTextArea)(Object)component).setText(""); //$NON-NLS-1$
		} else {
			Trace.trace(TRACE_MASKT, "component type not handled, reset did not occur."); //$NON-NLS-1$
		}
		
		if (component instanceof AWInputComponent) {
			component.setStatus(AWInputComponent.STATUS_ERROR, false);
			component.setStatus(0, true);
		}

		// Any exception from clearErrors is swallowed, including the NullPointerException raised
		// when the request had no validator, so a validator problem never stops the reset.
		try {
			wclGlueValidator.clearErrors();
		} catch (Exception e) {
			// ignore it
		}
		
		return true;
	}
}
