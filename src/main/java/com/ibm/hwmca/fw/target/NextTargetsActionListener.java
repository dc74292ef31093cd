package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;

/**
 * An action that continues the tasklet that showed the targeting panel; false shows the panel
 * again.
 */
public interface NextTargetsActionListener extends TargetActionListener
{
    boolean performNextAction(Target[] targets, PanelTasklet tasklet) throws HException;
}
