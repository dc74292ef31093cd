/*
 * Gathers, in one interface, the fixed string and integer values the service agent shares, and the
 * small serializable holder classes that carry its requests between components. The values cover
 * request and transfer kind names, SDR file category labels, request and result message
 * identifiers, SDR return field names, email and CEM message keys, ncftpput return codes with
 * their message keys, and federated cluster status codes. The nested classes mostly hold public
 * fields set by a constructor or directly by callers. ESAbatchXmitVPD is the only holder that
 * defines value equality, so it is the one that works as a key in hashed collections.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.Serializable;
import java.util.Map;

/**
 * Every field declared here is implicitly public, static and final, and every nested class is
 * implicitly public and static. A class can therefore implement this interface to use the
 * constants unqualified, and it can build the holders without any enclosing instance.
 */
public interface ServiceAgentAttr
{
    /**
     * The XMIT_ values here and the SDR_XMIT_ values below name the same three transfer kinds with
     * different text, for example "Immediate" against "Xmit_Immediate". A value from one group
     * never compares equal to its counterpart in the other, so each comparison must use the
     * matching group.
     */
    static final String XMIT_SCHEDULED  = "Scheduled";  // ESA transfer schedule
    static final String XMIT_IMMEDIATE  = "Immediate";  // ESA transfer immediate
    static final String XMIT_VPD        = "XmitVPD";    // ESA transfer VPD
    static final String SDR_AUTH_REQUEST = "Authorization"; // ESA authorization request
    static final String SDR_PROBLEM_EED  = "Problem_EED";   // ESA problem with EED trigger
    static final String SDR_DUMP_EED     = "Dump_EED";      // ESA dump with EED trigger
    static final String SDR_XMIT_SCHEDULED = "Xmit_Scheduled";  // ESA xmit schedule transfer
    static final String SDR_XMIT_IMMEDIATE = "Xmit_Immediate";  // ESA xmit immediate
    static final String SDR_XMIT_VPD       = "Xmit_VPD";        // ESA xmit VPD
    /**
     * The two PM transfer kinds exist only in the SDR_ form, with no matching XMIT_ value above.
     */
    static final String SDR_XMIT_PM_IMMEDIATE  = "Xmit_PM_Immediate";
    static final String SDR_XMIT_PM_SCHEDULED  = "Xmit_PM_Scheduled";

    /**
     * These labels are compared as exact text, and two of them contain a space ("Disk usage" and
     * the "Environment" label's neighbours follow the same rule), so spacing and case must match
     * exactly.
     */
    static final String SDRFILES_VPD           = "VPD";
    static final String SDRFILES_VPDFS         = "VPDFS";
    static final String SDRFILES_HEARTBEAT     = "Heartbeat";
    static final String SDRFILES_EED           = "EED";
    static final String SDRFILES_DISKUSAGESTAT = "Disk usage";
    static final String SDRFILES_IOSTAT        = "IO";
    static final String SDRFILES_ENVIRONMENTSTAT        = "Environment";
    static final String SDRFILES_NETWORKSTAT        = "Network";
    static final String SDRFILES_STATS         = "Stats";

    /**
     * PAP_PROBLEM_OPEN and PAP_PROBLEM_CLOSE are the two request types shown for problem open and
     * close, and they pair with the SaPAPOpe and SaPAPClo identifiers below.
     */
    static final String PAP_PROBLEM_OPEN       = "Problem_Open";
    static final String PAP_PROBLEM_CLOSE      = "Problem_Close";

    /**
     * CONSTANTS
     */
    static final String CUSTOMER_REQUEST        = "CUSTOMER-REQUEST";
    /**
     * These reason values are upper case and hyphen separated, unlike the underscore style of the
     * request kinds above, so they cannot be substituted for those values.
     */
    static final String DELTA_PROCESSING_UNAVAILABLE  = "DELTA-PROCESSING-UNAVAILABLE";
    static final String DIAGNOSTIC              = "DIAGNOSTIC";
    static final String INITIAL                 = "INITIAL";
    static final String OUT_OF_SYNC             = "OUT-OF-SYNC";
    static final String PERIODIC                = "PERIODIC";

