package com.ibm.hwmca.p.sa;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.persist.PersistenceException;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {

	/**
	 * write the FTP firewall setting to the firewall file
	 */
	public static int updateFtpFirewallFile() {
		Trace.trace("ESA    T", "[ServiceAgentUtils] updateFtpFirewallFile");
		int rc = 0;
		// get the ESA FTP settings
		FtpOffLoadPersistable ftp = readFtpOffLoadPersistable();
		if (ftp != null) {
			// map for all fields to replace
			Map firewallMap = new HashMap();
			if (ftp.FtpFirewallSetting) {
				firewallMap.put("-FtpFirewallType", ftp.FtpFirewallType);
			}
			else {
				firewallMap.put("-FtpFirewallType", "0");
			}
			firewallMap.put("-FtpFirewallHostName", ftp.FtpFirewallHostName);
			firewallMap.put("-FtpFirewallUserName", ftp.FtpFirewallUserName);
			firewallMap.put("-FtpFirewallUserPassword", ftp.FtpFirewallUserPassword);
			firewallMap.put("-FtpFirewallPort", String.valueOf(ftp.FtpFirewallPort));
			firewallMap.put("-FtpFirewallExclusionList", ftp.FtpFirewallExclusionList);
			firewallMap.put("-FtpFirewallPassiveMode", ftp.FtpFirewallPassiveMode);
			try {
				// get the path for the firewall file
				String filePath = BaseFileControl.getFilePath("esadirectory");
				String tmpOutfile = filePath + "temp" + "firewall";
				// create a temporary output file
				File outFile = new File(tmpOutfile);
				FileWriter out = new FileWriter(outFile);
				// the firewall file which contains all values
				File inFile = new File(filePath + "firewall");
				FileInputStream fis = new FileInputStream(inFile);
				BufferedReader in = new BufferedReader(new InputStreamReader(fis));
				String aLine = null;
				while ((aLine = in.readLine()) != null) {
					aLine = aLine.trim();
					Iterator i = firewallMap.entrySet().iterator();
					while (i.hasNext()) {
						Map.Entry e = (Map.Entry) i.next();
						Trace.trace("ESA    F", "[ServiceAgentUtils] firewallMap" + " key[" + e.getKey() + "] value[" + e.getValue() + "]");
						Pattern p = Pattern.compile((String) e.getKey());
						Matcher m = p.matcher("");
						m.reset(aLine);
						aLine = m.replaceAll((String) e.getValue());
					}
					out.write(aLine + "\n");
				}
				out.close();
				in.close();
				Trace.trace("ESA    F", "[ServiceAgentUtils] moving file[" + tmpOutfile + "] to [" + "/root/.ncftp/firewall" + "]");
				// move the tmp file to the ".ncftp/firewall" using mvFile
				Process pid = RootProcess.startProgram("mvFile " + tmpOutfile + " " + "/root/.ncftp/firewall");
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
				rc = 4;
			}
		}
		else {
			rc = 5;
		}
		return rc;
    }

    /**
     * submits a SDR request
     */
	private static int SdrSubmit (SdrRequestBody sdrRB, String requestType, String eventType) {
		Trace.trace("ESA    T", "[ServiceAgentUtils] SdrSubmit");
		int rc = 0;
		int block = 3;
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
		RemoteSupportFacility rsfImpl = RsfManager.getRsfManager().getConsoleRsf();
		// create the request
		RsfRequest request = rsfImpl.newRequestInstance(sdrRB, "com.ibm.hwmca.p.sa.ESARsfResultProcessor", new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages", requestType));
		try {
			Trace.trace("ESA    F","[ServiceAgentUtils] submit RsfRequest");
			// submit the request
			request.submit();
			// log the request ID
			theLog.add((byte) 3, request.getId());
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
			Process pid = RootProcess.startProgram("saFtpOffLoad "  + fileName + " " + getFtpServerUserName() + " " + getFtpServerUserPassword() + " " + getFtpPort() + " " + passiveMode + " " + debugFile + " " + getFtpServerName() + " " + ftpServerDirectory + toFilename);
			rc = pid.waitFor();
			Trace.trace("ESA    F","[ServiceAgentUtils] pid rc: " + rc);
		}
		catch (Exception e) {
			Trace.trace("ESA    F","[ServiceAgentUtils] got an exception");
			Trace.trace("ESA    F",e);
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
}
