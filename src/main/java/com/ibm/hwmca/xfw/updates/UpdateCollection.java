package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.MessageText;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A level of an updateable component: the updates it holds, its state, and the levels it needs
 * before it (prerequisites, hard prerequisites) and with it (corequisites), as UpdateLevels.
 */
public abstract class UpdateCollection
{
    private UpdateableComponent component;

    protected UpdateCollection(UpdateableComponent component)
    {
        this.component = component;
    }

    public UpdateableComponent getUpdateableComponent()
    {
        return component;
    }

    /** The id shown to the user: the level. */
    public String getDisplayableId()
    {
        return Integer.toString(getId());
    }

    /** The last message of the last of its updates that has one, or null. */
    public MessageText getLastMessage()
    {
        MessageText message = null;
        for (Iterator i = getUpdates().iterator(); i.hasNext();)
        {
            MessageText updateMessage = ((Update) i.next()).getLastMessage();
            if (updateMessage != null)
            {
                message = updateMessage;
            }
        }
        return message;
    }

    public abstract int getId();

    public abstract int getState();

    public abstract List getUpdates();

    public abstract Set getPrerequisites();

    public abstract Set getHardPrerequisites();

    public abstract Set getCorequisites();

    public abstract void apply() throws HException;

    public abstract void commit() throws HException;

    public abstract void reject() throws HException;

    public abstract void delete() throws HException;
}