    /**
     * Most identifiers come in Req/Res pairs that differ only in their suffix, such as SaEEDReq
     * and SaEEDRes. SaEmailSuc and SaEmailErr report the outcome of sending an email, while
     * SaEmailNtfy is the generic notify response.
     */
    static final String SAAUTHREQ               = "SaAuthReq";
    static final String SAAUTHRESULT            = "SaAuthRes";
    static final String SAXMITIMMED             = "SaXmtImmReq";
    static final String SAXMITIMMRES            = "SaXmtImmRes";
    static final String SAXMITSCHED             = "SaXmtSchReq";
    static final String SAXMITSCHRES            = "SaXmtSchRes";
    static final String SAEEDREQUEST            = "SaEEDReq";
    static final String SAEEDRESULT             = "SaEEDRes";
    static final String SAVPDREQUEST            = "SaVPDReq";
    static final String SAVPDRESULT             = "SaVPDRes";
    static final String SAHEALTHREQ             = "SaHealthReq";
    static final String SAHEALTHRES             = "SaHealthRes";
    static final String SAEMAILNOTIFY           = "SaEmailNtfy";      //generic email notify response
    static final String SAPAPOPENREQ            = "SaPAPOpeReq";
    static final String SAPAPOPENRES            = "SaPAPOpeRes";
    static final String SAPAPCLOSEREQ           = "SaPAPCloReq";
    static final String SAPAPCLOSERES           = "SaPAPCloRes";
    static final String SAAIXPMREQI             = "SaAixPmReqI";
    static final String SAAIXPMRESI             = "SaAixPmResI";
    static final String SAAIXPMREQS             = "SaAixPmReqS";
    static final String SAAIXPMRESS             = "SaAixPmResS";
    static final String SAEMAILSUCCESS          = "SaEmailSuc";       //EMAIL SUCCESS to send an email
    static final String SAEMAILERROR            = "SaEmailErr";       //EMAIL ERROR
    static final String SAFTPREQUEST            = "SaFTPReq";
    static final String SAFTPRESULT             = "SaFTPRes";
    static final String SACLOSESAEL             = "SaCloseSael";
    static final String SAVPDFSREQUEST          = "SaVPDFSReq";

    /**
     * These are lower-case, hyphenated field names used to pick values out of an SDR return. Any
     * lookup must use them verbatim.
     */
    static final String sdr_SESSIONLESS_SDR_RETURN_V2    = "sessionless-sdr-return-v2";
    static final String sdr_REQUEST_ID                   = "request-id";
    static final String sdr_RETURN_CODE                  = "return-code";
    static final String sdr_REASON_CODE                  = "reason-code";
    static final String sdr_REASON_QUALIFIER             = "reason-qualifier";
    static final String sdr_RETURN_TEXT                  = "return-text";
    static final String sdr_PMR                          = "pmr";
    static final String sdr_DOWNLOAD_MENU                = "download-menu";
    static final String sdr_DOWNLOAD_ITEM                = "download-item";
    static final String sdr_GENERIC_DATA                 = "generic-data";
    static final String sdr_PROCESSING_PARM              = "processing-parm";
    static final String sdr_ENROLLMENT_OUTPUT            = "enrollment-output";

    static final String sdr_MICROCODE_DOWNLOAD_FILE      = "microcode-download-file";
    static final String sdr_MICROCODE_CUSTOMIZED_LIST    = "microcode-customized-list";
    static final String sdr_MICROCODE_MASTER_LIST        = "microcode-master-list";


    /**
     * The success return code is held as the text "100", not as an int. A return code read as a
     * string must therefore be compared with equals against this constant, and a numeric 100 will
     * not match it.
     */
    static final String sdr_SUCCESS                      = "100";

    /**
     * These eight-digit keys run in sequence from 00000001 to 00000029. After the single from and
     * problem-report keys, each operation has a subject, success and failure key in that order, so
     * new keys must not reuse a number.
     */
    static final  String ESA_email_from                   = "00000001";
    static final  String ESA_email_problemreport_subject  = "00000002";
    static final  String ESA_email_problem_subject        = "00000003";
    static final  String ESA_email_problem_success        = "00000004";
    static final  String ESA_email_problem_failure        = "00000005";
    static final  String ESA_email_webauth_subject        = "00000006";
    static final  String ESA_email_webauth_success        = "00000007";
    static final  String ESA_email_webauth_failure        = "00000008";
    static final  String ESA_email_immedxmit_subject      = "00000009";
    static final  String ESA_email_immedxmit_success      = "00000010";
    static final  String ESA_email_immedxmit_failure      = "00000011";
    static final  String ESA_email_schedxmit_subject      = "00000012";
    static final  String ESA_email_schedxmit_success      = "00000013";
    static final  String ESA_email_schedxmit_failure      = "00000014";
    static final  String ESA_email_endofcall_subject      = "00000015";
    static final  String ESA_email_endofcall_success      = "00000016";
    static final  String ESA_email_endofcall_failure      = "00000017";
    static final  String ESA_email_xmitdump_subject       = "00000018";
    static final  String ESA_email_xmitdump_success       = "00000019";
    static final  String ESA_email_xmitdump_failure       = "00000020";
    static final  String ESA_email_ncftpput_subject       = "00000021";
    static final  String ESA_email_ncftpput_success       = "00000022";
    static final  String ESA_email_ncftpput_failure       = "00000023";
    static final  String ESA_email_xmitpmi_subject        = "00000024";
    static final  String ESA_email_xmitpmi_success        = "00000025";
    static final  String ESA_email_xmitpmi_failure        = "00000026";
    static final  String ESA_email_xmitpms_subject        = "00000027";
    static final  String ESA_email_xmitpms_success        = "00000028";
    static final  String ESA_email_xmitpms_failure        = "00000029";

