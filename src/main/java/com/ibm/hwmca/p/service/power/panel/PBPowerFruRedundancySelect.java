package com.ibm.hwmca.p.service.power.panel;

import com.ibm.hwmca.fw.service.panel.QueryAnd3ButtonGroupDataBean;

import java.util.Map;

public class PBPowerFruRedundancySelect extends QueryAnd3ButtonGroupDataBean {

    /**
     * load.
     * 
     * Sets up all the text for the Power FRU Redundancy Selection panel.
     * Hide the FruInfoGroup control and show the previous control.
     * If the caller set the "hideDelay" property to "true" then
     * hide the third radio button.
     */
    public void load() {
        super.load();

        setText(getString("PowerFruRedundancySelect.text"));
        hideControl("FruInfoGroup");
        // Show the previous button
        showControl("ButtonPrevious");

        setButtongroupTitle(getString("_common.selectanaction.text"));
        
        setRadioButton1Title(getString("PowerFruRedundancySelect.selection1.text"));
        setRadioButton2Title(getString("PowerFruRedundancySelect.selection2.text"));
        setRadioButton3Title(getString("PowerFruRedundancySelect.selection3.text"));
        
        Map map = getDataMap();
        if (map != null)
        {
           String sDelay = (String)map.get("hideDelay");
           // Only the exact, case-sensitive string "true" hides the delay choice. A null map or a
           // missing key leaves it shown.
           if (sDelay != null && sDelay.equals("true"))
           {
              // hide the delay... choice
              hideControl("RadioButton3");
           }
        }
    }
    
    /**
     * getUserSelectionDirective.
     * 
     * Returns "DELAY" if the third radio button was selected, 
     * otherwise "CONTINUE".
     * 
     * @return String object of either continue or delay the operation on the
     * selected FRU.
     */
    public Object getUserSelectionDirective() {

        // Both the first and second buttons give CONTINUE; only the third gives DELAY.
        if (isThirdRadioButtonSelected()) {
            return "DELAY";
        } else {
            return "CONTINUE";
        }
    }
}
