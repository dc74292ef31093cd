/*
 * Defines shared constants for problem analysis: the string keys for problem fields, the values
 * some of those fields take, and numeric codes for problem states, categories, message IDs and
 * priorities. A class can use these names unqualified by implementing the interface, or qualified
 * through the interface name. Every field is a compile-time constant, so the compiler copies its
 * value into each class that uses it, and changing a value means recompiling every user. From
 * XSH_OPEN through XSH_PHM_ADDED, each status comes as four constants: a byte state code, an int
 * message number, a String ID made of "XSH" plus that number, and a short log name.
 */
package com.ibm.hwmca.xfw.pa;

public interface ProblemDataConstants {
    // Global Keys

    public static final String MANAGEDOBJECT = "pdc_MANAGED_OBJECT";
    /**
     * Each key's text is "pdc_" followed by an upper-case name, and that text often differs from
     * the field name (MANAGEDOBJECT above is stored as pdc_MANAGED_OBJECT), so refer to the field
     * instead of retyping the string.
     */
    public static final String DOMAIN_ID = "pdc_DOMAIN_ID";
    public static final String DATA_ID = "pdc_DATA_ID";
    public static final String CONSOLE_LOG_ID = "pdc_CONSOLE_LOG_ID";
    public static final String EVENT_ID = "pdc_EVENT_ID";
    public static final String IP_ID = "pdc_IP_ID";


    public static final String EVENT = "pdc_EVENT";
    public static final String SEC_EVENT_LIST = "pdc_SEC_EVENT_LIST";
    public static final String SEC_EVENT_ID_LIST = "pdc_SEC_EVENT_ID_LIST";

    public static final String MACHINE_TYPE = "pdc_MACHINE_TYPE";
    public static final String MACHINE_MODEL = "pdc_MACHINE_MODEL";
    public static final String MACHINE_SERIAL = "pdc_MACHINE_SERIAL";

    public static final String CPC_LOCATION = "pdc_CPC_LOCATION";
    public static final String PROBLEM_DATA = "pdc_PROBLEM_DATA";

    public static final String REFCODE = "pdc_REFCODE";
    public static final String EXTENSION = "pdc_EXTENSION";
    public static final String PROBLEM_TYPE = "pdc_PROBLEM_TYPE";
    public static final String SERVICE = "pdc_SERVICE";
    public static final String RSF_ENABLED = "pdc_RSF_ENABLED";
    public static final String CUSTOMER_CONTACT = "pdc_CUSTOMER_CONTACT";
    public static final String CUSTOMER_PHONE = "pdc_CUSTOMER_PHONE";
    public static final String SERVICE_PHONE = "pdc_SERVICE_PHONE";
    public static final String DISPLAY_MODE = "pdc_DISPLAY_MODE";

    public static final String CATEGORY = "pdc_CATEGORY";
    public static final String DESCRIPTION = "pdc_DESCRIPTION";

    public static final String FRUS = "pdc_FRUS";
    public static final String STATUS = "pdc_STATUS";

    /**
     * These three byte values, 0, 1 and 2, are grouped with the CONCURRENT_REPAIR key below;
     * UNKNOWN is 0, which is also the default value Java gives an unset byte field or array
     * element.
     */
    public static final byte REPAIR_CONCURRENCY_UNKNOWN = 0;
    public static final byte REPAIR_NOT_CONCURRENT = 1;
    public static final byte REPAIR_CONCURRENT = 2;
    public static final String CONCURRENT_REPAIR = "pdc_CONCURRENT_REPAIR";
    public static final String TRANSMIT_VIA_RSF = "pdc_TRANSMIT_VIA_RSF";
    public static final String GENERATE_ATTENTION = "pdc_GENERATE_ATTENTION";
    public static final String SECONDARY_REFCODE = "pdc_SECONDARY_REFCODE";
    public static final String SECONDARY_EXTENSION = "pdc_SECONDARY_EXTENSION";
    public static final String DELAYED_LOG = "pdc_DELAYED_LOG";

    /**
     * Bytes 1 to 7 carry the same numbers as the int constants XP11_PU through XP11_ESCON_DIR
     * further down, so the two compare equal once the byte is widened to int; CATEGORY_CONSOLE (8)
     * has no XP11 counterpart.
     */
    public static final byte CATEGORY_PU = 1;
    public static final byte CATEGORY_IO = 2;
    public static final byte CATEGORY_ESCON = 3;
    public static final byte CATEGORY_CHAN_IO = 4;
    public static final byte CATEGORY_OP_SYS = 5;
    public static final byte CATEGORY_SYSPLEX = 6;
    public static final byte CATEGORY_ESCON_DIR = 7;
    public static final byte CATEGORY_CONSOLE = 8;

