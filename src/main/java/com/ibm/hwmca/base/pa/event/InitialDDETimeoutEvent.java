package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * The wait after the first distributed data event of a pool has ended.
 */
public class InitialDDETimeoutEvent extends CommonServiceAREvent {

    public InitialDDETimeoutEvent(Object source) {
        super(source);
    }
}
