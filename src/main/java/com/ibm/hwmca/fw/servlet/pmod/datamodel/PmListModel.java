package com.ibm.hwmca.fw.servlet.pmod.datamodel;

/**
 * The entries of a list field (combo box, selection box, radio buttons) and which of them are
 * selected.
 */
public interface PmListModel {

    public int getSize();

    public String getElementAt(int index);

    /** The indexes of the selected entries, in ascending order. */
    public int[] getSelected();

    public void setSelected(int[] selected);
}
