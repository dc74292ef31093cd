package com.ibm.hwmca.fw.servlet.pmod.event;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

/**
 * The action that cancels a panel: its close command, or a cancel button.
 */
public class ModelActionCancelEvent extends ModelActionEvent {

    public ModelActionCancelEvent(PanelModel source, String elementName, String actionCommand) {
        super(source, elementName, actionCommand);
    }
}
