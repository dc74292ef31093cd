package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.base.rsf.BaseRsfErrorIds;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;

/********************************************************************/
/*                                                                  */
/* Name:        DialConfigInfo                                      */
/*                                                                  */
/* Function:    Retain the current values for the dial-in           */
/*              configuration.                                      */
/*                                                                  */
/* Implementation notes:                                            */
/*                                                                  */
/*      The values are kept in a single static instance, accessed   */
/*      through static methods, and are persisted through the       */
/*      PersistenceManager.                                         */
/*                                                                  */
/********************************************************************/
public class DialConfigInfo implements BaseRsfErrorIds, Serializable, Persistable {

    /** Trace facilities */
    private static final String  TRACE_MASKT = "XCDIDCIT";
    private static final String  TRACE_MASKF = "XCDIDCIF";
    private static final String  TRACE_MASKD = "XCDIDCID";

    /** Logging */
    private static FrameworkClassLogInfo _logInfo =
            new FrameworkClassLogInfo((byte) -44, "DialCfgInfo");

    /** Partial persistence key: #.theInfo */
    private static final String  persistItem = ".theInfo";

    /** Full persistence key */
    private static String persistId = null;

    /** The singleton object */
    private static DialConfigInfo theInfo = new DialConfigInfo();


    /** The location the MCA is being run from */
    private Region homeCountry = new Region("", "  ");

    /** The country we want to call within */
    private Region selectedCountry = new Region("", "  ");

    /** The region we want to call within */
    private Region selectedRegion = new Region("", "  ");

    /** The prefix for dialing out from the country we are in */
    private String dialPrefix = "";

    /** The calling region's area code */
    private String areaCode = "";

    /** The array of phone number and dial information for the selected country and region */
    private DunDialInfo[] selectedNumbers = new DunDialInfo[0];


    /**
     * Runs once, from the static initializer of theInfo. _logInfo and persistId are declared above
     * theInfo, so they are already set when loadPersistentData uses them; moving theInfo above
     * them would break that. The field defaults (blank "  " regions, empty strings, empty array)
     * survive only if nothing is stored or the read fails.
     */
    private DialConfigInfo() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo()");

        // Initialize configuration data from persisted store
        loadPersistentData();


