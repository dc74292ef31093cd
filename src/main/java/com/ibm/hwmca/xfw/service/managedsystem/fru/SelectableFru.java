package com.ibm.hwmca.xfw.service.managedsystem.fru;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.statetransition.Context;

/**
 * SelectableFru.java
 *
 * Interface for FRUs that obtain a user selection from the service context.
 * 
 */
public interface SelectableFru
{
  /**
   * A failure reading the selection from the context is reported as HException.
   */
  public String getUserSelection(Context context)
      throws HException;
}
