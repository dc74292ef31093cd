package com.ibm.hwmca.p.service.cec.sqh.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallRearMDA10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHInstallRearMSA10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveRearMDA20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveRearMSA20;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveRearMSAWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHRemoveRearMSAWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * Panel sequence for the rear MSA. Each getNext method gets the bean just shown (null to start)
 * and returns null to end the sequence.
 */
public class SqHRearMsa extends PIDefaultBpaFru {

  /**
   * Set only when a set-service-position sequence starts. It is compared with equals, so it must
   * not be null.
   */
  private String sFruRedundancyStatus;

  /**
   *  Gets the next set-service-position bean for this fru.
   *
   * @param pb  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {

    // First panel?
    if (pb == null) {

      // Check redundancy when the first panel is requested.
      sFruRedundancyStatus = getRedundancyStatus();

      // Redundant with power on?
      if (sFruRedundancyStatus.equals("REDUNDANT")) {
        // A redundant part with power on gets its own remove panel, checked before the power-off
        // case.
        return (new PBSqHRemoveRearMSAWithPowerOn10());

        // Redundant with power off?
      } else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF")) {
        return (new PBSqHRemoveRearMSAWithPowerOff10());
      }
      // Non-redundant or unknown status.
      else {
        // TODO: Handle error/unknown status.
        return (null);
      }

      // One of the redundant remove panels was shown?
    } else if ((pb instanceof PBSqHRemoveRearMSAWithPowerOn10) ||
                (pb instanceof PBSqHRemoveRearMSAWithPowerOff10)) {
      // Both redundant remove panels lead to the same ESD warning.
      return (new PBESDWarning10());
    }

    // Any other bean, including the ESD warning, ends the sequence.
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
      // Removal shows the MDA panel before the MSA panel; install uses the reverse order.
      return (new PBSqHRemoveRearMDA20());
    } else if (panelBean instanceof PBSqHRemoveRearMDA20) {
      return (new PBSqHRemoveRearMSA20());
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
   *  Gets the next install bean for this fru.
   *
   * @param panelBean  The current bean displayed.
   * @return  The next bean to display, or null if no more beans are to be displayed.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean panelBean) {

    // First panel?
    if (panelBean == null) {
      return (new PBSqHInstallRearMSA10());
    } else if (panelBean instanceof PBSqHInstallRearMSA10) {
      return (new PBSqHInstallRearMDA10());
    }

    return (null);
  }
}
