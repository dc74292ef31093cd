/*
 * Steps a standalone cache battery pack replacement through its panel beans. Each getNext*Bean
 * method maps the panel just shown, or null at the start, to the next panel, or to null at the end
 * of that phase. Removal starts with a card type selection whose radio buttons pick one of two
 * three-panel removal sequences and set is2757_. The install phase later reads that flag, so
 * getNextRemoveBean must run on the same instance before getNextInstallBean for the first install
 * branch to be chosen.
 */
package com.ibm.hwmca.p.service.cec.sf4.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2IOCardTypeSelect;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Install2780CacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2Remove2780CacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCacheBatteryPack10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneInstallCover10;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCacheBatteryPack40;
import com.ibm.hwmca.p.service.cec.sf2.panel.PBSF2StandaloneRemoveCover10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4StandaloneInstallCacheBatteryPack20;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4StandaloneRemoveCacheBatteryPack30;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4StandaloneRemoveCacheBatteryPackWithPowerOff10;
import com.ibm.hwmca.p.service.cec.sf4.panel.PBSF4StandaloneRemoveCacheBatteryPackWithPowerOn10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultConcurrentCecFru;

public class SF4StandaloneCacheBatteryPack extends DefaultConcurrentCecFru
{
  // Set during removal from the card type selection; picks the matching install sequence
  private boolean is2757_ = false;
  private boolean isFirstRadioButtonSelected_ = false;

  /**
   * Starts with the power-on removal panel, then an ESD warning, then cover removal; the power-off
   * removal panel is also accepted as the step before the warning.
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF4StandaloneRemoveCacheBatteryPackWithPowerOn10();
    }
    if (((pb instanceof PBSF4StandaloneRemoveCacheBatteryPackWithPowerOff10)) || ((pb instanceof PBSF4StandaloneRemoveCacheBatteryPackWithPowerOn10))) {
      return new PBESDWarning10();
    }
    if ((pb instanceof PBESDWarning10)) {
      return new PBSF2StandaloneRemoveCover10();
    }
    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean pb)
  {
    if (pb == null) {
      return new PBSF2IOCardTypeSelect();
    }

    if ((pb instanceof PBSF2IOCardTypeSelect)) {
      // The first choice runs PBSF2StandaloneRemoveCacheBatteryPack20,
      // PBSF4StandaloneRemoveCacheBatteryPack30 and PBSF2StandaloneRemoveCacheBatteryPack40. The
      // second choice runs the PBSF2Remove2780CacheBatteryPack panels 20, 30 and 40. If neither
      // button is selected, the call falls through and returns null.
      if (((PBSF2IOCardTypeSelect)pb).isFirstRadioButtonSelected() == true) {
        this.is2757_ = true;
        return new PBSF2StandaloneRemoveCacheBatteryPack20();
      }
      if (((PBSF2IOCardTypeSelect)pb).isSecondRadioButtonSelected() == true) {
        this.is2757_ = false;
        return new PBSF2Remove2780CacheBatteryPack20();
      }
    }
    else if ((pb instanceof PBSF2StandaloneRemoveCacheBatteryPack20)) {
      return new PBSF4StandaloneRemoveCacheBatteryPack30();
    }
    else if ((pb instanceof PBSF4StandaloneRemoveCacheBatteryPack30)) {
      return new PBSF2StandaloneRemoveCacheBatteryPack40();
    }
    else if ((pb instanceof PBSF2Remove2780CacheBatteryPack20)) {
      return new PBSF2Remove2780CacheBatteryPack30();
    }
    else if ((pb instanceof PBSF2Remove2780CacheBatteryPack30)) {
      return new PBSF2Remove2780CacheBatteryPack40();
    }
    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean pb)
  {
    // With is2757_ true, the install runs standalone install 10, then SF4 install 20. Otherwise,
    // including when no removal ran on this instance and the flag is still false, only
    // PBSF2Install2780CacheBatteryPack10 is shown.
    if ((pb == null) && 
      (this.is2757_ == true)) {
      return new PBSF2StandaloneInstallCacheBatteryPack10();
    }

    if ((pb instanceof PBSF2StandaloneInstallCacheBatteryPack10)) {
      return new PBSF4StandaloneInstallCacheBatteryPack20();
    }

    if ((pb == null) && 
      (this.is2757_ != true)) {
      return new PBSF2Install2780CacheBatteryPack10();
    }

    return null;
  }

  /**
   * Only the cover install panel is shown in this phase; any later bean returns null.
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      return new PBSF2StandaloneInstallCover10();
    }
    return null;
  }
}
