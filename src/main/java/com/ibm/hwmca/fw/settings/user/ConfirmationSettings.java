package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.persist.PersistentData;

import java.io.Serializable;
import java.util.Properties;

/**
 * Confirmation dialog preferences: whether to show them, whether to show them for Object List
 * actions, and whether No is the default button.
 */
public class ConfirmationSettings implements UserSettings, Serializable
{
    // Fixed at the value computed before hashCode, so the settings stored with a user still read.
    private static final long serialVersionUID = -3393435116209029110L;

    /**
     * DefaultUserSettings stores this entry under CLASS_NAME, and replace looks entries up by
     * getClass().getName(). The string must therefore match this class's real name.
     */
    public static final String CLASS_NAME = "com.ibm.hwmca.fw.settings.user.ConfirmationSettings";

    private boolean showConfirmations = true;
    private boolean showWithObjectList = true;
    private boolean useNoAsDefault = true;

    private static final String HELP_PANEL_NAME = "ConfirmationSettingsPanel";
    private static final String HELP_PANEL_ID = "@" + HELP_PANEL_NAME;
    private static final String HELP_PANEL_PROPERTIES = "HELPSET:basehelp.hs;" +
            "HELPID:com.ibm.hwmca.base.settings.user.res.ConfirmationSettingsRes." + HELP_PANEL_NAME;


    public ConfirmationSettings(Properties properties) {
        // A missing or non-"true" property gives false, which replaces the field default of true.
        setShowConfirmations(Boolean.valueOf((String) properties.get("confirmation.show")));
        setShowWithObjectList(Boolean.valueOf((String) properties.get("confirmation.showwithlist")));
        setUseNoAsDefault(Boolean.valueOf((String) properties.get("confirmation.usenoasdefault")));
    }


    /**
     * Determine if confirmations should be shown in the GUI.
     *
     * @return <code>true</code> if confirmations are set for being shown.
     */
    public boolean showConfirmations() {
        return showConfirmations;
    }


    /**
     * Set if confirmations should be shown in the GUI.
     *
     * @param showConfirmations - indicates if the confirmations should be shown.
     */
    public void setShowConfirmations(boolean showConfirmations) {
        this.showConfirmations = showConfirmations;
    }


    /**
     * Determine if confirmations should be shown for actions from the Object List
     *
     * @return <code>true</code> if confirmations are set for being shown for Object List actions.
     */
    public boolean showWithObjectList() {
        return showWithObjectList;
    }


    /**
     * Set if confirmations should be shown for actions taken in the Object List.
     *
     * @param showWithObjectList - indicates if the confirmations should be shown.
     */
    public void setShowWithObjectList(boolean showWithObjectList) {
        this.showWithObjectList = showWithObjectList;
    }


    /**
     * Determine if the No button is selected by default on confirmations.
     *
     * @return <code>true</code> if the No button is set as the default.
     */
    public boolean useNoAsDefault() {
        return useNoAsDefault;
    }


    /**
     * Set if the No button is selected by default on confirmations.
     *
     * @param useNoAsDefault - indicates if the No button should be the default.
     */
    public void setUseNoAsDefault(boolean useNoAsDefault) {
        this.useNoAsDefault = useNoAsDefault;
    }


    /**
     * If cloning is not supported, null is returned, because the exception is ignored.
     */
    public Object clone() {
        ConfirmationSettings clone = null;

        try {
            clone = (ConfirmationSettings) super.clone();

            clone.showConfirmations = this.showConfirmations;
            clone.showWithObjectList = this.showWithObjectList;
            clone.useNoAsDefault = this.useNoAsDefault;
        } catch (java.lang.CloneNotSupportedException cnse) {}

        return clone;
    }


    public String getHelpPanelId() {
        return HELP_PANEL_ID;
    }


    public String getHelpPanelProperties() {
        return HELP_PANEL_PROPERTIES;
    }


    /**
     * Unlike the Bonsai settings, this tasklet is offered for every UI style.
     */
    public String getTaskletClassName() {
        return "com.ibm.hwmca.base.settings.user.ConfirmationSettingsTasklet";
    }


    public PersistentData getPersistentData() {
        return null;
    }


    public void setPersistentData(PersistentData data) {

    }


    /**
     * Equality depends only on the three flags. null and other types give false.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            result = false;
        } else if (obj instanceof ConfirmationSettings) {
            ConfirmationSettings other = (ConfirmationSettings)obj;
            result = (other.showConfirmations == this.showConfirmations &&
                    other.showWithObjectList == this.showWithObjectList &&
                    other.useNoAsDefault == this.useNoAsDefault);
        }

        return result;
    }

    public int hashCode() {
        return (showConfirmations ? 4 : 0) + (showWithObjectList ? 2 : 0) + (useNoAsDefault ? 1 : 0);
    }


    /**
     * Produces, for example,
     * "<Object.toString()>,showConfirmations=true,showWithObjectList=false,useNoAsDefault=true".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(",showConfirmations=");
        sb.append(showConfirmations());
        sb.append(",showWithObjectList=");
        sb.append(showWithObjectList());
        sb.append(",useNoAsDefault=");
        sb.append(useNoAsDefault());

        return sb.toString();
    }
}
