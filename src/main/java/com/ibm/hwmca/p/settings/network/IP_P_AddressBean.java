package com.ibm.hwmca.p.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.DetailsFrameBean;
import com.ibm.hwmca.base.settings.network.IPAddressBean;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Contains settings and response handlers for the P IP address panel.
 */
public class IP_P_AddressBean extends IPAddressBean implements
        SettingsConstants, SettingsErrorIds
{

	/**
	 * Used to hold onto the "value" of the public/private setting.
	 */
	private String[] m_sPublicPrivateSettingSelection;

	/**
	 * Will hold value indicating if "Partition Communication" is selected
	 */
	private boolean m_bPartitionCommunication;

	/**
	 * Used to hold onto the boolean dhcp server enabled field.
	 */
	private boolean m_bDHCPServerEnabled;

	/**
	 * Used to hold onto the value of the DHCP Server Address Range.
	 */
	private String m_sDHCPServerAddrRange;

	/**
	 * Used to hold all of the available DHCP Server Address Ranges
	 */
	private ValueDescriptor[] m_cdDHCPServerAddrRange;

	/**
	 * Contains a global value that is based on whether or not we show the
	 * Partition Communication field. If we show it set this value to true
	 * otherwise false
	 */
	private boolean offerPartComm;

	private boolean partComm;

	private DHCPServerRangeConfig[] dhcpServerRangeConfigArray;

	private DHCPServerRangeConfig selectedRangeConfig;
	private static final String TRACE_MASKT = "XSETIPPT";
	private static final String TRACE_MASKF = "XSETIPPF";

	private static final String TRACE_MASKD = "XSETIPPD";
	private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo(
			(byte) 85, "IP_P_AddressBean");

	// -- Public private setting ("Static" values)

	/**
	 * Used as the "get" method for the Public/Private setting group.
	 * 
	 * @return A String array with a length of 1.
	 */
	public String[] getPublicPrivateSettingSelection()
	{
		return m_sPublicPrivateSettingSelection;
	}

	/**
	 * Used as a part of the "set" method for the Public/Private setting group.
	 * 
	 * Only the first element of the array is used.
	 * 
	 * @param selected
	 *            The array of string that represents the elements in the
	 *            selected group.
	 * 
	 * @throws IllegalUserDataException
	 *             Not thrown by this method.
	 */
	public void setPublicPrivateSettingSelection(String[] selected)
			throws IllegalUserDataException
	{
		if (selected.length > 0)
		{
			Trace.trace(TRACE_MASKT,
					"-> IP_P_AddressBean.setPubPriveSettingSelection: ["
							+ selected[0] + "]");
		}
		else
		{
			Trace
					.trace(TRACE_MASKT,
							"-> IP_P_AddressBean.setPubPrivSettingSelection ERROR - NO VALUE");
		}

		if (selected.length > 0
				&& getPublicPrivateSettingSelection().length > 0)
		{
			Trace.trace(TRACE_MASKF, "   IP_P_AddressBean: selection was: "
					+ getPublicPrivateSettingSelection()[0] + "; now changed to: "
					+ selected[0]);
		}

		// The caller's array is kept as is, and only element 0 is read later.
		m_sPublicPrivateSettingSelection = selected;

		/*
		 * Enable/disable the UI based on what is selected.
		 */
		if (selected.length > 0)
		{
			// Selections carry the mount prefix, so they are compared by suffix. Any value not
			// ending in PUBLICBUTTON is treated as private.
			if (selected[0].endsWith("PUBLICBUTTON"))
			{
				Trace.trace(TRACE_MASKF, "   SetPubPriv: Do not allow DHCPServer");
				/*
				 * If public then DHCPServer is unselected/disabled.
				 */
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "DHCPServerEnabled", false);
				/*
				 * enable the Partition Communication widget.
				 */
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "PartitionComm", true);
				/* on Public part of radio group, allow choice of DHCP or Manual */
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "MANUALBUTTON", true);
				/*
				 * don't allow both DHCPServer and partition communication.
				 */
				this.setDHCPServerEnabled(false);

			} // public selection
			else
			{
				Trace.trace(TRACE_MASKF, "   SetPubPriv: Allow DHCPServer");
				/*
				 * No matter if DHCPServer has been selected or not, it is now
				 * available for selection.
				 */
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "DHCPServerEnabled", true);

				/*
				 * Disable the check box for partition communication and also
				 * uncheck
				 */

				userTaskManager.setEnabled(this.getMountPrefix()
						+ "PartitionComm", false);
				/*
				 * also set partitionCommunication = false
				 */
				this.setPartitionCommunication(false);

				// DHCP client is forced only when the server is off. When the server is on, the
				// server path sets the client choice to Manual instead.
				if (this.isDHCPServerEnabled() == false)
				{ // only change if everything else is off...
					Trace.trace(TRACE_MASKF, "   CLEAR IPAddr and Mask fields");

					/* private part of the radio group, no choice, DHCP only */
					this
							.setDHCPClientSelection(new String[]
							{ this.getMountPrefix() + "DHCPBUTTON" });
				}
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "MANUALBUTTON", false);

				// This re-applies the current server state so its UI rules take effect again on
				// the private side. When the server is on, this rebuilds the range list and forces
				// Manual with greyed fields. When it is off, it forces DHCP client and disables
				// MANUALBUTTON.
				this.setDHCPServerEnabled(this.isDHCPServerEnabled());
			}
		}

		if (selected.length > 0)
		{
			Trace.trace(TRACE_MASKT,
					"<- IP_P_AddressBean.setPubPriveSettingSelection: ["
							+ selected[0] + "]");
		}
		else
		{
			Trace
					.trace(TRACE_MASKT,
							"<- IP_P_AddressBean.setPubPrivSettingSelection ERROR - NO VALUE");
		}
	}// setPublicPrivateSettingSelection

	// -- Partition Communication ("Setting" value)

	/**
	 * returns the state of the setting.
	 * 
	 * @return Indicating if Partition Communication is enabled or disabled
	 */
	public boolean isPartitionCommunication()
	{
		return m_bPartitionCommunication;
	}

	/**
	 * Used as the "set" method for Partition Communication
	 * 
	 * @param b
	 *            The boolean value to set our setting to.
	 * @throws IllegalUserDataException
	 *             Not currently thrown.
	 */
	public void setPartitionCommunication(boolean b)
			throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT,
				"-> IP_P_AddressBean.setPartitionCommunication: " + b);

		m_bPartitionCommunication = b;
	}// setPartitionCommunication

	// -- Enable DHCPServer ("Setting" value)

	/**
	 * Returns the boolean indicating whether or not the DHCP Server is enabled
	 * 
	 * @return Indicates whether or not the DHCP Server is enabled.
	 */
	public boolean isDHCPServerEnabled()
	{
		return m_bDHCPServerEnabled;
	}

	/**
	 * Used as the set method for the dhcp server enabled field.
	 * 
	 * @param b
	 *            The new value for the field.
	 * @throws IllegalUserDataException
	 *             NOT Thrown for this particular field.
	 */
	public void setDHCPServerEnabled(boolean b)
			throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setDHCPServerEnabled: "
				+ b);
		String range;

		m_bDHCPServerEnabled = b;

		// check the dhcpServerEnabled selection and show the correct value
		// if the value was changed to yes.
		if (b)
		{
			/* populate the Address Range list */
			m_cdDHCPServerAddrRange = new ValueDescriptor[dhcpServerRangeConfigArray.length];
			// Entry i of m_cdDHCPServerAddrRange is built from entry i of
			// dhcpServerRangeConfigArray, and setDHCPServerAddrRange and the OK handler both rely
			// on that same index to get back to the config. Any reorder or filter here must be
			// applied to both arrays. The loop dereferences dhcpServerRangeConfigArray, so
			// setNetworkInterface must have run with a settings config before the server is
			// enabled.
			for (int i = 0; i < dhcpServerRangeConfigArray.length; i++)
			{
				range = dhcpServerRangeConfigArray[i].getStart() + " - "
						+ dhcpServerRangeConfigArray[i].getEnd();
				m_cdDHCPServerAddrRange[i] = new ValueDescriptor(range, range);
				Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange[" + i
						+ "] = " + range);
			}
			/* enable Address Range list */
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "AddressRange", true);

			// IP and mask fields are set from the Address Range selection
			Trace.trace(TRACE_MASKF,
					"   setDHCPServer: Enable DHCPServer Address Range");
			/*
			 * DHCP client choice is not available while serving DHCP,
			 * neither are addr and mask
			 */
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "DHCPBUTTON", false);
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "ipAddressField", false);
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "maskField", false);
			// update address range selection when enable option clicked.
			this.setDHCPServerAddrRange(this.getDHCPServerAddrRange());

		} // option enabled
		else
		// option DISABLED
		{
			/*
			 * On a private LAN without DHCP server only DHCP client addressing
			 * is allowed.
			 */
			if (this.getPublicPrivateSettingSelection()[0]
					.endsWith("PRIVATEBUTTON"))
			{
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "PartitionComm", false);
				this.setPartitionCommunication(false);
				this
						.setDHCPClientSelection(new String[]
						{ this.getMountPrefix() + "DHCPBUTTON" });
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "MANUALBUTTON", false);
			}
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "AddressRange", false);

			Trace.trace(TRACE_MASKF,
					"   setDHCPServer:Disable DHCPServer Address Range");

			// Re-enabling DHCPBUTTON here means callers that want it disabled must do so after
			// this call, as prepare does.
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "DHCPBUTTON", true);

			// Clear the address range list
			m_cdDHCPServerAddrRange = new ValueDescriptor[0];
			m_sDHCPServerAddrRange = "";

			// The address and mask fields reopen only for Manual. With DHCP client they stay as
			// they were.
			if (this.getDHCPClientSelection()[0]
					.endsWith("MANUALBUTTON"))
			{
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "ipAddressField", true);
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "maskField", true);
			}
			this.refreshMyElements();
		}// else option disabled

		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setDHCPServerEnabled: "
				+ b);
	}// setDHCPServerEnabled

	// -- DHCP Server Address Range ("Setting" value)

	/**
	 * returns the currently set dhcp server address range for this object.
	 * 
	 * @return The addresses from the range.
	 */
	public String getDHCPServerAddrRange()
	{
		// Despite being a getter, this has side effects. An empty selection is replaced by the
		// first list entry, and the address and mask widgets are refreshed on every call.
		Trace.trace(TRACE_MASKT,
				"-> IP_P_AddressBean.getDHCPServerAddrRange: ["
						+ this.m_sDHCPServerAddrRange + "]");
		if ((this.m_sDHCPServerAddrRange == "")
				|| (this.m_sDHCPServerAddrRange.length() == 0))
		{
			Trace.trace(TRACE_MASKF,
					"   m_sDHCPServerAddrRange is null (no selection made)");
			// make sure we have a default...

			if (m_cdDHCPServerAddrRange.length > 0)
			{
				m_sDHCPServerAddrRange = m_cdDHCPServerAddrRange[0].getName();
				Trace.trace(TRACE_MASKF,
						"   Server list exists. Set selection to 1st element");
			}
			else
			{
				Trace.trace(TRACE_MASKF,
						"   List is empty - no selection possible");
			}
		}

		// update which ip address / mask widgets show based on remote
		// selection.

		userTaskManager.refreshElement(this.getMountPrefix()
				+ "ipAddressField");
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "maskField");

		Trace.trace(TRACE_MASKF, "   Extra refresh of IPAddr and Mask: "
				+ this.getIPAddr() + "; " + this.getMask());

		Trace.trace(TRACE_MASKT,
				"<- IP_P_AddressBean.getDHCPServerAddrRange: ["
						+ this.m_sDHCPServerAddrRange + "]");
		return m_sDHCPServerAddrRange;
	}// getDHCPServerAddrRange

	/**
	 * Used by the set routine for the DHCP Server Address Range
	 * 
	 * @param s
	 *            The new string value to set.
	 * @throws IllegalUserDataException
	 *             Not thrown by this method.
	 */
	public void setDHCPServerAddrRange(String s)
			throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setDHCPServerAddrRange: ["
				+ s + "]");
		m_sDHCPServerAddrRange = s;

		/* update mask/ipAddrBoxes based on server choice */
		boolean done = false;
		String hmcName;
		String mask;
		// The list is null until the server has been enabled or disabled once. In that case only
		// the stored string changes.
		if (this.m_cdDHCPServerAddrRange != null)
		{
			for (int i = 0; i < this.m_cdDHCPServerAddrRange.length && !done; i++)
			{
				Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange[" + i
						+ "].getName() = " + m_cdDHCPServerAddrRange[i].getName());
				// This is an exact string match against the "start - end" label. A selection
				// stored in another format selects nothing.
				if (m_sDHCPServerAddrRange.equals(m_cdDHCPServerAddrRange[i].getName()))
				{
					hmcName = dhcpServerRangeConfigArray[i].getHmcAddress();
					mask = dhcpServerRangeConfigArray[i].getMask();

					Trace
							.trace(
									TRACE_MASKF,
									"   dhcpServerRangeConfigArray[i].getHmcAddress() = "
											+ dhcpServerRangeConfigArray[i]
													.getHmcAddress()
											+ ";  dhcpServerRangeConfigArray[i].getMask() = "
											+ dhcpServerRangeConfigArray[i]
													.getMask());

					setIPAddr(hmcName);
					setMask(mask);
					done = true;
				}
			} // for all m_cdDHCPServerAddrRange
			/*
			 * Can't allow DHCP when DHCP Server is enabled.
			 */
			String[] fixedAddr = new String[] // Manual
			{ this.getMountPrefix() + "MANUALBUTTON" };
			// Whenever a range list exists, the client choice is forced to Manual and the address
			// and mask are greyed out, even if no entry matched s. With no match, the address and
			// mask keep their previous values.
			this.setDHCPClientSelection(fixedAddr);

			userTaskManager.setEnabled(this.getMountPrefix()
					+ "ipAddressField", false);
			userTaskManager.setEnabled(this.getMountPrefix()
					+ "maskField", false);
			refreshMyElements();
		}

		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setDHCPServerAddrRange");
	}// setDHCPServerAddrRange

	/**
	 * returns the list of available DHCP Server Address ranges
	 * 
	 * @return the list of available DHCP Server addresses
	 */
	public ValueDescriptor[] getDHCPServerAddrRangeList()
	{
		Trace.trace(TRACE_MASKT,
				"<> IP_P_AddressBean.getDHCPServerAddrRangeList");
		return m_cdDHCPServerAddrRange;
	}// getDHCPServerAddrRangeList

	/**
	 * Used as the set routine for the DHCPClient in the IPAddressBean.
	 * Selection is DHCP or Manual. 'this' bean overrides this to keep the
	 * address and mask fields disabled while the DHCP Server is enabled.
	 * 
	 * @param selected
	 *            an array of strings that represent the selected objects in the
	 *            group.
	 * 
	 * @throws IllegalUserDataException
	 *             Not thrown by this system at this point.
	 */
	public void setDHCPClientSelection(String[] selected)
			throws IllegalUserDataException
	{
		Trace.trace(TRACE_MASKT,
				"-> IP_P_AddressBean.setDHCPClientSelection: " + selected[0]);
		// The base bean stores the selection first. The enable rules below and the refresh then
		// work from the new value.
		super.setDHCPClientSelection(selected);
		if (selected[0].endsWith("MANUALBUTTON"))
		{
			// manual = can enter in the IP Address and the mask fields...
			if (!this.isDHCPServerEnabled())
			{
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "ipAddressField", true);
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "maskField", true);
			}
			else
			{
				Trace.trace(TRACE_MASKF,
						"   Keep address/mask fields greyed out");
			}
		}
		refreshMyElements();
		Trace.trace(TRACE_MASKT,
				"<- IP_P_AddressBean.setDHCPClientSelection: " + selected[0]);
	}// setDHCPClientSelection

	// -- Context stuff
	public void prepare()
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.prepare()");

		NetworkInterfaceInformation _netif = this.get_netif();
		boolean configured = this.getConfigured();

		// preload the selection for the radio buttons here

		if (_netif.isDhcpClient())
		{
			// The client choice is preloaded before the public/private handling because a private
			// selection can override it to DHCP.
			this.setDHCPClientSelection(new String[]
			{ this.getMountPrefix() + "DHCPBUTTON" });
		}
		else
		{
			this.setDHCPClientSelection(new String[]
			{ this.getMountPrefix() + "MANUALBUTTON" });
		}

		if (_netif.isPrivateIf())
		{
			// The field is set directly, not through the setter, so no enable or disable rules run
			// yet. The config switch below re-applies the value through the setter. Without a
			// config, this raw value is all that is set.
			m_sPublicPrivateSettingSelection = new String[]
			{ this.getMountPrefix() + "PRIVATEBUTTON" };
		}
		else
		{
			m_sPublicPrivateSettingSelection = new String[]
			{ this.getMountPrefix() + "PUBLICBUTTON" };
		}
		Trace.trace(TRACE_MASKF, "   isDhcpClient() = "
				+ _netif.isDhcpClient() + "; isPrivateIf() = "
				+ _netif.isPrivateIf());

		// Show the "Partition communication" check box only if the
		// configuration offers it.
		userTaskManager.setShown(this.getMountPrefix()
				+ "PartitionComm", this.offerPartComm);

		String[] publicLan = new String[]
		{ "" };
		String[] privateLan = new String[]
		{ "" };

		if (this.getNetIfConfig() != null)
		{
			Trace.trace(TRACE_MASKF,
					"   Setup initial values according to config file");

			// first take into consideration, public/private setting
			int pubpriv = this.getNetIfConfig().getInterfaceType();
			Trace.trace(TRACE_MASKF, "   -> Pub/Priv InterfaceType = ["
					+ pubpriv + "]");
			switch (pubpriv)
			{
			case 0: // public
			{
				publicLan = new String[]
				{ this.getMountPrefix()
						+ "PUBLICBUTTON" };
				// With a fixed interface type, the opposite radio button is disabled so the type
				// cannot be changed.
				this.setPublicPrivateSettingSelection(publicLan);
				// Networking is enabled to update configuration, but not to
				// change it
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "PRIVATEBUTTON", false);
				break;
			}
			case 1: // private
			{
				privateLan = new String[]
				{ this.getMountPrefix()
						+ "PRIVATEBUTTON" };
				this.setPublicPrivateSettingSelection(privateLan);
				// Networking is enabled to update configuration, but not to
				// change it
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "PUBLICBUTTON", false);
				
				// Disabling the Check box of Partition Communication 
				userTaskManager.setEnabled(this.getMountPrefix()
						 + "PartitionComm", false);
				this.setPartitionCommunication(false);

				this.setDHCPClientSelection(new String[]{this.getMountPrefix() + "DHCPBUTTON"});
				userTaskManager.setEnabled(this.getMountPrefix()
 						+ "MANUALBUTTON", false);
				break;
			}
			default: // customer choice
			{
				// If previously configured, use old setting
				if (configured)
				{
					Trace
							.trace(
									TRACE_MASKF,
									"   Configured previously; Pub/Priv setting = ["
											+ this
													.getPublicPrivateSettingSelection()[0]
											+ "]");
					// A previously configured panel keeps its stored choice, but it is passed
					// through the setter again so the matching enable rules apply.
					if (this.getPublicPrivateSettingSelection()[0]
							.endsWith("PUBLICBUTTON"))
					{
						publicLan = new String[]
						{ this.getMountPrefix()
								+ "PUBLICBUTTON" };
						this.setPublicPrivateSettingSelection(publicLan);
					}
					else
					{
						privateLan = new String[]
						{ this.getMountPrefix()
								+ "PRIVATEBUTTON" };
						this.setPublicPrivateSettingSelection(privateLan);
					}
				}
				// If not configured yet, default to Private
				else
				{
					privateLan = new String[]
					{ this.getMountPrefix()
							+ "PRIVATEBUTTON" };
					this.setPublicPrivateSettingSelection(privateLan);
					Trace
							.trace(TRACE_MASKF,
									"   Not configured; Default set Private; (PHMC default)");
				}
				break;
			}
			} // switch (Pub/Priv setting)
			Trace.trace(TRACE_MASKF, "   <- Pub/Priv InterfaceType = ["
					+ pubpriv + "]");

			// AddressType
			int addrType = this.getNetIfConfig().getAddressType();
			Trace.trace(TRACE_MASKF, "   -> AddressType = [" + addrType + "]");
			switch (addrType)
			{
			case 0:
			{ // always disable DHCP Server if addr type is static
				// The server is turned off before DHCPBUTTON is disabled because turning it off
				// re-enables DHCPBUTTON. In the reverse order the static case would leave DHCP
				// selectable.
				this.setDHCPServerEnabled(false);
				String[] fixedAddr = new String[] // Manual
				{ this.getMountPrefix() + "MANUALBUTTON" };
				this.setDHCPClientSelection(fixedAddr);
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "DHCPBUTTON", false);
				break;
			}
			case 1:
			{// always disable DHCP Server if addr type is DHCP Client
				// Turning the server off first lets the DHCP selection and the MANUALBUTTON
				// disable below have the last word over what the disable path re-enabled.
				this.setDHCPServerEnabled(false);
				String[] dhcpClntAddr = new String[] // DHCP
				{ this.getMountPrefix() + "DHCPBUTTON" };
				this.setDHCPClientSelection(dhcpClntAddr);
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "MANUALBUTTON", false);
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "DHCPSERVERINFOBOX", false);
				break;
			}
			case 2:
			{
				if (!configured)
				{ // no previous
					// use default range (from file) if no range selected
					if (m_cdDHCPServerAddrRange.length > 0)
					{
						m_sDHCPServerAddrRange = m_cdDHCPServerAddrRange[0].getName();
					}
				}

				// Enabling rebuilds the range list and applies the selection. Only after that is
				// the checkbox disabled, so with this address type the server cannot be switched
				// off in the panel.
				this.setDHCPServerEnabled(true);
				this.setDHCPServerAddrRange(this.getDHCPServerAddrRange());
				userTaskManager.setEnabled(this.getMountPrefix()
						+ "DHCPServerEnabled", false);
				break;
			}
			default: // customer choice
			{
				Trace
						.trace(
								TRACE_MASKF,
								"   CustomerChoice: Use previous static/dhcpC setting: dhcpC = "
										+ _netif.isDhcpClient());
				break;
			}// CUSTOMER CHOICE
			} // switch (AddressType)
			Trace.trace(TRACE_MASKF, "   <- AddressType = [" + addrType + "]");

			// Partition Commumication
			if (this.offerPartComm == true)
			{
				// On later visits to this panel keep the stored value
				if (configured)
				{
					Trace.trace(TRACE_MASKF,
							"   Partition Communication allowed. Use previous setting: "
									+ m_bPartitionCommunication);
				}
				else
				{
					// On initial visit, initialize from config file
					m_bPartitionCommunication = this.getNetIfConfig()
							.isLparCommunication();
					Trace
							.trace(TRACE_MASKF,
									"   Partition Communication allowed. Use config file setting: "
											+ m_bPartitionCommunication);
				}
			}
			else
			{
				// If the xml file says no, then just ignore this by not
				// setting the widget's value.
				Trace.trace(TRACE_MASKF,
						"   Partition Communication not allowed.(see xml file)");
			}

			// Marking the panel configured means later prepare calls keep the user's choices
			// instead of config defaults. It is set only when a config exists.
			this.setConfigured(true);

		}
		else
		{
			Trace
					.trace(TRACE_MASKF,
							"   This lan not found in config file, or we're running RedHat");
		}
		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.prepare()");
	}

	public void parentalAction(TaskActionEvent event, PanelBean parent)
	{
		String command = event.getElementName();

		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.parentalAction() : "
				+ command);

		PanelTaskletRequest request = new PanelTaskletRequest(
				"ipaddresspanel");

		UserTaskManager utm;
		String selection;

		NetworkInterfaceInformation _netif = this.get_netif();

		// *************** OK button
		if (command.endsWith("detailsOkButton"))
		{
			Trace.trace(TRACE_MASKF,
					command.substring(command.lastIndexOf(".") + 1)
							+ " pressed! (IP_P_AddressBean) ");
			utm = (UserTaskManager) event.getSource();
			
			// Widget values are pulled into the bean before anything below reads them.
			this.storeMyElements();

			Trace.trace(TRACE_MASKF,
					" Data Read: getPublicPrivateSettingSelection() = "
							+ this.getPublicPrivateSettingSelection()[0]);

			Trace.trace(TRACE_MASKF,
					" Data Read: isPartitionCommunication() = "
							+ this.isPartitionCommunication());

			Trace.trace(TRACE_MASKF,
					" Data Read: isDHCPServerEnabled() = "
							+ this.isDHCPServerEnabled());

			Trace.trace(TRACE_MASKF,
					" Data Read: getDHCPClientSelection() = "
							+ this.getDHCPClientSelection()[0]);

			Trace.trace(TRACE_MASKF, " Data Read: getIPAddr() = "
					+ this.getIPAddr());

			Trace.trace(TRACE_MASKF, " Data Read: getMask() = "
					+ this.getMask());

			Trace.trace(TRACE_MASKF, " Data Read: getMacAddr() = "
					+ this.getMacAddr());

			Trace.trace(TRACE_MASKF, " Data Read: configured = "
					+ getConfigured());

			String field = "ipAddressField";
			try
			{
				// A literal address is parsed without a lookup, and a host name is resolved. If
				// this fails, the error is logged with id 2395 and the text is refused at its
				// field before the interface is changed, so the panel stays up with the refusal.
				InetAddress ipAddr = InetAddress.getByName(this.getIPAddr());
				field = "maskField";
				InetAddress mask = InetAddress.getByName(this.getMask());
				_netif.setIpAddress(ipAddr);
				_netif.setNetworkMask(mask);
				Trace.trace(TRACE_MASKF, "\n getMask() = " + this.getMask());
				Trace.trace(TRACE_MASKF, "_netif.getNetMask() = "
						+ _netif.getNetMask() + "\n");
			}
			catch (UnknownHostException exc)
			{
				Trace.trace(TRACE_MASKF,
						"ILLEGAL DATA ENTERED!   UnknownHostException!!  ");
				HException hexc = new HException(exc);
				FrameworkLog exLog = new FrameworkLog(_logInfo,
						(short) 2395, hexc);
				exLog.log();
				IllegalUserDataException refused = new IllegalUserDataException("[" + exc.getMessage() + "]");
				refused.setFailingElement(this.getMountPrefix() + field);
				throw refused;
			}

			// Store ALL this elements data into the network interface
			// get the public private setting and the other settings.

			if (this.getPublicPrivateSettingSelection()[0]
					.endsWith("PRIVATEBUTTON"))
			{
				_netif.setPrivateIf(true);
			}
			else
			{
				_netif.setPrivateIf(false);
			}

			_netif.setMediaSpeed(this.getMediaSpeed());

			_netif.setPartitionCommunication(this.isPartitionCommunication());

			_netif.setDhcpServer(this.isDHCPServerEnabled());
			_netif.setConfigured(this.getConfigured());

			// Get selected data from the address range
			boolean done = false;

			// The matching range config is copied to the interface only if the selection matches a
			// list entry. Otherwise the interface keeps its previous range config.
			if (this.m_cdDHCPServerAddrRange != null)
			{
				for (int i = 0; i < this.m_cdDHCPServerAddrRange.length && !done; i++)
				{
					Trace.trace(TRACE_MASKF, "   m_cdDHCPServerAddrRange[" + i
							+ "].getName() = "
							+ m_cdDHCPServerAddrRange[i].getName());
					if (m_sDHCPServerAddrRange.equals(m_cdDHCPServerAddrRange[i].getName()))
					{

						_netif
								.setDhcpServerRangeConfig(dhcpServerRangeConfigArray[i]);
						Trace.trace(TRACE_MASKF,
								"   dhcpServerRangeConfigArray[i].getStart() = "
										+ dhcpServerRangeConfigArray[i].getStart());

						done = true;
					}
				} // for all m_cdDHCPServerAddrRange
			}

			// DHCP client setting
			selection = this.getDHCPClientSelection()[0];
			// The mount prefix is stripped before comparing, so "x.DHCPBUTTON" becomes
			// "DHCPBUTTON" and counts as DHCP client, while "x.MANUALBUTTON" does not.
			selection = selection.substring(selection.lastIndexOf(".") + 1);
			if (selection.startsWith("DHCP"))
			{
				_netif.setDhcpClient(true);
			}
			else
			{
				_netif.setDhcpClient(false);
			}
			// the interface available data
			Trace.trace(TRACE_MASKF,
					"New netif data:  netif.getIpAddress(): " + _netif.getIpAddr());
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

			// The updated interface and its index are sent back to the parent panel. This is the
			// only place the edits are handed on.
			request.setData("panel", "ipaddresspanel");
			request.setData("dataupdates", _netif);
			request.setData("data", get_netifIndex());
			this.postTaskletRequest(request);

		}// *************** DETAILSOBJ 'OK' button selected
		// *************** CANCEL button
		else if (command.endsWith("detailsCancelButton"))
		{
			Trace.trace(TRACE_MASKF,
					command.substring(command.lastIndexOf(".") + 1)
							+ " pressed! (IP_P_AddressBean) ");
			utm = (UserTaskManager) event.getSource();
			
			// On Cancel the widget values are stored into the bean but not into the interface.
			// They are only used for the comparison below.
			storeMyElements();

			// COMPARE OLD DATA versus NEW DATA... else no change, no dataChanged=true

			boolean dhcpClientFlag = false;
			selection = this.getDHCPClientSelection()[0];
			selection = selection.substring(selection.lastIndexOf(".") + 1);
			if (selection.startsWith("DHCP"))
			{
				dhcpClientFlag = true;
			}
			// Only the client mode, address and mask are compared. Changes to public/private,
			// partition communication or the DHCP server alone do not mark the data changed.
			if ((_netif.isDhcpClient() != dhcpClientFlag)
					|| (!(_netif.getIpAddr().equals(this.getIPAddr())))
					|| (!(_netif.getNetMask().equals(this.getMask()))))
			{
				((DetailsFrameBean) parent).setDataChanged();
				Trace.trace(TRACE_MASKF,
						"   IP_P_AddressBean believes data has changed");
			}
		}// *********** CANCEL button selected
		// This runs for every command, not only OK and Cancel.
		this.set_netif(_netif);
		Trace.trace(TRACE_MASKF, "<- IP_P_AddressBean.parentalAction()");
	}

	/** these are utility methods **/

	/**
	 * Stores the data of this panel's elements back into the bean values.
	 */
	public void storeMyElements()
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.storeMyElements()");

		// The store order mirrors refreshMyElements. Every element that feeds the OK handler must
		// be stored here, or its widget edits are lost.
		userTaskManager.storeElement(this.getMountPrefix()
				+ "ipAddressField");
		userTaskManager.storeElement(this.getMountPrefix() + "maskField");
		userTaskManager.storeElement(this.getMountPrefix() + "macAddr");
		userTaskManager
				.storeElement(this.getMountPrefix()
						+ "PublicPrivateGroup");
		userTaskManager.storeElement(this.getMountPrefix()
				+ "PartitionComm");
		userTaskManager.storeElement(this.getMountPrefix()
				+ "MediaSpeed");
		userTaskManager.storeElement(this.getMountPrefix()
				+ "DHCPClient");
		userTaskManager.storeElement(this.getMountPrefix()
				+ "AddressRange");
		userTaskManager.storeElement(this.getMountPrefix()
				+ "DHCPServerEnabled");

		Trace.trace(TRACE_MASKF, "   m_sIPAddr " + this.getIPAddr());
		Trace.trace(TRACE_MASKF, "   m_sMask " + this.getMask());
		Trace.trace(TRACE_MASKF, "   m_sMacAddr " + this.getMacAddr());
		Trace.trace(TRACE_MASKF,
				"   m_sPublicPrivateSettingSelection "
						+ m_sPublicPrivateSettingSelection[0]);
		Trace.trace(TRACE_MASKF, "   m_bPartitionCommunication "
				+ m_bPartitionCommunication);
		Trace.trace(TRACE_MASKF, "   m_sMediaSpeed "
				+ this.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "   m_sDHCPClientSelection "
				+ this.getDHCPClientSelection()[0]);
		Trace.trace(TRACE_MASKF, "   m_sDHCPServerAddrRange "
				+ m_sDHCPServerAddrRange);
		Trace.trace(TRACE_MASKF, "   m_bDHCPServerEnabled " + m_bDHCPServerEnabled);
		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.storeMyElements()");
	}// storeMyElements

	/**
	 * Refreshes the elements of this panel from the bean values.
	 */
	public void refreshMyElements()
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.refreshMyElements()");
		// This pushes the bean values back to the widgets. It is called after any change that
		// alters several of them at once.
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "ipAddressField");
		userTaskManager.refreshElement(this.getMountPrefix() + "maskField");
		userTaskManager.refreshElement(this.getMountPrefix() + "macAddr");
		userTaskManager
				.refreshElement(this.getMountPrefix()
						+ "PublicPrivateGroup");
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "PartitionComm");
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "MediaSpeed");
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "DHCPClient");

		userTaskManager.refreshElement(this.getMountPrefix()
				+ "AddressRange");
		userTaskManager.refreshElement(this.getMountPrefix()
				+ "DHCPServerEnabled");
		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.refreshMyElements()");
	}// refreshMyElements

	public void setNetworkInterface(NetworkInterfaceInformation netif,
			Integer netifIndex, NetworkSettingsConfig networkSettingsConfig)
	{
		Trace.trace(TRACE_MASKT, "-> IP_P_AddressBean.setNetworkInterface()");

		// The base bean stores the interface and configs first. getNetSetConfig and the trace
		// lines below depend on that.
		super.setNetworkInterface(netif, netifIndex, networkSettingsConfig);

		// set the corresponding member values.
		if (netif.isDhcpServer())
		{
			this.m_bDHCPServerEnabled = true;
			// The stored range uses the same "start - end" format as the list labels, so the
			// setter and the OK handler can find it by equals().
			selectedRangeConfig = netif.getDhcpServerRangeConfig();
			String range = selectedRangeConfig.getStart() + " - "
					+ selectedRangeConfig.getEnd();
			Trace.trace(TRACE_MASKF, "   IS a DHCP Server; Range: "
					+ range);
			this.m_sDHCPServerAddrRange = range;

		}
		else
		{
			// When the interface is not a DHCP server, the stored range string is left as it was.
			this.m_bDHCPServerEnabled = false;
		}

		this.m_bPartitionCommunication = netif.isPartitionCommunication();

		Trace.trace(TRACE_MASKF, "   m_sIPAddr " + this.getIPAddr());
		Trace.trace(TRACE_MASKF, "   m_sMask " + this.getMask());
		Trace.trace(TRACE_MASKF, "   m_sMacAddr " + this.getMacAddr());
		Trace.trace(TRACE_MASKF, "   m_bDHCPServerEnabled "
				+ this.m_bDHCPServerEnabled);
		Trace.trace(TRACE_MASKF, "   m_sDHCPServerAddrRange "
				+ this.m_sDHCPServerAddrRange);
		Trace.trace(TRACE_MASKF, "   Configured =" + this.getConfigured());
		Trace.trace(TRACE_MASKF, "   m_sMediaSpeed "
				+ this.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "   PartitionCommunication ="
				+ this.m_bPartitionCommunication);

		if (this.getNetSetConfig() != null)
		{
			// These are refreshed only when a settings config exists. Otherwise the earlier values
			// remain, which are false and null on a new bean.
			this.offerPartComm = this.getNetSetConfig().isOfferLPARCheckbox();

			this.dhcpServerRangeConfigArray = this.getNetSetConfig()
					.getDHCPServerRangesArray();

			if (netif.isDhcpServer())
			{
				m_sDHCPServerAddrRange = netif.getDhcpServerRangeConfig()
						.getStart()
						+ " - "
						+ netif.getDhcpServerRangeConfig().getEnd();
				Trace.trace(TRACE_MASKF, " m_sDHCPServerAddrRange = ["
						+ m_sDHCPServerAddrRange + "]");
			}
		}

		Trace.trace(TRACE_MASKT, "<- IP_P_AddressBean.setNetworkInterface()");
		return;
	}
}
