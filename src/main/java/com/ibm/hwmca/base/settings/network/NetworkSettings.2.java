package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetworkSettings implements PersistentData, Persistable
{
	private static String DIRECTORY = "/etc/sysconfig/network-scripts/";
	private static String NETWORK_FILE = "/etc/sysconfig/network";
	private static String STATIC_ROUTES_FILE = "/etc/sysconfig/static-routes";
	/**
	 * This flag selects which of the two file layouts below is read and written.
	 */
	private static boolean REDHAT = false;
	private static String ifconfigResults = "";
	private static String allFileContents = "";

	/**
	 * ArrayList of all network interfaces
	 */
	public List networkIfs = new ArrayList();


	/**
	 * ArrayList of all visible network interfaces
	 */
	public List visibleIfs = new ArrayList();

	/**
	 * Number of property lans
	 */
	public int numLans = 0;

	/**
	 * Keep track if there are DHCP Lan Adapters configured with DHCPServer turned on
	 */
	public boolean someLanIsADHCPServer = false;

	/**
	 * Keep track if there are public Lan Adapters configured with a fixed address
	 */
	public boolean somePublicLanHasAFixedAddress = false;

	/**
	 * Parallel boolean array named to match the NetworkInterfaceInformation
	 */
	public boolean[] dhcpClient = new boolean[0];

	/**
	 * Parallel String array named to match the NetworkInterfaceInformation
	 */
	public String[] devName = new String[0];

	/**
	 * Parallel String array named to match the NetworkInterfaceInformation
	 */
	public String[] ipAddr = new String[0];


	/**
	 * Network globals
	 */
	public NetworkInfo networkInfo = new NetworkInfo();

	/**
	 * Returns the value prepared for use between single quotes in a shell-sourced file
	 */
	private static String singleQuoted(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				// A quote becomes '\'', which closes the quoting, adds an escaped quote and
				// reopens. For example, a'b becomes a'\''b. Null is returned as is.
				sb.append("'\\''");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the value prepared for use between double quotes in a shell-sourced file
	 */
	private static String doubleQuoted(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// These four characters stay special inside shell double quotes, so each gets a
			// backslash. For example, a$b becomes a\$b. Null is returned as is.
			if ("\\\"$`".indexOf(c) != -1) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	public void updateConfigFiles()
	{
		Trace.trace("XSETNETT", "-> NetworkSettings.updateConfigFiles()");
	
		// The parallel arrays are rebuilt on every call. Index i always matches networkIfs.get(i).
		numLans = networkIfs.size();
		int numVisibleLans = visibleIfs.size();
		int numDHCPServers = 0;

		ipAddr = new String[numLans];
		devName = new String[numLans];
		boolean visibleLans[] = new boolean[numLans];
		dhcpClient = new boolean[numLans];
		boolean dhcpServer[] = new boolean[numLans];
		boolean privateSetting[] = new boolean[numLans];

		Trace.trace("XSETNETF", "numLans = " + numLans + "; numVisibleLans = " + numVisibleLans); 

		// This walks both lists together. It only works if visibleIfs names appear in the same
		// order as in networkIfs. A visible name that is out of order is never matched and blocks
		// every later match.
		int j = 0;

		String vLanName = "";
		if (numVisibleLans > 0 ) {
			NetworkInterfaceInformation vNetif = (NetworkInterfaceInformation)visibleIfs.get(j);			
			vLanName = vNetif.getIfname();
		}

		if (numLans > 0) {
			for (int i=0; i<numLans; i++) {

				NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);
				ipAddr[i] = netif.getIpAddr();
				devName[i] = netif.getIfname();
				if (devName[i].equals(vLanName)) {
					visibleLans[i] = true;
					j++;
					if (j<numVisibleLans) {
						NetworkInterfaceInformation vNetif = (NetworkInterfaceInformation)visibleIfs.get(j);			
						vLanName = vNetif.getIfname();
					}
				} else {
					visibleLans[i] = false;
				}
				dhcpClient[i] = netif.isDhcpClient();
				privateSetting[i] = netif.isPrivateIf();  
				//if there's a lan that's not dhcp and it has a fixed address, and it's public,
				//then keep track of it
				if (!dhcpClient[i]) {
					if (!ipAddr[i].equals("0.0.0.0")) {
						if (!privateSetting[i]) {
							somePublicLanHasAFixedAddress = true;
							Trace.trace("XSETNETF", 
								"A public lan has a fixed address. Use it later."); 
						} else {
							Trace.trace("XSETNETF", 
								"A lan with a fixed address was found, but it's not public");
						}
					}
				}
				dhcpServer[i] = netif.isDhcpServer();
				if (dhcpServer[i]) {
					someLanIsADHCPServer = true;
					numDHCPServers++;
				}
				Trace.trace("XSETNETF", "netif[" + i + "]: " + ipAddr[i] + "; " + devName[i] + 
					"; dhcpClient = " + dhcpClient[i] + "; dhcpServer = " + dhcpServer[i] +
					"; isPrivateIf = " + netif.isPrivateIf() + 
					"; visibleLans[" + i + "] = " + visibleLans[i]);
			}
			Trace.trace("XSETNETT", "numDHCPServers = " + numDHCPServers);
		}

		String opsys = System.getProperty("os.name");
		Trace.trace("XSETNETF", "opsys = " + opsys);
		// Only Linux rewrites files. Any other system just traces and returns.
		if (!(opsys.substring(0,5)).equals("Linux")) {
			Trace.trace("XSETNETF", "WINDOWS!!");
		} else {
			Trace.trace("XSETNETF", "LINUX!");

			// Save any exception caught during processing
			Exception lastCaught = null;

			StringBuffer command = new StringBuffer();
			ArrayList filesToCopy = new ArrayList();
			ArrayList filesToDelete = new ArrayList();

			ArrayList fileNames = new ArrayList();
			String[] ifcfgFileNames = new String[numLans];			
			for (int i=0; i<numLans; i++) {
				// For example, device eth0 maps to /etc/sysconfig/network-scripts/ifcfg-eth0.
				ifcfgFileNames[i] = DIRECTORY + "ifcfg-" + devName[i];
				fileNames.add(ifcfgFileNames[i]);
				Trace.trace("XSETNETF", "ifcfgFileNames[i] = " + ifcfgFileNames[i]);				
			}

			// This runs before the files are read below. Its output is only traced.
			if(!REDHAT) {

				// check to see if dhcpd is ok through verifyDHCPDConf command
				String verifyConfParms[] = new String[2];
				verifyConfParms[0] = "verifyDhcpdConf";
				verifyConfParms[1] = String.valueOf(someLanIsADHCPServer);
				Trace.trace("XSETNETF", "verifyConfParms: " + verifyConfParms[1]);
				String commandResults = executeScript(verifyConfParms);
				Trace.trace("XSETNETF", "results of VERIFYDHCPDCONF = [" + commandResults + "]");
			}

			// Put all the files we will read into the fileNames ArrayList
			fileNames.add("/etc/hosts");
			fileNames.add("/etc/modules.conf"); 
			fileNames.add(STATIC_ROUTES_FILE);
			if (REDHAT) {
				fileNames.add(NETWORK_FILE);
				fileNames.add("/etc/sysconfig/routed");
			}
			fileNames.add("/etc/resolv.conf");
			if(!REDHAT) {
				fileNames.add("/etc/HOSTNAME");
				if (someLanIsADHCPServer) {
					fileNames.add("/etc/dhcpd.conf");
				}
			}

			// read all files mentioned in fileNames
			String allFileContents = readMultipleFileContents(fileNames);
			
			Trace.trace("XSETNETF", "Number of Lan Cards found = " + numLans);
			for (int i=0; i<numLans; i++) {
				String fname = ifcfgFileNames[i];
				// A hidden LAN keeps its ifcfg file untouched.
				if (visibleLans[i]) { // Only update configuration for non-hidden LANS
	    		
					try {
						  String filebuf = getFileContents(fname, allFileContents);
			        StringReader sr = new StringReader(filebuf);
						BufferedReader br = new BufferedReader(sr);			
						StringWriter sw = new StringWriter(filebuf.length());			
						String s = null;
					  String ipAddress = "";
					  String networkMask = "";
					  boolean ipUpdated = false;
					  boolean netMaskUpdated = false;
					  boolean gatewayUpdated = false;
					  boolean onbootUpdated = false;
					  boolean bootprotoUpdated = false;
					  boolean mtuUpdated = false;
						boolean dhcpCSetting = ((NetworkInterfaceInformation)networkIfs.get(i)).isDhcpClient();
						Trace.trace("XSETNETF", "dhcpCSetting = " + dhcpCSetting);
						while ((s = br.readLine())!= null ) {
							Trace.trace("XSETNETF", "s = [" + s + "]"); 
							s = s.trim();
							// Keys are found by substring, and one line can pass several of these
							// tests. Each later test sees the text already rewritten by an earlier
							// one. REMOTE_IPADDR also contains "IPADDR" and is left as is.
							if (-1 != (s.indexOf("IPADDR"))) {
								if (-1 != (s.indexOf("REMOTE_IPADDR"))) {
									//Don't mess with this one though
								} else {
									// For a DHCP client, IPADDR and NETMASK lines are left out of
									// the file entirely, because continue skips the write.
									if (dhcpCSetting) {
										continue;
									}
									ipAddress = ((NetworkInterfaceInformation)networkIfs.get(i)).getIpAddr();
									s = "IPADDR='" + singleQuoted(ipAddress) + "'";
									ipUpdated = true;
									Trace.trace("XSETNETF", " found IPADDR: " + ipAddress);
								}
							}
							if (-1 != (s.indexOf("NETMASK"))) {
								if (dhcpCSetting) {
									continue;
								}
								networkMask = ((NetworkInterfaceInformation)networkIfs.get(i)).getNetMask();
								s = "NETMASK='" + singleQuoted(networkMask) + "'";
								netMaskUpdated = true;
								Trace.trace("XSETNETF", " found NETMASK: " + networkMask);
							}
							// GATEWAY lines never survive in an ifcfg file. A static device skips
							// the write through continue, and a DHCP device suppresses it through
							// gatewayUpdated.
							if (-1 != (s.indexOf("GATEWAY"))) {
								if (!dhcpCSetting) {
									continue;
								}
								gatewayUpdated = true;
								Trace.trace("XSETNETF", " found GATEWAY: dhcpCSetting = " + dhcpCSetting);
							}
							// ONBOOT and STARTMODE both count as the boot setting. If neither is
							// present, the one matching REDHAT is appended after the loop.
							if (-1 != s.indexOf("ONBOOT")) {
								s = "ONBOOT=\"yes\"";
								onbootUpdated = true;
								Trace.trace("XSETNETF", " found ONBOOT: set it to yes");
							}
							if (-1 != s.indexOf("STARTMODE")) {
								s = "STARTMODE='onboot'";
								onbootUpdated = true;
								Trace.trace("XSETNETF", " found STARTMODE: set it to onboot");
							}
							if (-1 != s.indexOf("BOOTPROTO")) {
								Trace.trace("XSETNETF", " found BOOTPROTO: dhcpCSetting = " + dhcpCSetting);
								bootprotoUpdated = true;
								if (dhcpCSetting) {
									s = "BOOTPROTO='dhcp'";
								} else {
									s = "BOOTPROTO='static'";
								}
							}
							if (-1 != s.indexOf("MTU")) {
								Trace.trace("XSETNETF", " found MTU ");
								int mtuValue = setMtuValue(s);
								s = "MTU='" + mtuValue + "'";
								mtuUpdated = true;
							}
							if (!gatewayUpdated) {
								sw.write(s);
								sw.write("\n");
							} else {
								gatewayUpdated = false;  // reset this value
							}
						}

						Trace.trace("XSETNETF", "Loop done, sw = [" + sw.toString() + "]"); 

						// Keys that were never seen are appended after the existing lines. For
						// example, a static device with no IPADDR line gets IPADDR='<addr>' at the
						// end.
						if (!ipUpdated && !dhcpCSetting) {
							ipAddress = ((NetworkInterfaceInformation)networkIfs.get(i)).getIpAddr();
							s = "IPADDR='" + singleQuoted(ipAddress) + "'";
							sw.write(s);
							sw.write("\n");
						}
						if (!netMaskUpdated && !dhcpCSetting) {
							networkMask = ((NetworkInterfaceInformation)networkIfs.get(i)).getNetMask();
							s = "NETMASK='" + singleQuoted(networkMask) + "'";
							sw.write(s);
							sw.write("\n");
						}
						if (!onbootUpdated) {
							if (REDHAT) {
								s = "ONBOOT=\"yes\"";
							} else {
								s = "STARTMODE='onboot'";
							}
							sw.write(s);
							sw.write("\n");
						}
						if (!bootprotoUpdated) {
							Trace.trace("XSETNETF", "BOOTPROTO missing; add one: dhcpCSetting = " + dhcpCSetting);
							if (dhcpCSetting) {
								s = "BOOTPROTO='dhcp'";
							} else {
								s = "BOOTPROTO='static'";
							}
							sw.write(s);
							sw.write("\n");
						}
						// If there is no MTU line, MTU='1500' is appended.
						if (!mtuUpdated) {
							Trace.trace("XSETNETF", "MTU missing; add default value(1500)");
							s = "MTU='1500'";
							sw.write(s);
							sw.write("\n");
						}


						sw.close();
						// filesToCopy and filesToDelete drive the cpNetworkFiles step and the
						// deletions further down.
						prepareFileRewrite(fname, sw.toString(), filebuf, filesToCopy, filesToDelete);					
					}
					catch(IOException e) {
						System.out.println("I/O Exception " + e);
						lastCaught = e;
					}
				} else { //visibleLans[i] == false (hidden)
					Trace.trace("XSETNETF", "Lan[" + i + "] is hidden - do not update");
				}
			}


			if(REDHAT) { 

		    try {
					String filebuf = getFileContents(NETWORK_FILE, allFileContents);
					Trace.trace("XSETNETF", "Reading file: " + NETWORK_FILE); 
			    StringReader sr = new StringReader(filebuf);
					BufferedReader br = new BufferedReader(sr);			
					StringWriter sw = new StringWriter(filebuf.length());			
					String s = null;
					String gatewayDev = networkInfo.getGatewayDev();
					String hostName = networkInfo.getComputerName();
					String defaultGateway = networkInfo.getDefaultGateway();
					boolean hostUpdated = false;
					boolean gateUpdated = false;
					boolean gateDropped = false;
					boolean gatewayDevUpdated = false;
			    while ((s = br.readLine())!= null ) {
						Trace.trace("XSETNETF", "getFileContents:s = [" + s + "]"); 
						// GATEWAYDEV and HOSTNAME are tested first because "GATEWAY" is a
						// substring of "GATEWAYDEV".
						if (-1 != (s.indexOf("GATEWAYDEV"))) {
							s = "GATEWAYDEV=\"" + doubleQuoted(gatewayDev) + "\"";
							gatewayDevUpdated = true;
							Trace.trace("XSETNETF", " found GATEWAYDEV: " + gatewayDev);
						} else if (-1 != (s.indexOf("HOSTNAME"))) {
							String domainName = networkInfo.getDomainName();
							if(!domainName.equals("")) {
								hostName = hostName + "." + domainName;
							}
							s = "HOSTNAME=\"" + doubleQuoted(hostName) + "\"";
							hostUpdated = true;
							Trace.trace("XSETNETF", " found HOSTNAME: " + hostName);
						} else {
							if (-1 != (s.indexOf("GATEWAY"))) {
								// With a single LAN that is a DHCP client, the GATEWAY line is
								// dropped and the stored default gateway is cleared as well.
								if (numLans == 1 && ((NetworkInterfaceInformation)networkIfs.get(0)).isDhcpClient()) {
									//If there's only 1 and it's dhcpClient, drop the gateway
									Trace.trace("XSETNETF", " found a GATEWAY, but dropped it");
									gateDropped = true;
									networkInfo.setDefaultGateway("");
								} else {
									s = "GATEWAY=\"" + doubleQuoted(defaultGateway) + "\"";
									Trace.trace("XSETNETF", " found Default Gateway: " + defaultGateway);
								}
								gateUpdated = true;
							}
						}
						// gateDropped suppresses the write of the current line only.
						if (!gateDropped) {
							sw.write(s);
							sw.write("\n");
						} else {
							gateDropped = false;  // reset this value
						}
					}
					if (!hostUpdated) {
						if (hostName.trim().length() > 0) {
							s = "HOSTNAME=\"" + doubleQuoted(hostName) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new HOSTNAME: " + hostName);
						}
					}
					if (!gatewayDevUpdated) {
						if (gatewayDev.trim().length() > 0) {
							s = "GATEWAYDEV=\"" + doubleQuoted(gatewayDev) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new GATEWAYDEV: " + gatewayDev);
						}
					}
					if (!gateUpdated) {
						if (defaultGateway.trim().length() > 0) {
							s = "GATEWAY=\"" + doubleQuoted(defaultGateway) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new GATEWAY: " + defaultGateway);
						}
					}

					sw.close();
					prepareFileRewrite(NETWORK_FILE, sw.toString(), filebuf, filesToCopy, filesToDelete);					
				}
				catch(IOException e) {
					System.out.println("I/O Exception " + e);
					lastCaught = e;
				}
			}


		  try {

				String filebuf = getFileContents("/etc/hosts", allFileContents);
				StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");

				StringWriter sw = new StringWriter(filebuf.length());			
				String computerName = networkInfo.getComputerName().trim();
				String domainName = networkInfo.getDomainName().trim();
				String gatewayDev = networkInfo.getGatewayDev().trim();
				String hostName = computerName;
				String bothHostNames = hostName;
				if (domainName.length() > 0) {
					hostName = hostName + "." + domainName;
					bothHostNames = hostName + "\t" + computerName;
				}
				Trace.trace("XSETNETF", "hostName = [" + hostName + "]; bothHostNames = [" + bothHostNames + "]");

				boolean gatewayDevFound = false;
				String gatewayDevAddr = "";

				String selectedAdapter = networkInfo.getGatewayDev().trim();
				Trace.trace("XSETNETF", "gatewayDev = [" + selectedAdapter + "]");
				// "-" counts as no gateway device.
				if (selectedAdapter.length() > 0 && !selectedAdapter.equals("-")) {
					gatewayDevFound = true;
				} 
				// The rebuilt hosts file always starts with the loopback line, followed by exactly
				// one line carrying the host names.
				sw.write("127.0.0.1\tlocalhost.localdomain localhost\n");
				if (gatewayDevFound) {
					//check to see if gatewayDev is legit; it could have been set to
					//a hidden device; A DHCP Client; or an adapter w/invalid address
					boolean gatewayDevVerified = false;
					for (int i=0; (i<numLans) && !gatewayDevVerified; i++) {
						if (gatewayDev.equals(devName[i])) {
							if (dhcpClient[i]) {
								Trace.trace("XSETNETF", "gatewayDev Found but it's DHCPClient- illegal");
								// A single space reads as unset to the trim() checks that use
								// gatewayDev later.
								networkInfo.setGatewayDev(" ");
							} else {
								if (!ipAddr[i].equals("0.0.0.0")) {
									Trace.trace("XSETNETF", "gatewayDev Found and Verified; ipAddr[" + i + "] = " + ipAddr[i]); 
									sw.write(ipAddr[i] + "\t" + bothHostNames + "\n");
									gatewayDevAddr = ipAddr[i];
									gatewayDevVerified = true;
								} else { 
									Trace.trace("XSETNETF", "gatewayDev Found but it's 0.0.0.0 - illegal");
								}
							}
						}
					}
					if (!gatewayDevVerified) {
						Trace.trace("XSETNETF", "gatewayDev not usable; gatewayDev = " + gatewayDev);
						sw.write("127.0.0.1\t" + bothHostNames + "\n");
					}
				} else { //GatewayDev not set to any LAN adapter
					if (somePublicLanHasAFixedAddress) { //properties defined correctly
							Trace.trace("XSETNETF", "No gatewaydev defined, but there is at least 1 lan w/fixed address - use first one found");
							boolean fixedAddrLanFound = false;
						for (int i=0; i<numLans && !fixedAddrLanFound; i++) {
							if (!dhcpClient[i] && !privateSetting[i]) {
								Trace.trace("XSETNETF", "fixed public address found; ipAddr[" + i + "] = " + ipAddr[i]); 
								sw.write(ipAddr[i] + "\t" + bothHostNames + "\n");	
								fixedAddrLanFound = true;
							}
						}
					} else { //can't tell which one to use
						Trace.trace("XSETNETF", "gatewayDev not found; Use loopback address for hostname");
						sw.write("127.0.0.1\t" + bothHostNames + "\n");	
					}
				}

				//re-write the rest of the hosts file - drop lines containing 
				// the hostname or the 127.0.0.1 addr
				while(hostsTokenizer.hasMoreTokens()) {
					String line = (hostsTokenizer.nextToken()).trim();
					Trace.trace("XSETNETF", "line = [" + line + "]");
					StringTokenizer lineTokenizer = new StringTokenizer(line);
					if (lineTokenizer.hasMoreTokens()) {
						String ipAddress = lineTokenizer.nextToken();
						Trace.trace("XSETNETF", "ipAddress = [" + ipAddress + "] ; gatewayDevAddr = [" + gatewayDevAddr + "]");
						// A line is dropped if it is the loopback address, the gateway device
						// address, or any line containing hostName. With an empty hostName,
						// indexOf returns 0, so every non-blank line is dropped. The "\n"
						// tokenizer also drops blank lines.
						if (ipAddress.equals("127.0.0.1") || ipAddress.equals(gatewayDevAddr) ||
							   (line.indexOf(hostName) != -1)) 

						{						
							//Don't write the line if this is the gatewaydev and its address
							//					  or if it's the loopback address
							//					  or if the line contains the hostname
							Trace.trace("XSETNETF", "Drop this line = [" + line + "]");
						} else {
							sw.write(line + "\n");
						}
					} else {
						//just write the line
						sw.write(line + "\n");
					}
				}
				sw.close();
				prepareFileRewrite("/etc/hosts", sw.toString(), filebuf, filesToCopy, filesToDelete);					
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			//process the DHCPD_CONF_FILE
			Trace.trace("XSETNETF", "-> DHCPD_CONF_FILE processing");
			NetworkInterfaceInformation netif = null;
			boolean dhcpServersAllHidden = true;
			// These arrays hold every DHCP server, hidden ones included, in LAN order. Index j is
			// therefore not the LAN index i.
			String dhcpServerIfName[] = new String[numDHCPServers];
			boolean dhcpServerVisible[] = new boolean[numDHCPServers];
			DHCPServerRangeConfig dhcpServerConfig[] = new DHCPServerRangeConfig[numDHCPServers];
			boolean previouslyDefined[] = new boolean[numDHCPServers];
			j = 0;
			for (int i=0; i<numLans; i++) {
				Trace.trace("XSETNETF", "dhcpServer[" + i + "] = " + dhcpServer[i]); 				
				if (dhcpServer[i]) {
					netif = (NetworkInterfaceInformation)networkIfs.get(i);
					Trace.trace("XSETNETF", "DHCP Server found: networkIfs[" + i + "]: " + netif.getIfname());
					dhcpServerIfName[j] = devName[i];
					dhcpServerVisible[j] = visibleLans[i];
					dhcpServerConfig[j] = netif.getDhcpServerRangeConfig();
					previouslyDefined[j] = false;
					Trace.trace("XSETNETF", "visible = " + dhcpServerVisible[j] +
						"; dhcpServerConfig: " + dhcpServerConfig[j].getHmcAddress() + "; " +
								dhcpServerConfig[j].getStart() + "; " +
								dhcpServerConfig[j].getEnd() + "; " +
								dhcpServerConfig[j].getSubnet() + "; " +
								dhcpServerConfig[j].getMask());
					j++;
				}
			}

			// This loop stops at the first visible DHCP server.
			for (int i=0; (i<numLans && dhcpServersAllHidden); ) {
				if (visibleLans[i]) {
					if (dhcpServer[i]) {
						dhcpServersAllHidden = false;
						Trace.trace("XSETNETF", "There is at least one visible DHCP Server - process");
					}
				}
				i++;
			}

			String optionRouters;
			String additionalParms;
			String subnet;
			String mask;
			String start;
			String end;
			String line;
			
			int foundIndex = 0;
			int numCurrentServers = 0;
			String filebuf = getFileContents("/etc/dhcpd.conf", allFileContents);

			//search through dhcpd.conf and blank out the "#" of every "# option routers"
			boolean done = false;
			while (!done) {
				foundIndex = filebuf.indexOf("# option routers");
				if (foundIndex != -1) {
					filebuf = filebuf.substring(0,foundIndex) + " " + 
					  filebuf.substring(foundIndex+1);
				} else {
					done = true;
				}
	    }

			//check for zero currentServers and zero new ones; 
			//for no new ones but lots of hidden ones
			List serverAddressesRemoved = new ArrayList();
			// Each line starting with "range" counts as one server already in dhcpd.conf.
			StringTokenizer dhcpdTokenizer = new StringTokenizer(filebuf, "\n");
			while(dhcpdTokenizer.hasMoreTokens()) {
				line = (dhcpdTokenizer.nextToken()).trim();
				if (line.startsWith("range")) {
					numCurrentServers++;
				}
			}

			Trace.trace("XSETNETF", "Number of DHCPServers now in dhcpd.conf: " + numCurrentServers + 
				"; should have: " + numDHCPServers); 

			// The rewrite is skipped only when the range count already matches and either no
			// server is configured or all are hidden. For example, 0 configured with 0 ranges is
			// skipped, but 2 configured with 2 ranges and one of them visible is rewritten.
			if (!((numDHCPServers == numCurrentServers) && 
			      (((numDHCPServers == 0) || dhcpServersAllHidden)))) {
		    try {
				StringWriter sw = new StringWriter(filebuf.length());								
				dhcpdTokenizer = new StringTokenizer(filebuf, "\n");
				optionRouters = "";
				additionalParms = "";
				subnet = "";
				mask = "";
				start = "";
				end = "";
				boolean subnetOpen = false;
				while(dhcpdTokenizer.hasMoreTokens()) {
					line = (dhcpdTokenizer.nextToken()).trim();
					Trace.trace("XSETNETF", "line = [" + line + "]");
					StringTokenizer lineTokenizer = new StringTokenizer(line, " \t\n\r\f;");
					if (lineTokenizer.hasMoreTokens()) {
						String parm1 = lineTokenizer.nextToken();
						// Inside a subnet only non-router "option" lines are kept, as
						// additionalParms. The subnet, range and any other lines are dropped and
						// rebuilt from the matching config at "}".
						if (subnetOpen) {
							if (parm1.equals("option")) {
								if (lineTokenizer.hasMoreTokens()) {
									String parm2 = lineTokenizer.nextToken();
									if (parm2.equals("routers")) {
										if (lineTokenizer.hasMoreTokens()) {
											optionRouters = lineTokenizer.nextToken();
											Trace.trace("XSETNETF", "Inside subnet, 'option routers' found: [" + optionRouters + "]");
										}
									} else {
										//load this in as an additional parameter
										additionalParms = additionalParms + "  " + line + "\n";
										Trace.trace("XSETNETF", "Line contains additiona subnet parms: line = [" + line + "]");
									}
								}
							} else if (parm1.equals("}")) {
								//at the end of a subnet, time to process all the values
								subnetOpen = false;
								Trace.trace("XSETNETF", "Subnet done - Process the values."); 
								if (optionRouters.length() > 0) {
									Trace.trace("XSETNETF", "optionRouters = [" + optionRouters + "]");
									//see if there is a match in the new settings
									boolean ipsMatch = false;
									for (int i=0; i<numDHCPServers && !ipsMatch; i++) {
										Trace.trace("XSETNETF", "dhcpServerConfig[" + i +"].getHmcAddress() = " + 
					  					dhcpServerConfig[i].getHmcAddress());
										// A block is matched to a configured server by its router
										// address. The match sets previouslyDefined, so the server
										// is not appended again below.
										if (optionRouters.equals(dhcpServerConfig[i].getHmcAddress())) {
											subnet = dhcpServerConfig[i].getSubnet();
											mask = dhcpServerConfig[i].getMask();
											start = dhcpServerConfig[i].getStart();
											end = dhcpServerConfig[i].getEnd();
											previouslyDefined[i] = true;
											ipsMatch = true;
										} 
									}
									if (ipsMatch) {
										//IPs match - update this entry
										if ((subnet.length() > 0) &&
										    (mask.length() > 0) &&
											  (start.length() > 0) &&
									    	(end.length() > 0)) {
											Trace.trace("XSETNETF", "Update values of an existing DHCPServer:"); 
											Trace.trace("XSETNETF", "subnet " + subnet +
								    	" netmask " + mask + "{" + "\n");
											Trace.trace("XSETNETF", "# option routers " + optionRouters + ";\n");
											Trace.trace("XSETNETF", "  range " + start + " " + end + ";\n"); 
											if (additionalParms.length() > 0) {
												Trace.trace("XSETNETF", additionalParms);
											}
											Trace.trace("XSETNETF", "}\n");
											sw.write("subnet " + subnet +
								    		" netmask " + mask + "{" + "\n");
											sw.write("# option routers " + optionRouters + ";\n");
											sw.write("  range " + start + " " + end + ";\n"); 
											if (additionalParms.length() > 0) {
												sw.write(additionalParms);
											}
											sw.write("}\n");
											optionRouters = "";
										}
									} else {
										//No match - get rid of this one and fill the 
										//  serverAddresses list with the one to remove
										serverAddressesRemoved.add(optionRouters);
										optionRouters = "";
										Trace.trace("XSETNETF", "This one no longer used - delete it");
									}
								} else {
									Trace.trace("XSETNETF", "Error - end of subnet, but no option router known");
								}
							}
						} else {
							//'option routers' lines outside a subnet are remembered
							//and not written out
							if (parm1.equals("option")) {
								if (lineTokenizer.hasMoreTokens()) {
									String parm2 = lineTokenizer.nextToken();
									if (parm2.equals("routers")) {
										if (lineTokenizer.hasMoreTokens()) {
											optionRouters = lineTokenizer.nextToken();
											Trace.trace("XSETNETF", "Outside subnet, 'option routers' found:[" + optionRouters + "]");
										}
									}
								}	
							} else if (parm1.equals("subnet")) {
								subnetOpen = true;
								Trace.trace("XSETNETF", "Begin processing a subnet."); 
							} else {
								//just put out this line as is
								sw.write(line + "\n");
							}
						}
					}
				}

				//write out any new DHCP Servers
				for (int i=0; i < numDHCPServers; i++) {
					// Configured servers that matched no existing block are appended. Any null or
					// empty field skips that server.
					if (previouslyDefined[i] == false) {
						optionRouters = dhcpServerConfig[i].getHmcAddress();
						subnet = dhcpServerConfig[i].getSubnet();
						mask = dhcpServerConfig[i].getMask();
						start = dhcpServerConfig[i].getStart();
						end = dhcpServerConfig[i].getEnd();
						if ((subnet != null) && (mask != null) && 
								(start != null) && (end != null) &&
								(subnet.length() > 0) &&
							    (mask.length() > 0) &&
								  (start.length() > 0) &&
								  (end.length() > 0)) {
							  sw.write("subnet " + subnet +
						    	" netmask " + mask + "{" + "\n");
								sw.write("# option routers " + optionRouters + ";\n");
								sw.write("  range " + start + " " + end + ";\n"); 
								sw.write("}\n");
								Trace.trace("XSETNETF", "Create a new DHCPServer:"); 
								Trace.trace("XSETNETF", "subnet " + subnet +
								  " netmask " + mask + "{" + "\n");
								Trace.trace("XSETNETF", "# option routers " + optionRouters + ";\n");
								Trace.trace("XSETNETF", "  range " + start + " " + end + ";\n"); 
								if (additionalParms.length() > 0) {
									Trace.trace("XSETNETF", additionalParms);
								}
								Trace.trace("XSETNETF", "}\n");
						} else {
							Trace.trace("XSETNETF", "ERROR! A current value is invalid.");
						}
					}
				}
								
				sw.close();
				prepareFileRewrite("/etc/dhcpd.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}
			} else {
				Trace.trace("XSETNETF", "No (visible) DHCP Servers found - no changes needed.");
			}

		  //process STATIC_ROUTES_FILE
		  try {
				// For non-REDHAT systems, only comment lines ahead of the first "default" line are
				// kept, and reading stops there. For REDHAT systems, nothing of the old file is
				// kept.
				filebuf = getFileContents(STATIC_ROUTES_FILE, allFileContents);
				StringWriter sw = new StringWriter(filebuf.length());								
				if(!REDHAT) {
					Trace.trace("XSETNETF", "-> STATIC_ROUTES processing");
					StringTokenizer routesTokenizer = new StringTokenizer(filebuf, "\n");
					boolean defaultFound = false;
					while(routesTokenizer.hasMoreTokens() && !defaultFound) {
						line = (routesTokenizer.nextToken()).trim();
						Trace.trace("XSETNETF", "line = [" + line + "]");
						StringTokenizer lineTokenizer = new StringTokenizer(line);
						if (lineTokenizer.hasMoreTokens()) {
							String parm1 = lineTokenizer.nextToken();
							Trace.trace("XSETNETF", "parm1 = [" + parm1 + "]");
							if (parm1.equals("default")) {
								Trace.trace("XSETNETF", "Default gateway found -drop it and create a new one");
								defaultFound = true;
							} else if (parm1.startsWith("#")) {
								//write out commented lines
								sw.write(line + "\n");
							} 
						}
					}
					if (!defaultFound) {
						Trace.trace("XSETNETF", "No default gateway found; may need to create one");
					} else {
						Trace.trace("XSETNETF", "Update default gateway");
					}

					String defaultGateway = networkInfo.getDefaultGateway();
					String gatewayDev = networkInfo.getGatewayDev();
					Trace.trace("XSETNETF", "defaultGateway = [" + defaultGateway +
						"]; gatewayDev = [" + gatewayDev + "]");
					if (defaultGateway.trim().length() > 0) {
						if (gatewayDev.trim().length() > 0) {
							// This writes the format "default <gateway> - <device>", with "-"
							// standing for an empty column.
							sw.write("default " + defaultGateway + " - " + gatewayDev + "\n");
						} else {
							sw.write("default " + defaultGateway + " - -" + "\n"); 
						}
					} else {
						//if there's no default gateway, skip this line
						Trace.trace("XSETNETF", "No default gateway - skip writing this out");
					}

				 if (!dhcpServersAllHidden || (serverAddressesRemoved.size() > 0)) {
 					j = 0;
					for (int i=0; i<numLans; i++) {
						Trace.trace("XSETNETF", "dhcpServer[" + i + "] = " + dhcpServer[i] +
							"; visible = " + visibleLans[i]);				
						if (dhcpServer[i] && visibleLans[i]) {
							if (j < dhcpServerConfig.length) {
								if (dhcpServerConfig[j] != null) {
					  			if ((dhcpServerConfig[j].getSubnet() != null) && 
									  (dhcpServerConfig[j].getHmcAddress() != null) &&
										(dhcpServerConfig[j].getMask() != null)) {
									  //save these columns in the static file
					          Trace.trace("XSETNETF", "Writing line for visible DHCP Server:  [" + 
										dhcpServerConfig[j].getSubnet() +  " " +
									  dhcpServerConfig[j].getHmcAddress() +  " " +
									  dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "]");
										if (serverAddressesRemoved.size() > 0) {
											Trace.trace("XSETNETF", "We've got servers to remove");
											for (int k=0; k < serverAddressesRemoved.size(); k++) {
												String removeAddress = (String)serverAddressesRemoved.get(k);
												if (removeAddress.equals(dhcpServerConfig[j].getHmcAddress())) {
													Trace.trace("XSETNETF", "Remove : " + removeAddress);
												} else {
													Trace.trace("XSETNETF", "Don't remove; Write : " + 
														dhcpServerConfig[j].getHmcAddress());
								        	sw.write(dhcpServerConfig[j].getSubnet() +  " " +
									    			dhcpServerConfig[j].getHmcAddress() +  " " +
					 						    dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "\n");
												}
											} 
										} else {
											Trace.trace("XSETNETF", "Write : " + dhcpServerConfig[j].getHmcAddress());
											sw.write(dhcpServerConfig[j].getSubnet() +  " " +
												dhcpServerConfig[j].getHmcAddress() +  " " +
					 					    dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "\n");
										}
									} else {
										Trace.trace("XSETNETF", "ERRORS found - skip this one");
									}
								}
								j++;
							} else {
								Trace.trace("XSETNETF", "j is too big" + j);
							}
					  } else {
				      	Trace.trace("XSETNETF", "Not a visible dhcpserver - don't write");
						}
					}
				 } else {
					Trace.trace("XSETNETF", "DHCPServers all hidden - ");
				 }
			}

			// Now write out part of the static-routes file from the table 
			//   in NetworkInfo
			Vector TTypeVector = networkInfo.getTypeVector();
			int numrows = TTypeVector.size();
			Trace.trace("XSETNETF", "TTypeVector.size = [" + numrows + "]");
			if (TTypeVector != null && numrows != 0) {
				Trace.trace("XSETNETF", "Process " + STATIC_ROUTES_FILE);
				String type = "";
				String destination = "";
				String gateway = "";
				String netmask = "";
				String t_interface = "";

				Trace.trace("XSETNETF", "numrows " + numrows + " REDHAT = " + REDHAT);

				Vector TDestinationVector = networkInfo.getDestinationVector();
				Vector TGatewayVector = networkInfo.getGatewayVector();
				Vector TSubnetMaskVector = networkInfo.getSubnetMaskVector();
				Vector TInterfaceVector = networkInfo.getInterfaceVector();

				if (REDHAT) {
					for (int i = 0; i < numrows; i++) {
						type = ((String)TTypeVector.get(i)).toLowerCase();
						if(type.equals("net")) {
							sw.write("any ");
						}
						sw.write(type);
						sw.write(" ");
						sw.write((String)TDestinationVector.get(i));
						netmask = ((String)TSubnetMaskVector.get(i)).trim();
						if(netmask.length()>0) {
							sw.write(" netmask");
							sw.write(" ");
							sw.write(netmask);
						}
						gateway = ((String)TGatewayVector.get(i)).trim();
						if(gateway.length()>0) {
							sw.write(" gw ");
							sw.write(gateway);
						}
						sw.write("\n");
					}
				} else {
					for (int i = 0; i < numrows; i++) {
						type = ((String)TTypeVector.get(i)).toLowerCase();

						// "default" rows are skipped because the default route was already written
						// from networkInfo.
						if(!type.equals("default")) {
							//this type of Destination does not matter
							//	because a default was entered earlier from the networkInfo page
							destination = ((String)TDestinationVector.get(i)).trim();
							gateway = ((String)TGatewayVector.get(i)).trim();
							netmask = ((String)TSubnetMaskVector.get(i)).trim();
							t_interface = ((String)TInterfaceVector.get(i)).trim();
							Trace.trace("XSETNETF", " destination = [" + destination + 
								"]; gateway = [" + gateway + 
								"]; netmask = [" + netmask + 
								"]; t_interface = [" + t_interface + "]");

							//check to see if an old entry exists that was deleted because
							//of the new Dhcp Servers
							boolean dropEntry = false;
							int k;
							// A route is dropped if its interface is a visible DHCP server, whose
							// line was written above, or if its gateway is a router address
							// removed from dhcpd.conf.
							for (j = 0; j < numLans && !dropEntry; j++) {
								Trace.trace("XSETNETF", "devName[" + j + "] = " + devName[j] +
										"; dhcpServer[" + j + "] = " + dhcpServer[j] +
										"; visibleLans[" + j + "] = " + visibleLans[j]);
								if (t_interface.equals(devName[j])) 
								{
									Trace.trace("XSETNETF", "t_interface = devName[j]: " + t_interface +									
										"; dhcpServer[j] = " + dhcpServer[j] +
										"; visibleLans[j] = " + visibleLans[j]);
									if (dhcpServer[j] && visibleLans[j]) {
										dropEntry = true;
										Trace.trace("XSETNETF", "dropEntry = true");
									} else {
										if (serverAddressesRemoved.size() > 0) {
											Trace.trace("XSETNETF", "We've got routes to remove");
											for (k=0; k < serverAddressesRemoved.size(); k++) {
												String removeAddress = (String)serverAddressesRemoved.get(k);
												if (removeAddress.equals(gateway)) {
													dropEntry = true;
													Trace.trace("XSETNETF", "Remove : " + removeAddress);
												} else {
													Trace.trace("XSETNETF", "Keep this entry.");
												}
											}
										} else {
											Trace.trace("XSETNETF", "None to remove");
										}
									}
								}
							}
							if (dropEntry) {
				      	Trace.trace("XSETNETF", "Drop the old DHCP Server table entry for adapter: " + t_interface);
							} else {
								sw.write(destination);
								String temp = destination;
								if(gateway.length()>0 && !gateway.trim().equals("null")) {
									sw.write(" "+gateway);  
									temp += (" "+gateway);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								if(netmask.length()>0 && !netmask.trim().equals("null")) {
									sw.write(" "+netmask);  
									temp += (" "+netmask);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								if(t_interface.length()>0 && 
									 (t_interface.startsWith("eth") || 
										t_interface.startsWith("tr"))) {
									sw.write(" "+t_interface); 
									temp += (" "+t_interface);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								sw.write("\n");
								Trace.trace("XSETNETF", "Writing line from vectors for DHCP Server:  [" + 
										temp + "]");
							}
						}
					}
				}
			}

			sw.close();
			prepareFileRewrite(STATIC_ROUTES_FILE, sw.toString(), filebuf, filesToCopy, filesToDelete);			
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			// Now handle the ETHERNET_CONFIG_FILE - write new alias lines for the
			//   ethernet adapters, drop old alias lines for these adapters and
			//   rebuild the speed/duplex options for each driver

			final String[] DRIVERS = {"e100", "eepro100", "e1000", "bcm5700", "tg3"};

		  try {
				filebuf = getFileContents("/etc/modules.conf", allFileContents);
				StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");
				Trace.trace( "XSETNETF", "-> ETHERNET_CONFIG_FILE processing");
        StringReader sr = new StringReader(filebuf);
				BufferedReader br = new BufferedReader(sr);			
				StringWriter sw = new StringWriter(filebuf.length());			

				String ethDriver[] = new String[numLans];
				String ifName[] = new String[numLans];
				int numEths = 0;

				for (int i=0; i<numLans; i++) {
					netif = (NetworkInterfaceInformation)networkIfs.get(i);
					String lanDriver = netif.getDriver();
					int adapterType = netif.getAdapterType();
					//adapter type 2 means ethernet; 
					if (lanDriver.length() > 0 && adapterType == 2) {
						// The alias uses the LAN position, not the interface name. For example,
						// the third LAN with driver e1000 gives "alias eth2 e1000". ethDriver and
						// ifName are filled without gaps, numEths entries in all.
						sw.write("alias eth" + i + " " + lanDriver + "\n");
						ethDriver[numEths] = lanDriver;
						ifName[numEths] = netif.getIfname();
						numEths++;
						Trace.trace("XSETNETF", "eth" + i + ": driver = "+lanDriver);  
					}
				}

				line = null;
				String e100Options = "";
				String eepro100Options = "";
				String e1000Options = "";
				String bcm5700Options = "";
				while(hostsTokenizer.hasMoreTokens()) {
					line = (hostsTokenizer.nextToken()).trim();
					if (line.startsWith("alias")) {
						// For example, "alias eth0 e100" yields "eth0", from the first five
						// characters after "alias", trimmed. Only aliases of interfaces written
						// above are dropped.
						String thisIfname = (line.substring(5)).trim();
						if (thisIfname.startsWith("eth")) {
							thisIfname = (thisIfname.substring(0,5)).trim();
							//see if thisIfname is in ifName; if so,
							//   don't write out the line
							boolean found = false;
							for (int i=0; i<numEths && !found; i++) {
								Trace.trace("XSETNETF", "thisIfname = [" + thisIfname + 
									"]; ifName[" + i + "] = [" + ifName[i] + "]");
								if (thisIfname.equals(ifName[i])) {
									found = true;
								}
							}
							if (!found) {
								sw.write(line + "\n");
								Trace.trace("XSETNETF", "Write: " + line + "\n");
							}
						} else {
							//just write the line - not for ethx
							sw.write(line + "\n");
						}
					} else if (line.startsWith("options")) {
						// Options lines for these four drivers are not copied. Their speed and
						// duplex tokens are removed, and the remaining tokens are reissued by
						// handleIndividual or handleMultiple. Only the last such line per driver
						// is kept.
						String temp = (line.substring(7)).trim();	
						if (temp.startsWith("e100 ")) {
							StringTokenizer options = new StringTokenizer(temp.substring(4).trim()," ");
							e100Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed option
								if (!tok.startsWith("e100_speed_duplex=")) {
									e100Options += (" " + tok);
								}
							}
						} else if (temp.startsWith("eepro100 ")) {
							StringTokenizer options = new StringTokenizer(temp.substring(8).trim()," ");
							eepro100Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed option
								if (!tok.startsWith("options=")) {
									eepro100Options += (" " + tok);
								}
							}
						} else if (temp.startsWith("e1000 ")) {
							StringTokenizer options = new StringTokenizer(temp.substring(5).trim()," ");
							e1000Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed and duplex option
								if (!(tok.startsWith("Speed="))) { 
									if (!(tok.startsWith("Duplex="))) { 
										e1000Options += (" " + tok);
									}
								}
							}
						} else if (temp.startsWith("bcm5700 ")) {
							StringTokenizer options = new StringTokenizer(temp.substring(7).trim()," ");
							bcm5700Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();

								//drop the line_speed and duplex options
								if (!(tok.startsWith("line_speed="))) { 
									if (!(tok.startsWith("full_duplex="))) { 
										bcm5700Options += (" " + tok);
									}
								}
							}
						} else {
							//just write the line - not e100, eepro100, e1000, or bcm5700
							sw.write(line + "\n");
						}
					} else if (line.startsWith("#tg3 /usr/sbin/ethtool -s ")) {
						//don't write these lines
					} else {
						//write all other lines out
						if (line.length()>0) {
							sw.write(line + "\n");
						}
					}
				}

				String[] mode = new String[numEths];
				String[] duplex = new String[numEths];
				String[] speed = new String[numEths];

				//replicate the getIPSettings method correction for MediaSpeed
				//and strip the _median suffix if found
							
				for (int i=0; i<numEths; i++) {
					netif = (NetworkInterfaceInformation)networkIfs.get(i);
					mode[i] = netif.getMediaSpeed();
					Trace.trace("XSETNETF", "i = " + i + ": mode[" + i + "] = " + mode[i] );
					// Verify the correct value
					mode[i] = getCorrectedMediaSpeed(mode[i], false);

					Trace.trace("XSETNETF", "(after correction)  mode[" + i + "] = " + mode[i] );

					//strip off _median if found
					int sindex = mode[i].indexOf("_median");
					// A trailing "_median" is stripped, for example "4_median" becomes "4". With
					// sindex > 0, a value that starts with "_median" is left unchanged.
					if (sindex > 0) {
						String realMSpeed = mode[i].substring(0,sindex);
						mode[i] = realMSpeed;
					}
					// remap so we don't have to rewrite
					// eepro100 requires other values
					// 0 - Unknown/undefined/error
					// 1 - 10 Half Duplex
					// 2 - 10 Full Duplex
					// 3 - 100 Half Duplex
					// 4 - 100 Full Duplex
					if (ethDriver[i].equals("eepro100")) 
					{
						// Codes 1 to 4 are remapped for eepro100. Any other code is passed on
						// unchanged.
						if (mode[i].equals("1")) { //10 H
							mode[i] = "0x40";
						} else if(mode[i].equals("2")) { //10 F
							mode[i] = "0x50";
						} else if(mode[i].equals("3")) { //100 H
							mode[i] = "0x20"; 
						} else if(mode[i].equals("4")) { //100 F
							mode[i] = "0x30";
						}
    			}

					if (ethDriver[i].equals("e1000")) 
					{
						// e1000 writes duplex as 1 or 2, bcm5700 as 0 or 1, and tg3 as half or
						// full. An unknown code gives speed and duplex "0". For other drivers,
						// speed and duplex stay null.
						if (mode[i].equals("1")) {  //10 H
							speed[i] = "10";
							duplex[i] = "1";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "2"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "1";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "2";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "1";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "2";
						} else {
							speed[i] = "0";
							duplex[i] = "0";
						}
					} else if (ethDriver[i].equals("bcm5700")) 
					{
						//Note: broadcom expects a 0/1 for duplex
						if (mode[i].equals("1")) {  //10 H
							speed[i] = "10";
							duplex[i] = "0";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "1"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "0";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "1";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "0";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "1";
						} else { //undefined
							speed[i] = "0";
							duplex[i] = "0";
						}
					} else if (ethDriver[i].equals("tg3")) 
					{
						//Note: tg3 expects half/full for duplex
						if (mode[i].equals("1")) {  //10 H
							speed[i] = "10";
							duplex[i] = "half";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "full"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "half";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "full";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "half";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "full";
						} else { //undefined
							speed[i] = "0";
							duplex[i] = "0";
						}
					}
				}					

				// Interfaces are grouped by driver, and a driver used by more than one interface
				// goes through handleMultiple.
				for (int i=0; i<DRIVERS.length; i++) {
					int numberUsingThisDriver = 0;
					String thisDriver = "";
					String optionString = "";
					List eths = new ArrayList();
					for (j = 0; j < numEths; j++) {
						if (ethDriver[j].equals(DRIVERS[i])) {
							numberUsingThisDriver++;
							thisDriver = DRIVERS[i];
							eths.add(String.valueOf(j));
							Trace.trace("XSETNETF", "adding: ; thisDriver = " + thisDriver);
						}
					}
					if (numberUsingThisDriver > 0) {
						if (numberUsingThisDriver > 1) {
							optionString = handleMultiple(thisDriver, eths, e100Options, eepro100Options, 
													        e1000Options, bcm5700Options, 
									                    mode, duplex, speed);
						} else {
							optionString = handleIndividual(thisDriver, eths, e100Options, eepro100Options, 
							                                e1000Options, bcm5700Options, 
									                            mode, duplex, speed);
						}
						sw.write(optionString);
					}
				}

				br.close();
				sw.close();
				prepareFileRewrite("/etc/modules.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);	
			}

			catch(IOException e) {
				Trace.trace("XSETNETF", "I/O Exception " + e);
				lastCaught = e;
			}

			// Now handle the DNS config file if it exists
  		try {
				filebuf = getFileContents("/etc/resolv.conf", allFileContents);
				StringWriter sw = new StringWriter(filebuf.length());				
				String s = null;

				// resolv.conf is rebuilt from scratch. With DNS disabled, it is written empty.
				if(networkInfo.isDNSEnabled()) {

					if(REDHAT && networkInfo.getDomainName()!=null &&
						 networkInfo.getDomainName().length()>0) {
						s = "domain " + networkInfo.getDomainName();
						sw.write(s);
						sw.write("\n");
					}
					String[] id = networkInfo.getDomainSuffixes();
					if (null != id && 0 != id.length) {
						s = "search";
						for (int idx = 0; idx < id.length; idx++) {
							s = s + " " + id[idx];
						}
						sw.write(s);
						sw.write("\n");
					}
					id = networkInfo.getDNSServers();      
					if (null != id) {
						for (int idx = 0; idx < id.length; idx++) {
							s = "nameserver " + id[idx];
							sw.write(s);
							sw.write("\n");
						}
					}
				}
				sw.close();
				prepareFileRewrite("/etc/resolv.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			if(!REDHAT) {
		    try {
					filebuf = getFileContents("/etc/HOSTNAME", allFileContents);
					StringWriter sw = new StringWriter(filebuf.length());			
					String hostName = networkInfo.getComputerName().trim();
					String domainName = networkInfo.getDomainName().trim();
					if (domainName.length() > 0) {
						hostName = hostName + "." + domainName;
					}
					// With no computer name and no domain, /etc/HOSTNAME is written empty.
					if (hostName.length() > 0) {		
						sw.write(hostName);
						sw.write("\n");
					}
					sw.close();
					prepareFileRewrite("/etc/HOSTNAME", sw.toString(), filebuf, filesToCopy, filesToDelete);
				}
				catch(IOException e) {
					System.out.println("I/O Exception " + e);
					lastCaught = e;
				}
			}

			// Apply any firewall rules specific to this network interface
			try {
				Trace.trace("XSETNETF", "Applying firewall rules...");				
				// Current rules are flushed before rules from every interface, hidden ones
				// included, are added. This runs whether or not any file changed. Any exception is
				// only recorded.
				FirewallAdmin fwAdmin = FirewallAdmin.getFirewallAdmin(); 
				
				// Flush current Network Application firewall rules
				fwAdmin.flushNetAppFirewallChains();
				
				// Send each firewall rule to the firewall admin
				Iterator it = networkIfs.iterator();
				while (it.hasNext()) {
					NetworkInterfaceInformation netIf = (NetworkInterfaceInformation)it.next();
					Trace.trace("XSETNETF", "Applying firewall rules for netIf=" + netIf);					
					List firewallRules = netIf.getFirewallRules();
					if (firewallRules != null) {
						Iterator ruleIt = firewallRules.iterator();
						while (ruleIt.hasNext()) {
							NetAppFirewallRule rule = (NetAppFirewallRule)ruleIt.next();
							fwAdmin.addFirewallRule( rule );
						}
					}
				}

				fwAdmin.writeConfigFiles();
				
			} 
			catch (FirewallAdminException e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			} 
			catch (IOException e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			} 
			catch (Exception e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			}		


			// See if we have to put config info in environment files
			if(filesToCopy.size()>0) {
				// The layout is "cpNetworkFiles" followed by each pair from filesToCopy. Two pairs
				// give 5 entries.
				String[] files = new String[filesToCopy.size() * 2 + 1];
				ListIterator iterator = filesToCopy.listIterator();
				files[0] = "cpNetworkFiles";
				int i = 1;
				while (iterator.hasNext()) {
					String[] filePairs = (String[])iterator.next();
					files[i] = filePairs[0];
					files[i+1] = filePairs[1];
					Trace.trace("XSETNETF", "files[" + i + "]=" + files[i] + " ;  " +
							"files[" + (i+1) + "] = " + files[i+1]);
					i += 2;
				}
				String commandResults = executeScript(files);
				Trace.trace("XSETNETF", "results of cpNetworkFiles = [" + commandResults + "]");

				// Deletion runs only after cpNetworkFiles, and only when there was something to
				// copy.
				iterator = filesToDelete.listIterator();
				while (iterator.hasNext()) {
					((File)iterator.next()).delete();
				}

				// Set up the hostname and restart the network (not on the PHMC platform)
				if (!(networkInfo.getPlatform().equals("PHMC"))) {

					String computerName = networkInfo.getComputerName();
					String domainName = networkInfo.getDomainName();
					if (domainName.length() > 0) {
						computerName = computerName + "." + domainName;
					}
					String setHostParms[] = new String[2];
					setHostParms[0] = "setHostName";
					setHostParms[1] = computerName;
					Trace.trace("XSETNETF", "setHostParms: " + setHostParms[1]);
					commandResults = executeScript(setHostParms);					
					Trace.trace("XSETNETF", "results of SETHOSTNAME = [" + commandResults + "]");

					networkRestart();
				} else { 
					Trace.trace("XSETNETF", "PHMC Platform: Reboot instead of ifReset");
				}

				// See if we need to request any adapters to renew DHCP leases
				for (j = 0;  j < numLans;  j++) {
					if (dhcpClient[j]) {
						Trace.trace("XSETNETF", "DHCP Client running. Go get new address");
						// This is cleared so getIPSettings gathers fresh results.
						ifconfigResults = "";
						networkIfs = getIPSettings();					
					}
				}

				//Restart the dhcp server and routed
				if (!(networkInfo.getPlatform().equals("PHMC"))) {
					startDHCPServer();
					startRouted();
				}

			} else {
				Trace.trace("XSETNETF", "No changes needed in environment files - We're done!");												
			}
		}
	Trace.trace("XSETNETT", "<- NetworkSettings.updateConfigFiles()");
	}
}
