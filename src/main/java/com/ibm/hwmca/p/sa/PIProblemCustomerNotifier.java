/*
 * Turns a reported problem into customer notifications: an SNMP trap and, when configured, an
 * e-mail. notifyCustomer and repNotifyCustomer both delegate to the static ESAnotifyCustomer and
 * differ only in whether a trap is sent. As a result, the first report of a problem can produce a
 * trap, while repeated reports can only produce e-mail. In OEM mode the problem goes to
 * ServiceAgentUtils.notifyOEM instead; otherwise only PIProblem instances are handled. On an ipHMC
 * the trap body is built here from the problem's systems, refcode, description and parts; on other
 * types it comes ready-made from the problem. HException from the notification path and any
 * exception from sending the trap are traced, not passed to the caller.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.api.SNMPTrap;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemCustomerNotifier;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.snmp.SnmpTrap;
import com.ibm.hwmca.fw.snmp.SnmpTrapSender;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.PIProblemDataConstants;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//////////////////////////////////////////////////////
///
///  Helper class to notify the consumers of the 
///  events that PI Problems were ESA'd
///
//////////////////////////////////////////////////////
public class PIProblemCustomerNotifier implements ProblemCustomerNotifier, PIProblemDataConstants, ServiceAgentAttr
{

   private final static String TRACE_MASKT = "ESA    T";
   private final static String TRACE_MASKF = "ESA    F";
   private final static String TRACE_MASKD = "ESA    D";
   
   /**
    * Prefix on every trace line so entries from this class can be picked out of the shared trace.
    */
   private static final String CLASS_NAME = "[PIProblemCustomerNotifier] ";




   /**
    * Notify users of first problem reporting.
    * 
    * @param problem
    * @throws HException
    */
   public void notifyCustomer(Problem problem) throws HException
   {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "notifyCustomer");
      
      // snmpFlag true makes the first report of a problem the one that raises a trap. An
      // HException is traced here and not rethrown.
      try { ESAnotifyCustomer(problem, true);  }
      
      catch (HException exe) 
      { 
         Trace.trace (TRACE_MASKF,CLASS_NAME + "notifyCustomer HException: ");
         Trace.trace(TRACE_MASKF,exe);
      }
      
   }
   
   
   /**
    * Notify users of repetitive problem reporting.
    * 
    * @param problem
    */
   public void repNotifyCustomer(Problem problem) 
   {
      Trace.trace(TRACE_MASKF, CLASS_NAME + "repNotifyCustomer");
      
      try 
      {
         // Passing false skips the trap, so repeated reports only reach the e-mail step; failures
         // are traced, not rethrown.
         ESAnotifyCustomer(problem, false); 
      }
      
      catch (HException exe)
      { 
         Trace.trace(TRACE_MASKF,CLASS_NAME + "repNotifyCustomer HException: ");
         Trace.trace(TRACE_MASKF,exe);
      }
      
   }
   
   
     /////////////////////////////////////////////////////////////////////////
   ///
   /// Notify the customer of a problem: optionally send an SNMP trap,
   /// then send an e-mail if e-mail notification is enabled.
   ///
   /////////////////////////////////////////////////////////////////////////
   private static void ESAnotifyCustomer(Problem problem, boolean snmpFlag)
                                                                 throws HException
   {
      Trace.trace (TRACE_MASKF, CLASS_NAME + "ESAnotifyCustomer");
      
      // The OEM check comes first. When it holds, neither the trap nor the e-mail logic below
      // runs, whatever the problem's type.
      if (ServiceAgentUtils.isOEM())
      {
         ServiceAgentUtils.notifyOEM("ProblemOpen", problem);
      }
      
      else if (problem instanceof PIProblem)
      {
         
         PIProblem theProblem = (PIProblem) problem;
         
         
         
         // trapKey, trapCode, trapEnterpriseID and trapData are filled by one of the two branches
         // below and then sent together.
         if (snmpFlag) // call home trap
         {

         String trapEnterpriseID = null;
         String trapKey = "";
         short trapCode = (short) 0;
         Map trapData = null;
         // On an ipHMC the trap body is assembled here as one text block. On any other type the
         // else branch takes the code, key, enterprise ID and data from the problem itself.
         if(ServiceAgentUtils.getHmcType().equals("ipHMC"))
         {
            trapCode = 3;
            trapKey = "Trap3";
            trapEnterpriseID = "1.3.6.1.4.1.2.6.201";
            // The timestamp is the first-report time, formatted with Locale.US and a time-zone
            // suffix, so the text does not depend on the console's default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z", Locale.US);
            String datetime = df.format(new Date(theProblem.getFirstReportedTimestamp()));
            // MTMS is written as type-model*serial; for example, type 1234, model ABC and serial
            // 0001 give 1234-ABC*0001. It stays "n/a" when no remote reporting system is known.
            String reportingMTMS = "n/a"; 
            PASystem system = theProblem.getReportingRemoteMachineSystem();
            if (system != null)
            {
               reportingMTMS = new StringBuffer()
                                      .append(system.getMachineType())
                                      .append("-")
                                      .append(system.getMachineModel())
                                      .append("*")
                                      .append(system.getMachineSerial()).toString();
            }
            // The partition name comes only from a SAEL primary event with a non-empty name. Any
            // other event type, or a missing event, leaves "n/a".
            String lparName = "n/a";
            CommonDataEvent primaryDataEvent = theProblem.getPrimaryDataEvent();
            if (primaryDataEvent != null)
            {
               if (primaryDataEvent instanceof SaelDataEvent)
               {
                  SaelDataEvent sael = (SaelDataEvent) primaryDataEvent;
                  if(sael != null)
                  {
                     String partitionName = sael.getPartitionName();
                      if ( (partitionName != null) && (partitionName.length() > 0))
                      {
                        lparName = partitionName;
                      }
                  }
               }
            }
            // Reuses the system variable for the failing system, with the same MTMS format and
            // "n/a" default as the reporting system.
            String failingMTMS = "n/a";
            system = theProblem.getFailingSystem();
            if (system != null)
            {
              failingMTMS = new StringBuffer()
                                  .append(system.getMachineType())
                                  .append("-")
                                  .append(system.getMachineModel())
                                  .append("*")
                                  .append(system.getMachineSerial()).toString();
            }
            // An empty refcode is treated like a null one and reported as "n/a".
            String src = "n/a";
            if ((theProblem.getRefcode() != null) && (theProblem.getRefcode().length() > 0))
            {
               src = theProblem.getRefcode();
            }
            

            String eventText = "n/a";
            LocalizableText desc = theProblem.getDescription();
            if (desc != null)
            {
               if((desc.toString(Locale.US) != null) &&
                  (desc.toString(Locale.US).length() > 0))
               {
            	  // Check the length of the desc, if the desc string length is great than 79, we will only set the first 79 bytes in trap
            	  if ( (desc.toString(Locale.US)).length() > 79 )
               	{
            		  // Keeps the first 79 characters; a 100-character description keeps indexes 0
            		  // to 78. Length is counted in Java chars.
            		  eventText =  (desc.toString(Locale.US)).substring(0,79);
               	}
            	  
            	  else
               	 {
            		  eventText = desc.toString(Locale.US);
               	 }
               }
            }
           
            // Builds one line per FRU, numbered from 1. For example, two parts give
            // Fru1Info=Description=[..]PartNumber[..] followed by Fru2Info=... This stays empty
            // when there are no parts.
            String fruData = "";
            //add all FRUs to the list sent in the trap
            List frus = theProblem.getParts(); 
            if (( frus != null ) &&
                  ( frus.size() > 0 ))
            {               
               int fruCount = frus.size();
               Iterator it = frus.iterator();
               // The loop runs size() times over one iterator, so the list must not change while
               // it runs.
               for (int i=0; i<fruCount; i++)
               {
                  CommonPaFru fru = (CommonPaFru) it.next();
                  fruData = new StringBuffer()
                                .append(fruData)
                                .append("Fru")
                                .append(String.valueOf(i+1))
                                .append("Info=Description=[")
                                .append(fru.getDescription())
                                .append("]PartNumber[")
                                .append(fru.getPartNumber())
                                .append("]\n").toString();
               }
            }
            
            // Assembles the trap text as newline-separated key=value lines in a fixed order:
            // quoted timestamp, manufacturer, reporting MTMS, problem number, LPAR name, failing
            // MTMS, SRC and event text. The FRU lines follow and carry their own trailing
            // newlines.
            String cpsSystemSendTrap = new StringBuffer()
                               .append("cpsSystemNotifyTrap='")
                               .append(datetime)
                               .append("'\n")
                               .append("Manufacturer=IBM")
                               .append("\n")
                               .append("ReportingMTMS=")
                               .append(reportingMTMS)
                               .append("\n")
                               .append("ProbNm=") 
                               .append(String.valueOf(theProblem.getProblemNumber()))
                               .append("\n")
                               .append("LparName=")
                               .append(lparName)
                               .append("\n")
                               .append("FailingEnclosureMTMS=")
                               .append(failingMTMS)
                               .append("\n")
                               .append("SRC=")
                               .append(src)
                               .append("\n")
                               .append("EventText=") 
                               .append(eventText)
                               .append("\n")
                               .append(fruData)
                               .toString();


            // The whole text goes out as a single variable binding under the key "3".
            trapData = new HashMap();
            trapData.put("3", cpsSystemSendTrap);

   }
         
         else
         {
         // On the non-ipHMC path all four trap values come from the problem. A null enterprise ID
         // from the problem suppresses the trap below.
         trapCode = theProblem.getTrapCode();
         trapKey = theProblem.getTrapKey();
         trapEnterpriseID = theProblem.getTrapEnterpriseID();
         trapData = theProblem.getTrapData();
         }
         
         Trace.trace(TRACE_MASKF,CLASS_NAME + "trapEnterpriseID[" + trapEnterpriseID + "]");
         Trace.trace(TRACE_MASKF,CLASS_NAME + "        trapCode[" + trapCode + "]");
         Trace.trace(TRACE_MASKF,CLASS_NAME + "        trapData[" + trapData + "]");
         
         // Without an enterprise ID no trap is built; the method only traces and falls through to
         // the e-mail step.
         if (trapEnterpriseID != null)
         {
            // The trap is created with the enterprise ID and code, and variable bindings are added
            // to it afterwards.
            SnmpTrap trap = new SnmpTrap(trapEnterpriseID,trapCode);
            if (trapData != null)
            {
               // Each map entry becomes one VarBind. Keys must be Strings, since each key is cast
               // before use; the value is passed as it is.
               Iterator i = trapData.entrySet().iterator();
               while (i.hasNext())
               {
                  Map.Entry e = (Map.Entry) i.next();
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "Map key[" + e.getKey() + "] value[" + e.getValue() + "]");
                  trap.addVarBind(new SNMPTrap.VarBind((String) e.getKey(), e.getValue()));
               }
            }
            else
            {
               Trace.trace(TRACE_MASKF,CLASS_NAME + "trapData was null");
            }
            
            
           try
            {
               // Sends to the hosts configured for trapKey, using the community string "public".
               // Any exception is traced, so the e-mail step still runs.
               SnmpTrapSender.sendTrapToConfiguredHosts(trap,trapKey,"public");
            }
           
           catch(Exception exe)
            {
               Trace.trace(TRACE_MASKF,CLASS_NAME + "Trap exception");
               Trace.trace(TRACE_MASKF,exe);
            }
            
         
         }
         else
         {
            Trace.trace (TRACE_MASKF, CLASS_NAME + "trapEnterpriseID was null");
         }
         }   //end trap generation
         
         /////////////////////////////////////////////////////////////////////////
         
         if((true == ServiceAgentUtils.getEmailSetting()))
         {
            // E-mail needs both the global e-mail setting and the problem's own notify flag.
            Trace.trace (TRACE_MASKF,CLASS_NAME + "email enabled");
            //first check whether this problem wants to notify the customer
            if (theProblem.isNotifyCustomer())
            {
               // The RSF state is looked up by the reporting machine's type, model and serial.
               ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(theProblem);
                  boolean RSFSetting=ServiceAgentUtils.ESACheckRSF(rep.machType,rep.machModel,rep.machSerial);
               
               //if RSF is enabled and that problem wasnt called home, then we still want to inform the customer
               if (!RSFSetting || !(theProblem.isCallHome()) || (theProblem.getProblemData().get("pdc_ESA_STATUS") != null))
               {
                  // Reached when RSF is off, the problem was not called home, or an ESA status is
                  // already recorded. For example, RSF on, called home and no status skips the
                  // e-mail. calledhome passes Y or N to the sender.
                  String calledhome = "N";
                  if (theProblem.isCallHome())
                  {
                     calledhome = "Y";
                  }
                  
                  ///////////////////////////
                  //from 
                  String from = "";
                  // The sender text is computer name plus domain only when both are non-empty; for
                  // example, name a and domain b give a.b. Otherwise it stays empty.
                  NetworkInfo networkInfo = NetworkSettings.getNetworkSettings().getNetworkInfo();
                  if ((networkInfo != null) &&
                      (networkInfo.getComputerName().length() > 0) &&
                      (networkInfo.getDomainName().length() > 0))
                  {
                     from = new StringBuffer()
                              .append(from)
                              .append(networkInfo.getComputerName())
                              .append(".")
                              .append(networkInfo.getDomainName()).toString();
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "from: " + from);
                  
                  ///////////////////////////
                  //failingsystem was "" 
                  String failingsystem = "";
                  if ((theProblem.getReportingRemoteMachineSystem() != null) &&
                     (theProblem.getReportingRemoteMachineSystem().getMOSystemName() != null))
                  {
                     failingsystem = theProblem.getReportingRemoteMachineSystem().getMOSystemName();
                  }
                  //if there was no reported system, then use the problem creators name
                  if ((networkInfo != null) && (failingsystem.length() == 0))
                  {
                     // Falls back to this console's computer name when the problem names no
                     // reporting remote system.
                     failingsystem = networkInfo.getComputerName();
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "failingsystem: " + failingsystem);
                  
                  ///////////////////////////
                  //failingmtms was ""
                  String failingmtms = "";
                  // As in the trap section, a missing failing system leaves the field at its default.
                  if ((theProblem.getFailingSystem() != null) &&
                      (theProblem.getFailingSystem().getMTMS() != null))
                  {
                     failingmtms = theProblem.getFailingSystem().getMTMS();
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "failingmtms: " + failingmtms);
                  
                  ///////////////////////////
                  // refcode was ""
                  String refcode = "";
                  // Unlike the trap, an empty refcode stays empty here rather than becoming "n/a".
                  if (theProblem.getRefcode() != null)
                  {
                     refcode = theProblem.getRefcode();
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "refcode: " + refcode);
                  
                  ///////////////////////////
                  //description was ""
                  String description = "";
                  String[] nlsMessages = theProblem.getNlsMessages();
                  if (nlsMessages != null)
                  {
                     // Only the first NLS message is used as the description.
                     description = nlsMessages[0];
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "description: " + description);
                  
                  ///////////////////////////
                  // last occurred was ""
                  String lastOccurred = "";
                  long lastReported=theProblem.getLastReportedTimestamp();
                  // A zero or negative timestamp counts as unset. Otherwise the time is formatted
                  // with SimpleDateFormat's default pattern and the default locale, unlike the
                  // US-locale trap timestamp.
                  if (lastReported > 0)
                  {
                     SimpleDateFormat df=new SimpleDateFormat();
                     lastOccurred=df.format(new Date(lastReported));
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "lastOccurred: " + lastOccurred);
                  
                  ///////////////////////////
                  //currentstatus was ""
                  LocalizableText currentStatus;
                  // The ESA status is read from the problem data map under pdc_ESA_STATUS. An
                  // absent status becomes a single-space text, so the message line below still
                  // formats.
                  currentStatus = (LocalizableText)theProblem.getProblemData().get("pdc_ESA_STATUS");
                  if (currentStatus == null)
                  {
                     currentStatus = new LocalizableText(" ");
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "currentStatus: " + currentStatus);
                  
                  ///////////////////////////
                  //pmh was "n/a"
                  String pmh = "n/a";
                  // PMH keeps "n/a" unless the problem supplies one.
                  if (theProblem.getPMH() != null)
                  {
                     pmh = theProblem.getPMH();
                  }
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "pmh: " + pmh);
                  
                  ///////////////////////////
                  //PMR STATUS was ""
                  LocalizableText PMRDetails;
                  // PMR details come from pdc_ESA_PMRSTATUS, with the same single-space text when
                  // absent.
                  PMRDetails = (LocalizableText)theProblem.getProblemData().get("pdc_ESA_PMRSTATUS");
                  if (PMRDetails == null)
                  {
                     PMRDetails = new LocalizableText(" ");
                  }
                  
                  Trace.trace(TRACE_MASKF,CLASS_NAME + "PMRDetails: " + PMRDetails);
                  
                  // Each body line is a message from the SaMessages bundle with one value filled
                  // in. The fixed order is reporting system, MTMS, problem number, error,
                  // description, last occurred, status, PMR number and PMR details. Only the last
                  // line has no trailing newline.
                  String message =  
                     
                         new StringBuffer().append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.reportingsystem",new String [] {failingsystem}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.mtms",new String [] {failingmtms}).toString()).append("\n")   
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.problemnumber",new String [] {String.valueOf(theProblem.getProblemNumber())}).toString()).append("\n")                 
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.error",new String [] {refcode}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.description",new String [] {description}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.lastoccurred",new String [] {lastOccurred}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.currentstatus",new String [] {currentStatus.toString()}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.pmrnumber",new String [] {pmh}).toString()).append("\n")
                              .append(new LocalizableText ("com.ibm.hwmca.p.sa.res.SaMessages","ESA.email.pmrdetails",new String [] {PMRDetails.toString()}).toString()).toString();
                  
                  // The second argument is bundle message 00000002 filled with the sender name,
                  // and the assembled body is wrapped as plain LocalizableText.
                  ServiceAgentUtils.ESASendEmailMsg( calledhome, 
                                                     new LocalizableText("com.ibm.hwmca.p.sa.res.SaMessages","00000002",new String [] {from}),
                                                     new LocalizableText(message) );
               }
             }
            else
            {
               Trace.trace (TRACE_MASKF, CLASS_NAME + "customerNotify disabled");
            }
         }
         else
         {
            Trace.trace(TRACE_MASKF,CLASS_NAME + "email disabled");
         }
         
      }
      else
      {
         // Outside OEM mode, a problem that is not a PIProblem gets neither a trap nor an e-mail.
         Trace.trace(TRACE_MASKF,CLASS_NAME + "not a PIProblem");
      }
                              

   }
  
}
