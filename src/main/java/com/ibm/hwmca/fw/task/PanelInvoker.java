package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.HException;

/**
 * Something that shows a panel of its own (a message box, a busy dialog) through PanelDisplayer,
 * which calls invoke() on a thread of the task it shows for.
 */
public interface PanelInvoker
{
    void invoke() throws HException;

    String getCallerId();

    /** Whether the invoker (an HMCSessionListener) is to hear of its session while it shows. */
    boolean registerAsHMCSessionListener();
}