    /**
     * The key text reads pdc_MANUAL_CREATE, not the field name's MANUALLY_CREATED.
     */
    public static final String MANUALLY_CREATED = "pdc_MANUAL_CREATE";

    public static final String SUMMARY_MESSAGE = "pdc_SUMMARY_MESSAGE";
    public static final String DETAIL_MESSAGE = "pdc_DETAIL_MESSAGE";
    /**
     * The field is spelled TERIARY_MESSAGE but its text is pdc_TERTIARY_MESSAGE; search by both
     * spellings when tracing uses.
     */
    public static final String TERIARY_MESSAGE = "pdc_TERTIARY_MESSAGE";

    public static final String FIT_ID = "pdc_FIT_ID";

    public static final String REPEAT_PROBLEM = "pdc_REPEAT_PROBLEM";

    public static final String RESOLVE_REFCODE = "pdc_RESOLVE_REFCODE";
    public static final String RESOLVE_MODE = "pdc_RESOLVE_MODE";

    public static final String DISABLE_PPC = "pdc_DISABLE_PPC";
    public static final String DISABLE_RV = "pdc_DISABLE_RV";

    public static final String PROBLEM_NUMBER = "pdc_PROBLEM_NUMBER";
    public static final String PROBLEM_CATEGORY = "pdc_PROBLEM_CATEGORY";
    public static final String ALERT_ON = "pdc_ALERT_ON";

    public static final String BYPASS_AUTH = "pdc_BYPASS_AUTH";
    public static final String ORIGINAL_PANEL_ID = "pdc_ORIGINAL_PANEL_ID";

    public static final String SENSE_DATA = "pdc_SENSE_DATA";

    /**
     * The key texts are shortened to ISO and VER, so a text search for ISOLATION or VERIFICATION
     * finds only these field names.
     */
    public static final String ISOLATION_NAME = "pdc_ISO_NAME";
    public static final String VERIFICATION_NAME = "pdc_VER_NAME";

    public static final String PMH = "pdc_PMH";

    /**
     * The field name is singular but the key text is plural, pdc_REPLACED_FRUS.
     */
    public static final String REPLACED_FRU = "pdc_REPLACED_FRUS";

    public static final String FIX_DESCRIPTION = "pdc_FIX_DESCRIPTION";

    public static final String PROBLEM_ORIGIN = "pdc_PROBLEM_ORIGIN";
    public static final String LAST_SAVED = "pdc_LAST_SAVED";
    public static final String RETAIN_DATA = "pdc_RETAIN_DATA";
    public static final String ASSOC_FILE_LIST = "pdc_ASSOC_FILE_LIST";
    public static final String UNAVAIL_SERVICES = "pdc_UNAVAIL_SERVICES";
    public static final String SKIP_VPD = "pdc_SKIP_VPD";
    public static final String SKIP_RSF = "pdc_SKIP_RSF";

    public static final String COMMON_FRU_KEY = "pdc_COMMON_FRU_KEY";
    public static final String RESOLVE_FRU_LIST = "pdc_RESOLVE_FRU_LIST";
    public static final String CE_NAME_LIST = "pdc_CE_NAME_LIST";
    public static final String CE_COMMENT_LIST = "pdc_CE_COMMENT_LIST";

    /**
     * VPD_UNAVAIL and RSF_UNAVAIL are single distinct bits (binary 01 and 10); Long.MAX_VALUE has
     * every bit set except the sign bit, so ANDing it with either flag gives a nonzero result.
     */
    public static final long VPD_UNAVAIL = 1;
    public static final long RSF_UNAVAIL = 2;
    public static final long ALL_UNAVAIL = Long.MAX_VALUE;

    public static final String EED_LOCATION = "pdc_EED_LOCATION";
    public static final String DUMP_LOCATION = "pdc_DUMP_LOCATION";

    public static final String CALL_HOME = "pdc_CALL_HOME";
    public static final String COLLECT_FFDC = "pdc_COLLECT_FFDC";
    public static final String FFDC_NAME = "pdc_FFDC_NAME";
    /**
     * The key text ends in FFDC_PATH rather than FFDC_LOCATION.
     */
    public static final String FFDC_LOCATION = "pdc_FFDC_PATH";
    public static final String NOTIFY_CUSTOMER = "pdc_NOTIFY_CUSTOMER";

    public static final String SERVICE_AUTHORIZED = "pdc_SERV_AUTHORIZED";
    public static final String SURV_LIST = "pdc_SURV_LIST";

    public static final String INCIDENT = "pdc_INCIDENT";

    public static final String SYSTEM_USER_NAME = "pdc_SYSTEM_USER_NAME";

