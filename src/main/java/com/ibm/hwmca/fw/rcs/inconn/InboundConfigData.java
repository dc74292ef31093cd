package com.ibm.hwmca.fw.rcs.inconn;

import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Date;

/**
 * This class represents the inbound connectivity configuration data. It
 * implements the methods which the {@link com.ibm.hwmca.fw.persist.Persistable}
 * interface requires which allows this data to be persisted.
 */
public class InboundConfigData implements Persistable
{
    /*-----------------------------------------------------------------------*
     * trace constants
     *-----------------------------------------------------------------------*/
    private static final String TRACE_MASKT = "XRCSICDT";
    private static final String TRACE_MASKF = "XRCSICDF";
    private static final String TRACE_MASKD = "XRCSICDD";

    /*=======================================================================*
     * fields
     *=======================================================================*/
    private boolean allowCallAnswer = false;
    private boolean allowUnattendedService = false;
    /** modem phone number to be stored in DATA version 2 and later */
    private String modemPhoneNumber = "";
    /**
     * The default 0 equals DURATION_TYPE_CONTINUOUS, so a new object means continuous once
     * unattended service is enabled.
     */
    private int unattendedDurationType = 0;
    private int unattendedAutoDays = 0;
    private Date unattendedTempStart = null;
    private Date unattendedTempEnd = null;
    /** user name to be stored in DATA version 3 and later */
    private String unattendedUserName = "";
    /** password to be stored in DATA version 3 and later */
    private String unattendedPassword = "";

    /** inbound connection duration type for continuous connection */
    public static final int DURATION_TYPE_CONTINUOUS = 0;
    /** inbound connection duration type for automatic connection */
    public static final int DURATION_TYPE_AUTOMATIC = 1;
    /** inbound connection duration type for temporary connection */
    public static final int DURATION_TYPE_TEMPORARY = 2;

    /*=======================================================================*
     * methods
     *=======================================================================*/
    /**
     * Creates a new <code>InboundConfigData</code> object with a default
     * set of data.
     */
    public InboundConfigData()
    {
        Trace.trace(TRACE_MASKT, "<> InboundConfigData()");
    }

    /**
     * Creates a new <code>InboundConfigData</code> object from persistent data.
     * 
     * @param data  the persistent data
     * @throws PersistenceException 
     */
    protected InboundConfigData(PersistentData data)
            throws PersistenceException
    {
        // initialize the new object from the persistent data
        Persistent persistent = (Persistent) data;
        // The cast accepts only this class's own Persistent record, so any other PersistentData
        // fails here with a ClassCastException. The version field decides which stored fields are
        // copied.
        this.allowCallAnswer                = persistent.allowCallAnswer;
        this.allowUnattendedService         = persistent.allowUnattendedService;
        // Records older than version 2 hold no phone number, so the empty string is used instead
        // of whatever that field holds in an old record.
        if (persistent.version < 2)
            this.modemPhoneNumber = "";
        else
            this.modemPhoneNumber           = persistent.modemPhoneNumber;
        // The stored type is copied without the isDurationTypeValid check that
        // setUnattendedDurationType applies.
        this.unattendedDurationType         = persistent.unattendedDurationType;            
        this.unattendedAutoDays             = persistent.unattendedAutoDays;
        this.unattendedTempStart            = persistent.unattendedTempStart;
        this.unattendedTempEnd              = persistent.unattendedTempEnd;
        // Records older than version 3 hold no user name or password, so both start out empty
        // rather than taking the field's value from an old record.
        if (persistent.version < 3) {
            this.unattendedUserName         = "";
            this.unattendedPassword         = "";
        } else {
            this.unattendedUserName     = persistent.unattendedUserName;
            this.unattendedPassword     = persistent.unattendedPassword;
        }
    }

