package com.ibm.ui.framework;

import java.util.EventObject;

/**
 * Stand-in for the panel toolkit's TaskSelectionEvent (com.ibm.ui.framework): the selection of a
 * panel element changed. The source is the UserTaskManager of the panel.
 */
public class TaskSelectionEvent extends EventObject
{
    private final String elementName;

    public TaskSelectionEvent(Object source, String elementName)
    {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName()
    {
        return elementName;
    }
}
