package com.ibm.hwmca.fw.servlet.pmod.event;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

import java.util.EventObject;

/**
 * An action on a panel model: a button, menu item or other element of the panel fired its
 * command. The source is the panel model.
 */
public class ModelActionEvent extends EventObject {

    private final String elementName;
    private final String actionCommand;

    /**
     * @param source the panel model the action happened on
     * @param elementName the id of the element that fired, "" when it has none
     * @param actionCommand the command the element fires
     */
    public ModelActionEvent(PanelModel source, String elementName, String actionCommand) {
        super(source);
        this.elementName = elementName;
        this.actionCommand = actionCommand;
    }

    public String getElementName() {
        return elementName;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public String toString() {
        return getClass().getName() + "[element=" + elementName + ",command=" + actionCommand + "]";
    }
}