    /**
     * The field is PDS_LIST but the key text has the letters as PSD, pdc_PSD_LIST.
     */
    public static final String PDS_LIST = "pdc_PSD_LIST";
    public static final String UD_ID_NUMBER = "pdc_UD_ID";
    public static final String CUSTOMER_DESCRIPT = "pdc_CUST_DESCRIPT";
    public static final String CREATION_TIME = "pdc_CREATION_TIME";
    public static final String FIRST_REPORTED_TIME = "pdc_FIRST_REPORTED_TIME";
    public static final String LAST_REPORTED_TIME = "pdc_LAST_REPORTED_TIME";

    public static final String SVC_EVENT_TEXT = "pdc_SVC_EVENT_TEXT";
    public static final String EVENT_SEVERITY = "pdc_EVENT_SEVERITY";
    public static final String NOTIFICATION_TYPE = "pdc_NOTIFICATION_TYPE";
    public static final String PLATFORM_LOG_ID = "pdc_PLATFORM_LOG_ID";
    public static final String SUBSYSTEM_ID = "pdc_SUBSYSTEM_ID";

    public static final String HMC_LOCALE = "pdc_HMC_LOCALE";
    public static final String NLS_MESSAGES = "pdc_NLS_MESSAGES";
    public static final String FIRMWARE_FIX = "pdc_FIRMWARE_FIX";
    public static final String DUP_PROBLEM_ID = "pdc_DUP_PROB_ID";

    public static final String PCHID = "pdc_PCHID";
    public static final String LOAD_ADDR = "pdc_LOAD_ADDR";
    public static final String IML_MODE = "pdc_IML_MODE";

    public static final String UNIT_ADDR = "pdc_UNIT_ADDR";
    public static final String DEVICENUMBER = "pdc_DEVICENUMBER";
    public static final String SOURCELINKADDRESS = "pdc_SOURCELINKADDRESS";
    public static final String CONTROLUNITADDRESS = "pdc_CONTROLUNITADDRESS";
    public static final String DESTINATIONLINKADDRESS = "pdc_DESTINATIONLINKADDRESS";
    public static final String LIRGENERATED = "pdc_LIRGENERATED";

    public static final String ECINFO = "pdc_ECINFO";

    public static final String BUSIN = "pdc_BUSIN";
    public static final String BUSOUT = "pdc_BUSOUT";
    public static final String TAGIN = "pdc_TAGIN";
    public static final String TAGOUT = "pdc_TAGOUT";

    public static final String MAINTRACEDATAAVAIL = "pdc_MAINTRACEDATAAVAIL";
    /**
     * The key text is spelled pdc_RECOEVERYTRACEDATAAVAIL; any stored or external copy of this key
     * must use exactly that spelling to match.
     */
    public static final String RECOVERYTRACEDATAAVAIL = "pdc_RECOEVERYTRACEDATAAVAIL";

    public static final String IBM_PACER = "pdc_IBM_PACER";
    public static final String PORTADDRESS = "pdc_PORTADDRESS";
    public static final String CHANLINKADDR = "pdc_CHANLINKADDR";

    public static final String CULINKADDR = "pdc_CULINKADDR";
    public static final String CULOGICALADDR = "pdc_CULOGICALADDR";
    public static final String FICONERRORCODE = "pdc_FICONERRORCODE";
    public static final String INTERFACELOCATION = "pdc_INTERFACELOCATION";

    public static final String LPARIMAGEID = "pdc_LPARIMAGEID";
    public static final String LPARNAME = "pdc_LPARNAME";

    public static final String MANUAL_PA = "pdc_MANUAL_PA";

    // Problem origin values
    public static final String UNKNOWN_SOURCE = "UNKNOWN_SOURCE";
    /**
     * These origin values have no pdc_ prefix, and each text equals its own field name, including
     * the LEGAGY spelling in both field and value.
     */
    public static final String LEGAGY_LOCAL = "LEGAGY_LOCAL";
    public static final String LEGAGY_REMOTE = "LEGAGY_REMOTE";
    public static final String NATIVE_LOCAL = "NATIVE_LOCAL";
    public static final String NATIVE_REMOTE = "NATIVE_REMOTE";

    /**
     * These four IDs are written out as literals, unlike the later IDs, which are built from an
     * int; XSH341 and XSH342 sit just below the XSH343 that XSH_OPEN_MESSAGE_ID produces.
     */
    public static final String XSH_OPENED_ID = "XSH341";
    public static final String XSH_CLOSED_ID = "XSH342";
    public static final String XSH_UNREPORTED_ID = "XSH1433";
    public static final String XSH_UNKNOWN_STATE = "XSH2213";

