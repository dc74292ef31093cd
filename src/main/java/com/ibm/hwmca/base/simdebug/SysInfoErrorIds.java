package com.ibm.hwmca.base.simdebug;

/**
 * The interface SysInfoErrorIds defines event, data and error
 * constants used by this tasklet.
 */
public interface SysInfoErrorIds 
{
  // Keys and event names of the data exchanged
  // between the panel and the tasklet.
  
  public final static String EVENT            = "event";

  /**
   * EVENT and DATA are the request keys. Event values are compared as exact strings, so the panel
   * must send these names, including the upper-case CANCEL.
   */
  public final static String DATA             = "data";

  public final static String FIND_BUTTON      = "FindButton";

  public final static String APPLY_BUTTON     = "ApplyButton";

  public final static String EDIT_ITEM        = "EditItem";

  public final static String RESET_BUTTON     = "ResetButton";

  public final static String CANCEL           = "CANCEL";

  public final static String LOAD_RUN         = "LoadRun";

  /**
   * The tasklet ends whenever a request carries any value under this key.
   */
  public final static String BEAN_PANEL_ERROR = "panelError";

  public final static String BEAN_PANEL_ERROR_TERM = "panelErrorTerm";

  // Error ids of this tasklet.
  public final static short        SYSINFO_DATA_EXC  = 0x0001;

  public final static short        SYSINFO_PANEL_EXC = 0x0002;

  public final static short        SYSINFO_LOAD_BEAN_EXC = 0x0003;

  /** SimDebugApp main exception.*/
  public final static short       SIM_APP_MAIN_ERROR      =(short)0x0004;

  /** Bean panel action error.*/
  public final static short       SIM_BEAN_PANEL_ACTION_ERROR      =(short)0x0005;



}