    // additional email properties
    static final  String ESA_email_reportingsystem        = "ESA.email.reportingsystem";
    static final  String ESA_email_mtms                   = "ESA.email.mtms";
    static final  String ESA_email_problemnumber          = "ESA.email.problemnumber";
    static final  String ESA_email_error                  = "ESA.email.error";
    static final  String ESA_email_description            = "ESA.email.description";
    static final  String ESA_email_lastoccurred           = "ESA.email.lastoccurred";
    static final  String ESA_email_currentstatus          = "ESA.email.currentstatus";
    static final  String ESA_email_pmrnumber              = "ESA.email.pmrnumber";
    static final  String ESA_email_details                = "ESA.email.details";
    static final  String ESA_email_pmrdetails             = "ESA.email.pmrdetails";
    // these for failure reporting
    static final  String ESA_email_returncode             = "ESA.email.returncode";
    static final  String ESA_email_reasoncode             = "ESA.email.reasoncode";
    static final  String ESA_email_reqid                  = "ESA.email.reqid";

    /**
     * There are nine success/failure pairs here, matching the nine operations that have email
     * success and failure keys above, but without subject entries.
     */
    static final  String ESA_cem_problem_success          = "ESA.cem.problem.success";
    static final  String ESA_cem_problem_failure          = "ESA.cem.problem.failure";
    static final  String ESA_cem_webauth_success          = "ESA.cem.webauth.success";
    static final  String ESA_cem_webauth_failure          = "ESA.cem.webauth.failure";
    static final  String ESA_cem_immedxmit_success        = "ESA.cem.immedxmit.success";
    static final  String ESA_cem_immedxmit_failure        = "ESA.cem.immedxmit.failure";
    static final  String ESA_cem_schedxmit_success        = "ESA.cem.schedxmit.success";
    static final  String ESA_cem_schedxmit_failure        = "ESA.cem.schedxmit.failure";
    static final  String ESA_cem_endofcall_success        = "ESA.cem.endofcall.success";
    static final  String ESA_cem_endofcall_failure        = "ESA.cem.endofcall.failure";
    static final  String ESA_cem_xmitdump_success         = "ESA.cem.xmitdump.success";
    static final  String ESA_cem_xmitdump_failure         = "ESA.cem.xmitdump.failure";
    static final  String ESA_cem_ncftpput_success         = "ESA.cem.ncftpput.success";
    static final  String ESA_cem_ncftpput_failure         = "ESA.cem.ncftpput.failure";
    static final  String ESA_cem_xmitpmi_success          = "ESA.cem.xmitpmi.success";
    static final  String ESA_cem_xmitpmi_failure          = "ESA.cem.xmitpmi.failure";
    static final  String ESA_cem_xmitpms_success          = "ESA.cem.xmitpms.success";
    static final  String ESA_cem_xmitpms_failure          = "ESA.cem.xmitpms.failure";

    static final  String ESA_HMCTYPE                      = "HMCTYPE";
    /**
     * The value contains a space, so it only matches text that has that exact spacing.
     */
    static final  String ESA_TRAP3    = "Trap 3";

    /**
     * The dotted numeric value is held as a String, so any check against it is a text comparison
     * and not a numeric one.
     */
    static final  String ESA_ibmConvergedPowerSystems     = "1.3.6.1.4.1.2.6.201";

    /**
     * ESA_hmcType_ipHMC and ESA_hmcType_essHMC are the two HMC type values defined here, and they
     * are case sensitive.
     */
    static final  String ESA_hmcType_ipHMC                = "ipHMC";
    static final  String ESA_hmcType_essHMC               = "essHMC";

