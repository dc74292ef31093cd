package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallIOSubsystemFan10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFan20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveIOSubsystemFanWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * The previous bean's type selects the next panel, and null ends the sequence. A null argument
 * asks for the first panel.
 */
public class BandCAmd extends PIDefaultBpaFru implements PIIODrawerResidentBpaControlled
{

   // private class attribute for BandCAmd
   private String sFruRedundancyStatus;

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
         // Service position shows the power-on fan removal panel and then the ESD warning, and
         // ends there.
         return (new PBBandCRemoveIOSubsystemFanWithPowerOn10());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveIOSubsystemFanWithPowerOn10)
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
      // Removal order is disk drives, then disk drive backplane, then the fan. Any other previous
      // bean ends the sequence.
      if (cdbPrevBean == null)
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
      // Install runs in the reverse of removal: fan, then backplane, then drives. Each panel type
      // appears once, so its instanceof check identifies the step unambiguously.
      if (cdbPrevBean == null)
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
      return (null);
   }
}
