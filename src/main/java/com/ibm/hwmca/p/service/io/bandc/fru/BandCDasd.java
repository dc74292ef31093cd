package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.fru.RVBaseFru;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDiskDrives10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrives20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrivesWithPowerOff10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDiskDrivesWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * Disk drive FRU. The removal path branches on whether the enclosure must be powered down.
 */
public class BandCDasd extends RVBaseFru
{
   public BandCDasd()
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
      // This test must come before the plain null check below, or the power-off panel would never
      // be chosen.
      if ((cdbPrevBean == null) && (removalRequiresEnclosurePowerDown()))
      {
         return (new PBBandCRemoveDiskDrivesWithPowerOff10());
      }
      else if (cdbPrevBean == null)
      {
         return (new PBBandCRemoveDiskDrivesWithPowerOn10());
      }
      else if ( (cdbPrevBean instanceof PBBandCRemoveDiskDrivesWithPowerOff10) ||
                (cdbPrevBean instanceof PBBandCRemoveDiskDrivesWithPowerOn10) )
      {
         return (new PBESDWarning10());
      }
      else if (cdbPrevBean instanceof PBESDWarning10)
      {
         // After the ESD warning comes the common drive removal panel, the last removal step.
         return (new PBBandCRemoveDiskDrives20());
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
      if (cdbPrevBean == null)
      {
         // Install is a single panel; any non-null previous bean ends the sequence.
         return (new PBBandCInstallDiskDrives10());
      }
      return (null);
   };
}
