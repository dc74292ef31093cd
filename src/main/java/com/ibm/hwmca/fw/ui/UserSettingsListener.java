package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.fw.settings.user.UserSettings;

/**
 * Told when settings of the session's user change.
 */
public interface UserSettingsListener extends UIListener
{
    void userSettingsChanged(UserSettings oldSettings, UserSettings newSettings);
}
