package com.ibm.hwmca.base.vpdmgr.util;

/**
 * Reads the parts of a unit location code. The first character of a location is the label of
 * the rack the unit stands in; '?' marks a unit not yet placed in a rack.
 */
public class Location
{
    public static char getRackLabel( String location )
    {
        return location.length() == 0 ? ' ' : location.charAt( 0 );
    }
}
