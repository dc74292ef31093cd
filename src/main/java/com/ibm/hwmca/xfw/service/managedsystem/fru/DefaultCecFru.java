package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * A FRU of the central electronic complex of a managed system.
 */
public abstract class DefaultCecFru extends DefaultFru
{
  /**
   * The location code of the FRU without its enclosure part: for U9117.570.10ABCDE-P1-C2, P1-C2.
   */
  public String getLocationSuffix()
  {
    return DefaultFruPersistence.getLocationCodeSuffix((String)getProperty("LOCATION"));
  }
}
