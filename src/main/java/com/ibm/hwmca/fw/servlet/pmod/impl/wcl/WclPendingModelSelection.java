/*
 * Exposes the currently selected object through one accessor, getSelected.
 */
package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

public abstract interface WclPendingModelSelection {
    public abstract Object getSelected();
}
