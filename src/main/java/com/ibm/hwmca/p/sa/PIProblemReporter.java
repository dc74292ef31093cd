/*
 * Sends problem reports to remote support and records the answer that comes back. reportProblem
 * either passes the problem to the OEM notifier or, for a PIProblem whose reporting machine has
 * remote support enabled, fills an I_P_ProblemReportRequestBody with attributes, machine and FRU
 * data and a notelog. It then attaches an ESApapRequest holding the problem's unique key and
 * submits the body through the console's RemoteSupportFacility. rsfRequestCompleted later reads
 * that attachment back from the request body to find the same problem, then records the returned
 * status, PMH and attention, marks a call-home data set, saves the problem and notifies the
 * customer. The UUID attachment is what links the two calls, so reportProblem must set it before
 * the request is submitted.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkEventText;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.ProblemReporter;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.PIProblemDataConstants;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.rsf.I_P_ProblemReportAttributes;
import com.ibm.hwmca.p.rsf.I_P_ProblemReportRequestBody;
import com.ibm.hwmca.xfw.pa.attention.RSFCompletionAttention;
import com.ibm.hwmca.xfw.pa.attention.RSFFailureAttention;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import com.ibm.hwmca.xfw.rsf.RsfFru;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The PIProblemReporter class reports problems through the Remote Support Facility
 * (RSF).
 */
public class PIProblemReporter implements ProblemReporter, RsfResultProcessor, I_P_ProblemReportAttributes, PIProblemDataConstants, ServiceAgentAttr {
	
  //
  // Private section
  //
  private static final String	TRACE_MASKT = "ESA    T";
  /**
   * Trace mask for step-by-step detail lines in both methods; entry, exit and status lines use
   * TRACE_MASKT instead.
   */
  private static final String	TRACE_MASKF = "ESA    F";
  private static final String	TRACE_MASKD = "ESA    D";
  
