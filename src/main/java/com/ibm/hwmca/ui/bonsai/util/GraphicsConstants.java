package com.ibm.hwmca.ui.bonsai.util;

/**
 * Image resource paths for the bonsai UI. Each one is an absolute path (leading slash) into the
 * same images folder, and each getter returns that full path rather than a bare file name.
 */
public class GraphicsConstants {

    /**
     * 
     * Returns the name of the error icon. 
     */
    public static String getErrorImageIcon()
    {
        return EXCEPTION;
    }

    /**
     * 
     * Returns the name of the normal icon. 
     */
    public static String getNormalImageIcon()
    {
        return NORMAL;
    }

    /**
     * 
     * Returns the name of the warning icon. 
     */
    public static String getWarningImageIcon()
    {
        // The warning state maps to ATTENTIONS, which points to attention-icon.gif.
        return ATTENTIONS;
    }
    
    /**
     * 
     * Returns the name of the busy icon. 
     */
    public static String getBusyIcon()
    {
        return BUSY;
    }
    
    /**
     * 
     * Returns the name of the locked icon. 
     */
    public static String getLockedIcon()
    {
        return LOCKED;
    }
    
    /**
     * 
     * Returns the name of the transparent icon. 
     */
    public static String getTransparentIcon()
    {
        return TRANSPARENT;
    }
    
    /**
     * 
     * Returns the name of the taskbar icon. 
     */
    public static String getTaskbarIcon()
    {
        return TASKBAR_ICON;
    }
    
    /**
     * 
     * Returns the name of the logoff icon. 
     */
    public static String getLogoffIcon()
    {
        return LOG_OFF;
    }

    /**
     * 
     * Returns the name of the zseries icon. 
     */
    public static String getZSeries()
    {
        return ZSERIES;
    }

    /**
     * 
     * Returns the name of the help icon. 
     */
    public static String getHelpIcon()
    {
        return HELP;
    }

    /**
     * 
     * Returns the name of the "node expanded" icon. 
     */
    public static String getNodeExpandedIcon()
    {
        return NODE_EXPANDED;
    }

    /**
     * 
     * Returns the name of the "node collapsed" icon. 
     */
    public static String getNodeCollapsedIcon()
    {
        return NODE_COLLAPSED;
    }

    /**
     * These are compile-time String constants, so javac copies their values into any class that
     * reads the field directly. After changing a path, recompile those classes too; callers that
     * use the getters pick up the change without this.
     */
    public static final String NODE_EXPANDED = "/res/com/ibm/hwmca/ui/bonsai/images/minus.gif"; // minus.gif

    public static final String NODE_COLLAPSED = "/res/com/ibm/hwmca/ui/bonsai/images/plus.gif"; // plus.gif

    public static final String EXCEPTION = "/res/com/ibm/hwmca/ui/bonsai/images/exception-icon.gif"; // exception-icon.gif

    public static final String ATTENTIONS = "/res/com/ibm/hwmca/ui/bonsai/images/attention-icon.gif"; // attention-icon.gif

    public static final String NORMAL = "/res/com/ibm/hwmca/ui/bonsai/images/normal-icon.gif"; // normal-icon.gif

    public static final String LOCKED = "/res/com/ibm/hwmca/ui/bonsai/images/lock.gif"; // lock.gif

    public static final String BUSY = "/res/com/ibm/hwmca/ui/bonsai/images/busy.gif"; // busy.gif

    public static final String TRANSPARENT = "/res/com/ibm/hwmca/ui/bonsai/images/transparent.gif"; // transparent.gif

    public static final String ZSERIES = "/res/com/ibm/hwmca/ui/bonsai/images/zseries.gif"; // zseries.gif
    
    public static final String HELP = "/res/com/ibm/hwmca/ui/bonsai/images/help.gif"; // help.gif

    /**
     * The taskbar and logoff icons point to atb1.gif and sig1.gif, and these file names don't
     * match the getter names. Search by file name when replacing either image.
     */
    public static final String TASKBAR_ICON = "/res/com/ibm/hwmca/ui/bonsai/images/atb1.gif"; // atb1.gif

    public static final String LOG_OFF = "/res/com/ibm/hwmca/ui/bonsai/images/sig1.gif"; // sig1.gif

    public static final String HEALTH_MINIMIZE = "/res/com/ibm/hwmca/ui/bonsai/images/minimize_light.gif"; // minimize_light.gif

    public static final String HEALTH_RESTORE = "/res/com/ibm/hwmca/ui/bonsai/images/restore_light.gif"; // restore_light.gif

}
