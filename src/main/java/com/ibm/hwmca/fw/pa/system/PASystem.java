package com.ibm.hwmca.fw.pa.system;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * A system that problem analysis deals with (a console or a managed system), known by its
 * machine type, model and serial number; their MTMS form is TTTT-MMM/SSSSSSS, as the message
 * service's remote entities give it. A system is kept as its own persistent data.
 */
public class PASystem implements Persistable, PersistentData {

    private String machineType;
    private String machineModel;
    private String machineSerial;
    private String systemName;

    public PASystem() {
    }

    public PASystem(String machineType, String machineModel, String machineSerial) {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
    }

    public PersistentData getPersistentData() {
        return this;
    }

    public boolean isUpgradeData() {
        return false;
    }

    public static String extractMachineType(String mtms) {
        int dash = mtms.indexOf('-');
        return dash < 0 ? mtms : mtms.substring(0, dash);
    }

    public static String extractMachineModel(String mtms) {
        int dash = mtms.indexOf('-');
        int slash = mtms.indexOf('/');
        return dash < 0 ? "" : mtms.substring(dash + 1, slash < dash ? mtms.length() : slash);
    }

    public static String extractMachineSerial(String mtms) {
        int slash = mtms.indexOf('/');
        return slash < 0 ? "" : mtms.substring(slash + 1);
    }

    public String getMTMS() {
        return machineType + "-" + machineModel + "/" + machineSerial;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public String getMachineModel() {
        return machineModel;
    }

    public void setMachineModel(String machineModel) {
        this.machineModel = machineModel;
    }

    public String getMachineSerial() {
        return machineSerial;
    }

    public void setMachineSerial(String machineSerial) {
        this.machineSerial = machineSerial;
    }

    /** @return the managed object of the system, or null when the console manages none for it */
    public ManagedObject getMO() {
        return null;
    }

    /** @return the name the system has as a managed object, or its MTMS when it has none */
    public String getMOSystemName() {
        return systemName != null ? systemName : getMO() != null ? getMO().getName() : getMTMS();
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    /** @return true for a system of the same MTMS, or for the id of this system's managed object */
    public boolean equals(Object o) {
        if (o instanceof ObjectId) {
            return getMO() != null && o.equals(getMO().getObjectId());
        }
        return (o instanceof PASystem) && getMTMS().equals(((PASystem) o).getMTMS());
    }

    public int hashCode() {
        return getMTMS().hashCode();
    }

    public String toString() {
        return getClass().getName() + "[" + getMTMS() + "]";
    }
}
