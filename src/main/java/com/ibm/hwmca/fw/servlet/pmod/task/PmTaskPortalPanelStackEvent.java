package com.ibm.hwmca.fw.servlet.pmod.task;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;

/**
 * A panel model was pushed onto or taken off the panel stack of the portal.
 */
public class PmTaskPortalPanelStackEvent extends PmTaskPortalLifeCycleEvent {

    private final PanelModel panelModel;

    public PmTaskPortalPanelStackEvent(PanelModelTaskPortal portal, PanelModel panelModel) {
        super(portal);
        this.panelModel = panelModel;
    }

    public PanelModel getPanelModel() {
        return panelModel;
    }
}
