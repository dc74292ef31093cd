package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.settings.user.ConfirmationSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.ui.framework.UserTaskManager;

/**
 * The confirmations panel of the user settings: whether to confirm actions, whether to list the
 * objects in the confirmation, and whether No is the default answer.
 */
public class ConfirmationSettingsBean extends UserSettingsBean
{
    private ConfirmationSettings settings;
    private ConfirmationSettings savedSettings;

    public void setUserSettings(ConfirmationSettings settings)
    {
        this.settings = settings;
    }

    public boolean isShowConfirmationsToggle()
    {
        return settings.showConfirmations();
    }

    public void setShowConfirmationsToggle(boolean value)
    {
        settings.setShowConfirmations(value);
    }

    public boolean isShowWithObjectListToggle()
    {
        return settings.showWithObjectList();
    }

    public void setShowWithObjectListToggle(boolean value)
    {
        settings.setShowWithObjectList(value);
    }

    public boolean isUseNoAsDefaultToggle()
    {
        return settings.useNoAsDefault();
    }

    public void setUseNoAsDefaultToggle(boolean value)
    {
        settings.setUseNoAsDefault(value);
    }

    /** Takes the settings shown now as the last stored ones. */
    public void prepare()
    {
        savedSettings = (ConfirmationSettings) settings.clone();
    }

    /** New settings (the defaults) from the tasklet. */
    public void update(Object data)
    {
        settings = (ConfirmationSettings) ((ConfirmationSettings) data).clone();
        getUserTaskManager().refreshAllElements();
    }

    protected boolean hasSettingsChanged()
    {
        getUserTaskManager().storeAllElements();
        return !settings.equals(savedSettings);
    }

    protected void updateUserSettings()
    {
        savedSettings = (ConfirmationSettings) settings.clone();
    }

    protected void resetUserSettings(UserTaskManager utm)
    {
        settings = (ConfirmationSettings) savedSettings.clone();
    }

    protected UserSettings getUserSettings()
    {
        return settings;
    }
}
