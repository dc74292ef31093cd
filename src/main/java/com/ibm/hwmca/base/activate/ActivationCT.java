package com.ibm.hwmca.base.activate;

import com.ibm.hwmca.fw.managed.Task;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.ui.UIInfo;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * A report, with its reason, for each target that the activation of its object refuses (a
     * console that is not operating is not deactivated); the launcher shows them.
     */
    public List checkTargets(PresentationTaskParms parms)
    {
        List badTargets = new ArrayList();
        new ActivationCTData().getGoodBadTargets(parms, new ArrayList(), badTargets, this);
        return badTargets;
    }
}
