/*
 * Watches for newly opened problems and, for each one, writes a keyed text description file and
 * then runs an external program on it. run() registers the instance with the ProblemManager as a
 * property-change listener, but only when the service marker file is absent, retrying while
 * persistence is not yet initialized. propertyChange accepts only "ProblemOpenProperty" events
 * whose old value is a CommonProblem. It resolves the output directory into a static field shared
 * by all instances and hands the problem to WorkThread, which calls performWork and then
 * workCompleted. performWork writes one record per field through the private write helpers, closes
 * the file, runs the program on it, waits for it to exit and deletes the file.
 */
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.persist.PersistenceNotInitializedException;
import com.ibm.hwmca.fw.pa.persist.ProblemPersistenceException;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class supports an OEM problem reporting function.
 */

public class OEMProblemDescription implements Runnable, PropertyChangeListener, WorkPerformer, WorkListener {

    /**
     * TRACE_MASKT tags method entry and exit traces, and TRACE_MASKF tags the progress messages
     * along the way.
     */
    private static final String TRACE_MASKT = "XPAOEMST";
    private static final String TRACE_MASKF = "XPAOEMSF";
    private static final String TRACE_MASKD = "XPAOEMSD";

    /**
     * Key passed to BaseFileControl.getFilePath to find the directory in which description files
     * are written.
     */
    private static final String DFC_OEM_PROBLEM_DIR = "oemproblemdir";

    private static final String IBM_SERVICE_FILE = "/opt/hsc/data/ibmserviced.dat";
    private static final String OEM_PROBLEM_PROGRAM = "/opt/hsc/bin/callsa";

    /**
     * Null until the first successful lookup in propertyChange, then reused by every instance. The
     * file name is appended to it with no separator in between, so any trailing separator has to
     * come from the looked-up path.
     */
    private static String OEMProblemDir = null;

    /**
     * Every record is key + startDelim + value(s) + endDelim. Multi-valued records put " value ;"
     * per element, and a delimChar inside a value becomes '.'; for example writeString for key
     * "HSCName" and value "ABC" writes "HSCName<==>ABC<=;=>".
     */
    private final static String startDelim = "<==>";
    private final static String delim = ";";
    private final static char   delimChar = ';';
    private final static String endDelim = "<=;=>";
    /**
     * Month/day/year with 24-hour time; SimpleDateFormat formats in the JVM's default time zone.
     */
    private final static String TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";

    // Sleep interval for when ProblemManager is not yet available:
    private static final long SLEEP_INTERVAL = 1000L;

    /**
     * Blocks the calling thread until registration succeeds or a ProblemPersistenceException ends
     * the attempt, pausing SLEEP_INTERVAL milliseconds after each
     * PersistenceNotInitializedException.
     */
    public void run() {
        Trace.trace(TRACE_MASKT, "-> run()");
        if (!(new File(IBM_SERVICE_FILE)).exists()) {
            Trace.trace(TRACE_MASKF, "OEM environment; about to register with ProblemManager");
            PropertyChangeListener listener = this;
            boolean done = false;
            // The loop ends only through a successful addPropertyChangeListener or through
            // ProblemPersistenceException; the not-initialized case leaves done false and tries
            // again.
            while (!done) {
                try {
                    // Register this instance as a PropertyChangeListener.
                    ProblemManager.getProblemManager().addPropertyChangeListener(listener);
                    done = true;
                    Trace.trace(TRACE_MASKF, "Registered for PropertyChangeEvents");
                } catch (PersistenceNotInitializedException pnie) {
                    // ProblemManager not ready yet; retry after a pause
                    Trace.trace(TRACE_MASKF, "Unable to get ProblemManager right now; sleep and try again soon");
                    try {
                        // An InterruptedException is swallowed, so an interrupt cuts the current
                        // pause short but does not stop the retries.
                        Thread.sleep(SLEEP_INTERVAL);
                    } catch (InterruptedException ie) {
                    }
                } catch (ProblemPersistenceException ppe) {
                    Trace.trace(TRACE_MASKF, "Unable to get ProblemManager; cannot register OEM listener");
                    done = true;
                }
            }
        } else {
            Trace.trace(TRACE_MASKF, "Not an OEM environment; do not register with ProblemManager");
        }
        Trace.trace(TRACE_MASKT, "<- run()");
    }

