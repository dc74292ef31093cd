package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * What a chatlet knows of the connection that created it: the machine and id of its client.
 */
final public class ChatletServerPortal {

    private final com.ibm.hwmca.fw.fcs.MachineId clientMachine;
    private final int chatletId;

    ChatletServerPortal(com.ibm.hwmca.fw.fcs.MachineId clientMachine, int chatletId) {
        this.clientMachine = clientMachine;
        this.chatletId = chatletId;
    }

    /** @return the machine of the chatlet's client */
    public com.ibm.hwmca.fw.fcs.MachineId getClientMachineId() {
        return clientMachine;
    }

    public String toString() {
        return "ChatletServerPortal[" + chatletId + ", " + clientMachine + "]";
    }
}
