package com.ibm.hwmca.p.service.io;

/**
 * This a marker interface implemented by the IOPlanarFru classes.
 **********************************************************************************
 */
public interface IOPlanarFru
{
  // no methods are needed
}