    /**
     * The problem is read from the event's old value, not the new one; any other value type or
     * property name is only traced and dropped.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Trace.trace(TRACE_MASKT, "->propertyChange()");
        if (evt.getOldValue() instanceof CommonProblem) {
            CommonProblem p = (CommonProblem) evt.getOldValue();
            if (evt.getPropertyName().equals("ProblemOpenProperty")) {
                Trace.trace(TRACE_MASKF, "Event for opening a CommonProblem");
                // The directory lookup repeats on each open event until it succeeds. While it
                // keeps failing with HException, OEMProblemDir stays null and the event is dropped
                // without writing a file.
                if (OEMProblemDir == null) {
                    try {
                        Trace.trace(TRACE_MASKF, "Find the OEM problem description directory");
                        OEMProblemDir = BaseFileControl.getFilePath(DFC_OEM_PROBLEM_DIR);
                    } catch (HException he) {
                        Trace.trace(TRACE_MASKF, "DFC lookup for " + DFC_OEM_PROBLEM_DIR + " failed");
                    }
                }
                if (OEMProblemDir != null) {
                    // Hand the problem off to a worker thread -
                    WorkThread.invokeAsync(this, this, p, "OEM Problem Notification thread");
                }
            } else {
                Trace.trace(TRACE_MASKF, "Some event other than an OPEN");
            }
        } else {
            Trace.trace(TRACE_MASKF, "Some type other than a CommonProblem");
        }
        Trace.trace(TRACE_MASKT, "<-propertyChange()");
    }

    /**
     * Writes the OEM description file for a problem and invokes the OEM program on it.
     *
     * @param parms  The CommonProblem to describe.
     * @return always null
     */
    public Object performWork(Object parms) {

        Trace.trace(TRACE_MASKT, "-> performWork(" + parms + ")");

        // The cast relies on propertyChange passing only CommonProblem instances; any other
        // parameter would throw ClassCastException here.
        CommonProblem p = (CommonProblem) parms;
        int i;

        // Get a filename for the OEM description of the new problem -

        String problemDescriptionFile = OEMProblemDir + "error" + p.getProblemNumber() + ".dat";

        // Open the file

        BufferedWriter w = null;
        try {
            // The name is OEMProblemDir + "error" + problem number + ".dat"; for example,
            // directory "/d/" and problem 42 give "/d/error42.dat". FileOutputStream overwrites an
            // existing file of that name, and the text is encoded as UTF-8.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(problemDescriptionFile), "UTF-8"));
            Trace.trace(TRACE_MASKF, "About to write Problem description file: " + problemDescriptionFile);

            // Only a SAEL or PEL primary event is kept. Any other type, or null, leaves both
            // variables null, so the event-specific keys near the end are not written.
            CommonDataEvent primaryDataEvent = p.getPrimaryDataEvent();
            SaelDataEvent sael = null;
            PelDataEvent pel = null;
            if (primaryDataEvent != null) {
                if (primaryDataEvent instanceof SaelDataEvent) {
                    sael = (SaelDataEvent) primaryDataEvent;
                } else if (primaryDataEvent instanceof PelDataEvent) {
                    pel = (PelDataEvent) primaryDataEvent;
                }
            }
            PASystem system = p.getFailingSystem();
            // With no failing system, the three FD keys are still written with empty values,
            // because writeString skips only null, not "".
            if (system != null) {
                writeString(w, "FDMachineType",   system.getMachineType());
                writeString(w, "FDMachineModel",  system.getMachineModel());
                writeString(w, "FDMachineSerial", system.getMachineSerial());
            } else {
                writeString(w, "FDMachineType",   "");
                writeString(w, "FDMachineModel",  "");
                writeString(w, "FDMachineSerial", "");
            }
            // Indicate if a call home is allowed

            writeBoolean(w, "EverCallHome", p.isCallHome());

            // Indicate if the call home has been placed

            writeBoolean(w, "CalledHome", (p.getPMH() != null));

            // Descriptions over 54 characters are truncated; the full text goes in Detail-Description

            String description = p.getDescription().toString();
            if (description == null) {
                description = "none";
            }
            // A 60-character text writes characters 0 to 53 as Description and all 60 as
            // Detail-Description; a text of 54 characters or fewer writes only Description.
            if ((description != null) && (description.length() > 54)) {
                writeString(w, "Description", description.substring(0, 54));
                writeString(w, "Detail-Description", description);
            } else {
                writeString(w, "Description", description);
            }

            // Statically set value

            writeBoolean(w, "EEDOnly", false);

            // Provide timestamp of last update...

            writeTimestamp(w, "LastReportedTimeStamp", p.getLastReportedTimestamp());

            // Indicate this HSC information

            HMC hmc = HMC.getHMC();

            // Type and model are joined with no separator here (type "X" and model "Y" give "XY"),
            // unlike the "-" used for FRU systems; HSCName carries the serial.
            writeString(w, "HSCId", hmc.getMachineType() + hmc.getMachineModel());
            writeString(w, "HSCName", hmc.getMachineSerial());

            // FRU information

            List frus = p.getParts();
            // The FRU keys, and RefCode, are written only when the problem has at least one part,
            // so a problem without parts has no RefCode record.
            if ((frus != null) && (frus.size() > 0)) {
                // All the arrays are parallel: index i describes the i-th part in list order, so
                // each FRU key holds one element per part and a reader can match them by position.
                int fruCount = frus.size();
                // Here are the arrays...
                String[] FRUCCINs                               = new String[fruCount];
                String[] FRUEnclosureMachineTypeModels          = new String[fruCount];
                String[] FRUEnclosureMachineSerialNumbers       = new String[fruCount];
                String[] FRULogicControllingCECMachineTypeModels     = new String[fruCount];
                String[] FRULogicControllingCECMachineSerialNumbers  = new String[fruCount];
                String[] FRUPowerControllingCECMachineTypeModels     = new String[fruCount];
                String[] FRUPowerControllingCECMachineSerialNumbers  = new String[fruCount];
                String[] FRUPartNumbers                         = new String[fruCount];
                String[] FRUPartNumberReplaces                  = new String[fruCount];
                boolean[] FRURecentlyReplaceds                  = new boolean[fruCount];
                long[] FRUReplaceTimestamps                = new long[fruCount];
                String[] FRUAddLocations                        = new String[fruCount];
                String[] FRUAddPartNumbers                      = new String[fruCount];
                long[] FRUAddReplaceTimestamps             = new long[fruCount];
                String[] FRUClasss                              = new String[fruCount];
                // Unset String slots stay null and are written as empty elements; unset numeric
                // slots stay 0, so a non-PIFru part shows priority "0", because
                // writeMultiValueNumeric does not skip zeros.
                long[] FRUReplacementPrioritys                  = new long[fruCount];
                String[] FRUConcurrentMaintenances              = new String[fruCount];
                String[] FRUDescriptions                        = new String[fruCount];
                String[] FRUSerialNumbers                       = new String[fruCount];
                // Now walk them...
                Iterator it = frus.iterator();
                // The loop walks exactly fruCount parts, the list size read once before the loop.
                for (i = 0; i < fruCount; i++) {
                    CommonPaFru fru = (CommonPaFru) it.next();
                    system = fru.getEnclosureSystem();
                    if (system != null) {
                        FRUEnclosureMachineTypeModels[i]    = system.getMachineType() + "-" + system.getMachineModel();
                        FRUEnclosureMachineSerialNumbers[i] = system.getMachineSerial();
                    } else {
                        FRUEnclosureMachineTypeModels[i]    = null;
                        FRUEnclosureMachineSerialNumbers[i] = null;
                    }
                    // Each location is appended after the part number with a space, so part "P1"
                    // with locations "U1" and "U2" becomes "P1 U1 U2"; this value is later written
                    // one part per line.
                    FRUPartNumbers[i] = fru.getPartNumber();
                    ArrayList locations = fru.getLocationList();
                    if (locations != null) {
                        Iterator iter = locations.iterator();
                        while (iter.hasNext()) {
                            FRUPartNumbers[i] = FRUPartNumbers[i] + " " + (String) iter.next();
                        }
                    }
                    FRUPartNumberReplaces[i]          = fru.getPreviousPartNumber();
                    FRURecentlyReplaceds[i]           = fru.isReplacedPrior();
                    FRUReplaceTimestamps[i]      = fru.getReplacedTimeStamp();
                    // These four arrays stay entirely null or 0, and the multi-value writers skip
                    // arrays with no non-empty or non-zero entry, so their keys are never emitted.
                    FRUAddLocations[i]                = null; // Not currently implemented
                    FRUAddPartNumbers[i]              = null; // Not currently implemented
                    FRUAddReplaceTimestamps[i]   = 0L; // Not currently implemented
                    FRUConcurrentMaintenances[i]      = null; // Not currently implemented
                    FRUDescriptions[i]                = fru.getDescription();
                    FRUSerialNumbers[i]               = fru.getSerialNumber();
                    // Now, the things that are available only from a PIFru...
                    if (fru instanceof PIFru) {
                        PIFru pifru = (PIFru) fru;
                        FRUCCINs[i]                                 = pifru.getCCIN();
                        system = pifru.getLogicControllingSystem();
                        if (system != null) {
                            FRULogicControllingCECMachineTypeModels[i]    = system.getMachineType() + "-" + system.getMachineModel();
                            FRULogicControllingCECMachineSerialNumbers[i] = system.getMachineSerial();
                        } else {
                            FRULogicControllingCECMachineTypeModels[i]    = null;
                            FRULogicControllingCECMachineSerialNumbers[i] = null;
                        }
                        system = pifru.getPowerControllingSystem();
                        if (system != null) {
                            FRUPowerControllingCECMachineTypeModels[i]    = system.getMachineType() + "-" + system.getMachineModel();
                            FRUPowerControllingCECMachineSerialNumbers[i] = system.getMachineSerial();
                        } else {
                            FRUPowerControllingCECMachineTypeModels[i]    = null;
                            FRUPowerControllingCECMachineSerialNumbers[i] = null;
                        }
                        FRUClasss[i]                                = pifru.getLocalizableFruClass().toString();
                        FRUReplacementPrioritys[i]                  = pifru.getNumericPriority();
                    }
                }
                writeString(w, "RefCode", p.getRefcode());
                // Now that we have the arrays built, write them out...
                writeMultiValueString(w,      "FRUCCIN", FRUCCINs);
                writeMultiValueString(w,      "FRUEnclosureMachineTypeModel", FRUEnclosureMachineTypeModels);
                writeMultiValueString(w,      "FRUEnclosureMachineSerialNumber", FRUEnclosureMachineSerialNumbers);
                writeMultiValueString(w,      "FRULogicControllingCECMachineTypeModel",    FRULogicControllingCECMachineTypeModels);
                writeMultiValueString(w,      "FRULogicControllingCECMachineSerialNumber", FRULogicControllingCECMachineSerialNumbers);
                writeMultiValueString(w,      "FRUPowerControllingCECMachineTypeModel",    FRUPowerControllingCECMachineTypeModels);
                writeMultiValueString(w,      "FRUPowerControllingCECMachineSerialNumber", FRUPowerControllingCECMachineSerialNumbers);
                writeMultiLineString(w,       "FRUPartNumber", FRUPartNumbers);
                writeMultiValueString(w,      "FRUPartNumberReplace", FRUPartNumberReplaces);
                writeMultiValueBoolean(w,    "FRURecentlyReplaced", FRURecentlyReplaceds);
                // Only an all-zero array is skipped, so a zero entry next to non-zero ones is
                // still formatted, as the date for time 0.
                writeMultiValueTimestamp(w, "FRUReplaceTimestamp", FRUReplaceTimestamps);
                writeMultiValueString(w,      "FRUAddLocation", FRUAddLocations);
                writeMultiValueString(w,      "FRUAddPartNumber", FRUAddPartNumbers);
                writeMultiValueTimestamp(w, "FRUAddReplaceTimestamp", FRUAddReplaceTimestamps);
                writeMultiValueString(w,      "FRUClass", FRUClasss);
                writeMultiValueNumeric(w,    "FRUReplacementPriority", FRUReplacementPrioritys);
                writeMultiValueString(w,      "FRUConcurrentMaintenance", FRUConcurrentMaintenances);
                writeMultiValueString(w,      "FRUDescription", FRUDescriptions);
                writeMultiValueString(w,      "FRUSerialNumber", FRUSerialNumbers);
            }

            // Now we have the info about the first event which caused this problem for this SRC

            if (sael != null) {
                sael.getSubsystemID();
                sael.getAIXErrorCode();
            }

            // writeTimestamp drops the record entirely when the timestamp is 0.
            writeTimestamp(w, "OriginalTimeStamp", p.getFirstReportedTimestamp());

            // Reporting CEC, if any...

            system = p.getReportingRemoteMachineSystem();
            // Unlike the FD keys, the CEC keys are left out entirely when there is no reporting
            // system.
            if (system != null) {
                writeString(w, "CECMachineType",         system.getMachineType());
                writeString(w, "CECMachineModel",        system.getMachineModel());
                writeString(w, "CECMachineSerialNumber", system.getMachineSerial());
            }

            writeTimestamp(w, "CreatedTimeStamp", p.getProblemTimeStamp());
            // DuplicateCount is written even when it is 0, because writeNumeric has no skip rule.
            writeNumeric(w, "DuplicateCount", p.getDuplicateCount());

            // Extended error data files, if any...

            List problemDataDescriptors = p.getProblemDataSet();
            // One line is written per descriptor name, in list order; an empty list, or names that
            // are all null or empty, produce no record.
            if (problemDataDescriptors != null) {
                Iterator iter = problemDataDescriptors.iterator();
                int count = problemDataDescriptors.size();
                String[] files = new String[count];
                for (i = 0; i < count; i++) {
                    ProblemDataDescriptor desc = (ProblemDataDescriptor) iter.next();
                    files[i] = desc.getName();
                }
                writeMultiLineString(w, "ExtendedErrorData", files);
            }

            // Dump location, and the HMC named as holding it
            writeString(w, "DumpID", p.getDumpLocation());
            writeString(w, "HMCNameContainingDumpFile", hmc.getDisplayableName().toString());
            // A SAEL primary event supplies the full set of log and partition keys, a PEL supplies
            // only CreatorID, and other event types add none of these keys.
            if (sael != null) {
                writeString(w, "CreatorID", sael.getCreatorID());
                writeString(w, "SymptomString", sael.getSymptomString());
                writeString(w, "ErrorLabel", sael.getErrorLogLabel());
                writeNumeric(w, "ErrorSequence", sael.getSeqNum());
                writeString(w, "OSType", sael.getPartitionOSType());
                writeString(w, "PartitionID", sael.getPartitionID());
                writeString(w, "PartitionName", sael.getPartitionName());
                writeString(w, "HostName", sael.getPartitionHostName());
            } else if (pel != null) {
                writeString(w, "CreatorID", pel.getCreatorID());
            }
            writeString(w, "SystemRefCode", p.getSRC());

            // Indicate the PMH number

            writeString(w, "PMHNumber", p.getPMH());

            // NOTE that the following new list of data elements applies only if the Problem
            // is a PIProblem. We won't be able to fill these values for the base CommonProblem.

            if (p instanceof PIProblem) {
                PIProblem pip = (PIProblem) p;
                // Associated CEC systems is a set of PASystem objects
                Set systems = pip.getAssociatedCECSystems();
                // Each associated system becomes "type-model-serial", for example "A-B-C", and
                // elements follow the set's iteration order.
                if ((systems != null) && (systems.size() > 0)) {
                    int count = systems.size();
                    String[] values = new String[count];
                    Iterator it = systems.iterator();
                    for (i = 0; i < count; i++) {
                        system = (PASystem) it.next();
                        values[i] = system.getMachineType() + "-" +
                                    system.getMachineModel() + "-" +
                                    system.getMachineSerial();
                    }
                    writeMultiValueString(w, "FDAdditionalMachine", values);
                }
                // Cluster system, if any...
                system = pip.getClusterSystem();
                if (system != null) {
                    writeString(w, "ClusterMachineTypeModel",  system.getMachineType() + "-" + system.getMachineModel());
                    writeString(w, "ClusterMachineSerialNumber", system.getMachineSerial());
                }
                // Federation ID, if any...
                writeString(w, "FederationNetworkID", pip.getSwitchNetworkID());
                // CE Comments, name/comment/timestamp
                ArrayList comments = pip.getCeComments();
                // The three CE keys are parallel multi-line records: line i of CEDataName,
                // CEDataText and CEDataTimestamp all belong to comment i.
                if ((comments != null) && (comments.size() > 0)) {
                    int count = comments.size();
                    String[] CEDataNames       = new String[count];
                    String[] CEDataTexts       = new String[count];
                    long[] CEDataTimestamps = new long[count];
                    for (i = 0; i < count; i++) {
                        CeComment comment = (CeComment) comments.get(i);
                        CEDataNames[i]       = comment.getCeName();
                        CEDataTexts[i]       = comment.getCeComment();
                        CEDataTimestamps[i] = comment.getCeCommentTimeStamp();
                    }
                    writeMultiLineString(w, "CEDataName",      CEDataNames);
                    writeMultiLineString(w, "CEDataText",      CEDataTexts);
                    writeMultiLineTimestamp(w, "CEDataTimestamp", CEDataTimestamps);
                }
                // Platform log ID
                writeString(w, "PlatformLogID", pip.getPlatformLogID());
                // Subsystem ID
                writeString(w, "SubsystemID", pip.getSubsystemID());
                // Event severity
                writeString(w, "EventSeverity", pip.getEventSeverity());
            }

            // Closing here flushes the buffered text to disk before the program reads the file;
            // the second close in finally has no further effect on an already closed
            // BufferedWriter.
            w.close();

            Trace.trace(TRACE_MASKF, "Done writing file; about to invoke OEM program");

            // And now, run the OEM program and pass our new problem to it....

            try {
                // Runtime.exec(String) splits the command on whitespace, so the file path reaches
                // the program as a single argument only when it has no spaces.
                Process proc = Runtime.getRuntime().exec(OEM_PROBLEM_PROGRAM + " -f " + problemDescriptionFile);
                // Both output streams are drained on background threads, so the child cannot stall
                // on a full pipe while getExitStatus waits for it.
                drainStream(proc.getInputStream());
                drainStream(proc.getErrorStream());
                int rc = getExitStatus(proc);
                Trace.trace(TRACE_MASKF, "Exit status from " + OEM_PROBLEM_PROGRAM + " = " + rc);
                // And now, delete the file
                new File(problemDescriptionFile).delete();
                proc.getOutputStream().close();
            } catch (IOException npioe) {
                Trace.trace(TRACE_MASKF, "IOException occurred while trying to invoke " + OEM_PROBLEM_PROGRAM + ": "  + npioe);
            }
        } catch (IOException ioe) {
            // A failure to open or write the file is only traced, and the program is not run for
            // that problem.
            Trace.trace(TRACE_MASKF, "IOException occurred while writing " + problemDescriptionFile + ": " + ioe);
        } finally {
            // Makes sure the writer is closed on failure paths too; an error on close is ignored.
            if (w != null) {
                try {
                    w.close();
                } catch (IOException cioe) {
                }
            }
        }

        // no return code... just return null
        Trace.trace(TRACE_MASKT, "<- performWork");
        // There is no result to report; workCompleted does not read one.
        return null;
    }

