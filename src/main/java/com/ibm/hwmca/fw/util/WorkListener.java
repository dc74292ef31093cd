package com.ibm.hwmca.fw.util;

import java.util.EventListener;

/**
 * Told by a {@link WorkThread} when a piece of work has finished.
 */
public interface WorkListener extends EventListener
{
    void workCompleted(WorkEvent event);
}
