package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.status.StatusMonitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A configuration bean for a status monitor.
 */
public class StatusMonitorConfigBean
        implements Serializable {

    /**
     * Unique key of the status monitor.
     */
    private String key;

    /**
     * Status monitor class name.
     */
    private String className;
    
    /**
     * The parameters.
     */
    private Map parameters;

    /**
     * The UI information configuration bean.
     */
    private UIInfoConfigBean uiInfo;

    /**
     * Creates an instance of this class.
     */
    public StatusMonitorConfigBean() {
        // Never null, so parameters can be added straight away.
        parameters = new HashMap();
    }

    /**
     * Sets the unique key of the status monitor.
     *
     * @param key the status monitor key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Retrieves the unique key of the status monitor.
     *
     * @return the status monitor key.
     */
    public String getKey() {
        return(key);
    }

    /**
     * Sets the class name of the status monitor.
     *
     * @param className the class name.
     * @throws BonsaiConfigException if instantiating or getting the property
     *         fails and as a consequence, getting the status is not possible
     */
    public void setClassName(String className)
            throws BonsaiConfigException {
        // attempt to dynamically load the status monitor
        try {
            // The instance is created only to check that the class loads and implements
            // StatusMonitor; it is then discarded and only the name is stored.
            StatusMonitor obj =
                (StatusMonitor)Class.forName(className).newInstance();
        } catch(ClassCastException ccEx) {
            // not an instance of StatusMonitor interface
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+className+
                      " does not implement StatusMonitorInterface!"));
        } catch(Exception ex) {
            // On failure the stored class name stays unchanged. Errors raised while loading
            // propagate unwrapped.
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+className+
                      " is not found or is not instantiable!"));
        }

        // Reached only after the check passes.
        this.className = className;
    }

    /**
     * Retrieves the class name.
     *
     * @return the class name.
     */
    public String getClassName() {
        return(className);
    }

    /**
     * Adds the specified parameter.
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
        // Returns the live map; changes made by the caller alter this bean.
        return(parameters);
    }

    /**
     * Sets the UI information configuration bean.
     *
     * @param uiInfo the UI information configuration bean
     */
    public void setUIInfo(UIInfoConfigBean uiInfo) {
        this.uiInfo = uiInfo;
    }

    /**
     * Retrieves the UI information configuration bean.
     *
     * @return the UI information configuration bean
     */
    public UIInfoConfigBean getUIInfo() {
        return(uiInfo);
    }
}
