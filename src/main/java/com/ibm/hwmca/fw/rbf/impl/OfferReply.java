package com.ibm.hwmca.fw.rbf.impl;

/**
 * Whether the machine offered a request took it.
 */
class OfferReply extends RbfReply {

    boolean accepted;

    OfferReply(boolean accepted) {
        this.accepted = accepted;
    }

    public String toString() {
        return "OfferReply[accepted=" + accepted + "]";
    }
}
