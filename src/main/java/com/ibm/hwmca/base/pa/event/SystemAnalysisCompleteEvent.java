package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * The wait of a pool of incidents of a system has ended and the system's analysis is complete:
 * its problems are checked for duplicates next.
 */
public class SystemAnalysisCompleteEvent extends CommonServiceAREvent {

    public SystemAnalysisCompleteEvent(Object source) {
        super(source);
    }
}
