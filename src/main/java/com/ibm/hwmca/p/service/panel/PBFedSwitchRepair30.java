package com.ibm.hwmca.p.service.panel;

import com.ibm.hwmca.fw.service.panel.RVUtility;
import com.ibm.hwmca.fw.service.panel.TextTableAnd3ButtonGroupDataBean;

import java.util.Vector;

public class PBFedSwitchRepair30 extends TextTableAnd3ButtonGroupDataBean {

    /**
     * Constructor for the Fed Switch Repair panel.
     */
    public PBFedSwitchRepair30() {
        // This constructor adds no column labels; only the two-argument one does.
        super(new Vector(), new Vector());
    }

    public PBFedSwitchRepair30(Vector vColLbls, Vector vRowData) {
        super(vColLbls, vRowData);

        // The labels are appended to the caller's vector after it is handed to super, giving the
        // columns location, then description.
        vColLbls.add(RVUtility.getString("_common.location.text"));
        vColLbls.add(RVUtility.getString("_common.description.text"));

    }

    /**
     * load
     *
     * Sets the Fed Switch Repair dialog to the 30 step, which is the 
     * "Select an action" panel.
     */
    public void load() {
        super.load();

        setText(getString("PBFedSwitchRepair30.text"));
        setCaption("ButtonGroup1", getString("_common.selectanaction.text"));
        setCaption("RadioButton1", getString("FedSwitchRepair.exchange.action1.text"));
        setCaption("RadioButton2", getString("FedSwitchRepair.exchange.action2.text"));
        // Only two actions are offered, so the third radio button is hidden.
        hideControl("RadioButton3");
        // Hide the Help button
        hideHelpButton();
        // hide the Cancel button
        hideCancelButton();
    }
}
