package com.ibm.hwmca.fw.connmgr;

import java.io.Serializable;

/** <p>Take a connection group and start a heartbeat for HMC/FSM communications.</p>
 * 
 * <p>The group is handed to the HeartbeatMonitor, whose Heartbeat uses the first
 * connection in the group.</p>
 */
class HeartbeatHandler
implements ConnectionHandler 
{

    /* ============================================================================================
     * INTERFACE */

    /**
     * Add the group to the heartbeat monitor.
     * 
     * @param group is the group of authenticated connects for a single endpoint.
     * @param unusedParm is an unused parameter.
     */
    public void handleAuthenticated( ConnectionGroup group, Serializable unusedParm )
    {
        handleConnection(group, unusedParm);
    }

    public void handleUnAuthenticated( ConnectionGroup group, Serializable unusedParm )
    {
        handleConnection(group, unusedParm);
    }

    public void handleNewConnection( Connection newConnection, Serializable unusedParm )
    {
        // no action
    }


    /* ============================================================================================
     * IMPLEMENTATION */

    void handleConnection(ConnectionGroup group, Serializable unusedParm)
    {
        // add the group to the Heartbeat for monitoring:
        HeartbeatMonitor.getHeartbeatMonitor().addGroup(group);
    }


}
