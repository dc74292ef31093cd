/*
 * Hands out, one call at a time, the panel beans that guide each service phase of this device
 * board. Each getNext method takes the bean just shown (null to start) and returns a new bean for
 * the next panel, or null when that phase has no more panels. The set and reset service position
 * sequences both pass through a media device check panel. Its radio choice is kept in three
 * instance fields that the two methods share, so later calls in the same sequence can branch on
 * it. Both methods clear those fields whenever they return null, so each sequence starts without a
 * stored choice.
 */
package com.ibm.hwmca.p.service.cec.sf2.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSCSIMediaDeviceCheck;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray12;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackInstallP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackOperatingPosition20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFanTray35;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveFrontCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoard30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackRemoveP2DeviceBoardWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2RackServicePosition20;
import com.ibm.hwmca.p.service.power.panel.PBCECPowerOn;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

public class SF2RackP2DeviceBoard extends DefaultNonConcurrentCecFru
{
  /**
   * Set once a media device check bean is handled, so that later beans of that sequence, which are
   * not check beans, still enter the branch that reads the stored choice.
   */
  private boolean isDeviceCheckDone_ = false;
  /**
   * The last radio choice read from the check panel; the paired assignments keep at most one of
   * these two true, and both stay false until a choice is read.
   */
  private boolean isFirstRadioButtonSelected_ = false;
  private boolean isSecondRadioButtonSelected_ = false;

  /**
   * Up to the check the chain is fixed: null, the power-off removal notice, the ESD warning, two
   * service position panels, cover removal, then the media device check.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackRemoveP2DeviceBoardWithPowerOff10();
    }
    if ((pb instanceof PBSF2RackRemoveP2DeviceBoardWithPowerOff10)) {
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
    // After the check, the first choice leads to front cover removal, fan tray 20, fan tray 35,
    // then null; the second choice goes straight to fan tray 35, then null. If neither button
    // reports selected, any stored choice stays in effect, and with none the method falls through
    // and ends.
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

    // Reached after the last panel of either branch or for any bean not in the chain; clearing
    // here lets the reset sequence ask the check question again.
    this.isDeviceCheckDone_ = false;
    this.isFirstRadioButtonSelected_ = false;
    this.isSecondRadioButtonSelected_ = false;

    return null;
  }

  /**
   * Two-panel removal: null gives step 20, step 20 gives step 30, and any other bean ends the
   * phase.
   */
  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackRemoveP2DeviceBoard20();
    }
    if ((pb instanceof PBSF2RackRemoveP2DeviceBoard20)) {
      return new PBSF2RackRemoveP2DeviceBoard30();
    }
    return null;
  }

  /**
   * Two-panel install with the same pattern: null gives step 10, step 10 gives step 20, anything
   * else gives null.
   */
  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackInstallP2DeviceBoard10();
    }
    if ((pb instanceof PBSF2RackInstallP2DeviceBoard10)) {
      return new PBSF2RackInstallP2DeviceBoard20();
    }
    return null;
  }

  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2RackInstallFanTray12();
    }
    if ((pb instanceof PBSF2RackInstallFanTray12)) {
      return new PBSCSIMediaDeviceCheck();
    }
    // The flag test lets the fan tray 20 and power-on beans reach the choice branch; without it
    // the power-on bean would drop to the end and return null before the covers are reinstalled.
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

      // First choice, traced: check, fan tray 20 install, power on, front cover install; the front
      // cover bean matches nothing here and is handled below, going on to cover install and two
      // operating position panels.
      if (this.isFirstRadioButtonSelected_) {
        if ((pb instanceof PBSCSIMediaDeviceCheck))
          return new PBSF2RackInstallFanTray20();
        if ((pb instanceof PBSF2RackInstallFanTray20))
          return new PBCECPowerOn();
        if ((pb instanceof PBCECPowerOn)) {
          return new PBSF2RackInstallFrontCover10();
        }
      }

      // Second choice: power on, then cover install, after which the shared closing steps below
      // take over.
      if (this.isSecondRadioButtonSelected_) {
        if ((pb instanceof PBSCSIMediaDeviceCheck))
          return new PBCECPowerOn();
        if ((pb instanceof PBCECPowerOn)) {
          return new PBSF2RackInstallCover10();
        }
      }
    }

    // These closing steps sit after the choice branch because both choices end with them.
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
