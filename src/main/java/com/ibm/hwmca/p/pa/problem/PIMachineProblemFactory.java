package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * Factory to construct Problems.
 * This factory constructs problems that describe problems 
 * being reported by other machines.
 * The only type of problem constructed by this factory is 
 * a PIProblem.
 */
public class PIMachineProblemFactory implements ProblemFactory {
  private static final String TRACE_MASKT = "PPAMCPFT";
  private static final String TRACE_MASKF = "PPAMCPFF";
  private static final String TRACE_MASKD = "PPAMCPFD";
  
  static public final String DUMP_REFCODE           = "B3031000";    //PA Defined BmRefCode for DUMP problems
  
  //PA Defined BmRefCodes
  static public final String RC_SYS_CONSOLE_PROBLEM = "B3031000";
  static public final String RC_SYS_POWER           = "B3031001";
  static public final String RC_SYS_CPC             = "B3031002";
  static public final String RC_SYS_LAN             = "B3031003";
  static public final String RC_SYS_SOFTWARE        = "B3031004";
  static public final String RC_SYS_IO              = "B3031005";
  static public final String RC_SYS_OTHER           = "B3031006";
  
   /**
   * constructs a Problem subclass.
   * PIMachineProblemFactory creates only PIProblem objects.
   */
  public Problem createProblem(Object contextObject) 
   throws HException {
    // verify that the contextObject is null or is of type PASystem
    if ((contextObject != null) && !(contextObject instanceof PASystem))
      throw new HException("unsupported context object["+contextObject+"]");

    // create the PIProblem and populate it with system info based on
    // the PASystem
    CommonProblem cp =new PIProblem();
    cp.setReportingRemoteMachineSystem((PASystem)contextObject);
    ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager
    .getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
    cp.setPrimaryAnalyzingConsoleSystem(cad.getConsoleSystem());
      
    //then set the failing system
    cp.setFailingSystem((PASystem)contextObject);

    return cp;
  }

  public Problem createProblem(Object contextObject, String type)
   throws HException {
    Problem problem = createProblem(contextObject);
    if (problem instanceof CommonProblem) {
      ((CommonProblem)problem).setReplicatable(true);
      PASystem system = (PASystem) contextObject;
      //here we set the domainID
      DistributedAnalysisDomain dummyDad = null;;
      try {
        dummyDad = (DistributedAnalysisDomain)
          Class.forName("com.ibm.hsc.ccfw.pa.domain.PowerAnalysisDomain").
            newInstance();
      } catch (Exception e) {
        Trace.trace(TRACE_MASKT,"Exception building power domain instance");
        Trace.trace(TRACE_MASKT,e);
        throw new HException("Exception building power domain instance");
      }
      
      DistributedAnalysisDomain realDad = (system == null) ? null : dummyDad.getDomain(system.getMTMS());
      if (realDad == null) {
        Trace.trace(TRACE_MASKF,"wasn't able to find the domain for the system requested");
      } else {
        Trace.trace(TRACE_MASKF,"setting the domain id");
        ((CommonProblem) problem).setDomainId(realDad.getDomainId());
      }
      //here we set the primary Analyzer
      ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)DomainManager
                                          .getDomainManager().get(ConsoleAnalysisDomain.CAD_DOMAINID);
      ((CommonProblem) problem).setPrimaryAnalyzingConsoleSystem(cad.getConsoleSystem());
      
      if (type.equals("DumpProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_CONSOLE_PROBLEM);
        ((CommonProblem) problem).setDumpPending(true);
      } else if (type.equals("PowerProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_POWER);
      } else if (type.equals("ConsoleProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_CONSOLE_PROBLEM);
      } else if (type.equals("PowerProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_POWER);
      } else if (type.equals("CpcProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_CPC);
      } else if (type.equals("LanProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_LAN);
      } else if (type.equals("SoftwareProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_SOFTWARE);
      } else if (type.equals("IOProblem")) {
        ((CommonProblem) problem).setRefcode(RC_SYS_IO);
      } else {
        ((CommonProblem) problem).setRefcode(RC_SYS_OTHER);
      }
    }
    return problem;
  }
  
  /**
   * determines if a problem type is supported.
   * This function always returns true since this problem creator
   * supports all problems.
   */
  public boolean isTypeSupported(String type) {
    //we support all types !!!
    return true;
  }
  
  /**
   * returns an array of strings naming types of problems that 
   * this factory can create.
   */
  public String[] typesSupported() {
    String[] supports = new String[8];
    supports[0] = "ConsoleProblem";
    supports[1] = "PowerProblem";
    supports[2] = "CpcProblem";
    supports[3] = "LanProblem";
    supports[4] = "SoftwareProblem";
    supports[5] = "IOProblem";
    supports[6] = "OtherProblem";
    supports[7] = "DumpProblem";
    return supports;
  }
  
}
