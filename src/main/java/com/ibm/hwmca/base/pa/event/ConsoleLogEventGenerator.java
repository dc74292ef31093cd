/*
 * Generates service events for the console system. At construction it checks the configured JVM
 * dump target directory and, if the directory has any entry, starts a daemon thread. After two
 * minutes that thread compresses each file not already ending in bz2 with bzip2 and opens one
 * problem against the console system. The constructor then asks the LogListener to post pending
 * logs to this generator. setEventSystem stamps each event with the console system taken from the
 * console analysis domain.
 */
package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.fedc.ConsoleFEDCKey;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.base.util.SimServer;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.config.EventGeneratorData;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventManager;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.service.system.util.ServiceInterfaces;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonLogEventGenerator;
import com.ibm.hwmca.xfw.pa.event.CommonServiceEvent;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.pa.util.LogListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ConsoleLogEventGenerator extends CommonLogEventGenerator
{
   private static final String TRACE_MASKT = "XPACNEGT";
   private static final String TRACE_MASKF = "XPACNEGF";
   private static final String TRACE_MASKD = "XPACNEGD";

   /********************************************************
    * Creates a Console EventGenerator object
    *
    * @access public
    * @param EventGeneratorData
    * @param ProblemAnalysisEventManager
    */
   public ConsoleLogEventGenerator(EventGeneratorData eventGeneratorData,
                                   ProblemAnalysisEventManager problemAnalysisEventManager)
   {
      // Call the superclass constructor
      super(eventGeneratorData, problemAnalysisEventManager);
      
      /*****************************************************
       * this section handles JVM dumps left in the
       * jvm dump target directory
       *****************************************************/
      // let's see if we have a dump to offload
      boolean dumpPresent = false;
      // Any exception while locating or listing the dump directory is traced and ignored, which
      // leaves dumpPresent false. This includes the case where listFiles returns null because the
      // path is not a readable directory.
      try
      {

    	 String jvmDumpPath = BaseFileControl.getFilePath("jvmdumptargetdirectory");
    	 if(jvmDumpPath!=null)
    	 {
	    	 File jvmDumpDirectory = new File(jvmDumpPath);
	         if (jvmDumpDirectory != null)
	         {
	        	 File[] jvmDumpFiles = jvmDumpDirectory.listFiles();
	        	 // Any entry counts, including files that are already compressed and
	        	 // subdirectories, so a directory holding only .bz2 files still starts the thread
	        	 // and opens a problem.
	        	 if (jvmDumpFiles.length > 0)
	        	 {
	        		 Trace.trace(TRACE_MASKF, "there is something in the jvm dump dir");
	        		 dumpPresent = true;
	        	 }
	        	 else
	        	 {
	        		 Trace.trace(TRACE_MASKF, "nothing in the directory");
	        	 }
	         }
	         else
	         {
	        	 Trace.trace(TRACE_MASKF, "the directory wasn't found. Nothing to do.");
	         }
    	 }
      }
      catch (Exception e)
      {
    	  Trace.trace(TRACE_MASKF, "got an exception getting the dfc location.");
    	  Trace.trace(TRACE_MASKF, "Nothing we can do. Just keep going");
    	  Trace.trace(TRACE_MASKF, e);
      }
      if (dumpPresent)
      {
          // start a thread to compress the dump and open a problem for it
          OffLoadJVMDump jvmDumpThread = new OffLoadJVMDump();
          Thread dumpThread = new Thread(jvmDumpThread);
          // As a daemon, the dump thread does not keep the JVM running at shutdown.
          dumpThread.setDaemon(true);
          dumpThread.setName("JVM Dump Handler Thread");
          dumpThread.start();
      }
      else
      {
    	  Trace.trace(TRACE_MASKF, "there is no JVM dump to offload");
      }

      Trace.trace(TRACE_MASKF, "Get the pending logs");
      
      // This runs only after the dump check, so the dump thread may start before pending logs are
      // delivered to this generator.
      LogListener.getLogListener().postPendingLogs(this, true);
   }

   /********************************************************
    * Called to set the event system
    *
    * @access protected
    * @param CommonServiceEvent
    * @return void
    */
   protected void setEventSystem(CommonServiceEvent event)
   {
      // Retrieve the console domain
      ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);

      // Set the proper system into the event
      event.setSystem(cad.getConsoleSystem());
   }

   // class that compresses the files in the JVM dump directory and opens a problem for the dump.
   class OffLoadJVMDump
   implements Runnable
   {
	   // reads a process stream to its end and closes it
	   private void drainAndClose(InputStream in)
	   {
		   // Reads the stream in 1 KB chunks until end of stream and discards the bytes. The
		   // stream is closed in finally even after a read error, and any error from close is
		   // ignored.
		   try
		   {
			   byte[] buf = new byte[1024];
			   while (in.read(buf) != -1)
			   {
			   }
		   }
		   catch (IOException e)
		   {
			   Trace.trace(TRACE_MASKF, e);
		   }
		   finally
		   {
			   try
			   {
				   in.close();
			   }
			   catch (IOException e)
			   {
			   }
		   }
	   }

	   public void run()
	   {
 		   Trace.trace(TRACE_MASKF, "--> offLoadJVMDump()");
		   try
		   {
			   Trace.trace(TRACE_MASKF, "waiting for the JVM to initialize.  ");
			   // 2 * 60 * 1000 = 120000 ms, two minutes. An interrupt cuts the wait short and
			   // processing goes on at once.
			   Thread.sleep(2*60*1000);
			   Trace.trace(TRACE_MASKF, "times up. let's move the dump");
		   }
		   catch (InterruptedException e)
		   {
			   // not interested if we're interrupted
		   }
           try
           {
               File jvmDumpDirectory = null;
               File[] jvmDumpFiles = null;
               String jvmDumpPath = null;
               // The path is looked up again rather than reused from the constructor, so the
               // listing reflects the directory as it is when the wait ends.
               jvmDumpPath = BaseFileControl.getFilePath("jvmdumptargetdirectory");
               if(jvmDumpPath!=null)
               {
            	   jvmDumpDirectory = new File(jvmDumpPath);
            	   if (jvmDumpDirectory != null)
            	   {
            		   jvmDumpFiles = jvmDumpDirectory.listFiles();

            		   for (int i=0; i<jvmDumpFiles.length; i++)
            		   {  
            			   // compress each file not yet compressed with bzip2
            			   String dumpFileName = jvmDumpFiles[i].getAbsolutePath();
            			   Trace.trace(TRACE_MASKD, "processing file " + dumpFileName);
            			   // The check ignores case, so dump.BZ2 is skipped too, as is any name
            			   // that merely ends in bz2.
            			   if (!dumpFileName.toLowerCase().endsWith("bz2"))
            			   {
            				   Trace.trace(TRACE_MASKD, "compressing " + dumpFileName);
            				   
            				   String[] cmdString = new String[3];
            				   cmdString[0] = "bzip2";
            				   // bzip2 -z compresses, -v prints progress to stderr, and -f
            				   // overwrites an existing output file; bzip2 replaces the input with
            				   // name.bz2.
            				   cmdString[1] = "-zvf";
            				   cmdString[2] = dumpFileName;
            				   
            				   Trace.trace(TRACE_MASKF, "Issuing cmd: "); 
            				   for (int j=0; j<cmdString.length; j++)
            				   {
            					   Trace.trace(TRACE_MASKF, "  " + String.valueOf(cmdString[j])); 
            				   }

            			       // Passing an argument array runs bzip2 without a shell, so a file
            			       // name containing spaces stays one argument.
            			       Process process = Runtime.getRuntime().exec(cmdString);
            			       // stdin is closed, and stderr and then stdout are read to their
            			       // end, so the process is not left holding open pipes before
            			       // waitFor.
            			       process.getOutputStream().close();
            			       drainAndClose(process.getErrorStream());
            			       drainAndClose(process.getInputStream());
            			       boolean dumpRunning = true;

            			       // waitFor is retried after an interrupt; dumpRunning is cleared
            			       // only once waitFor has returned.
            			       while (dumpRunning)
            			       {
            			    	   Trace.trace(TRACE_MASKD, "step 1");
            			           try
            			           {
            			        	   Trace.trace(TRACE_MASKD, "running the command");
            			        	   // wait for the compress job to complete
            			        	   process.waitFor();
            			        	   dumpRunning = false;
            			        	   int exitValue = -9999;
            			        	   exitValue = process.exitValue();
            			   				Trace.trace(TRACE_MASKF, "Exit status " + exitValue + " from dumper process ");

            			   				// A non-zero exit is only traced, and the loop moves on to
            			   				// the next file.
            			   				if (exitValue != 0)
            			   				{ 
            			   					Trace.trace(TRACE_MASKF, "Exit status " + exitValue + " from dumper process");
            			   				}
            			           }
            			           catch (InterruptedException e)
            			           {
            			           }
            			       }        			      
            			   } 			   
            		   }
            	   }         	        
               } 
               // Retrieve the console domain and open a problem for the dump
               ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager.getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
               // A single problem is opened per run, whatever the number of files and whether any
               // compression succeeded, and even when no dump path was configured.
               PASystem system = cad.getConsoleSystem();

               ProblemFactory pf = (ProblemFactory)ServiceInterfaces.getFactory(system, "ProblemFactory");
               CommonProblem theProblem = (CommonProblem)pf.createProblem(system);
               theProblem.setPrimaryAnalyzingConsoleSystem(cad.getConsoleSystem());
               theProblem.setFailingSystem(cad.getConsoleSystem());
               // This refcode stays in use unless the platform byte below selects another.
               String dumpRefcode = "AA32FFFF";

               // Check the platform to choose the refcode
               SimServer simServer = SimServer.getSimServer();
               byte[] platform = simServer.readSim(5);

               // The first byte of readSim(5) chooses the refcode: 4 and 2 both give E332FFFF, 1
               // gives E132FFFF, and any other value keeps AA32FFFF.
               if (platform[0] == 4) {
            	   Trace.trace(TRACE_MASKD,"running on a zHMC. Swap the refcode.");
            	   dumpRefcode = "E332FFFF";
               } else if (platform[0] == 2) {
            	   Trace.trace(TRACE_MASKD,"running on a zHMC. Swap the refcode.");
            	   dumpRefcode = "E332FFFF";
               } else if (platform[0] == 1) {
            	   Trace.trace(TRACE_MASKD,"running on a zSE. Swap the refcode.");
            	   dumpRefcode = "E132FFFF";
               }

               theProblem.setRefcode(dumpRefcode);
               theProblem.setExtension("00000000");
               theProblem.setVetoable(false);
               // The key's first two parts stay AA and 32 even when the refcode has been swapped;
               // the refcode and extension match what was set on the problem.
               ConsoleFEDCKey fedcKey = new ConsoleFEDCKey("AA", "32", dumpRefcode, "00000000");
               theProblem.setFEDCKey(fedcKey);
               ProblemManager.getProblemManager().open(theProblem);
           }
           catch (Exception e)
           {
        	   // An exception from exec or from problem creation ends the run here, so any
        	   // remaining files are left uncompressed and no problem is opened.
        	   Trace.trace(TRACE_MASKF, "caught an exception handling the JVM dump");
        	   Trace.trace(TRACE_MASKF, e);
           }
		   Trace.trace(TRACE_MASKF, "<-- offLoadJVMDump()");
	   }

   }
}
