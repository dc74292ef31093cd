package com.ibm.hwmca.fw.servlet.pmod.event;

import java.util.EventListener;

/**
 * Told of the selections made on a panel model.
 */
public interface ModelSelectionListener extends EventListener {

    public void selected(ModelSelectionEvent event);
}
