package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.updates.UpdateLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runnable whose run() only starts a background thread, so the caller gets control back at once
 * while processStart() waits for the towers and handles the accept list.
 */
public class BaseUpdateStarter implements Runnable, MCLErrorIds
{
	private static final String TRACE_MASKT = "XMCLSTRT";
	private static final String TRACE_MASKF = "XMCLSTRF";
	private static final String TRACE_MASKD = "XMCLSTRD";

	private static final FrameworkClassLogInfo logInfo =
			new FrameworkClassLogInfo((byte)2,
            "XMCL");

	@Override
	public void run()
	{
		Trace.trace(TRACE_MASKT, "-> BaseUpdateStarter.run()");

		//
		// spin off an asychronous thread
		//
		Thread thread = new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                processStart();
            }
        }, "Asynchronous processStart operation" );

        // Daemon thread, so a pending processStart() never keeps the JVM alive on shutdown.
        thread.setDaemon( true );
        thread.start();
		Trace.trace(TRACE_MASKT, "<- BaseUpdateStarter.run()");
	}

	/**
	 * Order: wait for towers, commit accepted levels, then register the query service. Any
	 * HException that reaches the outer catch skips everything after it, including service
	 * registration, and is logged as -4076.
	 */
	private void processStart()
	{
		Trace.trace(TRACE_MASKT, "-> BaseUpdateStarter.processStart()");

		try
		{
			//
			// wait for the towers
			//
			Manager.getManager().waitForTowers();

		    // The same name is passed as a literal to getFilePath below; the two must stay equal.
		    String acceptListFile = "iqzmacpt.lst";

			String acceptListPath = " ";
		    try
			{
				acceptListPath = BaseFileControl.getFilePath("iqzmacpt.lst");
			}
		    catch(HException hexc)
			{
				// This always throws, so the outer handler logs it again as -4076 and the service
				// is never registered.
				logAndRethrowError("Could not find accept list =" + hexc, (short) -4078, hexc);
			}

			// build the full path to the acceptList
			acceptListFile = acceptListPath + acceptListFile;

			BufferedReader instream = null;
			File acceptFile = new File(acceptListFile);
			Trace.trace(TRACE_MASKD, "acceptFile="+acceptFile);
			if (acceptFile.exists())
			{
				try
				{
					List levelsToProcess = new ArrayList();
	                instream = new BufferedReader(new FileReader(acceptListFile));
	                String acceptListLine = instream.readLine();
					Trace.trace(TRACE_MASKD, "acceptListLine="+acceptListLine);
	                while (null != acceptListLine)
	                {
	                	// Each line is "stream.level", for example "ABC.12", which gives stream
	                	// "ABC" and level 12 in base 10.
	                	try
	                	{
	                	StringTokenizer tokens = new StringTokenizer(acceptListLine, ".");
	                	String acceptStream = tokens.nextToken();
	                	String acceptId = tokens.nextToken();
	                	int acceptLevel = Integer.parseInt(acceptId, 10);
						Trace.trace(TRACE_MASKD, "acceptStream="+acceptStream+"acceptLevel="+acceptLevel);
	                    UpdateLevel nextLevel = new UpdateLevel(acceptStream, acceptLevel);
	                    levelsToProcess.add(nextLevel);
	                	}
	                	catch (RuntimeException e)
	                	{
	                		// A malformed line is logged and skipped; the other lines are still processed.
	                		logError("Malformed accept list line =" + acceptListLine, (short) -4077, e);
	                	}
	                    acceptListLine = instream.readLine();
	                }
					Trace.trace(TRACE_MASKD, "levelsToProcess.size="+levelsToProcess.size());

					// An empty file commits nothing but is still deleted below.
					if (levelsToProcess.size() > 0)
					{
		                new UpdateUtilities().commitAppliedCollections(levelsToProcess);
					}

	                // Reached only when reading and the commit succeeded; after an
	                // IOException or HException the file stays for the next start.
	                acceptFile.delete();
				}
				catch (IOException e)
				{
					// logError(String, short) always throws, so after the finally closes the
					// stream, the outer handler logs this failure again as -4076 and skips
					// registration.
					logError("IO error =" + e, (short) -4080);
				}
				catch (HException e)
				{
					logError("Error processing autoaccept =" + e, (short) -4077);
				}
				finally
				{
					try
					{
						if (instream != null)
						{
							instream.close();
						}
					}
					catch (IOException e)
					{
			            // A close failure also throws and ends processStart() before the service
			            // is registered.
			            logError("Error on close of accept list =" + e, (short) -4079);
					}
				}
			}

			// Add in the service so people can query against us.
            FcsServer server = FcsServer.getFcsServer();

			// Wait a little before registering the service
            try
            {
                // An interrupt only cuts the wait short; registration still goes ahead.
                Thread.sleep(2000L);
            }
            catch (InterruptedException ie)
            {
                // ignore
            }
            FcsServiceId serviceId = new FcsServiceId("QueryUpdateCollections", 1.0);
            server.addLocalService(serviceId, "com.ibm.hwmca.base.updates.QueryService");
		}
		catch (HException hexc)
		{
			logError("Error in processStart() " + hexc, (short) -4076, hexc);
		}

		Trace.trace(TRACE_MASKT, "<- BaseUpdateStarter.processStart()");
	}

	/**
     * @throws HException always
     * @param errorString
     * @param errorId
     */
    private void logError(String errorString, short errorId) throws HException
    {
        Trace.trace(TRACE_MASKD, "-> logError()");
        Trace.trace(TRACE_MASKF, errorString);

        // Callers rely on this method never returning normally: it logs, then throws this same
        // exception.
        HException hexc = new HException(errorString);

        new FrameworkLog(logInfo, errorId, hexc).log();

        /*
         * The error has been logged; throw it so the
         * caller sees the failure.
         */
        throw hexc;
    }

	/**
	 * This is the error logging for the update process.
	 * This wants to just log errors and NOT bubble up
	 * runtime exceptions.
	 *
	 * @param errorString
	 * @param errorId
	 * @param hexc
	 */
	protected void logError(String errorString, short errorId, Exception hexc)
	{
    	// Unlike the two-argument overload, this one only logs and never throws.
    	Trace.trace(TRACE_MASKD, "-> logError()");
    	Trace.trace(TRACE_MASKF, errorString);

    	new FrameworkLog(logInfo, errorId, hexc).log();
    	Trace.trace(TRACE_MASKD, "<- logError()");
	}

	/**
     * @throws HException
     * @param errorString
     * @param errorId
     * @param exc
     */
    protected void logAndRethrowError(String errorString, short errorId, Exception exc) throws HException
    {
        // The logged and the thrown object are the same wrapper, so the log entry matches what the
        // caller catches.
        HException hexc = new HException(exc);
        logError(errorString, errorId, hexc);
        throw hexc;
    }
}
