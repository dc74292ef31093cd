package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.util.Map;

/**
 * The console tasks Activate and Deactivate ("base.task.activate", "base.task.deactivate") as the
 * base tower's task definitions describe them; ActivationTasklet runs them.
 */
public class ActivationCT extends Task
{
    private static final long serialVersionUID = 1L;

    public ActivationCT(String name, UIInfo uiInfo, Map definition)
    {
        super(name, uiInfo, definition);
    }
}
