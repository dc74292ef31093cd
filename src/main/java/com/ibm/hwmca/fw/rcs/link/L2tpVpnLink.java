/*
 * Manages one shared link that points the L2TP remote host at a pass-through address and then
 * starts a remote VPN over it through RcsControl. activate walks the pass-through list from the
 * outbound configuration and may try the primary SDC and then the secondary for each address. Each
 * attempt looks up the servers for the customer's country and subdivision and stores them as
 * temporary RcsConfig values before the start call. The first start that returns 0 marks the link
 * active and ends the search. fail sets failOver so later activates skip the primary SDC, and
 * deactivate stops both remote VPN variants and clears both flags.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.PassthruInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Iterator;

/**
 * Extends L2tpLink, so construction also creates the inherited hostnames list.
 */
public class L2tpVpnLink extends L2tpLink
{
    /**********************************************************************/
    /*                       Constructor(s) and Accessor(s)               */
    /**********************************************************************/

    //==========================================================
    //
    //  L2tpVpnLink
    //
    //==========================================================

    protected L2tpVpnLink()
    {
        // Same constructor arguments as InternetVpnLink, passed through L2tpLink to RcsLink.
        super(5, true);

        Trace.trace( TRACE_MASKT, "<-> L2tpVpnLink()" );
    }

    //==========================================================
    //
    //  getInstance
    //
    //==========================================================

    public static RcsLink getInstance()
    {
        // Creates the single instance on the first call; later calls return it.
        if (instance == null)
            instance = new L2tpVpnLink();

        Trace.trace( TRACE_MASKT, "<-> getInstance() [" + instance + "]");

        return instance;
    }

    /**********************************************************************/
    /*                             Operational Methods                    */
    /**********************************************************************/

    //==========================================================
    //
    //  activate
    //
    //==========================================================

