package com.ibm.hwmca.fw.servlet.pmod.task;

import java.util.EventListener;

/**
 * Told of the life cycle of a task portal: panels entering and leaving its stack, and the end of
 * its task.
 */
public interface PmTaskPortalLifeCycleListener extends EventListener {

    public void modelEnQueued(PmTaskPortalPanelStackEvent event);

    public void modelDeQueued(PmTaskPortalPanelStackEvent event);

    public void taskTermination(PmTaskPortalLifeCycleEvent event);
}
