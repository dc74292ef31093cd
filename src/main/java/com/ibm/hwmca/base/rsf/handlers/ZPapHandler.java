/*
 * Runs one session with the RETAIN PAP on the remote host over a TCP socket, answering the
 * commands the PAP sends. transmit sorts the request body into MCF, LICCC or problem report, adds
 * system-name attributes, opens buffered streams on the socket and calls doProcessing.
 * doProcessing builds a login record, logs in through RetainUtils and then calls receiveCommand
 * until it returns false or the request is canceled. receiveCommand reads one message, splits the
 * XML command text from any trailing raw bytes, and processCommand dispatches on the command name.
 * The handlers share instance state: response (what transmit returns), resultDetails (reason codes
 * and attributes read through getResult), the raw-data buffer and the per-file write counters.
 */
package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.BaseRemoteSupportFacility;
import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.base.rsf.requests.LicccRequestBody;
import com.ibm.hwmca.base.rsf.requests.PhoneListRequestBody;
import com.ibm.hwmca.base.rsf.util.RsfFileUtil;
import com.ibm.hwmca.base.rsf.util.RsfHexadecimal;
import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rsf.RsfRequestBody;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.MicrocodeFunctionRequestBody;
import com.ibm.hwmca.xfw.rsf.ProblemReportRequestBody;
import com.ibm.hwmca.xfw.rsf.TopologyRequestBody;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;


/**
 * 
 * Implementation of the communication for the communication with the RETAIN
 * Pap program on the remote host
 */
public class ZPapHandler implements BaseRsfHandlersErrorIds, BaseRsfDataTransfer
{
    // tracing support
    private static String TRACE_MASKF = "XSSIQS F";
    /**
     * TRACE_MASKT marks most method entry and exit traces (the -> and <- lines), while the F and D
     * masks carry the detail traces in between.
     */
    private static String TRACE_MASKT = "XSSIQS T";
    private static String TRACE_MASKD = "XSSIQS D";

    /**
     * Every FrameworkLog built in this class uses this class log info; the short id passed with it
     * picks the message.
     */
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo((byte) -44, "ZPapHandler");
    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;
    /**
     * Used by logRetainError, logErrorAndExit and logErrorAndContinue, while the info-level
     * helpers use infoLog; the flag values are passed through as they stand.
     */
    private static MicrocodeLogAttributes infoLogDisplayError = new MicrocodeLogAttributes(false,false,true,true,true,true,false,MicrocodeLogAttributes.NO_RESTART);

    /**
     * Set once in the static block. If the lookup fails it stays null, and File.createTempFile
     * then falls back to the default temporary directory.
     */
    private static File tempPath;
    /**
     * Set by the first readFile call and reused by later reads in the same session; doProcessing
     * deletes the file after the command loop ends.
     */
    private String tempFileName = null;  // name of temp file this object uses to send files
    private File tempFile = null;   // file used to send data to RETAIN

    // path where files are being moved to
    private String remotePath;

    /**
     * Keys that transmit puts into the request body before the PAP asks for the parameters, so
     * they travel in the XML sent by getParms.
     */
    private static final String FAILING_SYSTEM_NAME = "Failing System Name";
    private static final String HMC_SYSTEM_NAME = "HMC System Name";


    /**
     * Set by transmit when the request class name equals legacyRequestClassName; readFile uses it
     * to choose the separator when it builds a zip entry name.
     */
    private boolean legacyRequest = false;               // Flag if type of request passed in for transmit is a legacy function

    private String legacyRequestClassName = "com.ibm.hwmca.z.rsf.RsfGdsRequest";
    private static String ACCT_FILES_DOWNLOADED = "Files downloaded";

    /**
     * Command names that processCommand compares with the command taken from the parsed PAP
     * message; the string values, not the constant names, are what arrive on the wire.
     */
    private static final String GET_PARMS           = "READ_COMFILE";
    private static final String READ_FILE           = "READ_FILE";
    private static final String WRITE_FILE          = "WRITE_FILE";
    private static final String DISCONNECT          = "DISCONNECT";
    private static final String WRITE_MCF           = "WRITE_MCF";
    private static final String WRITE_PHONE_LIST    = "WRITE_PHONE_LIST";
    private static final String UPDATE_PHONE_NUMBER = "UPDATE_PHONE_NUMBER";
    private static final String EXECUTE_PGM         = "EXECUTE_PGM";
    private static final String WRITE_FILTER        = "WRITE_FILTER";
    private static final String RETAIN_REPLY        = "SEND_REPLY";

    private static final String WRITE_FIX_LIST      = "WRITE_FIX_LIST";
    private static final String WRITE_FIX_FILE      = "WRITE_FIX_FILE";

    /**
     * For LICCC requests this name is matched as a plain substring of the raw command before any
     * parsing, so the byte values inside it never pass through the parser.
     */
    private static final String WRITE_DATA          = "WRITE_DATA";

	/**
	 * Result attribute under which writeFixList stores the converted fix file names, and request
	 * attribute from which writeFixFile takes the target directory.
	 */
	public static final String  FIXPACK_LIST_ATTRIBUTE		  = "Fixpack List";
	public static final String 	STAGING_DIRECTORY_ATTRIBUTE    = "Staging Directory";



    // attribute or element names from Retain Pap
    private static final String attr_filename = "filename";
    /**
     * The bs and fs values give a write command's block size and total file size in bytes;
     * readFile reads only bs.
     */
    private static final String attr_blocksize = "bs";
    private static final String attr_filesize = "fs";
    /**
     * buildReply treats any value other than 00000000 under this name as a failure and reports the
     * text under attr_error along with it.
     */
    private static final String attr_returncode = "return code";
    private static final String attr_pgm_name = "programname";
    private static final String attr_error = "error message";
    private static final String attr_pmh = "pmh";
    private static final String attr_val_no_warranty = "Machine not warrantied";
    private static final String attr_slot = "slot";
    private static final String attr_basePn = "basePn";
    private static final String attr_configPn = "configPn";
    private static final String attr_country = "country";
    private static final String attr_region = "region";
    private static final String attr_desc = "desc";
    private static final String attr_prefix = "prefix";
    private static final String attr_multi = "multi";


    private final boolean testList = false;
    /**
     * Sample WRITE_FIX_LIST command parsed by testFixList; its first entry converts through
     * convertFixName to 01SQ001_001_000.rpm.
     */
    private static final String fixListTest = "<CID>WRITE_FIX_LIST</CID><FIXPACKS><FP>I01SQ001001 000</FP><FP>I01SQ001002 000</FP></FIXPACKS>";

    /**
     * Lengths of the two blank-separated tokens of a fix name, CPPNNSSSFFF (11 characters) and DDD
     * (3 characters), checked by convertFixName.
     */
    private static final int FIX_DESCRIPTION_LENGTH = 11;
    private static final int FIX_QUALIFIER_LENGTH = 3;

    /**
     * Filled in the static block with the four LICCC attribute names; buildByteReply looks only
     * for these, and any other attribute in a byte reply is ignored.
     */
    private static ArrayList byteAttributes;  // attributes that should be returned at bytes.  Elements are Strings with attribute names


    /**
     * Value returned by transmit after the command loop. The DISCONNECT path sets it to 0, the
     * error helpers set 99 or 999, and getParms sets 90. If no handler changes it, for example
     * when the request is canceled before any command arrives, it stays at 99.
     */
    private int response = 99; // response we want to send back to caller to request

    /**
     * buildReply compares this value with the return code; on a match it sets reason code 9
     * instead of 3.
     */
    private static final String NO_WARRANTY_RC = "000000F0"; // return code from Retain for no warranty condition
    private static final boolean localTrace = true;
    private String[] validTypes = { "RETAIN" };
    private String[] validVersions = { "0" };

    /**
     * Socket taken from the TcpConnection in transmit. doProcessing closes it after a failed
     * login, after the command loop ends, and when the loop throws an IOException.
     */
    Socket connection;

    private static String userPwd = "<RETAIN_USER_PASSWORD>";
    /**
     * All command text is decoded with this single-byte code page, and all text sent back is
     * encoded with it. Because of that, buildByteReply can encode characters back to recover the
     * original bytes.
     */
    private static String encoding = "Cp500";  // EBCDIC
    /**
     * Passed to RetainUtils.getLoginInfo; it is 0 by default and becomes 2 when transmit creates
     * an SdPapHandler, so those problem reports log in with a different record.
     */
    private int papId = 0;
    /**
     * 300000 ms. receiveCommand adds twice the length of the last file sent to this value for the
     * next read only.
     */
    private static int defaultTimeout = 5 * 60 * 1000;  // default is 5 minutes (for anything except in-progress data transfer)
    /**
     * Read and written only through the synchronized accessors, so a cancel from another thread is
     * seen by the command loop, receiveCommand, readFile and getParms at their next check.
     */
    private boolean canceled = false;
    private boolean unregistered = false;
    private int errorEventId;
    private boolean warrantyRegistrationError;          // Machine is not warrantied error return
    private boolean rename = true;

