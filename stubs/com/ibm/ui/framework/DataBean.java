package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's DataBean (com.ibm.ui.framework): the object behind a panel
 * whose get/set pairs the panel reads and writes.
 */
public interface DataBean
{
    Capabilities getCapabilities();

    void verifyChanges();

    void save();

    void load();
}