    /**
     * 32 is also the value of XSH_CLOSED, so the two compare equal; the closed states further down
     * take 32 to 36, while XSH_OLD_CLOSED stays at 10.
     */
    public static final byte XSH_CLOSED_ANY = 32;
    public static final byte XSH_OLD_CLOSED = 10;
    public static final byte XSH_OPEN = 1;
    /**
     * Here the number is decimal, so "XSH" + 343 gives "XSH343".
     */
    public static final int XSH_OPEN_MESSAGE_INT = 343;
    public static final String XSH_OPEN_MESSAGE_ID = "XSH" + XSH_OPEN_MESSAGE_INT;
    public static final String XSH_OPEN_LOG_NAME = "SHProbOpen";

    public static final byte XSH_REOPENED = 11;
    public static final int XSH_REOPENED_MESSAGE_INT = 344;
    public static final String XSH_REOPENED_MESSAGE_ID = "XSH" + XSH_REOPENED_MESSAGE_INT;
    public static final String XSH_REOPEN_LOG_NAME = "SHReopened";

    public static final byte XSH_CUSTOMER_REPORT = 2;
    /**
     * String concatenation prints an int in decimal, so a hex literal does not appear as written:
     * 0x159 is 345, so the ID becomes "XSH345". The same applies to every hex message number
     * below.
     */
    public static final int XSH_CUSTOMER_REPORT_MSG_INT = 0x159;
    public static final String XSH_CUSTOMER_REPORT_MSG_ID = "XSH" + XSH_CUSTOMER_REPORT_MSG_INT;
    public static final String XSH_CUSTOMER_REPORT_LOG_NAME = "SHCustReport";

    public static final byte XSH_SERV_AUTH_VIA_RSF = 13;
    /**
     * The service-authorization run uses state bytes 13 to 17, plus 3 for the service report, with
     * message numbers 0x557 to 0x55C, which give the IDs XSH1367 to XSH1372.
     */
    public static final int XSH_SERV_AUTH_VIA_RSF_MSG_INT = 0x557;
    public static final String XSH_SERV_AUTH_VIA_RSF_MSG_ID = "XSH" + XSH_SERV_AUTH_VIA_RSF_MSG_INT;
    public static final String XSH_SERV_AUTH_VIA_RSF_LOG_NAME = "SHAuthViaRSF";

    public static final byte XSH_SERV_AUTH_DELAYED = 14;
    public static final int XSH_SERV_AUTH_DELAYED_MSG_INT = 0x558;
    public static final String XSH_SERV_AUTH_DELAYED_MSG_ID = "XSH" + XSH_SERV_AUTH_DELAYED_MSG_INT;
    /**
     * Log names are plain literals and must be kept exactly as written, including this one's
     * spelling, SHAuthDealyed.
     */
    public static final String XSH_SERV_AUTH_DELAYED_LOG_NAME = "SHAuthDealyed";

    public static final byte XSH_SERV_AUTH_VIA_PHONE = 15;
    public static final int XSH_SERV_AUTH_VIA_PHONE_MSG_INT = 0x559;
    public static final String XSH_SERV_AUTH_VIA_PHONE_MSG_ID = "XSH" + XSH_SERV_AUTH_VIA_PHONE_MSG_INT;
    public static final String XSH_SERV_AUTH_VIA_PHONE_LOG_NAME = "SHAuthbyPhon";

    public static final byte XSH_SERV_NOT_REQUESTED = 16;
    public static final int XSH_SERV_NOT_REQUESTED_MSG_INT = 0x55A;
    public static final String XSH_SERV_NOT_REQUESTED_MSG_ID = "XSH" + XSH_SERV_NOT_REQUESTED_MSG_INT;
    public static final String XSH_SERV_NOT_REQUESTED_LOG_NAME = "SHServNotReq";

    /**
     * This state byte, 3, falls among the low codes 1 to 9, while its message number 0x55B (1371)
     * continues the 0x55x run.
     */
    public static final byte XSH_SERVICE_REPORT = 3;
    public static final int XSH_SERVICE_REPORT_MESSAGE_INT = 0x55B;
    public static final String XSH_SERVICE_REPORT_MESSAGE_ID = "XSH" + XSH_SERVICE_REPORT_MESSAGE_INT;
    public static final String XSH_SERVICE_REPORT_LOG_NAME = "SHRSFComplet";

    public static final byte XSH_SERV_AUTH_FAILED = 17;
    public static final int XSH_SERV_AUTH_FAILED_MSG_INT = 0x55C;
    public static final String XSH_SERV_AUTH_FAILED_MSG_ID = "XSH" + XSH_SERV_AUTH_FAILED_MSG_INT;
    public static final String XSH_SERV_AUTH_FAILED_LOG_NAME = "SHRSFFailure";

