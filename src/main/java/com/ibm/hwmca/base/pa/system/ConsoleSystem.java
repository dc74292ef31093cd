package com.ibm.hwmca.base.pa.system;

import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.pa.system.PASystem;

/**
 * This console, as problem analysis sees it.
 */
public class ConsoleSystem extends PASystem {

    public ConsoleSystem() {
        super(HMC.getHMC().getMachineType(), HMC.getHMC().getMachineModel(), HMC.getHMC().getMachineSerial());
    }

    /** @return the console's own managed object */
    public ManagedObject getMO() {
        return HMC.getHMC();
    }

    /** @return the name the console is shown by (its object's name is none) */
    public String getMOSystemName() {
        return HMC.getHMC().getDisplayableName().toString();
    }
}
