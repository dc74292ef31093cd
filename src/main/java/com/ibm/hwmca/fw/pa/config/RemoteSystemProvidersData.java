package com.ibm.hwmca.fw.pa.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The remote system providers (&lt;remote-system-providers&gt;), by name.
 */
public class RemoteSystemProvidersData {

    private Map entries = new LinkedHashMap();

    public void addRemoteSystemProviderData(String name, RemoteSystemProviderData data) {
        entries.put(name, data);
    }

    /** @return the name of each entry to its RemoteSystemProviderData */
    public Map getRemoteSystemProviderDataMap() {
        return entries;
    }
}
