package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.settings.user.UIStyleSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.ui.UIStyle;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The user interface style panel of the user settings: the style to use, chosen from the
 * console's styles, and (shown to administrators only) whether users may choose their own. The
 * notebook's frame uses this bean without settings.
 */
public class UIStyleBean extends UserSettingsBean
{
    private static final String ALLOWED_ELEMENT = "AllowedToggle";

    private UIStyleSettings settings;
    private UIStyleSettings savedSettings;
    private List uiStyles = new ArrayList();
    private boolean showAllowed = false;

    public void setUserSettings(UIStyleSettings settings)
    {
        this.settings = settings;
    }

    public void setUIStyles(List uiStyles)
    {
        this.uiStyles = uiStyles;
    }

    public void setShowAllowed(boolean showAllowed)
    {
        this.showAllowed = showAllowed;
    }

    /** The console's styles, by identifier and name. */
    public ValueDescriptor[] getUIStyleChoiceList()
    {
        ValueDescriptor[] choices = new ValueDescriptor[uiStyles.size()];
        for (int i = 0; i < choices.length; i++)
        {
            UIStyle style = (UIStyle) uiStyles.get(i);
            choices[i] = new ValueDescriptor(style.getIdentifier(),
                                             style.getUIInfo().getName().toString());
        }
        return choices;
    }

    public String getUIStyleChoice()
    {
        return settings.getIdentifier();
    }

    public void setUIStyleChoice(String identifier)
    {
        settings.setIdentifier(identifier);
    }

    public boolean isAllowedToggle()
    {
        return settings.isAllowed();
    }

    public void setAllowedToggle(boolean allowed)
    {
        settings.setAllowed(allowed);
    }

    /** Takes the settings shown now as the last stored ones; hides the toggle from others. */
    public void prepare()
    {
        if (settings != null)
        {
            savedSettings = (UIStyleSettings) settings.clone();
            getUserTaskManager().setShown(getMountPrefix() + ALLOWED_ELEMENT, showAllowed);
        }
    }

    /** New settings (the defaults) from the tasklet. */
    public void update(Object data)
    {
        settings = (UIStyleSettings) ((UIStyleSettings) data).clone();
        getUserTaskManager().refreshAllElements();
    }

    protected boolean hasSettingsChanged()
    {
        getUserTaskManager().storeAllElements();
        return !settings.equals(savedSettings);
    }

    protected void updateUserSettings()
    {
        savedSettings = (UIStyleSettings) settings.clone();
    }

    protected void resetUserSettings(UserTaskManager utm)
    {
        settings = (UIStyleSettings) savedSettings.clone();
    }

    protected UserSettings getUserSettings()
    {
        return settings;
    }
}
