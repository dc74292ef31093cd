/*
 * Builds one runact-api command for a PIProblem and runs it as root, in a mode chosen by the
 * constructor's parms. With "collect" or null parms, it requests the problem's EED file from the
 * failing system's partition into a fixed local file with set permissions, owner and group. With
 * any other value it sends an updateStatus of "Closed" for the problem's log entry instead.
 * setProblem must be called before run, which returns early when there is no problem or it is not
 * a PIProblem. The command's return code is only traced.
 */
package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.pa.problem.GetProblemData;
import com.ibm.hwmca.fw.pa.ProblemAnalysisManager;
import com.ibm.hwmca.fw.pa.fedc.FEDCJavaExecutable;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.NativeProcess;
import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;

public class RunActAPI implements Runnable, FEDCJavaExecutable {
  /**
   * This field and the four after it are read and written only through the accessors below; run
   * takes its values from the problem instead.
   */
  private int functionToPerform = 0;
  private PASystem cecSystem = null;
  private String cecMT = null;
  private String cecMS = null;
  private String partionID = null;
  /**
   * Fixed name sent as the LocalFN value of the collect command.
   */
  private static final String localFN = "oseedFromEvent.dat";
  private String remoteFN = null;
  /**
   * Owner and group, with permission 755, form the LocalFileInfo value of the collect command.
   */
  private static final String fileOwner = "hscroot";
  private static final String fileGroup = "hmc";
  private static final String baseCMD = "runact-api";
  private static final String TRACE_MASKT = "XRUNACTT";
  private static final String TRACE_MASKF = "XRUNACTF";
  private static final String TRACE_MASKD = "XRUNACTD";
  private static final String DEFAULT_EED_PATH = "eeddirectory";
  private String _parms = null;
  private Problem _problem;