    public static final byte XSH_SERV_REQ_CANCELLED = 18;
    /**
     * 0x3BA is 954, giving "XSH954"; this byte, 18, is followed by 19, whose 0x784 gives
     * "XSH1924".
     */
    public static final int XSH_SERV_REQ_CANCELLED_MSG_INT = 0x3BA;
    public static final String XSH_SERV_REQ_CANCELLED_MSG_ID = "XSH" + XSH_SERV_REQ_CANCELLED_MSG_INT;
    public static final String XSH_SERV_REQ_CANCELLED_LOG_NAME = "SHRSFCancel";

    public static final byte XSH_REPAIR_CANCELLED = 19;
    public static final int XSH_REPAIR_CANCELLED_MSG_INT = 0x784;
    public static final String XSH_REPAIR_CANCELLED_MSG_ID = "XSH" + XSH_REPAIR_CANCELLED_MSG_INT;
    public static final String XSH_REPAIR_CANCELLED_LOG_NAME = "SH_RVCancel";

    /**
     * The repair states use bytes 4 to 9 with message numbers 0x15b to 0x160 (347 to 352), and the
     * byte-12 entry is interleaved among them; for example, this one's ID is "XSH347".
     */
    public static final byte XSH_REPAIR_STARTED = 4;
    public static final int XSH_REPAIR_STARTED_MESSAGE_INT = 0x15b;
    public static final String XSH_REPAIR_STARTED_MESSAGE_ID = "XSH" + XSH_REPAIR_STARTED_MESSAGE_INT;
    public static final String XSH_REPAIR_STARTED_LOG_NAME = "SH_RVStart";

    /**
     * Byte 12 sits out of sequence among the repair bytes, and 0x213 is 531, giving "XSH531".
     */
    public static final byte XSH_NEW_PROBLEM_DATA = 12;
    public static final int XSH_NEW_PROBLEM_DATA_MESSAGE_INT = 0x213;
    public static final String XSH_NEW_PROBLEM_DATA_MESSAGE_ID = "XSH" + XSH_NEW_PROBLEM_DATA_MESSAGE_INT;
    public static final String XSH_NEW_PROBLEM_DATA_LOG_NAME = "SH_RVNwData";

    public static final byte XSH_REPAIR_SUSPENDED = 5;
    public static final int XSH_REPAIR_SUSPENDED_MESSAGE_INT = 0x15c;
    public static final String XSH_REPAIR_SUSPENDED_MESSAGE_ID = "XSH" + XSH_REPAIR_SUSPENDED_MESSAGE_INT;
    public static final String XSH_REPAIR_SUSPENDED_LOG_NAME = "SH_RVSuspnd";

    public static final byte XSH_REPAIR_TO_HARDCOPY = 6;
    public static final int XSH_REPAIR_TO_HARDCOPY_MES_INT = 0x15d;
    public static final String XSH_REPAIR_TO_HARDCOPY_MES_ID = "XSH" + XSH_REPAIR_TO_HARDCOPY_MES_INT;
    public static final String XSH_REPAIR_TO_HARDCOPY_MES_LOG_NAME = "SH_RVRpToHrd";

    public static final byte XSH_REPAIR_FROM_HARDCOPY = 7;
    public static final int XSH_REPAIR_FROM_HARDCOPY_MES_INT = 0x15e;
    public static final String XSH_REPAIR_FROM_HARDCOPY_MES_ID = "XSH" + XSH_REPAIR_FROM_HARDCOPY_MES_INT;
    public static final String XSH_REPAIR_FROM_HARDCOPY_MES_LOG_NAME = "SH_RVRpFrHrd";

    public static final byte XSH_REPAIR_RESUMED = 8;
    public static final int XSH_REPAIR_RESUMED_MESSAGE_INT = 0x15f;
    public static final String XSH_REPAIR_RESUMED_MESSAGE_ID = "XSH" + XSH_REPAIR_RESUMED_MESSAGE_INT;
    public static final String XSH_REPAIR_RESUMED_LOG_NAME = "SH_RVResume";

    public static final byte XSH_REPAIR_ENDED = 9;
    public static final int XSH_REPAIR_ENDED_MESSAGE_INT = 0x160;
    public static final String XSH_REPAIR_ENDED_MESSAGE_ID = "XSH" + XSH_REPAIR_ENDED_MESSAGE_INT;
    public static final String XSH_REPAIR_ENDED_LOG_NAME = "SH_RVEnd";

    /**
     * XSH_CLOSED's 0x161 (353) follows directly after XSH_REPAIR_ENDED's 0x160 (352).
     */
    public static final byte XSH_CLOSED = 32;
    public static final int XSH_CLOSED_MESSAGE_INT = 0x161;
    public static final String XSH_CLOSED_MESSAGE_ID = "XSH" + XSH_CLOSED_MESSAGE_INT;
    public static final String XSH_CLOSED_LOG_NAME = "SH_RVClose";

