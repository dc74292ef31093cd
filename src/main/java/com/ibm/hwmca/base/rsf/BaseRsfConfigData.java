package com.ibm.hwmca.base.rsf;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Persistable call home configuration data.
 * <p>
 * When created from persisted data, the values are copied from it.
 */


public class BaseRsfConfigData implements Persistable {

    private static final String TRACE_MASKT = "XRSFBCDT";
    private static final String TRACE_MASKF = "XRSFBCDF";
    private static final String TRACE_MASKD = "XRSFBCDD";

    /**
     * Defaults used when nothing is persisted: call home on, server off, no outstanding requests.
     */
    private boolean callHome = true;
    private boolean callHomeServer = false;
    private Map rbfRequests = new HashMap();

    public BaseRsfConfigData() {
        Trace.trace(BaseRsfConfigData.TRACE_MASKT, "<> BaseRsfConfigData()");
    }

    /**
     * Restores from a snapshot made by getPersistentData; any other PersistentData type fails the
     * cast.
     */
    protected BaseRsfConfigData(PersistentData data)
        throws PersistenceException {

        // Create new persisted data from older data
        Persistent persistent = (Persistent) data;
        int version = persistent.version;
        this.callHome = persistent.callHome;
        this.callHomeServer = persistent.callHomeServer;
        // The map is shared with the snapshot rather than copied, so changes to one show in the
        // other.
        this.rbfRequests = persistent.rbfRequests;
    }

    public PersistentData getPersistentData() {
        Persistent persistent = new Persistent();
        // Each snapshot records the current format version.
        persistent.version = Persistent.CURR_VERSION;
        persistent.callHome = this.callHome;
        persistent.callHomeServer = this.callHomeServer;
        // Same shared map reference as the live object.
        persistent.rbfRequests = this.rbfRequests;
        return persistent;
    }

    /* ------------------- Persisted Data Section ------------------- */

    private static class Persistent implements PersistentData {

        /**
         * Keep this value fixed so snapshots already stored stay readable by Java serialization.
         */
        private static final long serialVersionUID = 6231010213014800212L;

        private static final int CURR_VERSION = 1;

        int version;

        boolean callHome;
        boolean callHomeServer;
        Map rbfRequests;
    }

    /**
     * Always true.
     */
    public boolean isUpgradeData() {
        return true;
    }

    /* ------------------- Properties ------------------- */

    /**
     * Gets the callHome
     *
     * @return The callHome;
     */
    public boolean isCallHome() {
        return callHome;
    }

    /**
     * Sets the callHome.
     *
     * @param callHome The callHome.
     */
    public void setCallHome(boolean callHome) {
        this.callHome = callHome;
    }

    /**
     * Gets the callHomeServer
     *
     * @return The callHomeServer;
     */
    public boolean isCallHomeServer() {
        return callHomeServer;
    }

    /**
     * Sets the callHomeServer.
     *
     * @param callHomeServer The callHomeServer.
     */
    public void setCallHomeServer(boolean callHomeServer) {
        this.callHomeServer = callHomeServer;
    }

    /**
     * Gets all the outstanding requests.
     *
     * @return A map of the outstanding requests.
     */
    public Map getRbfRequests() {
        return this.rbfRequests;
    }

    /**
     * Sets all the outstanding requests.
     *
     * @param rbfRequests The map of outstanding requests.
     */
    public void setRbfRequests(Map rbfRequests) {
        this.rbfRequests = rbfRequests;
    }

    /* ------------------- Utility Methods ------------------- */

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[BaseRsfConfigData: ");
        sb.append("callHome=" + callHome + ", ");
        sb.append("callHomeServer=" + callHomeServer + ", ");
        // Prints only the number of requests, so the map must not be null here.
        sb.append("rbfRequests=" + rbfRequests.size());
        sb.append("]");

        return sb.toString();
    }
}
