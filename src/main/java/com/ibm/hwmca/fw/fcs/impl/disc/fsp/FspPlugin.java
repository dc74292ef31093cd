package com.ibm.hwmca.fw.fcs.impl.disc.fsp;

import com.ibm.hwmca.fw.fcs.impl.disc.PollableDiscoveryPlugin;
import com.ibm.hwmca.fw.util.Trace;

import java.net.InetAddress;

/**
 * Discovery plugin which first attempts to discover any HMCs
 * on the local LAN and then attempts to contact any FSPs.
 */
public class FspPlugin implements PollableDiscoveryPlugin {
    
    private static final String TRACE_MASKD =   "XFCSFSPD";
    private static final String TRACE_MASKF =   "XFCSFSPF";
    private static final String TRACE_MASKT =   "XFCSFSPT";

    private FspFirewallManager fspFirewallManager; 
    
    public FspPlugin() {
        fspFirewallManager = FspFirewallManager.getFspFirewallManager();
    }
    
    /**
     * Called on each poll. The managed CECs are queried again every time.
     */
    public InetAddress[] getAvailableAddresses() {
        Trace.trace(TRACE_MASKT, "<> getAvailableAddresses()");
        InetAddress[] availableIPs = FspUtil.findAllHmcs();
        
        // Reachability is recorded before the host rules change, so the subnet rules already match
        // the current FSP state.
        fspFirewallManager.setCanCommunicateWithFSP(FspUtil.listAllManagedCecs().length > 0);
        
        // update the firewall manager with the available HMC IP by category
        fspFirewallManager.setAvailableAddresses(availableIPs);
        return availableIPs;
    }
}
