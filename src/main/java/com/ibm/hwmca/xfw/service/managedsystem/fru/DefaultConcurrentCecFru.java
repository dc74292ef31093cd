package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * A CEC FRU exchanged while the managed system runs.
 */
public abstract class DefaultConcurrentCecFru extends DefaultCecFru
{
  public DefaultConcurrentCecFru()
  {
    isConcurrent_ = true;
  }
}
