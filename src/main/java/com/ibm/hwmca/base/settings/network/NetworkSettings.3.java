package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.DHCPServerRangeConfig;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Gathers the network configuration from script output and system files into networkIfs, ipAddr
 * and networkInfo.
 */
public class NetworkSettings implements PersistentData, Persistable
{
    /**
     * The networkIfs List contains a NetworkInterfaceInformation object for each network adapter in the system.
     */
    public List networkIfs = new ArrayList();

    private static String DIRECTORY = "/etc/sysconfig/network-scripts/";
    private static String NETWORK_FILE = "/etc/sysconfig/network";
    private static String STATIC_ROUTES_FILE = "/etc/sysconfig/static-routes";
    private static boolean REDHAT = false;

    /**
     * These fields are static, so all instances share them and each call overwrites them. A field
     * for a file not read in this call keeps its earlier contents.
     */
    private static String ifconfigResults = "";
    private static String allFileContents = "";
    private static String networkFileResults = "";
    private static String staticRoutesFileResults = "";

    /** Applicable only to RedHat */
    private static String routedFileResults = "";

    /** Contents of /etc/modules.conf */
    private static String ethernetConfigFileResults = "";
    private static String dnsFileResults = "";
    private static String hostsFileResults = "";

    /** Not used on RedHat */
    private static String hostNameResults = "";

    /** Not used on RedHat */
    private static String dhcpdConfResults = "";

    /**
     * After determineNetworkSettings, ipAddr[i] is the address of networkIfs element i. The DHCP
     * matching relies on this pairing.
     */
    public String[] ipAddr = new String[0];
    public NetworkInfo networkInfo = new NetworkInfo();

