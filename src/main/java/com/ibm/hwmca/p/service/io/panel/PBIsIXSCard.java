package com.ibm.hwmca.p.service.io.panel;

import com.ibm.hwmca.fw.service.panel.QueryAnd3ButtonGroupDataBean;

/**
 * Asks which kind of card stands at the location: a standard PCI card, a 2890 IXS card or a 2892
 * IXS card.
 */
public class PBIsIXSCard extends QueryAnd3ButtonGroupDataBean {

	public void load() {
		super.load();

		setText(getString("IsIXSCard.text"));
		hideControl("FruInfoGroup");
		setButtongroupTitle(getString("_common.selectananswer.text"));
		setRadioButton1Title(getString("IsIXSCard.selection1.text"));
		setRadioButton2Title(getString("IsIXSCard.selection2.text"));
		setRadioButton3Title(getString("IsIXSCard.selection3.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