    /**
     * Returns the object's fields in a persistently storeable data structure.
     * 
     * @return the persistent data
     */
    public PersistentData getPersistentData()
    {
        // Each call builds a new record that is always stamped with the current version. The
        // constructor relies on that stamp to know which fields are present. The Date fields are
        // shared by reference, not copied.
        Persistent persistent = new Persistent();
        persistent.version                  = Persistent.CURRENT_PERSISTENT_VERSION;
        persistent.allowCallAnswer          = this.allowCallAnswer;
        persistent.allowUnattendedService   = this.allowUnattendedService;
        persistent.modemPhoneNumber         = this.modemPhoneNumber;
        persistent.unattendedDurationType   = this.unattendedDurationType;
        persistent.unattendedAutoDays       = this.unattendedAutoDays;
        persistent.unattendedTempStart      = this.unattendedTempStart;
        persistent.unattendedTempEnd        = this.unattendedTempEnd;
        persistent.unattendedUserName       = this.unattendedUserName;
        persistent.unattendedPassword       = this.unattendedPassword;
        return persistent;
    }

    /**
     * This class is used as a persistent representation of the
     * <code>InboundConfigData</code> object. When an instance of this fields
     * of this class contain the fields of an instance of 
     * <code>InboundConfigData</code>, it is read and wrote to persistent store.
     */
    private static class Persistent implements PersistentData
    {
        /** required for <code>Serializable</code> */
        private static final long serialVersionUID = 7841799017580831635L;

        /** The current persistent version used to initialize this class. */
        static final int CURRENT_PERSISTENT_VERSION = 3;

        /**
         * This is the format version of the record. A new field is added together with a higher
         * CURRENT_PERSISTENT_VERSION and a matching version check in the constructor, so that
         * older records keep the field at its default.
         */
        int version;
        // version 1 fields
        boolean allowCallAnswer;
        boolean allowUnattendedService;
        /**
         * This field is only read from records of version 2 and later.
         */
        String modemPhoneNumber; // version 2 and later
        int unattendedDurationType;
        int unattendedAutoDays;
        Date unattendedTempStart;
        Date unattendedTempEnd;
        // version 3 fields
        String unattendedUserName;
        String unattendedPassword;
    }

    /**
     * Whether this data is upgradable.
     * 
     * @return <code>true</code> if this data is upgradable; <code>false</code>
     *         otherwise
     */
    public boolean isUpgradeData()
    {
        // This always returns true, so stored data of every version is offered for upgrade.
        return true;
    }

    /**
     * Returns whether inbound calls are allowed to be answered.
     * 
     * @return <code>true</code> if inbound calls are allowed to be answered;
     *         <code>false</code> otherwise
     */
    public boolean isAllowCallAnswer()
    {
        return allowCallAnswer;
    }

    /**
     * Sets whether inbound calls are allowed to be answered.
     * 
     * @param b  whether inbound calls are allowed to be answered
     */
    public void setAllowCallAnswer(boolean b)
    {
        allowCallAnswer = b;
    }

    /**
     * Returns whether inbound connectivity for unattended service is enabled.
     * 
     * @return <code>true</code> if inbound connectivity for unattended service
     *         is enabled; <code>false</code> otherwise.
     */
    public boolean isAllowUnattendedService()
    {
        return allowUnattendedService;
    }

    /**
     * Sets whether inbound connectivity for unattended service is enabled.
     * 
     * @param b  whether the unattended service is allowed
     */
    public void setAllowUnattendedService(boolean b)
    {
        allowUnattendedService = b;
    }

    /**
     * Returns the modem phone number associated with the modem for use in
     * unattended calling.
     * 
     * @return modem phone number
     */
    public String getModemPhoneNumber()
    {
        return modemPhoneNumber;
    }

    /**
     * Sets the modem phone number associated with the modem for use in
     * unattended calling. 
     *
     * @param number  modem phone number
     */
    public void setModemPhoneNumber(String number)
    {
        modemPhoneNumber = number;
    }

    /**
     * Returns the type of duration of allowed inbound connectivity.
     * 
     * @return type of duration of allowed inbound connectivity
     */
    public int getUnattendedDurationType()
    {
        return unattendedDurationType;
    }

    /**
     * Sets the type of duration of allowed inbound connectivity.
     * 
     * @param type  type of duration of allowed inbound connectivity
     */
    public void setUnattendedDurationType(int type)
    {
        // Only the three DURATION_TYPE_* values are accepted. Any other int throws here and leaves
        // the current type unchanged.
        if (!isDurationTypeValid(type))
            throw new IllegalArgumentException("Invalid duration type");

        unattendedDurationType = type;
    }

