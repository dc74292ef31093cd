package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.earth.util.TaskRetriever;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A configuration bean for a task retriever.
 */
public class TaskRetrieverConfigBean
        implements Serializable {

    /**
     * Unique key of the task retriever.
     */
    private String key;

    /**
     * Task retriever class name.
     */
    private String className;
    
    /**
     * The parameters.
     */
    private Map parameters;

    /**
     * Creates an instance of this class.
     */
    public TaskRetrieverConfigBean() {
        parameters = new HashMap();
    }

    /**
     * Sets the unique key of the task retriever.
     *
     * @param key the task retriever key.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Retrieves the unique key of the task retriever.
     *
     * @return the task retriever key.
     */
    public String getKey() {
        return(key);
    }

    /**
     * Sets the class name of the task retriever.
     *
     * @param className the class name.
     * @throws BonsaiConfigException if instantiating or getting the property
     *         fails and as a consequence, getting the task is not possible
     */
    public void setClassName(String className)
            throws BonsaiConfigException {
        // attempt to dynamically load the task retriever
        try {
            // The instance is created only to check that the class loads and implements
            // TaskRetriever; it is then discarded and only the name is stored.
            TaskRetriever obj =
                (TaskRetriever)Class.forName(className).newInstance();
        } catch(ClassCastException ccEx) {
            // not an instance of TaskRetriever interface
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+className+
                      " does not implement TaskRetriever!"));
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
        return(parameters);
    }
}
