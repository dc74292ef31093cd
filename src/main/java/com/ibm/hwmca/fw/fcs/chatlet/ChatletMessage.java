package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * A message that a chatlet sends to its client without a request.
 */
public class ChatletMessage extends ChatletPacket {

    public ChatletMessage() {
        requestType = TYPE_MESSAGE;
        requestSubType = SUBTYPE_NORMAL;
    }
}
