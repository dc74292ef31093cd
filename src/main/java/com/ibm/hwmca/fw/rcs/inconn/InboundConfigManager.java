package com.ibm.hwmca.fw.rcs.inconn;

import com.ibm.hwmca.base.saverest.CustomizableData;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.ui.UIInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.ProblemDataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used as the manager of the inbound connectivity configuration
 * data.
 */
public class InboundConfigManager implements InboundConnectivityConstants
{
    /*-----------------------------------------------------------------------*
     * trace constants
     *-----------------------------------------------------------------------*/
    private static final String TRACE_MASKT = "XRCSICMT";
    private static final String TRACE_MASKF = "XRCSICMF";
    private static final String TRACE_MASKD = "XRCSICMD";

    /*-----------------------------------------------------------------------*
     * class log info
     *-----------------------------------------------------------------------*/
    private static final FrameworkClassLogInfo classLogInfo = 
        new FrameworkClassLogInfo
        ((byte) 85, "RCS-IbCfgMgr");

    /*-----------------------------------------------------------------------*
     * persistence name
     *-----------------------------------------------------------------------*/
    private static final String PERSISTENCE_NAME =
        "com.ibm.hwmca.fw.rcs.inconn.InboundConfigData";

    /*=======================================================================*
     * fields
     *=======================================================================*/
    private static InboundConfigManager inboundConfigMgr = null;
    /** used to synchronize access to the data */
    private Object dataLock = new Object();
    /** list of listeners interested in changes to the inbound config data */
    private List listeners = new ArrayList();
    /** used to synchronize access to the listeners list */
    private Object listenersLock = new Object();

    /*=======================================================================*
     * methods
     *=======================================================================*/
    /**
     * Creates a new <code>InboundConfigManager</code> object.
     */
    private InboundConfigManager()
    {
        Trace.trace(TRACE_MASKT, "<> InboundConfigManager()");
    }

    /**
    * Returns the single instance of the <code>InboundConfigManager</code>
    * object.
    *
    * @return the single instance of the <code>InboundConfigManager</code> object
    */
    public static synchronized InboundConfigManager getInboundConfigManager()
    {
        Trace.trace(TRACE_MASKT, "-> getInboundConfigManager()");

        // Creation is lazy and guarded by the class lock, so concurrent first calls still share
        // one instance.
        if (inboundConfigMgr == null)
            inboundConfigMgr = new InboundConfigManager();

        Trace.trace(TRACE_MASKT, "<- getInboundConfigManager()");

        return inboundConfigMgr;
    }

    /**
     * Add an inbound config listener.
     *
     * @param listener  the inbound config listener to add
     */
    public void addInboundConfigListener(InboundConfigListener listener)
    {
        Trace.trace(TRACE_MASKT, "-> addInboundConfigListener()");

        // Duplicates are not checked, so a listener added twice is notified twice for each change.
        if (listener == null)
            throw new IllegalArgumentException("Null listener");

        synchronized (listenersLock) {
            listeners.add(listener);
        }

        Trace.trace(TRACE_MASKT, "<- addInboundConfigListener()");
    }

    /**
     * Remove an inbound config listener.
     *
     * @param listener  the inbound config listener to remove
     */
    public void removeInboundConfigListener(InboundConfigListener listener)
    {
        Trace.trace(TRACE_MASKT, "-> removeInboundConfigListener()");

        synchronized (listenersLock) {
            // A null listener is ignored. Only the first occurrence of a listener added more than
            // once is removed.
            if (listener != null) {
                listeners.remove(listener);
            }
        }

        Trace.trace(TRACE_MASKT, "<- removeInboundConfigListener()");
    }

    /**
     * Returns the inbound connectivity configuration data.
     * 
     * @return the inbound connectivity configuration data
     */
    public InboundConfigData getInboundConfig()
    {
        Trace.trace(TRACE_MASKT, "-> getInboundConfig()");

        // for safe multi-threaded processing, we must synchronize
        // all access to the data.

        InboundConfigData inboundConfigData = null;

        // Every call reads the stored data again under dataLock. Each caller therefore gets its
        // own instance, and changes to it have no effect until they are passed to
        // setInboundConfig.
        synchronized (dataLock) {
            PersistenceManager persMgr =
                PersistenceManager.getPersistenceManager();

            if (persMgr.contains(PERSISTENCE_NAME)) {
                try {
                    inboundConfigData =
                        (InboundConfigData) persMgr.read(PERSISTENCE_NAME);
                } catch (PersistenceException pe) {
                    // A read failure is logged and replaced by defaults. Callers cannot tell this
                    // apart from the case where nothing has been stored yet.
                    new FrameworkLog
                        (classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe)
                        .log();
                    inboundConfigData = new InboundConfigData();
                }
            } else
                inboundConfigData = new InboundConfigData();
        }

        Trace.trace(TRACE_MASKT, "<- getInboundConfig()");

        return inboundConfigData;
    }

