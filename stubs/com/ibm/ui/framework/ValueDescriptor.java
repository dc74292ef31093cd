package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's ValueDescriptor (com.ibm.ui.framework): a choice of a combo
 * box or list.
 */
public class ValueDescriptor extends AbstractDescriptor
{
    public ValueDescriptor(String name, String title)
    {
        super(name, title);
    }
}
