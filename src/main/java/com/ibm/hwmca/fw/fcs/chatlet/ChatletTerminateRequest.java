package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * Asks the other machine to destroy the chatlet of a client that is going away.
 */
final class ChatletTerminateRequest extends ChatletRequest {

    ChatletTerminateRequest() {
        requestSubType = SUBTYPE_TERMINATE;
    }
}
