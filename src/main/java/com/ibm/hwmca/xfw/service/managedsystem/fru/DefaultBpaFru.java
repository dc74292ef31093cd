package com.ibm.hwmca.xfw.service.managedsystem.fru;

/**
 * Default Bulk Power Assembly FSP Fru.java
 *
 */
public class DefaultBpaFru implements GenericBpaFru
{
  /**
   * Both values start as UNKNOWN until set. The setters store any string, including null, without
   * checking it against the GenericBpaFru constants.
   */
  private String fruRedundancyStatus = GenericBpaFru.UNKNOWN;
  private String fruSide = GenericBpaFru.UNKNOWN;

  protected static final String TRACE_MASKT = "XRVDBPAT";
  protected static final String TRACE_MASKF = "XRVDBPAF";
  protected static final String TRACE_MASKD = "XRVDBPAD";

  /**
   * Get Redundancy Status
   *
   */
  public String getRedundancyStatus()
  {
    return fruRedundancyStatus;
  }

  /**
   * Set Redundancy Status
   *
   */
  public void setRedundancyStatus(String status)
  {
    fruRedundancyStatus = status;
  }

  /**
   * Get Bprocessor side
   *
   */
  public String getSide()
  {
    return fruSide;
  }

  /**
   * Set Bprocessor side
   *
   */
  public void setSide(String side)
  {
    fruSide = side;
  }
}
