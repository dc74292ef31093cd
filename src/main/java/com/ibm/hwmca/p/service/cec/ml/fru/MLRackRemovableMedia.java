/*
 * Supplies the panel sequences for servicing rack removable media, where the technician chooses
 * between concurrent (power on) and powered-off service. Setting the service position runs an OS
 * redundancy check and a redundancy selection panel, and that choice is stored in isConcurrent_.
 * The remove and install sequences then branch on that flag, so the service-position sequence must
 * run before them. The front cover comes off at the end of setting the service position and goes
 * back on when resetting it.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLInstallRemovableMediaWithPowerOn20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallRemovableMedia10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallRemovableMediaWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMedia20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMediaWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMediaWithPowerOn10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveRemovableMediaWithPowerOn40;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRedundancyCheckOS10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveRemovableMediaWithPowerOn20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRemoveRemovableMediaWithPowerOn30;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.p.service.power.panel.PBPowerFruRedundancySelect;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultCecFru;

import java.util.HashMap;

public class MLRackRemovableMedia extends DefaultCecFru
{
  public CommonDataBean getNextSetServicePositionBean(
      CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRedundancyCheckOS10();
    }
    else if (pb instanceof PBMLRedundancyCheckOS10) 
    {
      // hideDelay is set to "true" in the selection panel's data map before the panel is shown.
      HashMap hm = new HashMap();

      hm.put("hideDelay", "true");

      pb = new PBPowerFruRedundancySelect();

      pb.setDataMap(hm);
      
      return pb;
    }
    else if (pb instanceof PBPowerFruRedundancySelect)
    {
      PBPowerFruRedundancySelect pbLoc = (PBPowerFruRedundancySelect)pb;

      // The first radio button selects concurrent service: it sets isConcurrent_ to true and
      // returns the power-on removal panel. Any other selection sets the flag to false and returns
      // the power-off panel.
      if (pbLoc.isFirstRadioButtonSelected() == true)
      {
        isConcurrent_ = true;

        return new PBMLRackRemoveRemovableMediaWithPowerOn10();
      }
      isConcurrent_ = false;

      return new PBMLRackRemoveRemovableMediaWithPowerOff10();
    }
    else if ((pb instanceof PBMLRackRemoveRemovableMediaWithPowerOff10) ||
      (pb instanceof PBMLRackRemoveRemovableMediaWithPowerOn10))
    {
      // Both removal paths continue to the front cover removal, after which the service-position
      // sequence ends.
      return new PBMLRackRemoveFrontCover10();
    }
    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    // The concurrent check must come before the plain null check, otherwise every removal would
    // start on the powered-off path. With isConcurrent_ true, removal takes three panels; with it
    // false, removal takes one.
    if (pb == null && isConcurrent_)
    {
      return new PBMLRemoveRemovableMediaWithPowerOn20();
    }
    else if (pb instanceof PBMLRemoveRemovableMediaWithPowerOn20)
    {
      return new PBMLRemoveRemovableMediaWithPowerOn30();
    }
    else if (pb instanceof PBMLRemoveRemovableMediaWithPowerOn30)
    {
      return new PBMLRackRemoveRemovableMediaWithPowerOn40();
    }
    else if (pb == null)
    {
      return new PBMLRackRemoveRemovableMedia20();
    }
    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    // The concurrent install path ends after PBMLInstallRemovableMediaWithPowerOn20, with no
    // power-on panel. The powered-off path follows its install panel with PBCECPowerOn.
    if (pb == null && isConcurrent_)
    {
      return new PBMLRackInstallRemovableMediaWithPowerOn10();
    }
    else if (pb instanceof PBMLRackInstallRemovableMediaWithPowerOn10)
    {
      return new PBMLInstallRemovableMediaWithPowerOn20();
    }
    else if (pb == null)
    {
      return new PBMLRackInstallRemovableMedia10();
    }
    else if (pb instanceof PBMLRackInstallRemovableMedia10)
    {
      return new PBCECPowerOn();
    }
    else
    {
      return null;
    }
  }

  /**
   * Resetting the service position only puts back the front cover that was removed while setting
   * it.
   */
  public CommonDataBean getNextResetServicePositionBean(
          CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRackInstallFrontCover10();
    }
    else
    {
      return null;
    }
  }
}
