package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.event.DistributedDataEvent;

/**
 * A failure from the serviceable-action event log of a partition (SAEL): the partition and its
 * operating system, the entry's sequence number, label and log id, its extended error data,
 * its symptom string, when it was first and last reported, and whether it was called home.
 */
public class SaelDataEvent extends DistributedDataEvent {

    private String creatorID;
    private String aixErrorCode;
    private int calledHome;
    private PASystem clusterSystem;
    private String eed;
    private String errorLogLabel;
    private String hpsNetworkID;
    private String partitionID;
    private String partitionName;
    private String partitionHostName;
    private String partitionOSType;
    private long seqNum;
    private String symptomString;
    private String systemLogId;
    private String saelFirstReportedTime;
    private String lastSubsystemReportedTime;

    public SaelDataEvent(Object source) {
        super(source);
    }

    /** @return the milliseconds that the time text gives, 0 when it gives none */
    public long timeStringToLong(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getCreatorID() {
        return creatorID;
    }

    public String getAIXErrorCode() {
        return aixErrorCode;
    }

    /** @return not 0 when the entry was already called home */
    public int getCalledHome() {
        return calledHome;
    }

    public void setCalledHome(int calledHome) {
        this.calledHome = calledHome;
    }

    public PASystem getClusterSystem() {
        return clusterSystem;
    }

    public String getEED() {
        return eed;
    }

    public void setEED(String eed) {
        this.eed = eed;
    }

    public String getErrorLogLabel() {
        return errorLogLabel;
    }

    public String getHPSNetworkID() {
        return hpsNetworkID;
    }

    public String getPartitionID() {
        return partitionID;
    }

    public void setPartitionID(String partitionID) {
        this.partitionID = partitionID;
    }

    public String getPartitionName() {
        return partitionName;
    }

    public void setPartitionName(String partitionName) {
        this.partitionName = partitionName;
    }

    public String getPartitionHostName() {
        return partitionHostName;
    }

    public String getPartitionOSType() {
        return partitionOSType;
    }

    public void setPartitionOSType(String partitionOSType) {
        this.partitionOSType = partitionOSType;
    }

    public long getSeqNum() {
        return seqNum;
    }

    public String getSymptomString() {
        return symptomString;
    }

    public void setSymptomString(String symptomString) {
        this.symptomString = symptomString;
    }

    public String getSystemLogId() {
        return systemLogId;
    }

    public String getSaelFirstReportedTime() {
        return saelFirstReportedTime;
    }

    public void setSaelFirstReportedTime(String time) {
        saelFirstReportedTime = time;
    }

    public String getLastSubsystemReportedTime() {
        return lastSubsystemReportedTime;
    }

    public void setLastSubsystemReportedTime(String time) {
        lastSubsystemReportedTime = time;
    }
}