    /**
     * Set by the first successful writeMcf. At DISCONNECT it selects mcf status 00; an MCF request
     * that never wrote a file gets 06 and reason code 100.
     */
    private boolean writeMcfDone = false;
    private boolean mcfRequest = false;
    private String stagingPath = ".";
    /**
     * totalFiles and totalBytes come from the Mcl files and Mcl bytes request attributes and are
     * passed with filesWritten and bytesWritten to the request's progress calls. They stay 0 if
     * the attributes are missing or do not parse.
     */
    private int totalFiles = 0;
    private int filesWritten = 0;
    private long totalBytes = 0;
    /**
     * Bytes written since the last progress report; writeFile resets it once it reaches
     * STATUS_INTERVAL kilobytes.
     */
    private long blockBytes = 0;
    private long bytesWritten = 0;
    /**
     * Can be replaced by the Block interval request attribute. writeFile shifts it left by 10, so
     * 100 means a report every 102400 bytes.
     */
    private int STATUS_INTERVAL = 100;   //  number of K's between status updates on files sent to HMC
    private boolean problemRequest = false;
    /**
     * Null between files. writeFile creates it when a new filename arrives, appends each block to
     * it, and clears it once the file is moved to its final name.
     */
    private File writeTemp = null;       // temp file that "writeFile" uses (there can't be 2 RETAIN files active at once)
    /**
     * Name of the file that writeTemp currently collects; a write command with a different name
     * abandons the old temp file and starts a new one.
     */
    private String oldFilename=null;
    /**
     * Set by writeFile on the last block of a file: always for non-legacy requests, and for legacy
     * requests only when the name starts with C. writeMcf reads and clears it to report a
     * completed file.
     */
    private boolean endOfWrite = false;         // Flag that end of file has been reached on a write operation
    /**
     * rawData holds the whole received message, and rawDataStart is the index where its XML part
     * ends. rawData is non-null only when bytes follow the XML; receiveCommand clears it before
     * each read, and writeFile drops it after appending.
     */
    private byte[] rawData;
    private int rawDataStart;
    /**
     * Reset to the file size when a new file starts and reduced by each block's data length. For
     * example, fs 5000 with bs 2048 goes 5000, 2952, 904, and the block received at 904 is the
     * last.
     */
    private long writeRemainder;  // remaining length in bytes of a write data command
    /**
     * Set by readFile to the size of the file it sent. receiveCommand uses it once to lengthen the
     * next timeout, then sets it back to 0.
     */
    private long lastFileLength = 0;   // length of last file sent

    /**
     * Encoded with Cp500 in the static block; if the encoding fails both keep their one-zero-byte
     * default.
     */
    private static byte[] endBytes = {0};  // holds </AL>, see static initializer
    private static byte[] lcEndBytes = {0};   // holds </al>

     /**
      * Created in transmit over the socket streams and passed to RetainUtils for every read and
      * write of the session.
      */
     BufferedInputStream bin;             // buffered input stream
     BufferedOutputStream bout;       //buffered output stream
    private XFrameRsfRequestBody rsfRequestBody;
    private BaseRsfRequestImpl request;
    /**
     * Gathers reason codes, messages and result attributes across all commands; it is shared with
     * the SdPapHandler when one is created, and callers read it through getResult.
     */
    private BaseRsfResultDetails resultDetails = new BaseRsfResultDetails();    // this gets passed back to caller
    private String requestId;
    private String currentCommand;
    private HashMap commandAttributes;
    /**
     * Created on the first successful phone-list write; each name appears once. buildReply puts it
     * into the result under ACCT_FILES_DOWNLOADED at DISCONNECT.
     */
    private ArrayList phoneFiles = null;    // list of phone list files downloaded

    /**
     * True only while writePhoneList's writeFile call runs; it tells writeFile that path is a full
     * staging file path that must be split into directory and name.
     */
    private boolean phoneFile = false;   // This is part of a phone file
    /**
     * Non-null only for problem reports of type 3 or 4. receiveCommand then gives the first
     * message longer than 4 bytes to it and ends the loop.
     */
    private SdPapHandler sdHandler = null;
    /**
     * Fetched once by doProcessing and reused. When it is still null, the login is made without
     * strong authentication.
     */
    private String token = null;   // keep local for login information
    /**
     * Set in transmit for LICCC bodies; processCommand then answers WRITE_DATA and DISCONNECT
     * through buildByteReply, which stores byte values.
     */
    private boolean licccRequest = false;

    static
    {
        try
        {
            // A failure here is only logged and leaves tempPath null; later temp files then go to
            // the default temporary directory.
            tempPath = new File(BaseFileControl.getFilePath("tmp"));
        }
        catch (HException e)
        {
            Trace.trace(TRACE_MASKF, "ZPapHandler: static block - Unable to get temp file path");
            new FrameworkLog(logInfo, (short) 28451, e).log(infoLog);
        }
        try
        {
            // Both forms of the closing tag are kept, since the PAP may send upper- or lower-case
            // tags.
            endBytes = "</AL>".getBytes(encoding);
            lcEndBytes = "</al>".getBytes(encoding);
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "ZPapHandler: static block - Unable to build endBytes");
            new FrameworkLog(logInfo, (short) 28671, e).log(infoLog);
        }

        // These names are the only attributes buildByteReply extracts; the list is shared by all
        // instances and filled once.
        byteAttributes = new ArrayList();

        // attributes whose values are returned as bytes
        byteAttributes.add( LicccRequestBody.RSF_PERMANENT_AP_DATA);
        byteAttributes.add( LicccRequestBody.RSF_CAPACITY_BACKUP_DATA );
        byteAttributes.add( LicccRequestBody.RSF_ADDITIONAL_AP_DATA );
        byteAttributes.add( LicccRequestBody.RSF_CAPACITY_BACKUP_PW );
    }

    /**
     * Only raises the flag. The loops check it between steps, so this call does not interrupt a
     * read that is already waiting on the socket; the receive timeout bounds that wait.
     */
    public void requestCancelling()
    {
        setCanceled(true);
    }

    /**
     * Returns the same object that transmit and the command handlers filled, so it is complete
     * only after transmit returns.
     */
    public BaseRsfResultDetails getResult()
    {
        return resultDetails;
    }

