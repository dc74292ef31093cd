package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * The wait of a pool of incidents of a RIO (I/O loop) domain has ended: its analysis starts.
 */
public class RioDomainAnalysisEvent extends CommonServiceAREvent {

    public RioDomainAnalysisEvent(Object source) {
        super(source);
    }
}
