package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This implements the PanelBean class for the server certificate management
 * panel.  It initializes all of the UI elements on the main panel, handles
 * the UI events, and manages the data required by the pop-up panels when
 * they are invoked to collect the pertinent configuration data.
 */
public class CertMgtBean extends PanelBean implements CertMgtConstants {

    // diagnostic traces
    private static final String TRACE_MASKD = "XCRTMGBD";
    private static final String TRACE_MASKF = "XCRTMGBF";
    private static final String TRACE_MASKT = "XCRTMGBT";
    // server certificate to be displayed
    private ServerCert certificate = null;
    // original server certificate
    private ServerCert originalCertificate = null;
    // tabular view of certificate contents
    private ItemDescriptor[][] m_idServerCertTable;
    // structure of certificate table
    private ColumnDescriptor[] m_cdServerCertTableStructure;
    // rows selected in certificate table
    private int[] m_iServerCertTableSelection;
    // label used to describe server certificate table
    private String m_sServerCertLabel;

    /**
     * Constructs an instance of this class for the ServerCertMgtPanel using
     * the server certificate to be displayed.
     * @param certificate the server certificate to be displayed (or null
     *                    if none is configured).
     * @param name the unique name used to identify the bean.
     */
    public CertMgtBean(ServerCert certificate, String name) {
        // A null certificate stays null. Both fields are then null and no change is pending at
        // start.
        if (certificate != null) {
            this.certificate = new ServerCert(certificate);
        } else {
            this.certificate = null;
        }
        // The caller's object is kept untouched as the baseline, while all edits go to the
        // separate working copy made above. changesPending() compares the two, so editing the
        // baseline itself would hide pending changes.
        this.originalCertificate = certificate;
        setBeanName(name);
        Trace.trace(TRACE_MASKT,
                    "<->CertMgtBean("
                    + certificate
                    + ", "
                    + name
                    + ")");
    }

