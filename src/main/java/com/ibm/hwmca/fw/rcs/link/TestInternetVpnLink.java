package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.util.Trace;

/*
 * VPN link for transferring data via Internet VPN.
 *
 */
public class TestInternetVpnLink extends InternetVpnLink {

  // Constants for debugging
  private final static String TRACE_MASKT = "XRCSLIVT";
  private final static String TRACE_MASKF = "XRCSLIVF";
  private final static String TRACE_MASKD = "XRCSLIVD";

  // Singleton
  private static TestInternetVpnLink instance = null;


  /*
   * Protected constructor.
   */
  protected TestInternetVpnLink() {
    Trace.trace(TestInternetVpnLink.TRACE_MASKT, "<-> TestInternetVpnLink()");
  }


  /*
   * Access method to get the unique instance of this class.
   */
  public static RcsLink getInstance() {
    // Created on the first call and reused by every later call.
    if (TestInternetVpnLink.instance == null) {
      TestInternetVpnLink.instance = new TestInternetVpnLink();
    }

    Trace.trace(TestInternetVpnLink.TRACE_MASKT, "<-> getInstance() [" + TestInternetVpnLink.instance + "]");
    return TestInternetVpnLink.instance;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Check if connection is configured.
   * </p>
   *
   */
  public boolean isConfigured() {

    // Always reports the link as configured, without reading any configuration.
    boolean configured = true;

    /*
     * Indicate if link is configured.
     */
    Trace.trace(TestInternetVpnLink.TRACE_MASKT, "<-> isConfigured() [" + configured + "]");
    return configured;
  }

}
