/*
 * Abstract proxy request for property-change driven updates. Subclasses accept the data bean, the
 * triggering PropertyChangeEvent and the formatter through the three abstract setters.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmDataFormatter;

import java.beans.PropertyChangeEvent;

public abstract class PropertyChangeProxyRequest extends WclProxyRequest
{
	public PropertyChangeProxyRequest(Object source)
	{
		super(source);
	}

	public abstract void setBean(PmDataBean bean);

	public abstract void setPropertyChangeEvent(PropertyChangeEvent event);

	public abstract void setFormatter(PmDataFormatter formatter);
}
