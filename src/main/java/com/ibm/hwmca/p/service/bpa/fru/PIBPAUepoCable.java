package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveUEPOCable10;

import java.util.Map;

/**
 * <P>This file is the PI for UEPO Cable panel of a BPA machine failure.</P> 
 */
public class PIBPAUepoCable extends PIDefaultBpaFru
{
  private String sFruRedundancyStatus;
  
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#displayServiceEffect(Map)
   */
  public void displayServiceEffect(Map userData) throws ServiceableElementException {
      Trace.trace("XRVPBPAT", "-> PIBPAUepoCable.displayServiceEffect");
      // The status is fixed to "REDUNDANT", whatever userData holds.
      setRedundancyStatus("REDUNDANT");
      Trace.trace("XRVPBPAT", "<- PIBPAUepoCable.displayServiceEffect");
  } 
  
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.
   * DefaultFru#getNextSetServicePositionBean(CommonDataBean)
   **/
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    // There are no set service position panels; removal starts directly in getNextRemoveBean.
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.
   * DefaultFru#getNextRemoveBean(CommonDataBean)
   **/
  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    // Remove is the only non-empty sequence for this FRU, and it has one panel.
    if (pb == null) {
      //Remove UEPO cable (PBBPARemoveUEPOCable10)
      return new PBBPARemoveUEPOCable10();
    } 
    //Not handled by this froth
    return null;
  }
  
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.
   * DefaultFru#getNextInstallBean(CommonDataBean)
   **/
  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    return null;
  }
  
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.
   * DefaultFru#getNextResetServicePositionBean(CommonDataBean)
   **/
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    return null;
  }
}
