package com.ibm.hwmca.base.settings.network;

import com.ibm.hwmca.base.settings.network.config.NetworkInterfaceConfig;
import com.ibm.hwmca.base.settings.network.config.NetworkSettingsConfig;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;
import java.util.ArrayList;
import java.util.List;

/**
 * Current network state (interfaces, visible interfaces and general network info) that is also
 * saved through the PersistenceManager, so it can be restored after an OS reset or a backup and
 * restore.
 */
public class NetworkSettings implements PersistentData, Persistable {

    public List networkIfs = new ArrayList();
    public List visibleIfs = new ArrayList();
    public int numLans = 0;
    public NetworkInfo networkInfo = new NetworkInfo();
    private static FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 85, "NetworkSettings");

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
        Trace.trace("XSETNETT", "-> NetworkSettings.mergePersistedNetworkSettings()");
        try {
            boolean persistedEmpty = false;
            boolean changesMade = false;

            // Retrieve settings from persistency.
            NetworkSettings persistedNetworkSettings = (NetworkSettings) PersistenceManager
                    .getPersistenceManager().read(persistKey);

            // A card never persisted before that runs a DHCP client counts as a change
            int numLans = networkIfs.size();
            // This local numLans hides the numLans field. A null read means nothing was ever
            // persisted. In that case any current card running a DHCP client counts as a change,
            // so the config files get rewritten and the network restarted.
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

            // Computer description, routed and DNS flags are always taken from the persisted
            // settings, but copying them never sets changesMade on its own.
            if (persistedNetworkSettings != null) {
                // set visible networks
                visibleIfs = persistedNetworkSettings.getVisibleIfs();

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
                // The gateway device is copied only together with the gateway, and only when the
                // current gateway is empty, so a gateway found now is never split from its device.
                if (networkInfo.getDefaultGateway().length() == 0
                        && persistedNetworkSettings.networkInfo.getDefaultGateway().length() > 0) {
                    // Overlay defaultGateway and gatewayDev with persisted
                    // values
                    networkInfo.setDefaultGateway(persistedNetworkSettings.networkInfo
                            .getDefaultGateway());
                    networkInfo.setGatewayDev(persistedNetworkSettings.networkInfo.getGatewayDev());
                    changesMade = true;
                    Trace.trace("XSETNETF", "Overlay DefaultGateway and GatewayDev with persisted values");
                }


                // Overlay DHCP server and DHCP client settings with the current persisted settings
                // if they exist.
                List persistedNetworkInterfaceInfo = persistedNetworkSettings
                        .getNetworkInterfaceInfo();
                numLans = networkIfs.size();
                int persNumLans = persistedNetworkInterfaceInfo.size();

                Trace.trace("XSETNETF", "Found " + numLans + " lans; Persisted " + persNumLans + " lans");

                // Cards never persisted before that run a DHCP client count as a change
                if (numLans > 0 && persNumLans == 0) {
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
                // Cap at the shorter list so index i is valid in both lists. For example, 3
                // current cards and 2 persisted ones gives numLans = 2, and the third card keeps
                // its own values.
                if (numLans > persNumLans) {
                    numLans = persNumLans;
                }
                if (numLans > 0) {
                    for (int i = 0; i < numLans; i++) {
                        persNetif = (NetworkInterfaceInformation) persistedNetworkInterfaceInfo
                                .get(i);
                        netif = (NetworkInterfaceInformation) networkIfs.get(i);
                        // This copy goes by list position only, not by adapter type, and does not
                        // set changesMade. On PHMC it is the only interface merge that runs.
                        netif.setConfigured(persNetif.isConfigured());
                        netif.setPrivateIf(persNetif.isPrivateIf());
                        netif.setDhcpServer(persNetif.isDhcpServer());
                        netif.setDhcpClient(persNetif.isDhcpClient());
                        netif.setMediaSpeed(persNetif.getMediaSpeed());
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

                // On PHMC the hostname comparison, the type-based interface merge and the DNS and
                // suffix comparison are all skipped. The persisted values above are still copied,
                // but only the overlays of empty fields can set changesMade.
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

                    String dnsvaluess[] = networkInfo.getDNSServers();
                    String persistedDnsvaluess[] = persistedNetworkSettings.networkInfo.getDNSServers();
                    String domainSuffixes[] = networkInfo.getDomainSuffixes();
                    String persistedDomainSuffixes[] = persistedNetworkSettings.networkInfo.getDomainSuffixes();

                    // Differing array lengths always count as a change
                    if (dnsvaluess.length == persistedDnsvaluess.length
                            && domainSuffixes.length == persistedDomainSuffixes.length)
                    {
                        changesMade = changesMade
                        || compareNetworkInfo(persistedNetworkSettings.networkInfo);
                    }
                    else
                    {
                        changesMade = true;
                    }

                    // After a change, the persisted DNS servers, suffixes, gateway and device
                    // replace the current ones, even current values that are not empty.
                    if (changesMade)
                    {
                        // Sync up persisted network info to the current network info prior to restart
                        networkInfo.setDNSServers(persistedNetworkSettings.networkInfo.getDNSServers());
                        networkInfo.setDomainSuffixes(persistedNetworkSettings.networkInfo.getDomainSuffixes());
                        networkInfo.setDefaultGateway(persistedNetworkSettings.networkInfo.getDefaultGateway());
                        networkInfo.setGatewayDev(persistedNetworkSettings.networkInfo.getGatewayDev());
                    }
                    Trace.trace("XSETNETF", "mergePersistedNetworkSettings: changesMade = " + changesMade);
                    // These loops use the persisted lengths to index the current arrays. That
                    // stays in range because either the lengths matched above or the persisted
                    // arrays were just copied in.
                    for (int i = 0; i < persistedDomainSuffixes.length; i++)
                    {
                        Trace.trace("XSETNETF", " domainSuffixes[" + i + "] = " + networkInfo.getDomainSuffixes()[i]);
                    }
                    for (int i = 0; i < persistedDnsvaluess.length; i++)
                    {
                        Trace.trace("XSETNETF", " dnsvalues[" + i + "] = " + networkInfo.getDNSServers()[i]);
                    }
                    Trace.trace("XSETNETF", "defaultGateway = " + networkInfo.getDefaultGateway());
                    Trace.trace("XSETNETF", "gatewayDev = " + networkInfo.getGatewayDev());
                }
            } else {
                persistedEmpty = true;
                Trace.trace("XSETNETF", "No persisted NetSettings, persist them now");

                // This branch runs only on first persistence. SE and ALTSE drop interfaces that
                // the config file marks as not visible.
                if (networkInfo.getPlatform().equals("SE") ||
                        networkInfo.getPlatform().equals("ALTSE"))
                {
                    Trace.trace("XSETNETF", "we are on the SE, so we will check the config file for visibility settings");
                    // we are on the SE, so we will check the config file for visibility settings
                    NetworkSettingsConfig networkSettingsConfig = NetworkSettingsConfig.getNetworkSettingsConfig();
                    NetworkInterfaceConfig ifcfgs[] = networkSettingsConfig.getNetworkInterfacesArray();

                    NetworkInterfaceInformation visIfs[] = new NetworkInterfaceInformation[visibleIfs.size()];
                    visIfs = (NetworkInterfaceInformation[]) visibleIfs.toArray(visIfs);

                    // Walk backwards so that removing index i does not shift entries that have not
                    // been checked yet.
                    for (int i = visIfs.length - 1; i >= 0; i--)
                    {
                        Trace.trace("XSETNETF", "checking current visible interface [" + visIfs[i].getIfname() + "]");
                        boolean visible = true;
                        boolean done = false;
                        // Stop at the first config entry with a matching interface ID. An
                        // interface with no config entry stays visible.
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
                            // This is List.remove(int), so it removes by position, matching
                            // visIfs[i].
                            visibleIfs.remove(i);
                        }
                    }
                }
            }

            // Update persistency about current settings
            // Only if anything has changed
            if (changesMade || persistedEmpty) {
                PersistenceManager.getPersistenceManager().write(persistKey,
                        (PersistentData) this);
            }

            // Order matters: the network info is set first, then the config files are written from
            // it, then the network is restarted to pick them up.
            if (changesMade) {
                // Override existing files
                Trace.trace("XSETNETF", "Changes were made. Apply the new settings");
                setNetworkInfo(networkInfo);
                updateConfigFiles();
                networkRestart();
            }

        } catch (PersistenceException exc) {
            Trace.trace("XSETNETF", exc);
        } catch (Exception exc) {
            Trace.trace("XSETNETF", exc + " mergePersistedNetworkSettings terminated.");
            exc.printStackTrace();
            HException hexc = new HException(exc);
            new FrameworkLog(_logInfo, (short) 2393, hexc).log();
        }
        Trace.trace("XSETNETT", "<- NetworkSettings.mergePersistedNetworkSettings()");
    }

    /**
     * Merges the persisted interface settings into the current network
     * interfaces and returns whether anything changed.
     */
    private boolean mergeInterfaceSettings(List persistNetworkIfs) {
        Trace.trace("XSETNETT", "-> NetworkSettings.mergeInterfaceSettings()");
        boolean changesMade = false;
        // Placeholders for positions that have no card. Each merge case below reads only positions
        // that its card counts guarantee.
        NetworkInterfaceInformation persistNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation persistNetif1 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation environNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation environNetif1 = new NetworkInterfaceInformation();

        int persistNumCards = persistNetworkIfs.size();
        int environNumCards = networkIfs.size();
        Trace.trace("XSETNETF", "persistNumCards = " + persistNumCards + "; " +
                "environNumCards = " + environNumCards);

        // return list
        List mergedNetworkIfs = new ArrayList(environNumCards);
        // Network Interface indexes
        NetworkInterfaceInformation mergedNetif0 = new NetworkInterfaceInformation();
        NetworkInterfaceInformation mergedNetif1 = new NetworkInterfaceInformation();

        // Only the first two cards on each side take part in matching. Any card count not covered
        // by a case below (none, or more than two) leaves the list unchanged and returns false.
        if (persistNumCards > 0)
        {
            persistNetif0 = (NetworkInterfaceInformation) persistNetworkIfs.get(0);
            if (persistNumCards > 1)
            {
                persistNetif1 = (NetworkInterfaceInformation) persistNetworkIfs.get(1);
            }
        }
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
            mergedNetworkIfs.add(networkIfs.get(i));
        }

        // With one card on each side, a difference found by compareNetifs is merged without
        // checking adapter type.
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
            int oldType = persistNetif0.getAdapterType();
            int firstNewType = environNetif0.getAdapterType();
            int secondNewType = environNetif1.getAdapterType();
            // A change in card count is always a change, whatever the types turn out to be.
            changesMade = true;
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
            int firstOldType = persistNetif0.getAdapterType();
            int secondOldType = persistNetif1.getAdapterType();
            int newType = environNetif0.getAdapterType();
            changesMade = true;
            if (firstOldType == newType) {
                Trace.trace("XSETNETF", "2 Old;1 New; firstOldType = newType = " + persistNetif0.getIfname());
                mergedNetif0 = updateNetif(persistNetif0, environNetif0);
            } else if (secondOldType == newType) {
                Trace.trace("XSETNETF", "2 Old;1 New; secondOldType = newType = " + persistNetif1.getIfname());
                mergedNetif0 = updateNetif(persistNetif1, environNetif0);
            } else {
                Trace.trace("XSETNETF", "2 Old;1 New; Both old ones different. firstOldType = " +
                        persistNetif0.getIfname() + " secondOldType = " + secondOldType + " newType = " + newType);
                // With no type match, the first persisted card is kept and the second persisted
                // card is dropped.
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
                int firstOldType = persistNetif0.getAdapterType();
                int secondOldType = persistNetif1.getAdapterType();
                int firstNewType = environNetif0.getAdapterType();
                int secondNewType = environNetif1.getAdapterType();
                changesMade = true;
                // Only the first current card's type decides the pairing. If it matches the first
                // persisted card, the cards are paired in order without checking the second pair's
                // types.
                if (firstOldType == firstNewType) {
                    Trace.trace("XSETNETF", "2 Old;2 New; firstOldType = firstNewType = " + persistNetif0.getIfname());
                    mergedNetif0 = updateNetif(persistNetif0, environNetif0);
                    mergedNetif1 = updateNetif(persistNetif1, environNetif1);
                } else if (secondOldType == firstNewType)  // type match but not interface enumeration
                {                                          // Swap NICs in second position prior to updating them
                    Trace.trace("XSETNETF", "2 Old;2 New; secondOldType = firstNewType = " + persistNetif1.getIfname());
                    // Pair crosswise: persisted card 1 goes to current card 0 and persisted card 0
                    // goes to current card 1.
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

        // Write the merged entries back into positions 0 and 1. updateNetif may return a different
        // object than the current entry.
        if (environNumCards >= 1)
        {
            if (mergedNetworkIfs.size() > 0)
            {
                mergedNetworkIfs.set(0, mergedNetif0);
            }
            else
            {
                mergedNetworkIfs.add(0, mergedNetif0);
            }
        }

        // Slot 1 is written back only with exactly two current cards. With more, no merge case
        // applies and the entry is unchanged anyway.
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

        // The field now points to the new list, not to the list held on entry.
        networkIfs = mergedNetworkIfs;
        Trace.trace("XSETNETT", "<- NetworkSettings.mergeInterfaceSettings(), changesMade = "+ changesMade);
        return changesMade;
    }


}
