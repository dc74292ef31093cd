package com.ibm.hwmca.ui.bonsai.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A configuration bean for a workarea.
 */
public class WorkareaConfigBean
        implements Serializable {

    /**
     * The URI or fully-qualified class name of the workarea.
     */
    private String workarea;

    /**
     * The information specifying whether the field <code>workarea</code>
     * contains a URI or a fully-qualified class name.
     */
    private boolean typeUri;

    /**
     * The <i>name</i>/<i>value</i> pair of all workarea parameters.
     */
    private Map parameters;

    /**
     * The <i>name</i>/<i>value</i> pair of all workarea styles.
     */
    private Map styles;

    /**
     * Creates an instance of this class.
     */
    public WorkareaConfigBean() {
        parameters = new HashMap();
        styles = new HashMap();
    }

    /**
     * Sets the fully-qualified class name of the workarea.
     *
     * @param className the workarea class name
     */
    public void setClass(String className) {
        // Class name and URI share one field. The setter called last wins and sets typeUri to
        // match.
        workarea = className;
        typeUri = false;
    }

    /**
     * Sets the uri of the workarea.
     *
     * @param uri the workarea uri
     */
    public void setUri(String uri) {
        workarea = uri;
        typeUri = true;
    }

    /**
     * Retrieves the uri or fully-qualified class name.
     *
     * @return the uri or fully-qualified class name
     */
    public String getWorkarea() {
        return(workarea);
    }

    /**
     * Retrieves the information specifying whether the workarea property
     * contains a URI or a fully-qualified class name.
     *
     * @return if true, the workarea property contains a uri, else it is a
     *         fully-qualified class name
     */
    public boolean isTypeUri() {
        // False by default, so a bean on which neither setter was called reports a class name
        // while getWorkarea returns null.
        return(typeUri);
    }
    /**
     * Adds the specified parameter to the parameters.
     *
     * @param name the name of the parameter
     * @param value the value of the parameter
     */
    public void addParameter(String name, String value) {
        // A second parameter with the same name replaces the earlier value.
        parameters.put(name, value);
    }

    /**
     * Retrieves the parameters.
     *
     * @return the parameters
     */
    public Map getParameters() {
        return(parameters);
    }

    /**
     * Adds the specified style to the styles.
     *
     * @param name the name of the style
     * @param value the value of the style
     */
    public void addStyle(String name, String value) {
        // A second style with the same name replaces the earlier value.
        styles.put(name, value);
    }

    /**
     * Retrieves the styles.
     *
     * @return the styles
     */
    public Map getStyles() {
        return(styles);
    }
}
