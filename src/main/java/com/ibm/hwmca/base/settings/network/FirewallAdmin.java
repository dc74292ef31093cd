/*
 * Keeps an in-memory map from firewall chain names to the rules applied to them, and changes the
 * live firewall by running scripts through RootProcess. The map is updated only after a script
 * reports success. Per-interface rules go to an '<if>-HMC-INPUT' chain, network application rules
 * to '<if>-NETAPP-INPUT', and web port rules to the shared ALL-HMC-INPUT chain; the add and remove
 * paths create a chain by script when its name is not yet in the map. Only the NETAPP chains are
 * saved: writeConfigFiles stores them as 'appId|source|mask' lines, and readConfigFile rebuilds
 * them from those files or from application defaults, optionally reapplying them. The
 * configFilesRestored flag decides whether saving happens at all.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.SettingsErrorIds;
import com.ibm.hwmca.base.settings.network.config.NetworkApplicationConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.base.settings.network.config.PortConfig;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The FirewallAdmin class is used to administer the firewall
 * configuration on the Linux machine.  The FirewallAdmin uses
 * the RootProcess class to run these administration scripts
 * as root.
 */
public class FirewallAdmin implements SettingsErrorIds {
    
    /**
     * Map of chains.  The key to this hashmap is the name of the chain
     * (i.e. eth2-HMC-INPUT), and the data is an ArrayList of FirewallRule objects 
     * that are associated with the chain
     */
    private HashMap chains = new HashMap();
    
    /**
     * Piece of logic used to prevent the config files from being overwritten
     * if we don't check it, and setConfigFilesRestored(true) is never called, we
     * could overwrite a set of bad config files with the current set of files
     */
    private boolean configFilesRestored = false;

    /**
     * Web server port
     */
    private static final String WEB_PORT = (System.getProperty(
				    "USING_APACHE_SSL", "false").equals("true") ? 
					    "443" : 
					    "8080");
    
    /**
     * Singleton instance
     */
    private static final FirewallAdmin instance = new FirewallAdmin();

    /**
     * Config filename prefix
     */
    private static final String CONFIG_FILENAME = "FirewallSettings.";

    /**
     * Name of chain for ALL interfaces
     */
    private static final String ALL_IFS_CHAIN_NAME = "ALL-HMC-INPUT";

