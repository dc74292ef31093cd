/*
 * Holds a state string, the remote entity and the message id it concerns. All three are final and
 * set once in the constructor, with no checks for null or for the state's value.
 */
package com.ibm.hwmca.fw.util.msgsvc;

/**
 * A console ("Add") appears or ("Remove") goes away for a message id.
 */
public class RemoteEntityStateEvent
{
    private final String state;
    private final RemoteEntity remoteEntity;
    private final MessageId messageId;

    public RemoteEntityStateEvent(String state, RemoteEntity remoteEntity, MessageId messageId)
    {
        this.state = state;
        this.remoteEntity = remoteEntity;
        this.messageId = messageId;
    }

    public String getState()
    {
        return state;
    }

    public RemoteEntity getRemoteEntity()
    {
        return remoteEntity;
    }

    public MessageId getMessageId()
    {
        return messageId;
    }
}
