package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Extends the Panel Tasklet with a flag telling whether it is being written to
 */

public abstract class CertMgtPanelTaskletBase extends PanelTasklet
{
  private static final String TRACE_MASKF = "XCRTPTBF";
  private static final String TRACE_MASKD = "XCRTPTBD";
  private static final String TRACE_MASKT = "XCRTPTBT";

  /**
   * Flag used to indicate the Tasklet is being written to
   */

  private boolean isBeingWrittenTo = false;

  /**
   * Constructor for the CertMgtPanelTaskletBase
   */
  public CertMgtPanelTaskletBase()
  {
    // The superclass constructor runs before the trace call.
    super();
    Trace.trace(TRACE_MASKT,
          "<->CertMgtPanelTaskletBase()");
  }

   /**
    * This method sets the flag being written to.
    * @param valueToSet Value of flag.
    */

  void setBeingWrittenTo(boolean valueToSet)
  {
     // The flag is package-private, so only classes in com.ibm.hwmca.fw.certs can change it.
     isBeingWrittenTo = valueToSet;
  }

  /**
   * This method returns the being written to status.
   * @return flag indicating if the tasklet is being written to.
   */

  boolean isBeingWrittenTo()
  {
    // This returns false until setBeingWrittenTo(true) has been called.
    return isBeingWrittenTo;
  }

  /**
   * The main method does nothing.
   */
  public static void main(String[] args) {
  }
}
