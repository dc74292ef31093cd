/*
 * Builds a text panel with a two-option radio group; it leaves help and cancel visible and shows
 * the ButtonPrevious control, then sets the group title and both option labels by key.
 */
package com.ibm.hwmca.p.service.cec.sqh.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBSqHInstallCECFSPCard30 extends TextAndRadiobuttonGroupDataBean {
  public void load() {
    super.load();
    setText(getString("_squadh.SqHInstallCECFSPCard30.text"));
    showControl("ButtonPrevious");
    setButtongroupTitle(getString("SqHInstallCECFSPCard30RBG.text"));
    setRadioButton1Title(getString("SqHInstallCECFSPCard30.selection1.text"));
    setRadioButton2Title(getString("SqHInstallCECFSPCard30.selection2.text"));
  }
}
