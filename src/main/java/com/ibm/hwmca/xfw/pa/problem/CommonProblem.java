package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.base.pa.ar.XMLHelper;
import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.XMLEncodeable;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.ProblemAnalysisException;
import com.ibm.hwmca.fw.pa.fedc.FEDCKey;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.ProblemReporter;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.util.ArrayList;

import org.w3c.dom.Node;
import java.util.List;

/**
 * A problem of service analysis: the failing system and its reference code, the data events it
 * came from, the units called out, the data collected for it, what happens with it (call home,
 * customer notification, hardware message) and its service history. It is kept with its
 * persistent data.
 */
public class CommonProblem extends Problem implements Persistable, XMLEncodeable {

    private static final String TRACE_MASKF = "XPACPROF";
    private static final String BUNDLE = "com.ibm.hwmca.xfw.pa.problem.res.CommonProblemRes";

    /** the service states that the service history shows */
    public static final int SERVICE_OPEN = 0;
    public static final int SERVICE_AUTHORIZED = 1;
    public static final int SERVICE_DECLINED = 2;
    public static final int SERVICE_MANUAL = 3;

    private Data d = new Data();

    /** The state of a problem, which is also its persistent data. */
    private static class Data implements PersistentData {
        private static final long serialVersionUID = 1L;
        int problemNumber;
        int problemState;
        long problemTimeStamp;
        String uniqueKey;
        String duplicateOf;
        boolean vetoable;
        List history;
        LocalizableText description;
        String problemType;
        String problemOrigin = "LOCAL";
        String refcode = "";
        String extension = "";
        String secondaryExtension = "";
        String pmh;
        String eedLocation;
        String dumpLocation;
        String customerDescription;
        PASystem failingSystem;
        PASystem primaryAnalyzingConsoleSystem;
        PASystem reportingRemoteMachineSystem;
        PASystem secondaryReportingSystem;
        long firstReportedTimestamp;
        long lastReportedTimestamp;
        int duplicateCount;
        int sequenceNumber;
        int serviceState = SERVICE_OPEN;
        String associateOf;
        boolean callHome = true;
        boolean notifyCustomer = true;
        boolean generateAttention = true;
        boolean collectFFDC = true;
        boolean replicatable = true;
        boolean skipRSF;
        boolean skipVPD;
        boolean delayed;
        boolean dumpPending;
        boolean manuallyInitiated;
        FEDCKey fedcKey;
        CommonDataEvent primaryDataEvent;
        List secondaryDataEvents = new ArrayList();
        List parts = new ArrayList();
        List problemDataSet = new ArrayList();
        List associatedFiles = new ArrayList();
        List associates = new ArrayList();
        List duplicateProblemIds = new ArrayList();
        ArrayList ceComments = new ArrayList();
        List fixDescriptions = new ArrayList();
        List statements = new ArrayList();
        KeyValuePairing problemData = new KeyValuePairing();
        LocalizableText serviceableEventText;
        DomainIdentifier domainId;
        int category;
    }

    public CommonProblem() {
        this("");
    }

    public CommonProblem(String description) {
        d.description = new LocalizableText(description);
        d.firstReportedTimestamp = problemTimeStamp;
        d.lastReportedTimestamp = problemTimeStamp;
    }

    public CommonProblem(PersistentData data) {
        d = (Data) data;
        problemNumber = d.problemNumber;
        problemState = d.problemState;
        problemTimeStamp = d.problemTimeStamp;
        uniqueKey = d.uniqueKey;
        duplicateOf = d.duplicateOf;
        vetoable = d.vetoable;
        history = d.history;
    }

    public PersistentData getPersistentData() {
        d.problemNumber = problemNumber;
        d.problemState = problemState;
        d.problemTimeStamp = problemTimeStamp;
        d.uniqueKey = uniqueKey;
        d.duplicateOf = duplicateOf;
        d.vetoable = vetoable;
        d.history = history;
        return d;
    }

    public boolean isUpgradeData() {
        return false;
    }

    /** Writes the problem's fields (its persistent data among them) as XML. */
    public void toXML(StringBuffer sb) {
        XMLHelper.outToXML(this, sb, getClass());
    }

    public void fromXML(Node node) {
        XMLHelper.rebuildObject(this, node);
    }

    // ---- what the problem is

    public LocalizableText getDescription() {
        return d.description;
    }

    /** Describes the problem by the console message XPA&lt;number&gt;. */
    public void setDescription(int messageNumber) {
        d.description = new BaseMessageText("XPA" + messageNumber);
    }

    public void setCategory(int category) {
        d.category = category;
    }

    public String getRefcode() {
        return d.refcode;
    }

    public void setRefcode(String refcode) {
        d.refcode = refcode;
    }

    /** @return the system reference code, the problem's reference code */
    public String getSRC() {
        return d.refcode;
    }

    public String getExtension() {
        return d.extension;
    }

    public void setExtension(String extension) {
        d.extension = extension;
    }

    public String getSecondaryExtension() {
        return d.secondaryExtension;
    }

    public String getProblemType() {
        return d.problemType;
    }