    /**
     * This method is called by the WorkThread.invokeAsync when it has completed
     * the processing of the parameters.
     *
     * @param ev The Work complete event
     */
    public void workCompleted(WorkEvent ev) {
        // Callback from WorkThread after performWork returns; it only traces.
        Trace.trace(TRACE_MASKT, "<-> workCompleted");
    }

    // Assures writing of data of the 'string' variety
    private void writeString(BufferedWriter w, String key, String value) throws IOException {
        // A null value leaves out the whole record, while an empty string writes "key<==><=;=>".
        if (value != null) {
            w.write(key + startDelim + value + endDelim);
            w.newLine();
        }
        return;
    }

    // Assures writing of data of the 'numeric' variety
    private void writeNumeric(BufferedWriter w, String key, long value) throws IOException {
        // Always written; for example a count of 3 under "DuplicateCount" gives
        // "DuplicateCount<==>3<=;=>".
        w.write(key + startDelim + value + endDelim);
        w.newLine();
        return;
    }

    // Assures writing of data of the 'boolean' variety
    // The string written will be "Yes" if value is true, "No" if value is false
    private void writeBoolean(BufferedWriter w, String key, boolean value) throws IOException {
        w.write(key + startDelim + (value ? "Yes" : "No") + endDelim);
        w.newLine();
        return;
    }

