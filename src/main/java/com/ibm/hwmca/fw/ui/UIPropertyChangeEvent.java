package com.ibm.hwmca.fw.ui;

import java.beans.PropertyChangeEvent;

/**
 * A change of a property of a UI object, sent from the UI tasklet to a session: the source is the
 * short id of the object (or the name of the sender), so the event can travel.
 */
public class UIPropertyChangeEvent extends PropertyChangeEvent
{
    public UIPropertyChangeEvent(String source, String propertyName, Object oldValue, Object newValue)
    {
        super(source, propertyName, oldValue, newValue);
    }

    /** The event, with its source by name. */
    public UIPropertyChangeEvent(PropertyChangeEvent event)
    {
        this(String.valueOf(event.getSource()), event.getPropertyName(), event.getOldValue(), event.getNewValue());
    }
}
