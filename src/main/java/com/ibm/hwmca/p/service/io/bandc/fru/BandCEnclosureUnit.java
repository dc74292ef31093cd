package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCEnclosureAttachUPIC10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallEnclosure15;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

/**
 * Enclosure unit FRU with an install sequence only. Service position, reset and remove all return
 * null and show nothing.
 */
public class BandCEnclosureUnit extends DefaultFru
{
   public BandCEnclosureUnit()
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
         // Install shows the enclosure panel and then the UPIC attach panel; any other previous
         // bean ends the sequence.
         return (new PBBandCInstallEnclosure15());
      }
      else if (cdbPrevBean instanceof PBBandCInstallEnclosure15)
      {
         return (new PBBandCEnclosureAttachUPIC10());
      }
      return (null);
   };
}
