/*
 * Manages one shared VPN link that starts a VPN session through RcsControl, trying the primary SDC
 * and then the secondary SDC set on PathManager. For each SDC, activate looks up server addresses
 * for the customer's country and subdivision. It stores them as temporary RcsConfig values and
 * then calls RcsControl.startVpn. deactivate stops the VPN and clears the active and failOver
 * flags. fail and activate share failOver: once fail has set it, the next activate skips the
 * primary SDC. Because deactivate clears failOver, fail must set the flag after deactivating.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsConfig;
import com.ibm.hwmca.fw.rcs.RcsControl;
import com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoManager;
import com.ibm.hwmca.fw.rcs.conndata.ConnectivityInfo;
import com.ibm.hwmca.fw.rcs.conndata.ServerInfo;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

/**
 * The constructor is protected, so callers outside the package get the object through getInstance,
 * which hands out one static instance.
 */
public class InternetVpnLink extends RcsLink
{
    /**********************************************************************/
    /*                       Constructor(s) and Accessor(s)               */
    /**********************************************************************/

    //==========================================================
    //
    //  InternetVpnLink
    //
    //==========================================================

    protected InternetVpnLink()
    {
        // Passes 5 and true as the two RcsLink constructor arguments, the same pair L2tpVpnLink
        // passes.
        super(5,true);

        Trace.trace( TRACE_MASKT, "<-> InternetVpnLink()" );
    }

    //==========================================================
    //
    //  getInstance
    //
    //==========================================================

    public static RcsLink getInstance()
    {
        // The link is created on the first call only, and every later call returns the stored
        // instance.
        if (instance == null)
            instance = new InternetVpnLink();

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
            // deactivate also clears failOver, so activating a link that is already active starts
            // again from the primary SDC instead of continuing a failover.
            deactivate();
        }

        // If not configured, then link not configured error

        if (isConfigured() == false)
        {
            // isConfigured only reads the outbound configuration, so an unconfigured link leaves
            // the SDC and temporary config values unchanged.
            throw new LinkNotConfiguredException();
        }

        // Open vpn connection to service provider

        int rc=0;

        try
        {
            // Cleared before the attempts, so the check after the loop sees only a success from
            // this call.
            active = false;

            // Try SDC 1 and 2
            for (int sdc=PathManager.SDC_PRIMARY; sdc<=PathManager.SDC_SECONDARY; sdc++)
            {
                // After fail() has set failOver, only the secondary SDC is tried. Otherwise the
                // loop tries the primary and then the secondary, and stops at the first start that
                // returns 0.
                if (failOver == true && sdc == PathManager.SDC_PRIMARY)
                    continue;
                // The SDC is set before the lookups. The country and region passed below are the
                // same on each pass, so this SDC is the only input that differs between passes.
                PathManager.getPathManager().setSdc(sdc);

                // Get the Customer Information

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
                // A missing server entry becomes an empty string, so every value stored below is
                // non-null and the vpnServer.equals test cannot throw.
                vpnServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_RS3" );
                rs3Server = serverInfo == null ? "" : serverInfo.getIpAddress();
                // The port is stored as its decimal string, so port 443 gives "443". A missing RS3
                // entry gives both an empty host and an empty port.
                rs3Port = serverInfo == null ? "" :  String.valueOf(serverInfo.getPort());

                serverInfo = connectivityInfo.getServerInfo( "Server_SA" );
                sdrServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_SAS" );
                sasServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                serverInfo = connectivityInfo.getServerInfo( "Server_URSF" );
                ursfServer = serverInfo == null ? "" : serverInfo.getIpAddress();

                RcsConfig cfg = RcsConfig.getRcsConfig();

                // All six values are written on each pass, so a secondary attempt overwrites what
                // the primary attempt stored.
                cfg.setTemporaryConfigValue("vpn_server", vpnServer);
                cfg.setTemporaryConfigValue("host_rs3", rs3Server);
                cfg.setTemporaryConfigValue("port_rs3", rs3Port);
                cfg.setTemporaryConfigValue("host_sdr", sdrServer);
                cfg.setTemporaryConfigValue("host_sas", sasServer);
                cfg.setTemporaryConfigValue("host_ursf", ursfServer);

                // Call RCS control Start VPN server

                if (PathManager.getPathManager().isRemoteServiceCall() == false
                || vpnServer.equals("203.0.113.10") == true)
                {
                    // Reached only when PathManager flags no remote service call or the VPN server
                    // is the fixed address tested above. If this gate is closed for every SDC
                    // tried, rc stays 0 and the failure message reads RC: 0.
                    rc = RcsControl.startVpn();

                    // A nonzero rc falls through to the next SDC. On the secondary SDC it ends the
                    // loop with active still false.
                    if (rc == 0)
                    {
                        active = true;
                        break;
                    }
                }
            }

            // rc holds the result of the last start attempted. For example, a primary start
            // returning 3 and a secondary start returning 5 gives RC: 5.
            if (active == false)
                throw new LinkFailedException( "Failed to start VPN (RC: " + rc + ")" );
        }
        catch(LinkFailedException lfe)
        {
            // Rethrown unchanged, so the generic handler below does not wrap it a second time.
            throw lfe;
        }
        catch(Exception e)
        {
            Trace.trace( TRACE_MASKF, "Exception: " + e);
            // Any other exception, from the lookups, the config writes or RcsControl, is traced
            // with the failure mask and wrapped as the cause.
            throw new LinkFailedException(e);
        }

