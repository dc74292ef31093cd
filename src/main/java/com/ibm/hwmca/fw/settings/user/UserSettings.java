package com.ibm.hwmca.fw.settings.user;

/**
 * One group of a user's settings. The user settings task shows the help panel and starts the
 * tasklet each group names; a null tasklet name leaves the group out. Each group can be cloned.
 */
public interface UserSettings extends Cloneable
{
    Object clone();

    String getHelpPanelId();

    String getHelpPanelProperties();

    String getTaskletClassName();
}
