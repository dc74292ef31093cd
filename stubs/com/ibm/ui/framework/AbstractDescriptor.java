package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's AbstractDescriptor (com.ibm.ui.framework): an entry a bean
 * hands to a panel, with its name (id) and its title (shown text).
 */
public abstract class AbstractDescriptor
{
    private final String name;
    private final String title;

    protected AbstractDescriptor(String name, String title)
    {
        this.name = name;
        this.title = title;
    }

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public String toString()
    {
        return title;
    }
}
