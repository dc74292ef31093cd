package com.ibm.hwmca.fw.fcs.impl.disc.fsp;

import com.ibm.hwmca.base.settings.network.FirewallAdmin;
import com.ibm.hwmca.base.settings.network.FirewallAdminException;
import com.ibm.hwmca.base.settings.network.FirewallRule;
import com.ibm.hwmca.base.settings.network.NetworkInterfaceInformation;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.connmgr.ConnectionConstants;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.rcs.CommManager;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Manages the FCS firewall pinholes for TCP and UDP FCS messages
 * between HMCs and between HMCs and FSP.
 */
public class FspFirewallManager {
    
    /**
     * Keeps per-NIC subnet rules for TCP 9920 and UDP 9900. These are open while this HMC is the
     * call home server or no FSP is reachable. It also keeps one host rule per discovered HMC
     * address.
     */
    private static final String TRACE_MASKD =   "XFSPFWMD";
    private static final String TRACE_MASKF =   "XFSPFWMF";
    private static final String TRACE_MASKT =   "XFSPFWMT";

    private static FspFirewallManager fspFirewallManager;
    
    private FirewallAdmin firewallAdmin;
    
    /**
     * lock guards singleton creation. subnetRulesLock guards subnetRules.
     */
    private static Object lock = new Object();
    
    private static Object subnetRulesLock = new Object();
    
    // true if we are the call home server
    private static boolean callHomeServer = false;
    
    // true if we can talk to any FSPs
    private static boolean canCommunicateWithFSP = false;

    private boolean subnetRulesRegistered = false;
    
    /**
     * Holds the FirewallRule objects actually added, so removeSubnetRules removes exactly those.
     */
    private Set subnetRules = new HashSet();
    
    // IP addresses of the available HMCs
    private Set hmcRules = new HashSet();
    
    private static final String TCP_PORT = Integer.toString(ConnectionConstants.HMC_PORT);
    private static final String UDP_PORT = Integer.toString(9900);
    
    private static final String NO_BITS = "0.0.0.0";
    private static final String ALL_BITS = "255.255.255.255";
    
    private FspFirewallManager() {
        // NOP
    }
    
    public static FspFirewallManager getFspFirewallManager() {
        synchronized (lock) {
            if (fspFirewallManager == null) {
                fspFirewallManager = new FspFirewallManager();
                fspFirewallManager.firewallAdmin = FirewallAdmin.getFirewallAdmin();
                // clean up 
                fspFirewallManager.removeRule(NO_BITS, NO_BITS);
                
                // register for callhome server information
                FcsServer.getFcsServer().addFcsEventListener(new FspCallHomeListener());
                
                // check to see what services we're talking to
                callHomeServer = FcsServer.getFcsServer().getLocalServices()
                        .contains(CommManager.FCS_SERVICE_ID);
                
                // The subnet opens when this HMC is the call home server, or when no managed CEC
                // is listed.
                canCommunicateWithFSP = (FspUtil.listAllManagedCecs().length > 0);
                
                if (callHomeServer) {
                    // We are the call home server (FCS service exists)
                    // add all hmcs to our netmask
                    fspFirewallManager.addSubnetRules();
                } else if (!canCommunicateWithFSP) {
                    // no services found but we can't find any CECs either
                    fspFirewallManager.addSubnetRules();
                }
            }       
        }
        return fspFirewallManager;
    }
    
    /**
     * Alters the view of whether we are the call home server
     * @param callHomeServer
     */
    protected void setCallHomeServer(boolean callHomeServer) {
        Trace.trace(TRACE_MASKT, "<> setCallHomeServer(" + callHomeServer + ")");
        // Only a change of state acts. Losing the call home role closes the subnet only if FSPs
        // are reachable; otherwise it stays open.
        if (callHomeServer!=FspFirewallManager.callHomeServer) {
            Trace.trace(TRACE_MASKF, "new state");
            FspFirewallManager.callHomeServer = callHomeServer;
            if (callHomeServer) {
                if (!subnetRulesRegistered) {
                    addSubnetRules();
                }
            } else {
                if (subnetRulesRegistered && canCommunicateWithFSP) {
                    // remove the subnet rules
                    removeSubnetRules();
                }
            }
        }
    }
    
    /**
     * Sets the list of HMC addresses found that we should pinhole towards.
     * @param iaddrs
     */
    protected void setAvailableAddresses(InetAddress[] iaddrs) { 
        // Drops host rules for addresses no longer reported. Iterator.remove allows hmcRules to
        // shrink during the loop. An empty array removes every host rule.
        for (Iterator i = hmcRules.iterator(); i.hasNext(); ) {
           String ip = (String)i.next();
           boolean found = false;
           // try to find the rule in the list
           for (int j = 0; j < iaddrs.length; j++) {
               if (iaddrs[j].getHostAddress().equals(ip)) {
                   // rule is still good
                   found = true;
                   // Ends the inner search after the first match.
                   j = iaddrs.length; // exit loop
               } 
           } 
           if (!found) {
               // remove the firewall rule
               i.remove();
               removeRule(ip, ALL_BITS);
           }
        }
        // see if we have any new rules
        for (int j = 0; j < iaddrs.length; j++) {
            String ip = iaddrs[j].getHostAddress();
            if (!hmcRules.contains(ip)) {
                addRule(ip, ALL_BITS);
            }
        }
    }
    