    /**
     * Sets the inbound connectivity configuration data.
     * 
     * @param data  the inbound connectivity configuration data
     */
    public void setInboundConfig(InboundConfigData data)
    {
        Trace.trace(TRACE_MASKT, "-> setInboundConfig()");

        // The text is built before the trace call, so a null argument fails here before anything
        // is written.
        Trace.trace(TRACE_MASKF, data.toString());

        // for safe multi-threaded processing, we must synchronize
        // all access to the data.
        synchronized (dataLock) {
            try {
                // Listeners are notified only after a successful write. A PersistenceException
                // skips the notification block entirely.
                PersistenceManager.getPersistenceManager().write
                    (PERSISTENCE_NAME, data);

                synchronized (listenersLock) {
                    if (listeners.size() > 0) {
                        // notify listeners that the inbound config data changed
                        InboundConfigData dataCopy =
                            InboundConfigManager.this.getInboundConfig();
                        InboundConfigEvent event = new InboundConfigEvent
                            (this, 1,
                            dataCopy);
                        // Callbacks run while dataLock and listenersLock are both held. An
                        // exception from a listener is not caught, so it stops the remaining
                        // notifications and leaves this method. A listener that adds or removes
                        // listeners during the callback changes the ArrayList while it is
                        // iterated, which raises ConcurrentModificationException.
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            InboundConfigListener listener =
                                (InboundConfigListener) iterator.next();
                            String className =
                                listener.getClass().getName();
                            Trace.trace(TRACE_MASKF,
                                "-> " + className + ".inboundConfigChanged()");
                            listener.inboundConfigChanged(event);
                            Trace.trace(TRACE_MASKF,
                                "<- " + className + ".inboundConfigChanged()");
                        }
                    }
                }
            } catch (PersistenceException pe) {
                new FrameworkLog
                    (classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe)
                    .log();
            }
        }

