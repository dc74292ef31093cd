package com.ibm.hwmca.fw.util.msgsvc;

import java.util.Set;

/**
 * Carries messages between this console and the others of one kind (partition).
 */
public interface RemoteMsgSvcSupporter
{
    String getPartitionId();

    /**
     * Begins accepting messages of the ids from the other consoles.
     */
    void beginAccepting(Set msgidSet);

    void stopAccepting(Set msgidSet);

    /**
     * The consoles ({@link RemoteEntity}s) that accept messages of the id.
     */
    Set getAcceptingTargets(MessageId msgid);
}
