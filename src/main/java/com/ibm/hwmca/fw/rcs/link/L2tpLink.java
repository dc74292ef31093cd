/*
 * Abstract base for the L2TP links. Its constructor hands the id and sdc arguments to RcsLink and
 * gives each instance an empty hostnames list. isConfigured accepts the link only when the
 * outbound configuration names a call-home server, allows pass-through, and RcsLink's own check
 * passes. Subclasses such as L2tpVpnLink are built through the protected constructor.
 */
package com.ibm.hwmca.fw.rcs.link;

import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.List;

public abstract class L2tpLink extends RcsLink
{
    /**********************************************************************/
    /*                       Constructor(s) and Accessor(s)               */
    /**********************************************************************/

    //==========================================================
    //
    //  L2tpLink
    //
    //==========================================================

    private L2tpLink()
    {
    }

    //==========================================================
    //
    //  L2tpLink
    //
    //==========================================================

    protected L2tpLink(int id, boolean sdc)
    {
        // Only this constructor creates the hostnames list; the private no-argument constructor
        // leaves it null.
        super(id, sdc);

        // Initialize the list of hostnames
        hostnames = new ArrayList();

        Trace.trace( TRACE_MASKT, "<-> L2tpLink()" );
    }

    /**********************************************************************/
    /*                             Operational Methods                    */
    /**********************************************************************/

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

        // The flags are read fresh from OutboundConfigManager on each call. && stops at the first
        // false, so RcsLink's check runs only when both flags are set.
        boolean configured = data.isCallHomeServer()
                             && data.isAllowPassthru()
                             && super.isConfigured();

        Trace.trace( TRACE_MASKT, "<-> isConfigured() [" + configured + "]" );

        return configured;
    }

    /**********************************************************************/
    /*                             Private data                           */
    /**********************************************************************/

    private final static String TRACE_MASKT = "XRCSLATT";
    private final static String TRACE_MASKF = "XRCSLATF";
    private final static String TRACE_MASKD = "XRCSLATD";

    /**
     * Protected so subclasses can read and fill it; it starts empty.
     */
    protected List hostnames;
}
