package com.ibm.hwmca.xfw.pa.event;

import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.system.PASystem;

/**
 * An event of service analysis: the system it is about and the pool of incidents it belongs to.
 */
public class CommonServiceEvent extends ProblemAnalysisEvent {

    private PASystem system;
    private String incidentPoolId;

    public CommonServiceEvent(Object source) {
        super(source);
    }

    public PASystem getSystem() {
        return system;
    }

    public void setSystem(PASystem system) {
        this.system = system;
    }

    public String getIncidentPoolId() {
        return incidentPoolId;
    }

    public void setIncidentPoolId(String incidentPoolId) {
        this.incidentPoolId = incidentPoolId;
    }
}
