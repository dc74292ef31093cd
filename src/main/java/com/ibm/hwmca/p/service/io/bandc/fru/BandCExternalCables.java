package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.cable.PIConcurrentCable;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCInstallExternalCables10;
import com.ibm.hwmca.p.service.io.bandc.panel.PBBandCRemoveExternalCables10;

/**
 * External cable FRU. Service position and install are each one panel, and removal shows none.
 */
public class BandCExternalCables extends PIConcurrentCable
{
   public BandCExternalCables()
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
         // The cable location is set on the bean before it is returned, so the panel shows which
         // cable is concerned.
         PBBandCRemoveExternalCables10 pbRmv10 = new PBBandCRemoveExternalCables10();
         setCableLocation(pbRmv10);
         return (pbRmv10);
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
         // The install panel gets its cable location the same way as the removal panel above.
         PBBandCInstallExternalCables10 pbInst10 = new PBBandCInstallExternalCables10();
         setCableLocation(pbInst10);
         return (pbInst10);
      }
      return (null);
   }
}
