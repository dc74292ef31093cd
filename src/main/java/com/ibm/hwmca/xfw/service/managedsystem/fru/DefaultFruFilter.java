package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementFilter;

import java.util.List;
import java.util.Map;

/**
 * Chooses the FRUs of a managed system that a list of problem analysis FRUs (CommonPaFru) calls
 * out.
 */
public class DefaultFruFilter implements ServiceableElementFilter
{
  private final List fruList;
  private final Map userData;

  public DefaultFruFilter(List fruList)
  {
    this(fruList, null);
  }

  public DefaultFruFilter(List fruList, Map userData)
  {
    this.fruList = fruList;
    this.userData = userData;
  }

  public List getFruList()
  {
    return fruList;
  }

  public Map getUserData()
  {
    return userData;
  }
}
