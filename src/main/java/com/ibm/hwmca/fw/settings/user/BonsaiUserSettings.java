package com.ibm.hwmca.fw.settings.user;

import com.ibm.hwmca.fw.managed.User;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.ui.bonsai.BonsaiUIStyle;

import java.io.Serializable;
import java.util.Properties;

/**
 * Banner, tasks view and health area toggles for the Bonsai UI. The field defaults of true are
 * always replaced by the constructor.
 */
public class BonsaiUserSettings implements UserSettings, Serializable {

    // Fixed at the value computed before hashCode, so the settings stored with a user still read.
    private static final long serialVersionUID = 8320979660146471889L;

    // indicates whether the banner toggle box is checked.
    private boolean showBanner = true;

    // indicates whether the tasks view toggle box is checked.
    private boolean showTasksView = true;

    // indicates whether the health area toggle box is checked.
    private boolean showHealthArea = true;

    private final static String HELP_PANEL_NAME = "ToggleViewsPanel";
    private final static String HELP_PANEL_ID = "@" + HELP_PANEL_NAME;
    private final static String HELP_PANEL_PROPERTIES = "HELPSET:basehelp.hs;" +
            "HELPID:com.ibm.hwmca.base.settings.user.res.ToggleViewsRes." + HELP_PANEL_NAME;
    private final static String TASKLET_CLASS_NAME =
            "com.ibm.hwmca.base.settings.user.ToggleViewsTasklet";


    public BonsaiUserSettings(Properties properties) {
        // Boolean.valueOf(String) is true only for "true" in any case. A missing key gives false,
        // so the view is hidden. The property values must be Strings or the cast fails.
        setShowBanner(Boolean.valueOf((String) properties.get("bonsai.show.banner")));
        setShowTasksView(Boolean.valueOf((String) properties.get("bonsai.show.tasksview")));
        setShowHealthArea(Boolean.valueOf((String) properties.get("bonsai.show.healtharea")));
    }

    /**
     * Determine if the banner should be shown in the GUI.
     *
     * @return <code>true</code> if the banner is set for being shown in the GUI.
     */
    public boolean isShowBanner() {
        return showBanner;
    }

    /**
     * Set if the banner should be shown in the GUI.
     *
     * @param showBanner - indicates if the banner should be shown.
     */
    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    /**
     * Determine if the tasks View should be shown in the GUI.
     *
     * @return <code>true</code> if the tasks View is set for being shown in the GUI.
     */
    public boolean isShowTasksView() {
        return showTasksView;
    }

    /**
     * Set if the tasks View should be shown in the GUI.
     *
     * @param showTasksView - indicates if the View should be shown.
     */
    public void setShowTasksView(boolean showTasksView) {
        this.showTasksView = showTasksView;
    }

    /**
     * Determine if the Health View should be shown in the GUI.
     *
     * @return <code>true</code> if the Health View is set for being shown in the GUI.
     */
    public boolean isShowHealthArea() {
        return showHealthArea;
    }

    /**
     * Set if the Health View should be shown in the GUI.
     *
     * @param showHealthArea - indicates if the Health View should be shown.
     */
    public void setShowHealthArea(boolean showHealthArea) {
        this.showHealthArea = showHealthArea;
    }

    /**
     * super.clone already copies the three flags, and the explicit copies repeat them. If cloning
     * is not supported, null is returned.
     */
    public Object clone() {
        BonsaiUserSettings clone = null;

        try {
            clone = (BonsaiUserSettings) super.clone();

            clone.showBanner = this.showBanner;
            clone.showTasksView = this.showTasksView;
            clone.showHealthArea = this.showHealthArea;
        } catch (java.lang.CloneNotSupportedException cnse) {}

        return clone;
    }

    /**
     * Equality depends only on the three flags.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof BonsaiUserSettings) {
            BonsaiUserSettings other = (BonsaiUserSettings) obj;
            result = (other.showBanner == this.showBanner) &&
                    (other.showTasksView == this.showTasksView) &&
                    (other.showHealthArea == this.showHealthArea);
        }

        return result;
    }

    public int hashCode() {
        int hash = showBanner ? 1 : 0;
        hash = hash * 2 + (showTasksView ? 1 : 0);
        hash = hash * 2 + (showHealthArea ? 1 : 0);
        return hash;
    }

    public String getHelpPanelId() {
        return HELP_PANEL_ID;
    }

    public String getHelpPanelProperties() {
        return HELP_PANEL_PROPERTIES;
    }


    /**
     * The tasklet is offered only when the current user's UI style is Bonsai. Otherwise this
     * returns null.
     */
    public String getTaskletClassName() {
        // the tasklet is only offered for the Bonsai UI style
        if (User.getUser().getUIStyle() instanceof BonsaiUIStyle) {
            return TASKLET_CLASS_NAME;
        }

        return null;
    }

    /**
     * There is no persistent data of its own, and setPersistentData ignores its argument.
     */
    public PersistentData getPersistentData() {
        return null;
    }


    public void setPersistentData(PersistentData data) {

    }

}
