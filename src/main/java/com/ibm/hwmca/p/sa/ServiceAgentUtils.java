/*
 * Builds, sends and schedules this console's service agent call home traffic. Request XML is
 * filled from templates in the esa directory, wrapped with its data files in SDR request bodies
 * and submitted through the remote support facility, with an FTP offload tried first for EED files
 * when enabled. E-mail, FTP and schedule settings live in three persisted records that getters
 * read and setters rewrite whole. Helper programs started through RootProcess supply system,
 * partition, VPD and PM data. When isOEM finds no marker file, problem and dump events go to a
 * description file read by an external program instead.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.fw.HwmcaParser;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.remsrv.RemoteServiceManager;
import java.io.File;
import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.problem.ProblemNumberFilter;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.eventmon.email.Emailer;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.util.RootProcess;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.StringTokenizer;
import com.ibm.hwmca.base.pa.problem.FruFilter;
import com.ibm.hwmca.base.pa.problem.FruFilterReplaceDate;
import com.ibm.hwmca.base.rsf.sas.CredentialResult;
import com.ibm.hwmca.base.rsf.sas.CredentialStore;
import com.ibm.hwmca.base.rsf.sas.CredentialUtils;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.OperationTarget;
import com.ibm.hwmca.fw.schedops.Schedulable;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.rsf.PICredentials;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import java.util.Calendar;
import com.ibm.hwmca.fw.schedops.SchedulerException;
import com.ibm.hwmca.fw.util.ByteArray;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Set;

/**
 * Only updateConnectionInfo and extractXmlRc are instance methods, and neither touches instance
 * fields. Every other member is static, and the only static field changed at run time is the
 * cached OEMProblemDir.
 */
