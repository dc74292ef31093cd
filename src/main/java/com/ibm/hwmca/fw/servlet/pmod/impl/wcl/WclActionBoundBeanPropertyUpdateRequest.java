/*
 * Bean property update that behaves exactly like WclBeanPropertyUpdateRequest but also carries the
 * WclActionBoundProxyRequest marker, so its action binding can be detected by type.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;

import java.beans.PropertyChangeEvent;

/**
 * A bean property update request marked as bound to an action.
 */
public class WclActionBoundBeanPropertyUpdateRequest extends WclBeanPropertyUpdateRequest
             implements WclActionBoundProxyRequest
{
	public WclActionBoundBeanPropertyUpdateRequest(Object source, PanelModel model,
	        PmDataFormatter formatter, String property, String id, PropertyChangeEvent event) {
		super(source, model, formatter, property, id, event);
	}

	/**
	 * Only this constructor supplies a validator, so only requests built here run validation
	 * before the setter is called.
	 */
	public WclActionBoundBeanPropertyUpdateRequest(Object source, PanelModel model,
	        PmDataFormatter formatter, String property, String id, PropertyChangeEvent event,
	        WclGlueValidator wclGlueValidator) {
		super(source, model, formatter, property, id, event, wclGlueValidator);
	}

	/**
	 * Takes a raw value rather than an event, so no source component is recorded and a failed
	 * update flags no field.
	 */
	public WclActionBoundBeanPropertyUpdateRequest(Object source, PanelModel model,
	        PmDataFormatter formatter, String property, String id, Object value) {
		super(source, model, formatter, property,  id, value);
	}
}
