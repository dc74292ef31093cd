package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrHttpResponse;
import com.ibm.hwmca.base.rsf.requests.SdrRequestBody;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultDetails;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.PIProblemDataConstants;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements the RsfResultProcessor interface. The purpose of the
 * class is to process the returned Sdr from the web. There may be one to
 * multiple requests to process. It can be called when a request completes. It
 * gets details of the SDR Requests.
 * <ul>
 * <li>
 * gets details of the request and result
 * <li>
 * unpacks the xml in the response
 * <li>
 * formats an event message and logs it.
 * <li>
 * if user requested to be emailed, the message is sent
 * <li>
 * Input parameters :
 * <ul>
 * <li>
 * RsfRequest
 * <li>
 * RsfResult
 * </ul>
 * </ul>
 */
public class ESARsfResultProcessor implements RsfResultProcessor, ServiceAgentAttr, PIProblemDataConstants
{
	// trace categories
	private static final String TRACE_MASKT = "ESA    T";
	private static final String TRACE_MASKF = "ESA    F";
	private static final String TRACE_MASKD = "ESA    D";
	private static final String CLASS_NAME  = "[ESARsfResultProcessor] ";

 /**
  * This method is called after a request has completed. 
  */
 public	void rsfRequestCompleted(RsfRequest request, RsfResult result)
 {
  // variables
  String status = "ESA.status.success"; //assume success
  LocalizableText statusDetails = result.getStatusMessage();
  String[] textmsg = null;
  String[] return_code = null;
  byte logSlot = 3;

  final String	    METHOD_NAME = "rsfRequestCompleted"; //method name
  Trace.trace(TRACE_MASKF, CLASS_NAME + METHOD_NAME);

  /* Initialize the log */
	Log theLog = new Log((byte) -86, (byte) -45,
			(short) 0, null, null, null, null, null);  
	// Slot 3 holds the request id and slot 4 the result. Each response with a non-empty xml body
	// then takes the next slot, so two such responses land in slots 5 and 6.
	theLog.add(logSlot, request.getId());
	logSlot++;
	theLog.add(logSlot, result);

	//check RC
	int statusCode = result.getStatusCode();
	if (statusCode == 1)
	{
	 //get details
	 RsfResultDetails details = result.getDetails();
	 if (details != null)
	 {
	  Trace.trace(TRACE_MASKF, CLASS_NAME + "got details");
	  //get request array
	  ArrayList sdrResponses = (ArrayList)details.getAttribute("Sdr Responses");
	  if (sdrResponses != null)
	  {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "got sdrResponses " + sdrResponses.size());
		 textmsg = new String[sdrResponses.size()];
		 return_code = new String[sdrResponses.size()]; 

		 //process each sdrResponse
		 for (int i = 0; i < sdrResponses.size(); i++)
		 {
		  //point to the current sdrResponse
		  SdrHttpResponse httpResponse = (SdrHttpResponse)sdrResponses.get(i);
		  //point to the original request
		  httpResponse.getRequest();
		  Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getHttpRc());
		  Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getHttpRcText());
		  Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getResponseRc());
		  Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getXmlRc());
		  Trace.trace(TRACE_MASKF, CLASS_NAME + httpResponse.getXmlResponse());
		  // Once any response is present, the reason message replaces the status message taken at
		  // the start. With no responses, the status message is kept.
		  statusDetails = result.getReasonMessage();
		  String xmlResponse = httpResponse.getXmlResponse();
		  if ((xmlResponse != null) && (xmlResponse.length() > 0))
		  {
		   // Add a log record for the xml response
		   logSlot++;
		   theLog.add(logSlot, xmlResponse);
		   Map map = new HashMap();
		   ServiceAgentUtils.processSdrReturn(xmlResponse, map);
		   String returnText = (String)map.get("return-text");
		   textmsg[i] = "";
		   if (returnText != null)
		   {
				// Each entry starts as the response's return-text. Return code, reason code and
				// request id are then appended, each after a space.
				textmsg[i] = returnText;
		   }
		   return_code[i] = (String)map.get("return-code");
		   if (return_code[i] != null)
		   {
				// textmsg[i] is empty here if return-text was absent, and the string concatenation
				// then begins with a space.
				textmsg[i] = textmsg[i] + " " + 
							 (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
							 "ESA.email.returncode", 
							 new String [] {return_code[i]})).toString();
		   }
		   String reason_code = (String)map.get("reason-code");
		   if (reason_code != null)
		   {
				textmsg[i] = textmsg[i] + " " + 
							 (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
							 "ESA.email.reasoncode", 
							 new String [] {reason_code})).toString();
		   }
		   String request_id = (String)map.get("request-id");
		   if (request_id != null)
		   {
				textmsg[i] = textmsg[i] + " " + 
							 (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
							 "ESA.email.reqid", 
							 new String [] {request_id})).toString();
		   }    
		   Trace.trace(TRACE_MASKF, CLASS_NAME + "SDR textmsg: " + textmsg[i]);
		  }
		  else
		  {
		   Trace.trace(TRACE_MASKF, CLASS_NAME + "xmlResponse not set");
		  }
		 }//end of sdrResponse loop
	  }
	  else
	  {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "sdrResponses was null");
	  }
	  
	 }//end of if details != null
	 else
	 {
	  Trace.trace(TRACE_MASKF, CLASS_NAME + "details was null");
	 }
	}//end of if statusCode OK
	else
	{
	 Trace.trace(TRACE_MASKF, CLASS_NAME + "StatusCode not OK: " + statusCode);
	}

	//looking for non 100 return codes
    if (return_code != null)
	{
	 for (int i = 0; i < return_code.length; i++)
	 {
	  // The first code that is not exactly "100" marks the whole request failed, and the loop
	  // stops there. This includes a null entry, which is left when a response has no xml. An
	  // empty response list gives a zero-length array, so the status stays success.
	  if ( !"100".equals(return_code[i]))
	  {
	   Trace.trace(TRACE_MASKF, CLASS_NAME + "return_code non_success: " + return_code[i]);
	   status = "ESA.status.failed";
	   break;
	  }
	 }
	}
	else //...didn't receive any return codes
	{
	 // The array is null when the status code was not 1, or when details or the response list was
	 // missing. All of these are reported as failed.
	 status= "ESA.status.failed";
	}

	//find matching sdrRequest using the userAttachment
	SdrRequestBody sdrRB = (SdrRequestBody)request.getBody();
	// The request body carries the ESAsdrRequest as its user attachment. If it is null, everything
	// except the final log write is skipped.
	ESAsdrRequest sdrRequest = (ESAsdrRequest)sdrRB.getUserAttachment();

	if (sdrRequest != null)
	{
	 Trace.trace(TRACE_MASKF, CLASS_NAME + "requestType: " + sdrRequest.requestType);
   String pmh = "";
   String problem = "";
	 String failingsystem = "";
   String failingmtms = "";
   String from = "";
   String subject = "";
   String message = ""; 

	 //msg from
   NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
	 if (networkInfo != null)
	 {
		// The sender is set only when both the computer name and the domain name are non-empty.
		// Otherwise the subject ends with " from " and nothing after it.
		if ((networkInfo.getComputerName().length() > 0) && (networkInfo.getDomainName().length() > 0))
		{
		 from = from + networkInfo.getComputerName() + "." + networkInfo.getDomainName();
		}
	 }
	 Trace.trace(TRACE_MASKF, CLASS_NAME + "from: " + from);

	 // get the problem object...
	 if (sdrRequest.problemUUID != null)
	 {
		Trace.trace(TRACE_MASKF, CLASS_NAME + "got problemUUID: " + sdrRequest.problemUUID);
		ProblemManager pm = null;
    PIProblem theProblem = null;
		try
		{  
		 pm=ProblemManager.getProblemManager();
		 // Any exception from the lookup, the cast or the field reads below is caught further
		 // down. The report is then built without problem data.
		 theProblem = (PIProblem) pm.getProblem(sdrRequest.problemUUID);
	   	 if (theProblem != null)
		 {
		  Trace.trace(TRACE_MASKF, CLASS_NAME + "got theProblem");
		  problem = String.valueOf(theProblem.getProblemNumber());
		  pmh = theProblem.getPMH();

		  //get MOSS system name
		  if ((theProblem.getReportingRemoteMachineSystem() != null) && 
			  (theProblem.getReportingRemoteMachineSystem().getMOSystemName()) != null)
		  {
		   failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
		  }
		  //if no system name, use the local computer name
		  if ((networkInfo != null) && (failingsystem.length() == 0))
		  {
		   failingsystem = networkInfo.getComputerName();
		  }
		  Trace.trace(TRACE_MASKF, CLASS_NAME + "failingsystem: " + failingsystem);

		  //get MTMS
		  if (theProblem.getFailingSystem().getMTMS() != null)
		  {
		   failingmtms = theProblem.getFailingSystem().getMTMS();
		  }
		  Trace.trace(TRACE_MASKF, CLASS_NAME + "failingmtms: " + failingmtms);

		  //now set the SDR status data
		  theProblem.getProblemData().add("pdc_ESA_STATUS", 
			  new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", status));

		  //now set the SDR details data
		  theProblem.getProblemData().add("pdc_ESA_SDRSTATUS", statusDetails);

		  // set the calledHome field of the files if successful
		  int rcCount = 0;
		  // Only EED entries whose paired return code is "100" set calledHome on the matching
		  // problem data descriptor.
		  if (sdrRequest.sdrFiles != null)
		  {
			  Iterator fileIterator = sdrRequest.sdrFiles.entrySet().iterator();
		      while (fileIterator.hasNext())
			  {
		       Map.Entry e = (Map.Entry)fileIterator.next();
			   String fileKey = (String)e.getKey();
  			   // rcCount advances for every entry in sdrFiles, EED or not, so the n-th file is
  			   // paired with return_code[n]. This works only if sdrFiles iterates in the same
  			   // order as the responses were returned. For example, with files {X, EED} the EED
  			   // file is checked against return_code[1].
  			   if (fileKey.equals("EED"))
			   {
			    // This guards against having more files than return codes. Files past the end of
			    // the array are never marked called home.
			    if ((return_code != null) && (rcCount < return_code.length))
				{
				 if ("100".equals(return_code[rcCount]))//if successful
				 {
				  ESAsdrFileInfo sdrFileInfo = (ESAsdrFileInfo)e.getValue();
				  String fileLocation = sdrFileInfo.fileName;
				  Trace.trace(TRACE_MASKF, CLASS_NAME + "working with fileLocation: " + fileLocation);
	  		 	  List dList = theProblem.getProblemDataSet();
				  if (dList != null)
				  {
			 	   for (int i = 0; i < dList.size(); i++)
				   {
	  		 	 	ProblemDataDescriptor dd = (ProblemDataDescriptor)dList.get(i);
					if (dd != null)
					{
					 Trace.trace(TRACE_MASKF,CLASS_NAME + "working with name: " + dd.getName());
					 // The match is on a path suffix, and only the first descriptor whose name
					 // ends fileLocation is marked.
					 if (fileLocation.endsWith(dd.getName()))
					 {
					  Trace.trace(TRACE_MASKF,CLASS_NAME + "setCalledHome for: " + dd.getFileLocation());
					  dd.setCalledHome(true);
					  break;
					 }
					}
					else
					{
					 Trace.trace(TRACE_MASKF,CLASS_NAME + "dd was null");
					}
				   }
				  }
				  else
				  {
				   Trace.trace(TRACE_MASKF,CLASS_NAME + "dList was null");
				  }
				 }//end of if return_code == 100
				}//end of if return_code count ok
			   }//end of if EED file wanted
			   rcCount++;
			  }//end of fileIterator
		  }//end of if any files

		  //now commit the updates..
		  try
		  {
  		   // This commits the status, the details and the called-home flags. It has its own catch,
  		   // so a failed commit still lets the event and email go out.
  		   pm.changed(theProblem);
	  	  }
		  catch(Exception e)
		  {
		   Trace.trace(TRACE_MASKF,CLASS_NAME + "pm.changed exception");
		   Trace.trace(TRACE_MASKF,e);
  		  }
	     }//end of if theProblem != null
		}//end of try
		catch(Exception e) 
		{
		 Trace.trace(TRACE_MASKF,CLASS_NAME + "problem manager exception");
		 Trace.trace(TRACE_MASKF,e);
		}//end of catch
	 }//end of if problemUUID set
	 else
	 {
	  Trace.trace(TRACE_MASKF,CLASS_NAME + "problemUUID not set");
	 }

	 // set up the MSGS and event details based on type of request..
	 String details = "";
	 LocalizableText eventMessage = null;
	 // build body of email
	 if (sdrRequest.requestType.equals("Problem_EED"))
	 {
	  theLog.setEventName("SaEEDRes"); // header logged after complete call
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000003")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   							"00000004")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.problem.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   							"00000005")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.problem.failure");
	  }
	 }
	 else if (sdrRequest.requestType.equals("Authorization"))
	 {
	  theLog.setEventName("SaAuthRes");
	  details = sdrRequest.authorizationID;
	  if ((details == null) || (details.length() <= 0))
	  {
	   // A single blank is used so the message substitution always has a value.
	   details = " ";
	  }
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000006")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000007",new String [] {details})).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.webauth.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   							"00000008", new String [] {details})).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.webauth.failure");
	  }
	 }
	 else if (sdrRequest.requestType.equals("Xmit_Immediate"))
	 {
	  theLog.setEventName("SaXmtImmRes");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000009")).toString(); 
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000010")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.immedxmit.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000011")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.immedxmit.failure");           
	  }
	 }
	 else if (sdrRequest.requestType.equals("Xmit_Scheduled"))
	 {
	  theLog.setEventName("SaXmtSchRes");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000012")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000013")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.schedxmit.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000014")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.schedxmit.failure");           
	  }
	 }
	 else if (sdrRequest.requestType.equals("Xmit_VPD"))
	 {
	  theLog.setEventName("SaVPDRes");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000015")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000016")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.endofcall.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000017")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.endofcall.failure");           
	  }
	 }
	 else if (sdrRequest.requestType.equals("Dump_EED"))
	 {
	  // This type shares the event name with Problem_EED. Only the subject and the messages tell
	  // the two apart.
	  theLog.setEventName("SaEEDRes");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000018")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000019")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitdump.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000020")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitdump.failure");
	  }
	 }

	 // rht pm immediate
	 else if (sdrRequest.requestType.equals("Xmit_PM_Immediate"))
	 {
	  theLog.setEventName("SaAixPmResI");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000024")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000025")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitpmi.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000026")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitpmi.failure");
	  }
	 }
	 // rht pm scheduled
	 else if (sdrRequest.requestType.equals("Xmit_PM_Scheduled"))
  	 {
	  theLog.setEventName("SaAixPmResS");
	  subject = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "00000027")).toString();
	  if (status.equals("ESA.status.success"))
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000028")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitpms.success");
	  }
	  else
	  {
	   message = (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
	   								"00000029")).toString();
	   eventMessage = new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.cem.xmitpms.failure");
	  }
	 }
	 // error if any other request type
	 else
	 {
	  Trace.trace(TRACE_MASKF,CLASS_NAME + "invalid requestType: " + sdrRequest.requestType);
	 }

	 // now log the event and send the email
	 if (subject.length() > 0)
	 {
	  // append the file names if present
	  if (sdrRequest.sdrFiles != null)
	  {
	   // File lines are set off by a blank line before and after them. Each line is "key:
	   // fileName".
	   details = (details + "\n");
       Iterator i = sdrRequest.sdrFiles.entrySet().iterator();
       while (i.hasNext()) 
	   {
        Map.Entry e = (Map.Entry)i.next();
	 	ESAsdrFileInfo sdrFileInfo = (ESAsdrFileInfo)e.getValue();
	 	details = (details + "\n" + (String)e.getKey() + ": " + sdrFileInfo.fileName);
		//remove the file if requested
		if (sdrFileInfo.remove == true)
		{
		 Trace.trace(TRACE_MASKF,CLASS_NAME + "remove fileName: " + sdrFileInfo.fileName);
		 try
		 {
		  File remFile = new File(sdrFileInfo.fileName);
		  if (remFile != null)
		  {
		   remFile.delete();
		  }
		  else
		  {
		  	Trace.trace(TRACE_MASKF,CLASS_NAME + "remFile was null");
		  }
		 }
		 catch (Exception reme)
		 {
		  Trace.trace(TRACE_MASKF,CLASS_NAME + "delete file exception");
		  Trace.trace(TRACE_MASKF,reme);
		 }
		}
		else
		{
		 Trace.trace(TRACE_MASKF,CLASS_NAME + "do not remove fileName: " + sdrFileInfo.fileName);
		}
       }
	   details = (details + "\n");
	  }
	  // reporting system
	  if (failingsystem.length() > 0)
	  {
	   details = (details + "\n" +
		          (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
				  "ESA.email.reportingsystem", new String [] {failingsystem})).toString());
	  }
	  // MTMS
	  if (failingmtms.length() > 0)
	  {
	   details = (details + "\n" + 
		          (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
				  "ESA.email.mtms", new String [] {failingmtms})).toString());
	  }
	  // problem number
	  if (problem.length() > 0)
	  {
	   details = (details + "\n" + 
	              (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
		          "ESA.email.problemnumber", new String [] {problem})).toString());
	  }
	  // PMH
	  if ((pmh != null) && (pmh.length() > 0))
	  {
	   details = (details + "\n" +  
		          (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", 
		          "ESA.email.pmrnumber", new String [] {pmh})).toString());
	  }
      // add any status messages
	  details = details + "\n" + statusDetails.toString();
	  // add any response details
	  if (textmsg != null)
	  {
	   details = details + "\n" + (new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages", "ESA.email.details")).toString();
	   for (int i = 0; i < textmsg.length; i++)
	   {
	    if (textmsg[i] != null)
	    {
	     details = details + '\n' + textmsg[i];
	    }
	   }//end of textmsg loop
	  }//end of if

	  // do the actual logging...
	  eventMessage.setSubst(new String [] {details.replaceAll("\n"," ")});
	  SystemEventLog logEvent = new SystemEventLog(eventMessage, theLog.getEventName());
	  logEvent.log();

	  // notify anyone waiting on this request that a response has arrived
	  synchronized(sdrRequest)
	  {
	   // eventMessage is assigned inside the monitor, before notifyAll, so a thread woken from
	   // wait() on this request sees the new value.
	   sdrRequest.eventMessage = eventMessage;
	   sdrRequest.notifyAll();
	  }

	  // now send the email if enabled
	  if (ServiceAgentUtils.getEmailSetting())
       {
	  	ServiceAgentUtils.ESASendEmailMsg("N", 
	               new LocalizableText (subject + " from " + from),
	               new LocalizableText (message + details));
	   }
	  else
	  {
	  	Trace.trace(TRACE_MASKF, CLASS_NAME + "email not enabled");
	  }
	 }//end of if subject set
	}//end of if sdr request not null
	else
	{
	 Trace.trace(TRACE_MASKF,CLASS_NAME + "sdrRequest not set");
	}

	// log the response
	theLog.log();
 }
}//end of class
