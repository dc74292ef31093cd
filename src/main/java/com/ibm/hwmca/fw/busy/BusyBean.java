package com.ibm.hwmca.fw.busy;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * Simple Use XForms toolkit bean class for communicating between main-line
 * thread and Swing panel.
 */
public class BusyBean extends PanelBean
{
    /**
     * Text for the BusyMsgOutput field. It is null until the one-argument constructor sets it, and
     * load() resets it to an empty string.
     */
    private String              m_sBusyMsgOutput;
    
    /**
     * Constructor for BusyBean.
     */
    public BusyBean()
    {
    } // end BusyBean()
    
    /**
     * Constructor which also sets the msgOutput
     * @param msgOutput
     */
    public BusyBean(String msgOutput)
    {
        setBusyMsgOutput(msgOutput);
    }
    
    /**
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#panelAction(TaskActionEvent)
     */
    public void panelAction(TaskActionEvent event)
    {
    } // end panelAction
    
    /**
     * Method setBusyMsgOutput.
     * @param msgOutput
     */
    void setBusyMsgOutput(String msgOutput)
    {
        m_sBusyMsgOutput = msgOutput;
    } // end setBusyMsgOutput()
    
    /**
     * Get the Message Output display text
     * @return Message Output display text
     */
    public String getBusyMsgOutput()
    {
        return m_sBusyMsgOutput;    
    }

    /**
     * Get capabilities for this bean.
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#getCapabilities
     */
    public Capabilities getCapabilities()
    {
        // Returns null because this bean declares no capabilities.
        return null;
    } // end getCapabilities()
    
    /**
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#verifyChanges
     */
    public void verifyChanges()
    {
    } // end verifyChanges()
    
    
    /**
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#save()
     */
    public void save()
    {
    } // end save()
    
    
    /**
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#load()
     */
    public void load()
    {
        // Discards any message given to the constructor. BusyDialog sets the BusyMsgOutput caption
        // text directly instead.
        m_sBusyMsgOutput = "";
    } // end load()
} // end class BusyBean
