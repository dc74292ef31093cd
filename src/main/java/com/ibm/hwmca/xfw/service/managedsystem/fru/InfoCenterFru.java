package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.panel.CommonDataBean;

/**
 * A FRU (or procedure) that has no panels of its own: the user is led through its exchange by
 * the information center procedures named in its properties EXCHANGE_PROCEDURE and
 * VERIFY_PROCEDURE.
 */
public class InfoCenterFru extends DefaultFru
{
  public CommonDataBean getNextSetServicePositionBean(CommonDataBean currentPanelBean)
  {
    return null;
  }

  public CommonDataBean getNextRemoveBean(CommonDataBean currentPanelBean)
  {
    return null;
  }

  public CommonDataBean getNextInstallBean(CommonDataBean currentPanelBean)
  {
    return null;
  }

  public CommonDataBean getNextResetServicePositionBean(CommonDataBean currentPanelBean)
  {
    return null;
  }
}
