package com.ibm.hwmca.fw.servlet.pmod.task;

/**
 * The task of the portal ended.
 */
public class PmTaskPortalLifeCycleTerminationEvent extends PmTaskPortalLifeCycleEvent {

    public PmTaskPortalLifeCycleTerminationEvent(PanelModelTaskPortal portal) {
        super(portal);
    }
}
