package com.ibm.hwmca.fw.rbf.impl;

import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.rbf.RbfException;

import java.io.Serializable;

/**
 * A message between the RBF of two machines; the receiving machine processes it into a reply.
 */
abstract class RbfMsg implements Serializable {

    abstract RbfReply process(MachineId sender, int protocol) throws RbfException;
}
