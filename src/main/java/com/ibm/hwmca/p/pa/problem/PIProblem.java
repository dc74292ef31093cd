package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A problem of a managed system (or of the console) as the platform analyzes it: besides the
 * common data, its symptom string, the partition and the logs that reported it, the other
 * systems it involves, the languages and messages for the customer, and how it was reported.
 * It is kept with its own persistent data, which holds the common data.
 */
public class PIProblem extends CommonProblem {

    private PIData pd;

    /** The platform's data of the problem, with the common data. */
    private static class PIData implements PersistentData {
        private static final long serialVersionUID = 1L;
        PersistentData common;
        String symptomString;
        boolean surveillanceProblem;
        String eventSeverity;
        Set associatedCECSystems = new LinkedHashSet();
        String platformLogID;
        String subsystemID;
        String systemLogID;
        String[] hmcLocale;
        String[] nlsMessages;
        LocalizableText notificationType;
        LocalizableText notificationStatus;
        long serviceableEventCreationTimestamp;
        String partitionID;
        String partitionName;
        String partitionHostName;
        String partitionOSType;
        PASystem clusterSystem;
        PASystem calledHomeSystem;
        PASystem owningSystem;
        String switchNetworkID;
        String errorLogLabelID;
        String eed;
        long sequenceNumber;
        String[] pmrNotelog;
        boolean storageRequest;
        short trapCode;
        String trapKey;
        String trapEnterpriseID;
        Map trapData;
    }

    public PIProblem() {
        pd = new PIData();
    }

    public PIProblem(PersistentData data) {
        super(((PIData) data).common);
        pd = (PIData) data;
    }

    public PersistentData getPersistentData() {
        pd.common = super.getPersistentData();
        return pd;
    }

    public String getSymptomString() {
        return pd.symptomString;
    }

    public void setSymptomString(String symptomString) {
        pd.symptomString = symptomString;
    }

    public boolean isSurveillanceProblem() {
        return pd.surveillanceProblem;
    }

    public void setSurveillanceProblem(boolean surveillanceProblem) {
        pd.surveillanceProblem = surveillanceProblem;
    }

    public String getEventSeverity() {
        return pd.eventSeverity;
    }

    public void setEventSeverity(String eventSeverity) {
        pd.eventSeverity = eventSeverity;
    }

    /** @return the other systems (PASystem) that the problem involves */
    public Set getAssociatedCECSystems() {
        return pd.associatedCECSystems;
    }

    public void addAssociatedCECSystem(List systems) {
        if (systems != null) {
            pd.associatedCECSystems.addAll(systems);
        }
    }

    public void addParts(List frus) {
        if (frus != null) {
            getParts().addAll(frus);
        }
    }

    public String getPlatformLogID() {
        return pd.platformLogID;
    }

    public void setPlatformLogID(int platformLogID) {
        pd.platformLogID = Integer.toString(platformLogID);
    }

    public String getSubsystemID() {
        return pd.subsystemID;
    }

    public void setSubsystemID(String subsystemID) {
        pd.subsystemID = subsystemID;
    }

    public void setSystemLogID(String systemLogID) {
        pd.systemLogID = systemLogID;
    }

    public void setHMCLocale(String[] locales) {
        pd.hmcLocale = locales;
    }

    /** The messages for the customer; a problem given none (the console's own) has its description. */
    public String[] getNlsMessages() {
        if (pd.nlsMessages == null && getDescription() != null) {
            return new String[] {getDescription().toString()};
        }
        return pd.nlsMessages;
    }

    public void setNlsMessages(String[] messages) {
        pd.nlsMessages = messages;
    }

    public void setNotificationType(LocalizableText notificationType) {
        pd.notificationType = notificationType;
    }

    public void setNotificationStatus(LocalizableText notificationStatus) {
        pd.notificationStatus = notificationStatus;
    }

    public void setServiceableEventCreationTimestamp(long time) {
        pd.serviceableEventCreationTimestamp = time;
    }

    public String getPartitionID() {
        return pd.partitionID;
    }

    public void setPartitionID(String partitionID) {
        pd.partitionID = partitionID;
    }

    public String getPartitionName() {
        return pd.partitionName;
    }

    public void setPartitionName(String partitionName) {
        pd.partitionName = partitionName;
    }

    public String getPartitionHostName() {
        return pd.partitionHostName;
    }

    public void setPartitionHostName(String partitionHostName) {
        pd.partitionHostName = partitionHostName;
    }

    public String getPartitionOSType() {
        return pd.partitionOSType;
    }

    public void setPartitionOSType(String partitionOSType) {
        pd.partitionOSType = partitionOSType;
    }

    public PASystem getClusterSystem() {
        return pd.clusterSystem;
    }

    public void setClusterSystem(PASystem clusterSystem) {
        pd.clusterSystem = clusterSystem;
    }

    /** @return the system whose call home reported the problem, or null */
    public PASystem getCalledHomeSystem() {
        return pd.calledHomeSystem;
    }

    /** @return the system that owns the problem's data, or null for the reporting one */
    public PASystem getOwningSystem() {
        return pd.owningSystem;
    }

    public String getSwitchNetworkID() {
        return pd.switchNetworkID;
    }

    public void setSwitchNetworkID(String switchNetworkID) {
        pd.switchNetworkID = switchNetworkID;
    }

    public String getErrorLogLabelID() {
        return pd.errorLogLabelID;
    }

    public void setErrorLogLabelID(String errorLogLabelID) {
        pd.errorLogLabelID = errorLogLabelID;
    }

    /** @return the file of extended error data on the partition, or null */
    public String getEED() {
        return pd.eed;
    }

    public void setEED(String eed) {
        pd.eed = eed;
    }

    /** @return the name of the collected extended error data, below the console's EED folder */
    public String getEEDFilename() {
        return getEEDLocation();
    }

    public long getSequencNumber() {
        return pd.sequenceNumber;
    }

    public void setSequenceNumber(long sequenceNumber) {
        pd.sequenceNumber = sequenceNumber;
    }

    /** @return the lines of the support notelog already written for the problem, or null */
    public String[] getPmrNotelog() {
        return pd.pmrNotelog;
    }

    public boolean isStorageRequest() {
        return pd.storageRequest;
    }

    public short getTrapCode() {
        return pd.trapCode;
    }

    public String getTrapKey() {
        return pd.trapKey;
    }

    public String getTrapEnterpriseID() {
        return pd.trapEnterpriseID;
    }

    public Map getTrapData() {
        return pd.trapData;
    }
}
