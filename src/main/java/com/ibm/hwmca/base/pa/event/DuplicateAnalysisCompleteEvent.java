package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * The problems of a pool of incidents have been checked for duplicates: those that are none are
 * opened next.
 */
public class DuplicateAnalysisCompleteEvent extends CommonServiceAREvent {

    public DuplicateAnalysisCompleteEvent(Object source) {
        super(source);
    }
}
