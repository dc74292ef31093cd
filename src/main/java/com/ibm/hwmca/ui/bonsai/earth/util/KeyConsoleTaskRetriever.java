/*
 * Offers a fixed set of console tasks named in configuration. init splits the "keys" parameter on
 * ";", finds each task's short id, builds a TaskNode for it and records that task's role
 * permissions in tasksMap. getTasks and getPermittedUserRoles then read only that map, so init
 * must run before either. Keys that resolve to no task are dropped without error.
 */
package com.ibm.hwmca.ui.bonsai.earth.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.ui.UIObjectProperties;
import com.ibm.hwmca.fw.ui.UIObjectsReader;
import com.ibm.hwmca.fw.ui.UIObjectsWriter;
import com.ibm.hwmca.fw.util.ShortObjectIdManager;
import com.ibm.hwmca.ui.bonsai.config.BonsaiConfigException;
import com.ibm.hwmca.ui.bonsai.earth.BonsaiTreeNode;
import com.ibm.hwmca.ui.bonsai.earth.TaskNode;
import com.ibm.hwmca.ui.bonsai.servlet.ControllerServlet;
import com.ibm.hwmca.ui.bonsai.servlet.util.TaskUrl;
import com.ibm.hwmca.ui.bonsai.servlet.util.UserObject;
import com.ibm.hwmca.ui.bonsai.util.SortedList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class KeyConsoleTaskRetriever extends AbstractTaskRetriever
{
    /**
     * Task keys listed here get a URL that also carries the short id returned by getHMCShortId.
     */
    private static Set CONSOLE_TASK_KEYS_REQUIRING_TARGET = new HashSet();
    static
    {
        CONSOLE_TASK_KEYS_REQUIRING_TARGET.add("base.task.hwmsg");
    }

    /**
     * Maps each configured TaskNode to the permissions that control who may see it; init fills it
     * once.
     */
    private Map tasksMap;

    public void init(String key, Map params) throws BonsaiConfigException
    {
        super.init(key, params);

        //Read the params and build a set of TaskNodes
        String keysParam = (String)params.get("keys");

        // A missing "keys" parameter is a configuration error, while one with no tokens simply
        // yields no tasks.
        if (keysParam == null)
        {
            throw new BonsaiConfigException("No task keys were specified in the XML!");
        }

        tasksMap = new HashMap();

        ShortObjectIdManager idManager = UIObjectsWriter.getUIObjectsWriter().getShortObjectIdManager();
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        // One ObjectId is reused, with its Name key property set to each key in turn before the
        // lookup.
        ObjectId objIdFw = new ObjectId("com.ibm.hwmca.fw.managed.Task");
        String taskKey = null;
        String taskId = null;
        TaskUrl url = null;
        byte[] buffer = null;
        TaskNode node = null;
        for(StringTokenizer tokens=new StringTokenizer(keysParam, ";"); tokens.hasMoreTokens();)
        {
            taskKey = tokens.nextToken();
            objIdFw.setKeyProperty("Name", taskKey);
            taskId = idManager.getShortId(objIdFw);

            // When the direct lookup finds nothing, every object of the type code used by
            // getTaskIdByType is scanned for a matching Name.
            if(taskId==null)
            {
                //Fall back to searching all tasks for a matching Name key property
                taskId = getTaskIdByType(taskKey, reader, idManager);
            }

            if(taskId!=null)
            {
                if(CONSOLE_TASK_KEYS_REQUIRING_TARGET.contains(taskKey))
                {
                    url = new TaskUrl(taskId, 2, getHMCShortId());
                }
                else
                {
                    url = new TaskUrl(taskId, 1);
                }

                // The buffer supplies the name, caption and image for the node's UIInfo.
                buffer = reader.getBuffer(taskId); //yes, we assume that this exists

                node = new TaskNode(
                        taskId,
                        new UIInfo(UIObjectProperties.getName(buffer), UIObjectProperties.getCaption(buffer), UIObjectProperties.getImageName(buffer)),
                        url,
                        true,
                        false
                       );

                tasksMap.put(node, new UserRolePermissionsSet(idManager.getObjectId(taskId)));
            }

        }
    }

    private String getTaskIdByType(String taskKey, UIObjectsReader reader, ShortObjectIdManager shortObjectIdManager) {
        // Returns the first short id, in set iteration order, whose ObjectId has a Name key
        // property equal to taskKey, or null when none matches.
        Set shortIds = reader.getShortIdsByType((byte) 51);
        for (Iterator iterator = shortIds.iterator(); iterator.hasNext();) {
            String shortId = (String) iterator.next();
            ObjectId objId = shortObjectIdManager.getObjectId(shortId);
            if(objId.getKeyProperty("Name").equals(taskKey)){
                return shortId;
            }
        }
        return null;
    }

    public List getTasks(BonsaiTreeNode node, UserObject userObj)
    {
        // The result is sorted by TaskNode's comparator, independent of the map's hash order.
        List permittedTasks = new SortedList(TaskNode.getComparator());

        //Pick the configured tasks permitted for the user's roles and return the list
        Set userRoles = userObj.getUserRoles();
        TaskNode taskNode = null;

        Iterator i = tasksMap.keySet().iterator();
        while (i.hasNext())
        {
            taskNode = (TaskNode)i.next();
            if (((UserRolePermissionsSet)tasksMap.get(taskNode)).isPermitted(userRoles))
            {
                //Clone the taskNode so the original is not modified
                permittedTasks.add(taskNode.getNoChildrenClone());
            }
        }

        return permittedTasks;
    }

    public Set getPermittedUserRoles()
    {
        //Compute a set of all the roles permitted for any of the configured tasks
        Set permittedRoles = new HashSet();

        // The union is taken over all configured tasks, so a role appears if any one task permits
        // it.
        Iterator i = tasksMap.values().iterator();
        while (i.hasNext())
        {
            permittedRoles.addAll(((UserRolePermissionsSet)i.next()).getPermittedRoles());
        }

        return permittedRoles;
    }

    private String getHMCShortId()
    {
        UIObjectsReader reader = ControllerServlet.getUIObjectsReader();
        // Takes whichever id the set's iterator yields first for the type code passed.
        Set ids = reader.getShortIdsByType((byte) 55);
        return (String)ids.iterator().next(); //We assume we are looping over a set containing one ID
    }

}
