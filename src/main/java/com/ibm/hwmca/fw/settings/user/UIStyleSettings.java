package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.ui.UIStyleManager;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * This class will contain the user settings relative to the
 * user's UI style specifications.
 */
public class UIStyleSettings
  implements UserSettings, Serializable
{
  // Fixed at the value computed before hashCode, so the settings stored with a user still read.
  private static final long serialVersionUID = -7855636841786952604L;

  private boolean allowed = false;
  private String    identifier;

  /**
   * Both help strings below are built from this name, so renaming it changes the panel id and the
   * help id together.
   */
  private static final String HELP_PANEL_NAME = "UIStylePanel";
  private static final String HELP_PANEL_ID = "@" + HELP_PANEL_NAME;
  /**
   * Evaluates to
   * "HELPSET:basehelp.hs;HELPID:com.ibm.hwmca.base.settings.user.res.UIStyleRes.UIStylePanel".
   */
  private static final String HELP_PANEL_PROPERTIES =
    "HELPSET:basehelp.hs;" +
    "HELPID:com.ibm.hwmca.base.settings.user.res.UIStyleRes." +
    UIStyleSettings.HELP_PANEL_NAME;

  /**
   * This is the key under which getTaskletClassName looks up the default UIStyleSettings.
   */
  private static final String CLASS_NAME =
    UIStyleSettings.class.getName();

  public UIStyleSettings(Properties configProperties)
  {
    // configProperties must not be null. Boolean.valueOf yields false for a missing key or any
    // text other than "true" in any case, so customization stays off unless it is set.
    setAllowed(Boolean.valueOf((String)configProperties.get("uistyle.allowed")).booleanValue());
    // A missing "uistyle.defaultid" leaves the identifier null.
    setIdentifier((String)configProperties.get("uistyle.defaultid"));
  }

  public boolean isAllowed()
  {
    return allowed;
  }

  public void setAllowed(boolean allowed)
  {
    this.allowed = allowed;
  }

  public String getIdentifier()
  {
    return identifier;
  }

  public void setIdentifier(String id)
  {
    identifier = id;
  }

  /**
   * Performs a shallow clone of this object.
   * @return Copy of object.
   */
  public Object clone()
  {
    UIStyleSettings clone = null;
    try {
      // If super.clone() throws, null is returned.
      clone = (UIStyleSettings) super.clone();
      clone.allowed = allowed;
      clone.identifier = identifier;
    }
    catch (CloneNotSupportedException exc) {
      // Should not occur
    }
    return clone;
  }

  /**
   * Decides whether this object equals the one specified.
   * @param obj Object to be compared with this one.
   * @return true if this object is the same as the specified one;
   * false otherwise.
   */
  public boolean equals(Object obj)
  {
    boolean result = false;
    if (obj instanceof UIStyleSettings) {
      UIStyleSettings o = (UIStyleSettings) obj;
      // Equal only when the flags match and the identifiers are both null or are equal strings.
      if (o.allowed == this.allowed) {
        if (o.identifier == null && this.identifier == null) {
          result = true;
        }
        else if ((o.identifier != null && this.identifier != null) &&
                 o.identifier.equals(this.identifier))
        {
          result = true;
        }
      }
    }
    return result;
  }

  public int hashCode()
  {
    return (allowed ? 1 : 0) + (identifier == null ? 0 : 2 * identifier.hashCode());
  }

  /**
   * Returns the help panel id to be displayed when this panel is shown.
   * @return Help panel id to be displayed.
   */
  public String getHelpPanelId()
  {
    return UIStyleSettings.HELP_PANEL_ID;
  }

  /**
   * Returns the HH property settings to be used to invoke the HH widget.
   * @return HH property settings to invoke the HH widget.
   */
  public String getHelpPanelProperties()
  {
    return UIStyleSettings.HELP_PANEL_PROPERTIES;
  }

  /**
   * Returns the tasklet class for this panel in the UI Framework.
   *
   * The UI style settings tasklet is only available if the current
   * user has ACS administrator authority or the default UI style
   * is allowed to be customized.
   *
   * @return The tasklet class for this panel in the UI Framework.
   */
  public String getTaskletClassName()
  {
    String taskletName = null;

    // The UI style settings tasklet has no meaning if there is only
    // one UI style to select from.
    //
    List uiStyles = UIStyleManager.getUIStyleManager().getUIStyles();
    // With zero or one style, null is returned and no tasklet is offered.
    if (uiStyles.size() > 1) {
      User user = User.getUser();
      // ACS administrators always get the tasklet. Other users get it only through the default
      // settings, not through this instance's own flag.
      if (user.hasAuth("base.rolegroup.acsadmin")) {
        taskletName = "com.ibm.hwmca.base.settings.user.UIStyleTasklet";
      }
      else {
        DefaultUserSettings defaultSettings = DefaultUserSettings.getDefaultUserSettings();
        // The entry stored under CLASS_NAME must be a UIStyleSettings, or this cast throws
        // ClassCastException.
        UIStyleSettings settings =
          (UIStyleSettings) defaultSettings.getUserSettings().get(UIStyleSettings.CLASS_NAME);
        if (settings != null && settings.isAllowed())
          taskletName = "com.ibm.hwmca.base.settings.user.UIStyleTasklet";
      }
    }
    return taskletName;
  }

  /**
   * Returns the persistent data instance the settings are represented by.
   * @return The persistent data instance the settings are represented by.
   */
  public PersistentData getPersistentData()
  {
    // Currently, we do not persist the user settings.
    //
    return null;
  }

  public void setPersistentData(PersistentData persistentData)
  {
  }

  /**
   * Returns the string representation of these settings.
   * @return The string representation of these settings.
   */
  public String toString()
  {
    // Example output: the Object form "UIStyleSettings@hash", then
    // ",allowed=true,identifier=null".
    return super.toString() +
           ",allowed=" + isAllowed() +
           ",identifier=" + getIdentifier();
  }
}
