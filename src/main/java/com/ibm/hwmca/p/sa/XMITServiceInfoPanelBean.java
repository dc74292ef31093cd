package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Vector;

/**
 * Panel bean whose only behavior is in panelAction: OK and Cancel both notify the parent panel
 * bean and then request disposal.
 */
public class XMITServiceInfoPanelBean extends PanelBean {
    
    private transient UserTaskManager           utm                = null;
    private Vector                              prepareEnableVector = null;
    private Vector                              prepareDisableVector = null;
    private Vector                              prepareShowVector = null;
    private Vector                              prepareHideVector = null;
    private Vector                              prepareNotifyVector = null;
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME  = "[XmitServiceInfoPanelBean] ";
    
    
    /** Creates a new instance of XMITServiceInfoPanelBean */
    public XMITServiceInfoPanelBean() {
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
        Trace.trace(TRACE_MASKF, CLASS_NAME + "load");
     }
    
    /** Write settings from the GUI. This method is called when the
     * panel has been committed (when the user presses the
     * OK button). */
    public void save() {
    }
    
    /** Prepare the panel bean. After this method has been called,
     * the methods load, save and verifyChanges are called. */
    public void prepare() {
    }

    

    /** This method is called when the user has selected a push button
     * on the panel. If the push button involves more than simply
     * dismissing the panel, override this method with the appropriate
     * processing.
     * @param event TaskActionEvent
     */
    public void panelAction(TaskActionEvent event) {
        String elemName = event.getElementName();
        // Only elements whose names end in "CancelButton" or "OKButton" are handled. Any other
        // element is ignored.
        if (elemName.endsWith("CancelButton") || elemName.endsWith("OKButton")) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "CancelButton or OKButton");
            // The parent is notified before the dispose request is posted. An exception from
            // either call is traced and swallowed. If postParentalAction throws, no dispose
            // request is posted.
            try {
                // Notify parental panel bean
                postParentalAction(event, this);
            
                // Request dispose of the dialog
                PanelTaskletRequest request = new PanelTaskletRequest(this);
                // Marks the request as a disposal. The event is attached so the receiver can tell
                // OK from Cancel.
                request.setDisposed();
                request.setData("event", event);
                postTaskletRequest(request);
            
            } catch (Exception ex) {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "postParentalAction Exception");
                Trace.trace(TRACE_MASKF, ex);
            }
        }        
    } 
    
}