    // OEM strings for display
    static final  String OEM_PROBLEMOPEN                  = "ProblemOpen";
    static final  String OEM_PROBLEMCLOSE                 = "ProblemClose";
    static final  String OEM_PROBLEMEED                   = "ProblemEED";
    static final  String OEM_PROBLEMCALLHOME              = "ProblemCallHome";
    static final  String OEM_DUMPCALLHOME                 = "DumpCallHome";


    /**
     * Each ncftpputRC_n constant has the value n, from 0 through 11.
     */
    static final  int    ncftpputRC_0                     = 0;
    static final  int    ncftpputRC_1                     = 1;
    static final  int    ncftpputRC_2                     = 2;
    static final  int    ncftpputRC_3                     = 3;
    static final  int    ncftpputRC_4                     = 4;
    static final  int    ncftpputRC_5                     = 5;
    static final  int    ncftpputRC_6                     = 6;
    static final  int    ncftpputRC_7                     = 7;
    static final  int    ncftpputRC_8                     = 8;
    static final  int    ncftpputRC_9                     = 9;
    static final  int    ncftpputRC_10                    = 10;
    static final  int    ncftpputRC_11                    = 11;

    /**
     * Message key N is 00000100 plus N, so return code 5 lines up with ncftpput_msg5, "00000105".
     * ncftpput_msgUnknown takes the next number, 00000112, right after msg11.
     */
    static final  String ncftpput_msg0                    = "00000100";
    static final  String ncftpput_msg1                    = "00000101";
    static final  String ncftpput_msg2                    = "00000102";
    static final  String ncftpput_msg3                    = "00000103";
    static final  String ncftpput_msg4                    = "00000104";
    static final  String ncftpput_msg5                    = "00000105";
    static final  String ncftpput_msg6                    = "00000106";
    static final  String ncftpput_msg7                    = "00000107";
    static final  String ncftpput_msg8                    = "00000108";
    static final  String ncftpput_msg9                    = "00000109";
    static final  String ncftpput_msg10                   = "00000110";
    static final  String ncftpput_msg11                   = "00000111";
    static final  String ncftpput_msgUnknown              = "00000112";


    /**
     * These three status codes are 0 for OK, then 1 and 2 for the two not-installed cases.
     */
    static final  int FedCluster_OK                        = 0;
    static final  int FedCluster_cmdNotInstalled           = 1;
    static final  int FedCluster_dbNotInstalled            = 2;

    /**
     * Default Java serialization writes every non-transient field. The sdrFiles values and
     * eventMessage must therefore be serializable at run time, or writing the request throws
     * NotSerializableException.
     */
    class ESAsdrRequest implements Serializable
    {
        /**
         * Because the version id is fixed, changing the fields does not by itself make older
         * serialized forms fail with InvalidClassException.
         */
        private static final long serialVersionUID = 6937621444195710491L;
        public String requestType;
        public String problemUUID;
        public String authorizationID;
        public Map sdrFiles;
        public LocalizableText eventMessage;
    }

    /**
     * With no declared serialVersionUID, the JVM computes one from the class shape. Adding or
     * removing a member changes it, and older serialized instances then no longer read. The same
     * holds for the other holders here that declare none.
     */
    class ESApapRequest implements Serializable
    {
        public String requestType;
        public String problemUUID;
    }

    /**
     * class name:  ESAsdrFileInfo
     *
     * This class will hold the file name information for an SDR request,
     * along with a boolean remove value that determines if the file should be removed or not.
     */
    class ESAsdrFileInfo implements Serializable
    {
        public String fileName;
        public String originalFileName;
        public boolean remove;

        /**
         * The constructor stores its arguments as given, with no null check. Because every field
         * is public, callers may overwrite them later.
         */
        public ESAsdrFileInfo(String nFileName, String nOriginalFileName, boolean nRemove)
        {
            fileName = nFileName;
            originalFileName  = nOriginalFileName;
            remove = nRemove;

        }
    }


    /**
     * Unless set, rc keeps the int default of 0 and vpdfsResult stays null, so a fresh instance
     * cannot be told apart from one whose rc was set to 0.
     */
    class ESAvpdfsResult implements Serializable
    {
        public int  rc;
        public String vpdfsResult;
    }