public class ServiceAgentUtils implements SdrAdditionalData,
		ServiceAgentAttr, LogClass
{
	// trace bits
	private static final String TRACE_MASKT = "ESA    T";

	private static final String TRACE_MASKF = "ESA    F";

	private static final String TRACE_MASKD = "ESA    D";

	private static final String CLASS_NAME = "[ServiceAgentUtils] ";

	/**
	 * Codes returned by the no-argument ESACheckRSF. SERVICE or NOSERVICE tells whether call home
	 * is enabled on the console RSF, and SERVER or NOSERVER tells whether a call home server is
	 * available, so 1 to 4 cover the four combinations.
	 */
	public static final int ESA_RSF_SERVICE_SERVER = 1;

	public static final int ESA_RSF_NOSERVICE_SERVER = 2;

	public static final int ESA_RSF_SERVICE_NOSERVER = 3;

	public static final int ESA_RSF_NOSERVICE_NOSERVER = 4;

	/**
	 * Returned by ESACheckRSF when the console has no remote support facility; it is also the
	 * starting value before any check.
	 */
	public static final int ESA_RSF_NOT_SUPPORTED = 5;

	/**
	 * Properties file read by getHmcType on every call. Its HMCTYPE value decides the EED naming
	 * and zip packaging in ESASendEEDRequest, the defaults in readFtpOffLoadPersistable and the
	 * per-type directory in FtpOffLoad.
	 */
	public static final String hmcTypeFile = "/opt/hsc/data/hmcType.properties";

	/**
	 * Resource bundle name for the localized subjects, messages and event texts built in this
	 * class; the methods pass the same text as a literal.
	 */
	public static final String ESAMSG = "com.ibm.hwmca.p.sa.res.SaMessages";

	/**
	 * Request modes for ESASendAuthorizeRequest. Only 1 makes it submit inside the monitor and
	 * wait for the result; any other value submits and returns at once.
	 */
	public static final int ESA_SYNC = 1;
	
	public static final int ESA_ASYNC = 2;

	/**
	 * Logical directory name resolved through BaseFileControl.getFilePath. The resolved path holds
	 * the XML templates, the firewall template, the trimmed dumps, the EED zips and the FTP debug
	 * files.
	 */
	private static final String ESA_PATH = "esadirectory";

	/**
	 * Texts that ESASendEEDRequest writes into EED file names when no PMH or problem number is
	 * given, so every name keeps both fields.
	 */
	private static final String ESA_PMH_DEFAULT = "NOPMH";

	private static final String ESA_PROB_DEFAULT = "NOPROB";

	// XML request parsing translation keys
	public static final String ESA_KEY_PRIMARYID = "-PrimaryID";

	/**
	 * Each ESA_KEY_ value is compiled as a regular expression where it is substituted. None
	 * contains a metacharacter, so each matches only its own text, and the templates carry these
	 * exact strings to be replaced wherever they occur.
	 */
	public static final String ESA_KEY_OPTIONALID = "-OptionalID";

	public static final String ESA_KEY_SENDINGMACHINEID = "-SendingMachineID";

	public static final String ESA_KEY_SENDINGPASSWORD = "-SendingPassword";

	public static final String ESA_KEY_OWNINGMACHINEID = "-OwningMachineID";

	public static final String ESA_KEY_OWNINGPASSWORD = "-OwningPassword";

	public static final String ESA_KEY_SENDINGCLIENTVERSION = "-SendingClientVersion";

	public static final String ESA_KEY_OWNINGCLIENTVERSION = "-OwningClientVersion";

	public static final String ESA_KEY_EED_FILENAME = "-FileName";

	public static final String ESA_KEY_EED_TIMESTAMP = "-TimeStamp";

	public static final String ESA_KEY_EED_LENGTH = "-Length";

	public static final String ESA_KEY_HCHK_REPORTING_SYSTEM = "-ReportingSystem";

	public static final String ESA_KEY_HCHK_FREQUENCY = "-Frequency";

	public static final String ESA_KEY_HCHK_STATUS = "-Status";

	public static final String ESA_KEY_VPD_NONDELTAREASON = "-NonDeltaReason";

	public static final String ESA_KEY_AIXPM_DATATYPE = "-DataType";

	public static final String ESA_KEY_EVENTMESSAGE = "-EventMessage";

	/**
	 * Data type codes substituted for -DataType in the PM template. XmitPM pairs 1 with -d, 2 with
	 * -i, 3 with -n, 4 with -s and 5 with -e.
	 */
	public static final String AIXPM_DATATYPE_DISKUSAGESTAT = "1";

	public static final String AIXPM_DATATYPE_IOSTAT = "2";

	public static final String AIXPM_DATATYPE_NETWORKSTAT = "3";

	public static final String AIXPM_DATATYPE_STATS = "4";

	public static final String AIXPM_DATATYPE_ENVIRONMENTSTAT = "5";

	/**
	 * Option flags given to saPmAix through runSaPmAix to choose which kind of PM data the program
	 * collects.
	 */
	public static final String SAAIXPM_DATATYPE_DISKUSAGESTAT = "-d";

	public static final String SAAIXPM_DATATYPE_IOSTAT = "-i";

	public static final String SAAIXPM_DATATYPE_NETWORKSTAT = "-n";

	public static final String SAAIXPM_DATATYPE_STATS = "-s";

	public static final String SAAIXPM_DATATYPE_ENVIRONMENTSTAT = "-e";

	/**
	 * Keys of the map that runSaPmAix builds from the first four "::"-separated fields of the
	 * program output; buildSdrPmAixRequest reads them back.
	 */
	public static final String RUNPMAIX_rmcRC = "rmcRC";

	public static final String RUNPMAIX_pmRC = "pmRC";

	public static final String RUNPMAIX_pmPath = "pmPath";

	public static final String RUNPMAIX_pmErrorMsg = "pmErrorMsg";

	public static final String AIXPM_OUTPUT_DIRECTORY = "/var/adm/perfmgr/";

	public static final String AIXPM_DISKUSAGESTAT = "dustat.send";

	public static final String AIXPM_ENVIRONMENTSTAT = "envstat.send";

	public static final String AIXPM_IOSTAT = "iostat.send";

	public static final String AIXPM_NETWORKSTAT = "netstat.send";

	public static final String AIXPM_STATS = "stats.send";

	// sdr code bits
	public static final int ESA_SDR_AUTHORIZE1 = 1;

	private static final String ESA_SDR_AUTHORIZE1_FILE = "ESAAuthorize1.xml";

	/**
	 * Request codes that ESAProcessXMLRequest turns into a template name. The _FILE constants next
	 * to them hold the same template file names, which are looked up in the esa directory.
	 */
	public static final int ESA_SDR_AUTHORIZE2 = 2;

	private static final String ESA_SDR_AUTHORIZE2_FILE = "ESAAuthorize2.xml";

	/**
	 * Codes 3, 4 and 5 all select the one EED template; the string form of ESASendEEDRequest
	 * always passes 3.
	 */
	public static final int ESA_SDR_PROBLEMEED = 3;

	public static final int ESA_SDR_DUMPEED = 4;

	public static final int ESA_SDR_ENDOFCALLEED = 5;

	private static final String ESA_SDR_EED_FILE = "ESAEED.xml";

	public static final int ESA_SDR_FULLVPD = 6;

	private static final String ESA_SDR_FULLVPD_FILE = "ESAFullVPD.xml";

	public static final int ESA_SDR_HEALTHCHECK = 7;

	private static final String ESA_SDR_HEALTHCHECK_FILE = "ESAHealthCheck.xml";

	public static final int ESA_SDR_PMDATA = 8;

	private static final String ESA_SDR_PMDATA_FILE = "ESAPMData.xml";

	// products success/fail strings
	public static final String ESA_PR_VAL_SUCCESS = "ESA.status.success";

	public static final String ESA_PR_VAL_PENDING = "ESA.status.pending";

	public static final String ESA_PR_VAL_FAILED = "ESA.status.failed";

	public static final String ESA_PR_VAL_PMRSTATUS_OPEN = "ESA.pmrstatus.open";

	public static final String ESA_PR_VAL_PMRSTATUS_CE = "ESA.pmrstatus.ce";

	public static final String ESA_PR_VAL_PMRSTATUS_FIX = "ESA.pmrstatus.fix";

	// defined storage unit persistence ids
	public static final String ESA_CUSTOMER_NOTIFY_PERSIST = "com.ibm.hwmca.p.sa.persist.CustomerNotify";

	/**
	 * Slash-separated form of the record id. handlePersistenceException joins it to the persist
	 * directory to find and delete the stored file of a record that failed to load.
	 */
	public static final String F_ESA_CUSTOMER_NOTIFY_PERSIST = "com/ibm/hwmca/p/sa/persist/CustomerNotify";

	public static final String ESA_FTP_OFFLOAD_PERSIST = "com.ibm.hwmca.p.sa.persist.FtpOffLoad";

	public static final String F_ESA_FTP_OFFLOAD_PERSIST = "com/ibm/hwmca/p/sa/persist/FtpOffLoad";

	public static final String ESA_XMIT_SERVICE_INFO_PERSIST = "com.ibm.hwmca.p.sa.persist.XmitServiceInfo";

	public static final String F_ESA_XMIT_SERVICE_INFO_PERSIST = "com/ibm/hwmca/p/sa/persist/XmitServiceInfo";

	/**
	 * EmailSetting values kept per address. ESA_ALL addresses receive every message sent through
	 * ESASendEmailMsg, and ESA_CALLHOMEONLY addresses only those sent with calledhome "Y".
	 */
	public static final String ESA_ALL = "ESA.All";

	public static final String ESA_CALLHOMEONLY = "ESA.CallHomeOnly";

	/**
	 * Codes returned by the e-mail list methods and sendEmailMsgToAddresses. They share the
	 * numbers 1 to 3 with the persistence codes below, so the method that returned a code decides
	 * its meaning.
	 */
	public static final int ESA_EMAILADDRESS_ALREADY_EXISTS = 1;

	public static final int ESA_EMAILADDRESS_NOT_FOUND = 2;

	public static final int ESA_EMAIL_SEND_ERROR = 3;

	/**
	 * Codes from the settings setters: WRITE_EXCEPTION when the persistence write throws,
	 * WRITE_NOT_SET when a null record reaches the writer, READ_NOT_SET when the record could not
	 * be read. The firewall setters start from ESA_FTP_FW_READ_NOT_SET but write through the same
	 * helper as the other FTP setters.
	 */
	public static final int ESA_CNP_WRITE_EXCEPTION = 1;

	public static final int ESA_CNP_WRITE_NOT_SET = 2;

	public static final int ESA_CNP_READ_NOT_SET = 3;

	public static final int ESA_XMIT_WRITE_EXCEPTION = 4;

	public static final int ESA_XMIT_WRITE_NOT_SET = 5;

	public static final int ESA_XMIT_READ_NOT_SET = 6;

	public static final int ESA_FTP_WRITE_EXCEPTION = 7;

	public static final int ESA_FTP_WRITE_NOT_SET = 8;

	public static final int ESA_FTP_READ_NOT_SET = 9;

	public static final int ESA_FTP_FW_WRITE_EXCEPTION = 10;

	public static final int ESA_FTP_FW_WRITE_NOT_SET = 11;

	public static final int ESA_FTP_FW_READ_NOT_SET = 12;

	/**
	 * Name of the firewall template inside the esa directory, and the fixed path that
	 * updateFtpFirewallFile moves the filled copy to through the mvFile helper.
	 */
	private static final String ESA_FTP_FIREWALL_FILE = "firewall";

	private static final String ESA_FTP_FIREWALL_SAVE_FILE = "/root/.ncftp/firewall";

	/**
	 * Markers in the firewall template. updateFtpFirewallFile replaces each with the matching
	 * FtpOffLoad field, quoted so the value is copied literally.
	 */
	public static final String ESA_KEY_FtpFirewallType = "-FtpFirewallType";

	public static final String ESA_KEY_FtpFirewallHostName = "-FtpFirewallHostName";

	public static final String ESA_KEY_FtpFirewallUserName = "-FtpFirewallUserName";

	public static final String ESA_KEY_FtpFirewallUserPassword = "-FtpFirewallUserPassword";

	public static final String ESA_KEY_FtpFirewallPort = "-FtpFirewallPort";

	public static final String ESA_KEY_FtpFirewallExclusionList = "-FtpFirewallExclusionList";

	public static final String ESA_KEY_FtpFirewallPassiveMode = "-FtpFirewallPassiveMode";

	/**
	 * Value stored in the CustomerNotify e-mail list under the upper-cased address. EmailAddress
	 * keeps the address as it was typed, which is what mail is sent to, and EmailSetting holds
	 * ESA_ALL or ESA_CALLHOMEONLY.
	 */
	public static class EmailValueObject implements Serializable {
		public String EmailAddress;

		public String EmailSetting;
	}

	// DFC vars
	private static final String DFC_OEM_PROBLEM_DIR = "oemproblemdir";

	/**
	 * Marker file checked by isOEM; when it is absent the console counts as an OEM environment.
	 */
	private static final String IBM_SERVICE_FILE = "/opt/hsc/data/ibmserviced.dat";

	/**
	 * External program that notifyOEM runs with -f and the description file path.
	 */
	private static final String OEM_PROBLEM_PROGRAM = "/opt/hsc/bin/callsa";

	/**
	 * Directory for OEM problem description files, resolved by notifyOEM on first use and then
	 * reused. When the lookup fails it stays null and is looked up again on the next call.
	 */
	private static String OEMProblemDir = null;

	/**
	 * Delimiters of the OEM description file. A single value is written as key, startDelim, value,
	 * endDelim on one line; multi-value entries end each item with delim and close with endDelim.
	 */
	private static final String startDelim = "<==>";

	private static final String delim = ";";

	private static final char delimChar = ';';

	private static final String endDelim = "<=;=>";

	/**
	 * Timestamp pattern of the description file. The write*Timestamp helpers build their formatter
	 * from the same pattern text, in the default locale and time zone.
	 */
	private static final String TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";

	/**
	 * One directory entry of a dump as read by processDump: its 1-based position, directory entry
	 * length in bytes, priority, data length in bytes, and whether its data is kept in the trimmed
	 * copy.
	 */
	private static class sectionInfo {
		public int section;

		public int entrySize;

		public int priority;

		public long size;

		/**
		 * Set in the budget pass of processDump. A false entry keeps its header in the copy with
		 * the size field zeroed and loses its data.
		 */
		public boolean add;
	}

	// orders by priority; equal priorities never compare as equal
	static final Comparator PRIORITY_ORDER = new Comparator() {
		// Lower priority numbers sort first and so claim space first in processDump. A tie
		// compares as 1 for the new key, so a TreeMap places a later-added entry after earlier
		// ones of the same priority; ties therefore keep insertion order, which is section order
		// there. Example: priorities 2, 1, 2 for sections 1, 2, 3 order as 2, 1, 3.
		public int compare(Object o1, Object o2) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "-> PRIORITY_ORDER");
			int cmp = 0;
			sectionInfo si1 = (sectionInfo) o1;
			sectionInfo si2 = (sectionInfo) o2;
			Trace.trace(TRACE_MASKF, CLASS_NAME + "si1.priority: "
					+ si1.priority + " si1.size: " + si1.size);
			Trace.trace(TRACE_MASKF, CLASS_NAME + "si2.priority: "
					+ si2.priority + " si2.size: " + si2.size);
			if (si1.priority == si2.priority)
				cmp = 1;
			else
				cmp = si1.priority - si2.priority;
			return cmp;
		}
	};

	// orders by section; never reports two entries as equal
	static final Comparator SECTION_ORDER = new Comparator() {
		// Section numbers are unique and come from the directory walk, so this yields ascending
		// section order. processDump re-sorts the priority map with it to read and write sections
		// in the order they appear in the file.
		public int compare(Object o1, Object o2) {
			Trace.trace(TRACE_MASKF, CLASS_NAME + "-> SECTION_ORDER");
			int cmp = 0;
			sectionInfo si1 = (sectionInfo) o1;
			sectionInfo si2 = (sectionInfo) o2;
			Trace.trace(TRACE_MASKF, CLASS_NAME + "si1.section: "
					+ si1.section);
			Trace.trace(TRACE_MASKF, CLASS_NAME + "si2.section: "
					+ si2.section);
			if (si1.section <= si2.section)
				cmp = -1;
			else
				cmp = 1;
			return cmp;
		}
	};

	/**
	 * Returns xmlRequest with every occurrence of the sending and owning machine id and password
	 * markers replaced by the matching argument, one pass per marker in the order shown.
	 */
	public String updateConnectionInfo(String xmlRequest, File dataFile,
			String sendingMachineId, String sendingPassword,
			String owningMachineId, String owningPassword,
			String connectionType, String acctName, String acctUserid) {

		Trace.trace(TRACE_MASKT,
				CLASS_NAME + "updateConnectionInfo");
		String result = xmlRequest;
		// Each step compiles the marker, binds a matcher to the current text with reset and
		// replaces every match, so the result of one step is the input of the next.
		Pattern p = Pattern.compile("-SendingMachineID");
		Matcher m = p.matcher("");
		m.reset(result);
		// Each value is quoted, so '$' and '\' are copied as literal text.
		result = m.replaceAll(quoteReplacement(sendingMachineId));
		p = Pattern.compile("-SendingPassword");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(quoteReplacement(sendingPassword));
		p = Pattern.compile("-OwningMachineID");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(quoteReplacement(owningMachineId));
		p = Pattern.compile("-OwningPassword");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(quoteReplacement(owningPassword));
		// the updated xml holds passwords, so only its length is traced
		Trace.trace(TRACE_MASKT, CLASS_NAME
				+ "updated xml, length " + result.length());
		return result;
	}

	// Escapes '\' and '$' so Matcher.replaceAll copies the value literally; null is returned as is.
	private static String quoteReplacement(String s) {
		// With a null value, Matcher.replaceAll throws NullPointerException as soon as the marker
		// is found. When the marker is absent the text comes back unchanged and the null is never
		// used.
		return s == null ? null : Matcher.quoteReplacement(s);
	}

	/**
	 * Returns the return-code attribute that processSdrReturn finds on the response root. It
	 * returns "0000" when the attribute is missing, the root is not sessionless-sdr-return-v2 or
	 * parsing fails. Example: a root with return-code="0012" gives "0012"; an empty response gives
	 * "0000".
	 */
	public String extractXmlRc(String xmlResponse) {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "extractXmlRc");
		Trace.trace(TRACE_MASKF, CLASS_NAME
				+ "xmlResponse[" + xmlResponse + "]");
		String XmlRc = "0000";
		Map map = new HashMap();
		processSdrReturn(xmlResponse, map);
		String return_code = (String) map.get("return-code");
		if (return_code != null) {
			XmlRc = return_code;
		}
		Trace.trace(TRACE_MASKF, CLASS_NAME + "extractXmlRc: " + XmlRc);
		return XmlRc;
	}

	public static void processSdrReturn(String xmlResponse, Map map) {
		try {
			// Characters outside US-ASCII become '?' bytes before parsing. A null response throws
			// here, and the catch below leaves the map unchanged.
			byte[] xml = xmlResponse.getBytes("US-ASCII");
			Document returnXml = new HwmcaParser(xml, false).getDocument();
			Trace.trace(TRACE_MASKF, CLASS_NAME
					+ "done parsing xmlResponse");

			if (returnXml != null) {
				Element root = returnXml.getDocumentElement();

				// Element names are lower-cased and trimmed before every comparison, so tag names
				// match regardless of case.
				if (root.getNodeName().toLowerCase().trim().equals(
						"sessionless-sdr-return-v2")) {
					// first grab any data off the top level
					NamedNodeMap nnm = root.getAttributes();
					if (nnm != null) {
						for (int i = 0; i < nnm.getLength(); i++) {
							Node val = nnm.item(i);
							// Attribute names become lower-cased map keys, so a caller such as
							// extractXmlRc finds "return-code" whatever case the response used. A
							// child stored later under the same name replaces the attribute's
							// value.
							map.put(val.getNodeName().toLowerCase().trim(), val
									.getNodeValue());
							Trace.trace(TRACE_MASKF,
									CLASS_NAME
											+ ""
											+ val.getNodeName().toLowerCase()
													.trim() + " "
											+ val.getNodeValue());
						}
					}

					// now parse the child elements
					NodeList childNodes = root.getChildNodes();
					int numChildren = childNodes.getLength();
					Trace.trace(TRACE_MASKF, CLASS_NAME
							+ "got " + numChildren + " children to process");

					for (int i = 0; i < numChildren; i++) {
						Node child = childNodes.item(i);

						if (child.getNodeType() == Node.ELEMENT_NODE) {
							Trace.trace(TRACE_MASKF,
									CLASS_NAME + "got ELEMENT_NODE "
											+ child.getNodeName().toLowerCase().trim());

							if (child.getNodeName().toLowerCase().trim().equals(
									"reason-qualifier")) {
								NodeList textnodes = child.getChildNodes();
								if (textnodes != null) {
									// Only the first child node is stored, normally the element's
									// text. An empty element has no item 0, so getNodeValue on
									// null throws and the outer catch ends the parse, keeping the
									// entries already put.
									Node text = textnodes.item(0);
									map
											.put(child.getNodeName().toLowerCase()
													.trim(), text
													.getNodeValue());
									Trace.trace(TRACE_MASKF,
											CLASS_NAME + "sdr-return: "
													+ child.getNodeName()
															.toLowerCase().trim()
													+ " "
													+ text.getNodeValue());
								}
							} else if (child.getNodeName().toLowerCase().trim().equals(
									"return-text")) {
								NodeList textnodes = child.getChildNodes();
								if (textnodes != null) {
									Node text = textnodes.item(0);
									map
											.put(child.getNodeName().toLowerCase()
													.trim(), text
													.getNodeValue());
									Trace.trace(TRACE_MASKF,
											CLASS_NAME + "sdr-return: "
													+ child.getNodeName()
															.toLowerCase().trim()
													+ " "
													+ text.getNodeValue());
								}
							} else if (child.getNodeName().toLowerCase().trim().equals(
									"pmr")
									|| child.getNodeName().toLowerCase().trim().equals(
											"download-menu")
									|| child.getNodeName().toLowerCase().trim().equals(
											"download-item")
									|| child.getNodeName().toLowerCase().trim().equals(
											"generic-data")
									|| child.getNodeName().toLowerCase().trim().equals(
											"processing-parm")
									|| child.getNodeName().toLowerCase().trim().equals(
											"enrollment-output")
									|| child
											.getNodeName()
											.toLowerCase()
											.trim()
											.equals(
													"microcode-download-file")
									|| child
											.getNodeName()
											.toLowerCase()
											.trim()
											.equals(
													"microcode-customized-list")
									|| child
											.getNodeName()
											.toLowerCase()
											.trim()
											.equals(
													"microcode-master-list")) {
								// known elements, nothing recorded here

							} else {
								Trace.trace(TRACE_MASKF,
										CLASS_NAME
												+ "unknown ELEMENT_NODE: "
												+ child.getNodeName()
														.toLowerCase().trim());
							}
						} else {
							Trace.trace(TRACE_MASKF, CLASS_NAME
									+ "got a non-element node"
									+ child.getNodeName());
						}
					}
				} else {
					Trace.trace(TRACE_MASKF,
							CLASS_NAME
									+ "element not sessionless-sdr-return-v2: "
									+ root.getNodeName());
				}
			}
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, CLASS_NAME
					+ "got an exception e " + e);
		}
	}

	/**
	 * OEM environments always report ESA_RSF_SERVICE_SERVER without asking the RSF. Otherwise the
	 * console RSF's call home enabled flag and server availability pick one of four codes.
	 * Example: call home disabled with a server available gives ESA_RSF_NOSERVICE_SERVER (2).
	 */
	public static int ESACheckRSF() {
		int rsfSetting = ESA_RSF_NOT_SUPPORTED;
		Trace.trace(TRACE_MASKF, CLASS_NAME +
				"ESACheckRSF");
		if (isOEM())
			rsfSetting = ESA_RSF_SERVICE_SERVER;
		else {
			RemoteSupportFacility rsfImpl = RsfManager.getRsfManager()
					.getConsoleRsf();
			if (rsfImpl != null) {
				// The chain covers all four flag combinations, so the final else means disabled
				// and no server. Each flag may be queried more than once, so a flag that changes
				// between calls can move the result to a later branch.
				if (rsfImpl.isCallHomeEnabled()
						&& rsfImpl.isCallHomeServerAvailable())
					rsfSetting = ESA_RSF_SERVICE_SERVER;
				else if (!rsfImpl.isCallHomeEnabled()
						&& rsfImpl.isCallHomeServerAvailable())
					rsfSetting = ESA_RSF_NOSERVICE_SERVER;
				else if (rsfImpl.isCallHomeEnabled()
						&& !rsfImpl.isCallHomeServerAvailable())
					rsfSetting = ESA_RSF_SERVICE_NOSERVER;
				else
					rsfSetting = ESA_RSF_NOSERVICE_NOSERVER;
			} else
				rsfSetting = ESA_RSF_NOT_SUPPORTED;
		}
		return rsfSetting;
	}

	/**
	 * Answers for one machine. It is true in an OEM environment; otherwise it is true only when
	 * RemoteServiceManager reports remote service enabled for that type, model and serial and the
	 * console call home server is available. A missing RSF or manager gives false.
	 */
	public static boolean ESACheckRSF(String machType, String machModel,
			String machSerial) {
		boolean rsfSetting = false;
		// debugging
		Trace.trace(TRACE_MASKF, CLASS_NAME +
				"ESACheckRSF");
		Trace.trace(TRACE_MASKF, CLASS_NAME +
				"machType: " + machType);
		Trace.trace(TRACE_MASKF, CLASS_NAME +
				"machModel: " + machModel);
		Trace.trace(TRACE_MASKF, CLASS_NAME +
				"machSerial: " + machSerial);
		if (isOEM())
			rsfSetting = true;
		else {
			RemoteSupportFacility rsfImpl = RsfManager.getRsfManager()
					.getConsoleRsf();
			if (rsfImpl != null) {
				RemoteServiceManager rsm = RemoteServiceManager
						.getRemoteServiceManager();
				if (rsm != null) {
					boolean setting = rsm.isRemoteServiceEnabled(machType,
							machModel, machSerial);
					if (setting && rsfImpl.isCallHomeServerAvailable()) {
						Trace.trace(TRACE_MASKF, CLASS_NAME +
								"service is enabled");
						rsfSetting = true;
					} else {
						Trace.trace(TRACE_MASKF, CLASS_NAME +
								"isRemoteServiceEnabled: " + setting);
						Trace
								.trace(TRACE_MASKF, CLASS_NAME +
										"isCallHomeServerAvailable: "
										+ rsfImpl.isCallHomeServerAvailable());
					}
				} else
					Trace.trace(TRACE_MASKF, CLASS_NAME +
							"rsm was null");

			} else
				Trace.trace(TRACE_MASKF, CLASS_NAME +
						"rsfImpl was null");
		}
		return rsfSetting;
	}

	/**
	 * Reads the XML template for the given request type from the esa
	 *   directory and replaces every key pattern of xmlMap in it with
	 *   the matching value.
	 * @param requestType kind of request, selects the XML template
	 * @param xmlMap name/value pairs to be substituted into the xml
	 * @return String the resulting xml followed by a newline
	 */
	private static String ESAProcessXMLRequest(int requestType, Map xmlMap) {
		
		String XMLfile = "";
		String xmlResults = "";
		File dataFile = null;

		Trace.trace("ESA    F", "[ServiceAgentUtils] ESAProcessXMLRequest: "+requestType);

		// The request code only chooses the template name. An unknown code leaves the name empty,
		// so the read below opens the esa directory itself and fails, and the substitutions then
		// run on an empty string.
		switch (requestType) {

		case ESA_SDR_AUTHORIZE1:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_AUTHORIZE1");
			XMLfile = "ESAAuthorize1.xml";
			break;

		case ESA_SDR_AUTHORIZE2:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_AUTHORIZE2");
			XMLfile = "ESAAuthorize2.xml";
			break;

		case ESA_SDR_PROBLEMEED:
		case ESA_SDR_DUMPEED:
		case ESA_SDR_ENDOFCALLEED:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESAEED type="+requestType);
			XMLfile = "ESAEED.xml";
			break;

		case ESA_SDR_FULLVPD:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_FULLVPD");
			XMLfile = "ESAFullVPD.xml";
			break;

		case ESA_SDR_HEALTHCHECK:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_HEALTHCHECK");
			XMLfile = "ESAHealthCheck.xml";
			break;

		case ESA_SDR_PMDATA:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_PMDATA");
			XMLfile = "ESAPMData.xml";
			break;

		default: 
			Trace.trace("ESA    F", "[ServiceAgentUtils] Invalid requestType....."+requestType); 
			break;
		}


		// read in the xml
		try {
	            // The resolved directory is joined to the file name without adding a separator.
	            String filePath = BaseFileControl.getFilePath("esadirectory");
		    File f = new File(filePath + XMLfile);
		    FileInputStream fis = new FileInputStream(f);
		    BufferedReader in = new BufferedReader(new InputStreamReader(fis));

		    String aLine = null;
		    while( (aLine = in.readLine()) != null ) {
			// Lines are trimmed and concatenated with nothing between them, so the template
			// collapses to one line. Example: "<a>" and "  <b>x</b>" become "<a><b>x</b>". Text
			// continued over two lines loses the line break and the spaces at both ends of each
			// line.
			xmlResults = xmlResults + aLine.trim();
		    }
		    in.close();
		   }catch (Exception e) {
		    Trace.trace("ESA    F", "[ServiceAgentUtils] Error reading xml file: exception e"+e);
		}

		// swap out all the special fields
		Iterator i = xmlMap.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlMap key["+e.getKey()+"] value["+e.getValue()+"]");
			Pattern p = Pattern.compile((String) e.getKey());
			Matcher m = p.matcher("");
			m.reset(xmlResults);
			xmlResults = m.replaceAll((String)e.getValue());
		}

		Trace.trace("ESA    F", "[ServiceAgentUtils] xml.length()= "+xmlResults.length()+" XML results["+xmlResults+"]");
		// The newline is appended in every case, so the result has length 1 or more even when the
		// template could not be read or the code was unknown.
		return xmlResults + "\n";
	}

	/**
	 * Builds an authorization XML request and submits it through SDR.
	 *   In synchronous mode it waits for up to 15 minutes for a response
	 *   and stores the event message in xmlParms under "-EventMessage".
	 * @param RequestMode 1 for a synchronous request
	 * @param xmlParms name/value pairs to be included in the request xml
	 * @return int
	 */
	public static int ESASendAuthorizeRequest (int RequestMode, Map xmlParms) {
		int rc = 0;

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESASendAuthorizeRequest");

		// Check if this is an addition authorization request
		int cmd = ESA_SDR_AUTHORIZE1;
		// A -OptionalID entry switches to the second template. It also makes the recorded
		// authorization id the primary id, three spaces and the optional id, so "A" and "B" give
		// "A   B". A missing -PrimaryID becomes the text "null" in that concatenation.
		String authorizationID = (String)xmlParms.get("-PrimaryID");
		if (xmlParms.containsKey("-OptionalID")) {
			cmd = ESA_SDR_AUTHORIZE2;
			authorizationID += "   ";
			authorizationID += (String)xmlParms.get("-OptionalID");
		}

		// Every entry of xmlParms is applied to the template, including -OptionalID, so the same
		// map supplies both the marker values and the request choice.
		String xmlResults = ESAProcessXMLRequest(cmd, xmlParms);

		if (xmlResults.length() > 0) {
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);

			SdrRequestBody sdrRB = new SdrRequestBody(); 		// create a SDR2 request body

			// set up the sdrRequest object
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			sdrRequest.requestType = "Authorization";
			sdrRequest.authorizationID = authorizationID;

			// The attachment object doubles as the monitor for the synchronous wait below. The
			// wait ends early only if another thread notifies it, and eventMessage is read from it
			// afterwards.
			sdrRB.setUserAttachement(sdrRequest);
			sdrRB.addRequest(sdr);

			sdrRB.initializeMachineInformation(); 	// populates the machine information

			// Any mode other than 1 submits once and returns SdrSubmit's code, 0 or 1, without
			// waiting.
			if (RequestMode != 1 ) {
				rc = SdrSubmit(sdrRB, "ESA.web.authorize", "SaAuthReq");
			}

			if (RequestMode == 1 ) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] RequestMode was: synchronous");
				synchronized(sdrRequest) {
					// submitted while holding the lock, so the result is signalled only once the wait has started
					rc = SdrSubmit(sdrRB, "ESA.web.authorize", "SaAuthReq");
					try {
						// The wait ends on a notify or after 900000 ms, which is 15 minutes. A
						// timeout is not reported separately: it just finds eventMessage still
						// null and stores the "Event message not set" text in xmlParms.
						sdrRequest.wait(900000L);  // 15 minutes timeout
						if (sdrRequest.eventMessage != null)  {
							Trace.trace("ESA    F", "[ServiceAgentUtils] eventMessage: "+sdrRequest.eventMessage.toString(Locale.US));
							xmlParms.put("-EventMessage", sdrRequest.eventMessage);
						} else {
							Trace.trace("ESA    F", "[ServiceAgentUtils] eventMessage was null");
							xmlParms.put("-EventMessage", new LocalizableText("Event message not set"));
						}
					}catch  (Exception iexc) {
						Trace.trace("ESA    F", "[ServiceAgentUtils] Exception");
						Trace.trace("ESA    F", iexc);
						xmlParms.put("-EventMessage", new LocalizableText(iexc.getLocalizedMessage()));
					}
				}
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
		}
		// Runs after every authorization attempt regardless of rc, so a periodic heartbeat is
		// queued once the execution setting is on and none is scheduled.
		checkInitialHeartbeat();
		return rc;
	}
	
	/**
	 * Looks up the problem for the given problem number, if any, and either
	 * notifies the OEM or schedules the EED file for transmission.
	 * @param RequestType
	 * @param Mtms machine type.model.serial
	 * @param ProblemNumber
	 * @param Pmh
	 * @param EEDfile
	 * @return int
	 */
	public static int ESASendEEDRequest (int RequestType, String Mtms, String ProblemNumber, String Pmh, File EEDfile) {

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESASendEEDRequest");

		int rc = 0;
		// Mtms must hold the type at positions 0-3, the model at 5-7 and the serial at 9-15, as in
		// "1234.ABC.1234567". A string shorter than 16 characters throws
		// StringIndexOutOfBoundsException to the caller.
		String 		machType 			= Mtms.substring(0, 4);
		String 	 	machModel 			= Mtms.substring(5, 8);
		String 		machSerial 			= Mtms.substring(9, 16);
		String 		problemUUID 		= null;
		String 		tPmh 				= Pmh;
		String 		tProblemNumber 		= null;
		String 		altEEDFilename		= null;
		// The batch request built below is always typed DUMP.
		String		requestType			= "DUMP";
		PIProblem 	theProblem 			= null;

		if ( ProblemNumber != null && ProblemNumber.length() > 0) {
			// parseInt runs outside the try, so a non-numeric problem number throws
			// NumberFormatException to the caller. Zero or a negative number leaves the request
			// without a problem.
			int nprob = Integer.parseInt(ProblemNumber);
			if ( nprob > 0) {
				tProblemNumber = ProblemNumber;
				try {
					ProblemManager pm = ProblemManager.getProblemManager();
					// The number is looked up among problems of this console's own system, and
					// only the first match is used. That match supplies the alternate EED file
					// name, the unique key that later fetches the problem directly, and the PMH
					// when the problem has one.
					List problems = pm.filter(new ProblemNumberFilter(nprob, new PASystem( HMC.getHMC().getMachineType(), HMC.getHMC().getMachineModel(), HMC.getHMC().getMachineSerial())));
					if (problems.size() > 0) {
						theProblem = (PIProblem)problems.get(0);
						if (theProblem != null) {
							altEEDFilename = theProblem.getEEDFilename();
							problemUUID = theProblem.getUniqueKey(); 
							if (theProblem.getPMH() != null && theProblem.getPMH().length() > 0) {
								tPmh = theProblem.getPMH();
							}
                                		}
					}
				}catch ( Exception e) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] PM exception");
					Trace.trace("ESA    F", e);
				}
			}
		} 
	
		// In an OEM environment the data goes to the external program at once. With a matching
		// problem the whole problem is described; otherwise only the machine and EED path are. rc
		// stays 0 either way.
		if (isOEM()) {
			if (theProblem != null) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] EED associated with problem");
				notifyOEM("ProblemEED", theProblem);
			} else {
				Trace.trace("ESA    F", "[ServiceAgentUtils] EEDOnly request");
				OEMeedOnlyInfo eedInfo = new OEMeedOnlyInfo(machType, machModel, machSerial, EEDfile.getPath());
				notifyOEM("DumpCallHome", eedInfo);
			}
		} else {
			// Other environments queue the send on the scheduler to run immediately rather than
			// sending here; rc is 1 only when scheduling throws.
			rc = scheduleXmitEED(new ESAbatchEEDrequest(requestType, machType, machModel, machSerial, tProblemNumber, tPmh, problemUUID, EEDfile.getPath(), altEEDFilename));
		}

		return rc;
	}

	
	// Builds the EED request xml for the given file and submits it through SDR
	public static int ESASendEEDRequest (String requestType, String machType, String machModel, String machSerial, String ProblemNumber, String Pmh, String EEDFilename, String problemUUID, String altEEDFilename) {

		int rc = 0;
		String xmlResults = "";
		String eedID = "";	  
		// Type, model and serial are joined with dots, the form used as the first part of the
		// standard file name.
		String Mtms = machType + "." + machModel + "." + machSerial; 
		File EEDfile = new File(EEDFilename);
		File myFile = EEDfile;
		String tPmh = "";
		String tProblemNumber = "";
		PIProblem theProblem = null;
		// Set when the refcode type table maps the problem's refcode to pubkr. The request then
		// goes straight to SDR even when FTP offload is enabled.
		boolean forceSDR = false;

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESASendEEDRequest");

		// A null or empty PMH or problem number is replaced with NOPMH or NOPROB, so the file name
		// always has both fields.
		if (Pmh != null && Pmh.length() > 0) {
			tPmh = Pmh;
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] Setting PMH to default");
			tPmh = "NOPMH";
		}
	  
		if ( ProblemNumber != null && ProblemNumber.length() > 0) {
			tProblemNumber = ProblemNumber;
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] Setting ProblemNumber to default");
			tProblemNumber = "NOPROB";
		}

		// Files under /dump/ are passed to processDump with a 16000000-byte limit. It returns a
		// trimmed copy in the esa directory, or the same file when that file is under the limit,
		// absent or cannot be trimmed.
		if (EEDfile.getPath().startsWith ("/dump/")) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got a dump file: " +myFile.getPath());
			myFile = processDump(myFile, 16000000);
		}
						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The timestamp comes from the file actually sent, so a trimmed copy carries the time it
		// was written rather than the dump's own time.
		String datetime = df.format(new Date(myFile.lastModified()));

		// this is the standard naming scheme
		String prefix = Mtms+".problem."+tProblemNumber+".pmh."+tPmh+"."+requestType;
		// The file path is appended right after the request type, then every '/' and '-' in the
		// whole name becomes '.'. Example: prefix "1234.ABC.1234567.problem.NOPROB.pmh.NOPMH.DUMP"
		// and path "/dump/x-y" give "1234.ABC.1234567.problem.NOPROB.pmh.NOPMH.DUMP.dump.x.y".
		String FileName = prefix + myFile.getPath();
		// change all / and - to .
		FileName = FileName.replaceAll("/",".");
		FileName = FileName.replaceAll("-",".");	  
	  

		// On essHMC consoles the standard name is replaced by the MM name built below and the file
		// is sent as a zip. Other console types keep the standard name and send the file as it is.
		if (getHmcType().equals("essHMC")) {

			String customerName	= getCustomerName();

			// this is the MM naming scheme
			SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
			String datetimeMM = dfMM.format(new Date(myFile.lastModified()));

			String refcode = null;
			// The refcode only matters for INIT_CALL_HOME_DATA_SET requests but is looked up
			// whenever a real problem number is given. The lookup uses the unique key when one is
			// known and a number search otherwise. A non-numeric number throws
			// NumberFormatException to the caller.
			if ( !tProblemNumber.equals("NOPROB") ) {
				int nprob = Integer.parseInt(tProblemNumber);
				if ( nprob > 0) {
					try {
						ProblemManager pm = ProblemManager.getProblemManager();
						// have the UUID so go directly to the problem
						if (problemUUID != null && problemUUID.length() > 0) {
							theProblem = (PIProblem)pm.getProblem(problemUUID);
						} else {
							List problems = pm.filter(new ProblemNumberFilter(nprob, new PASystem( HMC.getHMC().getMachineType(), HMC.getHMC().getMachineModel(), HMC.getHMC().getMachineSerial())));
							if (problems.size() > 0) {
								theProblem = (PIProblem)problems.get(0);
							} 
						}
						if (theProblem != null) {
							refcode = theProblem.getRefcode();
						} 
					}catch ( Exception e) {
						Trace.trace("ESA    F", "[ServiceAgentUtils] PM exception");
						Trace.trace("ESA    F", e);
					}
				} else {
					Trace.trace("ESA    F", "[ServiceAgentUtils] nprob not set");
				}
			} 
			String eedType = ".eed";
			// For INIT_CALL_HOME_DATA_SET the eedfiletype table supplies the suffix, one
			// refcode:suffix pair per line. Every matching line is applied in order, so a later
			// line wins: "default:a" after "R1:b" gives ".a" for refcode R1. A pubkr match sets
			// forceSDR, which stays set even if a later default line changes the suffix.
			if (requestType.equals("INIT_CALL_HOME_DATA_SET")) {
				if (refcode != null && refcode.length()>0) {
					try {
						// get it from /opt/esshmc/data
						File f = new File("/opt/esshmc/data/eedfiletype");
						FileInputStream fis = new FileInputStream(f);
						BufferedReader in = new BufferedReader(new InputStreamReader(fis));
						String aLine = null;
						String [] parms = null;
						while( (aLine = in.readLine()) != null ) {
							aLine = aLine.trim();
							Trace.trace("ESA    F", "[ServiceAgentUtils] line eedfiletype: "+aLine);
							// Lines that do not split into exactly two fields on ':' are traced
							// and skipped. Both the default key and the refcode are compared
							// ignoring case.
							parms = aLine.split(":");
							if (parms.length ==2) {
								Trace.trace("ESA    F", "[ServiceAgentUtils] refcode: "+parms[0]+" eedfiletype: "+parms[1]);
								if (parms[0].equalsIgnoreCase("default")) {
									Trace.trace("ESA    F", "[ServiceAgentUtils] matched on default: "+parms[0]+" eedfiletype: "+parms[1]);	
									eedType = "." + parms[1];
								} else if (refcode.equalsIgnoreCase(parms[0])) {
									Trace.trace("ESA    F", "[ServiceAgentUtils] matched on refcode: "+parms[0]+" eedfiletype: "+parms[1]);
									eedType = "." + parms[1];
									if (eedType.equalsIgnoreCase(".pubkr")) {
										forceSDR = true;
										Trace.trace("ESA    F", "[ServiceAgentUtils] forceSDR: "+forceSDR);
									}
								}
							} else {
								Trace.trace("ESA    F", "[ServiceAgentUtils] invalid length parsing parms");
							}
						}
						in.close();
					}catch (Exception e) {
						Trace.trace("ESA    F", "[ServiceAgentUtils] Error reading /opt/esshmc/data/eedfiletype");
						Trace.trace("ESA    F", e);
					}
				}
			} else if (requestType.equals("END_OF_CALL")) {
				// END_OF_CALL and any request type containing DUMP get fixed suffixes; every other
				// type keeps .eed.
				eedType = ".endofcall";
			} else if (requestType.indexOf("DUMP") >= 0) {
				eedType = ".dump";
			}
			Trace.trace("ESA    F", "[ServiceAgentUtils] eedType: "+eedType);
			// use the MM naming scheme; use it for the sdr file name also
			altEEDFilename = 
				machType+
				machModel+
				machSerial+
				"."+
				customerName+
				"."+
				tProblemNumber+
				"."+
				tPmh+
				"."+
				datetimeMM+
				".cl9"+
				eedType+
				".zip";
			// The MM name starts with type, model and serial run together. Then come,
			// dot-separated, the customer, problem number, PMH, the twelve-digit yyMMddHHmmss file
			// time, cl9, the suffix and .zip. getCustomerName keeps the customer field free of
			// dots.
			Trace.trace("ESA    F", "[ServiceAgentUtils] using MM naming: "+altEEDFilename);
			FileName = altEEDFilename;

			// package the file as a zip in the esa directory for the sdr submission
			if (!myFile.getPath().endsWith(".zip")) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] package as zip: "+myFile.getPath());
				// The zip goes into the esa directory, named after the current time to the second
				// and the request type. If the path lookup or the zip build fails, the unzipped
				// file is sent instead.
				SimpleDateFormat dfZip = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				String datetimeZip = dfZip.format(new Date());
				String zipLocation = "";
				try {
					zipLocation = BaseFileControl.getFilePath("esadirectory")+datetimeZip+"_"+requestType+".zip";
				}catch (Exception e) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] BaseFileControl exception");
					Trace.trace("ESA    F", e);
				}
				if (zipLocation != null && zipLocation.length()>0) {
					ArrayList zipFiles = new ArrayList(1);
					zipFiles.add(myFile.getPath());
					// buildZipFile is called with remove false, so the source file stays. The
					// zip's path then differs from the given path, so the zip is flagged for
					// removal below.
					if (buildZipFile(zipLocation, zipFiles, false) == 0) {
						myFile = new File(zipLocation);
					} else {
						Trace.trace("ESA    F", "[ServiceAgentUtils] zip packaging failed, sending: "+myFile.getPath());
					}
				} else {
					Trace.trace("ESA    F", "[ServiceAgentUtils] zipLocation not set");
				}
			}

		}

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for EED Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   prefix:"+prefix);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                     file:"+myFile.getPath());
		Trace.trace("ESA    F", "[ServiceAgentUtils]           altEEDFilename:"+altEEDFilename);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:"+datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:"+myFile.length());

		Map xmlParms = new HashMap();
		xmlParms.put("-FileName", FileName);
		xmlParms.put("-TimeStamp", datetime);
		xmlParms.put("-Length", String.valueOf(myFile.length()));

		// Code 3 selects the EED template; -FileName carries the chosen name and -Length the size
		// of the file actually sent.
		xmlResults = ESAProcessXMLRequest(3, xmlParms);

		if (xmlResults.length() > 0) {
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, myFile);

			SdrRequestBody sdrRB = new SdrRequestBody();			// create a SDR2 request body

			// set up the sdrRequest object
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			sdrRequest.requestType = "Problem_EED";
			sdrRequest.problemUUID = problemUUID;
			sdrRequest.sdrFiles = new HashMap();

			// the sent file is a generated copy when it differs from the original
			boolean remove = false;
			// Example: a /dump file trimmed into the esa directory, or any file zipped there, has
			// a different path. remove is then true, and that copy is deleted after a successful
			// FTP offload.
			if (!EEDfile.getPath().equals(myFile.getPath())) {
				remove = true;
			}

			// The attachment records the sent path, the given path and the remove flag under the
			// key EED, for the result processor named in SdrSubmit.
			ESAsdrFileInfo sdrFileInfo = new ESAsdrFileInfo(myFile.getPath(), EEDfile.getPath(), remove);
			sdrRequest.sdrFiles.put("EED", sdrFileInfo);

			sdrRB.setUserAttachement(sdrRequest);

			// The reporting machine is the machine the EED belongs to, not the console that sends
			// it.
			sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
			sdrRB.addRequest(sdr);

			// forceSDR skips the offload choice. Otherwise the longer SdrSubmit tries FTP offload
			// first when it is enabled and falls back to SDR when the offload fails.
			if (forceSDR) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] got forceSDR: "+forceSDR);
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq");
			} else {
 				rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaEEDReq", myFile, prefix, remove, altEEDFilename, machType, problemUUID);	
			}

		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
		}
		return rc;
	}

	/**
	 * Returns the admin company name cut to 15 characters, with every character that is neither a
	 * letter nor a digit turned into '_'. It returns "Unavailable" when no name is set, so it
	 * never adds a '.' to the dot-separated EED name. Example: "Blue Sky, Inc." gives
	 * "Blue_Sky__Inc_"; letters outside ASCII are kept.
	 */
	private static String getCustomerName() {

		Trace.trace("ESA    T", "[ServiceAgentUtils] -> getCustomerName");

    		String cName = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany(); 
		String custName = "";
    		if (cName != null && cName.length() > 0)  {
			// the admin company name is truncated to 15 characters
			String custname = "";
			if ( cName.length() > 15 ) {
				custname = cName.substring(0, 15);
			} else {
				custname = cName;
			}
			// replace every character that is not a letter or digit
			// with the underscore character
			StringBuffer sb = new StringBuffer(custname);
			for (int i=0; i < custname.length(); i++) {
				char ch = sb.charAt(i);
				if (!Character.isDigit(ch) && !Character.isLetter(ch)) {
					sb.setCharAt(i,'_');
				}
			}
                        custName = sb.toString();
		 } else {
			custName = "Unavailable";
        	}
		return custName;
	}

	
	/**
	 * Fills the PM template with the file's modification time, its length and the data type code;
	 * with sendit true it also submits the request alone under eventType. The XML is returned
	 * either way, so buildSdrPmAixRequest can pass sendit false and attach the result to a body
	 * holding all PM kinds of one partition.
	 */
	public static String aixPMrequest(boolean sendit,
	                                  String machType,
	                                  String machModel,
	                                  String machSerial,
					  File PMfile,
					  String dataType,
					  String eventType) {

		int rc = 0;
		String xmlResults = "";

		String Mtms = machType + "." + machModel + "." + machSerial; 
		Trace.trace("ESA    T", "[ServiceAgentUtils] -> aixPMrequest");
	  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// A nonexistent file has modification time 0 and length 0, so its request carries the
		// epoch time and a length of 0.
		String datetime = df.format(new Date(PMfile.lastModified()));

		Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for AIX PM Request");
		Trace.trace("ESA    F", "[ServiceAgentUtils]                     Mtms:"+Mtms); 
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:"+datetime);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:"+PMfile.length());
		Trace.trace("ESA    F", "[ServiceAgentUtils]                 dataType:"+dataType);
		Trace.trace("ESA    F", "[ServiceAgentUtils]                     file:"+PMfile.getPath());
		Map xmlParms = new HashMap();
		xmlParms.put("-TimeStamp", datetime);
		xmlParms.put("-Length", String.valueOf(PMfile.length()));
		xmlParms.put("-DataType", dataType);

		// Request code 8 selects the PM template.
		xmlResults = ESAProcessXMLRequest(ESA_SDR_PMDATA, xmlParms);
		if (xmlResults.length() > 0) {
			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, PMfile);
				SdrRequestBody sdrRB = new SdrRequestBody(); 		// create a SDR2 request body
				// The body names the machine the PM data belongs to as its reporting machine.
				sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
				sdrRB.addRequest(sdr);
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType);		
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
		}
		return xmlResults;
	}

    /**
     * Same pattern for one VPD file: the template gets the file time, length and a fixed non-delta
     * reason. With sendit the request is submitted alone under SaVPDReq. XmitImmediate and XmitVPD
     * pass sendit false and add the returned XML to their own bodies.
     */
    public static String ESAInventoryRequest(boolean sendit, String machType, String machModel, String machSerial, File Vpdfile)
    {
        int     rc          = 0;
        String  xmlResults  = new String();
        String  UUID        = null;

        UUID = machType + "." + machModel + "." + machSerial;
        
        Trace.trace("ESA    T", "[ServiceAgentUtils] ESAInventoryRequest");
        
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String datetime = df.format( new Date( Vpdfile.lastModified() ) );

        Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for Inventory Request");
        Trace.trace("ESA    F", "[ServiceAgentUtils]                 datetime:" + datetime);
        Trace.trace("ESA    F", "[ServiceAgentUtils]                   length:" + Vpdfile.length());
    
        Map xmlParms = new HashMap();
        xmlParms.put("-TimeStamp",      datetime);
        xmlParms.put("-Length",         String.valueOf(Vpdfile.length()));   
        // Every inventory request is marked with this reason as a full upload rather than a delta.
        xmlParms.put("-NonDeltaReason", "DELTA-PROCESSING-UNAVAILABLE");
 
        // Request code 6 selects the full VPD template.
        xmlResults = ESAProcessXMLRequest(ESA_SDR_FULLVPD, xmlParms);
        if (xmlResults.length() > 0)
        {
            if(sendit) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, Vpdfile);
                SdrRequestBody sdrRB = new SdrRequestBody();
                sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
                sdrRB.addRequest(sdr);
                rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaVPDReq");
            }
        }
        else
        {
            Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
        }
        return xmlResults;
    }

    /**
     * Builds a heartbeat request from today's date, the reporting system id, the frequency and the
     * status. With sendit it is submitted with machine information filled in by the request body
     * itself. XmitImmediate passes sendit false, the execution frequency in days and the system
     * state from lsSYSCFG.
     */
    public static String ESAHealthCheckRequest(boolean sendit, String reportingSystem, String frequency, String status)
    {
        int     rc          = 0;
        String  xmlResults  = new String();
        
        Trace.trace("ESA    T", "[ServiceAgentUtils] ESAHealthCheckRequest");
        
        // Only the date is sent, with no time of day, formatted in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String datetime = df.format( new Date() );

        Trace.trace("ESA    F", "[ServiceAgentUtils] Settings for HealthCheck Request");
        Trace.trace("ESA    F", "[ServiceAgentUtils]        datetime:" + datetime);
        Trace.trace("ESA    F", "[ServiceAgentUtils] reportingSystem:" + reportingSystem);
        Trace.trace("ESA    F", "[ServiceAgentUtils]       frequency:" + frequency);
        Trace.trace("ESA    F", "[ServiceAgentUtils]          status:" + status);
        
        Map xmlParms = new HashMap();
        xmlParms.put("-TimeStamp",       datetime); 
        xmlParms.put("-ReportingSystem", reportingSystem);
        xmlParms.put("-Frequency",       frequency);
        xmlParms.put("-Status",          status);
 
        // Request code 7 selects the heartbeat template.
        xmlResults = ESAProcessXMLRequest(ESA_SDR_HEALTHCHECK, xmlParms);
        if (xmlResults.length() > 0)
        {
            if(sendit) {
                Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);
                SdrRequestBody sdrRB = new SdrRequestBody();
                sdrRB.initializeMachineInformation();
                sdrRB.addRequest(sdr);
                rc = SdrSubmit(sdrRB, "ESA.xmit.service", "SaHealthReq");
            }
        }
        else
        {
            Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
        }
        return xmlResults;
    }

    /**
     * Reads the CustomerNotify record on every call; false when the record cannot be read or
     * recreated.
     */
    public static boolean getEmailSetting() 
    {  
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSetting");
        boolean EmailSetting = false;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailSetting = cnp.EmailSetting;
        } 
        return EmailSetting;
    }

    /**
     * Reads the record, changes one field and writes the whole record back. It returns 0 when
     * written, ESA_CNP_WRITE_EXCEPTION when the write throws, and ESA_CNP_READ_NOT_SET when no
     * record could be read.
     */
    public static int setEmailSetting(boolean EmailSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSetting");
        int rc = ESA_CNP_READ_NOT_SET;
        
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailSetting = EmailSetting;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    /**
     * Returns "" only when no record can be read; otherwise it returns whatever the record holds.
     */
    public static String getEmailSMTPServer()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailSMTPServer");
        String EmailSMTPServer = "";
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailSMTPServer = cnp.EmailSMTPServer;
        }
        return EmailSMTPServer;
    }

    /**
     * Same read, change and write as setEmailSetting. sendEmailMsgToAddresses reads the server
     * once per call, so the new value takes effect from its next call.
     */
    public static int setEmailSMTPServer(String EmailSMTPServer)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailSMTPServer");
        int rc = ESA_CNP_READ_NOT_SET;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailSMTPServer = EmailSMTPServer;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    /**
     * 0 when no record can be read; sendEmailMsgToAddresses passes the value unchanged to Emailer.
     */
    public static int getEmailPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailPort");
        int EmailPort = 0;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            EmailPort = cnp.EmailPort;
        }
        return EmailPort;
    }

    /**
     * Same read, change and write pattern and return codes as setEmailSetting.
     */
    public static int setEmailPort(int EmailPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setEmailPort");
        int rc = ESA_CNP_READ_NOT_SET;
        CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
        if (cnp != null) 
        {
            cnp.EmailPort = EmailPort;
            rc = writeCustomerNotifyPersistable(cnp);
        }
        return rc;
    }

    /**
     * Reads the FtpOffLoad record, creating it with offload off on first use, so offload stays off
     * until this setting is turned on. Returns false also when the record cannot be read.
     */
    public static boolean getFtpOffLoadSetting()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpOffLoadSetting");
        boolean FtpOffLoadSetting = false;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpOffLoadSetting = ftp.FtpOffLoadSetting;
        }
        return FtpOffLoadSetting;
    }

    /**
     * Every FTP setter writes the whole record and then regenerates the firewall file. On a
     * successful write the code returned is the exit status of the mvFile step in
     * updateFtpFirewallFile; it is ESA_FTP_READ_NOT_SET when no record could be read.
     */
    public static int setFtpOffLoadSetting(boolean FtpOffLoadSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpOffLoadSetting");
        int rc = ESA_FTP_READ_NOT_SET;
        
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpOffLoadSetting = FtpOffLoadSetting;
            rc = writeFtpOffLoadPersistable(ftp);
        }        
        return rc;
    }

    /**
     * Returns "" only when no record can be read; FtpOffLoad passes the value as the server
     * argument of saFtpOffLoad.
     */
    public static String getFtpServerName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerName");
        String FtpServerName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerName = ftp.FtpServerName;
        }
        return FtpServerName;
    }

    public static int setFtpServerName(String FtpServerName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerName");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null)
        {
            ftp.FtpServerName = FtpServerName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * FtpOffLoad joins the directory directly to the remote file name, and on ipHMC consoles to
     * the machine type and a '/' first; the defaults end with '/'.
     */
    public static String getFtpServerDirectory()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerDirectory");
        String FtpServerDirectory = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerDirectory = ftp.FtpServerDirectory;
        }
        return FtpServerDirectory;
    }

    public static int setFtpServerDirectory(String FtpServerDirectory)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerDirectory");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerDirectory = FtpServerDirectory;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * Passed to saFtpOffLoad as the login name; the defaults use anonymous.
     */
    public static String getFtpServerUserName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserName");
        String FtpServerUserName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerUserName = ftp.FtpServerUserName;
        }
        return FtpServerUserName;
    }

    public static int setFtpServerUserName(String FtpServerUserName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserName");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerUserName = FtpServerUserName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * Passed to saFtpOffLoad as the login password argument.
     */
    public static String getFtpServerUserPassword()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerUserPassword");
        String FtpServerUserPassword = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerUserPassword = ftp.FtpServerUserPassword;
        }
        return FtpServerUserPassword;
    }

    public static int setFtpServerUserPassword(String FtpServerUserPassword)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerUserPassword");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            ftp.FtpServerUserPassword = FtpServerUserPassword;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * 21 in a freshly created record and 0 when no record can be read; passed to saFtpOffLoad as
     * decimal text.
     */
    public static int getFtpPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpPort");
        int FtpPort = 0;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpPort = ftp.FtpPort;
        }
        return FtpPort;
    }

    public static int setFtpPort(int FtpPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpPort");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpPort = FtpPort;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * FtpOffLoad compares the value with "on" ignoring case. It passes -F for that value and -E
     * for anything else, including an empty value.
     */
    public static String getFtpServerPassiveMode()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpServerPassiveMode");
        String FtpServerPassiveMode = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpServerPassiveMode = ftp.FtpServerPassiveMode;
        }
        return FtpServerPassiveMode;
    }

    public static int setFtpServerPassiveMode(String FtpServerPassiveMode)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpServerPassiveMode");
        int rc = ESA_FTP_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpServerPassiveMode = FtpServerPassiveMode;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * When false, updateFtpFirewallFile writes firewall type "0" but still fills the other
     * firewall fields.
     */
    public static boolean getFtpFirewallSetting()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallSetting");
        boolean FtpFirewallSetting = false;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallSetting = ftp.FtpFirewallSetting;
        }
        return FtpFirewallSetting;
    }

    /**
     * The firewall setters start from ESA_FTP_FW_READ_NOT_SET but write through the same helper as
     * the other FTP setters, so a failed write reports ESA_FTP_WRITE_EXCEPTION.
     */
    public static int setFtpFirewallSetting(boolean FtpFirewallSetting)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallSetting");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallSetting = FtpFirewallSetting;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * Stored type text; it reaches the firewall file only while the firewall setting is on.
     */
    public static String getFtpFirewallType()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallType");
        String FtpFirewallType = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallType = ftp.FtpFirewallType;
        }
        return FtpFirewallType;
    }

    public static int setFtpFirewallType(String FtpFirewallType)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallType");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallType = FtpFirewallType;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * The firewall getters return "" when no record can be read. FtpOffLoad does not read them;
     * their values reach the offload only through the firewall file.
     */
    public static String getFtpFirewallHostName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallHostName");
        String FtpFirewallHostName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallHostName = ftp.FtpFirewallHostName;
        }
        return FtpFirewallHostName;
    }

    public static int setFtpFirewallHostName(String FtpFirewallHostName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallHostName");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallHostName = FtpFirewallHostName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallUserName()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserName");
        String FtpFirewallUserName = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallUserName = ftp.FtpFirewallUserName;
        }
        return FtpFirewallUserName;
    }

    public static int setFtpFirewallUserName(String FtpFirewallUserName)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserName");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallUserName = FtpFirewallUserName;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallUserPassword()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallUserPassword");
        String FtpFirewallUserPassword = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallUserPassword = ftp.FtpFirewallUserPassword;
        }
        return FtpFirewallUserPassword;
    }

    public static int setFtpFirewallUserPassword(String FtpFirewallUserPassword)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallUserPassword");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            ftp.FtpFirewallUserPassword = FtpFirewallUserPassword;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    public static String getFtpFirewallExclusionList()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallExclusionList");
        String FtpFirewallExclusionList = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallExclusionList = ftp.FtpFirewallExclusionList;
        }
        return FtpFirewallExclusionList;
    }

    public static int setFtpFirewallExclusionList(String FtpFirewallExclusionList)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallExclusionList");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallExclusionList = FtpFirewallExclusionList;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * Written into the firewall file as it is stored; the defaults use "on".
     */
    public static String getFtpFirewallPassiveMode()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPassiveMode");
        String FtpFirewallPassiveMode = "";
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallPassiveMode = ftp.FtpFirewallPassiveMode;
        }
        return FtpFirewallPassiveMode;
    }

    public static int setFtpFirewallPassiveMode(String FtpFirewallPassiveMode)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPassiveMode");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallPassiveMode = FtpFirewallPassiveMode;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

    /**
     * 21 in a freshly created record; written into the firewall file as decimal text.
     */
    public static int getFtpFirewallPort()
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] getFtpFirewallPort");
        int FtpFirewallPort = 0;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if (ftp != null) 
        {
            FtpFirewallPort = ftp.FtpFirewallPort;
        }
        return FtpFirewallPort;
    }

    public static int setFtpFirewallPort(int FtpFirewallPort)
    {
        Trace.trace("ESA    T", "[ServiceAgentUtils] setFtpFirewallPort");
        int rc = ESA_FTP_FW_READ_NOT_SET;
        FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
        if(ftp != null) 
        {
            ftp.FtpFirewallPort = FtpFirewallPort;
            rc = writeFtpOffLoadPersistable(ftp);
        }
        return rc;
    }

   /**
    * Returns the map held by the record just read, keyed by upper-cased address with
    * EmailValueObject values, or null when no record can be read. The callers below copy it with
    * new HashMap, which throws NullPointerException on null.
    */
   public static Map getEmailList()
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] getEmailList");
       Map EmailList = null;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           EmailList = cnp.EmailList;
       }
       return EmailList;
   }

   /**
    * Adds an entry under the upper-cased address and writes the record. When that key already
    * exists it returns ESA_EMAILADDRESS_ALREADY_EXISTS without writing, so "ann" and "ANN" count
    * as one address. A null address throws NullPointerException.
    */
   public static int addEmailEntry(String EmailAddress, String EmailSetting)
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] addEmailEntry");
       int rc = ESA_CNP_READ_NOT_SET;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           // entries are keyed by the upper-cased address
           if(true == cnp.EmailList.containsKey(EmailAddress.toUpperCase())) 
           {
               rc = ESA_EMAILADDRESS_ALREADY_EXISTS;
               Trace.trace("ESA    F", "[ServiceAgentUtils] EmailAddress["+EmailAddress+"] already exists");
           }
           else 
           {
               // The stored object keeps the address in its original case, and ESASendEmailMsg
               // mails to that form, not to the key.
               EmailValueObject Emailobj = new EmailValueObject();
               Emailobj.EmailAddress = EmailAddress;
               Emailobj.EmailSetting = EmailSetting;
               cnp.EmailList.put(EmailAddress.toUpperCase(), Emailobj);

               rc = writeCustomerNotifyPersistable(cnp);
           }
       }
       return rc;
   }

   /**
    * Replaces the entry for EmailAddress with one for newEmailAddress and writes the record. It
    * returns ALREADY_EXISTS when the new address is another entry's key, NOT_FOUND when the old
    * address has no entry, and otherwise the write result. Example: keeping the address and
    * changing only the setting passes both checks and rewrites the entry.
    */
   public static int updateEmailEntry(String EmailAddress, String newEmailAddress, String newEmailSetting)
   {
       Trace.trace("ESA    T", "[ServiceAgentUtils] updateEmailEntry");
       int rc = ESA_CNP_READ_NOT_SET;
       CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
       if (cnp != null) 
       {
           Trace.trace("ESA    F", "[ServiceAgentUtils]    EmailAddress["+EmailAddress+"]");
           Trace.trace("ESA    F", "[ServiceAgentUtils] newEmailAddress["+newEmailAddress+"]");
           Trace.trace("ESA    F", "[ServiceAgentUtils] newEmailSetting["+newEmailSetting+"]");
           // Both addresses are compared upper-cased, so keeping an entry under its own key, in
           // any case, skips the duplicate check.
           if(!EmailAddress.toUpperCase().equals(newEmailAddress.toUpperCase()) && true == cnp.EmailList.containsKey(newEmailAddress.toUpperCase())) 
           {
               rc = ESA_EMAILADDRESS_ALREADY_EXISTS;
           }
           else
           { 
               // The remove both checks for and deletes the old entry; on NOT_FOUND nothing is
               // written.
               if(null == cnp.EmailList.remove(EmailAddress.toUpperCase()))
               {
                   rc = ESA_EMAILADDRESS_NOT_FOUND;
               }
               else
               { 
                   EmailValueObject Emailobj = new EmailValueObject();
                   Emailobj.EmailAddress = newEmailAddress;
                   Emailobj.EmailSetting = newEmailSetting;
                   // The new entry goes under the upper-cased new address. When only the case
                   // changed, the key stays the same and the stored address takes the new case.
                   cnp.EmailList.put(newEmailAddress.toUpperCase(), Emailobj);

                   rc = writeCustomerNotifyPersistable(cnp);
               }
           }
       }
       return rc;
   }

  /**
   * The key is used exactly as given, not upper-cased as in add and update. It must therefore be
   * the stored key, such as one taken from getEmailList's key set; otherwise NOT_FOUND is
   * returned.
   */
  public static int removeEmailEntry(String keyEmailAddress)
  {
      Trace.trace("ESA    T", "[ServiceAgentUtils] removeEmailEntry");
      int rc = ESA_CNP_READ_NOT_SET;
      CustomerNotifyPersistable cnp = readCustomerNotifyPersistable();
      if (cnp != null) 
      {
          if(null == cnp.EmailList.remove(keyEmailAddress))
          {
              rc = ESA_EMAILADDRESS_NOT_FOUND;
          }
          else
          {
              rc = writeCustomerNotifyPersistable(cnp);  
          }
      }
      return rc;
  }

    /**
     * Removes the entries one at a time through removeEmailEntry, each removal reading and writing
     * the whole record. It stops at the first nonzero code, returning it and leaving the remaining
     * entries in place. The keys come from a copy of the list, so the removals do not disturb the
     * loop.
     */
    public static int removeAllEmailEntries()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] removeAllEmailEntries");
        Map workEmailList = new HashMap(getEmailList());

        int rc = 0;
        for (Iterator i = workEmailList.keySet().iterator(); i.hasNext();)
        {
            rc = removeEmailEntry((String) i.next());
            if (rc != 0)
                return rc;
        }
        return 0;
    }

    /**
     * Same as the four-argument form with no results map, so the per-address outcomes are
     * collected in a map the caller never sees.
     */
    public static int sendEmailMsgToAddresses(
        String[] emailAddresses,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message)
    {
        java.util.HashMap results = null;
        return sendEmailMsgToAddresses(emailAddresses, subject, message, results);
    }

    /**
     * Sends the message to each address through a new Emailer on the stored SMTP server and port,
     * recording SaEmailSuc or SaEmailErr per address in results. One log entry holds each failure,
     * the settings and a summary. Returns 0, or ESA_EMAIL_SEND_ERROR when any send failed; a
     * failure does not stop later addresses.
     */
    public static int sendEmailMsgToAddresses(
        String[] emailAddresses,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message,
        java.util.HashMap results)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] sendEmailMsgToAddresses");
       
        /* make sure we have a valid output parm for results */
        if (results == null)
        {
            results = new java.util.HashMap();
        }
        else
        {
            // A caller's map is cleared so it holds only this call's outcomes. A repeated address
            // collapses into one key holding its last outcome.
            results.clear();
        }
        byte rc_base = 3;
        byte saSubComp = (byte) 0xAA; /* SA */
        byte OSMid = (byte) 0xD3; /* Agent event */
        short msgNum = (short) 0; /* no message number */
        /* "SaEmailNtfy" identifies the log entry */
        /* as being associated with this method */
        com.ibm.hwmca.fw.log.Log theLog =
            new com.ibm.hwmca.fw.log.Log(saSubComp, OSMid, msgNum, "SaEmailNtfy",
                null, null, null, null);
        int rc = 0;
        // The sender is the localized local part, with "@computer.domain" appended only when both
        // network names are non-empty.
        String from =
            (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000001")).toString();

        /* set up address for from value for the e-mail header */
        com.ibm.hwmca.base.settings.network.NetworkInfo networkInfo =
            com.ibm.hwmca.base.settings.network.NetworkSettings.getNetworkSettings().getNetworkInfo();
        if ((networkInfo != null)
            && (networkInfo.getComputerName().length() > 0)
            && (networkInfo.getDomainName().length() > 0))
            from =
                from + "@" + networkInfo.getComputerName() + "."
                    + networkInfo.getDomainName();

        /*
         * loop through the e-mail process sending an e-mail message for each
         * e-mail address
         */
        String emailAddr = "";
        // Server and port are read from the record once, before the loop, so every address of this
        // call uses the same settings.
        String EmailSMTPServer = getEmailSMTPServer();
        int EmailPort = getEmailPort();
        for (int i = 0; i < emailAddresses.length; ++i)
        {
            try
            {
                emailAddr = emailAddresses[i];
                Emailer email = new Emailer(EmailSMTPServer, EmailPort);
                email.send(emailAddr, from, subject.toString(), message.toString());
                results.put(emailAddr, "SaEmailSuc");
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] Email sent to: " + emailAddresses[i]);
            }
            catch (Exception e)
            {
                results.put(emailAddr, "SaEmailErr");
                // Each failure gets its own log block: with failures on the first and third of
                // three addresses, they land in blocks 4 and 5.
                rc_base++;
                theLog.add(rc_base, (Throwable) e);
                rc = ESA_EMAIL_SEND_ERROR;
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] send exception: " + e);
            }
        }

        /* add generic infrastructure info to log for this call */
        theLog.add(
            (byte) 3,
            "SMTPServer["
                + EmailSMTPServer
                + "] Port["
                + Integer.toString(EmailPort)
                + "] subject["
                + subject.toString(java.util.Locale.US)
                + "] message["
                + message.toString(java.util.Locale.US));

        /*
         * collapse map to a string "<addr>[<res>]<addr>[<res>]..."
         */
        String res = "";
        for (java.util.Iterator j = results.entrySet().iterator(); j.hasNext();)
        {
            // HashMap order is unspecified, so the summary lists the addresses in no fixed order,
            // for example "b[SaEmailErr]a[SaEmailSuc]".
            java.util.Map.Entry e = (java.util.Map.Entry) j.next();
            res =
                res + (String) e.getKey() + "[" + (String) e.getValue() + "]";
        }
        // rc_base starts at 3 and is bumped once per exception and once here. The summary entry
        // therefore goes in at 4 on a clean run and one block after the last failure otherwise.
        rc_base++;
        theLog.add(rc_base, res);
        /* log this method accessing the logging component */
        theLog.log();

        return rc;
    }

    /**
     * Mails every stored entry whose setting is ESA_ALL, plus ESA_CALLHOMEONLY entries when
     * calledhome is "Y", and returns sendEmailMsgToAddresses' code. Entries with any other setting
     * are only traced. An entry with a null setting throws NullPointerException.
     */
    public static int ESASendEmailMsg(
        String calledhome,
        com.ibm.hwmca.fw.util.LocalizableText subject,
        com.ibm.hwmca.fw.util.LocalizableText message)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] ESASendEmailMsg (all addresses)");
            
        com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
            "[ServiceAgentUtils] message.toString["
                + message.toString()
                + "]");
                
        Map workEmailList = new HashMap(getEmailList());
        // With no matching entry, the empty array is still passed on; this sends nothing, returns
        // 0 and still writes the log entry.
        List emailList = new ArrayList(workEmailList.size());

        for (Iterator i = workEmailList.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            EmailValueObject Emailobj = (EmailValueObject) e.getValue();
            // ESA_ALL is tested first, so calledhome is only read for other settings; a null
            // calledhome throws only when a CallHomeOnly entry is reached.
            if (Emailobj.EmailSetting.equals("ESA.All") ||
                (Emailobj.EmailSetting.equals("ESA.CallHomeOnly") && calledhome.equals("Y"))
               )
            {
                emailList.add(Emailobj.EmailAddress);
            }
            else
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] Email filtered: " +
                        Emailobj.EmailAddress);
            }
        }

        String[] addressArray = new String[emailList.size()];
        for (int idx = 0; idx < addressArray.length; idx++)
        {
            addressArray[idx] = (String) emailList.get(idx);
        }

        /* call API to handle mailings and return rc to caller */
        java.util.HashMap results = new java.util.HashMap();
        return sendEmailMsgToAddresses(addressArray, subject, message, results);
    }

    /**
     * The XmitServiceInfo record holds the heartbeat and PM schedule settings. This one is true in
     * a freshly created record and false when the record cannot be read.
     */
    public static boolean getExecutionSetting()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionSetting");
        boolean ExecutionSetting = false;

        /* read in persistence and get the execution setting */
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionSetting = cnp.ExecutionSetting;
        }
        return ExecutionSetting;
    }

    /**
     * Changing the setting does not touch the scheduler; checkInitialHeartbeat reads it only when
     * no periodic heartbeat is queued.
     */
    public static int setExecutionSetting(boolean ExecutionSetting)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionSetting");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionSetting = ExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Heartbeat interval in days, 7 in a freshly created record. scheduleXmitSched turns it into
     * milliseconds, and the heartbeat request carries it as text.
     */
    public static int getExecutionFrequency()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionFrequency");
        int ExecutionFrequency = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionFrequency = cnp.ExecutionFrequency;
        }
        return ExecutionFrequency;
    }

    /**
     * Same read, change and write as setExecutionSetting; only the next scheduling or heartbeat
     * request reads the new value.
     */
    public static int setExecutionFrequency(int ExecutionFrequency)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionFrequency");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionFrequency = ExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Milliseconds since the epoch of the first heartbeat run. A freshly created record stores its
     * creation moment, and checkInitialHeartbeat uses the value as the schedule start.
     */
    public static long getExecutionTimeOfDay()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getExecutionTimeOfDay");
        long ExecutionTimeOfDay = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            ExecutionTimeOfDay = cnp.ExecutionTimeOfDay;
        }
        return ExecutionTimeOfDay;
    }

    public static int setExecutionTimeOfDay(long ExecutionTimeOfDay)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setExecutionTimeOfDay");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.ExecutionTimeOfDay = ExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * PM data transmission switch, false in a freshly created record.
     */
    public static boolean getPMExecutionSetting()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionSetting");
        boolean PMExecutionSetting = false;

        /* read in persistence and get the PM execution setting */
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionSetting = cnp.PMExecutionSetting;
        }
        return PMExecutionSetting;
    }

    public static int setPMExecutionSetting(boolean PMExecutionSetting)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionSetting");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionSetting = PMExecutionSetting;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * PM interval in days, 1 in a freshly created record.
     */
    public static int getPMExecutionFrequency()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionFrequency");
        int PMExecutionFrequency = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionFrequency = cnp.PMExecutionFrequency;
        }
        return PMExecutionFrequency;
    }

    public static int setPMExecutionFrequency(int PMExecutionFrequency)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionFrequency");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionFrequency = PMExecutionFrequency;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Start of the PM schedule in milliseconds since the epoch; a freshly created record uses the
     * same moment as the heartbeat start.
     */
    public static long getPMExecutionTimeOfDay()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] getPMExecutionTimeOfDay");
        long PMExecutionTimeOfDay = 0;

        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            PMExecutionTimeOfDay = cnp.PMExecutionTimeOfDay;
        }
        return PMExecutionTimeOfDay;
    }

    public static int setPMExecutionTimeOfDay(long PMExecutionTimeOfDay)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] setPMExecutionTimeOfDay");
        /* specific rc's can be */
        /*    6 - persisted data not available */
        /*    otherwise - rc of the write */
        int rc = ESA_XMIT_READ_NOT_SET;
        XMITServiceInfoPersistable cnp = readXMITServiceInfoPersistable();
        if (cnp != null)
        {
            cnp.PMExecutionTimeOfDay = PMExecutionTimeOfDay;
            rc = writeXMITServiceInfoPersistable(cnp);
        }
        return rc;
    }

    /**
     * Reads the CustomerNotify record; a nonexistent record is replaced by a default one that is
     * written at once. When reading or that write throws, handlePersistenceException deletes the
     * stored file and writes a fresh default. It returns null if it cannot, and callers treat that
     * as an unreadable record.
     */
    private static CustomerNotifyPersistable readCustomerNotifyPersistable()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] readCustomerNotifyPersistable");
        CustomerNotifyPersistable cnp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try
        {
            cnp =
                (CustomerNotifyPersistable) pMgr
                    .read("com.ibm.hwmca.p.sa.persist.CustomerNotify");
            if (cnp == null)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] CustomerNotify persisted data not initialized");
                cnp = new CustomerNotifyPersistable();
                // A failure of this write is caught by the same handler as a failed read, so the
                // record is reset in that case too.
                pMgr.write(
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    (Persistable) cnp);
            }
        }
        catch (PersistenceException exc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] CustomerNotify persisted data exception"
                    + exc);
            // This default object is what gets written and returned when the corrupt file could be
            // deleted.
            cnp = new CustomerNotifyPersistable();
            cnp =
                (CustomerNotifyPersistable) handlePersistenceException(
                    cnp,
                    "com/ibm/hwmca/p/sa/persist/CustomerNotify",
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    pMgr);

        }

        return cnp;
    }

    /**
     * Writes the whole record under its dotted id; the e-mail setters and list methods return its
     * code as their own.
     */
    private static int writeCustomerNotifyPersistable(CustomerNotifyPersistable cnp)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] writeCustomerNotifyPersistable");
        /* specific rc's can be */
        /*    0 - success */
        /*    1 - write error */
        /*    2 - CustomerNotifyPersistable is null */
        int rc = 0;
        if (cnp != null)
        {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try
            {
                pMgr.write(
                    "com.ibm.hwmca.p.sa.persist.CustomerNotify",
                    (Persistable) cnp);
            }
            catch (PersistenceException exc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] CustomerNotify write persisted data exception"
                        + exc);
                rc = ESA_CNP_WRITE_EXCEPTION;
            }

        }
        else
        {
            rc = ESA_CNP_WRITE_NOT_SET;
        }

        return rc;
    }

    /**
     * Reads the FtpOffLoad record. A nonexistent record is created with offload and firewall off,
     * passive mode on and port 21, with directory and password chosen by getHmcType, and written
     * back. On an exception the same defaults go to handlePersistenceException, which returns them
     * only if the stored file was deleted and the rewrite worked.
     */
    private static FtpOffLoadPersistable readFtpOffLoadPersistable()
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] readFtpOffLoadPersistable");
        FtpOffLoadPersistable ftp = null;
        PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
        try
        {
            ftp =
                (FtpOffLoadPersistable) pMgr
                    .read("com.ibm.hwmca.p.sa.persist.FtpOffLoad");
            if (ftp == null)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] FtpOffLoad persisted data not initialized");
                ftp = new FtpOffLoadPersistable();
                // essHMC consoles get a fixed reply text as password and their own directory.
                // Other consoles build the password from a fixed local part and the console's
                // computer and domain names, keeping a fixed text when either name is empty.
                if (getHmcType().equals("essHMC"))
                {
                    ftp.FtpOffLoadSetting = false;
                    ftp.FtpServerName = "ftp.vendor.example";
                    ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
                    ftp.FtpServerUserName = "anonymous";
                    ftp.FtpServerUserPassword = "ftpuser@vendor.example";
                    ftp.FtpServerPassiveMode = "on";
                    ftp.FtpPort = 21;
                    ftp.FtpFirewallSetting = false;
                    ftp.FtpFirewallType = "0";
                    ftp.FtpFirewallHostName = "";
                    ftp.FtpFirewallUserName = "";
                    ftp.FtpFirewallUserPassword = "";
                    ftp.FtpFirewallExclusionList = "";
                    ftp.FtpFirewallPassiveMode = "on";
                    ftp.FtpFirewallPort = 21;
                }
                else
                {
                    String from = "ElectronicServiceAgent@console.example";
                    NetworkInfo networkInfo =
                        NetworkSettings.getNetworkSettings().getNetworkInfo();
                    if ((networkInfo != null)
                        && (networkInfo.getComputerName().length() > 0)
                        && (networkInfo.getDomainName().length() > 0))
                        from =
                            "ElectronicServiceAgent@"
                                + networkInfo.getComputerName()
                                + "."
                                + networkInfo.getDomainName();

                    ftp.FtpOffLoadSetting = false;
                    ftp.FtpServerName = "ftp.vendor.example";
                    ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
                    ftp.FtpServerUserName = "anonymous";
                    ftp.FtpServerUserPassword = from;
                    ftp.FtpServerPassiveMode = "on";
                    ftp.FtpPort = 21;
                    ftp.FtpFirewallSetting = false;
                    ftp.FtpFirewallType = "0";
                    ftp.FtpFirewallHostName = "";
                    ftp.FtpFirewallUserName = "";
                    ftp.FtpFirewallUserPassword = "";
                    ftp.FtpFirewallExclusionList = "";
                    ftp.FtpFirewallPassiveMode = "on";
                    ftp.FtpFirewallPort = 21;
                }
                // The defaults are written at once, so later reads find the stored record instead
                // of building it again.
                pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", (Persistable) ftp);
            }
        }
        catch (PersistenceException exc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] FtpOffLoad persisted data exception" +
                    exc);
            // The recovery path builds exactly the defaults of the first-use path, so a reset
            // after corruption looks like a first start.
            ftp = new FtpOffLoadPersistable();
            if (getHmcType().equals("essHMC"))
            {
                ftp.FtpOffLoadSetting = false;
                ftp.FtpServerName = "ftp.vendor.example";
                ftp.FtpServerDirectory = "/ssd/toibm/squadrondumps/";
                ftp.FtpServerUserName = "anonymous";
                ftp.FtpServerUserPassword = "ftpuser@vendor.example";
                ftp.FtpServerPassiveMode = "on";
                ftp.FtpPort = 21;
                ftp.FtpFirewallSetting = false;
                ftp.FtpFirewallType = "0";
                ftp.FtpFirewallHostName = "";
                ftp.FtpFirewallUserName = "";
                ftp.FtpFirewallUserPassword = "";
                ftp.FtpFirewallExclusionList = "";
                ftp.FtpFirewallPassiveMode = "on";
                ftp.FtpFirewallPort = 21;
            }
            else
            {
                String from = "ElectronicServiceAgent@console.example";
                NetworkInfo networkInfo =
                    NetworkSettings.getNetworkSettings().getNetworkInfo();
                if ((networkInfo != null)
                    && (networkInfo.getComputerName().length() > 0)
                    && (networkInfo.getDomainName().length() > 0))
                    from =
                        "ElectronicServiceAgent@" + networkInfo.getComputerName() +
                            "." + networkInfo.getDomainName();

                ftp.FtpOffLoadSetting = false;
                ftp.FtpServerName = "ftp.vendor.example";
                ftp.FtpServerDirectory = "/hardware/toibm/edddata/";
                ftp.FtpServerUserName = "anonymous";
                ftp.FtpServerUserPassword = from;
                ftp.FtpServerPassiveMode = "on";
                ftp.FtpPort = 21;
                ftp.FtpFirewallSetting = false;
                ftp.FtpFirewallType = "0";
                ftp.FtpFirewallHostName = "";
                ftp.FtpFirewallUserName = "";
                ftp.FtpFirewallUserPassword = "";
                ftp.FtpFirewallExclusionList = "";
                ftp.FtpFirewallPassiveMode = "on";
                ftp.FtpFirewallPort = 21;
            }
            ftp =
                (FtpOffLoadPersistable) handlePersistenceException(
                    ftp,
                    "com/ibm/hwmca/p/sa/persist/FtpOffLoad",
                    "com.ibm.hwmca.p.sa.persist.FtpOffLoad",
                    pMgr);
        }

        return ftp;
    }

    /**
     * After the record is stored, the firewall file is regenerated, which reads the record back; a
     * failed write skips that step.
     */
    private static int writeFtpOffLoadPersistable(FtpOffLoadPersistable ftp)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] writeFtpOffLoadPersistable");
        /* specific rc's can be */
        /*    rc of updateFtpFirewallFile after a successful write */
        /*    7 - write error */
        /*    8 - FtpOffLoadPersistable is null */
        int rc = 0;
        if (ftp != null)
        {
            PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
            try
            {
                pMgr.write("com.ibm.hwmca.p.sa.persist.FtpOffLoad", (Persistable) ftp);
                rc = updateFtpFirewallFile();
            }
            catch (PersistenceException exc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] FtpOffLoad write persisted data exception" +
                        exc);
                rc = ESA_FTP_WRITE_EXCEPTION;
            }
        }
        else
        {
            rc = ESA_FTP_WRITE_NOT_SET;
        }

        return rc;
    }

    /**
     * Recovers an unreadable record by deleting realFile under the persist directory. Only when
     * that delete returns true does it write pObj under persistenceFile and return it. When the
     * file does not exist, cannot be deleted or the rewrite throws, it returns null, so readers
     * report no record.
     */
    private static Object handlePersistenceException(
        Object pObj,
        String realFile,
        String persistenceFile,
        PersistenceManager pMgr)
    {
        com.ibm.hwmca.fw.util.Trace.trace("ESA    T",
            "[ServiceAgentUtils] handlePersistenceException");

        // assume pObj is instance of Persistable
        Object returnObj = null;
        boolean result = false;

        // Delete corrupted file
        try
        {
            // The persist directory is joined to the relative path without adding a separator, as
            // with the other getFilePath lookups in this class.
            String filePath =
                com.ibm.hwmca.base.util.BaseFileControl.getFilePath("persist");
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] checking for filePath: " + filePath);
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] checking for fileName: " + realFile);
            File f = new File(filePath + realFile);
            if (f != null && f.isFile())
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] try to delete file: " + f.getPath());
                result = f.delete();
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] delete result: " + result);
            }
        }
        catch (Exception ioexc)
        {
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                "[ServiceAgentUtils] IOException");
            com.ibm.hwmca.fw.util.Trace.trace("ESA    F", ioexc);
        }

        // Without a successful delete nothing is written, even when the file simply did not exist.
        if (result)
        {
            //Write new object with default value
            try
            {
                pMgr.write(persistenceFile, (Persistable) pObj);
                returnObj = pObj;
            }
            catch (PersistenceException sexc)
            {
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F",
                    "[ServiceAgentUtils] PersistenceException");
                com.ibm.hwmca.fw.util.Trace.trace("ESA    F", sexc);
            }
        }
        return returnObj;
    }

	/**
	 * write the FTP firewall setting to the firewall file
	 */
	public static int updateFtpFirewallFile() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] updateFtpFirewallFile");
		int rc = 0;
		// get the ESA FTP settings
		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
		// The record is read again, even straight after a write. When it cannot be read the method
		// only traces and returns 0.
		if (ftp != null) {
			// map for all fields to replace
			Map firewallMap = new HashMap();
			// With the firewall switched off, the type is forced to "0" while the other fields are
			// still written.
			if (ftp.FtpFirewallSetting) {
				firewallMap.put("-FtpFirewallType", ftp.FtpFirewallType);
			}
			else {
				firewallMap.put("-FtpFirewallType", "0");
			}
			firewallMap.put("-FtpFirewallHostName", ftp.FtpFirewallHostName);
			firewallMap.put("-FtpFirewallUserName", ftp.FtpFirewallUserName);
			firewallMap.put("-FtpFirewallUserPassword", ftp.FtpFirewallUserPassword);
			// The port is written as decimal text; every other value is written as stored.
			firewallMap.put("-FtpFirewallPort", String.valueOf(ftp.FtpFirewallPort));
			firewallMap.put("-FtpFirewallExclusionList", ftp.FtpFirewallExclusionList);
			firewallMap.put("-FtpFirewallPassiveMode", ftp.FtpFirewallPassiveMode);
			FileWriter out = null;
			BufferedReader in = null;
			try {
				// get the path for the firewall file
				String filePath = BaseFileControl.getFilePath("esadirectory");
				// Output goes to a temporary file in the esa directory, so the template there
				// stays as it was and can be filled again on the next change.
				String tmpOutfile = filePath + "temp" + "firewall";
				// create a temporary output file
				File outFile = new File(tmpOutfile);
				out = new FileWriter(outFile);
				// the firewall file which contains all values
				File inFile = new File(filePath + "firewall");
				FileInputStream fis = new FileInputStream(inFile);
				in = new BufferedReader(new InputStreamReader(fis));
				String aLine = null;
				// Each template line is trimmed, then every marker in it is replaced with its
				// quoted value, so '$' and '\' in passwords or host names are copied literally.
				// Leading spaces of template lines are not kept.
				while ((aLine = in.readLine()) != null) {
					aLine = aLine.trim();
					Iterator i = firewallMap.entrySet().iterator();
					while (i.hasNext()) {
						Map.Entry e = (Map.Entry) i.next();
						Trace.trace("ESA    F", "[ServiceAgentUtils] firewallMap" + " key[" + e.getKey() + "] value[" + e.getValue() + "]");
						Pattern p = Pattern.compile((String) e.getKey());
						Matcher m = p.matcher("");
						m.reset(aLine);
						aLine = m.replaceAll(quoteReplacement((String) e.getValue()));
					}
					out.write(aLine + "\n");
				}
				out.close();
				in.close();
				Trace.trace("ESA    F", "[ServiceAgentUtils] moving file[" + tmpOutfile + "] to [" + "/root/.ncftp/firewall" + "]");
				// move the tmp file to the ".ncftp/firewall" using mvFile
				Process pid = RootProcess.startProgram("mvFile " + tmpOutfile + " " + "/root/.ncftp/firewall");
				// rc becomes mvFile's exit status. When no process is returned, or anything above
				// throws, rc stays 0.
				if (pid != null) {
					rc = pid.waitFor();
				}
				else {
					Trace.trace("ESA    F", "[ServiceAgentUtils] pid was null");
				}
			}
			catch (Exception e) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] Error processing firewall files");
				Trace.trace("ESA    F", e);
			}
			finally {
				// The finally block closes both streams again; closing an already closed writer or
				// reader has no effect, so the explicit closes above do no harm.
				try {
					if (out != null) {
						out.close();
					}
				}
				catch (IOException ioe) {
				}
				try {
					if (in != null) {
						in.close();
					}
				}
				catch (IOException ioe) {
				}
			}
		}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] ftp was null");
		}
		return rc;
	}

    /**
     * Reads XMITServiceInfoPersistable records
     */
    private static XMITServiceInfoPersistable readXMITServiceInfoPersistable() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] readXMITServiceInfoPersistable");
		XMITServiceInfoPersistable cnp = null;
		PersistenceManager pMgr =
			PersistenceManager.getPersistenceManager();
		try {
			cnp = (XMITServiceInfoPersistable) pMgr.read("com.ibm.hwmca.p.sa.persist.XmitServiceInfo");
			// initialize data if needed
			if (cnp == null) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] XMITServiceInfo persisted data not initialized");
				cnp = new XMITServiceInfoPersistable();
				// One Date supplies both start times, so heartbeat and PM schedules begin at the
				// same moment. The heartbeat is on, every 7 days; PM is off, every day.
				Date dt = new Date();
				cnp.ExecutionSetting = true;
				cnp.ExecutionFrequency = 7;
				cnp.ExecutionTimeOfDay = dt.getTime();
				cnp.PMExecutionSetting = false;
				cnp.PMExecutionFrequency = 1;
				cnp.PMExecutionTimeOfDay = dt.getTime();
				pMgr.write("com.ibm.hwmca.p.sa.persist.XmitServiceInfo", cnp);
			}
		}
		catch (PersistenceException exc) {
			Trace.trace("ESA    F","[ServiceAgentUtils] XMITServiceInfo persisted data exception" + exc);
			cnp = new XMITServiceInfoPersistable();
			cnp = (XMITServiceInfoPersistable) handlePersistenceException(cnp, "com/ibm/hwmca/p/sa/persist/XmitServiceInfo", "com.ibm.hwmca.p.sa.persist.XmitServiceInfo", pMgr);
		}

		return cnp;
    }

    /**
     * Writes the XMITServiceInfoPersistable record with the input data.
     */
    private static int writeXMITServiceInfoPersistable (XMITServiceInfoPersistable cnp) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] writeXMITServiceInfoPersistable");
		int rc = 0;
		if (cnp != null) {
			PersistenceManager pMgr = PersistenceManager.getPersistenceManager();
			try {
				pMgr.write("com.ibm.hwmca.p.sa.persist.XmitServiceInfo", cnp);
			}
			catch (PersistenceException exc) {
				Trace.trace("ESA    F","[ServiceAgentUtils] XMITServiceInfo write persisted data exception" + exc);
				rc = ESA_XMIT_WRITE_EXCEPTION;
			}
		}
		else {
			rc = ESA_XMIT_WRITE_NOT_SET;
		}
		return rc;
    }

    /**
     * submits a SDR request
     */
	private static int SdrSubmit (SdrRequestBody sdrRB, String requestType, String eventType) {
		// Logs each request's XML, creates an RSF request on the console RSF whose results go to
		// the ESARsfResultProcessor class, and submits it. Returns 0 when submit succeeds and 1
		// when it throws.
		Trace.trace("ESA    T", "[ServiceAgentUtils] SdrSubmit");
		int rc = 0;
		// Request XML goes into log blocks 4 upward, and block 3 gets the request id after the
		// submit; with two requests in the body the XML lands in blocks 4 and 5.
		int block = 3;
		// Same log identifiers as sendEmailMsgToAddresses, written as signed bytes: (byte) -86 is
		// 0xAA and (byte) -45 is 0xD3.
		Log theLog = new Log((byte) -86, (byte) -45, (short)0, eventType, null, null, null, null);
		// get list of SDR request calls
		ArrayList aList = sdrRB.getRequestList();
		if (aList != null) {
			for (int i = 0; i < aList.size() ; i++) {
				SdrHttpRequest httpRequest = (SdrHttpRequest)aList.get(i);
				block++;
				theLog.add((byte) block, httpRequest.getXmlData());
			}
		}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] aList wass null");
		}
		// A console without RSF makes the next statement throw NullPointerException outside the
		// try, so the exception reaches the caller. requestType is passed as a key of the SA
		// message bundle.
		RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
		// create the request
		RsfRequest request = rsfImpl.newRequestInstance(sdrRB, "com.ibm.hwmca.p.sa.ESARsfResultProcessor", new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", requestType));
		try {
			Trace.trace("ESA    F","[ServiceAgentUtils] submit RsfRequest");
			// submit the request
			request.submit();
			// log the request ID
			theLog.add((byte) 3, request.getId());
			// The log is written only after a successful submit; a failed one returns 1 with no
			// log entry.
			theLog.log();
		}
		catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] submit() exception " + e);
			rc = 1;
		}
		return rc;
	}

    /**
     * submits a SDR request
     */
	private static int SdrSubmit (SdrRequestBody sdrRB, String requestType, String eventType, File file, String prefix, boolean remove, String EEDFilename, String machType, String problemUUID) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] SdrSubmit");
		int rc=0;
		// determine if offload feature is enabled
		if (getFtpOffLoadSetting()) {
			Trace.trace("ESA    F","[ServiceAgentUtils] FtpOffLoad was true");
			// use FTP offload
			rc = FtpOffLoad(file.getPath(),prefix, EEDFilename, machType, problemUUID);
			// Only a zero FtpOffLoad code counts as success. The local file is deleted only when
			// remove marks it as a generated copy, so a given dump stays in place.
			if (rc == 0) {
				if (remove) {
					// load succeeded - remove local copy
					Trace.trace ("ESA    F","[ServiceAgentUtils] Delete file: " + file.getPath());
					file.delete();
				}
			}
			else {
				// use existing method
				Trace.trace("ESA    F","[ServiceAgentUtils] FtpOffLoad failed rc=" + rc + ".  Use backup path.");
				rc = SdrSubmit (sdrRB, requestType, eventType);
			}
		}
		else {
			Trace.trace("ESA    F","[ServiceAgentUtils] FtpOffLoad was false.  Use backup path.");
			// use existing method
			rc = SdrSubmit (sdrRB, requestType, eventType);
		}
		return rc;
	}

	/**
     * offloads a file to the FTP server and reports the result
     */
	public static int FtpOffLoad (String fileName, String prefix, String EEDFilename, String machType, String problemUUID) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] FtpOffLoad");
		int rc=0;
		int block = 3;
		Log theLog = new Log((byte) -86, (byte) -45, (short)0, "SaFTPReq", null, null, null, null);
		String ftpServerDirectory = getFtpServerDirectory();
		// for IP HMC add the machine type model to the path
		if (getHmcType().equals("ipHMC")) {
			ftpServerDirectory = ftpServerDirectory + machType + "/";
		}
		String toFilename = "";
		// determine what the "to" file name should be
		if (EEDFilename != null && EEDFilename.length() > 0) {
			// use EED filename specified
			toFilename = EEDFilename;
		}
		else {
			// use the previous method
			toFilename = prefix + fileName.replaceAll("/",".");
		}
		Trace.trace("ESA    F","[ServiceAgentUtils]    fileName: " + fileName);
		Trace.trace("ESA    F","[ServiceAgentUtils]      prefix: " + prefix);
		Trace.trace("ESA    F","[ServiceAgentUtils] EEDFilename: " + EEDFilename);
		Trace.trace("ESA    F","[ServiceAgentUtils]  toFilename: " + toFilename);
		// log the FTP request parameters
		theLog.add ((byte)3, "TOFILENAME=" + toFilename + "FILENAME=" + fileName + "PREFIX=" + prefix + "EEDFILENAME=" + EEDFilename);
		// log the FTP persisted data
		block++;
		theLog.add((byte)block, readFtpOffLoadPersistable());
		theLog.log();
		// set passive mode
		String passiveMode = getFtpServerPassiveMode();
		Trace.trace("ESA    F","[ServiceAgentUtils] passive mode: " + passiveMode);
		if (passiveMode.equalsIgnoreCase("on")) {
			passiveMode = " -F ";
		}
		else {
			passiveMode = " -E ";
		}
		Trace.trace("ESA    F","[ServiceAgentUtils] using passive mode: " + passiveMode);
		// debug output file
		String debugFile = "";
		try {
			// build the FTP debug output file
			debugFile = BaseFileControl.getFilePath("esadirectory") + toFilename + ".FTPDEBUG";
			// pass parameters to run file
			Process pid = RootProcess.startProgram(new String[] { "saFtpOffLoad", fileName, getFtpServerUserName(), getFtpServerUserPassword(), String.valueOf(getFtpPort()), passiveMode.trim(), debugFile, getFtpServerName(), ftpServerDirectory + toFilename });
			rc = pid.waitFor();
			Trace.trace("ESA    F","[ServiceAgentUtils] pid rc: " + rc);
		}
		catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F",e);
			rc = -1;
		}
		// read the debug file created for FTP and include it in the log
		String debugInfo = "";
		try {
			File f = new File (debugFile);
			if (f != null) {
				FileInputStream fis = new FileInputStream(f);
				if (fis != null) {
					BufferedReader in = new BufferedReader(new InputStreamReader(fis));
					if (in != null) {
						String aLine = null;
						while ((aLine = in.readLine()) != null) {
							debugInfo = debugInfo + aLine;
						}
						in.close();
					}
					else {
						Trace.trace("ESA    F","[ServiceAgentUtils] BufferedReader was null");
					}
				}
				else {
					Trace.trace("ESA    F","[ServiceAgentUtils] FileInputStream was null");
				}
				f.delete();
			}
			else {
				Trace.trace ("ESA    F", "[ServiceAgentUtils] File was null");
			}
		}
		catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] Error reading debugFile" + debugFile);
			Trace.trace("ESA    F",e);
		}
		// convert rc into message
		LocalizableText errorMessage = null;
		switch (rc) {
			case 0:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000100");
				break;
			case 1:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000101");
				break;
			case 2:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000102");
				break;
			case 3:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000103");
				break;
			case 4:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000104");
				break;
			case 5:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000105");
				break;
			case 6:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000106");
				break;
			case 7:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000107");
				break;
			case 8:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000108");
				break;
			case 9:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000109");
				break;
			case 10:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000110");
				break;
			case 11:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000111");
				break;
			default:
				errorMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000112");
				break;
		}
		block=3;
		theLog = new Log((byte) -86, (byte) -45, (short)0, "SaFTPRes", null, null, null, null);
		// log the FTP request parameters
		theLog.add ((byte)3, "TOFILENAME=" + toFilename + "FILENAME=" + fileName + "PREFIX=" + prefix + "EEDFILENAME=" + EEDFilename);
		// log the FTP persisted data
		block++;
		theLog.add((byte)block, readFtpOffLoadPersistable());
		// log results
		block++;
		theLog.add((byte)block, "SAFTPOFFLOAD_RC=" + rc + " " + errorMessage.toString(Locale.US));
		block++;
		theLog.add((byte)block, "ncftpput_DebugFile=" + debugInfo);
		theLog.log();
		String subject = "";
		String message = "";
		String details = "";
		String pmh = "";
		String problem = "";
		String failingsystem = "";
		String failingmtms = "";
		// build a from reply address
		String from="";
		NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getComputerName().length() > 0 &&
				networkInfo.getDomainName().length() > 0) {
				from = networkInfo.getComputerName() + "." + networkInfo.getDomainName();
			}
		}
		subject = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000021").toString();
		LocalizableText eventMessage = null;
		if (rc == 0) {
			message = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000022").toString();
			eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.ncftpput.success");
		}
		else {
			message = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000023").toString();
			eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.ncftpput.failure");
		}
		details = details + "\n";
		details = details + "\nEED: " + fileName;
		details = details + "\n";
		// try to get information from the problem
		if (problemUUID != null && problemUUID.length() > 0) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got problemUUID: " + problemUUID);
			try {
				ProblemManager pm = ProblemManager.getProblemManager();
				PIProblem theProblem = (PIProblem)pm.getProblem(problemUUID);
				if (theProblem != null) {
					problem = String.valueOf(theProblem.getProblemNumber());
					pmh = theProblem.getPMH();
					if (theProblem.getReportingRemoteMachineSystem() != null &&
						theProblem.getReportingRemoteMachineSystem().getMOSystemName() != null) {
						failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
					}
					// use our system if failingsystem is not set
					if (networkInfo != null && failingsystem != null && failingsystem.length() == 0) {
						failingsystem = networkInfo.getComputerName();
					}
					Trace.trace("ESA    F", "[ServiceAgentUtils] failingsystem: " + failingsystem);
					if (theProblem.getFailingSystem().getMTMS() != null) {
						failingmtms = theProblem.getFailingSystem().getMTMS();
					}
					Trace.trace("ESA    F", "[ServiceAgentUtils] failingmtms: " + failingmtms);
				}
			}
			catch (Exception e) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] problem manager exception");
				Trace.trace("ESA    F", e);
			}
		}
		else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] problemUUID not set");
		}
		if (failingsystem.length() > 0) {
			details = details + "\n" + new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.reportingsystem", new String [] {failingsystem}).toString();
		}
		if (failingmtms.length() > 0) {
			details = details + "\n" + new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.mtms", new String [] {failingmtms}).toString();
		}
		if (problem.length() > 0) {
			details = details + "\n" + new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.problemnumber", new String [] {problem}).toString();
		}
		if (pmh != null && pmh.length() > 0) {
			details = details + "\n" + new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.pmrnumber", new String[] {pmh}).toString();
		}
		// add results
		details = details + "\n" + new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.details").toString() + " " + errorMessage.toString();
		// log message for SystemEventLog
		eventMessage.setSubst(new String[] {details.replaceAll("\n",  " ")});
		// add the message to the SystemEventLog
		SystemEventLog logEvent = new SystemEventLog(eventMessage, theLog.getEventName());
		logEvent.log();
        // call to remote email
        if (getEmailSetting()) {
            ESASendEmailMsg ("N", new LocalizableText(subject + " from " + from), new LocalizableText(message + details));
        }
        else {
        	Trace.trace ("ESA    F", "[ServiceAgentUtils] email not enabled");
        }
		return rc;
	}
    
    public static String[] getMtmsList() {
        Trace.trace("ESA    T","[ServiceAgentUtils] getMtmsList");
        
        int rc = 0;
        String[] MtmsArray = null;
    
        try {
            Process pid = RootProcess.startProgram("lsHSC -t0");
    
            if (pid != null) {
                InputStream ips = pid.getInputStream();
                
                byte[] b = new byte[255];
                int bytesRead;
                String machCat = "";
                String machType = "";
                String machModel = "";
                String machSerial = "";
                String buffer = "";
                if (ips != null) {
                    bytesRead = ips.read(b);
                    while (bytesRead > 0) {
                        buffer = buffer + new String(b, 0, bytesRead,"US-ASCII");
                        bytesRead = ips.read(b);
                    }
                    rc = pid.waitFor();
                    
                    Trace.trace("ESA    F","[ServiceAgentUtils] buffer before replace: "+ buffer);
                    if (buffer.length() > 1) {
                        buffer = buffer.replaceAll(";|:|\\.|_|-", " ").trim();
                        Trace.trace("ESA    F","[ServiceAgentUtils] buffer after replace: " + buffer);
                        StringTokenizer st = new StringTokenizer(buffer," ");
                        
                        // number of tokens needs to be divisible by 4 (category, type, model, serial)
                        if (st.countTokens() % 4 == 0) {
                            Trace.trace("ESA    F","[ServiceAgentUtils] number of tokens: " + st.countTokens());
                            int reps = st.countTokens() / 4;
                            
                            ArrayList tmpList = new ArrayList(reps);
                            
                            for (int i = 0; i < reps; i++) {
                                machCat = st.nextToken();
                                machType = st.nextToken();
                                machModel = st.nextToken();
                                machSerial = st.nextToken();
                    
                                Trace.trace("ESA    F","[ServiceAgentUtils] machCat: " + machCat);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machType: " + machType);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machModel: " + machModel);
                                Trace.trace("ESA    F","[ServiceAgentUtils] machSerial: " + machSerial);
                                
                                if (! machType.equals("0")) {
                                    tmpList.add(machCat + " " + machType + " " + machModel + " " + machSerial);
                                } else {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] invalid machine specified");
                                }
                            }
                            
                            if (tmpList.size() > 0) {
                                Trace.trace("ESA    F","[ServiceAgentUtils] number of machines to process: " + tmpList.size());
                                MtmsArray = (String[])tmpList.toArray(new String[tmpList.size()]);
                                
                                if (MtmsArray != null) {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray.length: " + MtmsArray.length);
                                    for (int i = 0; i < MtmsArray.length; i++) {
                                        Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray[" + i + "] = " + MtmsArray[i]);                                        
                                    }                                
                                } else {
                                    Trace.trace("ESA    F","[ServiceAgentUtils] MtmsArray was null");
                                }
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] no machines to process");
                            }
                        } else {
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid number of tokens: " + st.countTokens());
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] buffer was empty");
                    }
                } else {
                    Trace.trace("ESA    F","[ServiceAgentUtils] ips was null");
                }
            } else {
              Trace.trace("ESA    F","[ServiceAgentUtils] pid was null");
            }
        } catch (Exception e) {
            Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F",e);
        }
        
        return(MtmsArray);
    }
    
    public static int collectVpdFromMtms(String machType, String machModel, String machSerial) {
        Trace.trace("ESA    T","[ServiceAgentUtils] collectVpdFromMtms");

        int rc = 0;

        try {
            Process pid = RootProcess.startProgram(
                "invSCOUT -v -m " + 
                machType + "-" + machModel + 
                " -s " + machSerial
            );

            rc = pid.waitFor();
            Trace.trace("ESA    F","[ServiceAgentUtils] pid rc: " + rc);
        } catch (Exception e) {
            Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
            Trace.trace("ESA    F",e);
        }

        return(rc);
    }
    
    public static int XmitScheduled(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitScheduled");
        
        int rc = 0;
        
        // "send" it to SDR
        rc = XmitImmediate(requestType);
        
        return(rc);
    }
    
    public static int XmitImmediate(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitImmediate");
        
        String eventType = "SaXmtImmReq";
        if (requestType.equals("Xmit_Scheduled")) {
        	eventType = "SaXmtSchReq";
        }
        
        int rc = 0;
        
        // get VPD for the hmc federated systems complex
        File vpdfsFile = ServiceAgentUtils.getFederationVpd();
        if (vpdfsFile != null && vpdfsFile.length() > 0) {
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdfs output file: "+vpdfsFile.getPath());
            String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, "7045", "SW4", "bycluster", vpdfsFile);
            if (xmlResults.length() > 0) {
                SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdfsFile);
                ESAsdrFileInfo vpdfsFileInfo = new ESAsdrFileInfo(vpdfsFile.getPath(), vpdfsFile.getPath(), false);

                ESAsdrRequest sdrRequest = new ESAsdrRequest();
                sdrRequest.requestType = requestType;
                sdrRequest.sdrFiles = new HashMap();
                sdrRequest.sdrFiles.put("VPDFS", vpdfsFileInfo);

                SdrRequestBody sdrRB = new SdrRequestBody();
                sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                    HMC.getHMC().getMachineType(), 
                    HMC.getHMC().getMachineModel(), 
                    HMC.getHMC().getMachineSerial()
                ));
                sdrRB.addRequest(sdr);
            
                sdrRB.setUserAttachement(sdrRequest);
                rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
            } else {
                Trace.trace("ESA    F","[ServiceAgentUtils] VPD xmlResults.length was zero");
            }
        } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdfsFile was null or length was zero");
        }
        
        // render an array with the known systems and their attributes
        Map[] SystemInfoArray = ServiceAgentUtils.getSystemInfo();
        
        if (SystemInfoArray != null) {
            
            for (int i=0; i < SystemInfoArray.length; i++) {
                Map tmpMap = SystemInfoArray[i];
            
                String name = (String) tmpMap.get("name");
                
                if (name != null) {
                
                    Trace.trace("ESA    F","[ServiceAgentUtils] working with system: " + name);
                
                    String type_model = (String) tmpMap.get("type_model"); 
                    String serial_num = (String) tmpMap.get("serial_num"); 
                    String state = (String) tmpMap.get("state"); 
                    String cod_mem_capable = (String) tmpMap.get("cod_mem_capable"); 
                    String cod_proc_capable = (String) tmpMap.get("cod_proc_capable"); 
                    String sp_version = (String) tmpMap.get("sp_version"); 
                    
                    if (type_model != null && serial_num != null) {
                        String mtypemodel[] = type_model.split("-|_");
                        
                        // expect exactly a machine type and a machine model
                        if (mtypemodel.length == 2) {
                            
                            String fileName = "";
                            
                            ESAsdrRequest sdrRequest = new ESAsdrRequest();
                            sdrRequest.requestType = requestType;
                            sdrRequest.sdrFiles = new HashMap();
                        
                            SdrRequestBody sdrRB = new SdrRequestBody();
                            sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                                mtypemodel[0], 
                                mtypemodel[1], 
                                serial_num
                            ));

                            // VPD
                            fileName = 
                                "/var/adm/invscout/" + mtypemodel[0] + "-" + mtypemodel[1] + "_" + serial_num +
                                ".VPD.xml"
                            ;

                            ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, fileName, false);
                            
                            sdrRequest.sdrFiles.put("VPD", vpdFileInfo);

                            Trace.trace("ESA    F","[ServiceAgentUtils] VPD output file: "+ fileName);
                            
                            rc = collectVpdFromMtms(mtypemodel[0], mtypemodel[1], serial_num);
                            File vpdFile = new File(fileName);
                            
                            if (vpdFile != null) {
                                if (vpdFile.length() > 0) {
                                    String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, mtypemodel[0], mtypemodel[1], serial_num, vpdFile);
                                    if (xmlResults.length() > 0) {
                                        SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);
                                        
                                        sdrRB.addRequest(sdr);
                                    } else {
                                        vpdFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                                        sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                        Trace.trace("ESA    F","[ServiceAgentUtils] VPD xmlResults.length was zero");
                                    }
                                } else {
                                    vpdFileInfo.fileName = fileName + "\nFile length was zero."; 
                                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                    Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile length was 0");
                                }                               
                            } else {
                                vpdFileInfo.fileName = fileName + "\nFile not found."; 
                                sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                                Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile was null");
                            }
                            
                            // heart beat
                            
                            fileName = "Heartbeat Information";

                            ESAsdrFileInfo hBeatFileInfo = new ESAsdrFileInfo(fileName, fileName, false);
                            
                            sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);

                            String reportingSystem = getLocalCredential();

                            if (reportingSystem != null && reportingSystem.length() > 0) {
                                String xmlResults = ESAHealthCheckRequest(false, reportingSystem, Integer.toString(getExecutionFrequency()), state);
                                if (xmlResults.length() > 0) {
                                    SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);

                                    sdrRB.addRequest(sdr);
                                } else {
                                    hBeatFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                                    sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                                    Trace.trace("ESA    F","[ServiceAgentUtils] Heartbeat xmlResults.length was zero");
                                }
                            } else {
                                hBeatFileInfo.fileName = fileName + "\nUnable to generate local credential."; 
                                sdrRequest.sdrFiles.put("Heartbeat", hBeatFileInfo);
                                Trace.trace("ESA    F","[ServiceAgentUtils] localCredential not set");
                            }
                            
                            // submit SDR if valid
                            if (sdrRB.getRequestList().size() > 0) {
                                
                                Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: "+ requestType);
                                        
                                sdrRB.setUserAttachement(sdrRequest);
                                rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
                            }
                
                        } else {
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid machType machModel");                                    
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] type_model or serial_num were null");                                    
                    }
                } else {
                  Trace.trace("ESA    F","[ServiceAgentUtils] could not find key: name");
                }
            }
        
        }
        return(rc);
    }
    public static int XmitVPD(String machType, String machModel, String machSerial) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitEndOfCall");
        
        int rc = 0;

        String fileName = "";
        
        ESAsdrRequest sdrRequest = new ESAsdrRequest();
        sdrRequest.requestType = "Xmit_VPD";
        sdrRequest.sdrFiles = new HashMap();

        SdrRequestBody sdrRB = new SdrRequestBody();
        sdrRB.setReportingMachineInfo(new RsfMachineInfo(
            machType, 
            machModel, 
            machSerial
        ));

        // VPD
        fileName = 
            "/var/adm/invscout/" + machType + "-" + machModel + "_" + machSerial +
            ".VPD.xml"
        ;

        ESAsdrFileInfo vpdFileInfo = new ESAsdrFileInfo(fileName, fileName, false);

        sdrRequest.sdrFiles.put("VPD", vpdFileInfo);

        Trace.trace("ESA    F","[ServiceAgentUtils] VPD output file: "+ fileName);

        rc = collectVpdFromMtms(machType, machModel, machSerial);
        File vpdFile = new File(fileName);

        if (vpdFile != null) {
            if (vpdFile.length() > 0) {
                String xmlResults = ServiceAgentUtils.ESAInventoryRequest(false, machType, machModel, machSerial, vpdFile);
                if (xmlResults.length() > 0) {
                    SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, vpdFile);

                    sdrRB.addRequest(sdr);
                } else {
                    vpdFileInfo.fileName = fileName + "\nUnable to generate SDR request."; 
                    sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                }
            } else {
                vpdFileInfo.fileName = fileName + "\nFile length was zero."; 
                sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
                Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile length was 0");
            }                               
        } else {
            vpdFileInfo.fileName = fileName + "\nFile not found."; 
            sdrRequest.sdrFiles.put("VPD", vpdFileInfo);
            Trace.trace("ESA    F","[ServiceAgentUtils] vpdFile was null");
        }                           
                            
        if (sdrRB.getRequestList().size() > 0) {
                Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: SaVPDReq");

            sdrRB.setUserAttachement(sdrRequest);
            rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", "SaVPDReq");
        } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
        }
                
        return(rc);
    }
   
    
    public static int XmitPM(String requestType) {
        Trace.trace("ESA    T","[ServiceAgentUtils] XmitPM");
        
        String eventType = "SaAixPmReqI";
        if (requestType.equals("Xmit_PM_Scheduled")) {
        	eventType = "SaAixPmReqS";
        }
        
        int rc = 0;
        // render an array with the known systems and their attributes
        Map[] SystemInfoArray = ServiceAgentUtils.getSystemInfo();
        
        if (SystemInfoArray != null) {
            
            for (int i=0; i < SystemInfoArray.length; i++) {
                Map tmpMap = SystemInfoArray[i];
            
                String name = (String) tmpMap.get("name");
                
                if (name != null) {
                
                    Trace.trace("ESA    F","[ServiceAgentUtils] working with system: " + name);
                
                    String type_model = (String) tmpMap.get("type_model"); 
                    String serial_num = (String) tmpMap.get("serial_num"); 
                    String state = (String) tmpMap.get("state"); 
                    String sp_version = (String) tmpMap.get("sp_version"); 
                    
                    if (type_model != null && serial_num != null) {
                        String mtypemodel[] = type_model.split("-|_");
                        
                        // expect exactly a machine type and a machine model
                        if (mtypemodel.length == 2) {
                            Map[] partitionArray = ServiceAgentUtils.getPartitionInfo(
                                mtypemodel[0], mtypemodel[1], serial_num
                            );
                            
                            if (partitionArray != null) {
                                
                                for (int count=0; count < partitionArray.length; count++) {
                                    String lparID = (String) partitionArray[count].get("lparID");
                                    String hostName = (String) partitionArray[count].get("hostName");
                                    String ipAddress = (String) partitionArray[count].get("ipAddress");
                                    String active = (String) partitionArray[count].get("active");
                                    String osType = (String) partitionArray[count].get("osType");
                                    String osLevel = (String) partitionArray[count].get("osLevel");
                                    
                                    if (active.equals("3") && osType.equals("AIX")) {
                                        // active AIX partition
                                        
                                        String rmcRC = "";
                                        String pmRC = "";
                                        
                                        String pmPath = "";
                                        String pmErrorMsg = "";
                                        String fileName = "";
                                        
                                        Map results = null;
                                        File pmFile = null;

                                        ESAsdrFileInfo pmFileInfo = null;
                                        
                                        ESAsdrRequest sdrRequest = new ESAsdrRequest();
                                        sdrRequest.requestType = requestType;
                                        sdrRequest.sdrFiles = new HashMap();
                                    
                                        SdrRequestBody sdrRB = new SdrRequestBody();
                                        sdrRB.setReportingMachineInfo(new RsfMachineInfo(
                                            mtypemodel[0], 
                                            mtypemodel[1], 
                                            serial_num
                                        ));

                                        SdrHttpRequest sdr = null;
                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-d", "1", "Disk usage", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }
                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-e", "5", "Environment", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-i", "2", "IO", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-n", "3", "Network", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        sdr = buildSdrPmAixRequest(
                                            mtypemodel[0], mtypemodel[1], serial_num, 
                                            lparID, 
                                            "-s", "4", "Stats", eventType, sdrRequest
                                        );
                                        if (sdr != null) {
                                            sdrRB.addRequest(sdr);
                                        }

                                        if (sdrRB.getRequestList() != null && sdrRB.getRequestList().size() > 0) {

                                            Trace.trace("ESA    F","[ServiceAgentUtils] issue SdrSubmit: "+ eventType);

                                            sdrRB.setUserAttachement(sdrRequest);
                                            rc = ServiceAgentUtils.SdrSubmit(sdrRB, "ESA.xmit.service", eventType);
                                        } else {
                                            Trace.trace("ESA    F","[ServiceAgentUtils] no data for SdrSubmit");
                                        }
                                    }
                                }
                            } else {
                                Trace.trace("ESA    F","[ServiceAgentUtils] partitionArray was null");
                            }
                        } else {
                            Trace.trace("ESA    F","[ServiceAgentUtils] invalid machType machModel");                                    
                        }
                    } else {
                        Trace.trace("ESA    F","[ServiceAgentUtils] type_model or serial_num were null");                                    
                    }
                } else {
                  Trace.trace("ESA    F","[ServiceAgentUtils] could not find key: name");
                }
            }
        }
        
        return(rc);
    }

   public static SdrHttpRequest buildSdrPmAixRequest(String machType,
                                                     String machModel,
                                                     String machSerial,
                                                     String lparID,
                                                     String saPmAixOption,
                                                     String saPmAixdataType,
                                                     String sdrFileType,
                                                     String eventType,
                                                     ServiceAgentAttr.ESAsdrRequest sdrRequest) {

      Trace.trace ("ESA    T", "[ServiceAgentUtils] buildSdrPmAixRequest");
      String rmcRC = "";
      String pmRC = "";
      String pmPath = "";
      String pmErrorMsg = "";
      Map results = null;
      File pmFile = null;
      SdrHttpRequest sdr = null;
      ESAsdrFileInfo pmFileInfo = null;
       
      // First build a sdr file info object
      pmFileInfo = new ESAsdrFileInfo("", "", false);
      sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);
      
      Trace.trace ("ESA    F", "[ServiceAgentUtils] sdrFileType: " + sdrFileType);

      results = runSaPmAix(machType, machModel, machSerial, lparID, saPmAixOption);
      
      if (results != null) {
         // Process results from program that generated PM data
         rmcRC = (String) results.get("rmcRC");
         pmRC = (String) results.get("pmRC");
         pmPath = (String) results.get("pmPath");
         pmErrorMsg = (String) results.get("pmErrorMsg");

         // strip the quotes around the path before use
         pmPath = pmPath.replaceAll("\"", " ");
         pmPath = pmPath.trim();

         Trace.trace ("ESA    F", "[ServiceAgentUtils] rmcRC: " + rmcRC);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmRC: " + pmRC);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmPath: " + pmPath);
         Trace.trace ("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + pmErrorMsg);
         
         if (rmcRC.equals("0") && pmRC.equals("0")) {
            pmFile = new File(pmPath);

            if (pmFile != null) {
               // Build the SDR request for the PM file
                if (pmFile.length() > 0) {               
                  String xmlResults = aixPMrequest(false, machType, machModel, machSerial, pmFile, saPmAixdataType, eventType);
                  if (xmlResults.length() > 0) { 
                     // we have an sdr request generated
                     pmFileInfo.fileName = pmPath;
                     pmFileInfo.originalFileName = pmPath;
                     sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);                        
                     // attach the pm file to the request
                     sdr = new SdrHttpRequest(xmlResults, pmFile);                     
                  } else {
                     // skip because zero length 
                     pmFileInfo.fileName = pmPath + "\nUnable to generate SDR request.";
                     sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo);  
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] PM xmlResults.length was zero");
                  }               
                } else {
                  // skip because zero length
                  pmFileInfo.fileName = pmFile + "\nFile length was zero.";
                  sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo); 
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] pmFile.length was 0");                  
                } 
            } else {
                // skip because file not found
                pmFileInfo.fileName = pmPath + "\nFile not found.";
                sdrRequest.sdrFiles.put(sdrFileType, pmFileInfo); 
                Trace.trace ("ESA    F", "[ServiceAgentUtils] pmFile was null");
             }            
         }
         
      } else {
         // no results to process
         Trace.trace ("ESA    F", "[ServiceAgentUtils] results was null");      
      }
      return sdr;
   }
   
   public static Map runSaPmAix(String machType,
                                String machModel,
                                String machSerial,
                                String laprID,
                                String dataType) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] runSaPmAix");
      int rc = 0;
      String[] sysArray = null;
      Map mapArray = null;
      try {
         Process pid = RootProcess.startProgram("saPmAix " + machType +
                                          " " + machModel +
                                          " " + machSerial +
                                          " " + laprID +
                                          " " + dataType);

         if (pid != null) {
            InputStream ips = pid.getInputStream();         

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               rc = pid.waitFor();
               Trace.trace ("ESA    F", "[ServiceAgentUtils] saPmAix buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  sysArray = buffer.split("::");
                  if (sysArray != null) {
                     if (sysArray.length >= 4) { 
                        // at least 4 elements in array
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] rmcRC: " + sysArray[0].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmRC: " + sysArray[1].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmPath: " + sysArray[2].trim());
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] pmErrorMsg: " + sysArray[3].trim());
                        mapArray = new HashMap(4);
                        mapArray.put("rmcRC", sysArray[0].trim());
                        mapArray.put("pmRC", sysArray[1].trim());
                        mapArray.put("pmPath", sysArray[2].trim());
                        mapArray.put("pmErrorMsg", sysArray[3].trim());
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was not equal to 4");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static Map[] getSystemInfo() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getSystemInfo");
      int rc = 0;
      String[] sysArray = null;      
      Map[] mapArray = null;
      
      try {
         Process pid = RootProcess.startProgram("lsSYSCFG -r sys");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               rc = pid.waitFor();
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsSYSCFG buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  buffer = buffer.replace('\n',';');
                  sysArray = buffer.split(";");
                  if (sysArray != null) {
                     if (sysArray.length > 0) {
                        // only process if there are elements and
                        // the data is valid
                        if (sysArray[0].indexOf("name=") >= 0) {
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] number of elements: " + sysArray.length);
                           String tmpValue[] = null;
                           ArrayList tmpArray = new ArrayList();
                           Map tmpMap = null;
                           for (int i = 0; i < sysArray.length; i++) {
                              Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray[" + i + "] = " + sysArray[i]);                              
                              // Process each element into a map, the key=value pairs
                              // of each entry are delimited by commas and are
                              // broken out below
                              StringTokenizer st = new StringTokenizer(sysArray[i],",");                              
                              int reps = st.countTokens();
                              tmpMap = new HashMap();
                              for (int j = 0; j < reps; j++) {
                                 tmpValue = st.nextToken().split("=");
                                 if (tmpValue != null && tmpValue.length == 2) {
                                    Trace.trace ("ESA    F", "[ServiceAgentUtils] key[" +
                                                 tmpValue[0].trim() + "] value[" + tmpValue[1].trim() + "]");
                                    tmpMap.put(tmpValue[0].trim(), tmpValue[1].trim());
                                 } else {
                                    Trace.trace ("ESA    F", "[ServiceAgentUtils] tmpValue not set properly"); 
                                 }
                              }
                              if (tmpMap.size() > 0) {
                                 tmpArray.add(tmpMap);
                              }
                           }
                           if (tmpArray.size() > 0) {
                              mapArray = (Map[]) tmpArray.toArray(new Map[tmpArray.size()]);                
                           }
                        } else {
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] data not set: " + sysArray[0]);
                        }
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was 0");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static Map[] getPartitionInfo(String machType, String machModel, String machSerial) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getPartitionInfo");
      int rc = 0;
      String[] sysArray = null;
      String[] parmsArray = null;
      Map[] mapArray = null;

      try {
         Process pid = RootProcess.startProgram("lsPARTITION -c " + machType + "-" + machModel + "_" + machSerial + " -ix");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               rc = pid.waitFor();
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsPARTITION buffer: " + buffer);
               if (buffer.length() > 0) {
                  buffer = buffer.trim();    
                  sysArray = buffer.split(";");
                  if (sysArray != null) {
                     if (sysArray.length > 0) {
                        Map tmpMap = null;
                        ArrayList tmpArray = new ArrayList();
                        for (int i = 0; i < sysArray.length; i++) {
                           // Process each element into a map, the fields of
                           // each entry are delimited by colons and are
                           // broken out below
                           Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray[" + i + "] = " + sysArray[i]);
                           parmsArray = sysArray[i].split(":");
                           if (parmsArray.length >= 6) {
                              tmpMap = new HashMap(6);
                              tmpMap.put("lparID", parmsArray[0]);
                              tmpMap.put("ipAddress", parmsArray[1]);
                              tmpMap.put("active", parmsArray[2]);
                              tmpMap.put("hostName", parmsArray[3]);
                              tmpMap.put("osType", parmsArray[4]);
                              tmpMap.put("osLevel", parmsArray[5]);                              
                              tmpArray.add(tmpMap);
                           } else {
                              Trace.trace ("ESA    F", "[ServiceAgentUtils] missing parms");
                           }
                        }
                        if (tmpArray.size() > 0) {
                           mapArray = (Map[]) tmpArray.toArray(new Map[tmpArray.size()]);                
                        }
                     } else {
                        Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray.length was 0");
                     }                              
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] sysArray was null");
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return mapArray;
   }
   
   public static String getCodInfo(String machType, String machModel, String machSerial, String parm) {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getCodInfo");
      int rc = 0;
      String billInfo = null;
      
      try {
         Process pid = RootProcess.startProgram("lsCOD -t bill -m " + machType + "-" + machModel + "*" + machSerial + " -r " + parm);

         if (pid != null) {
            InputStream ips = pid.getInputStream();         

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               rc = pid.waitFor();
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsCOD buffer: " + buffer);
               if (buffer.length() > 0) {
                  billInfo = buffer.trim();
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return billInfo;
   }
   
   public static String getHmcFwLevel() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getHmcFwLevel");
      int rc = 0;
      String hmcFwLevel = null;
      
      try {
         Process pid = RootProcess.startProgram("lsHMC -V");

         if (pid != null) {
            InputStream ips = pid.getInputStream();         

            // Read the standard out buffer
            byte[] b =  new byte[255];
            String buffer = "";
            int bytesRead = 0;                           
            if (ips != null) {
               bytesRead = ips.read(b);               
               while (bytesRead > 0) {
                  buffer += new String(b, 0, bytesRead, "US-ASCII");
                  bytesRead = ips.read(b);
               }
               rc = pid.waitFor();
               Trace.trace ("ESA    F", "[ServiceAgentUtils] lsHMC buffer: " + buffer);
               if (buffer.length() > 0) {
                  hmcFwLevel = buffer.trim().replaceAll("\n", " ");
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] buffer was empty");
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] ips was null");
            } 
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] pid was null");
         } 
      } catch (Exception e) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] got an exception");
         Trace.trace ("ESA    F", e);
      }
      return hmcFwLevel;
   }
   
   public static File getFederationVpd() {
      Trace.trace ("ESA    T", "[ServiceAgentUtils] getFederationVpd"); 
      
      byte logSeq = 3;
      Log theLog = new Log((byte)0xaa, (byte)0xd3, (short)0, "SaVPDFSReq",
                   null, null, null, null);
      theLog.add(logSeq, "getFederationVpd Request");
      
      File fedFileVpd = null;
      File vpdfsFile = new File("/opt/hsc/bin/vpdfs");
      if (vpdfsFile != null && vpdfsFile.exists()) {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] /var/hsc/bin/vpdfs exists");
         logSeq++;
         theLog.add(logSeq, "/var/hsc/bin/vpdfs exists, issue -v database request");
         ServiceAgentAttr.ESAvpdfsResult vpdfsResult = runSaVPDFS("-v database");
         if (vpdfsResult.rc == 0 && vpdfsResult.vpdfsResult != null &&
             vpdfsResult.vpdfsResult.length() > 0) {
            if (!vpdfsResult.vpdfsResult.equalsIgnoreCase("Database does not exist")) {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -v database-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
               logSeq++;
               theLog.add(logSeq, "Return from vpdfs -v database-" + 
                          " rc: " + vpdfsResult.rc + 
                          " vpdfsResult: " + vpdfsResult.vpdfsResult);
               // request the cluster VPD
               vpdfsResult = runSaVPDFS("-x cluster");
               if (vpdfsResult.rc == 0) {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -x cluster-" +
                               " rc: " + vpdfsResult.rc + 
                               " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  logSeq++;
                  theLog.add(logSeq, "Return from vpdfs -x cluster-" +
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  // get FED vpd file                     
                  fedFileVpd = new File("/opt/ccfw/7045-SW4-bycluster.xml");
                  if (fedFileVpd != null && fedFileVpd.exists()) {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] fedVPD file exists: " + fedFileVpd.getPath());
                     Trace.trace ("ESA    F", "[ServiceAgentUtils]       lastModified: " + new Date(fedFileVpd.lastModified()));
                     Trace.trace ("ESA    F", "[ServiceAgentUtils]             length: " + fedFileVpd.length());                  
                     logSeq++;
                     theLog.add(logSeq, "fedVPD fileinfo: " + fedFileVpd.getPath() + 
                                " lastModified: " + new Date(fedFileVpd.lastModified()) +
                                " length: " + fedFileVpd.length());
                  } else {
                     Trace.trace ("ESA    F", "[ServiceAgentUtils] fedVPD was null or does not exist");
                     fedFileVpd = null;
                     logSeq++;
                     theLog.add(logSeq, "fedVPD was null or does not exist");
                     
                  }
               } else {
                  Trace.trace ("ESA    F", "[ServiceAgentUtils] bad rc from saVPDFS-" + 
                               " rc: " + vpdfsResult.rc + 
                               " vpdfsResult: " + vpdfsResult.vpdfsResult);
                  logSeq++;
                  theLog.add(logSeq, "bad rc from saVPDFS-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult);
               }
            } else {
               Trace.trace ("ESA    F", "[ServiceAgentUtils] federation database does NOT exist-" + 
                            " rc: " + vpdfsResult.rc + 
                            " vpdfsResult: " + vpdfsResult.vpdfsResult); 
               logSeq++;
               theLog.add(logSeq, "federation database does NOT exist-" + 
                         " rc: " + vpdfsResult.rc + 
                         " vpdfsResult: " + vpdfsResult.vpdfsResult);
            }
         } else {
            Trace.trace ("ESA    F", "[ServiceAgentUtils] Return from vpdfs -v database-" + 
                         " rc: " + vpdfsResult.rc + 
                         " vpdfsResult: " + vpdfsResult.vpdfsResult);
            logSeq++;
            theLog.add(logSeq, "Return from vpdfs -v database-" + 
                      " rc: " + vpdfsResult.rc + 
                      " vpdfsResult: " + vpdfsResult.vpdfsResult);
         }
      } else {
         Trace.trace ("ESA    F", "[ServiceAgentUtils] /var/hsc/bin/vpdfs does not exist");
         logSeq++;
         theLog.add(logSeq, "/var/hsc/bin/vpdfs does not exist");         
      }  
      theLog.log();
      return fedFileVpd;
   }
	
	////////////////////////////////////////////////////////////////////////////
	public static ESAvpdfsResult runSaVPDFS(String cmdString) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] runSaVPDFS");
		ESAvpdfsResult vpdfsResult = new ESAvpdfsResult();
		vpdfsResult.rc = 0;
		try {
			// Start the VPD collector routine
			Process pid = RootProcess.startProgram("saVPDFS " + cmdString);
			if (pid != null) {
				InputStream ips = pid.getInputStream();

				// wait for program to complete
				vpdfsResult.rc = pid.waitFor();
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] saVPDFS rc: " + vpdfsResult.rc);

				byte[] b = new byte[255];
				// read stdout as a string
				String buffer = "";
				if (ips != null) {
					int bytesRead = ips.read(b);
					while (bytesRead > 0) {
						buffer += new String(b, 0, bytesRead,"US-ASCII");
						bytesRead = ips.read(b);
					}
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] saVPDFS buffer: " + buffer);
					if (buffer.trim().length() > 0) {
						// grab the result from stdout
						vpdfsResult.vpdfsResult = buffer.trim();
						Trace.trace(
								"ESA    F",
								"[ServiceAgentUtils]"
										+ " vpdfsResult.vpdfsResult: "
										+ vpdfsResult.vpdfsResult);
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] buffer was empty");
					}
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] ips was null");
				}
			} else {
				Trace.trace("ESA    F",
						"[ServiceAgentUtils] pid was null");
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F", e);
		}
		return vpdfsResult;
	}
	
	////////////////////////////////////////////////////////////////////////////
	public static Problem getFruPreviousProblem(String fru, Problem problem,
			PASystem failingSystem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getFruPreviousProblem");

		Problem returnProblem = null;
		try {
			// Get the ProblemManager
			ProblemManager pm = ProblemManager.getProblemManager();
			List problems = pm.filter(new FruFilter(fru, problem,
					failingSystem));
			if (problems.size() > 0) {
				returnProblem = (Problem) problems.get(0);
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] PM exception");
			Trace.trace("ESA    F", e);
		}
		return returnProblem;
	}

	////////////////////////////////////////////////////////////////////////////
	public static long getFruReplacedTimeStamp(String fru,
			Problem problem, PASystem failingSystem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getFruPreviousReplaceDate");
		
		long fruReplacedTimeStamp = 0;
		CommonProblem returnProblem = null;
		try {
			// Get the ProblemManager
			ProblemManager pm = ProblemManager.getProblemManager();
			List problems = pm.filter(new FruFilterReplaceDate(fru,
					problem, failingSystem));
			if (problems.size() > 0) {
				returnProblem = (CommonProblem) problems.get(0);

				// check if this is the right problem or has it not yet
				// been replaced?
				List parts = returnProblem.getParts();
				if (parts != null) {
					Trace.trace("ESA    F",
							"parts.size() = " + parts.size());
					for (int i = 0; i < parts.size(); i++) {
						CommonPaFru paFru = (CommonPaFru) parts.get(i);
						Trace.trace("ESA    F",
								"paFru.getPartNumber[" + paFru.getPartNumber() + "]");
						if (fru.equals(paFru.getPartNumber())
								&& paFru.getReplacedTimeStamp() > 0) {
							Trace.trace("ESA    F",
									"got a match on fru and ReplacedTimeStamp");
							fruReplacedTimeStamp = paFru.getReplacedTimeStamp();
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] PM exception");
			Trace.trace("ESA    F", e);
		}
		return fruReplacedTimeStamp;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int closeProblemEvents(PIProblem theProblem) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] closeProblemEvents");
		
		byte block = 3;
		Log theLog = null;
		theLog = new Log((byte) -86, (byte) -45, (short) 0,
				"SaCloseSael", null, null, null, null);
		theLog.add((byte) 3, theProblem.toString());
		int rc = 0;

		// collect the SAEL data events of the problem
		ArrayList dataEvents = new ArrayList();
		CommonDataEvent dataEvent = theProblem.getPrimaryDataEvent();
		if (dataEvent != null && dataEvent instanceof SaelDataEvent) {
			dataEvents.add(dataEvent);
		}
		
		List secDataEvents = theProblem.getSecondaryDataEventList();
		if (secDataEvents != null) {
			for (int idx = 0; idx < secDataEvents.size(); idx++) {
				Object event = secDataEvents.get(idx);
				if (event instanceof SaelDataEvent) {
					dataEvents.add(event);
				}
			}
		}

		if (dataEvents.size() > 0) {
			for (int idx = 0; idx < dataEvents.size(); idx++) {
				Object event = dataEvents.get(idx);
				PASystem system = null;
				if (event instanceof SaelDataEvent) {
					SaelDataEvent saelEvent = (SaelDataEvent) event;
					system = saelEvent.getFailingEnclosureSystem();
					if (system != null) {
						try {
							// parameters that mark the SAEL entry as closed
							String parmsToInvokeWith =
								"IBM.Sfp::::updateStatus::" +
								"Action::\"Closed\"::" +
								"MTypeModel::\"" + system.getMachineType() + "-" +
								system.getMachineModel() + "\"::"+
								"MSerial::\"" + system.getMachineSerial() +
								"\"::PartitionID::\"" + saelEvent.getPartitionID() + "\"::" +
								"ErrLogSeqNum::" + Long.toString(saelEvent.getSeqNum()) +
								"::PlatformLogID::" + Integer.toString(saelEvent.getPlatformLogID()) +
								"::ErrLogLabel::\"" + saelEvent.getErrorLogLabel() + "\""; 

							Trace.trace("ESA    F",
									"[ServiceAgentUtils] close SAEL event: " + parmsToInvokeWith);
							theLog.add(++block, parmsToInvokeWith);
							
							String[] cmdArray = {"runact-api", "-c", parmsToInvokeWith};

							// Start runact-api
							Process pid = RootProcess.startProgram(cmdArray);
							if (pid != null) {
								InputStream ips = pid.getInputStream();
								rc = pid.waitFor();
								Trace.trace("ESA    F",
										"[ServiceAgentUtils] runact-api rc: " + rc);
								if (rc == 0) {
									byte[] b = new byte[255];
									String buffer = "";

									// read stdout as a string
									if (ips != null) {
										int bytesRead = ips.read(b);
										while (bytesRead > 0) {
											buffer += new String(b, 0,
													bytesRead, "US-ASCII");
											bytesRead = ips.read(b);
										}
										Trace.trace(
												"ESA    F",
												"[ServiceAgentUtils]"
														+ " runact-api buffer: "
														+ buffer);
										buffer = buffer.trim();
										String result = "";
										if (buffer.endsWith("0")) {
											result = "Success -> ";
										} else if (buffer.endsWith("22")) {
											result = "Invalid number of input parms -> ";
										} else if (buffer.endsWith("24")) {
											result = "Matching SAEL was not found -> ";
										} else {
											result = "Unknown result -> ";
										}
										theLog.add(++block, result + buffer);
									} else {
										Trace
												.trace(
														"ESA    F",
														"[ServiceAgentUtils]"
																+ " ips was null");
										theLog.add(++block, "ips was null");
									}
								} else {
									Trace
											.trace(
													"ESA    F",
													"[ServiceAgentUtils]"
															+ " non-zero rc from runact-api: "
															+ rc);
									theLog
											.add(
													++block,
													"non-zero rc from runact-api: "
															+ rc);
								}
							} else {
								Trace.trace("ESA    F",
										"[ServiceAgentUtils] pid was null");
								theLog.add(++block, "pid was null");
							}
						} catch (Exception e) {
							Trace.trace("ESA    F",
									"[ServiceAgentUtils] got an exception");
							Trace.trace("ESA    F", e);
						}
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] PASystem was null");
						theLog.add(++block, "PASystem was null");
					}
				}
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils]"
					+ " No SAEL events to process");
			theLog.add(++block, "No SAEL events to process");
		}

		// Write the log
		theLog.log();

		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static String getCecCredential(String machType, String machModel, String machSerial) {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getCecCredential");

		int rc = 0;
		CredentialResult result = null;
		
		String cecCredential = null;

		// Get the credential store
		CredentialStore cstore = PICredentials.getCredentialStore();
		
		String Mtms = machType + "-" + machModel + "*" + machSerial;
		if (cstore != null) {
			try {
				SysInfo credential = CredentialUtils.getCredentials(Mtms,
						cstore);
				// If a credential could not be found
				if (credential == null) {
					result = CredentialUtils
							.getNewCredentialsSynchronous(Mtms,
									cstore);
					if (result != null) {
						credential = result.getCredentials();
						if (credential != null) {
							cecCredential = credential.getMachineId();
						} else {
							Trace.trace(
									"ESA    F",
									"[ServiceAgentUtils] credential was null");
						}
					} else {
						Trace.trace("ESA    F",
								"[ServiceAgentUtils] result was null");
					}
				} else {
					// we already have the credential
					cecCredential = credential.getMachineId();
				}
			} catch (Exception e) {
				Trace
						.trace("ESA    F", "[ServiceAgentUtils]"
								+ " getCredentials exception");
				Trace.trace("ESA    F", "[ServiceAgentUtils]" + " "
						+ e);
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils]"
					+ " cstore was null");
		}
		return cecCredential;
	}

	////////////////////////////////////////////////////////////////////////////
	public static String getLocalCredential() {
		Trace.trace("ESA    T",
				"[ServiceAgentUtils] getLocalCredential");

		int rc = 0;
		CredentialResult result = null;
		
		String localCredential = null;

		try {
			SysInfo credential = CredentialUtils
					.getLocalCredentials();
			// If a credential could not be found
			if (credential == null) {
				result = CredentialUtils
						.getNewLocalCredentialsSynchronous();
				if (result != null) {
					credential = result.getCredentials();
					if (credential != null) {
						localCredential = credential
								.getMachineId();
					} else {
						Trace.trace(
								"ESA    F",
								"[ServiceAgentUtils] credential was null");
					}
				} else {
					Trace.trace("ESA    F",
							"[ServiceAgentUtils] result was null");
				}
			} else {
				// we already have the credential
				localCredential = credential.getMachineId();
			}
		} catch (Exception e) {
			Trace.trace("ESA    F",
					"[ServiceAgentUtils] getLocalCredentials exception");
			Trace.trace("ESA    F",
					"[ServiceAgentUtils]" + " " + e);
		}
		return localCredential;
	}

	////////////////////////////////////////////////////////////////////////////
	public static ESAreportingMachInfo getReportingMachineInfo(PIProblem
			theProblem) {
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] -> getReportingMachineInfo");
		
		ESAreportingMachInfo rep = new ESAreportingMachInfo();
			// use owningSystem first
			if (theProblem.getOwningSystem() != null) {
				rep.machType = theProblem.getOwningSystem().getMachineType();
				rep.machModel = theProblem.getOwningSystem().getMachineModel();
				rep.machSerial = theProblem.getOwningSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used OwningSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then reportingRemoteMachineSystem
				if (theProblem.getReportingRemoteMachineSystem() != null) {
				rep.machType = theProblem.
					getReportingRemoteMachineSystem().getMachineType();
				rep.machModel = theProblem.
					getReportingRemoteMachineSystem().getMachineModel();
				rep.machSerial = theProblem.
					getReportingRemoteMachineSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used ReportingRemoteMachineSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then failingSystem
				if (theProblem.getFailingSystem() != null) {
				rep.machType = theProblem.getFailingSystem().getMachineType();
				rep.machModel = theProblem.getFailingSystem().getMachineModel();
				rep.machSerial = theProblem.getFailingSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used FailingSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			} else
				// then primaryAnalyzingConsoleSystem
				if (theProblem.getPrimaryAnalyzingConsoleSystem() != null) {
				rep.machType = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineType();
				rep.machModel = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineModel();
				rep.machSerial = theProblem.
					getPrimaryAnalyzingConsoleSystem().getMachineSerial();
				Trace.trace("ESA    F", "[ServiceAgentUtils]"
						+ " used PrimaryAnalyzingConsoleSystem for ReportingMachineInfo["
						+ rep.machType+rep.machModel+rep.machSerial+"]");
			}
		
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <- getReportingMachineInfo");
		return rep;
	}

	////////////////////////////////////////////////////////////////////////////
	public static void scheduleXmitVPD(String machType,
			String machModel, String machSerial) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitVPD");
		
		// schedule XmitVPD to run in 24 hours

		String sParm = "XmitVPD " + machType + " " + machModel + " " + machSerial;
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] ScheduledOperation options: "+sParm);

		ESAbatchXmitVPD xmitVPD = 
			new ESAbatchXmitVPD(machType, machModel, machSerial);
		
		try {
			// check if the XmitVPD schedulable already exists
			HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
			Schedulable operation = new ESAXmitServiceInfoSchedulable();
			OperationTarget target = HMC.getHMC();
			List listOfScheduledOps = scheduler.getScheduledOperations(target, 
					operation);
			
			boolean sendit = true;
			if (listOfScheduledOps != null) {
				for (int ix=0;ix<listOfScheduledOps.size();ix++) {
					ScheduledOperation so = 
						(ScheduledOperation) listOfScheduledOps.get(ix);
					Object xmitParms = so.getOperationParameters();
					if (xmitParms != null) {
						Trace.trace("ESA    F", 
								"[ServiceAgentUtils] sched objname: "+
								xmitParms.getClass().getName());
						if (xmitVPD.equals(xmitParms)) {
							Trace.trace("ESA    F", 
								"[ServiceAgentUtils]" + 
								" Xmit VPD already scheduled: "+sParm);
							sendit = false;
							break;
						}
					} else {
						Trace.trace("ESA    F", 
								"[ServiceAgentUtils] no parms");
					}
				}
			}
			if (sendit) {
				Trace.trace("ESA    F", 
						"[ServiceAgentUtils] Schedule Xmit VPD: "+sParm);
				
				SimpleDateFormat df =
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
				String datetime = "";
				Date date = new Date();
				datetime = df.format(date);
				Trace.trace("ESA    F", 
					"[ServiceAgentUtils] current datetime: "+datetime);
				date.setTime(date.getTime()+86400000);
				datetime = df.format(date);
				Trace.trace("ESA    F", 
					"[ServiceAgentUtils] scheduled datetime: "+datetime);
				
				Schedule schedule = new Schedule(date, 1200000/*twenty minutes*/, 1, 0);
				Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
				ScheduledOperation schedop = new ScheduledOperation(
						target, 
						newOperation,
						schedule, 
						xmitVPD);
				target.getScheduler().addScheduledOperation(schedop);
			}
		} catch (Throwable t) {
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitVPD");
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitEED(ESAbatchEEDrequest eedRequest) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitEED");
		
		String passiveMode = getFtpServerPassiveMode();
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> passive mode: " + passiveMode);
	
		int rc = 0;
		try {
			// schedule XmitEED to run immediately
			Calendar now = Calendar.getInstance();
			Schedule schedule = new Schedule(now.getTime(), 1200000/*twenty minutes*/, 1, 1);
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					eedRequest);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitEED");
		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitPMImmed(ESAbatchXmitPMImmed 
			batchXmitPMImmed) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitPMImmed");
		
		int rc = 0;
		try {
			// schedule XmitPMImmed to run immediately
			Calendar now = Calendar.getInstance();
			Schedule schedule = new Schedule(now.getTime(), 1200000/*twenty minutes*/, 1, 1);
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					batchXmitPMImmed);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitPMImmed");
		return rc;
	}

	////////////////////////////////////////////////////////////////////////////
	public static int scheduleXmitPMSched(ESAbatchXmitPMSched 
			batchXmitPMSched, Date PMdate, int PMfreq) {
		// create a scheduled operation on the local HMC
		Trace.trace("ESA    F", 
				"[ServiceAgentUtils] --> scheduleXmitPMSched");
		
		int rc = 0;
		try {
			// schedule XmitPMSched starting at PMdate with an interval of PMfreq days
			Calendar now = Calendar.getInstance();
			Schedule schedule = new Schedule(PMdate, 1200000/*twenty minutes*/, -1, (PMfreq*86400000L));
			OperationTarget target = HMC.getHMC();
			Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
			ScheduledOperation schedop = new ScheduledOperation(
					target, 
					newOperation,
					schedule, 
					batchXmitPMSched);
			target.getScheduler().addScheduledOperation(schedop);
		} catch (Throwable t) {
			rc = 1;
			Trace.trace("ESA    F", 
					"[ServiceAgentUtils] caught exception:");
			Trace.trace("ESA    F", t);
		}
		Trace.trace("ESA    T", 
				"[ServiceAgentUtils] <-- scheduleXmitPMSched");
		return rc;
	}


 /**
     * Create a new operation to be scheduled
     *
     * @param batchXmitSched the parameters of the scheduled operation
     *
     * @return int return code of operation execution
     */
    public static int scheduleXmitSched(ESAbatchXmitSched batchXmitSched, Date date, int freq) {

        Trace.trace("ESA    F","[ServiceAgentUtils] --> scheduleXmitSched");


        int rc = 0;

        try
        {
            Calendar.getInstance();
            long calInterval = 60 * 1000 * 20;            // 20 mins
            long xmitFrequency = freq;             //freq in days
            long frequencyInMS = 1000 * 60 * 60 * 24 * xmitFrequency;        //frequency
            Schedule schedule = new Schedule(date,calInterval,-1,frequencyInMS);
            OperationTarget target = HMC.getHMC();
            Schedulable newOperation = new ESAXmitServiceInfoSchedulable();
            ScheduledOperation schedop = new ScheduledOperation(target, newOperation, schedule, batchXmitSched);
            target.getScheduler().addScheduledOperation(schedop);
        }catch(Throwable t)
        {
            rc = 1;
            Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception:");
            Trace.trace("ESA    F", t);
        }

        Trace.trace("ESA    T", "[ServiceAgentUtils] <-- scheduleXmitSched");
        return rc;
    }

    /**
	This method loops through the list of scheduled operations from the server and removes the scheduled operations
	whose parameter class name ends with SchedOpKey
	*
 	*/
    public static void removeScheduledOps(String SchedOpKey) {
		Trace.trace("ESA    T","--> removeScheduledOps()");
		try {
             HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
             Schedulable operation = new ESAXmitServiceInfoSchedulable();
             OperationTarget target = HMC.getHMC();
             List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
             int size = listOfScheduledOps.size();
             Trace.trace("ESA    F","[ServiceAgentUtils] number of scheduled ops to review: "+size);
             for(int ix=0;ix<size;ix++){
                 if(listOfScheduledOps.get(ix) != null)
                 {
                     ScheduledOperation so = (ScheduledOperation)listOfScheduledOps.get(ix);
                     Object xmitParms = so.getOperationParameters();
                     if (xmitParms != null) {
                         Trace.trace("ESA    F", "[ServiceAgentUtils] looking at schedops object: "+ xmitParms.getClass().getName());
                         if (xmitParms.getClass().getName().endsWith(SchedOpKey)) {
                             Trace.trace("ESA    F", "[ServiceAgentUtils] Found scheduled event to remove: "+(xmitParms.getClass().getName()));
                             //schedop to be deleted is found, so delete it.
                             try {
                                 scheduler.removeScheduledOperation(so);
                             } catch (SchedulerException e) {
                                 Trace.trace("ESA    F", "[ServiceAgentUtils] caught OperationRemoveException ");
                                 Trace.trace("ESA    F", e);
                             }
                         }
                     } else {
                         Trace.trace("ESA    F", "xmitParms was null");
                     }
                 } else {
                   Trace.trace("ESA    F", "no schedule ops to process");
                 }

             }
         } catch (Throwable t) {
             Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception");
             Trace.trace("ESA    F", t);
         }
	Trace.trace("ESA    T","[ServiceAgentUtils] <-- removeScheduledOps()");
    }

   /**
	This method loops through the list of scheduled operations from the server and checks for sched op
	and returns a boolean based on the result of the query.
	*
 	*/
    public static boolean queryScheduledOps(String SchedOpKey) {
		Trace.trace("ESA    T","--> queryScheduledOps()");
		//assume we don't find what we are looking for
		boolean result = false;
		try {
             HMCScheduler scheduler = HMCScheduler.getHMCScheduler();
             Schedulable operation = new ESAXmitServiceInfoSchedulable();
             OperationTarget target = HMC.getHMC();
             List listOfScheduledOps = scheduler.getScheduledOperations(target, operation);
             int size = listOfScheduledOps.size();
             Trace.trace("ESA    F","[ServiceAgentUtils] number of scheduled ops to review: "+size);
             for(int ix=0;ix<size;ix++){
                 if(listOfScheduledOps.get(ix) != null)
                 {
                     ScheduledOperation so = (ScheduledOperation)listOfScheduledOps.get(ix);
                     Object xmitParms = so.getOperationParameters();
                     if (xmitParms != null) {
                         Trace.trace("ESA    F", "[ServiceAgentUtils] looking at schedops object: "+ xmitParms.getClass().getName());
                         if (xmitParms.getClass().getName().endsWith(SchedOpKey)) {
                             Trace.trace("ESA    F", "[ServiceAgentUtils] Found scheduled event: "+(xmitParms.getClass().getName()));
                             result = true;
                             break;
                         }
                     } else {
                         Trace.trace("ESA    F", "xmitParms was null");
                     }
                 } else {
                   Trace.trace("ESA    F", "no schedule ops to process");
                 }
             }
         } catch (Throwable t) {
             Trace.trace("ESA    F", "[ServiceAgentUtils] caught exception");
             Trace.trace("ESA    F", t);
         }
	Trace.trace("ESA    T","[ServiceAgentUtils] <-- queryScheduledOps()");
	return result;
   }

   public static int checkInitialHeartbeat() {
        Trace.trace("ESA    T","[ServiceAgentUtils] --> checkInitialHeartbeat");
 
        int rc = 0;

        boolean queryResult = queryScheduledOps("ESAbatchXmitSched");
        if (queryResult == false) {
             //There is not scheduled operation, so check if a heartbeat should be scheduled
             boolean xmitSetting = getExecutionSetting();
             if (xmitSetting == true) {
                 scheduleXmitSched(new ESAbatchXmitSched(), new Date(getExecutionTimeOfDay()), getExecutionFrequency());
             }
        }

       Trace.trace("ESA    T", "[ServiceAgentUtils] <-- checkInitialHeartbeat");
       return rc;
   }


  /*
    *  This method reads the /opt/hsc/data/hmcType.properties file into memory and 
    *  returns the HMCTYPE value. If the file cannot be loaded an empty string is returned.
    *
    */

   public static String getHmcType() {

       Trace.trace("ESA    F", "[ServiceAgentUtils] --> getHmcType");

       String hmcType = "";
       Properties hmcProperties = new Properties();

       try {
	        FileInputStream in = new FileInputStream("/opt/hsc/data/hmcType.properties");
            try {
                hmcProperties.load(in);
            } finally {
                in.close();
            }

            if (hmcProperties.size() > 0) {
                hmcType = hmcProperties.getProperty("HMCTYPE","ipHMC"); //ipHMC if the key is missing
                Trace.trace("ESA    F", "[ServiceAgentUtils] hmcType: "+hmcType);
            }
            else
            {
                Trace.trace("ESA    F","[ServiceAgentUtils] zero entries in file: /opt/hsc/data/hmcType.properties");
            }

       } catch ( Exception e ) {
           Trace.trace("ESA    F","[ServiceAgentUtils] error loading file: /opt/hsc/data/hmcType.properties");
           Trace.trace("ESA    F", e);
       }
       Trace.trace("ESA    T","[ServiceAgentUtils] <-- getHmcType");
       return hmcType;
   }

 /**
     * Shrinks the dump below the call home limit before transmitting,
     * keeping the highest priority sections that fit.
     * 
     */
    public static File processDump(File theDump, int callHomeLimit)
     {
         File newFile = theDump; //assume there was an error, pass back the incoming file

         if (theDump.exists())
         {
             if (theDump.length() > callHomeLimit) {
                 Trace.trace("ESA    F", "[ServiceAgentUtils] theDump.length: " + theDump.length());

                 int fileEntrySize = 0;
                 int dumpHeaderSize = 0;

                 long totalDumpSize = 0;
                 long totalBytesCopied = 0;

                 SortedMap sMap = new TreeMap(PRIORITY_ORDER);

                 try {
                    FileInputStream fis = new FileInputStream(theDump);

                    byte[] data = new byte[100];
                    int bytesRead = fis.read(data,0,64);    // read in the 64 bytes of the fixed header
                    Trace.trace("ESA    F", "[ServiceAgentUtils] header: ");
                    Trace.trace("ESA    F", data);

                    //now grab the file directory size
                    fileEntrySize = ByteArray.extractU16(data, 8, false);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] the end if the file directory is at: "+fileEntrySize);

                    Trace.trace("ESA    F", "[ServiceAgentUtils] read in the first section:");
                    bytesRead = fis.read(data,0,32);
                    Trace.trace("ESA    F", "[ServiceAgentUtils] section: "+data);
                    Trace.trace("ESA    F", data);

                    int sectionNumber;

                    boolean atEndOfDirectory = false;

                    sectionNumber = 1;

                    while (!atEndOfDirectory){
                        sectionInfo si = new sectionInfo();
                        si.section = sectionNumber;

                        si.entrySize = ByteArray.extractU16(data, 8, false);
                        si.priority = ByteArray.extractU16(data,10,false);
                        si.size = extractU64(data,24,false);

                        Trace.trace("ESA    F", "[ServiceAgentUtils]         section: "+si.section);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]       entrySize: "+si.entrySize);
                        Trace.trace("ESA    F", "[ServiceAgentUtils] sectionPriority: "+si.priority);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]     sectionSize: "+si.size);

                        sMap.put(si,new Integer(sectionNumber));    //save the fd section info

                        sectionNumber++;

                        long lastSectionFlag = ByteArray.extractU32(data,16,false);

                        Trace.trace("ESA    F", "[ServiceAgentUtils] last section data is "+lastSectionFlag);

                        if ((lastSectionFlag & 1L) > 0)    //check to see if this is the last section
                        {
                            atEndOfDirectory = true;
                            Trace.trace("ESA    F", "[ServiceAgentUtils] last section is true");
                        } else {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] last section is false");
                        }

                        //read the remainder of the data to get back to the beginning
                        //of the next section.
                        int bytesToRead = si.entrySize - 32;
                        Trace.trace("ESA    F", "[ServiceAgentUtils] bytes to read are "+bytesToRead);
                        bytesRead = fis.read(data,0,bytesToRead);
                        Trace.trace("ESA    F", "[ServiceAgentUtils] the remainder data is:");
                        Trace.trace("ESA    F", data);

                        Trace.trace("ESA    F", "[ServiceAgentUtils] read the next header:");
                        if (!atEndOfDirectory)
                        {
                            bytesRead = fis.read(data,0,32);
                            Trace.trace("ESA    F", "[ServiceAgentUtils] the next header: "+data);
                        } else {
                          Trace.trace("ESA    F", "[ServiceAgentUtils] at the end don't read the next chunk");
                        }
                    }
                    Trace.trace("ESA    F", "[ServiceAgentUtils] we are at the end of the directory entires");
                    fis.close();  // done with calculating the layout, let's move on to generate the file

                    //let's grab the first section from this orginal dump copying it over to the new dump file
                    //if it is bigger than our upload limit it's okay.
                    Trace.trace("ESA    F", "[ServiceAgentUtils] fileEntrySize: "+fileEntrySize);
                    int totalBytes = fileEntrySize;

                    //add up the sizes of all section headers
                    Iterator mapIterator = sMap.entrySet().iterator();

                    while (mapIterator.hasNext()) {
                        Map.Entry e = (Map.Entry) mapIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        totalBytes +=  si.entrySize;
                    }


                    //now let's start adding up sections by priority until we get to limit
                    Iterator dumpIterator = sMap.entrySet().iterator();
                    while (dumpIterator.hasNext())
                    {
                        Map.Entry e = (Map.Entry) dumpIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();

                        if ((totalBytes + si.size) <= callHomeLimit)
                        {
                            si.add = true;
                            totalBytes += si.size;
                        } else {
                            si.add = false;
                        }
                        Trace.trace("ESA    F", "[ServiceAgentUtils]       section: "+section.intValue());
                        Trace.trace("ESA    F", "[ServiceAgentUtils]     entrySize: "+si.entrySize);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]      priority: "+si.priority);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]          size: "+si.size);
                        Trace.trace("ESA    F", "[ServiceAgentUtils]           add: "+si.add);
                    }


                    //reopen dump file
                    fis = new FileInputStream(theDump);
                    int numBytes = 0;

                    byte[] cdata = new byte[4096];

                    String fileLocation = BaseFileControl.getFilePath("esadirectory") + theDump.getName();

                    FileOutputStream fos = new FileOutputStream(fileLocation);
                    BufferedOutputStream dest =  new BufferedOutputStream(fos, cdata.length);

                    // copy over the file directory section
                    Trace.trace("ESA    F", "[ServiceAgentUtils] copying fileDirectorySection: "+fileEntrySize );

                    int bytesToCopy = fileEntrySize ; 
                    int count = 0;
                    int wrkBytes = 0;

                    while (wrkBytes < bytesToCopy)
                    {
                        if ((bytesToCopy - wrkBytes) / cdata.length > 0)
                            numBytes = cdata.length;
                        else
                            numBytes = (bytesToCopy - wrkBytes) % cdata.length;

                        count = fis.read(cdata, 0, numBytes);
                        dest.write(cdata, 0, count);
                        wrkBytes += count;
                    }

                    totalBytesCopied += fileEntrySize;

                    //we've copied fileDirectorySection

                    SortedMap sectionMap = new TreeMap(SECTION_ORDER);
                    sectionMap.putAll(sMap);
                    Iterator sectionMapIterator = sectionMap.entrySet().iterator();

                    // write out the section headers
                    while (sectionMapIterator.hasNext())
                    {
                        Map.Entry e = (Map.Entry) sectionMapIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        count = fis.read(cdata,0,si.entrySize);
                        //now if we aren't going to copy the section over lets modify the header
                        if (si.add == false) {
                            //set the size on the section header to zero
                            Trace.trace("ESA    F", "[ServiceAgentUtils] zero size in section: "+section.intValue());
                            Arrays.fill(cdata, 24, 32, (byte) 0);
                        } //end of si.add

                        dest.write(cdata, 0, count);
                        totalBytesCopied += si.entrySize;
                    }

                    //let's run back over the file only pulling in the sections that we need.
                    Iterator copyIterator = sectionMap.entrySet().iterator();
                    while (copyIterator.hasNext()) {
                        Map.Entry e = (Map.Entry) copyIterator.next();
                        sectionInfo si = (sectionInfo) e.getKey();
                        Integer section = (Integer)e.getValue();
                        if (si.add)
                        {
                            Trace.trace("ESA    F", "[ServiceAgentUtils] copying section: "+section.intValue());
                            Trace.trace("ESA    F", "[ServiceAgentUtils]       entrySize: "+si.entrySize);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]        priority: "+si.priority);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]            size: "+si.size);
                            Trace.trace("ESA    F", "[ServiceAgentUtils]             add: "+si.add);
                            //cycle over the actual section bytes and write them out
                            bytesToCopy = (int)si.size;
                            wrkBytes = 0;
                            while (wrkBytes < bytesToCopy)
                            {
                                if ((bytesToCopy - wrkBytes) / cdata.length > 0)
                                    numBytes = cdata.length;
                                else
                                    numBytes = (bytesToCopy - wrkBytes) % cdata.length;

                                count = fis.read(cdata, 0, numBytes);
                                dest.write(cdata, 0, count);
                                wrkBytes += count;
                            }

                            totalBytesCopied += si.size; 
                        } //end if of copying sections
                    }

                    Trace.trace("ESA    F", "[ServiceAgentUtils] totalBytesCopied: "+totalBytesCopied);

                    dest.flush();
                    dest.close();
                    fos.close();
                    fis.close();

                    newFile = new File(fileLocation);

                 }catch (Exception e) {
                     Trace.trace("ESA    F", "[ServiceAgentUtils] got exeception read the file");
                     Trace.trace("ESA    F", e);
                 }
             } else {
                Trace.trace("ESA    F", "[ServiceAgentUtils] file under limit: "+theDump.getPath());
                newFile = theDump;  //passed in file is under the limit so lets just mosey on over
            } //end of theDump.length() comparison
         } else {
            Trace.trace("ESA    F","[ServiceAgentUtils] file does not exist: "+theDump.getPath());
        } //end of theDump.exists()

        return newFile;
     }

    public static boolean isOEM() {
        boolean result = !(new File("/opt/hsc/data/ibmserviced.dat").exists());
        if (result) {
            Trace.trace("ESA    F", "OEM environment");
        } else {
            Trace.trace("ESA    F", "IBM environment");
        }
        return result;
    }

    public static int buildZipFile(String outputZipFile, ArrayList files, boolean remove) {

       Trace.trace("ESA    T", "[ServiceAgentUtils] -> buildZipFile");

       // The method returns 0 on success and 1 when building the archive fails.
       int rc = 0;
       int BUFFER = 4096; //make a 4k buffer

       try {
           BufferedInputStream origin = null;
           FileOutputStream dest = new FileOutputStream(outputZipFile);
           ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
           out.setMethod(ZipOutputStream.DEFLATED);
           byte data[] = new byte[BUFFER];

           for (int i=0; i< files.size(); i++) {
               Trace.trace("ESA    F", "[ServiceAgentUtils] Adding: " + (String)files.get(i));
               FileInputStream fi = new FileInputStream((String)files.get(i));
               origin = new BufferedInputStream(fi, BUFFER);
               ZipEntry entry = new ZipEntry((String)files.get(i));
               out.putNextEntry(entry);
               int count;
               while ((count = origin.read(data, 0, BUFFER)) != -1) {
                   out.write(data, 0, count);
               }
               origin.close();

               if (remove) {
                   // delete files
                   Trace.trace("ESA    F", "[ServiceAgentUtils] delete file: "+(String)files.get(i));
                   File delFile = new File((String)files.get(i));
                   if (delFile != null) {
                       delFile.delete(); //ignore the return value
                   } else {
                       Trace.trace("ESA    F", "[ServiceAgentUtils] delFile was null");
                   }
               }
           }
           out.close(); 
        } catch(Exception e) {
            rc = 1;
            Trace.trace("ESA    F","[ServiceAgentUtils] got exeception building zip");
            Trace.trace( "ESA    F", e );
        }

       return rc;
    }

	/**
     * Write a problem description file for the OEM service agent and
     * invoke the OEM program on it.
     * @param eventType  The event type.
     * @param parms      The event info: OEMeedOnlyInfo for a dump call home,
     *                   otherwise the CommonProblem.
     * @return null
     */
	public static Object notifyOEM(String eventType, Object parms)
	{
        Trace.trace("ESA    T", 
                    "[ServiceAgentUtils] -> notifyOEM(" + parms + ")");
		//check if OEMProblemDir is NULL
		//if yes then try to get the variable from DFC 
		//this is a one time activity
		if(OEMProblemDir == null)
		{
			try 
			{
    			Trace.trace("ESA    F", 
                        "[ServiceAgentUtils] Find the OEM problem description directory");
				OEMProblemDir = BaseFileControl.getFilePath("oemproblemdir");
			}
            catch (HException he)
			{
				Trace.trace("ESA    F", 
							"[ServiceAgentUtils] DFC lookup for oemproblemdir failed");
			}
		}
		
		HMC hmc = HMC.getHMC();
        NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().
                                    getNetworkInfo();
        String hmcName = hmc.getDisplayableName().toString();
        if (networkInfo != null && networkInfo.getComputerName().length() > 0
            && networkInfo.getDomainName().length() > 0)
        {
            hmcName = networkInfo.getComputerName() + "."
                + networkInfo.getDomainName();
        }
		
		String problemDescriptionFile="";
        BufferedWriter w = null;
		
        try 
		{
			if(eventType.equals("DumpCallHome"))
			{
				ServiceAgentAttr.OEMeedOnlyInfo eedInfo = (ServiceAgentAttr.OEMeedOnlyInfo) parms;
				String FileName = eedInfo.eedFileLocation;
				//replace all occurrences of '/' and '-' with '.'
				FileName = FileName.replaceAll("/",".");
				FileName = FileName.replaceAll("-", ".");
				problemDescriptionFile = OEMProblemDir + eventType +
                                         FileName +".dat";
				w = new BufferedWriter(new OutputStreamWriter(
                           new FileOutputStream(problemDescriptionFile),"UTF-8"));
				writeString(w, "EventType", eventType);
				
				// Part 1: failing system info
				writeString(w, "FDMachineType", eedInfo.machineType);
				writeString(w, "FDMachineModel", eedInfo.machineModel);
				writeString(w, "FDMachineSerial", eedInfo.machineSerial);
				writeBoolean(w, "EverCallHome", true);
				
				// Part 2: HSC info 
				writeString(w, "HSCId",hmc.getMachineType() + hmc.getMachineModel());
				writeString(w, "HSCName", hmc.getMachineSerial());
				writeString(w, "HMCNameContainingDumpFile", hmcName);
				writeString(w, "DumpID", eedInfo.eedFileLocation);
			}
			else
			{
				// Gather info for problem partial problem notification.
				CommonProblem p = (CommonProblem) parms;
			    problemDescriptionFile = OEMProblemDir + eventType +"."+
			                 p.getProblemNumber() + ".dat";
			    w = new BufferedWriter(new OutputStreamWriter
			                              (new FileOutputStream(problemDescriptionFile),"UTF-8"));
			    Trace.trace("ESA    F", 
			                    "[ServiceAgentUtils] About to write Problem description file: " + 
			                    problemDescriptionFile);
			    CommonDataEvent primaryDataEvent = p.getPrimaryDataEvent();
			    SaelDataEvent sael = null;
			    PelDataEvent pel = null;
			    if (primaryDataEvent != null)
			    {
			        if (primaryDataEvent instanceof SaelDataEvent) {
			            sael = (SaelDataEvent) primaryDataEvent;
			        }
			        else if (primaryDataEvent instanceof PelDataEvent) {
			            pel = (PelDataEvent) primaryDataEvent;
			        }
			    }
	
			    // Part 1: failing system info
			    writeString(w, "EventType", eventType);
			    PASystem system = p.getFailingSystem();
			    if (system != null)
			    {
			        writeString(w, "FDMachineType", system.getMachineType());
			        writeString(w, "FDMachineModel", system.getMachineModel());
			        writeString(w, "FDMachineSerial", system.getMachineSerial());
			    }
				else {
					writeString(w, "FDMachineType", "");
			        writeString(w, "FDMachineModel", "");
			        writeString(w, "FDMachineSerial","");
				}
				
			    writeNumeric(w, "ProblemNumber", p.getProblemNumber());
			    writeString(w, "RefCode", p.getRefcode());
			    writeNumeric(w, "DuplicateCount", p.getDuplicateCount());
			    writeTimestamp(w, "OriginalTimeStamp",
			                   p.getFirstReportedTimestamp());
			    writeTimestamp(w, "LastReportedTimeStamp",
			                   p.getLastReportedTimestamp());
			    writeTimestamp(w, "CreatedTimeStamp", 
			                   p.getProblemTimeStamp());
			    if(eventType.equals("ProblemCallHome")){
			    	writeBoolean(w, "EverCallHome", true);
			    }
			    else{
			    	writeBoolean(w, "EverCallHome", p.isCallHome());
			    }
			    writeBoolean(w, "CalledHome", p.getPMH() != null);
			    system = p.getReportingRemoteMachineSystem();
			    if (system != null)
			    {
			        writeString(w, "CECMachineType",system.getMachineType());
			        writeString(w, "CECMachineModel",system.getMachineModel());
			        writeString(w, "CECMachineSerialNumber", system.getMachineSerial());
			    }
			    String description = p.getDescription().toString();
			    if(description == null)
			    	description = "none";
			    if (description != null && description.length() > 54)
			    {
			        // Put the first 54 characters in the Description field
			        writeString(w, "Description", description.substring(0, 54));
			        // Put the entire description in the Detail-Description field
			        writeString(w, "Detail-Description", description);
			    }
			    else
			    {
			        writeString(w, "Description", description);
			    }
	
			    // Part 2: HSC info 
			    writeString(w, "HSCId",
			                hmc.getMachineType() + hmc.getMachineModel());
			    writeString(w, "HSCName", hmc.getMachineSerial());
	
			    // Part 3: FRU info 
			    List frus = p.getParts();
			    if (frus != null && frus.size() > 0)
			    {
			        int fruCount = frus.size();
			        String [] FRUCCINs = new String[fruCount];
			        String [] FRUEnclosureMachineTypeModels = new String[fruCount];
			        String [] FRUEnclosureMachineSerialNumbers = new String[fruCount];
			        String [] FRULogicControllingCECMachineTypeModels = new String[fruCount];
			        String [] FRULogicControllingCECMachineSerialNumbers = new String[fruCount];
			        String [] FRUPowerControllingCECMachineTypeModels = new String[fruCount];
			        String [] FRUPowerControllingCECMachineSerialNumbers = new String[fruCount];
			        String [] FRUPartNumbers = new String[fruCount];
			        String [] FRUPartNumberReplaces = new String[fruCount];
			        boolean [] FRURecentlyReplaceds = new boolean[fruCount];
			        long [] FRUReplaceTimestamps = new long[fruCount];
			        String [] FRUAddLocations = new String[fruCount];
			        String [] FRUAddPartNumbers = new String[fruCount];
			        long [] FRUAddReplaceTimestamps = new long[fruCount];
			        String [] FRUClasss = new String[fruCount];
			        long [] FRUReplacementPrioritys = new long[fruCount];
			        String [] FRUConcurrentMaintenances = new String[fruCount];
			        String [] FRUDescriptions = new String[fruCount];
			        String [] FRUSerialNumbers = new String[fruCount];
			        Iterator it = frus.iterator();
			        for (int i = 0; i < fruCount; i++)
			        {
			            CommonPaFru fru = (CommonPaFru)it.next();
			            system = fru.getEnclosureSystem();
			            if (system != null)
			            {
			                FRUEnclosureMachineTypeModels[i] = system.getMachineType()
			                                                       + "-" +
			                    system.getMachineModel();
			                FRUEnclosureMachineSerialNumbers[i] = system.getMachineSerial();
			            }
			            else
			            {
			                FRUEnclosureMachineTypeModels[i] = null;
			                FRUEnclosureMachineSerialNumbers[i] = null;
			            }
			            FRUPartNumbers[i] = fru.getPartNumber();
			            ArrayList locations = fru.getLocationList();
			            if (locations != null)
			            {
			                Iterator iter = locations.iterator();
			                while (iter.hasNext())
			                {
			                    FRUPartNumbers[i] = FRUPartNumbers[i] + 
			                        " " + (String)iter.next();
			                }
			            }
			            FRUPartNumberReplaces[i] = fru.getPreviousPartNumber();
			            FRURecentlyReplaceds[i] = fru.isReplacedPrior();
			            FRUReplaceTimestamps[i] = fru.getReplacedTimeStamp();
			            FRUAddLocations[i] = null;
			            FRUAddPartNumbers[i] = null;
			            FRUAddReplaceTimestamps[i] = 0;
			            FRUConcurrentMaintenances[i] = null;
			            FRUDescriptions[i] = fru.getDescription();
			            FRUSerialNumbers[i] = fru.getSerialNumber();
			            if (fru instanceof PIFru)
			            {
			                PIFru pifru = (PIFru)fru;
			                FRUCCINs[i] = pifru.getCCIN();
			                system = pifru.getLogicControllingSystem();
			                if (system != null)
			                {
			                    FRULogicControllingCECMachineTypeModels[i] =
			                        system.getMachineType() + "-" +
			                        system.getMachineModel();
			                    FRULogicControllingCECMachineSerialNumbers[i] =
			                        system.getMachineSerial();
			                }
			                else
			                {
			                    FRULogicControllingCECMachineTypeModels[i] = null;
			                    FRULogicControllingCECMachineSerialNumbers[i] = null;
			                }

			                system = pifru.getPowerControllingSystem();
			                if (system != null)
			                {
			                    FRUPowerControllingCECMachineTypeModels[i] =
			                        system.getMachineType() + "-" +
			                        system.getMachineModel();
			                    FRUPowerControllingCECMachineSerialNumbers[i] =
			                        system.getMachineSerial();
			                }
			                else
			                {
			                    FRUPowerControllingCECMachineTypeModels[i] = null;
			                    FRUPowerControllingCECMachineSerialNumbers[i] = null;
			                }

			                FRUClasss[i] = pifru.getLocalizableFruClass().toString();
			                FRUReplacementPrioritys[i] = pifru.getNumericPriority();
			            }
			        }
			        writeMultiValueString(w, "FRUCCIN",FRUCCINs);
			        writeMultiValueString(w, "FRUEnclosureMachineTypeModel",
			                              FRUEnclosureMachineTypeModels);
			        writeMultiValueString(w, "FRUEnclosureMachineSerialNumber",
			                               FRUEnclosureMachineSerialNumbers);
			        writeMultiValueString(w,
	    		                   "FRULogicControllingCECMachineTypeModel",
	    		                   FRULogicControllingCECMachineTypeModels);
			        writeMultiValueString(w,
	    		                   "FRULogicControllingCECMachineSerialNumber",
	    		                   FRULogicControllingCECMachineSerialNumbers);
			        writeMultiValueString(w,
	    		                   "FRUPowerControllingCECMachineTypeModel",
	    		                   FRUPowerControllingCECMachineTypeModels);
			        writeMultiValueString(w,
	    		                   "FRUPowerControllingCECMachineSerialNumber",
	    		                   FRUPowerControllingCECMachineSerialNumbers);
			        writeMultiLineString(w, "FRUPartNumber",
	    		                     FRUPartNumbers); 
			        writeMultiValueString(w, "FRUPartNumberReplace",
	    		                 FRUPartNumberReplaces);
			        writeMultiValueBoolean(w, "FRURecentlyReplaced",
	    		                   FRURecentlyReplaceds);
			        writeMultiValueTimestamp(w, "FRUReplaceTimestamp",
	    		                     FRUReplaceTimestamps);
			        writeMultiValueString(w, "FRUAddLocation",
	    		                  FRUAddLocations);
			        writeMultiValueString(w, "FRUAddPartNumber",
	    		                  FRUAddPartNumbers);
			        writeMultiValueTimestamp(w, "FRUAddReplaceTimestamp",
	    		                     FRUAddReplaceTimestamps);
			        writeMultiValueString(w, "FRUClass",
	    		                  FRUClasss);
			        writeMultiValueNumeric(w, "FRUReplacementPriority",
	    		                   FRUReplacementPrioritys);
			        writeMultiValueString(w, "FRUConcurrentMaintenance",
	    		                  FRUConcurrentMaintenances);
			        writeMultiValueString(w, "FRUDescription",
	    		                  FRUDescriptions);
			        writeMultiValueString(w, "FRUSerialNumber",
	    		                  FRUSerialNumbers);
			    } // end if (frus != null)

			    // Part 4: SRC info 
			    if (sael != null)
			    {
			        sael.getSubsystemID();
			        sael.getAIXErrorCode();
			    }

			    // Part 5: extended error data info associated with the problem
			    List problemDataDescriptors = p.getProblemDataSet();
			    if (problemDataDescriptors != null)
			    {
			        Iterator iter = problemDataDescriptors.iterator();
			        int count = problemDataDescriptors.size();
			        String[] files = new String[count];
			        for (int i = 0; i < count; i++)
			        {
			            ProblemDataDescriptor desc = 
			                (ProblemDataDescriptor)iter.next();
			            files[i] = "name=" + desc.getName() +
			                " location=" + desc.getFileLocation() +" type=" +
			                desc.getType() + " isInZip=" +
			                desc.isInZip() + " isCallHomeCandidate=" +
			                desc.isCallHomeCandidate();
			        }
			        writeMultiLineString(w, "ExtendedErrorData", files);
			    }
			    
				// Part 6: Dump info for the problem
			    if (p.getDumpLocation() != null)
			    {
			        writeString(w, "DumpID", p.getDumpLocation());
			        writeString(w, "HMCNameContainingDumpFile", hmcName);
			    }

			    // Part 7: Error Data
			    if (sael != null)
			    {
			        writeString(w, "CreatorID", sael.getCreatorID());
			        writeString(w, "SymptomString", sael.getSymptomString());
			        writeString(w, "ErrorLabel", sael.getErrorLogLabel());
			        writeNumeric(w, "ErrorSequence", sael.getSeqNum());
			        writeString(w, "OSType", sael.getPartitionOSType());
			        writeString(w, "PartitionID", sael.getPartitionID());
			        writeString(w, "PartitionName", sael.getPartitionName());
			        writeString(w, "HostName", sael.getPartitionHostName());
			    }
			    else if (pel != null)
			    {
			        writeString(w, "CreatorID", pel.getCreatorID());
			    }

			    // Part 8: SRC for the problem
			    writeString(w, "SystemRefCode", p.getSRC());
			    
			    // Part 8.1: PMH number, not written when null
			    writeString(w, "PMHNumber", p.getPMH());
			    
			    // Part 9: PI specific problem attributes
			    if (p instanceof PIProblem)
			    {
			        PIProblem pip = (PIProblem)p;
			        Set systems = pip.getAssociatedCECSystems();
			        if (systems != null && systems.size() > 0)
			        {
			            int count = systems.size();
			            String [] values = new String[count];
			            Iterator it = systems.iterator();
			            for (int i = 0; i < count; i++)
			            {
			                system = (PASystem)it.next();
			                values[i] = system.getMachineType() + "-" +
			                    system.getMachineModel() + "-" +
			                    system.getMachineSerial();
			            }
			            writeMultiValueString(w, "FDAdditionalMachine", values);
			        }

			        system = pip.getClusterSystem();
			        if (system != null)
			        {
			            writeString(w, "ClusterMachineTypeModel",
			                        system.getMachineType() + "-" +
			                        system.getMachineModel());
			            writeString(w, "ClusterMachineSerialNumber",
			                        system.getMachineSerial());
			        }

			        writeString(w, "FederationNetworkID",
			                    pip.getSwitchNetworkID());

			        ArrayList comments = pip.getCeComments();
			        if (comments != null && comments.size() > 0)
			        {
			            int count = comments.size();
			            String [] CEDataNames = new String[count];
			            String [] CEDataTexts = new String[count];
			            long [] CEDataTimestamps = new long[count];
			            for (int i = 0; i < count; i++)
			            {
			                CeComment comment = (CeComment)comments.get(i);
			                CEDataNames[i] = comment.getCeName();
			                CEDataTexts[i] = comment.getCeComment();
			                CEDataTimestamps[i] = comment.getCeCommentTimeStamp();
			            }
			            writeMultiLineString(w, "CEDataName", CEDataNames);
			            writeMultiLineString(w, "CEDataText", CEDataTexts);
			            writeMultiLineTimestamp(w, "CEDataTimestamp",
			                                    CEDataTimestamps);
			        }

			        writeString(w, "PlatformLogID", pip.getPlatformLogID());
			        writeString(w, "SubsystemID", pip.getSubsystemID());
					writeString(w, "EventSeverity",pip.getEventSeverity());
			    }
			}
			
			w.close();
			Trace.trace("ESA    F", 
			            "[ServiceAgentUtils] Done writing file; about to invoke OEM program");
			try 
			{
				// Pass the file as a single argument so that its name cannot add options
         		Process proc = Runtime.getRuntime().
                                       exec(new String[] {"/opt/hsc/bin/callsa", "-f", problemDescriptionFile});
				int rc = getExitStatus(proc);
				Trace.trace("ESA    F", 
						    "[ServiceAgentUtils] Exit status from /opt/hsc/bin/callsa = " + rc);
				
				// Remove the problem description file
		        File f = new File(problemDescriptionFile);
		        f.delete();			
			}
			catch (IOException npioe)
			{
				Trace.trace("ESA    F", 
						    "[ServiceAgentUtils] IOException occurred while trying to invoke " +
						    "/opt/hsc/bin/callsa: " + npioe);
			}
			
		}
        catch (IOException ioe)
		{
			Trace.trace("ESA    F", 
					    "[ServiceAgentUtils] IOException occurred while writing " + problemDescriptionFile + 
					    ": " + ioe);
		}
		
        Trace.trace("ESA    T", "[ServiceAgentUtils] <- notifyOEM");
		return null;
	}
	
	/**
     * Write a string to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param value     The value.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeString(BufferedWriter w, String key, String value)
        throws IOException
    {
        if (value != null)
        {
            w.write(key + "<==>" + value + "<=;=>");
            w.newLine();
        }
   }

	/**
     * Write a numeric value to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param value     The value.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeNumeric(BufferedWriter w, String key, long value)
        throws IOException
    {
        w.write(key + "<==>" + value + "<=;=>");
        w.newLine();
    }
    
    /**
     * Write a boolean value to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param value     The boolean value.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeBoolean(BufferedWriter w, String key, 
                                     boolean value) throws IOException
    {
        w.write(key + "<==>" + ((value) ? "Yes" : "No") + "<=;=>");
        w.newLine();
    }

    /**
     * Write a time-stamp to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param value     The time-stamp value, in milliseconds.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeTimestamp(BufferedWriter w, String key, long value)
        throws IOException
    {
        if (value != 0)
        {
            SimpleDateFormat timestampFormatter =
                new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            w.write(key + "<==>" + timestampFormatter.format(new Date(value))
                        + "<=;=>");
            w.newLine();
        }
    }

    /**
     * Write multiline string info to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param values    The values string array.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeMultiLineString(BufferedWriter w, String key,
                                             String [] values)
        throws IOException
    {
        if (values != null)
        {
            // Do not write empty arrays.
            boolean found = false;
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] != null && values[i].length() != 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                w.write(key + "<==>");
                w.newLine();
                for (int i = 0; i < values.length; i++)
                {
                    String value = values[i];
                    w.write(" " + ((value == null) ? "" :
                                   value.replace(';', '.') + " ") + ";");
                    w.newLine();
                }
                w.write(" <=;=>");
                w.newLine();
            }
        }
	}
    
    /**
     * Write multiline string info from a List<String> to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param values    The List<String> values.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeMultiLineString(BufferedWriter w, String key,
                                             List values)
        throws IOException
    {
        if (values != null && values.size() > 0)
        {
            int count = values.size();
            String [] strings = new String[count];
            Iterator it = values.iterator();
            for (int i = 0; i < count; i++)
            {
                strings[i] = (String)it.next();
            }
            writeMultiLineString(w, key, strings);
        }
    }
    
    /**
     * Write multi-value string key/value to buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param values    The values string array.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeMultiValueString(BufferedWriter w, String key,
                                             String [] values)
        throws IOException
    {
        if (values != null)
        {
            // Do not write empty arrays.
            boolean found = false;
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] != null && values[i].length() != 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                w.write(key + "<==>");
                for (int i = 0; i < values.length; i++)
                {
                    String value = values[i];
                    w.write(" " + ((value == null) ? "" :
                                   value.replace(';', '.') + " ") + ";");
                }
                w.write(" <=;=>");
                w.newLine();
            }
        }
	}
	
    /**
     * Write multi-value boolean key/value to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param values    The boolean value array.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeMultiValueBoolean(BufferedWriter w, String key, 
                                     boolean[] values) throws IOException
    {
        if (values != null)
        {
            w.write(key + "<==>");
            for (int i = 0; i < values.length; i++)
            {
                boolean value = values[i];
                w.write(" " + ((value == true) ? "Yes " : "No ") + ";");
            }
            w.write(" <=;=>");
            w.newLine();
        }
    }
    
	/**
     * Write multiline time-stamp info to a buffered writer.
     * @param w         The buffered writer.
     * @param key       The key (i.e. prefix).
     * @param values    The values array.
     * @exception IOException    If an I/O error occurs
     */
    private static void writeMultiLineTimestamp(BufferedWriter w, String key,
                                                long [] values)
        throws IOException
    {
        if (values != null)
        {
            boolean found = false;
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] != 0)
                {
                    found = true;
                    break;
                }
            }
            if (found)
            {
                SimpleDateFormat timestampFormatter =
                    new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                w.write(key + "<==>");
                w.newLine();
                for (int i = 0; i < values.length; i++)
                {
                    long value = values[i];
                    w.write(" " + timestampFormatter.format(new Date(value))
                            + " " + ";");
                    w.newLine();
                }
                w.write(" <=;=>");
                w.newLine();
            }
        }
    }
  private static void writeMultiValueTimestamp(BufferedWriter w, String key, long[] values) throws IOException {
    if( values == null )
      return;

    boolean found = false;

    for( int i=0; i < values.length; i++ ) {
      if (values[i] != 0) {
        found = true;
        break;
      }
    }

    if( !found )
      return;

    SimpleDateFormat timestampFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    w.write(key + "<==>");

    for( int i=0; i < values.length; i++ ) {
      long value = values[i];
      w.write(" " + timestampFormatter.format(new Date(value)) + " " + ";");
    }

    w.write(" <=;=>");
    w.newLine();
  }

  private static void writeMultiValueNumeric(BufferedWriter w, String key, long[] values) throws IOException {
    if( values == null )
      return;

    w.write(key + "<==>");

    for( int i=0; i < values.length; i++ ) {
      long value = values[i];
      w.write(" " + value + " " + ";");
    }

    w.write(" <=;=>");
    w.newLine();
  }

  // Waits for the process to end, retrying the wait whenever it is interrupted.
  private static int getExitStatus(Process proc) {
    Trace.trace("ESA    T", "->getExitStatus()");
    boolean done = false;
    int exitStatus = -1;

    while( !done ) {
      try {
        exitStatus = proc.waitFor();
        done = true;
      } catch( InterruptedException e ) {
      }
    }

    Trace.trace("ESA    T", "<-getExitStatus() returning " + exitStatus);
    return exitStatus;
  }

  /**
   * Converts a byte array consisting of eight bytes beginning at offset into
   * a long integer value.
   *
   * @param  theArray      byte array containing data
   * @param  offset        start of the 8-byte field within theArray
   * @param  swapBytes     true if the field is stored least significant byte first
   *
   * @return long integer value
   */
  public static long extractU64(byte[] theArray, int offset, boolean swapBytes) {
    long theValue;

    if( swapBytes ) {
      theValue  = ((long)(theArray[offset + 7]) & 0xff) << 56;
      theValue += ((long)(theArray[offset + 6]) & 0xff) << 48;
      theValue += ((long)(theArray[offset + 5]) & 0xff) << 40;
      theValue += ((long)(theArray[offset + 4]) & 0xff) << 32;
      theValue += ((long)(theArray[offset + 3]) & 0xff) << 24;
      theValue += ((long)(theArray[offset + 2]) & 0xff) << 16;
      theValue += ((long)(theArray[offset + 1]) & 0xff) << 8;
      theValue += (long) (theArray[offset])     & 0xff;
    }
    else {
      theValue  = ((long)(theArray[offset])     & 0xff) << 56;
      theValue += ((long)(theArray[offset + 1]) & 0xff) << 48;
      theValue += ((long)(theArray[offset + 2]) & 0xff) << 40;
      theValue += ((long)(theArray[offset + 3]) & 0xff) << 32;
      theValue += ((long)(theArray[offset + 4]) & 0xff) << 24;
      theValue += ((long)(theArray[offset + 5]) & 0xff) << 16;
      theValue += ((long)(theArray[offset + 6]) & 0xff) << 8;
      theValue += (long)(theArray[offset + 7]) & 0xff;
    }
  return theValue;
}

    public static void main(String[] args) {
        Map aMap = new HashMap();
        aMap.put("-PrimaryID", "primary.user@mail.example");
        ESASendAuthorizeRequest(1, aMap);
    }
}