    public void setProblemType(String problemType) {
        d.problemType = problemType;
    }

    /** @return where the problem came from: LOCAL, or LEGAGY_LOCAL for one of an earlier level */
    public String getProblemOrigin() {
        return d.problemOrigin;
    }

    public int getSequenceNumber() {
        return d.sequenceNumber;
    }

    /** The user's description of the problem, which the problem then shows as its description. */
    public void setCustomerDescription(String description) {
        d.customerDescription = description;
        d.description = new LocalizableText(description);
    }

    public void setManuallyInitiated(boolean manually) {
        d.manuallyInitiated = manually;
    }

    public void addProblemStatement(LocalizableText text) {
        d.statements.add(text);
    }

    public void addRepairImpactStatement(LocalizableText text) {
        d.statements.add(text);
    }

    public void addCorrectiveActionStatement(LocalizableText text) {
        d.statements.add(text);
    }

    /** @return the text of the problem for the service history and the notifications */
    public LocalizableText getServiceableEventText() {
        if (d.serviceableEventText != null) {
            return d.serviceableEventText;
        }
        return d.statements.isEmpty() ? d.description : (LocalizableText) d.statements.get(0);
    }

    public void setServiceableEventText(LocalizableText text) {
        d.serviceableEventText = text;
    }

    public String getProblemString() {
        return "problem " + problemNumber + " (" + uniqueKey + "): " + d.description + ", refcode " + d.refcode
                + ", system " + d.failingSystem + ", state " + problemState;
    }

    public String formatProblemString(String problemString) {
        return "[" + problemString + "]";
    }

    // ---- the systems

    public PASystem getFailingSystem() {
        return d.failingSystem;
    }

    public void setFailingSystem(PASystem system) {
        d.failingSystem = system;
    }

    public PASystem getPrimaryAnalyzingConsoleSystem() {
        return d.primaryAnalyzingConsoleSystem;
    }

    public void setPrimaryAnalyzingConsoleSystem(PASystem system) {
        d.primaryAnalyzingConsoleSystem = system;
    }

    public PASystem getReportingRemoteMachineSystem() {
        return d.reportingRemoteMachineSystem;
    }

    public void setReportingRemoteMachineSystem(PASystem system) {
        d.reportingRemoteMachineSystem = system;
    }

    public PASystem getSecondaryReportingSystem() {
        return d.secondaryReportingSystem;
    }

    /** Names the analysis domain of a problem that came from no data event. */
    public void setDomainId(DomainIdentifier domainId) {
        d.domainId = domainId;
    }

    /** @return the analysis domain of the problem's primary data event (or the one it was given), or null */
    public Domain getDomain() {
        DomainIdentifier id = d.primaryDataEvent != null && d.primaryDataEvent.getDomainId() != null
                ? d.primaryDataEvent.getDomainId() : d.domainId;
        return id == null ? null : DomainManager.getDomainManager().get(id);
    }

    // ---- times and duplicates

    public long getFirstReportedTimestamp() {
        return d.firstReportedTimestamp;
    }

    public void setFirstReportedTimestamp(long time) {
        d.firstReportedTimestamp = time;
    }

    public long getLastReportedTimestamp() {
        return d.lastReportedTimestamp;
    }

    public void setLastReportedTimestamp(long time) {
        d.lastReportedTimestamp = time;
    }

    /** @return how long (in seconds) a later problem of the same kind counts as its duplicate; 0 for the filter's own time */
    public long getDupTimeFrameInterval() {
        return 0;
    }

    public int getDuplicateCount() {
        return d.duplicateCount;
    }

    public void addDuplicateProblemId(String uniqueKey) {
        d.duplicateProblemIds.add(uniqueKey);
        d.duplicateCount++;
    }

    /** Makes this problem a duplicate of the one with the key and number. */
    public void setDuplicateOfProblemNumber(String uniqueKey, int problemNumber) {
        duplicateOf = uniqueKey;
    }

    public List getAssociates() {
        return d.associates;
    }

    public void setAssociateOf(String uniqueKey) {
        d.associateOf = uniqueKey;
    }

    // ---- data events

    public CommonDataEvent getPrimaryDataEvent() {
        return d.primaryDataEvent;
    }

    public void setPrimaryDataEvent(CommonDataEvent event) {
        d.primaryDataEvent = event;
    }

    public void addSecondaryDataEvent(CommonDataEvent event) {
        d.secondaryDataEvents.add(event);
    }

    public void addSecondaryDataEvent(List events) {
        d.secondaryDataEvents.addAll(events);
    }

    public List getSecondaryDataEventList() {
        return d.secondaryDataEvents;
    }

    public void setDelayed(Boolean delayed) {
        d.delayed = delayed.booleanValue();
    }

    // ---- units

    public List getParts() {
        return d.parts;
    }

    public int getPartCount() {
        return d.parts.size();
    }

    public void addPart(CommonPaFru fru) {
        d.parts.add(fru);
    }

    public void addFruList(CommonFruList list) {
        d.parts.addAll(list.getFrus());
    }

    public void removeFruList() {
        d.parts.clear();
    }

