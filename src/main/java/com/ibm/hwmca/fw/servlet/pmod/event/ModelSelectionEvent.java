package com.ibm.hwmca.fw.servlet.pmod.event;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

import java.util.EventObject;

/**
 * A selection made on an element of a panel model. The source is the panel model.
 */
public class ModelSelectionEvent extends EventObject {

    private final String elementName;

    public ModelSelectionEvent(PanelModel source, String elementName) {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
}
