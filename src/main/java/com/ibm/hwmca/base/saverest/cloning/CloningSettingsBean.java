package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.HashMap;

/**
 * This class is the bean to back the Cloning Settings screen.  It works to enable or disable
 * multi-HMC cloning
 */
public class CloningSettingsBean extends PanelBean implements CloningConstants {

    /***************************************************************
     * CLASS CONSTANTS                                             *
     ***************************************************************/
    private static final String TRACE_MASKT = "XSRDCSBT";
    private static final String TRACE_MASKF = "XSRDCSBF";
    private static final String TRACE_MASKD = "XSRDCSBD";
    
    /***************************************************************
     * CONSTANTS                                                   *
     ***************************************************************/
    public static final String DATA_MAP_ALLOW_LOCAL_CLONING = "DataMapAllowLocalCloning";
    public static final String BUTTON_NAME = "ButtonName";
    public static final String OK_BUTTON = "OKButton";
    public static final String CANCEL_BUTTON = "CancelButton";
    public static final String APPLY_BUTTON = "ApplyButton";
    
    /***************************************************************
     * MEMBERS                                                     *
     ***************************************************************/
    private HashMap data;
    private boolean m_bAllowLocalCloning;    
    
    /**
     * This method processes panel level action events.  A cancel ends the task; any other
     * action passes the cloning setting and the name of the pressed button on to the tasklet.
     * 
     * @param evt The task action event to handle
     */
    public void panelAction(TaskActionEvent evt) {
	    userTaskManager.storeAllElements();
	    
	    PanelTaskletRequest controlMsg = new PanelTaskletRequest(this.getClass().getName());
	    
	    if (evt.getActionCommand().endsWith(CANCEL_BUTTON) || evt.getActionCommand().endsWith("CANCEL")) {
	        controlMsg.setCanceled();
        } else {
            controlMsg.setData("event", "DataMapAllowLocalCloning");
            controlMsg.setData("DataMapAllowLocalCloning", (m_bAllowLocalCloning ? Boolean.TRUE : Boolean.FALSE));
            controlMsg.setData(BUTTON_NAME, evt.getActionCommand());
        }
	    
	    postTaskletRequest(controlMsg);
    }
    
    /**
     * No verification needs to occur for changes
     */
    public void verifyChanges() throws IllegalUserDataException {}
    
    public void save() {}
    
    /**
     * Loads the data up into the appropriate bean interface
     */
    public void load() {
        if (data == null) {
            data = new HashMap();
        }
        Boolean b = (Boolean)data.get(DATA_MAP_ALLOW_LOCAL_CLONING);
        if (b != null) {
	        Trace.trace(TRACE_MASKF, "setting allow local cloning to true");
	        m_bAllowLocalCloning = (b.booleanValue() ? true : false);
        } else {
	        Trace.trace(TRACE_MASKF, "setting allow local cloning to false");
	        m_bAllowLocalCloning = false;
        }
    }
    
    /**
     * Sets the data up into the appropriate bean interface
     */
    public void setData(HashMap newData) {
        data = newData;
    }
    
    /**
     *  Returns whether or not cloning is allowed 
     */
    public boolean isAllowLocalCloning() {
		Trace.trace(TRACE_MASKF, "<> isAllowLocalCloning() returning: " + m_bAllowLocalCloning);
        return m_bAllowLocalCloning;
    }
    
    /**
     * Sets whether or not cloning is allowed
     */
    public void setAllowLocalCloning(boolean isAllowed) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<> setAllowLocalCloning(" + isAllowed + ")");
        m_bAllowLocalCloning = isAllowed;
    }
}
