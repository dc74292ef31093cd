/*
 * Holds a client's postal location with time zone, locale and a last-update time, and renders it
 * as one XML element. The constructors replace a missing country code with "XX". toXml writes the
 * fields as attributes in a fixed order, escaping each through SasUtil.convert4Xml. equals and
 * hashCode use all ten public fields. clone is a shallow copy, and serialization relies on the
 * fixed serialVersionUID.
 */
package com.ibm.hwmca.fw.rcs.sas;

import com.ibm.hwmca.fw.util.Trace;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class ClientLocation implements Serializable, Cloneable {

    /* ----------------------------------------------------------------- *

             Constants

     * ----------------------------------------------------------------- */

    // Fixed at the value computed before hashCode: enrollments are sent between consoles.
    private static final long serialVersionUID = -4418348622206698208L;

    private static final String TRACE_MASKT = "XSASCLOT";
    private static final String TRACE_MASKF = "XSASCLOD";
    private static final String TRACE_MASKD = "XSASCLOF";

    /**
     * Names for kinds of country code; this class never checks countryCodeType against them.
     */
    public static final String ISO2CH = "ISO2CH";
    public static final String ISO3CH = "ISO3CH";
    public static final String RETAIN = "RETAIN";

    /**
     * Element and attribute names written by toXml.
     */
    private static final String CLIENT_LOCATION = "client-location";
    private static final String COUNTRY_CODE = "country-code";
    private static final String COUNTRY_CODE_TYPE = "country-code-type";
    private static final String STATE_OR_PROVINCE = "state-or-province";
    private static final String CITY_OR_LOCALITY = "city-or-locality";
    private static final String POSTAL_CODE = "postal-code";
    private static final String STREET_ADDRESS = "street-address";
    private static final String STREET_ADDRESS2 = "street-address2";
    private static final String TIMEZONE = "timezone";
    private static final String LOCALE = "locale";
    private static final String LAST_UPDATE_TIMESTAMP = "last-update_TIMESTAMP";

    /* ----------------------------------------------------------------- *

             Members

     * ----------------------------------------------------------------- */

    public String countryCode;
    /**
     * The fields are public and mutable, so changing one after the object is stored in a
     * hash-based collection changes its hashCode.
     */
    public String countryCodeType;
    public String stateOrProvince;
    public String cityOrLocality;
    public String postalCode;
    public String streetAddress;
    public String streetAddress2;
    /**
     * Written to XML by its ID.
     */
    public TimeZone timezone;
    public Locale locale;
    /**
     * toXml formats this without a null check, so it should be set before XML is built.
     */
    public Date lastUpdateTimestamp;

    /* ----------------------------------------------------------------- *

             Constructors

     * ----------------------------------------------------------------- */

     /*
      *   Leaves streetAddress2, timezone and locale unset (null).
      */
    public ClientLocation(String countryCode, String countryCodeType,
                          String stateOrProvince, String cityOrLocality,
                          String postalCode, String streetAddress,
                          Date lastUpdateTimestamp) {
        // Delegates with streetAddress2, timezone and locale all null.
        this(countryCode, countryCodeType, stateOrProvince,
             cityOrLocality, postalCode, streetAddress,
             null, null, null, lastUpdateTimestamp);

        Trace.trace(TRACE_MASKT,
                    "<> ClientLocation.ClientLocation(" +
                    "countryCode=" + countryCode + ", " +
                    "countryCodeType=" + countryCodeType + ", " +
                    "stateOrProvince=" + stateOrProvince + ", " +
                    "cityOrLocality=" + cityOrLocality + ", " +
                    "postalCode=" + postalCode + ", " +
                    "streetAddress=" + streetAddress + ", " +
                    "lastUpdateTimestamp=" + lastUpdateTimestamp + ")");
    }

    public ClientLocation(String countryCode, String countryCodeType,
                          String stateOrProvince, String cityOrLocality,
                          String postalCode, String streetAddress,
                          String streetAddress2, TimeZone timezone,
                          Locale locale, Date lastUpdateTimestamp) {
        // Only null, empty or exactly two spaces become "XX". A single space or other blank
        // strings are kept as they are.
        if (countryCode == null || countryCode.equals("") || countryCode.equals("  ") ) {
            countryCode = "XX";
        }
        // The possibly replaced value is stored and then traced.
        this.countryCode = countryCode;
        this.countryCodeType = countryCodeType;
        this.stateOrProvince = stateOrProvince;
        this.cityOrLocality = cityOrLocality;
        this.postalCode = postalCode;
        this.streetAddress = streetAddress;
        this.streetAddress2 = streetAddress2;
        this.timezone = timezone;
        this.locale = locale;
        this.lastUpdateTimestamp = lastUpdateTimestamp;

        Trace.trace(TRACE_MASKT,
                    "<> ClientLocation.ClientLocation(" +
                    "countryCode=" + countryCode + ", " +
                    "countryCodeType=" + countryCodeType + ", " +
                    "stateOrProvince=" + stateOrProvince + ", " +
                    "cityOrLocality=" + cityOrLocality + ", " +
                    "postalCode=" + postalCode + ", " +
                    "streetAddress=" + streetAddress + ", " +
                    "streetAddress2=" + streetAddress2 + ", " +
                    "timezone=" + timezone + ", " +
                    "locale=" + locale + ", " +
                    "lastUpdateTimestamp=" + lastUpdateTimestamp + ")");
    }

    public String toXml() {
        Trace.trace(TRACE_MASKT, "-> ClientLocation.toXml()");

        // Attributes are appended in a fixed order, each value escaped through
        // SasUtil.convert4Xml.
        StringBuffer xml = new StringBuffer();

        xml.append("<");
        xml.append(CLIENT_LOCATION);

        xml.append(" ");
        xml.append(COUNTRY_CODE + "=\"" +
                   SasUtil.convert4Xml(countryCode) + "\"");

        xml.append(" ");
        xml.append(COUNTRY_CODE_TYPE + "=\"" +
                   SasUtil.convert4Xml(countryCodeType) + "\"");

        xml.append(" ");
        xml.append(STATE_OR_PROVINCE + "=\"" +
                   SasUtil.convert4Xml(stateOrProvince) + "\"");

        xml.append(" ");
        xml.append(CITY_OR_LOCALITY + "=\"" +
                   SasUtil.convert4Xml(cityOrLocality) + "\"");

        xml.append(" ");
        xml.append(POSTAL_CODE + "=\"" +
                   SasUtil.convert4Xml(postalCode) + "\"");

        xml.append(" ");
        xml.append(STREET_ADDRESS + "=\"" +
                   SasUtil.convert4Xml(streetAddress) + "\"");
        // streetAddress2 is left out when null or empty, and timezone when null.
        if (streetAddress2 != null && streetAddress2.length() > 0) {
            xml.append(" ");
            xml.append(STREET_ADDRESS2 + "=\"" +
                       SasUtil.convert4Xml(streetAddress2) + "\"");
        }
        if (timezone != null) {
            xml.append(" ");
            xml.append(TIMEZONE + "=\"" +
                       SasUtil.convert4Xml(timezone.getID()) + "\"");
        }
        // The locale attribute is always written. A null locale falls back to the JVM default at
        // call time, so output for the same object can differ between machines while equals still
        // sees null.
        if (locale != null) {
            xml.append(" ");
            xml.append(LOCALE + "=\"" +
                       SasUtil.convert4Xml(locale.toString()) + "\"");
        }
        else {
            xml.append(" ");
            xml.append(LOCALE + "=\"" +
                       SasUtil.convert4Xml(Locale.getDefault().toString()) +
                       "\"");
        }

        // A new formatter on every call, since SimpleDateFormat is not thread-safe. The time is
        // written in 24-hour form in GMT whatever the JVM zone, so epoch 0 gives "1970-01-01
        // 00:00:00".
        SimpleDateFormat ltsdf =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ltsdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        xml.append(" ");
        xml.append(LAST_UPDATE_TIMESTAMP + "=\"" +
                   SasUtil.convert4Xml(ltsdf.format(lastUpdateTimestamp)) +
                   "\"");

        // Closes a self-closing element, for example <client-location country-code="XX" ... />.
        xml.append("/>");

        Trace.trace(TRACE_MASKT, "<- ClientLocation.toXml()");

        return xml.toString();
    }

    public Object clone() {
        Trace.trace(TRACE_MASKT, "-> ClientLocation.clone()");

        Object mine = null;

        try {
            // Shallow copy: the Date, TimeZone and Locale objects are shared, so changing the
            // mutable Date or TimeZone through the clone also changes the original.
            mine = super.clone();
        }
        catch (CloneNotSupportedException unlikely) {
            // If this were ever reached, clone would return null.
            Trace.trace(TRACE_MASKF, unlikely);
        }

        Trace.trace(TRACE_MASKT, "<- ClientLocation.clone()");

        return mine;
    }

    public boolean equals(Object that) {
        Trace.trace(TRACE_MASKT, "-> ClientLocation.equals(" +
                    that + ")");

        boolean equals = false;

        // Subclass instances also pass this test.
        if (that != null && that instanceof ClientLocation) {
            ClientLocation locationThat = (ClientLocation) that;
            // Objects.equals counts two nulls as equal; timestamps are compared to the millisecond
            // by Date.equals.
            if (Objects.equals(this.countryCode, locationThat.countryCode) &&
                Objects.equals(this.countryCodeType, locationThat.countryCodeType) &&
                Objects.equals(this.stateOrProvince, locationThat.stateOrProvince) &&
                Objects.equals(this.cityOrLocality, locationThat.cityOrLocality) &&
                Objects.equals(this.postalCode, locationThat.postalCode) &&
                Objects.equals(this.streetAddress, locationThat.streetAddress) &&
                Objects.equals(this.streetAddress2, locationThat.streetAddress2) &&
                Objects.equals(this.timezone, locationThat.timezone) &&
                Objects.equals(this.locale, locationThat.locale) &&
                Objects.equals(this.lastUpdateTimestamp, locationThat.lastUpdateTimestamp)) {
                equals = true;
            }
        }

        Trace.trace(TRACE_MASKT, "<- ClientLocation.equals()");

        return equals;
    }

    public int hashCode() {
        // Hashes the same ten fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(countryCode, countryCodeType, stateOrProvince,
                            cityOrLocality, postalCode, streetAddress,
                            streetAddress2, timezone, locale,
                            lastUpdateTimestamp);
    }

}
