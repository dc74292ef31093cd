package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.bpa.fru.PIDca;
import com.ibm.hwmca.p.service.bpa.fru.PIDefaultBpaFru;
import com.ibm.hwmca.p.service.bpa.fru.PIIODrawerResidentBpaControlled;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallDCA10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDCA20;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOff10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveDCAWithPowerOn10;
import com.ibm.hwmca.xfw.service.bpa.panel.PBESDWarning10;

/**
 * DCA FRU. The first removal panel depends on the redundancy status, which is read when the
 * sequence starts.
 */
public class BandCDca extends PIDefaultBpaFru implements PIDca,
                                                PIIODrawerResidentBpaControlled
{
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
      return (null);
   }

   /**
    * Method to return the reset service position panel bean, using the specified
    * current panel bean as a previous bean.
    *
    * @param cdbPrevBean               The object containing current reset
    *                                  service position dialog class.
    *
    * @return                          The next service position panel bean.
    **************************************************************************
    */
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
      if (cdbPrevBean == null)
      {
         // Status is fetched only on the first call and kept in the field; later calls go by the
         // previous bean's type alone. A non-null status is expected here.
         sFruRedundancyStatus = getRedundancyStatus();
         // Only these two status values start a removal. Any other value falls through to null, so
         // no removal panels are shown.
         if (sFruRedundancyStatus.equals("REDUNDANT"))
         {
            return (new PBBandCRemoveDCAWithPowerOn10());
         }
         else if (sFruRedundancyStatus.equals("REDUNDANT_POWER_OFF"))
         {
            return (new PBBandCRemoveDCAWithPowerOff10());
         }
      }
      else
      {
         // Both power variants lead to the same ESD warning and then to the common removal panel.
         if ( (cdbPrevBean instanceof PBBandCRemoveDCAWithPowerOn10) ||
              (cdbPrevBean instanceof PBBandCRemoveDCAWithPowerOff10) )
         {
            return (new PBESDWarning10());
         }
         else if (cdbPrevBean instanceof PBESDWarning10)
         {
            return (new PBBandCRemoveDCA20());
         }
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
      if (cdbPrevBean == null)
      {
         // Install is a single panel regardless of redundancy status.
         return (new PBBandCInstallDCA10());
      }
      return (null);
   }
}
