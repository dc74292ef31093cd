package com.ibm.hwmca.fw.schedops;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.util.Map;

/**
 * One object the new-operation panel offers: its id, its name, and the operations that can be
 * scheduled on it, keyed by an Integer id with their LocalizableText description as value.
 */
public class DisplayDataNew
{
    private ObjectId objectID;
    private LocalizableText objectName;
    private Map schedulables;

    public DisplayDataNew(ObjectId objectID, LocalizableText objectName, Map schedulables)
    {
        this.objectID = objectID;
        this.objectName = objectName;
        this.schedulables = schedulables;
    }

    public ObjectId getObjectID()
    {
        return objectID;
    }

    public LocalizableText getObjectName()
    {
        return objectName;
    }

    public Map getSchedulables()
    {
        return schedulables;
    }
}