    /**
     * Sets the server certificate label.
     * @param label the server certificate label.
     * @throws IllegalUserDataException never.
     */
    public void setServerCertLabel(String label)
    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,
                    "<->setServerCertLabel("
                    + label
                    + ")");
        m_sServerCertLabel = label;
    }

    /**
     * Gets the server certificate label.
     * @return the label used to describe the server certificate table.
     */
    public String getServerCertLabel() {
        Trace.trace(TRACE_MASKT,
                    "<->getServerCertLabel() returning "
                    + m_sServerCertLabel);
        return m_sServerCertLabel;
    }

    /**
     * Sets the server certificate table selection for the specified rows.
     * @param selected the rows in the server certificate table which have been
     *                 selected (starting at row 0).
     * @throws IllegalUserDataException never.
     */
    public void setServerCertTableSelection(int[] selected)
    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT, "<->setServerCertTableSelection(...)");
        // The array is stored as given, and row numbers start at 0.
        m_iServerCertTableSelection = selected;
    }

    /**
     * Gets the server certificate table selection.
     * @return the selected rows of the server certificate table.
     */
    public int[] getServerCertTableSelection() {
        Trace.trace(TRACE_MASKT,
                    "<->getSigningCertTableSelection() returning " + m_iServerCertTableSelection);
        return m_iServerCertTableSelection;
    }

    /**
     * Sets the nth row of the server certificate table.
     * @param n the row (index) of the table to be updated beginning from 0.
     * @param value the items associated with that row of the table.
     * @throws IllegalUserDataException never.
     */
    public void setServerCertTableRowAt(int n, ItemDescriptor[] value)
    throws IllegalUserDataException {
        Trace.trace(TRACE_MASKT,
                    "<->setServerCertTableRowAt(" + n + ", ...)");
        // n is not range-checked. It must lie within the table last built by initializePanel,
        // which is 0 to 6 with a certificate and no valid index without one. Before prepare() runs
        // the table is not yet built.
        m_idServerCertTable[n] = value;
    }

    /**
     * Gets the nth row of the server certificate table.
     * @param n the row (index) of the table beginning with 0.
     * @return the items associated with that row of the table.
     */
    public ItemDescriptor[] getServerCertTableRowAt(int n) {
        Trace.trace(TRACE_MASKT,
                    "<->getServerCertTableRowAt("
                    + n
                    + ") returning "
                    + m_idServerCertTable[n]);
        // Same range rule as the setter: n must be a row of the table built by initializePanel.
        return m_idServerCertTable[n];
    }

    /**
     * Gets the number of rows in the server certificate table.
     * @return the number of rows in the table.
     */
    public int getServerCertTableRowCount() {
        // The count is fixed at 7 whenever a certificate exists and 0 when none does, matching the
        // empty table initializePanel builds then. The Modify handler's accepted row indexes 4 to
        // 6 rely on this layout.
        if (certificate == null) {
            return 0;
        } else {
            return NUM_CERT_DISPLAYED_PROPERTIES;
        }
    }

    /**
     * Gets the status of the server certificate table.
     * @return the status of the table.
     */
    public int getServerCertTableRowStatus() {
        return 3;
    }

    /**
     * Gets the structure of the server certificate table.
     * @return the structure of the table.
     */
    public ColumnDescriptor[] getServerCertTableRowStructure() {
        return m_cdServerCertTableStructure;
    }

    /**
     * Get the capabilities of the CertMgtPanel
     * @return Capabilities - the capabilities of the panel.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
        // No code required
    }

    public void load() {
        Trace.trace(TRACE_MASKT, "<->load()");
    }

    public void prepare() {
        Trace.trace(TRACE_MASKT, "->prepare()");
        // The table, label, selection and button state are all derived here. Getters that read the
        // table are only meaningful after this call.
        initializePanel(getUserTaskManager());
        Trace.trace(TRACE_MASKT, "<-prepare()");
    }

    /**
     * Initializes the main UI panel; i.e., the CertMgtPanel.  It handles
     * changing the server certificate label and table if the server
     * certificate changes, and sets the enablement of the apply button
     * depending on whether changes are pending.
     * 
     * @param utm the object with which changes to the enablement of elements
     *            on the main panel are made.
     */
    private void initializePanel(UserTaskManager utm) {
        boolean changesPending = false;
        Trace.trace(TRACE_MASKT,
                    "->initializePanel("
                    + utm
                    + ")");
        // The pending state is computed once and drives the label, the table contents and the
        // Apply button together, so all three agree.
        changesPending = changesPending();
        // set the server certificate (table) fields
        if (certificate == null) {
            if (changesPending) {
                // No working certificate plus pending changes means the original is marked for
                // deletion, not yet applied.
                setServerCertLabel(new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "serverCertLabelWhenDeletePending").toString());
            } else {
                setServerCertLabel(new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "serverCertLabelWhenNone").toString());
            }
            // The empty table matches getServerCertTableRowCount() returning 0 when no certificate
            // exists.
            m_idServerCertTable = new ItemDescriptor[0][0];
            if (utm != null) {
                utm.setShown(getMountPrefix()+"ServerCertTable", false);
            }
        } else {
            if (changesPending) {
                setServerCertLabel(new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "serverCertLabelChangesPending").toString());
            } else {
                setServerCertLabel(new LocalizableText(
                        "com/ibm/hwmca/fw/certs/res/CertMgtText",
                        "serverCertLabel").toString());
            }
            // The table is built from the working copy, not the original. The pending flag is
            // passed so the table can reflect unapplied changes.
            m_idServerCertTable
                = CertMgtPanelUtils.createCertTable(certificate,
                                                    changesPending);
            if (utm != null) {
                utm.setShown(getMountPrefix()+"ServerCertTable", true);
            }
        }
        // Structure and selection are cleared on every rebuild. A selection made before a delete
        // or update never carries over to the new table contents.
        m_cdServerCertTableStructure = new ColumnDescriptor[0];
        m_iServerCertTableSelection = new int[0];
        // set the apply button's enablement
        if (utm != null) {
            // Apply is enabled exactly when the working copy differs from the baseline.
            if (changesPending) {
                utm.setEnabled(getMountPrefix()+"ServerCertApplyButton", true);
            } else {
                utm.setEnabled(getMountPrefix()+"ServerCertApplyButton", false);
            }
        }
        Trace.trace(TRACE_MASKT, "<-initializePanel(...)");
    }

    public void save() {
    }

    /**
     * This method is called when a menu item or push button is selected on
     * the server certificate management panel. We isolate the most frequently
     * used arguments of the event object to make debugging easier and then
     * forward the request appropriately.
     *
     * @param event the task_action event received when a menu item or push
     *              button is selected on the panel.
     */
    public void panelAction(TaskActionEvent event) {
        // initialize the variables used within this method
        String elementName = null; // name of the element generating the event
        String actionCommand = null; // the requested action
        Principal principal = null; // the event originator
        int[] selectedRows = null; // rows selected in a table
        Integer selectedRow = null; // nth row selected
        UserTaskManager utm = null; // the manager of the ui elements
        String newEntry = null; // the value of the newly selected item
        HashMap taskletData = null; // data used to update the tasklet

        Trace.trace(TRACE_MASKT,
                    "->panelAction("
                    + event
                    + ")"
                   );

        // If we have an event, continue processing...
        if (event != null) {
            Trace.trace(TRACE_MASKF,
                        "Bean Name     : "
                        + getBeanName()
                        + "\n"
                        + "\tCurrentElement: "
                        + event.getCurrentElement()
                        + "\n"
                        + "\tElementName   : "
                        + event.getElementName()
                        + "\n"
                        + "\tActionCommand : "
                        + event.getActionCommand());
            // isolate the most frequently used parameters
            elementName = event.getElementName();
            actionCommand = event.getActionCommand();
            // access the panel's UI element manager
            utm = getUserTaskManager();
            // persist the user's current entry (if appropriate)
            if (utm != null) {
                // Stored elements are written back into the bean before any action is handled. The
                // Modify branch then reads the table selection as the user left it.
                utm.storeAllElements();
            }
            // handle the "New Server Certificate" menu item selection
            if (actionCommand.equals("CreateMenu.NewServerCertificateMenuItem")) {
                CertMgtPanelUtils.sendTaskletRequest(actionCommand,
                                                     null,
                                                     null,
                                                     certificate,
                                                     this);
            // handle the Modify menu item selection
            } else if (actionCommand.equals("SelectedMenu.ModifyMenuItem")) {
                if (certificate != null) {
                    // Only self-signed certificates can be modified
                    if (certificate.isSelfSigned()) {
                	// isolate the selected rows from the table
                	selectedRows = getServerCertTableSelection();
                	// based on the selected row, redirect request
                	if ((selectedRows != null) && (selectedRows.length > 0)) {
                	    // Only the first selected row is used, even if several are selected.
                	    selectedRow = new Integer(selectedRows[0]);
                	    // Only rows 4, 5 and 6 are forwarded for modification. Any other row shows
                	    // error 0015/0016 and sends nothing.
                	    switch (selectedRows[0]) {
                	        case VALID_TILL_ROW_INDEX:
                	        case SUBJECT_ROW_INDEX:
                	        case SUBJECT_ALT_NAMES_ROW_INDEX:
                	            CertMgtPanelUtils.sendTaskletRequest(actionCommand,
                	                    selectedRow,
                	                    null,
                	                    certificate,
                	                    this);
                	        break;
                	        default:
                	            if (utm != null) {
                	                try {
                	                    CommonMsgApp.showMessageBox(utm,
                	                            new LocalizableText(
                	                                    "com/ibm/hwmca/fw/certs/res/CertMgtText",
                	                                    "0015"),
                	                   new MessageText(
                	                            "com/ibm/hwmca/fw/certs/res/CertMgtText",
                	                                   "0016"),
                	                   MsgType.ERROR_MESSAGE);
                	                } catch (HException e) {
                	                    new FrameworkLog(LOG_INFO,
                	                                ERRID_0004,
                	                                     e).log();
                	                }
                	            }
                	        break;
                	    }
                	} else {
                	    if (utm != null) {
                	        try {
                            CommonMsgApp.showMessageBox(utm,
                                                        new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                            "0012"),
                                                        new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                        "0014"),
                                                        MsgType.ERROR_MESSAGE);
                	        } catch (HException e) {
                	            new FrameworkLog(LOG_INFO,
                	                ERRID_0004,
                            e).log();
                	        }
                	    }
                	}
                    } else {
                        // not self-signed
                	if (utm != null) {
                	    try {
                    	CommonMsgApp.showMessageBox(utm,
                                                    new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                        "0015"),
                                                    new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                    "0062"),
                                                    MsgType.ERROR_MESSAGE);
                	    } catch (HException e) {
                	        new FrameworkLog(LOG_INFO,
                                ERRID_0004,
                                e).log();
                	    }
                	}
                    }
                } else {
                    // Can't modify a nonexistent certificate
                    if (utm != null) {
                	try {
                    	    CommonMsgApp.showMessageBox(utm,
                                                    	new LocalizableText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                        "0015"),
                                                   	new MessageText("com/ibm/hwmca/fw/certs/res/CertMgtText",
                                                                   	"0067"),
                                                   	MsgType.ERROR_MESSAGE);
                        } catch (HException e) {
                	    new FrameworkLog(LOG_INFO,
                                ERRID_0004,
                                e).log();
                        }
                    }
                }
            // handle the Delete Server Certificate menu item selection
            } else if (actionCommand.equals("AdvancedMenu.DeleteServerCertificateMenuItem")) {
                if (utm != null) {
                    Trace.trace(TRACE_MASKD,
                    "deleting current server certificate");
                    // set the current server certificate to null
                    certificate = null;
                    // update the panel
                    initializePanel(utm);
                    // refresh it
                    utm.refreshAllElements();
                }
            // handle the "Work with Archived Server Certificate" menu item selection
            } else if (actionCommand.equals("AdvancedMenu.WorkWithArchivedServerCertificateMenuItem")) {
                CertMgtPanelUtils.sendTaskletRequest(actionCommand,
                                                     null,
                                                     this);
            // handle the "Import Server Certificate" menu item selection
            } else if (actionCommand.equals("AdvancedMenu.ImportServerCertificateMenuItem")) {
                CertMgtPanelUtils.sendTaskletRequest(actionCommand,
                                                     null,
                                                     this);
            // handle the "View Signing Certificate" menu item selection
            } else if (actionCommand.equals("AdvancedMenu.ViewSigningCertificateMenuItem")) {
                CertMgtPanelUtils.sendTaskletRequest(actionCommand,
                                                     null,
                                                     null,
                                                     certificate,
                                                     this);
            } else if (actionCommand.equals("ServerCertApplyButton")) {
                // Notify tasker of the server certificate requested change
                CertMgtPanelUtils.sendTaskletRequest(actionCommand,     // action
                                                     originalCertificate,
                                                     null,
                                                     certificate,
                                                     this);
            } else if (elementName.equals("CancelButton")) {
                // Cancel is matched on the element name, not the action command like the other
                // branches.
                CertMgtPanelUtils.sendCancelRequest(this);
            } else {
                Trace.trace(TRACE_MASKF,
                            "Unknown event received in panelAction(...).");
                // Any element or command not listed above is only traced and logged. The panel is
                // not changed.
                new FrameworkLog(LOG_INFO,
                                 ERRID_0007).log();
            }
        }
        Trace.trace(TRACE_MASKT, "<-panelAction(...)");
    }

    /**
     * Applies the data returned for the server certificate. The subject
     * alternative names, expiration or subject are updated and the change
     * applied locally, or a new certificate or new state replaces the
     * current one.  Either way, the main panel is updated as well.
     * @param oData the map containing the data used to update the
     *        server certificate.
     */
    public void update(Object oData) {
        HashMap taskletData = null;
        SubjectAltNames subjectAltNames = null;
        // Fetched once. Each edit below is applied without UI calls, and the panel is refreshed
        // only at the end.
        UserTaskManager utm = null;
        Map.Entry currentEntry = null;
        String currentKey = null;
        boolean panelUpdated = false;
        ServerCert newServerCert = null;
        Integer numOfDays = null;
        CertPrincipal subject = null;

        Trace.trace(TRACE_MASKF, "->update(" + oData + ")");

        // oData must be a HashMap whose keys are Strings. Each value must have the type its key
        // expects, e.g. an Integer for EXPIRATION.
        taskletData = (HashMap)oData;
        utm = getUserTaskManager();
        Iterator entries = taskletData.entrySet().iterator();
        // HashMap iteration order is unspecified. If one map carries NEW_CERTIFICATE or NEW_STATE
        // together with SUBJECT, EXPIRATION or SUBJECT_ALT_NAMES, which certificate receives the
        // edit depends on that order.
        while (entries.hasNext()) {
            currentEntry = (Map.Entry) entries.next();
            currentKey = (String)currentEntry.getKey();
            if (currentKey.equals("SUBJECT_ALT_NAMES")) {
                subjectAltNames = (SubjectAltNames)currentEntry.getValue();
                Trace.trace(TRACE_MASKD,
                            "setting modifiedSubjectAltNames with: "
                            + subjectAltNames);
                // The edit keys assume a working certificate exists. They modify the working copy
                // only, so the result shows as pending against originalCertificate.
                certificate.setSubjectAltNames(subjectAltNames);
                panelUpdated = true;
            } else if (currentKey.equals("EXPIRATION")) {
                numOfDays = (Integer)currentEntry.getValue();
                Trace.trace(TRACE_MASKD,
                            "setting modifiedNumOfDays with: "
                            + numOfDays);
                certificate.setNumOfDays(numOfDays);
                panelUpdated = true;
            } else if (currentKey.equals("SUBJECT")) {
                subject = (CertPrincipal)currentEntry.getValue();
                Trace.trace(TRACE_MASKD,
                            "setting subject to that of server certificate"
                            + " :"
                            + subject);
                // If the server certificate is self-signed the issuer
                // equals the subject.
                if (certificate.isSelfSigned()) {
                    certificate.setIssuer(subject);
                }
                certificate.setSubject(subject);
                panelUpdated = true;
            } else if (currentKey.equals("NEW_CERTIFICATE")) {
                newServerCert = (ServerCert)currentEntry.getValue();
                Trace.trace(TRACE_MASKD,
                            "setting new server certificate of "
                            + newServerCert);
                // Only the working copy is replaced and the baseline is kept. The new certificate
                // therefore shows as a pending change until it is applied.
                certificate = newServerCert;
                panelUpdated = true;
            } else if (currentKey.equals("NEW_STATE")) {
                newServerCert = (ServerCert)currentEntry.getValue();
                Trace.trace(TRACE_MASKD,
                            "setting new server certificate of "
                            + newServerCert);
                // Both fields are reset from the new state: the given object becomes the baseline
                // and a separate ServerCert built from it becomes the working copy. This mirrors
                // the constructor, so edits made after this point are measured against the new
                // state.
                this.reset(newServerCert,
                           new ServerCert(newServerCert));
                panelUpdated = true;
            } else {
                // Unknown keys are only traced. They do not set panelUpdated, so a map holding
                // only unknown keys leaves the panel untouched.
                Trace.trace(TRACE_MASKD,
                            "Invalid update; key="
                            + currentKey
                            + ", value="
                            + currentEntry.getValue());
            }
        }
        // The panel is rebuilt once, after all entries have been applied, rather than once per
        // key.
        if (panelUpdated) {
            // Update the contents of the main panel if required
            initializePanel(utm);
            if (utm != null) {
                Trace.trace(TRACE_MASKD,
                            "refreshing the main panel using"
                            + " a mount prefix of "
                            + getMountPrefix());
                utm.refreshAllElements();
            }
        }
        Trace.trace(TRACE_MASKF, "<-update(...)");
    }

    /**
     * Resets the state of the CertMgtBean by storing the new
     * originalCertificate and the current certificate.
     * 
     * @param originalCertificate the server certificate existing on the
     *                            system.
     * @param newCertificate the current representation of the server
     *                       certificate on the panel.
     */
    private void reset(ServerCert originalCertificate,
                       ServerCert newCertificate) {
        Trace.trace(TRACE_MASKF,
                    "->reset("
                    + originalCertificate
                    + ", "
                    + newCertificate
                    + ")");
        this.originalCertificate = originalCertificate;
        this.certificate = newCertificate;
        Trace.trace(TRACE_MASKF, "<-reset(...)");
    }

    /**
     * Determines whether the server certificate has been updated but not yet
     * applied to the system.
     * @return true if the current server cert differs from the original
     *         one, i.e. it was changed but not yet applied to the system.
     */
    private boolean changesPending() {
        boolean result = false;
        // Neither certificate present means nothing to apply. No working copy but a baseline means
        // a delete is pending.
        if (certificate == null) {
            if (originalCertificate != null) {
                result = true;
            }
        } else {
            // With a working copy, any difference from the baseline counts as pending. That
            // includes a newly created certificate when there was no original.
            result = !certificate.equals(originalCertificate);
        }
        return result;
    }
}
