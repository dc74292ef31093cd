package com.ibm.hwmca.fw.settings.network;

import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Event sent when the network settings information is changed.
 */
public class NetworkSettingsChangedEvent extends EventObject
{
    /**
     * These initial values are always overwritten by the constructor. A null argument leaves the
     * field null.
     */
    private NetworkInfo networkInfo = new NetworkInfo();
    private List networkIfs = new ArrayList();
    private List visibleIfs = new ArrayList();
    // Trace constants
    private static final String TRACE_MASKT = "XSETNSCT";
    private static final String TRACE_MASKF = "XSETNSCF";
    private static final String TRACE_MASKD = "XSETNSCD";


    /**
    * Constructs a NetworkSettingsChangedEvent given the source of the event,
    * NetworkInfo data,  NetworkInterface information and VisibleNetworkInterface list.
    *
    * @param source  - the source of the event
    * @param networkInfo - a NetworkInfo object containing the network settings
    * @param networkIfs  - a List of NetworkInterfaceInformation objects
    * @param visibleIfs  - a List of NetworkInterfaceInformation objects
    */
    public NetworkSettingsChangedEvent(Object source, NetworkInfo networkInfo, List networkIfs,
            List visibleIfs) {

        super(source);
        // The lists are stored as passed. Later changes made by the sender show through the
        // getters.
        this.networkInfo = networkInfo;
        this.networkIfs = networkIfs;
        this.visibleIfs = visibleIfs;

        Trace.trace(TRACE_MASKT, "<> NetworkSettingsChangedEvent constructor");
    }


    /**
     * Retrieve the network information of the event.
     *
     * @return NetworkInfo object from the event
     */
    public NetworkInfo getNetworkInfo() {
        Trace.trace(TRACE_MASKT, "<> NetworkSettingsChangedEvent.getNetworkInfo");
        return networkInfo;
    }

    /**
     * Returns the same list given to the constructor, which may be null.
     */
    public List getNetworkInterfaceInformation() {
        Trace.trace(TRACE_MASKT, "<> NetworkSettingsChangedEvent.getNetworkInterfaceInformation");
        return networkIfs;
    }

    /**
     * Returns the same visible-interface list given to the constructor, which may be null.
     */
    public List getVisibleNetworkInterfaceInformation() {
        Trace.trace(TRACE_MASKT, "<> NetworkSettingsChangedEvent.getVisibleNetworkInterfaceInformation");
        return visibleIfs;
    }
}
