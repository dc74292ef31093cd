package com.ibm.hwmca.fw.attn.np;

import com.ibm.hwmca.fw.attn.AttentionID;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * What a hardware message shows: its id, the object it is about, when it was made (and in
 * which time zone) and its text. The attention keeps it, and the messages panel lists it.
 */
public class AttentionCoreInfo implements Serializable {

    private AttentionID attentionID;
    private ObjectId managedObjectID;
    private Date creationDate;
    private LocalizableText description;
    private TimeZone timeZone;

    public AttentionCoreInfo(AttentionID attentionID, ObjectId managedObjectID, Date creationDate,
            LocalizableText description) {
        this.attentionID = attentionID;
        this.managedObjectID = managedObjectID;
        this.creationDate = creationDate;
        this.description = description;
    }

    public AttentionID getAttentionID() {
        return attentionID;
    }

    public ObjectId getManagedObjectID() {
        return managedObjectID;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public LocalizableText getDescription() {
        return description;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
