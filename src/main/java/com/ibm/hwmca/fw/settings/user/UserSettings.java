package com.ibm.hwmca.fw.settings.user;

/**
 * One group of a user's settings. The user settings task shows the help panel and starts the
 * tasklet each group names; a null tasklet name leaves the group out.
 */
public interface UserSettings
{
    Object clone();

    String getHelpPanelId();

    String getHelpPanelProperties();

    String getTaskletClassName();
}
