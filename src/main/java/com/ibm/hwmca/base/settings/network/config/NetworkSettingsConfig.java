/*
 * Holds the console's network settings, read from an XML file. These are the network applications,
 * network interfaces, DHCP server ranges, two flags and a resource bundle name. Callers share one
 * lazily built instance through a synchronized factory. The factory finds the file's directory,
 * copies the shipped file there if none exists, and has NetworkSettingsConfigParser fill a new
 * instance. When the XML is malformed, the instance falls back to empty lists with both flags
 * true. The loaded resource bundle is pushed onto every application when the bundle name changes
 * and onto each application as it is added.
 */
package com.ibm.hwmca.base.settings.network.config;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class NetworkSettingsConfig implements Serializable
{
    /* Debugging tools */
    private static final String TRACE_MASKT = "XSETNCFT";
    private static final String TRACE_MASKF = "XSETNCFF";
    private static final String TRACE_MASKD = "XSETNCFD";

    /* Configuration file info */
    private static final String CONFIG_FILE_NAME = "network_config.xml";
    /**
     * Must end with a separator, because the file name is appended to it directly.
     */
    private static final String DEFAULT_CONFIG_FILE_PATH = "/opt/ccfw/data/network/";

    /* Instance Variables */
    private ArrayList netApps = new ArrayList();
    private ArrayList netDevices = new ArrayList();
    private ArrayList dhcpServerRanges = new ArrayList();
    /**
     * Both flags default to true, the same values that init restores.
     */
    boolean remoteAccess = true;
    boolean offerLPARCheckbox = true;
    private String resourceBundleName = null;
    /**
     * Transient, so only the bundle name is kept when the object is serialized.
     */
    private transient ResourceBundle resourceBundle = null;
    
    /* Class Variables */
    private static NetworkSettingsConfig _settings = null;

    /* Tracing/Debugging code */
    public static void main(String[] args)
    {
	try
	{
	    // Parses the file named by the first argument and prints it using toString. A missing
	    // argument or a failed parse is printed as a stack trace, not thrown.
	    System.out.println(new NetworkSettingsConfig(args[0]));
	}
	catch(MalformedXMLException exc)
	{
	    exc.printStackTrace();
	}
	catch(Throwable thr)
	{
	    thr.printStackTrace();
	}
    }

    /* Helper factory method to provide singleton access */
    public static synchronized NetworkSettingsConfig getNetworkSettingsConfig()
    {
	Trace.trace(TRACE_MASKT, "-> NetworkSettingsConfig.getNetworkSettingsConfig()");
	    
	// Only the first successful call builds the instance, and the synchronized method keeps
	// concurrent callers from building two. If parsing throws an unchecked exception, _settings
	// stays null and the next call tries again.
	if(_settings == null)
	{
	    String filePath = null;

	    // First, attempt to get location specified in config file
	    try
	    {
		filePath = BaseFileControl.getFilePath("networkconfig");
	    }
	    catch(HException exc)
	    {
		Trace.trace(TRACE_MASKD,
				"Unable to locate network config dir: " + exc);
		Trace.trace(TRACE_MASKD,
				"Using default path" + DEFAULT_CONFIG_FILE_PATH);
	    }

	    // The default directory is used both when lookup throws and when it returns null.
	    if(filePath == null)
		filePath = DEFAULT_CONFIG_FILE_PATH;
	
	    filePath += CONFIG_FILE_NAME;
	    // Runs before parsing so a missing file can be supplied first. It never throws, so parsing
	    // always runs next.
	    installShippedFile(filePath);
	    try
	    {
		_settings = new NetworkSettingsConfig(filePath);
	    }
	    catch(MalformedXMLException exc)
	    {
		Trace.trace(TRACE_MASKD,
			    "Unable to build NetworkSettingsConfig: " + exc);
		Trace.trace(TRACE_MASKD,
			    "Using default config");
		// The private no-argument constructor gives empty lists, both flags true and no bundle.
		_settings = new NetworkSettingsConfig();
	    }
	}

	Trace.trace(TRACE_MASKT, "<- NetworkSettingsConfig.getNetworkSettingsConfig()");
	return _settings;
    }

    /** Puts the configuration shipped beside this class there when the console has none yet. */
    private static void installShippedFile(String filePath)
    {
	File file = new File(filePath);
	// An existing file is never overwritten. The copy runs only when the target is absent.
	if (!file.exists())
	{
	    try
	    {
		// The resource name has no leading slash, so it is looked up in this class's own package.
		InputStream in = NetworkSettingsConfig.class.getResourceAsStream(CONFIG_FILE_NAME);
		try
		{
		    file.getParentFile().mkdirs();
		    Files.copy(in, file.toPath());
		}
		finally
		{
		    in.close();
		}
	    }
	    catch (Exception exc)
	    {
		// Every failure while copying is only traced, and the caller then parses whatever is at
		// the path.
		Trace.trace(TRACE_MASKF, "Shipped network config not installed: " + exc);
	    }
	}
    }

    /* Private Constructors */
    private NetworkSettingsConfig(String fileName) throws MalformedXMLException
    {
	this(new File(fileName));

    }

    private NetworkSettingsConfig(File file) throws MalformedXMLException
    {
	// The parser writes into this instance. Field initializers have already run, so the lists are
	// empty, not null.
	NetworkSettingsConfigParser.parseXML(file, this);

    }

    /* Convenience Constructors */
    public NetworkSettingsConfig(ArrayList netApps,
				 ArrayList netDevices,
				 ArrayList dhcpServerRanges,
				 boolean remoteAccess,
				 boolean offerLPARCheckbox,
				 String resourceBundleName)
    {
	// The caller's lists are kept by reference, so later changes to them show up here.
	this.netApps = netApps;
	this.netDevices = netDevices;
	this.dhcpServerRanges = dhcpServerRanges;
	setRemoteAccess(remoteAccess);
	setOfferLPARCheckbox(offerLPARCheckbox);
	// Set last so the bundle reaches every application already in the netApps list that was passed
	// in.
	setResourceBundleName(resourceBundleName);
    }
    
    private NetworkSettingsConfig()
    {
    }
    
    public void init()
    {
	// Restores the same state as the no-argument constructor, but keeps the same list objects.
	netApps.clear();
	netDevices.clear();
	dhcpServerRanges.clear();
	setRemoteAccess(true);
	setOfferLPARCheckbox(true);
	setResourceBundleName(null);
    }
    
    public ArrayList getNetApps()
    {
	return(netApps);
    }

    public NetworkApplicationConfig[] getNetAppsArray()
    {
	// The returned array is separate from the list, unlike getNetApps, which returns the live
	// list.
	return((NetworkApplicationConfig[])netApps.toArray(new NetworkApplicationConfig[netApps.size()]));
    }
    
    public NetworkApplicationConfig getNetApp(String applicationID)
    {
	NetworkApplicationConfig curr = null;

	if(netApps != null && applicationID != null)
	{
	    for(Iterator iterator = netApps.iterator(); iterator.hasNext(); )
	    {
		curr = (NetworkApplicationConfig)iterator.next();
		if(applicationID.equals(curr.getApplicationID()))
		    break;
		// Cleared after each miss so that the loop returns null when nothing matches. The first
		// match by ID wins.
		curr = null;
	    }
	}

	return(curr);
    }

    public void addNetApp(NetworkApplicationConfig netApp)
    {
	if(netApp != null)
	{
	    // The current bundle is applied before storing, so added applications share it.
	    if(resourceBundle != null)
		netApp.setResourceBundle(resourceBundle);

	    String appId = netApp.getApplicationID();
	    NetworkApplicationConfig existingNetApp = getNetApp(appId);

	    // An application with a known ID replaces the old one at the same position. Otherwise it
	    // is appended. A null ID never matches, so it is always appended.
	    if(existingNetApp == null)
		netApps.add(netApp);
	    else
		netApps.set(netApps.indexOf(existingNetApp), netApp);
	}
    }
    
    public ArrayList getNetworkInterfaces()
    {
	return(netDevices);
    }

    public NetworkInterfaceConfig[] getNetworkInterfacesArray()
    {
	return((NetworkInterfaceConfig[])netDevices.toArray(new NetworkInterfaceConfig[netDevices.size()]));
    }

    public NetworkInterfaceConfig getNetworkInterface(String interfaceID)
    {
	NetworkInterfaceConfig curr = null;
		
	if(netDevices != null && interfaceID != null)
	{
	    for(Iterator iterator = netDevices.iterator(); iterator.hasNext(); )
	    {
		curr = (NetworkInterfaceConfig)iterator.next();
			
		if(interfaceID.equals(curr.getInterfaceID()))
		    break;
		curr = null;
	    }
	}

	return(curr);
    }
    
    public void addNetworkInterface(NetworkInterfaceConfig netDevice)
    {
	if(netDevice != null)
	{
	    String intId = netDevice.getInterfaceID();
	    // Same replace-or-append rule as addNetApp, keyed by interface ID.
	    NetworkInterfaceConfig existingNetDevice = getNetworkInterface(intId);

	    if(existingNetDevice == null)
		netDevices.add(netDevice);
	    else
		netDevices.set(netDevices.indexOf(existingNetDevice), netDevice);
	}
    }

    public ArrayList getDHCPServerRanges()
    {
	return(dhcpServerRanges);
    }
    
    public DHCPServerRangeConfig[] getDHCPServerRangesArray()
    {
	return((DHCPServerRangeConfig[])dhcpServerRanges.toArray(new DHCPServerRangeConfig[dhcpServerRanges.size()]));
    }

    public void addDHCPServerRange(DHCPServerRangeConfig range)
    {
	// No ID check: duplicates and null are appended as given.
	dhcpServerRanges.add(range);
    }

    public boolean isRemoteAccess() 
    {
	return remoteAccess;
    }

    public void setRemoteAccess(boolean remoteAccess)
    {
	this.remoteAccess = remoteAccess;
    }

    public boolean isOfferLPARCheckbox()
    {
	return offerLPARCheckbox;
    }
    
    public void setOfferLPARCheckbox(boolean offerLPARCheckbox)
    {
	this.offerLPARCheckbox = offerLPARCheckbox;
    }

    public String getResourceBundleName() 
    {
	return resourceBundleName;
    }

    public void setResourceBundleName(String resourceBundleName)
    {
	this.resourceBundleName = resourceBundleName;

	resourceBundle = null;

	try
	{
	    if (resourceBundleName != null)
		resourceBundle = ResourceBundle.getBundle(resourceBundleName);
	}
	catch (MissingResourceException exc)
	{
	}

	setApplicationResourceBundles();
    }

    private void setApplicationResourceBundles()
    {
	// Nothing is pushed when no bundle is loaded.
	if(netApps != null && resourceBundle != null)
	{
	    for(Iterator iterator = netApps.iterator(); iterator.hasNext(); )
	    {
		NetworkApplicationConfig curr = (NetworkApplicationConfig)iterator.next();
		curr.setResourceBundle(resourceBundle);
	    }
	}
    }

    public String toString()
    {
	// Output looks like "net_apps(a;b)\ndevices()\n…res_bundle(null)", with entries separated by
	// semicolons and each section on its own line.
	StringBuffer sb = new StringBuffer(100);

	sb.append("net_apps(");
	if(netApps != null)
	{
	    for(int idx = 0; idx < netApps.size(); idx++)
	    {
		if(idx != 0)
		    sb.append(";");

		sb.append(netApps.get(idx).toString());
	    }
	}
	sb.append(")\n");

	sb.append("devices(");
	if(netDevices != null)
	{
	    for(int idx = 0; idx < netDevices.size(); idx++)
	    {
		if(idx != 0)
		    sb.append(";");

		sb.append(netDevices.get(idx).toString());
	    }
	}
	sb.append(")\n");

	sb.append("dhcpd_ranges(");
	if(dhcpServerRanges != null)
	{
	    for(int idx = 0; idx < dhcpServerRanges.size(); idx++)
	    {
		if(idx != 0)
		    sb.append(";");

		sb.append(dhcpServerRanges.get(idx));
	    }
	}
	sb.append(")\n");

	sb.append("remote(");
	sb.append(remoteAccess);
	sb.append(")\n");

	sb.append("offer_lpar_check(");
	sb.append(offerLPARCheckbox);
	sb.append(")\n");

	sb.append("res_bundle(");
	sb.append(resourceBundleName);
	sb.append(")");
	
	return sb.toString();
    }
    
}
