package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's ColumnDescriptor (com.ibm.ui.framework): a column of a table.
 */
public class ColumnDescriptor extends AbstractDescriptor
{
    private final boolean editable;

    public ColumnDescriptor(String name, String title, boolean editable)
    {
        super(name, title);
        this.editable = editable;
    }
}
