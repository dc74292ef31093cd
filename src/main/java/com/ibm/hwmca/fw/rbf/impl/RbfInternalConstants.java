package com.ibm.hwmca.fw.rbf.impl;

/**
 * Names shared by the RBF classes of two machines.
 */
interface RbfInternalConstants {

    /** properties of the chatlet requests and responses that carry RBF messages */
    static final String PROTOCOL_PROPERTY = "Protocol";
    static final String MESSAGE_PROPERTY = "Message";
    static final String REPLY_PROPERTY = "Reply";

    /** prefix of the FCS service by which a machine tells that it handles a request type */
    static final String HANDLER_SERVICE_PREFIX = "com.ibm.hwmca.fw.rbf.handler:";
}
