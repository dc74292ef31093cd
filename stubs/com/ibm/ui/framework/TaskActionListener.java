package com.ibm.ui.framework;

import java.util.EventListener;

/**
 * Stand-in for the panel toolkit's TaskActionListener (com.ibm.ui.framework): told of each action
 * (button, menu item, cancel) on a panel.
 */
public interface TaskActionListener extends EventListener
{
    void actionPerformed(TaskActionEvent event);
}