        Trace.trace(TRACE_MASKT, "<- setInboundConfig()");
    }

    /**
     * Returns whether inbound connectivity for unattended service is currently
     * allowed.
     *
     * @return <code>true</code> if inbound connectivity for unattended
     *     service is currently allowed; <code>false</code> otherwise
     */
    public boolean isUnattendedServiceAllowedNow()
    {
        Trace.trace(TRACE_MASKT, "-> isUnattendedServiceAllowedNow()");

        boolean isAllowed = false;

        // The current time is taken once, and all window checks below compare against this value.
        Date now = new Date();

        InboundConfigData inCfgData =
            InboundConfigManager.this.getInboundConfig();

        Trace.trace(TRACE_MASKF, "now=" + now);

        Trace.trace(TRACE_MASKF, inCfgData.toString());

        // check if inbound connectivity is enabled
        boolean allowed = inCfgData.isAllowUnattendedService();
        if (allowed) {
            // check the inbound connectivity duration type
            int durationType = inCfgData.getUnattendedDurationType();

            // The continuous type grants access regardless of the stored days or dates.
            if (durationType == InboundConfigData.DURATION_TYPE_CONTINUOUS) {
                isAllowed = true;
            } else if
                (durationType == InboundConfigData.DURATION_TYPE_AUTOMATIC) {

                long lastProblemOpenTime =
                    ProblemDataBase.getLastProblemOpenTime();

                // A value of 0 or less means no problem has been opened, so automatic access is
                // not granted.
                if (lastProblemOpenTime > 0) {
                    int autoDays = inCfgData.getUnattendedAutoDays();

                    // The cast to long comes before the multiplication, which prevents int
                    // overflow. For example, 25 days is 2,160,000,000 ms, above the int maximum of
                    // 2,147,483,647. For 3 days the window is the problem time plus 259,200,000
                    // ms.
                    Date lastProblemOpen = new Date(lastProblemOpenTime);

                    // 86400000 ms per day
                    Date expiration = new Date(lastProblemOpen.getTime() +
                        ((long) autoDays * 86400000));

                    Trace.trace
                        (TRACE_MASKF, "lastProblemOpen=" + lastProblemOpen);

                    Trace.trace(TRACE_MASKF, "expiration=" + expiration);

                    // The comparison is strict, so access ends exactly at the expiration time.
                    if (now.before(expiration)) {
                        isAllowed = true;
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "No open problems");
                }
            } else if
                (durationType == InboundConfigData.DURATION_TYPE_TEMPORARY) {

                Date tempStart = inCfgData.getUnattendedTempStart();

                Date tempEnd = inCfgData.getUnattendedTempEnd();

                // A missing start or end never grants access.
                if ((tempStart != null) && (tempEnd != null)) {
                    // Both bounds are exclusive. A start that is not before the end never matches.
                    // A duration type outside the three constants, which only stored data can
                    // hold, leaves the result false.
                    if (now.after(tempStart) && now.before(tempEnd)) {
                        isAllowed = true;
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, "<- isUnattendedServiceAllowedNow() " +
            isAllowed);

        return isAllowed;
    }

    /**
     * Used to get and set the data to be saved/restored.
     */
    public static class SaveRestore implements CustomizableData
    {
        /**
         * Creates a new <code>SaveRestore</code> object.
         */
        public SaveRestore()
        {
            Trace.trace(TRACE_MASKT, "<> SaveRestore");
        }

        /**
         * Returns the UI strings that represent the data to be saved/restored.
         * 
         * @return the object which referencess the UI strings
         */
        public UIInfo getUIInfo()
        {
            // get the data name
            LocalizableText name = new LocalizableText
                ("com.ibm.hwmca.fw.rcs.inconn.res.InboundConnMsgs",
                "DATA_NAME");

            // get the data caption
            LocalizableText caption = new LocalizableText
                ("com.ibm.hwmca.fw.rcs.inconn.res.InboundConnMsgs",
                "DATA_CAPTION");

            // return both of them
            return new UIInfo(name, caption);
        }

        /**
         * Method is called to get the data to be saved.
         * 
         * @return the data to be saved
         */
        public Serializable getSaveableData()
        {
            // This returns a record stamped with the current version, read through the manager, so
            // an unreadable store saves the defaults.
            Trace.trace(TRACE_MASKT, "-> getSaveableData()");

            InboundConfigManager cfgMgr =
                InboundConfigManager.getInboundConfigManager();

            InboundConfigData inConfigData = cfgMgr.getInboundConfig();

            Trace.trace(TRACE_MASKF, inConfigData.toString());

            // return the persistent data which is saved and
            // is reinstantiated when restored
            Trace.trace(TRACE_MASKT, "<- getSaveableData()");

            return inConfigData.getPersistentData();
        }

        /**
         * Method is called when the data is to be restored.
         * 
         * @param obj  the data being restored
         */
        public void restoreData(Serializable obj)
        {
            Trace.trace(TRACE_MASKT, "-> restoreData()");

            // Any exception, including a ClassCastException for a foreign object, is logged,
            // and restoreData then returns normally.
            try
            {
                // obj is an object which implements PersistentData
                PersistentData persistentData = (PersistentData) obj;

                // convert the persistent version to being a live object
            InboundConfigData inConfigData =
                    new InboundConfigData(persistentData);

                // The restore goes through setInboundConfig, so it is persisted and listeners are
                // notified just as for an ordinary change.
                InboundConfigManager cfgMgr =
                    InboundConfigManager.getInboundConfigManager();

                // store the restored data through the manager
                cfgMgr.setInboundConfig(inConfigData);
            } catch (Exception e) {
                Trace.trace(TRACE_MASKD, "restoreData() failed: " + e);
                new FrameworkLog
                    (classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, e)
                    .log();
            }

            Trace.trace(TRACE_MASKT, "<- restoreData()");
        }

        /**
         * Returns the key name shared between for both the save and restore
         * operations.
         * 
         * @return the key name for the saved/restored data
         */
        public String getCustomDataKey()
        {
            // The save/restore key is the same name that is used for persistent storage.
            return InboundConfigManager.PERSISTENCE_NAME;
        }
    }
}
