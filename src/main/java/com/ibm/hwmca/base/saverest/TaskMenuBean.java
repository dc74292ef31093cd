package com.ibm.hwmca.base.saverest;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * TaskMenuBean
 * Objects of this class are used by a JSP to display the task menus.
 *
 */
public class TaskMenuBean extends PanelBean {
    /**
     * Tracepoint keywords
     * XSRDTMBT - trace
     * XSRDTMBD - debug trace
     * XSRDTMBF - fail trace
     */
    private static final String TRACE_MASKT = "XSRDTMBT";
    private static final String TRACE_MASKF = "XSRDTMBF";
    private static final String TRACE_MASKD = "XSRDTMBD";
    
    /*
     * These are the global parts of this bean.
     */
    private transient ActionDescriptor[] m_adModeGroup = null;
    private transient ActionDescriptor[] m_adModeGroupSelection = null;
    
    /*
     * setModeGroupSelection
     *
     * To be used by JSP system to update any changes made on the JSP
     *
     * @param
     *      ActionDescriptor[] - the selected entries of the mode group
     */
    public void setModeGroupSelection(ActionDescriptor[] adSelected)
    {
        Trace.trace(TRACE_MASKT,"-> setModeGroupSelection()");
        if(adSelected != null && adSelected.length > 0)
        {
            /*
             * Everything is ok, so copy them over
             */
            m_adModeGroupSelection = new ActionDescriptor[adSelected.length];
            System.arraycopy(adSelected,0,m_adModeGroupSelection,
                0,adSelected.length);
        }
        Trace.trace(TRACE_MASKT,"<- setModeGroupSelection()");
        
    }
    
    /**
     * panelAction
     * Called whenever a user selects an option in the task panel.
     *
     * @param
     *      TaskActionEvent - the event description.
     */
    public void panelAction(TaskActionEvent event)
    {
        Trace.trace(TRACE_MASKT, "-> panelAction()");
        Trace.trace(TRACE_MASKT, "<- panelAction()");
        
    }
        
    
    /**
     * prepare
     * Allows a dialog to prepare its elements before any load happens.
     */
    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> prepare()");
        Trace.trace(TRACE_MASKT, "<- prepare()");
        return;
        
    }
    
    /**
     * load
     * Called when a JSP to be displayed.
     */
    public void load()
    {
        Trace.trace(TRACE_MASKT, "<> load()");
        return;
    }
    
    /**
     * verifyChanges
     * Can be called before performing any actions.
     *
     */
    public void verifyChanges()
    {
        Trace.trace(TRACE_MASKT, "<> verifyChanges()");
        return;
    }
    
    /**
     * save
     * Called when the user wants to perform this task.
     */
    public void save()
    {
        Trace.trace(TRACE_MASKT, "<> save()");
        return;
      
    }
    
    public ActionDescriptor[] getModeGroupList()
    {
        Trace.trace(TRACE_MASKT, "<> getModeGroupList");
        if(m_adModeGroup == null)
        {
            return null;
        }
        ActionDescriptor[] adtmp= null;
        adtmp= new ActionDescriptor[m_adModeGroup.length];
        System.arraycopy(m_adModeGroup, 0, adtmp, 0, m_adModeGroup.length);
        return adtmp;
    }
    
    public ActionDescriptor[] getModeGroupSelection()
    {
        Trace.trace(TRACE_MASKT, "<> getModeGroupSelection");
        if(m_adModeGroupSelection == null)
        {
            return null;
        }
        ActionDescriptor[] adtmp= null;
        adtmp= new ActionDescriptor[m_adModeGroupSelection.length];
        System.arraycopy(m_adModeGroupSelection, 0, 
            adtmp, 0, m_adModeGroupSelection.length);
        return adtmp;
    }
    
}
