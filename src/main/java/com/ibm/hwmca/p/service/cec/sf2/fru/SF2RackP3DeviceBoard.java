/*
 * Hands out, one call at a time, the panel beans for servicing this device board. Each getNext
 * method receives the bean just shown (null at the start) and returns a fresh bean for the
 * following panel, or null once its phase has no more panels. The set and reset service position
 * phases both include a media device check panel. The radio choice made there is held in three
 * instance fields that later calls in the same phase read. Removal and install also route through
 * a PCI card type select panel, but those two methods read the choice straight from that bean and
 * keep nothing. The stored fields are cleared whenever either service position method returns
 * null.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2PCICardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray12;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCIAdapterDivider10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCICard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallPCICard25;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray35;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP3DeviceBoardWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCIAdapterDivider20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCICard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemovePCICard35;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SF2RackP3DeviceBoard extends DefaultNonConcurrentCecFru
{
  /**
   * Becomes true when a check bean is seen and stays true for the rest of that sequence, so beans
   * that follow the check still reach the choice branch.
   */
  private boolean isDeviceCheckDone_ = false;
  /**
   * The radio choice copied from the check bean; assignments always set one and clear the other,
   * and both are false before any choice is read.
   */
  private boolean isFirstRadioButtonSelected_ = false;
  private boolean isSecondRadioButtonSelected_ = false;

  /**
   * Fixed chain before the check: null, the power-off removal notice, the ESD warning, service
   * positions 10 and 20, cover removal, then the check.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackRemoveP3DeviceBoardWithPowerOff10();
    }
    if ((pb instanceof PBSF2RackRemoveP3DeviceBoardWithPowerOff10)) {
      return new PBESDWarning10();
    }
    if ((pb instanceof PBESDWarning10)) {
      return new PBSF2RackServicePosition10();
    }
    if ((pb instanceof PBSF2RackServicePosition10)) {
      return new PBSF2RackServicePosition20();
    }
    if ((pb instanceof PBSF2RackServicePosition20)) {
      return new PBSF2RackRemoveCover10();
    }if ((pb instanceof PBSF2RackRemoveCover10)) {
      return new PBSCSIMediaDeviceCheck();
    }
    // With the first choice the panels run front cover removal, fan tray 20, fan tray 35 and then
    // null; with the second, fan tray 35 and then null. A check bean that reports no selection
    // leaves the stored fields unchanged.
    if (((pb instanceof PBSCSIMediaDeviceCheck)) || (this.isDeviceCheckDone_)) {
      this.isDeviceCheckDone_ = true;
      if ((pb instanceof PBSCSIMediaDeviceCheck)) {
        if (((PBSCSIMediaDeviceCheck)pb).isFirstRadioButtonSelected()) {
          this.isFirstRadioButtonSelected_ = true;
          this.isSecondRadioButtonSelected_ = false;
        }
        else if (((PBSCSIMediaDeviceCheck)pb).isSecondRadioButtonSelected()) {
          this.isSecondRadioButtonSelected_ = true;
          this.isFirstRadioButtonSelected_ = false;
        }
      }

      if (this.isFirstRadioButtonSelected_) {
        if ((pb instanceof PBSCSIMediaDeviceCheck))
          return new PBSF2RackRemoveFrontCover10();
        if ((pb instanceof PBSF2RackRemoveFrontCover10))
          return new PBSF2RackRemoveFanTray20();
        if ((pb instanceof PBSF2RackRemoveFanTray20)) {
          return new PBSF2RackRemoveFanTray35();
        }
      }

      if ((this.isSecondRadioButtonSelected_) && 
        ((pb instanceof PBSCSIMediaDeviceCheck))) {
        return new PBSF2RackRemoveFanTray35();
      }
    }

    // Any bean that no branch claims, including the last fan tray panel, ends the phase here; the
    // fields are cleared so the reset phase starts without an old choice.
    this.isDeviceCheckDone_ = false;
    this.isFirstRadioButtonSelected_ = false;
    this.isSecondRadioButtonSelected_ = false;

    return null;
  }

  /**
   * Removal starts with the PCI card type select: its first radio leads to card panel 30, its
   * second to card panel 35, and with neither selected the method ends with null.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2PCICardTypeSelect();
    }
    if ((pb instanceof PBSF2PCICardTypeSelect)) {
      if (((PBSF2PCICardTypeSelect)pb).isFirstRadioButtonSelected())
        return new PBSF2RackRemovePCICard30();
      if (((PBSF2PCICardTypeSelect)pb).isSecondRadioButtonSelected()) {
        return new PBSF2RackRemovePCICard35();
      }
    } else {
      // Both card panels converge on divider removal, followed by board removal panels 20 and 30;
      // board panel 30 gets null.
      if (((pb instanceof PBSF2RackRemovePCICard30)) || ((pb instanceof PBSF2RackRemovePCICard35))) {
        return new PBSF2RackRemovePCIAdapterDivider20();
      }
      if ((pb instanceof PBSF2RackRemovePCIAdapterDivider20))
        return new PBSF2RackRemoveP3DeviceBoard20();
      if ((pb instanceof PBSF2RackRemoveP3DeviceBoard20)) {
        return new PBSF2RackRemoveP3DeviceBoard30();
      }

    }

    return null;
  }

  /**
   * Install runs board 10, board 20, divider install, then the card type select; its first radio
   * yields card 20 and its second card 25. Neither card bean matches a later check, so the next
   * call ends the phase with null.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackInstallP3DeviceBoard10();
    }
    if ((pb instanceof PBSF2RackInstallP3DeviceBoard10)) {
      return new PBSF2RackInstallP3DeviceBoard20();
    }
    if ((pb instanceof PBSF2RackInstallP3DeviceBoard20)) {
      return new PBSF2RackInstallPCIAdapterDivider10();
    }
    if ((pb instanceof PBSF2RackInstallPCIAdapterDivider10)) {
      return new PBSF2PCICardTypeSelect();
    }
    if ((pb instanceof PBSF2PCICardTypeSelect)) {
      if (((PBSF2PCICardTypeSelect)pb).isFirstRadioButtonSelected())
        return new PBSF2RackInstallPCICard20();
      if (((PBSF2PCICardTypeSelect)pb).isSecondRadioButtonSelected()) {
        return new PBSF2RackInstallPCICard25();
      }

    }

    return null;
  }

  /**
   * Opens with fan tray 12 install, then the media device check, and branches on the stored
   * choice.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF2RackInstallFanTray12();
    }
    if ((pb instanceof PBSF2RackInstallFanTray12)) {
      return new PBSCSIMediaDeviceCheck();
    }
    // Because isDeviceCheckDone_ stays set, the fan tray 20 and power-on beans enter this branch
    // too; otherwise the power-on bean would reach the end and return null early.
    if (((pb instanceof PBSCSIMediaDeviceCheck)) || (this.isDeviceCheckDone_)) {
      this.isDeviceCheckDone_ = true;
      if ((pb instanceof PBSCSIMediaDeviceCheck)) {
        if (((PBSCSIMediaDeviceCheck)pb).isFirstRadioButtonSelected()) {
          this.isFirstRadioButtonSelected_ = true;
          this.isSecondRadioButtonSelected_ = false;
        }
        else if (((PBSCSIMediaDeviceCheck)pb).isSecondRadioButtonSelected()) {
          this.isSecondRadioButtonSelected_ = true;
          this.isFirstRadioButtonSelected_ = false;
        }
      }

      // First choice: check, fan tray 20 install, power on, front cover install; the front cover
      // bean is then handled by the shared steps below.
      if (this.isFirstRadioButtonSelected_) {
        if ((pb instanceof PBSCSIMediaDeviceCheck))
          return new PBSF2RackInstallFanTray20();
        if ((pb instanceof PBSF2RackInstallFanTray20))
          return new PBCECPowerOn();
        if ((pb instanceof PBCECPowerOn)) {
          return new PBSF2RackInstallFrontCover10();
        }
      }

      // Second choice: check, power on, cover install, then the shared closing steps.
      if (this.isSecondRadioButtonSelected_) {
        if ((pb instanceof PBSCSIMediaDeviceCheck))
          return new PBCECPowerOn();
        if ((pb instanceof PBCECPowerOn)) {
          return new PBSF2RackInstallCover10();
        }
      }
    }

    // Shared by both choices: cover install leads to operating positions 10 and 20, and position
    // 20 ends the phase.
    if ((pb instanceof PBSF2RackInstallFrontCover10)) {
      return new PBSF2RackInstallCover10();
    }
    if ((pb instanceof PBSF2RackInstallCover10)) {
      return new PBSF2RackOperatingPosition10();
    }
    if ((pb instanceof PBSF2RackOperatingPosition10)) {
      return new PBSF2RackOperatingPosition20();
    }

    this.isDeviceCheckDone_ = false;
    this.isFirstRadioButtonSelected_ = false;
    this.isSecondRadioButtonSelected_ = false;

    return null;
  }
}
