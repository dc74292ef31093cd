package com.ibm.hwmca.fw.connmgr;

/** Contain information about a heartbeat firing event, including the time of the last heartbeat
 * (to detect timeouts) and the heartbeat instance that fired.
 */
public class HeartbeatEvent 
{

    private long _lastHeartbeat;
    private Heartbeat _source;

    /** indicate time since last heartbeat was received */
    HeartbeatEvent(long lastHeartbeat, Heartbeat source) 
    {
        this._lastHeartbeat = lastHeartbeat;
        this._source = source;
    }

    public long getLastHeartbeatTime() 
    {
        return _lastHeartbeat;
    }

    public Heartbeat getSource() 
    {
        return _source;
    }

}
