/*
 * Makes sure the shared user-data map holds a ProblemMonitor and a ProblemVerificationFilter,
 * creating each through the managed system's factories when it is absent, and then starts the
 * monitor. An existing monitor is cleared and reused, and an existing filter is kept unchanged.
 * VerifyUtils.defaultVerify reads both objects back under the same keys.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilterFactory;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;

import java.util.Map;

public class StartProblemDetectionMonitoring
  implements Effector
{
  private static final String TRACE_MASKT = "XRVDTMST";
  private static final String TRACE_MASKF = "XRVDTMSF";
  private static final String TRACE_MASKD = "XRVDTMSD";

  public void fire(Context context)
    throws EffectorException
  {
    Trace.trace("XRVDTMST", "-> StartProblemDetectionMonitoring.fire");

    try
    {
      Map userData = context.getUserData();

      // The managed system is used only when the monitor or the filter has to be created; if both
      // are present it is never touched.
      ManagedSystem ms = (ManagedSystem)userData.get("MANAGED_SYSTEM");

      ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");

      if (pm != null)
      {
        // The existing monitor is reused after clear rather than replaced, so the same instance
        // stays in the map.
        pm.clear();
      }
      else
      {
        ProblemMonitorFactory pmf = (ProblemMonitorFactory)ms.getFactory("ProblemMonitorFactory");

        // The new monitor is stored so that later fires and VerifyUtils find it.
        pm = pmf.create(userData);
        userData.put("PROBLEM_MONITOR", pm);
      }

      ProblemVerificationFilter pvf = (ProblemVerificationFilter)userData.get("PROBLEM_VERIFICATION_FILTER");

      if (pvf == null)
      {
        ProblemVerificationFilterFactory pvff = (ProblemVerificationFilterFactory)ms.getFactory("ProblemVerificationFilterFactory");

        userData.put("PROBLEM_VERIFICATION_FILTER", pvff.create(userData));
      }

      // Starts the monitor only if it is not running yet, so a cleared monitor that is already
      // started keeps running.
      if (!pm.isStarted())
      {
        pm.start();
      }
    }
    catch (Exception e)
    {
      Trace.trace("XRVDTMST", "<-! StartProblemDetectionMonitoring.fire, exception caught: " + e);
      Trace.trace("XRVDTMST", e);
      throw new EffectorException(e);
    }

    Trace.trace("XRVDTMST", "<- StartProblemDetectionMonitoring.fire");
  }
}