    public boolean activate() throws LinkFailedException, LinkNotConfiguredException
    {
        Trace.trace( TRACE_MASKT, "--> activate()" );

        // If active, then deactivate

        if (active)
        {
            // deactivate clears failOver, so activating a link that is already active starts again
            // with the primary SDC.
            deactivate();
        }

        // If not configured, then link not configured error

        if (isConfigured() == false)
        {
            // Thrown before the pass-through list is read, so no temporary config value is
            // touched.
            throw new LinkNotConfiguredException();
        }

        // Open l2tp connection to service provider and then VPN connection

        try
        {
            // rc keeps the result of the latest start. If the pass-through list is empty, no start
            // runs and the failure reports RC: 0.
            int rc=0;

            OutboundConfigManager oMgr = OutboundConfigManager.getOutboundConfigManager();
            OutboundConfigData outConfig = oMgr.getOutboundConfig();

            // Try connecting to each IP address in the pass through list

            for (Iterator i = outConfig.getPassthruInfo().iterator(); i.hasNext(); )
            {
                // Order with addresses A and B, failOver clear and no remote service call:
                // A/primary, A/secondary, B/primary, B/secondary, stopping at the first rc of 0.
                // With failOver set the order is A/secondary, then B/secondary.
                PassthruInfo pInfo = (PassthruInfo)i.next();

                // Get the IP address from the list

                String ip = pInfo.getIpAddress();

                // and set the value as the "l2tp_remote_host" parameter so when we call remote vpn
                // it will know where to go

                RcsConfig cfg = RcsConfig.getRcsConfig();

                // Set once per address, before either SDC attempt, so both attempts for this
                // address use the same remote host.
                cfg.setTemporaryConfigValue("l2tp_remote_host", ip);

                // Try SDC 1 unless already failing over

                if (failOver == false)
                {
                    // With failOver set, this whole block is skipped and only the secondary SDC
                    // below is tried for each address.
                    PathManager.getPathManager().setSdc(PathManager.SDC_PRIMARY);

                    CustomerInfoManager             customerInfoManager = null;
                    CustomerInfoData                customerInfo = null;
                    String                          vpnServer = null;
                    String                          rs3Server = null;
                    String                          rs3Port = null;
                    String                          sdrServer = null;
                    String                          sasServer = null;
                    String                          ursfServer = null;
                    ConnectionInfoManager           connectionInfoManager = null;
                    ConnectivityInfo                connectivityInfo = null;
                    ServerInfo                      serverInfo = null;

                    customerInfoManager = CustomerInfoManager.getCustomerInfoManager();
                    customerInfo = customerInfoManager.getCustomerInfo();

                    String country = customerInfo.getSystemCountryCode();
                    String region = customerInfo.getSystemSubdivisionCode();

                    connectionInfoManager = ConnectionInfoManager.getConnectionInfoManager();

                    connectivityInfo = connectionInfoManager.getConnectivityInfo(country, region);

                    serverInfo = connectivityInfo.getServerInfo( "Server_VPN" );
                    // Missing entries become empty strings, so the equals tests below never see
                    // null and every stored value is non-null.
                    vpnServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                    serverInfo = connectivityInfo.getServerInfo( "Server_RS3" );
                    rs3Server = serverInfo == null ? "" : serverInfo.getIpAddress();
                    // The port is stored as a decimal string, so port 443 gives "443".
                    rs3Port = serverInfo == null ? "" :  String.valueOf(serverInfo.getPort());

                    serverInfo = connectivityInfo.getServerInfo( "Server_SA" );
                    sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                    serverInfo = connectivityInfo.getServerInfo( "Server_SAS" );
                    sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                    serverInfo = connectivityInfo.getServerInfo( "Server_URSF" );
                    ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();


                    cfg.setTemporaryConfigValue("vpn_server", vpnServer);
                    cfg.setTemporaryConfigValue("host_rs3", rs3Server);
                    cfg.setTemporaryConfigValue("port_rs3", rs3Port);
                    cfg.setTemporaryConfigValue("host_sdr", sdrServer);
                    cfg.setTemporaryConfigValue("host_sas", sasServer);
                    cfg.setTemporaryConfigValue("host_ursf", ursfServer);

                    // A remote service call only uses the default VPN server;
                    // otherwise go on with the next pass through address

                    if (PathManager.getPathManager().isRemoteServiceCall() == true
                    && vpnServer.equals("203.0.113.10") == false)
                        continue;

                    // Use the primary remote VPN for the default server, else the backup

                    if (vpnServer.equals("203.0.113.10") == true)
                        rc = RcsControl.startRemVpn();
                    else
                        rc = RcsControl.startRemVpnBkp();

                    // The break leaves the pass-through loop itself, the only loop here, so the
                    // secondary attempt below is skipped. The continue above also skips the
                    // secondary attempt: during a remote service call, a primary lookup without
                    // the fixed address moves straight to the next address.
                    if (rc == 0)
                    {
                        active = true;
                        break;
                    }
                }

                // Try SDC 2

                PathManager.getPathManager().setSdc(PathManager.SDC_SECONDARY);

                // The secondary lookup repeats the primary one with the SDC switched on
                // PathManager, and its six values overwrite the primary's in RcsConfig.
                CustomerInfoManager             customerInfoManager = null;
                CustomerInfoData                customerInfo = null;
                String                          vpnServer = null;
                String                          rs3Server = null;
                String                          rs3Port = null;
                String                          sdrServer = null;
                String                          sasServer = null;
                String                          ursfServer = null;
                ConnectionInfoManager           connectionInfoManager = null;
                ConnectivityInfo                connectivityInfo = null;
                ServerInfo                      serverInfo = null;

                customerInfoManager = CustomerInfoManager.getCustomerInfoManager();
                customerInfo = customerInfoManager.getCustomerInfo();

                String country = customerInfo.getSystemCountryCode();
                String region = customerInfo.getSystemSubdivisionCode();

                connectionInfoManager = ConnectionInfoManager.getConnectionInfoManager();

                connectivityInfo = connectionInfoManager.getConnectivityInfo(country, region);

                serverInfo = connectivityInfo.getServerInfo( "Server_VPN" );
                vpnServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_RS3" );
                rs3Server = serverInfo == null ? "" : serverInfo.getIpAddress();
                rs3Port = serverInfo == null ? "" :  String.valueOf(serverInfo.getPort());

                serverInfo = connectivityInfo.getServerInfo( "Server_SA" );
                sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_SAS" );
                sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_URSF" );
                ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();


                // Unlike the primary attempt, the secondary start has no remote-service-call check
                // guarding it.
                cfg.setTemporaryConfigValue("vpn_server", vpnServer);
                cfg.setTemporaryConfigValue("host_rs3", rs3Server);
                cfg.setTemporaryConfigValue("port_rs3", rs3Port);
                cfg.setTemporaryConfigValue("host_sdr", sdrServer);
                cfg.setTemporaryConfigValue("host_sas", sasServer);
                cfg.setTemporaryConfigValue("host_ursf", ursfServer);

                // The fixed address selects startRemVpn. Any other value, including an empty
                // string from a missing entry, selects startRemVpnBkp.
                if (vpnServer.equals("203.0.113.10") == true)
                    rc = RcsControl.startRemVpn();
                else
                    rc = RcsControl.startRemVpnBkp();

                // A nonzero rc moves on to the next pass-through address, where the remote host is
                // overwritten.
                if (rc == 0)
                {
                    active = true;
                    break;
                }
            }

            // The message carries rc from the last start made, so a final B/secondary start
            // returning 2 gives RC: 2.
            if (active == false)
                throw new LinkFailedException( "Failed to remote vpn (RC: " + rc + ")" );

        }
        catch(LinkFailedException lfe)
        {
            // Rethrown unchanged, so the handler below does not rewrap it.
            throw lfe;
        }
        catch(Exception e)
        {
            Trace.trace( TRACE_MASKF, "Exception: " + e);
            // Other exceptions, from the lookups, config writes or RcsControl, become a
            // message-only LinkFailedException; the original survives only in the text.
            throw new LinkFailedException( "Failed to remote vpn (" + e + ")" );
        }


        Trace.trace( TRACE_MASKT, "<-- activate()" );

        return true;
    }

