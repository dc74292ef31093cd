package com.ibm.hwmca.fw.system;

/**
 *  This class holds properties needed by the user interface framework and
 *  possibly other parts of MCM.
 */
public class HwmcaProperties 
{

    // MCM paths
    public static final String ROOT_PATH                  = "com/ibm/hwmca/";
    /**
     * These are compile-time constants, so classes that use them hold copies of the values and
     * must be recompiled after a change here.
     */
    public static final String ROOT_CLASS                 = "com.ibm.hwmca.";
    public static final String SERVER_PATH                = ROOT_PATH + "fw/";
    public static final String SERVER_DATA                = SERVER_PATH + "data/";
    /**
     * Expands to "com/ibm/hwmca/fw/data/taskpermissions/". The other data paths build the same way
     * from SERVER_DATA.
     */
    public static final String TASKPERM_PATH              = SERVER_DATA + "taskpermissions/";
    public static final String MOPERM_PATH                = SERVER_DATA + "mopermissions/";
    public static final String USERS_PATH                 = SERVER_DATA + "users/";
    /**
     * The _PATH constants are slash-separated resource paths and the _CLASS constants are
     * dot-separated package prefixes for the same trees. A change to one needs the matching change
     * to the other.
     */
    public static final String SERVER_CLASS               = "com.ibm.hwmca.fw.";
    /**
     * Same value as SERVER_PATH and CLIENT_PATH. The three differ only by name.
     */
    public static final String COMMON_PATH                = ROOT_PATH + "fw/";
    public static final String COMMON_CLASS               = "com.ibm.hwmca.fw.";
    public static final String CLIENT_PATH                = ROOT_PATH + "fw/";
    public static final String CLIENT_EMP_PATH            = ROOT_PATH + "fw/emp/";
    public static final String CLIENT_CLASS               = "com.ibm.hwmca.fw.";
    /**
     * Gives "com/ibm/hwmca/fw/images/", the same text that CLIENT_GIF_PATH spells out as a
     * literal. That literal does not follow ROOT_PATH if ROOT_PATH changes.
     */
    public static final String CLIENT_IMAGE_PATH          = ROOT_PATH + "fw/images/";
    /** Path to .gif files to be used as server side images. For example, during login. */
    public static final String CLIENT_GIF_PATH            = "com/ibm/hwmca/fw/images/";
    public static final String IMAGE_REL_URL              = "/fw";
    public static final String IMAGE_URL                  = "/images";
    public static final String IMAGE_URI_ROOT             = "/res/";
    /**
     * Expands to "/res/com/ibm/hwmca/fw/images/".
     */
    public static final String IMAGE_URI_PATH             = IMAGE_URI_ROOT + CLIENT_IMAGE_PATH;
    
    public static final String TEST_PATH                  = ROOT_PATH + "test/";
    public static final String TEST_CLASS                 = "com.ibm.hwmca.test.";
    public static final String TEMP_WEB_PATH              = "www/tmp/";
    /**
     * Dotted form of TEMP_WEB_PATH, so keep the two in step.
     */
    public static final String TEMP_WEB_CLASS             = "www.tmp.";

    /** Prefixed by text.  i.e. It's a TEXT property */
    public static final String KEY_HWMCA_NAME             = "text.hwmca.name";

    /** MCM's default port */
    public static final int PORT = 5987;

    //
    // Properties used by the progress dialog implementation
    //
    
    /**
     * This property is combined with the number of entries processed 
     * and the number total number of entries, to display info to the 
     * user for a long running operation.
     */
    public static final String PROGRESS_IN_PROGRESS            = "progress.in_progress";


    /**
     * This property is provided as an error message when the
     * failed task message cannot be loaded.
     */
    public static final String PROGRESS_FAILED                 = "progress.failed";

    /**
     * This property is combined with failure details to display info to 
     * the user about a long running operation failure.
     */
    public static final String PROGRESS_FAILED_WITH_DETAILS    = "progress.failed_with_details";

    /**
     * This property is combined with the number of successful tasks 
     * and the total number of tasks to build the final message to be displayed.
     */
    public static final String PROGRESS_SUCCESS                = "progress.success";


    /**
     * This property is combined with the number of successful tasks
     * and the total number of tasks to build the final message to be displayed
     * for a partial success.
     */
    public static final String PROGRESS_PARTIAL_SUCCESS        = "progress.partial_success";


    /**
     * This property is combined with further details, if any are found,
     * to provide more information about the partial success.
     */
    public static final String PROGRESS_PARTIAL_SUCCESS_WITH_DETAILS = "progress.partial_success_with_details";

    /**
     * This property is the title of the details dialog that is displayed to
     * the user when the details button is clicked.
     */
    public static final String PROGRESS_DETAILS_TITLE          = "progress.details_title";
    


     //
     // Buttons for the tasks dialog screen (e.g. ok or cancel)
     //
     public static final String OK_TEXT                 = "button.ok";
     /**
      * These are property keys sharing the "button." prefix, not display text.
      */
     public static final String YES_TEXT                = "button.yes";
     public static final String NO_TEXT                 = "button.no";
     public static final String CANCEL_TEXT             = "button.cancel";
     public static final String HELP_TEXT               = "button.help";
     
    //
    // Cancel dialog text
    //
    public static final String CANCEL_CONFIRM_TITLE              = "cancel.confirm.title";
    /**
     * Pairs with CANCEL_CONFIRM_TITLE as the title and text keys of the same dialog.
     */
    public static final String CANCEL_CONFIRM_TEXT               = "cancel.confirm.text";

    
    /** The name of the resource bundle used for texts and messages common to many users. */
    public static final String COMMON_BUNDLE_NAME = "com/ibm/hwmca/fw/res/common";

    /** The name of the resource bundle used for texts and messages used by event tasks. */
    public static final String EVENT_BUNDLE_NAME = "com/ibm/hwmca/fw/res/event";

	/** The name of the resource bundle used for texts and messages for general framework I18N. */
	public static final String FRAMEWORK_EVENT_BUNDLE_NAME = "com/ibm/hwmca/fw/res/frameworkevent";
}
