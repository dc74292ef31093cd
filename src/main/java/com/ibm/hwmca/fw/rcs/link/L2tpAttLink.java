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
 * Single shared link that works in two stages. First it remote dials through the first passthru
 * address that returns 0, then it starts a VPN over that dial on SDC 1 and then SDC 2.
 */
public class L2tpAttLink extends L2tpLink
{
    /**********************************************************************/
    /*                       Constructor(s) and Accessor(s)               */
    /**********************************************************************/

    //==========================================================
    //
    //  L2tpAttLink
    //
    //==========================================================

    protected L2tpAttLink()
    {
        // Passes id 1 and sdc false to L2tpLink.
        super(1, false);

        Trace.trace( TRACE_MASKT, "<-> L2tpAttLink()" );
    }

    //==========================================================
    //
    //  getInstance
    //
    //==========================================================

    public static RcsLink getInstance()
    {
        // Created on the first call and returned on every later call, so failOver and active carry
        // over from one activation to the next.
        if (instance == null)
            instance = new L2tpAttLink();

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
            // deactivate stops both the VPN and the remote dial.
            deactivate();
        }

        // If not configured, then link not configured error

        if (isConfigured() == false)
        {
            // Thrown before any dial is attempted or any config value is changed.
            throw new LinkNotConfiguredException();
        }

        // Open l2tp connection to service provider

        try
        {
            int rc=0;

            OutboundConfigManager oMgr = OutboundConfigManager.getOutboundConfigManager();
            OutboundConfigData outConfig = oMgr.getOutboundConfig();

            // Only the first address whose dial returns 0 is used; the remaining addresses are not
            // tried.
            boolean connected = false;

            // Try connecting to each IP address in the pass through list

            for (Iterator i = outConfig.getPassthruInfo().iterator(); i.hasNext(); )
            {
                // Elements must be PassthruInfo; the raw list gives no compile-time check.
                PassthruInfo pInfo = (PassthruInfo)i.next();

                // Get the IP address from the list

                String ip = pInfo.getIpAddress();

                // and set the value as the "l2tp_remote_host" parameter so when we call remote dial

                // it will know where to go.

                RcsConfig.getRcsConfig().setTemporaryConfigValue("l2tp_remote_host", ip);

                // Issue the Remote Connection Dial ("Remote Dial") API

                rc = RcsControl.startRemDial();

                // If successful, set the flag and continue processing

                if (rc == 0)
                {
                    connected = true;
                    break;
                }
            }

            // If we couldn't make a remote connection, then throw an exception

            if (!connected)
            {
                // With an empty passthru list the loop never runs and rc stays 0, so the message
                // reads "RC: 0".
                throw new LinkFailedException( "Failed to remote dial (RC: " + rc + ")" );
            }

            // For each configured SDC, do VPN connection

            for (int sdc=PathManager.SDC_PRIMARY; sdc<=PathManager.SDC_SECONDARY; sdc++)
            {
                // If failing over and this is SDC 1, don't try again
                if (failOver == true && sdc == PathManager.SDC_PRIMARY)
                    continue;
                // Reached only with a remote dial up. Each SDC pass looks its servers up again
                // under the SDC just set.
                PathManager.getPathManager().setSdc(sdc);

                // Look up the servers for this SDC in the connectivity data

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
                // A missing server entry is stored as an empty string, not null, so
                // vpnServer.equals below cannot fail on a missing entry.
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

                RcsConfig cfg = RcsConfig.getRcsConfig();

                // Each pass overwrites these temporary values, so after SDC 1 fails the SDC 2
                // values replace them.
                cfg.setTemporaryConfigValue("vpn_server", vpnServer);
                cfg.setTemporaryConfigValue("host_rs3", rs3Server);
                cfg.setTemporaryConfigValue("port_rs3", rs3Port);
                cfg.setTemporaryConfigValue("host_sdr", sdrServer);
                cfg.setTemporaryConfigValue("host_sas", sasServer);
                cfg.setTemporaryConfigValue("host_ursf", ursfServer);

                // Call RCS control Start VPN server (over L2TP)

                if (PathManager.getPathManager().isRemoteServiceCall() == false
                || vpnServer.equals("203.0.113.10") == true)
                {
                    // Reached only when no remote service call is in progress, or when the VPN
                    // server is 203.0.113.10. On a nonzero rc, the remote dial stays up so the
                    // next SDC can be tried over it.
                    rc = RcsControl.startVpn();

                    if (rc == 0)
                    {
                        active = true;
                        break;
                    }
                }
            }

            // If both SDCs were skipped, rc still holds the successful dial's 0.
            if (active == false)
            {
                // If VPN connect failed, just stop the remote dialing
                RcsControl.stopRemDial();
                throw new LinkFailedException( "Failed to start VPN (RC: " + rc + ")" );
            }
        }
        catch(LinkFailedException lfe)
        {
            // Rethrown unchanged so it reaches the caller.
            throw lfe;
        }
        catch(Exception e)
        {
            Trace.trace( TRACE_MASKF, "Exception: " + e);
            throw new LinkFailedException( "Failed to activate link: " + e );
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

        // Cleared before the stops, so it stays cleared even if a stop throws.
        PathManager.getPathManager().setRemoteServiceCall(false);

        try
        {
            RcsControl.stopVpn();
            // The VPN is stopped before the remote dial it runs over. If either stop throws,
            // active and failOver keep their values.
            RcsControl.stopRemDial();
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
        return active;
    }

    //==========================================================
    //
    //  fail - fail over to next available outbound connection.
    //
    //==========================================================

    public boolean fail()
    {
        // Returns true only on the first call since the last deactivate, which makes the next
        // activate skip SDC 1; later calls return false. deactivate runs before failOver is set
        // because deactivate clears failOver.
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
        //  allow route passthru is checked AND
        //  the base link is configured

        OutboundConfigManager omgr = OutboundConfigManager.getOutboundConfigManager();

        OutboundConfigData data = omgr.getOutboundConfig();

        // super.isConfigured here is L2tpLink's version, which checks the same two flags again
        // before the RcsLink check.
        boolean configured = data.isCallHomeServer()
                             && data.isAllowPassthru()
                             && super.isConfigured();

        Trace.trace( TRACE_MASKT, "<-> isConfigured() [" + configured + "]" );

        return configured;
    }

    /**********************************************************************/
    /*                             Private data                           */
    /**********************************************************************/

    private final static String TRACE_MASKT = "XRCSLALT";
    private final static String TRACE_MASKF = "XRCSLALF";
    private final static String TRACE_MASKD = "XRCSLALD";

    private static L2tpAttLink instance;

    private boolean failOver = false;

    private boolean active = false;
}
