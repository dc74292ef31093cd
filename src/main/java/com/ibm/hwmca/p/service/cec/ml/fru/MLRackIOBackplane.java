/*
 * Walks a service technician through replacing the I/O backplane as fixed sequences of panel beans
 * for each service phase. Each getNext method is called first with null to get the first panel,
 * then again with the panel just shown to get the one after it, until it returns null. The methods
 * keep no state between calls: the next panel depends only on the class of the bean passed in, and
 * each call builds a fresh bean. Removal takes out surrounding parts before the backplane, and
 * installation puts them back in roughly the reverse order, ending with a power-on panel.
 */
package com.ibm.hwmca.p.service.cec.ml.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallControlPanel10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallDiskUnit25;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallDiskUnitEnclosure10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFan15;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallIOBackplane10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallIOBackplane20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallMediaDeviceEnclosure10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallMediaDeviceEnclosure20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallMediaDeviceEnclosure30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallNICCard10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPCICard75;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallPowerSupply15;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVPDCard10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVPDCard20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackInstallVoltageRegulatorAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveControlPanel20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveDiskUnit25;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveDiskUnitEnclosure20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFan25;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveIOBackplane20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveIOBackplane30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveIOBackplaneWithPowerOff10;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveMediaDeviceEnclosure15;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveMediaDeviceEnclosure17;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveMediaDeviceEnclosure20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveNICCard20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePCICard25;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemovePowerSupply30;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveServiceProcessorAssemblyAndBattery20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveSystemBackplaneAssembly20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVPDCard20;
import com.ibm.hwmca.p.service.cec.ml.panel.PBMLRackRemoveVoltageRegulatorAssembly30;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class MLRackIOBackplane extends DefaultNonConcurrentCecFru
{
  /**
   * Sets the service position in two panels: the removal panel that includes powering off, then
   * the ESD warning.
   */
  public CommonDataBean getNextSetServicePositionBean(
      CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRackRemoveIOBackplaneWithPowerOff10();
    }
    else if (pb instanceof PBMLRackRemoveIOBackplaneWithPowerOff10)
    {
      return new PBESDWarning10();
    }

    // Any other bean, including the ESD warning just returned, ends the phase.
    return null;
  }

  /**
   * Removal runs through 17 panels, one per part, in a fixed order: PCI card, power supply, NIC
   * card, service processor and battery, VPD card, front cover, control panel, three media
   * enclosure panels, disk unit, disk enclosure, fan, voltage regulator, system backplane, and
   * finally two I/O backplane panels. Because matching uses instanceof, a subclass of a listed
   * panel would take its parent's branch.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      // A null bean starts the phase, so the PCI card is always the first part removed.
      return new PBMLRackRemovePCICard25();
    }
    else if (pb instanceof PBMLRackRemovePCICard25)
    {
      return new PBMLRackRemovePowerSupply30();
    }
    else if (pb instanceof PBMLRackRemovePowerSupply30)
    {
      return new PBMLRackRemoveNICCard20();
    }
    else if (pb instanceof PBMLRackRemoveNICCard20)
    {
      return new PBMLRackRemoveServiceProcessorAssemblyAndBattery20();
    }
    else if (pb instanceof
        PBMLRackRemoveServiceProcessorAssemblyAndBattery20)
    {
      return new PBMLRackRemoveVPDCard20();
    }
    else if (pb instanceof PBMLRackRemoveVPDCard20)
    {
      return new PBMLRackRemoveFrontCover10();
    }
    else if (pb instanceof PBMLRackRemoveFrontCover10)
    {
      return new PBMLRackRemoveControlPanel20();
    }
    else if (pb instanceof PBMLRackRemoveControlPanel20)
    {
      return new PBMLRackRemoveMediaDeviceEnclosure15();
    }
    else if (pb instanceof PBMLRackRemoveMediaDeviceEnclosure15)
    {
      return new PBMLRackRemoveMediaDeviceEnclosure17();
    }
    else if (pb instanceof PBMLRackRemoveMediaDeviceEnclosure17)
    {
      return new PBMLRackRemoveMediaDeviceEnclosure20();
    }
    else if (pb instanceof PBMLRackRemoveMediaDeviceEnclosure20)
    {
      return new PBMLRackRemoveDiskUnit25();
    }
    else if (pb instanceof PBMLRackRemoveDiskUnit25)
    {
      return new PBMLRackRemoveDiskUnitEnclosure20();
    }
    else if (pb instanceof PBMLRackRemoveDiskUnitEnclosure20)
    {
      return new PBMLRackRemoveFan25();
    }
    else if (pb instanceof PBMLRackRemoveFan25)
    {
      return new PBMLRackRemoveVoltageRegulatorAssembly30();
    }
    else if (pb instanceof PBMLRackRemoveVoltageRegulatorAssembly30)
    {
      return new PBMLRackRemoveSystemBackplaneAssembly20();
    }
    else if (pb instanceof PBMLRackRemoveSystemBackplaneAssembly20)
    {
      // The I/O backplane itself comes out only after every part above has been removed, across
      // two panels.
      return new PBMLRackRemoveIOBackplane20();
    }
    else if (pb instanceof PBMLRackRemoveIOBackplane20)
    {
      return new PBMLRackRemoveIOBackplane30();
    }
    // Reached after PBMLRackRemoveIOBackplane30 or for any bean not in the chain, which ends
    // removal.
    return null;
  }

  /**
   * Installation runs 19 panels and mostly mirrors removal backwards: the new I/O backplane goes
   * in first, and the PCI card goes in last before power-on. The exceptions are that the media
   * enclosure panels here are numbered 10, 20 and 30, and the VPD card takes two panels.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if (pb == null)
    {
      return new PBMLRackInstallIOBackplane10();
    }
    else if (pb instanceof PBMLRackInstallIOBackplane10)
    {
      return new PBMLRackInstallIOBackplane20();
    }
    else if (pb instanceof PBMLRackInstallIOBackplane20)
    {
      return new PBMLRackInstallSystemBackplaneAssembly20();
    }
    else if (pb instanceof PBMLRackInstallSystemBackplaneAssembly20)
    {
      return new PBMLRackInstallVoltageRegulatorAssembly20();
    }
    else if (pb instanceof PBMLRackInstallVoltageRegulatorAssembly20)
    {
      return new PBMLRackInstallFan15();
    }
    else if (pb instanceof PBMLRackInstallFan15)
    {
      return new PBMLRackInstallDiskUnitEnclosure10();
    }
    else if (pb instanceof PBMLRackInstallDiskUnitEnclosure10)
    {
      return new PBMLRackInstallDiskUnit25();
    }
    else if (pb instanceof PBMLRackInstallDiskUnit25)
    {
      return new PBMLRackInstallMediaDeviceEnclosure10();
    }
    else if (pb instanceof PBMLRackInstallMediaDeviceEnclosure10)
    {
      return new PBMLRackInstallMediaDeviceEnclosure20();
    }
    else if (pb instanceof PBMLRackInstallMediaDeviceEnclosure20)
    {
      return new PBMLRackInstallMediaDeviceEnclosure30();
    }
    else if (pb instanceof PBMLRackInstallMediaDeviceEnclosure30)
    {
      return new PBMLRackInstallControlPanel10();
    }
    else if (pb instanceof PBMLRackInstallControlPanel10)
    {
      return new PBMLRackInstallFrontCover10();
    }
    else if (pb instanceof PBMLRackInstallFrontCover10)
    {
      return new PBMLRackInstallVPDCard10();
    }
    else if (pb instanceof PBMLRackInstallVPDCard10)
    {
      return new PBMLRackInstallVPDCard20();
    }
    else if (pb instanceof PBMLRackInstallVPDCard20)
    {
      return new
          PBMLRackInstallServiceProcessorAssemblyAndBattery20();
    }
    else if (pb instanceof
        PBMLRackInstallServiceProcessorAssemblyAndBattery20)
    {
      return new PBMLRackInstallNICCard10();
    }
    else if (pb instanceof PBMLRackInstallNICCard10)
    {
      return new PBMLRackInstallPowerSupply15();
    }
    else if (pb instanceof PBMLRackInstallPowerSupply15)
    {
      return new PBMLRackInstallPCICard75();
    }
    else if (pb instanceof PBMLRackInstallPCICard75)
    {
      // Power-on follows the last part installed; PBCECPowerOn has no branch of its own, so the
      // call after it returns null.
      return new PBCECPowerOn();
    }
    return null;
  }

  /**
   * No panels are needed to leave the service position, because the install sequence already puts
   * back the front cover and every other part removed.
   */
  public CommonDataBean getNextResetServicePositionBean(
          CommonDataBean pb)
  {
    return null;
  }
}
