package com.ibm.hwmca.xfw.pa.system;

import com.ibm.hwmca.fw.pa.system.PASystem;

/**
 * A system other than this console that problem analysis deals with.
 */
public abstract class RemoteSystem extends PASystem {

    protected RemoteSystem() {
    }

    protected RemoteSystem(String machineType, String machineModel, String machineSerial) {
        super(machineType, machineModel, machineSerial);
    }
}
