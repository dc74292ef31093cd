/*
 * Turns fixed-column text lines from RetainConnectionDataManager into dial-in choices. Phone lines
 * become DunDialInfo entries for a country and an optional region. Phone and account lines
 * together give the named country list, and TCP lines give a country's regions. Each method
 * fetches the lines again on every call and cuts fields out by the column constants, so every line
 * must be long enough for the columns read, or substring throws. Country and region codes are two
 * upper-case characters, and a region of two spaces means the country-wide entry.
 */
package com.ibm.hwmca.base.rsf.conndata;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class IspDialInfo {

    private static final String  TRACE_MASKT = "XCDIIDIT";
    private static final String  TRACE_MASKF = "XCDIIDIF";
    private static final String  TRACE_MASKD = "XCDIIDID";

    /**
     * Half-open substring ranges in phone lines: characters 0-1 hold the country code, 3-4 the
     * region code, 6-25 the location and 27-58 the number.
     */
    static final int ISO_COUNTRY_START = 0;
    static final int ISO_COUNTRY_END = 2;
    static final int ISO_REGION_START = 3;
    static final int ISO_REGION_END = 5;
    static final int LOCATION_START = 6;
    static final int LOCATION_END = 26;
    static final int NUMBER_START = 27;
    static final int NUMBER_END = 59;

    /**
     * COUNTRY_START and COUNTRY_END cut the country name from account lines, and NAME_START and
     * NAME_END cut the region name from TCP lines.
     */
    static final int COUNTRY_START = 30;
    static final int COUNTRY_END = 72;
    static final int NAME_START = 10;
    static final int NAME_END = 30;

    /** Not instantiable */
    private IspDialInfo() {
        Trace.trace(TRACE_MASKT, "<> IspDialInfo()");
    }

    public static DunDialInfo[] getDialInfo(String countryAbbreviation, String regionAbbreviation)
                  throws IllegalArgumentException, HException {

        Trace.trace(TRACE_MASKT, "-> IspDialInfo.getDialInfo() - " +
                    countryAbbreviation + "," + regionAbbreviation);

        if(countryAbbreviation == null) {
            String msg = "Country parameter can not be null";
            throw new IllegalArgumentException(msg);
        }
        if(regionAbbreviation == null) {
            String msg = "Region parameter can not be null";
            throw new IllegalArgumentException(msg);
        }

        String cCodeIn = countryAbbreviation.trim().toUpperCase();
        if(cCodeIn.length() != 2) {
            String msg = "Parameter >" + countryAbbreviation + "< is not a valid country abbreviation";
            throw new IllegalArgumentException(msg);
        }

        String rCodeIn = null;
        // Two spaces are kept as they are because they mean no region, and trimming would leave an
        // empty string that fails the length check. For example, "  " stays "  " while " on "
        // becomes "ON".
        if(regionAbbreviation.equals("  ")) {
            rCodeIn = regionAbbreviation;
        }
        else {
            rCodeIn = regionAbbreviation.trim().toUpperCase();
        }
        if(!rCodeIn.equals("  ") && (rCodeIn.length() != 2)) {
            String msg = "Parameter >" + regionAbbreviation + "< is not a valid region abbreviation";
            throw new IllegalArgumentException(msg);
        }

        String lines[] = RetainConnectionDataManager.getPhoneData();

        ArrayList data = new ArrayList();

        // Each line is rebuilt as "CC,RR" and compared whole, so a country-wide request such as
        // "US,  " only matches lines whose region columns are two spaces.
        String localeIn = cCodeIn + "," + rCodeIn;
        boolean found = false;

        for(int i = 0; i < lines.length; i++) {
            String cCode = lines[i].substring(ISO_COUNTRY_START, ISO_COUNTRY_END);
            String rCode = lines[i].substring(ISO_REGION_START, ISO_REGION_END);
            if(localeIn.equals(cCode + "," + rCode)) {
                String location = lines[i].substring(LOCATION_START, LOCATION_END).trim();
                String number = lines[i].substring(NUMBER_START, NUMBER_END).trim();
                data.add(new DunDialInfo(number, number, cCode, rCode, location, ""));
                found = true;
            }
        }

        // An exception is thrown when no line matched, so a normal return always holds at least
        // one entry.
        if(!found) {
            String msg = "Country and region >" + localeIn + "< not found in database";
            throw new IllegalArgumentException(msg);
        }

        DunDialInfo numbers[] = (DunDialInfo[])data.toArray(new DunDialInfo[0]);
        // The sort uses DunDialInfo's natural ordering. A class that does not implement Comparable
        // would make it throw ClassCastException.
        Arrays.sort(numbers);

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.getDialInfo()");

        return numbers;
    }


    public static DunDialInfo[] getMultiRegionDialInfo(String countryAbbreviation)
                  throws IllegalArgumentException, HException {

        Trace.trace(TRACE_MASKT, "-> IspDialInfo.getMultiRegionDialInfo() - " + countryAbbreviation);

        if(countryAbbreviation == null) {
            String msg = "Country parameter can not be null";
            throw new IllegalArgumentException(msg);
        }

        String cCodeIn = countryAbbreviation.trim().toUpperCase();
        if(cCodeIn.length() != 2) {
            String msg = "Parameter >" + countryAbbreviation + "< is not a valid country abbreviation";
            throw new IllegalArgumentException(msg);
        }

        String lines[] = RetainConnectionDataManager.getPhoneData();

        ArrayList data = new ArrayList();

        boolean found = false;
        boolean hasRegions = false;

        for(int i = 0; i < lines.length; i++) {
            String cCode = lines[i].substring(ISO_COUNTRY_START, ISO_COUNTRY_END);
            // For the requested country, only lines without a region are kept as numbers, while
            // any regional line just sets hasRegions.
            if(cCodeIn.equals(cCode)) {
                String rCode = lines[i].substring(ISO_REGION_START, ISO_REGION_END);
                String location = lines[i].substring(LOCATION_START, LOCATION_END).trim();
                String number = lines[i].substring(NUMBER_START, NUMBER_END).trim();
                if(rCode.equals("  ")) {
                    data.add(new DunDialInfo(number, number, cCode, rCode, location, ""));
                }
                else {
                    hasRegions = true;
                }
                found = true;
            }
        }

        if(!found) {
            String msg = "Country>" + cCodeIn + "< not found in database";
            throw new IllegalArgumentException(msg);
        }

        // Country-wide numbers are returned only when the country also has regional lines. If only
        // "DE,  " lines exist the result is empty. If both "US,  " and "US,NY" lines exist, the
        // "US,  " numbers come back.
        DunDialInfo numbers[] = new DunDialInfo[0];
        if(hasRegions) {
            numbers = (DunDialInfo[])data.toArray(new DunDialInfo[0]);
        }

        Arrays.sort(numbers);

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.getMultiRegionDialInfo()");

        return numbers;
    }



    public static Region[] getCountryList() throws HException {

        Trace.trace(TRACE_MASKT, "-> IspDialInfo.getCountryList()");

        String lines[] = RetainConnectionDataManager.getPhoneData();

        ArrayList isoCodes = new ArrayList();
        String isoCode = "";
        String isoCodePrevious = "";
        for (int i=0; i < lines.length; i++) {
            isoCode = lines[i].substring(ISO_COUNTRY_START, ISO_COUNTRY_END);

            // Checking against the previous code skips the list scan within a run of lines for the
            // same country. contains still stops a duplicate when that country shows up again
            // later. The position in isoCodes later fixes each country's slot in countries.
            if (!isoCodePrevious.equals(isoCode)) {
                if(!isoCodes.contains(isoCode)) {
                    isoCodes.add(isoCode);
                }
            }
            isoCodePrevious = isoCode;
        }


        lines = RetainConnectionDataManager.getAccountData();

        Region countries[] = new Region[isoCodes.size()];

        // Account lines are mapped onto the same slots by country code. Codes missing from the
        // phone data are skipped, and a later line for the same country replaces the earlier name.
        for (int i=0; i < lines.length; i++)  {
            isoCode = lines[i].substring(ISO_COUNTRY_START, ISO_COUNTRY_END);
            int index = isoCodes.indexOf(isoCode);

            String country = lines[i].substring(COUNTRY_START, COUNTRY_END).trim();
            // A leading "U " is removed from the name before it is stored.
            if (country.startsWith("U ")) {
                country = country.substring(2);
            }
            if (index != -1) {
                countries[index] = new Region(country, isoCode);
            }

        }
        // Phone-data countries without an account line have no name and are left out.
        ArrayList named = new ArrayList(Arrays.asList(countries));
        named.removeAll(Collections.singleton(null));
        countries = (Region[])named.toArray(new Region[0]);
        // The sort uses Region's natural ordering, after the unnamed slots have been removed.
        Arrays.sort(countries);

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.getCountryList()");

        return countries;

    }



    public static Region[] getRegionList(String countryAbbreviation)
                  throws IllegalArgumentException, HException {

        Trace.trace(TRACE_MASKT, "-> IspDialInfo.getRegionList() - " + countryAbbreviation);

        if(countryAbbreviation == null) {
            String msg = "Country parameter can not be null";
            throw new IllegalArgumentException(msg);
        }

        String isoCode = countryAbbreviation.trim().toUpperCase();
        if(isoCode.length() != 2) {
            String msg = "Parameter >" + countryAbbreviation + "< is not a valid country abbreviation";
            throw new IllegalArgumentException(msg);
        }

        boolean found = false;
        // Regions come from the TCP lines, not the phone lines, so a region listed here may have
        // no dial numbers in getDialInfo.
        String lines[] = RetainConnectionDataManager.getTcpData();

        ArrayList data = new ArrayList();
        for(int i = 0; i < lines.length; i++) {
            String cCode = lines[i].substring(ISO_COUNTRY_START, ISO_COUNTRY_END);
            String rCode = lines[i].substring(ISO_REGION_START, ISO_REGION_END);
            String temp = "";
            if(cCode.equals(isoCode)) {
                // A country-wide line marks the country as found but adds no region, so a known
                // country with no regional lines returns an empty array. Region names are taken
                // untrimmed from columns 10 to 29.
                if(!rCode.equals("  ")) {
                    temp =  lines[i].substring(NAME_START,NAME_END);
                    data.add(new Region(temp, rCode));
                }

                found = true;
            }
        }


        if(!found) {
            String msg = "Parameter >" + countryAbbreviation + "< is not a valid country";
            throw new IllegalArgumentException(msg);
        }

        Region regions[] = (Region[])data.toArray(new Region[0]);
        Arrays.sort(regions);

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.getRegionList()");

        return regions;
    }


    /** No cache is kept; the call is only traced. */
    static void dumpCache() {
        Trace.trace(TRACE_MASKT, "-> IspDialInfo.dumpCache()");

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.dumpCache()");
    }


    public static String[] getAllPhoneNumbers() throws HException {

        Trace.trace(TRACE_MASKT, "-> IspDialInfo.getAllPhoneNumbers()");

        String lines[] = RetainConnectionDataManager.getPhoneData();

        // One number per phone line, in line order, trimmed and possibly repeated.
        // DialConfigInfo.validatePhoneNumbers checks configured base numbers against this list.
        String[] numbers = new String[lines.length];
        ArrayList data = new ArrayList();

        for(int i = 0; i < lines.length; i++) {
            numbers[i] = lines[i].substring(NUMBER_START, NUMBER_END).trim();
        }

        Trace.trace(TRACE_MASKT, "<- IspDialInfo.getAllPhoneNumbers()");

        return numbers;
    }
}
