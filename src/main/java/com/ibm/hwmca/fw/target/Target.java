package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;

/**
 * An object a user can choose on a targeting panel: its id, its name and the texts of the other
 * columns of its row.
 */
public class Target implements Serializable
{
    private final ObjectId objectId;
    private final LocalizableText name;
    private LocalizableText[] columnData;

    public Target(ObjectId objectId, LocalizableText name)
    {
        this.objectId = objectId;
        this.name = name;
    }

    public ObjectId getObjectId()
    {
        return objectId;
    }

    public LocalizableText getName()
    {
        return name;
    }

    public LocalizableText[] getColumnData()
    {
        return columnData;
    }

    public void setColumnData(LocalizableText[] columnData)
    {
        this.columnData = columnData;
    }

    public String toString()
    {
        return "Target[" + objectId + "," + name + "]";
    }
}
