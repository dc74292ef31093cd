/*
 * Fills a two-choice action panel whose message depends on the data map: a REDUNDANCY_STATUS of
 * UNKNOWN picks the unknown-redundancy text, and any other case picks the not-redundant text.
 */
package com.ibm.hwmca.p.service.bpa.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

import java.util.Map;

public class PBBPAPowerOff extends TextAndRadiobuttonGroupDataBean {

public void load() {
	super.load();
	boolean redundancyUnknown = false;

	Map dataMap = getDataMap();

	if (dataMap != null) {
		if (dataMap.get("REDUNDANCY_STATUS") != null) {
			if (((String)dataMap.get("REDUNDANCY_STATUS")).equals("UNKNOWN")) {
				redundancyUnknown = true;
				setText(getString("FruRedundancyUnknown.text"));
			}
		}
	}
	// This fallback also covers a null map, a missing key or any other status value, so exactly
	// one message is set.
	if (!redundancyUnknown) {
		setText(getString("FruNotRedundant.text"));
	}
	setButtongroupTitle(getString("_common.selectanaction.text"));
	setRadioButton1Title(getString("FruRedundancySelect.selection1.text"));
	setRadioButton2Title(getString("FruRedundancySelect.selection2.text"));
	hideHelpButton();
	hideCancelButton();
}

}
