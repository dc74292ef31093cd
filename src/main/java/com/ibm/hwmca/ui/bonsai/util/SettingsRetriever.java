package com.ibm.hwmca.ui.bonsai.util;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.servlet.util.HMCSession;
import com.ibm.hwmca.fw.settings.user.BonsaiUserSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;

/**
 * Simple utility for retrieving user settings.
 * 
 * 
 */
public class SettingsRetriever 
{

    /**
     * The lookup key is the fully qualified class name, so renaming or moving BonsaiUserSettings
     * changes the key.
     */
    private static final String BONSAI_SETTINGS = BonsaiUserSettings.class.getName();

    private SettingsRetriever()
    {
    }

    /**
     * @param session is used to ensure the settings associated with the user that
     * is actually logged on are returned.
     * @return the BonsaiUserSettings of the currently logged on user.
     */
    public static BonsaiUserSettings getBonsaiUserSettings(HMCSession session)
    {
        // Throws ClassCastException if the settings stored under this name are not a
        // BonsaiUserSettings.
        return (BonsaiUserSettings) getUserSettings(BONSAI_SETTINGS, session);
    }

    /**
     * @param settingsClassName the name of the UserSettings class to be returned.
     * @param session is used to ensure the settings associated with the user that
     * is actually logged on are returned.
     * @return the UserSettings of the given class for the currently logged on user.
     * @throws IllegalArgumentException if the user has no such settings.
     */
    public static UserSettings getUserSettings(String settingsClassName, HMCSession session)
    {
        User user;
        UserSettings settings;
        String loggedOnUserName;

        // The user name comes from the session, so the settings returned always belong to the
        // logged-on user.
        loggedOnUserName = session.getUserContext().getUserName();

        user     = User.getUser(loggedOnUserName);
        settings = user.getUserSettings(settingsClassName);
        
        // A missing entry becomes an exception, so callers never receive null.
        if (settings == null) 
        {
            throw new IllegalArgumentException("No such UserSettings: " + settingsClassName); //$NON-NLS-1$
        }
        return settings;
    }

}
