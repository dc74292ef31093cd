package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedEvent;
import com.ibm.hwmca.fw.settings.network.NetworkSettingsChangedManager;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the console's network settings: configuration file paths,
 * the persisted network information and the known and visible interfaces.
 */
public class NetworkSettings
    implements PersistentData, Persistable
{

    // Static Data Members for file & directory paths

    private static String DIRECTORY = "/etc/sysconfig/network-scripts/";
    /**
     * Replaces DIRECTORY, NETWORK_FILE, NETWORK_DIR and STATIC_ROUTES_FILE when
     * /etc/redhat-release is absent; the switched values stay static for the life of the JVM.
     */
    private static final String MCP_DIRECTORY = "/etc/sysconfig/network/";

    private final static String PREFIX = "ifcfg-";

    private static  String NETWORK_FILE   = "/etc/sysconfig/network";
    private static  final String MCP_NETWORK_FILE   = "/etc/sysconfig/network/routes";

    private static  String NETWORK_DIR   = "etc";
    private static  final String MCP_NETWORK_DIR   = "sbin";

    private static  String STATIC_ROUTES_FILE   = "/etc/sysconfig/static-routes";
    private static  final String MCP_STATIC_ROUTES_FILE   = "/etc/sysconfig/network/routes";

    private final static String ROUTED_FILE   = "/etc/sysconfig/routed";

    private final static String ETHERNET_CONFIG_FILE   = "/etc/modules.conf";

    private final static String DHCPD_CONF_FILE = "/etc/dhcpd.conf";

    private final static String HOSTS_FILE = "/etc/hosts";

    private final static String DNS_FILE = "/etc/resolv.conf";

    private final static String HOSTNAME = "/etc/HOSTNAME";

    // Static Data Members for shell scripts

    private static final String RUNIFCFGS = "runifcfgs";
    private static final String IFRESET   = "ifReset";
    private static final String CATNETWORKFILES = "catNetworkFiles";
    private static final String CPNETWORKFILES  = "cpNetworkFiles";
    private static final String SETHOSTNAME  = "setHostName";
    private static final String STARTDHCPD  = "startDHCPD";
    private static final String STARTROUTED  = "startRouted";
    private static final String VERIFYDHCPDCONF   = "verifyDhcpdConf";

    private final static File TEMP_DIR = new File( "/tmp/" );
    private final static String ETHTOOL_PREFIX = "#tg3 /usr/sbin/ethtool -s ";
    private static boolean REDHAT = false;  // set when /etc/redhat-release exists

    // Literals and Strings
    private static final String START_BRACKET = "{";
    private static final String END_BRACKET   = "}";

    private static File tempDir;

    private static final String TEMP_FILE_PREFIX     = "NetDiag";
    private static final String TEMP_PATH_KEY        = "tmp";
    private static String ifconfigResults = "";

    private static String allFileContents = "";
    private static String networkFileResults = "";
    private static String staticRoutesFileResults = "";
    private static String routedFileResults = "";
    private static String ethernetConfigFileResults = "";
    private static String dnsFileResults = "";
    private static String hostsFileResults = "";
    private static String hostNameResults = "";
    private static String dhcpdConfResults = "";

    // key under which this object is stored by the PersistenceManager
    private static final String persistKey = NetworkSettings.class.getName();


    private static final long serialVersionUID = 1;

    public List networkIfs = new ArrayList();

    public List visibleIfs = new ArrayList();       // display this to the user

    public int numLans = 0;
    public boolean someLanIsADHCPServer = false;    // Initial values
    public boolean somePublicLanHasAFixedAddress = false;

    public boolean[] dhcpClient = {};
    public String[] devName = {};
    public String[] ipAddr = {};

    public NetworkInfo networkInfo = new NetworkInfo();

    private static String[] SPEEDS = null;

    // LanTypes
    public static final int TYPE_UNKNOWN = 1;

    public static final int TYPE_TOKENRING = 1; // Token Ring lan

    public static final int TYPE_ETHERNET = 2; // Ethernet lan


    private static NetworkSettings networkSettings = null; // initialized in getNetworkSettings()


    // trace masks
    private static final String TRACE_MASKT     = "XSETNETT";
    private static final String TRACE_MASKF     = "XSETNETF";
    private static final String TRACE_MASKD     = "XSETNETD";

    private static FrameworkClassLogInfo _logInfo =
        new FrameworkClassLogInfo( (byte) 85, "NetworkSettings" );

    /** Private constructor; use getNetworkSettings(). */
    private NetworkSettings()
    {
        Trace.trace( TRACE_MASKT, "-> NetworkSettings constructor" );

        String opsys = System.getProperty( "os.name" );
        Trace.trace( TRACE_MASKF, "opsys = " + opsys );

        // On any other OS nothing is read or started, and all lists and arrays keep their empty
        // defaults.
        if( opsys.startsWith( "Linux" ) )  // Linux start? do the following
        {

            try
            {
                // The reader is opened only to test whether /etc/redhat-release exists;
                // FileNotFoundException is the signal for a non-RedHat system.
                new BufferedReader( new FileReader( "/etc/redhat-release" ) );

                Trace.trace( TRACE_MASKF, "Detected RedHat Linux" );
                REDHAT = true;
            }
            catch( FileNotFoundException exc )
            {
                Trace.trace( TRACE_MASKF, "Detected non-RedHat Linux" );
                // Non-RedHat systems switch to the MCP paths. This must happen before
                // determineNetworkSettings() below, which runs on the same paths. ROUTED_FILE,
                // HOSTS_FILE and the other final paths are never switched.
                DIRECTORY   = MCP_DIRECTORY;
                NETWORK_FILE = MCP_NETWORK_FILE;
                NETWORK_DIR = MCP_NETWORK_DIR;
                STATIC_ROUTES_FILE = MCP_STATIC_ROUTES_FILE;
            }
            determineNetworkSettings();

            // visibleIfs gets the same interface objects as networkIfs, so changing an entry
            // through either list changes both. Adding or removing entries does not.
            for( int i = 0; i < networkIfs.size( ); i++ ) // copy entries; do not fill anything in...
            {
                NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get( i );

                visibleIfs.add( netif );
            }

            Trace.trace( TRACE_MASKF, "NetworkSettings constructor(); visibleIfs.size = " + visibleIfs.size( ) );

            // The order is kept: dhcpd is started from the freshly read interfaces before the
            // persisted settings are merged, and routed only after the merge.
            startDHCPServer( ); // start dhcpd, if necessary

            mergePersistedNetworkSettings( );

            startRouted( ); // start routed, if necessary

        } // if( opsys.startsWith( "Linux" ) )
        Trace.trace( TRACE_MASKT, "<- NetworkSettings constructor" );

    } // NetworkSettings constructor

    /** Constructor to support the isUpgradeData method. */
    public NetworkSettings( PersistentData data ) {
        // Throws ClassCastException unless data is a NetworkSettings. Only the three references
        // are taken, so both objects share the same lists and NetworkInfo. numLans, the arrays and
        // the flags keep their defaults, and no file is read.
        NetworkSettings newData = (NetworkSettings)data;
        networkInfo = newData.networkInfo;
        networkIfs = newData.networkIfs;
        visibleIfs = newData.visibleIfs;
    }

    /** Indicates whether the data loaded from the persistent store should replace
      * the existing instance; always true.
      */
    public boolean isUpgradeData( ) {
        Trace.trace( TRACE_MASKT, "<> NetworkSettings.isUpgradeData()" );
        // Always true, so persisted data always replaces the existing instance.
        return true;
    }

    /** Simply returns this object for consistency. */
    public PersistentData getPersistentData( )
    {
        return this;
    }

    /** get the single object instance of networkSettings (or construct it if necessary)
     *
     *   @return NetworkSettings - singleton instance
     */

    public static synchronized NetworkSettings getNetworkSettings( )
    {
        Trace.trace( TRACE_MASKT, "<> NetworkSettings.getNetworkSettings()" );
        // Because the method is synchronized, the constructor, which reads files and starts
        // daemons, runs at most once even with concurrent callers.
        if( networkSettings == null ) // no object exists; need to build it
        {
            Trace.trace( TRACE_MASKF, "Construct the one and only networkSettings object" );

            networkSettings = new NetworkSettings( );
        }

        return networkSettings;
    }

    /** Stores the new network information, updates the configuration files, then
     *  notifies the NetworkSettingsChangedManager, which passes the new settings on to
     *  all registered NetworkSettingsChangedListeners.
     *
     *  @param networkInfo the new network information
     */
    public void applyNetworkSettings( NetworkInfo networkInfo )
    {
        Trace.trace( TRACE_MASKT, "-> NetworkSettings applyNetworkSettings" );
        // This persists before the config files are written. A persistence failure is only traced,
        // so the files are updated and listeners are notified anyway.
        setNetworkInfo( networkInfo );

        updateConfigFiles( );


        NetworkSettingsChangedManager instance = NetworkSettingsChangedManager.getNetworkSettingsChangedManager( );
        // The event carries the live lists, not copies.
        NetworkSettingsChangedEvent event =
            new  NetworkSettingsChangedEvent( instance,
                                              getNetworkInfo( ),
                                              getNetworkInterfaceInfo( ),
                                              getVisibleIfs( ) );
        instance.notify( event );
        Trace.trace( TRACE_MASKT, "<- NetworkSettings applyNetworkSettings" );
    }

    /**
     * (Re) reads the network config files and returns the resulting (possibly updated) NetworkSettings object.
     */
    public
    NetworkSettings
    rereadNetworkSettings( )
    {

        Trace.trace( TRACE_MASKT, "-> NetworkSettings rereadNetworkSettings" );

        ifconfigResults = ""; // reset, must reprint

        determineNetworkSettings( );
        Trace.trace( TRACE_MASKT, "<- NetworkSettings rereadNetworkSettings" );

        // This returns the static singleton, not necessarily this instance, and it is null if
        // getNetworkSettings() was never called.
        return networkSettings;
    }

    /**
     * Getter for NetworkInfo
     *
     */

    public NetworkInfo getNetworkInfo( )
    {
        Trace.trace( TRACE_MASKT, "<> NetworkSettings getNetworkInfo()" );
        return networkInfo;
    }

    /**
     * Setter for NetworkInfo
     *
     */
    public void setNetworkInfo( NetworkInfo networkInfo )
    {
        Trace.trace( TRACE_MASKT, "-> NetworkSettings.setNetworkInfo()" );
        this.networkInfo = networkInfo;
        try
        {
            // If this write fails, the in-memory value is already replaced and only a trace
            // records the failure.
            PersistenceManager.getPersistenceManager( ).write( persistKey, (PersistentData)this );
        }
        catch( PersistenceException exc )
        {
            Trace.trace( TRACE_MASKF, exc );
        }
        Trace.trace( TRACE_MASKT, "<- NetworkSettings.setNetworkInfo()" );
    }

    /**
     * Getter for the Interface Information, List of NetworkInterfaceInformation objects
     *
     */
    public List getNetworkInterfaceInfo( )
    {
        Trace.trace( TRACE_MASKT, "<> NetworkSettings getNetworkInterfaceInfo()" );
        return networkIfs;
    }

    /**
     * Setter for the Interface Information, List of NetworkInterfaceInformation objects
     *
     */
    public void setNetworkInterfaceInfo( List networkIfs )
    {
        Trace.trace( TRACE_MASKT, "-> NetworkSettings.setNetworkInterfaceInfo()" );
        this.networkIfs = networkIfs;
        try
        {
            // The whole object is written under persistKey, so a failure here is only traced, just
            // as in setNetworkInfo.
            PersistenceManager.getPersistenceManager( ).write( persistKey, (PersistentData)this );
        }
        catch( PersistenceException exc )
        {
            Trace.trace( TRACE_MASKF, exc );
        }
        Trace.trace( TRACE_MASKT, "<- NetworkSettings.setNetworkInterfaceInfo()" );
    }

    /**
     * Getter for the displayed/visible eths, List of NetworkInterfaceInformation objects
     *
     */
    public List getVisibleIfs( )
    {
        Trace.trace( TRACE_MASKT, "<> NetworkSettings getVisibleIfs(); size = " + visibleIfs.size( ) );
        return visibleIfs;
    }

    /**
     * Setter for the displayed/visible eths, List of NetworkInterfaceInformation objects
     *
     */
    public void setVisibleIfs( List visibleIfs )
    {
        // Unlike the other setters, this one does not persist. A null list throws
        // NullPointerException in the trace call, before assignment.
        Trace.trace( TRACE_MASKT, "<> NetworkSettings setVisibleIfs(); size = " + visibleIfs.size( ) );
        this.visibleIfs = visibleIfs;
    }

} // class
