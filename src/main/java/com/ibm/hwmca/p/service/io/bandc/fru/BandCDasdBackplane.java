package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDriveBackplane10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplane20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDriveBackplaneWithPowerOff10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultNonConcurrentCecFru;

/**
 * Disk drive backplane FRU, extending the non-concurrent base. Its service position starts with a
 * power-off panel.
 */
public class BandCDasdBackplane extends DefaultNonConcurrentCecFru
{
   public BandCDasdBackplane()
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
      // Service position shows the power-off removal panel and then the ESD warning; a third call
      // returns null.
      if (cdbPrevBean == null)
      {
         return (new PBBandCRemoveDiskDriveBackplaneWithPowerOff10());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveDiskDriveBackplaneWithPowerOff10)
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
      // The drives come out before the backplane. Both panels are shared with the enclosure
      // removal chain.
      if (cdbPrevBean == null)
      {
         return (new PBBandCRemoveDiskDrives20());
      }
      else if (cdbPrevBean instanceof PBBandCRemoveDiskDrives20)
      {
         return (new PBBandCRemoveDiskDriveBackplane20());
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
      // Install mirrors removal: backplane first, then drives.
      if (cdbPrevBean == null)
      {
         return (new PBBandCInstallDiskDriveBackplane10());
      }
      else if (cdbPrevBean instanceof PBBandCInstallDiskDriveBackplane10)
      {
         return (new PBBandCInstallDiskDrives10());
      }
      return (null);
   };
}
