package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HwmcaObject;

import java.util.Calendar;

/**
 * Implemented (through the interface implementations of a managed object or tower) by an object
 * the console can take its time from.
 */
public interface MasterTimeSource
{
    /** Whether the object currently is the console's master time source. */
    boolean isMasterTimeSource(HwmcaObject o) throws HException;

    /** The object's current time. */
    Calendar getTime(HwmcaObject o) throws HException;
}