  private static final String	CLASS_NAME	= "[PIProblemReporter] ";
  private static final int MAX_LOW_SPEED_SIZE = 14680064; //14MB
  private static final int MAX_HIGH_SPEED_SIZE = 67108864; //64MB
  /**
   * Width at which long free text (HMC firmware level, serviceable event text) is cut into notelog
   * lines; a 150-character text becomes lines of 72, 72 and 6 characters.
   */
  private static final int MAX_TEXT_LINES_LENGTH = 72;

  
  /**
   * This method reports the problem. The method takes the information provided in the 
   * Problem object and formats it into an I_P_ProblemReportRequestBody.  The body is 
   * then handed off to the Remote Support Facility for forwarding to support.  By way of
   * explanation, the Problem object is created when an undesirable condition is 
   * discovered which requires that support be informed to take some corrective action to
   * resolve the problem.
   * @param problem Problem - problem to be reported.
   */
  public void reportProblem(Problem problem) throws HException {
    Trace.trace(TRACE_MASKT, CLASS_NAME + "--> reportProblem");
//      if we are an OEM system we tell the OEM to call home
    if (ServiceAgentUtils.isOEM()) {
      // On an OEM system the problem goes only to the OEM notification, and no RSF request is
      // built or sent.
      ServiceAgentUtils.notifyOEM("ProblemCallHome", problem);
    }
//      otherwise we do the normal callhome
    else {
      // Only PIProblem instances are reported; any other Problem type just produces a trace line
      // and the method returns.
      if (problem instanceof PIProblem) {
        PIProblem theProblem = (PIProblem)problem;
        // get the reporting machine info
        ServiceAgentAttr.ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(theProblem);
        // The remote support setting is checked for the reporting machine's type, model and
        // serial; when it is off nothing is sent and only a trace line records it.
        boolean RSFSetting = ServiceAgentUtils.ESACheckRSF(rep.machType, rep.machModel, rep.machSerial);
        if (RSFSetting) {
          // block tracks the Log data block in use: the request id goes to block 3 and, after the
          // increment below, the body text goes to block 4.
          byte block = 3;
          // The log entry is created here but is only filled and written once a request has been
          // created and submitted.
          Log theLog = new Log((byte) -86, (byte) -45, (short)0x0000,
            "SaPAPOpeReq", null, null, null, null);
          I_P_ProblemReportRequestBody body = new I_P_ProblemReportRequestBody();
          //Set the Storage Request flag to allow for storage data upload back to support...
          body.setStorageRequest(theProblem.isStorageRequest());
          
          // Put in problem number first
          Integer problemNumber = new Integer(theProblem.getProblemNumber());
          // The number is stored as a string attribute; rsfRequestCompleted reads this same
          // attribute back for its trace output.
          String sProblemNumber = problemNumber.toString();
          body.putAttribute("Problem Number", sProblemNumber);
          
          //  Severity: every problem from the HMC is reported with the same value
          body.putAttribute("Severity", "3");
          // A missing symptom string is replaced by a fixed placeholder, so the attribute is
          // always present in the request.
          String symptomString = theProblem.getSymptomString();
          if (symptomString == null) {
            symptomString = "SymptomStringNotSet";
          }
          body.putAttribute("Symptom String", symptomString);
          Trace.trace(TRACE_MASKF, CLASS_NAME + "--> RSF_SYMPTOM_STRING = "+
            body.getAttribute("Symptom String"));
          //Component Id
          String componentID = "";
          // The component id is chosen by refcode prefix, tested in order: for example B2xxxxxx
          // gives 9100PHY00 and E3xxxxxx gives 9100HMC00. A refcode that matches none of the
          // listed prefixes, an empty one included, falls through to 9100PFW00.
          String Refcode = theProblem.getRefcode();
          if (Refcode != null) {
            if (Refcode.startsWith("1")) {
              componentID = "9100SPC00";
            } else if (Refcode.startsWith("B1") || Refcode.startsWith("B4")) {
              componentID = "9100FSP00";
            } else if (Refcode.startsWith("B2") || Refcode.startsWith("B7")) {
              componentID = "9100PHY00";
            } else if (Refcode.startsWith("BB") || Refcode.startsWith("BC")) {
              componentID = "9100FED00";
            } else if (Refcode.startsWith("E2") || Refcode.startsWith("E3") || Refcode.startsWith("B3")) {
              componentID = "9100HMC00";
            }
            else
              componentID = "9100PFW00";
          } else {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "getRefcode: not set");
            // A null refcode leaves the component id empty and appears as "not set" in any notelog
            // built below.
            Refcode = "not set";
          }
          body.putAttribute("Component Id", componentID);

          String Extension = theProblem.getExtension();
          // The extension is used only on the refcode line of a notelog built here, with "not set"
          // standing in when it is null.
          if (Extension == null) {
            Extension = "not set";
          }

          body.setReportingMachineInfo(new RsfMachineInfo(rep.machType, rep.machModel, rep.machSerial));
          
          // Failing device info is added only when the problem names a failing system; otherwise
          // the body carries just the reporting machine.
          if(theProblem.getFailingSystem() != null){
        	  String devmachType = theProblem.getFailingSystem().getMachineType();
              String devmachModel = theProblem.getFailingSystem().getMachineModel();
              String devmachSerial = theProblem.getFailingSystem().getMachineSerial();
              body.setFailingDeviceInfo(new RsfMachineInfo(devmachType, devmachModel, devmachSerial));
          }
          //add the version information to the request
          if(theProblem.getCalledHomeSystem() != null){
        	  // Update information comes from the called-home system's managed object when both
        	  // exist; otherwise the no-argument initializer is used.
        	  if(theProblem.getCalledHomeSystem().getMO() != null){
        		  body.initializeUpdateInfo(theProblem.getCalledHomeSystem().getMO());
        	  }else{
        		  body.initializeUpdateInfo();
        	  }
          }else{
        	  body.initializeUpdateInfo();
          }

          String textLines[] = null;
          // see if the problem already has notelog data in it
          textLines = theProblem.getPmrNotelog();
          // if not we'll construct some here
          if (textLines == null || textLines.length == 0) {
            // A notelog already stored on the problem is sent unchanged. Only when it is null or
            // empty is one assembled here from the refcode, timestamps, firmware level, FRUs,
            // event text and partition data.
            Trace.trace(TRACE_MASKF, CLASS_NAME + "building NOTELOG");
            String fruPrefix = "FRU Location Code: ";
            // textArea collects the notelog lines in output order, and frus collects the RsfFru
            // entries for the body's FRU list.
            ArrayList textArea = new ArrayList();
            List parts = theProblem.getParts();
            CommonPaFru paFru = null;
            ArrayList frus = new ArrayList();
            textArea.add("** Service Agent Reported **");
            textArea.add("Refcode: " + Refcode + "    Extension: " + Extension);
            //problem's first time stamp
            String dateReported = "not set";
            // A first-reported time of zero or less keeps "not set"; otherwise the millisecond
            // value is formatted as yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
            if (theProblem.getFirstReportedTimestamp() > 0) {
            	long firstReported = theProblem.getFirstReportedTimestamp();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date dateDate = new Date(firstReported);
                dateReported = df.format(dateDate);
            }
            final String labelFirstReportTime = "First Reported Time:         " + dateReported;
            textArea.add(labelFirstReportTime);
            
            //hmc firmware version, split into lines of at most MAX_TEXT_LINES_LENGTH
            String hmcFwLevel = ServiceAgentUtils.getHmcFwLevel();
            if ( hmcFwLevel != null  && hmcFwLevel.length() > 0 ) {
            	textArea.add("HMC FW Level: ");
            	// lines counts the full 72-character chunks and remain holds the tail. A
            	// 100-character level gives one full line (0-72) and a 28-character remainder
            	// (72-100); an exact multiple leaves remain at 0 and adds no extra line.
            	int lines = hmcFwLevel.length()/MAX_TEXT_LINES_LENGTH;
            	for(int i=0; i<lines; i++){
            		textArea.add(hmcFwLevel.substring(i*MAX_TEXT_LINES_LENGTH, (i*MAX_TEXT_LINES_LENGTH)+MAX_TEXT_LINES_LENGTH));
            	}
            	int remain = hmcFwLevel.length()%MAX_TEXT_LINES_LENGTH;
            	if(remain > 0){
            		textArea.add(hmcFwLevel.substring(lines*MAX_TEXT_LINES_LENGTH, (lines*MAX_TEXT_LINES_LENGTH)+remain));
            	}
            } else {
            	hmcFwLevel = "HMC FW Level: not set";
            	textArea.add(hmcFwLevel);
            }
            // FRU lines and the body's FRU list are produced only when the problem has a parts
            // list; with null parts the body gets no FRU list at all.
            if (parts != null) {
              Trace.trace(TRACE_MASKF, CLASS_NAME + "parts.size() = "+parts.size());
              String fruPrevProblemNumber = null;
              String fruPrevPMH = null;
              String fruPrevReplaceDate = null;
              Problem prevProblem = null;
              for (int i = 0; i < parts.size(); i++) {
                paFru = (CommonPaFru) parts.get(i);
                Trace.trace(TRACE_MASKF, CLASS_NAME + "paFru.getPartNumber["+paFru.getPartNumber()+"]");
                // Each FRU is passed to the request with only its part number; the two other
                // fields are filled with two spaces.
                RsfFru fru = new RsfFru("  ", paFru.getPartNumber(), "  ");
                frus.add(fru);
                textArea.add("FRU " + "Part Number:   "+ paFru.getPartNumber());
                textArea.add("FRU " + "Serial Number: "+ paFru.getSerialNumber());
                // The first location code gets the "FRU Location Code:" label and later codes get
                // a blank prefix instead; a FRU with no codes still gets the bare label line.
                if (paFru.getLocationList().size() > 0) {
                  ArrayList locCodes = paFru.getLocationList();
                  String locPrefix = "FRU Location Code: ";
                  for (int j = 0; j < locCodes.size(); j++) {
                    textArea.add(locPrefix + (String)locCodes.get(j));
                    locPrefix = "                   ";
                  }
                } else {
                  textArea.add(fruPrefix);
                }
                //start to get previous problem data
                fruPrevProblemNumber = "";
                fruPrevPMH = "";
                fruPrevReplaceDate = "";
                String fruPrev = paFru.getPartNumber();
                // The lookup is skipped for a null or blank part number; otherwise the trimmed
                // number is used both to find the earlier problem on the failing system and to get
                // its replacement time.
                if(fruPrev != null && fruPrev.trim().length()>0){
                  theProblem.getFailingSystem();
                  prevProblem = ServiceAgentUtils.getFruPreviousProblem(fruPrev.trim(), problem, theProblem.getFailingSystem());
                  if(prevProblem != null){
                    fruPrevProblemNumber = Integer.toString(prevProblem.getProblemNumber());
                    // The earlier problem is cast to CommonProblem to read its PMH; a missing or
                    // empty PMH is written as NoPMH.
                    CommonProblem cProblem = (CommonProblem)prevProblem;
                    fruPrevPMH = cProblem.getPMH();
                    if(fruPrevPMH == null || fruPrevPMH.length()==0){
                      fruPrevPMH = "NoPMH";
                    }
                    long fruReplacedTimeStamp = ServiceAgentUtils.getFruReplacedTimeStamp(fruPrev.trim(), prevProblem, theProblem.getFailingSystem());
                    // The replace date stays empty unless a positive timestamp is returned.
                    if(fruReplacedTimeStamp>0){
                      final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                      final Date dateDate1 = new Date(fruReplacedTimeStamp);
                      fruPrevReplaceDate = df.format(dateDate1);
                    }
                  }
                }//end of getting fru previous problem.
                textArea.add("FRU Previous Problem Number: "+fruPrevProblemNumber);
                textArea.add("FRU Previous PMH:            "+fruPrevPMH);
                textArea.add("FRU Previous Replace Date:   "+fruPrevReplaceDate);               
              }
              body.setFruList(frus);
            }
            
            //serviceable event, split into lines of at most MAX_TEXT_LINES_LENGTH
            String serviceableEventText = theProblem.getServiceableEventText().toString(Locale.US);
            if(serviceableEventText != null && serviceableEventText.length() > 0){
            	textArea.add("Serviceable Event Text: ");
            	int lines = serviceableEventText.length()/MAX_TEXT_LINES_LENGTH;
            	for(int i=0; i<lines; i++){
            		textArea.add(serviceableEventText.substring(i*MAX_TEXT_LINES_LENGTH, (i*MAX_TEXT_LINES_LENGTH)+MAX_TEXT_LINES_LENGTH));
            	}
            	int remain = serviceableEventText.length()%MAX_TEXT_LINES_LENGTH;
            	if(remain>0){
            		textArea.add(serviceableEventText.substring(lines*MAX_TEXT_LINES_LENGTH, (lines*MAX_TEXT_LINES_LENGTH)+remain));
            	}
            } else {
            	serviceableEventText = "Serviceable Event Text: N/A";
            	textArea.add(serviceableEventText);
            } 
            
            String partitionName = theProblem.getPartitionName();
            // The partition name and host name each fall back to N/A when null or empty before
            // being given their labels.
            if(partitionName == null || partitionName.length()<=0){
              partitionName = "N/A";
            }
            partitionName = "Partition Name:              " + partitionName;
            textArea.add(partitionName);
            
            String partitionHostName = theProblem.getPartitionHostName();
            if(partitionHostName == null || partitionHostName.length()<=0){
              partitionHostName = "N/A";
            }
            partitionHostName = "Partition Host Name:         " + partitionHostName;
            textArea.add(partitionHostName);
            // The built lines are turned into an array, so both branches hand buildNotelog the
            // same String[] form.
            textLines = (String[]) textArea.toArray(new String[textArea.size()]);
            for (int tLine = 0; tLine < textLines.length; tLine++) {
              Trace.trace(TRACE_MASKF, CLASS_NAME+"PmrNotelog["+tLine+"] = "+textLines[tLine]);
            }
          } else {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "successfully retrieved NOTELOG from problem");
            for (int tLine = 0; tLine < textLines.length; tLine++) {
              Trace.trace(TRACE_MASKF, CLASS_NAME+"PmrNotelog["+tLine+"] = "+textLines[tLine]);
            }
          }
          // buildNotelog turns the line array into the single value of the Notelog attribute.
          body.putAttribute("Notelog", body.buildNotelog(textLines));
          // set up user attachment data
          ESApapRequest papRequest = new ESApapRequest();
          // The attachment travels with the request; rsfRequestCompleted casts it back to
          // ESApapRequest and uses problemUUID to fetch this problem from the ProblemManager.
          papRequest.requestType = "Problem_Open";
          papRequest.problemUUID = theProblem.getUniqueKey();
          body.setUserAttachement((Object)papRequest);
          //
          // now just fire it out the door
          //
          RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
          if (rsf != null) {
            // The request is created with this class's name and a localizable category text from
            // the SaMessages bundle.
            RsfRequest req = rsf.newRequestInstance(body, getClass().getName(),
              new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cat.problem"));

            if (req != null) {
              // The log is written only after submit, and it holds the request id and the full
              // body text.
              req.submit();
              theLog.add((byte)3,req.getId());
              block++;
              theLog.add(block,body.toString());
              theLog.log();
            } else {
              Trace.trace(TRACE_MASKF, CLASS_NAME + "req was null");
            }

          } else {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf was null");
          }
        } else {
          Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf not enabled");
        }
      } else {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "not a PIProblem");
      }
    }
    Trace.trace(TRACE_MASKT, CLASS_NAME + "<-- reportProblem");
  }
  
  /**
   * This is the method through which the Remote Support Facility notifies the Service
   * Agent of the status of a request made by the Service Agent.
   * @param request RsfRequest - contains the status information.
   * @param result RsfResult - the result of the requested action. 
   */
  public void rsfRequestCompleted(RsfRequest request, RsfResult result) {
    Trace.trace(TRACE_MASKT, CLASS_NAME+"--> rsfRequestCompleted");
    //  This is the return path from request.  The response should contain the
    //  unique id used to find the Problem and it's status
    PIProblem theProblem = null;
    ProblemManager pm = null;
    // The body is the one built in reportProblem, so its Problem Number attribute and its
    // ESApapRequest attachment are available again here.
    I_P_ProblemReportRequestBody body = (I_P_ProblemReportRequestBody)request.getBody();
    String problemNumber = body.getAttribute("Problem Number");
    ESApapRequest papRequest = (ESApapRequest) body.getUserAttachment();
    Trace.trace(TRACE_MASKF, CLASS_NAME + "Working with problem number "+problemNumber);
    Trace.trace(TRACE_MASKF, CLASS_NAME + "with uuid of "+papRequest.problemUUID);
    Trace.trace(TRACE_MASKT, CLASS_NAME+"rsfRequestCompleted() status="+result.getStatusMessage());
    // Any failure while getting the manager or the problem leaves theProblem null, and the rest of
    // the method then does nothing but trace.
    try {
      pm = ProblemManager.getProblemManager();
      theProblem = (PIProblem) pm.getProblem(papRequest.problemUUID);
    } catch (Exception e){
    }
    
    if (theProblem != null) {
      //
      // Log the request and the result
      //
      byte block = 3;
      // The response log follows the layout of the request log: request id in block 3 and result
      // in block 4.
      Log theLog = new Log((byte) -86, (byte) -45, (short)0x0000,
        "SaPAPOpeRes", null, null, null, null);
      theLog.add((byte)3,request.getId());
      block++;
      theLog.add(block,result);
      theLog.log();
      
      LocalizableText statusDetails = new LocalizableText();
      int status = result.getStatusCode();
      // Status 1 is handled as a good completion and status 2 as a failed transmission. Any other
      // status leaves the problem's status fields untouched but still runs the data-set marking,
      // save and notification below.
      if (status == 1) {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "got a good rsf completion");
        //  Get the status of this problem out of the result
        RsfResultDetails details = result.getDetails();
        String detailsStatus = (String)details.getAttribute("Problem status");
        // The returned problem status code selects the status text. Only the fix-ready code also
        // records that text under pdc_FIRMWARE_FIX, and an unrecognised code is shown as the raw
        // code string.
        if (detailsStatus.equals("0114")) {
          //  Problem open
          statusDetails = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.pmrstatus.open");
        } else if (detailsStatus.equals("0113")) {
          //  CE assigned
          statusDetails = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.pmrstatus.ce");
        } else if (detailsStatus.equals("0117")) {
          //  Fix ready
          statusDetails = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.pmrstatus.fix");
          theProblem.getProblemData().add("pdc_FIRMWARE_FIX", statusDetails);
        } else {
          //  Unknown status, show it as is
          statusDetails = new LocalizableText(detailsStatus);
        }
        // The PMH returned by support is stored on the problem; later reports that find this
        // problem as a FRU's previous problem print it on their FRU Previous PMH line.
        String pmh = (String)details.getAttribute("pmh");
        Trace.trace(TRACE_MASKF, CLASS_NAME + "pmh="+pmh);
        theProblem.setPMH(pmh);
        
        // The chosen status text goes into the problem data and the notification status, while the
        // raw RSF status message is kept separately under pdc_ESA_PMRSTATUS.
        theProblem.getProblemData().add("pdc_ESA_STATUS", statusDetails);
        //  Place this into the problem data as well
        theProblem.getProblemData().add("pdc_ESA_PMRSTATUS", result.getStatusMessage());
        //  Put this into the notification status too
        theProblem.setNotificationStatus(statusDetails);
        // A completion attention is posted only when the problem asks for attentions and the HMC
        // object exists.
        if (theProblem.isGenerateAttention() == true) {
          HMC hmc = HMC.getHMC();
          if (hmc != null) {
            //
            // Complete attention here
            Trace.trace(TRACE_MASKF, CLASS_NAME + "post the rsf completion attention");
            RSFCompletionAttention compAtten = new RSFCompletionAttention(hmc.getObjectId(),new BaseMessageText("XPA1637"));
            compAtten.setProblem(theProblem);
            hmc.addAttention(compAtten);
          }
        }
      } else if (status == 2) {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "rsf transmission failed");
        int reasonCode = result.getReasonCode();
        Trace.trace(TRACE_MASKF, CLASS_NAME + "got a reason message of "+result.getReasonMessage());
        FrameworkEventText fet = null;
        // map the reason code to the event text for the system event log
        switch (reasonCode) {
          // Each listed reason code selects its own system event text, and any code without a case
          // uses this default; its position at the top of the switch does not affect matching.
          default:
            fet = new FrameworkEventText((short) 676);
            break;
          case 1:
            fet = new FrameworkEventText((short) 681);
            break;
          case 3:
            fet = new FrameworkEventText((short) 679);
            break;
          case 5:
            fet = new FrameworkEventText((short) 680);
            break;
          case 7:
            fet = new FrameworkEventText((short) 678);
            break;
          case 9:
            fet = new FrameworkEventText((short) 826);
            break;
        }
        SystemEventLog logEvent = new SystemEventLog(fet, "TRSFAIL");
        logEvent.log();
        // On failure the RSF status message itself becomes the notification status, while
        // pdc_ESA_STATUS gets the generic failed text.
        statusDetails = result.getStatusMessage();
        theProblem.setNotificationStatus(statusDetails);
        theProblem.getProblemData().add("pdc_ESA_STATUS", 
          new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.status.failed"));
        theProblem.getProblemData().add("pdc_ESA_PMRSTATUS", statusDetails);
        // The failure attention uses the same conditions and message as the completion attention,
        // but a failure attention type.
        if (theProblem.isGenerateAttention() == true) {
          HMC hmc = HMC.getHMC();
          if (hmc != null) {
            RSFFailureAttention compAtten = new RSFFailureAttention(hmc.getObjectId(),new BaseMessageText("XPA1637"));
            compAtten.setProblem(theProblem);
            hmc.addAttention(compAtten);
          }
        }
      }
      //
      //  Now, check to see if we should mark anything for call home data set...
      //
      List dList = theProblem.getProblemDataSet();
      // Only the first descriptor of type INIT_CALL_HOME_DATA_SET is marked as a call-home
      // candidate; the loop stops there, and null entries are skipped with a trace line.
      if (dList != null) {
        for (int i = 0; i < dList.size(); i++) {
          ProblemDataDescriptor dd = (ProblemDataDescriptor)dList.get(i);
          if (dd != null) {
            Trace.trace(TRACE_MASKF, CLASS_NAME + "working with type: "+dd.getType());
            if (dd.getType().equals("INIT_CALL_HOME_DATA_SET")) {
              Trace.trace(TRACE_MASKF, CLASS_NAME + "setCallHomeCandidate for: "+dd.getFileLocation());
              dd.setCallHomeCandidate(true);
              break;
            }
          } else {
          Trace.trace(TRACE_MASKF, CLASS_NAME + "dd was null");
          }
        }
      } else {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "dList was null");
      }
      
      //
      // Save the problem back to persistent storage
      //
      try {
        // The save runs for every status, so the data-set flag and any status fields persist; a
        // save failure is traced and does not stop the customer notification.
        pm.changed(theProblem);
      } catch (Exception e) {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "pm exception");
        Trace.trace(TRACE_MASKF, e);
      }
      //
      //  Finally notify the customer of any changes in the problem status
      //
      PIProblemCustomerNotifier cn = new PIProblemCustomerNotifier();
      // The customer is notified after the save, using the problem as updated above.
      cn.repNotifyCustomer(theProblem);
    } else {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "theProblem was null");
    }
    Trace.trace(TRACE_MASKT, CLASS_NAME+"<-- rsfRequestCompleted");
  }
}
