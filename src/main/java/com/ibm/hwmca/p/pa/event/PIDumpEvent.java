package com.ibm.hwmca.p.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

/**
 * The dump that came with a platform error log entry: the entry and the incident it belongs to.
 */
public class PIDumpEvent extends CommonServiceAREvent {

    private PelDataEvent data;
    private CommonServiceIncident incident;

    public PIDumpEvent(Object source) {
        super(source);
    }

    public PelDataEvent getData() {
        return data;
    }

    public void setData(PelDataEvent data) {
        this.data = data;
    }

    public CommonServiceIncident getIncident() {
        return incident;
    }

    public void setIncident(CommonServiceIncident incident) {
        this.incident = incident;
    }
}
