package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's ActionDescriptor (com.ibm.ui.framework): a menu item, with the
 * items of its cascade.
 */
public class ActionDescriptor extends AbstractDescriptor
{
    private ActionDescriptor[] subactions;

    public ActionDescriptor(String name, String title)
    {
        super(name, title);
    }

    public void setSubactions(ActionDescriptor[] subactions)
    {
        this.subactions = subactions;
    }

    public ActionDescriptor[] getSubactions()
    {
        return subactions;
    }
}
