package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * The packet types and subtypes of the chatlet protocol between a ChatletClientManager and the
 * ChatletService of another machine.
 */
interface ChatletProtocol {

    /** packet types */
    static final int TYPE_REQUEST = 0;
    static final int TYPE_RESPONSE = 1;
    static final int TYPE_MESSAGE = 2;

    /** packet subtypes */
    static final int SUBTYPE_NORMAL = 0;
    static final int SUBTYPE_INITIAL = 1;
    static final int SUBTYPE_ERROR = 2;
    static final int SUBTYPE_TERMINATE = 3;
}
