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
 * The bean for displaying an archived server certificate
 */
public class ArchivedServerCertBean extends PanelBean implements
		CertMgtConstants {
	// Trace constants
	private static final String TRACE_MASKD = "XCRTASCD";

	private static final String TRACE_MASKF = "XCRTASCF";

	private static final String TRACE_MASKT = "XCRTASCT";
	// Table variables
	private ItemDescriptor m_idArchivedServerCertTable[][];

	private ColumnDescriptor m_cdArchivedServerCertTableStructure[];

	/**
	 * Reset to an empty selection by every load(). The panel replaces it through the setter.
	 */
	private int m_iArchivedServerCertTableSelection[];

	// Variables for the certificate
	private ServerCert certificate = null;

	/**
	 * Constructor for ArchivedServerCertBean.
	 * 
	 * @param certificate
	 *            The archived server certificate
	 * @param name
	 *            The beanName used by the task invoker
	 */
	public ArchivedServerCertBean(ServerCert certificate, String name) {
		// The certificate may be null, in which case the table stays empty and the row count is
		// zero.
		super();
		// Store the certificate
		this.certificate = certificate;
		setBeanName(name);
		Trace
				.trace(TRACE_MASKT, "<->ArchivedServerCertBean(" + certificate
						+ ", " + name + ")");
	} // end ArchivedServerCertBean()

	/**
	 * Method setArchivedServerCertTableSelection. Sets the array of rows
	 * currently selected. The actual array should contain only integer values
	 * (ie, 1, 2, etc), and should be in increasing order as the function
	 * declares that the first entry is '0' and the last entry is 'n'. The panel
	 * calls this function to set the row(s) selected. It is not tracked.
	 * 
	 * @param selected
	 *            The array of rows currently selected
	 */
	public void setArchivedServerCertTableSelection(int[] selected)
			throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<->setArchivedServerCertTableSelection(...)");
		m_iArchivedServerCertTableSelection = selected;
	} // end setArchivedServerCertTableSelection()

	/**
	 * Get the array of rows currently selected.
	 */
	public int[] getArchivedServerCertTableSelection() {
		return m_iArchivedServerCertTableSelection;
	} // end getArchivedServerCertTableSelection()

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
	public void setArchivedServerCertTableRowAt(int rowIndex,
			ItemDescriptor[] row) throws IllegalUserDataException {

		Trace.trace(TRACE_MASKT, "<->setArchivedServerCertTableRowAt("
				+ rowIndex + ", ...)");
		// Requires load() to have run first. A rowIndex outside the table built there throws
		// ArrayIndexOutOfBoundsException.
		m_idArchivedServerCertTable[rowIndex] = row;
	} // end setArchivedServerCertTableRowAt()

	/**
	 * Get the row data at the selected row index. The currently managed row is
	 * listed on the panel and needs to display actual values.
	 */
	public ItemDescriptor[] getArchivedServerCertTableRowAt(int rowIndex) {
		return m_idArchivedServerCertTable[rowIndex];
	} // end getArchivedServerCertTableRowAt()

	/**
	 * Get the number of rows in the table. This is called once each time the
	 * panel is set (to the current bean), and stored throughout the panel's
	 * usage. Every time 'refresh' is performed, or after the bean method of
	 * 'load' finishes, the panel is reset again, this method could be called
	 * again.
	 */
	public int getArchivedServerCertTableRowCount() {
		// Seven rows are reported with a certificate and none without. The row getter indexes the
		// array createCertTable returned, so this count must not exceed its length.
		int rowCount = 0;
		if (certificate == null) {
			// Return the fixed number of rows
			rowCount = 0;
		} else {
			// Return the fixed number of rows
			rowCount = 7;
		}
		return rowCount;
	} // end getArchivedServerCertTableRowCount()

	/**
	 * Get the row status for the table See the Framework specification for
	 * table status settings and their corresponding behaviors.
	 */
	public int getArchivedServerCertTableRowStatus() {
		return (3);
	} // end getArchivedServerCertTableRowStatus()

	/**
	 * Get the information about each column in the table. This is called once
	 * each time the panel is reset (to the current bean), and stored throughout
	 * the panel's usage. This method could be called any number of times while
	 * the panel is set to this bean.
	 */
	public ColumnDescriptor[] getArchivedServerCertTableRowStructure() {
		return (m_cdArchivedServerCertTableStructure);
	} // end getArchivedServerCertTableRowStructure()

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
	 * Initialize the table for the page.
	 */
	private void initializeTable() {
		// A null certificate gives an empty table so the panel can still be loaded.
		if (certificate == null) {
			// Initialize the table to a blank table
			m_idArchivedServerCertTable = new ItemDescriptor[0][0];
		} else {
			// Get the information from the certificate
			m_idArchivedServerCertTable = CertMgtPanelUtils.createCertTable(
					certificate, false);
		}

		// Initialize the structure of the table
		m_cdArchivedServerCertTableStructure = new ColumnDescriptor[0];

		// Initialize the selection of the table
		m_iArchivedServerCertTableSelection = new int[0];
	} // end initializeTable()

	/**
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#save
	 */
	public void save() {
	} // end save()

	/**
	 * Handles the panel's menu items and close button. A null event is only traced.
	 */
	public void panelAction(TaskActionEvent event) {
		String elementName = null;
		String actionCommand = null;
		UserTaskManager utm = null;
		CertPrincipal principalToSend = null;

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
			// Panel values are stored into the beans before any request is sent, including for the
			// close button.
			utm = getUserTaskManager();
			if (utm != null)
				utm.storeAllElements();

			// Dispatch is by action command, with the element name used only for the close button,
			// so both must be non-null when reached. The view branch also needs a non-null
			// certificate to read its issuer principal.
			if (actionCommand.equals("ArchivedServerCertActionsMenu.InstallMenuItem")) {
				// Install sends the certificate itself, with the two middle arguments null.
				CertMgtPanelUtils.sendTaskletRequest(actionCommand, null, null,
						certificate, this);
			} else if (actionCommand
					.equals("ArchivedServerCertActionsMenu.ViewArchivedSigningCertificateMenuItem")) {
				// Get the principal from the certificate
				principalToSend = certificate.getIssuerX500Principal();
				// Tell the tasklet to display the archived signing certificate
				CertMgtPanelUtils.sendTaskletRequest(actionCommand,
						principalToSend, this);
			} else if (elementName.equals("CloseButton")) {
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
} // end class ArchivedServerCertBean
