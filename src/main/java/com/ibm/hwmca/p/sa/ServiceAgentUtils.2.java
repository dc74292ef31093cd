package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.pa.problem.ProblemNumberFilter;
import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.rsf.requests.SdrHttpRequest;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that build ESA requests from XML templates in the esa directory and submit them
 * through SDR.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr, LogClass {

	/**
	 * Reads the XML template for the given request type from the esa
	 *   directory and replaces every key pattern of xmlMap in it with
	 *   the matching value.
	 * @param requestType kind of request, selects the XML template
	 * @param xmlMap name/value pairs to be substituted into the xml
	 * @return String the resulting xml followed by a newline
	 */
	private static String ESAProcessXMLRequest(int requestType, Map xmlMap) {
		
		// An unknown requestType leaves this empty, so the directory path itself is opened. The
		// read fails, is only traced, and the result is just the trailing newline.
		String XMLfile = "";
		String xmlResults = "";
		File dataFile = null;

		Trace.trace("ESA    F", "[ServiceAgentUtils] ESAProcessXMLRequest: "+requestType);

		switch (requestType) {

		case 1:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_AUTHORIZE1");
			XMLfile = "ESAAuthorize1.xml";
			break;

		case 2:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_AUTHORIZE2");
			XMLfile = "ESAAuthorize2.xml";
			break;

		case 3:
		case 4:
		case 5:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESAEED type="+requestType);
			XMLfile = "ESAEED.xml";
			break;

		case 6:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_FULLVPD");
			XMLfile = "ESAFullVPD.xml";
			break;

		case 7:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_HEALTHCHECK");
			XMLfile = "ESAHealthCheck.xml";
			break;

		case 8:
			Trace.trace("ESA    F", "[ServiceAgentUtils] ESA_SDR_PMDATA");
			XMLfile = "ESAPMData.xml";
			break;

		default: 
			Trace.trace("ESA    F", "[ServiceAgentUtils] Invalid requestType....."+requestType); 
			break;
		}


		// read in the xml
		try {
	            String filePath = BaseFileControl.getFilePath("esadirectory");
		    File f = new File(filePath + XMLfile);
		    FileInputStream fis = new FileInputStream(f);
		    BufferedReader in = new BufferedReader(new InputStreamReader(fis));

		    String aLine = null;
		    while( (aLine = in.readLine()) != null ) {
			// Lines are trimmed and joined with no separator, so template indentation and line
			// breaks disappear from the request.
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
			// Each key is compiled as a regular expression and each value is used as a replacement
			// string, so a "$" or "\" in a value is read as a group reference or escape rather
			// than copied. Every map entry is applied in the map's iteration order, so a value
			// that contains another key may itself be replaced.
			Pattern p = Pattern.compile((String) e.getKey());
			Matcher m = p.matcher("");
			m.reset(xmlResults);
			xmlResults = m.replaceAll((String)e.getValue());
		}

		Trace.trace("ESA    F", "[ServiceAgentUtils] xml.length()= "+xmlResults.length()+" XML results["+xmlResults+"]");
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
		int cmd = 1;
		String authorizationID = (String)xmlParms.get("-PrimaryID");
		if (xmlParms.containsKey("-OptionalID")) {
			cmd = 2;
			// Both IDs are joined with three spaces, so "P" and "O" give "P   O".
			authorizationID += "   ";
			authorizationID += (String)xmlParms.get("-OptionalID");
		}

		// The whole parameter map is substituted, so its keys must be the patterns used in the
		// template.
		String xmlResults = ESAProcessXMLRequest(cmd, xmlParms);

		if (xmlResults.length() > 0) {
			SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, null);

			SdrRequestBody sdrRB = new SdrRequestBody(); 		// create a SDR2 request body

			// set up the sdrRequest object
			ESAsdrRequest sdrRequest = new ESAsdrRequest();
			sdrRequest.requestType = "Authorization";
			sdrRequest.authorizationID = authorizationID;

			sdrRB.setUserAttachement(sdrRequest);
			sdrRB.addRequest(sdr);

			sdrRB.initializeMachineInformation(); 	// populates the machine information

			rc = SdrSubmit(sdrRB, "ESA.web.authorize", "SaAuthReq");

			if (RequestMode == 1 ) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] RequestMode was: synchronous");
				synchronized(sdrRequest) {
					try {
						// 900000 ms is 15 * 60 * 1000. A timeout and a response without a message
						// both leave "Event message not set" in the caller's map.
						sdrRequest.wait(900000L);  // 15 minutes timeout
						if (sdrRequest.eventMessage != null)  {
							Trace.trace("ESA    F", "[ServiceAgentUtils] eventMessage: "+sdrRequest.eventMessage.toString(Locale.US));
							// The caller's map is changed; the outcome comes back through it, not
							// through rc.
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
		// Runs on every path, also when no request was sent.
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
		// Mtms must be laid out as TTTT.MMM.SSSSSSS, at least 16 characters; a shorter value
		// throws StringIndexOutOfBoundsException before anything else runs.
		String 		machType 			= Mtms.substring(0, 4);
		String 	 	machModel 			= Mtms.substring(5, 8);
		String 		machSerial 			= Mtms.substring(9, 16);
		String 		problemUUID 		= null;
		String 		tPmh 				= null;
		String 		tProblemNumber 		= null;
		String 		altEEDFilename		= null;
		String		requestType			= "DUMP";
		PIProblem 	theProblem 			= null;

		if ( ProblemNumber != null && ProblemNumber.length() > 0) {
			// This parse is outside the try, so a non-numeric problem number throws
			// NumberFormatException to the caller. Zero or negative numbers count as no problem.
			int nprob = Integer.parseInt(ProblemNumber);
			if ( nprob > 0) {
				tProblemNumber = ProblemNumber;
				try {
					ProblemManager pm = ProblemManager.getProblemManager();
					// Only problems on this HMC's own system are searched, and the first match is
					// taken.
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
	
		// The OEM path only notifies and never schedules a transmission, so rc stays 0.
		if (isOEM()) {
			if (theProblem != null) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] EED associated with problem");
				notifyOEM("ProblemEED", theProblem);
			} else {
				Trace.trace("ESA    F", "[ServiceAgentUtils] EEDOnly request");
				// EEDfile must not be null here or in the scheduled request.
				OEMeedOnlyInfo eedInfo = new OEMeedOnlyInfo(machType, machModel, machSerial, EEDfile.getPath());
				notifyOEM("DumpCallHome", eedInfo);
			}
		} else {
			rc = scheduleXmitEED(new ESAbatchEEDrequest(requestType, machType, machModel, machSerial, tProblemNumber, tPmh, problemUUID, EEDfile.getPath(), altEEDFilename));
		}

		return rc;
	}

	
	// Builds the EED request xml for the given file and submits it through SDR
	public static int ESASendEEDRequest (String requestType, String machType, String machModel, String machSerial, String ProblemNumber, String Pmh, String EEDFilename, String problemUUID, String altEEDFilename) {

		int rc = 0;
		String xmlResults = "";
		String eedID = "";	  
		String Mtms = machType + "." + machModel + "." + machSerial; 
		File EEDfile = new File(EEDFilename);
		File myFile = EEDfile;
		String tPmh = "";
		String tProblemNumber = "";
		PIProblem theProblem = null;
		boolean forceSDR = false;

		Trace.trace("ESA    T", "[ServiceAgentUtils] ESASendEEDRequest");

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

		// Only files under /dump/ go through processDump. When it returns another path, that file
		// is sent and marked for removal below.
		if (EEDfile.getPath().startsWith ("/dump/")) {
			Trace.trace("ESA    F", "[ServiceAgentUtils] got a dump file: " +myFile.getPath());
			myFile = processDump(myFile, 16000000);
		}
						
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Stamped from the file actually sent, which may be the processed copy rather than the
		// original.
		String datetime = df.format(new Date(myFile.lastModified()));

		// this is the standard naming scheme
		String prefix = Mtms+".problem."+tProblemNumber+".pmh."+tPmh+"."+requestType;
		String FileName = prefix + myFile.getPath();
		// change all / and - to .
		FileName = FileName.replaceAll("/",".");
		FileName = FileName.replaceAll("-",".");	  
	  

		if (getHmcType().equals("essHMC")) {

			String customerName	= getCustomerName();

			// this is the MM naming scheme
			SimpleDateFormat dfMM = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
			String datetimeMM = dfMM.format(new Date(myFile.lastModified()));

			String refcode = null;
			if ( !tProblemNumber.equals("NOPROB") ) {
				// This parse is also outside the try, so only "NOPROB" or a numeric value may
				// reach this point.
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
			// Kept when no rule below applies. For INIT_CALL_HOME_DATA_SET without a refcode, the
			// eedfiletype file is not read.
			String eedType = ".eed";
			if (requestType.equals("INIT_CALL_HOME_DATA_SET")) {
				if (refcode != null && refcode.length()>0) {
					try {
						// get it from /opt/esshmc/data
						File f = new File("/opt/esshmc/data/eedfiletype");
						FileInputStream fis = new FileInputStream(f);
						BufferedReader in = new BufferedReader(new InputStreamReader(fis));
						String aLine = null;
						String [] parms = null;
						// Lines are read in order and every match overwrites eedType, so the later
						// line wins, including a "default" line that follows the refcode line.
						// Only lines with exactly one colon count, and the refcode match ignores
						// case.
						while( (aLine = in.readLine()) != null ) {
							aLine = aLine.trim();
							Trace.trace("ESA    F", "[ServiceAgentUtils] line eedfiletype: "+aLine);
							parms = aLine.split(":");
							if (parms.length ==2) {
								Trace.trace("ESA    F", "[ServiceAgentUtils] refcode: "+parms[0]+" eedfiletype: "+parms[1]);
								if (parms[0].equalsIgnoreCase("default")) {
									Trace.trace("ESA    F", "[ServiceAgentUtils] matched on default: "+parms[0]+" eedfiletype: "+parms[1]);	
									eedType = "." + parms[1];
								} else if (refcode.equalsIgnoreCase(parms[0])) {
									Trace.trace("ESA    F", "[ServiceAgentUtils] matched on refcode: "+parms[0]+" eedfiletype: "+parms[1]);
									eedType = "." + parms[1];
									// A ".pubkr" type selects the plain SdrSubmit form below.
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
			Trace.trace("ESA    F", "[ServiceAgentUtils] using MM naming: "+altEEDFilename);
			FileName = altEEDFilename;

			// package the file as a zip in the esa directory for the sdr submission
			if (!myFile.getPath().endsWith(".zip")) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] package as zip: "+myFile.getPath());
				SimpleDateFormat dfZip = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				// The zip name has one-second resolution, so two requests of the same type in the
				// same second get the same path.
				String datetimeZip = dfZip.format(new Date());
				String zipLocation = "";
				try {
					zipLocation = BaseFileControl.getFilePath("esadirectory")+datetimeZip+"_"+requestType+".zip";
				}catch (Exception e) {
					Trace.trace("ESA    F", "[ServiceAgentUtils] BaseFileControl exception");
					Trace.trace("ESA    F", e);
				}
				// Empty only when getFilePath threw; the unzipped file is then sent.
				if (zipLocation != null && zipLocation.length()>0) {
					ArrayList zipFiles = new ArrayList(1);
					zipFiles.add(myFile.getPath());
					buildZipFile(zipLocation, zipFiles, false);
					myFile = new File(zipLocation);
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
			// True when processDump or zipping produced a new file, so only that generated copy is
			// marked for removal.
			if (!EEDfile.getPath().equals(myFile.getPath())) {
				remove = true;
			}

			ESAsdrFileInfo sdrFileInfo = new ESAsdrFileInfo(myFile.getPath(), EEDfile.getPath(), remove);
			sdrRequest.sdrFiles.put("EED", sdrFileInfo);

			sdrRB.setUserAttachement(sdrRequest);

			sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
			sdrRB.addRequest(sdr);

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

	private static String getCustomerName() {

		Trace.trace("ESA    T", "[ServiceAgentUtils] -> getCustomerName");

    		String cName = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo().getAdminCompany(); 
		String custName = "";
    		if (cName != null && cName.length() > 0)  {
			// the admin company name is truncated to 15 characters
			String custname = "";
			// Example: "Example Co., Ltd." becomes "Example_Co___Lt". Character.isLetter also
			// keeps non-ASCII letters.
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
			// An empty or missing admin company name gives "Unavailable" in the file name.
			custName = "Unavailable";
        	}
		return custName;
	}

	
	/**
	 * Returns the XML, not the submit code; with sendit false the XML is only built. Mtms is used
	 * for tracing only.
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
		// A missing file has lastModified 0 and length 0, and is still described with those
		// values.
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

		xmlResults = ESAProcessXMLRequest(8, xmlParms);
		if (xmlResults.length() > 0) {
			if (sendit) {
				Trace.trace("ESA    F", "[ServiceAgentUtils] sendit");
				SdrHttpRequest sdr = new SdrHttpRequest(xmlResults, PMfile);
				SdrRequestBody sdrRB = new SdrRequestBody(); 		// create a SDR2 request body
				sdrRB.setReportingMachineInfo(new RsfMachineInfo(machType, machModel, machSerial));
				sdrRB.addRequest(sdr);
				rc = SdrSubmit(sdrRB, "ESA.xmit.service", eventType);		
			}
		} else {
			Trace.trace("ESA    F", "[ServiceAgentUtils] xmlResults not set");
		}
		return xmlResults;
	}

}
