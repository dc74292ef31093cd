/*
 * Walks the directory configured under the "jvmdumptargetdirectory" file-path key and, for each
 * file in it, either compresses it with bzip2 or, when the parameters are exactly "--clean",
 * removes files whose lowercased names end in "bz2". run lists the directory and chooses an action
 * per file, and runIt launches that external command, blocks until it exits and then closes the
 * process streams. The problem passed to setProblem is stored and returned by getProblem, but run
 * does not read it.
 */
package com.ibm.hwmca.base.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.io.IOException;

public class GetDumpData implements Runnable, FEDCJavaExecutable{

	private static final String TRACE_MASKT = "XPAGETDT";
	private static final String TRACE_MASKF = "XPAGETDF";
	private static final String TRACE_MASKD = "XPAGETDD";
	
	private static final int _maxNumberOfProblems=5;
	/**
	 * Compared with "--clean" in run, so it must be non-null; a null value throws inside run's try
	 * block, is traced there, and no file is processed.
	 */
	private String _parms=null;
	
	private Problem _problem;
	
	  /**
	   * This constructor stores the parameters for the run.
	   * 
	   * @param parms
	   *            "--clean" to delete compressed dumps, otherwise dumps are compressed
	   */
	  public GetDumpData(String parms) {
	    Trace.trace(TRACE_MASKT, "--> GetDumpData.ctor (" + parms + ")");
	    _parms=parms;
	    Trace.trace(TRACE_MASKT, "<-- GetDumpData.ctor (" + parms + ")");
	  }
	  
	  /**
	   * This method will return the problem to the caller
	   * 
	   * @return problem associated with this access layer
	   */
	  public Problem getProblem() {
	    Trace.trace(TRACE_MASKT, "<--> getProblem ");
	    return (_problem);
	  }
	  
	  /**
	   * This method will set the problem into the data access object.
	   * 
	   * @param problem
	   *            problem to use to set the problem (and problem number)
	   */
	  public void setProblem(Problem problem) {
	    Trace.trace(TRACE_MASKT, "--> setProblem ");
	    this._problem = problem;
	    // The problem is dereferenced for this trace, so passing null throws a
	    // NullPointerException after the field has already been set.
	    Trace.trace(TRACE_MASKD, "the problem is " + problem.getUniqueKey());
	    Trace.trace(TRACE_MASKT, "<-- setProblem ");

	  }
	  
	  public void run() {
		  ProblemManager pm = null;
		  Trace.trace(TRACE_MASKD, "--> GetDumpData.run()");
		  File[] jvmDumpFiles=null;
		  try {
			  String jvmDumpPath = BaseFileControl.getFilePath("jvmdumptargetdirectory");
			  // A missing path, or a path that File.listFiles cannot list (not a directory or an
			  // I/O error), leaves jvmDumpFiles null, so the loop below is skipped.
			  if (jvmDumpPath != null) {
				  File jvmDumpDirectory = new File(jvmDumpPath);
				  if (jvmDumpDirectory != null) {
					  jvmDumpFiles=jvmDumpDirectory.listFiles();
				  }
			  }
			  Trace.trace(TRACE_MASKD, "got " + (jvmDumpFiles == null ? 0 : jvmDumpFiles.length) + " files to process");
			  if ((jvmDumpFiles!= null) && (jvmDumpFiles.length > 0)) {
				  
				  for(int i=0;i<jvmDumpFiles.length;i++) {
					  String dumpFileName=jvmDumpFiles[i].getAbsolutePath();

					  Trace.trace(TRACE_MASKD,"processing " + dumpFileName);

					  Trace.trace(TRACE_MASKD, "lowercase name is" + dumpFileName.toLowerCase());

					  // if the name ends with the bz2 then we know we compressed it.
					  String[] cmdString=null;
					  // For example, with "--clean" the file "core.dmp.bz2" is removed and
					  // "core.dmp" is skipped; with any other value "core.dmp" is compressed in
					  // place to "core.dmp.bz2" and "core.dmp.bz2" is left alone. The test is a
					  // plain suffix match without a dot.
					  if (_parms.equals("--clean")) {
						  if (dumpFileName.toLowerCase().endsWith("bz2")) {
							  Trace.trace(TRACE_MASKD, "deleting " + dumpFileName);
							  cmdString=new String[3];
							  cmdString[0]="rm";
							  cmdString[1]="-rf";
							  cmdString[2]=dumpFileName;
							  runIt(cmdString);
						  } else {
							  Trace.trace(TRACE_MASKF, "the file isn't compressed. Skip it.");
						  }

					  } else {
						  // not compressed yet, so compress it
						  if (!dumpFileName.toLowerCase().endsWith("bz2")) {
							  Trace.trace(TRACE_MASKD, "compressing " + dumpFileName);
							  cmdString=new String[3];
							  cmdString[0]="bzip2";
							  cmdString[1]="-zvf";
							  cmdString[2]=dumpFileName;
							  runIt(cmdString);
						  }
					  }

				  }

			  }
		  } catch (Exception e) {

			  // An exception from any file, including an IOException from runIt, ends the whole
			  // loop, so later files in the listing are not processed.
			  Trace.trace(TRACE_MASKF, "got an exception");
			  Trace.trace(TRACE_MASKF,e);

		  }
	  }
	  

	  	private void runIt(String [] cmdString) throws IOException {
	  		Trace.trace(TRACE_MASKF,"Issuing cmd: ");
	  		for (int j=0;j<cmdString.length;j++) {
	  			Trace.trace(TRACE_MASKF, "  " + cmdString[j]);
	  		}
	  		// The array form passes the file path as a single argument with no shell parsing, so
	  		// paths that contain spaces stay intact.
	  		Process process = Runtime.getRuntime().exec(cmdString);
	  		boolean dumpRunning=true;
	  		// The flag is cleared only after waitFor returns, so an interrupt makes the loop wait
	  		// again rather than read an exit value from a running process.
	  		while (dumpRunning) {
	  			Trace.trace(TRACE_MASKD,"step 1");

	  			try {
	  				// wait for the command, then get the exit value
	  				Trace.trace(TRACE_MASKD, "running the command");
	  				process.waitFor();
	  				dumpRunning=false;
	  				int exitValue=process.exitValue();
	  				Trace.trace(TRACE_MASKF, "Exit status " + exitValue + " from dumper process ");

	  				if (exitValue != 0) {
	  					Trace.trace(TRACE_MASKF, "Exit status " + exitValue + " from dumper process");
	  				}
	  			} catch (InterruptedException e) {

	  			}
	  		}
	  		process.getOutputStream().close();
	  		process.getInputStream().close();
	  		process.getErrorStream().close();
	  	}
	  

	/**
	 * Runs with "test" as the parameters, which selects the compression branch.
	 */
	public static void main(String[] args) {
		System.out.println("running");
		try {
			GetDumpData me = new GetDumpData("test");
			CommonProblem newProblem=new CommonProblem("Test problem");
			me.setProblem(newProblem);
			me.run();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "got an exception");
			Trace.trace(TRACE_MASKD,e);
			System.out.println("got an exception");
			e.printStackTrace();
		}
		System.out.println("done");
	}  
}
