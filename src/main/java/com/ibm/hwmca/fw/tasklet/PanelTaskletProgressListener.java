/*
 * Forwards start, update and end progress events to one panel tasklet, which passes them to its
 * manager for the client's progress dialog. A failed delivery is traced, not thrown, so the code
 * reporting progress keeps running.
 */
package com.ibm.hwmca.fw.tasklet;

import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Passes progress events to the progress dialog of a panel tasklet's client, for code that works
 * for the tasklet (such as a ProgressReportListenerImpl).
 */
public class PanelTaskletProgressListener
{
    private static final String TRACE_MASKF = "XTSKPPLF";

    /**
     * Set once in the constructor, so every event from this listener reaches the same tasklet's
     * client.
     */
    private final PanelTasklet tasklet;

    public PanelTaskletProgressListener(PanelTasklet tasklet)
    {
        this.tasklet = tasklet;
    }

    public void startProgress(ProgressStartEvent event)
    {
        // The TaskletException is only traced under this class's mask, so a lost progress update
        // never interrupts the caller.
        try
        {
            tasklet.startProgress(event);
        }
        catch (TaskletException e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
    }

    public void updateProgress(ProgressUpdateEvent event)
    {
        try
        {
            tasklet.updateProgress(event);
        }
        catch (TaskletException e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
    }

    public void endProgress(ProgressEndEvent event)
    {
        try
        {
            tasklet.endProgress(event);
        }
        catch (TaskletException e)
        {
            Trace.trace(TRACE_MASKF, e);
        }
    }
}
