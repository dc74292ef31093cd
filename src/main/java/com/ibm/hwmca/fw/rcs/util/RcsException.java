/*
 * Carries a message or cause up through HException; the no-argument form uses its own class name
 * as the message.
 */
package com.ibm.hwmca.fw.rcs.util;

import com.ibm.hwmca.fw.HException;

public class RcsException extends HException {

  public RcsException() {
    this("RcsException");
  }

  public RcsException(String string) {
    super(string);
  }

  public RcsException(Throwable throwable) {
    super(throwable);
  }
}
