/*
 * Always yields exactly one ResourceInventoryTreeNode for the parent, built from the config bean,
 * default workarea and filters; it reads no retriever parameters.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceInventoryTreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InventoryNodeRetriever extends AbstractNodeRetriever
{


    public List getNodes(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters) throws BonsaiConfigException
    {
        // Sized for the single node it ever holds.
        List nodes = new ArrayList(1);
        nodes.add(new ResourceInventoryTreeNode(configBean, parent, defaultWorkarea, filters));
        return nodes;
    }




}
