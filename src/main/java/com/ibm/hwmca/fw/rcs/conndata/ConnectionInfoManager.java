package com.ibm.hwmca.fw.rcs.conndata;

import com.ibm.hwmca.base.rsf.requests.PhoneListRequestProcessor;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rcs.PathManager;
import com.ibm.hwmca.fw.rcs.RcsErrorIds;
import com.ibm.hwmca.fw.rcs.path.PathPlatform;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/** 
 * This class is responsible for accessing all of the connection info configurations
 * needed to establish connections to IBM targets and non-IBM services, such as RETAIN
 * and the H/W Remote Support Facility accounting service.
 *  
 */
public class ConnectionInfoManager {
    /**
     * T masks trace method entry and exit, and F masks trace details within a method.
     */
    private static final String		TRACE_MASKT = "XRCSCIMT";
    private static final String		TRACE_MASKF = "XRCSCIMF";
    private static final String		TRACE_MASKD = "XRCSCIMD";
    private static final FrameworkClassLogInfo	classLogInfo =
            new FrameworkClassLogInfo((byte) 0x55, "RCS-ConnIMgr");

    /**
     * Keys of length 2 in this bundle are ISO country codes. Keys of four or more characters are
     * country/subdivision pairs, with the country in the first two characters and the subdivision
     * from index 3 on.
     */
    private static final String RES_REGIONS = "com.ibm.hwmca.fw.rcs.conndata.res.ConnDataRegions";
    
    /** persisted data name */
    private static final String PERSISTENCE_NAME = "com.ibm.hwmca.fw.rcs.conndata.ConnectionInfoData";
    
    /** singleton connection info manager */
    private static ConnectionInfoManager connectionInfoMgr = null;

    /** connection data object */
    private ConnectionInfoData connInfoData = new ConnectionInfoData();
    
    /** object used to lock around access to data */
    private Object dataLock = new Object();

    /** length of time between refreshing the updatable files */
    private static final int REFRESH_INTERVAL = 7; // in days
    
    /** files that get refreshed periodically */
    private List retainUpdatableFiles = new ArrayList();
    
    /** contents of the attachment phone number list */
    private RetainUpdatableFile attPhoneFile;
    
    /** contents of the RETAIN tcp file */
    private RetainUpdatableFile retainTcpFile;
    
    /** contents of the piSeries account information file */
    private RetainUpdatableFile piSeriesAcctFile;

    /** contents of the storage account information file */
    private RetainUpdatableFile storageAcctFile;

    /** contents of the zSeries account information file */
    private RetainUpdatableFile zSeriesAcctFile;    
    
    /** Boulder VPN server address */
    private static final String VPN_BOULDER = "203.0.113.1";

    /** Rochester VPN server address */
    private static final String VPN_ROCHESTER = "203.0.113.2";
    
    /** Boulder SA/SAS server address */
    private static final String SA_BOULDER = "203.0.113.3";

    /** Rochester SA/SAS server address */
    private static final String SA_ROCHESTER = "203.0.113.4";
    
    /** Boulder RS3 server address */
    private static final String RS3_BOULDER = "203.0.113.5";

    /** Rochester RS3 server address */
    private static final String RS3_ROCHESTER = "203.0.113.6";
    
    /** ISP name for AT&T frames/modems */
    public static final String ISP_ATT = "ATT";
    
    /** RCS SDC identifier for the primary SDC */
    public static final int SDC_PRIMARY = 1;
    
    /** RCS SDC identifier for the secondary SDC */
    public static final int SDC_SECONDARY = 2;

    /**
     * Constructor
     */
    private ConnectionInfoManager() {
        init();
        Trace.trace(TRACE_MASKT, "<> ConnectionInfoManager()");
    }
    
    /**
     * Retrieves the singleton connection info manager object
     * 
     * @return the singleton connection info manager object
     */
    public static synchronized ConnectionInfoManager getConnectionInfoManager() {
        Trace.trace(TRACE_MASKT, "-> getConnectionInfoManager()");
        // Lazy creation under the class lock. The first call also runs init, which reads
        // persistence and sets up the data files while the lock is held.
        if (connectionInfoMgr == null) {
            connectionInfoMgr = new ConnectionInfoManager();
        }
        Trace.trace(TRACE_MASKT, "<- getConnectionInfoManager()");
    	return connectionInfoMgr;
    }