  /**
   * RunActAPI constructor
   */
  public RunActAPI(String parms) {
    Trace.trace(TRACE_MASKT,"--> RunActAPI.ctor ("+parms+")");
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
   * Calls runact-api to get the EED file from the partition, or,
   * when the parms are set to something other than "collect",
   * to close the service event.
   *</p>
   * This  method returns no data and takes no parameters.
   */
  public void run() {
    Trace.trace(TRACE_MASKD,"running RunActAPI with parm="+_parms);
    if (_problem != null) {
      Trace.trace(TRACE_MASKD,
        "running for problem "+_problem.getUniqueKey());
    } else {
      Trace.trace(TRACE_MASKD,"the problem wasn't set");
    }
    if (_problem == null) {
      return;
    }
    PIProblem myPIProblem = null;
    // The command fields below are read through PIProblem, so any other problem type ends the run
    // here.
    if (getProblem() instanceof PIProblem) {
      myPIProblem = (PIProblem)getProblem();
    } else {
      Trace.trace(TRACE_MASKD,"the problem is not a PIProblem");
      return;
    }

    Trace.trace(TRACE_MASKF,"jqd try this new version");
    // Example: failing system type 1234, model ABC, serial 0001, partition 3 and EED /tmp/x.eed
    // give CecMT::"1234-ABC"::CecMS::"0001"::PartitionId::"3"::RemoteFN::"x.eed". A null EED name
    // is concatenated as the text null; in "collect" mode the check below stops such a run.
    String parmsToInvokeWith = "IBM.ServiceEvent::::getFileFromPartition::CallerID::2::" +
    "CecMT::\"" + myPIProblem.getFailingSystem().getMachineType() + "-" + 
    myPIProblem.getFailingSystem().getMachineModel() + "\"::" +
    "CecMS::\"" + myPIProblem.getFailingSystem().getMachineSerial() + "\"::" + 
    "PartitionId::\"" + myPIProblem.getPartitionID() + "\"::" +
    "LocalFN::\""+getLocalFN()+"\"::" +
    "RemoteFN::\""+stripPrefix("/tmp/",myPIProblem.getEED()) + "\"::" +
    "LocalFileInfo::\"FILE_PERM=755;FILE_OWNER=" + getFileOwner() + ";FILE_GROUP=" + 
    getFileGroup() + "\"";
    
    // A null parms keeps the collect command; only a non-null value other than "collect" switches
    // to closing.
    if ((_parms != null) && !(_parms.equals("collect"))) {
      // close the service event instead of collecting
      parmsToInvokeWith = "IBM.Sfp::::updateStatus::Action::\"Closed\"::"+
      "MTypeModel::\"" + myPIProblem.getFailingSystem().getMachineType() +
      "-" + myPIProblem.getFailingSystem().getMachineModel()+"\"::" +
      "MSerial::\""+myPIProblem.getFailingSystem().getMachineSerial()+
      "\"::PartitionID::\""+myPIProblem.getPartitionID()+ "\"::"+
      "ErrLogSeqNum::\""+myPIProblem.getSequencNumber()+"\"::"+
      "PlatformLogID::\""+ myPIProblem.getPlatformLogID() +
      "\"::ErrorLogLabel::\""+myPIProblem.getErrorLogLabelID()+"\"";
    }
    // runact-api gets the whole parameter string as the single argument after -c.
    String[] cmdArray = { baseCMD, "-c", parmsToInvokeWith};

    //need to see if I need to collect at this point for the data
    if ((_parms != null) && (_parms.equals("collect")) && 
          ((myPIProblem.getEED() == null) ||
              ((myPIProblem.getEED() != null && (myPIProblem.getEED().equals("")))))) {
      Trace.trace(TRACE_MASKD,"<-- Nothing to collect we don't need to do this return ");
      return;
    }

    Trace.trace(TRACE_MASKD,"calling NativeProcess to runact-api with parms "+parmsToInvokeWith);
    
    // Stays -1 if starting the program throws an IOException, which is printed and not rethrown.
    int rc = -1;
    try {
      rc = RootProcess.executeProgram(cmdArray);
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    Trace.trace(TRACE_MASKD,"NativeProcess of runact-api completed with rc= "+rc);

  }

  public static void main(String[] args) {
    GetProblemData me = new GetProblemData("test");
    try {
      Trace.trace(TRACE_MASKD,"start up the problem manager");
      // Starts manager initialization on its own thread and waits five seconds before running the
      // GetProblemData built above.
      Thread myThread = new Thread(new ProblemAnalysisManager.Init());
      myThread.start();
      Thread.sleep(5000);
      Trace.trace(TRACE_MASKD,"done starting the manager");
      me.run();
    } catch (Exception e) {
      Trace.trace(TRACE_MASKD,"got an exception");
      Trace.trace(TRACE_MASKD, e);
    }
  }

  /**
   * Removes the prefix only when data starts with it: ("/tmp/", "/tmp/a/b") gives "a/b", while
   * "/var/tmp/x" and null come back unchanged.
   */
  public static String stripPrefix(String prefix, String data) {
    String returnString = data;
    if (data != null && data.startsWith(prefix)) {
      returnString = data.substring(prefix.length());
    }
    Trace.trace(TRACE_MASKD,"returnString is"+returnString);
    return returnString;
  }

  public static String getFileGroup() {
    return fileGroup;
  }

  public static String getFileOwner() {
    return fileOwner;
  }

  public String getCecMS() {
    return cecMS;
  }

  public String getCecMT() {
    return cecMT;
  }

  public PASystem getCecSystem() {
    return cecSystem;
  }

  public int getFunctionToPerform() {
    return functionToPerform;
  }

  public String getLocalFN() {
    return localFN;
  }

  public String getPartionID() {
    return partionID;
  }

  public String getRemoteFN() {
    return remoteFN;
  }

  public void setCecMS(String string) {
    cecMS = string;
  }

  public void setCecMT(String string) {
    cecMT = string;
  }

  /**
   * Copies serial and machine type from the system. The model is not stored, so getCecMT returns
   * the type alone. A null system throws a NullPointerException after cecSystem is set.
   */
  public void setCecSystem(PASystem system) {
    cecSystem = system;
    setCecMS(system.getMachineSerial());
    setCecMT(system.getMachineType());
  }

  public void setFunctionToPerform(int i) {
    functionToPerform = i;
  }

  public void setPartionID(String string) {
    partionID = string;
  }

  public void setRemoteFN(String string) {
    remoteFN = string;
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
    // Loops until waitFor returns without interruption, so the result is always the process's exit
    // status, never the -1 initial value.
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