    /**
     * Logger & trace
     */
    private static final String TRACE_MASKD = "XSETFWAD";
    private static final String TRACE_MASKF = "XSETFWAF";
    private static final String TRACE_MASKT = "XSETFWAT";
    /**
     * Every FrameworkLog entry in this class uses this log info with message id 2396.
     */
    private static final FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte)'U', "FirewallAdmin");


    /**
     * Constructor defined as private so no one can instantiate a FirewallAdmin 
     * besides the one we create
     */
    private FirewallAdmin() {
        
    }

    /**
     * Singleton method to retrieve the instance of this class
     */
    public static FirewallAdmin getFirewallAdmin() {
        // Built eagerly at class load, so every caller shares the one chains map and restore flag;
        // nothing in this class synchronizes access to them.
        return instance;
    }

    /**
     * Flush the firewall chains.
     */
    public void flushFirewallChains() throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.flushFirewallChains");
        // Walks every chain name in the map, including ALL-HMC-INPUT and names added only by the
        // get*Rules lookups; the first failing flush throws and leaves the remaining chains
        // untouched.
        Iterator it = (this.chains.keySet()).iterator();
        while (it.hasNext()) {
            String chainName = (String)it.next();
            flushFirewallChain(chainName);
        }
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.flushFirewallChains");
    }
    
    /**
     * Flush the NetApp firewall chains.
     */
    public void flushNetAppFirewallChains() throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.flushNetAppFirewallChains");
	Iterator it = (this.chains.keySet()).iterator();
	while (it.hasNext()) {
	    String chainName = (String)it.next();
	    // Only network application chains are flushed, e.g. eth0-NETAPP-INPUT but not
	    // eth0-HMC-INPUT or ALL-HMC-INPUT.
	    if (chainName.endsWith("-NETAPP-INPUT")) {
		    flushFirewallChain(chainName);
	    }
	}
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.flushNetAppFirewallChains");
    }
    
        
    /** 
     * Flush the selected firewall chain
     *
     * @param chainName Name of chain to flush
     */
    private void flushFirewallChain(String chainName)	throws FirewallAdminException {
	try {
	    String[] args = new String[] {
		"flushFirewallChain.sh", chainName 
	    };
	    int rc = RootProcess.executeProgram(args);
	    // Exit codes 0 and 1 both count as success; any other code is logged and thrown before the
	    // tracked list is touched.
	    boolean success = (rc == 0 || rc == 1);
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		new FrameworkLog(logInfo, (short) 2396, exc).log();
		throw exc;
	    }
	    
	    ArrayList rules = (ArrayList)this.chains.get(chainName);
	    // The tracked list is emptied only after the script succeeds, keeping the map in step with
	    // the live chain; a name absent from the map is flushed with no list change.
	    if (rules != null) { rules.clear(); }
	}
	catch (IOException e) {
	    // The IOException from RootProcess is wrapped so callers only have to handle
	    // FirewallAdminException.
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
    }
    
    /**
     * This method adds a rule to the list of rules, creating a list if necessary
     * as well as make the necessary changes to the firewall
     * 
     * @param rule Firewall rule to add to configuration
     */
    public void addFirewallRule(FirewallRule rule) throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.addFirewallRule: rule=" + rule);
        String ifName = rule.getInterfaceName();
        String chainName = null;
        
        // Determine the chain to which this rule belongs
        // Network application rules will be this type:
        if (rule instanceof NetAppFirewallRule) {
            // For interface eth0 a NetAppFirewallRule targets eth0-NETAPP-INPUT and any other rule
            // eth0-HMC-INPUT; removeFirewallRule derives the same name, so both paths edit one
            // chain.
            chainName = ifName + "-NETAPP-INPUT";
        }
        // All other rules will be this type:
        else {
            chainName = ifName + "-HMC-INPUT";
        }
        ArrayList rules = (ArrayList)this.chains.get(chainName);
        // A chain name not yet in the map is created by script first, and the empty list is stored
        // only if that creation succeeds, because createFirewallChain throws otherwise.
        if (rules == null) { 
            createFirewallChain(chainName, ifName);            
            rules = new ArrayList();
            this.chains.put(chainName, rules);
        }
            
        // Argument order is script, action, chain, interface, protocol, source, mask, port; the
        // additional-port loop below relies on protocol sitting at index 4 and port at index 7.
        String[] args = new String[] {
            "editFirewallChain.sh", 
            "--append", 
            chainName, 
            rule.getInterfaceName(),
            rule.getProtocol(),
            rule.getSourceAddr(),
            rule.getSourceAddrMask(),
	    rule.getPort()
        };

	try {
	    int rc = RootProcess.executeProgram(args);
	    // Appending needs exit code 0 exactly, unlike create and flush, which also accept 1.
	    boolean success = (rc == 0);
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		new FrameworkLog(logInfo, (short) 2396, exc).log();
		throw exc;
	    }
	    
	    // If the rule is an instance of NetAppFirewallRule, but there
	    // is no appId, then don't keep track of the rule
	    if (rule instanceof NetAppFirewallRule) {
		String appId = ((NetAppFirewallRule)rule).getAppId();
		// A rule whose appId is "-" still reaches the live chain but is left out of the list, so
		// writeConfigFiles never saves it.
		if (! appId.equals("-")) { rules.add(rule); }
	    }
	    else {
		rules.add(rule);
	    }
	    // Recording happens before the extra ports run, so a failure below throws with the rule
	    // already in the list.
	    if( ! rule.getAdditionalPorts().isEmpty()) {
		Trace.trace(TRACE_MASKF, "adding rules for additional ports");
		Iterator it = rule.getAdditionalPorts().iterator();
		while(it.hasNext()) {
		    String portString = (String)it.next();
		    // Each entry is split at its first colon only: "udp:161" sets args[4] to "udp" and
		    // args[7] to "161", and the same array is rerun with every other field unchanged.
		    String[] protocolPort = portString.split(":", 2);
		    args[4] = protocolPort[0];
		    args[7] = protocolPort[1];
		    rc = RootProcess.executeProgram(args);
		    success = (rc == 0);
		    if (!success) {
			FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
			new FrameworkLog(logInfo, (short) 2396, exc).log();
			throw exc;
		    }
		}
	    }
	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
	
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.addFirewallRule");
    }

    /**
     * This method removes a rule from the list of rules
     * as well as make the necessary changes to the firewall
     * 
     * @param rule Firewall rule to remove from configuration
     */
    public void removeFirewallRule(FirewallRule rule) throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.removeFirewallRule: rule=" + rule);
        String ifName = rule.getInterfaceName();
        String chainName = null;
        
        // Determine the chain to which this rule belongs
        // Network application rules will be this type:
        if (rule instanceof NetAppFirewallRule) {
            chainName = ifName + "-NETAPP-INPUT";
        }
        // All other rules will be this type:
        else {
            chainName = ifName + "-HMC-INPUT";
        }
        // Even a removal creates the chain when its name is missing from the map.
        ArrayList rules = (ArrayList)this.chains.get(chainName);
        if (rules == null) { 
            createFirewallChain(chainName, ifName);            
            rules = new ArrayList();
            this.chains.put(chainName, rules);
        }
            
        String[] args = new String[] {
            "editFirewallChain.sh", 
            "--delete", 
            chainName, 
            rule.getInterfaceName(),
            rule.getProtocol(),
            rule.getSourceAddr(),
            rule.getSourceAddrMask(),
	    rule.getPort()
        };
	try {
	    int rc = RootProcess.executeProgram(args);
	    boolean success = (rc == 0);
	    // Unlike the add path, a non-zero exit code is thrown here without a FrameworkLog entry;
	    // only IOException failures are logged.
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		throw exc;
	    }
	    
	    // ArrayList.remove matches by equals, so finding the rule depends on FirewallRule
	    // equality; a miss is only traced, since the live chain has already been edited.
	    if (! rules.remove(rule) ) {
		Trace.trace(TRACE_MASKF, "FirewallAdmin.removeFirewallRule: didn't find rule in list");
	    }
	    if( ! rule.getAdditionalPorts().isEmpty() ) {
		Iterator it = rule.getAdditionalPorts().iterator();
		while(it.hasNext()) {
		    String portString = (String)it.next();
		    String[] protocolPort = portString.split(":", 2);
		    args[4] = protocolPort[0];
		    args[7] = protocolPort[1];
		    rc = RootProcess.executeProgram(args);
		    success = (rc == 0);
		    if (!success) {
			FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
			throw exc;
		    }
		}

	    }

	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
	
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.removeFirewallRule");
    }

    /**
     * Source, mask, protocol and port go straight to the script with an empty interface argument;
     * nothing is added to the ALL-HMC-INPUT list, which only marks that the chain was created.
     */
    public void addRuleForAllInterfaces(String sourceAddr, String sourceAddrMask, String protocol, String port) throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.addRuleForAllInterfaces");
	ArrayList rules = (ArrayList)this.chains.get(ALL_IFS_CHAIN_NAME);
	if (rules == null) { 
	    createFirewallChain(ALL_IFS_CHAIN_NAME, "");            
	    rules = new ArrayList();
	    this.chains.put(ALL_IFS_CHAIN_NAME, rules);
	}
            
        // This path passes --insert, where the per-interface rules use --append.
        String[] args = new String[] {
            "editFirewallChain.sh", 
            "--insert", 
            ALL_IFS_CHAIN_NAME, 
            "",
            protocol,
            sourceAddr,
            sourceAddrMask,
	    port
        };

	try {
	    int rc = RootProcess.executeProgram(args);
	    boolean success = (rc == 0);
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		new FrameworkLog(logInfo, (short) 2396, exc).log();
		throw exc;
	    }
	    Trace.trace(TRACE_MASKF, "added rule successfuly");
	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.addRuleForAllInterfaces");
    }

    /**
     * Creates ALL-HMC-INPUT when its name is unknown, then deletes by the same four values that
     * were given to addRuleForAllInterfaces; the list is never read or changed.
     */
    public void removeRuleForAllInterfaces(String sourceAddr, String sourceAddrMask, String protocol, String port) throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.removeRuleForAllInterfaces");
	ArrayList rules = (ArrayList)this.chains.get(ALL_IFS_CHAIN_NAME);
	if (rules == null) { 
	    createFirewallChain(ALL_IFS_CHAIN_NAME, "");            
	    rules = new ArrayList();
	    this.chains.put(ALL_IFS_CHAIN_NAME, rules);
	}
            

        String[] args = new String[] {
            "editFirewallChain.sh", 
            "--delete", 
            ALL_IFS_CHAIN_NAME, 
            "",
            protocol,
            sourceAddr,
            sourceAddrMask,
	    port
        };

	try {
	    int rc = RootProcess.executeProgram(args);
	    boolean success = (rc == 0);
	    // A non-zero code is thrown without a log entry, while an IOException is logged as
	    // elsewhere.
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		throw exc;
	    }
	    Trace.trace(TRACE_MASKF, "deleted rule successfuly");
	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.removeRuleForAllInterfaces");
    }
    
    /**
     * Looking up an unknown interface stores an empty list under its HMC chain name without
     * running any script, so later flushFirewallChains calls also run the flush script for that
     * name.
     */
    public List getFirewallRules(String ifName) {
        String chainName = ifName + "-HMC-INPUT";
        ArrayList rules = (ArrayList)this.chains.get(chainName);
        if (rules == null) {
            rules = new ArrayList();
            this.chains.put(chainName, rules);
        }
        return new ArrayList(rules); // returns a clone of the rules, so that changes made to the collection don't effect the state of the rules (rule ordering)
    }

    /**
     * Same as getFirewallRules for the NETAPP chain; a name stored here is also picked up by
     * writeConfigFiles and getConfigFilenames, so an empty config file can be written for it.
     */
    public List getNetAppFirewallRules(String ifName) {
        String chainName = ifName + "-NETAPP-INPUT";
        ArrayList rules = (ArrayList)this.chains.get(chainName);
        if (rules == null) {
            rules = new ArrayList();
            this.chains.put(chainName, rules);
        }
        return new ArrayList(rules); // returns a clone of the rules, so that changes made to the collection don't effect the state of the rules (rule ordering)
    }

    /** 
     * Creates a firewall chain
     *
     * @param name Name of chain to create
     * @param ifName Interface name to associate the chain with 
     */
    private void createFirewallChain(String name, String ifName) throws FirewallAdminException {
        String[] args = new String[] {
            "createFirewallChain.sh", name, ifName
        };

	try {
	    int rc = RootProcess.executeProgram(args);
	    // Exit codes 0 and 1 both pass, the same rule that flushFirewallChain and
	    // restoreBootConfig use.
	    boolean success = (rc == 0 || rc == 1);
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		new FrameworkLog(logInfo, (short) 2396, exc).log();
		throw exc;
	    }
	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
    }
	

    private void writeConfigFile(String chainName, ArrayList rules) throws IOException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.writeConfigFile");
        String filename = null;
        try {
            // The directory comes from BaseFileControl for the base name, and the chain name is
            // appended, e.g. <dir>FirewallSettings.eth0-NETAPP-INPUT; readConfigFile builds the
            // same path for its interface.
            filename = BaseFileControl.getFilePath(CONFIG_FILENAME) + CONFIG_FILENAME + chainName;
        } catch (HException e) {
            IOException exc = new IOException("Unable to find location of config file");
            new FrameworkLog(logInfo, (short) 2396, exc).log();
            throw exc;
        }
        PrintWriter out = null;
        try {
            // The file is truncated and rewritten from the list, one 'appId|source|mask' line per
            // rule, the format readConfigFile parses. Ports are not stored, because readConfigFile
            // looks them up again by appId.
            out = new PrintWriter(new FileOutputStream(filename));
            Iterator it = rules.iterator();
            while(it.hasNext()) {
                // Every element must be a NetAppFirewallRule or this cast throws, which is why
                // only NETAPP chains are passed in.
                NetAppFirewallRule rule = (NetAppFirewallRule)it.next();
                out.print(rule.getAppId());
                out.print("|");
                out.print(rule.getSourceAddr());
                out.print("|");
                out.print(rule.getSourceAddrMask());
                out.print("\n");
            }
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            // Closing in finally releases the file even when the cast or a getter throws partway
            // through the loop.
            if (out != null) { out.close(); }
        }
	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.writeConfigFile");
    }

    public void writeConfigFiles() throws IOException {
	// If we haven't restored the config files, then write them out
	// otherwise we could be overwriting a good set of config files with a bad set
	if ( ! this.configFilesRestored) {
	    // Each NETAPP chain in the map gets its own file; an IOException on one stops the loop and
	    // leaves the later chains unsaved.
	    Iterator it = this.chains.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry)it.next();
		String chainName = (String)entry.getKey();
		ArrayList rules = (ArrayList)entry.getValue();
		// Only store the NetApp rules
		if (chainName.endsWith("-NETAPP-INPUT")) {
		    writeConfigFile(chainName, rules);
		}
	    }
	} 
	else {
	    Trace.trace(TRACE_MASKF, "FirewallAdmin.writeConfigFiles: config files have been restored.. not going to overwrite the values");
	}
    }    

    public List getConfigFilenames() {
	ArrayList filenames = new ArrayList();
	Iterator it = this.chains.keySet().iterator();
	while(it.hasNext()) {
	    String chainName = (String)it.next();
	    // Only store the NetApp rules
	    if (chainName.endsWith("-NETAPP-INPUT")) {
		// Names carry no directory, unlike the full paths writeConfigFile opens, and follow the
		// same NETAPP-only filter as writeConfigFiles.
		filenames.add(CONFIG_FILENAME + chainName);		    
	    }
	}
	
	return filenames;
    }
    
    /**
     * Rebuilds the NETAPP chain for one interface from its saved file, or from application
     * defaults when the file is missing. With apply false only the in-memory list is filled; with
     * apply true the chain is created and flushed, and each rule is pushed through
     * addFirewallRule.
     */
    public void readConfigFile(String ifName, boolean apply) throws IOException, FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.readConfigFile(" + ifName + "," + apply + ")");
        String chainName = ifName + "-NETAPP-INPUT";
        String filename = null;
        try {
	    String filePath =BaseFileControl.getFilePath(CONFIG_FILENAME);
            filename = filePath + CONFIG_FILENAME + chainName;
        } catch (HException e) {
            IOException exc = new IOException("Unable to find location of config file");
            new FrameworkLog(logInfo, (short) 2396, exc).log();
            throw exc;
        }

	if (apply) {
	    // Creation tolerates exit code 1 and the flush empties the live chain, so the rules added
	    // below start from an empty chain.
	    createFirewallChain(chainName, ifName);
	    flushFirewallChain(chainName);
	}

	// Flush out the current rules
        ArrayList rules = (ArrayList)this.chains.get(chainName);
        if (rules == null) {
            rules = new ArrayList();
            this.chains.put(chainName, rules);
        }
	// Clearing here covers the apply=false path, where no flush ran, so a reload replaces the list
	// rather than extending it.
	rules.clear();	

        // Open the config file (if it exists) and process the rules
        // Otherwise, load the defaults
        BufferedReader in = null;
        File file = new File(filename);
        // A file that exists but cannot be read falls through to the defaults, the same as a
        // missing file.
        if (file.exists() && file.canRead()) {
	    Trace.trace(TRACE_MASKD, "FirewallAdmin.readConfigFile: found saved config file");
            in = new BufferedReader(new FileReader(file));
            try {
            String line = null;
            while ((line = in.readLine()) != null) {
		Trace.trace(TRACE_MASKF, "FirewallAdmin: processing line='" + line + "'");
                NetAppFirewallRule rule = null;
                // StringTokenizer skips empty fields, so "app||mask" yields two tokens and the
                // line is dropped; tokens past the third are ignored.
                StringTokenizer st = new StringTokenizer(line, "|");
                int nTokens = st.countTokens();
                // If we don't have the right number of tokens, then this is an invalid line
                if (nTokens < 3) {
                    Trace.trace(TRACE_MASKF, "Invalid number of tokens in config file: " + nTokens);
                    continue;
                }
                String appId = st.nextToken();
                String sourceAddr = st.nextToken();
                String sourceAddrMask = st.nextToken();
		List ports = getPortsForNetApp(appId);
		// The first port becomes the rule's main protocol and port, and the rest are added as
		// additional ports, e.g. [tcp,22],[udp,161] gives a tcp 22 rule with one extra udp:161
		// entry. An appId with no config or no ports produces no rule.
		if (ports.size() > 0) {
		    String[] port = (String[])ports.get(0);
		    rule = new NetAppFirewallRule(appId, ifName, sourceAddr, sourceAddrMask, port[0], port[1]);
		    for (int i = 1; i < ports.size(); i++) {
			port = (String[])ports.get(i);
			rule.addAdditionalPort(port[0], port[1]);
		    }
		}
		else {
		    Trace.trace(TRACE_MASKF, "Invalid ports returned by getPortsForNetApp");
		}
		
                if (rule != null) {
                    if (apply) {
                        // With apply set, addFirewallRule both edits the chain and adds the rule
                        // to this same list, so it is not added again here.
                        addFirewallRule(rule);
                    }
                    else {
                        rules.add(rule);
		    }
                }
            }
            } finally {
            // close the stream
            in.close(); 
            }
	}
	else {
	    Trace.trace(TRACE_MASKF, "FirewallAdmin: Unable to read saved config file.. loading defaults");
	    loadDefaultConfig(ifName, rules, apply);
	}

	Trace.trace(TRACE_MASKT, "<- FirewallAdmin.readConfigFile");
    }

    private void loadDefaultConfig(String ifName, List rules, boolean apply) throws FirewallAdminException {
	Trace.trace(TRACE_MASKT, "-> FirewallAdmin.loadDefaultConfig()");

	Iterator it = (NetworkSettingsConfig.getNetworkSettingsConfig()).getNetApps().iterator();
	while(it.hasNext()) {
	  NetworkApplicationConfig netApp = (NetworkApplicationConfig)it.next();
	  Trace.trace(TRACE_MASKF, "Checking defaults for " + netApp.getApplicationID());
	  if (netApp.isPublicDefaultAllow() || netApp.isPrivateDefaultAllow()) {
	    Trace.trace(TRACE_MASKF, "Default for " + netApp.getApplicationID() + " is allow");
	    PortConfig[] ports = netApp.getPortsArray();
	    if (ports.length > 0) {
	      String protocol = null;
	      // Port types 1, 2 and 3 map to tcp, udp and icmp; any other type leaves protocol null
	      // for the first port, and in the loop below keeps the previous port's protocol.
	      switch (ports[0].getType()) {
	      case '\001': protocol = "tcp"; break;
	      case '\002': protocol = "udp"; break;
	      case '\003': protocol = "icmp"; break;
	      }
	      NetAppFirewallRule rule = new NetAppFirewallRule(netApp.getApplicationID(), ifName, "0.0.0.0", "0.0.0.0", protocol, ports[0].getNumber());
	      for (int i = 1; i < ports.length; i++) {
		switch (ports[i].getType()) {
		case '\001': protocol = "tcp"; break;
		case '\002': protocol = "udp"; break;
		case '\003': protocol = "icmp"; break;
		}
		Trace.trace(TRACE_MASKF, "adding port " + protocol + ":" + ports[i].getNumber());
		rule.addAdditionalPort(protocol, ports[i].getNumber());		
	      }

	      if (apply) {
		addFirewallRule(rule);
	      }
	      else {
		rules.add(rule);
	      }
	      
	    }
	    else {
	      Trace.trace(TRACE_MASKF, "netApp didn't have any ports");
	    }
	  }
	}

	Trace.trace(TRACE_MASKF, "<- FirewallAdmin.loadDefaultConfig()");
    }

    /**
     * Returns one {protocol, number} pair per configured port in config order, or an empty list
     * for an unknown appId; protocol is null for a type other than 1, 2 or 3, since it is reset on
     * each pass.
     */
    private List getPortsForNetApp(String appId) { 
	ArrayList list = new ArrayList();
	NetworkSettingsConfig netAppConfig = NetworkSettingsConfig.getNetworkSettingsConfig();
		    
	NetworkApplicationConfig netApp = netAppConfig.getNetApp(appId);
	if (netApp != null) {
	    PortConfig[] ports = netApp.getPortsArray();
	    for (int i = 0; i < ports.length; i++) {
		String protocol = null;
		switch(ports[i].getType()) {
		case '\001': protocol = "tcp"; break;
		case '\002': protocol = "udp"; break;
		case '\003': protocol = "icmp"; break;
		}
		list.add(new String[] { protocol, ports[i].getNumber() });
	    }
	}
	else {
	    Trace.trace(TRACE_MASKF, "NetworkSettingsConfig.getNetApp returned null");
	}
	    
	return list;
    }
    
    
    /**
     * Runs the restore script with no arguments and accepts exit codes 0 and 1; the chains map is
     * left as it was, so afterwards it can differ from the live firewall.
     */
    public void restoreBootConfig() throws FirewallAdminException {
        String[] args = new String[] {
            "restoreFirewallConfig.sh"
        };
	try {
	    int rc = RootProcess.executeProgram(args);
	    boolean success = (rc == 0 || rc == 1);
	    if (!success) {
		FirewallAdminException exc = new FirewallAdminException("Process returned code: " + rc);
		new FrameworkLog(logInfo, (short) 2396, exc).log();
		throw exc;
	    }
	}
	catch (IOException e) {
	    FirewallAdminException exc = new FirewallAdminException(e);
	    new FrameworkLog(logInfo, (short) 2396, exc).log();
	    throw exc;
	}
    }

    /**
     * Once this is true, writeConfigFiles skips all writes until it is called again with false.
     */
    public void setConfigFilesRestored(boolean configFilesRestored) {
	Trace.trace(TRACE_MASKF, "<> FirewallAdmin.setConfigFilesRestored: " + configFilesRestored);
	this.configFilesRestored = configFilesRestored;
    }

    public void enableWebPorts() throws FirewallAdminException {
      // Opens WEB_PORT (443 when the USING_APACHE_SSL property is "true", else 8080) and port 9960
      // over tcp from any source in ALL-HMC-INPUT; the second call runs only if the first
      // succeeds.
      addRuleForAllInterfaces("0.0.0.0", "0.0.0.0", "tcp", WEB_PORT);
      addRuleForAllInterfaces("0.0.0.0", "0.0.0.0", "tcp", String.valueOf(9960));
    }

    public void disableWebPorts() throws FirewallAdminException {
      // Deletes the same two entries that enableWebPorts inserted, matching them by identical
      // arguments.
      removeRuleForAllInterfaces("0.0.0.0", "0.0.0.0", "tcp", WEB_PORT);
      removeRuleForAllInterfaces("0.0.0.0", "0.0.0.0", "tcp", String.valueOf(9960));
    }

    public static void main(String[] args) throws Exception {
    }
}
