package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The note that a dependency check found internal code changes missing: the operation checked and
 * the levels (EC number and level) it depends on that are neither installed nor part of it. OK
 * returns to the main panel, Cancel to the check's choices.
 */
public class DependCheckingFailBean extends PanelBean implements ChangeConsoleIntCodeConstants
{
    private static final String TRACE_MASKT = "XMCLDFBT";

    private List missing = new ArrayList();
    private String operation = "";
    private int[] selection = new int[0];

    public DependCheckingFailBean()
    {
        setBeanName("DependencyCheckingFailuresNotePanel");
    }

    /**
     * The missing levels (UpdateLevels) and the check's type: 1 or 3 install and activate, 2 or 4
     * remove and activate, 5 accept.
     */
    public void initializeWithServerData(List missingLevels, Integer checkType)
    {
        Trace.trace(TRACE_MASKT, "<> DependCheckingFailBean.initializeWithServerData(" + checkType + ")");
        missing = missingLevels == null ? new ArrayList() : missingLevels;
        int type = checkType.intValue();
        String key = type == 1 || type == 3 ? "updates.depcheck.apply.text"
            : type == 2 || type == 4 ? "updates.depcheck.reject.text" : "updates.depcheck.commit.text";
        operation = new LocalizableText(BaseTextBundle.getBundleName(), key).toString();
    }

    public String getOperationText()
    {
        return operation;
    }

    public int getMissingTableRowCount()
    {
        return missing.size();
    }

    public ItemDescriptor[] getMissingTableRowAt(int index)
    {
        UpdateLevel level = (UpdateLevel)missing.get(index);
        return new ItemDescriptor[] {new ItemDescriptor("EngChgCol" + index, level.getUpdateableComponentECNumber()),
            new ItemDescriptor("LevelCol" + index, Integer.toString(level.getLevel()))};
    }

    public int[] getMissingTableSelection()
    {
        return selection;
    }

    public void setMissingTableSelection(int[] selection)
    {
        this.selection = selection;
    }

    public void panelAction(TaskActionEvent event)
    {
        String command = event.getActionCommand();
        Trace.trace(TRACE_MASKT, "<> DependCheckingFailBean.panelAction(" + command + ")");
        if (command.equalsIgnoreCase("CANCEL") || command.equals("CancelButton")) {
            dispose();
        } else if (command.equals("OKButton")) {
            postTaskletRequest(new PanelTaskletRequest());
        }
    }
}
