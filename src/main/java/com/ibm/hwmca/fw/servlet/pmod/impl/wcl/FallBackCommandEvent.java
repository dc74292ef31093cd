/*
 * Command event subtype that adds nothing to CommandEvent and passes source, trigger context and
 * source id straight to it.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

public class FallBackCommandEvent extends CommandEvent
{
	public FallBackCommandEvent(Object source,
			TriggerContext trigContext, String sourceId)
	{
		super(source, trigContext, sourceId);
	}
}
