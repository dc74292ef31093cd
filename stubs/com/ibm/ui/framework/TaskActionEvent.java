package com.ibm.ui.framework;

import java.util.EventObject;

/**
 * Stand-in for the panel toolkit's TaskActionEvent (com.ibm.ui.framework): an action on a panel.
 * The source is the UserTaskManager of the panel.
 */
public class TaskActionEvent extends EventObject
{
    private final String elementName;
    private final String actionCommand;

    public TaskActionEvent(Object source, String elementName, String actionCommand)
    {
        super(source);
        this.elementName = elementName;
        this.actionCommand = actionCommand;
    }

    /** The name of the panel element that raised the action. */
    public String getElementName()
    {
        return elementName;
    }

    /** The element the action applies to: the element that raised it. */
    public String getCurrentElement()
    {
        return elementName;
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    public String toString()
    {
        return "TaskActionEvent[" + elementName + "," + actionCommand + "]";
    }
}
