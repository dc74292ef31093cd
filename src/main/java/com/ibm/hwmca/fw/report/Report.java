/*
 * Holds an object id and a localizable text; either can be null and either can be replaced through
 * its setter.
 */
package com.ibm.hwmca.fw.report;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * What an operation tells about one object: the object and a text.
 */
public class Report implements Serializable
{
    private ObjectId objectId;
    private LocalizableText text;

    public Report(ObjectId objectId, LocalizableText text)
    {
        this.objectId = objectId;
        this.text = text;
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public void setObjectId(ObjectId objectId)
    {
        this.objectId = objectId;
    }

    public LocalizableText getText()
    {
        return text;
    }

    public void setText(LocalizableText text)
    {
        this.text = text;
    }

    public String toString()
    {
        // Uses getClass(), so a subclass that does not override this prints under its own class
        // name.
        return getClass().getName() + "[" + objectId + "," + text + "]";
    }
}
