package com.ibm.hwmca.base.grouping;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;

/**
 * The bean of the grouping panel for the objects selected: a new group made of them, or the group
 * they are added to or removed from; the groups selected deleted; or a pattern group. Each button
 * goes to GroupingServerTasklet as the action taken, with the group's name.
 */
public class GroupingBeans extends PanelBean
{
    private boolean groupFound;
    private boolean groupablesFound;
    private ArrayList groups;
    private String newGroupEdit = "";
    private String groupChoice = "";

    /**
     * @param groupFound whether a group is selected (it may be deleted)
     * @param groupablesFound whether objects of a groupable type exist (for a pattern group)
     * @param groups the names of the groups the selection may be added to or removed from
     * @param parentName the group the selection lies in, or null
     */
    public GroupingBeans(boolean groupFound, boolean groupablesFound, ArrayList groups, String parentName)
    {
        this.groupFound = groupFound;
        this.groupablesFound = groupablesFound;
        this.groups = groups;
        if (parentName != null && groups.contains(parentName))
            groupChoice = parentName;
        else if (!groups.isEmpty())
            groupChoice = (String) groups.get(0);
    }

    public String getNewGroupEdit()
    {
        return newGroupEdit;
    }

    public void setNewGroupEdit(String name)
    {
        newGroupEdit = name == null ? "" : name.trim();
    }

    public ValueDescriptor[] getGroupChoiceList()
    {
        ValueDescriptor[] list = new ValueDescriptor[groups.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = new ValueDescriptor((String) groups.get(i), (String) groups.get(i));
        return list;
    }

    public String getGroupChoice()
    {
        return groupChoice;
    }

    public void setGroupChoice(String name)
    {
        groupChoice = name == null ? "" : name;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges()
    {
    }

    public void save()
    {
    }

    public void load()
    {
    }

    public void prepare()
    {
        userTaskManager.setEnabled(getMountPrefix() + "deletegButton", groupFound);
        userTaskManager.setEnabled(getMountPrefix() + "patternButton", groupablesFound);
        userTaskManager.setEnabled(getMountPrefix() + "addButton", !groups.isEmpty());
        userTaskManager.setEnabled(getMountPrefix() + "deleteButton", !groups.isEmpty());
    }

    public void panelAction(TaskActionEvent event)
    {
        String command = event.getActionCommand();
        if (command.equals("CANCEL")) {
            dispose();
            return;
        }
        userTaskManager.storeAllElements();
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("option", "grouping");
        request.setData("actionTaken", command);
        request.setData("groupName", command.equals("createButton") ? newGroupEdit : groupChoice);
        postTaskletRequest(request);
    }
}
