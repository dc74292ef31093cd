/*
 * Subclass of PIInfoCenterRepair that only adds constructor tracing, so it runs the inherited flow
 * with the inherited page and title defaults.
 */
package com.ibm.hwmca.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.Trace;

public class PIAIXSAELRepair extends PIInfoCenterRepair 
{
    private static final String TRACE_MASKT = "XRVAIXRT";
    private static final String TRACE_MASKF = "XRVAIXRF";
    private static final String TRACE_MASKD = "XRVAIXRD";

    /**
     * Called from both constructors; it sets nothing, so the inherited field values stay.
     */
    private void initValues()
    {
    }

    public PIAIXSAELRepair() 
    {
        Trace.trace(TRACE_MASKT, "<> PIAIXSAELRepair default ctor");
        initValues();
    }

    
    public PIAIXSAELRepair(PersistentData persistentData) throws ServiceActionException 
    {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIAIXSAELRepair persistent data ctor. persistentData: " + persistentData);
        initValues();
    }
}
