package com.ibm.hwmca.fw.domain;

import com.ibm.hwmca.fw.util.msgsvc.Message;
import com.ibm.hwmca.fw.util.msgsvc.MessageId;
import com.ibm.hwmca.fw.util.msgsvc.MessageService;
import com.ibm.hwmca.fw.util.msgsvc.MessageSubscriber;
import com.ibm.hwmca.fw.util.msgsvc.PartitionedMessage;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A domain shared by several consoles (its participants). The consoles talk about the domain in
 * messages whose id is the domain's message id; from the time it is initialized until it is
 * removed, the domain receives those that other consoles publish through handleMessage.
 */
public abstract class DistributedDomain extends Domain implements MessageSubscriber
{
    private static final String MESSAGE_ID_PREFIX = "DOMAIN.";

    private final Set participants = Collections.synchronizedSet(new HashSet());

    public DistributedDomain()
    {
    }

    public DistributedDomain(DomainIdentifier domainId)
    {
        super(domainId);
    }

    /** The id of the messages about this domain. */
    public MessageId getDomainMessageId()
    {
        return new MessageId(MESSAGE_ID_PREFIX + getDomainId().getDID());
    }

    /** A trace text that names this domain. */
    public String getDomainTrace(String text)
    {
        return "[" + getDomainId().getDID() + "] " + text;
    }

    /** The consoles taking part in this domain. */
    public Set getParticipants()
    {
        synchronized (participants)
        {
            return new HashSet(participants);
        }
    }

    public void addParticipant(Object console)
    {
        participants.add(console);
    }

    /** Publishes a message of this domain to one console taking part (a base.pa.system.RemoteConsoleSystem). */
    public void queuePublication(Object console, PartitionedMessage msg) throws com.ibm.hwmca.fw.HException { MessageService.getMessageService().publishToRemote(msg, Collections.singleton(((com.ibm.hwmca.base.pa.system.RemoteConsoleSystem) console).getRemoteEntity()), false); }

    public void removeParticipant(Object console)
    {
        participants.remove(console);
    }

    protected void initialize()
    {
        super.initialize();
        MessageService.getMessageService().subscribeToRemote(getDomainMessageId(), this, false);
    }

    public void remove()
    {
        super.remove();
        MessageService.getMessageService().unsubscribe(getDomainMessageId(), this);
    }

    public void receiveMessage(Message msg, Object sender)
    {
        if (msg instanceof PartitionedMessage && sender instanceof RemoteEntity)
        {
            handleMessage((PartitionedMessage) msg, (RemoteEntity) sender);
        }
    }

    /** A message about this domain from another console. */
    protected void handleMessage(PartitionedMessage msg, RemoteEntity sender)
    {
    }
}
