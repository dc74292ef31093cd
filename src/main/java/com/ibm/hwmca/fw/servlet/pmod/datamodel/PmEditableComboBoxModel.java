package com.ibm.hwmca.fw.servlet.pmod.datamodel;

/**
 * The list of a combo box the user may also type an entry into.
 */
public interface PmEditableComboBoxModel extends PmListModel {

    /** The text typed into the box. */
    public void setEditableText(String text);
}
