/*
 * Supplies the panel sequences for servicing a rack power supply, choosing at two points between a
 * powered-off path and a powered-on path. Each getNext method takes the last panel shown (null to
 * start) and returns the next one, with null meaning the phase is done.
 * removalRequiresEnclosurePowerDown() picks the removal panel when setting the service position
 * and is asked again during install to decide whether a power-on panel is inserted. A separate
 * redundancy-check sequence shows a check panel filled from getPowerRedundancyCheckMap() and then
 * a redundancy selection panel.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLLedCheckPowerSupply;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPowerSupply10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePowerSupply20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePowerSupplyWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePowerSupplyWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRedundancyCheckPowerSupply10;
import com.ibm.hwmca.p.service.cec.sf2.fru.SF2PowerSupply;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;

import java.util.HashMap;

//ML*PowerSupply 
public class MLRackPowerSupply extends SF2PowerSupply
{
  public MLRackPowerSupply()
  {
    super();
  }

  /**
   * Redundancy check sequence: check panel, then PBPowerFruRedundancySelect, then null.
   */
  public CommonDataBean getNextPowerRedundancyCheckBean(CommonDataBean pb)
  {
    CommonDataBean sfbNext = null;
    
    Trace.trace("XRVFRUNT", "<-> MLRackPowerSupply.getNextPowerRedundancyCheckBean");
    if (pb == null)
    {
      PBMLRedundancyCheckPowerSupply10 pbCheck = new PBMLRedundancyCheckPowerSupply10();
      
      HashMap hmCheck = getPowerRedundancyCheckMap();
      
      // The check panel is given the map from getPowerRedundancyCheckMap() before it is returned,
      // so that data is in place when the panel is shown.
      pbCheck.setDataMap(hmCheck);

      sfbNext = pbCheck;
    }
    else if (pb instanceof PBMLRedundancyCheckPowerSupply10)
    {
      return new PBPowerFruRedundancySelect();      
    } 
    else if (pb instanceof PBPowerFruRedundancySelect)
    {
      return null;
    } 
    else
    {
      // An unrecognized bean is traced and sfbNext stays null, so the sequence ends.
      Trace.trace("XRVFRUNF", "Unexpected type of panel bean passed in: " + pb.getBeanName());
    }
      
    return sfbNext;
  }
  
  
  /**
   * Only one panel is shown; which one depends on whether the enclosure must be powered down for
   * removal.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null && removalRequiresEnclosurePowerDown())
    {
      return new PBMLRackRemovePowerSupplyWithPowerOff10();
    }
    else if (pb == null)
    {
      return new PBMLRackRemovePowerSupplyWithPowerOn10();
    }
    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRackRemovePowerSupply20();
    }
    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRackInstallPowerSupply10();
    }
    else if (pb instanceof PBMLRackInstallPowerSupply10 &&
        removalRequiresEnclosurePowerDown())
    {
      return new PBCECPowerOn();
    }
    else if (pb instanceof PBMLRackInstallPowerSupply10 ||
        pb instanceof PBCECPowerOn)
    {
      return new PBMLLedCheckPowerSupply();
    }
    return null;
  }

  public CommonDataBean getNextResetServicePositionBean(
          CommonDataBean pb)
  {
    return null;
  }

  public CommonDataBean getNextPowerDownCecFrameBean(CommonDataBean pb)
  {
      return null;
  }

  public CommonDataBean getNextPowerUpCecFrameBean(CommonDataBean pb)
  {
      return null;
  }
}
