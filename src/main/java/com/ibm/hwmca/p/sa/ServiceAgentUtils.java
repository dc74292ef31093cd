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

public class ServiceAgentUtils implements SdrAdditionalData,
		ServiceAgentAttr, LogClass
{
	// trace bits
	private static final String TRACE_MASKT = "ESA    T";

	private static final String TRACE_MASKF = "ESA    F";

	private static final String TRACE_MASKD = "ESA    D";

	private static final String CLASS_NAME = "[ServiceAgentUtils] ";

	/**
	 * ESACheckRSF() returns one of these five codes.
	 */
	public static final int ESA_RSF_SERVICE_SERVER = 1;

	public static final int ESA_RSF_NOSERVICE_SERVER = 2;

	public static final int ESA_RSF_SERVICE_NOSERVER = 3;

	public static final int ESA_RSF_NOSERVICE_NOSERVER = 4;

	public static final int ESA_RSF_NOT_SUPPORTED = 5;

	public static final String hmcTypeFile = "/opt/hsc/data/hmcType.properties";

	public static final String ESAMSG = "com.ibm.hwmca.p.sa.res.SaMessages";

	public static final int ESA_SYNC = 1;
	
	public static final int ESA_ASYNC = 2;

	private static final String ESA_PATH = "esadirectory";

	private static final String ESA_PMH_DEFAULT = "NOPMH";

	private static final String ESA_PROB_DEFAULT = "NOPROB";

	// XML request parsing translation keys
	public static final String ESA_KEY_PRIMARYID = "-PrimaryID";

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

	public static final String AIXPM_DATATYPE_DISKUSAGESTAT = "1";

	public static final String AIXPM_DATATYPE_IOSTAT = "2";

	public static final String AIXPM_DATATYPE_NETWORKSTAT = "3";

	public static final String AIXPM_DATATYPE_STATS = "4";

	public static final String AIXPM_DATATYPE_ENVIRONMENTSTAT = "5";

	public static final String SAAIXPM_DATATYPE_DISKUSAGESTAT = "-d";

	public static final String SAAIXPM_DATATYPE_IOSTAT = "-i";

	public static final String SAAIXPM_DATATYPE_NETWORKSTAT = "-n";

	public static final String SAAIXPM_DATATYPE_STATS = "-s";

	public static final String SAAIXPM_DATATYPE_ENVIRONMENTSTAT = "-e";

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

	public static final int ESA_SDR_AUTHORIZE2 = 2;

	private static final String ESA_SDR_AUTHORIZE2_FILE = "ESAAuthorize2.xml";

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
	 * Each F_ id is the dotted id above it with '/' in place of '.'; keep the pairs in step.
	 */
	public static final String F_ESA_CUSTOMER_NOTIFY_PERSIST = "com/ibm/hwmca/p/sa/persist/CustomerNotify";

	public static final String ESA_FTP_OFFLOAD_PERSIST = "com.ibm.hwmca.p.sa.persist.FtpOffLoad";

	public static final String F_ESA_FTP_OFFLOAD_PERSIST = "com/ibm/hwmca/p/sa/persist/FtpOffLoad";

	public static final String ESA_XMIT_SERVICE_INFO_PERSIST = "com.ibm.hwmca.p.sa.persist.XmitServiceInfo";

	public static final String F_ESA_XMIT_SERVICE_INFO_PERSIST = "com/ibm/hwmca/p/sa/persist/XmitServiceInfo";

	public static final String ESA_ALL = "ESA.All";

	public static final String ESA_CALLHOMEONLY = "ESA.CallHomeOnly";

	/**
	 * These values are unique only within their group: the email codes and the persistence codes
	 * both start at 1.
	 */
	public static final int ESA_EMAILADDRESS_ALREADY_EXISTS = 1;

	public static final int ESA_EMAILADDRESS_NOT_FOUND = 2;

	public static final int ESA_EMAIL_SEND_ERROR = 3;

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

	private static final String ESA_FTP_FIREWALL_FILE = "firewall";

	private static final String ESA_FTP_FIREWALL_SAVE_FILE = "/root/.ncftp/firewall";

	public static final String ESA_KEY_FtpFirewallType = "-FtpFirewallType";

	public static final String ESA_KEY_FtpFirewallHostName = "-FtpFirewallHostName";

	public static final String ESA_KEY_FtpFirewallUserName = "-FtpFirewallUserName";

	public static final String ESA_KEY_FtpFirewallUserPassword = "-FtpFirewallUserPassword";

	public static final String ESA_KEY_FtpFirewallPort = "-FtpFirewallPort";

	public static final String ESA_KEY_FtpFirewallExclusionList = "-FtpFirewallExclusionList";

	public static final String ESA_KEY_FtpFirewallPassiveMode = "-FtpFirewallPassiveMode";

	public static class EmailValueObject implements Serializable {
		public String EmailAddress;

		public String EmailSetting;
	}

	// DFC vars
	private static final String DFC_OEM_PROBLEM_DIR = "oemproblemdir";

	private static final String IBM_SERVICE_FILE = "/opt/hsc/data/ibmserviced.dat";

	private static final String OEM_PROBLEM_PROGRAM = "/opt/hsc/bin/callsa";

	private static String OEMProblemDir = null;

	/**
	 * Entry separators; delimChar must stay equal to delim.
	 */
	private static final String startDelim = "<==>";

	private static final String delim = ";";

	private static final char delimChar = ';';

	private static final String endDelim = "<=;=>";

	private static final String TIMESTAMP_PATTERN = "MM/dd/yyyy HH:mm:ss";

	private static class sectionInfo {
		public int section;

		public int entrySize;

		public int priority;

		public long size;

		public boolean add;
	}

	// orders by priority; equal priorities never compare as equal
	static final Comparator PRIORITY_ORDER = new Comparator() {
		// Returns the difference of the priorities, so lower priorities sort first: priorities 2
		// and 5 give -3. Equal priorities return 1 in both argument orders, so a sorted set keeps
		// both entries and their order depends on insertion.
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
		// Sorts by ascending section. Equal sections return -1, so neither entry replaces the
		// other in a sorted set.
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
	 * Replaces every occurrence of the four ESA_KEY_ machine and password tokens in the request
	 * with the given values. Sending values are substituted before owning values. The other
	 * parameters are not read here.
	 */
	public String updateConnectionInfo(String xmlRequest, File dataFile,
			String sendingMachineId, String sendingPassword,
			String owningMachineId, String owningPassword,
			String connectionType, String acctName, String acctUserid) {

		Trace.trace(TRACE_MASKT,
				CLASS_NAME + "updateConnectionInfo");
		String result = xmlRequest;
		Pattern p = Pattern.compile("-SendingMachineID");
		Matcher m = p.matcher("");
		m.reset(result);
		// Matcher.replaceAll reads '$' and '\' in the replacement as group references and escapes,
		// not literal text, and a null replacement throws NullPointerException.
		result = m.replaceAll(sendingMachineId);
		p = Pattern.compile("-SendingPassword");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(sendingPassword);
		p = Pattern.compile("-OwningMachineID");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(owningMachineId);
		p = Pattern.compile("-OwningPassword");
		m = p.matcher("");
		m.reset(result);
		result = m.replaceAll(owningPassword);
		// the updated xml holds passwords, so only its length is traced
		Trace.trace(TRACE_MASKT, CLASS_NAME
				+ "updated xml, length " + result.length());
		return result;
	}

	/**
	 * Falls back to "0000" when the response has no return-code attribute, including when parsing
	 * fails, because processSdrReturn swallows every exception.
	 */
	public String extractXmlRc(String xmlResponse) {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "extractXmlRc");
		Trace.trace(TRACE_MASKF, CLASS_NAME
				+ "xmlResponse[" + xmlResponse + "]");
		String XmlRc = "0000";
		Map map = new HashMap();
		processSdrReturn(xmlResponse, map);
		// The key is lower case because processSdrReturn lowercases and trims every attribute name
		// before storing it.
		String return_code = (String) map.get("return-code");
		if (return_code != null) {
			XmlRc = return_code;
		}
		Trace.trace(TRACE_MASKF, CLASS_NAME + "extractXmlRc: " + XmlRc);
		return XmlRc;
	}

	/**
	 * Fills the map with the root's attributes plus the reason-qualifier and return-text text.
	 * Keys are lowercased, trimmed node names, and a later element with the same name overwrites
	 * an earlier one. Any exception is traced and dropped, so the map may hold only the entries
	 * put before the failure. A null response ends the same way.
	 */
	public static void processSdrReturn(String xmlResponse, Map map) {
		try {
			// Characters outside US-ASCII are encoded as '?' before parsing.
			byte[] xml = xmlResponse.getBytes("US-ASCII");
			Document returnXml = new HwmcaParser(xml, false).getDocument();
			Trace.trace(TRACE_MASKF, CLASS_NAME
					+ "done parsing xmlResponse");

			if (returnXml != null) {
				Element root = returnXml.getDocumentElement();

				// The root name is matched case-insensitively; any other root leaves the map
				// unchanged.
				if (root.getNodeName().toLowerCase().trim().equals(
						"sessionless-sdr-return-v2")) {
					// first grab any data off the top level
					NamedNodeMap nnm = root.getAttributes();
					if (nnm != null) {
						for (int i = 0; i < nnm.getLength(); i++) {
							Node val = nnm.item(i);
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
									// Only the first child node is read. An empty element makes
									// this null, and the exception from getNodeValue ends parsing
									// of the remaining children.
									Node text = textnodes.item(0);
									// If the first child is an element rather than text, its node
									// value is null, so null is stored.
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
	 * Maps the console RSF state onto the ESA_RSF_ codes. OEM consoles always report
	 * ESA_RSF_SERVICE_SERVER without consulting RSF. Call-home enabled and server available gives
	 * 1, only available gives 2, only enabled gives 3, neither gives 4. A missing console RSF
	 * gives 5.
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
	 * Returns true for OEM consoles. Otherwise it returns true only when remote service is enabled
	 * for this machine type, model and serial and the call-home server is available. Unlike
	 * ESACheckRSF(), the console call-home enabled flag is not consulted. A null RSF or remote
	 * service manager gives false.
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

}
