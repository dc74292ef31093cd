package com.ibm.hwmca.fw.fcs.impl;

import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The FCS settings, read from FcsConfig.xml in the console data, or from the copy shipped
 * beside this class when the console has none or one that cannot be read:
 * <pre>
 * &lt;FcsConfig machineListPingTime="300" machineSearchTime="60" useMulticast="false"
 *            usePublicBroadcast="false" broadcastAddress="127.0.0.1"&gt;
 *   &lt;DiscoveryPlugin class="..."/&gt;
 *   &lt;AddedMachine address="..."/&gt;  &lt;BlockedMachine address="..."/&gt;
 *   &lt;InitialService name="..." version="1.0" class="..."/&gt;
 * &lt;/FcsConfig&gt;
 * </pre>
 * The ping and search times are in seconds.
 */
public class FcsConfigManager {

    private static final String TRACE_MASKF = "XFCSCFGF";

    private String fileName;
    private int machineListPingTime;
    private int machineSearchTime;
    private boolean useMulticast;
    private boolean usePublicBroadcast;
    private String broadcastAddress;
    private Set discoveryPlugins = new HashSet();
    private Set addedMachines = new HashSet();
    private Set blockedMachines = new HashSet();
    private Map initialServices = new HashMap();

    public FcsConfigManager(String fileName) {
        this.fileName = fileName;
    }

    public void readConfig() {
        readConfig(false);
    }

    private void readConfig(boolean shipped) {
        File file = new File(fileName);
        try {
            InputStream in = file.exists() && !shipped ? new java.io.FileInputStream(file)
                    : FcsConfigManager.class.getResourceAsStream("FcsConfig.xml");
            Element root;
            try {
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
            machineListPingTime = Integer.parseInt(root.getAttribute("machineListPingTime"));
            machineSearchTime = Integer.parseInt(root.getAttribute("machineSearchTime"));
            useMulticast = Boolean.valueOf(root.getAttribute("useMulticast")).booleanValue();
            usePublicBroadcast = Boolean.valueOf(root.getAttribute("usePublicBroadcast")).booleanValue();
            broadcastAddress = root.getAttribute("broadcastAddress");
            collect(root, "DiscoveryPlugin", "class", discoveryPlugins);
            collect(root, "AddedMachine", "address", addedMachines);
            collect(root, "BlockedMachine", "address", blockedMachines);
            NodeList services = root.getElementsByTagName("InitialService");
            for (int i = 0; i < services.getLength(); i++) {
                Element e = (Element) services.item(i);
                initialServices.put(new FcsServiceId(e.getAttribute("name"), Double.parseDouble(e.getAttribute("version"))),
                        e.getAttribute("class"));
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "FcsConfigManager.readConfig:  unable to read " + fileName, e);
            if (file.exists() && !shipped) {
                discoveryPlugins.clear();
                addedMachines.clear();
                blockedMachines.clear();
                initialServices.clear();
                readConfig(true);
            }
        }
    }

    private static void collect(Element root, String tag, String attribute, Set into) {
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            into.add(((Element) nodes.item(i)).getAttribute(attribute));
        }
    }

    /** @return seconds between handshakes with the known machines */
    public int getMachineListPingTime() {
        return machineListPingTime;
    }

    /** @return seconds between searches for new machines */
    public int getMachineSearchTime() {
        return machineSearchTime;
    }

    public boolean isUseMulticast() {
        return useMulticast;
    }

    public boolean isUsePublicBroadcast() {
        return usePublicBroadcast;
    }

    /** @return the address the datagram discovery sends its queries to */
    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    /** @return the class names of the discovery plugins */
    public Set getDiscoveryPlugins() {
        return discoveryPlugins;
    }

    /** @return the host names or addresses to handshake with even when not discovered */
    public Set getAddedMachines() {
        return addedMachines;
    }

    /** @return the host names or addresses not to talk to */
    public Set getBlockedMachines() {
        return blockedMachines;
    }

    /** @return FcsServiceId to the class name of the service */
    public Map getInitialServices() {
        return initialServices;
    }
}
