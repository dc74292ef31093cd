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
 * VPN link for transferring data via L2TP VPN.
 *
 */
public class TestL2tpVpnLink extends RcsLink {

  // Constants for debugging
  private final static String TRACE_MASKT = "XRCSLVLT";
  private final static String TRACE_MASKF = "XRCSLVLF";
  private final static String TRACE_MASKD = "XRCSLVLD";

  // Singleton
  private static TestL2tpVpnLink instance = null;


  /*
   * Protected constructor.
   */
  protected TestL2tpVpnLink() {
    // This link allows a single path.
    super(1);
    Trace.trace(TestL2tpVpnLink.TRACE_MASKT, "<-> L2tpVpnLink()");
  }


  /*
   * Access method to get the unique instance of this class.
   */
  public static RcsLink getInstance() {
    if (TestL2tpVpnLink.instance == null) {
      TestL2tpVpnLink.instance = new TestL2tpVpnLink();
    }

    Trace.trace(TestL2tpVpnLink.TRACE_MASKT, "<-> getInstance() [" + TestL2tpVpnLink.instance + "]");
    return TestL2tpVpnLink.instance;
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Activate this particular link.
   * Start Remote L2TP VPN Dial.
   * </p>
   *
   * @throws LinkFailedException
   * @throws LinkNotConfiguredException
   *
   */
  public boolean activate() throws LinkFailedException, LinkNotConfiguredException {

    Trace.trace(TestL2tpVpnLink.TRACE_MASKT, "--> activate()");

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

    // SDC 1 is tried first and SDC 2 only if it fails. Both attempts read and store the server
    // data in the same way.
    try {

      /*
       * Just do a SDC 1.
       */
      int rc = 0;

      /*
       * Get the outbound config.
       */
      OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();

      /*
       * Store global settings to enable the RCS-control scripts
       * to obtain those.
       */
      RcsConfig rcsConfig = RcsConfig.getRcsConfig();

      /*
       * Remember the sdc in the path-manager component.
       */
      PathManager.getPathManager().setSdc(PathManager.SDC_PRIMARY);

      // Country and region are read the same way for both attempts, so the SDC set just before is
      // the only input that differs.
      ConnectivityInfo connData;
      String country;
      String region;
      CustomerInfoData custData;

      /*
       * Get customer info data.
       */
      custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();

      /*
       * Get country and region from customer info data.
       */
      country = custData.getSystemCountryCode();
      region = custData.getSystemSubdivisionCode();

      /*
       * Read connection data and get the server for the country.
       */
      connData = ConnectionInfoManager.getConnectionInfoManager().getConnectivityInfo(country,region);

      /*
       * Get the VPN server IP address.
       */
      ServerInfo serverInfo = connData.getServerInfo("Server_VPN");
      // A missing Server_VPN entry gives an empty address, which takes the backup dial below.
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
       * Store those values in a temporary configuration list.
       */
      rcsConfig.setTemporaryConfigValue("vpn_server",vpnServer);
      // All six keys are written on each attempt, so the SDC 2 values replace every SDC 1 value.
      rcsConfig.setTemporaryConfigValue("host_rs3",rs3Server);
      rcsConfig.setTemporaryConfigValue("port_rs3",rs3Port);
      rcsConfig.setTemporaryConfigValue("host_sdr",sdrServer);
      rcsConfig.setTemporaryConfigValue("host_sas",sasServer);
      rcsConfig.setTemporaryConfigValue("host_ursf",ursfServer);

      /*
       * Depending on the vpn server, call the specific vpn-service-dial.
       */
      if (vpnServer.equals("203.0.113.10")) {
        /*
         * Try establish thru sdc handling.
         */
        rc = RcsControl.startRemVpn();
      }
      else {
        /*
         * Try establish thru sdc backup handling.
         */
        rc = RcsControl.startRemVpnBkp();
      }

      /*
       * If successful, just get out with successful status.
       */
      if (rc == 0) {
        // Success on SDC 1 returns at once, and the SDC 2 data is never read.
        this.active = true;
        return true;
      }

      /*
       * Try to establish a VPN tunnel using SAS A or SAS B. The SDC number
       * (1 or 2) points to the Nth portion of the data found in the connection
       * data.
       */

      /*
       * Remember the sdc in the path-manager component.
       */
      PathManager.getPathManager().setSdc(PathManager.SDC_SECONDARY);

      /*
       * Get customer info data.
       */
      custData = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();

      /*
       * Get country and region from customer info data.
       */
      country = custData.getSystemCountryCode();
      region = custData.getSystemSubdivisionCode();

      /*
       * Read connection data and get the server for the country.
       */
      connData = ConnectionInfoManager.getConnectionInfoManager().getConnectivityInfo(country,region);

      /*
       * Get the VPN server IP address.
       */
      serverInfo = connData.getServerInfo("Server_VPN");
      // This repeats the SDC 1 lookup, now with SDC 2 set in the path manager.
      vpnServer = serverInfo == null ? "" : serverInfo.getIpAddress();

      /*
       * Get the RS3 server IP address and TCP port.
       */
      serverInfo = connData.getServerInfo("Server_RS3");
      rs3Server = serverInfo == null ? "" :serverInfo.getIpAddress();
      rs3Port = serverInfo == null ? "" :String.valueOf(serverInfo.getPort());

      /*
       * Get the SDR server IP address.
       */
      serverInfo = connData.getServerInfo("Server_SA");
      sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();

      /*
       * Get the SAS server IP address.
       */
      serverInfo = connData.getServerInfo("Server_SAS");
      sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();

      /*
       * Get the URSF server IP address.
       */
      serverInfo = connData.getServerInfo("Server_URSF");
      ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();

      /*
       * Store those values in a temporary configuration list.
       */
      rcsConfig.setTemporaryConfigValue("vpn_server",vpnServer);
      // These overwrite the values stored for SDC 1.
      rcsConfig.setTemporaryConfigValue("host_rs3",rs3Server);
      rcsConfig.setTemporaryConfigValue("port_rs3",rs3Port);
      rcsConfig.setTemporaryConfigValue("host_sdr",sdrServer);
      rcsConfig.setTemporaryConfigValue("host_sas",sasServer);
      rcsConfig.setTemporaryConfigValue("host_ursf",ursfServer);

      /*
       * Depending on the vpn server, call the specific vpn-service-dial.
       */
      if (vpnServer.equals("203.0.113.10")) {
        /*
         * Try establish thru sdc handling.
         */
        rc = RcsControl.startRemVpn();
      }
      else {
        /*
         * Try establish thru sdc backup handling.
         */
        rc = RcsControl.startRemVpnBkp();
      }

      /*
       * If the VPN dial was not successful, get out with a LinkFailedException.
       */
      if (rc != 0) {
        // Only the SDC 2 code is reported; the SDC 1 code is not kept.
        throw new LinkFailedException ("Failed to remote vpn (RC: " + rc + ")");
      }

      /*
       * Say it was good this time, set active indicator to true.
       */
      this.active = true;
      return true;
    }
    /*
     * Pass LinkFailedException.
     */
    catch (LinkFailedException e) {
      // Rethrown unchanged so the caller sees the message with the return code.
      throw e;
    }
    /*
     * Trace any other exception.
     */
    catch (Exception e) {
      Trace.trace(TestL2tpVpnLink.TRACE_MASKF,"Exception: "+e);
      Trace.trace(TestL2tpVpnLink.TRACE_MASKT,"<-- activate()");

      return false;
    }
  }


  /**
   * <p>
   * Inherited from RcsLink
   *
   * Deactivate this particular link.
   * Stop Remote Dial to VPN.
   * </p>
   *
   */
  public void deactivate() {
    Trace.trace(TestL2tpVpnLink.TRACE_MASKT,"--> deactivate()");

    try {
      /*
       * Stop RVD to VPN.
       */
      RcsControl.stopRemVpn();
      // Both stop calls run because activate() may have started either variant. If the first
      // throws, the second is skipped and the active flag keeps its old value.
      RcsControl.stopRemVpnBkp();

      /*
       * Reset active indicator.
       */
      this.active = false;
    }
    catch(Exception e) {
      Trace.trace(TestL2tpVpnLink.TRACE_MASKF,"Exception: "+e);
    }
    Trace.trace(TestL2tpVpnLink.TRACE_MASKT,"<-- deactivate()");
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
     * Get the outbound configuration.
     */
    OutboundConfigManager.getOutboundConfigManager().getOutboundConfig();

    // The outbound configuration is read, but the result is always true.
    boolean configured = true;

    /*
     * Indicate if link is configured.
     */
    Trace.trace(TestL2tpVpnLink.TRACE_MASKT, "<-> isConfigured() [" + configured + "]");
    return configured;
  }

}
