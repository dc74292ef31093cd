/*
 * Fills a panel with a message, a radio group title and two choice labels, each read by key
 * through getString after the base load, then hides the Help and Cancel buttons.
 */
package com.ibm.hwmca.p.service.isolate.panel;

import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;

public class PBSqH1546Isolate240 extends TextAndRadiobuttonGroupDataBean {

    public void load ( ) {

        super.load();
        
        setText (getString("_squadiso.SqH1546Isolate240.text"));

        setButtongroupTitle ( getString("_squadiso.SqH1546Isolate240RBG.text"));
        setRadioButton1Title( getString ("_squadiso.SqH1546Isolate240.selection1.text"));
        setRadioButton2Title( getString("_squadiso.SqH1546Isolate240.selection2.text"));

        hideHelpButton();
        hideCancelButton();

    }
}