    /**
     * Initializes the conn info manager
     */
    private void init() {
        Trace.trace(TRACE_MASKT, "-> init()");

        // initialize connection data from persistence if available
        PersistenceManager persMgr = PersistenceManager.getPersistenceManager();
        // A persisted copy that cannot be read is logged and replaced with fresh data, so
        // construction never fails on persistence.
        if (persMgr.contains(PERSISTENCE_NAME)) {
            try {
                connInfoData = 
                    (ConnectionInfoData) persMgr.read(PERSISTENCE_NAME);
            } catch (PersistenceException pe) {
                new FrameworkLog(classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe).log();
                connInfoData = new ConnectionInfoData();
            }
        } else {
            connInfoData = new ConnectionInfoData();
        }
        
        // If any step here throws, the files set up before it stay usable and the rest stay null.
        // Every lookup checks its file for null and treats it as holding no records.
        try {
            String dataFilePath = BaseFileControl.getFilePath("rcsconndata");
            Trace.trace(TRACE_MASKF, "dataFilePath=" + dataFilePath);

            // att phone number list file
            File attFile = new File(dataFilePath + "actzpho.trm");
            File stagedAttFile = new File(dataFilePath + "ACTZPHO.DAT");
            // Each updatable file pairs the working .trm file with its staged .DAT file and the
            // .DAT name. All of them are collected in retainUpdatableFiles, which is handed to the
            // refresh request.
            attPhoneFile = new RetainUpdatableFile(attFile, stagedAttFile,
            		"ACTZPHO.DAT", 72);
            retainUpdatableFiles.add(attPhoneFile);
            
            // RETAIN tcp file
            File retTcpFile = new File(dataFilePath + "actzprxy.trm");
            File stagedRetTcpFile = new File(dataFilePath + "ACTZPRXY.DAT");
            retainTcpFile = new RetainUpdatableFile(retTcpFile, stagedRetTcpFile,
            		"ACTZPRXY.DAT", 130);
            retainUpdatableFiles.add(retainTcpFile);

            // piseries account information
            File piAcctFile = new File(dataFilePath + "actzigrp.trm");
            File stagedPiAcctFile = new File(dataFilePath + "ACTZIGRP.DAT");
            piSeriesAcctFile = new RetainUpdatableFile(piAcctFile, stagedPiAcctFile,
            		"ACTZIGRP.DAT", 72);
            retainUpdatableFiles.add(piSeriesAcctFile);

            // storage account information
            File storAcctFile = new File(dataFilePath + "actzsgrp.trm");
            File stagedStorAcctFile = new File(dataFilePath + "ACTZSGRP.DAT");
            storageAcctFile = new RetainUpdatableFile(storAcctFile, stagedStorAcctFile,
            		"ACTZSGRP.DAT", 72);
            retainUpdatableFiles.add(storageAcctFile);

            // zseries account information
            File zAcctFile = new File(dataFilePath + "actzzgrp.trm");
            File stagedZAcctFile = new File(dataFilePath + "ACTZZGRP.DAT");
            zSeriesAcctFile = new RetainUpdatableFile(zAcctFile, stagedZAcctFile,
            		"ACTZZGRP.DAT", 72);
            retainUpdatableFiles.add(zSeriesAcctFile);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Exception: " + e.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, e).log();
        }
        Trace.trace(TRACE_MASKT, "<- init()");
    }
    
    /**
     * Retrieves a list of the regions (countries or worldwide regions) that
     * are available for display and selection via a service agent user interface.
     * 
     * Each entry in the list returned is guaranteed to be a {@link DisplayableCountry}.
     * If no regions are available an empty list is returned.
     * 
     * @param locale the service agent locale
     * 
     * @return a list of the regions that are available for display and selection
     */
    public List getDisplayableCountries(Locale locale) {
        Trace.trace(TRACE_MASKT, "-> getDisplayableCountries(" + locale + ")");
        
        // create initial list
        List countries = new ArrayList();

        // create a temporary map that we'll use to find country objects
        // by name during the sort
        Map countryData = new HashMap();
        
        try {
            // load resource bundle with RETAIN regional codes;
            // the regional codes consist of worldwide region IDs
            // and ISO country codes
            ResourceBundle regions = 
                ResourceBundle.getBundle(RES_REGIONS, locale);
            
            // iterate through the keys and add the 2-character
            // keys (ISO country codes) to the list of countries
            for (Enumeration keys = regions.getKeys(); keys.hasMoreElements(); ) {
                String isoCode = (String) keys.nextElement();
                if (isoCode.length() == 2) {
                    String desc = regions.getString(isoCode).trim();
                    DisplayableCountry country = new DisplayableCountry(isoCode, desc);
                    // Descriptions are the map key used to turn the sorted strings back into
                    // country objects. Two codes with the same description therefore resolve to
                    // whichever country was put last.
                    countryData.put(desc, country);
                    countries.add(desc);
                }
            }
        } catch (MissingResourceException mre) {
            Trace.trace(TRACE_MASKF, 
                    "MissingResourceException: " + mre.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, mre).log();
        }
        
        Trace.trace(TRACE_MASKF, "Found " + countries.size() + " countries");
        
        // sort the countries in the list
        Collator collator = Collator.getInstance(locale);
        // Sorting uses the locale's Collator, so the order follows the service agent's language
        // rather than raw character codes.
        Collections.sort(countries, collator);
        
        // replace the strings with the corresponding country objects
        for (int i = 0; i < countries.size(); i++) {
            String desc = (String) countries.get(i);
            // Each description string is replaced in place, so the returned list holds
            // DisplayableCountry objects in collated order.
            countries.set(i, countryData.get(desc));
        }

        Trace.trace(TRACE_MASKT, "<- getDisplayableCountries()");

        return countries;
    }
    
