package com.ibm.hwmca.p.service.io;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.p.service.managedsystem.fru.PIFruPersistence;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultPowerFru;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A power FRU of an I/O unit. Before the exchange the user checks whether the unit's other power
 * FRUs carry the load (the power redundancy check, whose last panel is the redundancy selection);
 * without redundancy the unit is powered down for the exchange.
 */
public abstract class IOUnitPowerFru extends DefaultPowerFru
{
	/**
	 * Gives the panels of the power redundancy check one after the other, null after the last.
	 */
	public abstract CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb);

	/**
	 * Shows the power redundancy check. On its last panel the first choice keeps the unit powered
	 * on (redundant), the second powers it down, the third delays the service action.
	 */
	public void displayServiceEffect(Map userData) throws ServiceableElementException
	{
		List panels = new LinkedList();
		CommonDataBean bean = null;
		while ((bean = getNextPowerRedundancyCheckBean(bean)) != null) {
			panels.add(bean);
		}
		if (!displayCommonPanelSequence(panels, userData)) {
			try {
				Context context = (Context) userData.get("STS_CONTEXT");
				context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
			} catch (Exception e) {
				throw new ServiceableElementException(e);
			}
			return;
		}
		Object last = panels.isEmpty() ? null : panels.get(panels.size() - 1);
		m_bRedundant = last instanceof PBPowerFruRedundancySelect
			&& ((PBPowerFruRedundancySelect) last).isFirstRadioButtonSelected();
	}

	protected boolean removalRequiresEnclosurePowerDown()
	{
		return !m_bRedundant;
	}

	/**
	 * The locations of the other FRUs with the given description in the unit's enclosure.
	 */
	protected String[] findOtherFruLocations(String desc, int count)
	{
		try {
			PIFruPersistence table = new PIFruPersistence();
			table.init((String) getProperty("MANAGED_SYSTEM_TYPE"), (String) getProperty("MANAGED_SYSTEM_MODEL"));
			return table.findOtherLocations((String) getProperty("LOCATION"), desc, count);
		} catch (Exception e) {
			String[] none = new String[count];
			Arrays.fill(none, "");
			return none;
		}
	}
}
