package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * A panel of the user settings notebook, or (without settings) the notebook's frame. The frame
 * passes its buttons on to the notebook's panels: OK and Apply store each panel's changed
 * settings (request type UpdateSettings), Reset restores each panel's last stored settings,
 * Defaults asks each panel's tasklet for the default settings (request type GetDefaults, answered
 * through update); OK and Cancel then close the notebook.
 */
public abstract class UserSettingsBean extends PanelBean
{
    private static final String TRACE_MASKF = "HUSTB  F";

    /** Whether the panel's settings differ from the last stored ones. */
    protected abstract boolean hasSettingsChanged();

    /** Makes the panel's settings the last stored ones. */
    protected abstract void updateUserSettings();

    /** Puts the last stored settings back on the panel. */
    protected abstract void resetUserSettings(UserTaskManager utm);

    /** The panel's settings, or null for the frame. */
    protected abstract UserSettings getUserSettings();

    public void panelAction(TaskActionEvent event)
    {
        String element = event.getElementName();
        Trace.trace(TRACE_MASKF, "<> UserSettingsBean.panelAction(" + element + ")");
        if (getUserSettings() == null)
        {
            postParentalAction(event, this);
            if (element.endsWith("OkButton") || element.endsWith("CancelButton")
                || "CANCEL".equals(event.getActionCommand()))
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setDisposed();
                postTaskletRequest(request);
            }
        }
        else
        {
            settingsAction(element);
        }
    }

    public void parentalAction(TaskActionEvent event, PanelBean parent)
    {
        if (getUserSettings() != null)
        {
            settingsAction(event.getElementName());
        }
    }

    private void settingsAction(String element)
    {
        if (element.endsWith("OkButton") || element.endsWith("ApplyButton"))
        {
            if (hasSettingsChanged())
            {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("RequestType", "UpdateSettings");
                request.setData("UpdateSettings", getUserSettings().clone());
                postTaskletRequest(request);
                updateUserSettings();
            }
        }
        else if (element.endsWith("ResetButton"))
        {
            resetUserSettings(getUserTaskManager());
            getUserTaskManager().refreshAllElements();
        }
        else if (element.endsWith("DefaultsButton"))
        {
            PanelTaskletRequest request = new PanelTaskletRequest();
            request.setData("RequestType", "GetDefaults");
            postTaskletRequest(request);
        }
    }
}
