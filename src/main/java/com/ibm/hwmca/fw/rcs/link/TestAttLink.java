package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.rcs.conndata.PhoneInfo;
import com.ibm.hwmca.fw.rcs.util.RcsTrace;

import java.util.ArrayList;

/**
 * Link for transferring data using AT&T. This is a singleton class.
 *
 */
public class TestAttLink extends AttLink {

  /** Singleton object */
  private static TestAttLink sInstance = null;

  static {
    // The instance is built when the class loads. If construction throws, the error is logged and
    // getInstance() returns null.
    try {
      sInstance = new TestAttLink();
    } catch (Exception e) {
      RcsTrace.logInfoError("TestAttLink.static Exception", e);
    }
  }


  /**
   * Private constructor for singleton.
   */
  private TestAttLink() {

    /*
     * Set the max retry count to one.
     */
    setNumberRetryCount(1);
  }


  /**
   * Singleton access.
   *
   */
  public static synchronized AttLink getInstance() {
    // Only returns the instance built by the static initializer; no instance is created here.
    return TestAttLink.sInstance;
  }


  /**
   *
   * @throws LinkFailedException
   * @throws LinkNotConfiguredException
   */
  public boolean activate() throws LinkFailedException,
      LinkNotConfiguredException {
    this.ttrace("--> activate()");

    boolean mActive = false;

    String mNumber = null;
    ArrayList mNumberList;

    /*
     * Return if already active.
     */
    if (this.isActive()) {
      this.ftrace("Already active.");
      return true;
    }

    /*
     * Check if connection is configured.
     */
    if (!this.isConfigured()) {
      // isConfigured() in this class always returns true, so this branch is never taken.
      throw new LinkNotConfiguredException();
    }

    /*
     * Get the parameter from the link data.
     */
    PhoneInfo mNum = ((PhoneInfo) this.getPath().getLinkData("number"));

    // A missing "number" entry fails activation before any dialing.
    if (mNum == null || mNum.equals("")) { // Throw exception if there isn't one
      throw new LinkFailedException("No phone number specified.");
    } else {
      mNumber = mNum.getDialString(); // Get dial string from phone info
    }

    /*
     * Create an ArrayList to store the mNumber
     */
    mNumberList = new ArrayList();
    // runDialLogic takes a list, and this link always passes exactly one dial string.
    mNumberList.add(mNumber);

    /*
     * Run the dial logic.
     */
    mActive = this.runDialLogic(mNumberList);

    this.ttrace("<-- activate() [" + mActive + "]");
    return mActive;
  }


  /**
   * Returns whether link is configued or not
   *
   */
  public boolean isConfigured() {
    // In test link, always return true
    return true;
  }

}
