package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.ArrayList;
import java.util.List;

/**
 * A failure that a managed system of an analysis domain reported: its reference code and
 * extension, the failing enclosure, when it was first reported, its priority, the units it
 * calls out (PIFru), the other systems it involves, and how the customer is to be told of it.
 */
public class DistributedDataEvent extends CommonDataEvent {

    private String refcode = "";
    private String extension = "";
    private PASystem failingEnclosureSystem;
    private long firstReportedTime = System.currentTimeMillis();
    private float priority;
    private List fruList = new ArrayList();
    private List associatedSystemList = new ArrayList();
    private String eventSeverity;
    private int platformLogID;
    private String subsystemID;
    private LocalizableText svcEventText;
    private LocalizableText notificationType;
    private String[] hmcLocales;
    private String[] nlsMessages;
    private boolean surveillanceError;
    private boolean phypFspSurvEvent;

    public DistributedDataEvent(Object source) {
        super(source);
    }

    public String getRefcode() {
        return refcode;
    }

    public void setRefcode(String refcode) {
        this.refcode = refcode;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public PASystem getFailingEnclosureSystem() {
        return failingEnclosureSystem;
    }

    public void setFailingEnclosureSystem(PASystem system) {
        failingEnclosureSystem = system;
    }

    public long getFirstReportedTime() {
        return firstReportedTime;
    }

    public void setFirstReportedTime(long time) {
        firstReportedTime = time;
    }

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    /** @return the units called out (PIFru) */
    public List getFruList() {
        return fruList;
    }

    /** @return the other systems (PASystem) that the failure involves */
    public List getAssociatedSystemList() {
        return associatedSystemList;
    }

    public String getEventSeverity() {
        return eventSeverity;
    }

    public void setEventSeverity(String eventSeverity) {
        this.eventSeverity = eventSeverity;
    }

    public int getPlatformLogID() {
        return platformLogID;
    }

    public void setPlatformLogID(int platformLogID) {
        this.platformLogID = platformLogID;
    }

    public String getSubsystemID() {
        return subsystemID;
    }

    public void setSubsystemID(String subsystemID) {
        this.subsystemID = subsystemID;
    }

    public LocalizableText getSvcEventText() {
        return svcEventText;
    }

    public void setSvcEventText(LocalizableText text) {
        svcEventText = text;
    }

    /** @return XPA7800 (call home and tell the customer), XPA7801 (tell the customer) or another text */
    public LocalizableText getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(LocalizableText notificationType) {
        this.notificationType = notificationType;
    }

    public String[] getHMCLocales() {
        return hmcLocales;
    }

    public void setHMCLocales(String[] locales) {
        hmcLocales = locales;
    }

    public String[] getNLSMessages() {
        return nlsMessages;
    }

    public void setNLSMessages(String[] messages) {
        nlsMessages = messages;
    }

    public boolean isSurveillanceError() {
        return surveillanceError;
    }

    public void setSurveillanceError(boolean surveillanceError) {
        this.surveillanceError = surveillanceError;
    }

    public boolean isPhypFspSurvEvent() {
        return phypFspSurvEvent;
    }

    public void setPhypFspSurvEvent(boolean phypFspSurvEvent) {
        this.phypFspSurvEvent = phypFspSurvEvent;
    }
}
