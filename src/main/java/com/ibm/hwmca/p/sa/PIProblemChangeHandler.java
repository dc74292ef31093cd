/*
 * Reacts to data being added to a problem's data set by passing each call-home candidate on and
 * then saving the cleared candidate flags through the problem manager. In OEM mode each candidate
 * only triggers an OEM notification. Otherwise, when RSF is enabled for the reporting machine,
 * plain files are scheduled for transfer one by one. Files held inside a zip are extracted into a
 * per-problem folder and bundled into one new zip, which is scheduled once; isInsideFolder guards
 * that extraction path. Most errors are traced rather than thrown to the caller.
 */
package com.ibm.hwmca.p.sa;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemDataSetAdditionHandler;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Called when data was added to the problemDataSet of a problem
 **/
public class PIProblemChangeHandler implements ProblemDataSetAdditionHandler, ServiceAgentAttr
{
    // Tracing constants
    private static final String TRACE_MASKT = "ESA    T";
    /**
     * Every trace call in this class uses this mask, and CLASS_NAME prefixes each message.
     */
    private static final String TRACE_MASKF = "ESA    F";
    private static final String TRACE_MASKD = "ESA    D";
    private static final String CLASS_NAME = "[PIProblemChangeHandler] ";


    /**
     * Checks that a path resolves to a location below the given folder
     **/
    private static boolean isInsideFolder(String folder, String path) throws IOException
    {
        // Both paths are made canonical, so ".." segments and symbolic links are resolved before
        // comparing; an entry named "../x" therefore resolves outside the base. An IOException
        // here propagates to the caller's catch.
        String base = new File(folder).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so a sibling folder with a longer name does not pass: with
        // base "/d/vr/12" and target "/d/vr/123/a", the prefix tested is "/d/vr/12/", which fails.
        // A target equal to the folder itself also returns false.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    /**
     * Method used by the external FW to call the plugged in handler
     **/
    public void handleDataSetAddition(Problem problem) throws HException
    {
        Trace.trace(TRACE_MASKF, CLASS_NAME + "handleDataSetAddition");

        // The two modes exclude each other: an OEM provider takes every update, and the RSF check
        // and transfer logic run only outside OEM mode.
        if( ServiceAgentUtils.isOEM() )
        {
            // Unlike the branch below, this cast is not preceded by a type check, so in OEM mode
            // the handler expects a PIProblem.
            PIProblem theProblem = (PIProblem) problem;
            List dList = theProblem.getProblemDataSet();

            // Tell the OEM RSF provider about the updates to the problem
            if( dList != null )
            {
                // Set once any candidate flag is cleared, so the problem is saved only when
                // something actually changed.
                boolean updatePM = false;

                // Process each call home candidate in the PD list
                for( int i = 0; i < dList.size(); i++ )
                {
                    ProblemDataDescriptor dd = (ProblemDataDescriptor) dList.get(i);

                    if( dd != null )
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "                name: " + dd.getName());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "        fileLocation: " + dd.getFileLocation());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "                type: " + dd.getType());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "             isInZip: " + dd.isInZip());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + " isCallHomeCandidate: " + dd.isCallHomeCandidate());
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "        isCalledHome: " + dd.isCalledHome());

                        // If this is a Call Home candidate
                        if( dd.isCallHomeCandidate() == true )
                        {
                            // Tell the OEM RSF provider about the problem change
                            ServiceAgentUtils.notifyOEM("ProblemEED", problem);

                            // The notification carries the whole problem and is sent once per
                            // candidate, so two candidates in one call give two "ProblemEED"
                            // notifications. Clearing the flag keeps this descriptor from being
                            // reported again on the next addition.
                            dd.setCallHomeCandidate(false);
                            updatePM = true;
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "Processing name: " + dd.getName());
                        }
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "dd was null");
                    }
                }

                if( updatePM == true )
                {
                    try
                    {
                        // Save the changes to the problem manager
                        ProblemManager pm = ProblemManager.getProblemManager();

                        if( pm != null )
                        {
                            // Saving stores the cleared flags. A failure is only traced, so the
                            // flags stay cleared in memory even if saving fails.
                            pm.changed(theProblem);
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "pm was null");
                        }
                    }
                    catch( Exception e )
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "pm.changed exception");
                        Trace.trace(TRACE_MASKF, e);
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "no updates required");
                }
            }
            else
            {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "dList was null");
            }
        }
        else if( problem instanceof PIProblem )
        {
        // Here the type is checked before the cast, and nothing further happens unless RSF is
        // enabled for the machine that reported the problem.
        PIProblem theProblem = (PIProblem) problem;

            Trace.trace(TRACE_MASKF, CLASS_NAME + "problemNumber: " + theProblem.getProblemNumber());

            // Get the reporting machine information
            ESAreportingMachInfo rep = ServiceAgentUtils.getReportingMachineInfo(theProblem);

            // Check if RSF is enabled for the reporting machine
            boolean RSFSetting = ServiceAgentUtils.ESACheckRSF(rep.machType, rep.machModel, rep.machSerial);

            // When RSF is off, nothing is touched: candidate flags stay set and nothing is saved.
            if( RSFSetting == true )
            {
                List dList = theProblem.getProblemDataSet();

                // Send the new update information to the EED server
                if( dList != null )
                {
                    // Get the problemNumber
                    Integer iProblemNumber = new Integer(theProblem.getProblemNumber());
                    // The problem number as text names the per-problem extraction folder and the
                    // bundled zip, and it goes into each transfer request.
                    String problemNumber = iProblemNumber.toString();
                    boolean updatePM = false;
                    // Collects the paths of files extracted from zips during this call; they are
                    // sent together after the loop rather than one by one.
                    ArrayList zipFiles = new ArrayList();

                    // Indicate that each candidate in the PD list has been either processed
                    // Immediately or as part of an .zip file
                    for( int i = 0; i < dList.size(); i++ )
                    {
                        ProblemDataDescriptor dd = (ProblemDataDescriptor) dList.get(i);

                        if( dd != null )
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "                name: " + dd.getName());
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "        fileLocation: " + dd.getFileLocation());
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "                type: " + dd.getType());
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "             isInZip: " + dd.isInZip());
                            Trace.trace(TRACE_MASKF, CLASS_NAME + " isCallHomeCandidate: " + dd.isCallHomeCandidate());
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "        isCalledHome: " + dd.isCalledHome());

                            // If this is a Call Home candidate
                            if( dd.isCallHomeCandidate() == true )
                            {
                                // The flag is cleared before any extraction or transfer is tried,
                                // and the change is saved afterwards. A candidate whose extraction
                                // or transfer fails is therefore not picked up again by this
                                // handler.
                                dd.setCallHomeCandidate(false);
                                updatePM = true;

                                // Stays false on the zip path, so extracted files are only sent as
                                // part of the bundle built after the loop.
                                boolean processImmed = false;
                                String  fileLocation = "";

                                Trace.trace(TRACE_MASKF, CLASS_NAME + "Processing name: " + dd.getName());

                                // If the data is in a zipFile and we are Not sending a EED INIT
                                if( (dd.isInZip() == true) && (dd.getType().equals("INIT_CALL_HOME_DATA_SET") == false) )
                                {
                                    Trace.trace(TRACE_MASKF, CLASS_NAME + "      in zipFile: " + dd.getFileLocation());

                                    try
                                    {
                                        BufferedOutputStream dest = null;
                                        BufferedInputStream  is = null;
                                        ZipEntry entry;

                                        // On this path the descriptor's file location names the
                                        // zip archive itself, and the entry for this descriptor is
                                        // searched for inside it.
                                        ZipFile zipfile = new ZipFile(dd.getFileLocation());
                                        Enumeration e = zipfile.entries();
                                        try
                                        {

                                        // Look for the matching entry in the zipfile
                                        while( e.hasMoreElements() )
                                        {
                                            entry = (ZipEntry) e.nextElement();
                                            Trace.trace(TRACE_MASKF, CLASS_NAME + "filename: " + entry.getName());

                                            // If this entry is the data set file
                                            if( dd.getName().endsWith(entry.getName()) == true )
                                            {
                                                // An entry matches when the descriptor name ends
                                                // with the entry name; for example, the name
                                                // "a/b/log.txt" matches the entry "log.txt" or
                                                // "b/log.txt". The first match in archive order is
                                                // used.
                                                Trace.trace(TRACE_MASKF, CLASS_NAME + "extract filename: " + entry.getName());

                                                // Files are extracted to <zipdir>vr/<problemNumber>/
                                                // under the entry's own name, so the path keeps any
                                                // directory part the entry has.
                                                String extractDir = BaseFileControl.getFilePath("zipdir") + "vr/" + problemNumber + "/";
                                                fileLocation = extractDir + entry.getName();
                                                Trace.trace(TRACE_MASKF, CLASS_NAME + "fileLocation: " + fileLocation);

                                                // The extracted file must stay inside the problem folder
                                                if( isInsideFolder(extractDir, fileLocation) == false )
                                                {
                                                    // An entry whose resolved path leaves the problem
                                                    // folder is skipped: fileLocation is reset and the
                                                    // search continues with the next entry.
                                                    Trace.trace(TRACE_MASKF, CLASS_NAME + "entry outside of extract folder: " + entry.getName());
                                                    fileLocation = "";
                                                    continue;
                                                }

                                                // Extract this file
                                                is = new BufferedInputStream(zipfile.getInputStream(entry));

                                                // A 4096-byte buffer serves both as the read chunk
                                                // size and as the output stream's buffer size.
                                                final int BUFFER = 0x1000;    // 0x1000   4096
                                                int count;
                                                byte data[] = new byte[BUFFER];

                                                // Opening the output replaces any file already at
                                                // that path.
                                                FileOutputStream fos = new FileOutputStream(fileLocation);
                                                dest = new BufferedOutputStream(fos, BUFFER);

                                                // read returns -1 at the end of the entry. Each
                                                // write uses only the count actually read, so a
                                                // final partial chunk is written without padding.
                                                while( (count = is.read(data, 0, BUFFER)) != -1 )
                                                {
                                                   dest.write(data, 0, count);
                                                }

                                                // Closing here makes sure the file is complete
                                                // before it is listed for bundling. The finally
                                                // block closes again only as a fallback and ignores
                                                // errors.
                                                dest.flush();
                                                dest.close();
                                                is.close();

                                                // Add this file to the list of zipped files to process
                                                zipFiles.add(fileLocation);

                                                // Only one entry is extracted per descriptor.
                                                break;
                                            }
                                        }
                                        }
                                        finally
                                        {
                                            // This runs on both success and failure; close errors
                                            // are ignored, but an error from zipfile.close reaches
                                            // the outer catch.
                                            if( dest != null )
                                            {
                                                try { dest.close(); } catch( IOException x ) { }
                                            }
                                            if( is != null )
                                            {
                                                try { is.close(); } catch( IOException x ) { }
                                            }
                                            zipfile.close();
                                        }
                                    }
                                    catch( Exception e )
                                    {
                                        // Any failure while opening, searching or extracting the
                                        // archive is traced and affects only this descriptor. Its
                                        // flag stays cleared and the loop goes on.
                                        Trace.trace(TRACE_MASKF, CLASS_NAME + "ZipFile exception");
                                        Trace.trace(TRACE_MASKF, e);
                                    }
                                }
                                else
                                {
                                    // Plain files, and any INIT_CALL_HOME_DATA_SET descriptor even
                                    // when marked as in a zip, are sent as they are from their own
                                    // location.
                                    fileLocation = dd.getFileLocation();
                                    processImmed = true;
                                }

                                // If this file will be processed immediately
                                if( processImmed == true )
                                {
                                    Trace.trace(TRACE_MASKF, CLASS_NAME + "processImmed");

                                    // Make sure the file is there
                                    File ddFile = new File(fileLocation);

                                    if( ddFile != null )
                                    {
                                        // Schedule the Transfer of the EED
                                        if( ddFile.length() > 0 )
                                        {
                                            // File.length is 0 for a missing file as well as an
                                            // empty one, so both are skipped with a trace. The
                                            // request carries the descriptor type, the reporting
                                            // machine, the problem number, PMH, unique key, the
                                            // file path and the EED file name.
                                            ESAbatchEEDrequest bRequest = new ESAbatchEEDrequest(dd.getType(),
                                                                                                rep.machType,
                                                                                                rep.machModel,
                                                                                                rep.machSerial,
                                                                                                problemNumber,
                                                                                                theProblem.getPMH(),
                                                                                                theProblem.getUniqueKey(),
                                                                                                fileLocation,
                                                                                                theProblem.getEEDFilename());

                                            ServiceAgentUtils.scheduleXmitEED(bRequest);

                                            // If this is the END_OF_CALL the VPD data is sent as well
                                            if( dd.getType().equals("END_OF_CALL") == true )
                                            {
                                                // An END_OF_CALL descriptor also schedules the
                                                // reporting machine's VPD, after its own EED
                                                // request.
                                                Trace.trace(TRACE_MASKF, CLASS_NAME + "Schedule VPD Xmit");
                                                ServiceAgentUtils.scheduleXmitVPD(rep.machType,
                                                                                  rep.machModel,
                                                                                  rep.machSerial);
                                            }
                                        }
                                        else
                                        {
                                            Trace.trace(TRACE_MASKF, CLASS_NAME + "ddFile.length was zero");
                                        }
                                    }
                                    else
                                    {
                                        Trace.trace(TRACE_MASKF, CLASS_NAME + "ddFile was null");
                                    }
                                }
                            }
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "dd was null");
                        }
                    }

                    // Runs once per call after every descriptor was handled, so all files
                    // extracted in this call share one bundle.
                    if( zipFiles.size() > 0 )
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "build a zipFile");

                        // Timestamp for the zip file name
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                        // The 14-digit timestamp names the bundle
                        // "<zipdir>vr/<problemNumber>/<timestamp>.XMIT_PROBLEM_DATA.zip", in the
                        // same folder as the extracted files.
                        String datetime = df.format(new Date());

                        // Create a new Zip file
                        String zipLocation = BaseFileControl.getFilePath("zipdir") + "vr/" + problemNumber + "/" + datetime + ".XMIT_PROBLEM_DATA.zip";

                        // Build the Zip file
                        ServiceAgentUtils.buildZipFile(zipLocation, zipFiles, true);

                        // Schedule the Transfer of the EED
                        File ddFile = new File(zipLocation);
                        if( ddFile != null )
                        {
                            // A missing or empty bundle is only traced. The bundle is sent as
                            // INIT_CALL_HOME_DATA_SET and never triggers a VPD transfer, even when
                            // an END_OF_CALL entry was extracted into it.
                            if( ddFile.length() > 0 )
                            {
                                // When we get here all of the files are zipped together in a single zip file.
                                ESAbatchEEDrequest bRequest = new ESAbatchEEDrequest("INIT_CALL_HOME_DATA_SET",
                                                                                    rep.machType,
                                                                                    rep.machModel,
                                                                                    rep.machSerial,
                                                                                    problemNumber,
                                                                                    theProblem.getPMH(),
                                                                                    theProblem.getUniqueKey(),
                                                                                    zipLocation,
                                                                                    theProblem.getEEDFilename());

                                ServiceAgentUtils.scheduleXmitEED(bRequest);
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, CLASS_NAME + "ddFile.length was zero");
                            }
                        }
                        else
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "ddFile was null");
                        }
                    }

                    if( updatePM == true )
                    {
                        try
                        {
                            // Save the callHomeCandidate status
                            ProblemManager pm = ProblemManager.getProblemManager();

                            if( pm != null )
                            {
                                // Saving happens once, after all transfers were scheduled, and a
                                // failure is only traced.
                                pm.changed(theProblem);
                            }
                            else
                            {
                                Trace.trace(TRACE_MASKF, CLASS_NAME + "pm was null");
                            }
                        }
                        catch( Exception e )
                        {
                            Trace.trace(TRACE_MASKF, CLASS_NAME + "pm.changed exception");
                            Trace.trace(TRACE_MASKF, e);
                        }
                    }
                    else
                    {
                        Trace.trace(TRACE_MASKF, CLASS_NAME + "no updates required");
                    }
                }
                else
                {
                    Trace.trace(TRACE_MASKF, CLASS_NAME + "dList was null");
                }

            }
            else
            {
                Trace.trace(TRACE_MASKF, CLASS_NAME + "RSF not enabled: " + RSFSetting);
            }
        }
        else
        {
            // Outside OEM mode, problems of any type other than PIProblem are ignored.
            Trace.trace(TRACE_MASKF, CLASS_NAME + "not a PIProblem");
        }
    }
}