/***
 * Transmits a microcode request
 * @param tcpPath the TcpPath obejct containing information on the physical comunication path.
 * @param requestBody the body of the request
 * @param request the request description and parameters of the request
 * @return the result of the request transfer operation
 */

    public int transmit (TcpConnection tcpPath, RsfRequestBody requestBody, BaseRsfRequestImpl request) throws IOException
    {
        // In test mode the request first sleeps for testWait ms so it can be canceled; a cancel
        // during the sleep returns 99 before any socket work, otherwise processing goes on
        // normally.
        if (BaseRemoteSupportFacility.testRQ)
        {
             // put in a wait to allow canceling of the request
            Trace.trace(TRACE_MASKF, "ZPapHandler.transmit(): about to execute test wait");
            try
            {
                Thread.sleep(BaseRemoteSupportFacility.testWait);
            }
            catch (InterruptedException i) {}
            Trace.trace(TRACE_MASKF, "ZPapHandler.transmit(): finished executing test wait");
            if (isCanceled())
            {
                Trace.trace(TRACE_MASKF, "<- ZPapHandler.transmit(): Canceled during test wait");
                return 99;
            }
        }

        Trace.trace(TRACE_MASKT, "-> ZPapHandler::transmit()");

        // Same class-name test as the one that sets legacyRequest below; writeFile reads this
        // flag, while readFile reads legacyRequest.
        legacy = request.getClass().getName().equals("com.ibm.hwmca.z.rsf.RsfGdsRequest");
        try
        {
             // A failure here sets reason code 4 and rethrows before any other handler state is
             // touched.
             connection = tcpPath.getSocket();
        }
        catch (IOException e) {
            logInfoAndContinue("ZPapHandler: unable to get socket from path", e, (short) 28486);
            resultDetails.setReasonCode(4);
            throw e;
        }

        // The cast is outside the try below, so a body that is not an XFrameRsfRequestBody ends
        // transmit with a ClassCastException.
        rsfRequestBody = (XFrameRsfRequestBody) requestBody;
        this.request = request;

        // Legacy requests are sent without the Failing System Name attribute; every request gets
        // the HMC System Name.
        if (request.getClass().getName().equals(legacyRequestClassName)) {
            legacyRequest = true;
        }
        else {
            // only add the failing system name for non-legacy requests
        	String failingSystemName = request.getOriginMachine().getName();
            rsfRequestBody.putAttribute(FAILING_SYSTEM_NAME, failingSystemName);
			Trace.trace(TRACE_MASKF, "ZPapHandler: add attribute for 'Failing System Name' as '"+failingSystemName+"'" );
		}

        // add the HMC system name
        String hmcSystemName = request.getHandlingMachine().getName();
        rsfRequestBody.putAttribute(HMC_SYSTEM_NAME, hmcSystemName);
		Trace.trace(TRACE_MASKF, "ZPapHandler: add attribute for 'HMC System Name' as '"+hmcSystemName+"'");


        try
        {
            // A failure to open either stream sets reason code 4 and is rethrown to the caller.
            bin = new BufferedInputStream(connection.getInputStream());
            bout = new BufferedOutputStream (connection.getOutputStream());
        }
        catch (IOException i)
        {
            resultDetails.setReasonCode(4);
            logInfoAndContinue("ZPapHandler: Exception constructing I/O streams ", i, (short) 28486);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::transmit ");
            throw i;
        }

        try
        {
            String theClass = rsfRequestBody.getClass().getName();
            // MCF requests take their staging path and progress totals from the body. A parse
            // failure is logged and leaves the values not yet parsed at their defaults: 0 totals
            // and an interval of 100.
            if (rsfRequestBody instanceof MicrocodeFunctionRequestBody)
            {
                stagingPath = ((MicrocodeFunctionRequestBody)rsfRequestBody).getStagingPathname();
                mcfRequest = true;
                String bytes = "";
                String files = "";
                String interval = null;
                try
                {
                    bytes = rsfRequestBody.getAttribute("Mcl bytes");
                    files = rsfRequestBody.getAttribute("Mcl files");
                    if (files != null)
                    {
                        totalFiles = Integer.parseInt(files.trim());
                    }
                    if (bytes != null)
                    {
                        totalBytes = Long.parseLong(bytes.trim());
                    }
                    interval = rsfRequestBody.getAttribute("Block interval");
                    if (interval != null)
                    {
                        // For example, a Block interval of 50 makes writeFile report progress
                        // every 51200 bytes.
                        STATUS_INTERVAL = Integer.parseInt(interval.trim());
                    }
                }
                catch (Exception e)
                {
                    logInfoAndContinue("ZPapHandler: exception translate total files ("+files+") or total bytes ("+bytes+") to numbers",e, (short) 28417);
                }
            }
            else if (rsfRequestBody instanceof LicccRequestBody)
            {
                // Only marks the request; the byte-valued results are extracted later by
                // buildByteReply.
                licccRequest = true;
            }
            else if (rsfRequestBody instanceof ProblemReportRequestBody)
            {
                problemRequest = true;
                List fileList;

                // The alternate file list is used only on a high-performance path and only when
                // the body's criteria value is 1; it is also marked on the body so later
                // formatting uses the same list.
                if (tcpPath.isHighPerformance() && (((ProblemReportRequestBody)rsfRequestBody).getAlternateFileListCriteria() == 1))
                {
                    ((ProblemReportRequestBody)rsfRequestBody).setUseAlternateFileList(true);
                    fileList = ((ProblemReportRequestBody)rsfRequestBody).getAlternateFileList();
                }
                else
                {
                    fileList = ((ProblemReportRequestBody)rsfRequestBody).getFileList();
                }
                // on problem reports, may need to set the problem type = A when only iqyylog is reported
                if ((fileList != null) && !fileList.isEmpty())
                {
                    // Only the last file in the list is checked, and the name match ignores case.
                    File lastFile = (File)fileList.get(fileList.size()-1);
                    String lastFilename = lastFile.getName();
                    Trace.trace(TRACE_MASKF,"ZPapHandler: problem report last file name="+lastFilename);
                    if (lastFilename.equalsIgnoreCase("iqyylog.log"))
                    {
                        Trace.trace(TRACE_MASKF,"ZPapHandler: setting problem report to Type A");
                        // This runs before the type check below, so a report changed to type A
                        // here is never given to the service director handler.
                        rsfRequestBody.putAttribute("Problem Type","A");
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF,"ZPapHandler: no files to be sent with problem report");
                }

                // problem types 3 and 4 are handled by the service director handler
                String type = rsfRequestBody.getAttribute("Problem Type");
                // Only the exact strings 3 and 4 select the service director path; a null type
                // stays on the normal path.
                if ((type != null) && (type.equals("3") || type.equals("4")))
                {
                    Trace.trace(TRACE_MASKF, "ZPapHandler.transmit: detected need for sd Pap");
                    try
                    {
                        // The SdPapHandler shares this handler and its resultDetails; papId 2
                        // changes the login record that doProcessing builds.
                        sdHandler = new SdPapHandler(this, resultDetails, (ProblemReportRequestBody)rsfRequestBody);
                        papId = 2;
                    }
                    catch (ClassCastException e)
                    {
                        logInternalError("ZPapHandler.transmit(): error in service director handler - invalid content type.  Found " +rsfRequestBody.getClass().getName(), e);
                        Trace.trace(TRACE_MASKT, "<- ZPapHandler::transmit()");
                        // Returns before any login, so nothing is sent on the socket for this
                        // request.
                        return 999; 
                    }
                }
            }
        }
        catch (ClassCastException c)
        {
            // Catches casts that fail inside the body-type checks above; the result is 999 and an
            // error message in resultDetails.
            logInternalError("ZPapHandler.transmit(): wrong class type for request. Found "+rsfRequestBody.getClass().getName()+'.', c);   
            resultDetails.setErrLogMsg("Invalid request class type.  Found "+rsfRequestBody.getClass().getName());
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::transmit()");
            return 999; 
        }

        // Everything from login to disconnect happens in doProcessing; its result, or its
        // IOException, passes straight to the caller.
        int rc = doProcessing();
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::transmit");
        return rc;
    }

     /**
     * This loops and executes commands until there are no more.
     * @return int (response the status of the processing).  Success unless there was an error
     * @throws IOException
     */
    private int doProcessing() throws IOException
    {
        int rc = 0;
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::doProcessing");

        // Get logininfo from the body
        byte[] loginRecord;
        try
        {
        	// The token is fetched only once per handler, so a second doProcessing on the same
        	// instance reuses it.
        	if (token == null) {
        		token = RetainUtils.getRetainToken(request, resultDetails);
        	}
            // papId goes into the login record, so a service director problem report gets a
            // different record than other requests.
            loginRecord = RetainUtils.getLoginInfo(papId, rsfRequestBody, token);
        }
        catch (IOException e)
        {
            logErrorAndContinue("ZPapHandler: I/O Exception getting auth token", e, (short) 28480);
            throw e;
        }
        catch (Exception e)
        {
        	// With credentials present and no token yet, the failure is logged as a token error;
        	// otherwise it is logged as an internal error. Either way the request returns 999
        	// without logging in.
        	if ((token == null) && (request.getOwningCredentials() != null))
        		logErrorAndContinue("ZPapHandler: Exception getting auth token", e, (short) 28480);
        	else
        		logInternalErrorAndContinue("ZPapHandler error getting login info", e);
            resultDetails.setErrLogMsg("Error getting login record for "+rsfRequestBody.getClass().getName());   
            return 999;
        }
        // Checked after the token and login record are built, so a cancel that arrived meanwhile
        // skips the login.
        if (isCanceled())
        {
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::doTransfer already canceled");
            return 99;
        }

        // check if the token is filled in from getToken
        if ((token == null) && (request.getOwningCredentials() != null))
        {
            logErrorAndContinue("ZPapHander: Token returned null from getToken", null, (short) 28480);
            resultDetails.setErrLogMsg("Error: null token returned from getToken()");
            return 999;
        }
        boolean strongAuth = true;
        if (token == null)
        {
            Trace.trace(TRACE_MASKF, "ZPapHandler: login not using strong authentication");
            strongAuth = false;
        }
        else
        {
            Trace.trace(TRACE_MASKF, "ZPapHandler: login using strong authentication");
        }

        boolean OK = true;
        warrantyRegistrationError = false;

        // Any non-zero login result becomes transmit's return value after the socket is closed; no
        // command is read.
        int loginResult = RetainUtils.loginToRetain(request, connection, bin, bout, loginRecord, resultDetails, strongAuth);
        if (loginResult != 0)
        {
            logInfoAndContinue("ZPapHander: non success from login to RETAIN", null, (short) 28530);
            try
            {
                 connection.close();
            }
            catch (IOException e)
            {
                Trace.trace(TRACE_MASKF, "ZPapHandler::doProcessing() Error closing connection");
            }
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::doProcessing()");
            return loginResult;
        }

        try
        {
            // loop for commands.
            while (OK && !isCanceled())
            {
                OK = receiveCommand();
            }
            if (tempFile !=  null)
            {
                // Removes readFile's reusable temp file and any write temp file left by a session
                // that ended in the middle of a file.
                tempFile.delete();
            }
            if (writeTemp != null)
            {
                writeTemp.delete();
            }
            try
            {
                connection.close();            // this should cause anything waiting on a read or a write to throw an IOException right away
            }
            catch (IOException e)
            {
                Trace.trace(TRACE_MASKF, "ZPapHandler::doProcessing() Error closing connection");
            }

            Trace.trace(TRACE_MASKT, "<- ZPapHandler::doProcessing() OK");
            // response holds what the last handlers set: 0 after a clean DISCONNECT, 99 or 999
            // after an error, 90 after a formatting failure.
            return response;
        }
        catch (IOException i)
        {
            Trace.trace(TRACE_MASKF, "ZPapHandler::doProcessing() IOException");
            Trace.trace(TRACE_MASKF,i);

            try
            {
                 // The IOException is rethrown after closing, so the caller sees the I/O failure
                 // rather than a return code.
                 connection.close();
            }
            catch (IOException e)
            {
                Trace.trace(TRACE_MASKF, "ZPapHandler.doProcessing Error closing connection");
            }
            throw i;
        }
    }

