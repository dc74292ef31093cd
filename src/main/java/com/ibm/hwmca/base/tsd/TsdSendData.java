/*
 * Collects service data files and sends them through the console remote support facility as one
 * transmit request, then runs follow-up utility methods when the request finishes. The two static
 * entry points check that remote service is usable, build a one-element TsdEntryData array and
 * call send. send prepares a shared staging directory, resolves every entry into files with
 * getFileList, builds the request body and records the request id before submitting.
 * rsfRequestCompleted later runs the recorded utility methods again in reset mode. It then
 * balances the startTsdFileProcessing call that send made for that request. Shared static state is
 * the pending-id list, guarded by requestsLock, and TransmitSvcDataUtils.tempDirCounter, guarded
 * by tsdFileLock.
 */
package com.ibm.hwmca.base.tsd;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.MicrocodeLogAttributes;
import com.ibm.hwmca.fw.rsf.RemoteSupportFacility;
import com.ibm.hwmca.fw.rsf.RsfManager;
import com.ibm.hwmca.fw.rsf.RsfRequest;
import com.ibm.hwmca.fw.rsf.RsfResult;
import com.ibm.hwmca.fw.rsf.RsfResultProcessor;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.TransmitDataRequestBody;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TsdSendData implements RsfResultProcessor, TsdErrorIds
{
	private static final String TRACE_MASKT = "XTSDSNDT";  // Tsd send trace flow
	private static final String TRACE_MASKF = "XTSDSNDF";  // Tsd send trace formats
	private static final String TRACE_MASKD = "XTSDSNDD";  // Tsd send trace details

	public static final String TSAD_ATTRIBUTE = "TSAD"; // Transmit Service Availability Data

	/**
	 * Files to transmit, filled by getFileList and handed to the request body; it is never
	 * cleared, so a second send on the same instance would carry the first call's files too.
	 */
	public ArrayList listOfFiles = new ArrayList();
	/**
	 * Maps a utility class name to the list of method names run for it; it travels as the
	 * request's user attachment so rsfRequestCompleted can run the same names again after
	 * transmission.
	 */
	HashMap cleanupMethods = new HashMap();
    /**
     * Selects the TSAD attribute in buildTSDRequestBody: "0" when true, "1" when false; the static
     * entry points set it to false.
     */
    public boolean userInterfaceInitiated = true;     // flag to indicate whether or not the request was initiated from a user interface

    /**
     * Ids of requests submitted through send and not yet completed; shared by all instances, and
     * rsfRequestCompleted only calls endTsdFileProcessing for ids it finds here.
     */
    private static ArrayList listOfRequests = new ArrayList();
    /**
     * Guards every add to and remove from listOfRequests, since submit and completion can happen
     * on different threads.
     */
    private static Object requestsLock = new Object();

    /**
     * Passed to newRequestInstance along with the request body.
     */
    private static String className = "com.ibm.hwmca.base.tsd.TsdSendData";
    /**
     * Utility class installed on the service availability entry, and so the key under which its
     * method is recorded in cleanupMethods.
     */
    private static String utilClassName = "com.ibm.hwmca.base.tsd.TransmitSvcDataUtils";
    private static String tsadFileName = "acusevt.trm";
    private static String tsadProgramName = "logSummary";
    private static LocalizableText desc = new LocalizableText("Transmit service data to RETAIN");

    // framework log information
    private static FrameworkClassLogInfo logInfo = new FrameworkClassLogInfo ( (byte)0xd4, "TsdSendData");
    /**
     * Severity passed to FrameworkLog.log by logInfo, so those entries are logged at info level
     * rather than as errors.
     */
    private static MicrocodeLogAttributes infoLog = MicrocodeLogAttributes.INFO_LOG;

	/**
	*
	* "Transmit service data" route for RSF file transfer.
    * Takes a single file name - installation data.
	*
	*
	*/
    public static void sendInstallData (String installFilePathName)
    {
	    // Returns quietly when remote service is unusable; isRemoteServiceConfigured has already
	    // logged the reason.
	    if (!isRemoteServiceConfigured("Transmit install data")) {
	    	return;
	    }

		TsdSendData tsd = new TsdSendData();
		// Not user initiated, so the request body gets TSAD = "1".
		tsd.userInterfaceInitiated = false;

		TsdEntryData[] instData = new TsdEntryData[1];
        instData[0] = new TsdEntryData();
        // Data type 0 makes getFileList add the named file to the transmit list directly, with no
        // utility method and no list file.
        instData[0].setDataType((byte) 0);
        instData[0].setMessageNumber((short) 23);
        instData[0].setFileName(installFilePathName);

        try
        {
        	// pmh is null here; send stores it on the request body unchanged.
        	tsd.send(instData,null);
        }
        catch (Exception e)
        {
            TsdSendData.logError("TsdSendData.sendInstallData: error sending data", e, FILE_PROCESSING_ERROR);
        }
    }

    /**
	*
	*  Transmit service availability data RSF route
	*
	*/
    public static void sendServiceAvailabilityData ()
    {
	    if (!isRemoteServiceConfigured("Transmit service availability data")) {
	        return;
	    }

	    // Runs the same way as sendInstallData, but the entry's file is produced by a utility
	    // method first.
	    TsdSendData tsd = new TsdSendData();
		tsd.userInterfaceInitiated = false;

		TsdEntryData[] instData = new TsdEntryData[1];
        instData[0] = new TsdEntryData();

        // Data type 2 makes getFileList first invoke the program name, logSummary, on the utility
        // object. It then treats the file as a list of further files to transmit.
        instData[0].setDataType((byte) 2);
        instData[0].setMessageNumber((short) 17);

        String filePath;
        try {
          // Resolves the directory holding acusevt.trm; the result is concatenated directly with
          // the file name below, so it must end with a separator.
          filePath = BaseFileControl.getFilePath(tsadFileName);
        } catch (HException e) {
            TsdSendData.logError("TsdSendData.sendServiceAvailabilityData: unable to get filepath for file "+tsadFileName, e, FILE_PROCESSING_ERROR);
            return; // return quietly ...
        }

        // The utility object must be set before setTsad and before send, since getFileList reads
        // it from the entry to invoke logSummary.
        instData[0].setTsdUtilObject(utilClassName);
        TransmitSvcDataUtils utilObj = instData[0].getTsdUtilObject();
       	utilObj.setTsad(true);

        instData[0].setFileName(filePath+tsadFileName);
        instData[0].setProgramName(tsadProgramName);

        try {
        	tsd.send(instData, null);
        }
        catch (Exception e) {
            TsdSendData.logError("TsdSendData.sendServiceAvailabilityData: error sending data", e, FILE_PROCESSING_ERROR);
        }
    }

	/**
	 * 
	 * Remote Service is useable if there is a console RSF, call home is enabled
	 * and a call home server is available.
	 * 
	 * @param applicationOrigin
	 * @return true if remote service can be used
	 */
	private static boolean isRemoteServiceConfigured (String applicationOrigin)
    {
		// Checks are made in order, and the first that fails is logged at info level as
		// REMOTE_NOT_CONFIGURED: console RSF present, call home enabled, call home server
		// available.
		RemoteSupportFacility rsf = RsfManager.getRsfManager().getConsoleRsf();
        if ( rsf == null ) {
            TsdSendData.logInfo("TsdSendData: console RSF unavailable. Request = " + applicationOrigin + ".", null, REMOTE_NOT_CONFIGURED);
            return false;
        }
        if ( !rsf.isCallHomeEnabled() ) {
            TsdSendData.logInfo("TsdSendData: call home not enabled.  Request = " + applicationOrigin + ".", null, REMOTE_NOT_CONFIGURED);
            return false;
        }
        if ( !rsf.isCallHomeServerAvailable() ) {
            TsdSendData.logInfo("TsdSendData: no call home server configured. Request = " + applicationOrigin + ".", null, REMOTE_NOT_CONFIGURED);
            return false;
        }
        return true;
    }

    /**
	*  send data accepts an array of TsdEntryData objects which indicate what
	*  TSD data is to be sent
	*/
    public void send ( TsdEntryData[] entryData, String pmh) throws HException,
      TsdRetrieveDataException {
        Trace.trace(TRACE_MASKT, "-> TsdSendData.send()");

        // A null array is rejected before any counter is touched, so no cleanup is needed on this
        // path.
        if (entryData == null)
        {
            HException h = new HException ("Tsd send: null entry data");
            TsdSendData.logError("TsdSendData.send(), null entry data", h, SENDMETHOD_DATA_ERROR);
            throw h;
        }

        // make sure that a staging directory exists to temporarily hold
        // tsd data files

        // tempDirCounter keeps track of number of users using same temp dir
        // so multiple threads processing tsd data can use the same temp dir
        String dataDirectory = null;
        String stagingDirectory = null;
        try {
            // The staging directory is the *.trm data directory plus "tsd", for example "/data/"
            // becomes "/data/tsd"; this relies on the returned path ending in a separator.
            dataDirectory = BaseFileControl.getFilePath("*.trm");
            stagingDirectory = dataDirectory + "tsd";
            Trace.trace(TRACE_MASKD, "staging Dir = " + stagingDirectory);
        } catch (HException e) {
            TsdSendData.logError("TsdSendData.send: cannot find path for data directory (*.trm)", e, SENDMETHOD_DATA_ERROR);
            throw e;
        }

        //increment counter of how many requests are using this TSD directory
        TransmitSvcDataUtils.startTsdFileProcessing ();

        synchronized (TransmitSvcDataUtils.tsdFileLock)
        {
            int currentCount = TransmitSvcDataUtils.tempDirCounter.increment ();
            if (currentCount > 1)
            {
                Trace.trace(TRACE_MASKF, "TSD: send: Number of open TSD requests for the Tsd temp dir," + stagingDirectory
                            + " > 1. " + "Number open=" + TransmitSvcDataUtils.tempDirCounter.getValue ());
            }
        }

        // If a plain file already occupies the staging name, both counters are rolled back before
        // throwing, so later requests can still clean up the directory.
        File dir = new File (stagingDirectory);
        // if the temp dir doesn't exist create it
        if (dir.exists ())
        {
            if (!dir.isDirectory ())
            {
                HException e = new HException ("Tsd temp dir, " + stagingDirectory + " already exists, but is not a directory");
                TsdSendData.logError("TsdSendData.send: TSD temp dir, " + stagingDirectory +
                             "already exists, but is not a directory", e, SENDMETHOD_DATA_ERROR);
                synchronized (TransmitSvcDataUtils.tsdFileLock)
                {
                    TransmitSvcDataUtils.tempDirCounter.decrement ();
                }
                //decrement counter of how many requests are using this TSD directory
                TransmitSvcDataUtils.endTsdFileProcessing ();
                throw e;
            }
            Trace.trace(TRACE_MASKF, "TSD: send: TSD temp dir, " + stagingDirectory + " already exists.");
        }
        else
        {
            // The mkdir result is not checked; a failed create shows up later when retrieveFile
            // cannot copy into the directory.
            dir.mkdir ();
        }

		// walk through each passed tsd data object and determine which files
        // make up the tsd request
		int numOfEntries = Array.getLength (entryData);
        Trace.trace(TRACE_MASKD, "num of entries = " + numOfEntries);
		int ix = 0;

        try
        {
		    // Entries are processed in array order, and each one appends to listOfFiles and
		    // cleanupMethods; the first failing entry stops the loop.
		    while (ix < numOfEntries)
		    {
		        TsdEntryData data = entryData[ix];
		        getFileList( data, stagingDirectory);
		        ix++;
		    }
        }
        catch (HException e)
        {
            // if error, make sure temp dir gets cleaned up at the end of
            // processing
            synchronized (TransmitSvcDataUtils.tsdFileLock)
            {
                // Only the last user of the shared staging directory, the one whose decrement
                // drops the count below 1, empties and removes it.
                if (TransmitSvcDataUtils.tempDirCounter.decrement () < 1)
                {
                    deleteAllFiles (stagingDirectory);
                    new File (stagingDirectory).delete ();
                }
            }
            //decrement counter of how many requests are using this TSD directory
            TransmitSvcDataUtils.endTsdFileProcessing ();
            TsdSendData.logError("TsdSendData.send: error getting data for entry " + ix+ ": " + entryData[ix], e, SENDMETHOD_DATA_ERROR);
            throw e;
        }

        // Staged copies are only needed while list files are read, so the directory is released
        // here, before transmission, and not when the request completes.
        synchronized (TransmitSvcDataUtils.tsdFileLock)
        {
            if (TransmitSvcDataUtils.tempDirCounter.decrement () < 1)
            {
                deleteAllFiles (stagingDirectory);
                new File (stagingDirectory).delete ();
            }
        }

        // An empty result, for example a list file that names only missing files, aborts the send
        // with TsdRetrieveDataException instead of submitting an empty request.
        if (listOfFiles.isEmpty ()) {
            //decrement counter of how many requests are using this TSD directory
            TransmitSvcDataUtils.endTsdFileProcessing ();
            TsdRetrieveDataException e = new TsdRetrieveDataException ( "Tsd file list is empty");
            TsdSendData.logError("TsdSendData.send file list is empty", e, SENDMETHOD_DATA_ERROR);
            throw e;
        }
        // The console RSF is fetched again because configuration may have changed since the entry
        // point checked it.
        RemoteSupportFacility rsf = RsfManager.getRsfManager ().getConsoleRsf ();
        if ( rsf != null ) {
            Trace.trace(TRACE_MASKD, "TsdSendData: got RemoteSupport Facility");


            RsfRequest req = null;
            String reqId = null;
            try
            {
                TransmitDataRequestBody tsdRequestBody = buildTSDRequestBody();
                // Stored even when null, as it is on both static entry paths.
                tsdRequestBody.putAttribute("pmh", pmh);
                req = rsf.newRequestInstance (tsdRequestBody, className, desc);

                Trace.trace(TRACE_MASKD, "TsdSendData: got new request instance");
                reqId = req.getId ();
                // save reference to newly created request so rsfRequestCompleted()
                // will know that the request it is getting the finished notice
                // for is the request it issued
                synchronized (requestsLock)
                {
                    listOfRequests.add (reqId);
                }

                // The id was recorded before submit, so the completion callback can find it
                // whenever it runs.
                req.submit();

                Trace.trace(TRACE_MASKD, "TsdSendData: submitted request " + reqId);
            }
            catch (Exception e)
            {
                // remove the request id from listOfRequests
                if (reqId != null)
                {
                    // Undoes the record so that a later completion for this id does not call
                    // endTsdFileProcessing a second time.
                    synchronized (requestsLock)
                    {
                        listOfRequests.remove (reqId);
                    }
                }
                //decrement counter of how many requests are using this TSD directory
                TransmitSvcDataUtils.endTsdFileProcessing ();

                String msg;
                // A null req means newRequestInstance or buildTSDRequestBody failed; otherwise
                // creation worked and the failure came from getId or submit.
                if (req == null ) {
                    msg = "Rsf newRequestInstance error: ";
                } else {
                    msg = "Rsf request submission error for " + reqId + ": ";
                }
                HException h = new HException(e);
                TsdSendData.logError(msg + h.getMessage(), h, RSF_GENERAL_ERROR);
                throw h;
            }
            Trace.trace(TRACE_MASKT, "<- TsdSendData.send()");

		}
        else {
          //decrement counter of how many requests are using this TSD directory
          TransmitSvcDataUtils.endTsdFileProcessing ();
          // endTsdFileProcessing has already been called just above, so this error path leaves the
          // processing count balanced.
          HException h = new HException("console RSF unavailable");
          TsdSendData.logError("TsdSendData: console RSF unavailable", h, RSF_GENERAL_ERROR);
          throw h;
        }

  }

    /**
     * Resolves one entry into files by its data type: 0, 3 and 5 add the entry's file directly; 1,
     * 2 and 4 treat it as a list file; 2 through 5 first invoke the utility method. For example,
     * type 3 runs the method and then adds the file itself.
     */
    public void getFileList( TsdEntryData entryData, String dir ) throws TsdRetrieveDataException, HException
    {
        Trace.trace(TRACE_MASKT, "-> TsdSendData.getFileList()");
    	byte action = entryData.getDataType();
    	String method = entryData.getProgramName();
		short messageNumber = entryData.getMessageNumber();
  		// Holds the entry's file name and PE file pattern, in that order, for setPeData.
  		String[] peFileInfo = new String[2];

  		peFileInfo[0] = entryData.getFileName();
  		peFileInfo[1] = entryData.getPeFilePattern();

        String listFileName = null;

        TransmitSvcDataUtils utilObject = entryData.getTsdUtilObject ();
		// for pe data, set up data
		if ((messageNumber == 27) &&
		    (utilObject != null))
		{
            // Message number 27 with a utility object replaces the program name with "peData", so
            // the type-driven call below invokes peData instead.
            utilObject.setPeData(peFileInfo);
			method = "peData";
		}

        Trace.trace(TRACE_MASKD, "action = " + action + ", program = " + method );

		// data types that run a utility method first
		if (action == 2 ||
			action == 3 ||
			action == 4 ||
			action == 5 )
		{
            // The method name is also recorded in cleanupMethods, so it runs again, in reset mode,
            // after the request completes.
            executeMethodAndSave (utilObject, method, false, entryData.getParmData ());
		}

		// data types whose file is transmitted directly
		if (action == 0 ||
			action == 3 ||
			action == 5 )
		{


            try {
                String fileName = entryData.getFileName();
                Trace.trace(TRACE_MASKD, "entryData fileName = [" + fileName + "]" );
                // A File is built from the name without checking that it exists; a null name makes
                // the constructor throw, which becomes the "filename is null" HException.
                listOfFiles.add(new File(fileName));
            } catch (Exception e) {
                HException h = new HException ("Tsd transmit filename is null");
                TsdSendData.logError("TsdSendData.getFileList: transmit filename is null", h, SENDMETHOD_DATA_ERROR);
                throw h;
            }
		}


        // data types whose file is a list of files to transmit
		if (action == 1 ||
			action == 2 ||
			action == 4 )

		{


			try {
			    listFileName = entryData.getFileName();
				// The list file is copied into the staging directory first, and the copy, not the
				// original, is read below.
				retrieveFile(listFileName, dir);
			} catch (TsdRetrieveDataException e) {
			    TsdSendData.logError("TsdSendData.getFileList: error retrieving file '" +
			                         listFileName + "' in '" + dir + "'", e, SENDMETHOD_DATA_ERROR);
				throw e;
			}

			String fileName, filePath, nameOnly;

			int index = 0;

			fileName = null;
			filePath = null;
			nameOnly = null;


            Trace.trace(TRACE_MASKD, "listFileName = [" + listFileName + "]" );
            // strip of the path information from the fully-qualified file name
            index = listFileName.lastIndexOf("/");
            if ( index > 0)
            {
                nameOnly = listFileName.substring( index+1 );
            }

            else
            {
                index = listFileName.lastIndexOf("\\");
                if ( index > 0)
                {
                   nameOnly = listFileName.substring( index+1 );
                }
                else {
                  nameOnly = listFileName;
                }
            }

            // For example, dir "/data/tsd" and list "/opt/a/files.lst" give "/data/tsd/files.lst".
            String localName = dir + "/" + nameOnly;
            Trace.trace(TRACE_MASKD, "localName = [" + localName + "]" );
            File listFile = new File(localName);
            BufferedReader reader;
            try
            {
                // FileNotFoundException is wrapped as TsdRetrieveDataException so callers see one
                // type for missing data.
                reader = new BufferedReader (new FileReader (listFile));
            }
            catch (FileNotFoundException e)
            {
                TsdRetrieveDataException t = new TsdRetrieveDataException (e);
                TsdSendData.logError("TsdSendData.getFileList: multi-filelist file '" + localName + "' not found.", t, SENDMETHOD_DATA_ERROR);
                throw t;
            }
            // foreach line in list
            // check if line is a comment ( first two characters are /* ).  If so,
            // skip the line;
            try
            {
            do
            {
                try
                {
                    fileName = reader.readLine ();
                    Trace.trace(TRACE_MASKD, "input = [" + fileName + "]" );
                    if (fileName != null)
                    {
                        // Is this a comment or "blank" line?
                        if ( fileName.length () > 1 && !fileName.substring ( 0,2).equals ("/*"))
                        {

                            // A name such as "logs/x.trm" also counts as qualified here, and is
                            // resolved against the working directory.
                            index = fileName.lastIndexOf ("/");
                            // if user supplied fully-qualified filename, check to make sure it exists
                            if (index > 0)
                            {
                                // before adding to processing list
                                Trace.trace(TRACE_MASKF, "filename= '" + fileName + "'");
                                File trmFile = new File(fileName);
                                if (trmFile.exists ())
                                {
                                    listOfFiles.add (trmFile);
                                }
                                else
                                {
                                   Trace.trace(TRACE_MASKF, "TsdSendData.getFileList: file '"
                                                             + trmFile
                                                             + "' doesn't exist.  Not added" );
                                }
                            }
                            else {
                                // if unqualified filename is in the directory validate that it exists
                                

                                filePath = BaseFileControl.getFilePath( fileName );
                                Trace.trace(TRACE_MASKF, "path = '" + filePath
                                                             + "' filename= '"
                                                             + fileName
                                                             + "'" );
                                // For example, "x.trm" with a path of "/data/" checks
                                // "/data/x.trm"; a name whose path cannot be resolved is logged at
                                // info level and skipped without failing the list.
                                File trmFile = new File(filePath + fileName);
                                if (trmFile.exists ())
                                {
                                    listOfFiles.add(trmFile);
                                }
                                else
                                {
                                    Trace.trace(TRACE_MASKF, "TsdSendData.getFileList: file '"
                                                             + trmFile
                                                             + "' doesn't exist.  Not added" );

                                }
                            }
                        }
                    }
                }                 // end try
                catch (HException e)
                {
                    TsdSendData.logInfo("TsdSendData.getFileList: unable to get filepath for '" +
                    				     fileName + "'. ", e, SENDMETHOD_DATA_ERROR);
                    // return quietly
                }
                catch (IOException e)
                {
                    // A read error aborts the whole entry, unlike an unresolvable name, which only
                    // skips that one line.
                    TsdRetrieveDataException t = new TsdRetrieveDataException (e);
                    TsdSendData.logError("TsdSendData.getFileList: error reading multi-filelist file'" +
                                          localName + "'.", t, SENDMETHOD_DATA_ERROR);
                    throw t;
                }
            }
            while (fileName != null);
            }
            finally
            {
                // Runs on every exit from the read loop, including a thrown
                // TsdRetrieveDataException; a close failure is ignored.
                try { reader.close (); } catch (IOException e) { }
            }
        }
	}

    /**
     * Runs the method, then records it under the utility object's class name; it records nothing
     * if the call throws.
     */
    public void executeMethodAndSave (TransmitSvcDataUtils utilObject, String methodName, boolean reset, Object data) throws TsdRetrieveDataException
    {
        // Holds the runtime class name of utilObject, so the completion callback can create an
        // instance of that same class.
        String utilClassName = TsdSendData.executeTsdUtilMethod (utilObject, methodName, reset, data);

        // save utility class methods needed for clean up in "per class"
        // arrays
        ArrayList utilObjectMethods = (ArrayList)cleanupMethods.get (utilClassName);
        // The first method run for a class creates its list; later ones append, and duplicates are
        // kept, so a repeated name runs again at completion.
        if (utilObjectMethods == null)
        {
            utilObjectMethods = new ArrayList();
            cleanupMethods.put (utilClassName, utilObjectMethods);
        }
        utilObjectMethods.add (methodName);
    }


    /**
     * Looks up methodName as a public method of utilObject's runtime class and invokes it with
     * data as the single argument, or with no argument when data is null. Any failure is logged
     * and thrown as TsdRetrieveDataException; on success it returns the class name.
     */
    public static String executeTsdUtilMethod (TransmitSvcDataUtils utilObject, String methodName, boolean reset, Object data) throws TsdRetrieveDataException
    {
        String utilClassName = "";

        Method utilMethod = null;
        if ( (utilObject != null && methodName != null))
        {
            // Set before the call so the invoked method can see whether it runs in reset mode:
            // false during send, true from rsfRequestCompleted.
            utilObject.setReset (reset);
            Class utilClass = utilObject.getClass();
            utilClassName = utilClass.getName ();
            Trace.trace(TRACE_MASKF, "->TsdSendData::executeTsdUtilMethod [" +
                                 methodName + "] in [" + utilClassName + "]");
            // A null types array makes getMethod look for a no-argument method, and a null
            // argument array makes invoke pass none.
            Class[] classes = null;
            Object[] parms = null;
            // set up parameter data types if present
            if (data != null)
            {
                classes = new Class[1];
                // getMethod matches parameter types exactly, so the target method must declare
                // data's exact runtime class, not a supertype of it.
                classes[0] = data.getClass();

                parms = new Object[1];
                parms[0] = data;
            }
            // look up and invoke the named utility method
            try {
                utilMethod = utilClass.getMethod(methodName, classes);
                utilMethod.invoke(utilObject, parms);
            } catch (Exception e) {
                String action = "execute";
                // utilMethod is still null only if the lookup failed, which tells the message
                // whether the method was not found or threw when run.
                if (utilMethod == null) action = "find";
                Trace.trace(TRACE_MASKF, "executeTsdUtilMethod exception");
                Trace.trace(TRACE_MASKF, e);
                String msg = "Error trying to " + action + " method '" + methodName
                + "' in '" + utilClassName + "'.";
                TsdRetrieveDataException exc = new TsdRetrieveDataException (msg);
                TsdSendData.logError("TsdSendData.executeTsdUtilMethod(): " + msg, exc, TASK_UTILMETHOD_ERROR);
                throw exc;
            }
        }
        else {
            String msg;
            // Both checks fail closed: a missing object or a missing method name is an error,
            // never a silent skip.
            if (utilObject == null)
                msg = "TransmitSvcDataUtils object not found";
            else
                msg = "No utility method name specified";
            TsdRetrieveDataException exc = new TsdRetrieveDataException (msg);
            TsdSendData.logError("TsdSendData.executeTsdUtilMethod(): " + msg, exc, TASK_UTILMETHOD_ERROR);
            throw exc;
        }
        Trace.trace(TRACE_MASKT, "<- TsdSendData::executeTsdUtilMethod()");
        return utilClassName;
    }

    /**
     * Copies fqFileName into dir under its base name and returns the copy's length in bytes; only
     * "/" is treated as a separator here.
     */
    public static long retrieveFile (String fqFileName, String dir) throws TsdRetrieveDataException
    {
    	Trace.trace(TRACE_MASKT, "-> TsdSendData.retrieveFile() for " + fqFileName + " to " + dir);
    	String fileName = null;
    	long fileSize = 0;
    	int index;

		index = fqFileName.lastIndexOf ("/");
        Trace.trace(TRACE_MASKD, "index =" + index);
        // A slash at index 0 fails the "> 0" test, so "/x.lst" is kept whole and the copy becomes
        // dir + "//x.lst".
        if ( index > 0) {
            fileName = fqFileName.substring(index + 1);
        }
       	else {
       		fileName = fqFileName;
        }

        String localName = dir + "/" + fileName;
        Trace.trace(TRACE_MASKF, "local file to be created [" + localName + "]");
        try {
            // On an IOException the partial copy is deleted, so a failed retrieve leaves no stale
            // file in the staging directory.
            FileUtilities.copy(fqFileName, localName);
            fileSize = (new File(localName)).length();
            Trace.trace(TRACE_MASKF, "fileSize = " + fileSize);
        } catch (IOException e) {
            TsdRetrieveDataException t = new TsdRetrieveDataException (e);
            TsdSendData.logError("TsdSendData.retrieveFile: error copying " + fqFileName + " to " +
                                  localName + ".", t, SENDMETHOD_DATA_ERROR);
            new File (localName).delete ();
            throw t;
        }
    	Trace.trace(TRACE_MASKT, "<- TsdSendData.retrieveFile()");
    	return fileSize;
    }


    /**
     * Deletes each direct entry of dir and ignores the result of every delete; a non-directory or
     * unreadable dir makes listFiles return null, and then nothing is deleted.
     */
    public static void deleteAllFiles (String dir)
    {
        Trace.trace(TRACE_MASKT, "-> deleteAllFiles(" + dir + ")");

        File[] deleteFiles = null;
        try{
          deleteFiles = new File(dir).listFiles();

        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKF, "caught Exception ");
          Trace.trace(TRACE_MASKF, e);
        }

        // Subdirectories that are not empty survive, because File.delete removes only empty
        // directories.
        if (deleteFiles != null) {
          String fileName = null;
          int numberOfFiles = deleteFiles.length;
          for (int ix=0; ix < numberOfFiles; ix++)
          {
            try {
            fileName = deleteFiles[ix].getName();
            Trace.trace(TRACE_MASKF, "deleting file [" + dir + "/" + fileName + "]");
            File file = new File(dir + "/" + fileName);
            file.delete ();
            }
            catch (Exception e) {
              Trace.trace(TRACE_MASKF, "TsdSendData.deleteAllFiles exception deleting " + fileName);
              Trace.trace(TRACE_MASKF, e);
            }

          }
        }
        Trace.trace(TRACE_MASKT, "<- deleteAllFiles(" + dir + ")");
    }


    /**
     * Builds a new body each call from listOfFiles and cleanupMethods, so it must run after
     * getFileList has finished for every entry.
     */
    public TransmitDataRequestBody buildTSDRequestBody() {
        int POH = 72;

        TransmitDataRequestBody data = new TransmitDataRequestBody();
        String pss;

        if(userInterfaceInitiated) {
        	pss = "0";
        } else {
        	pss = "1";
        }

        data.putAttribute(TSAD_ATTRIBUTE, pss);
        data.initializeUpdateList();
        data.initializeCustomerContactInformation();
        data.initializeMachineInformation();

    	data.setFileList( listOfFiles );
    	// The cleanupMethods map is attached as the user attachment and comes back in
    	// rsfRequestCompleted through getUserAttachment.
    	data.setUserAttachement( cleanupMethods );
        return data;
    }

    /**
     * Runs each recorded utility method again on a fresh instance of its class, in reset mode. If
     * the id was recorded by send, it also ends that request's file processing. It still runs for
     * unknown ids, but then skips that last step.
     */
    public void rsfRequestCompleted (RsfRequest request, RsfResult result) {

         // This is a callback notification from RSF that the request has completed.
         // Check the result and take appropriate action.
        String reqId = request.getId ();
        Trace.trace(TRACE_MASKT, "<> TransmitSvcUtils.rsfRequestCompleted for " + reqId + ": " +
                             " Result = " + result.getStatusCode() + ", " + result.getStatusMessage() + ".");

        boolean satisfactoryCompletion = true;
        // Only status code 1 counts as satisfactory; every other code passes false to the utility
        // objects.
        if (result.getStatusCode() != 1) satisfactoryCompletion = false;

        HashMap fileActionMethods = null;
        try {
        	// If the body is not an XFrameRsfRequestBody or the attachment is not a HashMap, the
        	// error is logged and no methods run, but the id bookkeeping below still happens.
        	fileActionMethods = (HashMap) ((XFrameRsfRequestBody) request.getBody()).getUserAttachment();
        } catch (Exception e) {
        	TsdSendData.logError("TsdSendData.rsfRequestCompleted: error getting user attachment", e, SENDMETHOD_DATA_ERROR);
        }
        if (fileActionMethods != null) {
            ArrayList methods = null;
            TransmitSvcDataUtils tsdUtils = null;
            String utilClassName = null;
            String methodName = null;

            //foreach class
            for (Iterator utilObjects = fileActionMethods.keySet().iterator (); utilObjects.hasNext ();) {
                utilClassName = (String)utilObjects.next ();
                try {
                    // A fresh instance is created through the no-argument constructor, so no state
                    // set during send carries over; if creation fails, only that class's methods
                    // are skipped.
                    tsdUtils = (TransmitSvcDataUtils)Class.forName (utilClassName).newInstance ();
                }
				catch (Throwable e) {
                    TsdSendData.logInfo("TsdSendData: rsfRequestCompleted: error instantiating TsdUtils object: " + utilClassName, e, SENDMETHOD_DATA_ERROR);
                    continue;	// we aren't executing after complete methods for this class
				}
                //set internal fields in class
                tsdUtils.setReset (true);
                tsdUtils.setSatisfactoryCompletion (satisfactoryCompletion);
                tsdUtils.setRsfRequest (request);
                // get "after complete methods" for this class
                 methods = (ArrayList)fileActionMethods.get (utilClassName);

                //foreach method in class
                try {
                    // Each method is called again with null data, so the class needs a public
                    // no-argument method of the same name. The first failure stops the rest of
                    // that class's list.
                    for (int i=0; i<methods.size(); i++)
                    {
                        methodName = (String)methods.get (i);
                        TsdSendData.executeTsdUtilMethod (tsdUtils, methodName, true, null);
                    }
                }
				catch (Throwable e) {
                    TsdSendData.logInfo("TsdSendData: rsfRequestCompleted: error executing TsdUtils method: " + methodName, e, SENDMETHOD_DATA_ERROR);
				}
            }
        }

		boolean knownRequest;
		synchronized (requestsLock)
		{
			// Removal returns true only for an id that send recorded and has not removed, so
			// endTsdFileProcessing runs once per submitted request.
			knownRequest = listOfRequests.remove (reqId);
		}
		if (knownRequest)
		{

            //decrement counter of how many requests are using this TSD directory
            int remainingRequests = TransmitSvcDataUtils.endTsdFileProcessing ();
            Trace.trace(TRACE_MASKT, "<- TsdSendData.rsfRequestCompleted. Outstanding tsd requests=" + remainingRequests);
		}
		else
		{
            Trace.trace(TRACE_MASKT, "<- TsdSendData::rsfRequestCompleted() " + "for unknown request Id probably due to restart.");
		}
    }


    /**
    * Write message to trace and Framework Log
    */
    private static void logError ( final String msg, final Throwable t, final short errorId)
    {
        // Traces first so the message appears in the trace even if logging fails; a null throwable
        // logs the message with the error id alone.
        Trace.trace(TRACE_MASKF, msg);
        if (t != null) Trace.trace(TRACE_MASKF, t);
        FrameworkLog errLog;
        errLog = (t != null) ?  new FrameworkLog (logInfo, errorId, t) : new FrameworkLog (logInfo, errorId);
        errLog.add (msg);
        errLog.log ();
    }


    /**
    * Write message to trace and Framework Log as information
    */
    private static void logInfo ( final String msg, final Throwable t, final short errorId)
    {
        Trace.trace(TRACE_MASKF, msg);
        if (t != null) Trace.trace(TRACE_MASKF, t);
        FrameworkLog errLog;
        errLog = (t != null) ?  new FrameworkLog (logInfo, errorId, t) : new FrameworkLog (logInfo, errorId);
        errLog.add (msg);
        // Unlike logError, this passes infoLog, so the same entry is logged at info level.
        errLog.log (infoLog);
    }

}
