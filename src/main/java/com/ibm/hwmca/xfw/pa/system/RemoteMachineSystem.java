package com.ibm.hwmca.xfw.pa.system;

/**
 * A managed system (machine) whose events this console analyzes.
 */
public class RemoteMachineSystem extends RemoteSystem {

    public RemoteMachineSystem(String machineType, String machineModel, String machineSerial) {
        super(machineType, machineModel, machineSerial);
    }
}
