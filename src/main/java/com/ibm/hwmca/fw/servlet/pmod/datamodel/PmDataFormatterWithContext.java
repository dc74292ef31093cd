package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.impl.nodes.Node;

/**
 * A formatter that is also told the panel model and the node of the field it formats.
 */
public interface PmDataFormatterWithContext extends PmDataFormatterWithProperties {

    public void setContext(PanelModel panelModel, Node node);
}
