package com.ibm.hwmca.fw.servlet.pmod.util;

/**
 * A node of a panel model's markup, as handed out by
 * {@link com.ibm.hwmca.fw.servlet.pmod.PanelModel#getMarkupNode(String)}.
 */
public interface MarkupNodeInterface {
}
