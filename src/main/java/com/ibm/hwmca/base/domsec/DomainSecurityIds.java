package com.ibm.hwmca.base.domsec;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * This class contains the IDs that represent events in the DomainSecurity
 * tasks.
 */
public interface DomainSecurityIds
{

  /**
   * Required logging support. This contains the class ID.
   */
  public static final FrameworkClassLogInfo logInfo = 
    new FrameworkClassLogInfo ((byte)'r', "DomainSecurityApp");

  //Error Ids for logging
  public static final short DS_APP_MAIN_ERROR      = 0x1000;
  /**
   * Short error ids used for logging, separate from the message ids below.
   */
  public static final short DS_TASKLET_SERVICE_ERROR = 0x1001;


  /**
   * The data item id for the selection value. */
   public static final String EVENT = "event";

  /** The data item id for the domain name. */
  public static final String DOMAIN = "domain";

  /** The data item id for the password. */
  public static final String PASSWORD = "password";

  /** The event id for the Cancel event. */
  public static final String  CANCEL = "CANCEL";

  /** The event id for the Okay event. */
  public static final String  OKAY = "OkButton";

  /* Domain Security task and Bean ids and strings for SE/HMC */
  public static final String DOMAINBEAN_NAME    = "DomainSecurityBean";

  /**
   * These choice values are also the panel item names that DomainSecurityBean joins to
   * getMountPrefix(). Renaming one changes both the selection value and the element it addresses.
   */
  public static final String HACA_SET_DEFAULTS = "ResetMfgDefaultItem";
  public static final String HACA_CHANGE_LPW  = "ApplyHMCItem";
  public static final String HACA_CHANGE_ALLPW = "ApplyDefinedObjectsItem";

  /**
   * Shown in place of a domain name whose first character is NUL.
   */
  public static final String DOMAIN_NOT_SET = "NOT SET";

  /* Message title and text ids */
  public static final String  DATA_REQUIRED_T = "HACA800C";
  /**
   * Message ids come in pairs: _T is the title key and _M is the text key, passed together to
   * displayMessage.
   */
  public static final String  DATA_REQUIRED_M = "HACA000C";
  public static final String  NOT_CHANGE_MGT_T = "HACA800D";
  public static final String  NOT_CHANGE_MGT_M = "HACA000D";
  public static final String  LEN_ERROR_T = "HACA8003";
  public static final String  LEN_ERROR_M = "HACA0003";
  public static final String  ULEN_ERROR_M = "HACA000M";
  public static final String  ULEN_ERROR_T = "HACA800L";
  public static final String  UNOT_ALPHANUM_M = "HACA000N";
  public static final String  PW_NE_VPW_T = "HACA8004";
  public static final String  PW_NE_VPW_M = "HACA0004";
  public static final String  NUMERIC_ERR_T = "HACA8007";
  public static final String  NUMERIC_ERR_M = "HACA0007";
  public static final String  NOT_ALPHANUM_T = "HACA8005";
  public static final String  NOT_ALPHANUM_M = "HACA0005";
  public static final String  CHAR_REPEAT_T = "HACA8006";
  public static final String  CHAR_REPEAT_M = "HACA0006";
  public static final String  DOM_NOT_ALPHANUM_T = "HACA800G";
  public static final String  DOM_NOT_ALPHANUM_M = "HACA000G";
  public static final String  SELECT_A_CHOICE_T = "HACA800E";
  public static final String  SELECT_A_CHOICE_M = "HACA000E";
  public static final String  DOM_INTERR_T = "HACA8008";
  public static final String  DOM_INTERR_M = "HACA0008";
  public static final String  COMM_ERROR_T = "HACA8009";
  public static final String  COMM_ERROR_M = "HACA0009";
  public static final String  UNDEFINED_OBS_T = "HACA800A";
  public static final String  UNDEFINED_OBS_M = "HACA000A";
  /**
   * The title value is the same as DOM_INTERR_T, so both messages show the same title.
   */
  public static final String  WRONG_DOMANIN_T = "HACA8008";
  public static final String  WRONG_DOMANIN_M = "HACA000B";
  public static final String  MAKE_A_CHOICE_T = "HACA800F";
  public static final String  MAKE_A_CHOICE_M = "HACA000F";
  public static final String  CHANGE_COMPLETE_T = "HACA800I";
  public static final String  CHANGE_COMPLETE_M = "HACA000I";
  public static final String  CHANGE_FAILURE_T = "HACA800J";
  public static final String  CHANGE_FAILURE_M = "HACA000J";
  public static final String  CHANGE_SUCCESS_T = "HACA800K";
  public static final String  CHANGE_SUCCESS_M = "HACA000K";
  
  // Changes for Management Console Change Password
  public static final String  NONPW_FAILURE_M = "HACA000O";
  public static final String  NONPW_LEN_ERROR_M= "HACA000P";
  public static final String  CLEN_ERROR_T = "HACA800M";
  public static final String  CLEN_ERROR_M = "HACA000Q";
  public static final String  CLEN_ERROR_N = "HACA000R";

}
