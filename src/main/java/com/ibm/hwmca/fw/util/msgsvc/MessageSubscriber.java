package com.ibm.hwmca.fw.util.msgsvc;

/**
 * Receives the messages of the ids it subscribed to.
 */
public interface MessageSubscriber
{
    void receiveMessage(Message msg, Object sender);
}
