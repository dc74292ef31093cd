/*
 * Steps a rack-mounted power supply service action through its panel beans. Each getNext*Bean
 * method takes the panel just shown, or null to start, and returns the next panel to show, or null
 * when that phase has no more panels. The class keeps no fields of its own. Branching depends only
 * on the type of the passed bean and on the inherited removalRequiresEnclosurePowerDown(). That
 * call picks the power-off or power-on removal panel, and decides whether a power-on panel is
 * added during install.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2LedCheckPowerSupply;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RedundancyCheckPowerSupply10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackInstallPowerSupply10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemovePowerSupply20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemovePowerSupplyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4RackRemovePowerSupplyWithPowerOn10;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

public class SF4RackPowerSupply extends SF2PowerSupply
{
  /**
   * Walks through service position 10, service position 20, remove cover, redundancy check and
   * redundancy select, in that order; the select panel ends the sequence with null.
   */
  public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb) {
    Trace.trace("XRVFRUNT", "<-> SF2RackPowerSupply.getNextPowerRedundancyCheckBean");

    if (pb == null)
    {
      return new PBSF2RackServicePosition10();
    }
    if (pb instanceof PBSF2RackServicePosition10)
    {
      return new PBSF2RackServicePosition20();
    }
    if (pb instanceof PBSF2RackServicePosition20)
    {
      return new PBSF2RackRemoveCover10();
    }
    if (pb instanceof PBSF2RackRemoveCover10)
    {
      // The check panel gets its data map from the inherited getPowerRedundancyCheckMap() before
      // it is returned, so it already holds that data when shown.
      PBSF2RedundancyCheckPowerSupply10 pbCheck = new PBSF2RedundancyCheckPowerSupply10();
      HashMap hmCheck = getPowerRedundancyCheckMap();
      pbCheck.setDataMap(hmCheck);
      return pbCheck;
    }

    if (pb instanceof PBSF2RedundancyCheckPowerSupply10)
    {
      return new PBPowerFruRedundancySelect();
    }
    if (pb instanceof PBPowerFruRedundancySelect)
    {
      return null;
    }

    // Any other bean type is traced by name and ends the sequence; pb cannot be null here because
    // the null case returned first.
    Trace.trace("XRVFRUNF", "Unexpected type of panel bean passed in: " + pb.getBeanName()); return null;
  }

  /**
   * Returns null for every input, so this phase produces no frame power-down panels.
   */
  public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb)
  {
    return null;
  }

  /**
   * Only the first call, with null, yields a panel; any later bean ends the phase.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      if (removalRequiresEnclosurePowerDown()) {
        return new PBSF4RackRemovePowerSupplyWithPowerOff10();
      }
      return new PBSF4RackRemovePowerSupplyWithPowerOn10();
    }

    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF4RackRemovePowerSupply20();
    }
    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF4RackInstallPowerSupply10();
    }
    // This test must come before the next one, because both match the install panel. With
    // power-down required the flow is install, CEC power-on, then LED check; otherwise it is
    // install, then LED check.
    if (((pb instanceof PBSF4RackInstallPowerSupply10)) && 
      (removalRequiresEnclosurePowerDown())) {
      return new PBCECPowerOn();
    }

    if (((pb instanceof PBSF4RackInstallPowerSupply10)) || ((pb instanceof PBCECPowerOn))) {
      return new PBSF2LedCheckPowerSupply();
    }
    return null;
  }

  /**
   * Runs install cover, operating position 10 and operating position 20, then returns null.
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

  /**
   * Like the power-down phase, this returns null for any input, so no frame power-up panels are
   * produced.
   */
  public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb)
  {
    return null;
  }
}
