package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.util.Trace;

/*
 * Remote service dial link to support context specific functionality.
 */
public class RemoteServiceDialLink extends RcsLink {

  // Constants for debugging
  private final static String TRACE_MASKT = "XRCSLDLT";
  private final static String TRACE_MASKF = "XRCSLDLF";
  private final static String TRACE_MASKD = "XRCSLDLD";

  // Singleton
  private static RemoteServiceDialLink instance = null;


  /*
   * Protected constructor to support singleton for this class.
   */
  protected RemoteServiceDialLink() {
    // This link allows up to five paths, unlike the single path of the default constructor.
    super(5);
    Trace.trace(RemoteServiceDialLink.TRACE_MASKT, "<-> RemoteServiceDialLink()");
  }


  /*
   * Access method to get the unique instance of this class.
   */
  public static RcsLink getInstance() {
    // Created on the first call and reused by every later call.
    if (RemoteServiceDialLink.instance == null) {
      RemoteServiceDialLink.instance = new RemoteServiceDialLink();
    }

    Trace.trace(RemoteServiceDialLink.TRACE_MASKT, "<-> getInstance() [" + RemoteServiceDialLink.instance + "]");
    return RemoteServiceDialLink.instance;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Activate this particular link.
   * Start Remote Service Dial.
   * </p>
   *
   * @throws LinkFailedException
   * @throws LinkNotConfiguredException
   *
   */
  public boolean activate() throws LinkFailedException,LinkNotConfiguredException {

    Trace.trace(RemoteServiceDialLink.TRACE_MASKT,"--> activate()");

    try {
      
      // A return of 0 from queryModem means no modem was found and 201 means the modem is locked.
      // Any other value counts as a usable modem.
      int rc = 0;
      
      /*
       * Check if modem is available
       */
      rc = RcsControl.queryModem();
      
      /*
       * Throw exception if modem query was not successful 
       */
      if (rc == RcsControl.MODEM_NONE) {
        throw new LinkFailedException ("Failed to detect a modem (RC:" + rc + ")");
      }

      /*
       * Check if the modem is locked.
       */
      if (rc == RcsControl.MODEM_LOCK) {
        throw new LinkFailedException ("Modem locked (RC:" + rc + ")");
      }

      /*
       * Start service dial and check if it was started successfully.
       */
      rc = RcsControl.startServiceDial();
      // Any nonzero code from startServiceDial is a failure. The flag is cleared before throwing,
      // so isActive() reports false.
      if (rc != 0) {
        this.active = false;
        throw new LinkFailedException ("Failed to start remote service dial (RC: " + rc + ")");
      }

      /*
       * Indicate that the link is now active.
       */
      this.active = true;
    }
    /*
     * Be able to pass LinkFailedException.
     */
    catch (LinkFailedException e) {
      // Rethrown unchanged so the caller sees the message with the return code; other exceptions
      // are only traced.
      throw e;
    }
    /*
     * Trace any other exception.
     */
    catch (Exception e) {

      Trace.trace(RemoteServiceDialLink.TRACE_MASKF,"Exception: "+e);
    }

    Trace.trace(RemoteServiceDialLink.TRACE_MASKT,"<-- activate()");

    return true;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Deactivate this particular link.
   * Stop Remote Service Dial.
   * </p>
   *
   */
  public void deactivate() {
    Trace.trace(RemoteServiceDialLink.TRACE_MASKT,"--> deactivate()");

    // The dial is stopped before the modem is reset. If either call throws, the active flag keeps
    // its old value.
    try {
      /*
       * Stop service dial.
       */
      RcsControl.stopServiceDial();

      /*
       * Reset modem.
       */
      RcsControl.resetModem();

      /*
       * Indicate link inactive.
       */
      this.active = false;
    }
    catch (Exception e) {
      Trace.trace(RemoteServiceDialLink.TRACE_MASKF,"Exception: "+e);
    }
    Trace.trace(RemoteServiceDialLink.TRACE_MASKT,"<-- deactivate()");
  }


  /** Active state of this link */
  private boolean active = false;


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Return active state.
   * </p>
   *
   */
  public boolean isActive() {
    return this.active;
  }

}