    /**
     * The three MTMS strings are plain public fields with no constructor, and they stay null until
     * assigned.
     */
    class ESAreportingMachInfo implements Serializable
    {
        public String  machType;
        public String  machModel;
        public String  machSerial;
    }


    /**
     * The four batch transfer classes in this group have no fields. An instance is told apart only
     * by its class, and since each inherits Object.equals, two instances of the same class never
     * compare equal.
     */
    class ESAbatchXmitImmed implements Serializable
    {
    }

    class ESAbatchXmitPMImmed implements Serializable
    {
    }

    class ESAbatchXmitSched implements Serializable
    {
    }

    class ESAbatchXmitPMSched implements Serializable
    {
    }

    /**
     * class name: ESAbatchXmitVPD
     *
     * This class will hold the MTMS values for a VPD xmit
     */
    class ESAbatchXmitVPD implements Serializable
    {
        // the value computed before hashCode was added, so scheduled transfers already stored still read
        private static final long serialVersionUID = -6450103652916073645L;
        public String  machType;
        public String  machModel;
        public String  machSerial;

        /**
         * The arguments are stored in the same type, model and serial order that equals and
         * hashCode read them.
         */
        public ESAbatchXmitVPD(String MachType, String MachModel, String MachSerial)
        {
            machType = MachType;
            machModel = MachModel;
            machSerial = MachSerial;
        }
        public boolean equals(Object obj)
        {
            boolean retVal = false;
            // The check compares class names exactly, so an instance of a subclass or of any other
            // type returns false instead of reaching the cast.
            if ((obj != null) && (this.getClass().getName().equals(obj.getClass().getName())))
            {
                ESAbatchXmitVPD xmitVPD = (ESAbatchXmitVPD)obj;
                // All three fields must match by String.equals for the result to be true. Type,
                // model or serial alone is not enough.
                if (machType.equals(xmitVPD.machType) &&
                        machModel.equals(xmitVPD.machModel) &&
                        machSerial.equals(xmitVPD.machSerial))
                {
                    retVal = true;
                }
            }
            return retVal;
        }

        /**
         * Each null field counts as 0 and the int arithmetic wraps on overflow. For example,
         * machType "A" (hash 65) with the other two fields null gives 65, then 31*65 = 2015, then
         * 31*2015 = 62465. Equal objects hold equal strings, so they always produce the same hash.
         */
        public int hashCode()
        {
            int h = (machType == null) ? 0 : machType.hashCode();
            h = 31 * h + ((machModel == null) ? 0 : machModel.hashCode());
            h = 31 * h + ((machSerial == null) ? 0 : machSerial.hashCode());
            return h;
        }
    }


    /**
     * class name ESAbatchEEDrequest
     *
     * This class will hold the standard MTMS values along with the request type,
     * PMH, problem number, problem UUID and EED file names.
     */

    class ESAbatchEEDrequest implements Serializable
    {
        public String  RequestType;
        public String  MachType;
        public String  MachModel;
        public String  MachSerial;
        public String  ProblemNumber;
        public String  Pmh;
        public String  ProblemUUID;
        public String  RsfMsgID;
        public String  EEDFilename;
        public String  AltEEDFilename;

        /**
         * The parameter order differs from the field order: problemNumber comes before pmh, and
         * eedFilename before alteedFilename. Swapping same-typed arguments here compiles without
         * error.
         */
        public ESAbatchEEDrequest(String requestType, String machType,
                String machModel,   String machSerial, String problemNumber, String pmh,
                String problemUUID, String eedFilename, String alteedFilename)
        {
            RequestType  = requestType;
            MachType     = machType;
            MachModel    = machModel;
            MachSerial   = machSerial;
            ProblemNumber = problemNumber;
            Pmh           = pmh;
            ProblemUUID   = problemUUID;
            EEDFilename   = eedFilename;
            AltEEDFilename   = alteedFilename;
        }
    }

    /**
     * class name OEMeedOnlyInfo
     *
     * This class will hold the standard MTMS values and the EED file location
     */

    class OEMeedOnlyInfo implements Serializable
    {
        public String  machineType;
        public String  machineModel;
        public String  machineSerial;
        public String  eedFileLocation;

        /**
         * The arguments are stored unchanged in the order type, model, serial, location. Null
         * values are accepted.
         */
        public OEMeedOnlyInfo(String MachineType, String MachineModel,   String MachineSerial, String EEDFileLocation)
        {
            machineType  = MachineType;
            machineModel = MachineModel;
            machineSerial   = MachineSerial;
            eedFileLocation = EEDFileLocation;
        }
    }


}
