package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.util.Filter;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An abstract class for all nodes.
 */
abstract public class AbstractNodeConfigBean
        implements Serializable {

    /**
     * The key of the node.
     */
    protected String key;

    /**
     * The filters for this node.
     */
    protected Set filters;

    /**
     * The workarea configuration bean.
     */
    protected WorkareaConfigBean workarea;

    /**
     * The subtree workarea configuration bean.
     */
    protected WorkareaConfigBean subtreeWorkarea;

    /**
     * The key to the task retriever for this node.
     */
    protected String taskRetrieverKey;

    /**
     * The UI information configuration bean.
     */
    protected UIInfoConfigBean uiInfo;

    /**
     * The subtree filters for this node.
     */
    protected Set subtreeFilters;

    /**
     * Creates an instance of this class.
     */
    public AbstractNodeConfigBean() {
        // Both sets start empty and are never null, so callers can iterate them without a null
        // check.
        filters = new HashSet(2);
        subtreeFilters = new HashSet(2);
    }

    /**
     * Retrieves a list of all children.
     *
     * @return a list containing all children
     */
    abstract public List getChildren();

    /**
     * Retrieves a list of the tree nodes defined by this bean.
     *
     * @param parent the parent node that owns this node
     * @param defaultWorkarea the workarea configuration bean inherited from
     *        the parent node
     * @param defaultSubtreeFilters the subtree filters inherited from the
     *        parent node
     * @return a list containing the zero or more tree nodes defined by this
     *         bean
     * @throws BonsaiConfigException if inheriting fails
     */
    abstract public List getTreeNodes(
            BonsaiTreeNode parent,
            WorkareaConfigBean defaultWorkarea,
            Set defaultSubtreeFilters)
            throws BonsaiConfigException;

    /**
     * Sets the key of the node.
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Retrieves the key of the node.
     *
     * @return the key
     */
    public String getKey() {
        return(key);
    }

    /**
     * Adds the fully-qualified name of the specified filter class to the
     * filters.
     *
     * @param filterClass the name of the filter class
     * @throws BonsaiConfigException if the specified filter class is not
     *         instantiable
     */
    public void addFilter(String filterClass)
            throws BonsaiConfigException {
        // attempt to dynamically load the filter
        Filter obj = null;
        // The set receives a filter instance, not the class name. Adding the same class twice
        // keeps two instances unless the filter class overrides equals.
        try {
            // ClassCastException is caught first so that a class that loads but does not implement
            // Filter gets its own message. A null name throws NullPointerException, which lands in
            // the generic catch.
            obj = (Filter)Class.forName(filterClass).newInstance();
        } catch(ClassCastException ccEx) {
            // not an instance of Filter interface
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+filterClass+
                      " does not implement Filter!"));
        } catch(Exception ex) {
            // Covers a missing class, a missing or inaccessible no-arg constructor and exceptions
            // thrown by the constructor. The caught exception is not chained. Errors such as
            // NoClassDefFoundError are not Exceptions and propagate unwrapped.
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+filterClass+
                      " is not found or is not instantiable!"));
        }

        // add to the filters
        filters.add(obj);
    }

    /**
     * Retrieves the filters.
     *
     * @return the filters
     */
    public Set getFilters() {
        // Returns the live set; changes made by the caller alter this bean.
        return(filters);
    }

    /**
     * Sets the workarea configuration bean.
     *
     * @param workarea the workarea configuration bean
     */
    public void setWorkarea(WorkareaConfigBean workarea) {
        this.workarea = workarea;
    }

    /**
     * Retrieves the workarea configuration bean.
     *
     * @return the workarea configuration bean
     */
    public WorkareaConfigBean getWorkarea() {
        return(workarea);
    }

    /**
     * Sets the subtree workarea configuration bean.
     *
     * @param subtreeWorkarea the subtree workarea configuration bean
     */
    public void setSubtreeWorkarea(WorkareaConfigBean subtreeWorkarea) {
        this.subtreeWorkarea = subtreeWorkarea;
    }

    /**
     * Retrieves the subtree workarea configuration bean.
     *
     * @return the subtree workarea configuration bean
     */
    public WorkareaConfigBean getSubtreeWorkarea() {
        return(subtreeWorkarea);
    }

    /**
     * Sets the key to the task retriever.
     *
     * @param taskRetrieverKey the key to the task retriever.
     */
    public void setTaskRetrieverKey(String taskRetrieverKey) {
        this.taskRetrieverKey = taskRetrieverKey;
    }

    /**
     * Retrieves the key to the task retriever.
     *
     * @return the key to the task retriever
     */
    public String getTaskRetrieverKey() {
        return(taskRetrieverKey);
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

    /**
     * Adds the fully-qualified name of the specified subtree filter class to
     * the subtree filters.
     *
     * @param filterClass the name of the filter class
     * @throws BonsaiConfigException if the specified filter class is not
     *         instantiable
     */
    public void addSubtreeFilter(String filterClass)
            throws BonsaiConfigException {
        // attempt to dynamically load the filter
        Filter obj = null;
        // Same loading rules as addFilter; the instance goes only to the subtree filters.
        try {
            obj = (Filter)Class.forName(filterClass).newInstance();
        } catch(ClassCastException ccEx) {
            // not an instance of Filter interface
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+filterClass+
                      " does not implement Filter!"));
        } catch(Exception ex) {
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+filterClass+
                      " is not found or is not instantiable!"));
        }

        // add to the filters
        subtreeFilters.add(obj);
    }

    /**
     * Retrieves the subtree filters.
     *
     * @return the subtreefilters
     */
    public Set getSubtreeFilters() {
        // Returns the live set; changes made by the caller alter this bean.
        return(subtreeFilters);
    }
}
