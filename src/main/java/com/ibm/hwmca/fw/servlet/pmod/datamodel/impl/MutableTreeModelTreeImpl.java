package com.ibm.hwmca.fw.servlet.pmod.datamodel.impl;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;

/**
 * A tree model that reads its nodes from the panel's markup once the tree showing it is set up.
 */
public abstract class MutableTreeModelTreeImpl implements PmTreeModel {

    /** Reads the nodes; called when the tree showing the model registers. */
    public abstract void init();
}
