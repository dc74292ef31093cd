package com.ibm.hwmca.base.settings.snmp;

import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Panel bean for entering an SNMP community name with its address,
 * network mask and access type.
 */
public class SnmpComNameBean extends PanelBean implements SnmpConstants, SnmpErrorIds {

	private static final String TRACE_MASKT = "XSNMPCBT";
	private static final String TRACE_MASKF = "XSNMPCBF";
	private static final String TRACE_MASKD = "XSNMPCBD";

	private static final String SNMP_MESSAGES_FILENAME =
		"com.ibm.hwmca.base.res.message";
	private static final String SNMP_MESSAGE_BOX_TITLE_KEY = "SNMP.TITLE";

	// Message elements
	private static final String SNMP_NAME_MISSING_TEXT_KEY =
		"SNMP004.TEXT";
	private static final String SNMP_ADDRESS_MISSING_TEXT_KEY =
			"SNMP005.TEXT";
	private static final String SNMP_ADDRESS_INVALID_TEXT_KEY =
		"SNMP006.TEXT";
	private static final String SNMP_NETWORK_MASK_MISSING_TEXT_KEY =
			"SNMP007.TEXT";
	private static final String SNMP_NETWORK_MASK_INVALID_TEXT_KEY =
		"SNMP008.TEXT";

	/**
	 * The NameEdit
	 */
	private String m_sNameEdit = "";

	/**
	 * The AddressEdit
	 */
	private String m_sAddressEdit = "";

	/**
	 * The NetworkMaskEdit
	 */
	private String m_sNetworkMaskEdit = "";

	/**
	 * Starts empty, but panelAction reads element [0]. Prepare or the setter must therefore supply
	 * at least one entry before OK is handled, or an ArrayIndexOutOfBoundsException follows.
	 */
	private String[] m_sAccessTypeSelection = new String[0];

	// Holds the string stored in the incoming List row
	private String accessType = "";

	// The selections as present on the AccessTypeSelection
	private String[] accessButtons = { "ReadOnlyItem", "ReadWriteItem" };
	// The values of the access type, must match the access buttons described above
	private String[] accessTypes = { "read", "write" };

	/**
	 * Get the value of NameEdit.
	 * @return value of NameEdit
	 */
	public String getNameEdit() {
		Trace.trace(TRACE_MASKT, "<> SnmpComNameBean.getNameEdit()");
		return m_sNameEdit;
	}

