package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

/*
 * AT&T VPN link for transferring data via AT&T VPN.
 *
 */
public class TestL2tpAttLink extends RcsLink {

  // Constants for debugging
  private final static String TRACE_MASKT = "XRCSLALT";
  private final static String TRACE_MASKF = "XRCSLALF";
  private final static String TRACE_MASKD = "XRCSLALD";

  // Singleton
  private static TestL2tpAttLink instance = null;


  /*
   * Protected constructor.
   */
  protected TestL2tpAttLink() {
    // This link allows a single path.
    super(1);
    Trace.trace(TestL2tpAttLink.TRACE_MASKT, "<-> L2tpAttLink()");
  }


  /*
   * Access method to get the unique instance of this class.
   */
  public static RcsLink getInstance() {
    if (TestL2tpAttLink.instance == null) {
      TestL2tpAttLink.instance = new TestL2tpAttLink();
    }

    Trace.trace(TestL2tpAttLink.TRACE_MASKT, "<-> getInstance() [" + TestL2tpAttLink.instance + "]");
    return TestL2tpAttLink.instance;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Activate this particular link.
   * Start Remote Dial to AT&T VPN.
   * </p>
   *
   * @throws LinkFailedException
   * @throws LinkNotConfiguredException
   *
   */
  public boolean activate() throws LinkFailedException, LinkNotConfiguredException {

    Trace.trace(TestL2tpAttLink.TRACE_MASKT, "--> activate()");

    /*
     * Return if active.
     */
    if (this.active) {
      // An active link returns true without dialing again.
      return true;
    }

    /*
     * Check if connection is configured.
     */
    if (!this.isConfigured()) {
      throw new LinkNotConfiguredException();
    }

    try {

      int rc = 0;
      // The loop runs with sdc 1 and then 2. Each value selects its own portion of the connection
      // data.
      int sdc = PathManager.SDC_PRIMARY;

      /*
       * Get the remote outbound configuration data.
       */
      OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();

      /*
       * Start remote dial.
       */
      rc = RcsControl.startRemDial();
      // The remote dial must start before any VPN attempt. A nonzero code ends activation before
      // either SDC is tried.
      if (rc != 0) {
        this.active = false;
        throw new LinkFailedException ("Failed to remote dial (RC: " + rc + ")");
      }

      /*
       * Try to establish a VPN tunnel using SAS A or SAS B. The SDC number
       * (1 or 2) points to the Nth portion of the data found in the connection
       * data.
       */
      for (sdc = PathManager.SDC_PRIMARY; sdc <= PathManager.SDC_SECONDARY; sdc++) {
        ConnectivityInfo connData;
        String country;
        String region;
        CustomerInfoData custData;
        ServerInfo serverInfo;

        // Country and region are the same on both passes, so the SDC set here is the only input
        // that differs between them.
        PathManager.getPathManager().setSdc(sdc);

        /*
         * Get the customer info.
         */
        custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();

        country = custData.getSystemCountryCode();
        region = custData.getSystemSubdivisionCode();

        /*
         * Get the connection infos.
         */
        connData = ConnectionInfoManager.getConnectionInfoManager().getConnectivityInfo(country,region);

        /*
         * Get the VPN server IP address.
         */
        serverInfo = connData.getServerInfo("Server_VPN");
        // A missing server entry becomes an empty string, so every temporary key is written on
        // each pass. No value from the first pass is left over.
        String vpnServer = serverInfo == null ? "" : serverInfo.getIpAddress();

        /*
         * Get the RS3 server IP address and TCP port.
         */
        serverInfo = connData.getServerInfo("Server_RS3");
        String rs3Server = serverInfo == null ? "" :serverInfo.getIpAddress();
        // The port is stored as decimal text, e.g. port 443 becomes "443".
        String rs3Port = serverInfo == null ? "" :String.valueOf(serverInfo.getPort());

        /*
         * Get the SDR server IP address.
         */
        serverInfo = connData.getServerInfo("Server_SA");
        String sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();

        /*
         * Get the SAS server IP address.
         */
        serverInfo = connData.getServerInfo("Server_SAS");
        String sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();

        /*
         * Get the URSF server IP address.
         */
        serverInfo = connData.getServerInfo("Server_URSF");
        String ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();

        /*
         * Create the temporary global config list.
         */
        RcsConfig rcsConfig = RcsConfig.getRcsConfig();

        // startVpn takes no arguments, so these values must be written before it is called.
        rcsConfig.setTemporaryConfigValue("vpn_server",vpnServer);
        rcsConfig.setTemporaryConfigValue("host_rs3",rs3Server);
        rcsConfig.setTemporaryConfigValue("port_rs3",rs3Port);
        rcsConfig.setTemporaryConfigValue("host_sdr",sdrServer);
        rcsConfig.setTemporaryConfigValue("host_sas",sasServer);
        rcsConfig.setTemporaryConfigValue("host_ursf",ursfServer);

        /*
         * Ok, now lets startup the VPN dial.
         */
        rc = RcsControl.startVpn();
        // Success on SDC 1 leaves the loop, so SDC 2 is tried only after SDC 1 fails.
        if (rc == 0) {

          /*
           * VPN dial successful, set active indicator to true.
           */
          this.active = true;
          break;
        }

        /*
         * VPN dial failed on the last SDC, stop the remote dial.
         */
        if (sdc == PathManager.SDC_SECONDARY) {
          RcsControl.stopRemDial();
        }
      }

      // If both passes fail, rc holds the code from the SDC 2 attempt.
      if (!this.active) {
        throw new LinkFailedException("Failed to start VPN (RC: " + rc + ")");
      }
    }
    /*
     * Pass LinkFailedException and trace any other exceptions.
     */
    catch (LinkFailedException e) {
      // Rethrown unchanged so the caller sees the message with the return code.
      throw e;
    }
    catch (Exception e) {
      Trace.trace(TestL2tpAttLink.TRACE_MASKF,"Exception: "+e);
      try {
        RcsControl.stopRemDial();
      }
      catch (Exception e2) {
        Trace.trace(TestL2tpAttLink.TRACE_MASKF,"Exception: "+e2);
      }
      throw new LinkFailedException("Failed to activate link (" + e + ")");
    }

    Trace.trace(TestL2tpAttLink.TRACE_MASKT,"<-- activate()");

    return true;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Deactivate this particular link.
   * Stop Remote Dial to AT&T VPN.
   * </p>
   *
   */
  public void deactivate() {
    Trace.trace(TestL2tpAttLink.TRACE_MASKT,"--> deactivate()");

    // The VPN is stopped before the remote dial. If either call throws, the active flag keeps its
    // old value.
    try {
      /*
       * Stop vpn.
       */
      RcsControl.stopVpn();

      /*
       * Stop the remote dial.
       */
      RcsControl.stopRemDial();

      /*
       * Reset the active indicator.
       */
      this.active = false;
    }
    catch(Exception e) {
      Trace.trace(TestL2tpAttLink.TRACE_MASKF,"Exception: "+e);
    }
    Trace.trace(TestL2tpAttLink.TRACE_MASKT,"<-- deactivate()");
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


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Reads the outbound configuration and always reports the link
   * as configured.
   * </p>
   *
   */
  public boolean isConfigured() {

    /*
     * get outbound configuration.
     */
    OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();

    // The outbound configuration is read, but the result is always true.
    boolean configured = true;

    /*
     * Indicate if link is configured.
     */
    Trace.trace(TestL2tpAttLink.TRACE_MASKT, "<-> isConfigured() [" + configured + "]");
    return configured;
  }

}