    public static final byte XSH_CLOSED_BY_USER = 33;
    /**
     * 0x57A and 0x57B give XSH1402 and XSH1403; the duplicate-closed entry's 0x55D (1373) instead
     * continues the service-authorization run.
     */
    public static final int XSH_CLOSED_BY_USER_MESSAGE_INT = 0x57A;
    public static final String XSH_CLOSED_BY_USER_MESSAGE_ID = "XSH" + XSH_CLOSED_BY_USER_MESSAGE_INT;
    public static final String XSH_CLOSED_BY_USER_LOG_NAME = "SHClosByUser";

    public static final byte XSH_INACTIVE_PROB_CLOSED = 34;
    public static final int XSH_INACTIVE_PROB_CLOSED_MSG_INT = 0x57B;
    public static final String XSH_INACTIVE_PROB_CLOSED_MSG_ID = "XSH" + XSH_INACTIVE_PROB_CLOSED_MSG_INT;
    public static final String XSH_INACTIVE_PROB_CLOSED_LOG_NAME = "SHCloseInact";

    public static final byte XSH_DUP_PROBLEM_CLOSED = 35;
    public static final int XSH_DUP_PROBLEM_CLOSED_MSG_INT = 0x55D;
    public static final String XSH_DUP_PROBLEM_CLOSED_MSG_ID = "XSH" + XSH_DUP_PROBLEM_CLOSED_MSG_INT;
    public static final String XSH_DUP_PROBLEM_CLOSED_LOG_NAME = "SHDupClosed";

    public static final byte XSH_CLOSED_NON_REPAIR = 36;
    /**
     * 0x7C3 is 1987, giving "XSH1987"; XSH_PHM_ADDED's 0x7c4 gives "XSH1988".
     */
    public static final int XSH_CLOSED_NON_REPAIR_MSG_INT = 0x7C3;
    public static final String XSH_CLOSED_NON_REPAIR_MSG_ID = "XSH" + XSH_CLOSED_NON_REPAIR_MSG_INT;
    public static final String XSH_CLOSED_NON_REPAIR_LOG_NAME = "SHClosNonRep";

    /**
     * Bytes 20 to 23 map to message numbers 0x55E to 0x561, which give the IDs XSH1374 to XSH1377.
     */
    public static final byte XSH_NO_MSG_DISPLAYED = 20;
    public static final int XSH_NO_MSG_DISPLAYED_MSG_INT = 0x55E;
    public static final String XSH_NO_MSG_DISPLAYED_MSG_ID = "XSH" + XSH_NO_MSG_DISPLAYED_MSG_INT;
    public static final String XSH_NO_MSG_DISPLAYED_LOG_NAME = "SHRSFNoMsg";

    public static final byte XSH_NO_FIX_AVAIL = 21;
    public static final int XSH_NO_FIX_AVAIL_MSG_INT = 0x55F;
    public static final String XSH_NO_FIX_AVAIL_MSG_ID = "XSH" + XSH_NO_FIX_AVAIL_MSG_INT;
    public static final String XSH_NO_FIX_AVAIL_LOG_NAME = "SHRSFNoFix";

    public static final byte XSH_FIX_AVAIL_EXPECT_CALL = 22;
    public static final int XSH_FIX_AVAIL_EXPECT_CALL_MSG_INT = 0x560;
    public static final String XSH_FIX_AVAIL_EXPECT_CALL_MSG_ID = "XSH" + XSH_FIX_AVAIL_EXPECT_CALL_MSG_INT;
    public static final String XSH_FIX_AVAIL_EXPECT_CALL_LOG_NAME = "SHRSFServFix";

    public static final byte XSH_FIX_AVAIL_CUST_CALL = 23;
    public static final int XSH_FIX_AVAIL_CUST_CALL_MSG_INT = 0x561;
    public static final String XSH_FIX_AVAIL_CUST_CALL_MSG_ID = "XSH" + XSH_FIX_AVAIL_CUST_CALL_MSG_INT;
    public static final String XSH_FIX_AVAIL_CUST_CALL_LOG_NAME = "SHRSFCallFix";

    /**
     * The byte and int constants are spelled PHM, while the ID and log name are spelled PMH; both
     * spellings refer to the same entry.
     */
    public static final byte XSH_PHM_ADDED = 37;
    public static final int XSH_PHM_ADDED_INT = 0x7c4;
    public static final String XSH_PMH_ADDED_MESSAGE_ID = "XSH" + XSH_PHM_ADDED_INT;
    public static final String XSH_PMH_ADDED_LOG_NAME = "SHPMHAdd";

