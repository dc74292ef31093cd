/*
 * Returns, per call, the next panel bean for servicing a rack power supply, given the bean just
 * shown (null to start); null marks the end of a phase. Whether removal and install include
 * power-off and power-on panels depends on removalRequiresEnclosurePowerDown(), inherited from
 * SF2PowerSupply. The class keeps no fields of its own, so each result depends only on the passed
 * bean and that inherited check.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2LedCheckPowerSupply;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPowerSupply10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupply20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupplyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePowerSupplyWithPowerOn10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RedundancyCheckPowerSupply10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

public class SF2RackPowerSupply extends SF2PowerSupply
{
  /**
   * Redundancy check path: null, service positions 10 and 20, cover removal, the redundancy check
   * panel, the redundancy select panel, then null.
   */
  public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
  {
    Trace.trace("XRVFRUNT", "<-> SF2RackPowerSupply.getNextPowerRedundancyCheckBean");
    if (pb == null) {
      return new PBSF2RackServicePosition10();
    }
    if ((pb instanceof PBSF2RackServicePosition10)) {
      return new PBSF2RackServicePosition20();
    }
    if ((pb instanceof PBSF2RackServicePosition20)) {
      return new PBSF2RackRemoveCover10();
    }
    if ((pb instanceof PBSF2RackRemoveCover10)) {
      // The check panel is given the map from getPowerRedundancyCheckMap() before being returned.
      PBSF2RedundancyCheckPowerSupply10 pbCheck = new PBSF2RedundancyCheckPowerSupply10();
      HashMap hmCheck = getPowerRedundancyCheckMap();
      pbCheck.setDataMap(hmCheck);
      return pbCheck;
    }

    if ((pb instanceof PBSF2RedundancyCheckPowerSupply10)) {
      return new PBPowerFruRedundancySelect();
    }
    if ((pb instanceof PBPowerFruRedundancySelect)) {
      return null;
    }

    // Any other bean is traced by name before null is returned; pb cannot be null here since null
    // returned earlier.
    Trace.trace("XRVFRUNF", 
      new StringBuffer().append("Unexpected type of panel bean passed in: ").append(pb.getBeanName()).toString());
    return null;
  }

  /**
   * Both frame power methods return null for every input, so these phases show no panels.
   */
  public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb)
  {
    return null;
  }

  public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb) {
    return null;
  }

  /**
   * This phase has a single panel: the power-off removal notice when the enclosure must be powered
   * down, otherwise the power-on variant; any non-null bean ends it.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    if ((pb == null) && 
      (removalRequiresEnclosurePowerDown())) {
      return new PBSF2RackRemovePowerSupplyWithPowerOff10();
    }

    if (pb == null) {
      return new PBSF2RackRemovePowerSupplyWithPowerOn10();
    }

    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF2RackRemovePowerSupply20();
    }

    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF2RackInstallPowerSupply10();
    }

    // When power was removed, a power-on panel comes between install and the LED check; otherwise
    // install goes straight to the LED check. The LED check bean, like any other bean, gets null.
    if (((pb instanceof PBSF2RackInstallPowerSupply10)) && 
      (removalRequiresEnclosurePowerDown())) {
      return new PBCECPowerOn();
    }

    return (((pb instanceof PBSF2RackInstallPowerSupply10)) || 
      ((pb instanceof PBCECPowerOn))) ? new PBSF2LedCheckPowerSupply() : null;
  }

  /**
   * Reset runs cover install, operating positions 10 and 20, then null.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF2RackInstallCover10();
    }

    if ((pb instanceof PBSF2RackInstallCover10)) {
      return new PBSF2RackOperatingPosition10();
    }
    if ((pb instanceof PBSF2RackOperatingPosition10)) {
      return new PBSF2RackOperatingPosition20();
    }

    return null;
  }
}
