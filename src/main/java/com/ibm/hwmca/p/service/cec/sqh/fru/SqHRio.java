package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallGXBusAdapter10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapter20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveGXBusAdapterWithPowerOff10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Panel sequences for the GX bus adapter. Unlike SqHRearMsa, no redundancy check is made, so
 * set-service-position always starts with the power-off panel.
 */
public class SqHRio extends DefaultNonConcurrentCecFru {

  /**
   *  Gets the next set-service-position bean for this fru.
   *
   * @param panelBean  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean panelBean) {

    if (panelBean == null) {
      return (new PBSqHRemoveGXBusAdapterWithPowerOff10());
    } else if (panelBean instanceof PBSqHRemoveGXBusAdapterWithPowerOff10) {
      // This PBESDWarning10 comes from the sf2 package, not the xfw one SqHRearMsa uses. An
      // instanceof test against the other class would not match it.
      return (new PBESDWarning10());
    }

    return (null);
  }


  /**
   *  Gets the next resume-fru-service-position bean for this fru.
   *
   * @param pb  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    // No panels are shown when resuming service position.
    return (null);
  }


  /**
   *  Gets the next remove bean for this fru.
   *
   * @param panelBean  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean panelBean) {

    // First panel?
    if (panelBean == null) {
      // Removal is a single panel.
      return (new PBSqHRemoveGXBusAdapter20());
    }

    return (null);
  }


  /**
   *  Gets the next install bean for this fru.
   *
   * @param panelBean  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean panelBean) {

    // First panel?
    if (panelBean == null) {
      return (new PBSqHInstallGXBusAdapter10());
    } else if (panelBean instanceof PBSqHInstallGXBusAdapter10) {
      // PBSqHCECPowerOn ends the install sequence. It is also a Procedure whose start can begin
      // problem monitoring.
      return (new PBSqHCECPowerOn());
    }

    return (null);
  }
}
