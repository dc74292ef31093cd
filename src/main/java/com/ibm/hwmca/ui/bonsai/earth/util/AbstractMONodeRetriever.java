/*
 * Builds tree nodes for managed objects under a parent. getNodes reads column and listener
 * property lists from the config bean's retriever parameters and resolves each listed constant by
 * reflection. It then wraps every short id that a subclass's getShortIds yields in a
 * ResourceMOTreeNode, collecting them in a list sorted by that node type's comparator. Helpers
 * turn delimited class names into ClassId arrays and drop object ids whose class is not wanted.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.config.ResourcesNodeConfigBean;
import com.ibm.hwmca.ui.bonsai.config.WorkareaConfigBean;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.ResourceMOTreeNode;
import com.ibm.hwmca.ui.bonsai.util.SortedList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public abstract class AbstractMONodeRetriever extends AbstractNodeRetriever
{

    public List getNodes(ResourcesNodeConfigBean configBean, BonsaiTreeNode parent, WorkareaConfigBean defaultWorkarea, Set filters) throws BonsaiConfigException
    {
        Map params = configBean.getNodeRetrieverParameters();
        String colNames = (String)params.get("column_properties");
        String propNames = (String)params.get("listener_properties");

        // An absent parameter gives null rather than an empty collection. Listener properties go
        // into a set, so a constant listed twice counts once.
        List columns = (colNames==null)?null:getDeclaredStringFields(colNames);
        Set properties = (propNames==null)?null:new HashSet(getDeclaredStringFields(propNames));

        List nodes = new SortedList(ResourceMOTreeNode.getComparator());

        Iterator i = getShortIds(parent, params);
        while (i.hasNext())
        {
            nodes.add(new ResourceMOTreeNode(configBean, (String)i.next(), columns, properties, parent, defaultWorkarea, filters));
        }

        return nodes;
    }

    /**
     * Subclasses return an iterator of String short ids, and each one becomes one node.
     */
    protected abstract Iterator getShortIds(BonsaiTreeNode parent, Map params) throws BonsaiConfigException;

    protected ClassId[] getClassIds(String classes)
    {
        return getClassIds(classes, ";");
    }

    protected ClassId[] getClassIds(String classes, String delim)
    {
        StringTokenizer tokens = new StringTokenizer(classes, delim);
        ClassId[] classIds = new ClassId[tokens.countTokens()];
        String fullyQualifiedClass = null;
        int index = 0;

        for (int i=0; i<classIds.length; i++)
        {
            fullyQualifiedClass = tokens.nextToken();
            index = fullyQualifiedClass.lastIndexOf('.');
            // Splits at the last dot, so "a.b.C" gives package "a.b" and class "C".
            classIds[i] = new ClassId(fullyQualifiedClass.substring(0, index), fullyQualifiedClass.substring(index+1));
        }

        return classIds;
    }

    protected void trimCollection(Collection objectIds, Set classes)
    {
        Iterator i = objectIds.iterator();
        while (i.hasNext())
        {
            // Removes in place through the iterator, so the collection passed must support
            // removal; an empty class set empties it.
            if (!classes.contains(((ObjectId)i.next()).getFullClassName()))
            {
                i.remove();
            }
        }
    }

}