    // Assures writing of data of the 'timestamp' variety
    // Format should be MM/DD/YYYY HH:MM:SS
    // A value of 0 is not written at all
    private void writeTimestamp(BufferedWriter w, String key, long value) throws IOException {
        // A fresh formatter is created on each call, using the JVM's default time zone.
        if (value != 0) {
            SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
            w.write(key + startDelim + timestampFormatter.format(new Date(value)) + endDelim);
            w.newLine();
        }
    }

    /**
     * Writes "key<==>" on its own line, then one line per element, then " <=;=>". Nothing is
     * written unless at least one element is non-null and non-empty; for example {"a;b", null}
     * gives "key<==>", " a.b ;", " ;", " <=;=>".
     */
    private void writeMultiLineString(BufferedWriter w, String key, String[] values) throws IOException {
        if (values != null) {
            int i;
            boolean found = false;
            // Anything worth writing?
            for (i = 0; i < values.length; i++) {
                if ((values[i] != null) && (values[i].length() != 0)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Write header
                w.write(key + startDelim);
                w.newLine();
                // Write values
                for (i = 0; i < (values.length); i++) {
                    String value = values[i];
                    w.write(" " + (value == null ? "" : (value.replace(delimChar, '.') + " ")) + delim);
                    w.newLine();
                }
                w.write(" " + endDelim);
                w.newLine();
            }
        }
        return;
    }

    /**
     * Copies the list into an array, casting each element to String, and delegates to the array
     * form; a null or empty list writes nothing, and a non-String element throws
     * ClassCastException.
     */
    private void writeMultiLineString(BufferedWriter w, String key, List values) throws IOException {
        if ((values != null) && (values.size() > 0)) {
            int count = values.size();
            String[] strings = new String[count];
            Iterator it = values.iterator();
            for (int i = 0; i < count; i++) {
                strings[i] = (String) it.next();
            }
            writeMultiLineString(w, key, strings);
        }
        return;
    }

    /**
     * Same skip rule and escaping as the multi-line form, but on one line: {"x", null, "y"} gives
     * "key<==> x ; ; y ; <=;=>".
     */
    private void writeMultiValueString(BufferedWriter w, String key, String[] values) throws IOException {
        if (values != null) {
            int i;
            boolean found = false;
            // Anything worth writing?
            for (i = 0; i < values.length; i++) {
                if ((values[i] != null) && (values[i].length() != 0)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Write header
                w.write(key + startDelim);
                // Write values
                for (i = 0; i < (values.length); i++) {
                    String value = values[i];
                    w.write(" " + (value == null ? "" : (value.replace(delimChar, '.') + " ")) + delim);
                }
                w.write(" " + endDelim);
                w.newLine();
            }
        }
        return;
    }

    /**
     * Written whenever the array is non-null, even if every entry is false: {true, false} gives
     * "key<==> Yes ; No ; <=;=>".
     */
    private void writeMultiValueBoolean(BufferedWriter w, String key, boolean[] values) throws IOException {
        if (values != null) {
            // Write header
            w.write(key + startDelim);
            // Write values
            for (int i = 0; i < values.length; i++) {
                boolean value = values[i];
                w.write(" " + (value ? "Yes " : "No ") + delim);
            }
            w.write(" " + endDelim);
            w.newLine();
        }
        return;
    }

    /**
     * Skipped only when every entry is 0. Otherwise each entry, zeros included, is formatted on
     * its own line between the header line and the " <=;=>" line.
     */
    private void writeMultiLineTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            // Anything worth writing?
            for (int i = 0; i < values.length; i++) {
                if (values[i] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
                // Write header
                w.write(key + startDelim);
                w.newLine();
                // Write values
                for (int i = 0; i < values.length; i++) {
                    long value = values[i];
                    w.write(" " + timestampFormatter.format(new Date(value)) + " " + delim);
                    w.newLine();
                }
                w.write(" " + endDelim);
                w.newLine();
            }
        }
        return;
    }

    /**
     * Same skip rule as the multi-line timestamp writer, but all elements share the header's line,
     * each as " <date> ;".
     */
    private void writeMultiValueTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            boolean found = false;
            // Anything worth writing?
            for (int i = 0; i < values.length; i++) {
                if (values[i] != 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                SimpleDateFormat timestampFormatter = new SimpleDateFormat(TIMESTAMP_PATTERN);
                // Write header
                w.write(key + startDelim);
                // Write values
                for (int i = 0; i < values.length; i++) {
                    long value = values[i];
                    w.write(" " + timestampFormatter.format(new Date(value)) + " " + delim);
                }
                w.write(" " + endDelim);
                w.newLine();
            }
        }
        return;
    }