        Trace.trace(TRACE_MASKT, "<- DialConfigInfo()");
    }


    /**
     * Creates new <code>DialConfigInfo</code> instance with information
     * contained in the persistent object.
     *
     * @param data The persistent object.
     */
    public DialConfigInfo(PersistentData data) {
        // Rebuilds an instance from its persisted form. The fields take the references held in
        // persData and are not cloned.
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo(PersistentData)");

        // A PersistentData that is not a Persistent throws ClassCastException here.
        Persistent persData = (Persistent) data;

        homeCountry = persData.homeCountry;
        selectedCountry = persData.selectedCountry;
        selectedRegion = persData.selectedRegion;
        dialPrefix = persData.dialPrefix;
        areaCode = persData.areaCode;
        selectedNumbers = persData.selectedNumbers;


        Trace.trace(TRACE_MASKT, "<- DialConfigInfo(PersistentData)");
    }


    /** Get the area code */
    public static String getAreaCode() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getAreaCode()");
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getAreaCode() - " + theInfo.areaCode);

        // Returns the stored String directly; Strings are immutable, so no copy is needed.
        return theInfo.areaCode;
    }


    /** Get the dial prefix number for dialing out */
    public static String getDialPrefix() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getDialPrefix()");
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getDialPrefix() - " + theInfo.dialPrefix);

        return theInfo.dialPrefix;
    }


    /** The location the MCA is running within */
    public static Region getHomeCountry() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getHomeCountry()");
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getHomeCountry() - " + theInfo.homeCountry);

        // Returns the stored Region reference itself. Unlike getPhoneNumbers, no clone is taken.
        return theInfo.homeCountry;
    }


    /** The array of phone number and dial information for the selected country and region */
    public static DunDialInfo[] getPhoneNumbers() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getDialInfo()");

        DunDialInfo[] t = new DunDialInfo[0];

        // The lock keeps this copy from interleaving with setConfigData or setPhoneNumber, which
        // replace or change the same array.
        synchronized (theInfo) {
            t = theInfo.selectedNumbers;
            if (theInfo.selectedNumbers == null) {
                t = new DunDialInfo[0];
            }

            // Do not allow the caller to modify our local data
            DunDialInfo[] newInfo = new DunDialInfo[t.length];
            for(int i =0; i < t.length; i++) {
                // Each element is cloned as well as the array, so changing a returned entry cannot
                // reach the stored list.
                newInfo[i] = (DunDialInfo)t[i].clone();
            }

            t = newInfo;
        }

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getDialInfo()");

        return t;
    }


    /** The country we want to call within */
    public static Region getSelectedCountry() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getSelectedCountry()");
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getSelectedCountry() - " + theInfo.selectedCountry);

        return theInfo.selectedCountry;
    }


    /** The region we want to call within */
    public static Region getSelectedRegion() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getSelectedRegion()");
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getSelectedRegion() - " + theInfo.selectedRegion);

        return theInfo.selectedRegion;
    }


    /** Set all of the configuration values */
    public static void setConfigData( Region newHomeCountry,
                                      Region newSelectedCountry,
                                      Region newSelectedRegion,
                                      String newDialPrefix,
                                      String newAreaCode,
                                      DunDialInfo[] newPhoneNumbers) {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.setConfig() - " +
                newHomeCountry.getName() + ", " +
                newSelectedCountry.getName() + ", " +
                newSelectedRegion.getName() + ", " +
                newDialPrefix + ", " +
                newAreaCode + ", " +
                "plus " + (newPhoneNumbers == null ? 0 : newPhoneNumbers.length) + " phone numbers");

        // Only a real change to the number list forces a retain update. Changes to the other
        // fields are just saved.
        boolean numberChange = false;

        synchronized (theInfo) {
            // The Regions are cloned so later changes by the caller do not alter the stored
            // configuration. The Strings are stored directly.
            theInfo.homeCountry = (Region)newHomeCountry.clone();
            theInfo.selectedCountry = (Region)newSelectedCountry.clone();
            theInfo.selectedRegion = (Region)newSelectedRegion.clone();
            theInfo.dialPrefix = newDialPrefix;
            theInfo.areaCode = newAreaCode;

            if(newPhoneNumbers == null) {
                if(theInfo.selectedNumbers != null) {
                    numberChange = true;
                }
                theInfo.selectedNumbers = null;
            }
            else {
                // A different length counts as a change. Otherwise each slot is compared with
                // equals in order, so the same numbers in a new order also count as a change.
                if(theInfo.selectedNumbers == null || newPhoneNumbers.length != theInfo.selectedNumbers.length) {
                    numberChange = true;
                }
                DunDialInfo[] newNumbers = new DunDialInfo[newPhoneNumbers.length];
                for(int i = 0; i < newPhoneNumbers.length; i++) {
                    // Once a change is found, the equals test is skipped, but every element is
                    // still cloned.
                    if((!numberChange) && (!newPhoneNumbers[i].equals(theInfo.selectedNumbers[i]))) {
                        numberChange = true;
                    }
                    newNumbers[i] = (DunDialInfo)newPhoneNumbers[i].clone();
                }
                theInfo.selectedNumbers = newNumbers;
            }
        }

        // Saves on every call, even when nothing changed. savePersistentData takes the lock
        // itself, so the save runs after the update block above has completed.
        savePersistentData();

        if(numberChange) {
            // Runs only after the save, and only when the list differs from the stored one.
            updateRetain();
        }

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.setConfigInfo()");
    }


    /** Set the selected phone number for one of the preset numbers */
    public static void setPhoneNumber(DunDialInfo newPhoneNumber, int slotId) throws IllegalArgumentException {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.setPhoneNumber() - slotId = " + slotId);

        // Valid slots are 0 to length-1; with 3 stored numbers, 0, 1 and 2 are accepted.
        synchronized (theInfo) {
            if(slotId < 0 || slotId >= theInfo.selectedNumbers.length) {
                String msg = "Input slotId of " + slotId + " is out of range.  Array size is " + theInfo.selectedNumbers.length;
                throw new IllegalArgumentException(msg);
            }

            // Replaces one slot in place. Unlike setConfigData, this never forces a retain update.
            theInfo.selectedNumbers[slotId] = (DunDialInfo)newPhoneNumber.clone();
        }

        savePersistentData();

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.setPhoneNumber()");
    }


    /** Save the data */
    private static void savePersistentData() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.savePersistentData()");

        synchronized (theInfo) {
            // The key is built once and shared with loadPersistentData. theInfo is always created
            // as DialConfigInfo, so the key is
            // "com.ibm.hwmca.base.rsf.conndata.DialConfigInfo.theInfo".
            if(persistId == null) {
                persistId = theInfo.getClass().getName() + persistItem;
                Trace.trace(TRACE_MASKF, "   DialConfigInfo.savePersistentData() persistId = " + persistId);
            }
            PersistenceManager manager = PersistenceManager.getPersistenceManager();
            try {
                // A write failure is logged and not rethrown. The new values stay in memory even
                // though they were not stored.
                manager.write(persistId, theInfo);
            }
            catch(PersistenceException pe) {
                Trace.trace(TRACE_MASKF, "-> DialConfigInfo.savePersistentData() persistId = " + persistId);

                new FrameworkLog(_logInfo, (short) 59, pe).log();
            }
        }
        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.savePersistentData()");
    }


    /** Restore the data */
    private void loadPersistentData() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.loadPersistentData()");

        if(persistId == null) {
            persistId = getClass().getName() + persistItem;
            Trace.trace(TRACE_MASKF, "   DialConfigInfo.loadPersistentData() persistId = " + persistId);
        }

        PersistenceManager manager = PersistenceManager.getPersistenceManager();
        try {
            // A null result means nothing is stored, and the field defaults are kept.
            DialConfigInfo oldInfo = (DialConfigInfo)manager.read(persistId);

            if (oldInfo != null) {
                homeCountry = oldInfo.homeCountry;
                selectedCountry = oldInfo.selectedCountry;
                selectedRegion = oldInfo.selectedRegion;
                dialPrefix = oldInfo.dialPrefix;
                areaCode = oldInfo.areaCode;
                selectedNumbers = oldInfo.selectedNumbers;
            }
        }
        catch(PersistenceException pe) {
            Trace.trace(TRACE_MASKF, "-> DialConfigInfo.loadPersistentData() persistId = " + persistId);

            // A failed read is logged and the defaults are kept. Construction never fails because
            // of persistence.
            new FrameworkLog(_logInfo, (short) 59, pe).log();
        }

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.loadPersistentData()");
    }


    /** Determine if the configured phone numbers are still valid.  Log an error if not. */
    static void validatePhoneNumbers() {
        // Checks each configured base number against every number in the current phone data. One
        // log entry is written if any of them is missing.
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.validatePhoneNumbers()");

        String[] numbers = new String[0];

        try {
            numbers = IspDialInfo.getAllPhoneNumbers();
        }
        catch(Exception e) {
            Trace.trace(TRACE_MASKT, "   DialConfigInfo.validatePhoneNumbers() - couldn't get phone data");
            // If the phone data cannot be read, nothing is validated and nothing is logged.
            return;
        }

        boolean errorDetected = false;

        synchronized (theInfo) {

            for(int p = 0; p < theInfo.selectedNumbers.length; p++) {
                String baseNumber = theInfo.selectedNumbers[p].getBaseNumber();

                // The first empty base number ends the scan. Slots after it are not checked.
                if(baseNumber.equals("")) {
                    // All remaining data should be blank
                    break;
                }

                boolean found = false;
                for(int n = 0; n < numbers.length; n++) {
                    if(baseNumber.equals(numbers[n])) {
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    // The slot is reported 1-based, so index 0 is traced as slot 1.
                    int slot = p + 1;

                    Trace.trace(TRACE_MASKF, "   DialConfigInfo.validatePhoneNumbers(): invalid number in slot " +
                            slot + " of " + numbers.length + ": " + baseNumber);

                    errorDetected = true;
                }
            }
        }

        // One log entry is written however many slots failed; the trace lines above name each one.
        if (errorDetected) {
            // At least one configured number is no longer in the phone data.
            HException hexc = new HException("Configured dial-in number not supported");
            new FrameworkLog(_logInfo, (short) 58, hexc).log();
        }

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.validatePhoneNumbers()");
    }


    /** Force the retain to update */
    private static void updateRetain() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.updateRetain()");

        RetainConnectionDataManager.forceUpdate();

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.updateRetain()");
    }


    /** Retrieve the persistent data from this object. */
    public PersistentData getPersistentData() {
        Trace.trace(TRACE_MASKT, "-> DialConfigInfo.getPersistentData()");

        // This copies from the singleton, not from this instance, and takes no lock. The copy
        // shares the same Region and array references.
        Persistent persData = new Persistent();

        persData.homeCountry = theInfo.homeCountry;
        persData.selectedCountry = theInfo.selectedCountry;
        persData.selectedRegion = theInfo.selectedRegion;
        persData.dialPrefix = theInfo.dialPrefix;
        persData.areaCode = theInfo.areaCode;
        persData.selectedNumbers = theInfo.selectedNumbers;

        Trace.trace(TRACE_MASKT, "<- DialConfigInfo.getPersistentData()");

        return persData;
    }


    /** Is this persisted object upgrade data. */
    public boolean isUpgradeData() {
        // Always true, for every instance.
        return true;
    }


    /**
     * The persistent class.
     * Note: No changes can be made to this class.
     */
    class Persistent implements PersistentData {
        /** The serial version UID. It must match the running version. */
        private final static long serialVersionUID = 7375734045300451279L;

        /**
         * The layout version of the stored data.
         */
        int version = 1;

        /** The location the MCA is being run from */
        Region homeCountry;

        /** The country we want to call within */
        Region selectedCountry;

        /** The region we want to call within */
        Region selectedRegion;

        /** The prefix for dialing out from the country we are in */
        String dialPrefix;

        /** The calling region's area code */
        String areaCode;

        /** The array of phone number and dial information for the selected country and region */
        DunDialInfo[] selectedNumbers;
    }
}
