/*
 * Signals that a path failed, carrying a message or cause plus an int return code that stays zero
 * until setReturnCode is called.
 */
package com.ibm.hwmca.fw.rcs.path;

import com.ibm.hwmca.fw.HException;

public class PathFailedException extends HException {

  int returnCode;

  public PathFailedException() {
    this("Path Failed");
  }

  public PathFailedException(String detailMessage) {
    super(detailMessage);
  }

  public PathFailedException(Throwable cause) {
    super(cause);
  }

  public int getReturnCode() {
    return returnCode;
  }

  public void setReturnCode(int code) {
    returnCode = code;
  }
}