    //==========================================================
    //
    //  deactivate
    //
    //==========================================================

    public void deactivate()
    {
        Trace.trace( TRACE_MASKT, "--> deactivate()" );

        // Reset before the stops and outside the try, so it is cleared even if a stop throws.
        PathManager.getPathManager().setRemoteServiceCall(false);

        try
        {
            // Both remote VPN starts are stopped whichever one was started. Even if a stop throws,
            // active and failOver are cleared.
            try
            {
                RcsControl.stopRemVpn();
            }
            finally
            {
                // If both stops throw, the exception from stopRemVpnBkp is the one that
                // propagates, so it is the one traced below.
                RcsControl.stopRemVpnBkp();
            }
        }
        catch(Exception e)
        {
            Trace.trace( TRACE_MASKF, "Exception: " + e);
        }
        finally
        {
            active = false;
            failOver = false;
        }

        Trace.trace( TRACE_MASKT, "<-- deactivate()" );
    }

    //==========================================================
    //
    //  isActive
    //
    //==========================================================

    public boolean isActive()
    {
        // True from a successful remote VPN start until the next deactivate.
        return active;
    }

    //==========================================================
    //
    //  isConfigured
    //
    //==========================================================

    public boolean isConfigured()
    {
        // Configuration are consider done if
        //  connect type is call home server
        //  allow route passthru is checked AND
        //  the base link is configured

        OutboundConfigManager omgr = OutboundConfigManager.getOutboundConfigManager();

        OutboundConfigData data = omgr.getOutboundConfig();

        // Same test as L2tpLink.isConfigured. && short-circuits, so RcsLink's check runs only when
        // the call-home server and pass-through flags are both set.
        boolean configured = data.isCallHomeServer()
                             && data.isAllowPassthru()
                             && super.isConfigured();

        Trace.trace( TRACE_MASKT, "<-> isConfigured() [" + configured + "]" );

        return configured;
    }

    //==========================================================
    //
    //  fail - fail over to next available outbound connection.
    //
    //==========================================================

    public boolean fail()
    {
        // The result is true only when failOver was clear on entry. failOver is set after
        // deactivate because deactivate always clears it here; in the other order the flag would
        // be lost.
        boolean fail = false;

        Trace.trace( TRACE_MASKT, "--> fail()" );

        // If not failed before
        if (failOver == false)
        {
            // Deactivate this connection
            if (active)
                deactivate();
            // Indicate failing over
            failOver = true;

            // Indicate this link has failed
            fail = true;
        }
        else
        // Already failed, so just deactivate this link
        {
            // When failOver is already set and the link is active, deactivate clears failOver and
            // the result is false, so the next activate tries the primary SDC again. An inactive
            // link keeps failOver set.
            if (active)
                deactivate();
        }

        Trace.trace( TRACE_MASKT, "<-- fail() [" + fail + "]" );

        return fail;
    }

    /**********************************************************************/
    /*                             Private data                           */
    /**********************************************************************/

    private final static String TRACE_MASKT = "XRCSLVLT";
    /**
     * Mask for the exception traces in activate and deactivate.
     */
    private final static String TRACE_MASKF = "XRCSLVLF";
    private final static String TRACE_MASKD = "XRCSLVLD";

    /**
     * Single instance returned by getInstance.
     */
    private static L2tpVpnLink instance;

    /**
     * Set by fail() and cleared by every deactivate. While set, activate skips the primary SDC for
     * each pass-through address.
     */
    public boolean failOver = false;

    /**
     * Set only when a remote VPN start returns 0, and cleared in deactivate's finally block.
     */
    private boolean active = false;

}
