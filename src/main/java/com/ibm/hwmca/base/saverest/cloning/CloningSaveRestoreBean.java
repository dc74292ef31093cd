package com.ibm.hwmca.base.saverest.cloning;

import com.ibm.hwmca.base.saverest.SaveRestoreBean;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The save/restore panel in network (cloning) mode: the selected items go to or come from the
 * chosen consoles, so no file name is asked for.
 */
public class CloningSaveRestoreBean extends SaveRestoreBean
{
    public CloningSaveRestoreBean()
    {
        checkFileName = false;
    }

    public void prepare()
    {
        super.prepare();
        if (UserTaskManager.getTechnologyType().indexOf("Facade") < 0)
        {
            userTaskManager.setSelected(getMountPrefix() + "TaskMenu.LocalModeItem", false);
            userTaskManager.setSelected(getMountPrefix() + "TaskMenu.NetworkModeItem", true);
        }
    }
}
