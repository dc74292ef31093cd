package com.ibm.hwmca.fw.rcs.conndata;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;

import java.util.Date;

/**
 * Persistable data holding the next connectivity info refresh time.
 */
public class ConnectionInfoData implements Persistable  {


    /**
     * Next refresh date
     */
    private Date nextRefresh = new Date();

    /**
     * Constructor.
     */
    public ConnectionInfoData() {

    }

    protected ConnectionInfoData (PersistentData persistent)
    throws PersistenceException {
        Persistent p = (Persistent)persistent;
        int version = p.version;

        this.nextRefresh = p.nextRefresh;
    }

    public PersistentData getPersistentData () {
        Persistent p = new Persistent();

        p.version = 1;
        p.nextRefresh = this.nextRefresh;
        return p;
    }


    private static class Persistent implements PersistentData {
        private static final long serialVersionUID = 8955429295896177753L;
        int version;
        private Date nextRefresh;
    }

    public boolean isUpgradeData() {
        return true;
    }

    /**
     * Gets the next refresh date and time.
     * @return the date and time of the next time the connectivity info
     * should be refreshed.
     */
    public Date getNextRefresh () {
        return this.nextRefresh;
    }

    /**
     * Sets the next refresh date and time.
     * @param date the date and time of the next time
     * the connectivity info should be refreshed.
     */
    void setNextRefresh (Date date) {
        this.nextRefresh = date;
    }
   
    /**
     * Returns a string representation of this object.
     * @return a String representation of this object
     */
    public final String toString() {
        StringBuffer b = new StringBuffer();

        b.append("[ConnectionInfoData:\n");

        b.append("nextRefresh=" + this.nextRefresh + "]");

        return b.toString();
    }

}
