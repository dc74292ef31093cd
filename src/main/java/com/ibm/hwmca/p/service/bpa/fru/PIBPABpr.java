package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPR10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPR12;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallBPR14;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPR12;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPR14;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPR20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPRWithPowerOff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveBPRWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROff10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPATurnBPROn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.BpaResidentFru;

import java.util.Map;

/**
 * <P>This file is the PI for the bulk power regulator of a managed system.</P> 
 */
public class PIBPABpr extends PIDefaultBpaFru implements BpaResidentFru
{
  // True if MES install or removal, false otherwise.
  private boolean mesOperation = false;
  private boolean redundant    = false;
  private String sFruRedundancyStatus;
  /**
   * Returns the next bean in the set service position sequence.
   * 
   * This information is used by the FSP to put the FRU into a safe 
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
    // A null previous bean starts the sequence. The MES flag and the redundancy status are decided
    // here, so this must run before getNextResetServicePositionBean.
    if (pb == null) {
      Map userData   = this.getUserData();
      // A missing rvType entry is not an error. The MES flag keeps its current value, which is
      // false on a new instance.
      String taskType = (String)userData.get("rvType");

      //Check for MES operations
      if (taskType != null &&
          (taskType.equals(ServiceActionType.MES_INSTALL_FRU.toString()) ||
           taskType.equals(ServiceActionType.MES_REMOVE_FRU.toString()))) {
        // getNextResetServicePositionBean reads this flag later. This class only ever sets it to
        // true.
        mesOperation = true;
      }
      sFruRedundancyStatus = this.getRedundancyStatus();
      // Only the exact status "REDUNDANT" gives the power-on removal panel. Every other status
      // gives the power-off panel.
      if(sFruRedundancyStatus.equals("REDUNDANT")){
          redundant = true;
            //Remove BPR power on (PBBPARemoveBPRWithPowerOn10)
            return new PBBPARemoveBPRWithPowerOn10();
      } else {
      //Remove BPR power off (PBBPARemoveBPRWithPowerOff10)
      return new PBBPARemoveBPRWithPowerOff10();
      }
    } else if (pb instanceof PBBPARemoveBPRWithPowerOn10 || pb instanceof PBBPARemoveBPRWithPowerOff10) {
      //ESD warning (PBESDWarning10)
      return new PBESDWarning10();
    } else if (pb instanceof PBESDWarning10) {
      // Sequence: remove panel (power on or off), then ESD warning, then turn off BPR (MES) or
      // remove BPR, then null.
      return mesOperation ? 
	              //Turn off BPR (MES) (PBBPATurnBPROff10) 
	             (CommonDataBean)new PBBPATurnBPROff10(): 
	              //Remove BPR (PBBPARemoveBPR12)
	             (CommonDataBean)new PBBPARemoveBPR12();
    }
    // Any other previous bean, including the last panel of the sequence, ends the sequence.
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextRemoveBean(CommonDataBean)
   **/
  public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
    // Remove sequence: PBBPARemoveBPR14, then PBBPARemoveBPR20, then null.
    if (pb == null) {
      //Remove BPR 1 (PBBPARemoveBPR14) 
      return new PBBPARemoveBPR14();
    } else if (pb instanceof PBBPARemoveBPR14){
      //Remove BPR 2 (PBBPARemoveBPR20) 
      return new PBBPARemoveBPR20();
    }
    return null;
  }

  /**
   * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
   * getNextInstallBean(CommonDataBean)
   **/
  public CommonDataBean getNextInstallBean(CommonDataBean pb) {
    // Install sequence: PBBPAInstallBPR10, then PBBPAInstallBPR12, then null.
    if (pb == null) {
      //Install BPR 1 (PBBPAInstallBPR10) 
      return new PBBPAInstallBPR10();
    } else if (pb instanceof PBBPAInstallBPR10) {
      //Install BPR 2 (PBBPAInstallBPR12) 
      return new PBBPAInstallBPR12();
    }
    //Not handled by this froth
    return null;
  }

  /**
   * Returns the next bean in the reset service position sequence.
   *
   * @param pb - The previous panel bean in the task sequence
   *
   * @return - The next bean in the task sequence.
   *
   * @see com.ibm.hwmca.fw.service.panel.CommonDataBean
   * @see com.ibm.hwmca.fw.service.serviceaction.ServiceActionSequence
   */
  public CommonDataBean getNextResetServicePositionBean(CommonDataBean pb) {
    if (pb == null) {
      // This is a single-panel sequence that depends on the MES flag set in
      // getNextSetServicePositionBean. MES work turns the BPR back on; other work shows the
      // install panel.
      if (mesOperation) {
	 //Turn BPR 1 on (PBBPATurnBPROn10)
         return new PBBPATurnBPROn10();
      } else { 	
         //Install BPR 1 (PBBPAInstallBPR14) 
         return new PBBPAInstallBPR14();
      }
    }	 
    //Not handled by this froth
    return null;
  }
}
