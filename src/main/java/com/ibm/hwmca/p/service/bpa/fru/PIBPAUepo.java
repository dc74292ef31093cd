package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.TextAndRadiobuttonGroupDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallUEPO05;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallUEPO10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallUEPO20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallUEPO30;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveUEPO20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveUEPOWithPowerOn10;

import java.util.Map;

/**
 * <P>This file is the PI for UEPO panel of a BPA machine failure.</P> 
 */
public class PIBPAUepo extends PIDefaultBpaFru
{
  private String sFruRedundancyStatus;    
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#displayServiceEffect(Map)
   */
  public void displayServiceEffect(Map userData) throws ServiceableElementException {
      Trace.trace("XRVPBPAT", "-> PIBPAUepo.displayServiceEffect");
      // The UEPO is always marked "REDUNDANT", whatever userData holds.
      setRedundancyStatus("REDUNDANT");
      Trace.trace("XRVPBPAT", "<- PIBPAUepo.displayServiceEffect");
  } 
  /**
   * Returns the next bean in the set service position sequence.
   * 
   * This information is used by the BPA to put the FRU into a safe 
   * state before the hardware maintenance CM is converted to 
   * a true maintenance object or an error bean is returned from a 
   * download bean.
   *
   * @param pb - The previous panel bean in the task sequence
   *
   * @return - The next bean in the task sequence.
   *
   * @see com.ibm.hwmca.fw.service.panel.CommonDataBean
   * @see com.ibm.hwmca.fw.service.serviceaction.ServiceActionSequence
   */
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    // Set service position shows only the power-on removal panel. The physical removal comes from
    // getNextRemoveBean.
    if (pb == null) {
      return new PBBPARemoveUEPOWithPowerOn10();
    }
    
    //Not handled by this froth
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.
   * DefaultFru#getNextRemoveBean(CommonDataBean)
   **/
  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    // Remove is a single panel; any non-null previous bean ends it.
    if (pb == null) {
      //Remove UEPO device (PBBPARemoveUEPO20)
      return new PBBPARemoveUEPO20();
    } 
    //Not handled by this froth
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextInstallBean(CommonDataBean)
   **/
  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    // Install sequence: verify panel, then one of two branches chosen by radio button, then both
    // branches join at PBBPAInstallUEPO30, then null.
    if (pb == null) {
      //Verify install UEPO device (PBBPAInstallUEPO05)
      return new PBBPAInstallUEPO05();
    } else if (pb instanceof PBBPAInstallUEPO05) {
      // This cast requires PBBPAInstallUEPO05 to be a TextAndRadiobuttonGroupDataBean; otherwise a
      // ClassCastException is thrown.
      TextAndRadiobuttonGroupDataBean bean = (TextAndRadiobuttonGroupDataBean)pb;
      // The first button leads to the power on UEPO 2/4 panel. Any other selection leads to the
      // check of the UPIC cable LED.
      if (bean.isFirstRadioButtonSelected()){
        // Power on UEPO 2/4 (PBBPAInstallUEPO10)
        return new PBBPAInstallUEPO10();
      } else {
        // Verify check LED of UPIC cable (PBBPAInstallUEPO20)
        return new PBBPAInstallUEPO20();
      }
    } else if (pb instanceof PBBPAInstallUEPO10 || pb instanceof PBBPAInstallUEPO20) {
      // Verify power off UEPO 1/3 (PBBPAInstallUEPO30)
      return new PBBPAInstallUEPO30();
    }
    //Not handled by this froth
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextResetServicePositionBean(CommonDataBean)
   **/
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    return null;
  }
}