    /**
     * Written whenever the array is non-null, zeros included: {2, 0} gives "key<==> 2 ; 0 ;
     * <=;=>".
     */
    private void writeMultiValueNumeric(BufferedWriter w, String key, long[] values) throws IOException {
        if (values != null) {
            // Write header
            w.write(key + startDelim);
            // Write values
            for (int i = 0; i < values.length; i++) {
                long value = values[i];
                w.write(" " + value + " " + delim);
            }
            w.write(" " + endDelim);
            w.newLine();
        }
        return;
    }

    /**
     * Starts a daemon thread that reads and discards bytes until end of stream or an IOException,
     * then closes the stream. The method returns at once, and the daemon flag keeps the reader
     * from holding the JVM open.
     */
    private static void drainStream(final InputStream in) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Retries waitFor after each interrupt, so it returns only once the process has ended; the
     * initial -1 is never returned, because done becomes true only after waitFor assigns
     * exitStatus.
     */
    private static int getExitStatus(Process proc) {
        Trace.trace(TRACE_MASKT, "->getExitStatus()");
        boolean done = false;
        int exitStatus = -1;
        while (!done) {
            try {
                exitStatus = proc.waitFor();
                done = true;
            } catch (InterruptedException e) {
            }
        }
        Trace.trace(TRACE_MASKT, "<-getExitStatus() returning " + exitStatus);
        return exitStatus;
    }

}