        Trace.trace( TRACE_MASKT, "<-- activate()" );

        // Success is only ever reported as true; every failure leaves through an exception.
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

        // Cleared outside the try, so the remote-service-call flag is reset even when stopVpn
        // throws.
        PathManager.getPathManager().setRemoteServiceCall(false);

        try
        {
            RcsControl.stopVpn();
            // If stopVpn throws, active and failOver keep their old values and the exception is
            // only traced.
            active = false;
            failOver = false;
        }
        catch(Exception e)
        {
            Trace.trace( TRACE_MASKF, "Exception: " + e);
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
        // Holds true from a successful activate until a deactivate whose stop succeeds.
        return active;
    }

    //==========================================================
    //
    //  fail - fail over to next available outbound connection.
    //
    //==========================================================

    public boolean fail()
    {
        // The result is true only when failOver was clear on entry.
        boolean fail = false;

        // In the first branch, failOver is set after deactivate because deactivate clears it; in
        // the other order the failover would be lost.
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
            // With failOver already set and the link active, deactivate clears failOver and the
            // result is false, so the next activate tries the primary SDC again. On an inactive
            // link failOver stays set.
            if (active)
                deactivate();
        }

        Trace.trace( TRACE_MASKT, "<-- fail() [" + fail + "]" );

        return fail;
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
        //  internet is checked AND
        //  the base link is configured

        OutboundConfigManager omgr = OutboundConfigManager.getOutboundConfigManager();

        OutboundConfigData data = omgr.getOutboundConfig();

        // && short-circuits, so RcsLink's own check runs only when the call-home server and
        // internet flags are both set.
        boolean configured = data.isCallHomeServer()
                             && data.isAllowInternet()
                             && super.isConfigured();

        Trace.trace( TRACE_MASKT, "<-> isConfigured() [" + configured + "]" );

        return configured;
    }

 
    /**
     * Reports true unconditionally, with no check of configuration or state.
     */
    public boolean isHighPerformanceLink()
    {

        Trace.trace( TRACE_MASKT, "<-> isHighPerformanceLink() [" + true + "]" );

        return true;
    }

    /**********************************************************************/
    /*                             Private data                           */
    /**********************************************************************/

    private final static String TRACE_MASKT = "XRCSLIVT";
    /**
     * Mask used for the exception traces in activate and deactivate.
     */
    private final static String TRACE_MASKF = "XRCSLIVF";
    private final static String TRACE_MASKD = "XRCSLIVD";

    /**
     * The single instance created by getInstance.
     */
    private static InternetVpnLink instance;

    /**
     * Flag indicating if failing over for this connection
     */
    private boolean failOver = false;

    /**
     * Set only after startVpn returns 0. Cleared at the start of each activate attempt and by a
     * deactivate whose stop succeeds.
     */
    private boolean active = false;
}
