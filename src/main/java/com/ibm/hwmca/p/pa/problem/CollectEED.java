package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.FileWriter;
import java.io.InputStream;

public class CollectEED implements Runnable, FEDCJavaExecutable {
  private static final String TRACE_MASKT = "XPACOLET";
  private static final String TRACE_MASKF = "XPACOLEF";
  private static final String TRACE_MASKD = "XPACOLED";
  private static final String DEFAULT_EED_PATH = "eeddirectory";
  private String _parms = null;
  private Problem _problem;

  /**
   * CollectEED constructor
   */
  public CollectEED(String parms) {
    Trace.trace(TRACE_MASKT,"--> CollectEED.ctor ("+parms+")");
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
    Trace.trace(TRACE_MASKD,
      "the problem is "+problem.getUniqueKey());
    Trace.trace(TRACE_MASKT,"<-- setProblem ");
  }

  /**
   * run
   * 
   * Purpose:
   *</p>
   *Invokes newcollecteed for the reporting (or else the failing) 
   *system of the problem and writes its output to sys.eed in the 
   *EED directory.
   */
  public void run() {
    Trace.trace(TRACE_MASKD,"running CollectEED with parm="+_parms);
    try {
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
      if (getProblem() instanceof CommonProblem) {
        theProblem = (CommonProblem) getProblem();
        PASystem system = theProblem.getReportingRemoteMachineSystem();
        if (system == null) {
          system = theProblem.getFailingSystem();
        }
        String typeModel = null;
        String serial = null;
        if (system != null) {
          typeModel = system.getMachineType()+"-"+system.getMachineModel();
          serial = system.getMachineSerial();
          Trace.trace(TRACE_MASKD,"the parms are "+typeModel+" and "+serial);
        }
        // Need to get the directory for the output
        String outputDir = BaseFileControl.getFilePath(DEFAULT_EED_PATH);
        if ((typeModel != null) && (serial != null) && (outputDir != null)) {
          // Ok we should be able to call newcollecteed
          Process pid = RootProcess.startProgram(
              "newcollecteed -t "+typeModel+" -s "+serial+
              " -d "+outputDir);
          if (pid != null) {
            // get the outputstream
            InputStream ips = pid.getInputStream();

            // dump the data
            final int BUFSIZE = 1255;
            byte b[] = new byte[BUFSIZE];
            String buffer = "";
            StringBuffer sb = new StringBuffer();

            if (ips != null) {
              int bytesRead = ips.read(b);
              while (bytesRead > 0) {
                sb.append(new String(b, 0, bytesRead, "US-ASCII"));
                bytesRead = ips.read(b);
              }
              // wait for it to terminate
              pid.waitFor();
              Trace.trace(TRACE_MASKD,"the output was");
              Trace.trace(TRACE_MASKD,sb.toString());
              // now we have the data in sb write it to
              // the output file
              FileWriter fw = new FileWriter(outputDir+"sys.eed");
              try {
                fw.write(sb.toString());
              } catch (Exception exc) {
                Trace.trace(TRACE_MASKD,"error writing "+outputDir+"sys.eed");
                Trace.trace(TRACE_MASKD, exc);
                return;
              } finally {
                fw.close();
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Trace.trace(TRACE_MASKD,"got an error");
      Trace.trace(TRACE_MASKD, e);
    }
  }

  public static void main(String[] args) {
    try {
      Trace.trace(TRACE_MASKD,"running Collect EED");
      CollectEED me = new CollectEED("test parms");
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
