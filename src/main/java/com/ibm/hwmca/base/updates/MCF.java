package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.IssueCmd;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.E4EventLog;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.shutdown.ShutdownInProcessException;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.shutdown.ShutdownRequest;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.BinaryNumber;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.Update;
import com.ibm.hwmca.xfw.updates.UpdateCollection;
import com.ibm.hwmca.xfw.updates.UpdateManager;
import com.ibm.hwmca.xfw.updates.UpdateableComponent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The MCF class contains all the processing necessary for manipulating
 * individual MCFs. It checks for errors, issues commands, and checks for errors
 * again.
 * 
 */
public class MCF extends Update implements MCFErrorIds {
    private final static String TRACE_MASKT = "XMCFMCFT";

    private final static String TRACE_MASKF = "XMCFMCFF";

    private final static String TRACE_MASKD = "XMCFMCFD";

    private final static String TRACE_CLASS = "MCF";

    private final static String TRACE_IN = "-> ";

    private final static String TRACE_OUT = "<- ";

    private final static String TRACE_INOUT = "<> ";
    
    private final static String TRACE_OTHER = "   ";

    protected static final String STAGING_AREA_FILE = "iqzmcf.mcf";

    protected static final String TEMP_STAGING_AREA_FILE = "iqzmcf.tcf";

    protected static final String PATCHED_STAGING_AREA_FILE = "iqzmcf.hcf";

    protected static final String AFTER_REBOOT_FILES = "iqzmlock.sh";

    protected static final String AT_SHUTDOWN_SCRIPT = "/console/native/runAsRoot/iqzmlock.pl";
    
    protected static final String XMCF_ACCEPT_LIST = "iqzmacpt.lst";

    protected static final String ACCEPT_HISTORY = "ac.dat";

    private final static int XMCF_MAX_LINES = 99;

    private final static String LINE_SEPARATOR = System.getProperty(
            "line.separator");

    private final static char FILE_SEP = File.separatorChar;

    private final static FrameworkClassLogInfo logInfo = 
        new FrameworkClassLogInfo(
            (byte) 2, "XMCF");

    private final static String PATCH_UTIL_SCRIPT_NAME = "actmUtil.pl";

    private final static int UTIL_CMD_EXECUTE = 7;

    private char controlFilePrefix;

    private String controlFileName;

    private int typeOfMCF;

    // These contants define what the type (mcflevel keyword) values could be.
    static final int TEMPORARY_MCF = 1;

    static final int PERMANENT_MCF = 2;

    static final int AS_REQUIRED_MCF = 3;

    // The state of this MCF:
    // 1 = deactivated, 2 = activated pending reboot,
    // 3 = deactivated pending reboot, 4 = activated.
    // The state is recorded in the control file.
    private int state;

    protected boolean isError;

    private boolean automaticallyUpdated;

    private boolean parsed;

    private boolean syntaxError;

    private int syntaxErrorLine;

    // EC number of the stream this MCF belongs to.
    private String streamName;

    // MCF id, the three characters before the dot of the control file name.
    private String id;

    private LocalizableText description;

    // creationDate = release date of the MCF
    private Date creationDate;

    protected Date lastStatusChangeDate;

    private MCL collection;

    private String stagingAreaPath;
    private String patchedStagingAreaPath;
    private String tempStagingAreaPath;

    private String author;

    // INDEXED FROM 0 TO N
    private List commands = new ArrayList();

    private List fileNamesOfMCF;

    private List modulesOfMCF;

    private LocalizableText displayableError;

    private String bundleName;

    private String processingFile;
    
    private String afterRebootShellFilePath;

    private MCFLine currModMcfLine = null;

    private boolean componentFound;

    private boolean lastQueuedExists;

    private boolean passedApplyTest = false;

    /**
     * A list of execute commands from the MCF file's <aexec> keywords that
     * were encountered as the MCF was parsed.
     * 
     * @see #addToAExecList(McfCommand)
     */
    private List aExecs = new ArrayList();

    /**
     * A list of execute commands from the MCF file's <dexec> keywords that
     * were encountered as the MCF was parsed.
     * 
     * @see #addToDExecList(McfCommand)
     */
    private List dExecs = new ArrayList();

    boolean applyNow;

    // defaultApplyNow is obtained from the EcStreamNameListenerManager.
    // If it is true, then default behavior is to apply immediately
    // If it is false, then default behavior is apply after reboot
    boolean defaultApplyNow;

    /**
     * The constructor which initializes the MCF.
     * 
     * @param ecData
     *                The ECStream that this MCF is associated with
     * 
     * @param controlFileName
     *                The name of the control file.
     * 
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    public MCF(ECStream ecData, String controlFileName) throws HException {
        super(ecData);
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF()");

        this.controlFileName = controlFileName;

        int dotPosition = controlFileName.indexOf(".");
        String temp = controlFileName.substring(dotPosition + 1);
        this.id = controlFileName.substring(dotPosition - 3, dotPosition);
        this.streamName = super.getUpdateableComponent().getECNumber();

        Trace.trace(TRACE_MASKD, "this.id=[" + this.id + "].");

        this.controlFilePrefix = controlFileName.charAt(0);
        this.collection = null;
        this.initMCF();
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF()");
    }

    /**
     * The constructor which initializes the MCF.
     * 
     * @param ecData
     *                The ECStream that this MCF is associated with
     * 
     * @param mcl
     *                the top-level collection to which this MCF belongs
     * 
     * @param controlFileName
     *                The name of the control file.
     * 
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    public MCF(ECStream ecData, MCL mcl, String controlFileName)
            throws HException {
        super(ecData);
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF()");

        int dotPosition = controlFileName.indexOf(".");
        String temp = controlFileName.substring(dotPosition + 1);
        this.id = controlFileName.substring(dotPosition - 3, dotPosition);
        this.streamName = super.getUpdateableComponent().getECNumber();

        Trace.trace(TRACE_MASKD, "this.id=[" + this.id + "].");

        this.controlFilePrefix = controlFileName.charAt(0);
        this.controlFileName = controlFileName;
        this.collection = mcl;
        this.initMCF();
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF()");
    }

    /**
     * This is an extra constructor for building update collections from
     * command line parameters. It creates an MCF with the specified update
     * collection identifier, ID, description and accept date.
     * 
     * @param mcl
     *                The identifier of the MCL to which the MCF belongs
     * 
     * @param id
     *                String The ID.
     * 
     * @param description
     *                The description.
     * 
     * @param acceptDate The date of acceptance.
     * 
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     * 
     */
    public MCF(ECStream ecData, String mcl, String id, String description,
            Date acceptDate) throws HException {
        super(ecData);
        this.description = new LocalizableText(description);
        this.id = id;
        this.lastStatusChangeDate = (Date) acceptDate.clone();
        this.collection = new MCL(ecData, Integer.parseInt(mcl, 10), true);
        this.bundleName = "com/ibm/hwmca/base/res/message";

        Trace.trace(TRACE_MASKT, TRACE_INOUT + "MCF()");
    }

    /**
     * This method initializes the MCF.
     * 
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    private void initMCF() throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "initMCF()");

        // set initial state (deactivated) and error sts
        this.state = 1;
        this.isError = false;
        this.parsed = false;

        // set staging area file path
        this.stagingAreaPath = BaseFileControl
                .getFilePath(STAGING_AREA_FILE);
        this.tempStagingAreaPath = BaseFileControl
                .getFilePath(TEMP_STAGING_AREA_FILE);
        this.patchedStagingAreaPath = BaseFileControl
            .getFilePath(PATCHED_STAGING_AREA_FILE);
        this.afterRebootShellFilePath = BaseFileControl
                .getFilePath(AFTER_REBOOT_FILES)
                + AFTER_REBOOT_FILES;

        // set initial error text
        this.displayableError = new LocalizableText("No error");
        this.bundleName = "com/ibm/hwmca/base/res/message";

        // parse the control file
        this.parseNewKeywords();
        File afterRebootFile = new File(this.afterRebootShellFilePath);
        Trace.trace(TRACE_MASKD, "Checking for existence of "
                + afterRebootFile);
        if (!afterRebootFile.exists()) {
            Trace.trace(TRACE_MASKD, "Nothing pending state=" + this.state);
            if (this.state == 2) {
                this.state = 4;
                this.updateControlFile();
            }
            if (this.state == 3) {
                this.state = 1;
                this.updateControlFile();
            }
        }

        Trace.trace(TRACE_MASKD, "<> getModuleNames has "
                + this.modulesOfMCF.size() + " modules.");
        
        EcStreamNameListenerManager lm =
            EcStreamNameListenerManager.getEcStreamNameListenerManager();
        String name = getUpdateableComponent().getName();
        defaultApplyNow = lm.defaultApplyMode(name);
        String traceWhat = "for EC stream name of ";
        Trace.trace(TRACE_MASKF, TRACE_OTHER + ".initMCF() - got default " +
                                 "apply now value of " + defaultApplyNow + " " +
                                 traceWhat + name);
        
        Trace.trace(TRACE_MASKT, TRACE_OUT + "initMCF()");
    }

    public void setApplyNow(boolean newValue) {
        applyNow = newValue;
    }

    /**
     * This method returns the "author" of the MCF.
     * 
     * @return The author of the MCF.
     */

    public String getAuthor() {
        return author;
    }

    /**
     * This method returns the collection.
     * 
     * @return The collection.
     */

    public UpdateCollection getCollection() {
        return collection;
    }

    /**
     * This queries the name of the control file that was used to create the
     * MCF.
     * 
     * @return The name of the control file.
     */
    public String getControlFileName() {
        return controlFileName;
    }

    /**
     * This method queries the first character of the control file name.
     * 
     * @return the control file prefix stored for the MCF.
     */
    public char getControlFilePrefix() {
        return this.controlFilePrefix;
    }

    /**
     * Returns a copy of the creationDate.
     * 
     * @return The creation date, or null if none is known.
     */
    public Date getCreationDate() {
        Date out = this.creationDate;
        if (out != null)
        {
            out = (Date) this.creationDate.clone();
        }
        
        return out;
    }

    /**
     * This queries the description information supplied by the creator of the
     * MCF or collection.
     * 
     * @return The description of the MCF
     */
    public LocalizableText getDescription() {
        return description;
    }

    /**
     * This queries the displayable error.
     * 
     * @return The displayable error.
     */
    public LocalizableText getDisplayableError() {
        return this.displayableError;
    }

    /**
     * This method returns the displayable name of the MCF, which is the EC
     * number and the ID.
     * 
     * @return The displayable name of the MCF.
     */
    public String getDisplayableName() {
        return new StringBuffer().append(this.streamName).append(".").append(
                this.id).toString();
    }

    /**
     * This method returns the displayable state of the MCF.
     * 
     * @return The displayable state of the MCF.
     */
    public LocalizableText getDisplayableState() {
        LocalizableText displayableState;

        if (this.isError) {
            displayableState = new LocalizableText("Error");
        } else {
            Trace.trace(TRACE_MASKD, "this.state=" + this.state + ".");
            switch (this.state) {
            case 1:
                displayableState = new LocalizableText("Deactivated");
                break;
            case 2:
                displayableState = new LocalizableText(
                        "Activated pending reboot");
                break;
            case 3:
                displayableState = new LocalizableText(
                        "Deactivated pending reboot");
                break;
            case 4:
                if (this.automaticallyUpdated) {
                    displayableState = new LocalizableText("AutoActivated");
                } else {
                    displayableState = new LocalizableText("Activated");
                }
                break;
            default:
                displayableState = new LocalizableText("StateError");
                Trace.trace(TRACE_MASKF, "Unrecognized state " + this.state
                        + ".");
                break;
            }
        }

        return displayableState;
    }

    /**
     * This method returns the list of file names of the MCF.
     * 
     * @return The list of file names of the MCF.
     */
    public List getFileNames() {
        Trace.trace(TRACE_MASKD, TRACE_INOUT + "getFileNames returns "
                + this.fileNamesOfMCF.size() + " files.");
        return this.fileNamesOfMCF;
    }

    /**
     * This queries the identifier used to make the MCF distinct from other MCFs
     * in a collection.
     * 
     * @return the identifier stored for the MCF.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Returns a copy of the lastStatusChangeDate.
     * 
     * @return The last status change date, or null if none is known.
     */
    public Date getLastStatusChangeDate() {
        Date out = this.lastStatusChangeDate;
        if (out != null)
        {
            out = (Date) this.lastStatusChangeDate.clone();
            Trace.trace(TRACE_MASKD,
                    "<> MCF.getLastStatusChangeDate() - returns [" + out + "].");
        }
        
        return out;
    }

    /**
     * This method returns the list of names of the modules of the MCF.
     * 
     * @return The list of names of the modules of the MCF.
     */
    public List getModuleNames() {
        Trace.trace(TRACE_MASKD, TRACE_INOUT + "getModuleNames returns "
                + this.modulesOfMCF.size() + " modules.");
        return this.modulesOfMCF;
    }

    /**
     * This query the state of the MCF.
     * 
     * @return This state of the MCF.
     */
    public int getState() {
        return this.state;
    }

    /**
     * Returns the path to the staging area.
     * 
     * @return The path to the staging area.
     */
    public String getStagingAreaPath() {
        return stagingAreaPath;
    }

    /**
     * This determines if the MCF is in error.
     * 
     * @return true if the MCF is in error or false if no error.
     */
    public boolean isError() {
        return this.isError;
    }

    /**
     * Indicates whether this MCF is configuration specific, which is true only
     * if the MCF type is AS_REQUIRED_MCF.
     * 
     * @return true if this MCF is configuration specific, or false if not.
     */
    public boolean isConfigurationSpecific() {
        boolean configurationSpecific;

        if (MCF.AS_REQUIRED_MCF == this.typeOfMCF) {
            configurationSpecific = true;
        } else {
            configurationSpecific = false;
        }

        return configurationSpecific;
    }

