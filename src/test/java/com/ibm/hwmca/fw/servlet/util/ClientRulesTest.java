/*
 * Checks how the runtime picks a time zone from the browser's report of its time, date text,
 * daylight-saving flag and offset in minutes. It also checks how window options from a properties
 * file become a window feature string.
 */
package com.ibm.hwmca.fw.servlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Properties;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The rules that the connect servlet and the task windows rest on: the browser's time zone from
 * what it reports, and the features of a task window from the window options file.
 */
public class ClientRulesTest
{
    /**
     * One shared runtime instance serves all tests.
     */
    private static final ServletRuntime RUNTIME = ServletRuntime.getRuntime();

    /** 1 July 2026 12:00 UTC, when the northern zones keep summer time. */
    private static final String JULY = "1782907200000";

    @Test
    public void timeZoneFitsTheOffsetAndDaylightSavingTheBrowserReports()
    {
        // The offset follows the browser's sign, with minutes east of UTC negative: "-120" gives
        // +2 hours. With the daylight flag true, a zone that keeps summer time is chosen.
        TimeZone zone = RUNTIME.calculateTimeZone(JULY, "Wed Jul 01 2026 14:00:00 GMT+0200 (CEST)", "true", "-120");
        assertEquals(2 * 3600000, zone.getOffset(Long.parseLong(JULY)));
        assertEquals(true, zone.useDaylightTime());
        // "-330" gives +5:30, and with the flag false the zone keeps no summer time.
        TimeZone winterless = RUNTIME.calculateTimeZone(JULY, "x", "false", "-330");
        assertEquals(330 * 60000, winterless.getOffset(Long.parseLong(JULY)));
        assertEquals(false, winterless.useDaylightTime());
    }

    @Test
    public void timeZoneWithNoFittingZoneIsAFixedOffsetAndBadValuesGiveNone()
    {
        // When no zone fits an offset of +5:17 with summer time, a fixed zone named by the offset
        // is returned. A missing flag or a time that is not a number gives null.
        assertEquals("GMT+05:17", RUNTIME.calculateTimeZone(JULY, "x", "true", "-317").getID());
        assertNull(RUNTIME.calculateTimeZone(JULY, "x", null, "0"));
        assertNull(RUNTIME.calculateTimeZone("soon", "x", "false", "0"));
    }

    @Test
    public void windowOptionsGiveTheFeatureListAndRefuseUnknownOptions()
    {
        WindowOptions options = new WindowOptions();
        Properties file = new Properties();
        file.setProperty("width", "700");
        file.setProperty("scrollbars", "true");
        file.setProperty("relativeHeight", "80");
        options.putProperties(file);
        options.setHeight(500);
        // Features are listed sorted by name and "true" becomes "yes". The later setHeight call
        // adds height, while relativeHeight is kept apart and not listed.
        assertEquals("height=500,scrollbars=yes,width=700", options.toString());
        assertEquals(new Integer(80), options.getRelativeHeight());
        // An option name the class does not know, such as "status", raises
        // IllegalArgumentException.
        file.setProperty("status", "no");
        try {
            options.putProperties(file);
            fail("an unknown window option is taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
