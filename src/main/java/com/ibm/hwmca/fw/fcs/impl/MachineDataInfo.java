package com.ibm.hwmca.fw.fcs.impl;

import java.util.Date;
import java.util.Set;

/**
 * A holder class for information about the services and the time it started.
 */

public class MachineDataInfo 
{
    private static final String TRACE_MASKD = "XFCSMDID";  // debug
    private static final String TRACE_MASKF = "XFCSMDIF";  // fix
    private static final String TRACE_MASKT = "XFCSMDIT";  // trace
    
    /**
     * Stores the caller's set itself, so later changes made through that reference show here.
     */
    private Set services;
    /**
     * Null until setBootTime is called; getBootTime throws NullPointerException before then, and
     * so does setBootTime(null).
     */
    private Date bootTime;

    /**
     * @param services The services to set.
     */
    public void setServices(Set services)
    {
        this.services = services;
    }
    
    /**
     * @return Returns the services.
     */
    public Set getServices()
    {
        return services;
    }
    
    /**
     * @param bootTimeArg The bootTime to set.
     */
    public void setBootTime(Date bootTimeArg)
    {
        // clone it so it can't be modified by outside references
        bootTime = (Date) bootTimeArg.clone();
    }
    
    /**
     * @return Returns the bootTime.
     */
    public Date getBootTime()
    {
        // clone it so it can't be modified by outside references
        return (Date) bootTime.clone();
    }
}
