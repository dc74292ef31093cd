package com.ibm.hwmca.fw.servlet.pmod.datamodel;

/**
 * The rows and columns of a table field and which rows are selected.
 */
public interface PmTableModel {

    public int getRowCount();

    public int getColumnCount();

    public String getColumnName(int column);

    public Class getColumnClass(int column);

    public Object getValueAt(int row, int column);

    public boolean isCellEditable(int row, int column);

    public void setValueAt(Object value, int row, int column);

    /** The indexes of the selected rows, in ascending order. */
    public int[] getSelected();

    public void setSelected(int[] selected);
}
