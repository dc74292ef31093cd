/*
 * Gives this IO planar FRU no panel steps: all four set, reset, remove and install queries return
 * null. The other FRU classes return null to end a panel sequence.
 */
package com.ibm.hwmca.p.service.io.bandc.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.p.service.fru.RVBaseFru;
import com.ibm.hwmca.p.service.io.IOPlanarFru;

public class BandCPciBackplane_UtilityMode extends RVBaseFru implements IOPlanarFru
{
   public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   }

   public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   }

   public CommonDataBean getNextRemoveBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   }

   public CommonDataBean getNextInstallBean(CommonDataBean cdbPrevBean)
   {
      return (null);
   }
}
