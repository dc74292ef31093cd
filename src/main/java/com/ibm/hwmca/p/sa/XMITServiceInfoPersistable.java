package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;

/**
 * The persistable, maps the state of the PanelBean/model between
 * instances of the GUI
 */
public class XMITServiceInfoPersistable implements Persistable {

    //Trace MASK
    private static final String TRACE_MASKT = "ESA    T";
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";

    /**
     * These fields mirror XMITServiceInfoPersistentData by name. A new field must be copied in
     * both constructors and in getPersistentData.
     */
    boolean ExecutionSetting;
    int ExecutionFrequency;
    long ExecutionTimeOfDay;
    boolean PMExecutionSetting;
    int PMExecutionFrequency;
    long PMExecutionTimeOfDay;

    /**
     * Leaves the Java defaults (false and 0). These differ from the PersistentData defaults, for
     * example ExecutionSetting true and ExecutionFrequency 7.
     */
    public XMITServiceInfoPersistable() {
    }

    /**
     * Create the Persistable
     * @param persistentData the persistentData to use
     */
    public XMITServiceInfoPersistable(PersistentData persistentData) {

        // Throws ClassCastException for any PersistentData that is not an
        // XMITServiceInfoPersistentData.
        XMITServiceInfoPersistentData pData = (XMITServiceInfoPersistentData) persistentData;

        this.ExecutionSetting = pData.ExecutionSetting;
        this.ExecutionFrequency = pData.ExecutionFrequency;
        this.ExecutionTimeOfDay = pData.ExecutionTimeOfDay;
        this.PMExecutionSetting = pData.PMExecutionSetting;
        this.PMExecutionFrequency = pData.PMExecutionFrequency;
        this.PMExecutionTimeOfDay = pData.PMExecutionTimeOfDay;
    }

    /**
     * Create the Persistable and set the name of persistent object
     * @param persistentData the persistentData to use
     * @param persistKey - the name of the persistent object
     */
    public XMITServiceInfoPersistable(PersistentData persistentData, String persistKey) {

        // Copies the same six fields as the one-argument constructor. persistKey does not affect
        // any field.
        this.ExecutionSetting = ((XMITServiceInfoPersistentData) persistentData).ExecutionSetting;
        this.ExecutionFrequency = ((XMITServiceInfoPersistentData) persistentData).ExecutionFrequency;
        this.ExecutionTimeOfDay = ((XMITServiceInfoPersistentData) persistentData).ExecutionTimeOfDay;
        this.PMExecutionSetting = ((XMITServiceInfoPersistentData) persistentData).PMExecutionSetting;
        this.PMExecutionFrequency = ((XMITServiceInfoPersistentData) persistentData).PMExecutionFrequency;
        this.PMExecutionTimeOfDay = ((XMITServiceInfoPersistentData) persistentData).PMExecutionTimeOfDay;
    }

    /**
     * Get the PersistentData object for this Persistable
     * @return the PersistentData
     */
    public PersistentData getPersistentData() {
        // version is not copied here, so it keeps its initial value of 0.
        XMITServiceInfoPersistentData data = new XMITServiceInfoPersistentData();
        data.ExecutionSetting = this.ExecutionSetting;
        data.ExecutionFrequency = this.ExecutionFrequency;
        data.ExecutionTimeOfDay = this.ExecutionTimeOfDay;
        data.PMExecutionSetting = this.PMExecutionSetting;
        data.PMExecutionFrequency = this.PMExecutionFrequency;
        data.PMExecutionTimeOfDay = this.PMExecutionTimeOfDay;

        return data;
    }

    /**
     * Indicate whether this Persistable supports upgrades. If it does,
     * and the data was persisted by a previous version of this persistable,
     * then the upgrade may be supported -
     * @return false: the previous version is not supported, there is
     *                no way to upgrade the data
     *         true: the previous version is supported, an upgrade is possible
     *
     */
    public boolean isUpgradeData() {
        // Always true, so data persisted by a previous version is offered for upgrade.
        return true;
    }

}
