package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Reads interface settings from ifconfig output and from ifcfg files. The files arrive as one
 * dump, split by "FILE NAME:***path***" header lines.
 */
public class NetworkSettings implements PersistentData, Persistable
{
    private static String DIRECTORY = "/etc/sysconfig/network-scripts/";
    private static String NETWORK_FILE = "/etc/sysconfig/network";  
    private static final File TEMP_DIR             = new File("/tmp/");
    private static String ifconfigResults = "";
    private static String allFileContents = "";
    private static String networkFileResults = "";

    public List networkIfs = new ArrayList();
    public boolean[] dhcpClient = new boolean[0];
    public NetworkInfo networkInfo = new NetworkInfo();
    
    private static String[] SPEEDS = null;

    /**
     * Builds one entry per eth or tr block in ifconfigResults, with token ring listed before
     * ethernet. It then attaches firewall rules and carries user-set flags over from networkIfs.
     * Entries are merged into info only after the whole parse, so an IOException while reading
     * leaves the list empty.
     */
    private List getIPSettings()
    {
        Trace.trace("XSETNETT", "-> NetworkSettings.getIPSettings()");
    	
        ArrayList info = new ArrayList();
        ArrayList ethInfo = new ArrayList();
        ArrayList trInfo = new ArrayList();
        ArrayList nicInfo = new ArrayList();

        try
        {
        	// The dumps live in statics shared by all instances. They are fetched only while
        	// ifconfigResults is blank, so later calls reuse the earlier file contents.
        	if(ifconfigResults.trim().equals(""))
        	{
        		Trace.trace("XSETNETF", "ifconfig never run - run it now");
            	allFileContents = getInstalledCards();
            	networkFileResults = getFileContents(NETWORK_FILE, allFileContents);
        	}
        	else
        	{
        		Trace.trace("XSETNETF", "ifconfig already run - use previous results");        		
        	}
            StringReader sr = new StringReader(ifconfigResults);
            BufferedReader in = new BufferedReader(sr);

            // parse the ifconfig output, one block per interface

            String line="";
            boolean inIf = false;
            String ipaddr = "";
            String netmask = "";
            String mac = "";
            String ifname = "";
            boolean dhcpClient = false;

            // Only the PHMC platform marks interfaces private by default. Positions that existed
            // before are later overwritten with the carried-over setting.
            boolean privateIf = true;
            if(!networkInfo.getPlatform().equals("PHMC")){
            	privateIf = false;
            }

            String driver = "";
            String mediaSpeed = "";
            boolean dhcpServer = false;
            
            do
            {
                line = in.readLine();
                if (line != null)
                {
                    // A "Link encap" line starts a new interface block, so the previous block is
                    // saved before the fields are reset. The first token of that line is the
                    // interface name, e.g. "eth0".
                    int pos = line.indexOf("Link encap"); //beginning of each interface description.
                    if (pos != -1)
                    {
                        //this line defines a new interface
                        //put away the old one and start a new one.
                        StringTokenizer tokens = new StringTokenizer(line);
                        // inIf is true only while the current block belongs to an eth or tr
                        // interface. Blocks for other names add nothing.
                        if (inIf)
                        {
                            // A true result also creates a Check4Addr for this interface.
                            dhcpClient = getDhcpClientSetting(ifname, allFileContents);
    
                            DHCPServerRangeConfig dhcpServerConfig = new DHCPServerRangeConfig();
                            
                            boolean defaultLanName = false;
                            boolean trtype = false;
                            NetworkInterfaceInformation netif = new NetworkInterfaceInformation(
                            		ipaddr,
                            		netmask,
                                    ifname,
                                    mac,
                                    dhcpClient,
                                    privateIf,
                                    driver,
                                    mediaSpeed,
                                    dhcpServer,
                                    dhcpServerConfig,
                                    defaultLanName,
                                    trtype);

                            Trace.trace("XSETNETF", "Adding interface to the list: " + ipaddr + " , " + netmask + "\n" + ifname + " , " + mac + " , " + dhcpClient+ " , " + privateIf+ ","+ driver+ ","+ mediaSpeed+ ","+ dhcpServer);
                            
                            //only ethX and trX interfaces are kept
                            if (ifname.startsWith("tr"))
							{
                            	trInfo.add(netif);
							} 
                            else if (ifname.startsWith("eth"))
							{
								ethInfo.add(netif);
							}
                        }

                        ifname = tokens.nextToken();
                        Trace.trace("XSETNETF", "ifname = [" + ifname + "]");
                        if (ifname.startsWith("eth") || ifname.startsWith("tr"))
                        {
                            // These are reset so a field missing from this block does not inherit
                            // the previous interface's value.
                            ipaddr = "";
                            netmask = "";
                            mac = "";
                            inIf = true;
                        }
                        else
                        {        
                            ifname = "";
                            inIf = false;
                        }
                    }

                    //get other data only if we have an interface to add this to.
                    if (inIf == true)
                    {
                        //get the ip address following "inet addr:"
                        if ((pos = line.indexOf("inet addr:")) != -1)
                        {
                            int len = "inet addr:".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            {
                                ipaddr = line.substring(pos + len, lastpos);
                            } else
                            {
                                ipaddr = line.substring(pos + len);
                            }
                            Trace.trace("XSETNETF", "Found IP Address = " + ipaddr);
                        }

                        //get the netmask.
                        //Mask:255.255.255.0
                        if ((pos = line.indexOf("Mask:")) != -1)
                        {
                            int len = "Mask:".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            	netmask = line.substring(pos + len, lastpos);
                            else
                            	netmask = line.substring(pos + len);
                            Trace.trace("XSETNETF", "Found netmask = " + netmask);
                        }

                        //get the machine address following "HWaddr "
                        if ((pos = line.indexOf("HWaddr ")) != -1)
                        {
                            String mac1;
                            int len = "HWaddr ".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            {
                                mac1 = line.substring(pos + len, lastpos);
                            } else
                            {
                                mac1 = line.substring(pos + len);
                            }

                            //we need to take the : out of the mac so it is 12 byte hex mac address.
                            StringTokenizer mactokens = new StringTokenizer(mac1, ":");

                            mac = "";
                            // For example, "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E".
                            while (mactokens.hasMoreElements())
                            {
                                mac += mactokens.nextToken();
                            }

                            Trace.trace("XSETNETF", "Found mac address = " + mac);
                        }
                    }
                } 
                else
                //line is null; we are at the end of the file
                {
                    //this is the last interface put it away.
                    if (inIf)
                    {
                        // A null line means the end of the output, so the block still open is
                        // saved here. Without this the last interface would be lost.
                        dhcpClient = getDhcpClientSetting(ifname, allFileContents);

                        DHCPServerRangeConfig dhcpServerConfig = new DHCPServerRangeConfig();
                        
                        boolean defaultLanName = false;
                        boolean trtype = false;

                        NetworkInterfaceInformation netif = new NetworkInterfaceInformation(ipaddr,
                                                                                 netmask,
                                                                                 ifname,
                                                                                 mac,
                                                                                 dhcpClient,
                                                                                 privateIf,
                                                                                 driver,
                                                                                 mediaSpeed,
                                                                                 dhcpServer,
                                                                                 dhcpServerConfig,
                                                                                 defaultLanName,
                                                                                 trtype);

                        Trace.trace("XSETNETF", "ADDING interface to the list: " + ipaddr + " , " + netmask + "\n" + ifname + " , " + mac + " , " + dhcpClient+ " , " + privateIf+ ","+ driver+ ","+ mediaSpeed+ ","+ dhcpServer);

                        if (ifname.startsWith("tr"))
                            trInfo.add(netif);
                        else if (ifname.startsWith("eth"))
                            ethInfo.add(netif);
                    }
                }
            } 
            while (line != null);

            // Combine the two lists so token ring appears before ethernet in the LAN table
            for (int i = 0; i < trInfo.size(); i++)
            {   
                info.add(trInfo.get(i));
            }
            for (int i = 0; i < ethInfo.size(); i++)
            {   
                info.add(ethInfo.get(i));
            }
        } 
        catch (IOException e)
        {
            System.out.println("caught IOException: " + e);
            e.printStackTrace();
        }
        
        // Firewall errors are only traced. Interfaces reached before the error keep their rules,
        // and the rest get none set here.
        try
        {
        	Trace.trace("XSETNETF", "Reading firewall settings...");
        	FirewallAdmin fwAdmin = FirewallAdmin.getFirewallAdmin();
        	Iterator it = info.iterator();
        	while(it.hasNext())
        	{
        		NetworkInterfaceInformation netif = (NetworkInterfaceInformation)it.next();
        		Trace.trace("XSETNETF", "Reading firewall settings for netif=" + netif);
        		fwAdmin.readConfigFile(netif.getIfname(), true);
        		List rules = fwAdmin.getNetAppFirewallRules(netif.getIfname());
        		netif.setFirewallRules(rules);
        	}
        }
        catch(FirewallAdminException e)
        {
        	Trace.trace("XSETNETF", e);
        }
        catch(IOException e)
        {
        	Trace.trace("XSETNETF", e);
        }
        
        int numLansBefore = networkIfs.size();
        int numLansNow = info.size();
        int j = 0;
        
        Trace.trace("XSETNETF", "numLansBefore = " + numLansBefore + "; numLansNow = " + numLansNow);        

        // carry the previous settings over to the interfaces at the same positions
        
        for (int i=0;i<numLansBefore && j<numLansNow;j++,i++)
        {
            // Settings are matched by list position, not by interface name, so if the interface
            // order changes, one card's saved settings land on another. Interfaces beyond the old
            // count keep their parsed values, and old entries with no new counterpart are dropped.
            NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);
            NetworkInterfaceInformation infoNetif = (NetworkInterfaceInformation)info.get(j);

            infoNetif.setConfigured(netif.isConfigured());
            infoNetif.setPrivateIf(netif.isPrivateIf());
            infoNetif.setDhcpServer(netif.isDhcpServer());  
            infoNetif.setDhcpClient(netif.isDhcpClient()); 
            infoNetif.setMediaSpeed(netif.getMediaSpeed());

            info.set(j,infoNetif);
        }            
        
