/*
 * Backs a firewall settings panel that shows two tables: the network applications from the network
 * configuration and the firewall rules currently allowed on one network interface. setNetConfig
 * and setNetworkInterface must run before prepare or any table getter, because netApps and
 * firewallSelections are read without null checks. The panel's buttons add rules for the selected
 * application, hand an IP-address variant to the "firewallpanel" tasklet, or remove a rule, all on
 * a working copy of the interface's rules. update appends rules it is given. Only the parent's
 * details OK button writes the copy back to the interface and posts it with the interface index.
 * Duplicates are found through FirewallRule.equals, which compares every field including the
 * additional-port list.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.network.config.NetworkApplicationConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.base.settings.network.config.PortConfig;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.msgpanel.CommonMsgApp;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class FirewallBean
	extends PanelBean
	implements SettingsConstants
{
  private String m_sOtherPorts;
  private String m_sLanAddr;
  private ColumnDescriptor[] m_cdFirewallPotentialsStructure;
  private int[] m_iFirewallPotentialsSelection;
  private String m_sPorts;
  private ColumnDescriptor[] m_cdFirewallSelectionsStructure;
  private int[] m_iFirewallSelectionsSelection;

	/**
	 * Working copy of the interface's rules, holding NetAppFirewallRule objects (the selections
	 * getter casts to that type); edits reach netif only on the details OK button.
	 */
	private ArrayList firewallSelections;

  private NetworkSettingsConfig netConfig;
  private NetworkApplicationConfig[] netApps;
  private NetworkInterfaceInformation netif;
  /**
   * Not read here except to be sent back as "data" when OK is pressed.
   */
  private Integer netifIndex;
  private String bundleName;

  private static final String TRACE_MASKT = "XSETFWBT";
  private static final String TRACE_MASKF = "XSETFWBF";
  private static final String TRACE_MASKD = "XSETFWBD";

  public Capabilities getCapabilities() { return null; }
  public void verifyChanges() throws IllegalUserDataException {}
  public void save() { return; }

  public ColumnDescriptor[] getFirewallPotentialsRowStructure() { return m_cdFirewallPotentialsStructure; }
  public int getFirewallPotentialsRowStatus() { return 3; }
  public int getFirewallPotentialsRowCount() { return netApps.length; }
  /**
   * Column one is the application name and column two lists each port as "number:protocol " with a
   * trailing space, for example ports 80/tcp and 53/udp give "80:tcp 53:udp ". An index at or past
   * netApps.length returns a two-element array of nulls.
   */
  public ItemDescriptor[] getFirewallPotentialsRowAt(int index)
  {
    ItemDescriptor[] item = new ItemDescriptor[2];
    if( index < netApps.length ) {
      item[0] = new ItemDescriptor("one"+index, netApps[index].getName());
      StringBuffer sb = new StringBuffer();
      PortConfig[] ports = netApps[index].getPortsArray();
      for( int j=0; j<ports.length; j++ ) {
        sb.append(ports[j].getNumber());
        sb.append(":");
        // A type other than 1, 2 or 3 adds no protocol name, leaving "number: ".
        switch(ports[j].getType())
        {
          case 1:
            sb.append("tcp");
            break;
          case 2:
            sb.append("udp");
            break;
          case 3:
            sb.append("icmp");
            break;
        }
        sb.append(" ");
      }
      item[1] = new ItemDescriptor("two"+index, sb.toString());
    }
    return item;
  }
  public void setFirewallPotentialsRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {}
  public int[] getFirewallPotentialsSelection() { return m_iFirewallPotentialsSelection; }
  public void setFirewallPotentialsSelection(int[] selected) throws IllegalUserDataException { m_iFirewallPotentialsSelection = selected; }

  public String getPorts() { return m_sPorts; }
  public void setPorts(String s) throws IllegalUserDataException { m_sPorts = s; }

  public ColumnDescriptor[] getFirewallSelectionsRowStructure() { return m_cdFirewallSelectionsStructure; }
  public int getFirewallSelectionsRowStatus() { return 3; }
  public int getFirewallSelectionsRowCount() { return firewallSelections.size(); }
  public ItemDescriptor[] getFirewallSelectionsRowAt(int index)
  {
    ItemDescriptor[] item = null;
    if( index<firewallSelections.size() ) {
			NetAppFirewallRule rule = (NetAppFirewallRule)firewallSelections.get(index);
			String name = rule.getAppId();
			NetworkApplicationConfig netApp = netConfig.getNetApp(name);
			if( netApp!=null )
				name = netApp.getName();
			StringBuffer portString = new StringBuffer( rule.getPort() );
			portString.append(":");
			portString.append( rule.getProtocol() );
			// getAdditionalPorts returns a fresh clone on each call, so the list iterated below is
			// a separate copy from the one tested here.
			if( !(rule.getAdditionalPorts().isEmpty()) ) {
				Iterator it = rule.getAdditionalPorts().iterator();
				while( it.hasNext() ) {
					String port = (String)it.next();
					portString.append(" ");
					portString.append(port);
				}
			}
      item = new ItemDescriptor[3];
      item[0] = new ItemDescriptor("1"+index, name);
      item[1] = new ItemDescriptor("2"+index, portString.toString());
      item[2] = new ItemDescriptor("3"+index, rule.getSourceAddr()+"/"+rule.getSourceAddrMask());
    }
    else {
      item = new ItemDescriptor[3];
      item[0] = new ItemDescriptor();
      item[1] = new ItemDescriptor();
      item[2] = new ItemDescriptor();
    }

    return item;
  }

  public void setFirewallSelectionsRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {}
  public int[] getFirewallSelectionsSelection() { return m_iFirewallSelectionsSelection; }
  public void setFirewallSelectionsSelection(int[] selected) throws IllegalUserDataException { m_iFirewallSelectionsSelection = selected; }

  public String getLanAddr() { return m_sLanAddr; }
  public void setLanAddr(String s) throws IllegalUserDataException { m_sLanAddr = s; }


  public String getOtherPorts() { return m_sOtherPorts; }
  public void setOtherPorts(String s) throws IllegalUserDataException { m_sOtherPorts = s; }

	/**
	 * Both selection arrays start as {0}, so row 0 counts as selected before the user picks one.
	 */
	public void load()
	{
		m_sOtherPorts = new String ("");

		m_cdFirewallPotentialsStructure = new ColumnDescriptor[0];
		m_iFirewallPotentialsSelection = new int[1];

		m_sPorts = new String("");

		m_cdFirewallSelectionsStructure = new ColumnDescriptor[0];
		m_iFirewallSelectionsSelection = new int[1];

		return;
	}

  /**
   * The resource bundle is applied to every application before the tables are shown; a missing
   * bundle is only traced.
   */
  public void prepare()
  {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle( bundleName );
      for( int i = 0; i < netApps.length; i++ ) {
        netApps[i].setResourceBundle(bundle);
      }
    }
    catch( java.util.MissingResourceException mre ) {
      Trace.trace(TRACE_MASKF,mre);
    }

    // Both add actions index netApps by the selected row, so they are disabled when there are no
    // applications.
    if( netApps.length == 0 ) {
      userTaskManager.setEnabled( getMountPrefix()+"addFirewall", false);
      userTaskManager.setEnabled( getMountPrefix()+"addByIPAddr", false);
    }
    userTaskManager.setShown( getMountPrefix()+"Group2", false);
  }

  /**
   * Must be called before prepare or any potentials getter, which read netApps directly.
   */
  public void setNetConfig( NetworkSettingsConfig netConfig )
  {
    this.netConfig = netConfig;
    this.netApps = netConfig.getNetAppsArray();
    this.bundleName = netConfig.getResourceBundleName();
  }

  /**
   * Builds the LAN label from the MAC address in hex pairs joined by colons, at most 12 pairs (24
   * characters), then a space and the adapter type name from CARDTYPES indexed by getAdapterType.
   * For example "0011223344AA" gives "00:11:22:33:44:AA" then the type. Pairs are taken two
   * characters at a time, so the address is expected to have even length.
   */
  public void setNetworkInterface( NetworkInterfaceInformation netif, Integer netifIndex )
  {
    this.netif = netif;
    this.netifIndex = netifIndex;

    String macAddr = netif.getMacAddress();
    StringBuffer sb = new StringBuffer();
    int len = macAddr.length();
    for( int i=0; i<len && i<24; i+=2 ) {
      sb.append(macAddr.substring(i,i+2));
      // A colon follows every pair except the one ending at the string's end.
      if( i<(len-2) ) {
        sb.append(":");
      }
    }
    sb.append(" ");
    sb.append( SettingsConstants.CARDTYPES[netif.getAdapterType()] );
    this.m_sLanAddr = sb.toString();
    // Copied so that table edits do not change the interface's list until OK; a null list becomes
    // empty.
    List rules = netif.getFirewallRules();
    if( rules!=null ) {
      firewallSelections = new ArrayList(rules);
    }
    else {
      firewallSelections = new ArrayList();
    }
  }

  /**
   * Expects an ArrayList of rules; they are appended without the duplicate check that addFirewall
   * applies.
   */
  public void update( Object data )
  {
    Trace.trace(TRACE_MASKF,"-> FirewallBean.update");
    ArrayList rules = (ArrayList)data;
    firewallSelections.addAll( rules );
    userTaskManager.refreshElement( getMountPrefix() + "FirewallTable" );
    Trace.trace(TRACE_MASKF,"<- FirewallBean.update");
  }

	public void panelAction( TaskActionEvent event )
	{
		Trace.trace(TRACE_MASKT,"FirewallBean.panelAction: event=["+event+"]");

		// Matched by suffix because element names carry the mount prefix.
		String command = event.getElementName();
		if( command.endsWith("addFirewall") )
		{
			Trace.trace(TRACE_MASKF,"FirewallBean: they hit the 'Allow incoming' button");
			// Only the first selected row is used.
			if( m_iFirewallPotentialsSelection != null && m_iFirewallPotentialsSelection.length>0 ) {
				int index = m_iFirewallPotentialsSelection[0];
				NetworkApplicationConfig netApp = netApps[index];
				StringBuffer sb = new StringBuffer();
				PortConfig[] ports = netApps[index].getPortsArray();
				// Stays tcp if the first port's type is not 1, 2 or 3.
				String protocol = FirewallRule.PROTOCOL_TCP;
				switch( ports[0].getType() )
				{
					case 1:
						protocol = FirewallRule.PROTOCOL_TCP;
						break;
					case 2:
						protocol = FirewallRule.PROTOCOL_UDP;
						break;
					case 3:
						protocol = FirewallRule.PROTOCOL_ICMP;
						break;
				}

				NetAppFirewallRule rule =
					new NetAppFirewallRule(
						netApp.getApplicationID(), netif.getIfname(),
						"0.0.0.0", "0.0.0.0",
						protocol, ports[0].getNumber());
				// Saved because protocol is overwritten in the loop below, and the message names
				// the first port.
				String firstProtocol = protocol;

				// If a port's type is unrecognised, protocol keeps the previous port's value.
				for( int j=1; j<ports.length; j++ ) {
					switch( ports[j].getType() )
					{
						case 1:
							protocol = FirewallRule.PROTOCOL_TCP;
							break;
						case 2:
							protocol = FirewallRule.PROTOCOL_UDP;
							break;
						case 3:
							protocol = FirewallRule.PROTOCOL_ICMP;
							break;
					}
					rule.addAdditionalPort( protocol, ports[j].getNumber() );
				}
				// Equality includes the order of additional ports, so the same ports added in
				// another order are not treated as a duplicate.
				if( firewallSelections.contains( rule ) )
				{
					try {
						CommonMsgApp.showMessageBox(
							userTaskManager,
							new LocalizableText("Already allowed"),
							new BaseMessageText(
								"SETFW003I",
								new String[] { firstProtocol, ports[0].getNumber() } ),
							MsgType.INFORMATION_MESSAGE );
					}
					catch( HException hexc ) {
						Trace.trace(TRACE_MASKF,hexc);
					}
				}
				else {
					firewallSelections.add(  rule );
				}
				userTaskManager.refreshElement( getMountPrefix() + "FirewallTable" );
			}
		}
    else if( command.endsWith("addByIPAddr") )
    {
			Trace.trace(TRACE_MASKF,"FirewallBean: they hit the 'Allow Incoming by IP Address' button");
			// The rule is built only for the duplicate check; when it is new, nothing is added
			// here and the request below is posted instead.
			if( m_iFirewallPotentialsSelection != null && m_iFirewallPotentialsSelection.length>0 ) {
				int index = m_iFirewallPotentialsSelection[0];
				NetworkApplicationConfig netApp = netApps[index];
				StringBuffer sb = new StringBuffer();
				PortConfig[] ports = netApps[index].getPortsArray();
				String protocol = FirewallRule.PROTOCOL_TCP;
				switch( ports[0].getType() )
				{
					case 1:
						protocol = FirewallRule.PROTOCOL_TCP;
						break;
					case 2:
						protocol = FirewallRule.PROTOCOL_UDP;
						break;
					case 3:
						protocol = FirewallRule.PROTOCOL_ICMP;
						break;
				}

				NetAppFirewallRule rule =
					new NetAppFirewallRule(
						netApp.getApplicationID(), netif.getIfname(),
            "0.0.0.0","0.0.0.0",
						protocol, ports[0].getNumber());
				String firstProtocol = protocol;

				for( int j=1; j<ports.length; j++ ) {
					switch( ports[j].getType() )
					{
						case 1:
							protocol = FirewallRule.PROTOCOL_TCP;
							break;
						case 2:
							protocol = FirewallRule.PROTOCOL_UDP;
							break;
						case 3:
							protocol = FirewallRule.PROTOCOL_ICMP;
							break;
					}
					rule.addAdditionalPort( protocol, ports[j].getNumber() );
				}
				if( firewallSelections.contains( rule ) )
				{
					try {
						CommonMsgApp.showMessageBox(
							userTaskManager,
							new LocalizableText("Already allowed"),
							new BaseMessageText(
								"SETFW003I",
								new String[] { firstProtocol, ports[0].getNumber() } ),
							MsgType.INFORMATION_MESSAGE );
					}
					catch( HException hexc ) {
						Trace.trace(TRACE_MASKF,hexc);
					}
				}
				else {
          // The parameter order is application id, application name, interface name, interface IP
          // address, first protocol, first port, then the LAN label built in setNetworkInterface.
          PanelTaskletRequest request = new PanelTaskletRequest("firewallpanel");
          request.setData("panel","firewallpanel");
          request.setData("action","addByIPAddr");
          String[] parms = new String[] {
            netApp.getApplicationID(),
            netApp.getName(),
            netif.getIfname(),
            netif.getIpAddress().getHostAddress(),
            firstProtocol,
            ports[0].getNumber(),
            m_sLanAddr
          };
          request.setData("data",parms);
          this.postTaskletRequest(request);
				}
      }
    }
		else if( command.endsWith("removeFirewall") )
		{
			Trace.trace(TRACE_MASKF,"FirewallBean: they hit the 'Remove' button");
			// The bounds check leaves the list unchanged if the selection points past its end.
			if( m_iFirewallSelectionsSelection != null && 
					m_iFirewallSelectionsSelection.length>0 &&
					m_iFirewallSelectionsSelection[0] < firewallSelections.size() ) {
				// The int argument selects List.remove by index, not by object.
				firewallSelections.remove( m_iFirewallSelectionsSelection[0] );
				userTaskManager.refreshElement( getMountPrefix() + "FirewallTable" );
			}
		}
	}

  /**
   * On OK the working list is copied into the interface, and the interface (as "dataupdates") and
   * its index (as "data") are posted to the firewall panel. Cancel does nothing, so the interface
   * keeps its original rules.
   */
  public void parentalAction( TaskActionEvent event, PanelBean parent )
  {
    String command = event.getElementName();
    Trace.trace(TRACE_MASKF,"FirewallBean: received a parental action: "+event.getElementName());
    if( command.endsWith("detailsOkButton") ) {
      Trace.trace(TRACE_MASKT,"FirewallBean: They hit ok.");
      ArrayList rules = new ArrayList(firewallSelections);
      netif.setFirewallRules(rules);
      PanelTaskletRequest request = new PanelTaskletRequest("firewallpanel");
      request.setData("panel","firewallpanel");
      request.setData("dataupdates",netif);
      request.setData("data",netifIndex);
      this.postTaskletRequest(request);
    }
    else if( command.endsWith("detailsCancelButton") ) {
    }
  }
}
