package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The bean for managing the panel used to display an archived signing
 * certificate. It is responsible for setting and getting values and for
 * requesting information from the tasklet.
 */
public class ArchivedSigningCertBean extends PanelBean implements
		CertMgtConstants {
	// Trace constants
	private static final String TRACE_MASKD = "XCRTSCBD";

	private static final String TRACE_MASKF = "XCRTSCBF";

	private static final String TRACE_MASKT = "XCRTSCBT";

	// Table variables
	private ItemDescriptor m_idArchivedSigningCertTable[][];

	private ColumnDescriptor m_cdArchivedSigningCertTableStructure[];

	/**
	 * Reset to an empty selection by every load(). The panel replaces it through the setter.
	 */
	private int m_iArchivedSigningCertTableSelection[];

	// Variables for the certificate
	private ServerCert certificate = null;

	/**
	 * Constructor for ArchivedSigningCertBean.
	 * 
	 * @param certificate
	 *            The archived signing certificate
	 * @param name
	 *            The beanName used by the task invoker
	 */
	public ArchivedSigningCertBean(ServerCert certificate, String name) {

		// The certificate may be null, in which case the table is empty and the row count is zero.
		super();
		// Store the certificate
		this.certificate = certificate;
		setBeanName(name);
		Trace.trace(TRACE_MASKT, "<->ArchivedSigningCertMgtBean("
				+ certificate + ", " + name + ")");

	} // end ArchivedSigningCertBean()

	/**
	 * Method setArchivedSigningCertTableSelection. Sets the array of rows
	 * currently selected. The actual array should contain only integer values
	 * (ie, 1, 2, etc), and should be in increasing order as the function
	 * declares that the first entry is '0' and the last entry is 'n'. The panel
	 * calls this function to set the row(s) selected. It is not tracked.
	 * 
	 * @param selected
	 *            The array of rows currently selected
	 */
	public void setArchivedSigningCertTableSelection(int[] selected)
			throws IllegalUserDataException {
		// The array is kept as given, not copied.
		Trace.trace(TRACE_MASKT, "<->setArchivedSigningCertTableSelection(...)");
		m_iArchivedSigningCertTableSelection = selected;
	} // end setArchivedSigningCertTableSelection()

	/**
	 * Get the array of rows currently selected.
	 */
	public int[] getArchivedSigningCertTableSelection() {
		Trace.trace(TRACE_MASKT,
				"<->getArchivedSigningCertTableSelection() returning "
						+ m_iArchivedSigningCertTableSelection);
		return m_iArchivedSigningCertTableSelection;
	} // end getArchivedSigningCertTableSelection()

	/**
	 * Sets the row data of a single row. The method is called by the panel when
	 * a row needs to be displayed on the screen. The panel passes in a row
	 * index, and the row at that index is set to the row of data passed in. The
	 * data passed into the method is output only, and the implementation should
	 * never read it.
	 * 
	 * @param rowIndex
	 *            Index of the row
	 * @param row
	 *            Array containing the row data
	 */
	public void setArchivedSigningCertTableRowAt(int rowIndex,
			ItemDescriptor[] row) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<->setArchivedSigningCertTableRowAt("
				+ rowIndex + ", ...)");
		// Requires load() to have run first. An index outside the table built there throws
		// ArrayIndexOutOfBoundsException.
		m_idArchivedSigningCertTable[rowIndex] = row;
	} // end setArchivedSigningCertTableRowAt()

	/**
	 * Get the row data at the selected row index. The currently managed row is
	 * listed on the panel and needs to display actual values.
	 */
	public ItemDescriptor[] getArchivedSigningCertTableRowAt(int rowIndex) {
		// The trace line reads the row itself, so a bad index fails here before the return.
		Trace.trace(TRACE_MASKT, "<->getArchivedSigningCertTableRowAt("
				+ rowIndex + ") returning "
				+ m_idArchivedSigningCertTable[rowIndex]);
		return (m_idArchivedSigningCertTable[rowIndex]);
	} // end getArchivedSigningCertTableRowAt()

	/**
	 * Get the number of rows in the table. This is called once each time the
	 * panel is set (to the current bean), and stored throughout the panel's
	 * usage. Every time 'refresh' is performed, or after the bean method of
	 * 'load' finishes, the panel is reset again, this method could be called
	 * again.
	 */
	public int getArchivedSigningCertTableRowCount() {
		// Seven rows are reported with a certificate and none without. The count must stay within
		// the array createCertTable returned, since the row getter indexes it.
		int rowCount = 0;
		if (certificate == null) {
			// Return the fixed number of rows
			rowCount = 0;
		} else {
			// Return the fixed number of rows
			rowCount = 7;
		}
		return rowCount;
	} // end getArchivedSigningCertTableRowCount()

	/**
	 * Get the row status for the table See the Framework specification for
	 * table status settings and their corresponding behaviors.
	 */
	public int getArchivedSigningCertTableRowStatus() {
		return (3);
	} // end getArchivedSigningCertTableRowStatus()

	/**
	 * Get the information about each column in the table. This is called once
	 * each time the panel is reset (to the current bean), and stored throughout
	 * the panel's usage. This method could be called any number of times while
	 * the panel is set to this bean.
	 */
	public ColumnDescriptor[] getArchivedSigningCertTableRowStructure() {
		return (m_cdArchivedSigningCertTableStructure);
	} // end getArchivedSigningCertTableRowStructure()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#getCapabilities
	 */
	public Capabilities getCapabilities() {
		return null;
	} // end getCapabilities()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#verifyChanges
	 */
	public void verifyChanges() throws IllegalUserDataException {
	} // end verifyChanges()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#load
	 */
	public void load() {
		initializeTable();
	} // end load()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#save
	 */
	public void save() {
	} // end save()

	/**
	 * Initialize the table for the page.
	 */
	private void initializeTable() {
		// A null certificate gives an empty table so the panel still loads.
		if (certificate == null) {
			// Initialize the table to a blank table
			m_idArchivedSigningCertTable = new ItemDescriptor[0][0];
		} else {
			// Get the information from the certificate
			m_idArchivedSigningCertTable = CertMgtPanelUtils.createCertTable(
					certificate, false);
		}

		// Initialize the structure of the table
		m_cdArchivedSigningCertTableStructure = new ColumnDescriptor[0];

		// Initialize the selection of the table
		m_iArchivedSigningCertTableSelection = new int[0];
	} // end initializeTable()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#panelAction
	 */
	public void panelAction(TaskActionEvent event) {
		String elementName = null;
		String actionCommand = null;
		UserTaskManager utm = null;
		CertPrincipal principalToSend = null;

		// A null event is only traced.
		Trace.trace(TRACE_MASKT, "->panelAction(" + event + ")");

		if (event != null) {
			// Trace the event attributes
			Trace
					.trace(TRACE_MASKF, "Bean Name     : " + getBeanName()
							+ "\n\tCurrentElement: "
							+ event.getCurrentElement()
							+ "\n\tElementName   : " + event.getElementName()
							+ "\n\tActionCommand : "
							+ event.getActionCommand());
			// Get the element that received the action command
			elementName = event.getElementName();
			actionCommand = event.getActionCommand();
			// Unlike ArchivedServerCertBean, panel values are stored only for the view request,
			// not before closing.
			utm = getUserTaskManager();
			// The request is sent under the server-cert menu item name, so the tasklet receives
			// the same command as from ArchivedServerCertBean. The certificate must be non-null
			// here.
			if (actionCommand
					.equals("ArchivedSigningCertActionsMenu.ViewArchivedSigningCertificateMenuItem")) {
				// Store the user changes in the fields
				if (utm != null)
					utm.storeAllElements();

				// Get the principal from the certificate
				principalToSend = certificate.getIssuerX500Principal();
				// Tell the tasklet to display the archived signing certificate
				CertMgtPanelUtils.sendTaskletRequest(
						"ArchivedServerCertActionsMenu.ViewArchivedSigningCertificateMenuItem",
						principalToSend, this);
			} else if (elementName.equals("CloseButton")) {
				// The close button is matched by element name, which must be non-null when
				// reached.
				CertMgtPanelUtils.sendCancelRequest(this);
			} else {
				// If we get here, we will just log and ignore
				Trace.trace(TRACE_MASKF,
						"Unknown event received in panelAction(...).");
				// Unrecognised events are logged at info level with id 7 and otherwise ignored.
				new FrameworkLog(LOG_INFO, ERRID_0007).log();
			}
		}

		Trace.trace(TRACE_MASKT, "<-panelAction(...)");
	} // end panelAction()
} // end class ArchivedSigningCertBean
