package com.ibm.hwmca.ui.bonsai.config;

import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.util.NodeRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A configuration bean for a resources node that is represented by a
 * ResourceTreeNode.
 */
public class ResourcesNodeConfigBean extends AbstractNodeConfigBean {

    /**
     * Type constant indicating that a single static resource node is defined
     * by this bean.
     */
    public static final String TYPE_STATIC = "static";

    /**
     * Type constant indicating that multiple dynamic resource nodes are
     * defined by this bean.
     */
    public static final String TYPE_DYNAMIC = "dynamic";

    /**
     * Display constant indicating that all resource nodes represented by this
     * bean are to be displayed.
     */
    public static final String DISPLAY_ALWAYS = "always";

    /**
     * Display constant indicating that only non-empty resources nodes
     * represented by this bean are to be displayed.
     */
    public static final String DISPLAY_NOT_EMPTY = "notempty";

    /**
     * Display constant indicating that only leaf nodes represented by this
     * bean are to be displayed.
     */
    public static final String DISPLAY_LEAF = "leaf";

    /**
     * The information determining the way how the node retriever interprets
     * this node.
     */
    private String type;

    /**
     * The information determining the way how this node is to be displayed.
     */
    private String display;

    /**
     * The name of the node retriever.
     */
    private String nodeRetriever;

    /**
     * The nodeRetriever parameters.
     */
    private Map nodeRetrieverParams;

    /**
     * The list of the names of the child nodes.
     */
    private List children;

    /**
     * Creates an instance of this class.
     */
    public ResourcesNodeConfigBean() {
        super();
        // Defaults: a single static node that is shown only when it is not empty.
        type = TYPE_STATIC;
        display = DISPLAY_NOT_EMPTY;
        nodeRetrieverParams = new HashMap();
        children = new ArrayList();
    }

    /**
     * Sets the type the informs the node retriever how to interpret this node.
     *
     * @param type the type of the node
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns true if this node's definition is of the specified type.
     *
     * @param type the type to determine if this node's definition is of
     * @return whether the node's definition is of the specified type
     */
    public boolean isType(String type) {
        // The comparison ignores case. A null type matches nothing, so getTreeNodes treats such a
        // bean as dynamic.
        return this.type == null ? false : this.type.equalsIgnoreCase(type); 
    }

    /**
     * Sets the way how this node is to be displayed in the tree.
     *
     * @param display the display of the node
     */
    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Retrieves the way how this node is to be displayed.
     *
     * @return the display of the node
     */
    public String getDisplay() {
        return(display);
    }

    /**
     * Returns true if this node's definition is configured to be displayed as
     * specified.
     * @param display the way how the node should be displayed
     * @return whether this node's definition is configured to be displayed as
     *         specified
     */
    public boolean isDisplay(String display) {
        // The comparison ignores case; a null display matches no constant.
        return this.display == null ? false : this.display.equalsIgnoreCase(display);
    }

    /**
     * Sets the fully-qualified name of the node retriever class that is
     * responsible for dynamically retrieving the nodes.
     *
     * @param nodeRetriever the name of the node retriever class
     * @throws BonsaiConfigException if instantiating or getting the property
     *         fails and as a consequence, retrieving the nodes is not possible
     */
    public void setNodeRetriever(String nodeRetriever)
            throws BonsaiConfigException {
        // attempt to dynamically load the node retriever
        try {
            // The instance is created only to check that the class loads and implements
            // NodeRetriever; it is then discarded. getTreeNodes creates a fresh one for each call.
            NodeRetriever obj =
                (NodeRetriever)Class.forName(nodeRetriever).newInstance();
        } catch(ClassCastException ccEx) {
            // not an instance of NodeReriever interface
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+nodeRetriever+
                      " does not implement NodeRetriever!"));
        } catch(Exception ex) {
            // Covers missing classes, no-arg constructor problems and constructor exceptions. On
            // failure the stored name stays unchanged.
            throw(new BonsaiConfigException(
                      "XML is misconfigured! "+nodeRetriever+
                      " is not found or is not instantiable!"));
        }

        // Reached only after the check passes.
        this.nodeRetriever = nodeRetriever;
    }

    /**
     * Retrieves the fully-qualified name of the node retriever class that is
     * responsible for dynamically retrieving the nodes.
     *
     * @return the name of the node retriever class
     */
    public String getNodeRetriever() {
        return(nodeRetriever);
    }

    /**
     * Adds the specified nodeRetriever parameter.
     *
     * @param name the name of the parameter
     * @param value the value of the parameter
     */
    public void addNodeRetrieverParameter(String name, String value) {
        // A second parameter with the same name replaces the earlier value.
        nodeRetrieverParams.put(name, value);
    }

    /**
     * Retrieves the nodeRetriever parameters.
     *
     * @return the nodeRetriever parameters
     */
    public Map getNodeRetrieverParameters() {
        return(nodeRetrieverParams);
    }

    /**
     * Adds the specified child node to the children.
     *
     * @param child the name of the child node
     */
    public void addChild(String child) {
        children.add(child);
    }

    /**
     * Retrieves the children.
     *
     * @return the children
     */
    public List getChildren() {
        // Returns the live list of child names, in the order they were added.
        return(children);
    }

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
    public List getTreeNodes(
            BonsaiTreeNode parent,
            WorkareaConfigBean defaultWorkarea,
            Set defaultSubtreeFilters)
            throws BonsaiConfigException {
        List nodes =null;
        
        // Any type other than "static" (ignoring case), including null, takes the dynamic path.
        if(isType(TYPE_STATIC)) {
            nodes = new ArrayList(1);
            nodes.add(new ResourceTreeNode(
                           this,
                           parent,
                           defaultWorkarea,
                           defaultSubtreeFilters));
        } else {
            // nodes are retrieved by the node retriever
            NodeRetriever nodeRetriever = null;
            try {
                // Dynamic beans rely on setNodeRetriever having stored a loadable class name.
                nodeRetriever = (NodeRetriever)Class.forName(
                    this.nodeRetriever).newInstance();
            } catch(Exception ex) {
                // the retriever name is unset or the class cannot be instantiated
                throw(new BonsaiConfigException(
                          "XML is misconfigured! "+this.nodeRetriever+
                          " is not found or is not instantiable!"));
            }
            // The retriever decides how many nodes this bean yields, including none.
            nodes =nodeRetriever.getNodes(
                this,
                parent,
                defaultWorkarea,
                defaultSubtreeFilters);
        }

        return(nodes);
    }
}