/**
 * This gets the next command.  The timeout is the same default for all transfers except after a file
 * has been sent, where timeout depends on the size of the file previously sent.
 * @return boolean whether the operation should continue.  False when a disconnect or an error has been received.
 * @throws IOException
 */
    private boolean receiveCommand() throws IOException
    {
        Trace.trace(TRACE_MASKD, "-> ZPapHandler::receiveCommand()");

        String nextCommand = null;
        byte[] datalength = new byte[2];

        // calculate timeout based on length of last file sent - minimum is default timeout
        int timeout = defaultTimeout;
        if (lastFileLength > 0)
        {
            timeout = (int)Math.min(Integer.MAX_VALUE, defaultTimeout + lastFileLength*2);
            lastFileLength = 0;

        }


        // Cleared so that a command without trailing bytes never sees the data left by the
        // previous command.
        rawData = null;
        // Each pass returns, so exactly one message is read per call. When the request is already
        // canceled, no read is made and false is returned.
        while (true && !isCanceled())
        {
            byte[] data;
            try
            {
                data = RetainUtils.receive(connection, bin, timeout); // timeout is in milliseconds
                // Null means nothing arrived within the timeout. The result is reason code 3,
                // response 99, and the end of the session.
                if (data == null)
                {
						  logInfoAndContinue("ZPapHandler.receiveCommand: no data in RETAIN command (probably receive timeout)", null, (short) 28530);
                    resultDetails.setReasonCode(3);
                    response = 99;
                    Trace.trace (TRACE_MASKD, "<- ZPapHandler::receiveCommand() false");
                    return false;
                }

                // Messages longer than 4 bytes are commands that may carry raw data, exactly 4
                // bytes is an error code from RETAIN, and shorter messages are decoded and passed
                // on as command text.
                if (data.length > 4)
                {
                    // The service director handler gets the whole message, sets the response, and
                    // the session ends whatever the result.
                    if (sdHandler != null)
                    {
                        sdHandler.processCommand(data);
                        response = sdHandler.getResult();
                        return false;
                    }
                    // findXmlLength gives the length of the XML part; only that part is decoded as
                    // text, and the bytes after it stay as raw file data for writeFile.
                    rawDataStart = RetainUtils.findXmlLength(data);
                    nextCommand = new String(data, 0, rawDataStart, encoding);
                    Trace.trace(TRACE_MASKD, "ZPapHandler.receiveCommand:'"+nextCommand+ "\'");
                    // anything past rawDataStart is raw data
                    if (rawDataStart < data.length)
                    {
                        // there is raw data saved in the temp private buffer rawData.  Use this buffer so we don't
                        // have to send this data on to another method
                        rawData = data;
                    }
                 }
                 else
                 {
                     // this will probably be a 4 byte error
                     nextCommand = new String(data, encoding);
                 }
            }
            catch (IOException i)
            {
					  logInfoAndContinue("ZPapHandler.receiveCommand: I/O Error receiving PAP request", i, (short) 28592);
                Trace.trace(TRACE_MASKD, "<- ZPapHandler::receiveCommand() throw I/O Exception");
                resultDetails.setReasonCode(2);
                response = 99;
                throw i;
            }

            // a 4 byte message is an error from RETAIN
            if (data.length == 4)
            {
                // The 4-byte code is logged in hex; logRetainError sets reason code 3 and response
                // 999 and ends the session.
                logRetainError("ZPapHandler.receiveCommand: Error from Retain Pap:"+RsfHexadecimal.buildHexadecimalString(nextCommand.getBytes(encoding)));
                Trace.trace(TRACE_MASKD, "<- ZPapHandler::receiveCommand() false");
                return false;
            }

			// process the command
            boolean retval = processCommand (nextCommand);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::receiveCommand()"+retval);
            return retval;
        }

		Trace.trace(TRACE_MASKD, "<- ZPapHandler::receiveCommand() false");
		return false;
    }

    /**
     * Dispatches a command received from the RETAIN PAP.
     * @param data the command string
     * @return whether the operation should continue
     * @throws IOException
     */
    private boolean processCommand (String data) throws IOException
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::processCommand()"+data);
        // LICCC data is answered before parsing because the command contains binary values; the
        // loop goes on to the next command.
        if (licccRequest && data.indexOf(WRITE_DATA) >= 0)
        {
            buildByteReply(data);
            return true;
        }
        ZPapCommandParser parser = new ZPapCommandParser(data);
        String command = parser.getCommand();
        if (command == null)
        {
            // At most the first 8 characters are logged in hex, so a short or empty message does
            // not go out of range.
            int datalength = Math.min(data.length(), 8);
            logRetainInfo("ZPapHandler: No command from RETAIN PAP.  First 8 (or less) bytes received="+RsfHexadecimal.buildHexadecimalString(data.substring(0, datalength).getBytes(encoding)));
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() no command");
            return false;
        }
        HashMap attributes = parser.getAttributes();
        boolean retval = false;
        // Each branch returns its handler's result, and false ends the command loop.
        if (command.equals(GET_PARMS))
        {
            retval = getParms(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() GET_PARMS "+retval);
            return retval;
        }
        if (command.equals(READ_FILE))
        {
            retval = readFile(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() READ_FILE "+retval);
            return retval;
        }
        if (command.equals(WRITE_FILE))
        {
            retval = writeFile(attributes, null);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_FILE "+retval);
            return retval;
        }
        if (command.equals(WRITE_DATA))
        {
            buildByteReply(data);
            return true;
        }
        if (command.equals(DISCONNECT))
        {
            // Success is set first; buildReply may then set 999 when RETAIN reports a non-zero
            // return code, while buildByteReply leaves it at 0 unless an encoding error occurs.
            response = 0;
            if (licccRequest)
            {
                buildByteReply(data);
            }
            else
            {
                buildReply(attributes);
            }
            RsfResultDetails rsfDetails = resultDetails.getRsfResultDetails();
            // mcf status 00 after at least one MCF file was written; an MCF request with none gets
            // 06 and reason code 100 with a localized message.
            if (writeMcfDone)
            {
                request.completedMcf(true);
                rsfDetails.putAttribute("mcf status", "00");
            }
            else if (mcfRequest)
            {
                // MCF request without any MCL written
                rsfDetails.putAttribute("mcf status", "06");
                resultDetails.setReasonCode(100);
                resultDetails.setReasonCodeMessage(new LocalizableText("com/ibm/hwmca/rsf/res/text", "request.nomcl"));
            }
            else
            {
                // Runs after buildReply, so for non-MCF requests this 0 replaces any reason code
                // buildReply set, while response keeps its value.
                resultDetails.setReasonCode(0);
            }
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() DISCONNECT false means disconnect");
            return false;
        }
        if (command.equals(WRITE_MCF))
        {
            retval = writeMcf(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_MCF "+retval);
            return retval;
        }
        if (command.equals(WRITE_PHONE_LIST))
        {
            retval = writePhoneList(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_PHONE_LIST "+retval);
            return retval;
        }
        if (command.equals(UPDATE_PHONE_NUMBER))
        {
            retval = updatePhoneNumber(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() UPDATE_PHONE_NUMBER "+retval);
            return retval;
        }
        if (command.equals(EXECUTE_PGM))
        {
            // The program name attribute is passed as it stands, even if absent, and the session
            // continues whatever executeProgram does.
            request.executeProgram((String)attributes.get(attr_pgm_name));
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() EXECUTE_PGM true no matter what happened");
            return true;
        }
        if (command.equals(WRITE_FILTER))
        {
            // Filter files take the same path as WRITE_FILE, with no target directory of their
            // own.
            retval = writeFile(attributes, null);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_FILTER "+retval);
            return retval;
        }
        if (command.equals(WRITE_FIX_FILE))
        {
            retval = writeFixFile(attributes);
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_FILTER "+retval);
            return retval;
        }
        if (command.equals(WRITE_FIX_LIST))
        {
            // The fix names come from the parser's fix list, not from the attribute map.
            retval = writeFixList(parser.getFixFiles());
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() WRITE_FILTER "+retval);
            return retval;
        }
        // An unknown command sets reason code 3 and response 99 and ends the session.
        logRetainInfo("Invalid command from RETAIN PAP:"+command);
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::processCommand() invalid command");
        return false;
    }

    /**
    * Extracts the byte valued attributes from the received command.  Each value following the <AV> or <av>
    * flag starts with a 2 byte length (which includes the length field itself) and is stored as bytes in the result.
    */
    private void buildByteReply(String data)
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::buildByteReply()");
        final String av_upper = "<AV>";
        final String av_lower = "<av>";


        // Size of the length prefix in front of each value; the prefix counts itself.
        final int ALLOW_LEN = 2;

        int dataLength = data.length();

        // Set before any attribute is checked, so missing or malformed attributes are only logged,
        // and only an encoding exception changes the response.
        response = 0;

        RsfResultDetails rsfDetails = resultDetails.getRsfResultDetails();
        Iterator attributes = byteAttributes.iterator();
        while (attributes.hasNext())
        {
            String attr = (String)attributes.next();

            // A lower-case AN tag is paired with a lower-case AV tag and an upper-case one with
            // upper-case, so both spellings from the PAP are accepted.
            String search1 = "<an>"+attr;   // lower AN
            String search2 = "<AN>"+attr;   // uc AN
            String valueSearch;   // search string for upper or lower AV

            int index = data.indexOf(search1);
            int startIndex;
            if (index < 0)
            {
                index = data.indexOf(search2);
                if (index < 0)
                {
                    Trace.trace(TRACE_MASKF, "ZPapHandler.buildByteReply() attribute '"+attr+"' not found");
                    continue;
                }
                else
                {
                    startIndex = index + search2.length();
                    valueSearch = av_upper;
                }

            }
            else
            {
                startIndex = index + search1.length();
                valueSearch = av_lower;
            }


            // If the AV tag is missing, indexOf gives -1 and the sum is 3, which the check below
            // catches since it is less than 4.
            index = data.indexOf( valueSearch, startIndex) + av_upper.length ();

            if (index < av_upper.length ())
            {
                logErrorAndContinue("ZPapHandler.buildByteReply() '"+(valueSearch)+"' not found for attribute '"+attr+"'", null, (short) 28530);

              continue; 
            }

            int writeBytes = 32; // cap trace at 32 bytes
            int valueLength;   // length of incoming attribute data
            try
            {
                // The two prefix characters are encoded back to Cp500 to recover the two original
                // bytes, because the message was decoded with the same code page.
                byte[] lbuffer = (data.substring (index, index + ALLOW_LEN)).getBytes (encoding);
                byte andByte = 0x7f;  // byte with high bit off only

                // A byte of 0x80 or above arrives as a negative Java byte and takes this branch.
                if (lbuffer[1] < 0)
                {
                    // negative (2nd byte) means that it was encoded as unsigned byte
                    valueLength = (lbuffer[0] * 256) + (lbuffer[1] & andByte + 128);
                }
                else
                {
                    // Example: prefix bytes 0x00 0x12 give 18, which leaves 16 value bytes after
                    // the prefix.
                    valueLength = (lbuffer[0] * 256) + (lbuffer[1]);
                }
                Trace.trace(TRACE_MASKF, "ZPapHandler.buildByteReply for attr '"+attr+"' with length ="+valueLength+" . Hex value="+ RsfHexadecimal.buildHexadecimalString(lbuffer));
                // A length of 2 or less leaves no value bytes, so the attribute is skipped.
                if (valueLength <= 2)
                {
                    logErrorAndContinue("ZPapHandler.buildByteReply() invalid valueLength="+valueLength, null, (short) 28530);

                    continue;
                }
                valueLength -= ALLOW_LEN;  // take out the length field of the data itself
                // Traces at most the first 32 value bytes.
                writeBytes = Math.min(writeBytes, valueLength);
                index += ALLOW_LEN;      // index of start of data

                // Weak but validate the end of value string
                if ((valueLength + av_upper.length() + 1) > (dataLength - index))
                {
                    //fence check
                    logErrorAndContinue("ZPapHandler.buildByteReply() Attribute value length error for "+attr+": value length="+valueLength +", total data length="+dataLength+ ", and startIndex="+index, null, (short) 28530);

                    continue;
                }
                // The five characters right after the value are compared with the closing tag; a
                // mismatch is only logged and the value is still stored. The check above keeps
                // this range inside the data: for example index 40, length 16 and data length 61
                // pass, since 16 + 5 <= 21.
                String endChars = data.substring(index + valueLength, index + valueLength + av_upper.length() + 1);
                if (!(endChars.equals ("</av>") || endChars.equals( "</AV>")))
                {
                    logErrorAndContinue("ZPapHandler.buildByteReply() End of attribute value for "+attr+" contains "+endChars+".  Should contain </AV> or </av>", null, (short) 28530);
                }


                // Stored as a byte array under the attribute's own name, not as a String like the
                // attributes from buildReply.
                byte[] byteData = (data.substring(index, index  + valueLength)).getBytes(encoding);
                Trace.trace(TRACE_MASKF, "ZPapHandler.buildByteReply "+attr+"="+RsfHexadecimal.buildHexadecimalString(byteData, 0, writeBytes));
                rsfDetails.putAttribute(attr, byteData);
            }
            catch (Exception e)
            {
                // Any exception stops the loop, so later attributes are not extracted;
                // logInternalError sets reason code 7 and response 999.
                logInternalError("ZPapHandler.buildByteReply() encoding problem", null);
                return;
            }

        }
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::buildByteReply()");
    }

    /**
     * Copies each non-null attribute of the DISCONNECT command into the result details and turns a
     * non-zero RETAIN return code into a failure.
     */
    private void buildReply(HashMap attributes)
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::buildReply()");

        response = 0;

        RsfResultDetails rsfDetails = resultDetails.getRsfResultDetails();

        Iterator keys = attributes.keySet().iterator();

        while (keys.hasNext())
        {
            String key = (String)keys.next();
            String value = (String)attributes.get(key);
            if (value == null)
            {
                continue;
            }
            Trace.trace(TRACE_MASKF, "ZPapHandler.buildReply: attribute "+key+"="+value+".");
            rsfDetails.putAttribute(key, value);

            // Success is only the exact string 00000000. The error message is read from the map
            // directly, so the order in which the keys come does not matter.
            if (key.equals(attr_returncode) && !(value.equals("00000000")))
            {
                String errormsg = (String)attributes.get(attr_error);
                if (errormsg == null)
                {
                    errormsg = "";
                }
                else
                {
                    errormsg = " Message from retain:\""+errormsg+'\"';
                }
                String logMsg = "ZPapHandler: RETAIN return code value="+value+'.'+errormsg;
                resultDetails.setReasonCode(3);
                if (value.equals(NO_WARRANTY_RC) )
                {
                      logMsg = "ZPapHandler: Machine not under warranty." + errormsg;   
                      // The no-warranty return code gets reason code 9 instead of the 3 set just
                      // above; both cases set response 999.
                      resultDetails.setReasonCode(9);
                }

                logInfoAndContinue(logMsg, null, (short) 28530);
                response = 999;
            }
        }

        // put the list of downloaded files as an attribute if there is one
        if (phoneFiles != null && !phoneFiles.isEmpty())
        {
              rsfDetails.putAttribute(ACCT_FILES_DOWNLOADED,phoneFiles);
        }
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::buildReply()");
    }

    private ArrayList testFixList()
    {
        // Parses the sample command and returns its fix list, or an empty list if the parsed
        // command is not WRITE_FIX_LIST.
        ZPapCommandParser parser = new ZPapCommandParser(fixListTest);
        String command = parser.getCommand();
        Trace.trace(TRACE_MASKD,"ZPapHandler.testFixList command="+command);
        if (command.equals(WRITE_FIX_LIST))
        {
            return parser.getFixFiles();
        }
        else
        {
            return new ArrayList();
        }
    }
    /**
     * Converts the fix names received from RETAIN and stores them in the result as the fixpack list.
     * Names that cannot be converted are left out of the list.
     */

    private boolean writeFixList(ArrayList list)
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::writeFixList()");
        boolean error = false; // flag for non fatal error building list
        // A null list means the command had no fix list; reason code 3 and response 99 end the
        // session.
        if (list == null)
        {
            logRetainInfo("ZPapHandler.writeFixList null list");
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::writeFixList() false");
            return false;
        }
        for (int i=0; i < list.size(); i++)
        {
            try
            {
                // Each name is replaced in place by its converted form. A name that fails
                // conversion becomes null and marks the list for filtering, but the command still
                // succeeds.
                list.set(i,convertFixName((String)list.get(i)));
            }
            catch (Exception e)
            {
                logRetainInfo("Error in fix name-"+e.getMessage());
                error = true;
                list.set(i,null);
            }
        }
        // Success is reported even when some names were dropped; for example, a list with one
        // valid and one malformed name stores only the valid one.
        response = 0;
        resultDetails.setReasonCode(0);
        RsfResultDetails rsfDetails = resultDetails.getRsfResultDetails();
        if (!error)
        {
            rsfDetails.putAttribute(FIXPACK_LIST_ATTRIBUTE,list);
        }
        else
        {
            // remove the null elements
            ArrayList newList = new ArrayList();
            Iterator fixes = list.iterator();
            while (fixes.hasNext())
            {
                String fix = (String)fixes.next();
                if (fix != null)
                {
                    newList.add(fix);
                }
            }
            rsfDetails.putAttribute(FIXPACK_LIST_ATTRIBUTE,newList);
        }
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::writeFixList()");
        return true;
    }


    /**
     * Writes a fix file to the staging directory.  The filename from RETAIN has the form
     * CPPNNSSSFFF DDD and is converted by convertFixName before the file is written.
     */
    private boolean writeFixFile(HashMap attributes) throws IOException
    {
        // The target directory is worked out once and kept in remotePath, which writeMcf also
        // uses, so whichever runs first fixes the directory for the session.
        if (remotePath == null)
        {
            remotePath = rsfRequestBody.getAttribute(STAGING_DIRECTORY_ATTRIBUTE);
            if (remotePath != null && remotePath.length() > 0 && remotePath.charAt(remotePath.length() - 1) != File.separatorChar)
            {
                // A separator is appended when missing, so the directory can be used directly as a
                // prefix for the file name.
                remotePath = remotePath + File.separatorChar;
            }
        }
        if (remotePath == null)
        {
        	logInternalError("ZPapHandler.writeFixFile: no remote path for request body of type '"+rsfRequestBody.getClass().getName()+"'", null);
            return false;
        }

        Trace.trace(TRACE_MASKT, "-> ZPapHandler::writeFixFile() remotePath: "+remotePath);
        try
        {
            // The filename attribute is replaced by the converted name before writeFile runs, so
            // writeFile's new-file check and final name use the converted form.
            attributes.put(attr_filename, convertFixName((String)attributes.get(attr_filename)));
        }
        catch (Exception e)
        {
            logRetainError("WriteFixFile: convert filename error -"+e.getMessage());
            return false;
        }
        Trace.trace(TRACE_MASKT, "<> ZPapHandler::writeFixFile() calling writeFile");
        return writeFile(attributes, remotePath);
    }

    /**
     * Converts a fix name of the form CPPNNSSSFFF DDD to PPNNSSS_FFF_DDD with extension .rpm
     * (first character I) or .xml (first character C).
     * @param input String input filename
     * @return String output filename
     */
    private String convertFixName(String input) throws IllegalArgumentException
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::convertFixName() input='"+input+"'");
        if (input == null)
        {
            throw new IllegalArgumentException("Fixpack file name is null");
        }
        // StringTokenizer splits on any run of whitespace, so extra blanks between the two parts
        // still give two tokens.
        StringTokenizer tokens = new StringTokenizer(input);
        if (tokens.countTokens() != 2)
        {
            throw new IllegalArgumentException("Error in fixpack file name '"+input+"': invalid number of tokens="+tokens.countTokens() + ". Should be 2");
        }
        String[] data = { tokens.nextToken(), tokens.nextToken() };

        if ((data[0].length() == FIX_DESCRIPTION_LENGTH) && (data[1].length() == FIX_QUALIFIER_LENGTH))
        {
            String s;
            if ((data[0].charAt(0) ) == 'C')
            {
                s = ".xml";
            }
            else if ((data[0].charAt(0)) == 'I')
            {
                s = ".rpm";
            }
            else
            {
                throw new IllegalArgumentException("First character of fixpack file name'"+input+"' must start with I or C");
            }
            String name = data[0].substring(1,8) + '_' + data[0].substring(8,FIX_DESCRIPTION_LENGTH) + '_' + data[1] + s;
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::convertFixName() to '"+name+'\'');
            return name;
        }
        else
        {
            throw new IllegalArgumentException("Error in fixpack file name'"+input+"': invalid format not CPPNNSSSFFF DDD");
        }
    }

    private boolean updatePhoneNumber(HashMap attributes)
    {
    	// Logs that the function is not supported and returns true, so the session continues.
    	logInternalInfoAndContinue("<> ZPapHandler::updatePhoneNumber(): Function currently not supported ", null);
        return true;
    }


    private boolean writePhoneList(HashMap attributes) throws IOException
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::writePhoneList()");
        String filename = (String)attributes.get(attr_filename);
        if (filename == null)
        {
            logRetainError("ZPapHandler.writePhoneList: no filename in write phone list request.");
            return false;
        }
        String pathname = null;
        try
        {
                // The PhoneListRequestBody maps RETAIN's filename to a full staging file path;
                // writeFile later splits that path into directory and name.
                pathname = ((PhoneListRequestBody)rsfRequestBody).getStagingFilePath(filename);
        }
        catch (ClassCastException e)
        {
            logInternalError("ZPapHandler.writePhoneList: body is not of type PhoneListRequestBody but is of type "+rsfRequestBody.getClass().getName(), e);
            return false;
        }
        if (pathname == null)
        {
            logInternalError("ZPapHandler.writePhoneList: no staging path for "+filename, null);                   
            return false;
        }
         // Set just around the writeFile call so that only phone-list writes have their path
         // split, and cleared on both outcomes.
         phoneFile = true;

        // writeFile returns true for each block, so this runs on every block of a phone file;
        // contains keeps each name in the list once.
        if (writeFile(attributes,pathname))
        {
            if (phoneFiles == null)
            {
                phoneFiles = new ArrayList();
            }
            if (!phoneFiles.contains(filename))
            {
                phoneFiles.add(filename);    // keep a list of downloaded filenames - this will be passed up to the app
            }
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::writePhoneList() OK");
            phoneFile = false;
            return true;
        }
        phoneFile = false;
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::writePhoneList() unsuccessful writeFile");
        return false;
    }

    /**
     * Writes an MCF file to the staging path and reports each completed file to the request.
     * @param attributes - attributes extracted from the retain command string
     * @return boolean - true if the write succeeded
     * @throws IOException
     */
    private boolean writeMcf(HashMap attributes) throws IOException
    {
        // add staging path to the command
        if (remotePath == null)
        {
            // Falls back to the MCF staging path, which is . unless transmit read one from an MCF
            // body.
            remotePath = stagingPath;
        }
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::writeMcf() remotePath: "+remotePath);
        if (writeFile(attributes,remotePath))
        {
            writeMcfDone = true;
            // endOfWrite is true only after the last block of a counted file, so the request hears
            // once per finished file, with filesWritten out of totalFiles.
            if (endOfWrite)
            {
                endOfWrite = false;
                request.completedMcf(filesWritten, totalFiles);
            }
            Trace.trace(TRACE_MASKT, "<- ZPapHandler::writeMcf() true");
            return true;
        }
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::writeMcf() false");
        return false;
    }

    /**
 	* Writes the raw data that followed a write command to a temp file.  When the last block of a file has been
 	* written the temp file is moved to its final name.
 	* BlockSize bs      is max amount of bytes to send to HMC
 	* filesize fs         is total amount of bytes in the file
     * @param attributes - attributes extracted from the retain command string
     * @param path - path to files on the HMC disk
     * @return boolean - true if the data was written successfully
     * @throws IOException
     */
     private boolean writeFile (HashMap attributes, String path) throws IOException
    {

        Trace.trace(TRACE_MASKT,"-> ZPapHandler::writeFile()");

        String filename = (String)attributes.get(attr_filename);
        if (filename == null)
        {
            logRetainError("ZPapHandler.writeFile: no filename found in RETAIN command");
            Trace.trace(TRACE_MASKT,"<- ZPapHandler::writeFile()");
            return false;
        }
        Trace.trace(TRACE_MASKF,"ZPapHandler::writeFile(): filename="+filename);
        String bs = null;
        String fs = null;
        int blockSize;
        int fileSize;
        try
        {
            // A missing bs or fs gives a NullPointerException on trim, which is caught and
            // reported as missing data.
            bs = ((String)attributes.get(attr_blocksize)).trim();
            fs = ((String)attributes.get(attr_filesize)).trim();
        }
        catch (Exception e)
        {
            logRetainError("ZPapHandler.writeFile: Missing data from PAP - blocksize(bs):" + bs + " or filesize: "+fs);
            Trace.trace(TRACE_MASKT,"<- ZPapHandler::writeFile()");
            return false;
        }

        try
        {
            blockSize = Integer.parseInt(bs);
            fileSize = Integer.parseInt(fs);
        }
        catch (Exception e)
        {
            logRetainError("ZPapHandler.writeFile: Invalid data from PAP for blocksize(bs):" + bs + " or filesize: "+fs);
            Trace.trace(TRACE_MASKT,"<- ZPapHandler::writeFile()");
            return false;
        }
        // Number of raw bytes that followed the XML of this command; 0 when the command carried
        // none.
        int dataLength = (rawData == null) ? 0 : rawData.length - rawDataStart;
        Trace.trace(TRACE_MASKD,"ZPapHandler.writeFile: filename="+filename + " old filename="+oldFilename);

        // A new file starts when no temp file is open or the name differs from the previous
        // command's, and the remainder is then taken from fs.
        if ((writeTemp == null) || !filename.equals(oldFilename))
        {
            // This is the beginning of a new file
            // set up to track amount remaining to read (must decrement using amount that was read)
            writeRemainder = fileSize;
        }
        Trace.trace(TRACE_MASKF,"ZPapHandler.writeFile: remainder="+writeRemainder +" blockSize="+blockSize +" data length="+dataLength);

        // A block that matches neither the remaining size nor the block size is only logged; the
        // bytes received are still written and counted.
        if (dataLength != writeRemainder && dataLength != blockSize)
        {
            logInfoAndContinue("ZPapHandler.writeFile: incorrect amount of data read: remainder="+writeRemainder +" blockSize="+blockSize +" data length="+dataLength, null, (short) 28530);
        }
        if ((writeTemp == null) || !filename.equals(oldFilename))
        {
            if (writeTemp != null)
            {
                // A temp file left from a file whose last block never arrived is dropped before a
                // new one is created.
                writeTemp.delete();
            }

            Trace.trace (TRACE_MASKD,"ZPapHandler.writeFile: about to create new temp file for "+tempPath);
            try
            {
                writeTemp = File.createTempFile("iqy", ".tmp", tempPath);
                oldFilename = filename;
            }
            catch (IOException e)
            {
                // Sets reason code 7 and response 999; the command returns false and the session
                // ends.
                logErrorAndExit("ZPapHandler.writeFile: unable to create temp file", e, (short) 28451, 7);
                return false;
            }
        }
        Trace.trace (TRACE_MASKF,"ZPapHandler.writeFile: writeFile="+writeTemp);
        // append the data to the temp file
        if (dataLength > 0)
        {
            RetainUtils.appendToFile(writeTemp, rawData, rawDataStart, dataLength);
        }
        rawData = null;        // release reference to memory
        blockBytes = blockBytes + dataLength;
        bytesWritten = bytesWritten + dataLength;


        // Example: with STATUS_INTERVAL 100, a progress report is due once 102400 bytes have come
        // in since the last one, and only MCF requests send it.
        if (blockBytes >= (STATUS_INTERVAL << 10))
        {
            blockBytes = 0;
            if (mcfRequest)
            {
                request.completedBlock(bytesWritten, totalBytes);
            }
        }
        // The block that brings the remainder within one block size is taken as the last. For
        // example, with fs 5000 and bs 2048, the third block, received at remainder 904, completes
        // the file.
        if (writeRemainder <= blockSize )
        {
            // done appending - move the file to its final name
            if (!legacy)
            {
               endOfWrite = true;   // end of file for non legacy request
            }
            else if (filename.substring(0,1).equalsIgnoreCase("C"))
            {
                endOfWrite = true;  // legacy request, only for files starting with C
            }
			
			// For phone files, path is a full file path. It is split after its last separator, so
			// /a/b/list.txt becomes directory /a/b/ and name list.txt, and that name replaces the
			// one from RETAIN.
			if (phoneFile)
			{
			    String stagingPath = path;
			    int sepChar = stagingPath.lastIndexOf(File.separatorChar) + 1;
		        path = stagingPath.substring(0,sepChar);
    			filename = stagingPath.substring(sepChar);

			     	Trace.trace(TRACE_MASKF, "ZPapHandler.writeFile phone file path=" + path + " filename=" + filename);  
			}
            // Counts every completed file, before the move result is known.
            filesWritten++;
            Trace.trace(TRACE_MASKF,"-> ZPapHandler::writeFile() number of files completed="+filesWritten);
            boolean result = RetainUtils.moveNewFile(request, writeTemp, filename, path);
            // Cleared even when the move fails, so the next write command starts a new temp file
            // even if it has the same name.
            writeTemp = null;
            if (!result)
            {
                return false;
            }
        }
        // Applied only when the move succeeded or this was not the last block. A value left at or
        // below zero is reset by the next file's fs, because writeTemp is null by then.
        writeRemainder -= dataLength;

        Trace.trace(TRACE_MASKT,"<- ZPapHandler::writeFile() true");
        return true;
    }


    /**
     * This is a file read operation as requested by the retain pap.  The file is copied to a temp file,
     * zipped if that makes it smaller, and sent to RETAIN in blocks of the requested block size.
     * Each block is preceded by a header with the file name and the remaining number of bytes.
     * @param attributes - attributes extracted from the retain command string
     * @return whether the operation should continue
     * @throws IOException
     */

    private boolean readFile (HashMap attributes) throws IOException
    {
        Trace.trace(TRACE_MASKT,"-> ZPapHandler::readFile()");

        String filename = (String)attributes.get(attr_filename);
        if (filename == null)
        {
            logRetainError("ZPapHandler.readFile: no filename found in RETAIN command");
            return false;
        }

        String bs = (String)attributes.get(attr_blocksize);
        int blockSize;

        try
        {
            // A missing bs reaches parseInt as null and fails as a NumberFormatException, which is
            // reported as invalid data.
            blockSize = Integer.parseInt(bs);
        }
        catch (Exception e)
        {
            logRetainError("ZPapHandler.readFile: Invalid data from PAP for blocksize:" + bs);
            return false;
        }

        boolean fileReady = true;

        // The temp file is created once per session. Later calls recreate it by name, because the
        // zip step below may have deleted it.
        if (tempFileName == null)
        {
            try
            {
                tempFile = File.createTempFile("iqy", ".tmp", tempPath);
                tempFileName = tempFile.getAbsolutePath();
            }
            catch (IOException ioe)
            {
                logInternalErrorAndContinue("ZPapHandler.readFile: Cannot create temp file", ioe);                  
                fileReady = false;
            }
        }
        else
        {
            try
            {
                tempFile.createNewFile();
            }
            catch (Exception e)
            {
                logInternalErrorAndContinue("ZPapHandler.readFile: Error creating new file with temp file name=" + tempFile.getAbsolutePath(), e);
                fileReady = false;
            }
        }
        String localFilename = tempFileName;
        if (fileReady)
        {
            // A local request copies the file directly; otherwise the request fetches it into the
            // temp file, and a false result leads to the failure packet.
            if (request.isLocalRequest())  // performance improvement for local
            {
                Trace.trace(TRACE_MASKD, "ZPapHandler.readFile: copying local file for send to RETAIN");
                try
                {
                     FileUtilities.copy(filename, tempFileName);
                }
                catch (Exception e)
                {
                    logInternalErrorAndContinue("ZPapHandler.readFile: Unable to copy file locally: "+filename, e);                   
                    fileReady = false;
                }
            }
            else
            {
                Trace.trace(TRACE_MASKD, "ZPapHandler.readFile: transfering remote file for send to RETAIN");
                fileReady = request.getFile(tempFileName, filename, true);
            }
        }

		// zip the file if possible and not already zipped and smaller than original
		File localFile = new File(tempFileName);
		int filenameLength = filename.length();
		String fileExtension = filename.substring(filenameLength-3,filenameLength);
		// Zipping is skipped for topology requests and for names ending in zip or tgz in any case.
		if (fileReady
			&& ! (rsfRequestBody instanceof TopologyRequestBody)
			&& ! fileExtension.equalsIgnoreCase("zip")
			&& ! fileExtension.equalsIgnoreCase("tgz"))
	    {
    	 	Trace.trace(TRACE_MASKF,"ZPapHandler.readFile: attempting zip of " + filename);
     	 	File zipFile = File.createTempFile("iqy", ".tmp", tempPath);
        	String zipFileName = zipFile.getAbsolutePath();

			// get name of entry for zip file. Also may be a path name:
			int zipNameIndex;
			// Legacy requests split the entry name at a backslash, others at the platform
			// separator.
			if (!legacyRequest)
				zipNameIndex = filename.lastIndexOf(File.separatorChar);
			else
				zipNameIndex = filename.lastIndexOf("\\");
            String zipFileEntry = filename;   // default to the full name
            // The entry is the last path component, unless the name ends with the separator, in
            // which case the full name is kept.
            if (zipNameIndex >= 0 && zipNameIndex < (filename.length() - 1))
                zipFileEntry = filename.substring(zipNameIndex+1);

            RsfFileUtil.zipFile(tempFileName, zipFileName, zipFileEntry);

            // check to see if the zipped file is smaller than the original
            long unzippedLength = localFile.length();
            long zippedLength = zipFile.length();
            Trace.trace(TRACE_MASKF,"ZPapHandler.readFile zip file name="+zipFileName+". Length=" + zippedLength + ".  Length of original file=" + unzippedLength);
            // The zip is used only when it is strictly smaller. The unzipped temp file is then
            // deleted, which is why the next read has to recreate it.
            if (localFile.length() > zipFile.length())
            {
                Trace.trace(TRACE_MASKF,"ZPapHandler.readFile: Zipped file is smaller than original. Using zipped file with zip entry="+zipFileEntry);
                localFilename = zipFileName;
                // delete the old file
                localFile.delete();
            }
            else
            {
                Trace.trace(TRACE_MASKF,"ZPapHandler.readFile: Zipped file is larger than original.  Using original.");
                // delete the temp zipped file
                zipFile.delete();
            }
        }
		// end of zip logic
        Trace.trace(TRACE_MASKD, "ZPapHandler.readFile: name of file to be transferred:'"+localFilename+'\'');

        File file = new File(localFilename);

        // short names used for tracing
        int nameIndex = localFilename.lastIndexOf(File.separatorChar);
        String shortLocalName = localFilename; // default to the full name
        if (nameIndex >= 0  && nameIndex < (localFilename.length() - 1))
                shortLocalName = localFilename.substring(nameIndex+1);
        nameIndex = filename.lastIndexOf(File.separatorChar);
        String shortFileName = filename; // default to the full name
        if (nameIndex >= 0  && nameIndex < (filename.length() - 1))
                shortFileName = filename.substring(nameIndex+1);

        // Header sent before each block; the number of bytes still to send, counting this block,
        // goes between preheader and postheader.
        String preheader = "<AL><AN>filename</AN><AV>"+filename+"<AV><AN>remainder</AN><AV>";   // put remainder between

        String postheader = "</AV></AL>";

        // An empty or missing file has length 0 and is answered with the failure packet instead of
        // data.
        lastFileLength = file.length();  // for calculating file timeout
        if (lastFileLength < 1)
        {
            fileReady = false;
        }
        if (fileReady == true)
        {
            byte[] buffer = new byte[blockSize];
            FileInputStream fis = null;
            try
            {
                Trace.trace(TRACE_MASKF, "ZPapHandler.readFile: About to get file length for '"+localFilename+'\'');
                Trace.trace(TRACE_MASKF, "ZPapHandler.readFile: Length of file:"+lastFileLength);
                fis = new FileInputStream(file);
                Trace.trace(TRACE_MASKD, "ZPapHandler.readFile: Created input stream for file");

                int bytesRead;
                bytesRead = blockSize;
                long remainder = lastFileLength;
                while (remainder > 0 && bytesRead > 0 && !isCanceled() && fileReady)
                {
                    try
                    {
                        // send the blocksize or bytes remaining whichever is smaller
                        long bufferLength = Math.min(remainder, buffer.length);
                        // Reads at most one block and never past the expected remainder.
                        bytesRead = fis.read (buffer, 0, (int) bufferLength);
                    }
                    catch (IOException i)
                    {
                        logErrorAndContinue("ZPapHandler.readFile: Error reading file:"+filename, i, (short) 28453);
                        fileReady = false;
                    }

                    // A short read before the expected end makes this block the last: the
                    // remainder is set to what was read, so endFile is true and the loop stops
                    // after sending it.
                    if (bytesRead < blockSize && bytesRead < remainder)
                    {
                        logInfoAndContinue("ZPapHandler.readFile: File shrunk? Bytes read from file="+bytesRead +" blockSize="+blockSize+" remainder="+remainder, null, (short) 28530);
                        remainder = bytesRead;
                    }
                    boolean endFile = false;
                    if (fileReady && bytesRead > 0)   // there is data from the file to be sent
                    {
                        String header = preheader+remainder+postheader;
                        Trace.trace(TRACE_MASKD, "ZPapHandler.readFile: File header="+header+'.');
						Trace.trace(TRACE_MASKF, "ZPapHandler.readFile '"+shortFileName+"' as local file '"+shortLocalName+"' with "+remainder+" remaining bytes.");

                        // True when this block covers everything left; sendBytes receives it as
                        // its final flag.
                        endFile = (remainder <= bytesRead);

                        // send length of the data just read plus length of header
                        RetainUtils.sendBytes(bout, RetainUtils.calcLength(header.length() + bytesRead), 2, false);

                        // send header, plus remaining bytes
                        RetainUtils.send(bout, header, false);
                        RetainUtils.sendBytes(bout, buffer, bytesRead, endFile);
                        remainder = remainder - bytesRead;
                    }
                }
                // On cancel the file being sent is deleted and false ends the session; RETAIN gets
                // no further packet for this file.
                if (isCanceled())
                {
                    file.delete();
                    Trace.trace(TRACE_MASKT, "<- ZPapHandler::readFile() canceled");
                    return false;
                }
            }
            catch (FileNotFoundException f)
            {
                logErrorAndContinue("ZPapHandler.readFile: Can't find file:"+filename, f, (short) 28453);
                // A missing file falls through to the failure packet below, and the zero length
                // keeps the next receive timeout at its default.
                fileReady = false;  // This means get file failed.  1 more packet will follow
                lastFileLength = 0;
            }
            catch (IOException e)
            {
                logErrorAndContinue("ZPapHandler.readFile: Error sending file", e, (short) 28592);
                lastFileLength = 0;
                // Send errors are rethrown, since the stream to RETAIN can no longer be trusted to
                // be in step; doProcessing then closes the socket.
                file.delete();
                Trace.trace(TRACE_MASKT, "<- ZPapHandler::readFile() throwing I/O Exception");
                throw e;
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException c)
                    {
                        Trace.trace(TRACE_MASKF, "ZPapHandler.readFile: Error closing input stream");
                    }
                }
            }
        }

        if (fileReady == false)
        {
            Trace.trace(TRACE_MASKD, "ZPapHandler.readFile sending error header to RETAIN");

            // The failure packet uses the same header with remainder 15, the length of this text,
            // followed by the text, so RETAIN gets one packet instead of file data.
            String fileData = "GET FILE FAILED";
            String errHeader = preheader+fileData.length()+postheader;
            try
            {
                RetainUtils.sendBytes(bout, RetainUtils.calcLength(errHeader.length() + fileData.length()), 2, false);
                RetainUtils.send(bout, errHeader, false);
                RetainUtils.send(bout, fileData, true);
            }
            catch (IOException i)
            {
                logInfoAndContinue("ZPapHandler: error sending GET FILE FAILED header to RETAIN", i, (short) 28592);                  
                throw i;
            }
        }
        // Only a zipped copy is deleted here; the reusable temp file stays until doProcessing
        // ends.
        if (!localFilename.equals(tempFileName))
        {
            file.delete();   // remove the zipped copy
        }
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::readFile() true");
        return true;
    }

     /**
      * Sends the request parameters to RETAIN in XML transfer format, preceded by a 2 byte length.
     * @return whether the operation should continue
     * @throws IOException - I/O Error occurred communicating with RETAIN
      */
    private boolean getParms(HashMap attributes) throws IOException
    {
        Trace.trace(TRACE_MASKT, "-> ZPapHandler::getParms()");

        if (!isCanceled())
        {
            try
            {
                // The whole request body goes out as one XML message, led by its 2-byte length.
                String xml = rsfRequestBody.toXmlTransferFormat();
                RetainUtils.sendBytes(bout, RetainUtils.calcLength(xml.length()), 2, false);
                RetainUtils.send(bout, xml, true);
                Trace.trace(TRACE_MASKT, "<- ZPapHandler::getParms() true");
                return true;
            }
            catch (ClassCastException e)
            {
	            Trace.trace(TRACE_MASKF, "ZPapHandler: class cast formatting request probably due to an invalid element class in a collection");
                logErrorAndContinue("ZPapHandler: error formatting request for RETAIN", e, (short) 28417);                  
                // A formatting failure gives response 90 and puts the stack trace into the result
                // under attr_error, then ends the session.
                response = 90;
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                String exceptionTrace = stringWriter.toString();
                resultDetails.getRsfResultDetails().putAttribute(attr_error, exceptionTrace);
                Trace.trace(TRACE_MASKT, "<- ZPapHandler::getParms() xmlTransferFormat error");
                return false;
            }
            catch (IllegalArgumentException e)
            {
	            logErrorAndContinue("ZPapHandler: error formatting request for RETAIN (illegal argument)", e, (short) 28417);                  
                response = 90;
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                String exceptionTrace = stringWriter.toString();
                resultDetails.getRsfResultDetails().putAttribute(attr_error, exceptionTrace);
                Trace.trace(TRACE_MASKT, "<- ZPapHandler::getParms() xmlTransferFormat error");
                return false;
            }
            catch (IOException i)
            {
	            logInfoAndContinue("ZPapHandler.processCommand: I/O Error on send parameters", i, (short) 28592);                  
                throw i;
            }
        }
        // When canceled nothing is sent and the loop ends.
        Trace.trace(TRACE_MASKT, "<- ZPapHandler::getParms() canceled");
        return false;
    }


    /**
     * Synchronized so that a cancel set by one thread is seen by the thread running the command
     * loop.
     */
    synchronized void setCanceled (boolean cancel)
    {
        canceled = cancel;
    }

    synchronized boolean isCanceled ()
    {
        return canceled;
    }

    /**
     * Failures reported by or about the PAP: reason code 3, response 999, logged with the
     * display-error attributes. The caller still has to return false itself.
     */
    private void logRetainError(String errorMsg)
    {
        resultDetails.setReasonCode(3);
        response = 999;
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog = new FrameworkLog(logInfo, (short) 28530);
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }

    /**
     * Despite the name this only records the reason code, sets response 999 and logs; the caller
     * returns.
     */
    private void logErrorAndExit(String errorMsg, Throwable t, short errorId, int resultError)
    {
        resultDetails.setReasonCode(resultError);
        response = 999;
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null)
        {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        }
        else
        {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }

    /**
     * Internal errors always use reason code 7 and log id 28671.
     */
    private void logInternalError(String errorMsg, Throwable t)
    {
        logErrorAndExit(errorMsg, t, (short) 28671, 7);
    }

    private void logInternalErrorAndContinue(String errorMsg, Throwable t)
    {
        logErrorAndContinue(errorMsg, t, (short) 28671);
    }

    /**
     * Logs only; reason code and response stay as they are.
     */
    private void logErrorAndContinue(String errorMsg, Throwable t, short errorId)
    {
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null)
        {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        }
        else
        {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLogDisplayError);
    }


    /**
     * Like logRetainError, but response 99 and an info-level log entry.
     */
    private void logRetainInfo(String errorMsg)
    {
        resultDetails.setReasonCode(3);
        response = 99;
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog = new FrameworkLog(logInfo, (short) 28530);
        errLog.add(errorMsg);
        errLog.log(infoLog);
    }

    /**
     * Like logErrorAndExit, but response 99 and an info-level log entry.
     */
    private void logInfoAndExit(String errorMsg, Throwable t, short errorId, int resultError)
    {
        resultDetails.setReasonCode(resultError);
        response = 99;
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null)
        {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        }
        else
        {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLog);
    }

    /**
     * Goes through logErrorAndExit, so it sets reason code 7 and response 999 just like
     * logInternalError.
     */
    private void logInternalInfo(String errorMsg, Throwable t)
    {
        logErrorAndExit(errorMsg, t, (short) 28671, 7);
    }

    /**
     * Goes through logErrorAndContinue, so it logs with the display-error attributes and changes
     * no state.
     */
    private void logInternalInfoAndContinue(String errorMsg, Throwable t)
    {
        logErrorAndContinue(errorMsg, t, (short) 28671);
    }

    /**
     * Info-level log entry with no change to reason code or response; used where the caller
     * decides the outcome itself.
     */
    private void logInfoAndContinue(String errorMsg, Throwable t, short errorId)
    {
        Trace.trace(TRACE_MASKF, errorMsg);
        FrameworkLog errLog;
        if (t != null)
        {
            Trace.trace(TRACE_MASKF, t);
            errLog = new FrameworkLog(logInfo, errorId, t);
        }
        else
        {
            errLog = new FrameworkLog(logInfo, errorId);
        }
        errLog.add(errorMsg);
        errLog.log(infoLog);
    }
    
    
    // legacy request handling
    private boolean legacy = false;
    private static final String legacyClass = "com.ibm.hwmca.z.rsf.RsfGdsRequest";

}
