package com.ibm.hwmca.ui.bonsai.tree;

/**
 * Listener class that is passed the old selection and the current main panel displayed.
 * 
 */
public interface NavigationTreeSelectionListener 
{
    /**
     * This receives the previously selected node id and the class name of the main panel now
     * shown.
     */
    void treeSelectionChanged(String oldNodeId, String curMainPanelClassName);
}
