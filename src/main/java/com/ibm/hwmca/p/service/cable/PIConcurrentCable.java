package com.ibm.hwmca.p.service.cable;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

import java.util.HashMap;
import java.util.Map;

/**
 * A cable exchanged while the system runs. Its panels name the cable's ends: the FRU location
 * and the further locations the cable reaches (SECONDARY_LOCATIONS).
 */
public abstract class PIConcurrentCable extends DefaultConcurrentCecFru {

	/**
	 * Gives the panel the cable's locations as the substitutions %location and
	 * %secondarylocations.
	 */
	protected void setCableLocation(CommonDataBean pb) {
		Map map = new HashMap();
		map.put("location", getProperty("LOCATION"));
		String[] others = (String[]) getProperty("SECONDARY_LOCATIONS");
		map.put("secondarylocations", others == null ? "" : String.join(", ", others));
		pb.setDataMap(map);
	}
}
