/*
 * Drives the panel sequences for servicing an IBF cable. displayServiceEffect marks the FRU as
 * REDUNDANT, and the remove flow then runs two panels in a fixed order: the power-on removal
 * panel, then the final removal panel. Install shows one panel, and the set-service-position and
 * reset flows return null, so those phases show nothing.
 */
package com.ibm.hwmca.p.service.bpa.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPAInstallIBFCable10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveIBFCable20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBBPARemoveIBFCableWithPowerOn10;

import java.util.Map;

public class PIBPAIbfCable extends PIDefaultBpaFru {
    /**
     * @see com.ibm.hwmca.fw.service.managedsystem.fru.
     * DefaultFru#displayServiceEffect(Map)
     */
    public void displayServiceEffect(Map userData) throws ServiceableElementException {
        Trace.trace("XRVPBPAT", "-> PIBPAIbfCable.displayServiceEffect");
        // The status is set unconditionally and the userData map is not read, so this FRU is
        // always treated as redundant.
        setRedundancyStatus("REDUNDANT");
        Trace.trace("XRVPBPAT", "<- PIBPAIbfCable.displayServiceEffect");
    } 
    /**
     * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
     * getNextSetServicePositionBean(CommonDataBean)
     **/
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean pb) {
        return null;
    }
    /**
     * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
     * getNextRemoveBean(CommonDataBean)
     **/
    public CommonDataBean getNextRemoveBean(CommonDataBean pb) {
        // Each call advances one step. Null starts the flow with the power-on panel, and that
        // panel leads to the final removal panel. Any other previous bean, including the final
        // panel, returns null and ends the flow.
        if (pb == null) {
            //Remove IBF CABLE with power on (PBBPARemoveIBFCableWithPowerOn10) 
            return new PBBPARemoveIBFCableWithPowerOn10();
        } else if (pb instanceof PBBPARemoveIBFCableWithPowerOn10){
            //Remove IBF CABLE now (PBBPARemoveIBFCable20) 
            return new PBBPARemoveIBFCable20();
        }
        //Not handled by this froth
        return null;
    }
    /**
     * @see com.ibm.hwmca.fw.service.managedsystem.fru.DefaultFru#
     * getNextInstallBean(CommonDataBean)
     **/
    public CommonDataBean getNextInstallBean(CommonDataBean pb) {
        if (pb == null) {
            //Install IBF CABLE (PBBPAInstallIBFCable10) 
            return new PBBPAInstallIBFCable10();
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
