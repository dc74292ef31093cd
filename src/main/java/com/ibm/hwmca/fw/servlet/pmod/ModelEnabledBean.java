package com.ibm.hwmca.fw.servlet.pmod;

import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmListModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTableModel;
import com.ibm.hwmca.fw.servlet.pmod.datamodel.PmTreeModel;

/**
 * A data bean that supplies the list, table and tree models named by <code>hmc:model</code>
 * attributes, when they were not registered with the panel model. Each returns null for an
 * unknown name.
 */
public interface ModelEnabledBean extends PmDataBean {

    public PmListModel getListModel(String name);

    public PmTableModel getTableModel(String name);

    public PmTreeModel getTreeModel(String name);
}
