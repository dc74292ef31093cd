package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.rsf.requests.SdrAdditionalData;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.LogClass;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.CeComment;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * ServiceAgentUtils comprises the static utility methods that are used for
 * interaction with SDR and service agents. This class should be used to
 * provide a central location for all actions taken with these components.
 */
public class ServiceAgentUtils implements SdrAdditionalData, ServiceAgentAttr,
                                          LogClass
{

    // Directory for OEM problem description files, looked up lazily
    private static String OEMProblemDir = null;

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
			// If the lookup throws, OEMProblemDir stays null and the lookup is tried again on the
			// next call.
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
        // The computer and domain names are used only when both are non-empty. Otherwise the HMC's
        // displayable name is kept.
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
				// For DumpCallHome, parms must be an OEMeedOnlyInfo. Any other type throws
				// ClassCastException here.
				ServiceAgentAttr.OEMeedOnlyInfo eedInfo = (ServiceAgentAttr.OEMeedOnlyInfo) parms;
				// The dump location becomes part of the file name. The replacements below turn
				// every '/' and '-' into '.', so the name holds no path separators.
				String FileName = eedInfo.eedFileLocation;
				//replace all occurrences of '/' and '-' with '.'
				FileName = FileName.replaceAll("/",".");
				FileName = FileName.replaceAll("-", ".");
				// No separator is added after OEMProblemDir, so the file lands inside that
				// directory only if the configured path ends with one. For example, the location
				// "/dump/x-1" gives OEMProblemDir + "DumpCallHome.dump.x.1.dat".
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
			    // The file is named after the event type and problem number. For example,
			    // "ProblemCallHome" with problem 42 gives OEMProblemDir +
			    // "ProblemCallHome.42.dat".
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
			    // If the primary event is null or of another type, both sael and pel stay null,
			    // and the error data in Part 7 is skipped.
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
					// The empty strings are not null, so writeString still writes these three keys
					// and they are always present.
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
			    // A ProblemCallHome event always reports EverCallHome as Yes. Other events take
			    // the value from the problem.
			    if(eventType.equals("ProblemCallHome")){
			    	writeBoolean(w, "EverCallHome", true);
			    }
			    else{
			    	writeBoolean(w, "EverCallHome", p.isCallHome());
			    }
			    // CalledHome is Yes exactly when a PMH number exists.
			    writeBoolean(w, "CalledHome", p.getPMH() != null);
			    system = p.getReportingRemoteMachineSystem();
			    if (system != null)
			    {
			        writeString(w, "CECMachineType",system.getMachineType());
			        writeString(w, "CECMachineModel",system.getMachineModel());
			        writeString(w, "CECMachineSerialNumber", system.getMachineSerial());
			    }
			    String temp = p.getDescription().toString();
			    if(temp == null)
			    	temp = "none";
			    // A description longer than 54 characters is written twice: its first 54
			    // characters go in Description and the whole text goes in Detail-Description. For
			    // example, 60 characters give 54 plus 60.
			    if (temp != null && temp.length() > 54)
			    {
			        // Put the first 54 characters in the Description field
			        writeString(w, "Description", temp.substring(0, 54));
			        // Put the entire description in the Detail-Description field
			        writeString(w, "Detail-Description", temp);
			    }
			    else
			    {
			        writeString(w, "Description", temp);
			    }
	
			    // Part 2: HSC info 
			    writeString(w, "HSCId",
			                hmc.getMachineType() + hmc.getMachineModel());
			    writeString(w, "HSCName", hmc.getMachineSerial());
	
			    // Part 3: FRU info 
			    List frus = p.getParts();
			    if (frus != null && frus.size() > 0)
			    {
			        // These arrays are parallel and indexed by FRU position. Each multi-value key
			        // writes one slot per FRU, so slot i means the same FRU under every key. For a
			        // FRU that is not a PIFru, the PI-only arrays keep their defaults: null
			        // strings and a priority of 0.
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
			        // The loop reads exactly fruCount items from the iterator, so the list must
			        // not change size while it is being written.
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
			                    // The part number is followed by each location, separated by
			                    // spaces. For example, part "12345" with two locations gives
			                    // "12345 L1 L2".
			                    FRUPartNumbers[i] = FRUPartNumbers[i] + 
			                        " " + (String)iter.next();
			                }
			            }
			            FRUPartNumberReplaces[i] = fru.getPreviousPartNumber();
			            FRURecentlyReplaceds[i] = fru.isReplacedPrior();
			            FRUReplaceTimestamps[i] = fru.getReplacedTimeStamp();
			            // These four are always null or 0. FRUAddLocation, FRUAddPartNumber and
			            // FRUConcurrentMaintenance are therefore all-null, and
			            // writeMultiValueString writes no line for them.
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
			        // Part numbers are written one per line rather than on a single line.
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
			    // The list is turned into a String array, so the array overload applies. An empty
			    // list writes nothing because no value is found.
			    if (problemDataDescriptors != null)
			    {
			        Iterator iter = problemDataDescriptors.iterator();
			        int count = problemDataDescriptors.size();
			        String[] files = new String[count];
			        for (int i = 0; i < count; i++)
			        {
			            ProblemDataDescriptor desc = 
			                (ProblemDataDescriptor)iter.next();
			            // Each descriptor becomes one line of the form "name=N location=L type=T
			            // isInZip=... isCallHomeCandidate=...".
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
			                // Each associated system is written as type-model-serial in one slot.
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
			            // The three CE blocks are parallel: line i in each block belongs to the
			            // same comment.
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
			
			// The writer is closed before the program runs, so all buffered content is in the file
			// when callsa reads it.
			w.close();
			Trace.trace("ESA    F", 
			            "[ServiceAgentUtils] Done writing file; about to invoke OEM program");
			try 
			{
				// Pass the file as a single argument so that its name cannot add options
         		Process proc = Runtime.getRuntime().
                                       exec(new String[] {"/opt/hsc/bin/callsa", "-f", problemDescriptionFile});
				// The exit status is only traced. The file is removed whatever its value is.
				int rc = getExitStatus(proc);
				Trace.trace("ESA    F", 
						    "[ServiceAgentUtils] Exit status from /opt/hsc/bin/callsa = " + rc);
				
				// Remove the problem description file
		        File f = new File(problemDescriptionFile);
		        // The result of delete is not checked.
		        f.delete();			
			}
			catch (IOException npioe)
			{
				// When exec throws, the delete above is not reached and the file stays in place.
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
		// The method always returns null, and I/O failures are only traced.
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
            // A null value omits the key. An empty value is still written, as "Key<==><=;=>".
            // Values are written without escaping.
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
        // Numeric values are always written, including 0.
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
        // A zero timestamp is treated as unset and the key is omitted.
        if (value != 0)
        {
            // A new formatter is made for each call, so no SimpleDateFormat instance is shared
            // between threads. It uses the default time zone.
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
                // The key is written only if at least one value is non-null and non-empty. Once it
                // is written, every slot is written, including empty ones, so positions are
                // preserved.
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
                    // Each slot ends with ';', so a ';' inside a value is changed to '.' to keep
                    // the slot count right. For example, {"A", null, "B;C"} gives the lines " A
                    // ;", " ;", " B.C ;".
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
        // Every element must be a String, or the cast below throws ClassCastException. A null or
        // empty list writes nothing.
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
                    // This writes a single line. For example, {"A", null, "B;C"} gives "Key<==> A
                    // ; ; B.C ; <=;=>". A null slot still writes " ;" so later slots keep their
                    // positions.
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
        // Unlike the string writers, this has no emptiness check. An array of only false values
        // still writes a line of "No" slots.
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
                // The key is written only if at least one timestamp is nonzero.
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
                    // Once any timestamp is nonzero, every entry is formatted, including zero
                    // entries.
                    w.write(" " + timestampFormatter.format(new Date(value))
                            + " " + ";");
                    w.newLine();
                }
                w.write(" <=;=>");
                w.newLine();
            }
        }
    }
}
