package com.ibm.hwmca.base.pa.system;

import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.hwmca.xfw.pa.system.RemoteSystem;

/**
 * Another console that takes part in distributed analysis, known through the message service.
 */
public class RemoteConsoleSystem extends RemoteSystem {

    private String reSystemName;
    private transient RemoteEntity entity;

    public RemoteConsoleSystem() {
    }

    public RemoteConsoleSystem(RemoteEntity entity) {
        super(extractMachineType(entity.getMTMS()), extractMachineModel(entity.getMTMS()),
                extractMachineSerial(entity.getMTMS()));
        reSystemName = entity.toString();
        this.entity = entity;
    }

    /** @return the message service's entity of the console, to publish to it */
    public RemoteEntity getRemoteEntity() {
        return entity;
    }

    /** @return the name of the console as the message service knows it */
    public String getRESystemName() {
        return reSystemName;
    }
}