	/**
	 * Set the value of NameEdit.
	 * @param v  Value to assign to NameEdit.
	 * @exception IllegalUserDataException if inapproriate data
	 */
	public void setNameEdit(String v)
	throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,
				"-> SnmpComNameBean.setNameEdit(" + v + ")");
		this.m_sNameEdit = v;
		Trace.trace(
			TRACE_MASKT,
			"<- SnmpComNameBean.setNameEdit()");
	}
	/**
	 * Get the value of AddressEdit.
	 * @return value of AddressEdit
	 */
	public String getAddressEdit() {
		Trace.trace(TRACE_MASKT, "<> SnmpComNameBean.getAddressEdit()");
		return m_sAddressEdit;
	}

	/**
	 * Set the value of AddressEdit.
	 * @param v  Value to assign to AddressEdit.
	 * @exception IllegalUserDataException if inapproriate data
	 */
	public void setAddressEdit(String v)
	throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,
				"-> SnmpComNameBean.setAddressEdit(" + v + ")");
		this.m_sAddressEdit = v;
		Trace.trace(TRACE_MASKT,
				"<- SnmpComNameBean.setAddressEdit()");
	}
	/**
	 * Get the value of NetworkMaskEdit.
	 * @return value of NetworkMaskEdit
	 */
	public String getNetworkMaskEdit() {
		Trace.trace(TRACE_MASKT,
				"<> SnmpComNameBean.getNetworkMaskEdit()");
		return m_sNetworkMaskEdit;
	}

	/**
	 * Set the value of NetworkMaskEdit.
	 * @param v  Value to assign to NetworkMaskEdit.
	 * @exception IllegalUserDataException if inapproriate data
	 */
	public void setNetworkMaskEdit(String v)
	throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,
		"-> SnmpComNameBean.setNetworkMaskEdit(" + v + ")");
		this.m_sNetworkMaskEdit = v;
		Trace.trace(TRACE_MASKT,
				"<- SnmpComNameBean.setNetworkMaskEdit()");
	}
	/**
	 * Set the accessType for this row
	 * @param v  Value to assign to accessType.
	 * @exception IllegalUserDataException if inapproriate data
	 */
	public void setAccessType(String v)
	throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,
		"-> SnmpComNameBean.setAccessType(" + v + ")");
		accessType = v;
		Trace.trace(TRACE_MASKT,
				"<- SnmpComNameBean.setAccessType()");
	}
	/**
	 * Get the value of AccessTypeSelection.
	 * @return value of AccessTypeSelection
	 */
	public String[] getAccessTypeSelection() {
		Trace.trace(TRACE_MASKT,
				"<> SnmpComNameBean.getAccessTypeSelection()");
		return m_sAccessTypeSelection;
	}

	/**
	 * Set the value of AccessTypeSelection.
	 * @param v  Value to assign to AccessTypeSelection.
	 * @exception IllegalUserDataException if inapproriate data
	 */
	public void setAccessTypeSelection(String[] v)
	throws IllegalUserDataException {

		Trace.trace(TRACE_MASKT, "-> SnmpComNameBean.setAccessTypeSelection(" + v + ")");
		this.m_sAccessTypeSelection = v;
		Trace.trace(
			TRACE_MASKT,
			"<- SnmpComNameBean.setAccessTypeSelection()");
	}
	/**
	 * This method is called to check user input for correctness.
	 * @exception IllegalUserDataException
	 */
	public void verifyChanges()
			throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "<> SnmpComNameBean.verifyChanges()");
	}

	/**
	 * This method is called to save user input.
	 */
	public void save() {
		Trace.trace(TRACE_MASKT, "<> SnmpComNameBean.save()");
	}

	/**
	 * This method is called to load the model upon opening the panel.
	 */
	public void load() {
		Trace.trace(TRACE_MASKT, "<> SnmpComNameBean.load()");
	}

	/**
	 * This method is called before the display of a panel, allowing
	 * changes to the contents before it is shown to the user.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> SnmpComNameBean.prepare()");
		// Maps the stored row value onto a button name carrying the mount prefix. For example,
		// "write" selects the prefix followed by "ReadWriteItem".
		if ( accessType.equals("read") ){
			setAccessTypeSelection(new String[]{getMountPrefix() + accessButtons[0]});
		}
		else if ( accessType.equals("write")){
			setAccessTypeSelection(new String[]{getMountPrefix() + accessButtons[1]});	
		}
		else{
			// Any other value, including the initial empty string, falls back to read-only.
			setAccessTypeSelection(new String[]{getMountPrefix() + accessButtons[0]});	// just set a default
			}
		Trace.trace(TRACE_MASKT, "<- SnmpComNameBean.prepare()");
	}

	/**
	 * Interface to handle the Panel level events
	 * @param event -- TaskActionEvent representing the information
	 * from the Panel.
	 * @see com.ibm.ui.framework.TaskActionEvent
	 */
	public void panelAction(TaskActionEvent event){
		Trace.trace(TRACE_MASKT, "-> SnmpComNameBean.panelAction(" + event + ")");

		userTaskManager.storeAllElements();

		// Controls on this panel
		String elementName = event.getElementName();

		// Matching on the suffix lets the event name carry any prefix in front of the control
		// name.
		if (elementName.endsWith("OKButton")) {
			// Check input
			if (isInputGood()) {
				// The row is positional: name, address, mask, then the access value. Whoever reads
				// the "DATA" entry depends on this order.
				ArrayList rowData = new ArrayList();
				String accessButton;

				rowData.add (m_sNameEdit);
				rowData.add (m_sAddressEdit);
				rowData.add (m_sNetworkMaskEdit);

				// Store the access type value that belongs to the selected button
				accessButton = getAccessTypeSelection()[0];

				// The bound 2 must equal the length of accessButtons and accessTypes. The access
				// value is added only when the selection ends with the button name; otherwise the
				// row keeps three entries.
				for ( int i = 0; i < 2; i++){
					if ( accessButton.endsWith(accessButtons[i]) ){
						rowData.add (accessTypes[i]);
					}
				}

				PanelTaskletRequest request = new PanelTaskletRequest();
				request.setData("PANEL", "ComNamePanel");
				request.setData("EVENT", "OK");
				request.setData("DATA",rowData);
				postTaskletRequest(request);
			}
		// It was a cancel button
		} else if (elementName.endsWith("CancelButton")) {
			// Cancel skips validation and carries no "DATA" entry.
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData("PANEL", "ComNamePanel");
			request.setData("EVENT", "CANCEL");
			postTaskletRequest(request);
		}
		Trace.trace(TRACE_MASKT, "<- SnmpComNameBean.panelAction()");
	}

	/**
	 * Private method for checking the user input before saving changes to memory.
	 * @return true if input is good
	 */
	private boolean isInputGood() {
		// Check for a name
		if (getNameEdit().length() <= 0) {
			// Checks run in the order name, address, mask and stop at the first failure, so each
			// OK shows at most one message box. A null value stored through a setter makes
			// length() throw here instead of failing the check.
			showSnmpMessage(
					new LocalizableText(SNMP_MESSAGES_FILENAME,
							SNMP_MESSAGE_BOX_TITLE_KEY),
							new MessageText(SNMP_MESSAGES_FILENAME,
									SNMP_NAME_MISSING_TEXT_KEY));
			return false;	// No name given
		} else {
			// Check if address is in a valid format
			if (getAddressEdit().length() > 0) {
				try {
					InetAddress.getByName(getAddressEdit());
				} catch (UnknownHostException uhe) {
					showSnmpMessage(
							new LocalizableText(SNMP_MESSAGES_FILENAME,
									SNMP_MESSAGE_BOX_TITLE_KEY),
									new MessageText(SNMP_MESSAGES_FILENAME,
											SNMP_ADDRESS_INVALID_TEXT_KEY));
					return false;
				}
			} else {
				showSnmpMessage(
						new LocalizableText(SNMP_MESSAGES_FILENAME,
								SNMP_MESSAGE_BOX_TITLE_KEY),
								new MessageText(SNMP_MESSAGES_FILENAME,
										SNMP_ADDRESS_MISSING_TEXT_KEY));
				return false;
			}
		}
		if (getNetworkMaskEdit().length() > 0) {
			// Check if netmask is in a valid format
			try {
				InetAddress.getByName(getNetworkMaskEdit());
			} catch (UnknownHostException uhe) {
				showSnmpMessage(
						new LocalizableText(SNMP_MESSAGES_FILENAME,
								SNMP_MESSAGE_BOX_TITLE_KEY),
								new MessageText(SNMP_MESSAGES_FILENAME,
										SNMP_NETWORK_MASK_INVALID_TEXT_KEY));
				return false;
			}
		} else {
			showSnmpMessage(
					new LocalizableText(SNMP_MESSAGES_FILENAME,
							SNMP_MESSAGE_BOX_TITLE_KEY),
							new MessageText(SNMP_MESSAGES_FILENAME,
									SNMP_NETWORK_MASK_MISSING_TEXT_KEY));
			return false;
		}

		return true;
	}

	/**
	 * Private method for displaying a messagebox with the specified
	 * title and message.
	 * @param title the message box title
	 * @param messageText the message text
	 */
	private void showSnmpMessage(final LocalizableText title,
			final MessageText messageText) {
		try {
			// A failure to show the box is only traced under TRACE_MASKF. isInputGood still
			// returns false, so the row is not posted.
			CommonMsgApp.showMessageBox(userTaskManager, title, messageText);
		} catch (Exception x) {
			Trace.trace(TRACE_MASKF, x);
		}
	}
}
