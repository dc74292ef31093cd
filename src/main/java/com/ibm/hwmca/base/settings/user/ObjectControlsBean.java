package com.ibm.hwmca.base.settings.user;

import com.ibm.hwmca.fw.settings.user.ObjectControlsSettings;
import com.ibm.hwmca.fw.settings.user.UserSettings;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Class ObjectControlsBean
 * 
 * This subclass of UserSettingsBean provides specific functionality for the
 * Object Controls Settings panel.
 * 
 */
 
public class ObjectControlsBean extends UserSettingsBean {
    
    private ObjectControlsSettings settings;
    private ObjectControlsSettings savedSettings;
    
    private static final String    TRACE_MASKT = "HUSOCB T";
    private static final String    TRACE_MASKF = "HUSOCB F";
    private static final String    TRACE_MASKD = "HUSOCB D";
    
    private static final String SHOW_HOVER_HELP_ELEMENT = "ShowHoverHelpToggle";
    private static final String SINGLE_SELECTION_ELEMENT = "SingleObjectSelectionToggle";

   /*
    * The following correspond to toggles for specific UI elements in
    * the panel.  True indicates that a tick mark is displayed, false
    * indicates that one is not.
    */
    private boolean showHoverHelpToggle;
    private boolean singleObjectSelectionToggle;

   /**
    * Sets the ObjectControlsSettings user settings object.
    */
    public void setUserSettings( ObjectControlsSettings s )
    {
        Trace.trace(TRACE_MASKF, "-> ObjectControlsBean.setUserSettings()");
        Trace.trace(TRACE_MASKF, s);
        // The object is kept, not copied; the toggle setters write into it directly.
        settings = s;
        Trace.trace(TRACE_MASKF, "<- ObjectControlsBean.setUserSettings()");
    }

   /**
    * Set ShowHoverHelpToggle.  Sets the element in the panel, as well as updates the settings.
    * @param showHoverHelp
    * @throws IllegalUserDataException
    */
    public void setShowHoverHelpToggle( boolean showHoverHelp ) throws IllegalUserDataException {
        showHoverHelpToggle = showHoverHelp;
        // Written through at once, so settings always follows the toggle and hasSettingsChanged
        // sees the edit.
        settings.setShowHoverHelp(showHoverHelp);
    }

   /**
    * Is ShowHoverHelpToggle.
    * @return boolean
    */
    public boolean isShowHoverHelpToggle(){
        return showHoverHelpToggle;
    }

    /**
     * Sets the status of the Single Object Selection toggle and updates the settings.
     * Ticked - True
     * Unticked - False
     */
    public void setSingleObjectSelectionToggle(boolean b) throws IllegalUserDataException {
        singleObjectSelectionToggle = b;
        settings.setSingleSelection(b);
    }

    /**
     * Returns the status of the Single Object Selection toggle.
     * Ticked - True
     * Unticked - False
     */
    public boolean isSingleObjectSelectionToggle( ){
        return singleObjectSelectionToggle;
    }

    /**
     * Get Capabilities.  The method is implemented, but returns null.
     */
     
    public Capabilities getCapabilities() {
        return null;
    }
    
   /**
    * See base class.  The method is implemented without action.
    */
     
    public void verifyChanges() throws IllegalUserDataException {
    }
    
   /**
    * See base class.
    */
    
    public void load( ) {
        // Toggles start unticked; prepare() or update() loads the real values from settings.
        showHoverHelpToggle = false;
        singleObjectSelectionToggle = false;
    }
    
   /**
    * See base class.  The method does nothing.
    */
    
    public void save() {
    }


   /**
    * Update the panel with a new user settings object and refresh the
    * panel elements.
    * 
    * @param c the new ObjectControlsSettings
    */
    public void update(
        Object       c)
    {
        Trace.trace(TRACE_MASKF, "-> ObjectControlsBean.update()");
        setUserSettings((ObjectControlsSettings)c);
        initSettingsData();
        // The fields changed without user action, so the elements are refreshed explicitly.
        refreshPanel(getUserTaskManager());
        Trace.trace(TRACE_MASKF, "<- ObjectControlsBean.update()");
    }

   /**
    * Initialize the data from the settings object.
    */
    private void initSettingsData() {
        showHoverHelpToggle     = settings.isShowHoverHelp();
        singleObjectSelectionToggle = settings.isSingleSelection();
    }

    protected boolean hasSettingsChanged() {
        Trace.trace(TRACE_MASKF, "-> ObjectControlsBean.hasSettingsChanged()");

        // update settings to current panel values
        UserTaskManager utm = getUserTaskManager();
        // Pushes the current panel values through the setters into settings first, so the
        // comparison includes edits not yet stored.
        utm.storeAllElements();

        boolean result = !settings.equals(savedSettings);
        Trace.trace(TRACE_MASKF, "<- ObjectControlsBean.hasSettingsChanged(), result is " + result);
        return result;
    }

    protected void refreshPanel(UserTaskManager utm) {
        // Element names are the mount prefix plus the panel element name.
        String prefix = getMountPrefix();

        utm.refreshElement(prefix + SHOW_HOVER_HELP_ELEMENT);
        utm.refreshElement(prefix + SINGLE_SELECTION_ELEMENT);
    }

    protected void updateUserSettings() {
        Trace.trace(TRACE_MASKF, "<> ObjectControlsBean.updateUserSettings()");
        // A clone, so later edits leave the baseline untouched.
        savedSettings = (ObjectControlsSettings) settings.clone();
    }

    protected void resetUserSettings(UserTaskManager utm) {
        Trace.trace(TRACE_MASKF, "<> ObjectControlsBean.resetUserSettings()");

        /*
         * Reset settings to the saved state.
         * 
         * Update panel fields from the reset settings object.    
         */
        settings = (ObjectControlsSettings) savedSettings.clone();
        initSettingsData();
        refreshPanel(utm); // explicit refresh of elements required
    }

    protected UserSettings getUserSettings() {
        Trace.trace(TRACE_MASKF, "<> ObjectControlsBean.getUserSettings()");
        return settings;
    }

    /**
     * Saves a copy of the settings and initializes the panel data from them.
     */
    public void prepare() {
        // Takes the baseline that hasSettingsChanged and resetUserSettings use, so this must run
        // after setUserSettings() and before either of them.
        savedSettings = (ObjectControlsSettings) settings.clone();
        initSettingsData();
    }

}
