package com.ibm.hwmca.fw.util.msgsvc;

/**
 * A message with the part of its subject it is about and a payload.
 */
public class PartitionedMessage extends Message
{
    private final Object partition;
    private final Object payload;

    public PartitionedMessage(MessageId messageId, Object partition, Object payload)
    {
        super(messageId);
        this.partition = partition;
        this.payload = payload;
    }

    public Object getPartition()
    {
        return partition;
    }

    public Object getPayload()
    {
        return payload;
    }
}
