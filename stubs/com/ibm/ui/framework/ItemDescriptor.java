package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's ItemDescriptor (com.ibm.ui.framework): a cell of a table or an
 * entry of a list.
 */
public class ItemDescriptor extends AbstractDescriptor
{
    public ItemDescriptor()
    {
        super(null, null);
    }

    public ItemDescriptor(String name, String title)
    {
        super(name, title);
    }

    /** The object a caller attached to the item; the console attaches none. */
    public Object getUserObject()
    {
        return null;
    }
}
