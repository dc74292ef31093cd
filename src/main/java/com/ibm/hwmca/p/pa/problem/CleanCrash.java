/*
 * Runs the cleancrash.sh script as root for a problem passed in through setProblem, gathers
 * everything the script writes to standard output and sends it to the trace. The problem must be
 * set before run is called. With no problem, run only traces that fact and returns without
 * starting the script. Failures while starting, reading or waiting are caught in run and traced,
 * so callers never see them.
 */
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.InputStream;

public class CleanCrash implements Runnable, FEDCJavaExecutable {
  private static final String TRACE_MASKT = "XPACLCRT";
  private static final String TRACE_MASKF = "XPACLCRF";
  private static final String TRACE_MASKD = "XPACLCRD";
  private String _parms = null;
  /**
   * Null until setProblem is called; run starts nothing while it is null.
   */
  private Problem _problem;

  /**
   * CleanCrash constructor
   */
  public CleanCrash(String parms) {
    Trace.trace(TRACE_MASKT,"--> CleanCrash.ctor ("+parms+")");
    _parms = parms;
  }

  /* (non-Javadoc)
   * @see com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable#getProblem()
   */
  public Problem getProblem() {
    Trace.trace(TRACE_MASKT,"<--> getProblem ");
    return _problem;
  }

  /* (non-Javadoc)
   * @see com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable#setProblem(com.ibm.hwmca.fw.pa.problem.Problem)
   */
  public void setProblem(Problem problem) {
    Trace.trace(TRACE_MASKT,"--> setProblem ");
    _problem = problem;
    // The argument is dereferenced here, so passing null throws a NullPointerException after the
    // field has already been assigned.
    Trace.trace(TRACE_MASKD,
      "the problem is "+problem.getUniqueKey());
    Trace.trace(TRACE_MASKT,"<-- setProblem ");
  }

  /**
   * run
   * 
   * Purpose:
   *</p>
   * Runs cleancrash.sh as root and traces its output.
   *</p>
   * This  method returns no data and takes no parameters.
   */
  public void run() {
    Trace.trace(TRACE_MASKD,"running CleanCrash with parm="+_parms);
    if (_problem != null) {
      Trace.trace(TRACE_MASKD,
        "running for problem "+_problem.getUniqueKey());
    } else {
      Trace.trace(TRACE_MASKD,"the problem wasn't set");
    }
    if (_problem == null) {
      return;
    }
    CommonProblem theProblem = null;
    try {
      String basedir = BaseFileControl.getFilePath("pacrashdir");
      
      Trace.trace(TRACE_MASKD,"about to execute cleancrash.sh");
      Process pid = RootProcess.startProgram("cleancrash.sh");
      if (pid != null) {
        // get the outputstream
        InputStream ips = pid.getInputStream();

        // dump the data
        final int BUFSIZE = 1255;
        // Output is read in chunks of at most 1255 bytes. A 3000-byte output can arrive as reads
        // of 1255, 1255 and 490 bytes, all appended in order.
        byte b[] = new byte[BUFSIZE];
        String buffer = "";
        StringBuffer sb = new StringBuffer();

        if (ips != null) {
          int bytesRead = ips.read(b);
          // read returns -1 at end of stream, which ends the loop. Each chunk is decoded on its
          // own as US-ASCII, which splits cleanly because that charset maps one byte to one
          // character.
          while (bytesRead > 0) {
            sb.append(new String(b, 0, bytesRead, "US-ASCII"));
            bytesRead = ips.read(b);
          }
          // wait for it to terminate
          pid.waitFor();
          Trace.trace(TRACE_MASKD,"the output was");
          Trace.trace(TRACE_MASKD,sb.toString());
        }
      } else {
        Trace.trace(TRACE_MASKD,"the pid was null");
      }
    } catch (Exception e) {
      Trace.trace(TRACE_MASKD,"got an exception");
      Trace.trace(TRACE_MASKD, e);
    }
  }

  /**
   * Runs without a problem, so it reaches only the early return in run.
   */
  public static void main(String[] args) {
    try {
      Trace.trace(TRACE_MASKD,"running Collect EED");
      CleanCrash me = new CleanCrash("test parms");
      me.run();
    } catch (Exception e) {
      Trace.trace(TRACE_MASKD,"got an exception");
      Trace.trace(TRACE_MASKD, e);
    }
  }

  /**
   * Method to get the exit status for the root program
   * 
   * Purpose
   * Waits for the native process to end, retrying when
   * interrupted, and returns its exit status.
   */
  private static int getExitStatus(NativeProcess np) {
    boolean done = false;
    int exitStatus = -1;
    // Retries after each InterruptedException until waitFor returns, so the -1 starting value is
    // never what gets returned.
    while (done == false) {
      try {
        exitStatus = np.waitFor();
        done = true;
      } catch (InterruptedException e) {
      };
    }
    
    Trace.trace(TRACE_MASKF,"Exit status from root program = " +exitStatus);
    return exitStatus;
  }
}
