package com.ibm.hwmca.fw.servlet.pmod.event;

import java.util.EventListener;

/**
 * Told of the actions fired on a panel model.
 */
public interface ModelActionListener extends EventListener {

    public void actionPerformed(ModelActionEvent event);
}