    /**
     * Called by the FspPlugin each time it looks for HMC addresses
     * to record whether we can communicate with the FSPs.
     * @param canCommunicateWithFSP
     */
    protected void setCanCommunicateWithFSP(boolean canCommunicateWithFSP) {
        Trace.trace(TRACE_MASKT, "<> setCanCommunicateWithFSP(" + canCommunicateWithFSP + ")");
        // Reaching FSPs closes the subnet unless this HMC is the call home server. Losing them
        // opens it regardless of role.
        if (FspFirewallManager.canCommunicateWithFSP!=canCommunicateWithFSP) {
            Trace.trace(TRACE_MASKF, "new state");
            FspFirewallManager.canCommunicateWithFSP = canCommunicateWithFSP;
            if (canCommunicateWithFSP) {
                // we can now talk to FSPs
                if (!callHomeServer) {
                    if (subnetRulesRegistered) {
                        // remove the subnet rules
                        removeSubnetRules();
                    }
                }
            } else {
                // we can no longer talk to FSPs, open the subnet
                if (!subnetRulesRegistered) {
                    addSubnetRules();
                }
            }
        }
    }
    
    /**
     * Remove the subnet rules from all interfaces.
     */
    private void removeSubnetRules() {
        Trace.trace(TRACE_MASKT, "<> removeSubnetRules()");
        synchronized (subnetRulesLock) {
            for (Iterator i = subnetRules.iterator(); i.hasNext(); ) {
                FirewallRule rule = (FirewallRule)i.next();
                try {
                    firewallAdmin.removeFirewallRule(rule);
                    // The rule is dropped from the set only when removal succeeded, so a failed one is kept.
                    i.remove();
                } catch (FirewallAdminException fae) {
                    Trace.trace(TRACE_MASKF, "Error removing FCS firewall rules");
                    Trace.trace(TRACE_MASKF, fae);
                }
            }
        }
        subnetRulesRegistered = false;
    }
    
    /**
     * Adds a subnet rule which opens the FCS ports to all hosts on the subnet.
     */
    private void addSubnetRules() {
        Trace.trace(TRACE_MASKT, "<> addSubnetRules()");
        List networkInterfaceInformation = NetworkSettings.getNetworkSettings().getNetworkInterfaceInfo();
        synchronized (subnetRulesLock) {
            for (Iterator i = networkInterfaceInformation.iterator(); i.hasNext(); ) {
                NetworkInterfaceInformation nic = (NetworkInterfaceInformation)i.next();
                String ip = nic.getIpAddr();
                String subnet = ip.substring(0, ip.lastIndexOf(".")) + ".0"; 
                FirewallRule rule = null;
                Trace.trace(TRACE_MASKF, "adding subnet rule [" + subnet + "]");
    
                try {
                    // add the TCP pinhole
                    rule = new FirewallRule(
                        nic.getIfname(), subnet, "255.255.255.0", "tcp", TCP_PORT);
                    firewallAdmin.addFirewallRule(rule);              
                    // Only rules the admin accepted are recorded. TCP and UDP are tried
                    // separately, so one failure does not stop the other.
                    subnetRules.add(rule);
                } catch (FirewallAdminException fae) {
                    Trace.trace(TRACE_MASKF, "Error adding FCS firewall rules");
                    Trace.trace(TRACE_MASKF, fae);
                }
                
                try {
                    rule = new FirewallRule(
                        nic.getIfname(), subnet, "255.255.255.0", "udp", UDP_PORT);
                    firewallAdmin.addFirewallRule(rule);              
                    subnetRules.add(rule);
                } catch (FirewallAdminException fae) {
                    Trace.trace(TRACE_MASKF, "Error adding FCS firewall rules");
                    Trace.trace(TRACE_MASKF, fae);
                }
            }
        }
        // Set even when some adds failed.
        subnetRulesRegistered = true;
    }
       
    /**
     * Remove firewal rules to the selected target from all interfaces.
     * @param sourceAddr
     * @param sourceAddrMask
     */
    private void removeRule(String sourceAddr, String sourceAddrMask) {
        Trace.trace(TRACE_MASKF, "<> removing FCS firewall rules for [" 
                + sourceAddr + "/" + sourceAddrMask + "]");
        
        try {
            // If the TCP removal throws, the UDP removal is skipped.
            firewallAdmin.removeRuleForAllInterfaces(sourceAddr, sourceAddrMask,
                "tcp", TCP_PORT);
            
            firewallAdmin.removeRuleForAllInterfaces(sourceAddr, sourceAddrMask,
                "udp", UDP_PORT);
        } catch (FirewallAdminException fae) {
            Trace.trace(TRACE_MASKF, "Error removing FCS firewall rules");
            Trace.trace(TRACE_MASKF, fae);
        }
    }
    
    /**
     * Adds a rule which opens the FCS ports to selected hosts on all interfaces
     * @param sourceAddr
     * @param sourceAddrMask
     */
    private void addRule(String sourceAddr, String sourceAddrMask) {
        Trace.trace(TRACE_MASKF, "<> adding FCS firewall rules for [" 
                + sourceAddr + "/" + sourceAddrMask + "]");
        
        try {           
            // If the TCP add throws, the UDP add is skipped.
            firewallAdmin.addRuleForAllInterfaces(sourceAddr, sourceAddrMask,
                "tcp", TCP_PORT);
            
            firewallAdmin.addRuleForAllInterfaces(sourceAddr, sourceAddrMask,
                "udp", UDP_PORT);
            hmcRules.add(sourceAddr);

        } catch (FirewallAdminException fae) {
            Trace.trace(TRACE_MASKF, "Error adding FCS firewall rules");
            Trace.trace(TRACE_MASKF, fae);
        }
    }
}
