package com.ibm.hwmca.xfw.updates;

import com.ibm.hwmca.fw.util.MessageText;

/**
 * One update of an updateable component.
 */
public abstract class Update
{
    private UpdateableComponent component;
    private MessageText lastMessage = null;

    protected Update(UpdateableComponent component)
    {
        this.component = component;
    }

    public UpdateableComponent getUpdateableComponent()
    {
        return component;
    }

    /** The message of the last failure, or null. */
    public MessageText getLastMessage()
    {
        return lastMessage;
    }

    protected void setLastMessage(MessageText message)
    {
        lastMessage = message;
    }

    public abstract String getId();

    /** Whether the update applies only to some configurations. */
    public abstract boolean isConfigurationSpecific();
}
