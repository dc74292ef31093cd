package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Panel bean whose control-state changes may be requested before prepare(). Until then they are
 * queued, one Vector per kind, and prepare() replays them. Afterwards they go straight to the user
 * task manager.
 */
public class XMITServiceInfoImmedPanelBean extends PanelBean {
    /**
     * Null until prepare() runs. Whether it is null decides if a control change is queued or
     * applied. It is transient, so it is not serialized with the bean.
     */
    private transient UserTaskManager           utm                = null;
    /**
     * Each Vector is null until its first queued change and keeps the changes in call order.
     */
    private Vector                              prepareEnableVector = null;
    private Vector                              prepareDisableVector = null;
    private Vector                              prepareShowVector = null;
    private Vector                              prepareHideVector = null;
    private Vector                              prepareNotifyVector = null;
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    
    /** Creates a new instance of XMITServiceInfoImmedPanelBean */
    public XMITServiceInfoImmedPanelBean() {
        super();
    }
    
    /** getCapabilities returns an object that can be
     * used to query the panel bean's capabilities. */
    public Capabilities getCapabilities() {
        return null;
    }
    
    /** Verify all changes to the contained form elements are
     * valid. This method is called just before the save() method.
     * @exception IllegalUserDataException A change is not valid.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    /** Load settings to the GUI. This method is called once when the
     * panel is prepared. */
    public void load() {
        Trace.trace(TRACE_MASKF, "XMitServiceInfoImmedPanelBean.load()");
     }
    
    /** Write settings from the GUI. This method is called when the
     * panel has been committed (when the user presses the
     * OK button). */
    public void save() {
    }
    
    /** Prepare the panel bean. After this method has been called,
     * the methods load, save and verifyChanges are called. */
    public void prepare() {
        // Retrieve the user task manager and apply the queued control changes
        UserTaskManager taskletUtm = getUserTaskManager();
        utm = taskletUtm;
        // Elements are refreshed before the queued changes are replayed.
        utm.refreshAllElements(); 
        
        // Replay runs in the order disable, enable, hide, show, notify. Queuing a change removes the
        // control from the opposite Vector, so a control ends up as its last call requested.
        if ( prepareDisableVector != null ) {
            Enumeration e = prepareDisableVector.elements();
            String strControlName = "";
            while ( e.hasMoreElements() ) {
                strControlName = (String) e.nextElement();
                taskletUtm.setEnabled(strControlName,false);
            }
        }
        if ( prepareEnableVector != null ) {
            Enumeration e = prepareEnableVector.elements();
            String strControlName = "";
            while ( e.hasMoreElements() ) {
                strControlName = (String) e.nextElement();
                taskletUtm.setEnabled(strControlName,true);
            }
        }
        if ( prepareHideVector != null ) {
            Enumeration e = prepareHideVector.elements();
            String strControlName = "";
            while ( e.hasMoreElements() ) {
                strControlName = (String) e.nextElement();
                taskletUtm.setShown(strControlName,false);
            }
        }
        if ( prepareShowVector != null ) {
            Enumeration e = prepareShowVector.elements();
            String strControlName = "";
            while ( e.hasMoreElements() ) {
                strControlName = (String) e.nextElement();
                taskletUtm.setShown(strControlName,true);
            }
        }
        if ( prepareNotifyVector != null ) {
            Enumeration e = prepareNotifyVector.elements();
            String strControlName = "";
            while ( e.hasMoreElements() ) {
                strControlName = (String) e.nextElement();
                taskletUtm.setNotifySelection(strControlName,true);
            }
        }

     }
    
    /**
     * Queued if prepare() has not run yet, otherwise applied at once. The same rule holds for the
     * four methods below.
     */
    public void disableControl(String controlName) {
        if (utm == null) {
            while ( prepareEnableVector != null && prepareEnableVector.removeElement(controlName) ) { }
            if ( prepareDisableVector == null ) { prepareDisableVector = new Vector(); }
            prepareDisableVector.addElement(controlName);
        } else {
            utm.setEnabled(controlName,false);
        }
    }
    
    public void enableControl(String controlName) {
        if (utm == null) {
            while ( prepareDisableVector != null && prepareDisableVector.removeElement(controlName) ) { }
            if ( prepareEnableVector == null ) { prepareEnableVector = new Vector(); }
            prepareEnableVector.addElement(controlName);
        } else {
            utm.setEnabled(controlName,true);
        }
    }
    
    public void hideControl(String controlName) {
        if (utm == null) {
            while ( prepareShowVector != null && prepareShowVector.removeElement(controlName) ) { }
            if ( prepareHideVector == null ) { prepareHideVector = new Vector(); }
            prepareHideVector.addElement(controlName);
        } else {
            utm.setShown(controlName,false);
        }
    }
    
    public void showControl(String controlName) {
        if (utm == null) {
            while ( prepareHideVector != null && prepareHideVector.removeElement(controlName) ) { }
            if ( prepareShowVector == null ) { prepareShowVector = new Vector(); }
            prepareShowVector.addElement(controlName);
        } else {
            utm.setShown(controlName,true);
        }
    }

    public void NotifySelection(String controlName) {
        if (utm == null) {
            if ( prepareNotifyVector == null ) { prepareNotifyVector = new Vector(); }
            prepareNotifyVector.addElement(controlName);
        } else {
            utm.setNotifySelection(controlName,true);
        }
    }

    /** This method is called when the user has selected a push button
     * on the panel. If the push button involves more than simply
     * dismissing the panel, override this method with the appropriate
     * processing.
     * @param event TaskActionEvent
     */
    public void panelAction(TaskActionEvent event) {
        // Cancel disposes the panel without storing anything. Any other element stores the
        // elements and posts a request carrying the event and this bean.
        String elemName = event.getElementName();
        PanelTaskletRequest request = new PanelTaskletRequest();
        
        if (elemName.endsWith("CancelButton")) {
            dispose();
        } else {
            // Elements are stored before posting so the tasklet reads the current values. This
            // needs utm, which prepare() sets.
            utm.storeAllElements();
            
            request.setData("event", event);
            request.setData("bean", this);
            postTaskletRequest(request);
        }
    }
}
