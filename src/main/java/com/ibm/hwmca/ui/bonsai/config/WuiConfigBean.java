package com.ibm.hwmca.ui.bonsai.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration bean for the Bonsai workspace.
 */
public class WuiConfigBean
        implements Serializable {

    /**
     * The URI to the baseline help page.
     */
    private String helpURI;

    /**
     * The <i>key</i>/<i>plugin configuration bean</i> pair of all defined
     * plugins.
     */
    private Map plugins;

    /**
     * A list containing the <i>task retriever configuration beans</i> of
     * all defined task retrievers.
     */
    private List taskRetrievers;

    /**
     * The navigation area configuration bean.
     */
    private NavAreaConfigBean navArea;

    /**
     * A list containing the <i>status monitor configuration beans</i> of all
     * defined status monitors.
     */
    private List statusMonitors;

    /**
     * Creates an instance of this class.
     */
    public WuiConfigBean() {
        // Only the plugin map is created here. The task retrievers, navigation area and status
        // monitors stay null until their setters run.
        plugins = new HashMap();
    }

    /**
     * Sets the URI to the baseline help page.
     *
     * @param helpURI the help page URI
     */
    public void setHelpURI(String helpURI) {
        this.helpURI = helpURI;
    }

    /**
     * Retrieves the URI to the baseline help page.
     *
     * @return the help page URI
     */
    public String getHelpURI() {
        return(helpURI);
    }

    /**
     * Adds the specified plugin to the plugins.
     *
     * @param plugin the plugin configuration bean
     */
    public void addPlugin(PluginConfigBean plugin) {
        // The plugin's key must be set before adding. A later plugin with the same key replaces
        // the earlier one.
        plugins.put(plugin.getKey(), plugin);
    }

    /**
     * Retrieves the plugins.
     *
     * @return the plugins
     */
    public Map getPlugins() {
        return(plugins);
    }

    /**
     * Sets the task retrievers.
     *
     * @param taskRetrievers the task retrievers
     */
    public void setTaskRetrievers(List taskRetrievers) {
        // The list is stored as given, not copied.
        this.taskRetrievers = taskRetrievers;
    }

    /**
     * Retrieves the task retrievers.
     *
     * @return the task retrievers
     */
    public List getTaskRetrievers() {
        // Null until setTaskRetrievers is called.
        return(taskRetrievers);
    }

    /**
     * Sets the navigation area configuration bean.
     *
     * @param navArea the navigation area configuration bean
     */
    public void setNavArea(NavAreaConfigBean navArea) {
        this.navArea = navArea;
    }

    /**
     * Retrieves the navigation area configuration bean.
     *
     * @return the navigation area configuration bean
     */
    public NavAreaConfigBean getNavArea() {
        // Null until setNavArea is called.
        return(navArea);
    }

    /**
     * Sets the status monitors.
     *
     * @param statusMonitors the status monitors
     */
    public void setStatusMonitors(List statusMonitors) {
        this.statusMonitors = statusMonitors;
    }

   /**
     * Retrieves the status monitors.
     *
     * @return the status monitors
     */
    public List getStatusMonitors() {
        // Null until setStatusMonitors is called.
        return(statusMonitors);
    }
}
