package com.ibm.hwmca.fw.connmgr;

public interface HeartbeatListener 
{

    /**
     * <p>This function is invoked when the Heartbeat thread finds that no heartbeat has been received
     * for more than 60 seconds.</p>
     */
    public void heartbeatEvent(HeartbeatEvent evt );

    /**
     * <p>This function is invoked when the Heartbeat thread stops because of an exception, including a
     * timeout.  The heartbeat closes the socket afterwards.</p>
     * 
     * @param evt is an instance of the event that fired.
     * @param e is the exception that stopped the heartbeat.
     */
    public void heartbeatException(HeartbeatEvent evt, Exception e);

}