    /**
     * This method determines the network settings from the output of the runifcfgs
     * script and from the network configuration files.
     */
    private void determineNetworkSettings()
    {
        // The steps run in a fixed order. Files are read first, then the interface list is built
        // and ipAddr is filled from it. Only after that are hosts, dhcpd.conf and modules.conf
        // matched against the interfaces.
        Trace.trace("XSETNETT", "-> NetworkSettings.determineNetworkSettings()");
        String commandSeparator = "***RESULTS OF LS COMMAND***";
        String[] setIfcfgParms = new String[2];
        setIfcfgParms[0] = "runifcfgs";
        setIfcfgParms[1] = DIRECTORY;
        Trace.trace("XSETNETF", "setIfcfgParms: " + setIfcfgParms[1]);
        String commandResults = executeScript(setIfcfgParms);
        Trace.trace("XSETNETF", "commandResults = [" + commandResults + "]");

        // Output before the separator is kept as ifconfigResults, and output after it is the
        // directory listing scanned for ifcfg files. The +1 skips one character after the
        // separator. Without a separator lsResults stays empty, no adapter files are listed, and
        // ifconfigResults keeps its earlier value.
        int separatorIdx = commandResults.indexOf(commandSeparator);
        String lsResults = "";

        if (separatorIdx != -1)
        {
            ifconfigResults = commandResults.substring(0, separatorIdx);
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
            public boolean accept(File dir, String name)
            {
                // Accepts names with no dot that contain "ifcfg-eth" or "ifcfg-tr". For example
                // "ifcfg-eth0" passes but "ifcfg-eth0.bak" and "ifcfg-lo" do not. dir is not
                // consulted.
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
            if (filter.accept(dir, next))
            {
                fileNames.add(next);
                Trace.trace("XSETNETF", "Adding network adapter ifcfg-" + next + " to the list of files");
            }
        }

        // The fixed files follow the adapter files. Each one is read back below with the identical
        // path string, so a path added here must be read back with the same text.
        fileNames.add(NETWORK_FILE);
        fileNames.add(STATIC_ROUTES_FILE);
        // REDHAT decides both which files are read here and which are read back and parsed below.
        // The checks further down must match these.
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

        allFileContents = readMultipleFileContents(fileNames);
        Trace.trace("XSETNETF", "\nallFileContents = [" + allFileContents + "]end aFC\n");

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
                    // Every non-empty line overwrites hostname, so the last one in the file wins.
                    hostname = line.trim();
                }
            }
        }

        if (hostname.length() > 0)
        {
            // The name is split at its first dot. "hmc1.lab.local" gives computer name "hmc1" and
            // domain "lab.local". A name without a dot leaves the domain empty.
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
        // StringTokenizer drops empty lines, so blank lines never reach the checks below.
        StringTokenizer dnsFileTokenizer = new StringTokenizer(filebuf, "\n");
        String domain = "";

        ArrayList dnsServers = new ArrayList();
        ArrayList domainSuffixes = new ArrayList();

        int nameServerCtr = 0, suffixCtr = 0;

        while (dnsFileTokenizer.hasMoreTokens())
        {
            String line = dnsFileTokenizer.nextToken().trim();

            if (line.startsWith("domain"))
            {
                // 6 is the length of "domain". A "domain" line in resolv.conf later overrides the
                // domain taken from the host name.
                domain = line.substring(6).trim();
                continue;
            }

            if (line.startsWith("nameserver"))
            {
                // 10 is the length of "nameserver". A nameserver line with no value is skipped.
                // Servers keep their file order.
                String nameServer = line.substring(10).trim();
                if (nameServer.length() > 0)
                {
                    dnsServers.add(nameServer);

                    Trace.trace("XSETNETF",
                            "DNS nameserver added: " + nameServer);
                }
                continue;
            }

            if (line.startsWith("search"))
            {
                // Each "search" line replaces the suffixes collected from earlier ones, so only
                // the last one counts.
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

        // DNS counts as enabled whenever resolv.conf had any content, even with no nameserver
        // line.
        networkInfo.setDNSEnabled(dnsFileResults.length() > 0);
        if (domain.length() != 0)
        {
            networkInfo.setDomainName(domain);
        }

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

            StringTokenizer lineTok = new StringTokenizer(line);
            if (lineTok.hasMoreTokens())
            {
                if (REDHAT)
                {
                    if (line.startsWith("any ") || line.startsWith("eth") || line.startsWith("tr"))
                    {
                        line = line.substring(line.indexOf(" ") + 1).trim();
                        Trace.trace("XSETNETF", "trimmed line = [" + line + "]");
                    }
                    // The first token of the line is stored as the type. After the destination,
                    // "netmask" and "gw" may come in either order, each once. A missing
                    // destination is stored as " ".
                    if (line.startsWith("net ") || line.startsWith("host ") ||
                            line.startsWith("default "))
                    {
                        String token = lineTok.nextToken();
                        types.add(token);
                        Trace.trace("XSETNETF", "types = " + token);
                        typeAdded = true;

                        boolean done = false;
                        if (lineTok.hasMoreTokens())
                        {
                            token = lineTok.nextToken();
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

                        // The line is dropped when nothing follows the type, when a keyword has no
                        // value, or when a keyword repeats or is unknown. Its partial entries are
                        // removed at index numEntries.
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
                            // Filling a missing gateway or mask with " " keeps these lists the
                            // same length as types and destinations. Removal by index numEntries
                            // relies on that.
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
                // "default" lines are skipped here. The default gateway is read from the network
                // file further down.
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

                boolean done = false;
                // error starts true and is cleared only when the fourth column (interface) is
                // read. A line with fewer than four columns is therefore dropped.
                error = true; // initialize this.
                String destination = "";
                String gateway = "";
                String subnetmask = "";

                while (!done) // process this current line...
                {
                    // Route columns here are, in order, destination, gateway, netmask and
                    // interface. A "-" in any column is stored as " ". Tokens after the interface
                    // are ignored.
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

                // Accepted lines fill indexes 0 to numEntries-1 of the type, destination, gateway
                // and mask lists, so a partial entry from this line sits at index numEntries. The
                // interface list is only added to when the line succeeds, so it needs no removal.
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

        networkInfo.setTypeVector(new Vector(types));
        networkInfo.setDestinationVector(new Vector(destinations));
        networkInfo.setGatewayVector(new Vector(gateways));
        networkInfo.setSubnetMaskVector(new Vector(subnetmasks));
        networkInfo.setInterfaceVector(new Vector(interfaces));

        /**
         * Read the defaultGateway
         */
        String gateway = "";
        int numLans = networkIfs.size();

        if (REDHAT)
        { // For RedHat Only: try "GATEWAY=" first, then "GATEWAY "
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

                    // The loop stops at the first missing token, so unread slots stay null rather
                    // than "-".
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
        networkInfo.setDefaultGateway(gateway);

        if (REDHAT)
        {
            String gatewayDev = getValue("GATEWAYDEV", networkFileResults);
            Trace.trace("XSETNETF", "gateway device = " + gatewayDev);
            networkInfo.setGatewayDev(gatewayDev);
        }

        /**
         * Read the ipAddr for each lan
         */
        numLans = networkIfs.size();
        // ipAddr is rebuilt from the interface list. It must be filled before the hosts and
        // dhcpd.conf steps, which compare against it.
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
        StringTokenizer hostsTokenizer = new StringTokenizer(filebuf, "\n");
        ArrayList ipaddrs = new ArrayList();
        ArrayList hostNames = new ArrayList();
        int ctr = 0;

        while (hostsTokenizer.hasMoreTokens())
        {
            String line = hostsTokenizer.nextToken().trim();
            Trace.trace("XSETNETF", "line = [" + line + "]");

            if (line.startsWith("#") || (line.length() == 0))
            {
                continue;
            }

            StringTokenizer lineTokenizer = new StringTokenizer(line);
            if (lineTokenizer.hasMoreTokens())
            {
                String ipAddress = lineTokenizer.nextToken();
                // Loopback entries are not reported.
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

        // dhcpd.conf is only processed on ZHMC and PHMC. Other platforms leave each interface's
        // DHCP server settings as getIPSettings set them.
        if (networkInfo.getPlatform().equals("ZHMC") || networkInfo.getPlatform().equals("PHMC"))
        {
            Trace.trace("XSETNETF", "*** Process the DHCPServer settings2 ***");

            /** This code checks to see if the dhcpd.conf file is IBM supplied */
            String[] verifyConfParms = new String[1];
            verifyConfParms[0] = "verifyDhcpdConf";
            commandResults = executeScript(verifyConfParms);
            Trace.trace("XSETNETF", "results of VERIFYDHCPDCONF = [" + commandResults + "]");
            /** At this point we know whether the dhcpd.conf file is erased, or IBM supplied */
            if (-1 == commandResults.indexOf("NOT IBM"))
            {
                filebuf = dhcpdConfResults;

                Trace.trace("XSETNETF", "*** Process the dhcpd.conf file ***");

                /** Uncomment the "# option routers" lines */
                int foundIndex = 0;
                boolean done = false;
                while (!done)
                {
                    foundIndex = filebuf.indexOf("# option routers");
                    if (foundIndex != -1)
                    {
                        // Each pass replaces the "#" of one "# option routers" occurrence with a
                        // blank, so that line later trims to "option routers ..." and is parsed
                        // like an active entry. Each pass removes one match, so the loop ends.
                        filebuf = filebuf.substring(0, foundIndex) + " " + filebuf.substring(foundIndex + 1);
                    }
                    else
                    {
                        done = true;
                    }
                }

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
                        // j moves on once per block. Whichever of "option routers" or "subnet"
                        // comes first in a block takes the next slot, and the other reuses it
                        // until a closing brace clears processingSubnet. j starts at -1, so the
                        // first block uses slot 0.
                        if (!processingSubnet)
                        {
                            j++;
                            processingSubnet = true;
                        }
                        // Only the first range line after each "option routers" line is taken.
                        // Later range lines are passed over until the next "option routers" line.
                        rangeFound = false;  // reset flag for next range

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
                        // A closing brace only reaches this branch once a range has been found.
                        // Until then the !rangeFound branch takes every other line first.
                        processingSubnet = false;
                    }
                } // while

                // Match each DHCP server address with the address of a lan.
                Trace.trace("XSETNETF", "Summarize:");
                boolean foundOne = false;
                // Each server is paired with the first interface whose address equals its "option
                // routers" value. Index i means the same interface in ipAddr and in networkIfs.
                for (j = 0; j < numDHCPServers; j++)
                {
                    boolean found = false;
                    for (i = 0; i < numLans && !found; i++)
                    {
                        Trace.trace("XSETNETF", " serverAddr[" + j + "] = [" + serverAddr[j] + "]; ipAddr[" +
                                     i + "] = [" + ipAddr[i] + "]");

                        if (serverAddr[j].equals(ipAddr[i]))
                        {
                            Trace.trace("XSETNETF",
                                    "Server address[" + j + "] matches lan[" + i +
                                    "]: " + ipAddr[i]);
                            found = true;
                            Trace.trace("XSETNETF", "Range[" + j + "] = " + rangeStart[j] + " - " + rangeEnd[j]);
                            Trace.trace("XSETNETF", "Subnet[" + j + "] = " + subnetAddr[j] + "; Mask[" + j + "] = " +
                                    maskAddr[j]);

                            // The interface becomes a DHCP server only when the routers address,
                            // mask, range start and range end are all non-empty. The subnet
                            // address is stored as read, without this check.
                            if ((serverAddr[j] != null && serverAddr[j].length() > 0)
                                && (maskAddr[j] != null && maskAddr[j].length() > 0)
                                && (rangeStart[j] != null && rangeStart[j].length() > 0)
                                && (rangeEnd[j] != null && rangeEnd[j].length() > 0))
                            {
                                /** Now we can store these values. */
                                Trace.trace("XSETNETF", "OK to store these values i = " + i + ": j = " + j);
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
        StringTokenizer ethernetConfigTokenizer = new StringTokenizer(filebuf, "\n");
        String[] ethDriver = new String[numLans];
        int numEths = 0;
        boolean done = false;

        // ethDriver has one slot per interface, so reading stops once numLans drivers are found.
        // It never starts when there are no interfaces.
        while (ethernetConfigTokenizer.hasMoreTokens() && !done && (ethDriver.length > 0))
        {
            String line = ethernetConfigTokenizer.nextToken().trim();

            if (line.startsWith("alias"))
            {
                line = line.substring(5).trim();
                if (line.startsWith("eth"))
                {
                    String adapter = line.substring(0, 4).trim();
                    String driver = line.substring(4).trim();

                    if (!driver.equals("off"))
                    {
                        // Drivers are stored in the order the non-"off" alias lines appear, not by
                        // the number in the alias name. Entry k is later applied to networkIfs
                        // element k, so the alias lines are expected in the same order as the
                        // interface list.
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

        // Options lines are read in a second pass, after every driver is known, so they may come
        // before or after the alias lines.
        ethernetConfigTokenizer = new StringTokenizer(filebuf, "\n");
        String[] mode = new String[numEths];
        String[] duplexMode = new String[numEths];
        String[] speedMode = new String[numEths];

        // "0" is the start value for all three arrays, the same value the mapping tables below
        // give when no combination matches.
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
                if (line.startsWith("bcm5700"))
                {
                    line = line.substring(7).trim(); // now remove bcm5700

                    /**
                     * set the duplex mode (full_duplex)
                     * 0 is force half
                     * 1 is force full
                     */
                    int idx = line.indexOf("full_duplex=");
                    if (idx > -1)
                    {
                        // 12 is the length of "full_duplex=". Only the value before the first
                        // comma is used, and it is applied to every bcm5700 interface. "options
                        // bcm5700 full_duplex=1,0 line_speed=100" gives duplex "1" and speed
                        // "100", which later becomes mode "4".
                        idx += 12;
                        String duplexOption = line.substring(idx).trim();

                        if (duplexOption.indexOf(" ") > -1)
                        {
                            duplexOption = duplexOption.substring(0, duplexOption.indexOf(" ")).trim();
                        }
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
                        // 11 is the length of "line_speed=".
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
                    // 7 is the length of "Duplex=" and 6 the length of "Speed=". "options e1000
                    // Speed=100 Duplex=2" later becomes mode "4".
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
                    line = line.substring(4).trim();
                    int idx = line.indexOf("e100_speed_duplex=");
                    if (idx > -1)
                    {
                        // 18 is the length of "e100_speed_duplex=". The value goes straight into
                        // mode and is not mapped afterwards.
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
                    line = line.substring(8).trim();
                    int idx = line.indexOf("options=");
                    if (idx > -1)
                    {
                        // 8 is the length of "options=". The value stays a hex string here and is
                        // turned into a mode code further down.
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
                if (line.startsWith("eth"))
                {
                    // The adapter is the first four characters, for example "eth1". Unlike the
                    // module options, tg3 values go to the slot whose index matches the number in
                    // that name.
                    String adapter = line.substring(0, 4);
                    line = line.substring(4).trim();

                    int idx = line.indexOf("autoneg ");
                    if (idx > -1)
                    {
                        String subLine = line.substring(idx + 8).trim();
                        idx = subLine.indexOf(" ");
                        if (idx > -1)
                        {
                            subLine = subLine.substring(0, idx).trim();
                        }
                        // Speed and duplex are only read when autoneg is off. Otherwise the slot
                        // keeps "0".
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

        // eepro100 option values map to the mode codes used below: 0x40 to "1", 0x50 to "2", 0x20
        // to "3" and 0x30 to "4", ignoring case. Other values pass through unchanged.
        for (i = 0; i < numEths; i++)
        {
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
            if (ethDriver[i].equals("e1000"))
            {
                // e1000 uses Duplex 1 for half and 2 for full. Any pair not listed, including a
                // missing setting, gives "0". Duplex=2 with Speed=1000 gives "6".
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
            if (ethDriver[i].equals("bcm5700"))
            {
                // bcm5700 uses 0 for half and 1 for full, so the same duplex digit means something
                // else than for e1000.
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
            if (ethDriver[i].equals("tg3"))
            {
                // tg3 duplex values are the words "half" and "full" taken from the ethtool line.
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
            if (ethDriver[i].equals("eepro100"))
            {
                // This runs after the eepro100 translation, so e100 interfaces take the mapped
                // code. When several eepro100 entries exist, the last one wins.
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

        // Only the first numEths interfaces receive a driver and media speed. Any later interface
        // keeps what getIPSettings gave it.
        for (i = 0; i < numEths; i++)
        {
            NetworkInterfaceInformation netif = (NetworkInterfaceInformation) networkIfs.get(i);
            String cmode = NetworkSettings.getCorrectedMediaSpeed(mode[i], true);
            netif.setMediaSpeed(cmode);
            netif.setDriver(ethDriver[i]);

            Trace.trace("XSETNETF", "eth" + i + ": cmode = " + cmode + ": driver = " + ethDriver[i]);
        }

        Trace.trace("XSETNETT", "<- NetworkSettings.determineNetworkSettings()");
    }
 }
