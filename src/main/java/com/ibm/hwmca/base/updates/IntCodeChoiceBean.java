package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

/**
 * A panel of Change Console Internal Code that offers a choice (its CHOICE bound to "Choice", one
 * item per choice the tasklet knows): OK sends the tasklet the chosen item's name as
 * "radioButton"; Cancel closes the panel. The first item that is enabled starts selected.
 */
abstract class IntCodeChoiceBean extends PanelBean implements ChangeConsoleIntCodeConstants
{
    private static final String TRACE_MASKT = "XMCLCHBT";
    private static final String TRACE_MASKF = "XMCLCHBF";

    private String[] items;
    private String[] choiceSelection = new String[0];

    IntCodeChoiceBean(String panelName, String[] items)
    {
        setBeanName(panelName);
        this.items = items;
    }

    /** Whether the item may be chosen now. */
    boolean isItemEnabled(String item)
    {
        return true;
    }

    public String[] getChoiceSelection()
    {
        return choiceSelection;
    }

    public void setChoiceSelection(String[] choiceSelection)
    {
        this.choiceSelection = choiceSelection;
    }

    public void prepare()
    {
        Trace.trace(TRACE_MASKT, "-> " + getBeanName() + ".prepare()");
        UserTaskManager utm = getUserTaskManager();
        choiceSelection = new String[0];
        boolean any = false;
        for (int i = 0; i < items.length; i++) {
            boolean enabled = isItemEnabled(items[i]);
            utm.setEnabled(items[i], enabled);
            if (enabled && choiceSelection.length == 0) {
                choiceSelection = new String[] {items[i]};
            }
            any |= enabled;
        }
        utm.setEnabled("OKButton", any);
        Trace.trace(TRACE_MASKT, "<- " + getBeanName() + ".prepare()");
    }

    public void panelAction(TaskActionEvent event)
    {
        String command = event.getActionCommand();
        Trace.trace(TRACE_MASKF, "<> " + getBeanName() + ".panelAction(" + command + ")");
        if (command.equalsIgnoreCase("CANCEL") || command.equals("CancelButton")) {
            dispose();
        } else if (command.equals("OKButton")) {
            getUserTaskManager().storeAllElements();
            if (choiceSelection != null && choiceSelection.length > 0) {
                PanelTaskletRequest request = new PanelTaskletRequest();
                request.setData("radioButton", choiceSelection[0]);
                postTaskletRequest(request);
            }
        }
    }
}
