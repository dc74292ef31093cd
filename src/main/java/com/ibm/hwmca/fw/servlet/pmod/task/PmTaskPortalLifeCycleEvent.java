package com.ibm.hwmca.fw.servlet.pmod.task;

import java.util.EventObject;

/**
 * An event in the life of a task portal. The source is the portal.
 */
public class PmTaskPortalLifeCycleEvent extends EventObject {

    public PmTaskPortalLifeCycleEvent(PanelModelTaskPortal portal) {
        super(portal);
    }
}
