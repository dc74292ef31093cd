package com.ibm.hwmca.fw.rcs.util;

/**
   interface for class that wants modem working for him...
 */
public interface RcsModemListener {
  /**
   * A true from any single listener is enough to answer.
   */
  public boolean isModemToBeAnswered();
  public void modemAnswered();
}
