package com.ibm.hwmca.fw.util.msgsvc;

import java.io.Serializable;

/**
 * A message published through the {@link MessageService}, to this console or to others.
 */
public class Message implements Serializable
{
    private final MessageId messageId;

    public Message(MessageId messageId)
    {
        this.messageId = messageId;
    }

    public MessageId getMessageId()
    {
        return messageId;
    }
}