    /**
     * XSSE_SE and XSSE_MC are 1 and 2 but are declared apart, with two unrelated constants between
     * them.
     */
    public static final int XSSE_SE = 1;
    public static final int XLOG_SUMMARY_BLOCK_ID = 0xf0;     // 240
    public static final String RSF_REFCODE = "A03A0130";
    public static final int XSSE_MC = 2;

    /**
     * Each code places 0x15 in the high byte and a sequence number in the low byte: (0x15 << 8) |
     * 01 gives 0x1501, which is 5377. The shift promotes the inner short back to int, and the
     * outer cast narrows the result, which always fits in a short. Literals 01 to 07 are octal,
     * but they equal their decimal values.
     */
    public static final short XP33_15_BAD_COMPRC_PTR = (short) (((short) 0x15) << 8 | 01);
    public static final short XP33_15_INVALID_PTR = (short) (((short) 0x15) << 8 | 02);
    public static final short XP33_15_ADEPT_ERR = (short) (((short) 0x15) << 8 | 03);
    public static final short XP33_15_ADEPT_DATA_ERR = (short) (((short) 0x15) << 8 | 04);
    public static final short XP33_15_UNKNOWN_REFCODE = (short) (((short) 0x15) << 8 | 05);
    public static final short XP33_15_XSIM_READ_ERR_RV = (short) (((short) 0x15) << 8 | 06);
    public static final short XP33_15_XSIM_READ_ERR_SM = (short) (((short) 0x15) << 8 | 07);
    /**
     * The low byte switches to hex here; 08 would not compile, since 8 is not an octal digit.
     */
    public static final short XP33_15_XSIM_READ_ERR_MC = (short) (((short) 0x15) << 8 | 0x8);
    public static final short XP33_15_DUP_XLOG_RET = (short) (((short) 0x15) << 8 | 0x09);
    /**
     * 0x10 is 16, so this code is 0x1510 (5392); the low bytes run from 1 to 9 and then jump to
     * 16.
     */
    public static final short XP33_15_SDUP_XLOG_RET = (short) (((short) 0x15) << 8 | 0x10);

    // Converted XLOG definitions
    public static final int XP11_PU = 1;    // Problem_Types Defs
    public static final int XP11_IO = 2;
    public static final int XP11_ESCON = 3;
    public static final int XP11_CHAN_IO = 4;
    public static final int XP11_OP_SYS = 5;
    public static final int XP11_SYSPLEX = 6;
    public static final int XP11_ESCON_DIR = 7;


    /**
     * The PU and IO class codes below share one range, 0x665 to 0x66e (1637 to 1646), and are
     * interleaved rather than split by family, for example power at 0x666, channel at 0x667 and IO
     * subsystem at 0x66a.
     */
    public static final int XP11_HARDWARE = 0x665;  // Old XLOG's Hardware Problem Type

    // Pu problems class defs
    public static final int XP11_DISABLE_WAIT = 0x668;
    public static final int XP11_INVALID_PSW = 0x66c;
    public static final int XP11_POWER = 0x666;
    public static final int XP11_LICENSED_CODE = 0x669;
    public static final int XP11_LOAD = 0x66d;
    public static final int XP11_CHANNEL = 0x667;
    public static final int XP11_CUSTOMER = 0x66e;

    // IO problems classes defs
    public static final int XP11_IO_SUBSYSTEM = 0x66a;
    public static final int XP11_ESCON_LINK = 0x66b;

    /**
     * 0x7a3 is 1955; the two timer and director codes are decimal 19821 and 19831, far above the
     * hex codes; 0x819 is 2073, and the last three are 0x8a3 to 0x8a5 (2211 to 2213), with
     * XP11_DEVICE the lowest even though it is listed second.
     */
    public static final int XP11_OP_SYS_PROBLEM = 0x7a3;
    public static final int XP11_SYSPLEX_TIMER = 19821;
    public static final int XP11_ESCON_DIRECTOR = 19831;
    public static final int XP11_CHANNEL_INFO_MESSAGE = 0x819;
    public static final int XP11_PCI_CRYPTO_MESSAGE = 0x8a4;
    public static final int XP11_DEVICE = 0x8a3;
    public static final int XP11_SYS_WARNING = 0x8a5;