    /**
     * Returns whether the given inbound connectivity duration type is valid.
     * 
     * @return <code>true</code> if the given inbound connectivity duration type
     *         is valid; <code>false</code> otherwise
     */
    private boolean isDurationTypeValid(int type)
    {
        // Any value other than the three constants falls through the switch and yields false.
        boolean result = false;

        switch (type) {
        case DURATION_TYPE_CONTINUOUS:
            result = true;
            break;
        case DURATION_TYPE_AUTOMATIC:
            result = true;
            break;
        case DURATION_TYPE_TEMPORARY:
            result = true;
            break;
        }

        return result;
    }

    /**
     * Returns the number of days to automatically allow unattended inbound
     * connectivity after a problem is reported.
     * 
     * @return number of days to automatically allow inbound connectivity
     */
    public int getUnattendedAutoDays()
    {
        return unattendedAutoDays;
    }

    /**
     * Sets the number of days to automatically allow inbound connectivity.
     * 
     * @param days  number of days to automatically allow inbound connectivity
     */
    public void setUnattendedAutoDays(int days)
    {
        // There is no range check here. The manager adds days × 86,400,000 ms to the time the last
        // problem was opened. A value of 0 or less gives an expiration at or before that time, so
        // automatic access is never granted.
        unattendedAutoDays = days;
    }

    /**
     * Returns the date and time to start allowing inbound connectivity.
     * 
     * @return date and time to start allowing inbound connectivity
     */
    public Date getUnattendedTempStart()
    {
        return unattendedTempStart;
    }

    /**
     * Sets the date and time to start allowing inbound connectivity.
     * 
     * @param date  date and time to start allowing inbound connectivity
     */
    public void setUnattendedTempStart(Date date)
    {
        // The caller's Date is kept by reference, so changing it later also changes this setting.
        unattendedTempStart = date;
    }

    /**
     * Returns the date and time to end allowing inbound connectivity.
     * 
     * @return date and time to end allowing inbound connectivity
     */
    public Date getUnattendedTempEnd()
    {
        return unattendedTempEnd;
    }

    /**
     * Sets the date and time to end allowing inbound connectivity.
     * 
     * @param date  date and time to end allowing inbound connectivity
     */
    public void setUnattendedTempEnd(Date date)
    {
        // This is kept by reference as well. The manager treats the end as exclusive and grants
        // nothing if either bound is null.
        unattendedTempEnd = date;
    }

    /**
     * This is empty for data restored from records older than version 3.
     */
    public String getUnattendedUserName()
    {
        return unattendedUserName;
    }

    public void setUnattendedUserName(String huserName)
    {
        unattendedUserName = huserName;
    }

    public String getUnattendedPassword()
    {
        return unattendedPassword;
    }

    /**
     * The value is stored as given. toString masks it only when it is non-empty.
     */
    public void setUnattendedPassword(String huserPassword)
    {
        unattendedPassword = huserPassword;
    }

    /**
     * returns a String representation of this object
     * 
     * @return the String representation of this object
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[InboundConfigData:\n");
        sb.append("allowCallAnswer=" + allowCallAnswer + "\n");
        sb.append("allowUnattendedService=" + allowUnattendedService + "\n");
        sb.append("modemPhoneNumber=" + modemPhoneNumber + "\n");
        sb.append("unattendedDurationType=" + unattendedDurationType + "\n");
        sb.append("unattendedAutoDays=" + unattendedAutoDays + "\n");
        if (unattendedTempStart != null) {
            sb.append("unattendedTempStart=" + unattendedTempStart + "\n");
        } else {
            sb.append("unattendedTempStart=null\n");
        }
        if (unattendedTempEnd != null) {
            sb.append("unattendedTempEnd=" + unattendedTempEnd + "\n");
        } else {
            sb.append("unattendedTempEnd=null\n");
        }
        sb.append("unattendedUserName=" + unattendedUserName + "\n");
        // the password itself is never shown, since this text goes to traces
        sb.append("unattendedPassword="
            + (unattendedPassword == null || unattendedPassword.length() == 0
                ? unattendedPassword : "********"));
        sb.append("]");
        return sb.toString();
    }
}