    // ---- collected data

    public FEDCKey getFEDCKey() {
        return d.fedcKey;
    }

    public void setFEDCKey(FEDCKey key) {
        d.fedcKey = key;
    }

    public String getEEDLocation() {
        return d.eedLocation;
    }

    public void setEEDLocation(String location) {
        d.eedLocation = location;
    }

    public String getDumpLocation() {
        return d.dumpLocation;
    }

    public void setDumpPending(boolean pending) {
        d.dumpPending = pending;
    }

    public List getProblemDataSet() {
        return d.problemDataSet;
    }

    public void addProblemDataSet(ProblemDataDescriptor descriptor) {
        d.problemDataSet.add(descriptor);
    }

    /** @return the files (FEDCFileDescriptor) to call home with the problem */
    public List getAssociatedFileList() {
        return d.associatedFiles;
    }

    public void addAssociatedFile(List files) {
        d.associatedFiles.addAll(files);
    }

    public KeyValuePairing getProblemData() {
        return d.problemData;
    }

    public void addCeComments(String ceName, String comment) {
        d.ceComments.add(new CeComment(ceName, comment));
    }

    /** @return the comments (CeComment) of the service engineers */
    public ArrayList getCeComments() {
        return d.ceComments;
    }

    public void addFixDescription(String description) {
        d.fixDescriptions.add(description);
    }

    // ---- what happens with the problem

    public String getPMH() {
        return d.pmh;
    }

    public void setPMH(String pmh) {
        d.pmh = pmh;
    }

    public boolean isCallHome() {
        return d.callHome && !d.skipRSF;
    }

    public void setCallHome(boolean callHome) {
        d.callHome = callHome;
    }

    /** Whether the problem is transmitted to support: it calls home. */
    public void setTransmit(boolean transmit) {
        d.callHome = transmit;
    }

    /**
     * Sets the service of the problem: Y calls home and tells the customer, Q only tells the
     * customer, N does neither; any other value changes nothing.
     */
    public void setService(String service) {
        if (service.equalsIgnoreCase("Y") || service.equalsIgnoreCase("Q") || service.equalsIgnoreCase("N")) {
            d.callHome = service.equalsIgnoreCase("Y");
            d.notifyCustomer = !service.equalsIgnoreCase("N");
        }
    }

    public boolean isNotifyCustomer() {
        return d.notifyCustomer;
    }

    public void setNotifyCustomer(boolean notify) {
        d.notifyCustomer = notify;
    }

    public boolean isGenerateAttention() {
        return d.generateAttention;
    }

    public boolean isCollectFFDC() {
        return d.collectFFDC;
    }

    public void setReplicatable(boolean replicatable) {
        d.replicatable = replicatable;
    }

    public void setSkipRSF(boolean skip) {
        d.skipRSF = skip;
    }

    public void setSkipVPD(boolean skip) {
        d.skipVPD = skip;
    }

    public void setVetoable(boolean vetoable) {
        this.vetoable = vetoable;
    }

    // ---- service

    /** Service is authorized for the problem: by its primary console when it has one elsewhere. */
    public void serviceAuthorized() {
        if (!DistributedAnalysisDomain.attemptProblemActionRedirection(this, DistributedAnalysisDomain.PART_DAD_PROB_SVC_AUTH)) {
            primaryServiceAuthorized();
        }
    }

    /** Service is authorized here: the failing system's reporter reports the problem to support. */
    public void primaryServiceAuthorized() {
        d.serviceState = SERVICE_AUTHORIZED;
        try {
            ((ProblemReporter) ServiceInterfaces.getFactory(getFailingSystem(), "ProblemReporter")).reportProblem(this);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to report " + getProblemString(), e);
        }
    }

    public void primaryServiceDeclined() {
        d.serviceState = SERVICE_DECLINED;
    }

    public void primaryServiceManual() {
        d.serviceState = SERVICE_MANUAL;
    }

    /** Records a step of the service history. */
    public void serviceHistoryEvent(HistoryEntry entry) throws ProblemAnalysisException {
        try {
            addHistory(entry);
        } catch (HException e) {
            throw new ProblemAnalysisException(e);
        }
    }

    /** The service history closes the problem: its closing step, then the problem manager's close. */
    public void serviceHistoryClose() {
        try {
            serviceHistoryEvent(new HistoryEntry(33));
            ProblemManager.getProblemManager().close(this);
        } catch (Exception e) {
            Trace.trace(TRACE_MASKF, "Unable to close " + getProblemString(), e);
        }
    }

    /** @return the state the service history shows for the problem */
    public LocalizableText getServiceHistoryStateLT() {
        String key = problemState == STATE_CLOSED ? "STATE.CLOSED"
                : d.serviceState == SERVICE_AUTHORIZED ? "STATE.AUTHORIZED"
                : d.serviceState == SERVICE_DECLINED ? "STATE.DECLINED"
                : d.serviceState == SERVICE_MANUAL ? "STATE.MANUAL" : "STATE.OPEN";
        return new LocalizableText(BUNDLE, key);
    }

    public String toString() {
        return getProblemString();
    }
}
