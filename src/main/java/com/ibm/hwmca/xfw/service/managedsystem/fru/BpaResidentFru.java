package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * BpaResidentFru.java
 *
 * Tag FRU type in the POWER machine as "BPA Resident"
 */
public interface BpaResidentFru 
{
  // This interface has no methods and is only used for typing purposes
}