    /**
     * This determines if there is a syntax error in the MCF
     * 
     * @return true if the MCF has a syntax error, or false if there is no error
     */
    public boolean isSyntaxError() {
        return this.syntaxError;
    }

    /**
     * This method returns the syntax error line of the MCF.
     * 
     * @return The syntax error line of the MCF.
     */
    public int getSyntaxErrorLine() {
        return syntaxErrorLine;
    }

    /**
     * This queries the type of MCF.
     * 
     * @return The type of MCF as an integer.
     */
    public int getTypeOfMCF() {
        return typeOfMCF;
    }

    /**
     * This method activates the MCF. If the MCF is not activated, the apply()
     * method causes the XMCF to go through the commands of the MCF and activate
     * them. After all the commands are executed, the MCF state is updated in
     * the control file and a message is written to the message log.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not deactivated or activated.
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    public void apply() throws HException, IllegalStateException {
        this.apply(false);
    }

    /**
     * This method activates the MCF. If the MCF is not activated, the apply()
     * method causes the XMCF to go through the commands of the MCF and activate
     * them. After all the commands are executed, the MCF state is updated in
     * the control file and a message is written to the message log.
     */
    public void apply(boolean processingMCL) throws HException,
            IllegalStateException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "apply(" + processingMCL + ")");

        // Check if the MCF is in the correct state

        if (this.state == 1 || this.state == 3) {
            this.displayableError = null;
            try {
                if (false == parsed)
                    this.parseNewKeywords();

                this.isError = false;
                processCommands(true, processingMCL, commands.size());
                Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                        + " has been activated.");

            } catch (HException hexc) {

                throw hexc;
            }

        } else if (this.state == 4 || this.state == 2) {

            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + " is already activated. Nothing to do.");

        } else {
            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + "cannot be activated because it is in state "
                    + this.state + ".");
            this.displayableError = new LocalizableText("MCF "
                    + this.controlFileName
                    + " cannot be activated because it is "
                    + this.getDisplayableState() + ".");

            throw new IllegalStateException(
                    "MCF is not in proper state for activation");
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "apply()");
    }

    /**
     * This method deletes the MCF files.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not deactivated or may not be deleted on
     *                 its own.
     */
    public void delete() throws IllegalStateException {
        this.delete(false);
    }

    /**
     * This method deletes the MCF files.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not deactivated or may not be deleted on
     *                 its own.
     */
    public void delete(boolean processingMCL) throws IllegalStateException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF.delete(" + processingMCL
                + ")");
        this.displayableError = null;

        // Check if it is OK to go ahead with the delete

        if (this.state != 1) {
            Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF.delete() - MCF "
                    + this.controlFileName
                    + " cannot be deleted because it is in state "
                    + this.state + ".");

            this.setLastMessage("MCFNOTDACT");
            this.displayableError = new LocalizableText("MCF "
                    + this.controlFileName
                    + " cannot be deleted because it is "
                    + this.getDisplayableState() + ".");

            throw new IllegalStateException(
                    "MCF is not in proper state for delete.");
        }

        boolean canWeDeleteIt = false;

        if (MCF.TEMPORARY_MCF == this.typeOfMCF) {
            canWeDeleteIt = true;
        } else if ((null != this.collection) && processingMCL) {
            canWeDeleteIt = true;
        } else if ((null == this.collection) && (!processingMCL)
                && (!this.passedApplyTest)) {
            canWeDeleteIt = true;
        }

        Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF.delete() - Collection: "
                + this.collection + " - passedApplyTest is "
                + this.passedApplyTest + " - MCF type is " + this.typeOfMCF
                + " (1 is Temporary, 2 is Permanent, 3 is As Required)");

        if (!canWeDeleteIt) {
            String errorString = "MCF "
                    + this.controlFileName
                    + " cannot be deleted because it is"
                    + " associated with an MCL. It must be"
                    + " deleted as a part of that MCL using"
                    + " Change Internal Code.";

            Trace.trace(TRACE_MASKF, errorString);
            this.setLastMessage("MCFPERM");
            this.displayableError = new LocalizableText(errorString);

            throw new IllegalStateException(errorString);
        }

        // We're OK to delete the file(s) associated with the MCF, so
        // get the list of File object paths.
        String[] files = this.getListOfFiles();

        for (int i = 0; i < files.length; i++) {
            File fileToDelete = new File(files[i]);
            if (fileToDelete.isDirectory()) {
                Trace.trace(TRACE_MASKF, "The directory tree"
                        + fileToDelete.getPath() + " is being deleted.");

                IssueCmd cmd = new IssueCmd();
                int rc = cmd.execute("rm -r " + fileToDelete.getPath());
                if (0 != rc) {
                    Trace.trace(TRACE_MASKF, "Error " + rc + " deleting the "
                            + fileToDelete.getPath() + " directory tree.");
                    Trace.trace(TRACE_MASKF,
                            "Error messages were: \n" + cmd.getErrorOutput());
                }
            } else {
                Trace.trace(TRACE_MASKF, "The file " + fileToDelete.getPath()
                    + " is being deleted.");

                fileToDelete.delete();
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "delete()");
    }

    /**
     * This method deletes the MCF files and records the MCF in the accept
     * history file.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not in activated state.
     * @throws HException
     *                 If a framework error occurs.
     */
    public void commit() throws IllegalStateException, HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "commit()");

        // If activated then just continue, otherwise throw a failure
        // up to the caller of this method.
        if (this.state == 4) {

            // We're OK to delete the file(s) associated with the MCF, so
            // get the list of File object paths.
            String[] files = this.getListOfFiles();

            for (int i = 0; i < files.length; i++) {
                File fileToCommit = new File(files[i]);
                if (fileToCommit.isDirectory()) {
                    Trace.trace(TRACE_MASKF, "The directory tree"
                            + fileToCommit.getPath() + " is being committed.");

                    IssueCmd cmd = new IssueCmd();
                    int rc = cmd.execute("rm -r " + fileToCommit.getPath());
                    if (0 != rc) {
                        Trace.trace(TRACE_MASKF, "Error " + rc
                                + " deleting the " + fileToCommit.getPath()
                                + " directory tree.");
                        Trace.trace(TRACE_MASKF, "Error messages were: \n"
                                + cmd.getErrorOutput());
                    }
                } else {
                    Trace.trace(TRACE_MASKF, "The file "
                            + fileToCommit.getPath() + " is being committed.");
                    fileToCommit.delete();
                }
            }

            // Save the record of this MCF in the accept history file.
            String acceptHistoryFile = this.streamName + ACCEPT_HISTORY;
            String acceptHistoryPath = null;

            try {
                acceptHistoryPath = BaseFileControl.getFilePath(
                        acceptHistoryFile);
                
                acceptHistoryFile = acceptHistoryPath + acceptHistoryFile;
                try
                {
                    Trace.trace(TRACE_MASKD, "Writing to [" + acceptHistoryFile 
                                             + "].");
                    
                    FileWriter outputStream = new FileWriter(acceptHistoryFile, 
                        true);
                    UserContext userContext = UserContext.getCurrentUserContext();
                    DateFormat formatter;

                    formatter =
                        DateFormat.getDateTimeInstance(
                            DateFormat.MEDIUM, DateFormat.MEDIUM, userContext
                                .getLocale());

                    formatter.setTimeZone(userContext.getTimeZone());

                    String fileCommand = new StringBuffer()
                        .append(collection.getId()).append("~").append(
                            id).append("~").append(description).append("~")
                        .append(formatter.format(new Date())).append(
                            LINE_SEPARATOR).toString();
                    
                    outputStream.write(fileCommand);
                    outputStream.close();
                }
                catch (IOException e)
                {
                    logAndRethrowError("Error writing accept history file "
                                       + acceptHistoryFile + "." + e, 
                                       (short) -8162, e);
                }

            } catch (HException hexc) {
                logAndRethrowError("Error getting path of accept history file "
                                   + acceptHistoryFile, (short) -8158, hexc);
            }

            Trace.trace(TRACE_MASKT, TRACE_OUT + "commit()");
        } else {
            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + "cannot be committed because it is in state "
                    + this.state + ".");
            this.displayableError = new LocalizableText("MCF "
                    + this.controlFileName
                    + " cannot be committed because it is "
                    + this.getDisplayableState() + ".");

            throw new IllegalStateException(
                    "MCF is not in proper state for commit");
        }
    }

    /**
     * This method deactivates the MCF. If the MCF is activated, reject() causes
     * the XMCF to go through the commands of the MCF and deactivate them. After
     * all the commands are executed, the MCF state is updated in the control
     * file and a message is written to the message log.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not activated or deactivated.
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    public void reject() throws HException, IllegalStateException {
        this.reject(false);
    }

    /**
     * This method deactivates the MCF. If the MCF is activated, reject() causes
     * the XMCF to go through the commands of the MCF and deactivate them. After
     * all the commands are executed, the MCF state is updated in the control
     * file and a message is written to the message log.
     * 
     * @throws IllegalStateException
     *                 If the MCF is not activated or deactivated.
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    public void reject(boolean processingMCL) throws HException,
            IllegalStateException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "reject("
                + (processingMCL ? "true" : "false") + ")");

        // Check if it is OK to go ahead and deactivate the MCF.

        if (this.state == 4 || this.state == 2) {
            this.displayableError = null;
            if (false == this.parsed)
                this.parseNewKeywords();
            this.isError = false;
            processCommands(false, processingMCL, commands.size());

            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + " has been deactivated.");

        } else if (this.state == 1 || this.state == 3) {
            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + " is already deactivated.");

        } else {
            Trace.trace(TRACE_MASKF, "MCF " + this.controlFileName
                    + " cannot be deactivated because it is in state "
                    + this.state + ".");
            this.displayableError = new LocalizableText("MCF "
                    + this.controlFileName
                    + " cannot be deactivated because it is "
                    + this.getDisplayableState() + ".");

            throw new IllegalStateException(
                    "MCF is not in proper state for deactivation");
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "reject()");
    }

    /**
     * Initializes an MCF by reading the control file and doing a number of
     * checks. When finished, the MCF is initialized and the state is correct.
     * 
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    private void parseNewKeywords() throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "parseNewKeywords()");

        this.fileNamesOfMCF = new ArrayList();
        this.modulesOfMCF = new ArrayList();

        try {

            Trace.trace(TRACE_MASKD, "stagingAreaPath=["
                    + this.stagingAreaPath
                    + "].");
            Trace.trace(TRACE_MASKD, "controlFileName=["
                    + this.controlFileName
                    + "].");

            String controlFile = this.stagingAreaPath
                    + this.controlFileName;

            this.processingFile = controlFile;
            Trace.trace(TRACE_MASKF, "File " + controlFile
                    + " is being opened for parsing.");

            // initialize the last status change date for the MCF...
            File fileStats = new File(controlFile);
            long lastModifiedDate = fileStats.lastModified();
            this.lastStatusChangeDate = new java.util.Date(lastModifiedDate);
            Trace.trace(TRACE_MASKD, "this.lastStatusChangeDate=["
                    + this.lastStatusChangeDate + "].");

            // This may throw a HException if the file cannot be
            // read correctly.
            MCFFileParser parser = new MCFFileParser(controlFile);
            Document document = parser.getDocument();

            this.componentFound = false;
            traverse(document);
            if (!componentFound) {
                this.syntaxError = true;
                this.isError = true;

                logError("No component keyword found in MCF "
                                 + this.controlFileName, (short) -8192);
            }
            this.parsed = true;
        } 
        
        catch (HException e) {
            this.isError = true;
            logError("Error =" + e, (short) -8190);
            throw e;
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "parseNewKeywords()");
    }

    // Walks the parsed control file and records the modules, keywords and
    // other settings of the MCF.
    private void traverse(Node node) throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF.traverse()");

        try {
            int type = node.getNodeType();
            String text = "";
            String moduleName = "";
            
            if (type == Node.DOCUMENT_NODE) {
                Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF.traverse() - " +
                                         "traversing Document node");
                
                Document doc = (Document)node;
                traverse(doc.getDocumentElement());
            }
    
            else if (type == Node.ELEMENT_NODE) {
                String nodeName = node.getNodeName();
                Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF.traverse() - " +
                                         "name of node=[" + nodeName + "].");
        
                if (nodeName.equals("mcffile") || 
                    nodeName.equals("modules") || 
                    nodeName.equals("keywords"))
                {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        traverse(children.item(i));
                    }
                }
                
                else if (nodeName.equals("module")) {
                    String name = "";
                    String filename = "";
                    String command = "";
                    moduleName = "";
    
                    NamedNodeMap attributes = node.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node current = attributes.item(i);
                        name = current.getNodeName();
                        if (name.equals("name")) {
                            moduleName = current.getNodeValue();
                        } else if (name.equals("type")) {
                            command = current.getNodeValue();
                        }
                    }

                    filename = controlFilePrefix + streamName + this.getId()
                               + '_' + moduleName;

                    MCFLine tmpMcfLine = new MCFLine(command, moduleName);
                    addToCommandsList(tmpMcfLine);
                    
                    int cmd = tmpMcfLine.getCommand();
                    if (MCFLine.INVALID_KEYWORD == cmd) {
                        this.syntaxError = true;
                        this.isError = true;
                        logError("Invalid module type = [" + command + "]",
                                 (short) -8154);
                    }
    
                    // Populate the lists of file names and modules. The order
                    // of the file names and the order of the module names are
                    // the same.
                    this.fileNamesOfMCF.add(filename);
                    this.modulesOfMCF.add(moduleName);
    
                    Trace.trace(TRACE_MASKF, "command = [" + command
                                             + "], module = [" + moduleName
                                             + "], filename = ["
                                             + filename + "].");
                    Trace.trace(TRACE_MASKD, "<> getModuleNames has "
                                + modulesOfMCF.size()
                                + " modules.");
    
                    currModMcfLine = tmpMcfLine;
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        traverse(children.item(i));
                    }
                    
                    Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF.traverse() " +
                                "- module MCFLine value is [" + 
                                tmpMcfLine + "].");
                } 
                
                else if (nodeName.equals("permissions")) {
                    NamedNodeMap attributes = node.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node current = attributes.item(i);
                        String name = current.getNodeName();
    
                        if (name.equals("owner")) {
                            currModMcfLine.setOwner(current.getNodeValue());
                        } else if (name.equals("group")) {
                            currModMcfLine.setGroup(current.getNodeValue());
                        } else if (name.equals("permission-bits")) {
                            currModMcfLine.setPermissions(current
                                    .getNodeValue());
                        }
                    }
                } 
                
                else if (nodeName.equals("link")) {
                    NamedNodeMap attributes = node.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node current = attributes.item(i);
                        String name = current.getNodeName();
    
                        if (name.equals("link-target")) {
                            currModMcfLine.setLinkTargetFileName(current
                                    .getNodeValue());
                        } else if (name.equals("link-type")) {
                            currModMcfLine.setLinkType(current.getNodeValue());
                        }
                    }
                } 
                
                else if (nodeName.equals("component")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    MCFLine tmpMcfLine = new MCFLine(nodeName, text);
                    int cmd = tmpMcfLine.getCommand();
                    this.addToCommandsList(tmpMcfLine);
                    if (cmd == 13) {
                        if (componentFound) {
                            logError(
                                    "Second component keyword found in MCF "
                                    + this.controlFileName, (short) -8132);
                        } else {
                            componentFound = true;
                        }
                    } else {
                        logError(
                                "Unsupported component keyword found in MCF "
                                + this.controlFileName, (short) -8131);
                    }
                    
                    Trace.trace(TRACE_MASKD, "component=[" + text + "].");
                } 
                
                else if (nodeName.equals("keyword")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
                    
                    try
                    {
                        McfKeyword keyword = new McfKeyword(text);
                        McfKeywordListenerManager mklm =
                            McfKeywordListenerManager.getMcfKeywordListenerManager();
                        mklm.keywordDiscovered(keyword, this);
                    }
                    catch(KeywordException ke)
                    {
                        String msg = "Error processing keyword [" + text + 
                                     "] found in MCF " +
                                     this.controlFileName;
                        logError(msg, (short)-8130);
                    }
                } 
                
                else if (nodeName.equals("designer")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    this.author = text;
                    Trace.trace(TRACE_MASKD, "author=[" + author + "].");
                } 
                
                else if (nodeName.equals("passed-apply-test")) {
                    this.passedApplyTest = true;
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    if (text.toLowerCase().equals("false")) {
                        this.passedApplyTest = false;
                    }
    
                    Trace.trace(TRACE_MASKD, "passed-apply-test=["
                                + this.passedApplyTest + "].");
                } 
                
                else if (nodeName.equals("description")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    this.description = new LocalizableText(text);
                    Trace.trace(TRACE_MASKD, "description=[" + description + "].");
                } 
                
                else if (nodeName.equals("release-date")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    StringTokenizer tokens = new StringTokenizer(text, "/");
    
                    UserContext userContext = UserContext.getCurrentUserContext();
                    Calendar calendar = Calendar.getInstance(userContext
                            .getTimeZone(), userContext.getLocale());
    
                    if (tokens.hasMoreTokens()) {
                        String yearStr = tokens.nextToken();
                        if (tokens.hasMoreTokens()) {
                            String monthStr = tokens.nextToken();
                            if (tokens.hasMoreTokens()) {
                                String dayStr = tokens.nextToken();
    
                                // two-digit years are taken as 20xx
                                int intYear = Integer.parseInt(yearStr, 10);
                                if (intYear < 100)
                                    intYear = intYear + 2000;
    
                                int intMonth = Integer.parseInt(monthStr, 10) - 1; // month begins
                                                                                   // at zero
                                int intDay = Integer.parseInt(dayStr, 10);
                                calendar.clear();
                                calendar.set(intYear, intMonth, intDay);
                                creationDate = calendar.getTime();
                            }
                        }
                    }
                    
                    Trace.trace(TRACE_MASKD, "Date=[" + creationDate + "].");
                } 
                
                else if (nodeName.equals("type")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    text = text.toLowerCase();
                    if (text.equals("permanent")) {
                        typeOfMCF = MCF.PERMANENT_MCF;
                    } else if (text.equals("temporary")) {
                        typeOfMCF = MCF.TEMPORARY_MCF;
                    } else if (text.equals("as-required")) {
                        typeOfMCF = MCF.AS_REQUIRED_MCF;
                    }
    
                    Trace.trace(TRACE_MASKF, "type of MCF=[" + this.typeOfMCF +
                        "]  (1 is Temporary, 2 is Permanent, 3 is As Required)");
    
                } 
                
                else if (nodeName.equals("mcf-state-on-SE")) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        Node current = children.item(i);
                        if (current.getNodeType() == Node.TEXT_NODE) {
                            text = text + current.getNodeValue();
                        }
                    }
    
                    Trace.trace(TRACE_MASKD, "MCFstateInput=[" + text + "].");
    
                    byte byteState;
    
                    // A "..." value is treated like the deactivated state 0x20.
                    if (text.equals("..."))
                    {
                        byteState = (byte) 0x20;
                    }
                    else
                    {
                        Integer intState = new Integer(text);
                        byteState = intState.byteValue();
                    }
    
                    // bit 0x01: automatically activated
                    if (1 == (byteState & 0x01)) {
                        this.automaticallyUpdated = true;
                    } else {
                        this.automaticallyUpdated = false;
                    }
    
                    // bit 0x40: error
                    if (0x40 == (byteState & 0x40)) {
                        this.isError = true;
                    } else {
                        this.isError = false;
                    }
    
                    // bit 0x02: activated, bit 0x10: pending reboot
                    if (0x02 == (byteState & 0x02)) {
                        if (0x10 == (byteState & 0x10)) {
                            this.state = 2;
                        } else {
                            this.state = 4;
                        }
                    }
    
                    // bit 0x20: deactivated, bit 0x10: pending reboot
                    if (0x20 == (byteState & 0x20)) {
                        if (0x10 == (byteState & 0x10)) {
                                this.state = 3;
                            } else {
                                this.state = 1;
                            }
                    }
    
                    Trace.trace(TRACE_MASKD, "MCFstate=[" + this.state + "].");
                }         
            }
        } catch (HException e) {
            this.isError = true;
            throw e;
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "traverse()");
    }

    /**
     * Goes through the list of commands in the MCF and activates or deactivates
     * them.
     * 
     * @param applying
     *                true if the MCF is being activated or false if the MCF is
     *                being deactivated
     * @param processingMCL
     *                true if the MCF is being activated or deactivated as part
     *                of an MCL that is being activated or deactivated.
     *                Otherwise, false.
     * @param linesToProcess
     *                The maximum number of lines from the MCF to be processed.
     * @throws HException
     *                 Thrown when an underlying framework function returns an
     *                 error.
     */
    private void processCommands(boolean applying, boolean processingMCL,
            int linesToProcess) throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "processCommands()");
        Trace.trace(TRACE_MASKF, "linesToProcess = " + linesToProcess);
        
        int lineNumber = 0;
        this.applyNow = defaultApplyNow;

        BaseTower myBaseTower = BaseTower.getBaseTower();

        UpdateManager manager = UpdateManager.getUpdateManager();
        ShutdownManager shutdownManager = ShutdownManager.getShutdownManager();

        try {
            // run the dexec commands first when deactivating
            if (!applying) {
                runCommands(this.dExecs);
            }

            lines:
            for (lineNumber = 0; lineNumber < linesToProcess; lineNumber++) {
                MCFLine thisLine = (MCFLine) commands.get(lineNumber);
                String thisFn = thisLine.name;

                Trace.trace(TRACE_MASKD, "thisLine = [" + thisLine + "]");
                // We need to know the file name in case an error has to be logged.
                this.processingFile = thisFn;
                Trace.trace(TRACE_MASKF, "    thisLine.command = " + thisLine.command);

                switch (thisLine.command) {

                    case MCFLine.ADD_FILE: // new file: copy in on apply, back up and erase on reject
                        String dfcPath = "";

                        // If the filename does not contain
                        // an absolute path,
                        // then the path name will need to be determined by
                        // calling BaseFileControl.getFilePath.
                        if (FILE_SEP != thisFn.charAt(0)) {
                            dfcPath = BaseFileControl.getFilePath(thisFn);
                        }

                        // The target file to be manipulated is the fileName
                        // at the end of the dfcPath.
                        String fileToBePatched = dfcPath + thisFn;

                        Trace.trace(TRACE_MASKD, 
                                    "fileToPatch = [" + fileToBePatched + "]");

                        String newFile = this.controlFilePrefix + this.streamName +
                            this.getId() + '_' + thisFn;

                        Trace.trace(TRACE_MASKD, "newFile = [" + newFile + "]");

                        File stagingArea = new File(this.stagingAreaPath);
                        String files[] = 
                            stagingArea.list(new MCFFilter(this));
                        
                        if (files != null) {
                            // LOOK for a similarly named file with different case...
                            boolean done = false;
                            for (int i = 0; i < files.length && !done; i++) {
                                if (newFile.equalsIgnoreCase(files[i])) {
                                    newFile = files[i];
                                }
                            }
                        }

                        // Prepend the staging area path so that the file which
                        // is the source of the patch data is fully described.
                        String newFileWithPath = this.stagingAreaPath + newFile;

                        Trace.trace(TRACE_MASKD, "id=" + this.getId());
                        Trace.trace(TRACE_MASKD, "newFile=" + newFile);
                        
                        if (applying) {
                            copyNewFile(newFileWithPath, fileToBePatched, 
                                        applyNow, thisLine);

                            // This will make sure that only the filename itself
                            // with the full path is in the list.
                            PatchedFileList.addFile(fileToBePatched);
                        } else {
                            backupAndEraseFile(newFileWithPath, fileToBePatched,
                                               applyNow);
                        }
                        break;

                    case MCFLine.ERASE_FILE: // file removal: back up and erase on apply, copy back on reject
                        dfcPath = "";

                        // If the filename does not contain
                        // an absolute path,
                        // then the path name will need to be determined by
                        // calling BaseFileControl.getFilePath.
                        if (FILE_SEP != thisFn.charAt(0)) {
                            dfcPath = BaseFileControl.getFilePath(thisFn);
                        }

                        // The target file to be manipulated is the fileName
                        // at the end of the dfcPath.
                        fileToBePatched = dfcPath + thisFn;

                        Trace.trace(TRACE_MASKD, 
                                    "fileToPatch = [" + fileToBePatched + "]");

                        newFile = this.controlFilePrefix + this.streamName + 
                            this.getId() + '_' + thisFn;

                        Trace.trace(TRACE_MASKD, "newFile = [" + newFile + "]");

                        stagingArea = new File(this.stagingAreaPath);

                        // LOOK for a similarly named file with different case...
                        files = stagingArea.list(new MCFFilter(this));

                        if (files != null) {
                            boolean done = false;
                            for (int i = 0; i < files.length && !done; i++) {
                                if (newFile.equalsIgnoreCase(files[i])) {
                                    newFile = files[i];
                                }
                            }
                        }

                        // Prepend the staging area path so that the file which
                        // is the source of the patch data is fully described.
                        newFileWithPath = this.stagingAreaPath + newFile;

                        if (applying) {
                            backupAndEraseFile(newFileWithPath, fileToBePatched,
                                               applyNow);
                        } else {
                            copyNewFile(newFileWithPath, fileToBePatched, 
                                        applyNow, thisLine);

                            // This will make sure that only the filename itself
                            // with the full path is in the list.
                            PatchedFileList.addFile(fileToBePatched);
                        }
                        break;

                    case MCFLine.REPLACE_FILE: // replacement file: swap with the target file
                        dfcPath = "";

                        // If the filename does not contain
                        // an absolute path,
                        // then the path name will need to be determined by
                        // calling BaseFileControl.getFilePath.
                        if (FILE_SEP != thisFn.charAt(0)) {
                            dfcPath = BaseFileControl.getFilePath(thisFn);
                        }

                        // The target file to be manipulated is the fileName
                        // at the end of the dfcPath.
                        fileToBePatched = dfcPath + thisFn;

                        Trace.trace(TRACE_MASKD, 
                                    "fileToPatch = [" + fileToBePatched + "]");

                        newFile = this.controlFilePrefix + this.streamName + 
                            this.getId() + '_' + thisFn;

                        Trace.trace(TRACE_MASKD, "newFile = [" + newFile + "]");

                        stagingArea = new File(this.stagingAreaPath);

                        // LOOK for a similarly named file with different case...
                        files = stagingArea.list(new MCFFilter(this));

                        if (files != null) {
                            boolean done = false;
                            for (int i = 0; i < files.length && !done; i++) {
                                if (newFile.equalsIgnoreCase(files[i])) {
                                    done = true;
                                    newFile = files[i];
                                }
                            }
                        }

                        newFileWithPath = this.stagingAreaPath + newFile;

                        Trace.trace(TRACE_MASKD, "newFileWithPath=" + newFileWithPath);

                        swapFiles(newFileWithPath, fileToBePatched, applyNow,
                                  thisLine);
                        PatchedFileList.addFile(fileToBePatched);
                        break;

                    case MCFLine.EXECUTE_RPM: // RPM
                        dfcPath = "";

                        // If the filename does not contain
                        // an absolute path,
                        // then the path name will need to be determined by
                        // calling BaseFileControl.getFilePath.
                        if (FILE_SEP != thisFn.charAt(0)) {
                            dfcPath = BaseFileControl.getFilePath(thisFn);
                        }

                        // The target file to be manipulated is the fileName
                        // at the end of the dfcPath.
                        String fileToExecute = dfcPath + thisFn;
                        Trace.trace(TRACE_MASKD, 
                                    "fileToExecute = [" + fileToExecute + "]");

                        if (applying) {
                            if (applyNow) {
                                String patchCmd[] = new String[3];
                                patchCmd[0] = "rpm";
                                patchCmd[1] = "-U";
                                patchCmd[2] = fileToExecute;

                                Process patchProcess = 
                                    Runtime.getRuntime().exec(patchCmd);

                                int rc = 0;
                                boolean done = false;

                                while (!done) {
                                    try {
                                        rc = patchProcess.waitFor();
                                        done = true;
                                    } catch (InterruptedException ignore) {
                                        // ignore
                                    }
                                }

                                if (rc != 0) {
                                    logError(
                                            "RPM " + fileToExecute
                                            + "failed with return code of "
                                            + rc, (short) -8165);
                                }

                            } else {
                                // Put the rpm command into the reboot shell.
                                FileWriter outputStream = null;

                                try {
                                    outputStream = 
                                        new FileWriter(this.afterRebootShellFilePath, 
                                                       true);
        
                                    String command = "rpm -u " + 
                                        quoteForShell(fileToExecute) + LINE_SEPARATOR;
        
                                    outputStream.write(command);
                                } catch (IOException e) {
                                    logError("Error queuing execute of " + 
                                             fileToExecute + " RPM.",
                                             (short) -8156);
                                } finally {
                                    if (null != outputStream) {
                                        try {
                                            outputStream.close();
                                        } catch (IOException e) {
                                            logError("Error closing reboot "
                                                     + "shell script " + e,
                                                     (short) -8157);
                                        }
                                    }
                                }
                            }
                        }

                        break;

                    case MCFLine.FORCE_REBOOT: // apply the following commands after reboot
                        this.applyNow = false;
                        
                        Trace.trace(TRACE_MASKF, TRACE_OTHER + 
                            "MCF.processCommands() - applyNow flag set to " +
                            this.applyNow);
                        
                        break;

                    case MCFLine.APPLY_NOW: // apply the following commands immediately
                        this.applyNow = true;
                        
                        Trace.trace(TRACE_MASKF, TRACE_OTHER + 
                            "MCF.processCommands() - applyNow flag set to " +
                            this.applyNow);
                        
                        break;

                    case MCFLine.AUTOMATICALLY_ACCEPT: // add an entry to the accept list
                        if (applying) {
                            String acceptECnumber = thisFn.substring(0, 6);
                            UpdateableComponent acceptEC = manager
                                    .getComponentByECNumber(acceptECnumber);
                            if (acceptEC == null) {
                                logError("EC stream " + acceptECnumber
                                        + " is not on the platform.",
                                        (short) -8160);
                            }

                            String acceptListPath = " ";

                            try {
                                try {
                                    acceptListPath = BaseFileControl
                                            .getFilePath(XMCF_ACCEPT_LIST);
                                } catch (HException e) {
                                    logAndRethrowError("Could not find path of "
                                            + XMCF_ACCEPT_LIST + ". " + e,
                                            (short) -8155, e);
                                }
                                acceptListPath = acceptListPath
                                        + XMCF_ACCEPT_LIST;
                                FileWriter outputStream = new FileWriter(
                                        acceptListPath, true);
                                outputStream.write(thisFn + LINE_SEPARATOR);
                                outputStream.close();
                            } catch (IOException e) {
                                logError("Error writing to " + acceptListPath
                                        + ".", (short) -8191);
                            }
                        } else {
                            File acceptList = new File(BaseFileControl
                                    .getFilePath(XMCF_ACCEPT_LIST)
                                    + XMCF_ACCEPT_LIST);
                            acceptList.delete();
                        }

                        break;

                    case MCFLine.ERASE_MCF: // reject and delete another MCF
                        if (applying) {

                            String eraseECnumber = thisFn.substring(0, 6);
                            UpdateableComponent eraseEC = manager
                                    .getComponentByECNumber(eraseECnumber);
                            if (eraseEC == null) {
                                logError("EC stream " + eraseECnumber
                                        + " is not on the platform.",
                                        (short) -8159);
                            }

                            MCF eraseMCF = null;
                            List allMCLs = eraseEC.getUpdateCollections();
                            String idOfMCFToErase = thisFn.substring(8, 11);
                            Iterator counter = allMCLs.iterator();

                            // find the MCF specified by id
                            while (counter.hasNext() && eraseMCF == null) {
                                MCL nextMCL = (MCL) counter.next();
                                List allMCFs = nextMCL.getUpdates();
                                Iterator counterOfMCFs = allMCFs.iterator();

                                while (counterOfMCFs.hasNext() &&
                                    eraseMCF == null) {
                                    MCF nextMCF = (MCF) counterOfMCFs.next();
                                    if (idOfMCFToErase.equals(nextMCF.getId())) {
                                        eraseMCF = nextMCF;
                                    }
                                }
                            }

                            if (eraseMCF != null) {
                                if (eraseMCF.state == 4) {
                                    eraseMCF.reject(processingMCL);
                                }
                                eraseMCF.delete();
                            }
                        }

                        break;
                        
                    case MCFLine.HEXPATCH_FILE: // hexpatch
                        dfcPath = "";
                        
                        // If the filename does not contain
                        // an absolute path,
                        // then the path name will need to be determined by
                        // calling BaseFileControl.getFilePath.
                        if (FILE_SEP != thisFn.charAt(0)) {
                            dfcPath = BaseFileControl.getFilePath(thisFn);
                        }
                        
                        // The target file to be manipulated is the fileName
                        // at the end of the dfcPath.
                        fileToBePatched = dfcPath + thisFn;

                        String fileToHexPatch = findQueued(fileToBePatched);
                        if (null == fileToHexPatch)
                        {
                            fileToHexPatch = fileToBePatched;        
                        }
                        else if (!lastQueuedExists)
                        {
                            String errMsg = "The file to be patched (" +
                                fileToBePatched + ")" + "is queued for " +
                                "deletion.";
                                
                            logError(errMsg, (short)-8133);
                        }

                        newFile = this.controlFilePrefix + this.streamName +
                            this.id + '_' + thisFn;

                        // the patch file in the staging area
                        String mcfFileName = this.stagingAreaPath + newFile;

                        // the patch file in the patched staging area
                        String patchFileName = this.patchedStagingAreaPath + newFile;
                        Trace.trace(TRACE_MASKF,
                                TRACE_OTHER + "MCF.processCommands() - case " +
                                "MCFLine.HEXPATCH_FILE: fileToPatch = [" +
                                fileToBePatched + "]" + "fileToHexPatch = [" +
                                fileToHexPatch + "]" + "mcfFileName = [" +
                                mcfFileName + "]" + "patchFileName = [" +
                                patchFileName + "]");

                        File test = new File(patchFileName);
                        
                        if (!test.exists())
                        {
                            // get the path from the patch file name, to make sure that the hcf
                            // directory exists.  If it does not, then create it.
                            
                            String sourceFileName = mcfFileName;
                            int dirEnd = patchFileName.lastIndexOf(FILE_SEP);
                          
                            String theDir = patchFileName.substring(0, dirEnd);
                            PatchFile newDir = new PatchFile(theDir);
                            if (!newDir.mkdirs()) 
                            {
                                String errMsg = "Error creating directory [" +
                                                theDir + "]" + 
                                                "that we are moving patch " +
                                                "file to";
                                Trace.trace(TRACE_MASKF, "    " + errMsg);
                                logError(errMsg, (short)-8136);
                            }
                            
                            // now move the file to the hcf directory
                            File theSource = new File(sourceFileName);
                            File theTarget = new File(patchFileName);
                            
                            if (!theSource.renameTo(theTarget))
                            {
                                String errMsg = "Error moving the patch file [" +
                                    sourceFileName + "] to the mcf/patched " +
                                    "directory [" + patchFileName + "].";
                                    
                                Trace.trace(TRACE_MASKF, "    " + errMsg);
                                logError(errMsg, (short)-8139);
                            }
                        }

                        test = new File(mcfFileName);
                        if (!test.exists()) {
                            File tmpDir = new File(this.stagingAreaPath);
                            File temp = File.createTempFile("patchApply", "", 
                                                           tmpDir);
                            
                            String tempFileName = temp.getPath();

                            try
                            {                                    
                                convertHexpatch(patchFileName, 
                                                fileToHexPatch, 
                                                tempFileName);
                            }
                            catch(Exception e)
                            {
                                temp.delete();
                                throw e;
                            }
                            
                            // now move the temp file to the mcf directory
                            File theSource = new File(tempFileName);
                            File theTarget = new File(mcfFileName);
                                                            
                            if (!theSource.renameTo(theTarget))
                            {
                                String errMsg = "Error moving the temp file [" +
                                       tempFileName + "] to the mcf " +
                                       "directory [" + mcfFileName + "].";
                                    
                                Trace.trace(TRACE_MASKF, "    " + errMsg);
                                
                                logError(errMsg, (short)-8138);
                            }
                         
                            // Make patch file 0-length
                            boolean hadProblem = false;
                            test = new File(patchFileName);
                            if (test.delete())
                            {
                                if (! test.createNewFile())
                                {
                                    hadProblem = true;
                                }
                            }
                            else
                            {
                                hadProblem = true;
                            }
                            
                            if (hadProblem)
                            {
                                String errMsg = "Unable to convert patch " +
                                                "file [" + patchFileName +
                                                "] to 0-length file.";
                                Trace.trace(TRACE_MASKF, "   " + errMsg);
                                HException hexc = new HException(errMsg);
                                FrameworkLog log = new FrameworkLog(logInfo,
                                    (short) -8137, hexc);
                                log.log(MicrocodeLogAttributes.INFO_LOG);
                            }
                        }
                        
                        test = null;

                        // Swap the patched file into place.
                        swapFiles(mcfFileName, fileToBePatched, applyNow,
                                  thisLine);

                        //Add the file with full directory path...to the
                        // patched file list.
                        PatchedFileList.addFile(fileToBePatched);

                        break;

                    case MCFLine.COMPONENT_KEYWORD: // component
                        try
                        {
                            McfComponentListenerManager mclm =
                                McfComponentListenerManager.getMcfComponentListenerManager();
                            mclm.componentDiscovered(thisLine.getName(), this);
                        }
                        catch(KeywordException ke)
                        {
                            String msg = "Error processing component [" + 
                                         thisLine.getName() + 
                                         "] found in MCF " +
                                         this.controlFileName;
                            logError(msg, (short)-8129, ke);
                            throw new HException(msg, ke);
                        }
                        
                        break;

                    case MCFLine.EC_EQUALS: // EC stream level
                        String ecStream = thisLine.getName();
                        UpdateableComponent uc = manager
                                .getComponentByECNumber(ecStream);

                        // Stop processing the remaining lines if the EC
                        // stream is not on the platform.
                        if (null == uc) {
                            break lines;
                        }

                        break;

                    case MCFLine.CALLBACK_KEYWORD: // keyword
                        McfKeyword keyword = thisLine.getKeyword();
                        McfKeywordListener listener = keyword.getListener();
                        try
                        {
                            listener.keywordExecuted(keyword, this);
                        }
                        catch(KeywordException ke)
                        {
                            String msg = "Error processing keyword [" +
                                         keyword.getInputString() +
                                         "] found in MCF " +
                                         this.controlFileName;

                            logError(msg, (short) -8130, ke);
                            throw new HException(msg, ke);
                        }
                        
                        break;
                    
                    // If none of the above commands are recognized,
                    // then ignore the command and go on to the next
                    // command.

                    default:
                        break;

                }
            }

            if (applying) {
                runCommands(aExecs);
            }
        }

        catch (Exception e) {
            if (!this.isError) {
                // Record the error and then continue because there is some
                // cleanup to do after the error occurred.

                // set error status and timestamp it
                this.isError = true;
                this.lastStatusChangeDate = new java.util.Date();

                // display error
                logError("Error processing MCF. " + e,
                         (short) -8164, e);

                // if this was for an MCF itself... issue the system log entry
                if (!processingMCL) {
                    short eventId = 0x0240;
                    String eventName = "MCFDEACTFAIL";
                    if (applying) {
                        eventId = 0x0239;
                        eventName = "MCFACTFAIL";
                    }

                    String[] substText = new String[1];
                    substText[0] = this.controlFileName;

                    FrameworkEventText eventText = new FrameworkEventText(
                            eventId, substText);

                    new SystemEventLog(eventText, eventName).log();
                    new E4EventLog(eventText, eventName).log();
                }

                // Do the inverse of the the actions which have already been
                // performed, before the control file is updated.
                this.processCommands(!applying, processingMCL, lineNumber);

                // Now update the control file with the error status.
                this.updateControlFile();

                // Rethrow the error to the caller.
                throw new HException(e);
            }
        }

        // Take care of control flags after processing any keywords
        // If no error, then we can change the flags
        if (!this.isError) {
            if (applying) {

                // Remember whether this MCF was applied as part of an MCL.
                if (!processingMCL) {
                    this.automaticallyUpdated = false;
                } else {
                    this.automaticallyUpdated = true;
                }

                // Set the state based on the apply now flag.
                if (! applyNow) {
                    this.state = 2;

                    // set displayable error
                    this.displayableError = new LocalizableText(
                            this.getDisplayableName()
                                    + " will be activated after reboot");

                    // save message in message log
                    setLastMessage("MCFARB");
                } else {
                    this.state = 4;
                }

                // update the count of activated fixes
                if (MCF.TEMPORARY_MCF == this.typeOfMCF) {
                    short count = myBaseTower.getTemporaryFixesActivated();
                    count++;
                    Trace.trace(TRACE_MASKD, count
                                + " temporary fixes are activated");
                    myBaseTower.setTemporaryFixesActivated(count);
                } else if (!processingMCL) {
                    short count = myBaseTower.getPermanentFixesActivated();
                    Trace.trace(TRACE_MASKD, count
                                + " permanent fixes were activated");
                    count++;
                    Trace.trace(TRACE_MASKD, count
                                + " permanent fixes are activated");
                    myBaseTower.setPermanentFixesActivated(count);
                }

                // if this was for an MCF itself... issue the activate system log
                // entry
                if (!processingMCL) {
                    // issue the activate system log entry
                    String[] substText = new String[1];
                    substText[0] = this.controlFileName;

                    FrameworkEventText eventText = new FrameworkEventText(
                            (short) 0x001C, substText);

                    new SystemEventLog(eventText, "MCFACT").log();
                    new E4EventLog(eventText, "MCFACT").log();
                } else {
                    Trace.trace(TRACE_MASKD,
                            "Do we call ShutdownManager? applyNow = "
                                    + applyNow);
                    // Request a deferred reboot only if the apply now flag was
                    // turned off and we are processing an MCL.
                    if (!applyNow) {
                        LocalizableText applicationName = 
                            new LocalizableText("Change management");

                        LocalizableText applicationMessage = new LocalizableText(
                                "Rebooting to apply updates");
                        ShutdownRequest request = new ShutdownRequest(
                                applicationName, 2,
                                applicationMessage);
                        request.setDeferred(true);
                        try {
                            Trace.trace(TRACE_MASKD,
                                    "Adding a request to shutdown.");
                            shutdownManager.shutdownRequest(request);
                        } catch (ShutdownInProcessException exc) {
                            // A shutdown is already in process.
                        }
                    }
                }
            } else {

                // We are being deactivated (reject) without error. Now, set
                // the deactivated status information.
                if (applyNow) {
                    this.state = 1;
                } else {
                    this.state = 3;

                    // set displayable error
                    this.displayableError = new LocalizableText(
                            this.getDisplayableName()
                                    + "will be deactivated after reboot");

                    // save message in message log
                    setLastMessage("MCFDRB");
                }

                // update the count of activated fixes
                if (MCF.TEMPORARY_MCF == this.typeOfMCF) {
                    short count = myBaseTower.getTemporaryFixesActivated();
                    count--;
                    Trace.trace(TRACE_MASKD, count
                                + " temporary fixes are activated");
                    myBaseTower.setTemporaryFixesActivated(count);
                } else if (!processingMCL) {
                    short count = myBaseTower.getPermanentFixesActivated();
                    Trace.trace(TRACE_MASKD, count
                                + " permanent fixes were activated");
                    count--;
                    Trace.trace(TRACE_MASKD, count
                                + " permanent fixes are activated");
                    myBaseTower.setPermanentFixesActivated(count);
                }

                // if this was for an MCF itself... issue the deactivate system
                // log entry
                if (!processingMCL) {
                    String[] substText = new String[1];
                    substText[0] = this.controlFileName;

                    FrameworkEventText eventText = new FrameworkEventText(
                            (short) 0x001D, substText);

                    new SystemEventLog(eventText, "MCFDEACT").log();
                    new E4EventLog(eventText, "MCFDEACT").log();
                } else {
                    Trace.trace(TRACE_MASKD,
                            "Do we call ShutdownManager? applyNow = "
                                    + applyNow);

                    // Request a deferred reboot only if the apply now flag was
                    // turned off and we are processing an MCL.
                    if (!applyNow) {
                        LocalizableText applicationName = 
                            new LocalizableText("Change management");
                        LocalizableText applicationMessage = 
                            new LocalizableText("Rebooting to reject updates");
                        ShutdownRequest request = 
                            new ShutdownRequest(applicationName,
                                                2,
                                                applicationMessage);
                        request.setDeferred(true);
                        try {
                            Trace.trace(TRACE_MASKD,
                                    "Adding a request to shutdown.");
                            
                            shutdownManager.shutdownRequest(request);
                        } catch (ShutdownInProcessException exc) {
                            // A shutdown is already in process.
                        }
                    }
                }
            }

            // update the control file
            this.lastStatusChangeDate = new java.util.Date();
            this.updateControlFile();
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "processCommands()");
    }

    private void runCommands(List commands) throws HException {
        String TRACE_METHOD = ".runCommands()";
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF" + TRACE_METHOD);
        for (ListIterator li = commands.listIterator(); li.hasNext(); ) {
            McfCommand command = (McfCommand) li.next();
            runCommand(command);
        }
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF" + TRACE_METHOD);
    }

    private void runCommand(McfCommand command) throws HException {
        String TRACE_METHOD = ".runCommand()";
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF" + TRACE_METHOD + " - "
                + command.toString());

        int rc = 999;
        RootProcess rootProcess = new RootProcess();
        String theCommand = PATCH_UTIL_SCRIPT_NAME
                + " -command="
                + UTIL_CMD_EXECUTE
                + " -commandString="
                + command.getCommand();
        try {
            rc = RootProcess.executeProgram(theCommand);
        } catch (IOException ioe) {
            Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF" + TRACE_METHOD + 
                        " - exception throw by " + 
                        "RootProcess.executeProgram(): " + ioe.getMessage());
        }
        
        Trace.trace(TRACE_MASKF, TRACE_OTHER + "MCF" + TRACE_METHOD + 
                    " - command completed with a return code of " + rc);

        if (0 != rc) {
            throw new HException("Command " + command.getCommand()
                    + " failed with return code " + rc);
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF" + TRACE_METHOD);
    }

    /**
     * Copies the new file from the staging area to the executing area. The
     * parent directory of the destination is created first. If the file is
     * to be applied immediately and no earlier copy is queued, the file is
     * copied now; otherwise the copy is queued in the reboot script.
     * 
     * @param fileName1
     *                The name of source the file.
     * @param fileName2
     *                The name of the destination file.
     * @param applyNow
     *                true if this command should be applied immediately; false
     *                if it has been delayed
     * @param mcfLine
     *                The MCF line holding the file permissions.
     */
    private void copyNewFile(String fileName1, String fileName2,
            boolean applyNow, MCFLine mcfLine) throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "copyNewFile() - MCF file = ["
                               + fileName1 + "], " + "target file = ["
                               + fileName2 + "], " + "applyNow = "
                               + applyNow);

        // make sure that the directory exists for this file
        PatchFile newDir = new PatchFile(
                new File(fileName2).getParentFile().getPath());
        Trace.trace(TRACE_MASKD, TRACE_OTHER + "copyNewFile() - newDir = ["
                + newDir.getPath() + "]");

        if (!newDir.mkdirs()) {
            logError("Unable to create parent directory for new file ["
                    + fileName2 + "].", (short) -8140);
        }

        // determine if the file already exists, either now or as the result
        // of a queued copy.
        boolean fileExists = false;
        String lastQueuedVersion = findQueued(fileName2);
        if (null == lastQueuedVersion)
        {
            if (new PatchFile(fileName2).exists()) {
                fileExists = true;
            }
        }
        else if (lastQueuedExists)
        {
            fileExists = true;
        }
        
        if (fileExists) {
            PatchFile tFile = new PatchFile(fileName2);

            if (tFile.isDirectory())
            {
                String errMsg = "File " + fileName2 + " was not expected to " +
                                "exist AND it is a " + "directory!";
                Trace.trace(TRACE_MASKD, TRACE_OTHER + "copyNewFile() - " +
                            errMsg);
                logError(errMsg, (short)-8184);
            }
            else
            {
                tFile.delete();

                String errMsg = "File " + fileName2 + " was not expected to " +
                                "exist.";
                Trace.trace(TRACE_MASKD, TRACE_OTHER + "copyNewFile() - " +
                            errMsg);
                HException hexc = new HException(errMsg);
                FrameworkLog log = 
                    new FrameworkLog(logInfo, (short)-8184, hexc);
                log.log(MicrocodeLogAttributes.INFO_LOG);
            }
        }

        if (false != applyNow && null == lastQueuedVersion) {
            
            try {
                UpdateUtilities.copyFile(fileName1, fileName2);
                PatchFile file1 = new PatchFile(fileName1);
                file1.delete();
            } catch (IOException e) {
                String msg = "Error copying " + fileName1 + " to " + 
                             fileName2 + ".";
                
                logError(msg, (short) -8178);
                throw new HException(msg);
            }
            
            // set permissions
            boolean success = 
                FilePermissionsChanger.changeFilePermissions(fileName2, 
                                                             mcfLine.getOwner(), 
                                                             mcfLine.getGroup(), 
                                                             mcfLine.getPermissions(), 
                                                             711, 821);
            
            if (!success) {
                throw new HException("Error changing file permissions");
            }
        } else { // the copy is done during reboot
            copyDuringReboot(fileName1, fileName2);

            // set permissions
            boolean success = 
                FilePermissionsChanger.changeFilePermissions(fileName2, 
                                                             mcfLine.getOwner(), 
                                                             mcfLine.getGroup(), 
                                                             mcfLine.getPermissions(), 
                                                             712, 821);
            if (!success) {
                throw new HException("Error changing file permissions");
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "copyNewFile()");
    }

    /**
     * Backs up the specified file to the staging area and deletes it. Depending
     * on applyNow:
     * <ul>
     * <li>False - the move of the executing file to the backup file is queued
     * in the reboot script.</li>
     * <li>True - the executing file is deleted outright.</li>
     * </ul>
     * 
     * @param backupFile
     *                The name of the backup file.
     * 
     * @param executingFile
     *                The name of the executing file.
     * @param applyNow
     *                true if this command should be applied immediately; false
     *                if it has been delayed
     */
    private void backupAndEraseFile(String backupFile, 
                                    String executingFile,
                                    boolean applyNow) throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "backupAndEraseFile() - backup "
                + "file = [" + backupFile + "], " + "target file = ["
                + executingFile + "], " + "applyNow = "
                + applyNow);

        // determine if the file exists, either now or as the result of a
        // queued copy.
        String lastVersion = executingFile;
        boolean fileExists = false;
        String lastQueuedVersion = findQueued(executingFile);
        if (null == lastQueuedVersion) {
            if (new File(executingFile).exists()) {
                fileExists = true;
            }
        } else if (lastQueuedExists) {
            fileExists = true;
            lastVersion = lastQueuedVersion;
        }
        
        if (!fileExists) {
            String errMsg = "File " + lastVersion + " is expected to exist.";
            logError(errMsg, (short) -8176);
        }

        if (!lastVersion.equals(backupFile)) {
            // Copy the file to it's corresponding backup file name.
            try {
                UpdateUtilities.copyFile(lastVersion, backupFile);
            } catch (IOException e) {
                logError("Error copying " + executingFile + " to "
                        + backupFile + ".", (short) -8175);
            }
        }

        if (false != applyNow && null == lastQueuedVersion) {
            // Immediately delete the file
            File file1 = new File(executingFile);
            file1.delete();

        } else {
            // Queue the move in the reboot script
            copyDuringReboot(executingFile, backupFile);
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "backupAndEraseFile()");
    }

    /**
     * Swaps the file in the staging area with the target file. If the file is
     * to be applied immediately and no earlier copy is queued, the files are
     * swapped now through a temporary file; otherwise the staging file is put
     * in the temporary staging area and its copy to the target is queued in
     * the reboot script.
     * 
     * @param fileName1
     *                The name of source the file.
     * @param fileName2
     *                The name of the destination file.
     * @param applyNow
     *                true if this command should be applied immediately; false
     *                if it has been delayed
     * @param mcfLine
     *                The MCF line holding the file permissions.
     */
    private void swapFiles(String fileName1, String fileName2, 
                           boolean applyNow, MCFLine mcfLine)
                           throws HException{
        Trace.trace(TRACE_MASKT, TRACE_IN + "swapFiles() - MCF file = ["
                               + fileName1 + "], " + "target file = ["
                               + fileName2 + "], " + "applyNow = "
                               + applyNow);

        String lastVersion = fileName2;
        String lastQueuedVersion = findQueued(fileName2);
        if ((null != lastQueuedVersion) && lastQueuedExists) {
            lastVersion = lastQueuedVersion;
        }

        PatchFile file2 = new PatchFile(lastVersion);

        if (!file2.exists()) {
            logError("File " + lastVersion + " is expected to exist.",
                         (short) -8185);
        }

        Trace.trace(TRACE_MASKF, TRACE_OTHER + "swapFiles() - Last Version = ["
                               + lastVersion + "], "
                               + "Last Queued Version = ["
                               + lastQueuedVersion + "]");

        if (false != applyNow && null == lastQueuedVersion) {
            
            // The swap is implemented by copying the target file to a temp
            // file, overwriting the target file with the staging file, and then
            // overwriting the staging file with the original contents of the
            // target file.
            String tempFileName = null;
            try {
                tempFileName = File.createTempFile("patchSwap", "",
                        new File(this.stagingAreaPath)).getPath();
                UpdateUtilities.copyFile(fileName2, tempFileName);
            } catch (IOException e) {
                String msg = "Error copying " + fileName1 + " to " + 
                             tempFileName + ".";
                
                logError(msg, (short) -8183);
                throw new HException(msg);
            }

            // Copy the patched file over the file to be patched. 
            try {
                UpdateUtilities.copyFile(fileName1, fileName2);
            } catch (IOException e) {
                String msg = "Error copying " + fileName1 + " to " + 
                             fileName2 + ".";
                
                logError(msg, (short) -8182);
                throw new HException(msg);
            }

            // Copy the temp file over the patched file in the staging area.
            try {
                UpdateUtilities.copyFile(tempFileName, fileName1);
            } catch (IOException e) {
                String msg = "Error copying " + tempFileName + " to " + 
                             fileName1 + ".";
                
                logError(msg, (short) -8180);
                throw new HException(msg);
            }

            // Change the file permissions
            if (mcfLine.securityInfoExists()) {
                boolean success = 
                    FilePermissionsChanger.changeFilePermissions(fileName2, 
                                                                 mcfLine.getOwner(), 
                                                                 mcfLine.getGroup(), 
                                                                 mcfLine.getPermissions(), 
                                                                 711, 822);
                if (!success) {
                    throw new HException("Error changing file permissions");
                }
            }

            // Delete the XMCF temp file.
            File tempFile = new File(tempFileName);

            tempFile.delete();        
        } else { // this is a reboot processing
    
            // The staging file is kept under the same name in the temporary
            // staging area until the reboot.
            String readyToGoFile = fileName1.substring(this.stagingAreaPath.length());
            readyToGoFile = this.tempStagingAreaPath + readyToGoFile;
            
            if (readyToGoFile.equals(lastVersion))
            {
                // The swap is already queued, so undo it.
                Trace.trace(TRACE_MASKF, "Special processing to " +
                    "undo work previously done.");
                    
                try
                {
                    UpdateUtilities.copyFile(lastVersion, fileName1);
                }
                catch(IOException e)
                {
                    logError("Error copying " + lastVersion +
                             " to " + fileName1 + ".", (short)-8147);
                }
                
                undoCopyDuringReboot(readyToGoFile, fileName2);
            }
            else
            {
                // Copy new file from staging to the temporary staging area
                try {
                    UpdateUtilities.copyFile(fileName1, readyToGoFile);
                } catch (IOException e) {
                    String msg = "Error copying " + fileName1 + " to " + 
                        readyToGoFile + ".";
                    
                    logError(msg, (short) -8174);
                    throw new HException(msg);
                }
    
                // Copy the current version of the target over the staging file. 
                try {
                    UpdateUtilities.copyFile(lastVersion, fileName1);
                } catch (IOException e) {
                    String msg = "Error copying " + lastVersion + " to " + 
                        fileName1 + ".";
                    
                    logError(msg, (short) -8181);
                    throw new HException(msg);
                }
    
                // Replace the target at reboot with the copy in the
                // temporary staging area
                copyDuringReboot(readyToGoFile, fileName2);

                // Change the file permissions
                if (mcfLine.securityInfoExists()) {
                    boolean success = 
                        FilePermissionsChanger.changeFilePermissions(fileName2, 
                                                                     mcfLine.getOwner(), 
                                                                     mcfLine.getGroup(), 
                                                                     mcfLine.getPermissions(), 
                                                                     712, 822);
                    if (!success) {
                        throw new HException("Error changing file permissions");
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "swapFiles()");
    }

    /**
     * This method queues a file copy in the reboot script, or removes the
     * reverse copy if that is already queued.
     * 
     * @param sourceFile
     *                String The name of source file.
     * @param destinationFile
     *                String The name of the destination file.
     * @throws HException
     */
    private void copyDuringReboot(String sourceFile, String destinationFile)
            throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "copyDuringReboot() - source "
                + "file = [" + sourceFile + "], " + "target file = ["
                + destinationFile + "]");

        FileWriter outputStream = null;

        File afterRebootFile = new File(this.afterRebootShellFilePath);
        int filePosition = -1;
        boolean fileExists = false;
        String reverseString = "";
        int fileLength = 0;

        if (afterRebootFile.exists()) {
            fileExists = true;

            // Read the entire file into a buffer so that the reverse
            // command (with source and target swapped) can be searched for.

            BufferedInputStream bufInputFile = null;
            try {
                fileLength = (int) afterRebootFile.length();
                InputStream inputFile = new FileInputStream(afterRebootFile);
                bufInputFile = new BufferedInputStream(inputFile,
                        fileLength);
                byte[] buffer = new byte[fileLength];

                // OK, read the entire file into a byte array.
                bufInputFile.read(buffer, 0, fileLength);

                // Create a String from the byte array so that it can be searched.
                String stringBuffer = new String(buffer, 0, fileLength);

                reverseString = buildMoveCommand(destinationFile, sourceFile);
                filePosition = stringBuffer.lastIndexOf(reverseString);

                Trace.trace(TRACE_MASKD, "reverseString=[" + reverseString
                        + "], " + "stringBuffer=[" + stringBuffer + "]");

                Trace.trace(TRACE_MASKD,
                        "Search for reverse command yields " + filePosition);

            } catch (IOException e) {
                logError("Error reading the reboot shell script " + e,
                        (short) -8151);
            } finally {
                if (null != bufInputFile) {
                    try {
                        bufInputFile.close();
                    } catch (IOException e) {
                        logError("Error closing reboot shell script " + e,
                                (short) -8150);
                    }
                }
            }
        }

        if (-1 != filePosition) {
            // Remove the reverse command from the script.

            RandomAccessFile instream = null;

            try {
                instream = new RandomAccessFile(this.afterRebootShellFilePath, 
                                                "rw");

                Trace.trace(TRACE_MASKD, "Moving pointer to "
                        + (filePosition + reverseString.length()));

                instream
                        .seek(filePosition + reverseString.length());
                int bytesToMove = fileLength
                        - (filePosition + reverseString.length());

                Trace.trace(TRACE_MASKD, "Reading " + bytesToMove
                        + " bytes.");

                byte[] buffer = new byte[bytesToMove];
                instream.readFully(buffer);

                Trace.trace(TRACE_MASKD, "Moving pointer to "
                        + filePosition + ".");

                instream.seek(filePosition);
                instream.write(buffer);

                Trace.trace(TRACE_MASKD, "Setting file length to "
                        + (fileLength - reverseString.length()));

                instream.setLength(fileLength - reverseString.length());

                Trace.trace(TRACE_MASKF, "Removed [" + reverseString
                        + "] from script");
            } catch (IOException e) {
                logError("Error attempting to remove a command from the script ="
                        + e, (short) -8149);
            }

            finally {
                // We need to be sure to close the file.
                if (null != instream) {
                    try {
                        Trace.trace(TRACE_MASKD, "Closing the file.");
                        instream.close();
                    } catch (IOException e) {
                        logError("Error on close of control file =" + e,
                                (short) -8148);
                    }
                }
            }
        } else {
            // Write the command to the script
            try {
                // If this is a new file, initialize it.
                outputStream = new FileWriter(this.afterRebootShellFilePath, true);

                if (!fileExists) {
                    String command = "#!/bin/sh" + LINE_SEPARATOR;
                    outputStream.write(command);

                    // Mark that the reboot script needs to run.
                    command = "touch /console/data/iqzmlock.run"
                            + LINE_SEPARATOR;
                    outputStream.write(command);
                    
                    // Keep a copy of the script.
                    command = "cp " + this.afterRebootShellFilePath + " " + 
                        this.afterRebootShellFilePath + ".last" + LINE_SEPARATOR;
                    
                    outputStream.write(command);

                    // This removes the file
                    command = "rm -f "
                            + this.afterRebootShellFilePath + " 2>>"
                            + this.afterRebootShellFilePath + ".err" + LINE_SEPARATOR;

                    outputStream.write(command);

                    command = "if [ \"$?\" != \"0\" ] ; then touch "
                            + this.afterRebootShellFilePath + ".err1" + " ; fi"
                            + LINE_SEPARATOR;
                    outputStream.write(command);
                }
                String command = buildMoveCommand(sourceFile, destinationFile);
                outputStream.write(command);

                // Now add the file to the list to be executed at 
                // reboot (during shutdown).
                ShutdownManager shutdownManager = 
                    ShutdownManager.getShutdownManager();
                
                try {
                    Trace.trace(TRACE_MASKD, "Executing addScript");
                    
                    shutdownManager.addScript(this.afterRebootShellFilePath, 1);

                } catch (IllegalArgumentException ille) {
                    logError("Error adding "
                                    + this.afterRebootShellFilePath
                                    + " to the reboot manager." + ille,
                            (short) -8152);
                } catch (HException he) {
                    logError("Error adding " + 
                             this.afterRebootShellFilePath
                                    + " to the reboot manager." + he,
                            (short) -8152);
                }

            } catch (IOException e) {
                logError("Error queuing copy of " + sourceFile + " to "
                        + destinationFile + ".", (short) -8171);
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        logError("Error closing reboot shell script " + e,
                                (short) -8172);
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "copyDuringReboot()");
    }

    /**
     * This method removes an existing copy statement for an MCF from the reboot
     * script.
     * 
     * @param sourceFile
     *                String The name of source file.
     * @param destinationFile
     *                String The name of the destination file.
     * @throws HException
     */
    private void undoCopyDuringReboot(String sourceFile, String destinationFile)
            throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "undoCopyDuringReboot() - "
                               + "source file = [" + sourceFile + "], "
                               + "target file = [" + destinationFile + "]");

        FileWriter outputStream = null;
        File afterRebootFile = new File(this.afterRebootShellFilePath);
        
        int filePosition = -1;
        boolean fileExists = false;
        String copyString = "";
        int fileLength = 0;

        if (afterRebootFile.exists()) {
            fileExists = true;

            // Read the entire file into a buffer so that the command
            // can be searched for.

            BufferedInputStream bufInputFile = null;
            try {
                fileLength = (int) afterRebootFile.length();
                InputStream inputFile = new FileInputStream(afterRebootFile);
                bufInputFile = new BufferedInputStream(inputFile,
                        fileLength);
                byte[] buffer = new byte[fileLength];

                // OK, read the entire file into a byte array.
                bufInputFile.read(buffer, 0, fileLength);

                // Create a String from the byte array so that it can be searched.
                String stringBuffer = new String(buffer, 0, fileLength);

                copyString = buildMoveCommand(sourceFile, destinationFile);
                Trace.trace(TRACE_MASKD, "copyString=[" + copyString + "]");
                Trace.trace(TRACE_MASKD, "stringBuffer=[" + stringBuffer + "]");
                filePosition = stringBuffer.lastIndexOf(copyString);

                Trace.trace(TRACE_MASKD, "Search for command yields " + 
                            filePosition);

            } catch (IOException e) {
                logError("Error reading the reboot shell script " + e,
                        (short) -8145);
            } finally {
                if (null != bufInputFile) {
                    try {
                        bufInputFile.close();
                    } catch (IOException e) {
                        logError("Error closing reboot shell script " + e,
                                (short) -8144);
                    }
                }
            }
        }

        if (-1 != filePosition) {
            // Remove the command from the script.
            RandomAccessFile instream = null;

            try {
                instream = new RandomAccessFile(this.afterRebootShellFilePath, 
                                                "rw");

                Trace.trace(TRACE_MASKD, "Moving pointer to "
                        + (filePosition + copyString.length()));

                instream
                        .seek(filePosition + copyString.length());
                int bytesToMove = fileLength
                        - (filePosition + copyString.length());

                Trace.trace(TRACE_MASKD, "Reading " + bytesToMove
                        + " bytes.");

                byte[] buffer = new byte[bytesToMove];
                instream.readFully(buffer);

                Trace.trace(TRACE_MASKD, "Moving pointer to "
                        + filePosition + ".");

                instream.seek(filePosition);
                instream.write(buffer);
                Trace.trace(TRACE_MASKD, "Setting file length to "
                        + (fileLength - copyString.length()));
                instream.setLength(fileLength - copyString.length());

                Trace.trace(TRACE_MASKF, "Removed [" + copyString
                        + "] from script");
            } catch (IOException e) {
                logError("Error attempting to remove a command from the script ="
                        + e, (short) -8143);
            }

            finally {
                // We need to be sure to close the file.
                if (null != instream) {
                    try {
                        Trace.trace(TRACE_MASKD, "Closing the file.");
                        instream.close();
                    } catch (IOException e) {
                        logError("Error on close of control file =" + e,
                                (short) -8142);
                    }
                }
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "undoCopyDuringReboot()");
    }

    /**
     * This method builds the move command for the reboot script.
     * 
     * @param source
     *                The name of the source thing.
     * @param target
     *                The name of the target thing.
     */
    private String buildMoveCommand(String source, String target) {
        String command = "cp " + quoteForShell(source) + " "
                + quoteForShell(target) + " 2>>"
                + this.afterRebootShellFilePath + ".err" + " ; "
                + "if [ \"$?\" != \"0\" ] ; then " + "touch "
                + this.afterRebootShellFilePath + ".err2" + " ; fi ; "
                + "rm " + quoteForShell(source) + " 2>>"
                + this.afterRebootShellFilePath + ".err" + " ; "
                + "if [ \"$?\" != \"0\" ] ; then " + "touch "
                + this.afterRebootShellFilePath + ".err2" + " ; fi"
                + LINE_SEPARATOR;

        Trace.trace(TRACE_MASKT, TRACE_INOUT + 
                    "buildMoveCommand() - command = [" + command + "]");
        
        return command;
    }

    /**
     * Encloses a value in single quotes for the reboot shell script, so that
     * the shell takes it as one literal word.
     * 
     * @param value
     *                The value to be quoted.
     * @return The quoted value.
     */
    private static String quoteForShell(String value) {
        StringBuffer quoted = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'') {
                quoted.append("'\\''");
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('\'').toString();
    }

    /**
     * This method searches the reboot shell script for a copy command related
     * to the file name passed in.
     * 
     * @param fileName
     *                The name of the thing to be searched for.
     */
    private String findQueued(String fileName) throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "findQueued(" + fileName + ")");
        String lastQueuedVersion = null;
        String checkString = null;
        
        boolean isTargetParm = false;

        BufferedInputStream bufInputFile = null;
        File afterRebootFile = new File(this.afterRebootShellFilePath);
        try {
            if (afterRebootFile.exists()) {
                int fileLength = 0;

                // Read the entire file into a buffer so that the command
                // can be searched for.
                fileLength = (int) afterRebootFile.length();
                InputStream inputFile = new FileInputStream(afterRebootFile);
                bufInputFile = new BufferedInputStream(inputFile,
                        fileLength);
                byte[] buffer = new byte[fileLength];

                // OK, read the entire file into a byte array.
                bufInputFile.read(buffer, 0, fileLength);

                // Create a String from the byte array so that it can be searched.
                String stringBuffer = new String(buffer, 0, fileLength);

                // Find the last command that names this file.
                String searchString = quoteForShell(fileName);
                int filePosition = stringBuffer.lastIndexOf(searchString);
                
                if (-1 != filePosition)
                {
                    // Search backward for the start of the copy command.
                    int fmPosition = stringBuffer.lastIndexOf("cp ", filePosition);
                    if (-1 != fmPosition)
                    {
                        String workString = stringBuffer.substring(fmPosition);
                        
                        StringTokenizer tokens = new StringTokenizer(workString, "'");
                        String fmCommand = tokens.nextToken();        // cp 
                        String sourceParm = tokens.nextToken();       // filename 1
                        String separator = tokens.nextToken();        // separator " "
                        String targetParm = tokens.nextToken();       // filename 2
                        
                        if (targetParm.equals(fileName))
                        {
                            isTargetParm = true;
                            checkString = targetParm;
                            lastQueuedVersion = sourceParm;
                            lastQueuedExists = true;  // the file is the target of the copy
                        }
                        else
                        {
                            checkString = sourceParm;
                            lastQueuedVersion = targetParm;
                            lastQueuedExists = false; // the file is the source, it is moved away
                        }
                        
                        Trace.trace(TRACE_MASKF, "   isTargetParm=" + isTargetParm +
                                            ", fmPosition=" + fmPosition + 
                                            ", fmCommand=" + fmCommand +
                                            ", lastQueuedVersion=" + lastQueuedVersion + 
                                            ", checkString=" + checkString +
                                            ", fileName=" + fileName);

                        // The file name must be one of the two parameters of
                        // the command, otherwise the script is invalid.
                        if (!fileName.equals(checkString))
                        {
                            inputFile.close();
                            logError("Syntax error in " + 
                                     this.afterRebootShellFilePath +
                                     ".", (short) -8166);
                        }
                    }                        
                }          

                bufInputFile.close();
            }
        } catch (IOException e) {
            if (null != bufInputFile) {
                try {
                    bufInputFile.close();
                } catch (IOException e1) {
                    logError(
                            "I/O exception closing startup script "
                            + e1, (short) -8167);
                }
            }

            logError("I/O exception " + e, (short) -8168);
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + 
                    "findQueued() - last version queued is [" + 
                    lastQueuedVersion + "]");
        
        return lastQueuedVersion;
    }

    /**
     * This method applies a hexpatch file to an image to be patched.
     * A hexpatch file is made of delete, insert and replace commands followed
     * by a checksum of the result. The file to be patched is never altered.
     * 
     * @param hexpatchFile - This is the file containing the instructions for
     *                       patching the image to be patched.
     * @param fileToPatch -  the file that the hexpatch file applies itself to,
     *                       never altered by this method, input data only. It is 
     *                       a fully described path name of the file to be patched. 
     * @param newFile -      The file that is created to hold the patched results of applying
     *                       all hexpatch commands to image of the target file.
     */
    private void convertHexpatch(String hexpatchFile, 
                                 String fileToPatch,
                                 String newFile) 
        throws FileNotFoundException, IOException, HException {
        
        Trace.trace(TRACE_MASKT, TRACE_IN + "convertHexpatch() - hexpatchFile = [" +
                    hexpatchFile + "], fileToPatch = [" + fileToPatch + "], " +
                    "newFile = [" + newFile + "]");

        byte[] command = new byte[1];
        byte[] byteOffset = new byte[3];
        byte[] byteLength = new byte[1];
        
        File hexpatch = new File(hexpatchFile);
        InputStream hexpatchInput = new FileInputStream(hexpatchFile);
        BufferedInputStream bufHexpatchInput = new BufferedInputStream(hexpatchInput, 8192);
        
        File toPatch = new File(fileToPatch);
        InputStream toPatchInput = new FileInputStream(fileToPatch);
        BufferedInputStream bufToPatchInput = new BufferedInputStream(toPatchInput, 8192);
        
        File donePatch = new File(newFile);
        if (donePatch.exists())
        {
            donePatch.delete();
        }
        OutputStream doneOutput = new FileOutputStream(donePatch);
        BufferedOutputStream bufDoneOutput = new BufferedOutputStream(doneOutput, 8192);
        
        int bytesRead = 0;

        bytesRead = bufHexpatchInput.read(command, 0, 1);
        
        long outputBufferOffset = 0;
        byte[] buffer = new byte[8192];
        
        // Read the hexpatch file and apply all of the patch statements to
        // the file to be patched until the checksum command is reached.
        // Issue an error if there is a bad patch statement.
        while (bytesRead != -1 && command[0] != 'C')
        {
            long offset = 0;
            int lengthToPatch = 0;
            
            switch (command[0])
            {
                case 'D':
                    
                    readFully(bufHexpatchInput, byteOffset);

                    offset = BinaryNumber.toUnsignedInt(byteOffset);

                    readFully(bufHexpatchInput, byteLength);
                    lengthToPatch = BinaryNumber.toUnsignedShort(byteLength);
                    
                    Trace.trace(TRACE_MASKD, "Delete " + lengthToPatch 
                        + " bytes at offset " + offset + ".");
                    
                    // move ahead in the file to patch until we find
                    // the offset to be patched.
                    while(offset - outputBufferOffset > buffer.length)
                    {
                        bytesRead = bufToPatchInput.read(buffer);
                        bufDoneOutput.write(buffer, 0, bytesRead);
                        
                        outputBufferOffset += buffer.length;
                    }
                    
                    readFully(bufToPatchInput, buffer, 
                              (int)(offset - outputBufferOffset));
                    
                    bufDoneOutput.write(buffer, 0, 
                                        (int)(offset - outputBufferOffset));
                  
                    // skip forward in the file to remove bytes this
                    // command from the patched file as we write it out
                    skipFully(bufToPatchInput, lengthToPatch);

                    outputBufferOffset = offset;
                    
                    break;
                    
                case 'I':
                    // read the offset in the file to be patched at 
                    // which this change needs to be applied.
                    readFully(bufHexpatchInput, byteOffset);
                    
                    offset = BinaryNumber.toUnsignedInt(byteOffset);

                    // read the amount of data that this change adds to
                    // the file.
                    readFully(bufHexpatchInput, byteLength);
                    lengthToPatch = BinaryNumber.toUnsignedShort(byteLength);                 
                    
                    Trace.trace(TRACE_MASKD, "Insert " + lengthToPatch 
                         + " bytes at offset " + offset + ".");
                    
                    // move ahead in the file to patch until we find
                    // the offset to be patched.
                    while(offset - outputBufferOffset > buffer.length)
                    {
                        bytesRead = bufToPatchInput.read(buffer);
                        bufDoneOutput.write(buffer, 0, bytesRead);
                        
                        outputBufferOffset += buffer.length;
                    }
                    
                    readFully(bufToPatchInput, buffer, 
                              (int)(offset - outputBufferOffset));
                    
                    bufDoneOutput.write(buffer, 0, 
                                        (int)(offset - outputBufferOffset));
                    
                    
                    readFully(bufHexpatchInput, buffer, lengthToPatch);
                    bufDoneOutput.write(buffer, 0, (lengthToPatch));

                    outputBufferOffset = offset + lengthToPatch;
                    
                    break;

                case 'R':
                    readFully(bufHexpatchInput, byteOffset);
                    
                    offset = BinaryNumber.toUnsignedInt(byteOffset);

                    readFully(bufHexpatchInput, byteLength);
                    lengthToPatch = BinaryNumber.toUnsignedShort(byteLength);
                    
                    Trace.trace(TRACE_MASKD, "Replace " + lengthToPatch 
                        + " bytes at offset " + offset + ".");
                    
                    // read from the file to be patched until we 
                    // reach the offset for this patching instruction.
                    while(offset - outputBufferOffset > buffer.length)
                    {
                        bytesRead = bufToPatchInput.read(buffer);
                        bufDoneOutput.write(buffer, 0, bytesRead);
                        
                        outputBufferOffset += buffer.length;
                    }
                    
                    readFully(bufToPatchInput, buffer, 
                              (int)(offset - outputBufferOffset));
                    
                    bufDoneOutput.write(buffer, 0, 
                                        (int)(offset - outputBufferOffset));
                    
                    readFully(bufHexpatchInput, buffer, lengthToPatch);
                    bufDoneOutput.write(buffer, 0, lengthToPatch);
                    
                    // skip forward in the file to remove bytes this
                    // command modified from the patched file as we write it out
                    skipFully(bufToPatchInput, lengthToPatch);
                    
                    outputBufferOffset = offset + lengthToPatch;
                    
                    break;
                    
                default:
                    String msg = "Invalid command " + command[0] + 
                        " in hexpatch - " + "fileToPatch is [" + fileToPatch +
                        "], hexpatchFile is [" + hexpatchFile + "], " +
                        "newFile is [" + newFile + "].";
                    bufHexpatchInput.close();
                    bufToPatchInput.close();
                    bufDoneOutput.close();
                    logError(msg, (short)-8177);
                    break;
            }
            
            bytesRead = bufHexpatchInput.read(command, 0, 1);            
        }      
                
        // read any remaining data from the patched file and write it to
        // the new file as it is not modified by the apply.
        while((bytesRead = bufToPatchInput.read(buffer)) != -1)
        {
            bufDoneOutput.write(buffer, 0, bytesRead);
        }
        
        bufToPatchInput.close();
        bufDoneOutput.close();
        
        // Check the result of the patch against the checksum in the hexpatch.
        byte[] bytesOfChecksum = new byte[2];
        
        int fileChecksum = 0;
        int calculatedChecksum = 0;
        int shiftAmount = 0;
        
        if (command[0] != 'C')
        {
             String msg = "No checksum found in hexpatch - fileToPatch is [" +
                          fileToPatch + "], hexpatchFile is [" + hexpatchFile 
                              + "], newFile is [" + newFile + "].";
             bufHexpatchInput.close();
             logError(msg, (short)-8161);
        }
        
        readFully(bufHexpatchInput, bytesOfChecksum);
        fileChecksum = BinaryNumber.toUnsignedShort(bytesOfChecksum);
        
        bufHexpatchInput.close();
        
        byte[] checksumBuffer = new byte[1];
        InputStream doneInput = new FileInputStream(donePatch);
        BufferedInputStream bufDoneInput = 
            new BufferedInputStream(doneInput, checksumBuffer.length);

        // go through the new file - i.e. the result of the patch
        // and calculate a checksum value as we go.
        while ((bytesRead = bufDoneInput.read(checksumBuffer)) != -1)
        {
            if (checksumBuffer[0] != 0)
            {
                int valueOfChar = 
                    BinaryNumber.toUnsignedShort(checksumBuffer);

                int value = (calculatedChecksum += valueOfChar);

                // fold any carry above 16 bits back in
                if (0 != (value & ~0xFFFF))
                {
                    int quotient = (value >>> 16);
                    int remainder = (value & 0xFFFF);

                    value = quotient + remainder;
                    value = value & 0xFFFF;
                }

                if (shiftAmount < 1)
                {
                    shiftAmount = 13;
                }

                value = (value << shiftAmount);
                shiftAmount --;

                if (0 != (value & ~0xFFFF))
                {
                    int quotient = (value >>> 16);
                    int remainder = (value & 0xFFFF);

                    value = quotient + remainder;
                    value = value & 0xFFFF;
                }
                
                calculatedChecksum = value;
            }
        }

        bufDoneInput.close();
        
        // see if the manually calculated checksum is the same
        // as the checksum specified in the hexpatch file.
        if ((calculatedChecksum) != fileChecksum)
        {
            String msg = "Calculated checksum " + calculatedChecksum + 
                " does not match checksum in file " + fileChecksum + 
                " - fileToPatch is [" + fileToPatch + "], hexpatchFile is [" + 
                hexpatchFile + "], newFile is [" + newFile + "].";
            
            this.processingFile = fileToPatch;
            logError(msg, (short)-8186);
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "convertHexpatch()");        
    }
    
    /**
     * This method saves the state in the control file.
     * 
     * @throws HException
     */
    private void updateControlFile() throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "updateControlFile()");

        RandomAccessFile instream = null;
        String controlFile = null;
        
        try {
            controlFile = this.stagingAreaPath
                    + this.controlFileName;

            Trace.trace(TRACE_MASKF, "File " + controlFile
                    + " is being written with status updates.");
            Trace.trace(TRACE_MASKD, "state=[" + this.state + "]");

            MCFFileParser parser = new MCFFileParser(controlFile);
            Document document = parser.getDocument();
            NodeList stateNodes = document
                    .getElementsByTagName("mcf-state-on-SE");

            if (stateNodes.getLength() != 0) {
                int statusBits = 0;

                // activated
                if (this.state == 4) {
                    statusBits = 2;
                }

                // activated pending reboot
                if (this.state == 2) {
                    statusBits = 18;
                }

                // deactivated
                if (this.state == 1) {
                    statusBits = 32;
                }

                // deactivated pending reboot
                if (this.state == 3) {
                    statusBits = 48;
                }

                if (this.automaticallyUpdated) {
                    statusBits = statusBits | 1;
                }

                if (this.isError) {
                    statusBits = statusBits | 0x40;
                }

                String statusString = "";
                String previousStatusString = statusString;
                statusString = String.valueOf(statusBits);

                Node stateNode = stateNodes.item(0);

                NodeList children = stateNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++)
                    stateNode.removeChild(children.item(i));

                Text newText = document.createTextNode(statusString);
                stateNode.appendChild(newText);

                File file = new File(controlFile);
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    OutputFormat outputFormat = new OutputFormat(document, null, true);
                    outputFormat.setPreserveSpace(true);
                    XMLSerializer serializer = new XMLSerializer(outputStream, outputFormat);

                    serializer.serialize(document);
                } finally {
                    outputStream.close();
                }
                
                // update the last status change date for the MCF...
                File fileStats = new File(controlFile);
                long lastModifiedDate = fileStats.lastModified();
                
                this.lastStatusChangeDate = 
                    new java.util.Date(lastModifiedDate);

                Trace.trace(TRACE_MASKD, "this.lastStatusChangeDate=["
                                         + this.lastStatusChangeDate + "].");
            }

        } catch (IOException e) {
            this.isError = true;
            logError("IO error =" + e, (short) -8189);
        } catch (Exception e) {
            logError("error in updatecontrolfile", (short) -8189);
        } finally {
            // make sure we close the file.
            if (null != instream) {
                try {
                    instream.close();
                    
                    // update the last status change date for the MCF...
                    File fileStats = new File(controlFile);
                    long lastModifiedDate = fileStats.lastModified();
                    
                    this.lastStatusChangeDate = 
                        new java.util.Date(lastModifiedDate);
                } catch (IOException e) {
                    this.isError = true;
                    logError("Error on close of control file =" + e,
                            (short) -8187);
                }
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "updateControlFile()");
    }

    /**
     * This is a static method used to unpack an MCF file. The procedure is this:
     * <ol>
     * <li>determine the location of the staging area
     * <li>unzip the file into the staging area
     * <li>delete the zip file
     * </ol>
     * If the unzip fails, the files already unpacked for this MCF are deleted.
     * 
     * @param mcfFileName
     *                The name of the mcf file that needs to be unpacked.
     * @throws HException
     *                 If an error occurs.
     */
    public static void unpackMcf(String mcfFileName) 
    throws HException {
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF.unpackMcf()");

        // Determine the location of the staging area.
        String stagingArea = BaseFileControl.getFilePath(STAGING_AREA_FILE);

        // Unpack the MCF file
        String unzipCmd = new StringBuffer().append("unzip -o ").append(stagingArea)
                .append(mcfFileName).append(" -d ").append(stagingArea)
                .toString();

        Trace.trace(TRACE_MASKF, 
            TRACE_OTHER + "MCF.unpackMcf() - processing file [" + mcfFileName + 
            "] - staging area is [" + stagingArea + "] - UNZIP command is [" + 
            unzipCmd + "]");
        
        try {
            IssueCmd cmd = new IssueCmd();
            int rc = cmd.execute(unzipCmd);
            Trace
                    .trace(TRACE_MASKF,
                            "UNZIP ["
                                    + unzipCmd
                                    + "] completed "
                                    + "with a return code of "
                                    + rc
                                    + "\n"
                                    + "Command output was:\n"
                                    + cmd.getErrorOutput());

            // A return code of 1 is only a warning.
            if (rc > 1) {
                new FrameworkLog(logInfo, (short) -8134)
                        .log(MicrocodeLogAttributes.INFO_LOG);

                // delete the unpacked files on error
                File file = new File(stagingArea);

                // list the files unpacked from this MCF
                String[] files = file
                        .list(new NewMCFFilter(mcfFileName));
                
                if (null == files) {
                    files = new String[0];
                }

                for (int i = 0; i < files.length; i++) {
                    File fileToDelete = new File(stagingArea + files[i]);
                    if (fileToDelete.isDirectory()) {
                        Trace.trace(TRACE_MASKF, "The directory tree"
                                + fileToDelete.getPath()
                                + " is being deleted.");

                        IssueCmd delCmd = new IssueCmd();
                        int delRc = delCmd.execute("rm -r " + fileToDelete.getPath());
                        if (0 != delRc) {
                            Trace.trace(TRACE_MASKF, "Error " + delRc + 
                                        " deleting the " +
                                        fileToDelete.getPath() +
                                        " directory tree.");
                            
                            Trace.trace(TRACE_MASKF, "Error messages were: \n" + 
                                        delCmd.getErrorOutput());
                        }
                    } else {
                        Trace.trace(TRACE_MASKF, "The file "
                                + fileToDelete.getPath() + " is being deleted.");
                        
                        fileToDelete.delete();
                    }
                }
            }
        } finally {
            // Delete the MCF zip file after we are all done.
            File mcfZipFile = new File(stagingArea + mcfFileName);
            if (!mcfZipFile.delete()) {
                new FrameworkLog(logInfo, (short) -8135)
                        .log(MicrocodeLogAttributes.INFO_LOG);
            }
        }

        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF.unpackMcf()");
    }

    /**
     * Reads until the whole buffer is filled.
     * 
     * @param instream BufferedInputStream The input stream to read from.
     * @param buffer byte[] A Passed in unfilled buffer.
     */
    protected void readFully(BufferedInputStream instream, byte[] buffer) throws IOException {
        readFully(instream, buffer, buffer.length);
    }
    
    /**
     * Reads until the given number of bytes has been put in the buffer.
     * 
     * @param instream BufferedInputStream The input stream to read from.
     * @param buffer byte[] A Passed in unfilled buffer.
     * @param numberOfBytes The number of bytes to read.
     */
    protected void readFully(BufferedInputStream instream, byte[] buffer, 
                             int numberOfBytes) throws IOException {
        int bytesRead = 0;
        int allBytesRead = 0;

        while (allBytesRead < numberOfBytes) {
            bytesRead = instream.read(buffer, allBytesRead, 
                                      numberOfBytes - allBytesRead);
            if (-1 == bytesRead) {
                throw new EOFException("End of stream after " + allBytesRead
                        + " of " + numberOfBytes + " bytes.");
            }
            allBytesRead += bytesRead;

            Trace.trace(TRACE_MASKD, "<- read() read " + bytesRead
                    + " bytes.");
        }
    }

    /**
     * This method simply places logic to skip a specified number of  bytes of data. 
     * Readability of the code is the only intention here.
     * 
     * @param instream BufferedInputStream The input stream to read from.
     */
    protected void skipFully(BufferedInputStream instream, int numberOfBytes)
     throws IOException {
        long bytesToSkip = numberOfBytes;
        long allBytesSkipped = 0;
        long bytesSkipped = 0;
        
        while (allBytesSkipped < numberOfBytes) {
            bytesSkipped = instream.skip(bytesToSkip - allBytesSkipped);
            allBytesSkipped += bytesSkipped;

            Trace.trace(TRACE_MASKD, "<- skipFully() skipped "
                    + bytesSkipped + " bytes.");
        }
    }
    
    /**
     * This method logs the fact that an error has been detected, sets the
     * displayable error and the last message, and throws the error.
     * 
     * @param errorString
     * @param errorId The short error Id of the error.
     * 
     * @throws HException The exception that this method throws.
     */
    protected void logError(String errorString, short errorId) 
    throws HException {
        Trace.trace(TRACE_MASKD, "-> logError()");

        String mclInfo = "[none]";
        if (null != this.collection)
        {
            mclInfo = this.collection.getUpdateableComponent().getDisplayableId()
                      + "." + this.collection.getDisplayableId();        
        }
        
        String mcfInfo = this.getDisplayableName();
        
        String newErrorString = "Processing MCF " + mcfInfo + " from MCL " + 
                             mclInfo + ": " + errorString;
        
        Trace.trace(TRACE_MASKF, newErrorString);
        HException hexc = new HException(newErrorString);
        new FrameworkLog(MCF.logInfo, errorId, hexc).log();
        this.displayableError = new LocalizableText(newErrorString);

        this.setLastMessage(errorId);
        throw hexc;
    }

    /**
     * This method logs the fact that an error has been detected.
     * 
     * @param errorString
     * @param errorId
     *                The short error Id of the error.
     * @param hexc the exception which is the cause of this error
     * 
     */
    protected void logError(String errorString, short errorId, Exception hexc) {
        Trace.trace(TRACE_MASKD, "-> logError()");
        Trace.trace(TRACE_MASKF, errorString);

        new FrameworkLog(logInfo, errorId, hexc).log();
        this.displayableError = new LocalizableText(errorString);

        this.setLastMessage(errorId);
        Trace.trace(TRACE_MASKD, "<- logError()");
    }

    /**
     * Queries the list of files associated with an MCF.
     * 
     * @return An array of Strings containing the full path name of each file.
     */
    private String[] getListOfFiles() {
        Trace.trace(TRACE_MASKD, "-> getListOfFiles()");

        // Get the list of MCF files in the staging area.
        File file = new File(this.stagingAreaPath);

        String stagingFiles[] = file.list(new MCFFilter(this));
        
        if (null == stagingFiles) {
            stagingFiles = new String[0];
        }

        // Get the list of new MCF files in the staging area.
        String newStagingFiles[] = file.list(new NewMCFFilter(this));

        if (null == newStagingFiles) {
            newStagingFiles = new String[0];

        }

        // Get the list of MCF files in the patched staging area.
        file = new File(this.patchedStagingAreaPath);
        String patchedFiles[] = file.list(new NewMCFFilter(this));

        if (null == patchedFiles) {
            patchedFiles = new String[0];

        }

        // Concatenate the three lists with their paths.
        String files[] = new String[stagingFiles.length + newStagingFiles.length +
                                    patchedFiles.length];     
               
        int outputArrayIndex = 0;
        for (int i = 0; i < stagingFiles.length; i++, outputArrayIndex++) {
            files[outputArrayIndex] = this.stagingAreaPath + stagingFiles[i];
        }

        for (int i = 0; i < newStagingFiles.length; i++, outputArrayIndex++) {
            files[outputArrayIndex] = this.stagingAreaPath
                    + newStagingFiles[i];
        }
        
        for (int i = 0; i < patchedFiles.length; i++, outputArrayIndex++) {
            files[outputArrayIndex] = this.patchedStagingAreaPath
                    + patchedFiles[i];
        }

        Trace.trace(TRACE_MASKD, "<- getListOfFiles()");

        stagingFiles = null;
        newStagingFiles = null;
        patchedFiles = null;

        return files;
    }
    
    /**
     * This method logs the fact that an error has been detected and throws
     * it as an HException.
     * 
     * @param errorString
     * @param errorId
     *                The short error Id of the error.
     * @param exc the exception which is the cause of this error
     * 
     */
    protected void logAndRethrowError(String errorString, short errorId, 
                                      Exception exc) throws HException {
        HException hexc = new HException(exc);
        logError(errorString, errorId, hexc);

        throw hexc;
    }

    /**
     * This method sets the last message field for the MCF.
     * 
     * @param errorId
     *                The ID of the error.
     */
    protected void setLastMessage(short errorId) {
        Trace.trace(TRACE_MASKD, "-> setLastMessage()");
        
        String[] parms = new String[2];
        parms[0] = this.processingFile;
        parms[1] = this.controlFileName;
        String key;
        
        if (errorId == -8186) {
            key = "MCFHPATCH";
        } else if ((errorId == -8163) || (errorId == -8192)) {
            key = "MCFSYNTAX";
            parms[0] = String.valueOf(this.syntaxErrorLine);
        } else {
            key = "MCFPATCH";
        }
        
        MessageText message = new MessageText(bundleName, key, parms);

        super.setLastMessage(message);

        Trace.trace(TRACE_MASKD, "<- setLastMessage()");
    }

    /**
     * Add a parsed command to the collection of execute commands that are
     * run with root privilege during activation.
     *
     * @param command A McfCommand object for the <aexec> command.
     * 
     * @see #addToDExecList(McfCommand)
     * @see #addToCommandsList(MCFLine)
     */
    public void addToAExecList(McfCommand command) {
        String TRACE_METHOD = ".addToAExecList()";
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF" + TRACE_METHOD);
        
        this.aExecs.add(command);
        
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF" + TRACE_METHOD);
    }

    /**
     * Add a parsed command to the collection of commands.
     * 
     * @param command A MCFLine object.
     */
    public void addToCommandsList(MCFLine command) {
        String TRACE_METHOD = ".addToCommandsList()";
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF" + TRACE_METHOD);
        
        this.commands.add(command);
        
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF" + TRACE_METHOD);
    }

    /**
     * Add a parsed command to the collection of execute commands that are
     * run with root privilege during deactivation.
     *
     * @param command A McfCommand object for the <dexec> command.
     * 
     * @see #addToAExecList(McfCommand)
     * @see #addToCommandsList(MCFLine)
     */
    public void addToDExecList(McfCommand command) {
        String TRACE_METHOD = ".addToDExecList()";
        Trace.trace(TRACE_MASKT, TRACE_IN + "MCF" + TRACE_METHOD);
        
        this.dExecs.add(command);
        
        Trace.trace(TRACE_MASKT, TRACE_OUT + "MCF" + TRACE_METHOD);
    }

    /**
     * This is a static method used to determine the type of MCF file. This is
     * based on the name of the control file in the staging area.
     * 
     * @param controlFileName
     *                The name of the control file in the staging area.
     * 
     * @throws HException
     *                 If an error occurs.
     */
    public static int determineMCFType(String controlFileName) 
    throws HException {
        Trace.trace(TRACE_MASKD, "-> determineMCFType()");
        
        int mcfType = MCF.PERMANENT_MCF;
        
        // Determine the type of MCF by looking
        // at the control file name.
        switch (controlFileName.charAt(0)) {
            case 'M':
            case 'T':
            case 'm':
            case 't':
                mcfType = MCF.TEMPORARY_MCF;
                break;
            case 'A':
            case 'a':
                mcfType = MCF.AS_REQUIRED_MCF;
                break;
            case 'R':
            case 'r':
                mcfType = MCF.PERMANENT_MCF;
                break;

            default:
                String msg = "Control file does not start with an expected " +
                             "character";
                Trace.trace(TRACE_MASKD, TRACE_OTHER + "determineMCFType() - " +
                            msg);
                throw new HException(msg);
        }

        Trace.trace(TRACE_MASKD, "<- determineMCFType() - type is " + 
                    mcfType + " (1 is Temporary, 2 is Permanent," +
                    " 3 is As Required)");
        
        return mcfType;
    }
    
    /**
     * This method sets the last message field for the MCF.
     * 
     * @param key The key which identifies the message to be retrieved.
     */
    protected void setLastMessage(String key) {
        Trace.trace(TRACE_MASKD, "-> setLastMessage()");

        String[] parms = new String[1];
        parms[0] = this.controlFileName;
        
        MessageText message = new MessageText(bundleName, key, parms);
        
        Trace.trace(TRACE_MASKD, "this.bundleName=" + this.bundleName);
        Trace.trace(TRACE_MASKD, "key=" + key);
        Trace.trace(TRACE_MASKD, "parms[0]=" + parms[0]);
        Trace.trace(TRACE_MASKD, "messageText=" + message.getMsgText());
        
        super.setLastMessage(message);
        
        Trace.trace(TRACE_MASKD, "<- setLastMessage()");
    }
}
