/*
 * Supplies the tasks that need no target as pruned copies of the full task tree, and reports every
 * role permitted to run any of them.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GlobalTreeTaskRetriever extends AbstractTreeTaskRetriever
{

    public List getTasks(BonsaiTreeNode node, UserObject userObj)
    {
        // The task ids come from the user's own reader, so the tree is pruned to what that reader
        // lists.
        return getTaskTrees(userObj.getUIObjectsReader().getNoTargetRequiredTasks());
    }

    public Set getPermittedUserRoles()
    {
        //Get all global tasks and permitted roles for each
        ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
        // The servlet-wide reader is used here instead, so the roles cover all such tasks
        // regardless of user.
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        Set permittedRoles = new HashSet();
        UserRolePermissionsSet permissionsSet = null;

        Iterator i = reader.getNoTargetRequiredTasks().iterator();
        while (i.hasNext())
        {
            permissionsSet = new UserRolePermissionsSet(idManager.getObjectId((String)i.next()));
            permittedRoles.addAll(permissionsSet.getPermittedRoles());
        }

        return permittedRoles;
    }

    //Overrides the method in AbstractTreeTaskRetriever
    protected TaskNode getClone(TaskNode node)
    {
        // Called for every root and every child visited while pruning, so each copied node carries
        // a fresh TaskUrl built from its id and 1 in place of the original URL.
        TaskNode clone = node.getNoChildrenNoUrlClone();
        clone.setUrl(new TaskUrl(node.getId(), 1));
        return clone;
    }

}
