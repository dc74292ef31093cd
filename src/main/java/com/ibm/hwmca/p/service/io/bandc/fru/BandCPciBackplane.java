package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.p.service.fru.RVBaseFru;
import com.ibm.hwmca.p.service.io.IOPlanarFru;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplaneWithPowerOn10;

/**
 * PCI I/O backplane FRU, tagged with the IOPlanarFru marker.
 */
public class BandCPciBackplane extends RVBaseFru implements IOPlanarFru
{

   /**
    * Method to return the service position panel bean, using the specified
    * current panel bean as a previous bean.
    *
    * @param cdbPrevBean               The object containing current service
    *                                  position dialog class.
    *
    * @return                          The next service position panel bean.
    **************************************************************************
    */
   public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdbPrevBean)
   {
      // Service position shows the power-on removal panel and then the ESD warning. That warning
      // class comes from a different package than the one the other BandC FRUs import.
      if (cdbPrevBean == null)
      {
         return (new PBBandCRemovePCIIOBackplaneWithPowerOn10());
      }
      else if (cdbPrevBean instanceof PBBandCRemovePCIIOBackplaneWithPowerOn10)
      {
         return (new PBESDWarning10());
      }
      return (null);
   }

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   }

   /**
    * Method to return the remove panel bean, using the specified
    * current panel bean as a previous bean.
    *
    * @param cdbPrevBean               The object containing current remove
    *                                  dialog class.
    *
    * @return                          The next remove panel bean.
    **************************************************************************
    */
   public CommonDataBean getNextRemoveBean(CommonDataBean cdbPrevBean)
   {
      // The PCI card is removed before the backplane.
      if (cdbPrevBean == null)
      {
         return (new PBBandCRemovePCICard25());
      }
      else if (cdbPrevBean instanceof PBBandCRemovePCICard25)
      {
         return (new PBBandCRemovePCIIOBackplane20());
      }
      return (null);
   }

   /**
    * Method to return the install panel bean, using the specified
    * current panel bean as a previous bean.
    *
    * @param cdbPrevBean               The object containing current install
    *                                  dialog class.
    *
    * @return                          The next install panel bean.
    **************************************************************************
    */
   public CommonDataBean getNextInstallBean(CommonDataBean cdbPrevBean)
   {
      // Install mirrors removal: backplane first, then the PCI card.
      if (cdbPrevBean == null)
      {
         return (new PBBandCInstallPCIIOBackplane10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallPCIIOBackplane10)
      {
         return (new PBBandCInstallPCICard75());
      }
      return (null);
   }
}
