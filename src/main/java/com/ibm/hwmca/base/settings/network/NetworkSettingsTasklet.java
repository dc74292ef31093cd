/*
 * Drives the network settings panel for one user session: the first request reads the current
 * settings, and each later request handles one panel event. The initial request loads the network
 * info, the settings config and the interface list, then attaches each interface's firewall rules.
 * It keeps only the adapters the config marks visible and opens a frame with identification, LAN
 * adapter, DNS and routing tabs. Later panel events copy their edits into the shared networkInfo,
 * visibleIfs and ifs fields, open or close modal children, or post requests back to this tasklet.
 * A netinfopanel event applies everything through NetworkSettings, then ends the task or redirects
 * to another tasklet by class name.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsConstants;
import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkInterfaceConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.base.util.BaseMessageTitle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.msgpanel.CommonMsgInterface;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptor;
import com.ibm.hwmca.fw.tasklet.DisplayAreaDescriptorData;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>NetworkSettingsTasklet</code> sends the appropriate <code>DisplayAreaDescriptorData</code> via the <code>PanelTaskletResponse</code>
 * to show the Network Settings Panel.
 */
public class NetworkSettingsTasklet extends PanelTasklet 
implements SettingsConstants, SettingsErrorIds
{
	/**
	 * Both flags belong to this tasklet instance. panelUp is true while
	 * a modal child opened here (details or route entry) is up. It decides whether a dispose or
	 * cancel closes only that child or ends the whole tasklet.
	 */
	private boolean panelUp = false;
	/**
	 * Every panel event starts with this flag cleared; a branch sets it when it answers the
	 * response itself or opens or closes a child. When it is still false after dispatch, service
	 * answers with noAction unless allUpdated is set.
	 */
	private boolean processingPopup = false;  

	private static final String TRACE_MASKT = "XSETNSTT";
	private static final String TRACE_MASKF = "XSETNSTF";
	private static final String TRACE_MASKD = "XSETNSTD";
	
	/**
	 * Logs a throwable through the shared class log info with a fixed message number.
	 */
	public void logException (Throwable t) {
		new com.ibm.hwmca.fw.log.FrameworkLog (
			_logInfo,(short)2384,t).log();
	}
	
	/**
	 * The accessors for panelUp and processingPopup read and write the flags of this instance.
	 */
	public boolean getProcessingPopup() { return(processingPopup); }
	public void setProcessingPopup(boolean newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setProcessingPopup: ["+newval+"]");
		processingPopup = newval; }
	public boolean getPanelUp() { return(panelUp); }
	public void setPanelUp(boolean newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setPanelUp: ["+newval+"]");
		panelUp = newval; }

	/**
	 * Shared by every instance and passed to each FrameworkLog built in this class.
	 */
	private static FrameworkClassLogInfo _logInfo =
		new FrameworkClassLogInfo((byte)'U',"NetworkSettings");
	
	/**
	 * Replaced on the initial request with the object from NetworkSettings. The ID, DNS and
	 * routing events copy their edits into it, and the netinfopanel event applies it.
	 */
	private NetworkInfo networkInfo = new NetworkInfo();
	private NetworkSettingsConfig networkSettingsConfig;
	/**
	 * Interface entries from the settings config, matched to live interfaces by interface ID.
	 */
	private NetworkInterfaceConfig netIfConfigArray[];
	private NetworkInterfaceConfig netIfConfig;
	/**
	 * Every interface found at startup, in the order NetworkSettings or the fixed list gives them.
	 * The lanadapterspanel update writes visible entries back into it before handing it to
	 * NetworkSettings.
	 */
	private List ifs = new ArrayList();
	/**
	 * Subset of ifs in the same relative order, built once on the initial request. The
	 * ipaddresspanel and firewallpanel events replace its entries in place by index, and it
	 * supplies the adapter names for routing.
	 */
	private List visibleIfs = new ArrayList();
	private String lanAdapterList[];
	/**
	 * Adapter last received from the LAN adapter, IP address or firewall panel. A later
	 * detailsframepanel returnalldata request sends it back to LanAdaptersBean.
	 */
	private NetworkInterfaceInformation laNetif = new NetworkInterfaceInformation();
	public NetworkInterfaceInformation getLaNetif() { return(laNetif); }
	public void setLaNetif(NetworkInterfaceInformation newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setLaNetif");
		laNetif = newval; }
	/**
	 * Position of laNetif in visibleIfs, used as the index for visibleIfs.set.
	 */
	private Integer netifIndex = new Integer(0);
	public Integer getNetifIndex() { return(netifIndex); }
	public void setNetifIndex(Integer newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setNetifIndex: ["+newval+"]");
		netifIndex = newval; }
	public List getVisibleIfs() { return(visibleIfs); }
	public void setVisibleIfs(List newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setVisibleIfs: ["+newval+"]");
		visibleIfs = newval; }
	
	public NetworkSettingsConfig getNetworkSettingsConfig() { return(networkSettingsConfig); }
	public void setNetworkSettingsConfig(NetworkSettingsConfig newval) {
		Trace.trace(TRACE_MASKT, "   <> NetworkSettingsTasklet.setNetworkSettingsConfig:");
		networkSettingsConfig = newval; }

	/**
	 * Route row saved between the routeentrypanel popupdone request and the returnalldata request
	 * that sends it to RoutingBean. The order of those two requests matters because the second one
	 * carries no data of its own.
	 */
	private ArrayList rowData = new ArrayList();
	

    /**
     * Constructs the <code>NetworkSettingsTasklet</code> object.
     * <br>This is the default constructor.
     */
    public NetworkSettingsTasklet() {
        super();
        Trace.trace(TRACE_MASKT, "<> NetworkSettingsTasklet constructor");
    }
    
    
    /**
     * Process a <code>PanelTaskletRequest</code>.
     * @param request the incoming request.
     * @param response the outgoing response.
     * @exception TaskletException Thrown if there is a request processing error.
     */
    public void service(PanelTaskletRequest request, PanelTaskletResponse response) throws TaskletException {

			// Requests take one of three paths: the initial request builds the panel, a dispose or
			// cancel closes a child or the task, and anything else is dispatched on its "panel"
			// data item.
			Trace.trace(TRACE_MASKT, "-> NetworkSettingsTasklet.service() request = " + request.toString());

		
		// The busy dialog covers the whole read and build, and it is destroyed just before the
		// response is replaced.
		if (request.isInitialRequest()){
				
			Trace.trace(TRACE_MASKT, "-> NetworkSettingsTasklet.initial()");

			// content for pop-up displayed while calling NetworkSettings to read
			// the current network settings
			showBusyDialog(new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes",
						"NetworkSettingsBuildingFrame.TEXT"), new LocalizableText(
						"com.ibm.hwmca.base.settings.network.res.NetworkRes", "NetworkSettingsBuildingMessage.TEXT"));

			
			// Retrieve the NetworkInfo object
			networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
			// This may be null; in that case the visibility filter below never runs.
			networkSettingsConfig = NetworkSettingsConfig.getNetworkSettingsConfig();
			
			String opsys = System.getProperty("os.name");
			Trace.trace(TRACE_MASKT, "opsys = "+opsys);
			
			// Only a Linux host reads real interfaces from NetworkSettings; any other host gets
			// the three fixed records below.
			if (opsys.startsWith("Linux")) {
				Trace.trace(TRACE_MASKT, "LINUX!");
				ifs = new ArrayList();
				ifs = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo();
				Trace.trace(TRACE_MASKT, "ifs.size() = "+ifs.size());
			} else { // not Linux: use fixed sample interfaces
				Trace.trace(TRACE_MASKT, "WINDOWS!!");
				// The first two records share an empty DHCP range. Only tr1 is flagged as a DHCP
				// server and carries a filled range, so the trace loop prints a range only for it.
				DHCPServerRangeConfig emptyDhcpServerConfig = new DHCPServerRangeConfig();
				DHCPServerRangeConfig dhcpServerConfig = new DHCPServerRangeConfig();
				dhcpServerConfig.setStart("192.168.0.2");
				dhcpServerConfig.setEnd("192.168.255.254");
				dhcpServerConfig.setSubnet("192.168.0.0");
				dhcpServerConfig.setMask("255.255.0.0");
				NetworkInterfaceInformation net0 = new NetworkInterfaceInformation("203.0.113.18", "255.255.255.0", "ethEthernet", "888888888888", false, true,"","",false,emptyDhcpServerConfig,false,false);
				net0.setIfname("eth0");
				NetworkInterfaceInformation net1 = new NetworkInterfaceInformation("192.168.0.1", "255.0.0.0", "trToken Ring", "999999999999", true, false,"","",false,emptyDhcpServerConfig,false,false);
				net1.setIfname("tr0");
				NetworkInterfaceInformation net2 = new NetworkInterfaceInformation("192.168.0.2", "254.254.254.0", "trToken Ring", "777777777777", true, true,"","",true,dhcpServerConfig,false,false);
				net2.setIfname("tr1");
				 
				ifs = new ArrayList();
				ifs.add(net0);
				ifs.add(net1);
				ifs.add(net2);

			}

			// Reads each interface's firewall config file. A read failure is traced and skipped,
			// and the rules are still fetched, so one bad file leaves the other interfaces
			// unaffected.
			Iterator iterator = ifs.iterator();
			while(iterator.hasNext()) {
				NetworkInterfaceInformation netif = (NetworkInterfaceInformation)iterator.next();
				try {
					FirewallAdmin.getFirewallAdmin().readConfigFile(netif.getIfname(), false);
				} catch (Exception ex) {
					Trace.trace(TRACE_MASKF, ex);
				}
				List rules = FirewallAdmin.getFirewallAdmin().getNetAppFirewallRules(netif.getIfname());
				netif.setFirewallRules(rules);
			}
			for (int i=0; i<ifs.size(); i++) {
				NetworkInterfaceInformation netif = (NetworkInterfaceInformation)ifs.get(i);
				Trace.trace(TRACE_MASKT, "netif"+i+".getIpAddress(): "+netif.getIpAddr());
				Trace.trace(TRACE_MASKT, "netif"+i+".getNetworkMask(): "+netif.getNetMask());
				Trace.trace(TRACE_MASKT, "netif"+i+".getAdapterType(): "+netif.getAdapterType());
				Trace.trace(TRACE_MASKT, "netif"+i+".getMacAddress(): "+netif.getMacAddress());
				Trace.trace(TRACE_MASKT, "netif"+i+".isDhcpClient(): "+netif.isDhcpClient());
				Trace.trace(TRACE_MASKT, "netif"+i+".isPrivateIf(): "+netif.isPrivateIf());
				Trace.trace(TRACE_MASKT, "netif"+i+".getDriver(): "+netif.getDriver());
				Trace.trace(TRACE_MASKT, "netif"+i+".getMediaSpeed(): "+netif.getMediaSpeed());
				Trace.trace(TRACE_MASKT, "netif"+i+".isDhcpServer(): "+netif.isDhcpServer());
				Trace.trace(TRACE_MASKT, "netif"+i+".isConfigured(): "+netif.isConfigured());
				Trace.trace(TRACE_MASKT, "netif"+i+".isPartitionCommunication(): "+netif.isPartitionCommunication());
				
				// Only DHCP servers have their range traced, because only they are expected to
				// carry one.
				if (netif.isDhcpServer()) {
					DHCPServerRangeConfig dhcpServerConfig = netif.getDhcpServerRangeConfig();
					Trace.trace(TRACE_MASKT, "dhcpServerConfig: "+dhcpServerConfig.getStart()+" , "+dhcpServerConfig.getEnd()+" , "+dhcpServerConfig.getSubnet()+" , "+dhcpServerConfig.getMask());
				}
			}

			// build the list of lans to display
			visibleIfs = new ArrayList();
			// With a null config visibleIfs stays empty, so the LAN adapter tab and the routing
			// adapter list get no entries.
			if (networkSettingsConfig != null ) {
				netIfConfigArray = networkSettingsConfig.getNetworkInterfacesArray();

				// adapters in the config file are shown only if marked visible; adapters not in it are always shown
				for (int i=0; i<ifs.size(); i++) {
					NetworkInterfaceInformation netif = (NetworkInterfaceInformation)ifs.get(i);
					String ifName = netif.getIfname();
					boolean netIntConfFound = false;
					// The inner loop stops at the first config entry whose ID matches, so later
					// duplicates are ignored. For example, eth0 matches entry 0 marked hidden and
					// is left out, while an adapter with no entry falls through to the check below
					// and is listed.
					for (int j=0; (j<netIfConfigArray.length) && !netIntConfFound; j++) {
						Trace.trace(TRACE_MASKF, "interfaceID = "+netIfConfigArray[j].getInterfaceID());
						if (ifName.equals(netIfConfigArray[j].getInterfaceID())) {
							netIfConfig = netIfConfigArray[j];
							netIntConfFound = true;
							Trace.trace(TRACE_MASKF, ifName+" is adapter number "+j+" in the config file");
							if (netIfConfig.isVisible()) {
								visibleIfs.add(netif);
								Trace.trace(TRACE_MASKF, ifName+" is visible");
							} else {
								Trace.trace(TRACE_MASKF, ifName+" is hidden");
							}
						}
					}
					if (!netIntConfFound) {
						Trace.trace(TRACE_MASKF, ifName+" is not found in the config file");
						visibleIfs.add(netif);
					}
				}
			}
			Trace.trace(TRACE_MASKT, "visibleIfs.size() = "+visibleIfs.size());
			
			// Publishes the filtered list to the NetworkSettings singleton so it knows which
			// adapters the panel shows.
			NetworkSettings ns = NetworkSettings.getNetworkSettings();
			ns.setVisibleIfs(visibleIfs);
			
			
			String computerName = networkInfo.getComputerName();
			Trace.trace(TRACE_MASKT, "ComputerName = "+computerName);
	        
			IDBean idBean = new IDBean();
			LanAdaptersBean lanAdaptersBean = new LanAdaptersBean();
		    lanAdaptersBean.setBeanName("LanAdaptersBean");
			DNSBean dnsBean = new DNSBean();
			RoutingBean routingBean = new RoutingBean();
		    routingBean.setBeanName("RoutingBean");
			
			idBean.setNetworkInfo(networkInfo);
			lanAdaptersBean.setNetworkInterfaceList(visibleIfs);
			dnsBean.setNetworkInfo(networkInfo);
			// Lists adapter names in visibleIfs order for the routing tab's interface choices.
			lanAdapterList = getLanAdapterList();
			routingBean.setNetworkInfo(networkInfo,lanAdapterList);
									
			NetworkInfoBean networkInfoBean = new NetworkInfoBean();
			
			// The outer frame carries the tab panel. Each tab descriptor below names "MountPoint"
			// as its parent mount, and the array order sets the tab order.
			DisplayAreaDescriptorData frame = 
				new DisplayAreaDescriptorData("com.ibm.hwmca.base.settings.network.res.NetworkRes",
				"NetworkTabPanel", networkInfoBean,
				new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes",
					"NetworkTabPanel.TEXT"),
				"outerMountedName");
			
		
			DisplayAreaDescriptorData idTab = new DisplayAreaDescriptorData(
					"com.ibm.hwmca.base.settings.network.res.NetworkRes",
					"IdentificationPanel",
					idBean,
					null,  //Text
					"IDMountedName",   //mounted name
					"MountPoint");  //parent mounted name
			
			DisplayAreaDescriptorData lanAdapterTab = new DisplayAreaDescriptorData(
					"com.ibm.hwmca.base.settings.network.res.NetworkRes",
					"LanAdaptersPanel",
					lanAdaptersBean,
					null,
					"LanAdaptersMountedName", 
					"MountPoint");  
			
			DisplayAreaDescriptorData dnsTab = new DisplayAreaDescriptorData(
					"com.ibm.hwmca.base.settings.network.res.NetworkRes",
					"DNSPanel",
					dnsBean,
					null,
					"DNSMountedName", 
					"MountPoint");  
			
			DisplayAreaDescriptorData routingTab = new DisplayAreaDescriptorData(
					"com.ibm.hwmca.base.settings.network.res.NetworkRes",
					"RoutingPanel",
					routingBean,
					null,
					"RoutingMountedName", 
					"MountPoint");  
			
			DisplayAreaDescriptor displayAreaDescriptors[] = 
				{idTab, lanAdapterTab, dnsTab, routingTab};
			
			// Must come before replace so the busy pop-up is gone once the new frame is sent.
			destroyBusyDialog(); //Destroy building pop-up
			response.replace(frame, displayAreaDescriptors);
		}
		else {
			
			// One dispose or cancel can mean two things. If a details or route entry child is up,
			// only that child closes; otherwise the whole task ends.
			if (request.isDisposed() || request.isCanceled()) {
				Trace.trace(TRACE_MASKF,
							"NetworkSettingsTasklet. dispose/cancel request =  " + request.toString());
					
				// The flag is cleared first so the next dispose or cancel terminates the tasklet.
				if(panelUp) {
					Trace.trace(TRACE_MASKT, 
						"Disposing the popup panel");
					panelUp = false;
					// dispose the pop-up
					response.dispose(); 
				} else {

					Trace.trace(TRACE_MASKT,
						   "NetworkSettingsTasklet. Terminating the tasklet");
							   
					// Tells the parent under "BASETOWERSETTINGSBEAN" that this task is gone, and
					// only then terminates; with no parent it just terminates.
					PanelTasklet parent = this.getParent();
					if (parent != null) {
						PanelTaskletRequest parentRequest = new PanelTaskletRequest();
						parentRequest.setDisposed();
						parent.postRequest("BASETOWERSETTINGSBEAN", 
										  parentRequest);
					}	
					
					// dispose myself from my parent
					response.terminate();
				}	
			} else {   //Actions from panel

				// String giving panel name DataItem (1 Name/Value pair) should be present for all messages
				String panel = (String)request.getData("panel");
				Trace.trace(TRACE_MASKF, "panel = " + panel);
				// Reset on each event so a branch that does not set it falls through to the
				// noAction reply at the end.
				processingPopup = false;
				
				// Set by netinfopanel paths that already terminated or redirected the response, so
				// no noAction is sent on top of them.
				boolean allUpdated = false;

				// network info panel stuff
				if (panel.equals("netinfopanel")) {
					Trace.trace(TRACE_MASKF, "netinfopanel updating complete!");
					String action = (String) request.getData("action");
					Trace.trace(TRACE_MASKF, "action = " + action);
					
					// Show pop-up panel with LocalizableText while applying
					// the settings through NetworkSettings
					showBusyDialog(new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes",
								"SettingsUpdateFrame.TEXT"), new LocalizableText(
								"com.ibm.hwmca.base.settings.network.res.NetworkRes",
								"SettingsUpdateMessage.TEXT"));
					// Re-publishes visibleIfs before applying, so entries replaced by the IP
					// address or firewall panels reach NetworkSettings along with the collected
					// networkInfo.
					NetworkSettings networkSettings = NetworkSettings.getNetworkSettings();
					networkSettings.setVisibleIfs(visibleIfs);
					networkSettings.applyNetworkSettings(networkInfo);
					
					destroyBusyDialog();
									
					LocalizableText[] okOptions = {CommonMsgInterface.OK_BUTTON};
			
					BaseMessageTitle msgTitle = new BaseMessageTitle("SET80001");
					BaseMessageText aMsgText[] = new BaseMessageText[1];
					try {
						// The PHMC platform gets message SET00003I; every other platform gets
						// SET00001I. Both messages use the same title and a single OK button.
						if (networkInfo.getPlatform().equals("PHMC")) {
							Trace.trace(TRACE_MASKT, "Running on PHMC");
							aMsgText[0] = new BaseMessageText("SET00003I");
							showMessageBox(
								false, //m_backgroundAccess
								msgTitle,
								aMsgText,
								"SET00003I",
								MsgType.INFORMATION_MESSAGE,
								okOptions);			
						} else {
							Trace.trace(TRACE_MASKT, "Running on ZHMC or SE or ALTSE");
							aMsgText[0] = new BaseMessageText("SET00001I");
							showMessageBox(
								false, //m_backgroundAccess
								msgTitle,
								aMsgText,
								"SET00001I",
								MsgType.INFORMATION_MESSAGE,
								okOptions);					
						}
					}
					catch (Exception ePanel) {
						// A failure showing the message is logged, not thrown, so the apply result
						// still leads on to the terminate or redirect below.
						HException theException = new HException(ePanel);
					
						com.ibm.hwmca.fw.log.FrameworkLog theLog =
							new com.ibm.hwmca.fw.log.FrameworkLog(
							_logInfo,
							(short)8,
							theException);
					
						theLog.log();
					}

					// On PHMC only the okButton action ends the task, posting a dispose to the
					// parent first. Any other action leaves allUpdated false, so noAction is sent.
					if (networkInfo.getPlatform().equals("PHMC")) {
						if (action.equals("okButton")) {
							Trace.trace(TRACE_MASKF, "netinfopanel okButton pressed");
							allUpdated = true;
															
							PanelTasklet parent = this.getParent();
							if (parent != null) {
								PanelTaskletRequest parentRequest = new PanelTaskletRequest();
								parentRequest.setDisposed();
								parent.postRequest("BASETOWERSETTINGSBEAN", 
												  parentRequest);
							}	
							
							// dispose myself from my parent
							response.terminate();
						}
					} else {
						// On non-PHMC platforms the response always redirects with an empty
						// parameter map, whatever the action.
						allUpdated = true;
						Trace.trace(TRACE_MASKT, "Done - now redirect for SSL certificate update.");
						Map taskletParms = new HashMap();
						// The Class object is loaded on first use and kept in the static field, so
						// later redirects skip the lookup.
						response.redirect((netInfoChangedTaskletClass == null
								? (netInfoChangedTaskletClass = classForName("com.ibm.hwmca.fw.certs.NetInfoChangedTasklet"))
								: netInfoChangedTaskletClass).getName(), taskletParms);
					}
					
					

				// id panel stuff
				} else if (panel.equals("idpanel")) {
					Trace.trace(TRACE_MASKF, "idpanel updating networkinfo");
					// Only the computer name, domain name and description are copied, so other
					// fields in the panel's object never reach networkInfo.
					NetworkInfo IDNetworkInfo = (NetworkInfo)request.getData("dataupdates");
					networkInfo.setComputerName(IDNetworkInfo.getComputerName());
					networkInfo.setDomainName(IDNetworkInfo.getDomainName());
					networkInfo.setComputerDescription(IDNetworkInfo.getComputerDescription());
					
				} else if (panel.equals("lanadapterspanel")) {
					Trace.trace(TRACE_MASKF, "lanadapterspanel event");
					processingPopup = true;
					
					String action = (String) request.getData("action");
					Trace.trace(TRACE_MASKF, "action = " + action);
					
					// detailsButton opens the details child; every other action writes the adapter
					// edits back.
					if (action.equals("detailsButton")) {
						Trace.trace(TRACE_MASKF, "lanadapterspanel Details button pressed");
						laNetif = (NetworkInterfaceInformation)request.getData("data");
						netifIndex = (Integer)request.getData("data2");
						
						IPAddressBean ipAddressBean = new IPAddressBean();
						// The bean gets the chosen adapter, its index in visibleIfs and the
						// settings config, so the IP address panel can return both the edited
						// adapter and its index.
						ipAddressBean.setNetworkInterface(laNetif,netifIndex,networkSettingsConfig);
				 
						DetailsFrameBean detailsFrameBean = new DetailsFrameBean();
						detailsFrameBean.setBeanName("DetailsFrameBean");
	 					DisplayAreaDescriptorData frame = 
							new DisplayAreaDescriptorData(
							"com.ibm.hwmca.base.settings.network.res.NetworkRes",
							"DetailsPanel", detailsFrameBean,
							new LocalizableText("com.ibm.hwmca.base.settings.network.res.NetworkRes",
							"DetailsPanel.TEXT"),
							"detailsFrameName");
	
						DisplayAreaDescriptor displayAreaDescriptors[] = null;
						DisplayAreaDescriptorData ipAddrTab = null;
				
						ipAddrTab = new DisplayAreaDescriptorData(
							"com.ibm.hwmca.base.settings.network.res.NetworkRes",
							"IPAddressPanel",
							ipAddressBean,
							null,  //Text
							"IPAddrMountedName",   //mounted name
							"DetailsPane");
													 
						displayAreaDescriptors = new DisplayAreaDescriptor[1];
						displayAreaDescriptors[0] = ipAddrTab;
						// Set before the child opens so a dispose or cancel while it is up closes
						// only the child.
						panelUp = true;
						response.openModalChild(frame, displayAreaDescriptors);

					} else {
						Trace.trace(TRACE_MASKF, "lanadapterspanel updating networkinterfaceinfo");
						
						// update 'ifs' for only those lan adapters that are visible
						if (ifs.size()==visibleIfs.size()) {
							// From here on ifs and visibleIfs are the same list object, so later
							// in-place replacements in visibleIfs also show in ifs.
							ifs = visibleIfs;
							Trace.trace(TRACE_MASKF, "No hidden lan adapters, visible lans = all lans");
						} else {
							// Both lists keep the same order, so one pass with two indexes pairs
							// them. For example, ifs [eth0, eth1, eth2] and visible [eth0, eth2]
							// give: i=0 matches (j becomes 1), i=1 eth1 is hidden and skipped, i=2
							// matches eth2 (j becomes 2). Hidden entries stay as they were.
							int j = 0;
							int numVisibleIfs = visibleIfs.size();
							for (int i=0; i<ifs.size() && j<numVisibleIfs; i++) {
								NetworkInterfaceInformation netif = (NetworkInterfaceInformation)ifs.get(i);
								NetworkInterfaceInformation vNetif = (NetworkInterfaceInformation)visibleIfs.get(j);
								String ifName = netif.getIfname();
								String vIfName = vNetif.getIfname();
								
								if (vIfName.equals(ifName)) {
									ifs.set(i,vNetif);
									Trace.trace(TRACE_MASKF, "Replace visible lan["+i+"]: "+vIfName);
									j++;
								} else {
									Trace.trace(TRACE_MASKF, "Leave alone hidden lan["+i+"]: "+ifName);
								}
							}
						}
						// Hands the merged list, hidden adapters included, back to
						// NetworkSettings.
						NetworkSettings.getNetworkSettings().setNetworkInterfaceInfo(ifs);
						
						// Cleared so the end of service answers with noAction.
						processingPopup = false;
					}

				// ip address panel close stuff
				} else if (panel.equals("ipaddresspanel")) {
					Trace.trace(TRACE_MASKF, "ipaddresspanel updating networkinterfaceinfo");
					// The edited adapter and its index come back from the IP address panel.
					laNetif = (NetworkInterfaceInformation)request.getData("dataupdates");
					netifIndex = (Integer)request.getData("data");
					
					//Replace the LAN Adapter in the visible interfaces
					visibleIfs.set(netifIndex,laNetif);
					
					// The noAction reply is sent here, so the shared reply at the end is skipped.
					processingPopup = true;
					response.noAction();
				} else if (panel.equals("firewallpanel")) {
					Trace.trace(TRACE_MASKT, "firewallpanel event.");
					String action = (String) request.getData("action");
					// addByIPAddr opens the address child. It does not set panelUp, so a dispose
					// or cancel arriving while it is up ends the whole tasklet; every other action
					// stores the edited adapter like ipaddresspanel.
					if ("addByIPAddr".equals(action)) {
					    FirewallAddressBean addrBean = new FirewallAddressBean();
						addrBean.setBeanName("FirewallAddressBean");
						addrBean.setParms((String[])request.getData("data"));
						response.openModalChild("com.ibm.hwmca.base.settings.network.res.NetworkRes",
												"FirewallAddressPanel",
												addrBean);
						processingPopup = true;
					} else {
						// processingPopup stays false on this path, so the end of service sends
						// noAction.
						laNetif = (NetworkInterfaceInformation)request.getData("dataupdates");
						netifIndex = (Integer)request.getData("data");
					
						//Replace the LAN Adapter in the visible interfaces
						visibleIfs.set(netifIndex,laNetif);
					}
				} else if (panel.equals("FirewallAddressPanel")) {
				    String action = (String) request.getData("action");
				    // OK posts a returnalldata request to this tasklet that carries the child's
				    // data, then closes the child. Cancel only closes it.
				    if ("okButton".equals(action)) {
						Trace.trace(TRACE_MASKF, "They hit ok on the FirewallAddrPanel.. "+
									"posting self request to update firewall panel");
				        // The posted request holds its own copy of the data reference, because no
				        // field keeps it for the later returnalldata step.
				        PanelTaskletRequest taskletRequest = new PanelTaskletRequest();
						taskletRequest.setData("panel", "FirewallAddressPanel");
						taskletRequest.setData("action", "returnalldata");
						taskletRequest.setData("data",request.getData("data"));
						this.postRequest("FirewallBean", taskletRequest);
						Trace.trace(TRACE_MASKF, "disposing FirewallAddressPanel");
						response.dispose("FirewallAddressBean");
						processingPopup = true;
				    } else if ("cancelButton".equals(action)) {
						Trace.trace(TRACE_MASKF, "They hit cancel on the firewall address panel");
						response.dispose("FirewallAddressBean");
						processingPopup = true;
				    } else if ("returnalldata".equals(action)) {
						Trace.trace(TRACE_MASKF, "Responding to the self posted request to update the Firewall Panel");
				        // Sends the data carried by the posted request to the firewall bean.
				        response.update("FirewallBean", request.getData("data"));
						processingPopup = true;
				    }
				} else if (panel.equals("detailsframepanel")) {
					Trace.trace(TRACE_MASKF, "detailsframepanel event");
					processingPopup = true;
					
					String action = (String) request.getData("action");
					
					// popupdone posts a returnalldata request for LanAdaptersBean, clears panelUp
					// and closes the details child. returnalldata then sends laNetif, as last set
					// by the IP address or firewall panel, to LanAdaptersBean.
					if (action.equals("popupdone")) {
						Trace.trace(TRACE_MASKF, "detailsframepanel DetailsFramePanel exiting");

			            PanelTaskletRequest taskletRequest = new PanelTaskletRequest();
						
						taskletRequest.setData("panel", "detailsframepanel");
						taskletRequest.setData("action", "returnalldata");
						
						postRequest("LanAdaptersBean", taskletRequest);
															
						// Cleared before dispose so the next dispose or cancel ends the task
						// instead of targeting a closed child.
						panelUp = false;
						response.dispose("DetailsFrameBean");
											
					} else if (action.equals("returnalldata")) {
						Trace.trace(TRACE_MASKF, "detailsframepanel RETURNALLDATA");
						
					 	response.update("LanAdaptersBean", laNetif);
					}

				} else if (panel.equals("dnspanel")) {
					Trace.trace(TRACE_MASKF, "dnspanel updating networkinfo");
					// Copies only the DNS enabled flag, the server list and the domain suffixes
					// into networkInfo.
					NetworkInfo DNSNetworkInfo = (NetworkInfo)request.getData("dataupdates");
					networkInfo.setDNSEnabled(DNSNetworkInfo.isDNSEnabled());
					networkInfo.setDNSServers(DNSNetworkInfo.getDNSServers());
					networkInfo.setDomainSuffixes(DNSNetworkInfo.getDomainSuffixes());
					Trace.trace(TRACE_MASKF, "dnspanelDNSPANEL updates: networkInfo.getDNSEnabled() = "+networkInfo.isDNSEnabled());
					Trace.trace(TRACE_MASKF, "dnspanelDNSPANEL updates: networkInfo.getDNSServers() = "+networkInfo.getDNSServers());
					Trace.trace(TRACE_MASKF, "dnspanelDNSPANEL updates: networkInfo.getDomainSuffixes() = "+networkInfo.getDomainSuffixes());
					
				} else if (panel.equals("routingpanel")) {
					Trace.trace(TRACE_MASKF, "routingpanel event");
					processingPopup = true;
					
					String action = (String) request.getData("action");
					Trace.trace(TRACE_MASKF, "action = " + action);
					
					// Rebuilt on each routing event so the route entry child gets the current
					// adapter names.
					lanAdapterList = getLanAdapterList();
					
					if (action.equals("newButton")) {
						Trace.trace(TRACE_MASKF, "routingpanel New button pressed");
						
						// newButton and changeButton both pass the row and the action name to
						// RouteEntryBean, which receives the action it was opened with.
						rowData = (ArrayList)request.getData("data");

						RouteEntryBean routeEntryBean = new RouteEntryBean(rowData,action,lanAdapterList);
						routeEntryBean.setBeanName("RouteEntryBean");
	 					
						// Set before the child opens so a dispose or cancel closes only the route
						// entry panel.
						panelUp = true;
						response.openModalChild("com.ibm.hwmca.base.settings.network.res.NetworkRes",
						  					   "RouteEntryPanel",
											   routeEntryBean);						
					} else if (action.equals("changeButton")) {
						Trace.trace(TRACE_MASKF, "routingpanel Change button pressed");
						
						rowData = (ArrayList)request.getData("data");

						RouteEntryBean routeEntryBean = new RouteEntryBean(rowData,action,lanAdapterList);
						routeEntryBean.setBeanName("RouteEntryBean");
	 					
						panelUp = true;
						response.openModalChild("com.ibm.hwmca.base.settings.network.res.NetworkRes",
						  					   "RouteEntryPanel",
											   routeEntryBean);						
					} else {

						// Any other action copies the route vectors, the default gateway and its
						// device, and the routed flag into networkInfo.
						Trace.trace(TRACE_MASKF, "routingpanel updating networkinfo");
						NetworkInfo RoutingNetworkInfo = (NetworkInfo)request.getData("dataupdates");
						networkInfo.setTypeVector(RoutingNetworkInfo.getTypeVector());
						networkInfo.setDestinationVector(RoutingNetworkInfo.getDestinationVector());
						networkInfo.setGatewayVector(RoutingNetworkInfo.getGatewayVector());
						networkInfo.setSubnetMaskVector(RoutingNetworkInfo.getSubnetMaskVector());
						networkInfo.setInterfaceVector(RoutingNetworkInfo.getInterfaceVector());
						networkInfo.setDefaultGateway(RoutingNetworkInfo.getDefaultGateway());
						networkInfo.setGatewayDev(RoutingNetworkInfo.getGatewayDev());
						networkInfo.setRoutedEnabled(RoutingNetworkInfo.isRoutedEnabled());
						
						// Cleared so the end of service answers with noAction.
						processingPopup = false;
					}
	
				} else if (panel.equals("routeentrypanel")) {
					Trace.trace(TRACE_MASKF, "routeentrypanel event");
					processingPopup = true;
					
					String action = (String) request.getData("action");
					
					// popupdone saves the edited row in rowData, posts a returnalldata request
					// that carries no data, clears panelUp and closes the child.
					if (action.equals("popupdone")) {
						Trace.trace(TRACE_MASKF, "routeentrypanel RouteEntryPanel exiting");
	
						rowData = (ArrayList)request.getData("data");

						PanelTaskletRequest taskletRequest = new PanelTaskletRequest();
						
						taskletRequest.setData("panel", "routeentrypanel");
						taskletRequest.setData("action", "returnalldata");
												
						postRequest("RoutingBean", taskletRequest);
																		
						panelUp = false;
						response.dispose("RouteEntryBean");
						
					} else if (action.equals("returnalldata")) {
							
						// Sends rowData, as saved by the earlier popupdone step, to the routing
						// bean.
						response.update("RoutingBean", rowData);
					}
				}
			
				// Reached after every panel branch. A branch that left processingPopup false gets
				// noAction here, unless allUpdated shows that the netinfopanel branch already
				// answered.
				if (!processingPopup) {
					Trace.trace(TRACE_MASKF, "Update the NetworkInfo object");
					if (allUpdated == false) {
						response.noAction();
					}
				}
			}
		}
		Trace.trace(TRACE_MASKT, "<- NetworkSettingsTasklet.service()");
    }  // end of service


	/**
	 * Returns the interface names of visibleIfs in list order and also stores the array in
	 * lanAdapterList. An empty visibleIfs gives a zero-length array.
	 */
	private String[] getLanAdapterList() {
		
		int num_LanAdapters = 0;
		num_LanAdapters = visibleIfs.size();
		
		lanAdapterList = new String[num_LanAdapters];

		if (num_LanAdapters > 0)
		{
			for (int i=0; i<num_LanAdapters; i++) {
				NetworkInterfaceInformation netif = (NetworkInterfaceInformation)visibleIfs.get(i);
				lanAdapterList[i] = netif.getIfname();
				Trace.trace(TRACE_MASKT, "i = "+i+"; lanAdapterList[i] = "+lanAdapterList[i]);
			}
		}
		
		return lanAdapterList;
		
	}
	
	/**
	 * Cache for the redirect target, filled on the first non-PHMC apply.
	 */
	static Class netInfoChangedTaskletClass;

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, which is unchecked, so callers
	 * need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
