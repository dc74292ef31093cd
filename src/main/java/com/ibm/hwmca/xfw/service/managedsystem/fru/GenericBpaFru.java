/*
 * Contract for a bulk power assembly FRU whose redundancy status and side are read and written as
 * plain strings. The constants list the expected values, but nothing here checks that a set value
 * is one of them.
 */
package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * Generic Bulk Power Assembly FSP Fru
 *
 */
public interface GenericBpaFru 
{

  /**
   * DefaultBpaFru starts both redundancy status and side at this value until a setter runs.
   */
  public final static String UNKNOWN = "UNKNOWN";
  public final static String NOT_REDUNDANT = "NOT_REDUNDANT";
  public final static String REDUNDANT = "REDUNDANT";
  public final static String REDUNDANT_POWER_OFF ="REDUNDANT_POWER_OFF";
  public final static String NETWORK_NOT_REDUNDANT = "NETWORK_NOT_REDUNDANT";
  public final static String REDUNDANCY_STATUS = "REDUNDANCY_STATUS";
  public final static String BPA_SIDE = "BPA_SIDE";
  public final static String SIDE_A = "SIDE_A";
  public final static String SIDE_B = "SIDE_B";

  public abstract String getRedundancyStatus();

  public abstract void setRedundancyStatus(String statusBean);

  public abstract String getSide();

  public abstract void setSide(String procSide);
}
