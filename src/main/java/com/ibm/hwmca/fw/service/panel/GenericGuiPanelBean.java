package com.ibm.hwmca.fw.service.panel;

/**
 * A panel bean that a GenericGui shows (replace, update) for a service procedure.
 */
public interface GenericGuiPanelBean
{
}
