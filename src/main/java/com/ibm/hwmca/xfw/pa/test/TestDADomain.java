/*
 * A test analysis domain whose behaviour comes from the configuration map in dadData rather than
 * from discovery. instantiateDomains builds one child of the same runtime class, named by
 * DOMAIN_ID. getPrimary resolves PRIMARY_MTMS against the local console, then the participants,
 * and otherwise builds a placeholder console. Arbitration hooks do nothing, and the lock holder is
 * reported as that configured primary. getSystemAnalysisEvent builds the event by reflection from
 * the class named under ANALYSIS_EVENT.
 */
package com.ibm.hwmca.xfw.pa.test;

import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.pa.util.LockAcquisitionException;
import com.ibm.hwmca.fw.pa.util.LockHeldException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TestDADomain extends DistributedAnalysisDomain {

    private static final String TRACE_MASKT = "XPATDADT";
    private static final String TRACE_MASKF = "XPATDADF";
    private static final String TRACE_MASKD = "XPATDADD";

    /**
     * The parameter types used at the getConstructor call, so the event class must declare a
     * public constructor taking exactly one Object.
     */
    private static final Class[] EVENT_SIGNATURE = { Object.class };

    // Configuration Keys
    private static final String KEY_DOMAIN_ID           = "DOMAIN_ID";
    private static final String KEY_PRIMARY_MTMS        = "PRIMARY_MTMS";
    private static final String KEY_ANALYSIS_EVENT      = "ANALYSIS_EVENT";
    
    public TestDADomain() {
        Trace.trace(TRACE_MASKD, "<-> ctor");
    }

    public TestDADomain(DomainIdentifier did) {
        super(did);
    }

    protected Set instantiateDomains() {
        Trace.trace(TRACE_MASKD, "--> instantiateDomains");

        /*
         * Create the one child domain
         */
        realInstanceSet = new HashSet();
        // Any exception while building the child, such as a missing DOMAIN_ID or no public no-arg
        // constructor, is traced and realInstanceSet is returned without it.
        try {
            String domId = (String) dadData.getConfigData().get(KEY_DOMAIN_ID);
            Trace.trace(TRACE_MASKD, "Test Domain ID [" + domId + "]");

            // getClass() makes the child the same concrete class as this domain, so a subclass
            // gets children of its own type; newInstance needs a public no-arg constructor.
            TestDADomain tdad = (TestDADomain)this.getClass().newInstance();
            tdad.setDomainId(new DomainIdentifier(domId));
            realInstanceSet.add(tdad);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKD, e);
        }

        // The base step runs only after the child is already in realInstanceSet.
        super.instantiateDomains();

        Trace.trace(TRACE_MASKD, "<-- instantiateDomains");
        return realInstanceSet;
    }

    public DistributedAnalysisDomain getDomain(String mtms) {
        return null;
    }

    protected void remoteMachineAdd(RemoteMachineSystem rms) {
    }

    protected void remoteMachineRemove(RemoteMachineSystem rms) {
    }

    protected void remoteConsoleAdd(RemoteConsoleSystem rcs) {
        // A console that is already a participant is left to the domain, so problem data is not
        // synchronized with it again.
        if (getParticipants().contains(rcs)) {
            /*
             * If this console is a participant, we can just return and let the
             * domain manage it.
             */
            return;
        }

        /*
         * If this console is being recognized for the first time, add it and
         * synchronize problem data with it.
         */
        super.remoteConsoleAdd(rcs);
        // Only the newly added console is passed as the target, so existing participants are not
        // synchronized again.
        Set targetSystems = new HashSet();
        targetSystems.add(rcs);
        beginProblemDataSynchronization(targetSystems);
    }

    public PASystem getPrimary() {
        String primaryMTMS = (String) dadData.getConfigData().get(KEY_PRIMARY_MTMS);

        /*
         * If we do not have a primary specified we are it.
         */
        if (primaryMTMS == null) {
            return localConsole;
        }
        
        Trace.trace(TRACE_MASKD, "Primary MTMS [" + primaryMTMS + "]");
        
        /*
         * If specified primary is us then we are the primary
         */
        if ((localConsole != null) && localConsole.getMTMS().equals(primaryMTMS)) {
            Trace.trace(TRACE_MASKD, "Primary is us");
            return localConsole;
        }

        /*
         * Check if peer is the primary
         */
        Iterator peerIter = getParticipants().iterator();
        PASystem peerSys = null;
        while (peerIter.hasNext()) {
            peerSys = (PASystem) peerIter.next();
            if (peerSys.getMTMS().equals(primaryMTMS)) {
                Trace.trace(TRACE_MASKD, "Primary is a peer");
                return peerSys;
            }
        }

        /*
         * We didn't find the primary among our participants. Send back a
         * RemoteConsoleSystem with the specified identity.
         */
        Trace.trace(TRACE_MASKD, "Unknown primary");

        // Reached when no system's MTMS matches, so callers always get a non-null system. The MTMS
        // string is split into type, model and serial, and the system name is set to the rebuilt
        // MTMS.
        RemoteConsoleSystem unknownPrimary = new RemoteConsoleSystem();
        unknownPrimary.setMachineType(PASystem.extractMachineType(primaryMTMS));
        unknownPrimary.setMachineModel(PASystem.extractMachineModel(primaryMTMS));
        unknownPrimary.setMachineSerial(PASystem.extractMachineSerial(primaryMTMS));
        unknownPrimary.setSystemName(unknownPrimary.getMTMS());
        return unknownPrimary;
    }

    /**
     * At initialization the general synchronization is skipped, but problem data is still
     * synchronized (see the next method).
     */
    protected boolean synchronizeDuringInitialization() {
        return false;
    }

    protected boolean synchronizeProblemDataDuringInitialization() {
        return true;
    }

    /**
     * No arbitration takes place; the primary comes only from configuration.
     */
    public void beginPrimaryArbitration() {
        return;
    }
    
    protected boolean isPrimaryAcceptible() {
        return true;
    }

    protected void acquireArbitrationLock() throws LockAcquisitionException, LockHeldException {
    }

    protected void releaseArbitrationLock() throws LockAcquisitionException {
    }
    
    /**
     * Because the locks do nothing, the holder is reported as whatever getPrimary resolves,
     * including a placeholder for an unknown MTMS.
     */
    protected PASystem getArbitrationLockHolder() throws LockAcquisitionException {
        return getPrimary();
    }

    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object source) {
        AnalysisDomainAnalysisEvent adae = null;
        try {
            String eventClass = (String) dadData.getConfigData().get(KEY_ANALYSIS_EVENT);
            Trace.trace(TRACE_MASKD, "AnalysisDomainAnalysisEvent class:" + eventClass);
            // A missing key, an unknown class, no public (Object) constructor, or a result that is
            // not an AnalysisDomainAnalysisEvent all end up in the catch block, which traces the
            // error, and null is returned.
            Constructor adaeCtor = Class.forName(eventClass).getConstructor(EVENT_SIGNATURE);
            adae = (AnalysisDomainAnalysisEvent) adaeCtor.newInstance(source);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKD, e);
        }
        return adae;
    }
}
