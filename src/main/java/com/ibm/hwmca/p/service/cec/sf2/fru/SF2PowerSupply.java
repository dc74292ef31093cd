package com.ibm.hwmca.p.service.cec.sf2.fru;

import java.util.HashMap;

/**
 * A power supply of a 19 inch CEC frame; the redundancy check shows the other supply.
 */
public abstract class SF2PowerSupply extends SF2PowerFru
{
	/**
	 * The substitutions of the redundancy check panel: location1, the other power supply.
	 */
	protected HashMap getPowerRedundancyCheckMap()
	{
		HashMap map = new HashMap();
		map.put("location1", findOtherCecFruLocations(1)[0]);
		return map;
	}
}
