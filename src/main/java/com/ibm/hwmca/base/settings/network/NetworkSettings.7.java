package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSettings implements PersistentData, Persistable {
	//  NetworkInfo contains details about the network, such as DNS 
	//  servers, domain suffixes, etc.
	//  
	//  networkIfs contains information about each of the configured
	//  interfaces of the system
	public  List  networkIfs         = new ArrayList();

	/**
	 * numLans is the count of entries used from the parallel arrays dhcpClient, devName and
	 * ipAddr, which share one index per LAN.
	 */
	public  int   numLans        = 0;
	public  boolean someLanIsADHCPServer = false;
	public  boolean dhcpClient[] = new boolean[0];
	public  String  devName[]   = new String[0];
	public  String  ipAddr[]      = new String[0];
	
	public  NetworkInfo networkInfo = new NetworkInfo();

	private final static String TRACE_MASKF = "XSETNETF";

	/**
	 * Returns true at the first difference found in DNS servers, domain suffixes, default gateway
	 * or gateway device, checked in that order. Each loop runs over the current array's length and
	 * indexes the persisted array by the same position, so the persisted arrays must be at least
	 * as long; extra persisted entries are not compared.
	 */
	private boolean compareNetworkInfo(NetworkInfo persistNetworkInfo)
	{
		String            dnsValues[];                // this..
		String            persistedDnsvalues[];		  // ...to this
		String            domainSuffixes[];           // this..
		String            persistedDomainSuffixes[];  // ...to this
		String            defaultGateway;
		String            persistedDefaultGateway;
		String            gatewayDev;
		String            persistedGatewayDev;
		boolean           changesMade = false;
		boolean           done        = false;

		Trace.trace("XSETNETT", "-> NetworkSettings.compareNetworkInfo()");

		dnsValues               = networkInfo.getDNSServers();
		persistedDnsvalues      = persistNetworkInfo.getDNSServers();
		domainSuffixes          = networkInfo.getDomainSuffixes();
		persistedDomainSuffixes = persistNetworkInfo.getDomainSuffixes();
		defaultGateway          = networkInfo.getDefaultGateway();
		persistedDefaultGateway = persistNetworkInfo.getDefaultGateway();
		gatewayDev              = networkInfo.getGatewayDev();
		persistedGatewayDev     = persistNetworkInfo.getGatewayDev();

		for (int i = 0; i < dnsValues.length && done == false; i++) {
			Trace.trace(TRACE_MASKF, " dnsValues[" + i + "] = [" + dnsValues[i] 
								   + "]; persistedDnsvalues[" + i + "] = [" + persistedDnsvalues[i] + "]");
			if (dnsValues[i].equals(persistedDnsvalues[i]) == false) {
				changesMade = true;
				done = true;
			}
		}
		
		done = false;
		// Skipped entirely once a DNS difference has been found.
		for (int i = 0; i < domainSuffixes.length && done == false && changesMade == false; i++) {
			Trace.trace(TRACE_MASKF, " domainSuffixes[" + i + "] = " + domainSuffixes[i] 
				+ "; persistedDomainSuffixes[" + i + "] = " + persistedDomainSuffixes[i]);
			if (domainSuffixes[i].equals(persistedDomainSuffixes[i]) == false) {
				changesMade = true;
				done = true;
			}
		}
		
		if (changesMade == false) {
			if (defaultGateway.equals(persistedDefaultGateway) == false) {
				Trace.trace(TRACE_MASKF, " defaultGateway = " + defaultGateway +  
					"; persistedDefaultGateway = " + persistedDefaultGateway);
				changesMade = true;
			}
		}
		
		if (changesMade == false) {
			if (gatewayDev.equals(persistedGatewayDev) == false) {
				Trace.trace(TRACE_MASKF, " gatewayDev = " + gatewayDev +
					"; persistedGatewayDev = " + persistedGatewayDev);
				changesMade = true;
			}
		}

		Trace.trace("XSETNETT", "<- NetworkSettings.compareNetworkInfo(), changesMade = " 
			+ changesMade);
		return changesMade;
	}

	//  Compare the networkIF elements
	private boolean compareNetifs(NetworkInterfaceInformation netIf1,
	                              NetworkInterfaceInformation netIf2)
	{
		boolean comparison = true;
		
		Trace.trace(TRACE_MASKF, "-> NetworkSettings.compareNetifs()");
		
		//  IPAddress
		if (!netIf1.getIpAddr().equals(netIf2.getIpAddr())) {
			Trace.trace(TRACE_MASKF, "IPAddresses different: " + netIf1.getIpAddr() 
				+ " and " + netIf2.getIpAddr());
			comparison = false;
		}

		//  NetworkMask
		else if (!netIf1.getNetMask().equals(netIf2.getNetMask())) {
			Trace.trace(TRACE_MASKF, "NetworkMasks different: " + netIf1.getNetMask() 
				+ " and " + netIf2.getNetMask());
			comparison = false;
		}

		//  DHCP Client value
		else if (netIf1.isDhcpClient() != netIf2.isDhcpClient()) {
			Trace.trace(TRACE_MASKF, "DHCPClient values different: " + netIf1.isDhcpClient() 
				+ " and " + netIf2.isDhcpClient());
			comparison = false;
		}

		//  IsPrivateIf value
		else if (netIf1.isPrivateIf() != netIf2.isPrivateIf()) {
			Trace.trace(TRACE_MASKF, "isPrivateIf values different: " + netIf1.isPrivateIf() 
				+ " and " + netIf2.isPrivateIf());
			comparison = false;
		}

		//  DHCP Server value
		else if (netIf1.isDhcpServer() != netIf2.isDhcpServer()) {
			Trace.trace(TRACE_MASKF, "DHCPServer values different: " + netIf1.isDhcpServer() 
				+ " and " + netIf2.isDhcpServer());
			comparison = false;
		}

		//  MediaSpeed
		else if (netIf1.getMediaSpeed() != null) {
			if (!netIf1.getMediaSpeed().equals(netIf2.getMediaSpeed())) {
				Trace.trace(TRACE_MASKF, "MediaSpeeds different: " + netIf1.getMediaSpeed() 
					+ " and " + netIf2.getMediaSpeed());
				comparison = false;}
		}
		
		else {
			Trace.trace(TRACE_MASKF, "Oops media speed is null.  How did this happen?");
		}
		
		Trace.trace("XSETNETT", "<- NetworkSettings.compareNetifs()");
		return comparison;
	}
	
	//  setMtuValue(String) - parse input to extract an integer.  This method
	//                        just does the extraction... the caller decides if
	//                        it's an appropriate value or not.  Note: returns
	//                        the default value of 1500 if no mtu value is found.
	private int setMtuValue(String s) {
		int mtuValue = 0;			//  the value we will want to return
		int defaultVal = 1500;
		int pos        = 0;			//  a position within a String
		String    temp;				//  a working String variable
		int  posLast   = 0;			//  a working String position variable
		
		Trace.trace("XSETNETT", "-> NetworkSettings.setMtuValue(); s = [" + s + "]");
		
		//  the data looks like "some stuff = 'mtuValue'"
		//  a typical entry:  MTU_SIZE='1500'
		//  or, quoted differently:  MTU_SIZE="1500"
		//
		//  In any case, we need to snip the number out.
		pos  = s.indexOf("=") + 1;
		temp = s.substring(pos);
		
		//  first, look for a pair of ' characters
		pos = temp.indexOf("'");
		if (-1 != pos) {
			Trace.trace(TRACE_MASKF, "Found a ' character");
			posLast = temp.lastIndexOf("'");
			// Needs at least one character between the first and last quote; a lone quote gives
			// posLast == pos, and the default is used.
			if (posLast - pos > 1) {

				temp = temp.substring(pos + 1, posLast);
				temp = temp.trim();
				if (temp.length() > 0) {
					// Example: MTU_SIZE='1500' leaves "'1500'", quotes at 0 and 5, inner "1500"
					// gives 1500. Non-numeric text between the quotes throws
					// NumberFormatException.
					mtuValue = new Integer(temp).intValue();
					Trace.trace(TRACE_MASKF, "ingeger value = [" + mtuValue + "]");
				}
			}
		} else {
			//  otherwise, look for a pair of " characters
			pos = temp.indexOf("\"");
			if (-1 != pos) {
				Trace.trace(TRACE_MASKF, "Found a \" character");
				posLast = temp.lastIndexOf("\"");
				if (posLast - pos > 1) {

					temp = temp.substring(pos + 1, posLast);
					temp = temp.trim();
					if (temp.length() > 0) {
						mtuValue = new Integer(temp).intValue();
						Trace.trace(TRACE_MASKF, "ingeger value = [" + mtuValue + "]");
					}
				}
			}
		}

		//  show results (or lack of results)
		if (mtuValue > 0) {
			Trace.trace(TRACE_MASKF, "Keep old mtuValue: [" + mtuValue + "]");
		} else {
			Trace.trace(TRACE_MASKF, "No mtuValue found; set default");
			mtuValue = defaultVal;
		}
		Trace.trace("XSETNETT", "<- NetworkSettings.setMtuValue(): [" + mtuValue + "]");
		return mtuValue;
	}

	
	/**
	 * Builds a new interface from both inputs; neither argument is modified. The environment's
	 * address, mask and flags appear only in the trace.
	 */
	private NetworkInterfaceInformation updateNetif(NetworkInterfaceInformation perIf,
                                                    NetworkInterfaceInformation envIf)
	{
		Trace.trace("XSETNETT", "-> NetworkSettings.updateNetif()");

		//  a new IF to assemble
		NetworkInterfaceInformation mergedNetif = null;

		//  debug info: data from the persistent Store and from the environment
		Trace.trace(TRACE_MASKF, "IPAddress: " + perIf.getIpAddr() 
			+ " and " + envIf.getIpAddr());
		Trace.trace(TRACE_MASKF, "NetworkMask: " + perIf.getNetMask() 
			+ " and " + envIf.getNetMask());
		Trace.trace(TRACE_MASKF, "DHCP Client value: " + perIf.isDhcpClient() 
			+ " and " + envIf.isDhcpClient());
		Trace.trace(TRACE_MASKF, "privateIf value: " + perIf.isPrivateIf() 
			+ " and " + envIf.isPrivateIf());
		Trace.trace(TRACE_MASKF, "MediaSpeed: " + perIf.getMediaSpeed() 
			+ " and " + envIf.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "DHCP Server value: " + perIf.isDhcpServer() 
			+ " and " + envIf.isDhcpServer());


		//  Insert data into our merged ifs.  Adapter type and interface name come
		//  from the environment; everything else comes from the persistent store
		mergedNetif = new NetworkInterfaceInformation();

		mergedNetif.setIpAddress(perIf.getIpAddress());
		mergedNetif.setNetworkMask(perIf.getNetworkMask());
		mergedNetif.setAdapterType(envIf.getAdapterType());
		mergedNetif.setDhcpClient(perIf.isDhcpClient());         //  persisted is the user's choice!
		mergedNetif.setPrivateIf(perIf.isPrivateIf());           //  persisted is the user's choice!
		mergedNetif.setMediaSpeed(perIf.getMediaSpeed());        //  persisted is the user's choice!
		mergedNetif.setDhcpServer(perIf.isDhcpServer());         //  persisted is the user's choice!
		mergedNetif.setDhcpServerRangeConfig(perIf.getDhcpServerRangeConfig());
		mergedNetif.setIfname(envIf.getIfname());


		Trace.trace(TRACE_MASKF, "IPAddress replaced: " + envIf.getIpAddr() + " with " + mergedNetif.getIpAddr());
		Trace.trace(TRACE_MASKF, "NetworkMask replaced: " + envIf.getNetMask() + " with " + mergedNetif.getNetMask());
		Trace.trace(TRACE_MASKF, "DHCP Client value replaced: " + envIf.isDhcpClient() + " with " + mergedNetif.isDhcpClient());
		Trace.trace(TRACE_MASKF, "IsPrivateIf value replaced: " + envIf.isPrivateIf() + " with " + mergedNetif.isPrivateIf());
		Trace.trace(TRACE_MASKF, "MediaSpeed replaced: " + envIf.getMediaSpeed() + " with " + mergedNetif.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "DHCP Server value replaced: " + envIf.isDhcpServer() + " with " + mergedNetif.isDhcpServer());

		Trace.trace("XSETNETT", "<- NetworkSettings.updateNetif()");
		return mergedNetif;
	}
	
	//  startDHCPServer() - start a DHCPD server if we're supposed to
	public void startDHCPServer()
	{
		boolean found = false;
		
		// Stops at the first interface that is both a DHCP server and configured, so the script is
		// run at most once; it is given no interface name.
		for (int i = 0; i < networkIfs.size() && found == false; i++) {
			//  Get the next NetworkInterfaceInformation descriptor
			NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);

			Trace.trace(TRACE_MASKF, "netif[" + i + "].isConfigured() = " + netif.isConfigured());
			
			//  is it properly configured for DHCP Server?
			if (netif.isDhcpServer()) {
				if (netif.isConfigured()) {
					Trace.trace(TRACE_MASKF, "Start DHCP Server for lan " + i);
					found = true;
			
					String[] dhcpParms = new String[1];
					dhcpParms[0] = "startDHCPD";

					String commandResults = executeScript(dhcpParms);
					Trace.trace(TRACE_MASKF, "results of STARTDHCPD = [" + commandResults + "]");
				}
			}
		}
		if (found == false) {
			Trace.trace(TRACE_MASKF, "No DHCP Servers found");
		}
	}

	// startRouted() - start routing if it is enabled
	public void startRouted()
	{
		boolean routedEnabled = networkInfo.isRoutedEnabled();
		
		// The script is only run when routing is enabled in networkInfo; otherwise nothing is
		// started.
		if (routedEnabled) {
			Trace.trace("XSETNETT", "Start routed ");
	
			String[] routedParms = new String[1];
			routedParms[0] = "startRouted";

			String commandResults = executeScript(routedParms);
			Trace.trace(TRACE_MASKF, "results of STARTROUTED = [" + commandResults + "]");

		} else {
			Trace.trace(TRACE_MASKF, "Do not start routed ");
		}
	}


	public void networkRestart() {
		Trace.trace("XSETNETT", "-> NetworkSettings.networkRestart(); someLanIsADHCPServer = " + someLanIsADHCPServer);

		// Layout is "ifReset" followed by a (device, dhcpClient, ipAddr) triple per LAN; with
		// numLans = 2 that is 7 entries. devName, dhcpClient and ipAddr must each hold at least
		// numLans entries.
		String[] lanParms = new String[numLans * 3 + 1];
		lanParms[0] = "ifReset";

		int i = 1;		// an index to lanParms as we assemble info
		if (numLans > 0) {
			for (int j = 0; j < numLans; j++) {
				lanParms[i] = devName[j];
				lanParms[i + 1] = String.valueOf(dhcpClient[j]);
				lanParms[i + 2] = ipAddr[j];

				Trace.trace(TRACE_MASKF, "lanParms: " + lanParms[i] + ", "
										   + lanParms[i + 1] + ", "
										   + lanParms[i + 2]);
				i = i + 3;
			}
		}

		//  when some LAN is a DHCP server, refresh the settings first
		if (someLanIsADHCPServer) {
			determineNetworkSettings();					//  get the current info
		}

		//  restart all our interfaces
        executeScript(lanParms);
		Trace.trace("XSETNETT", "<- NetworkSettings.networkRestart()");
	}

	/**
	 * Polls one adapter for an assigned address in the background and copies the address and mask
	 * into the matching interface entries.
	 */
	public static class Check4Addr {
	    Timer timer;
	    String adapter;
		String RUNIFSTATUSDHCP    = "runifstatusdhcp";
		String TRACE_MASKT = "XSETNETT";
		String TRACE_MASKF = "XSETNETF";
		String TRACE_MASKD = "XSETNETD";
		List ifs = new ArrayList();

		private final NetworkSettings networkSettings;

	    public Check4Addr(NetworkSettings networkSettings, String eth) {
			this.networkSettings = networkSettings;

	        timer = new Timer();
	        adapter = eth;
	        // A delay of 0 runs the poll at once on the Timer's own thread, so the constructor
	        // returns without waiting for an address.
	        timer.schedule(new CheckTask(this), 0);
	        Trace.trace(TRACE_MASKF, "new CheckTask started ; ");
	    }
	    
	    static class CheckTask extends TimerTask {
	    	private final Check4Addr check4Addr;
	    	
	    	CheckTask(Check4Addr check4Addr) {
	    		this.check4Addr = check4Addr;
	    	}
	    	
	        public void run() {
	        	boolean done = false;
	            //  check for new addr on requested device 
	            for (int i = 0; i < 48 && done == false; i++) {
					Trace.trace(check4Addr.TRACE_MASKF, "Checking.....adapter " + check4Addr.adapter); //$NON-NLS-1$
	                
					String[] setIfcfgParms = new String[2];
					setIfcfgParms[0] = check4Addr.RUNIFSTATUSDHCP;
					setIfcfgParms[1] = check4Addr.adapter;
	
					Trace.trace(check4Addr.TRACE_MASKF, "Run " + setIfcfgParms[0] + " on adapter: " + setIfcfgParms[1]); //$NON-NLS-1$ //$NON-NLS-2$
	
					String commandResults = check4Addr.networkSettings.executeScript(setIfcfgParms);
					Trace.trace(check4Addr.TRACE_MASKF, "commandResults = [" + commandResults + "]"); //$NON-NLS-1$ //$NON-NLS-2$
					Trace.trace(check4Addr.TRACE_MASKF, "(commandResults.indexOf('inet addr')) = " + commandResults.indexOf("inet addr"));
	
					int startInetAddr = commandResults.indexOf("inet addr");
					if (-1 != startInetAddr) {	//  address has been assigned
						done = true;
						Trace.trace(check4Addr.TRACE_MASKF, "DONE!");
	                
						String address;
						String mask;
	
						int startBcast = commandResults.indexOf("Bcast");
						Trace.trace(check4Addr.TRACE_MASKF, "Bcast index = " + startBcast);
						address = commandResults.substring(0, startBcast);
						// "inet addr" plus its colon is 10 characters, so for "inet addr:<a>
						// Bcast:<b>" the trimmed text between that point and "Bcast" is <a>; if
						// "Bcast" comes before "inet addr", the first substring is too short for
						// this offset and throws.
						address = address.substring(startInetAddr + 10).trim();	//  move past 'inet addr' and colon
						Trace.trace(check4Addr.TRACE_MASKF, "address = [" + address + "]");	
						int startMask = commandResults.indexOf("Mask");
						Trace.trace(check4Addr.TRACE_MASKF, "Mask index = " + startMask);
						// "Mask" plus its colon is 5 characters; everything after it, trimmed,
						// becomes the mask, so any text following the mask in the output ends up
						// in it.
						mask = commandResults.substring(startMask + 5);
						mask = mask.trim();
	
						Trace.trace(check4Addr.TRACE_MASKF, "mask = [" + mask + "]");	
	
						//  assemble current interface(s) information.  
						
						//  providing ifs is a list of NetworkInterfaceInformation data
						check4Addr.ifs = getNetworkSettings().getNetworkInterfaceInfo();
						Trace.trace(check4Addr.TRACE_MASKF, "ifs.size() = " + check4Addr.ifs.size()); //$NON-NLS-1$ //$NON-NLS-2$
	
						//  the 'ifname' value is the device name - a value like 'eth0'
						for (i = 0; i < check4Addr.ifs.size(); i++) {
	
							//  obtain the current NetworkInterfaceInformation object
							NetworkInterfaceInformation netif = (NetworkInterfaceInformation)check4Addr.ifs.get(i);
							
							//  what adapter are we looking at??
							String devName = netif.getIfname();
	
							Trace.trace(check4Addr.TRACE_MASKF, "devName = " + devName);
							// Every entry whose ifname equals the adapter is updated, not only the
							// first.
							if (devName.equals(check4Addr.adapter)) {	//  this is the one
								Trace.trace(check4Addr.TRACE_MASKF, "MATCH on " + check4Addr.adapter + "- update with address [" + address + "]");
									
								//  update the current element with the new data.
								try {
									netif.setIpAddress(InetAddress.getByName(address));
									netif.setNetworkMask(InetAddress.getByName(mask));
								}
								catch (UnknownHostException exc) {
									// The matching entry keeps its previous address and mask when
									// either string cannot be resolved.
									Trace.trace(check4Addr.TRACE_MASKF, "ILLEGAL DATA ENTERED!   UnknownHostException!!  ");
								}
							}
						}
						// done is set, so the outer loop ends
					} else {
						//  wait for address
						Trace.trace(check4Addr.TRACE_MASKF, "Not found yet....");
					}
					
					//  If it wasn't just found, let the thread sleep for 10 secs
					if (done == false) {
						try {
							Thread.currentThread().sleep(10000);
						}
						catch (Exception exc){
							//  do nothing
						}
					}
	            }
	            
				//  Stop the timer
	            check4Addr.timer.cancel();
	        }
	    }
	}
}
