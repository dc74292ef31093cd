/*
 * Watches FCS events and keeps FspFirewallManager's call-home flag in step with the local FCS
 * service: a local service event naming that service sets the flag true when the service is added
 * and false when it is removed.
 */
package com.ibm.hwmca.fw.fcs.impl.disc.fsp;

import com.ibm.hwmca.fw.fcs.FcsEvent;
import com.ibm.hwmca.fw.fcs.FcsEventListener;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.rcs.CommManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Set;

/**
 * Listens on FCS events for call home service
 */
public class FspCallHomeListener implements FcsEventListener {
    
    private static final String TRACE_MASKD =   "XFSPCHLD";
    private static final String TRACE_MASKF =   "XFSPCHLF";
    private static final String TRACE_MASKT =   "XFSPCHLT";

    public void fcsStateChanged(FcsEvent event) {
        // Service events from other machines are ignored, so only this machine's own services
        // change its firewall rules.
        if (event.getEventType() == FcsEvent.TYPE_SERVICE_EVENT && 
                event.getMachineId().equals(FcsServer.getFcsServer().getLocalMachineId())) {
            Trace.trace(TRACE_MASKT, "Received a local service event");
            Set services = event.getServices();
            if (services.contains(CommManager.FCS_SERVICE_ID)) {
                Trace.trace(TRACE_MASKT, "Received information about the call home service");
                // Any other event detail leaves the flag as it is, and setCallHomeServer does
                // nothing when the value equals its current one.
                if (event.getEventDetails() == FcsEvent.SERVICE_ADDED) {
                    FspFirewallManager.getFspFirewallManager().setCallHomeServer(true);
                } else if (event.getEventDetails() == FcsEvent.SERVICE_REMOVED) {
                    FspFirewallManager.getFspFirewallManager().setCallHomeServer(false);
                }
            }
        }
    }
}
