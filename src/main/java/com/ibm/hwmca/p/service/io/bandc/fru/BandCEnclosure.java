package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cec.sqh.panel.PBSqHCECPowerOn;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallEnclosure10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCICard75;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallPCIIOBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveEnclosure20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveEnclosureWithPowerOff10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCICard25;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemovePCIIOBackplane20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Whole enclosure FRU. Its removal and install chains walk through every sub-FRU panel in a fixed
 * order.
 */
public class BandCEnclosure extends DefaultNonConcurrentCecFru
{
   public BandCEnclosure()
   {
      super();
   }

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
      if (cdbPrevBean == null)
      {
         // Service position shows the power-off removal panel and then the ESD warning.
         return (new PBBandCRemoveEnclosureWithPowerOff10());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveEnclosureWithPowerOff10)
      {
         return (new PBESDWarning10());
      }
      return (null);
   };

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   };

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
      // Removal order: DCA, disk drives, drive backplane, fan, PCI card, PCI backplane, then the
      // enclosure itself. That is seven panels; a null after the enclosure panel ends it.
      if (cdbPrevBean == null)
      {
         return (new PBBandCRemoveDCA20());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveDCA20)
      {
         return (new PBBandCRemoveDiskDrives20());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveDiskDrives20)
      {
         return (new PBBandCRemoveDiskDriveBackplane20());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveDiskDriveBackplane20)
      {
         return (new PBBandCRemoveIOSubsystemFan20());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveIOSubsystemFan20)
      {
         // Each step matches only the previous bean's class, so a panel class reused twice in this
         // chain would make the sequence repeat.
         return (new PBBandCRemovePCICard25());
      }
      else if (cdbPrevBean instanceof PBBandCRemovePCICard25)
      {
         return (new PBBandCRemovePCIIOBackplane20());
      }
      else if (cdbPrevBean instanceof PBBandCRemovePCIIOBackplane20)
      {
         return (new PBBandCRemoveEnclosure20());
      }
      return (null);
   };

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
      // Install is removal in reverse, enclosure first and DCA last, with one extra final step.
      if (cdbPrevBean == null)
      {
         return (new PBBandCInstallEnclosure10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallEnclosure10)
      {
         return (new PBBandCInstallPCIIOBackplane10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallPCIIOBackplane10)
      {
         return (new PBBandCInstallPCICard75());
      }
      else if (cdbPrevBean instanceof PBBandCInstallPCICard75)
      {
         return (new PBBandCInstallIOSubsystemFan10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallIOSubsystemFan10)
      {
         return (new PBBandCInstallDiskDriveBackplane10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallDiskDriveBackplane10)
      {
         return (new PBBandCInstallDiskDrives10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallDiskDrives10)
      {
         return (new PBBandCInstallDCA10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallDCA10)
      {
         // Once the DCA is in, the chain finishes with the power-on panel from the CEC package. It
         // is the only step not mirrored in removal.
         return (new PBSqHCECPowerOn());
      }
      return (null);
   };
}
