/*
 * Reads the console's Linux network configuration through root shell scripts, holds it as a
 * singleton model, and writes edits back to the system files. The constructor picks one of two
 * file layouts. determineNetworkSettings then parses ifconfig output and the text of the ifcfg,
 * routes, hosts, resolver, modules.conf, HOSTNAME and dhcpd.conf files into networkIfs and
 * networkInfo. mergePersistedNetworkSettings overlays stored user choices on that result.
 * updateConfigFiles regenerates each file's text, stages the changed files through
 * prepareFileRewrite, copies them with cpNetworkFiles and restarts the interfaces. Static caches
 * of script output and per-LAN arrays are shared across these calls, so networkRestart relies on
 * an earlier updateConfigFiles.
 */
package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.util.BaseFileControl;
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
import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.io.FilenameFilter;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import com.ibm.hwmca.base.settings.network.config.NetworkInterfaceConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkLog;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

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
     * When etc/redhat-release cannot be opened under the sysroot folder, the constructor copies
     * these MCP_ values over DIRECTORY, NETWORK_FILE, NETWORK_DIR and STATIC_ROUTES_FILE. Those
     * four fields are static and not final, so every later read sees the layout chosen by the
     * first construction, in every instance and every script argument built from them.
     */
    private static final String MCP_DIRECTORY = "/etc/sysconfig/network/";

    private final static String PREFIX = "ifcfg-";

    private static  String NETWORK_FILE   = "/etc/sysconfig/network";
    /**
     * In this layout NETWORK_FILE and STATIC_ROUTES_FILE name the same routes file.
     * determineNetworkSettings therefore reads both the default gateway line and the static route
     * lines out of one text, and updateConfigFiles writes the default line in its static-routes
     * step, not in the REDHAT-only network-file step.
     */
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

    /**
     * Staging folder for prepareFileRewrite. Each changed file's new text is written to a
     * temporary file here, and the cpNetworkFiles script later receives that temporary path paired
     * with the real target path.
     */
    private final static File TEMP_DIR = new File( "/tmp/" );
    private final static String ETHTOOL_PREFIX = "#tg3 /usr/sbin/ethtool -s ";
    /**
     * Stays false on non-Linux systems. Besides choosing the file layout, it decides whether ifcfg
     * files get ONBOOT or STARTMODE, which route line syntax is read and written, whether
     * resolv.conf gets a domain line, and which of HOSTNAME, routed and dhcpd.conf are read at
     * all.
     */
    private static boolean REDHAT = false;  // set when /etc/redhat-release exists

    // Literals and Strings
    private static final String START_BRACKET = "{";
    private static final String END_BRACKET   = "}";

    private static File tempDir;

    private static final String TEMP_FILE_PREFIX     = "NetDiag";
    private static final String TEMP_PATH_KEY        = "tmp";
    /**
     * Cached ifconfig part of the runifcfgs output. getIPSettings reruns the script only when this
     * text is blank. For that reason rereadNetworkSettings and the DHCP lease renewal in
     * updateConfigFiles clear it first, which forces a fresh read of the interfaces.
     */
    private static String ifconfigResults = "";

    /**
     * Text returned by catNetworkFiles, where each file follows a header line of the form FILE
     * NAME:***path***. determineNetworkSettings and getInstalledCards both overwrite this field;
     * getInstalledCards stores only the ifcfg files and the network file. updateConfigFiles reads
     * into a local variable of the same name and leaves this field as it was.
     */
    private static String allFileContents = "";
    /**
     * Per-file slices of allFileContents, cut out by determineNetworkSettings. The routed slice is
     * set only when REDHAT is true, and the HOSTNAME and dhcpd.conf slices only when it is false;
     * a slice that is not set keeps its earlier text, which starts as "".
     */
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

    /**
     * NetworkInterfaceInformation objects, with token ring entries first and then ethernet
     * entries, as getIPSettings builds them. Positions in this list matter: persisted settings,
     * driver names read from modules.conf and the per-LAN arrays are all matched by index, not by
     * interface name.
     */
    public List networkIfs = new ArrayList();

    /**
     * Subset of the interfaces shown to the user. updateConfigFiles walks this list with one
     * cursor while it walks networkIfs. Visible interfaces must therefore appear in the same
     * relative order as in networkIfs, or the later ones are treated as hidden and their ifcfg
     * files are not rewritten.
     */
    public List visibleIfs = new ArrayList();       // display this to the user

    /**
     * Recomputed at the top of every updateConfigFiles call. networkRestart reads numLans to size
     * its argument list, and the two flags decide whether dhcpd.conf is read and whether the hosts
     * file can fall back to a public fixed address.
     */
    public int numLans = 0;
    public boolean someLanIsADHCPServer = false;    // Initial values
    public boolean somePublicLanHasAFixedAddress = false;

    /**
     * Parallel arrays indexed like networkIfs and rebuilt by updateConfigFiles;
     * determineNetworkSettings rebuilds only ipAddr. Until the first updateConfigFiles they are
     * empty and numLans is 0, so a networkRestart before then passes only the script name to
     * ifReset.
     */
    public boolean[] dhcpClient = {};
    public String[] devName = {};
    public String[] ipAddr = {};

    /**
     * Host-wide settings: names, gateway, DNS, routes, hosts entries and the platform string.
     * Several branches test that platform string against "PHMC", "ZHMC", "SE" and "ALTSE" to skip
     * or add steps.
     */
    public NetworkInfo networkInfo = new NetworkInfo();

    /**
     * Rebuilt by every getSpeeds call. Index i holds the label for media-speed code i, 0 through
     * 6. getCorrectedMediaSpeed converts between those codes and labels in both directions.
     */
    private static String[] SPEEDS = null;

    // LanTypes
    public static final int TYPE_UNKNOWN = 1;

    public static final int TYPE_TOKENRING = 1; // Token Ring lan

    /**
     * Compared with getAdapterType. Only LANs of this type with a non-empty driver get alias lines
     * in modules.conf, and mergeInterfaceSettings pairs old and new cards by this value.
     */
    public static final int TYPE_ETHERNET = 2; // Ethernet lan


    /**
     * Set once, inside the synchronized getNetworkSettings. It stays null while the constructor
     * runs, and rereadNetworkSettings returns this field.
     */
    private static NetworkSettings networkSettings = null; // initialized in getNetworkSettings()


    // trace masks
    private static final String TRACE_MASKT     = "XSETNETT";
    private static final String TRACE_MASKF     = "XSETNETF";
    private static final String TRACE_MASKD     = "XSETNETD";

    /**
     * Identifies this class to FrameworkLog; mergePersistedNetworkSettings uses it when it logs an
     * unexpected exception.
     */
    private static FrameworkClassLogInfo _logInfo =
        new FrameworkClassLogInfo( (byte) 85, "NetworkSettings" );

    /** Private constructor; use getNetworkSettings(). */
    private NetworkSettings()
    {
        // The constructor runs inside the synchronized getNetworkSettings. While it executes,
        // which includes script runs and possibly a network restart, every other caller of
        // getNetworkSettings, among them the DHCP address poller thread, waits on the class lock.
        Trace.trace( TRACE_MASKT, "-> NetworkSettings constructor" );

        String opsys = System.getProperty( "os.name" );
        Trace.trace( TRACE_MASKF, "opsys = " + opsys );

        // On any other system everything below is skipped. The object then has empty interface
        // lists and a default networkInfo, and no scripts are run.
        if( opsys.startsWith( "Linux" ) )  // Linux start? do the following
        {

            try
            {
                // Only whether the open succeeds matters: a FileNotFoundException selects the
                // alternate layout, and the reader is not used further. If sysroot() fails, the
                // path becomes the relative etc/redhat-release.
                new BufferedReader( new FileReader( sysroot( ) + "etc/redhat-release" ) );

                Trace.trace( TRACE_MASKF, "Detected RedHat Linux" );
                REDHAT = true;
            }
            catch( FileNotFoundException exc )
            {
                Trace.trace( TRACE_MASKF, "Detected non-RedHat Linux" );
                // These static assignments hold for every later call. That includes the directory
                // handed to runifcfgs and the file names passed to catNetworkFiles.
                DIRECTORY   = MCP_DIRECTORY;
                NETWORK_FILE = MCP_NETWORK_FILE;
                NETWORK_DIR = MCP_NETWORK_DIR;
                STATIC_ROUTES_FILE = MCP_STATIC_ROUTES_FILE;
            }
            // Must come before the copy below and before startDHCPServer. startDHCPServer reads
            // the dhcpServer and configured flags that this parse sets from dhcpd.conf.
            determineNetworkSettings();

            for( int i = 0; i < networkIfs.size( ); i++ ) // copy entries; do not fill anything in...
            {
                NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get( i );

                // visibleIfs starts with the same object references as networkIfs, so a change
                // made to an interface through one list shows in the other until either list is
                // replaced.
                visibleIfs.add( netif );
            }

            Trace.trace( TRACE_MASKF, "NetworkSettings constructor(); visibleIfs.size = " + visibleIfs.size( ) );

            // Runs on the settings just read from the system, before any persisted values are
            // merged in.
            startDHCPServer( ); // start dhcpd, if necessary

            // May replace visibleIfs and networkIfs, rewrite configuration files and restart the
            // interfaces when the stored settings differ from what was just read.
            mergePersistedNetworkSettings( );

            // Placed after the merge because the routed-enabled flag it tests is copied from the
            // persisted settings there.
            startRouted( ); // start routed, if necessary

        } // if( opsys.startsWith( "Linux" ) )
        Trace.trace( TRACE_MASKT, "<- NetworkSettings constructor" );

    } // NetworkSettings constructor

    /** The folder of the console data that stands for the root of the system files. */
    private static String sysroot( )
    {
        try
        {
            // The folder configured under the "sysroot" key. On HException the empty string is
            // returned, so callers build a path relative to the working directory.
            return BaseFileControl.getFilePath( "sysroot" );
        }
        catch( HException exc )
        {
            Trace.trace( TRACE_MASKF, exc );
            return "";
        }
    }

    /** Constructor to support the isUpgradeData method. */
    public NetworkSettings( PersistentData data ) {
        // Shares the argument's networkInfo and lists instead of building new ones. Every other
        // field keeps its initial value: empty arrays, numLans 0, and flags false. The cast fails
        // with ClassCastException for any other PersistentData type.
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
        if( networkSettings == null ) // no object exists; need to build it
        {
            Trace.trace( TRACE_MASKF, "Construct the one and only networkSettings object" );

            // The first caller pays for probing, script runs, file parsing and a possible rewrite
            // and restart; every later caller gets the same object.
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
        // Persists the new information first. A PersistenceException is only traced, so the files
        // are rewritten even when the store could not be written.
        setNetworkInfo( networkInfo );

        // Rewrites the files from networkInfo and networkIfs. For DHCP clients it may also replace
        // networkIfs with freshly read interfaces, and the event below then carries that new list.
        updateConfigFiles( );


        NetworkSettingsChangedManager instance = NetworkSettingsChangedManager.getNetworkSettingsChangedManager( );
        // The event is built after the rewrite, so listeners get the values as updateConfigFiles
        // left them, including a default gateway it may have cleared.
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

        // determineNetworkSettings runs runifcfgs itself and normally sets this cache again.
        // Clearing it first makes getIPSettings run the script again when the new output has no
        // separator, instead of parsing stale ifconfig text.
        ifconfigResults = ""; // reset, must reprint

        determineNetworkSettings( );
        Trace.trace( TRACE_MASKT, "<- NetworkSettings rereadNetworkSettings" );

        // Returns the static singleton field rather than this; when this method runs on the
        // singleton the two are the same object.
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
            // The whole object is stored under the class name. A failed write is only traced, so
            // the in-memory value changes whether or not the store succeeded.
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
            // Same persistence step as setNetworkInfo: the new list is kept even when the write
            // fails.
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
        Trace.trace( TRACE_MASKT, "<> NetworkSettings setVisibleIfs(); size = " + visibleIfs.size( ) );
        // Unlike the two setters above, this one does not write to the PersistenceManager. The
        // list is stored the next time one of those setters, or the merge, writes the object.
        this.visibleIfs = visibleIfs;
    }

	/**
	 * Returns the value prepared for use between single quotes in a shell-sourced file
	 */
	private static String singleQuoted(String value) {
		// Returns null for null, which concatenation in the callers turns into the text "null".
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				// Nothing can be escaped inside single quotes in a shell, so each quote closes the
				// string, adds an escaped quote and reopens it. For example a'b becomes a'\''b,
				// and the written line is IPADDR='a'\''b'.
				sb.append("'\\''");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the value prepared for use between double quotes in a shell-sourced file
	 */
	private static String doubleQuoted(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Backslash, double quote, dollar and backtick are the characters a shell still
			// interprets inside double quotes, so each gets a backslash. For example a$b"c becomes
			// a\$b\"c.
			if ("\\\"$`".indexOf(c) != -1) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Snapshots the interfaces into the parallel arrays, then on Linux rebuilds the text of each
	 * configuration file from its current content and the model. It stages the files that differ,
	 * copies them into place, sets the host name and restarts the network. Each file step catches
	 * its own IOException, so one failing file does not stop the others.
	 */
	public void updateConfigFiles()
	{
		Trace.trace("XSETNETT", "-> NetworkSettings.updateConfigFiles()");
	
		// The counters, flags and arrays are rebuilt from scratch on each call, so they describe
		// exactly the current networkIfs.
		numLans = networkIfs.size();
		int numVisibleLans = visibleIfs.size();
		int numDHCPServers = 0;
		someLanIsADHCPServer = false;
		somePublicLanHasAFixedAddress = false;

		ipAddr = new String[numLans];
		devName = new String[numLans];
		boolean visibleLans[] = new boolean[numLans];
		dhcpClient = new boolean[numLans];
		boolean dhcpServer[] = new boolean[numLans];
		boolean privateSetting[] = new boolean[numLans];

		Trace.trace("XSETNETF", "numLans = " + numLans + "; numVisibleLans = " + numVisibleLans); 

		// j is a cursor into visibleIfs, and vLanName holds the next visible name to expect. With
		// an empty visible list vLanName stays "" and every LAN counts as hidden.
		int j = 0;

		String vLanName = "";
		if (numVisibleLans > 0 ) {
			NetworkInterfaceInformation vNetif = (NetworkInterfaceInformation)visibleIfs.get(j);			
			vLanName = vNetif.getIfname();
		}

		if (numLans > 0) {
			for (int i=0; i<numLans; i++) {

				NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);
				ipAddr[i] = netif.getIpAddr();
				devName[i] = netif.getIfname();
				// Visibility is found in a single pass. For networkIfs [tr0, eth0, eth1] and
				// visibleIfs [eth0, eth1]: tr0 does not match, so it is hidden; eth0 matches and
				// the cursor moves on to eth1; then eth1 matches. With visibleIfs [eth1, eth0],
				// eth0 would be marked hidden.
				if (devName[i].equals(vLanName)) {
					visibleLans[i] = true;
					j++;
					if (j<numVisibleLans) {
						NetworkInterfaceInformation vNetif = (NetworkInterfaceInformation)visibleIfs.get(j);			
						vLanName = vNetif.getIfname();
					}
				} else {
					visibleLans[i] = false;
				}
				dhcpClient[i] = netif.isDhcpClient();
				privateSetting[i] = netif.isPrivateIf();  
				//if there's a lan that's not dhcp and it has a fixed address, and it's public,
				//then keep track of it
				if (!dhcpClient[i]) {
					if (!ipAddr[i].equals("0.0.0.0")) {
						if (!privateSetting[i]) {
							somePublicLanHasAFixedAddress = true;
							Trace.trace("XSETNETF", 
								"A public lan has a fixed address. Use it later."); 
						} else {
							Trace.trace("XSETNETF", 
								"A lan with a fixed address was found, but it's not public");
						}
					}
				}
				// numDHCPServers sizes the DHCP server arrays built in the dhcpd.conf step below.
				dhcpServer[i] = netif.isDhcpServer();
				if (dhcpServer[i]) {
					someLanIsADHCPServer = true;
					numDHCPServers++;
				}
				Trace.trace("XSETNETF", "netif[" + i + "]: " + ipAddr[i] + "; " + devName[i] + 
					"; dhcpClient = " + dhcpClient[i] + "; dhcpServer = " + dhcpServer[i] +
					"; isPrivateIf = " + netif.isPrivateIf() + 
					"; visibleLans[" + i + "] = " + visibleLans[i]);
			}
			Trace.trace("XSETNETT", "numDHCPServers = " + numDHCPServers);
		}

		String opsys = System.getProperty("os.name");
		Trace.trace("XSETNETF", "opsys = " + opsys);
		// On non-Linux systems only the arrays and flags above are refreshed; no file is read,
		// written or restarted.
		if (!(opsys.substring(0,5)).equals("Linux")) {
			Trace.trace("XSETNETF", "WINDOWS!!");
		} else {
			Trace.trace("XSETNETF", "LINUX!");

			// Save any exception caught during processing
			Exception lastCaught = null;

			StringBuffer command = new StringBuffer();
			// filesToCopy holds {temporary path, target path} pairs, and filesToDelete holds the
			// matching temporary files. prepareFileRewrite adds to both only for files whose text
			// changed.
			ArrayList filesToCopy = new ArrayList();
			ArrayList filesToDelete = new ArrayList();

			ArrayList fileNames = new ArrayList();
			// Names are built for every LAN, hidden ones too, so that all ifcfg files are read.
			// Only visible LANs are rewritten below.
			String[] ifcfgFileNames = new String[numLans];			
			for (int i=0; i<numLans; i++) {
				ifcfgFileNames[i] = DIRECTORY + "ifcfg-" + devName[i];
				fileNames.add(ifcfgFileNames[i]);
				Trace.trace("XSETNETF", "ifcfgFileNames[i] = " + ifcfgFileNames[i]);				
			}

			if(!REDHAT) {

				// check to see if dhcpd is ok through verifyDHCPDConf command
				String verifyConfParms[] = new String[2];
				verifyConfParms[0] = "verifyDhcpdConf";
				// The argument is "true" or "false", depending on whether any LAN is a DHCP
				// server; the script's output is only traced.
				verifyConfParms[1] = String.valueOf(someLanIsADHCPServer);
				Trace.trace("XSETNETF", "verifyConfParms: " + verifyConfParms[1]);
				String commandResults = executeScript(verifyConfParms);
				Trace.trace("XSETNETF", "results of VERIFYDHCPDCONF = [" + commandResults + "]");
			}

			// Put all the files we will read into the fileNames ArrayList
			fileNames.add("/etc/hosts");
			// The same list drives one catNetworkFiles call, so all files are read in one script
			// run. Any file left out yields "" from getFileContents later.
			fileNames.add("/etc/modules.conf"); 
			fileNames.add(STATIC_ROUTES_FILE);
			// The separate network file exists only in the REDHAT layout. In the other layout
			// NETWORK_FILE equals STATIC_ROUTES_FILE, which was already added.
			if (REDHAT) {
				fileNames.add(NETWORK_FILE);
				fileNames.add("/etc/sysconfig/routed");
			}
			fileNames.add("/etc/resolv.conf");
			if(!REDHAT) {
				fileNames.add("/etc/HOSTNAME");
				// dhcpd.conf is read only when some LAN serves DHCP. Otherwise its text is ""
				// below, the file counts as having no range lines, and no block is rebuilt.
				if (someLanIsADHCPServer) {
					fileNames.add("/etc/dhcpd.conf");
				}
			}

			// read all files mentioned in fileNames
			String allFileContents = readMultipleFileContents(fileNames);
			
			// allFileContents here is the local text just read, not the static cache.
			Trace.trace("XSETNETF", "Number of Lan Cards found = " + numLans);
			for (int i=0; i<numLans; i++) {
				String fname = ifcfgFileNames[i];
				// Hidden LANs keep their ifcfg files exactly as they are.
				if (visibleLans[i]) { // Only update configuration for non-hidden LANS
	    		
					try {
						  String filebuf = getFileContents(fname, allFileContents);
			        StringReader sr = new StringReader(filebuf);
						BufferedReader br = new BufferedReader(sr);			
						StringWriter sw = new StringWriter(filebuf.length());			
						String s = null;
					  String ipAddress = "";
					  String networkMask = "";
					  boolean ipUpdated = false;
					  boolean netMaskUpdated = false;
					  boolean gatewayUpdated = false;
					  boolean onbootUpdated = false;
					  boolean bootprotoUpdated = false;
					  boolean mtuUpdated = false;
						// The model decides DHCP or static, not the BOOTPROTO already in the file.
						boolean dhcpCSetting = ((NetworkInterfaceInformation)networkIfs.get(i)).isDhcpClient();
						Trace.trace("XSETNETF", "dhcpCSetting = " + dhcpCSetting);
						// Keys are found by substring in the trimmed line. A continue skips the
						// write at the bottom of the loop, so it removes the line from the new
						// text. Several checks can touch the same line, and each later check sees
						// the line as rewritten by the earlier ones.
						while ((s = br.readLine())!= null ) {
							Trace.trace("XSETNETF", "s = [" + s + "]"); 
							s = s.trim();
							// REMOTE_IPADDR also contains IPADDR, so it is tested first and kept
							// unchanged.
							if (-1 != (s.indexOf("IPADDR"))) {
								if (-1 != (s.indexOf("REMOTE_IPADDR"))) {
									//Don't mess with this one though
								} else {
									// A DHCP client gets its address from the lease, so the IPADDR
									// line is removed; the NETMASK branch below does the same for
									// the mask.
									if (dhcpCSetting) {
										continue;
									}
									ipAddress = ((NetworkInterfaceInformation)networkIfs.get(i)).getIpAddr();
									s = "IPADDR='" + singleQuoted(ipAddress) + "'";
									ipUpdated = true;
									Trace.trace("XSETNETF", " found IPADDR: " + ipAddress);
								}
							}
							if (-1 != (s.indexOf("NETMASK"))) {
								if (dhcpCSetting) {
									continue;
								}
								networkMask = ((NetworkInterfaceInformation)networkIfs.get(i)).getNetMask();
								s = "NETMASK='" + singleQuoted(networkMask) + "'";
								netMaskUpdated = true;
								Trace.trace("XSETNETF", " found NETMASK: " + networkMask);
							}
							// A line containing GATEWAY is never written back. For static LANs the
							// continue removes it. For DHCP clients gatewayUpdated suppresses the
							// write at the bottom, and then resets itself for the next line.
							if (-1 != (s.indexOf("GATEWAY"))) {
								if (!dhcpCSetting) {
									continue;
								}
								gatewayUpdated = true;
								Trace.trace("XSETNETF", " found GATEWAY: dhcpCSetting = " + dhcpCSetting);
							}
							// ONBOOT and STARTMODE both count as the boot-start key, so whichever
							// one the file uses is normalized and the other one is not added.
							if (-1 != s.indexOf("ONBOOT")) {
								s = "ONBOOT=\"yes\"";
								onbootUpdated = true;
								Trace.trace("XSETNETF", " found ONBOOT: set it to yes");
							}
							if (-1 != s.indexOf("STARTMODE")) {
								s = "STARTMODE='onboot'";
								onbootUpdated = true;
								Trace.trace("XSETNETF", " found STARTMODE: set it to onboot");
							}
							// BOOTPROTO always follows the model: 'dhcp' for a DHCP client and
							// 'static' otherwise.
							if (-1 != s.indexOf("BOOTPROTO")) {
								Trace.trace("XSETNETF", " found BOOTPROTO: dhcpCSetting = " + dhcpCSetting);
								bootprotoUpdated = true;
								if (dhcpCSetting) {
									s = "BOOTPROTO='dhcp'";
								} else {
									s = "BOOTPROTO='static'";
								}
							}
							// setMtuValue keeps the existing number and uses 1500 when it finds
							// none. For example MTU="9000" becomes MTU='9000', and a bare MTU=
							// becomes MTU='1500'.
							if (-1 != s.indexOf("MTU")) {
								Trace.trace("XSETNETF", " found MTU ");
								int mtuValue = setMtuValue(s);
								s = "MTU='" + mtuValue + "'";
								mtuUpdated = true;
							}
							// This is the single write point for every line kept from the file.
							if (!gatewayUpdated) {
								sw.write(s);
								sw.write("\n");
							} else {
								gatewayUpdated = false;  // reset this value
							}
						}

						Trace.trace("XSETNETF", "Loop done, sw = [" + sw.toString() + "]"); 

						// Keys missing from the file are appended in a fixed order: address, mask,
						// boot start, BOOTPROTO and MTU. Address and mask are added only for
						// static LANs.
						if (!ipUpdated && !dhcpCSetting) {
							ipAddress = ((NetworkInterfaceInformation)networkIfs.get(i)).getIpAddr();
							s = "IPADDR='" + singleQuoted(ipAddress) + "'";
							sw.write(s);
							sw.write("\n");
						}
						if (!netMaskUpdated && !dhcpCSetting) {
							networkMask = ((NetworkInterfaceInformation)networkIfs.get(i)).getNetMask();
							s = "NETMASK='" + singleQuoted(networkMask) + "'";
							sw.write(s);
							sw.write("\n");
						}
						// The appended boot-start key follows the layout: ONBOOT="yes" when REDHAT
						// is true, STARTMODE='onboot' otherwise.
						if (!onbootUpdated) {
							if (REDHAT) {
								s = "ONBOOT=\"yes\"";
							} else {
								s = "STARTMODE='onboot'";
							}
							sw.write(s);
							sw.write("\n");
						}
						if (!bootprotoUpdated) {
							Trace.trace("XSETNETF", "BOOTPROTO missing; add one: dhcpCSetting = " + dhcpCSetting);
							if (dhcpCSetting) {
								s = "BOOTPROTO='dhcp'";
							} else {
								s = "BOOTPROTO='static'";
							}
							sw.write(s);
							sw.write("\n");
						}
						// No MTU line was found, so the default 1500 is added.
						if (!mtuUpdated) {
							Trace.trace("XSETNETF", "MTU missing; add default value(1500)");
							s = "MTU='1500'";
							sw.write(s);
							sw.write("\n");
						}


						sw.close();
						// Staged only when the new text differs from the old after trimming both.
						prepareFileRewrite(fname, sw.toString(), filebuf, filesToCopy, filesToDelete);					
					}
					catch(IOException e) {
						System.out.println("I/O Exception " + e);
						lastCaught = e;
					}
				} else { //visibleLans[i] == false (hidden)
					Trace.trace("XSETNETF", "Lan[" + i + "] is hidden - do not update");
				}
			}


			// Only the REDHAT layout has this separate network file, holding HOSTNAME, GATEWAY and
			// GATEWAYDEV keys.
			if(REDHAT) { 

		    try {
					String filebuf = getFileContents(NETWORK_FILE, allFileContents);
					Trace.trace("XSETNETF", "Reading file: " + NETWORK_FILE); 
			    StringReader sr = new StringReader(filebuf);
					BufferedReader br = new BufferedReader(sr);			
					StringWriter sw = new StringWriter(filebuf.length());			
					String s = null;
					// Each value is read once from networkInfo before the loop; the appends after
					// the loop use these same values.
					String gatewayDev = networkInfo.getGatewayDev();
					String hostName = networkInfo.getComputerName();
					String defaultGateway = networkInfo.getDefaultGateway();
					boolean hostUpdated = false;
					boolean gateUpdated = false;
					boolean gateDropped = false;
					boolean gatewayDevUpdated = false;
			    while ((s = br.readLine())!= null ) {
						Trace.trace("XSETNETF", "getFileContents:s = [" + s + "]"); 
						// GATEWAYDEV is tested before GATEWAY because it contains that key, and
						// the else-if chain keeps a GATEWAYDEV line from also being rewritten as
						// GATEWAY.
						if (-1 != (s.indexOf("GATEWAYDEV"))) {
							s = "GATEWAYDEV=\"" + doubleQuoted(gatewayDev) + "\"";
							gatewayDevUpdated = true;
							Trace.trace("XSETNETF", " found GATEWAYDEV: " + gatewayDev);
						} else if (-1 != (s.indexOf("HOSTNAME"))) {
							// The stored name is the fully qualified one, for example con1 plus
							// lab.test gives HOSTNAME="con1.lab.test".
							String domainName = networkInfo.getDomainName();
							if(!domainName.equals("")) {
								hostName = hostName + "." + domainName;
							}
							s = "HOSTNAME=\"" + doubleQuoted(hostName) + "\"";
							hostUpdated = true;
							Trace.trace("XSETNETF", " found HOSTNAME: " + hostName);
						} else {
							if (-1 != (s.indexOf("GATEWAY"))) {
								// With exactly one LAN that is a DHCP client, the gateway line is
								// removed and the model's default gateway is cleared to "". The
								// later steps and the change event then see no gateway.
								if (numLans == 1 && ((NetworkInterfaceInformation)networkIfs.get(0)).isDhcpClient()) {
									//If there's only 1 and it's dhcpClient, drop the gateway
									Trace.trace("XSETNETF", " found a GATEWAY, but dropped it");
									gateDropped = true;
									networkInfo.setDefaultGateway("");
								} else {
									s = "GATEWAY=\"" + doubleQuoted(defaultGateway) + "\"";
									Trace.trace("XSETNETF", " found Default Gateway: " + defaultGateway);
								}
								gateUpdated = true;
							}
						}
						// gateDropped applies only to the current line and is reset for the next
						// one.
						if (!gateDropped) {
							sw.write(s);
							sw.write("\n");
						} else {
							gateDropped = false;  // reset this value
						}
					}
					// A HOSTNAME key is appended only when the file had none and the name is not
					// blank.
					if (!hostUpdated) {
						if (hostName.trim().length() > 0) {
							s = "HOSTNAME=\"" + doubleQuoted(hostName) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new HOSTNAME: " + hostName);
						}
					}
					if (!gatewayDevUpdated) {
						if (gatewayDev.trim().length() > 0) {
							s = "GATEWAYDEV=\"" + doubleQuoted(gatewayDev) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new GATEWAYDEV: " + gatewayDev);
						}
					}
					// gateUpdated is also set when the gateway line was dropped, so a dropped
					// gateway is not added back here.
					if (!gateUpdated) {
						if (defaultGateway.trim().length() > 0) {
							s = "GATEWAY=\"" + doubleQuoted(defaultGateway) + "\"";
							sw.write(s);
							sw.write("\n");
							Trace.trace("XSETNETF", " add a new GATEWAY: " + defaultGateway);
						}
					}

					sw.close();
					prepareFileRewrite(NETWORK_FILE, sw.toString(), filebuf, filesToCopy, filesToDelete);					
				}
				catch(IOException e) {
					System.out.println("I/O Exception " + e);
					lastCaught = e;
				}
			}


		  // The hosts file is rebuilt in order: a fixed loopback line, one line mapping the chosen
		  // address to the host names, and then the old lines minus those that would conflict.
		  try {

				String filebuf = getFileContents("/etc/hosts", allFileContents);
				StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");

				StringWriter sw = new StringWriter(filebuf.length());			
				String computerName = networkInfo.getComputerName().trim();
				String domainName = networkInfo.getDomainName().trim();
				String gatewayDev = networkInfo.getGatewayDev().trim();
				// For computer name con1 and domain lab.test, hostName is con1.lab.test and
				// bothHostNames is con1.lab.test followed by a tab and con1. With no domain both
				// are just con1.
				String hostName = computerName;
				String bothHostNames = hostName;
				if (domainName.length() > 0) {
					hostName = hostName + "." + domainName;
					bothHostNames = hostName + "\t" + computerName;
				}
				Trace.trace("XSETNETF", "hostName = [" + hostName + "]; bothHostNames = [" + bothHostNames + "]");

				boolean gatewayDevFound = false;
				String gatewayDevAddr = "";

				// "-" is the placeholder determineNetworkSettings stores when no gateway device is
				// set, so it counts as unset, like a blank name.
				String selectedAdapter = networkInfo.getGatewayDev().trim();
				Trace.trace("XSETNETF", "gatewayDev = [" + selectedAdapter + "]");
				if (selectedAdapter.length() > 0 && !selectedAdapter.equals("-")) {
					gatewayDevFound = true;
				} 
				sw.write("127.0.0.1\tlocalhost.localdomain localhost\n");
				if (gatewayDevFound) {
					//check to see if gatewayDev is legit; it could have been set to
					//a hidden device; A DHCP Client; or an adapter w/invalid address
					boolean gatewayDevVerified = false;
					// The gateway device is used only when it names a LAN that is not a DHCP
					// client and that has an address other than 0.0.0.0. The first such match
					// writes the host line and ends the search.
					for (int i=0; (i<numLans) && !gatewayDevVerified; i++) {
						if (gatewayDev.equals(devName[i])) {
							if (dhcpClient[i]) {
								Trace.trace("XSETNETF", "gatewayDev Found but it's DHCPClient- illegal");
								// A DHCP client cannot be the gateway device. The model's device
								// is set to a blank, which trims to "" and counts as unset in the
								// later steps.
								networkInfo.setGatewayDev(" ");
							} else {
								if (!ipAddr[i].equals("0.0.0.0")) {
									Trace.trace("XSETNETF", "gatewayDev Found and Verified; ipAddr[" + i + "] = " + ipAddr[i]); 
									sw.write(ipAddr[i] + "\t" + bothHostNames + "\n");
									gatewayDevAddr = ipAddr[i];
									gatewayDevVerified = true;
								} else { 
									Trace.trace("XSETNETF", "gatewayDev Found but it's 0.0.0.0 - illegal");
								}
							}
						}
					}
					// No usable device was found, so the host names are mapped to the loopback
					// address.
					if (!gatewayDevVerified) {
						Trace.trace("XSETNETF", "gatewayDev not usable; gatewayDev = " + gatewayDev);
						sw.write("127.0.0.1\t" + bothHostNames + "\n");
					}
				} else { //GatewayDev not set to any LAN adapter
					// Without a gateway device, the first LAN that is neither a DHCP client nor
					// private supplies the address for the host names.
					if (somePublicLanHasAFixedAddress) { //properties defined correctly
							Trace.trace("XSETNETF", "No gatewaydev defined, but there is at least 1 lan w/fixed address - use first one found");
							boolean fixedAddrLanFound = false;
						for (int i=0; i<numLans && !fixedAddrLanFound; i++) {
							if (!dhcpClient[i] && !privateSetting[i]) {
								Trace.trace("XSETNETF", "fixed public address found; ipAddr[" + i + "] = " + ipAddr[i]); 
								sw.write(ipAddr[i] + "\t" + bothHostNames + "\n");	
								fixedAddrLanFound = true;
							}
						}
					} else { //can't tell which one to use
						Trace.trace("XSETNETF", "gatewayDev not found; Use loopback address for hostname");
						sw.write("127.0.0.1\t" + bothHostNames + "\n");	
					}
				}

				//re-write the rest of the hosts file - drop lines containing 
				// the hostname or the 127.0.0.1 addr
				while(hostsTokenizer.hasMoreTokens()) {
					// Each line is trimmed before it is written, so leading spaces in the old file
					// are not kept.
					String line = (hostsTokenizer.nextToken()).trim();
					Trace.trace("XSETNETF", "line = [" + line + "]");
					StringTokenizer lineTokenizer = new StringTokenizer(line);
					if (lineTokenizer.hasMoreTokens()) {
						// The first token is the address. A line whose first token is neither the
						// loopback nor the gateway device address is still dropped when it names
						// hostName as a whole word, so an old line for the same host is replaced
						// by the one written above.
						String ipAddress = lineTokenizer.nextToken();
						Trace.trace("XSETNETF", "ipAddress = [" + ipAddress + "] ; gatewayDevAddr = [" + gatewayDevAddr + "]");
						// A line is dropped if it is the loopback address, the gateway device
						// address, or any line naming hostName as a whole entry. An empty
						// hostName matches no line. The "\n"
						// tokenizer also drops blank lines.
						if (ipAddress.equals("127.0.0.1") || ipAddress.equals(gatewayDevAddr) ||
							   (hostName.length() > 0 && (" " + line.replace('\t', ' ') + " ").indexOf(" " + hostName + " ") != -1)) 

						{						
							//Don't write the line if this is the gatewaydev and its address
							//					  or if it's the loopback address
							//					  or if the line contains the hostname
							Trace.trace("XSETNETF", "Drop this line = [" + line + "]");
						} else {
							sw.write(line + "\n");
						}
					} else {
						//just write the line
						sw.write(line + "\n");
					}
				}
				sw.close();
				// The rebuilt text replaces the hosts file only when it differs from the old text.
				prepareFileRewrite("/etc/hosts", sw.toString(), filebuf, filesToCopy, filesToDelete);					
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			//process the DHCPD_CONF_FILE
			Trace.trace("XSETNETF", "-> DHCPD_CONF_FILE processing");
			// One entry per DHCP server LAN, in networkIfs order. j fills the arrays without gaps,
			// so entry k is the k-th server, whether that LAN is visible or hidden.
			NetworkInterfaceInformation netif = null;
			boolean dhcpServersAllHidden = true;
			String dhcpServerIfName[] = new String[numDHCPServers];
			boolean dhcpServerVisible[] = new boolean[numDHCPServers];
			DHCPServerRangeConfig dhcpServerConfig[] = new DHCPServerRangeConfig[numDHCPServers];
			boolean previouslyDefined[] = new boolean[numDHCPServers];
			j = 0;
			// previouslyDefined[k] is set when an existing subnet block in dhcpd.conf matches
			// server k. Servers left false get new blocks after the rewrite loop.
			for (int i=0; i<numLans; i++) {
				Trace.trace("XSETNETF", "dhcpServer[" + i + "] = " + dhcpServer[i]); 				
				if (dhcpServer[i]) {
					netif = (NetworkInterfaceInformation)networkIfs.get(i);
					Trace.trace("XSETNETF", "DHCP Server found: networkIfs[" + i + "]: " + netif.getIfname());
					dhcpServerIfName[j] = devName[i];
					dhcpServerVisible[j] = visibleLans[i];
					dhcpServerConfig[j] = netif.getDhcpServerRangeConfig();
					previouslyDefined[j] = false;
					Trace.trace("XSETNETF", "visible = " + dhcpServerVisible[j] +
						"; dhcpServerConfig: " + dhcpServerConfig[j].getHmcAddress() + "; " +
								dhcpServerConfig[j].getStart() + "; " +
								dhcpServerConfig[j].getEnd() + "; " +
								dhcpServerConfig[j].getSubnet() + "; " +
								dhcpServerConfig[j].getMask());
					j++;
				}
			}

			// dhcpServersAllHidden stays true unless some visible LAN is a DHCP server. That also
			// holds when there are no LANs at all.
			for (int i=0; (i<numLans && dhcpServersAllHidden); ) {
				if (visibleLans[i]) {
					if (dhcpServer[i]) {
						dhcpServersAllHidden = false;
						Trace.trace("XSETNETF", "There is at least one visible DHCP Server - process");
					}
				}
				i++;
			}

			String optionRouters;
			String additionalParms;
			String subnet;
			String mask;
			String start;
			String end;
			String line;
			
			int foundIndex = 0;
			int numCurrentServers = 0;
			// filebuf is "" when dhcpd.conf was not read; the count below is then 0.
			String filebuf = getFileContents("/etc/dhcpd.conf", allFileContents);

			//search through dhcpd.conf and blank out the "#" of every "# option routers"
			boolean done = false;
			while (!done) {
				foundIndex = filebuf.indexOf("# option routers");
				if (foundIndex != -1) {
					filebuf = filebuf.substring(0,foundIndex) + " " + 
					  filebuf.substring(foundIndex+1);
				} else {
					done = true;
				}
	    }

			//check for zero currentServers and zero new ones; 
			//for no new ones but lots of hidden ones
			List serverAddressesRemoved = new ArrayList();
			// Each line starting with "range" counts as one server block already in the file.
			StringTokenizer dhcpdTokenizer = new StringTokenizer(filebuf, "\n");
			while(dhcpdTokenizer.hasMoreTokens()) {
				line = (dhcpdTokenizer.nextToken()).trim();
				if (line.startsWith("range")) {
					numCurrentServers++;
				}
			}

			Trace.trace("XSETNETF", "Number of DHCPServers now in dhcpd.conf: " + numCurrentServers + 
				"; should have: " + numDHCPServers); 

			// The rewrite is skipped when the file's block count equals the model's server count
			// and, in addition, there are no servers or every server LAN is hidden. For example 0
			// and 0 skip; 2 hidden servers with 2 ranges skip; 1 visible server with 1 range is
			// rewritten.
			if (!((numDHCPServers == numCurrentServers) && 
			      (((numDHCPServers == 0) || dhcpServersAllHidden)))) {
		    try {
				StringWriter sw = new StringWriter(filebuf.length());								
				dhcpdTokenizer = new StringTokenizer(filebuf, "\n");
				optionRouters = "";
				additionalParms = "";
				subnet = "";
				mask = "";
				start = "";
				end = "";
				boolean subnetOpen = false;
				// A small state machine over the lines. Outside a block, a subnet line opens one
				// and other lines are copied. Inside a block, option lines are collected and the
				// closing brace rebuilds the block from the model.
				while(dhcpdTokenizer.hasMoreTokens()) {
					line = (dhcpdTokenizer.nextToken()).trim();
					Trace.trace("XSETNETF", "line = [" + line + "]");
					StringTokenizer lineTokenizer = new StringTokenizer(line, " \t\n\r\f;");
					if (lineTokenizer.hasMoreTokens()) {
						String parm1 = lineTokenizer.nextToken();
						// Inside a block only option lines and the closing brace are handled;
						// every other line, including the old range line, is dropped because the
						// block is rebuilt.
						if (subnetOpen) {
							if (parm1.equals("option")) {
								if (lineTokenizer.hasMoreTokens()) {
									String parm2 = lineTokenizer.nextToken();
									// Other option lines inside the block are kept, indented by
									// two spaces, and written back into the rebuilt block.
									if (parm2.equals("routers")) {
										if (lineTokenizer.hasMoreTokens()) {
											optionRouters = lineTokenizer.nextToken();
											Trace.trace("XSETNETF", "Inside subnet, 'option routers' found: [" + optionRouters + "]");
										}
									} else {
										//load this in as an additional parameter
										additionalParms = additionalParms + "  " + line + "\n";
										Trace.trace("XSETNETF", "Line contains additiona subnet parms: line = [" + line + "]");
									}
								}
							} else if (parm1.equals("}")) {
								//at the end of a subnet, time to process all the values
								subnetOpen = false;
								// The block is matched to a server by its router address, which is
								// compared with each server config's HmcAddress.
								Trace.trace("XSETNETF", "Subnet done - Process the values."); 
								// A block without a router address is dropped and nothing is
								// recorded for it.
								if (optionRouters.length() > 0) {
									Trace.trace("XSETNETF", "optionRouters = [" + optionRouters + "]");
									//see if there is a match in the new settings
									boolean ipsMatch = false;
									for (int i=0; i<numDHCPServers && !ipsMatch; i++) {
										Trace.trace("XSETNETF", "dhcpServerConfig[" + i +"].getHmcAddress() = " + 
					  					dhcpServerConfig[i].getHmcAddress());
										// On a match the model's subnet, mask and range replace
										// the old values, and previouslyDefined keeps the server
										// from being appended again below.
										if (optionRouters.equals(dhcpServerConfig[i].getHmcAddress())) {
											subnet = dhcpServerConfig[i].getSubnet();
											mask = dhcpServerConfig[i].getMask();
											start = dhcpServerConfig[i].getStart();
											end = dhcpServerConfig[i].getEnd();
											previouslyDefined[i] = true;
											ipsMatch = true;
										} 
									}
									// A matched block is written only when all four model values
									// are non-empty; otherwise it disappears from the file.
									if (ipsMatch) {
										//IPs match - update this entry
										if ((subnet.length() > 0) &&
										    (mask.length() > 0) &&
											  (start.length() > 0) &&
									    	(end.length() > 0)) {
											Trace.trace("XSETNETF", "Update values of an existing DHCPServer:"); 
											Trace.trace("XSETNETF", "subnet " + subnet +
								    	" netmask " + mask + "{" + "\n");
											Trace.trace("XSETNETF", "# option routers " + optionRouters + ";\n");
											Trace.trace("XSETNETF", "  range " + start + " " + end + ";\n"); 
											if (additionalParms.length() > 0) {
												Trace.trace("XSETNETF", additionalParms);
											}
											Trace.trace("XSETNETF", "}\n");
											sw.write("subnet " + subnet +
								    		" netmask " + mask + "{" + "\n");
											sw.write("# option routers " + optionRouters + ";\n");
											sw.write("  range " + start + " " + end + ";\n"); 
											if (additionalParms.length() > 0) {
												sw.write(additionalParms);
											}
											sw.write("}\n");
											optionRouters = "";
										}
									} else {
										//No match - get rid of this one and fill the 
										//  serverAddresses list with the one to remove
										serverAddressesRemoved.add(optionRouters);
										// The removed block's router address goes into
										// serverAddressesRemoved. The static-routes step uses that
										// list to drop routes through the address.
										optionRouters = "";
										Trace.trace("XSETNETF", "This one no longer used - delete it");
									}
								} else {
									Trace.trace("XSETNETF", "Error - end of subnet, but no option router known");
								}
							}
						} else {
							//'option routers' lines outside a subnet are remembered
							//and not written out
							if (parm1.equals("option")) {
								// A router address seen outside a block is remembered until the
								// next closing brace, and the line itself is not copied.
								if (lineTokenizer.hasMoreTokens()) {
									String parm2 = lineTokenizer.nextToken();
									if (parm2.equals("routers")) {
										if (lineTokenizer.hasMoreTokens()) {
											optionRouters = lineTokenizer.nextToken();
											Trace.trace("XSETNETF", "Outside subnet, 'option routers' found:[" + optionRouters + "]");
										}
									}
								}	
							} else if (parm1.equals("subnet")) {
								// The subnet line itself is not copied; it is regenerated from the
								// model at the closing brace. additionalParms restarts for each
								// block.
								subnetOpen = true;
								additionalParms = "";
								Trace.trace("XSETNETF", "Begin processing a subnet."); 
							} else {
								//just put out this line as is
								sw.write(line + "\n");
							}
						}
					}
				}

				//write out any new DHCP Servers
				for (int i=0; i < numDHCPServers; i++) {
					// Servers without a matching block get a new block in the same format, but
					// without extra options. All four values must be non-null and non-empty, or
					// the server is skipped with a trace.
					if (previouslyDefined[i] == false) {
						optionRouters = dhcpServerConfig[i].getHmcAddress();
						subnet = dhcpServerConfig[i].getSubnet();
						mask = dhcpServerConfig[i].getMask();
						start = dhcpServerConfig[i].getStart();
						end = dhcpServerConfig[i].getEnd();
						if ((subnet != null) && (mask != null) && 
								(start != null) && (end != null) &&
								(subnet.length() > 0) &&
							    (mask.length() > 0) &&
								  (start.length() > 0) &&
								  (end.length() > 0)) {
							  sw.write("subnet " + subnet +
						    	" netmask " + mask + "{" + "\n");
								sw.write("# option routers " + optionRouters + ";\n");
								sw.write("  range " + start + " " + end + ";\n"); 
								sw.write("}\n");
								Trace.trace("XSETNETF", "Create a new DHCPServer:"); 
								Trace.trace("XSETNETF", "subnet " + subnet +
								  " netmask " + mask + "{" + "\n");
								Trace.trace("XSETNETF", "# option routers " + optionRouters + ";\n");
								Trace.trace("XSETNETF", "  range " + start + " " + end + ";\n"); 
								if (additionalParms.length() > 0) {
									Trace.trace("XSETNETF", additionalParms);
								}
								Trace.trace("XSETNETF", "}\n");
						} else {
							Trace.trace("XSETNETF", "ERROR! A current value is invalid.");
						}
					}
				}
								
				sw.close();
				// The rebuilt text is compared with the uncommented filebuf, not with the raw file
				// text.
				prepareFileRewrite("/etc/dhcpd.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}
			} else {
				Trace.trace("XSETNETF", "No (visible) DHCP Servers found - no changes needed.");
			}

		  //process STATIC_ROUTES_FILE
		  try {
				// filebuf is reused here and holds the routes file text from now on.
				filebuf = getFileContents(STATIC_ROUTES_FILE, allFileContents);
				StringWriter sw = new StringWriter(filebuf.length());								
				// Outside REDHAT the routes file is rebuilt: kept comment lines, one default line,
				// route lines for DHCP server LANs, then the lines rebuilt from the NetworkInfo
				// route vectors.
				if(!REDHAT) {
					Trace.trace("XSETNETF", "-> STATIC_ROUTES processing");
					StringTokenizer routesTokenizer = new StringTokenizer(filebuf, "\n");
					boolean defaultFound = false;
					// The loop stops at the first default line, so nothing after it is copied.
					// Before it, only comment lines survive; the other route lines are written
					// again from the vectors below.
					while(routesTokenizer.hasMoreTokens() && !defaultFound) {
						line = (routesTokenizer.nextToken()).trim();
						Trace.trace("XSETNETF", "line = [" + line + "]");
						StringTokenizer lineTokenizer = new StringTokenizer(line);
						if (lineTokenizer.hasMoreTokens()) {
							String parm1 = lineTokenizer.nextToken();
							Trace.trace("XSETNETF", "parm1 = [" + parm1 + "]");
							if (parm1.equals("default")) {
								Trace.trace("XSETNETF", "Default gateway found -drop it and create a new one");
								defaultFound = true;
							} else if (parm1.startsWith("#")) {
								//write out commented lines
								sw.write(line + "\n");
							} 
						}
					}
					if (!defaultFound) {
						Trace.trace("XSETNETF", "No default gateway found; may need to create one");
					} else {
						Trace.trace("XSETNETF", "Update default gateway");
					}

					String defaultGateway = networkInfo.getDefaultGateway();
					String gatewayDev = networkInfo.getGatewayDev();
					Trace.trace("XSETNETF", "defaultGateway = [" + defaultGateway +
						"]; gatewayDev = [" + gatewayDev + "]");
					if (defaultGateway.trim().length() > 0) {
						if (gatewayDev.trim().length() > 0) {
							sw.write("default " + defaultGateway + " - " + gatewayDev + "\n");
						} else {
							sw.write("default " + defaultGateway + " - -" + "\n"); 
						}
					} else {
						//if there's no default gateway, skip this line
						Trace.trace("XSETNETF", "No default gateway - skip writing this out");
					}

				 if (!dhcpServersAllHidden || (serverAddressesRemoved.size() > 0)) {
 					j = 0;
					for (int i=0; i<numLans; i++) {
						Trace.trace("XSETNETF", "dhcpServer[" + i + "] = " + dhcpServer[i] +
							"; visible = " + visibleLans[i]);				
						// j advances once for each visible DHCP server LAN; the length test keeps
						// it inside dhcpServerConfig.
						if (dhcpServer[i] && visibleLans[i]) {
							if (j < dhcpServerConfig.length) {
								if (dhcpServerConfig[j] != null) {
					  			if ((dhcpServerConfig[j].getSubnet() != null) && 
									  (dhcpServerConfig[j].getHmcAddress() != null) &&
										(dhcpServerConfig[j].getMask() != null)) {
									  //save these columns in the static file
					          Trace.trace("XSETNETF", "Writing line for visible DHCP Server:  [" + 
										dhcpServerConfig[j].getSubnet() +  " " +
									  dhcpServerConfig[j].getHmcAddress() +  " " +
									  dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "]");
										// A server whose address was recorded as removed in the
										// dhcpd.conf step gets no route line.
										if (serverAddressesRemoved.size() > 0) {
											Trace.trace("XSETNETF", "We've got servers to remove");
											boolean removeThis = false;
											for (int k=0; k < serverAddressesRemoved.size(); k++) {
												String removeAddress = (String)serverAddressesRemoved.get(k);
												if (removeAddress.equals(dhcpServerConfig[j].getHmcAddress())) {
													Trace.trace("XSETNETF", "Remove : " + removeAddress);
													removeThis = true;
												}
											}
											if (!removeThis) {
													Trace.trace("XSETNETF", "Don't remove; Write : " + 
														dhcpServerConfig[j].getHmcAddress());
								        	sw.write(dhcpServerConfig[j].getSubnet() +  " " +
									    			dhcpServerConfig[j].getHmcAddress() +  " " +
					 						    dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "\n");
												}
										} else {
											Trace.trace("XSETNETF", "Write : " + dhcpServerConfig[j].getHmcAddress());
											sw.write(dhcpServerConfig[j].getSubnet() +  " " +
												dhcpServerConfig[j].getHmcAddress() +  " " +
					 					    dhcpServerConfig[j].getMask() +  " " + dhcpServerIfName[j] + "\n");
										}
									} else {
										Trace.trace("XSETNETF", "ERRORS found - skip this one");
									}
								}
								j++;
							} else {
								Trace.trace("XSETNETF", "j is too big" + j);
							}
					  } else {
				      	Trace.trace("XSETNETF", "Not a visible dhcpserver - don't write");
						}
					}
				 } else {
					Trace.trace("XSETNETF", "DHCPServers all hidden - ");
				 }
			}

			// Now write out part of the static-routes file from the table 
			//   in NetworkInfo
			Vector TTypeVector = networkInfo.getTypeVector();
			// The route vectors are parallel: row i of each vector describes one route.
			int numrows = TTypeVector.size();
			Trace.trace("XSETNETF", "TTypeVector.size = [" + numrows + "]");
			if (TTypeVector != null && numrows != 0) {
				Trace.trace("XSETNETF", "Process " + STATIC_ROUTES_FILE);
				String type = "";
				String destination = "";
				String gateway = "";
				String netmask = "";
				String t_interface = "";

				Trace.trace("XSETNETF", "numrows " + numrows + " REDHAT = " + REDHAT);

				Vector TDestinationVector = networkInfo.getDestinationVector();
				Vector TGatewayVector = networkInfo.getGatewayVector();
				Vector TSubnetMaskVector = networkInfo.getSubnetMaskVector();
				Vector TInterfaceVector = networkInfo.getInterfaceVector();

				// In the REDHAT layout sw is still empty here, so the file holds only the lines
				// built from the vectors.
				if (REDHAT) {
					for (int i = 0; i < numrows; i++) {
						type = ((String)TTypeVector.get(i)).toLowerCase();
						if(type.equals("net")) {
							sw.write("any ");
						}
						sw.write(type);
						sw.write(" ");
						sw.write((String)TDestinationVector.get(i));
						// Blank mask or gateway values, stored as " " by the parser, trim to ""
						// and their keywords are omitted.
						netmask = ((String)TSubnetMaskVector.get(i)).trim();
						if(netmask.length()>0) {
							sw.write(" netmask");
							sw.write(" ");
							sw.write(netmask);
						}
						gateway = ((String)TGatewayVector.get(i)).trim();
						if(gateway.length()>0) {
							sw.write(" gw ");
							sw.write(gateway);
						}
						sw.write("\n");
					}
				} else {
					// Non-REDHAT syntax: "destination gateway mask interface", with "-" for each
					// empty field.
					for (int i = 0; i < numrows; i++) {
						type = ((String)TTypeVector.get(i)).toLowerCase();

						// Default rows are skipped because the default line was already written
						// from networkInfo above.
						if(!type.equals("default")) {
							//this type of Destination does not matter
							//	because a default was entered earlier from the networkInfo page
							destination = ((String)TDestinationVector.get(i)).trim();
							gateway = ((String)TGatewayVector.get(i)).trim();
							netmask = ((String)TSubnetMaskVector.get(i)).trim();
							t_interface = ((String)TInterfaceVector.get(i)).trim();
							Trace.trace("XSETNETF", " destination = [" + destination + 
								"]; gateway = [" + gateway + 
								"]; netmask = [" + netmask + 
								"]; t_interface = [" + t_interface + "]");

							//check to see if an old entry exists that was deleted because
							//of the new Dhcp Servers
							boolean dropEntry = false;
							int k;
							// j is reused as the loop index. A row is dropped when its interface
							// is a visible DHCP server LAN, whose route line was written above, or
							// when its gateway is a removed server address.
							for (j = 0; j < numLans && !dropEntry; j++) {
								Trace.trace("XSETNETF", "devName[" + j + "] = " + devName[j] +
										"; dhcpServer[" + j + "] = " + dhcpServer[j] +
										"; visibleLans[" + j + "] = " + visibleLans[j]);
								if (t_interface.equals(devName[j])) 
								{
									Trace.trace("XSETNETF", "t_interface = devName[j]: " + t_interface +									
										"; dhcpServer[j] = " + dhcpServer[j] +
										"; visibleLans[j] = " + visibleLans[j]);
									if (dhcpServer[j] && visibleLans[j]) {
										dropEntry = true;
										Trace.trace("XSETNETF", "dropEntry = true");
									} else {
										if (serverAddressesRemoved.size() > 0) {
											Trace.trace("XSETNETF", "We've got routes to remove");
											for (k=0; k < serverAddressesRemoved.size(); k++) {
												String removeAddress = (String)serverAddressesRemoved.get(k);
												if (removeAddress.equals(gateway)) {
													dropEntry = true;
													Trace.trace("XSETNETF", "Remove : " + removeAddress);
												} else {
													Trace.trace("XSETNETF", "Keep this entry.");
												}
											}
										} else {
											Trace.trace("XSETNETF", "None to remove");
										}
									}
								}
							}
							if (dropEntry) {
				      	Trace.trace("XSETNETF", "Drop the old DHCP Server table entry for adapter: " + t_interface);
							} else {
								sw.write(destination);
								String temp = destination;
								// The literal "null" also counts as empty, so it is written as
								// "-".
								if(gateway.length()>0 && !gateway.trim().equals("null")) {
									sw.write(" "+gateway);  
									temp += (" "+gateway);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								if(netmask.length()>0 && !netmask.trim().equals("null")) {
									sw.write(" "+netmask);  
									temp += (" "+netmask);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								// Only interface names starting with eth or tr are written;
								// anything else becomes "-".
								if(t_interface.length()>0 && 
									 (t_interface.startsWith("eth") || 
										t_interface.startsWith("tr"))) {
									sw.write(" "+t_interface); 
									temp += (" "+t_interface);
								} else {
									sw.write(" -");  
									temp += (" -");
								}
								sw.write("\n");
								Trace.trace("XSETNETF", "Writing line from vectors for DHCP Server:  [" + 
										temp + "]");
							}
						}
					}
				}
			}

			sw.close();
			// Staged only when the routes text changed; the same step serves both layouts.
			prepareFileRewrite(STATIC_ROUTES_FILE, sw.toString(), filebuf, filesToCopy, filesToDelete);			
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			// Now handle the ETHERNET_CONFIG_FILE - write new alias lines for the
			//   ethernet adapters, drop old alias lines for these adapters and
			//   rebuild the speed/duplex options for each driver

			final String[] DRIVERS = {"e100", "eepro100", "e1000", "bcm5700", "tg3"};

		  // modules.conf is rebuilt in order: new alias lines for the ethernet LANs, the old lines
		  // minus the replaced aliases and the speed options, then one options or ethtool line set
		  // per driver in use.
		  try {
				filebuf = getFileContents("/etc/modules.conf", allFileContents);
				StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");
				Trace.trace( "XSETNETF", "-> ETHERNET_CONFIG_FILE processing");
        StringReader sr = new StringReader(filebuf);
				BufferedReader br = new BufferedReader(sr);			
				StringWriter sw = new StringWriter(filebuf.length());			

				String ethDriver[] = new String[numLans];
				String ifName[] = new String[numLans];
				int ethLan[] = new int[numLans];
				int numEths = 0;

				// Only ethernet LANs with a non-empty driver get an alias line.
				for (int i=0; i<numLans; i++) {
					netif = (NetworkInterfaceInformation)networkIfs.get(i);
					String lanDriver = netif.getDriver();
					int adapterType = netif.getAdapterType();
					//adapter type 2 means ethernet; 
					if (lanDriver.length() > 0 && adapterType == TYPE_ETHERNET) {
						// The alias uses the position among ethernet LANs, not the interface name.
						// For example, the third ethernet LAN with driver e1000 gives "alias eth2
						// e1000". ethDriver, ifName and ethLan are filled without gaps, numEths entries in all.
						ethLan[numEths] = i;
						// ethDriver, ifName and ethLan are indexed by this alias number, the
						// position among ethernet LANs, and the per-driver option lines below use
						// the same numbering.
						sw.write("alias eth" + numEths + " " + lanDriver + "\n");
						ethDriver[numEths] = lanDriver;
						ifName[numEths] = netif.getIfname();
						numEths++;
						Trace.trace("XSETNETF", "eth" + i + ": driver = "+lanDriver);  
					}
				}

				line = null;
				String e100Options = "";
				String eepro100Options = "";
				String e1000Options = "";
				String bcm5700Options = "";
				// Old lines are trimmed, and blank lines are dropped.
				while(hostsTokenizer.hasMoreTokens()) {
					line = (hostsTokenizer.nextToken()).trim();
					// An old alias for an interface that just got a new alias line is dropped;
					// aliases for other interfaces and non-eth aliases are kept.
					if (line.startsWith("alias")) {
						String thisIfname = (line.substring(5)).trim();
						if (thisIfname.startsWith("eth")) {
							// Takes at most five characters after "alias", so "eth0 e1000" gives
							// eth0 and "eth12 tg3" gives eth12.
							thisIfname = (thisIfname.substring(0,5)).trim();
							//see if thisIfname is in ifName; if so,
							//   don't write out the line
							boolean found = false;
							for (int i=0; i<numEths && !found; i++) {
								Trace.trace("XSETNETF", "thisIfname = [" + thisIfname + 
									"]; ifName[" + i + "] = [" + ifName[i] + "]");
								if (thisIfname.equals(ifName[i])) {
									found = true;
								}
							}
							if (!found) {
								sw.write(line + "\n");
								Trace.trace("XSETNETF", "Write: " + line + "\n");
							}
						} else {
							//just write the line - not for ethx
							sw.write(line + "\n");
						}
					} else if (line.startsWith("options")) {
						// An options line for one of these four drivers is not written back. Its
						// tokens other than the speed and duplex settings are kept, each with a
						// leading space, and the handleMultiple or handleIndividual output
						// re-emits them with the new speed values.
						String temp = (line.substring(7)).trim();	
						// The trailing space separates e100 from e1000, so "options e1000 ..."
						// does not fall into this branch.
						if (temp.startsWith("e100 ")) {
							StringTokenizer options = new StringTokenizer(temp.substring(4).trim()," ");
							e100Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed option
								if (!tok.startsWith("e100_speed_duplex=")) {
									e100Options += (" " + tok);
								}
							}
						} else if (temp.startsWith("eepro100 ")) {
							// For example "options eepro100 options=0x30 debug=1" leaves
							// eepro100Options as " debug=1".
							StringTokenizer options = new StringTokenizer(temp.substring(8).trim()," ");
							eepro100Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed option
								if (!tok.startsWith("options=")) {
									eepro100Options += (" " + tok);
								}
							}
						} else if (temp.startsWith("e1000 ")) {
							// For example "options e1000 Speed=100 Duplex=2 XsumRX=0" leaves
							// e1000Options as " XsumRX=0".
							StringTokenizer options = new StringTokenizer(temp.substring(5).trim()," ");
							e1000Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();
								//drop the speed and duplex option
								if (!(tok.startsWith("Speed="))) { 
									if (!(tok.startsWith("Duplex="))) { 
										e1000Options += (" " + tok);
									}
								}
							}
						} else if (temp.startsWith("bcm5700 ")) {
							// The bcm5700 speed and duplex settings are named line_speed and
							// full_duplex.
							StringTokenizer options = new StringTokenizer(temp.substring(7).trim()," ");
							bcm5700Options = "";
							while (options.hasMoreTokens()) {
								String tok = options.nextToken();

								//drop the line_speed and duplex options
								if (!(tok.startsWith("line_speed="))) { 
									if (!(tok.startsWith("full_duplex="))) { 
										bcm5700Options += (" " + tok);
									}
								}
							}
						} else {
							//just write the line - not e100, eepro100, e1000, or bcm5700
							sw.write(line + "\n");
						}
					} else if (line.startsWith("#tg3 /usr/sbin/ethtool -s ")) {
						//don't write these lines
					} else {
						//write all other lines out
						if (line.length()>0) {
							// When no interface uses one of the four drivers any more, its options
							// line is not written back, since only drivers in use get output
							// below.
							sw.write(line + "\n");
						}
					}
				}

				// One entry per ethernet LAN, indexed by alias number like ethDriver.
				String[] mode = new String[numEths];
				String[] duplex = new String[numEths];
				String[] speed = new String[numEths];

				//replicate the getIPSettings method correction for MediaSpeed
				//and strip the _median suffix if found
							
				for (int i=0; i<numEths; i++) {
					// The media speed stored on the interface is a display label, and
					// getCorrectedMediaSpeed(label, false) turns it into a code from "0" to "6".
					// For example 100Mbps Full Duplex gives "4", and an unknown label gives "0".
					netif = (NetworkInterfaceInformation)networkIfs.get(ethLan[i]);
					mode[i] = netif.getMediaSpeed();
					Trace.trace("XSETNETF", "i = " + i + ": mode[" + i + "] = " + mode[i] );
					// Verify the correct value
					mode[i] = getCorrectedMediaSpeed(mode[i], false);

					Trace.trace("XSETNETF", "(after correction)  mode[" + i + "] = " + mode[i] );

					//strip off _median if found
					int sindex = mode[i].indexOf("_median");
					// A label carrying the _median suffix is cut back to the text before it.
					if (sindex > 0) {
						String realMSpeed = mode[i].substring(0,sindex);
						mode[i] = realMSpeed;
					}
					// remap so we don't have to rewrite
					// eepro100 requires other values
					// 0 - Unknown/undefined/error
					// 1 - 10 Half Duplex
					// 2 - 10 Full Duplex
					// 3 - 100 Half Duplex
					// 4 - 100 Full Duplex
					if (ethDriver[i].equals("eepro100")) 
					{
						// eepro100 takes codes 1 to 4 as hexadecimal values.
						// determineNetworkSettings maps the same four values back to codes when it
						// reads the file.
						if (mode[i].equals("1")) { //10 H
							mode[i] = "0x40";
						} else if(mode[i].equals("2")) { //10 F
							mode[i] = "0x50";
						} else if(mode[i].equals("3")) { //100 H
							mode[i] = "0x20"; 
						} else if(mode[i].equals("4")) { //100 F
							mode[i] = "0x30";
						}
    			}

					// e1000 writes duplex 1 for half and 2 for full. Codes 0 and anything unknown
					// give speed and duplex "0".
					if (ethDriver[i].equals("e1000")) 
					{
						if (mode[i].equals("1")) {  //10 H
							speed[i] = "10";
							duplex[i] = "1";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "2"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "1";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "2";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "1";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "2";
						} else {
							speed[i] = "0";
							duplex[i] = "0";
						}
					} else if (ethDriver[i].equals("bcm5700")) 
					{
						//Note: broadcom expects a 0/1 for duplex
						if (mode[i].equals("1")) {  //10 H
							// For example code "5" gives line_speed 1000 and full_duplex 0.
							speed[i] = "10";
							duplex[i] = "0";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "1"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "0";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "1";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "0";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "1";
						} else { //undefined
							speed[i] = "0";
							duplex[i] = "0";
						}
					} else if (ethDriver[i].equals("tg3")) 
					{
						//Note: tg3 expects half/full for duplex
						if (mode[i].equals("1")) {  //10 H
							// For tg3, speed "0" later produces an "autoneg on" line instead of
							// fixed settings.
							speed[i] = "10";
							duplex[i] = "half";
						} else if(mode[i].equals("2")) { //10 F
							speed[i] = "10";
							duplex[i] = "full"; 
						} else if(mode[i].equals("3")) { //100 H
							speed[i] = "100";
							duplex[i] = "half";
						} else if(mode[i].equals("4")) { //100 F
							speed[i] = "100";
							duplex[i] = "full";
						} else if(mode[i].equals("5")) { //1000 H
							speed[i] = "1000";
							duplex[i] = "half";
						} else if(mode[i].equals("6")) { //1000 F
							speed[i] = "1000";
							duplex[i] = "full";
						} else { //undefined
							speed[i] = "0";
							duplex[i] = "0";
						}
					}
				}					

				// One pass per driver in DRIVERS order, which fixes the order of the option lines
				// in the file.
				for (int i=0; i<DRIVERS.length; i++) {
					int numberUsingThisDriver = 0;
					String thisDriver = "";
					String optionString = "";
					List eths = new ArrayList();
					// eths collects the alias numbers, as decimal strings, of every LAN using this
					// driver. For example e1000 on aliases 0 and 2 gives ["0", "2"].
					for (j = 0; j < numEths; j++) {
						if (ethDriver[j].equals(DRIVERS[i])) {
							numberUsingThisDriver++;
							thisDriver = DRIVERS[i];
							eths.add(String.valueOf(j));
							Trace.trace("XSETNETF", "adding: ; thisDriver = " + thisDriver);
						}
					}
					// With more than one interface the values become comma lists in alias order,
					// for example Duplex=2,2 Speed=100,1000; with one interface they are single
					// values.
					if (numberUsingThisDriver > 0) {
						if (numberUsingThisDriver > 1) {
							optionString = handleMultiple(thisDriver, eths, e100Options, eepro100Options, 
													        e1000Options, bcm5700Options, 
									                    mode, duplex, speed);
						} else {
							optionString = handleIndividual(thisDriver, eths, e100Options, eepro100Options, 
							                                e1000Options, bcm5700Options, 
									                            mode, duplex, speed);
						}
						sw.write(optionString);
					}
				}

				br.close();
				sw.close();
				// Staged only when the new text differs from the old.
				prepareFileRewrite("/etc/modules.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);	
			}

			catch(IOException e) {
				Trace.trace("XSETNETF", "I/O Exception " + e);
				lastCaught = e;
			}

			// Now handle the DNS config file if it exists
  		try {
				// Only domain, search and nameserver lines are produced, so any other resolver
				// lines in the old file are not carried over.
				filebuf = getFileContents("/etc/resolv.conf", allFileContents);
				StringWriter sw = new StringWriter(filebuf.length());				
				String s = null;

				// With DNS disabled the new text is empty, so a non-empty resolv.conf is replaced
				// by a single empty line.
				if(networkInfo.isDNSEnabled()) {

					// The domain line is written only in the REDHAT layout and only when a domain
					// name is set.
					if(REDHAT && networkInfo.getDomainName()!=null &&
						 networkInfo.getDomainName().length()>0) {
						s = "domain " + networkInfo.getDomainName();
						sw.write(s);
						sw.write("\n");
					}
					// All suffixes go on one search line, for example search lab.test test.
					String[] id = networkInfo.getDomainSuffixes();
					if (null != id && 0 != id.length) {
						s = "search";
						for (int idx = 0; idx < id.length; idx++) {
							s = s + " " + id[idx];
						}
						sw.write(s);
						sw.write("\n");
					}
					// One nameserver line per server, in the stored order.
					id = networkInfo.getDNSServers();      
					if (null != id) {
						for (int idx = 0; idx < id.length; idx++) {
							s = "nameserver " + id[idx];
							sw.write(s);
							sw.write("\n");
						}
					}
				}
				sw.close();
				// Staged only when the text changed.
				prepareFileRewrite("/etc/resolv.conf", sw.toString(), filebuf, filesToCopy, filesToDelete);
			}
			catch(IOException e) {
				System.out.println("I/O Exception " + e);
				lastCaught = e;
			}

			if(!REDHAT) {
		    try {
					// The file gets one line holding the fully qualified name, for example
					// con1.lab.test; a blank name leaves it empty.
					filebuf = getFileContents("/etc/HOSTNAME", allFileContents);
					StringWriter sw = new StringWriter(filebuf.length());			
					String hostName = networkInfo.getComputerName().trim();
					String domainName = networkInfo.getDomainName().trim();
					if (domainName.length() > 0) {
						hostName = hostName + "." + domainName;
					}
					if (hostName.length() > 0) {		
						sw.write(hostName);
						sw.write("\n");
					}
					sw.close();
					prepareFileRewrite("/etc/HOSTNAME", sw.toString(), filebuf, filesToCopy, filesToDelete);
				}
				catch(IOException e) {
					System.out.println("I/O Exception " + e);
					lastCaught = e;
				}
			}

			// Apply any firewall rules specific to this network interface
			try {
				Trace.trace("XSETNETF", "Applying firewall rules...");				
				// Runs even when no file changed, and covers every interface in networkIfs, hidden
				// ones included.
				FirewallAdmin fwAdmin = FirewallAdmin.getFirewallAdmin(); 
				
				// Flush current Network Application firewall rules
				fwAdmin.flushNetAppFirewallChains();
				
				// Send each firewall rule to the firewall admin
				Iterator it = networkIfs.iterator();
				// After the flush call, the rules of each interface are sent one by one, and
				// writeConfigFiles is called once at the end.
				while (it.hasNext()) {
					NetworkInterfaceInformation netIf = (NetworkInterfaceInformation)it.next();
					Trace.trace("XSETNETF", "Applying firewall rules for netIf=" + netIf);					
					List firewallRules = netIf.getFirewallRules();
					if (firewallRules != null) {
						Iterator ruleIt = firewallRules.iterator();
						while (ruleIt.hasNext()) {
							NetAppFirewallRule rule = (NetAppFirewallRule)ruleIt.next();
							fwAdmin.addFirewallRule( rule );
						}
					}
				}

				// Any exception here, checked or not, is caught, traced and stored in lastCaught;
				// the copy step still runs.
				fwAdmin.writeConfigFiles();
				
			} 
			catch (FirewallAdminException e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			} 
			catch (IOException e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			} 
			catch (Exception e) {
				Trace.trace("XSETNETF", e);				
				lastCaught = e;
			}		


			// See if we have to put config info in environment files
			if(filesToCopy.size()>0) {
				// Arguments are the script name followed by temporary and target paths in pairs.
				// For example two changed files give five entries: cpNetworkFiles, tmp1,
				// /etc/hosts, tmp2, /etc/resolv.conf.
				String[] files = new String[filesToCopy.size() * 2 + 1];
				ListIterator iterator = filesToCopy.listIterator();
				files[0] = "cpNetworkFiles";
				int i = 1;
				while (iterator.hasNext()) {
					String[] filePairs = (String[])iterator.next();
					files[i] = filePairs[0];
					files[i+1] = filePairs[1];
					Trace.trace("XSETNETF", "files[" + i + "]=" + files[i] + " ;  " +
							"files[" + (i+1) + "] = " + files[i+1]);
					i += 2;
				}
				// executeScript waits for the script to exit, so the temporary files are no longer
				// needed when they are deleted below.
				String commandResults = executeScript(files);
				Trace.trace("XSETNETF", "results of cpNetworkFiles = [" + commandResults + "]");

				// The result of each delete is ignored.
				iterator = filesToDelete.listIterator();
				while (iterator.hasNext()) {
					((File)iterator.next()).delete();
				}

				// Set up the hostname and restart the network (not on the PHMC platform)
				if (!(networkInfo.getPlatform().equals("PHMC"))) {

					// The host name passed on is the fully qualified name when a domain is set.
					String computerName = networkInfo.getComputerName();
					String domainName = networkInfo.getDomainName();
					if (domainName.length() > 0) {
						computerName = computerName + "." + domainName;
					}
					String setHostParms[] = new String[2];
					setHostParms[0] = "setHostName";
					setHostParms[1] = computerName;
					Trace.trace("XSETNETF", "setHostParms: " + setHostParms[1]);
					// Platforms other than PHMC set the host name and reset the interfaces right
					// away.
					commandResults = executeScript(setHostParms);					
					Trace.trace("XSETNETF", "results of SETHOSTNAME = [" + commandResults + "]");

					// Uses devName, dhcpClient and ipAddr as built at the top of this call.
					networkRestart();
				} else { 
					Trace.trace("XSETNETF", "PHMC Platform: Reboot instead of ifReset");
				}

				// See if we need to request any adapters to renew DHCP leases
				for (j = 0;  j < numLans;  j++) {
					// For each DHCP client the cache is cleared and the interfaces are read again.
					// getIPSettings also starts an address poller for every DHCP interface it
					// finds.
					if (dhcpClient[j]) {
						Trace.trace("XSETNETF", "DHCP Client running. Go get new address");
						ifconfigResults = "";
						// The fresh list carries over the earlier flags by position, but its
						// objects replace those in networkIfs.
						networkIfs = getIPSettings();					
					}
				}

				//Restart the dhcp server and routed
				if (!(networkInfo.getPlatform().equals("PHMC"))) {
					// Restarts dhcpd and routed after the interface reset, using the settings just
					// written.
					startDHCPServer();
					startRouted();
				}

			} else {
				Trace.trace("XSETNETF", "No changes needed in environment files - We're done!");												
			}
		}
	Trace.trace("XSETNETT", "<- NetworkSettings.updateConfigFiles()");
	}

    /**
     * This method determines the network settings from the output of the runifcfgs
     * script and from the network configuration files.
     */
    private void determineNetworkSettings()
    {
        // Fills networkInfo and networkIfs from the running system. One runifcfgs call gives the
        // ifconfig text and a directory listing; one catNetworkFiles call gives all configuration
        // texts. Both are then parsed in turn: host name, interfaces, DNS, routes, default
        // gateway, hosts, DHCP server ranges and driver speed options.
        Trace.trace("XSETNETT", "-> NetworkSettings.determineNetworkSettings()");
        // runifcfgs prints the ifconfig output, then this separator line, then the ls listing of
        // DIRECTORY.
        String commandSeparator = "***RESULTS OF LS COMMAND***";
        String[] setIfcfgParms = new String[2];
        setIfcfgParms[0] = "runifcfgs";
        setIfcfgParms[1] = DIRECTORY;
        Trace.trace("XSETNETF", "setIfcfgParms: " + setIfcfgParms[1]);
        String commandResults = executeScript(setIfcfgParms);
        Trace.trace("XSETNETF", "commandResults = [" + commandResults + "]");

        // Without the separator, ifconfigResults keeps its earlier value and the listing is empty,
        // so no ifcfg file names are collected.
        int separatorIdx = commandResults.indexOf(commandSeparator);
        String lsResults = "";

        if (separatorIdx != -1)
        {
            ifconfigResults = commandResults.substring(0, separatorIdx);
            // The +1 skips the newline that follows the separator.
            lsResults = commandResults.substring(separatorIdx + commandSeparator.length() + 1);
        }

        Trace.trace("XSETNETF", "\nifconfigResults = " + ifconfigResults);
        Trace.trace("XSETNETF", "\nlsResults = " + lsResults);

        /**
         * Add files to the ArrayList so that the readMultipleFileContents can be called to read
         * the list of files, and return results in the allFileContents String.
         */
        FilenameFilter filter = new FilenameFilter()
        {
            // Accepts names holding ifcfg-eth or ifcfg-tr that contain no dot. For example
            // ifcfg-eth0 is accepted, while ifcfg-eth0.bak and ifcfg-lo are not. The dir argument
            // is not used.
            public boolean accept(File dir, String name)
            {
                return (name.indexOf(".") == -1 &&
                        ((name.indexOf("ifcfg-eth") != -1) || (name.indexOf("ifcfg-tr") != -1)));
            }
        };

        File dir = new File(DIRECTORY);
        StringTokenizer lsResultsTokenizer = new StringTokenizer(lsResults);
        ArrayList fileNames = new ArrayList();

        while (lsResultsTokenizer.hasMoreTokens())
        {
            String next = lsResultsTokenizer.nextToken();
            // The listing's tokens are passed on exactly as ls printed them.
            if (filter.accept(dir, next))
            {
                fileNames.add(next);
                Trace.trace("XSETNETF", "Adding network adapter ifcfg-" + next + " to the list of files");
            }
        }

        // The order of this list is the order catNetworkFiles reads them; getFileContents finds
        // each one by its header, so order does not matter for parsing.
        fileNames.add(NETWORK_FILE);
        fileNames.add(STATIC_ROUTES_FILE);
        if (REDHAT)
        {
            // For RedHat Only
            fileNames.add("/etc/sysconfig/routed");
        }
        fileNames.add("/etc/modules.conf");
        fileNames.add("/etc/resolv.conf");
        fileNames.add("/etc/hosts");
        if (!REDHAT)
        {
            fileNames.add("/etc/HOSTNAME");
            fileNames.add("/etc/dhcpd.conf");
        }

        // Cached in the static field, where getDhcpClientSetting later finds the ifcfg texts
        // through getIPSettings.
        allFileContents = readMultipleFileContents(fileNames);
        Trace.trace("XSETNETF", "\nallFileContents = [" + allFileContents + "]end aFC\n");

        // A file that was not read yields "", so each parse below sees an empty file.
        networkFileResults = getFileContents(NETWORK_FILE, allFileContents);
        staticRoutesFileResults = getFileContents(STATIC_ROUTES_FILE, allFileContents);
        if (REDHAT)
        {
            // For RedHat Only
            routedFileResults = getFileContents("/etc/sysconfig/routed", allFileContents);
        }

        ethernetConfigFileResults = getFileContents("/etc/modules.conf", allFileContents);
        dnsFileResults = getFileContents("/etc/resolv.conf", allFileContents);
        hostsFileResults = getFileContents("/etc/hosts", allFileContents);
        if (!REDHAT)
        {
            hostNameResults = getFileContents("/etc/HOSTNAME", allFileContents);
            dhcpdConfResults = getFileContents("/etc/dhcpd.conf", allFileContents);
        }

        String computerName = "";
        String domainName = "";
        String hostname = "";

        // The REDHAT layout keeps the name under HOSTNAME in the network file; otherwise the last
        // non-empty line of /etc/HOSTNAME wins.
        if (REDHAT)  // For RedHat Only
        {
            hostname = getValue("HOSTNAME", networkFileResults);
        }
        else
        { // not RedHat: read /etc/HOSTNAME
            String filebuf = hostNameResults;
            StringTokenizer hostNameTokenizer = new StringTokenizer(filebuf, "\n");

            while (hostNameTokenizer.hasMoreTokens())
            {
                String line = hostNameTokenizer.nextToken().trim();
                Trace.trace("XSETNETF", "HOSTNAME line = [" + line + "]");
                if (line.length() > 0)
                {
                    hostname = line.trim();
                }
            }
        }

        // The name is split at its first dot. For example con1.lab.test gives computer name con1
        // and domain lab.test, while con1 alone leaves the domain "".
        if (hostname.length() > 0)
        {
            int index = hostname.indexOf(".");
            if (index != -1)
            {
                computerName = hostname.substring(0, hostname.indexOf("."));
                domainName = hostname.substring(hostname.indexOf(".") + 1);
            }
            else
            {
                computerName = hostname;
            }
        }

        Trace.trace("XSETNETF", "computerName = [" + computerName + "]");
        Trace.trace("XSETNETF", "domainName = [" + domainName + "]");

        // The domain may be replaced below by a domain line from resolv.conf.
        networkInfo.setComputerName(computerName);
        networkInfo.setDomainName(domainName);

        /**
         * This creates the list of network interfaces.
         */
        networkIfs = getIPSettings();

        /**
         * Record the DNS information
         */
        String filebuf = dnsFileResults;
        StringTokenizer dnsFileTokenizer = new StringTokenizer(filebuf, "\n");
        String domain = "";

        ArrayList dnsServers = new ArrayList();
        ArrayList domainSuffixes = new ArrayList();

        int nameServerCtr = 0, suffixCtr = 0;

        while (dnsFileTokenizer.hasMoreTokens())
        {
            String line = dnsFileTokenizer.nextToken().trim();

            // The last domain line wins, and it overrides the domain taken from the host name.
            if (line.startsWith("domain"))
            {
                domain = line.substring(6).trim();
                continue;
            }

            // Nameservers are kept in file order; a line with no address after the keyword is
            // skipped.
            if (line.startsWith("nameserver"))
            {
                String nameServer = line.substring(10).trim();
                if (nameServer.length() > 0)
                {
                    dnsServers.add(nameServer);

                    Trace.trace("XSETNETF",
                            "DNS nameserver added: " + nameServer);
                }
                continue;
            }

            // Each search line replaces the suffixes from earlier search lines, so only the last
            // one counts. For example "search lab.test test" gives [lab.test, test].
            if (line.startsWith("search"))
            {
                domainSuffixes.clear();
                suffixCtr = 0;
                StringTokenizer lineTok = new StringTokenizer(line.substring(6));
                while (lineTok.hasMoreTokens())
                {
                    String token = lineTok.nextToken();
                    domainSuffixes.add(token);
                    Trace.trace("XSETNETF", "domainSuffix added: " + token);
                }
            }
        }

        // DNS counts as enabled exactly when resolv.conf has any text at all.
        networkInfo.setDNSEnabled(dnsFileResults.length() > 0);
        if (domain.length() != 0)
        {
            networkInfo.setDomainName(domain);
        }

        // The lists are copied into arrays in their original order.
        String[] dnsServersList = new String[dnsServers.size()];
        int i = 0;
        for (Iterator iterator = dnsServers.iterator(); iterator.hasNext();)
        {
            dnsServersList[i] = (String) iterator.next();
            i++;
        }
        networkInfo.setDNSServers(dnsServersList);

        String[] domainSuffixesList = new String[domainSuffixes.size()];
        i = 0;
        for (Iterator iterator = domainSuffixes.iterator(); iterator.hasNext();)
        {
            domainSuffixesList[i] = (String) iterator.next();
            i++;
        }
        networkInfo.setDomainSuffixes(domainSuffixesList);

        /**
         * Record the STATIC route information
         */
        filebuf = staticRoutesFileResults;
        // Five parallel lists, one row per accepted route line. numEntries counts accepted rows
        // and is the index used to roll back a rejected line.
        ArrayList types = new ArrayList();
        ArrayList destinations = new ArrayList();
        ArrayList gateways = new ArrayList();
        ArrayList subnetmasks = new ArrayList();
        ArrayList interfaces = new ArrayList();
        StringTokenizer staticRoutesTokenizer = new StringTokenizer(filebuf, "\n");
        int numEntries = 0;

        while (staticRoutesTokenizer.hasMoreTokens())
        {
            String line = staticRoutesTokenizer.nextToken().trim();
            Trace.trace("XSETNETF", "routes line = [" + line + "]");
            boolean destAdded = false;
            boolean typeAdded = false;
            boolean gatewayAdded = false;
            boolean subnetmaskAdded = false;
            boolean interfaceAdded = false;
            boolean error = false;

            // Blank lines produce no tokens and are skipped.
            StringTokenizer lineTok = new StringTokenizer(line);
            if (lineTok.hasMoreTokens())
            {
                if (REDHAT)
                {
                    // In the REDHAT syntax a leading "any" or device token is removed from the
                    // text before the type check.
                    if (line.startsWith("any ") || line.startsWith("eth") || line.startsWith("tr"))
                    {
                        line = line.substring(line.indexOf(" ") + 1).trim();
                        Trace.trace("XSETNETF", "trimmed line = [" + line + "]");
                    }
                    // Only net, host and default lines are read; any other line is skipped with a
                    // trace.
                    if (line.startsWith("net ") || line.startsWith("host ") ||
                            line.startsWith("default "))
                    {
                        // The type is the first token of lineTok. The netmask and gw pairs that
                        // follow may appear in either order, each at most once.
                        String token = lineTok.nextToken();
                        types.add(token);
                        Trace.trace("XSETNETF", "types = " + token);
                        typeAdded = true;

                        boolean done = false;
                        if (lineTok.hasMoreTokens())
                        {
                            token = lineTok.nextToken();
                            // When the second token is already a keyword, the destination is
                            // stored as " ".
                            if (!token.equals("netmask") && !token.equals("gw"))
                            {
                                destinations.add(token);
                                Trace.trace("XSETNETF", "destination = " + token);
                                destAdded = true;

                                if (lineTok.hasMoreTokens())
                                {
                                    token = lineTok.nextToken();
                                }
                                else
                                {
                                    // end of line
                                    done = true;
                                }
                            }
                            else
                            {
                                Trace.trace("XSETNETF", "No destination was entered");
                                destinations.add(" ");
                                destAdded = true;
                            }

                            // Any unknown token, a repeated keyword, or a keyword with no value
                            // marks the line as an error.
                            while (!done)
                            {
                                if (token.equals("netmask") && !subnetmaskAdded)
                                {
                                    if (lineTok.hasMoreTokens())
                                    {
                                        token = lineTok.nextToken();
                                        subnetmasks.add(token);
                                        Trace.trace("XSETNETF", "subnetmask = " + token);
                                        subnetmaskAdded = true;
                                    }
                                    else
                                    {
                                        // error encountered
                                        error = true;
                                    }
                                }
                                else if (token.equals("gw") && !gatewayAdded)
                                {
                                    if (lineTok.hasMoreTokens())
                                    {
                                        token = lineTok.nextToken();
                                        gateways.add(token);
                                        Trace.trace("XSETNETF", "gateway = " + token);
                                        gatewayAdded = true;
                                    }
                                    else
                                    {
                                        // error encountered
                                        error = true;
                                    }
                                }
                                else
                                {
                                    // error encountered
                                    error = true;
                                }
                                if (lineTok.hasMoreTokens())
                                {
                                    token = lineTok.nextToken();
                                }
                                else
                                {
                                    // end of line
                                    done = true;
                                }
                            }
                        }
                        else
                        {
                            error = true; // end of line
                        }

                        // On error, the values this line added are removed at index numEntries,
                        // the position they took, so the lists stay aligned.
                        if (error)
                        {
                            Trace.trace("XSETNETF", "error encountered; remove values");
                            if (typeAdded)
                            {
                                types.remove(numEntries);
                            }
                            if (destAdded)
                            {
                                destinations.remove(numEntries);
                            }
                            if (gatewayAdded)
                            {
                                gateways.remove(numEntries);
                            }
                            if (subnetmaskAdded)
                            {
                                subnetmasks.remove(numEntries);
                            }
                            continue;
                        }
                        else
                        {
                            // Missing gateway or mask values are stored as " " so every list gets
                            // one entry per accepted line.
                            if (!gatewayAdded)
                            {
                                gateways.add(" ");
                            }
                            if (!subnetmaskAdded)
                            {
                                subnetmasks.add(" ");
                            }
                            numEntries++;
                            continue;
                        }
                    }
                    else
                    {
                        Trace.trace("XSETNETF", "cannot interpret line");
                        continue;
                    }
                }  // if RedHat
                // not RedHat if we get here
                String token = lineTok.nextToken();
                // Comment lines and default lines are skipped here; the default line is read later
                // from networkFileResults, which is the same file in this layout.
                if (token.startsWith("#"))
                {
                    Trace.trace("XSETNETF", "Ignore comments");
                    continue;
                }
                else if (token.equals("default"))
                {
                    // this will be processed later
                    Trace.trace("XSETNETF", "Found Default Gateway = " + token + " (process later)");
                    continue;  // process next line
                }

                // Non-REDHAT syntax: "destination gateway mask interface", with "-" for an empty
                // field. error stays true until the fourth token is read, so a shorter line is
                // rolled back.
                boolean done = false;
                error = true; // initialize this.
                String destination = "";
                String gateway = "";
                String subnetmask = "";

                // Each token fills the next empty column; tokens after the fourth are read but
                // ignored.
                while (!done) // process this current line...
                {
                    if (!destAdded)
                    {
                        if (token.equals("-"))
                        {
                            destinations.add(" ");
                            destination = " ";
                            Trace.trace("XSETNETF", "No destination value was entered");
                            destAdded = true;
                        }
                        else
                        {
                            destinations.add(token);
                            destination = token;
                            Trace.trace("XSETNETF", "destination = " + token);
                            destAdded = true;
                        }
                    }
                    else if (!gatewayAdded)
                    {
                        if (token.equals("-"))
                        {
                            gateways.add(" ");
                            gateway = " ";
                            Trace.trace("XSETNETF", "No gateway value was entered");
                            gatewayAdded = true;
                        }
                        else
                        {
                            gateways.add(token);
                            gateway = token;
                            Trace.trace("XSETNETF", "gateway = " + token);
                            gatewayAdded = true;
                        }
                    }
                    else if (!subnetmaskAdded)
                    {
                        if (token.equals("-"))
                        {
                            subnetmasks.add(" ");
                            subnetmask = " ";
                            Trace.trace("XSETNETF", "No subnetmask value was entered");
                            subnetmaskAdded = true;
                        }
                        else
                        {
                            subnetmasks.add(token);
                            subnetmask = token;
                            Trace.trace("XSETNETF", "subnetmask = " + token);
                            subnetmaskAdded = true;
                        }
                    }
                    else if (!interfaceAdded)
                    {
                        // "-" means no interface
                        if (token.equals("-"))
                        {
                            // The interface is added only together with clearing error, so the
                            // interfaces list never needs a rollback.
                            interfaces.add(" ");
                            Trace.trace("XSETNETF", "No interface value was entered");
                            interfaceAdded = true;
                            error = false;
                            done = true;
                        }
                        else
                        {
                            interfaces.add(token);
                            Trace.trace("XSETNETF", "interface = " + token);
                            interfaceAdded = true;
                            error = false;
                            done = true;
                        }
                        if (!error)
                        {
                            if ((destination.equals(" ") || destination.equals("0.0.0.0")) &&
                                    (subnetmask.equals(" ") || subnetmask.equals("0.0.0.0")))
                            {
                                types.add("Default");
                            }
                            else if ((subnetmask.equals(" ") || subnetmask.equals("255.255.255.255")))
                            {
                                types.add("Host");
                            }
                            else
                            {
                                types.add("Net");
                            }
                        }
                    }
                    if (lineTok.hasMoreTokens())
                    {
                        token = lineTok.nextToken();
                    }
                    else
                    {
                        // end of line
                        done = true;
                    }
                } // while process this current line...

                // Same rollback as in the REDHAT branch, by the index of this line's entries.
                if (error)
                {
                    Trace.trace("XSETNETF", "error encountered; remove values");
                    if (typeAdded)
                    {
                        types.remove(numEntries);
                    }
                    if (destAdded)
                    {
                        destinations.remove(numEntries);
                    }
                    if (gatewayAdded)
                    {
                        gateways.remove(numEntries);
                    }
                    if (subnetmaskAdded)
                    {
                        subnetmasks.remove(numEntries);
                    }
                    continue;
                }
                else
                {
                    numEntries++;
                    continue;
                }
            } // if (lineTok.hasMoreTokens())

        } // while (staticRoutesTokenizer.hasMoreTokens())

        Trace.trace("XSETNETF", "  number of RouteTable entries = " + numEntries);
        Trace.trace("XSETNETF", "  types.size() = " + types.size());
        Trace.trace("XSETNETF", "  destinations.size() = " + destinations.size());

        // The lists are handed over as new Vectors.
        networkInfo.setTypeVector(new Vector(types));
        networkInfo.setDestinationVector(new Vector(destinations));
        networkInfo.setGatewayVector(new Vector(gateways));
        networkInfo.setSubnetMaskVector(new Vector(subnetmasks));
        networkInfo.setInterfaceVector(new Vector(interfaces));

        /**
         * Read the defaultGateway
         */
        String gateway = "";
        // networkIfs was already filled by getIPSettings above, so this count matches the
        // interfaces just read.
        int numLans = networkIfs.size();

        if (REDHAT)
        { // For RedHat Only: try "GATEWAY=" first, then "GATEWAY "
            // Searching "GATEWAY=" first keeps GATEWAYDEV= from matching, since that text has D
            // after GATEWAY; "GATEWAY " with a space is the fallback.
            gateway = getValue("GATEWAY=", networkFileResults);
            if (gateway.equals(""))
            {
                gateway = getValue("GATEWAY ", networkFileResults);
            }
        }
        else
        {
            filebuf = networkFileResults;
            StringTokenizer networkFileTokenizer = new StringTokenizer(filebuf, "\n");
            while (networkFileTokenizer.hasMoreTokens())
            {
                String line = networkFileTokenizer.nextToken().trim();
                Trace.trace("XSETNETF", "networkFile line = [" + line + "]");

                // the second token is the gateway, the fourth the gateway device
                if (line.startsWith("default"))
                {
                    StringTokenizer lineTokenizer = new StringTokenizer(line);
                    String[] defaultLine = new String[4];

                    for (i = 0; i < 4; i++)
                    {
                        if (!lineTokenizer.hasMoreTokens())
                        {
                            break;
                        }
                        defaultLine[i] = "-";
                        if (lineTokenizer.hasMoreTokens())
                        {
                            defaultLine[i] = lineTokenizer.nextToken().trim();
                        }
                    }
                    gateway = defaultLine[1];
                    String gatewayDev = "-"; // no gateway

                    if (defaultLine[3] == null)
                    {
                        Trace.trace("XSETNETF", "gatewayDev is bad.  Assume - ");
                    }
                    else
                    {
                        gatewayDev = defaultLine[3];
                    }
                    networkInfo.setGatewayDev(gatewayDev);
                } // if (line.startsWith("default"))
            } // while (networkFileTokenizer.hasMoreTokens())
        }// if (REDHAT)

        Trace.trace("XSETNETF", "default gateway = [" + gateway + "]");
        // Without any default line the gateway stays "".
        networkInfo.setDefaultGateway(gateway);

        if (REDHAT)
        {
            // In the REDHAT layout the device comes from the GATEWAYDEV key, and a missing key
            // gives "".
            String gatewayDev = getValue("GATEWAYDEV", networkFileResults);
            Trace.trace("XSETNETF", "gateway device = " + gatewayDev);
            networkInfo.setGatewayDev(gatewayDev);
        }

        /**
         * Read the ipAddr for each lan
         */
        numLans = networkIfs.size();
        // Refreshes ipAddr for the hosts and DHCP parses below; the other parallel arrays are left
        // as they were.
        ipAddr = new String[numLans];

        Trace.trace("XSETNETF", "numLans = " + numLans);

        if (numLans > 0)
        {
            for (i = 0; i < numLans; i++)
            {
                NetworkInterfaceInformation netif = (NetworkInterfaceInformation) networkIfs.get(i);
                ipAddr[i] = netif.getIpAddr();

                Trace.trace("XSETNETF", "netif[" + i + "]: [" + ipAddr[i] + "]; ");
            }
        }

        /**
         * Process the HOSTS file to populate the vectors that describe mapping of
         * hostname to IP Address.
         */
        filebuf = hostsFileResults;
        // Builds two parallel vectors of addresses and names from the hosts file.
        StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");
        ArrayList ipaddrs = new ArrayList();
        ArrayList hostNames = new ArrayList();
        int ctr = 0;

        while (hostsTokenizer.hasMoreTokens())
        {
            String line = hostsTokenizer.nextToken().trim();
            Trace.trace("XSETNETF", "line = [" + line + "]");

            // Comment lines, blank lines and loopback lines are not kept, because
            // updateConfigFiles always writes its own loopback line.
            if (line.startsWith("#") || (line.length() == 0))
            {
                continue;
            }

            StringTokenizer lineTokenizer = new StringTokenizer(line);
            if (lineTokenizer.hasMoreTokens())
            {
                String ipAddress = lineTokenizer.nextToken();
                if (ipAddress.equals("127.0.0.1"))
                {
                    continue;
                }

                for (i = 0; i < numLans; i++)
                {
                    if (ipAddress.equals(ipAddr[i]))
                    {
                        // Could use this to skip entries that are the same as the IP Address of the lan.
                    }
                }

                StringBuffer hostsBuffer = new StringBuffer();
                while (lineTokenizer.hasMoreTokens())
                {
                    hostsBuffer.append(lineTokenizer.nextToken().trim());
                    hostsBuffer.append(' ');
                }
                String hosts = hostsBuffer.toString().trim();

                ipaddrs.add(ipAddress);
                hostNames.add(hosts);

                Trace.trace("XSETNETF",
                        "ipAddress = " + ipAddress + ";  hosts = " + hosts);
            }
        } // while

        Vector hostsAddresses = new Vector(ipaddrs);
        Vector hostsNames = new Vector(hostNames);

        networkInfo.setHostsAddresses(hostsAddresses);
        networkInfo.setHostsNames(hostsNames);

        // DHCP server ranges are read only on the ZHMC and PHMC platforms.
        if (networkInfo.getPlatform().equals("ZHMC") || networkInfo.getPlatform().equals("PHMC"))
        {
            Trace.trace("XSETNETF", "*** Process the DHCPServer settings2 ***");

            /** This code checks to see if the dhcpd.conf file is IBM supplied */
            String[] verifyConfParms = new String[1];
            // Here the script gets no second argument. Unless its output contains the marker text
            // tested below, the file is parsed.
            verifyConfParms[0] = "verifyDhcpdConf";
            commandResults = executeScript(verifyConfParms);
            Trace.trace("XSETNETF", "results of VERIFYDHCPDCONF = [" + commandResults + "]");
            /** At this point we know whether the dhcpd.conf file is erased, or IBM supplied */
            if (-1 == commandResults.indexOf("NOT IBM"))
            {
                // Uses the dhcpd.conf slice cached above, which is "" in the REDHAT layout.
                filebuf = dhcpdConfResults;

                Trace.trace("XSETNETF", "*** Process the dhcpd.conf file ***");

                /** Uncomment the "# option routers" lines */
                int foundIndex = 0;
                boolean done = false;
                while (!done)
                {
                    // Same uncommenting as in updateConfigFiles, so the router address lines are
                    // visible to the parse.
                    foundIndex = filebuf.indexOf("# option routers");
                    if (foundIndex != -1)
                    {
                        filebuf = filebuf.substring(0, foundIndex) + " " + filebuf.substring(foundIndex + 1);
                    }
                    else
                    {
                        done = true;
                    }
                }

                // The number of range lines sizes the per-server arrays.
                StringTokenizer dhcpFileTokenizer = new StringTokenizer(filebuf, "\n");
                int numDHCPServers = 0;

                /** First, we need to find the "range" entries to set the array size. */
                while (dhcpFileTokenizer.hasMoreTokens())
                {
                    String line = dhcpFileTokenizer.nextToken().trim();

                    if (line.startsWith("range"))
                    {
                        numDHCPServers++;
                    }
                }
                Trace.trace("XSETNETF", "Number of DHCPServers = " + numDHCPServers);

                String[] rangeStart = new String[numDHCPServers];
                String[] rangeEnd = new String[numDHCPServers];
                String[] serverAddr = new String[numDHCPServers];
                String[] subnetAddr = new String[numDHCPServers];
                String[] maskAddr = new String[numDHCPServers];

                boolean rangeFound = false;
                dhcpFileTokenizer = new StringTokenizer(filebuf, "\n");

                // processingSubnet marks being inside a block. j moves to the next server at the
                // first option routers line or subnet line of each block.
                boolean processingSubnet = false;
                int j = -1;

                while (dhcpFileTokenizer.hasMoreTokens())
                {
                    String line = dhcpFileTokenizer.nextToken().trim();

                    if (line.startsWith("#"))
                    {
                        Trace.trace("XSETNETF", "Comment: " + line);
                    }
                    else if (line.startsWith("option routers"))
                    {
                        // rangeFound is reset at each router line, which allows the next range
                        // line to be read.
                        if (!processingSubnet)
                        {
                            j++;
                            processingSubnet = true;
                        }
                        rangeFound = false;  // reset flag for next range

                        // 14 is the length of "option routers"; the text up to the semicolon is
                        // the server address.
                        serverAddr[j] = line.substring(14).trim();
                        int semiColonLoc = serverAddr[j].indexOf(";");
                        if (semiColonLoc != -1)
                        {
                            serverAddr[j] = serverAddr[j].substring(0, semiColonLoc).trim();
                            Trace.trace("XSETNETF", "serverAddr[" + j + "] = [" + serverAddr[j] +
                                    "] serverAddr.length = " + serverAddr[j].length());
                        }
                        Trace.trace("XSETNETF", "'option routers' found: [" + serverAddr[j] + "]");
                    }
                    else if (line.startsWith("option subnet-mask"))
                    {
                        Trace.trace("XSETNETF", "'option subnet-mask' found - continue");
                    }
                    else if (line.startsWith("option domain-name-servers"))
                    {
                        Trace.trace("XSETNETF", "'option domain-name-servers' found - continue");
                    }
                    else if (line.startsWith("subnet"))
                    {
                        // subnet <address> netmask <mask> {
                        Trace.trace("XSETNETF", "'subnet' found in line: [" + line + "]");
                        // 7 is the length of "subnet " with its space. The address ends at the
                        // next blank, and the mask sits between netmask and the brace.
                        if (!processingSubnet)
                        {
                            j++;
                            processingSubnet = true;
                        }
                        line = line.substring(7).trim();
                        int blankLoc = line.indexOf(" ");
                        if (blankLoc != -1)
                        {
                            subnetAddr[j] = line.substring(0, blankLoc);
                            line = line.substring(blankLoc).trim();
                            Trace.trace("XSETNETF", "subnetAddr[" + j + "] = [" + subnetAddr[j] +
                                    "] subnetAddr.length = " + subnetAddr[j].length());

                            int netmaskLoc = line.indexOf("netmask");
                            if (netmaskLoc != -1)
                            {
                                maskAddr[j] = line.substring(netmaskLoc + 7).trim();
                                int bracketLoc = maskAddr[j].indexOf("{");
                                if (bracketLoc != -1)
                                {
                                    maskAddr[j] = maskAddr[j].substring(0, bracketLoc).trim();
                                    Trace.trace("XSETNETF", "maskAddr[" + j + "] = [" + maskAddr[j] +
                                            "] maskAddr.length = " + maskAddr[j].length());
                                }
                            }
                        }
                    }
                    else if (!rangeFound)
                    {
                        // range <start> <end>;
                        int rangeLoc = line.indexOf("range");
                        // 6 skips "range" and the following space; the start ends at the next
                        // blank and the end at the semicolon.
                        if (line.indexOf("range") != -1)
                        {
                            Trace.trace("XSETNETF", "'range' found: [" + line + "]");
                            rangeFound = true;
                            line = line.substring(rangeLoc + 6).trim();
                            int blankLoc = line.indexOf(" ");  // find the blank that separates start/end range
                            if (blankLoc != -1)
                            {
                                rangeStart[j] = line.substring(0, blankLoc);
                                rangeEnd[j] = line.substring(blankLoc + 1).trim();
                                int semiColonLoc = rangeEnd[j].indexOf(";");
                                if (semiColonLoc != -1)
                                {
                                    rangeEnd[j] = rangeEnd[j].substring(0, semiColonLoc);
                                    Trace.trace("XSETNETF", "rangeEnd[" + j + "] = [" + rangeEnd[j] + "]" +
                                                " rangeEnd.length = " + rangeEnd[j].length());
                                }
                            }
                        }
                    }
                    else if (line.startsWith("}"))
                    {
                        // A closing brace is handled only once a range line has been seen in the
                        // block; before that it falls into the range branch above and
                        // processingSubnet stays set.
                        processingSubnet = false;
                    }
                } // while

                // Match each DHCP server address with the address of a lan.
                Trace.trace("XSETNETF", "Summarize:");
                boolean foundOne = false;
                // A server is tied to the first LAN whose address equals its router address, and
                // it must have a mask, a range start and a range end.
                for (j = 0; j < numDHCPServers; j++)
                {
                    boolean found = false;
                    for (i = 0; i < numLans && !found; i++)
                    {
                        Trace.trace("XSETNETF", " serverAddr[" + j + "] = [" + serverAddr[j] + "]; ipAddr[" +
                                     i + "] = [" + ipAddr[i] + "]");

                        // Blank or unmatched server addresses leave every LAN unchanged.
                        if (serverAddr[j].equals(ipAddr[i]))
                        {
                            Trace.trace("XSETNETF",
                                    "Server address[" + j + "] matches lan[" + i +
                                    "]: " + ipAddr[i]);
                            found = true;
                            Trace.trace("XSETNETF", "Range[" + j + "] = " + rangeStart[j] + " - " + rangeEnd[j]);
                            Trace.trace("XSETNETF", "Subnet[" + j + "] = " + subnetAddr[j] + "; Mask[" + j + "] = " +
                                    maskAddr[j]);

                            if ((serverAddr[j] != null && serverAddr[j].length() > 0)
                                && (maskAddr[j] != null && maskAddr[j].length() > 0)
                                && (rangeStart[j] != null && rangeStart[j].length() > 0)
                                && (rangeEnd[j] != null && rangeEnd[j].length() > 0))
                            {
                                /** Now we can store these values. */
                                Trace.trace("XSETNETF", "OK to store these values i = " + i + ": j = " + j);
                                // The LAN becomes a configured DHCP server with the parsed range.
                                // startDHCPServer later needs exactly these two flags.
                                NetworkInterfaceInformation netif = (NetworkInterfaceInformation) networkIfs.get(i);
                                netif.setDhcpServer(true);
                                Trace.trace("XSETNETF", "Set " + netif.getIfname() + " (" + i + ") dhcpServer = true");
                                DHCPServerRangeConfig dhcpServerConfig = netif.getDhcpServerRangeConfig();
                                dhcpServerConfig.setHmcAddress(serverAddr[j]);
                                dhcpServerConfig.setStart(rangeStart[j]);
                                dhcpServerConfig.setEnd(rangeEnd[j]);
                                dhcpServerConfig.setSubnet(subnetAddr[j]);
                                dhcpServerConfig.setMask(maskAddr[j]);
                                netif.setDhcpServerRangeConfig(dhcpServerConfig);
                                netif.setConfigured(true);
                                networkIfs.set(i, netif);
                                Trace.trace("XSETNETF", netif.getIfname() + " values stored: i = " + i + ": j = " + j);
                                foundOne = true;
                            }
                            else
                            {
                                Trace.trace("XSETNETF", "Problems - ignore this lan as a DHCP Server");
                            }

                        }
                    } // i loop

                } // j loop - done summarizing DHCPServer findings.

                // This loop only traces the resulting server settings.
                for (i = 0; i < networkIfs.size(); i++)
                {
                    NetworkInterfaceInformation netifSumm = (NetworkInterfaceInformation) networkIfs.get(i);

                    Trace.trace("XSETNETF", "Ending dhcpserver summarize ");
                    Trace.trace("XSETNETF", "netif" + i + ".getIpAddress(): " + netifSumm.getIpAddr() );
                    Trace.trace("XSETNETF", "netif" + i + ".isDhcpServer(): " + netifSumm.isDhcpServer() );
                    Trace.trace("XSETNETF", "netif" + i + ".isConfigured(): " + netifSumm.isConfigured() );

                    if (netifSumm.isDhcpServer())
                    {
                        DHCPServerRangeConfig dhcpServerConfigSumm = netifSumm.getDhcpServerRangeConfig();
                        Trace.trace("XSETNETF", " dhcpServerConfigSumm for " + netifSumm.getIfname() + ": " +
                                dhcpServerConfigSumm.getStart() + " , " + dhcpServerConfigSumm.getEnd() + " , " +
                                dhcpServerConfigSumm.getSubnet() + " , " + dhcpServerConfigSumm.getMask());
                    }
                }

                // When no server matched a LAN, every LAN keeps its earlier DHCP server settings.
                if (!foundOne)
                {
                    Trace.trace("XSETNETF", "DHCPServer range NOT SET - no Lan IP matched");
                }
            }
            else
            {
                Trace.trace("XSETNETF", "dhcpd.conf erased It was NOT IBM supplied");
            }
        }
        else
        {
            Trace.trace("XSETNETF", "Ignore dhcpd.conf file on SE or ALTSE");
        }

        /**
         * Process /etc/modules.conf
         */
        filebuf = ethernetConfigFileResults;
        // Reads "alias ethN driver" lines in file order into ethDriver, skipping aliases set to
        // off. Reading stops once there are as many drivers as LANs.
        StringTokenizer ethernetConfigTokenizer = new StringTokenizer(filebuf, "\n");
        // Entry k is later assigned to networkIfs entry k, so drivers are matched to interfaces by
        // position.
        String[] ethDriver = new String[numLans];
        int numEths = 0;
        boolean done = false;

        // With no LANs the array is empty and the loop does not run.
        while (ethernetConfigTokenizer.hasMoreTokens() && !done && (ethDriver.length > 0))
        {
            String line = ethernetConfigTokenizer.nextToken().trim();

            if (line.startsWith("alias"))
            {
                line = line.substring(5).trim();
                if (line.startsWith("eth"))
                {
                    // The adapter is taken as the first four characters, such as eth0, and the
                    // driver is the rest of the line.
                    String adapter = line.substring(0, 4).trim();
                    String driver = line.substring(4).trim();

                    if (!driver.equals("off"))
                    {
                        ethDriver[numEths] = line.substring(4).trim();
                        if (++numEths == numLans)
                        { // found as many adapters as network interfaces - done!
                            done = true;
                            Trace.trace("XSETNETF",
                                    "Found as many ethernet cards as we have number of " +
                                    "lan cards.  Stop looking; numEths = " + numEths);
                        }
                    }
                    else
                    {
                        Trace.trace("XSETNETF", "alias " + adapter + " set to off - ignore");
                    }
                }
            }
        }

        // Every driver entry starts at code "0", meaning autodetection, with speed and duplex "0"
        // until an options line sets them.
        ethernetConfigTokenizer = new StringTokenizer(filebuf, "\n");
        String[] mode = new String[numEths];
        String[] duplexMode = new String[numEths];
        String[] speedMode = new String[numEths];

        for (i = 0; i < numEths; i++)
        {
            mode[i] = "0";
            duplexMode[i] = "0";
            speedMode[i] = "0";
        }

        while (ethernetConfigTokenizer.hasMoreTokens())
        {
            String line = ethernetConfigTokenizer.nextToken().trim();

            if (line.startsWith("options"))
            {
                line = line.substring(7).trim(); // gets rid of "options"
                // bcm5700 is tested before the e1000 and e100 branches. One value, or the first
                // value of a comma list, applies to every bcm5700 interface.
                if (line.startsWith("bcm5700"))
                {
                    line = line.substring(7).trim(); // now remove bcm5700

                    /**
                     * set the duplex mode (full_duplex)
                     * 0 is force half
                     * 1 is force full
                     */
                    int idx = line.indexOf("full_duplex=");
                    // 12 is the length of "full_duplex="; the value ends at the next blank.
                    if (idx > -1)
                    {
                        idx += 12;
                        String duplexOption = line.substring(idx).trim();

                        if (duplexOption.indexOf(" ") > -1)
                        {
                            duplexOption = duplexOption.substring(0, duplexOption.indexOf(" ")).trim();
                        }
                        // For example full_duplex=1,0 sets duplex "1" for every bcm5700 interface.
                        if (duplexOption.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("bcm5700"))
                                {
                                    duplexMode[i] = duplexOption.substring(0, duplexOption.indexOf(","));
                                }
                            }
                        }
                        else
                        { // no comma separator
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("bcm5700"))
                                {
                                    duplexMode[i] = duplexOption;
                                }
                            }
                        }
                    }

                    /**
                     * set the line speed (line_speed)
                     */
                    idx = line.indexOf("line_speed=");
                    if (idx > -1)
                    {
                        idx += 11;
                        String speedOption = line.substring(idx).trim();
                        if (speedOption.indexOf(" ") > -1)
                        {
                            speedOption = speedOption.substring(0, speedOption.indexOf(" ")).trim();
                        }
                        if (speedOption.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("bcm5700"))
                                {
                                    speedMode[i] = speedOption.substring(0, speedOption.indexOf(","));
                                }
                            }
                        }
                        else
                        { // no comma separator
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("bcm5700"))
                                {
                                    speedMode[i] = speedOption;
                                }
                            }
                        }
                    }
                }
                else if (line.startsWith("e1000"))
                {
                    // options e1000 Speed= Duplex=
                    // Duplex=1 for half
                    // Duplex=2 for full
                    line = line.substring(5).trim();
                    // e1000 is tested before e100 because "e1000" also starts with "e100". For
                    // example "Duplex=2,1 Speed=100,10" gives every e1000 interface duplex 2 and
                    // speed 100.
                    int idx = line.indexOf("Duplex=");
                    if (idx > -1)
                    {
                        idx += 7;
                        String duplexOption = line.substring(idx).trim();

                        if (duplexOption.indexOf(" ") > -1)
                        {
                            duplexOption = duplexOption.substring(0, duplexOption.indexOf(" ")).trim();
                        }
                        if (duplexOption.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e1000"))
                                {
                                    duplexMode[i] = duplexOption.substring(0, duplexOption.indexOf(","));
                                }
                            }
                        }
                        else
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e1000"))
                                {
                                    duplexMode[i] = duplexOption;
                                }
                            }
                        }
                    }

                    idx = line.indexOf("Speed=");
                    if (idx > -1)
                    {
                        idx += 6;
                        String speedOption = line.substring(idx).trim();

                        if (speedOption.indexOf(" ") > -1)
                        {
                            speedOption = speedOption.substring(0, speedOption.indexOf(" ")).trim();
                        }
                        if (speedOption.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e1000"))
                                {
                                    speedMode[i] = speedOption.substring(0, speedOption.indexOf(","));
                                }
                            }
                        }
                        else
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e1000"))
                                {
                                    speedMode[i] = speedOption;
                                }
                            }
                        }
                    }
                }
                else if (line.startsWith("e100"))
                { // this also applies to eepro100
                    // 18 is the length of "e100_speed_duplex="; the value is used directly as the
                    // media-speed code.
                    line = line.substring(4).trim();
                    int idx = line.indexOf("e100_speed_duplex=");
                    if (idx > -1)
                    {
                        idx += 18;
                        line = line.substring(idx).trim();
                        if (line.indexOf(" ") > -1)
                        {
                            line = line.substring(0, line.indexOf(" ")).trim();
                        }
                        if (line.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e100"))
                                {
                                    mode[i] = line.substring(0, line.indexOf(","));
                                }
                            }
                        }
                        else
                        { // no comma separator
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("e100"))
                                {
                                    mode[i] = line;
                                }
                            }
                        }
                    }
                }
                else if (line.startsWith("eepro100"))
                { // also need to check e100
                    // The eepro100 value is a hexadecimal setting, mapped back to a code after
                    // this loop.
                    line = line.substring(8).trim();
                    int idx = line.indexOf("options=");
                    if (idx > -1)
                    {
                        idx += 8;
                        line = line.substring(idx).trim();
                        if (line.indexOf(" ") > -1)
                        {
                            line = line.substring(0, line.indexOf(" ")).trim();
                        }
                        if (line.indexOf(",") > -1)
                        {
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("eepro100"))
                                {
                                    mode[i] = line.substring(0, line.indexOf(","));
                                }
                            }
                        }
                        else
                        { // no comma separator
                            for (i = 0; i < numEths; i++)
                            {
                                if (ethDriver[i].equals("eepro100"))
                                {
                                    mode[i] = line;
                                }
                            }
                        }
                    }
                }
            }
            else if (line.startsWith("#tg3 /usr/sbin/ethtool -s "))
            {
                // tg3 settings: "#tg3 /usr/sbin/ethtool -s ethN autoneg off speed <speed> duplex <duplex>"
                line = line.substring("#tg3 /usr/sbin/ethtool -s ".length()).trim();
                // Parses lines like "#tg3 /usr/sbin/ethtool -s eth1 autoneg off speed 100 duplex
                // full". Here the adapter is eth1, and speed 100 with duplex full ends as code
                // "4".
                if (line.startsWith("eth"))
                {
                    String adapter = line.substring(0, 4);
                    line = line.substring(4).trim();

                    // Only "autoneg off" sets speed and duplex; with autoneg on the codes stay
                    // "0".
                    int idx = line.indexOf("autoneg ");
                    if (idx > -1)
                    {
                        String subLine = line.substring(idx + 8).trim();
                        idx = subLine.indexOf(" ");
                        if (idx > -1)
                        {
                            subLine = subLine.substring(0, idx).trim();
                        }
                        if (subLine.equals("off"))
                        {  // autoneg = off, so set duplex and speed
                            idx = line.indexOf("speed ");
                            if (idx > -1)
                            {
                                subLine = line.substring(idx + 6).trim();
                                idx = subLine.indexOf(" ");
                                if (idx > -1)
                                {
                                    subLine = subLine.substring(0, idx).trim();
                                }
                                // The adapter name is matched to the alias index, so eth1 updates
                                // entry 1.
                                for (i = 0; i < numEths; i++)
                                {
                                    if (adapter.equals("eth" + i))
                                    {
                                        speedMode[i] = subLine;
                                    }
                                }
                            }

                            idx = line.indexOf("duplex ");
                            if (idx > -1)
                            {
                                subLine = line.substring(idx + 7).trim();
                                idx = subLine.indexOf(" ");
                                if (idx > -1)
                                {
                                    subLine = subLine.substring(0, idx).trim();
                                }
                                for (i = 0; i < numEths; i++)
                                {
                                    if (adapter.equals("eth" + i))
                                    {
                                        duplexMode[i] = subLine;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        for (i = 0; i < numEths; i++)
        {
            // Maps the four hexadecimal values back to codes 1 to 4; any other value keeps its
            // text.
            if (ethDriver[i].equals("eepro100"))
            {
                if (mode[i].equalsIgnoreCase("0x40"))
                {
                    mode[i] = "1";
                }
                else if (mode[i].equalsIgnoreCase("0x50"))
                {
                    mode[i] = "2";
                }
                else if (mode[i].equalsIgnoreCase("0x20"))
                {
                    mode[i] = "3";
                }
                else if (mode[i].equalsIgnoreCase("0x30"))
                {
                    mode[i] = "4";
                }
            }
        }

        // set e1000 settings to get media speed
        for (i = 0; i < numEths; i++)
        {
            // e1000 duplex 1 is half and 2 is full. For example duplex 2 with speed 100 gives code
            // "4", and any unlisted pair gives "0".
            if (ethDriver[i].equals("e1000"))
            {
                if (duplexMode[i].equals("1") && speedMode[i].equals("10"))
                {
                    mode[i] = "1"; // 10_HALF
                }
                else if (duplexMode[i].equals("1") && speedMode[i].equals("100"))
                {
                    mode[i] = "3"; // 100_HALF
                }
                else if (duplexMode[i].equals("1") && speedMode[i].equals("1000"))
                {
                    mode[i] = "5"; // 1000_HALF
                }
                else if (duplexMode[i].equals("2") && speedMode[i].equals("10"))
                {
                    mode[i] = "2"; // 10_FULL
                }
                else if (duplexMode[i].equals("2") && speedMode[i].equals("100"))
                {
                    mode[i] = "4"; // 100_FULL
                }
                else if (duplexMode[i].equals("2") && speedMode[i].equals("1000"))
                {
                    mode[i] = "6"; // 1000_FULL
                }
                else
                {
                    mode[i] = "0";
                }
            }
        }

        // set bcm5700 settings to get media speed
        for (i = 0; i < numEths; i++)
        {
            // bcm5700 duplex 0 is half and 1 is full; for example duplex 0 with speed 1000 gives
            // code "5".
            if (ethDriver[i].equals("bcm5700"))
            {
                if (duplexMode[i].equals("0") && speedMode[i].equals("10"))
                {
                    mode[i] = "1"; // 10_HALF
                }
                else if (duplexMode[i].equals("0") && speedMode[i].equals("100"))
                {
                    mode[i] = "3"; // 100_HALF
                }
                else if (duplexMode[i].equals("0") && speedMode[i].equals("1000"))
                {
                    mode[i] = "5"; // 1000_HALF
                }
                else if (duplexMode[i].equals("1") && speedMode[i].equals("10"))
                {
                    mode[i] = "2"; // 10_FULL
                }
                else if (duplexMode[i].equals("1") && speedMode[i].equals("100"))
                {
                    mode[i] = "4"; // 100_FULL
                }
                else if (duplexMode[i].equals("1") && speedMode[i].equals("1000"))
                {
                    mode[i] = "6"; // 1000_FULL
                }
                else
                {
                    mode[i] = "0";
                }
            }
        }

        // set tg3 settings to get media speed
        for (i = 0; i < numEths; i++)
        {
            // tg3 duplex is the word half or full; a pair not in the table gives "0",
            // autodetection.
            if (ethDriver[i].equals("tg3"))
            {
                if (duplexMode[i].equals("half") && speedMode[i].equals("10"))
                {
                    mode[i] = "1"; // 10_HALF
                }
                else if (duplexMode[i].equals("half") && speedMode[i].equals("100"))
                {
                    mode[i] = "3"; // 100_HALF
                }
                else if (duplexMode[i].equals("half") && speedMode[i].equals("1000"))
                {
                    mode[i] = "5"; // 1000_HALF
                }
                else if (duplexMode[i].equals("full") && speedMode[i].equals("10"))
                {
                    mode[i] = "2"; // 10_FULL
                }
                else if (duplexMode[i].equals("full") && speedMode[i].equals("100"))
                {
                    mode[i] = "4"; // 100_FULL
                }
                else if (duplexMode[i].equals("full") && speedMode[i].equals("1000"))
                {
                    mode[i] = "6"; // 1000_FULL
                }
                else
                {
                    mode[i] = "0";
                }
            }
        }

        /**
         * When an eepro100 entry exists, every e100 interface is treated as
         * eepro100 and takes over the eepro100 mode.
         */
        for (i = 0; i < numEths; i++)
        {
            // After the first eepro100 entry has converted every e100 entry, later eepro100
            // entries find none left. For example drivers [eepro100, e100] with modes [2, 0]
            // become [eepro100, eepro100] with modes [2, 2].
            if (ethDriver[i].equals("eepro100"))
            {
                for (int j = 0; j < numEths; j++)
                {
                    if (ethDriver[j].equals("e100"))
                    {
                        ethDriver[j] = "eepro100";
                        mode[j] = mode[i];
                    }
                }
            }
        }

        // Only the first numEths interfaces get a driver and media speed; the others keep what
        // getIPSettings gave them.
        for (i = 0; i < numEths; i++)
        {
            NetworkInterfaceInformation netif = (NetworkInterfaceInformation) networkIfs.get(i);
            // The code is turned into its display label, for example "4" gives SPEEDS[4];
            // non-numeric text is kept as it is.
            String cmode = NetworkSettings.getCorrectedMediaSpeed(mode[i], true);
            netif.setMediaSpeed(cmode);
            netif.setDriver(ethDriver[i]);

            Trace.trace("XSETNETF", "eth" + i + ": cmode = " + cmode + ": driver = " + ethDriver[i]);
        }

        Trace.trace("XSETNETT", "<- NetworkSettings.determineNetworkSettings()");
    }

    /**
     * Builds interface objects from the ifconfig text, one per eth or tr block. It orders them
     * token ring first, attaches firewall rules, and carries over flags from the current
     * networkIfs by position.
     */
    private List getIPSettings()
    {
        Trace.trace("XSETNETT", "-> NetworkSettings.getIPSettings()");
    	
        ArrayList info = new ArrayList();
        ArrayList ethInfo = new ArrayList();
        ArrayList trInfo = new ArrayList();
        ArrayList nicInfo = new ArrayList();

        try
        {
        	// Runs the script only when no ifconfig text is cached. getInstalledCards also
        	// replaces allFileContents with just the ifcfg and network files.
        	if(ifconfigResults.trim().equals(""))
        	{
        		Trace.trace("XSETNETF", "ifconfig never run - run it now");
            	allFileContents = getInstalledCards();
            	networkFileResults = getFileContents(NETWORK_FILE, allFileContents);
        	}
        	else
        	{
        		Trace.trace("XSETNETF", "ifconfig already run - use previous results");        		
        	}
            StringReader sr = new StringReader(ifconfigResults);
            BufferedReader in = new BufferedReader(sr);

            // parse the ifconfig output, one block per interface

            String line="";
            boolean inIf = false;
            String ipaddr = "";
            String netmask = "";
            String mac = "";
            String ifname = "";
            boolean dhcpClient = false;

            // Interfaces start as private only on the PHMC platform.
            boolean privateIf = true;
            if(!networkInfo.getPlatform().equals("PHMC")){
            	privateIf = false;
            }

            // driver, mediaSpeed and dhcpServer are not reassigned in this method, so every object
            // built here starts with "", "" and false.
            String driver = "";
            String mediaSpeed = "";
            boolean dhcpServer = false;
            
            // A block starts at a line containing "Link encap". When the next block starts or the
            // input ends, the block being read is turned into an object.
            do
            {
                line = in.readLine();
                if (line != null)
                {
                    // For example "eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55" opens a
                    // block for eth0 with MAC 001122334455.
                    int pos = line.indexOf("Link encap"); //beginning of each interface description.
                    if (pos != -1)
                    {
                        //this line defines a new interface
                        //put away the old one and start a new one.
                        StringTokenizer tokens = new StringTokenizer(line);
                        // The previous block is finished before this line's name is read, so its
                        // collected values are not yet overwritten.
                        if (inIf)
                        {
                            // Reads BOOTPROTO from the cached ifcfg text; for a DHCP interface it
                            // also starts an address poller.
                            dhcpClient = getDhcpClientSetting(ifname, allFileContents);
    
                            DHCPServerRangeConfig dhcpServerConfig = new DHCPServerRangeConfig();
                            
                            boolean defaultLanName = false;
                            boolean trtype = false;
                            NetworkInterfaceInformation netif = new NetworkInterfaceInformation(
                            		ipaddr,
                            		netmask,
                                    ifname,
                                    mac,
                                    dhcpClient,
                                    privateIf,
                                    driver,
                                    mediaSpeed,
                                    dhcpServer,
                                    dhcpServerConfig,
                                    defaultLanName,
                                    trtype);

                            Trace.trace("XSETNETF", "Adding interface to the list: " + ipaddr + " , " + netmask + "\n" + ifname + " , " + mac + " , " + dhcpClient+ " , " + privateIf+ ","+ driver+ ","+ mediaSpeed+ ","+ dhcpServer);
                            
                            //only ethX and trX interfaces are kept
                            if (ifname.startsWith("tr"))
							{
                            	trInfo.add(netif);
							} 
                            else if (ifname.startsWith("eth"))
							{
								ethInfo.add(netif);
							}
                        }

                        // The first token of the header line is the interface name.
                        ifname = tokens.nextToken();
                        Trace.trace("XSETNETF", "ifname = [" + ifname + "]");
                        // Blocks for other names, such as lo, set inIf false, so their lines are
                        // ignored and no object is built.
                        if (ifname.startsWith("eth") || ifname.startsWith("tr"))
                        {
                            ipaddr = "";
                            netmask = "";
                            mac = "";
                            inIf = true;
                        }
                        else
                        {        
                            ifname = "";
                            inIf = false;
                        }
                    }

                    //get other data only if we have an interface to add this to.
                    if (inIf == true)
                    {
                        //get the ip address following "inet addr:"
                        if ((pos = line.indexOf("inet addr:")) != -1)
                        {
                            int len = "inet addr:".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            {
                                ipaddr = line.substring(pos + len, lastpos);
                            } else
                            {
                                ipaddr = line.substring(pos + len);
                            }
                            Trace.trace("XSETNETF", "Found IP Address = " + ipaddr);
                        }

                        //get the netmask.
                        //Mask:255.255.255.0
                        if ((pos = line.indexOf("Mask:")) != -1)
                        {
                            // The mask is the text after "Mask:" up to the next blank or the end
                            // of the line.
                            int len = "Mask:".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            	netmask = line.substring(pos + len, lastpos);
                            else
                            	netmask = line.substring(pos + len);
                            Trace.trace("XSETNETF", "Found netmask = " + netmask);
                        }

                        //get the machine address following "HWaddr "
                        if ((pos = line.indexOf("HWaddr ")) != -1)
                        {
                            // The colons are removed, so 00:11:22:33:44:55 is stored as
                            // 001122334455.
                            String mac1;
                            int len = "HWaddr ".length();
                            int lastpos = line.indexOf(" ", pos + len);
                            if (lastpos != -1)
                            {
                                mac1 = line.substring(pos + len, lastpos);
                            } else
                            {
                                mac1 = line.substring(pos + len);
                            }

                            //we need to take the : out of the mac so it is 12 byte hex mac address.
                            StringTokenizer mactokens = new StringTokenizer(mac1, ":");

                            mac = "";
                            while (mactokens.hasMoreElements())
                            {
                                mac += mactokens.nextToken();
                            }

                            Trace.trace("XSETNETF", "Found mac address = " + mac);
                        }
                    }
                } 
                else
                //line is null; we are at the end of the file
                {
                    //this is the last interface put it away.
                    if (inIf)
                    {
                        // The end of the input finishes the last open block in the same way.
                        dhcpClient = getDhcpClientSetting(ifname, allFileContents);

                        DHCPServerRangeConfig dhcpServerConfig = new DHCPServerRangeConfig();
                        
                        boolean defaultLanName = false;
                        boolean trtype = false;

                        NetworkInterfaceInformation netif = new NetworkInterfaceInformation(ipaddr,
                                                                                 netmask,
                                                                                 ifname,
                                                                                 mac,
                                                                                 dhcpClient,
                                                                                 privateIf,
                                                                                 driver,
                                                                                 mediaSpeed,
                                                                                 dhcpServer,
                                                                                 dhcpServerConfig,
                                                                                 defaultLanName,
                                                                                 trtype);

                        Trace.trace("XSETNETF", "ADDING interface to the list: " + ipaddr + " , " + netmask + "\n" + ifname + " , " + mac + " , " + dhcpClient+ " , " + privateIf+ ","+ driver+ ","+ mediaSpeed+ ","+ dhcpServer);

                        if (ifname.startsWith("tr"))
                            trInfo.add(netif);
                        else if (ifname.startsWith("eth"))
                            ethInfo.add(netif);
                    }
                }
            } 
            while (line != null);

            // Combine the two lists so token ring appears before ethernet in the LAN table
            for (int i = 0; i < trInfo.size(); i++)
            {   
                // Token ring entries come first and ethernet entries after them, which fixes the
                // positions used everywhere else.
                info.add(trInfo.get(i));
            }
            for (int i = 0; i < ethInfo.size(); i++)
            {   
                info.add(ethInfo.get(i));
            }
        } 
        catch (IOException e)
        {
            // Reading a StringReader gives no IOException in practice; any list built so far is
            // still returned.
            System.out.println("caught IOException: " + e);
            e.printStackTrace();
        }
        
        try
        {
        	Trace.trace("XSETNETF", "Reading firewall settings...");
        	// For each interface, FirewallAdmin is asked for the rules of that interface name and
        	// the result is stored on the object. A failure stops the loop, and the interfaces not
        	// yet reached keep no rules.
        	FirewallAdmin fwAdmin = FirewallAdmin.getFirewallAdmin();
        	Iterator it = info.iterator();
        	while(it.hasNext())
        	{
        		NetworkInterfaceInformation netif = (NetworkInterfaceInformation)it.next();
        		Trace.trace("XSETNETF", "Reading firewall settings for netif=" + netif);
        		fwAdmin.readConfigFile(netif.getIfname(), true);
        		List rules = fwAdmin.getNetAppFirewallRules(netif.getIfname());
        		netif.setFirewallRules(rules);
        	}
        }
        catch(FirewallAdminException e)
        {
        	Trace.trace("XSETNETF", e);
        }
        catch(IOException e)
        {
        	Trace.trace("XSETNETF", e);
        }
        
        // Earlier settings are carried over by index, not by name. For example with 2 interfaces
        // before and 3 now, the first two take their old flags and the third keeps its fresh
        // values.
        int numLansBefore = networkIfs.size();
        int numLansNow = info.size();
        int j = 0;
        
        Trace.trace("XSETNETF", "numLansBefore = " + numLansBefore + "; numLansNow = " + numLansNow);        

        // carry the previous settings over to the interfaces at the same positions
        
        for (int i=0;i<numLansBefore && j<numLansNow;j++,i++)
        {
            NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);
            NetworkInterfaceInformation infoNetif = (NetworkInterfaceInformation)info.get(j);

            // This overrides the DHCP client flag just read from BOOTPROTO with the earlier value.
            infoNetif.setConfigured(netif.isConfigured());
            infoNetif.setPrivateIf(netif.isPrivateIf());
            infoNetif.setDhcpServer(netif.isDhcpServer());  
            infoNetif.setDhcpClient(netif.isDhcpClient()); 
            infoNetif.setMediaSpeed(netif.getMediaSpeed());

            info.set(j,infoNetif);
        }            
        
        Trace.trace("XSETNETT", "<- NetworkSettings.getIPSettings()");
        return info;
    }

    /**
     * Runs the command through RootProcess and returns stdout, with "\n" after each line. Stderr
     * is read on a second thread while stdout is read; it is traced but not returned. On any exception, whatever
     * stdout was collected so far is returned, possibly "".
     */
    private String executeScript(String [] script)
    {
        Trace.trace("XSETNETT", "\nexecuteScript->");
        
        Process pid = null;
        String line;
        String errorLine;
        BufferedReader in = null;
        BufferedReader inError = null;

        String cmdResults = new String("");
        String errorResults = new String("");

        try
        {
            // RootProcess starts the script named by the first array element, with the rest as its
            // arguments.
            pid = RootProcess.startProgram(script);

            // stderr is drained on its own thread so that a full pipe cannot stall stdout
            inError = new BufferedReader(new InputStreamReader(pid.getErrorStream()));
            // The thread collects each stderr line with a leading space; that text is traced and
            // not returned.
            final BufferedReader errReader = inError;
            final StringBuffer errBuf = new StringBuffer();
            Thread errThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        String errLine;
                        while ((errLine = errReader.readLine()) != null)
                        {
                            Trace.trace("XSETNETF", "\nERROR: line = " + errLine);
                            errBuf.append(" " + errLine);
                        }
                    } catch (IOException e)
                    {
                        Trace.trace("XSETNETF", e);
                    }
                }
            };
            // Started before stdout is read, so both pipes drain at the same time.
            errThread.start();

            //check the output
            in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
            // Each stdout line is added with "\n", so the text keeps its line layout for the
            // line-based parsers.
            do
            {
                line = in.readLine();
                if (line != null)
                {
                    Trace.trace("XSETNETF", "Output: line = " + line);
                    cmdResults += line + "\n";
                }
            } while (line != null);

            // Joining first means all stderr text has been read before waiting for the exit.
            errThread.join();
            errorResults += errBuf.toString();
            // The exit status is not checked; only the stdout text matters to callers.
            pid.waitFor();

        } catch (IOException e)
        {
            System.out.println("caught IOException: " + e.getMessage());
            e.printStackTrace();
        } catch (Throwable e)
        {
            System.out.println("caught Exception: " + e.getMessage());
            e.printStackTrace();
        } finally
        {
            try
            {
                if (in != null) in.close();
                if (inError != null) inError.close();
                // Closing the process's stdin tells the script no input will come.
                if (pid != null) pid.getOutputStream().close();
            } catch (IOException e)
            {
                Trace.trace("XSETNETF", e);
            }
        }
        return cmdResults;
    }

    /**
     * Runs the catNetworkFiles script on the given files.
     * 
     * @param fileNames - names of the files to read
     * @return The concatenated file contents
     */
    private String readMultipleFileContents(ArrayList fileNames)
    {
        Trace.trace("XSETNETT", "readMultipleFileContents->");
        // The script gets the file names as its arguments. getFileContents expects each file's
        // text after a "FILE NAME:***name***" header line.
        String[] files = new String [fileNames.size() + 1];
        ListIterator iterator = fileNames.listIterator();
        files[0] = "catNetworkFiles";
        int i = 1;
        while(iterator.hasNext())
        {
            files[i] = (String)iterator.next();
            i++;
        }
        // Returns "" when the script could not run, so every lookup in it gives "".
        String commandResults = executeScript(files);
        Trace.trace("XSETNETT", "readMultipleFileContents<-");
        return commandResults;
    }

    private String[] getCommandArray(String command)
    {
    	Trace.trace("XSETNETT", "getCommandArray -> will execute command [" + command.toString() + "]");
    	
        String[] commandArray = new String[3];
                      
        commandArray[0] = "bash";
        commandArray[1] = "-c";
        commandArray[2] = command ;

        return commandArray ;
    }
    
    /**
     * Cuts one file's text out of the catNetworkFiles output, or returns "" when the file has no
     * header.
     */
    private String getFileContents(String fileName, String allFileContents)
    {
    	String contents = "";
    	// The header holds the name exactly as it was passed to the script, so lookups must use
    	// the same spelling. The closing stars stop /etc/hosts from matching a longer name.
    	String startLine = "FILE NAME:***" + fileName + "***";
    	int startIdx = allFileContents.indexOf(startLine);
    	
    	if(startIdx != -1)
    	{
    		// The +1 skips the newline after the header.
    		startIdx += startLine.length() + 1;
    		int endIdx = allFileContents.indexOf("FILE NAME:***", startIdx);
    		if(endIdx == -1)
    			endIdx = allFileContents.length();    	
    		contents = allFileContents.substring(startIdx, endIdx);
    	}
    	
    	Trace.trace("XSETNETT","Contents of file [" + fileName + "]: [\n" + contents + "]\n");
    	return contents;
    }

   
    private boolean getDhcpClientSetting(String ifname, String allFileContents)
    {
        Trace.trace("XSETNETT", "-> NetworkSettings getDhcpClientSetting: " + ifname);
        
        String tmp;
        String bootProto;
        boolean dhcp = false;
        // A missing ifcfg file gives "", and that means no BOOTPROTO.
        tmp = getFileContents(DIRECTORY + "ifcfg-" + ifname, allFileContents);
        int index = tmp.indexOf("BOOTPROTO");
        if (index != -1)
        {
            bootProto = tmp.substring(tmp.indexOf("BOOTPROTO"));
            // The value is taken from the '=' after the first BOOTPROTO on. For example
            // BOOTPROTO='dhcp' gives true and BOOTPROTO='static' gives false.
            bootProto = bootProto.substring(bootProto.indexOf("=") + 1).trim();
            if (bootProto.indexOf("dhcp") != -1)
            {
                dhcp = true;
            }
            Trace.trace("XSETNETF", "BOOTPROTO = " + bootProto + "; dhcpClient set to [" + dhcp + "]");
        }
        else
        {
            // With no BOOTPROTO, or no ifcfg file at all, the interface counts as a DHCP client.
            dhcp = true;
            Trace.trace("XSETNETF", "BOOTPROTO not found; dhcp set to [" + dhcp + "]");
        }
        
        if(dhcp){
        	// Every call for a DHCP interface starts its own timer thread that polls for the
        	// leased address.
        	new Check4Addr(this,ifname);
        }
        Trace.trace("XSETNETT", "<- NetworkSettings getDhcpClientSetting = " + dhcp);
        
        return dhcp;
    }

    /**
     * The second parameter holds file text, not a file name. The key is matched anywhere in it,
     * and the value runs from the '=' after the key to the end of that line.
     */
    private String getValue(String key, String fileName)
    {
        String tmp = fileName;
        String value = "";
        int index = tmp.indexOf(key);
        if (index != -1)
        {
            // value starts at the key, so the search for '=' below finds the first one from the
            // key on.
            value = tmp.substring(index);
            if (value.indexOf("\n") != -1)
            {
            	// For example HOSTNAME="con1.lab.test" followed by a newline gives con1.lab.test.
            	value = value.substring(value.indexOf("=") + 1, value.indexOf("\n")).trim();
            }
            else
            {
            	value = value.substring(value.indexOf("=") + 1).trim();
            }
            // One leading and one trailing quote, single or double, are removed.
            if (value.startsWith("\"") || value.startsWith("'")) value = value.substring(1);
            if (value.endsWith("\"") || value.endsWith("'")) value = value.substring(0, value.length()-1);
            Trace.trace("XSETNETF", key + " =  [" + value.trim() + "]");
        }
        else
        {
            Trace.trace("XSETNETT", key + " not found; " + value + " set to [" + value + "]" );
        }
        
        return (value.trim());
    }
    
    /**
     * Stages one file: it does nothing when the texts match after trimming, and otherwise writes
     * the new text to a temporary file and records the copy. An IOException goes back to the
     * caller's file step.
     */
    private void prepareFileRewrite(String fileName, String newContents, String oldContents, ArrayList filesToCopy, ArrayList filesToDelete) throws IOException
    {
    	// Differences only in leading or trailing whitespace do not count as a change.
    	newContents = newContents.trim();
    	oldContents = oldContents.trim();

    	if(!newContents.equals(oldContents))
    	{
        	Trace.trace("XSETNETF", fileName + " Contents DIFFERENT!");
        	Trace.trace("XSETNETF", "  OldContents = [\n" + oldContents + "]\n");
        	Trace.trace("XSETNETF", "  Replace with: [\n" + newContents + "]\n");
        	
        	// The temporary name starts with "tmp" and is unique inside TEMP_DIR.
        	File tmpf = File.createTempFile("tmp", "", TEMP_DIR);
        	FileWriter fw = new FileWriter(tmpf);
        	BufferedWriter bw = new BufferedWriter(fw);
        	// The trimmed text is written with exactly one trailing newline.
        	bw.write(newContents + "\n");
        	bw.close();
        	
        	// The pair order, temporary path and then target, is the order the cpNetworkFiles
        	// arguments are built in.
        	String filePairs[] = new String[2];
        	filePairs[0] = tmpf.getPath();
        	filePairs[1] = fileName;

        	filesToCopy.add(filePairs);
        	filesToDelete.add(tmpf);
    	}
    	else
    	{
        	Trace.trace("XSETNETF", fileName + " Contents UNCHANGED!");
    	}
    }


	/**
	 * Rebuilds the seven media-speed labels each call. Index 0 is autodetection, 1 and 2 are 10
	 * half and full, 3 and 4 are 100, and 5 and 6 are 1000. Being static and synchronized, calls
	 * never overlap while they fill the shared array.
	 */
	public static synchronized String[] getSpeeds() {
		Trace.trace("XSETNETT", "-> getSpeeds");
		String bundleName = "com.ibm.hwmca.base.settings.network.res.NetworkRes";
		
		// A new array is built each time, so an array returned earlier keeps its old labels.
		SPEEDS = new String[7];
		try {

			// Used only to find out whether the bundle exists: MissingResourceException selects
			// the built-in labels below.
			ResourceBundle.getBundle(bundleName);
			Locale serverLoc = Locale.getDefault();
			UserContext userContext = UserContext.getCurrentUserContext();
			// Without a user context the bundle labels are not loaded, and every entry stays null.
			if(userContext != null){
				Locale clientLoc = userContext.getLocale();
				if(clientLoc == null)
					clientLoc = serverLoc;
	        	Trace.trace("XSETNETF", "Server Locale: " + serverLoc.toString() + "; ClientLocale = "+clientLoc);

				// Labels follow the client's locale, falling back to the server's. A label saved
				// under one locale may therefore not match the labels of another.
				SPEEDS[0] = new LocalizableText(bundleName, "IPAddressPanel.Value1.VALUE").toString(clientLoc);
				SPEEDS[1] = new LocalizableText(bundleName, "IPAddressPanel.Value2.VALUE").toString(clientLoc);
				SPEEDS[2] = new LocalizableText(bundleName, "IPAddressPanel.Value3.VALUE").toString(clientLoc);
				SPEEDS[3] = new LocalizableText(bundleName, "IPAddressPanel.Value4.VALUE").toString(clientLoc);
				SPEEDS[4] = new LocalizableText(bundleName, "IPAddressPanel.Value5.VALUE").toString(clientLoc);
				SPEEDS[5] = new LocalizableText(bundleName, "IPAddressPanel.Value6.VALUE").toString(clientLoc);
				SPEEDS[6] = new LocalizableText(bundleName, "IPAddressPanel.Value7.VALUE").toString(clientLoc);
	        	Trace.trace("XSETNETF", "getSpeeds w/ResourceBundle: SPEEDS[0] = " + SPEEDS[0]);
			}
			else{
	        	Trace.trace("XSETNETF", "getSpeeds NO clientLocale: SPEEDS[0] = " + SPEEDS[0]);
			}

		} catch (MissingResourceException e) {
        	Trace.trace("XSETNETF", "NetworkSettings unable to retrieve medias speeed pulldown labels from ResourceBundle " + bundleName);

        	// Built-in labels, in code order, used when the bundle is missing.
        	SPEEDS[0] = "Autodetection";
			SPEEDS[1] = "10Mbps Half Duplex";
			SPEEDS[2] = "10Mbps Full Duplex";
			SPEEDS[3] = "100Mbps Half Duplex";
			SPEEDS[4] = "100Mbps Full Duplex";
			SPEEDS[5] = "1000Mbps Half Duplex";
			SPEEDS[6] = "1000Mbps Full Duplex";
        	Trace.trace("XSETNETF", "getSpeeds NO ResourceBundle: SPEEDS[0] = " + SPEEDS[0]);
		}
		Trace.trace("XSETNETT", "<- getSpeeds");
		return SPEEDS;
	}

	/**
	 * Converts between media-speed codes and labels. With false a label becomes its code; with
	 * true a numeric code becomes its label.
	 */
	public static synchronized String getCorrectedMediaSpeed(String ms, boolean isGetIPSettings)
	{
		Trace.trace("XSETNETT", "-> getCorrectedMediaSpeed: " + isGetIPSettings);
		
		// Refreshes SPEEDS under the current user's locale before comparing.
		getSpeeds();
		String tms = ms;
		// Label to code: a blank or unknown label gives "0". For example "100Mbps Full Duplex"
		// gives "4" when the built-in labels are in use.
		if (!isGetIPSettings)
		{
			tms = "0";     /* Auto Detection */
			for (int i=0;i<SPEEDS.length;i++)
			{

				// A blank input ends the loop on its first pass.
				if (ms.trim().length() <= 0)
				{
					tms = "0";
					break;
				}
				else
				{
					Trace.trace("XSETNETF", "ms = [" + ms + "]; SPEEDS[" + i + "] = " + SPEEDS[i]);
					if (ms.equals(SPEEDS[i]))
					{
						tms = Integer.toString(i);
						break;
					}
				}
			}	
		}
		else
		{
			try
			{
				// Code to label: for example "6" gives SPEEDS[6]; text that is not a number is
				// returned unchanged.
				int i = Integer.parseInt(ms);
				tms = SPEEDS[i];
			} catch (NumberFormatException ne) { /* leave as is */ }
		}
		
		Trace.trace("XSETNETT", "<- getCorrectedMediaSpeed: was " + ms + "; now " + tms);
		
	    return tms;
	}

    /**
     * Builds the modules.conf line for a driver used by several interfaces. eths holds alias
     * numbers as decimal strings, and each value list follows the order of eths.
     */
    public static String handleMultiple(String thisDriver, List eths,
        String e100Options, String eepro100Options, String e1000Options,
        String bcm5700Options, String[] mode, String[] duplex, String[] speed)
    {
        Trace.trace("XSETNETT", "-> handleMultiple(" + eths.size()
            + "): thisDriver = " + thisDriver);
        String returnString = "";
        int numEths = eths.size();
        int[] index = new int[numEths];
        int j;
        // The strings are turned into alias indexes into mode, duplex and speed.
        for (j = 0; j < eths.size(); j++)
        {
            String temp = (String)eths.get(j);
            index[j] = Integer.valueOf(temp).intValue();
        }

        // For example e100 on aliases 0 and 1 with codes 4 and 0 gives "options e100<kept options>
        // e100_speed_duplex=4,0".
        if (thisDriver.equals("e100"))
        {
            returnString += "options e100";
            returnString += e100Options;
            returnString += " e100_speed_duplex=";
            returnString += mode[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += mode[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("eepro100"))
        {
            returnString += "options eepro100";
            returnString += eepro100Options;
            returnString += " options=";
            returnString += mode[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += mode[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("e1000"))
        {
            // Two comma lists are written, Duplex first and then Speed, for example Duplex=2,1
            // Speed=100,10.
            returnString += "options e1000";
            returnString += e1000Options;
            returnString += " Duplex=";
            returnString += duplex[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += duplex[index[j]];
            }
            returnString += " Speed=";
            returnString += speed[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += speed[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("bcm5700"))
        {
            // bcm5700 writes line_speed before full_duplex.
            returnString += "options bcm5700";
            returnString += bcm5700Options;
            returnString += " line_speed=";
            returnString += speed[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += speed[index[j]];
            }
            returnString += " full_duplex=";
            returnString += duplex[index[0]];
            for (j = 1; j < numEths; j++)
            {
                returnString += ",";
                returnString += duplex[index[j]];
            }
            returnString += "\n";
        }
        else if (thisDriver.equals("tg3"))
        { // one ethtool line per adapter

            // tg3 gets one ethtool comment line per interface instead of one options line. Speed
            // "0" writes autoneg on; anything else writes autoneg off with speed and duplex.
            for (j = 0; j < numEths; j++)
            {
                returnString += "#tg3 /usr/sbin/ethtool -s ";
                if (speed[index[j]].equals("0"))
                {
                    returnString += "eth" + index[j] + " autoneg on\n";
                }
                else
                {
                    returnString += "eth" + index[j] + " autoneg off speed ";
                    returnString += speed[index[j]];
                    returnString += " duplex ";
                    returnString += duplex[index[j]];
                    returnString += "\n";
                }
            }
        }
        Trace.trace("XSETNETT", "<- handleMultiple()");
        return returnString;
    }

    /**
     * Builds the same lines as handleMultiple for one interface, using the first entry of eths.
     */
    public static String handleIndividual(String thisDriver, List eths,
        String e100Options, String eepro100Options, String e1000Options,
        String bcm5700Options, String[] mode, String[] duplex, String[] speed)
    {
        Trace.trace("XSETNETT", "-> handleIndividual(): thisDriver = "
            + thisDriver);
        String returnString = "";
        int j = 0;

        // For example eths ["2"] gives index 2, and for tg3 the line names eth2.
        String temp = (String)eths.get(j);
        int ethIndex = Integer.valueOf(temp).intValue();

        if (thisDriver.equals("e100"))
        {
            returnString += "options e100";
            returnString += e100Options;
            returnString += " e100_speed_duplex=";
            returnString += mode[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("eepro100")) {
            returnString += "options eepro100";
            returnString += eepro100Options;
            returnString += " options=";
            returnString += mode[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("e1000")) {
            returnString += "options e1000";
            returnString += e1000Options;
            returnString += " Duplex=";
            returnString += duplex[ethIndex];
            returnString += " Speed=";
            returnString += speed[ethIndex];
            returnString += "\n";
        } else if (thisDriver.equals("bcm5700")) {
            returnString += "options bcm5700";
            returnString += bcm5700Options;
            returnString += " line_speed=";
            returnString += speed[ethIndex];
            returnString += " full_duplex=";
            returnString += duplex[ethIndex];
            returnString += "\n";
        } else if(thisDriver.equals("tg3")) {
            returnString += "#tg3 /usr/sbin/ethtool -s ";
            // For example speed 100 with duplex full gives "#tg3 /usr/sbin/ethtool -s eth2 autoneg
            // off speed 100 duplex full".
            if (speed[ethIndex].equals("0")) {
                returnString += "eth" + ethIndex + " autoneg on\n";
            } else {
                returnString += "eth" + ethIndex + " autoneg off speed ";
                returnString += speed[ethIndex];
                returnString += " duplex ";
                returnString += duplex[ethIndex];
                returnString += "\n";
            }
        }

        Trace.trace("XSETNETT", "<- handleIndividual()");
        return returnString;
    }
    
    /**
     * Runs runifcfgs to refresh the ifconfig cache and then reads only the ifcfg files and the
     * network file, overwriting the static allFileContents with that smaller text.
     */
    private String getInstalledCards()
    {
        Trace.trace("XSETNETF", "->NetworkSettings.getInstalledCards()");
        String commandSeparator = "***RESULTS OF LS COMMAND***";

        // execute ifcfgs script that returns the list of
        // files in the network-scripts directory
        //
        String[] setIfcfgParms = {"runifcfgs", DIRECTORY};

        Trace.trace("XSETNETF", "setIfcfgParms: " + setIfcfgParms[1]);
        String commandResults = executeScript(setIfcfgParms);
        Trace.trace("XSETNETF", "commandResults = ["
            + commandResults + "]");

        //
        // split the script response into its two parts:
        // 1. ifconfig output (or nothing)
        // 2. output of "ls" command
        //
        int separatorIdx = commandResults.indexOf(commandSeparator);
        String lsResults = "";
        if (separatorIdx != -1)
        {
            // Same split as in determineNetworkSettings; without the separator the ifconfig cache
            // keeps its earlier value.
            ifconfigResults = commandResults.substring(0, separatorIdx);
            lsResults = commandResults.substring(separatorIdx
                    + commandSeparator.length() + 1);
        }
        Trace.trace("XSETNETF", "\nifconfigResults = "
            + ifconfigResults);
        Trace.trace("XSETNETF", "\nlsResults = " + lsResults);

        // define a file name filter that accepts ifcfg-eth and ifcfg-tr files
        // but rejects names containing a dot.
        FilenameFilter filter = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.indexOf(".") == -1
                    && (name.indexOf("ifcfg-eth") != -1 || name
                        .indexOf("ifcfg-tr") != -1);
            }
        };
        File dir = new File(DIRECTORY);

        //
        // parse the list of files and add the file names to a list
        //
        StringTokenizer lsResultsTokenizer = new StringTokenizer(lsResults);
        ArrayList fileNames = new ArrayList();
        String next;
        while (lsResultsTokenizer.hasMoreTokens())
        {
            next = lsResultsTokenizer.nextToken();
            if (filter.accept(dir, next))
            {
                fileNames.add(next);
                Trace.trace("XSETNETF",
                             "Adding network adapter ifcfg-" + next
                                 + " to the list of files");
            }
        }

        // add network file to list of files
        fileNames.add(NETWORK_FILE);

        // read all file contents
        allFileContents = readMultipleFileContents(fileNames);
        Trace.trace("XSETNETF", "allFileContents = ["
            + allFileContents + "]");

        Trace.trace("XSETNETT", "<-NetworkSettings.getInstalledCards()");
        // The returned text is also the new value of the static cache.
        return allFileContents;
    }

    /**
     * <p>
     * Settings that should persist through an OS Reset or a Backup / Restore
     * should be persisted.
     * </p>
     * <p>
     * Approach is:
     * </p>
     * <ol>
     * <li>Check whether Persisted data available</li>
     * <ol>
     * <li>If persisted data exists, read it</li>
     * <li>Compare the current persistence settings for "equality" to the new
     * settings passed in</li>
     * </ol>
     * <li>If the settings are not equivalent, persist them and apply</li>
     * </ol>
     */
    public void mergePersistedNetworkSettings() {
        // Reconciles the settings read from the system with the copy in the PersistenceManager.
        // Persisted user choices win, the object is stored when anything changed or nothing was
        // stored yet, and on a change the files are rewritten and the network is restarted.
        Trace.trace("XSETNETT", "-> NetworkSettings.mergePersistedNetworkSettings()");
        try {
            boolean persistedEmpty = false;
            boolean changesMade = false;

            // Retrieve settings from persistency.
            NetworkSettings persistedNetworkSettings = (NetworkSettings) PersistenceManager
                    .getPersistenceManager().read(persistKey);

            // A card never persisted before that runs a DHCP client counts as a change
            int numLans = networkIfs.size();
            // With nothing stored yet, any DHCP client interface counts as a change, which makes
            // the files be rewritten and the network restarted below.
            if (numLans > 0 && persistedNetworkSettings == null) {
                NetworkInterfaceInformation netif;
                for (int i = 0; i < numLans; i++) {
                    netif = (NetworkInterfaceInformation) networkIfs.get(i);
                    if (netif.isDhcpClient()) {
                        Trace.trace("XSETNETF",
                                "New lan - never persisted before, running dhcp client");
                        changesMade = true;
                    }
                }
            }

            // From here the stored object is the reference, and the current values are compared
            // with it.
            if (persistedNetworkSettings != null) {
                // set visible networks
                visibleIfs = persistedNetworkSettings.getVisibleIfs();

                // Description, routed flag and DNS flag are taken from the stored copy without
                // counting as a change.
                networkInfo
                        .setComputerDescription(persistedNetworkSettings.networkInfo.getComputerDescription());
                networkInfo.setRoutedEnabled(persistedNetworkSettings.networkInfo.isRoutedEnabled());
                networkInfo.setDNSEnabled(persistedNetworkSettings.networkInfo.isDNSEnabled());

                // Overlay DNS servers, domain suffixes, default gateway and gateway device
                // with persisted values where the current ones are missing
                if (networkInfo.getDNSServers().length == 0
                        && persistedNetworkSettings.networkInfo.getDNSServers().length > 0) {
                    // Overlay DNSServers with persisted values
                    networkInfo.setDNSServers(persistedNetworkSettings.networkInfo.getDNSServers());
                    changesMade = true;
                    Trace.trace("XSETNETF", "Overlay DNDServers with persisted values");
                }
                if (networkInfo.getDomainSuffixes().length == 0
                        && persistedNetworkSettings.networkInfo.getDomainSuffixes().length > 0) {
                    // Overlay DomainSuffixes with persisted values
                    networkInfo.setDomainSuffixes(persistedNetworkSettings.networkInfo
                            .getDomainSuffixes());
                    changesMade = true;
                    Trace.trace("XSETNETF", "Overlay DomainSuffixes with persisted values");
                }
                if (networkInfo.getDefaultGateway().length() == 0
                        && persistedNetworkSettings.networkInfo.getDefaultGateway().length() > 0) {
                    // Overlay defaultGateway and gatewayDev with persisted
                    // values
                    networkInfo.setDefaultGateway(persistedNetworkSettings.networkInfo
                            .getDefaultGateway());
                    // Gateway and device are taken over together, but only when the current
                    // gateway is empty and a stored one exists.
                    networkInfo.setGatewayDev(persistedNetworkSettings.networkInfo.getGatewayDev());
                    changesMade = true;
                    Trace.trace("XSETNETF", "Overlay DefaultGateway and GatewayDev with persisted values");
                }


                // Overlay DHCP server and DHCP client settings with the current persisted settings
                // if they exist.
                List persistedNetworkInterfaceInfo = persistedNetworkSettings
                        .getNetworkInterfaceInfo();
                // The stored list is compared by position with the current one.
                numLans = networkIfs.size();
                int persNumLans = persistedNetworkInterfaceInfo.size();

                Trace.trace("XSETNETF", "Found " + numLans + " lans; Persisted " + persNumLans + " lans");

                // Cards never persisted before that run a DHCP client count as a change
                if (numLans > 0 && persNumLans == 0) {
                    // An empty stored list is treated like no stored data: any DHCP client counts
                    // as a change.
                    NetworkInterfaceInformation netif;
                    for (int i = 0; i < numLans; i++) {
                        netif = (NetworkInterfaceInformation) networkIfs.get(i);
                        if (netif.isDhcpClient()) {
                            Trace.trace("XSETNETF",
                                    "New lan - never persisted before, running dhcp client");
                            changesMade = true;
                        }
                    }
                }

                NetworkInterfaceInformation persNetif;
                NetworkInterfaceInformation netif;
                // Only the first min(current, stored) interfaces get the stored flags. For example
                // 3 current and 2 stored leaves the third untouched.
                if (numLans > persNumLans) {
                    numLans = persNumLans;
                }
                if (numLans > 0) {
                    for (int i = 0; i < numLans; i++) {
                        persNetif = (NetworkInterfaceInformation) persistedNetworkInterfaceInfo
                                .get(i);
                        netif = (NetworkInterfaceInformation) networkIfs.get(i);
                        netif.setConfigured(persNetif.isConfigured());
                        netif.setPrivateIf(persNetif.isPrivateIf());
                        netif.setDhcpServer(persNetif.isDhcpServer());
                        netif.setDhcpClient(persNetif.isDhcpClient());
                        netif.setMediaSpeed(persNetif.getMediaSpeed());
                        // Partition communication is copied here, though compareNetifs does not
                        // compare it.
                        netif.setPartitionCommunication(persNetif.isPartitionCommunication());
                       
                        Trace.trace("XSETNETF", "netif[" + i + "]  persNetif.isConfigured: "
                                + netif.isConfigured() + "]");
                        Trace.trace("XSETNETF", "netif[" + i + "]  persNetif.isPrivateIf: "
                                + netif.isPrivateIf() + "]");
                        Trace.trace("XSETNETF", "netif[" + i + "]  persNetif.isDhcpServer: "
                                + netif.isDhcpServer() + "]");
                        Trace.trace("XSETNETF", "netif[" + i + "]  persNetif.isDhcpClient: "
                                + netif.isDhcpClient() + "]");
                        Trace.trace("XSETNETF", "netif[" + i + "]  persNetif.getMediaSpeed: "
                                + netif.getMediaSpeed() + "]");
                        Trace.trace("XSETNETF", "netif["+ i + "]  persNetif.isPartitionCommunication: " +
                                netif.isPartitionCommunication() + "]");
                    }
                }

                // On the PHMC platform host name, interfaces and DNS are not compared.
                if (!networkInfo.getPlatform().equals("PHMC"))
                {
                    // Trace existing persisted network hostname
                    Trace.trace("XSETNETF", "Old hostname = ["
                            + persistedNetworkSettings.getNetworkInfo().getComputerName() + "]");

                    // Trace current hostname
                    Trace.trace("XSETNETF", "New hostname = [" + networkInfo.getComputerName()
                            + "]");

                    // Compare computer name and domain name
                    if (!persistedNetworkSettings.networkInfo.getComputerName().equals(
                            networkInfo.getComputerName())
                    || !persistedNetworkSettings.networkInfo.getDomainName().equals(
                            networkInfo.getDomainName()))
                    {
                        // Overlay computer name and domain name with persisted
                        // values
                        networkInfo.setComputerName(persistedNetworkSettings.networkInfo
                                .getComputerName());
                        // A differing host name or domain is replaced by the stored one and counts
                        // as a change.
                        networkInfo.setDomainName(persistedNetworkSettings.networkInfo
                                .getDomainName());
                        changesMade = true;
                    }
                    Trace.trace("XSETNETF", "changesMade = " + changesMade +
                            "; Old hostname = [" + persistedNetworkSettings.networkInfo.getComputerName() +
                            "." + persistedNetworkSettings.networkInfo.getDomainName() +
                            "]; hostname found now = [" + networkInfo.getComputerName() +
                            "." + networkInfo.getDomainName() + "]");

                    // Compare network interface information
                    changesMade = mergeInterfaceSettings(persistedNetworkSettings.networkIfs)
                            || changesMade;

                    // mergeInterfaceSettings sits on the left of the || so it always runs, even
                    // when a change was already found, and always leaves its merged list in
                    // networkIfs.
                    String dnsServers[] = networkInfo.getDNSServers();
                    String persistedDnsServers[] = persistedNetworkSettings.networkInfo.getDNSServers();
                    String domainSuffixes[] = networkInfo.getDomainSuffixes();
                    String persistedDomainSuffixes[] = persistedNetworkSettings.networkInfo.getDomainSuffixes();

                    // Differing array lengths always count as a change
                    if (dnsServers.length == persistedDnsServers.length
                            && domainSuffixes.length == persistedDomainSuffixes.length)
                    {
                        // Arrays of equal length are compared element by element; differing
                        // lengths count as a change directly.
                        changesMade = changesMade
                        || compareNetworkInfo(persistedNetworkSettings.networkInfo);
                    }
                    else
                    {
                        changesMade = true;
                    }

                    if (changesMade)
                    {
                        // Sync up persisted network info to the current network info prior to restart
                        networkInfo.setDNSServers(persistedNetworkSettings.networkInfo.getDNSServers());
                        // On a change the stored DNS, suffixes, gateway and device replace the
                        // current ones before the files are rewritten.
                        networkInfo.setDomainSuffixes(persistedNetworkSettings.networkInfo.getDomainSuffixes());
                        networkInfo.setDefaultGateway(persistedNetworkSettings.networkInfo.getDefaultGateway());
                        networkInfo.setGatewayDev(persistedNetworkSettings.networkInfo.getGatewayDev());
                    }
                    Trace.trace("XSETNETF", "mergePersistedNetworkSettings: changesMade = " + changesMade);
                    for (int i = 0; i < persistedDomainSuffixes.length; i++)
                    {
                        Trace.trace("XSETNETF", " domainSuffixes[" + i + "] = " + networkInfo.getDomainSuffixes()[i]);
                    }
                    for (int i = 0; i < persistedDnsServers.length; i++)
                    {
                        Trace.trace("XSETNETF", " dnsvalues[" + i + "] = " + networkInfo.getDNSServers()[i]);
                    }
                    Trace.trace("XSETNETF", "defaultGateway = " + networkInfo.getDefaultGateway());
                    Trace.trace("XSETNETF", "gatewayDev = " + networkInfo.getGatewayDev());
                }
            } else {
                // Nothing stored yet: the object is written below even without changes.
                persistedEmpty = true;
                Trace.trace("XSETNETF", "No persisted NetSettings, persist them now");

                if (networkInfo.getPlatform().equals("SE") ||
                        networkInfo.getPlatform().equals("ALTSE"))
                {
                    Trace.trace("XSETNETF", "we are on the SE, so we will check the config file for visibility settings");
                    // we are on the SE, so we will check the config file for visibility settings
                    NetworkSettingsConfig networkSettingsConfig = NetworkSettingsConfig.getNetworkSettingsConfig();
                    // On SE and ALTSE, interfaces that the configuration marks as not visible are
                    // removed from visibleIfs; interfaces not listed in it stay visible.
                    NetworkInterfaceConfig ifcfgs[] = networkSettingsConfig.getNetworkInterfacesArray();

                    // Taking an array snapshot keeps the loop's positions stable while visibleIfs
                    // shrinks.
                    NetworkInterfaceInformation visIfs[] = new NetworkInterfaceInformation[visibleIfs.size()];
                    visIfs = (NetworkInterfaceInformation[]) visibleIfs.toArray(visIfs);

                    // Walking backwards means that remove(i) only shifts entries that have already
                    // been checked.
                    for (int i = visIfs.length - 1; i >= 0; i--)
                    {
                        Trace.trace("XSETNETF", "checking current visible interface [" + visIfs[i].getIfname() + "]");
                        boolean visible = true;
                        boolean done = false;
                        // The first configuration entry with the same interface ID decides the
                        // visibility.
                        for (int j = 0; j < ifcfgs.length && visible && !done; j++)
                        {
                            Trace.trace("XSETNETF", "checking config interface [" + ifcfgs[j].getInterfaceID() + "]");
                            if (ifcfgs[j].getInterfaceID().equals(visIfs[i].getIfname()))
                            {
                                done = true;
                                visible = ifcfgs[j].isVisible();
                            }
                        }
                        Trace.trace("XSETNETF", "interface [" + visIfs[i].getIfname() + "] should have visibility of [" + visible + "]");
                        if (!visible)
                        {
                            Trace.trace("XSETNETF", "removing interface [" + visIfs[i].getIfname() + "] from the visible list");
                            visibleIfs.remove(i);
                        }
                    }
                }
            }

            // Update persistency about current settings
            // Only if anything has changed
            if (changesMade || persistedEmpty) {
                // Written on a change or on first use, so the next start has something to compare
                // with.
                PersistenceManager.getPersistenceManager().write(persistKey,
                        (PersistentData) this);
            }

            if (changesMade) {
                // Override existing files
                Trace.trace("XSETNETF", "Changes were made. Apply the new settings");
                // Writes the object again, as setNetworkInfo always does.
                setNetworkInfo(networkInfo);
                // Rewrites the files from the merged values. When some file changed, this already
                // resets the interfaces once.
                updateConfigFiles();
                // Resets the interfaces again with the arrays just built by updateConfigFiles.
                networkRestart();
            }

        } catch (PersistenceException exc) {
            // A store failure is only traced; the constructor still goes on to startRouted.
            Trace.trace("XSETNETF", exc);
        } catch (Exception exc) {
            Trace.trace("XSETNETF", exc + " mergePersistedNetworkSettings terminated.");
            exc.printStackTrace();
            HException hexc = new HException(exc);
            // Other exceptions are traced, printed and logged through FrameworkLog, and
            // construction continues.
            new FrameworkLog(_logInfo, (short) 2393, hexc).log();
        }
        Trace.trace("XSETNETT", "<- NetworkSettings.mergePersistedNetworkSettings()");
    }

    /**
     * Merges the persisted interface settings into the current network
     * interfaces and returns whether anything changed.
     */
    private boolean mergeInterfaceSettings(List persistNetworkIfs) {
        // Compares the stored and current interface lists, looking only at the first two
        // interfaces in each. Pairs are matched by adapter type, and the stored user settings go
        // onto the matched cards. Counts other than 1/1, 1/2, 2/1 and 2/2 leave every interface
        // unchanged and report no change.
        Trace.trace("XSETNETT", "-> NetworkSettings.mergeInterfaceSettings()");
        boolean changesMade = false;
        // Empty placeholder objects stand in for missing cards, so the case code below never reads
        // past a short list.
        NetworkInterfaceInformation persistNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation persistNetif1 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation environNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation environNetif1 = new NetworkInterfaceInformation();

        // For example 1 stored and 2 current runs the one-old, two-new case, and 0 stored or 3
        // current matches no case.
        int persistNumCards = persistNetworkIfs.size();
        int environNumCards = networkIfs.size();
        Trace.trace("XSETNETF", "persistNumCards = " + persistNumCards + "; " +
                "environNumCards = " + environNumCards);

        // return list
        List mergedNetworkIfs = new ArrayList(environNumCards);
        // Network Interface indexes
        NetworkInterfaceInformation mergedNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation mergedNetif1 = new NetworkInterfaceInformation();

        // Only the first two stored entries are ever used.
        if (persistNumCards > 0)
        {
            persistNetif0 = (NetworkInterfaceInformation) persistNetworkIfs.get(0);
            if (persistNumCards > 1)
            {
                persistNetif1 = (NetworkInterfaceInformation) persistNetworkIfs.get(1);
            }
        }
        // mergedNetif0 and mergedNetif1 default to the current objects, so a card without a match
        // keeps its current settings.
        if (environNumCards > 0) {
            mergedNetif0 = (NetworkInterfaceInformation) networkIfs.get(0);
            environNetif0 = (NetworkInterfaceInformation) networkIfs.get(0);
            if (environNumCards > 1) {
                mergedNetif1 = (NetworkInterfaceInformation) networkIfs.get(1);
                environNetif1 = (NetworkInterfaceInformation) networkIfs.get(1);
            }
        }

        // Hold on to any additional network interfaces even though they are beyond the
        // 1st two and, hence, cannot be compared to any matching persistency entry.
        for (int i = 0; i < networkIfs.size(); i++) {
            // Starts as a copy of the current list, so interfaces past the second keep their
            // position and values.
            mergedNetworkIfs.add(networkIfs.get(i));
        }

        if (persistNumCards == environNumCards && environNumCards == 1)
        {
            // merge not required... lan connections should match 1 to 1
            // Data values should match also, but if something has changed then need some merging
            if (compareNetifs(persistNetif0, environNetif0))
            {
                Trace.trace("XSETNETF", "One card; same as it was before; No change needed");
            }
            else
            {
                Trace.trace("XSETNETF", "One card; differences found; Use persisted values where appropriate.");
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                changesMade = true;
            }
        } else if (persistNumCards == 1 && environNumCards == 2) {
            // Two new cards, one old
            // Match persisted card with the card of the same adapter type
            Trace.trace("XSETNETF", "1 Old;2 New;");
            // The stored card goes to the first new card of the same type, for example a stored
            // ethernet card with current [token ring, ethernet] goes to the second. With no match
            // it goes to the first.
            int oldType = persistNetif0.getAdapterType();
            int firstNewType = environNetif0.getAdapterType();
            int secondNewType = environNetif1.getAdapterType();
            changesMade = true;
            // This case always counts as a change, because the card count differs.
            if (oldType == firstNewType) {
                Trace.trace("XSETNETF", "1 Old;2 New; oldType = firstNewType = " + persistNetif0.getIfname());
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                mergedNetif1 = environNetif1;
            } else if (oldType == secondNewType) {
                Trace.trace("XSETNETF", "1 Old;2 New; oldType = secondNewType = " + persistNetif0.getIfname());
                mergedNetif1 = updateNetif(persistNetif0, environNetif1);
                mergedNetif0 = environNetif0;
            } else {
                Trace.trace("XSETNETF", "1 Old;2 New; Both new ones different. Oldtype = " +
                        persistNetif0.getIfname() + " firstNewType = " + firstNewType + " secondNewType = " + secondNewType);
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                mergedNetif1 = environNetif1;
            }
        } else if (persistNumCards == 2 && environNumCards == 1) {
            // Now one card instead of two
            // which card is to be maintained?
            Trace.trace("XSETNETF", "2 Old;1 New;");
            // The one current card takes its settings from the first stored card of the same type,
            // or from the first stored card when neither type matches.
            int firstOldType = persistNetif0.getAdapterType();
            int secondOldType = persistNetif1.getAdapterType();
            int newType = environNetif0.getAdapterType();
            changesMade = true;
            // The second stored card's settings are dropped in this case.
            if (firstOldType == newType) {
                Trace.trace("XSETNETF", "2 Old;1 New; firstOldType = newType = " + persistNetif0.getIfname());
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
            } else if (secondOldType == newType) {
                Trace.trace("XSETNETF", "2 Old;1 New; secondOldType = newType = " + persistNetif1.getIfname());
                mergedNetif0 = updateNetif(persistNetif1, environNetif0);
            } else {
                Trace.trace("XSETNETF", "2 Old;1 New; Both old ones different. firstOldType = " +
                        persistNetif0.getIfname() + " secondOldType = " + secondOldType + " newType = " + newType);
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
            }
        } else if (persistNumCards == 2 && environNumCards == 2) {
            Trace.trace("XSETNETF", "2 Old;2 New;");
            // Only need updateNetif below if the settings are different
            if (compareNetifs(persistNetif0, environNetif0) && compareNetifs(persistNetif1, environNetif1))
            {
                // settings are presumed the same
                Trace.trace("XSETNETF", "Two cards; both same as they were before; No change needed");
            }
            else
            {
                // When the types are crossed, the stored settings are swapped onto the other
                // position.
                int firstOldType = persistNetif0.getAdapterType();
                int secondOldType = persistNetif1.getAdapterType();
                int firstNewType = environNetif0.getAdapterType();
                int secondNewType = environNetif1.getAdapterType();
                changesMade = true;
                if (firstOldType == firstNewType) {
                    Trace.trace("XSETNETF", "2 Old;2 New; firstOldType = firstNewType = " + persistNetif0.getIfname());
                    mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                    mergedNetif1 = updateNetif(persistNetif1, environNetif1);
                } else if (secondOldType == firstNewType)  // type match but not interface enumeration
                {                                          // Swap NICs in second position prior to updating them
                    Trace.trace("XSETNETF", "2 Old;2 New; secondOldType = firstNewType = " + persistNetif1.getIfname());
                    // For example stored [ethernet A, token ring B] and current [token ring,
                    // ethernet] give current[0] B's settings and current[1] A's.
                    mergedNetif0 = updateNetif(persistNetif1, environNetif0);
                    mergedNetif1 = updateNetif(persistNetif0, environNetif1);
                } else {
                    Trace.trace("XSETNETF", "2 Old;2 New; Both old ones different. firstOldType = " +
                            persistNetif0.getIfname() + " secondOldType = " + secondOldType +
                            " firstNewType = " + firstNewType + " secondNewType = " + secondNewType);
                    mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                    mergedNetif1 = updateNetif(persistNetif1, environNetif1);
                }
            }
        }

        // With at least one current card the merged first entry replaces position 0.
        if (environNumCards >= 1)
        {
            if (mergedNetworkIfs.size() > 0)
            {
                // updateNetif returns new objects, which are not in visibleIfs. updateConfigFiles
                // matches the two lists by interface name, so visibility still works.
                mergedNetworkIfs.set(0, mergedNetif0);
            }
            else
            {
                mergedNetworkIfs.add(0, mergedNetif0);
            }
        }

        if (environNumCards == 2)
        {
            if (mergedNetworkIfs.size() > 1)
            {
                mergedNetworkIfs.set(1, mergedNetif1);
            }
            else
            {
                mergedNetworkIfs.add(1, mergedNetif1);
            }
        }

        // networkIfs is replaced by the merged list, even when nothing changed.
        networkIfs = mergedNetworkIfs;
        Trace.trace("XSETNETT", "<- NetworkSettings.mergeInterfaceSettings(), changesMade = "+ changesMade);
        return changesMade;
    }

	/**
	 * Returns true when a difference is found, the opposite sense of compareNetifs, which returns
	 * true when the interfaces are equal.
	 */
	private boolean compareNetworkInfo(NetworkInfo persistNetworkInfo)
	{
		String            dnsValues[];                // this..
		String            persistedDnsvalues[];		  // ...to this
		String            domainSuffixes[];           // this..
		String            persistedDomainSuffixes[];  // ...to this
		String            defaultGateway;
		String            persistedDefaultGateway;
		String            gatewayDev;
		String            persistedGatewayDev;
		boolean           changesMade = false;
		boolean           done        = false;

		Trace.trace("XSETNETT", "-> NetworkSettings.compareNetworkInfo()");

		// The caller passes this object only when both array pairs have equal lengths, so the
		// index loops stay within both arrays.
		dnsValues               = networkInfo.getDNSServers();
		persistedDnsvalues      = persistNetworkInfo.getDNSServers();
		domainSuffixes          = networkInfo.getDomainSuffixes();
		persistedDomainSuffixes = persistNetworkInfo.getDomainSuffixes();
		defaultGateway          = networkInfo.getDefaultGateway();
		persistedDefaultGateway = persistNetworkInfo.getDefaultGateway();
		gatewayDev              = networkInfo.getGatewayDev();
		persistedGatewayDev     = persistNetworkInfo.getGatewayDev();

		// Stops at the first DNS server that differs.
		for (int i = 0; i < dnsValues.length && done == false; i++) {
			Trace.trace(TRACE_MASKF, " dnsValues[" + i + "] = [" + dnsValues[i] 
								   + "]; persistedDnsvalues[" + i + "] = [" + persistedDnsvalues[i] + "]");
			if (dnsValues[i].equals(persistedDnsvalues[i]) == false) {
				changesMade = true;
				done = true;
			}
		}
		
		done = false;
		// Suffixes are compared only when the DNS servers matched.
		for (int i = 0; i < domainSuffixes.length && done == false && changesMade == false; i++) {
			Trace.trace(TRACE_MASKF, " domainSuffixes[" + i + "] = " + domainSuffixes[i] 
				+ "; persistedDomainSuffixes[" + i + "] = " + persistedDomainSuffixes[i]);
			if (domainSuffixes[i].equals(persistedDomainSuffixes[i]) == false) {
				changesMade = true;
				done = true;
			}
		}
		
		// Gateway and then gateway device are compared, each only when everything before matched.
		if (changesMade == false) {
			if (defaultGateway.equals(persistedDefaultGateway) == false) {
				Trace.trace(TRACE_MASKF, " defaultGateway = " + defaultGateway +  
					"; persistedDefaultGateway = " + persistedDefaultGateway);
				changesMade = true;
			}
		}
		
		if (changesMade == false) {
			if (gatewayDev.equals(persistedGatewayDev) == false) {
				Trace.trace(TRACE_MASKF, " gatewayDev = " + gatewayDev +
					"; persistedGatewayDev = " + persistedGatewayDev);
				changesMade = true;
			}
		}

		Trace.trace("XSETNETT", "<- NetworkSettings.compareNetworkInfo(), changesMade = " 
			+ changesMade);
		return changesMade;
	}

	//  Compare the networkIF elements
	private boolean compareNetifs(NetworkInterfaceInformation netIf1,
	                              NetworkInterfaceInformation netIf2)
	{
		// Returns true when the two interfaces are equal in address, mask, DHCP client, private
		// flag, DHCP server and media speed. These are checked in that order and the first
		// difference ends the check.
		boolean comparison = true;
		
		Trace.trace(TRACE_MASKF, "-> NetworkSettings.compareNetifs()");
		
		//  IPAddress
		if (!netIf1.getIpAddr().equals(netIf2.getIpAddr())) {
			Trace.trace(TRACE_MASKF, "IPAddresses different: " + netIf1.getIpAddr() 
				+ " and " + netIf2.getIpAddr());
			comparison = false;
		}

		//  NetworkMask
		else if (!netIf1.getNetMask().equals(netIf2.getNetMask())) {
			Trace.trace(TRACE_MASKF, "NetworkMasks different: " + netIf1.getNetMask() 
				+ " and " + netIf2.getNetMask());
			comparison = false;
		}

		//  DHCP Client value
		else if (netIf1.isDhcpClient() != netIf2.isDhcpClient()) {
			Trace.trace(TRACE_MASKF, "DHCPClient values different: " + netIf1.isDhcpClient() 
				+ " and " + netIf2.isDhcpClient());
			comparison = false;
		}

		//  IsPrivateIf value
		else if (netIf1.isPrivateIf() != netIf2.isPrivateIf()) {
			Trace.trace(TRACE_MASKF, "isPrivateIf values different: " + netIf1.isPrivateIf() 
				+ " and " + netIf2.isPrivateIf());
			comparison = false;
		}

		//  DHCP Server value
		else if (netIf1.isDhcpServer() != netIf2.isDhcpServer()) {
			Trace.trace(TRACE_MASKF, "DHCPServer values different: " + netIf1.isDhcpServer() 
				+ " and " + netIf2.isDhcpServer());
			comparison = false;
		}

		//  MediaSpeed
		else if (netIf1.getMediaSpeed() != null) {
			// When the first interface has no media speed, this field is treated as equal.
			if (!netIf1.getMediaSpeed().equals(netIf2.getMediaSpeed())) {
				Trace.trace(TRACE_MASKF, "MediaSpeeds different: " + netIf1.getMediaSpeed() 
					+ " and " + netIf2.getMediaSpeed());
				comparison = false;}
		}
		
		else {
			Trace.trace(TRACE_MASKF, "Oops media speed is null.  How did this happen?");
		}
		
		Trace.trace("XSETNETT", "<- NetworkSettings.compareNetifs()");
		// Adapter type, name, MAC and partition communication are not part of this comparison.
		return comparison;
	}
	
	//  setMtuValue(String) - parse input to extract an integer.  This method
	//                        just does the extraction... the caller decides if
	//                        it's an appropriate value or not.  Note: returns
	//                        the default value of 1500 if no mtu value is found.
	private int setMtuValue(String s) {
		// Extracts the number from a line such as MTU='1500'. The single-quoted form is tried
		// first, then the double-quoted one, then a bare number; a result of 0 or below becomes
		// 1500.
		int mtuValue = 0;			//  the value we will want to return
		int defaultVal = 1500;
		int pos        = 0;			//  a position within a String
		String    temp;				//  a working String variable
		int  posLast   = 0;			//  a working String position variable
		
		Trace.trace("XSETNETT", "-> NetworkSettings.setMtuValue(); s = [" + s + "]");
		
		//  the data looks like "some stuff = 'mtuValue'"
		//  a typical entry:  MTU_SIZE='1500'
		//  or, quoted differently:  MTU_SIZE="1500"
		//
		//  In any case, we need to snip the number out.
		pos  = s.indexOf("=") + 1;
		// Everything after the first '=' is examined.
		temp = s.substring(pos);
		
		//  first, look for a pair of ' characters
		pos = temp.indexOf("'");
		// At least one character is needed between the first and last quote. For example MTU=''
		// falls through to the default.
		if (-1 != pos) {
			Trace.trace(TRACE_MASKF, "Found a ' character");
			posLast = temp.lastIndexOf("'");
			// For example MTU='9000' gives 9000 and MTU="1492" gives 1492.
			if (posLast - pos > 1) {

				temp = temp.substring(pos + 1, posLast);
				temp = temp.trim();
				if (temp.length() > 0) {
					mtuValue = new Integer(temp).intValue();
					Trace.trace(TRACE_MASKF, "ingeger value = [" + mtuValue + "]");
				}
			}
		} else {
			//  otherwise, look for a pair of " characters
			pos = temp.indexOf("\"");
			if (-1 != pos) {
				Trace.trace(TRACE_MASKF, "Found a \" character");
				posLast = temp.lastIndexOf("\"");
				if (posLast - pos > 1) {

					temp = temp.substring(pos + 1, posLast);
					temp = temp.trim();
					if (temp.length() > 0) {
						mtuValue = new Integer(temp).intValue();
						Trace.trace(TRACE_MASKF, "ingeger value = [" + mtuValue + "]");
					}
				}
			} else {
				//  otherwise, take the unquoted value
				try {
					// An unquoted value is parsed directly; text that is not a number leaves 0,
					// and 0 becomes the default.
					mtuValue = Integer.parseInt(temp.trim());
				} catch (NumberFormatException exc) {
					Trace.trace(TRACE_MASKF, "No numeric unquoted mtuValue");
				}
			}
		}

		//  show results (or lack of results)
		if (mtuValue > 0) {
			Trace.trace(TRACE_MASKF, "Keep old mtuValue: [" + mtuValue + "]");
		} else {
			Trace.trace(TRACE_MASKF, "No mtuValue found; set default");
			// For example MTU= with nothing after it ends here with 1500.
			mtuValue = defaultVal;
		}
		Trace.trace("XSETNETT", "<- NetworkSettings.setMtuValue(): [" + mtuValue + "]");
		return mtuValue;
	}

	
	/**
	 * Builds a new interface object from a stored and a current one. Adapter type and name come
	 * from the current system; the address, mask, DHCP client, private, media speed and DHCP
	 * server settings come from the stored copy.
	 */
	private NetworkInterfaceInformation updateNetif(NetworkInterfaceInformation perIf,
                                                    NetworkInterfaceInformation envIf)
	{
		Trace.trace("XSETNETT", "-> NetworkSettings.updateNetif()");

		//  a new IF to assemble
		NetworkInterfaceInformation mergedNetif = null;

		//  debug info: data from the persistent Store and from the environment
		Trace.trace(TRACE_MASKF, "IPAddress: " + perIf.getIpAddr() 
			+ " and " + envIf.getIpAddr());
		Trace.trace(TRACE_MASKF, "NetworkMask: " + perIf.getNetMask() 
			+ " and " + envIf.getNetMask());
		Trace.trace(TRACE_MASKF, "DHCP Client value: " + perIf.isDhcpClient() 
			+ " and " + envIf.isDhcpClient());
		Trace.trace(TRACE_MASKF, "privateIf value: " + perIf.isPrivateIf() 
			+ " and " + envIf.isPrivateIf());
		Trace.trace(TRACE_MASKF, "MediaSpeed: " + perIf.getMediaSpeed() 
			+ " and " + envIf.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "DHCP Server value: " + perIf.isDhcpServer() 
			+ " and " + envIf.isDhcpServer());


		//  Insert data into our merged ifs.  Adapter type and interface name come
		//  from the environment; everything else comes from the persistent store
		mergedNetif = new NetworkInterfaceInformation();

		// The stored address and mask replace the ones just read from ifconfig.
		mergedNetif.setIpAddress(perIf.getIpAddress());
		mergedNetif.setNetworkMask(perIf.getNetworkMask());
		// Adapter type and name must come from the current card, so the result still names a real
		// device.
		mergedNetif.setAdapterType(envIf.getAdapterType());
		mergedNetif.setDhcpClient(perIf.isDhcpClient());         //  persisted is the user's choice!
		mergedNetif.setPrivateIf(perIf.isPrivateIf());           //  persisted is the user's choice!
		mergedNetif.setMediaSpeed(perIf.getMediaSpeed());        //  persisted is the user's choice!
		mergedNetif.setDhcpServer(perIf.isDhcpServer());         //  persisted is the user's choice!
		mergedNetif.setDhcpServerRangeConfig(perIf.getDhcpServerRangeConfig());
		// Fields not set here, such as MAC address, driver, configured flag and firewall rules,
		// stay as the no-argument constructor leaves them.
		mergedNetif.setIfname(envIf.getIfname());


		Trace.trace(TRACE_MASKF, "IPAddress replaced: " + envIf.getIpAddr() + " with " + mergedNetif.getIpAddr());
		Trace.trace(TRACE_MASKF, "NetworkMask replaced: " + envIf.getNetMask() + " with " + mergedNetif.getNetMask());
		Trace.trace(TRACE_MASKF, "DHCP Client value replaced: " + envIf.isDhcpClient() + " with " + mergedNetif.isDhcpClient());
		Trace.trace(TRACE_MASKF, "IsPrivateIf value replaced: " + envIf.isPrivateIf() + " with " + mergedNetif.isPrivateIf());
		Trace.trace(TRACE_MASKF, "MediaSpeed replaced: " + envIf.getMediaSpeed() + " with " + mergedNetif.getMediaSpeed());
		Trace.trace(TRACE_MASKF, "DHCP Server value replaced: " + envIf.isDhcpServer() + " with " + mergedNetif.isDhcpServer());

		Trace.trace("XSETNETT", "<- NetworkSettings.updateNetif()");
		// The caller puts this object into the merged list in place of the current one.
		return mergedNetif;
	}
	
	//  startDHCPServer() - start a DHCPD server if we're supposed to
	public void startDHCPServer()
	{
		// Runs startDHCPD at most once: for the first interface that is both a DHCP server and
		// configured.
		boolean found = false;
		
		// The loop ends at the first match, so the script is not started once per server.
		for (int i = 0; i < networkIfs.size() && found == false; i++) {
			//  Get the next NetworkInterfaceInformation descriptor
			NetworkInterfaceInformation netif = (NetworkInterfaceInformation)networkIfs.get(i);

			Trace.trace(TRACE_MASKF, "netif[" + i + "].isConfigured() = " + netif.isConfigured());
			
			//  is it properly configured for DHCP Server?
			if (netif.isDhcpServer()) {
				if (netif.isConfigured()) {
					Trace.trace(TRACE_MASKF, "Start DHCP Server for lan " + i);
					found = true;
			
					String[] dhcpParms = new String[1];
					dhcpParms[0] = "startDHCPD";

					// The script gets no arguments; its output is only traced.
					String commandResults = executeScript(dhcpParms);
					Trace.trace(TRACE_MASKF, "results of STARTDHCPD = [" + commandResults + "]");
				}
			}
		}
		if (found == false) {
			Trace.trace(TRACE_MASKF, "No DHCP Servers found");
		}
	}

	// startRouted() - start routing if it is enabled
	public void startRouted()
	{
		// The flag comes from networkInfo, which mergePersistedNetworkSettings fills from the
		// stored copy.
		boolean routedEnabled = networkInfo.isRoutedEnabled();
		
		if (routedEnabled) {
			Trace.trace("XSETNETT", "Start routed ");
	
			String[] routedParms = new String[1];
			routedParms[0] = "startRouted";

			String commandResults = executeScript(routedParms);
			Trace.trace(TRACE_MASKF, "results of STARTROUTED = [" + commandResults + "]");

		} else {
			Trace.trace(TRACE_MASKF, "Do not start routed ");
		}
	}


	/**
	 * Passes each LAN to the ifReset script as a triple of device name, DHCP client flag and
	 * address.
	 */
	public void networkRestart() {
		Trace.trace("XSETNETT", "-> NetworkSettings.networkRestart(); someLanIsADHCPServer = " + someLanIsADHCPServer);

		String[] lanParms = new String[numLans * 3 + 1];
		lanParms[0] = "ifReset";

		int i = 1;		// an index to lanParms as we assemble info
		if (numLans > 0) {
			for (int j = 0; j < numLans; j++) {
				// Reads devName, dhcpClient and ipAddr as built by the last updateConfigFiles, so
				// numLans and these arrays must come from the same call.
				lanParms[i] = devName[j];
				lanParms[i + 1] = String.valueOf(dhcpClient[j]);
				lanParms[i + 2] = ipAddr[j];

				Trace.trace(TRACE_MASKF, "lanParms: " + lanParms[i] + ", "
										   + lanParms[i + 1] + ", "
										   + lanParms[i + 2]);
				i = i + 3;
			}
		}

		//  when some LAN is a DHCP server, refresh the settings first
		if (someLanIsADHCPServer) {
			// The arguments were built before this refresh, so the re-read does not change what
			// ifReset receives.
			determineNetworkSettings();					//  get the current info
		}

		//  restart all our interfaces
        executeScript(lanParms);
		// The script's output is not used.
		Trace.trace("XSETNETT", "<- NetworkSettings.networkRestart()");
	}

	/**
	 * Polls one DHCP interface in the background until it has an address, then stores that address
	 * and mask on the singleton's matching interface. Each instance owns one Timer, which it
	 * cancels when the poll ends.
	 */
	public static class Check4Addr {
	    /**
	     * Its thread runs the single CheckTask scheduled in the constructor.
	     */
	    Timer timer;
	    String adapter;
		String RUNIFSTATUSDHCP    = "runifstatusdhcp";
		String TRACE_MASKT = "XSETNETT";
		String TRACE_MASKF = "XSETNETF";
		String TRACE_MASKD = "XSETNETD";
		/**
		 * Replaced by the singleton's interface list once an address is found.
		 */
		List ifs = new ArrayList();

		private final NetworkSettings networkSettings;

	    public Check4Addr(NetworkSettings networkSettings, String eth) {
			this.networkSettings = networkSettings;

	        // Each instance starts its own Timer thread.
	        timer = new Timer();
	        adapter = eth;
	        // A delay of 0 starts the first check at once on the timer thread, not on the
	        // constructing thread.
	        timer.schedule(new CheckTask(this), 0);
	        Trace.trace(TRACE_MASKF, "new CheckTask started ; ");
	    }
	    
	    /**
	     * A static nested task that reaches the script runner and the adapter name through its
	     * Check4Addr.
	     */
	    static class CheckTask extends TimerTask {
	    	private final Check4Addr check4Addr;
	    	
	    	CheckTask(Check4Addr check4Addr) {
	    		this.check4Addr = check4Addr;
	    	}
	    	
	        /**
	         * Tries up to 48 times, sleeping 10 seconds after each failed try, so up to about 8
	         * minutes. It stops at the first output that contains inet addr.
	         */
	        public void run() {
	        	boolean done = false;
	            //  check for new addr on requested device 
	            for (int i = 0; i < 48 && done == false; i++) {
					// Each try runs the runifstatusdhcp script with the adapter name.
					Trace.trace(check4Addr.TRACE_MASKF, "Checking.....adapter " + check4Addr.adapter); //$NON-NLS-1$
	                
					String[] setIfcfgParms = new String[2];
					setIfcfgParms[0] = check4Addr.RUNIFSTATUSDHCP;
					setIfcfgParms[1] = check4Addr.adapter;
	
					Trace.trace(check4Addr.TRACE_MASKF, "Run " + setIfcfgParms[0] + " on adapter: " + setIfcfgParms[1]); //$NON-NLS-1$ //$NON-NLS-2$
	
					// Runs on the timer thread through the singleton's executeScript.
					String commandResults = check4Addr.networkSettings.executeScript(setIfcfgParms);
					Trace.trace(check4Addr.TRACE_MASKF, "commandResults = [" + commandResults + "]"); //$NON-NLS-1$ //$NON-NLS-2$
					Trace.trace(check4Addr.TRACE_MASKF, "(commandResults.indexOf('inet addr')) = " + commandResults.indexOf("inet addr"));
	
					// The output is searched for the inet addr text of an ifconfig-style line.
					int startInetAddr = commandResults.indexOf("inet addr");
					if (-1 != startInetAddr) {	//  address has been assigned
						done = true;
						Trace.trace(check4Addr.TRACE_MASKF, "DONE!");
	                
						String address;
						String mask;
	
						int startBcast = commandResults.indexOf("Bcast");
						Trace.trace(check4Addr.TRACE_MASKF, "Bcast index = " + startBcast);
						address = commandResults.substring(0, startBcast);
						// 10 is the length of "inet addr:", colon included.
						address = address.substring(startInetAddr + 10).trim();	//  move past 'inet addr' and colon
						Trace.trace(check4Addr.TRACE_MASKF, "address = [" + address + "]");	
						int startMask = commandResults.indexOf("Mask");
						Trace.trace(check4Addr.TRACE_MASKF, "Mask index = " + startMask);
						mask = commandResults.substring(startMask + 5);
						mask = mask.trim();
	
						Trace.trace(check4Addr.TRACE_MASKF, "mask = [" + mask + "]");	
	
						//  assemble current interface(s) information.  
						
						//  providing ifs is a list of NetworkInterfaceInformation data
						check4Addr.ifs = getNetworkSettings().getNetworkInterfaceInfo();
						// getNetworkSettings is synchronized on the class. While the singleton is
						// still being constructed on another thread, this call waits until
						// construction finishes.
						Trace.trace(check4Addr.TRACE_MASKF, "ifs.size() = " + check4Addr.ifs.size()); //$NON-NLS-1$ //$NON-NLS-2$
	
						//  the 'ifname' value is the device name - a value like 'eth0'
						for (i = 0; i < check4Addr.ifs.size(); i++) {
	
							//  obtain the current NetworkInterfaceInformation object
							NetworkInterfaceInformation netif = (NetworkInterfaceInformation)check4Addr.ifs.get(i);
							
							//  what adapter are we looking at??
							String devName = netif.getIfname();
	
							Trace.trace(check4Addr.TRACE_MASKF, "devName = " + devName);
							// Every interface with the adapter's name is updated in place, so the
							// change shows in the singleton's networkIfs.
							if (devName.equals(check4Addr.adapter)) {	//  this is the one
								Trace.trace(check4Addr.TRACE_MASKF, "MATCH on " + check4Addr.adapter + "- update with address [" + address + "]");
									
								//  update the current element with the new data.
								try {
									// A numeric address text is parsed without a name lookup. If
									// parsing fails, the interface keeps its old values and the
									// poll still ends.
									netif.setIpAddress(InetAddress.getByName(address));
									netif.setNetworkMask(InetAddress.getByName(mask));
								}
								catch (UnknownHostException exc) {
									Trace.trace(check4Addr.TRACE_MASKF, "ILLEGAL DATA ENTERED!   UnknownHostException!!  ");
								}
							}
						}
						// done is set, so the outer loop ends
					} else {
						//  wait for address
						Trace.trace(check4Addr.TRACE_MASKF, "Not found yet....");
					}
					
					//  If it wasn't just found, let the thread sleep for 10 secs
					if (done == false) {
						try {
							// Sleeps only after a try that found no address, including the last
							// one.
							Thread.currentThread().sleep(10000);
						}
						catch (Exception exc){
							//  do nothing
						}
					}
	            }
	            
				//  Stop the timer
	            check4Addr.timer.cancel();
	        }
	    }
	}
} // class
