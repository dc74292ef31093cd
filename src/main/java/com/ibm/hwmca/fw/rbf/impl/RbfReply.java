package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;

import java.io.Serializable;

/**
 * The answer to an RbfMsg; the machine that sent the message lets it process itself.
 */
class RbfReply implements Serializable {

    void process(MachineId sender, int protocol) {
    }
}