        Trace.trace("XSETNETT", "<- NetworkSettings.getIPSettings()");
        return info;
    }

    /**
     * Runs the command through RootProcess and returns stdout, with "\n" after each line. Stderr
     * is read only after stdout ends; it is traced but not returned. On any exception, whatever
     * stdout was collected so far is returned, possibly "".
     */
    private String executeScript(String [] script)
    {
        Trace.trace("XSETNETT", "\nexecuteScript->");
        
        Process pid;
        String line;
        String errorLine;
        BufferedReader in;
        BufferedReader inError;

        String cmdResults = new String("");
        String errorResults = new String("");

        try
        {
            pid = RootProcess.startProgram(script);

            //check the output
            in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
            do
            {
                line = in.readLine();
                if (line != null)
                {
                    Trace.trace("XSETNETF", "Output: line = " + line);
                    cmdResults += line + "\n";
                }
            } while (line != null);

            inError = new BufferedReader(new InputStreamReader(pid.getErrorStream()));
            do
            {
                errorLine = inError.readLine();
                if (errorLine != null)
                {
                    Trace.trace("XSETNETF", "\nERROR: line = " + errorLine);
                    errorResults += " " + errorLine;
                }
            } while (errorLine != null);

        } catch (IOException e)
        {
            System.out.println("caught IOException: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e)
        {
            System.out.println("caught Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return cmdResults;
    }

    /**
     * Runs the catNetworkFiles script on the given files.
     * 
     * @param fileNames - names of the files to read
     * @return The concatenated file contents
     */
    private String readMultipleFileContents(ArrayList fileNames)
    {
        Trace.trace("XSETNETT", "readMultipleFileContents->");
        // Slot 0 holds the script name, so the array is one longer than the list. An empty list
        // runs the script with no arguments.
        String[] files = new String [fileNames.size() + 1];
        ListIterator iterator = fileNames.listIterator();
        files[0] = "catNetworkFiles";
        int i = 1;
        while(iterator.hasNext())
        {
            files[i] = (String)iterator.next();
            i++;
        }
        String commandResults = executeScript(files);
        Trace.trace("XSETNETT", "readMultipleFileContents<-");
        return commandResults;
    }

    /**
     * The whole command is passed as a single argument to bash -c, so shell syntax inside it is
     * interpreted by bash.
     */
    private String[] getCommandArray(String command)
    {
    	Trace.trace("XSETNETT", "getCommandArray -> will execute command [" + command.toString() + "]");
    	
        String[] commandArray = new String[3];
                      
        commandArray[0] = "bash";
        commandArray[1] = "-c";
        commandArray[2] = command ;

        return commandArray ;
    }
    
    private String getFileContents(String fileName, String allFileContents)
    {
    	String contents = "";
    	// The closing "***" stops "/etc/sysconfig/network" from matching the
    	// "/etc/sysconfig/network-scripts/..." headers that share its prefix.
    	String startLine = "FILE NAME:***" + fileName + "***";
    	int startIdx = allFileContents.indexOf(startLine);
    	
    	if(startIdx != -1)
    	{
    		startIdx += startLine.length() + 1;
    		int endIdx = allFileContents.indexOf("FILE NAME:***", startIdx);
    		if(endIdx == -1)
    			endIdx = allFileContents.length();    	
    		contents = allFileContents.substring(startIdx, endIdx);
    	}
    	
    	Trace.trace("XSETNETT","Contents of file [" + fileName + "]: [\n" + contents + "]\n");
    	return contents;
    }

   
    /**
     * If the ifcfg-<ifname> text is absent or has no BOOTPROTO key, the interface is treated as
     * DHCP. A value such as dhcp or 'dhcp' also counts as DHCP.
     */
    private boolean getDhcpClientSetting(String ifname, String allFileContents)
    {
        Trace.trace("XSETNETT", "-> NetworkSettings getDhcpClientSetting: " + ifname);
        
        String tmp;
        String bootProto;
        boolean dhcp = false;
        tmp = getFileContents(DIRECTORY + "ifcfg-" + ifname, allFileContents);
        int index = tmp.indexOf("BOOTPROTO");
        if (index != -1)
        {
            bootProto = tmp.substring(tmp.indexOf("BOOTPROTO"));
            bootProto = bootProto.substring(bootProto.indexOf("=") + 1).trim();
            if (bootProto.indexOf("dhcp") != -1)
            {
                dhcp = true;
            }
            Trace.trace("XSETNETF", "BOOTPROTO = " + bootProto + "; dhcpClient set to [" + dhcp + "]");
        }
        else
        {
            dhcp = true;
            Trace.trace("XSETNETF", "BOOTPROTO not found; dhcp set to [" + dhcp + "]");
        }
        
        if(dhcp){
        	new Check4Addr(this,ifname);
        }
        Trace.trace("XSETNETT", "<- NetworkSettings getDhcpClientSetting = " + dhcp);
        
        return dhcp;
    }

    private String getValue(String key, String fileName)
    {
        String tmp = fileName;
        String value = "";
        int index = tmp.indexOf(key);
        if (index != -1)
        {
            value = tmp.substring(index);
            if (value.indexOf("\n") != -1)
            {
            	value = value.substring(value.indexOf("=") + 1, value.indexOf("\n")).trim();
            }
            else
            {
            	value = value.substring(value.indexOf("=") + 1).trim();
            }
            if (value.startsWith("\"") || value.startsWith("'")) value = value.substring(1);
            if (value.endsWith("\"") || value.endsWith("'")) value = value.substring(0, value.length()-1);
            Trace.trace("XSETNETF", key + " =  [" + value.trim() + "]");
        }
        else
        {
            Trace.trace("XSETNETT", key + " not found; " + value + " set to [" + value + "]" );
        }
        
        return (value.trim());
    }
    
    /**
     * Comparison ignores leading and trailing whitespace. When the contents differ, the new text
     * plus a newline goes to a temp file in /tmp, and a {tempPath, fileName} pair is queued for
     * copying. fileName itself is not written here; the caller must process filesToCopy and then
     * remove filesToDelete.
     */
    private void prepareFileRewrite(String fileName, String newContents, String oldContents, ArrayList filesToCopy, ArrayList filesToDelete) throws IOException
    {
    	newContents = newContents.trim();
    	oldContents = oldContents.trim();

    	if(!newContents.equals(oldContents))
    	{
        	Trace.trace("XSETNETF", fileName + " Contents DIFFERENT!");
        	Trace.trace("XSETNETF", "  OldContents = [\n" + oldContents + "]\n");
        	Trace.trace("XSETNETF", "  Replace with: [\n" + newContents + "]\n");
        	
        	File tmpf = File.createTempFile("tmp", "", TEMP_DIR);
        	FileWriter fw = new FileWriter(tmpf);
        	BufferedWriter bw = new BufferedWriter(fw);
        	bw.write(newContents + "\n");
        	bw.close();
        	
        	String filePairs[] = new String[2];
        	filePairs[0] = tmpf.getPath();
        	filePairs[1] = fileName;

        	filesToCopy.add(filePairs);
        	filesToDelete.add(tmpf);
    	}
    	else
    	{
        	Trace.trace("XSETNETF", fileName + " Contents UNCHANGED!");
    	}
    }


	/**
	 * Rebuilds the shared SPEEDS array on every call. Index i is the media speed code i used by
	 * getCorrectedMediaSpeed. When there is no user context the entries stay null. The English
	 * labels are used only when the bundle is missing.
	 */
	public static synchronized String[] getSpeeds() {
		Trace.trace("XSETNETT", "-> getSpeeds");
		String bundleName = "com.ibm.hwmca.base.settings.network.res.NetworkRes";
		
		SPEEDS = new String[7];
		try {

			// The result is discarded; this call only makes a missing bundle throw before any
			// label is read, so the fallback labels apply.
			ResourceBundle.getBundle(bundleName);
			Locale serverLoc = Locale.getDefault();
			UserContext userContext = UserContext.getCurrentUserContext();
			if(userContext != null){
				Locale clientLoc = userContext.getLocale();
				if(clientLoc == null)
					clientLoc = serverLoc;
	        	Trace.trace("XSETNETF", "Server Locale: " + serverLoc.toString() + "; ClientLocale = "+clientLoc);

				SPEEDS[0] = new LocalizableText(bundleName, "IPAddressPanel.Value1.VALUE").toString(clientLoc);
				SPEEDS[1] = new LocalizableText(bundleName, "IPAddressPanel.Value2.VALUE").toString(clientLoc);
				SPEEDS[2] = new LocalizableText(bundleName, "IPAddressPanel.Value3.VALUE").toString(clientLoc);
				SPEEDS[3] = new LocalizableText(bundleName, "IPAddressPanel.Value4.VALUE").toString(clientLoc);
				SPEEDS[4] = new LocalizableText(bundleName, "IPAddressPanel.Value5.VALUE").toString(clientLoc);
				SPEEDS[5] = new LocalizableText(bundleName, "IPAddressPanel.Value6.VALUE").toString(clientLoc);
				SPEEDS[6] = new LocalizableText(bundleName, "IPAddressPanel.Value7.VALUE").toString(clientLoc);
	        	Trace.trace("XSETNETF", "getSpeeds w/ResourceBundle: SPEEDS[0] = " + SPEEDS[0]);
			}
			else{
	        	Trace.trace("XSETNETF", "getSpeeds NO clientLocale: SPEEDS[0] = " + SPEEDS[0]);
			}

		} catch (MissingResourceException e) {
        	Trace.trace("XSETNETF", "NetworkSettings unable to retrieve medias speeed pulldown labels from ResourceBundle " + bundleName);

        	SPEEDS[0] = "Autodetection";
			SPEEDS[1] = "10Mbps Half Duplex";
			SPEEDS[2] = "10Mbps Full Duplex";
			SPEEDS[3] = "100Mbps Half Duplex";
			SPEEDS[4] = "100Mbps Full Duplex";
			SPEEDS[5] = "1000Mbps Half Duplex";
			SPEEDS[6] = "1000Mbps Full Duplex";
        	Trace.trace("XSETNETF", "getSpeeds NO ResourceBundle: SPEEDS[0] = " + SPEEDS[0]);
		}
		Trace.trace("XSETNETT", "<- getSpeeds");
		return SPEEDS;
	}

	/**
	 * Converts between a speed label and its numeric code. With isGetIPSettings true, a code
	 * string becomes its label (e.g. "3" becomes SPEEDS[3]), and non-numeric input is returned
	 * unchanged. With it false, a label becomes its code; a blank or unmatched label gives "0".
	 * With the fallback labels, "100Mbps Full Duplex" gives "4". This method is synchronized like
	 * getSpeeds because both replace and read the static SPEEDS.
	 */
	public static synchronized String getCorrectedMediaSpeed(String ms, boolean isGetIPSettings)
	{
		Trace.trace("XSETNETT", "-> getCorrectedMediaSpeed: " + isGetIPSettings);
		
		getSpeeds();
		String tms = ms;
		if (!isGetIPSettings)
		{
			tms = "0";     /* Auto Detection */
			for (int i=0;i<SPEEDS.length;i++)
			{

				if (ms.trim().length() <= 0)
				{
					tms = "0";
					break;
				}
				else
				{
					Trace.trace("XSETNETF", "ms = [" + ms + "]; SPEEDS[" + i + "] = " + SPEEDS[i]);
					if (ms.equals(SPEEDS[i]))
					{
						tms = Integer.toString(i);
						break;
					}
				}
			}	
		}
		else
		{
			try
			{
				int i = Integer.parseInt(ms);
				tms = SPEEDS[i];
			} catch (NumberFormatException ne) { /* leave as is */ }
		}
		
		Trace.trace("XSETNETT", "<- getCorrectedMediaSpeed: was " + ms + "; now " + tms);
		
	    return tms;
	}

}