    /**
     * Retrieves the subdivisions for all the countries for which
     * subdivisions are available for display and selection via a service agent
     * user interface.
     * 
     * Only countries with at least one subdivision are contained in the map.
     * Each entry in each list returned is guaranteed to be a
     * {@link DisplayableSubdivision}. If no country subdivisions
     * are available an empty map is returned.
     * 
     * @param locale the service agent locale
     * 
     * @return a map of ISO country codes to the lists of subdivisions that are
     * available for display and selection
     */
    public Map getDisplayableSubdivisions(Locale locale) {
        Trace.trace(TRACE_MASKT, 
                "-> getDisplayableSubdivisions(" + locale + ")");

        // create initial map of subdivisions per country; the key is the
        // ISO country code for the country; the value corresponding to the key is
        // a list of subdivisions for that country
        Map subdivisions = new HashMap();
        
        try {
            // load resource bundle with RETAIN regional codes;
            // the regional codes consist of worldwide region IDs
            // and ISO country codes
            ResourceBundle regions = ResourceBundle.getBundle(RES_REGIONS, locale);
            
            // iterate through the keys and add the subdivisions to the list for
            // the corresponding country
            for (Enumeration keys = regions.getKeys(); keys.hasMoreElements(); ) {
                String isoCode = (String) keys.nextElement();
                // A key of four or more characters is a country code followed by a subdivision
                // code. The character at index 2 is skipped; for example, "CA-ON" gives country
                // "CA" and subdivision "ON". A key of length 3 matches neither this branch nor the
                // two-character country branch.
                if (isoCode.length() >= 4) {
                    String desc = regions.getString(isoCode).trim();
                    String isoCountryCode = isoCode.substring(0, 2);
                    String isoSubdivCode = isoCode.substring(3);
                    DisplayableSubdivision subdiv = new DisplayableSubdivision(isoSubdivCode, desc);
                    if (subdivisions.containsKey(isoCountryCode)) {
                        // get the subdivision list for this country and add this subdivision to it
                        List subdivs = (List)subdivisions.get(isoCountryCode);
                        subdivs.add(subdiv);
                    } else {
                        // create a new subdivision list for this country and add it
                        // to the map of subdivisions by country
                        List subdivs = new ArrayList();
                        subdivs.add(subdiv);
                        subdivisions.put(isoCountryCode, subdivs);
                    }
                }
            }
        } catch (MissingResourceException mre) {
            Trace.trace(TRACE_MASKF, 
                    "MissingResourceException: " + mre.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, mre).log();
        }

        int found = subdivisions.size();
        Trace.trace(TRACE_MASKF,
                "Found " + found + " countries with subdivisions");

        // With no subdivisions found, the sort is skipped and an empty map is returned.
        if (found > 0) {
            // sort the subdivision in the subdivision lists per country
            Collator collator = Collator.getInstance(locale);
            Set keys = subdivisions.keySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                List subdivs = (List) subdivisions.get(key);
                Trace.trace(TRACE_MASKF,
                        "Found " + subdivs.size() + " subdivisions for " + key);
                // The list elements are swapped for their descriptions so the Collator can sort
                // them, then swapped back through subdivData. Descriptions must be unique within
                // one country for every subdivision to survive the round trip.
                Map subdivData = new HashMap();
                for (int i = 0; i < subdivs.size(); i++) {
                    DisplayableSubdivision subdiv = (DisplayableSubdivision) subdivs.get(i);
                    String desc = subdiv.getDescription();
                    subdivData.put(desc, subdiv);
                    subdivs.set(i, desc);
                }
                Collections.sort(subdivs, collator);
                for (int i = 0; i < subdivs.size(); i++) {
                    String desc = (String) subdivs.get(i);
                    subdivs.set(i, subdivData.get(desc));
                }
            }
        }
        
        Trace.trace(TRACE_MASKT, "<- getDisplayableSubdivisions()");
        
