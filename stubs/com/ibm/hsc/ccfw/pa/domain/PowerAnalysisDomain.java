package com.ibm.hsc.ccfw.pa.domain;

import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;

/**
 * Stand-in for the power analysis domain of the managed systems' power frames, a class of the
 * platform's own problem analysis that is not part of these sources (p.pa.problem.PIMachineProblemFactory
 * makes one by its name to find the power domain of a problem's system). This console defines no
 * power domains, so a system has none (getDomain gives null); the domain takes part in no
 * arbitration and makes no analysis events.
 */
public class PowerAnalysisDomain extends DistributedAnalysisDomain {

    public DistributedAnalysisDomain getDomain(String mtms) {
        return null;
    }

    protected void remoteMachineAdd(RemoteMachineSystem rms) {
    }

    protected void remoteMachineRemove(RemoteMachineSystem rms) {
    }

    public void beginPrimaryArbitration() {
    }

    protected boolean isPrimaryAcceptible() {
        return false;
    }

    protected void acquireArbitrationLock() {
    }

    protected void releaseArbitrationLock() {
    }

    protected PASystem getArbitrationLockHolder() {
        return null;
    }

    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source) {
        return null;
    }
}