    /**
     * Sorted from highest to lowest: power 90, PU 80, ETR 70, channel 60, IPL 55, HMC hardware 51,
     * default 50, microcode 40, the two BOEB values 22 and 8, and FEDC 1; every value is a whole
     * number, so float equality comparisons on them are exact.
     */
    public static final float MICROCODE_PRIORITY = (float) 40.0;
    public static final float BOEB_HIGH_MICROCODE_PRIORITY = (float) 22.0;
    public static final float BOEB_LOW_MICROCODE_PRIORITY = (float) 8.0;
    public static final float HMC_HARDWARE_PRIORITY = (float) 51.0;
    public static final float POWER_PRIORITY = (float) 90.0;
    public static final float PU_PRIORITY = (float) 80.0;
    public static final float ETR_PRIORITY = (float) 70.0;
    public static final float CHANNEL_PRIORITY = (float) 60.0;
    public static final float IPL_PRIORITY = (float) 55.0;
    public static final float DEFAULT_PRIORITY = (float) 50.0;
    public static final float FEDC_PRIORITY = (float) 1.0;

    /**
     * These two names use the MD_ prefix rather than pdc_, so they belong to a separate naming set
     * from the problem keys.
     */
    public static final String DATA_OBJECT = "MD_DATA_OBJ";
    public static final String SYSTEM_OBJECT = "MD_SYSTEM_OBJ";

    /**
     * The text contains a space, unlike the underscore-joined keys above.
     */
    public static final String PA_RESULTS = "PA Results";

    /**
     * The three texts share their first seven characters and differ only in the last one.
     */
    public static final String PA_CRITICAL_ERROR = "AA32DEAD";
    public static final String PA_CRITICAL_ATTENTION = "AA32DEAC";
    public static final String PA_CRITICAL_FOOTPRINT = "AA32DEAB";
    public static final String RSANAL_EVENT_ADD = "PA EVT ADD";
    /**
     * RSANAL_POOL_CREATE has the same text as PA_START, and RSANAL_POOL_REMOVE has the same text
     * as PA_END, so code comparing the text cannot tell which constant produced it.
     */
    public static final String RSANAL_POOL_CREATE = "PA START";
    public static final String RSANAL_POOL_INSERT = "PA POOL INS";
    public static final String RSANAL_POOL_SWAP = "PA POOL SWAP";
    public static final String RSANAL_POOL_REMOVE = "PA END";
    public static final String RSANAL_EVENT_DISCARD = "PA EVT DSCRD";
    public static final String RSANAL_EVENT_DUPLICATE = "PA EVT DUP";
    public static final String RSANAL_DOMAIN_ADD = "PA DOM ADD";
    public static final String RSANAL_DOMAIN_REMOVE = "PA DOM REM";
    public static final String RSANAL_DOMAIN_PRIMARY = "PA DOM PRM";
    public static final String PA_INIT_PERSISTENCE = "PA INIT PERSISTENCE PROB";

    /**
     * The listener start and end texts share the prefix "PA PEND", so they differ from PA_START
     * and PA_END.
     */
    public static final String PA_LOG_LISTENER_INIT = "PA PEND START";
    public static final String PA_LOG_LISTENER_END = "PA PEND END";

    public static final String PA_NOTHING = "PA NOTHING";
    public static final String PA_END = "PA END";
    public static final String PA_START = "PA START";
    public static final String PA_INIT = "PA INIT DONE";

    public int A1 = 1001;
    public int A1A = 9000;
    public int A1B = 9001;
    public int A2 = 1002;
    public int A2A = 9002;
    public int A3 = 1003;
    public int A4 = 1004;
    public int A5 = 1005;
    public int A6 = 1006;
    public int A7 = 1007;
    public int A8 = 1008;
    public int A9 = 1009;
    public int AA = 1010;
    public int AB = 1011;
    public int AC = 1012;
    public int AD = 1013;
    public int AE = 1014;
    public int AF = 1015;
    public int AG = 1016;
    public int AH = 1017;
    public int AI = 1018;
    public int AM = 1019;
    public int AN = 1020;
    public int AO = 1021;
    public int AP = 1022;
    public int APL = 1023;
    public int AX = 1024;
    public int AZ = 1025;

    /**
     * Each pair splits a value into a low byte and a high byte. 0xc3 is 195, which is above 127,
     * so the cast wraps it to 195 - 256 = -61; the other values are below 0x80 and keep their
     * value.
     */
    public static final byte CHANNEL_STATUS_LO_BYTE = (byte) (0x0000006c);
    public static final byte CHANNEL_STATUS_HI_BYTE = (byte) (0x0000001e);
    public static final byte UNIT_STATUS_LO_BYTE = (byte) (0x000000c3);
    public static final byte UNIT_STATUS_HI_BYTE = (byte) (0x00000022);
    public static final byte DEVICE_STATUS_LO_BYTE = (byte) (0x00000067);
    public static final byte DEVICE_STATUS_HI_BYTE = (byte) (0x00000011);
    public static final byte SUBCHANNEL_STATUS_LO_BYTE = (byte) (0x00000010);
    public static final byte SUBCHANNEL_STATUS_HI_BYTE = (byte) (0x0000000d);

}
