package com.ibm.ui.framework;

import java.util.EventListener;

/**
 * Stand-in for the panel toolkit's TaskSelectionListener (com.ibm.ui.framework): told when the
 * selection of a table or list on a panel changes.
 */
public interface TaskSelectionListener extends EventListener
{
    void selectionChanged(TaskSelectionEvent event);
}
