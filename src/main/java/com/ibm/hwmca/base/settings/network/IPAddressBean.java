/*
 * Backs a settings panel for one network interface, holding its address, mask, MAC text, media
 * speed and DHCP-or-manual choice as strings for the panel's elements. setNetworkInterface must
 * run first. It copies values from a NetworkInterfaceInformation, formats the MAC and looks up the
 * config entry whose ID matches the interface name. prepare then chooses the radio button and,
 * when a config entry was found, forces fixed or DHCP addressing. parentalAction handles the
 * enclosing details frame's OK and Cancel. OK writes the edited values into the shared interface
 * object and posts them. Cancel only compares the values and flags the parent as changed.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.config.NetworkInterfaceConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPAddressBean extends PanelBean implements SettingsConstants,
		SettingsErrorIds {
	/**
	 * MAC as colon-separated hex pairs, then a space and the interface name, as built by
	 * setNetworkInterface.
	 */
	private String m_sMacAddr;
	private String m_sMediaSpeed;
	private ValueDescriptor[] m_cdMediaSpeed;
	private String m_sIPAddr, m_sMask;
	/**
	 * One-element array holding the mount prefix plus DHCPBUTTON or MANUALBUTTON; the text after
	 * the last dot of element 0 decides DHCP or manual.
	 */
	private String[] m_sDHCPClientSelection;
	/**
	 * The interface object passed to setNetworkInterface; OK writes the edits into this same
	 * object and posts it as the update.
	 */
	private NetworkInterfaceInformation _netif;
	private NetworkSettingsConfig netSetConfig;
	private NetworkInterfaceConfig[] netIfConfigArray;
	/**
	 * Config entry whose interface ID equals ifName. It stays null when no config is given or
	 * nothing matches, and prepare then skips forcing an address type.
	 */
	private NetworkInterfaceConfig netIfConfig;

	/**
	 * Sent back as "data" with the updates, alongside the interface object.
	 */
	private Integer _netifIndex;
	private String macaddrText;
	/**
	 * Set by setNetworkInterface and read by setIPAddr, so setIPAddr throws NullPointerException
	 * if called before an interface is set.
	 */
	private String ifName;
	private String platform;
	private boolean m_PartComm;
	/**
	 * Copied from the interface, set true by prepare whenever a config entry exists, and written
	 * back to the interface on OK.
	 */
	private boolean configured = false;
	private static final String TRACE_MASKT = "XSETIPBT";
	private static final String TRACE_MASKF = "XSETIPBF"; // control this for
															// trace of flow
															// only
	private static final String TRACE_MASKD = "XSETIPBD"; // used for debugging,
															// or not in every
															// case

	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 'U', "IPAddressBean");

	public IPAddressBean() {
		super();
	}

	/**
	 * @return NetworkInterfaceInformation
	 */
	public NetworkInterfaceInformation get_netif() {
		return _netif;
	}

	/**
	 * @param ifs
	 *            NetworkInterfaceInformation
	 */
	public void set_netif(NetworkInterfaceInformation ifs) {
		Trace.trace(TRACE_MASKT, "   <> IPAddressBean.set_netif()");
		_netif = ifs;
	}

	/**
	 * @return Integer
	 */
	public Integer get_netifIndex() {
		return _netifIndex;
	}

	/**
	 * @return com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig
	 */
	public NetworkSettingsConfig getNetSetConfig() {
		return netSetConfig;
	}

	public NetworkInterfaceConfig getNetIfConfig() {
		return netIfConfig;
	}

	public boolean getConfigured() {
		return this.configured;
	}

	public void setConfigured(boolean b) {
		Trace.trace(TRACE_MASKT, "   <> IPAddressBean.setConfigured(): ["
				+ b + "]");
		configured = b;
	}

	public String getMacAddr() {
		return m_sMacAddr;
	}

	/**
	 * @param java.lang.String
	 *            s
	 * @exception com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setMacAddr(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "   IPAddressBean.setMacAddr: [" + s + "]");
		this.m_sMacAddr = s;
	}

	public String getMediaSpeed() {
		return m_sMediaSpeed;
	}

	/**
	 * @param java.lang.String
	 *            s
	 * @exception com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setMediaSpeed(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "   IPAddressBean.setMediaSpeed: [" + s + "]");
		m_sMediaSpeed = s;
	}

	/**
	 * @return com.ibm.ui.framework.ValueDescriptor[]
	 */
	public ValueDescriptor[] getMediaSpeedList() {
		Trace.trace(TRACE_MASKT, "   <> IPAddressBean.getMediaSpeedList");
		return m_cdMediaSpeed;
	}

	public String[] getDHCPClientSelection() {
		return m_sDHCPClientSelection;
	}

	public void setDHCPClientSelection(String[] selected)
			throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "-> IPAddressBean.setDHCPClientSelection: "
				+ selected[0]);

		// A choice shorter than 14 characters is dropped, keeping the earlier selection and field
		// states; "DHCPBUTTON" alone is 10 characters, so the mount prefix must add at least 4. An
		// empty array throws at the trace call above.
		if (selected[0].length() < 14) {
			// Too short to carry a mount prefix; ignore this call
			System.out
					.println("What's going on here? IGNORE this bad call!!!");
		} else {
			m_sDHCPClientSelection = selected;

			if ((selected.length > 0) && (getMountPrefix() != null)) {

				// The address and mask fields are editable only for the manual choice; any other
				// choice disables both, since DHCP supplies those values.
				if (selected[0].endsWith("MANUALBUTTON")) {
					userTaskManager.setEnabled(getMountPrefix()
							+ "ipAddressField", true);
					userTaskManager.setEnabled(getMountPrefix() + "maskField",
							true);
				} else {
					userTaskManager.setEnabled(getMountPrefix()
							+ "ipAddressField", false);
					userTaskManager.setEnabled(getMountPrefix() + "maskField",
							false);
				}
			}
		}

		Trace.trace(TRACE_MASKT, "<- IPAddressBean.setDHCPClientSelection: "
				+ selected[0]);
	}

	public boolean isPartitionCommunication() {
		return m_PartComm;
	}

	/**
	 * @param b
	 *            boolean
	 * @exception com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setPartitionCommunication(boolean b)
			throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT,
				"-> IPAddressBean.setPartitionCommunication: " + b);
		m_PartComm = b;
	}

	public String getIPAddr() {
		return m_sIPAddr;
	}

	/**
	 * @param java.lang.String
	 *            s
	 * @exception com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setIPAddr(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "   IPAddressBean.setIPAddr: [" + s + "]");
		if ((ifName.equals("eth0")) && (s.equals("0.0.0.0"))) {
			Trace
					.trace(TRACE_MASKT,
							"   Illegal address for eth0 - make it localhost instead");
			s = "127.0.0.1";
		}
		this.m_sIPAddr = s;
	}

	public String getMask() {
		return m_sMask;
	}

	/**
	 * @param java.lang.String
	 *            s - a subnet mask, given as a dotted decimal 4 byte sequence.
	 * @exception com.ibm.ui.framework.IllegalUserDataException
	 */
	public void setMask(String s) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "   IPAddressBean.setMask: [" + s + "]");
		this.m_sMask = s;
	}

	/**
	 * @return always null
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void save() {
	}

	public void load() {
	}

	/**
	 * Needs setNetworkInterface to have run, because _netif is dereferenced at once.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> IPAddressBean.prepare()");

		// The starting choice mirrors the interface's current DHCP state; a config entry below may
		// override it.
		if (_netif.isDhcpClient()) {
			setDHCPClientSelection(new String[] { getMountPrefix()
					+ "DHCPBUTTON" });
		} else {
			setDHCPClientSelection(new String[] { getMountPrefix()
					+ "MANUALBUTTON" });
		}

		Trace.trace(TRACE_MASKT, "   isDhcpClient() = "
				+ _netif.isDhcpClient());

		// Errors are swallowed because these three elements may not exist in every panel layout.
		try {
			userTaskManager.setShown(getMountPrefix() + "DHCPSERVERINFOBOX",
					false);
			userTaskManager.setShown(getMountPrefix() + "PublicPrivateGroup",
					false);
			userTaskManager.setShown(getMountPrefix() + "PartitionComm", false);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
					"These don't exist (ie on SE) ignore any errors");
		}

		// A config entry fixes the address type and locks the user out of the other radio button.
		if (netIfConfig != null) {
			Trace
					.trace(TRACE_MASKT,
							"   Setup initial values according to config file");

			int addrType = netIfConfig.getAddressType();

			Trace.trace(TRACE_MASKT, "   -> AddressType = [" + addrType + "]");

			switch (addrType) {
			// Fixed address: select manual and disable the DHCP button so the user cannot switch.
			case ADDRESS_TYPE_FIXED: // fixed address

				String fixedAddr[] = new String[] { getMountPrefix()
						+ "MANUALBUTTON" };
				setDHCPClientSelection(fixedAddr);
				userTaskManager.setEnabled(getMountPrefix() + "DHCPBUTTON",
						false);

				break;
			// DHCP client: select DHCP and disable the manual button.
			case ADDRESS_TYPE_DHCP_CLIENT: // DHCP client
				String dhcpClntAddr[] = new String[] { getMountPrefix()
						+ "DHCPBUTTON" };
				setDHCPClientSelection(dhcpClntAddr);
				userTaskManager.setEnabled(getMountPrefix() + "MANUALBUTTON",
						false);

				break;
			// Any other type keeps the choice taken from the interface above, with both buttons
			// left as they were.
			default: // Customer choice
				Trace.trace(TRACE_MASKT,
						"   CustomerChoice: Use previous static/dhcpC setting: dhcpC = "
								+ _netif.isDhcpClient());
				break;
			}

			Trace.trace(TRACE_MASKT, "   <- AddressType = [" + addrType + "]");

			// Set for every address type once a config entry exists, and later copied to the
			// interface on OK.
			configured = true;

		} else {
			Trace
					.trace(TRACE_MASKT,
							"   This lan not found in config file, or we're running RedHat");

		}

		Trace.trace(TRACE_MASKT, "<- IPAddressBean.prepare()");

	}

	/**
	 * This method is called when an action event is fired by a component in the
	 * UI.
	 * 
	 * @param com.ibm.ui.framework.TaskActionEvent
	 *            event
	 */
	public void panelAction(TaskActionEvent event) {
	}

	/**
	 * Events come from the parent frame and are told apart by the suffix of the element name.
	 * Other element names only produce trace output.
	 */
	public void parentalAction(TaskActionEvent event, PanelBean parent) {
		String command = event.getElementName();
		Trace.trace(TRACE_MASKF,
				"-> IPAddressBean.parentalAction() : " + command);
		// Built on every call but posted only for OK.
		PanelTaskletRequest request = new PanelTaskletRequest("ipaddresspanel");
		if (command.endsWith("detailsOkButton")) {
			Trace.trace(TRACE_MASKT, command
					.substring((command.lastIndexOf(".") + 1))
					+ " pressed! (IPAddressBean) ");
			Trace.trace(TRACE_MASKF, "getDHCPClientSelection[0] = "
					+ getDHCPClientSelection()[0]);
			Trace.trace(TRACE_MASKF, "getMountPrefix = " + getMountPrefix());

			UserTaskManager utm = (UserTaskManager) event.getSource();
			// Store tag values
			storeMyElements();
			Trace.trace(TRACE_MASKF,
					" Data Read: getDHCPClientSelection() = "
							+ getDHCPClientSelection()[0]);
			Trace.trace(TRACE_MASKF, " Data Read: getIPAddr() = " + getIPAddr());
			Trace.trace(TRACE_MASKF, " Data Read: getMask() = " + getMask());
			Trace.trace(TRACE_MASKF, " Data Read: getMacAddr() = "
					+ getMacAddr());
			Trace.trace(TRACE_MASKF, " Data Read: configured = " + configured);

			// Names the element being parsed; it switches to maskField only after the address
			// parses, so a refusal marks the right input.
			String field = "ipAddressField";
			try {
				// A dotted-decimal literal is parsed without a lookup. Other text is resolved as a
				// host name. Text that resolves to nothing is refused at its field before the
				// interface is changed, so the panel stays up with the refusal shown.
				InetAddress ipAddr = InetAddress.getByName(getIPAddr());
				field = "maskField";
				InetAddress mask = InetAddress.getByName(getMask());
				// Both values are applied only after both parse, so a bad mask leaves the
				// interface's address unchanged too.
				_netif.setIpAddress(ipAddr);
				_netif.setNetworkMask(mask);
				Trace.trace(TRACE_MASKF, "\n getMask() = " + getMask());
				Trace.trace(TRACE_MASKF, "_netif.getNetMask() = "
						+ _netif.getNetMask() + "\n");

			} catch (UnknownHostException exc) {

				Trace.trace(TRACE_MASKF,
						"ILLEGAL DATA ENTERED!   UnknownHostException!!  ");

				// The failure is logged, then refused with the failing element set to the mount
				// prefix plus the field name.
				HException hexc = new HException(exc);
				new FrameworkLog(_logInfo, (short) 2395, hexc).log();
				IllegalUserDataException refused = new IllegalUserDataException("[" + exc.getMessage() + "]");
				refused.setFailingElement(getMountPrefix() + field);
				throw refused;
			}
			_netif.setMediaSpeed(getMediaSpeed());
			_netif.setConfigured(configured);
					
			String dhcpState = getDHCPClientSelection()[0];
			// Keeps the text after the last dot, e.g. "x.y.DHCPBUTTON" becomes "DHCPBUTTON" and
			// sets DHCP client; with no dot, lastIndexOf gives -1, so the whole string is kept.
			dhcpState = dhcpState.substring((dhcpState.lastIndexOf(".") + 1));
		
			if (dhcpState.startsWith("DHCP")) {
				_netif.setDhcpClient(true);
			} else
				_netif.setDhcpClient(false);

			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.getIpAddress(): "
							+ _netif.getIpAddr());
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.getNetworkMask(): "
							+ _netif.getNetMask());
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.getAdapterType(): "
							+ _netif.getAdapterType());
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.getMacAddress(): "
							+ _netif.getMacAddress());
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.isDhcpClient(): "
							+ _netif.isDhcpClient());
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.isConfigured(): "
							+ _netif.isConfigured());

			// The receiver gets the panel name, the updated interface object and its index.
			request.setData("panel", "ipaddresspanel");
			request.setData("dataupdates", _netif);
			request.setData("data", _netifIndex);
			postTaskletRequest(request);
		} else if (command.endsWith("detailsCancelButton")) {
			Trace.trace(TRACE_MASKT, command
					.substring((command.lastIndexOf(".") + 1))
					+ " pressed! (IPAddressBean) ");
			// Cancel stores the fields only to compare them; nothing is written to _netif and no
			// request is posted.
			UserTaskManager utm = (UserTaskManager) event.getSource();
			// Store tag values
			storeMyElements();
			
			boolean dhcpClientFlag = false;
			String dhcpClientState = getDHCPClientSelection()[0];
			dhcpClientState = dhcpClientState.substring((dhcpClientState.lastIndexOf(".") + 1));
			if (dhcpClientState.startsWith("DHCP")) {
				dhcpClientFlag = true;
			}
			
			// A difference in DHCP flag, address or mask marks the parent changed. The parent must
			// be a DetailsFrameBean or the cast throws ClassCastException.
			if (_netif.isDhcpClient() != dhcpClientFlag || 
				!_netif.getIpAddr().equals(m_sIPAddr) ||
				!_netif.getNetMask().equals(m_sMask)) {
				((DetailsFrameBean) parent).setDataChanged();
				Trace.trace(TRACE_MASKT,
						"   IPAddressBean believes data has changed");
			}
		}
		Trace.trace(TRACE_MASKF, "<- IPAddressBean.parentalAction()");
	}

	/**
	 * Stores the six elements named by the mount prefix plus a fixed name. The trace below reads
	 * element 0 of the selection, so a selection must already be set, as prepare does.
	 */
	public void storeMyElements() {
		Trace.trace(TRACE_MASKT, "-> IPAddressBean.storeMyElements()");
		userTaskManager.storeElement(getMountPrefix() + "ipAddressField");
		userTaskManager.storeElement(getMountPrefix() + "maskField");
		userTaskManager.storeElement(getMountPrefix() + "macAddr");
		userTaskManager.storeElement(getMountPrefix() + "MediaSpeed");
		userTaskManager.storeElement(getMountPrefix() + "DHCPClient");
		userTaskManager.storeElement(getMountPrefix() + "AddressRange");

		Trace.trace(TRACE_MASKT, "   m_sIPAddr " + m_sIPAddr);
		Trace.trace(TRACE_MASKT, "   m_sMask " + m_sMask);
		Trace.trace(TRACE_MASKT, "   m_sMacAddr " + m_sMacAddr);
		Trace.trace(TRACE_MASKT, "   m_sMediaSpeed " + m_sMediaSpeed);
		Trace.trace(TRACE_MASKT, "   m_sDHCPClientSelection "
				+ m_sDHCPClientSelection[0]);
		Trace.trace(TRACE_MASKT, "<- IPAddressBean.storeMyElements()");
	}

	/**
	 * Refreshes the same six elements that storeMyElements stores.
	 */
	public void refreshMyElements() {
		Trace.trace(TRACE_MASKT, "-> IPAddressBean.refreshMyElements()");
		userTaskManager.refreshElement(getMountPrefix() + "ipAddressField");
		userTaskManager.refreshElement(getMountPrefix() + "maskField");
		userTaskManager.refreshElement(getMountPrefix() + "macAddr");
		userTaskManager.refreshElement(getMountPrefix() + "MediaSpeed");
		userTaskManager.refreshElement(getMountPrefix() + "DHCPClient");
		userTaskManager.refreshElement(getMountPrefix() + "AddressRange");
		Trace.trace(TRACE_MASKT, "<- IPAddressBean.refreshMyElements()");
	}

	/**
	 * @param netif
	 *            com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation
	 * @param netifIndex
	 *            java.lang.Integer
	 */
	public void setNetworkInterface(NetworkInterfaceInformation netif,
			Integer netifIndex, NetworkSettingsConfig networkSettingsConfig) {

		Trace.trace(TRACE_MASKT, "-> IPAddressBean.setNetworkInterface()");

		// Set before setIPAddr, which reads it for the eth0 check.
		ifName = netif.getIfname();

		// Address and mask are trimmed before storing, so surrounding blanks do not cause a
		// mismatch in the Cancel comparison.
		setIPAddr(netif.getIpAddr().trim());
		setMask(netif.getNetMask().trim());

		String macaddress = netif.getMacAddress();
		int length = macaddress.length();
		macaddrText = "";
		// format the hex string as colon-separated byte pairs, at most 12 bytes
		for (int i = 0; i < length && i < 24; i += 2 /* byte increment */) {
			// Takes two hex digits per step; e.g. "0A1B2C3D4E5F" (length 12) gives
			// "0A:1B:2C:3D:4E:5F". A colon follows only when i < length - 2, so none trails, and i
			// < 24 caps the output at 12 pairs. An odd length makes the last substring run past
			// the end and throw.
			macaddrText = macaddrText + macaddress.substring(i, i + 2);
			if (i < (length - 2)) {
				macaddrText = macaddrText + ":";
			}
		}
		Trace.trace(TRACE_MASKT, "  macaddrText = " + macaddrText);

		// E.g. "0A:1B:2C:3D:4E:5F eth1"; the interface name follows the MAC after one space.
		setMacAddr(macaddrText + " " + netif.getIfname());

		this.configured = netif.isConfigured();

		// Assigned directly, bypassing setMediaSpeed and its trace.
		this.m_sMediaSpeed = netif.getMediaSpeed();

		Trace.trace(TRACE_MASKT, "   m_sIPAddr " + m_sIPAddr);
		Trace.trace(TRACE_MASKT, "   m_sMask " + m_sMask);
		Trace.trace(TRACE_MASKT, "   m_sMacAddr " + m_sMacAddr);
		Trace.trace(TRACE_MASKT, "   Configured =" + configured);
		Trace.trace(TRACE_MASKT, "   m_sMediaSpeed " + m_sMediaSpeed);

		// Only a reference is kept, so the OK handler's changes appear in the caller's interface
		// object.
		_netif = netif;

		_netifIndex = netifIndex;

		netSetConfig = networkSettingsConfig;

		// find out if the current interface is in the config data by
		// matching the interface name with the interface IDs there.
		if (netSetConfig != null) {
			netIfConfigArray = networkSettingsConfig
					.getNetworkInterfacesArray();
			boolean netIntConfFound = false;
			// The first entry whose ID equals the interface name wins; later duplicates are not
			// examined.
			for (int i = 0; i < netIfConfigArray.length && !netIntConfFound; i++) {
				Trace.trace(TRACE_MASKF, "interfaceID = "
						+ netIfConfigArray[i].getInterfaceID());

				if (ifName.equals(netIfConfigArray[i].getInterfaceID())) {
					netIfConfig = netIfConfigArray[i];
					netIntConfFound = true;
					Trace.trace(TRACE_MASKF, ifName + " is adapter number " + i
							+ " in the config file");
				}
			}
			if (!netIntConfFound) {
				Trace.trace(TRACE_MASKF, ifName
						+ " is not found in the config file");
			}
		}

		Trace.trace(TRACE_MASKT, "<- IPAddressBean.setNetworkInterface()");
	}
}
