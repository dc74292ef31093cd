/*
 * Base for task retrievers that keeps the key given to init and ignores its parameters;
 * returnsSameTasks answers true for any pair of nodes unless overridden.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;

import java.util.Map;

public abstract class AbstractTaskRetriever implements TaskRetriever
{
    private String key;

    public void init(String key, Map params) throws BonsaiConfigException
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public boolean returnsSameTasks(BonsaiTreeNode node1, BonsaiTreeNode node2)
    {
        return true;
    }

}
