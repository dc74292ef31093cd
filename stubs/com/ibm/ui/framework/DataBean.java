package com.ibm.ui.framework;

import com.ibm.hwmca.fw.servlet.pmod.PmDataBean;

/**
 * Stand-in for the panel toolkit's DataBean (com.ibm.ui.framework): the object behind a panel
 * whose get/set pairs the panel reads and writes. The console shows its panels as panel models,
 * so a DataBean is the panel model's bean (PmDataBean).
 */
public interface DataBean extends PmDataBean
{
    Capabilities getCapabilities();

    void verifyChanges();

    void save();

    void load();
}
