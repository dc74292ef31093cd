/*
 * Builds the configured tree below a parent node from a map of node config beans keyed by id.
 * getTrees first gathers the settings inherited from the parent's ancestors, then hands each root
 * id to a TreeRegurgitater. That helper looks the bean up, asks it for its nodes and recursively
 * attaches the nodes for every child key to each of them. Workarea and filter inheritance flow
 * downward through these recursive calls.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.ui.bonsai.config.AbstractNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BonsaiRegurgitater
{
    private static final String TRACEMASK_T = "XBUIREGT";
    private static final String TRACEMASK_F = "XBUIREGF";
    private static final String TRACEMASK_D = "XBUIREGD";

    private BonsaiRegurgitater() {}

    /**
     * Returns a List of BonsaiTreeNode "roots" built from the config beans in
     * the Map passed to this method.
     */
    public static List getTrees(List rootNodeIds, Map configBeans, BonsaiTreeNode parent) throws BonsaiConfigException
    {
        Trace.trace(TRACEMASK_T, "--> BonsaiRegurgitater.getTrees("+rootNodeIds+", [configBeans], "+parent+")");

        //Walk up the ancestors for a subtree workarea and subtree filters
        AbstractNodeConfigBean configBean = null;
        WorkareaConfigBean subtreeWorkarea = null;
        String name = null;
        Set subtreeFilters = new HashSet();
        BonsaiTreeNode ancestor = parent;  //First iteration, ancestor is the parent

        // With a null parent the loop does not run, so no subtree workarea is inherited and the
        // filter set is empty.
        while (ancestor != null)
        {
            configBean = ancestor.getConfigBean();

            // Only the first non-null workarea is kept, so the nearest ancestor that defines one
            // wins, while subtree filters from all ancestors are merged.
            if (subtreeWorkarea == null)
            {
                subtreeWorkarea = configBean.getSubtreeWorkarea();
            }

            subtreeFilters.addAll(configBean.getSubtreeFilters());

            ancestor = ancestor.getParent();
        }

        TreeRegurgitater regurgitater = new TreeRegurgitater(configBeans);
        List rootNodes = new ArrayList();

        Iterator i = rootNodeIds.iterator();
        while (i.hasNext())
        {
            rootNodes.addAll(regurgitater.getTreeNodes((String)i.next(), parent, subtreeWorkarea, subtreeFilters));
        }

        Trace.trace(TRACEMASK_D, rootNodes.size()+" root nodes created and returned");
        Trace.trace(TRACEMASK_T, "<-- BonsaiRegurgitater.getTrees()");

        return rootNodes;
    }

    private static class TreeRegurgitater
    {
        private Map nodeMap;

        private TreeRegurgitater(Map nodeMap)
        {
            Trace.trace(TRACEMASK_D, "<> BonsaiRegurgitater.TreeRegurgitater("+nodeMap+")");
            this.nodeMap = nodeMap;
        }

        private List getTreeNodes(String nodeKey, BonsaiTreeNode parent, WorkareaConfigBean subtreeWorkarea, Set subtreeFilters) throws BonsaiConfigException
        {
            Trace.trace(TRACEMASK_D, "<> BonsaiRegurgitater.TreeRegurgitater.getTreeNodes("+nodeKey+", "+parent+", "+subtreeWorkarea+", "+subtreeFilters+")");

            //Retrieve the configBean from the Map
            AbstractNodeConfigBean bean = (AbstractNodeConfigBean)nodeMap.get(nodeKey);

            // An id missing from the map stops the whole build with an exception.
            if (bean == null)
            {
                throw new BonsaiConfigException("The node "+nodeKey+" is not defined in the XML!");
            }

            // The bean's own nodes see the inherited subtree filters plus its own filters, whereas
            // its descendants get the inherited ones plus its subtree filters instead.
            Set filters = new HashSet(subtreeFilters);
            filters.addAll(bean.getFilters());

            //Get the node(s) from the configBean and prepare to do some children
            List nodes = bean.getTreeNodes(parent, subtreeWorkarea, filters);

            // A bean's own subtree workarea replaces the inherited one only for its descendants;
            // its own nodes above were built with the inherited value.
            WorkareaConfigBean childsSubtreeWorkarea = bean.getSubtreeWorkarea();
            if (childsSubtreeWorkarea == null)
            {
                childsSubtreeWorkarea = subtreeWorkarea;
            }

            filters = new HashSet(subtreeFilters);
            filters.addAll(bean.getSubtreeFilters());

            //Stitch children to nodes, letting this method do the recursing for the children
            BonsaiTreeNode node = null;
            Iterator i = nodes.iterator();
            while (i.hasNext())
            {
                node = (BonsaiTreeNode)i.next();

                // A bean may yield several nodes, and each gets its own fresh set of children
                // built from every child key, with that node as their parent.
                Iterator childKeys = bean.getChildren().iterator();
                while (childKeys.hasNext())
                {
                    node.addChildren(getTreeNodes((String)childKeys.next(), node, childsSubtreeWorkarea, filters));
                }
            }

            return nodes;
        }
    }

}
