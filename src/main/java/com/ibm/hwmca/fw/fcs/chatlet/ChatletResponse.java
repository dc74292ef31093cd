package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * The answer of a chatlet to a request.
 */
public class ChatletResponse extends ChatletPacket {

    public ChatletResponse() {
        requestType = TYPE_RESPONSE;
        requestSubType = SUBTYPE_NORMAL;
    }
}
