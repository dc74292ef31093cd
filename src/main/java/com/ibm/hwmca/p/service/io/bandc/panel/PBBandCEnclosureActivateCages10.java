package com.ibm.hwmca.p.service.io.bandc.panel;

import com.ibm.hwmca.fw.service.panel.ResultsAnd4ButtonGroupDataBean;

/**
 * Select empty cages to activate for a newly installed B&C enclosure.
 * 
 */
public class PBBandCEnclosureActivateCages10 extends ResultsAnd4ButtonGroupDataBean {

    /**
     * Element 0 is cage 1 and element 1 is cage 2, with 1 meaning installed and 0 empty. This must
     * be set before load().
     */
    private Integer[] _installedCage;

    public void load() {
        super.load();
        setText(getString("_bandc.BandCEnclosureCageSelect.text"));
        setRadioButton1Title(getString("_bandc.BandCEnclosureCageSelect.selection1.text"));
        setRadioButton2Title(getString("_bandc.BandCEnclosureCageSelect.selection2.text"));
        setRadioButton3Title(getString("_bandc.BandCEnclosureCageSelect.selection3.text"));
        setRadioButton4Title(getString("_bandc.BandCEnclosureCageSelect.selection4.text"));
        // Reads _installedCage. A null array or element throws NullPointerException, and fewer
        // than two elements throws ArrayIndexOutOfBoundsException.
        setCageButtonStates();

        hideHelpButton();
        hideCancelButton();
    }

    /**
     * Set which cages are installed; the button states are based on this.
     */
    public void setCageButtonStates(Integer[] installedCage) {
        // Stores the array reference only; the buttons change when load() calls the no-argument
        // overload.
        this._installedCage = installedCage;

    }

    public void setCageButtonStates() {
        // Button 1 needs both cages, button 2 needs cage 1 and button 3 needs cage 2; button 4 is
        // never disabled. Example: {0, 1} disables buttons 1 and 2.
        if (_installedCage[0].intValue() == 0) {
            disableControl("ButtonGroup1.RadioButton1");
            disableControl("ButtonGroup1.RadioButton2");
        }
        if (_installedCage[1].intValue() == 0) {
            disableControl("ButtonGroup1.RadioButton1");
            disableControl("ButtonGroup1.RadioButton3");
        }
    }

    /**
     * Set the initial button selection based on the installed cages.
     */
    public void setInitialButtonSelection() {
        // load() does not call this. Any pair outside the 0/1 cases, such as {1, 2}, selects
        // button 4.
        String[] m_astrButtongroupSelection = null;
        //If both cages are installed
        if (_installedCage[0].intValue() == 1 && _installedCage[1].intValue() == 1) {
            m_astrButtongroupSelection = new String[] { "RadioButton1" };
            setButtongroupSelection(m_astrButtongroupSelection);
            //If only cage 1 is installed       
        } else if (_installedCage[0].intValue() == 1 && _installedCage[1].intValue() == 0) {
            m_astrButtongroupSelection = new String[] { "RadioButton2" };
            setButtongroupSelection(m_astrButtongroupSelection);
            //If only cage 2 is installed    
        } else if (_installedCage[0].intValue() == 0 && _installedCage[1].intValue() == 1) {
            m_astrButtongroupSelection = new String[] { "RadioButton3" };
            setButtongroupSelection(m_astrButtongroupSelection);
            //If neither cage is installed
        } else {
            m_astrButtongroupSelection = new String[] { "RadioButton4" };
            setButtongroupSelection(m_astrButtongroupSelection);
        }
    }

}
