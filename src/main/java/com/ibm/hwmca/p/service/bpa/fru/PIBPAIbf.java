package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallIBF10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveIBF20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveIBFWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.Map;

/**
 * <P>This file is the PI for the IBF of a managed system.</P> 
 */
public class PIBPAIbf extends PIDefaultBpaFru {
  
  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#displayServiceEffect(Map)
   */
  public void displayServiceEffect(Map userData) throws ServiceableElementException {
      // Trace entry and exit under the XRVPBPAT component.
      Trace.trace("XRVPBPAT", "-> PIBPAIbf.displayServiceEffect");
      // The IBF is always marked "REDUNDANT", whatever userData holds.
      setRedundancyStatus("REDUNDANT");
      Trace.trace("XRVPBPAT", "<- PIBPAIbf.displayServiceEffect");
  } 

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextSetServicePositionBean(CommonDataBean)
   **/
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
    // There are no set service position panels; removal starts directly in getNextRemoveBean.
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextRemoveBean(CommonDataBean)
   **/
  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    // Remove sequence: removal with power on, then ESD warning, then remove IBF now, then null.
    if (pb == null) {
      //Remove IBF with power on (PBBPARemoveIBFWithPowerOn10) 
      return new PBBPARemoveIBFWithPowerOn10();
    } else if (pb instanceof PBBPARemoveIBFWithPowerOn10){
      //ESD Warning (PBESDWarning10) 
      return new PBESDWarning10();
    } else if (pb instanceof PBESDWarning10){
      //Remove IBF now (PBBPARemoveIBF20) 
      return new PBBPARemoveIBF20();
    }
      
    //Not handled by this froth
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextInstallBean(CommonDataBean)
   **/
  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    // Install is a single panel, so any non-null previous bean ends it.
    if (pb == null) {
      //Install IBF (PBBPAInstallIBF10) 
      return new PBBPAInstallIBF10();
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
  
  /**
   * Returns the object used to interface with the managed system.
   *  
   * @return - The object used to interface with the managed system.
   *
   * @see com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenance
   */
  public ServiceableElementMaintenance getHardwareInterface(Map userData) throws ServiceableElementException {
    // Each call creates a new dummy maintenance object and stores it in hardwareInterface,
    // replacing any earlier one. userData is not used.
    hardwareInterface = new DefaultFru.DummyServiceableElementMaintenance();
	return hardwareInterface;
  }
}
