package com.ibm.hwmca.ui.bonsai.config;

import java.io.Serializable;

/**
 * A configuration bean for the plugins.
 */
public class PluginConfigBean
        implements Serializable {

    /**
     * Plugin type constant indicating that the value of the node contains
     * a uri.
     */
    public static final String TYPE_URI = "uri";

    /**
     * Plugin type constant indicating that the value of the node contains
     * a fully-qualified class name.
     */
    public static final String TYPE_CLASS = "class";

    /**
     * Specifies whether or not the bonsai 'send to front' and 'send to back'
     * options will display the string that identifies the 'ResourcePackageManager'.
     * This value should be set to "Yes" if 'ResourcePackageManager' should
     * be displayed, else it should be set to "No".
     */
    private String displayed;
    
    /**
     * An unique key of the plugin.
     */
    private String key;
    
    /**
     * The type of the value.
     */
    private String type;
    
    /**
     * The value of the node if not null.
     */
    private String value;

    /**
     * <code>boolean</code> value of whether or not to display another string
     * in the 'send to front' and 'send to back' options.
     */
    private boolean shouldWeDisplayTheThang = true;

    /**
     * Creates an instance of this class.
     */
    public PluginConfigBean() {
        // The type defaults to TYPE_URI when the configuration sets none.
        type = TYPE_URI;
    }

    /**
     * Sets the key of the plugin.
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Retrieves the key of the plugin.
     *
     * @return the key
     */
    public String getKey() {
        return(key);
    }

    /**
     * Sets the type of the plugin value.
     *
     * @param type the plugin type
     */
    public void setType(String type) {
        // Stored as given; it is not checked against TYPE_URI or TYPE_CLASS.
        this.type = type;
    }

    /**
     * Retrieves the type of the plugin value.
     *
     * @return the type of the plugin value
     */
    public String getType() {
        return(type);
    }

    /**
     * Sets the displayed value for the "Local Resources Plugin", specified by 
     * the key "ResourcePackageManager".
     *
     * @param displayed whether or not the the "Local Resources Plugin"
     *        should be displayed
     */
    public void setDisplayed(String displayed) {
        this.displayed = displayed;
        // The comparison ignores case, so "Yes", "YES" and "yes" all enable display, and any other
        // value, including "No", disables it. The argument must not be null.
        shouldWeDisplayTheThang = displayed.equalsIgnoreCase("yes");
    }

    /**
     * Retrieves whether or not the the "Local Resources Plugin" key, specified
     * by "ResourcePackageManager" should be displayed.  This
     * string appears in the bonsai 'send to front' and 'send to back' options.
     *
     * @return whether or not the "Local Resources Plugin"
     *         should be displayed
     */
    public String getDisplayed() {
       // Null until setDisplayed runs, even though display is on by default.
       return(displayed);
    }

    /**
     * Retrieves whether or not another string will be displayed to the screen.
     * This is in reference to the string used for the "Local Resources Plugin".
     * This string appears in the bonsai 'send to front' and 'send to back'
     * options.
     *
     * @return whether or not you should show the "Local Resources Plugin" option
     */
    public boolean shouldIShowMyselfOnScreen_() {
       // True when setDisplayed was never called.
       return(shouldWeDisplayTheThang); 
    }

    /**
     * Sets the value of the plugin.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Retrieves the value of the plugin.
     *
     * @return the value
     */
    public String getValue() {
        return(value);
    }
}