        return subdivisions;
    }
    
    /**
     * Indicates whether the specified ISO country code represents a valid
     * country that is recognized in the regional codes.
     * 
     * @param isoCtryCode the ISO country code to be validated
     * 
     * @return true if the code is valid, false otherwise
     */
    public boolean isValidCountryCode(String isoCtryCode) {
        Trace.trace(TRACE_MASKT, "-> isValidCountryCode(" + isoCtryCode + ")");
        boolean valid = false;
        try {
            // load resource bundle with RETAIN regional codes;
            // these consist of worldwide region IDs
            // and ISO country codes
            ResourceBundle regions = ResourceBundle.getBundle(RES_REGIONS);
            
            // iterate through the keys and check for a key that is the
            // same length as an ISO country code and which matches the
            // ISO country code being validated
            for (Enumeration keys = regions.getKeys(); keys.hasMoreElements(); ) {
                String isoCode = (String) keys.nextElement();
                if (isoCode.length() == 2) {
                    String isoCountryCode = isoCode.substring(0, 2);
                    if (isoCtryCode.equals(isoCountryCode)) {
                        valid = true;
                        break;
                    }
                }
            }
        } catch (MissingResourceException mre) {
            Trace.trace(TRACE_MASKF, 
                    "MissingResourceException: " + mre.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, mre).log();
        }
        Trace.trace(TRACE_MASKT, "<- isValidCountryCode() " + valid);
        return valid;
    }
    
    /**
     * Indicates whether the specified ISO country code represents a valid
     * country/subdivision combination that is recognized in the regional codes.
     * 
     * @param isoCtryCode the ISO country code to be validated
     * @param isoSubdivCode the ISO subdivision code to be validated
     * 
     * @return true if the combination of codes is valid, false otherwise
     */
    public boolean isValidSubdivisionCode(String isoCtryCode, String isoSubdivCode) {
        Trace.trace(TRACE_MASKT, "-> isValidSubdivisionCode(" + isoCtryCode + ", " + isoSubdivCode + ")");
        boolean valid = false;
        try {
            // load resource bundle with RETAIN regional codes;
            // these consist of worldwide region IDs
            // and ISO country codes
            ResourceBundle regions = ResourceBundle.getBundle(RES_REGIONS);
            
            // iterate through the keys and check for a key that is the
            // same length as an ISO country code/subdivision code combination
            // and which matches the country and subdivision codes being validated
            for (Enumeration keys = regions.getKeys(); keys.hasMoreElements(); ) {
                String isoCode = (String) keys.nextElement();
                if (isoCode.length() >= 4) {
                    String isoCountryCode = isoCode.substring(0, 2);
                    if (isoCtryCode.equals(isoCountryCode)) {
                        String isoSubdivisionCode = isoCode.substring(3);
                        if (isoSubdivCode.equals(isoSubdivisionCode)) {
                            valid = true;
                            break;
                        }
                    }
                }
            }
        } catch (MissingResourceException mre) {
            Trace.trace(TRACE_MASKF, 
                    "MissingResourceException: " + mre.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, mre).log();
        }
        Trace.trace(TRACE_MASKT, "<- isValidSubdivisionCode() " + valid);
        return valid;
    }
    
    /**
     * Indicates whether the specified country code is subdivided into
     * regions or provinces.
     * 
     * @param isoCtryCode the country to be queried
     * @return true if the country is subdivided
     */
    public boolean isSubdivided(String isoCtryCode) {
    	Trace.trace(TRACE_MASKT, "-> isSubdivided(" + isoCtryCode + ")");
    	boolean subdivided = false;
        try {
            // load resource bundle with RETAIN regional codes;
            // these consist of worldwide region IDs
            // and ISO country codes
            ResourceBundle regions = ResourceBundle.getBundle(RES_REGIONS);
            
            // iterate through the keys and check for a key that is longer than
            // the length of an ISO country code for the country being queried
            for (Enumeration keys = regions.getKeys(); keys.hasMoreElements(); ) {
                String isoCode = (String) keys.nextElement();
                if (isoCode.length() >= 4) {
                    String isoCountryCode = isoCode.substring(0, 2);
                    if (isoCtryCode.equals(isoCountryCode)) {
                    	subdivided = true;
                    	break;
                    }
                }
            }
        } catch (MissingResourceException mre) {
            Trace.trace(TRACE_MASKF, 
                    "MissingResourceException: " + mre.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, mre).log();
        }
        Trace.trace(TRACE_MASKT, "<- isSubdivided() " + subdivided);
        return subdivided;
    }
    
    /**
     * Retrieves the ISP-specific phone information to be used for
     * dialing an ISP's phone in the specified country and provincial
     * area.
     * 
     * @param ispId the ISP identifier (e.g. ATT)
     * @param isoCtryCode the ISO country code that the service request originates from
     * @param isoSubdivCode the ISO subdivision code that the service request originates from
     * 
     * @return the list of {@link PhoneInfo} objects with ISP-specific phone
     * information that could be used for dialing an ISP's phone, or
     * an empty list if none were found 
     */
    public List getPhoneInfo(String ispId, String isoCtryCode, String isoSubdivCode) {
        Trace.trace(TRACE_MASKT, 
                "-> getPhoneInfo(" + ispId + ", " + isoCtryCode + ", " + isoSubdivCode + ")");
        // Unlike the lookups below, null arguments are rejected up front rather than caught and
        // logged.
        if (ispId == null) {
            throw new IllegalArgumentException("Null ISP identifier specified");
        }
        if (isoCtryCode == null) {
            throw new IllegalArgumentException("Null ISO country code specified");
        }
        if (isoSubdivCode == null) {
            throw new IllegalArgumentException("Null ISO subdivision code specified");
        }

        List phoneInfo = new ArrayList();
        
        // try to get the raw phone data for the ISP
        try {
        	List rawPhoneData;
        	if (attPhoneFile != null) {
        		rawPhoneData = attPhoneFile.getData();
        	} else {
        		Trace.trace(TRACE_MASKF, 
        				"ISP phone data file undefined");
        		rawPhoneData = new ArrayList();
        	}
            // these are the 1-based column positions of the fields in the record
            int ISO_COUNTRY_START = 1;
            int ISO_COUNTRY_END = 2;
            int ISO_REGION_START = 4;
            int ISO_REGION_END = 5;
            int LOCATION_START = 7;
            int LOCATION_END = 26;
            int NUMBER_START = 28;
            int NUMBER_END = 59;
            List multiRegionInfo = new ArrayList();
            // Subdivision status comes from the regions bundle, not from the phone file, so the
            // two sources have to agree for blank-subdivision rows to be treated as
            // multi-subdivision.
            boolean countrySubdivided = isSubdivided(isoCtryCode);
            // Each record is fixed-column. The 1-based ranges above map to substring(start-1,
            // end); for example, country columns 1-2 become substring(0, 2) and number columns
            // 28-59 become substring(27, 59).
            for (int i = 0; i < rawPhoneData.size(); i++) {
            	String data = (String) rawPhoneData.get(i);
            	// get the country and region for this entry to see if the
            	// entry matches what we're looking for
            	String cCode = data.substring(0, 2).trim();
            	String sCode = data.substring(3, 5).trim();
            	if (cCode.equals(isoCtryCode)) {
            		String desc = data.substring(6, 26).trim();
            		String number = data.substring(27, 59).trim();
            		// For a subdivided country, a row with a blank subdivision applies to every
            		// subdivision. These rows are kept apart so they always follow the
            		// subdivision-specific entries. For a country without subdivisions, a row
            		// matches only when its trimmed subdivision equals isoSubdivCode exactly.
            		if (countrySubdivided) {
            			// if this entry has a blank subdivision code, it is a multi-subdivision entry
            			if (sCode.equals("")) {
            				// add a phone entry but with a blank region code, but
            				// we use a separate list that we will add to the main list later
            	            PhoneInfo info = new PhoneInfo(number, desc, cCode, "", number);
            	            info.setMultiSubdivision(true);
            	            multiRegionInfo.add(info);
            			} else if (sCode.equals(isoSubdivCode)) {
            				// add a phone entry
            	            PhoneInfo info = new PhoneInfo(number, desc, cCode, sCode, number);
            	            phoneInfo.add(info);            				
            			}
            		} else {
            			// just add the entry for this country if the subdivisions match
            			if (sCode.equals(isoSubdivCode)) {
            				// add a phone entry
            				PhoneInfo info = new PhoneInfo(number, desc, cCode, sCode, number);
            				phoneInfo.add(info);
            			}
            		}
            	}
            }
            // sort the regular phone info list
            Collections.sort(phoneInfo);
            // sort the multi-subdivision phone list
            Collections.sort(multiRegionInfo);
            // add the multi-subdivision list to the normal list
            phoneInfo.addAll(multiRegionInfo);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Exception: " + e.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, e).log();
        }
        
        Trace.trace(TRACE_MASKT, "<- getPhoneInfo() " + phoneInfo.size());
        
    	return phoneInfo;
    }
    
    /**
     * Retrieves the accounting information for the specified country and subdivision.
     * 
     * @param platform the path platform type
     * @param isoCtryCode the ISO country code that the service request originates from
     * @param isoSubdivCode the ISO subdivision code that the service request originates from
     * 
     * @return the accounting information object for the specified platform
     * in the specified country
     */
    public AccountingInfo getAccountingInfo(PathPlatform platform, String isoCtryCode, String isoSubdivCode) {
        Trace.trace(TRACE_MASKT, 
                "-> getAccountingInfo(" + platform + ", " + isoCtryCode + ", " + isoSubdivCode + ")");
        if (isoCtryCode == null) {
            throw new IllegalArgumentException("Null ISO country code specified");
        }
        if (isoSubdivCode == null) {
            throw new IllegalArgumentException("Null ISO subdivision code specified");
        }
        AccountingInfo accountingInfo = new AccountingInfo();
        try {
        	RetainUpdatableFile acctFile = null;
            // GENERIC and any unrecognised platform both read the zSeries account file. A null
            // platform also ends up there.
            if (platform == PathPlatform.PISERIES) {
            	acctFile = piSeriesAcctFile;
            } else if (platform == PathPlatform.STORAGE) {
            	acctFile = storageAcctFile;
            } else if (platform == PathPlatform.ZSERIES) {
            	acctFile = zSeriesAcctFile;
            } else if (platform == PathPlatform.GENERIC) {
            	acctFile = zSeriesAcctFile;
            } else {
            	Trace.trace(TRACE_MASKF, 
            			"Unsupported path platform: " + platform);
            	acctFile = zSeriesAcctFile;
            }
        	List rawAcctData;
        	if (acctFile != null) {
        		rawAcctData = acctFile.getData();
        	} else {
        		Trace.trace(TRACE_MASKF, 
        				"Account data file undefined");
        		rawAcctData = new ArrayList();
        	}
            // these are the 1-based column positions of the fields in the record
            int ISO_COUNTRY_START = 1;
            int ISO_COUNTRY_END = 2;
            int ACCOUNT_START = 4;
            int ACCOUNT_END = 11;
            int USERID_START = 13;
            int USERID_END = 20;
            int PASSWORD_START = 22;
            int PASSWORD_END = 29;
            for (int i = 0; i < rawAcctData.size(); i++) {
            	String data = (String) rawAcctData.get(i);
            	// check if this entry is country-specific
            	String cCode = data.substring(0, 2).trim();
            	// Rows are matched on country alone and the first match wins. Account is columns
            	// 4-11, user id 13-20 and password 22-29.
            	if (cCode.equals(isoCtryCode)) {
            		String account = data.substring(3, 11).trim();
            		String userId = data.substring(12, 20).trim();
            		String pw = data.substring(21, 29).trim();
            		// add an entry for URSF
            		AccountInfo ursf = new AccountInfo(account, userId, pw, cCode, "");
            		accountingInfo.addAccountInfo("Account_URSF", ursf);
            		break;
            	}
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Exception: " + e.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, e).log();
        }
        Trace.trace(TRACE_MASKT, "<- getAccountingInfo()");
    	return accountingInfo;
    }
    
    /**
     * Retrieves connectivity information specific to a particular country
     * and region for the SDC configured in the path manager, or the primary
     * SDC if that cannot be determined.
     * 
     * @param isoCtryCode the ISO country code that the service request originates from
     * @param isoSubdivCode the ISO country subdivision code that the service request originates from
     * 
     * @return the connectivity information object that consists of the required
     * information to configure connectivity for a specific country and region
     * @see #getConnectivityInfo(String, String, int)
     */
    public ConnectivityInfo getConnectivityInfo(String isoCtryCode, String isoSubdivCode) {
        Trace.trace(TRACE_MASKT, 
                "-> getConnectivityInfo(" + isoCtryCode + ", " + isoSubdivCode + ")");
        int sdc = SDC_PRIMARY;
        ConnectivityInfo connInfo = null;
        try {
        	int rcsSdc = PathManager.getPathManager().getSdc();
        	// Only a path manager value of exactly 2 selects the secondary SDC. Any other value,
        	// or an exception from the path manager, falls back to the primary.
        	if (rcsSdc == PathManager.SDC_SECONDARY) {
        		sdc = SDC_SECONDARY;
        	}
        } catch (Exception e) {
        	Trace.trace(TRACE_MASKF, e.getClass().getName() + ": " + e.getMessage());
        	Trace.trace(TRACE_MASKF, "Defaulting to primary SDC");
        }
        connInfo = getConnectivityInfo(isoCtryCode, isoSubdivCode, sdc);
        Trace.trace(TRACE_MASKT, "<- getConnectivityInfo()");
		return connInfo;
    }
    
    /**
     * Retrieves connectivity information specific to a particular country
     * and region and SDC.
     * 
     * @param isoCtryCode the ISO country code that the service request originates from
     * @param isoSubdivCode the ISO country subdivision code that the service request originates from
     * @param sdc the SDC identifier
     * 
     * @return the connectivity information object that consists of the required
     * information to configure connectivity for a specific country and region
     */
    public ConnectivityInfo getConnectivityInfo(String isoCtryCode, String isoSubdivCode, int sdc) {
        Trace.trace(TRACE_MASKT, 
                "-> getConnectivityInfo(" + isoCtryCode + ", " + isoSubdivCode + ", " + sdc + ")");
        if (isoCtryCode == null) {
            throw new IllegalArgumentException("Null ISO country code specified");
        }
        if (isoSubdivCode == null) {
            throw new IllegalArgumentException("Null ISO subdivision code specified");
        }
        // Only SDC_PRIMARY and SDC_SECONDARY are accepted. Any other value throws before the file
        // is read.
        if (!isValidSdc(sdc)) {
            throw new IllegalArgumentException("Invalid SDC specified");
        }
        ConnectivityInfo connectivityInfo = new ConnectivityInfo();
        try {
        	List rawConnData;
        	if (retainTcpFile != null) {
        		rawConnData = retainTcpFile.getData();
        	} else {
        		Trace.trace(TRACE_MASKF, 
        				"RETAIN data file undefined");
        		rawConnData = new ArrayList();
        	}
            // these are the 1-based column positions of the fields in the record
            int ISO_COUNTRY_START = 1;
            int ISO_COUNTRY_END = 2;
            int ISO_REGION_START = 4;
            int ISO_REGION_END = 5;
            int BUSINESS_UNIT_START = 7;
            int BUSINESS_UNIT_END = 9;
            int AREA_NAME_START = 11;
            int AREA_NAME_END = 30;
            int PRIMARY_VPN_START = 32;
            int PRIMARY_VPN_END = 47;
            int PRIMARY_URSF_START = 49;
            int PRIMARY_URSF_END = 64;
            int PRIMARY_URSF_PORT_START = 66;
            int PRIMARY_URSF_PORT_END = 70;
            int SECONDARY_VPN_START = 72;
            int SECONDARY_VPN_END = 87;
            int SECONDARY_URSF_START = 89;
            int SECONDARY_URSF_END = 104;
            int SECONDARY_URSF_PORT_START = 106;
            int SECONDARY_URSF_PORT_END = 110;
            ServerInfo vpnServer = null;
            ServerInfo ursfServer = null;
            ServerInfo saServer = null;
            ServerInfo sasServer = null;
            ServerInfo rs3Server = null;
            for (int i = 0; i < rawConnData.size(); i++) {
                String data = (String) rawConnData.get(i);
                // get the country and region for this entry to see if the
                // entry matches what we're looking for
                String cCode = data.substring(0, 2).trim();
                String sCode = data.substring(3, 5).trim();
                // Only the first row whose trimmed country and subdivision both match is used. If
                // no row matches, no server is added and the returned object is empty, because
                // everything below depends on vpnServer being set.
                if (cCode.equals(isoCtryCode) && sCode.equals(isoSubdivCode)) {
                    String ipAddr = "";
                    String sPort = "";
                    int port = 0;
                    // Any sdc other than SDC_PRIMARY reads the secondary columns. That is only
                    // SDC_SECONDARY, since isValidSdc has already rejected every other value.
                    // Primary VPN columns 32-47 map to substring(31, 47), and secondary columns
                    // 72-87 map to substring(71, 87).
                    if (sdc == SDC_PRIMARY) {
                        // get the VPN server address specific to the
                        // primary SDC and create a VPN server object from it and add it
                        // to the list of servers for connectivity
                        ipAddr = data.substring(31, 47).trim();
                    } else {
                        // get the VPN server address specific to the
                        // secondary SDC and create a VPN server object from it and add it
                        // to the list of servers for connectivity
                        ipAddr = data.substring(71, 87).trim();
                    }
                    // port is still 0 at this point, so the VPN server is always recorded with
                    // port 0.
                    vpnServer = new ServerInfo(ipAddr, port, cCode, sCode);
                    connectivityInfo.addServerInfo(
                            "Server_VPN", vpnServer);
                    
                    // URSF primary columns 49-64 hold the address and 66-70 the port. The
                    // secondary URSF address and port are in columns 89-104 and 106-110.
                    if (sdc == SDC_PRIMARY) {
                        // get the URSF server address specific to the
                        // primary SDC and create an URSF server object from it and add it
                        // to the list of servers for connectivity
                        ipAddr = data.substring(48, 64).trim();
                        sPort = data.substring(65, 70).trim();
                    } else {
                        // get the URSF server address specific to the
                        // secondary SDC and create an URSF server object from it and add it
                        // to the list of servers for connectivity
                        ipAddr = data.substring(88, 104).trim();
                        sPort = data.substring(105, 110).trim();
                    }
                    // A blank or non-numeric port field in the record gives port 0 rather than
                    // failing the lookup.
                    try {
                        port = Integer.parseInt(sPort);
                    } catch (Exception e) {
                        Trace.trace(TRACE_MASKF, "Invalid port " + sPort + " for " + cCode + sCode);
                        port = 0;
                    }
                    ursfServer = new ServerInfo(ipAddr, port, cCode, sCode);
                    connectivityInfo.addServerInfo(
                    		"Server_URSF", ursfServer);
                    break;
                }
            }
            if (vpnServer != null) {
            	// choose the SA/SAS/RS3 servers at the same site as the
            	// VPN server that was chosen
            	if (vpnServer.getIpAddress().equals(VPN_BOULDER)) {
            		// we got a boulder VPN server, so we'll use boulder for our RS3/SA/SAS servers
            		saServer = new ServerInfo(SA_BOULDER, 443, isoCtryCode, isoSubdivCode);
            		connectivityInfo.addServerInfo("Server_SA", saServer);
        			sasServer = new ServerInfo(SA_BOULDER, 443, isoCtryCode, isoSubdivCode);
        			connectivityInfo.addServerInfo("Server_SAS", saServer);
        			rs3Server = new ServerInfo(RS3_BOULDER, 11111, isoCtryCode, isoSubdivCode);
        			connectivityInfo.addServerInfo("Server_RS3", rs3Server);
            	} else {
            		// we got a Rochester VPN server, so we'll use Rochester for our RS3/SA/SAS servers            		
            		saServer = new ServerInfo(SA_ROCHESTER, 443, isoCtryCode, isoSubdivCode);
            		connectivityInfo.addServerInfo("Server_SA", saServer);
        			sasServer = new ServerInfo(SA_ROCHESTER, 443, isoCtryCode, isoSubdivCode);
        			connectivityInfo.addServerInfo("Server_SAS", saServer);
        			rs3Server = new ServerInfo(RS3_ROCHESTER, 11111, isoCtryCode, isoSubdivCode);
        			connectivityInfo.addServerInfo("Server_RS3", rs3Server);
            	}
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Exception: " + e.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, e).log();
        }
        Trace.trace(TRACE_MASKT, "<- getConnectivityInfo()");
    	return connectivityInfo;
    }
    
    /**
     * Returns a flag indicating whether the specified SDC ID is valid.
     * 
     * @param sdc the SDC ID
     * @return true if the SDC ID is valid, false if not
     */
    private boolean isValidSdc(int sdc) {
    	boolean valid = false;
    	switch (sdc) {
    		case SDC_PRIMARY:
    				valid = true;
    				break;
    		case SDC_SECONDARY:
    				valid = true;
    				break;
    		default:
    				valid = false;
    				break;
    	}
    	return valid;
    }
    
    /**
     * Retrieves the business unit for the specified country and region.
     * 
     * @param isoCtryCode the ISO country code that the service request originates from
     * @param isoSubdivCode the ISO country subdivision code that the service request originates from
     * @return the business unit, or an empty string if no unit was found
     */
    public String getBusinessUnit(String isoCtryCode, String isoSubdivCode) {
        Trace.trace(TRACE_MASKT, 
                "-> getBusinessUnit(" + isoCtryCode + ", " + isoSubdivCode + ")");
        if (isoCtryCode == null) {
            throw new IllegalArgumentException("Null ISO country code specified");
        }
        if (isoSubdivCode == null) {
            throw new IllegalArgumentException("Null ISO subdivision code specified");
        }
        String businessUnit = "";
        try {
        	List rawConnData;
        	if (retainTcpFile != null) {
        		rawConnData = retainTcpFile.getData();
        	} else {
        		Trace.trace(TRACE_MASKF, 
        				"RETAIN data file undefined");
        		rawConnData = new ArrayList();
        	}
            // these are the 1-based column positions of the fields in the record
            int ISO_COUNTRY_START = 1;
            int ISO_COUNTRY_END = 2;
            int ISO_REGION_START = 4;
            int ISO_REGION_END = 5;
            int BUSINESS_UNIT_START = 7;
            int BUSINESS_UNIT_END = 9;
            for (int i = 0; i < rawConnData.size(); i++) {
            	String data = (String) rawConnData.get(i);
                // get the country and region for this entry to see if the
                // entry matches what we're looking for
                String cCode = data.substring(0, 2).trim();
                String sCode = data.substring(3, 5).trim();
                if (cCode.equals(isoCtryCode) && sCode.equals(isoSubdivCode)) {
                	businessUnit = data.substring(6, 9).trim();
                	break;
                }
            }
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Exception: " + e.getMessage());
            new FrameworkLog(classLogInfo, RcsErrorIds.CONFIG_ERROR, e).log();
        }
        Trace.trace(TRACE_MASKT, "<- getBusinessUnit() " + businessUnit);
    	return businessUnit;
    }
    
    /**
     * Refreshes the updatable file contents
     * 
     * @param force true to refresh regardless of the next scheduled refresh time
     */
    public void refreshUpdatableFiles(boolean force) {
        Trace.trace(TRACE_MASKT, "-> refreshUpdatableFiles(" + force + ")");
        // check if a refresh is needed and let the retain request
        // processor handle the refresh if necessary
        Date now = new Date();
        boolean getRefresh = false;
        
        // dataLock serialises reads and updates of connInfoData's next refresh time, so two
        // concurrent callers cannot both decide a refresh is due.
        synchronized(dataLock) {
            Date nextRefresh = connInfoData.getNextRefresh();
            // The date comes due only once now is strictly later than the stored next refresh; an
            // equal time does not trigger one. Passing force skips the check entirely.
            if (force || (now.compareTo(nextRefresh) > 0)) {
                Trace.trace(TRACE_MASKF, "Refresh needed now");
                getRefresh = true;
                // The interval is computed in int arithmetic: 1000*60*60*24 is 86,400,000 ms per
                // day, and times 7 gives 604,800,000. REFRESH_INTERVAL must stay at 24 or below,
                // because 25 days (2,160,000,000) exceeds Integer.MAX_VALUE and wraps to a
                // negative offset.
                nextRefresh.setTime(now.getTime() + 
                        (1000 * 60 * 60 * 24 * REFRESH_INTERVAL));
                // The next refresh time is advanced and persisted before the files are fetched. If
                // the fetch then fails, it is not retried until the new date passes, unless a
                // caller passes force.
                connInfoData.setNextRefresh(nextRefresh);
                // persist the updated data
                try {
                    PersistenceManager.getPersistenceManager().write(
                            PERSISTENCE_NAME, connInfoData);
                } catch (PersistenceException pe) {
                    // A write failure is only logged. The advanced date still holds in memory for
                    // the life of this object, but after a restart the old persisted date is read
                    // back.
                    new FrameworkLog(classLogInfo, RcsErrorIds.PERSISTENCE_ERROR, pe).log();
                }
            }
            Trace.trace(TRACE_MASKF, "Next refresh " + nextRefresh);
        }

        // The request runs outside dataLock, so callers waiting on the lock are not held for the
        // duration of the fetch.
        if (getRefresh) {
            // call into retain updatable files request processor for refresh
            PhoneListRequestProcessor.getRetainPhoneList(retainUpdatableFiles);
        }
        Trace.trace(TRACE_MASKT, "<- refreshUpdatableFiles()");
    }
}
