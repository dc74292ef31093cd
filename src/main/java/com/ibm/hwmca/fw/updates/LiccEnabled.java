package com.ibm.hwmca.fw.updates;

/**
 * Implemented (through a tower's interface implementations) by whatever must follow a change of
 * the console's acceptance of licensed internal code changes.
 */
public interface LiccEnabled
{
    void liccEnabledChanged(boolean enabled);
}
