/*
 * Backs the pattern group panel. The constructor takes the names of the groupable types and
 * preselects the first one, the panel reads and writes the three fields through the getters and
 * setters, and panelAction sends them to the tasklet. Only the OK button posts a request; any
 * other action closes the panel without sending anything.
 */
package com.ibm.hwmca.base.grouping;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;

/**
 * The bean of the pattern group panel: the name of the group, the pattern the names of its objects
 * match and the type of its objects. OK goes to GroupingServerTasklet as the pattern option.
 */
public class PatternBeans extends PanelBean
{
    private ArrayList types;
    /**
     * Both text fields are kept trimmed and never null, so blanks the user types around a value
     * never reach the tasklet.
     */
    private String groupNameEdit = "";
    private String patternEdit = "";
    private String typeChoice = "";

    /** @param types the names of the groupable types of objects */
    public PatternBeans(ArrayList types)
    {
        this.types = types;
        // With no types the choice stays empty, and the request then carries an empty groupType.
        if (!types.isEmpty())
            typeChoice = (String) types.get(0);
    }

    public String getGroupNameEdit()
    {
        return groupNameEdit;
    }

    public void setGroupNameEdit(String name)
    {
        groupNameEdit = name == null ? "" : name.trim();
    }

    public String getPatternEdit()
    {
        return patternEdit;
    }

    public void setPatternEdit(String pattern)
    {
        patternEdit = pattern == null ? "" : pattern.trim();
    }

    /**
     * Each type name is used for both arguments of its descriptor, in list order.
     */
    public ValueDescriptor[] getTypeChoiceList()
    {
        ValueDescriptor[] list = new ValueDescriptor[types.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = new ValueDescriptor((String) types.get(i), (String) types.get(i));
        return list;
    }

    public String getTypeChoice()
    {
        return typeChoice;
    }

    public void setTypeChoice(String type)
    {
        typeChoice = type == null ? "" : type;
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

    public void panelAction(TaskActionEvent event)
    {
        if (!event.getActionCommand().equals("OKButton")) {
            dispose();
            return;
        }
        // Stores the panel's elements first, so the request carries what the user typed and chose
        // rather than the initial values.
        userTaskManager.storeAllElements();
        PanelTaskletRequest request = new PanelTaskletRequest();
        request.setData("option", "pattern");
        request.setData("groupName", groupNameEdit);
        request.setData("patternValue", patternEdit);
        request.setData("groupType", typeChoice);
        postTaskletRequest(request);
    }
}
