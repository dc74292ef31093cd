/*
 * Provides the shared verification helpers used by the verify effectors. evaluateException turns a
 * VerifyException into a status string. defaultVerify runs the verification filter against the
 * event and monitor from the user-data map, and passes on only failures classed as related or
 * duplicate. defaultVerifyWithWait repeats defaultVerify at spaced intervals while showing
 * progress in a busy dialog, and the private dialog helpers swallow every GUI failure so that
 * display problems never stop a check.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;

import java.util.Map;

public class VerifyUtils
{
  private static final String TRACE_MASKT = "XRVXVU_T";
  private static final String TRACE_MASKF = "XRVXVU_F";
  private static final String TRACE_MASKD = "XRVXVU_D";
  /**
   * There are five labels. The first four label the timed steps and the last labels the final
   * check after waiting.
   */
  private static final LocalizableText[] progressIndicators = { new LocalizableText("Started"), new LocalizableText("25 percent complete"), new LocalizableText("50 percent complete"), new LocalizableText("75 percent complete"), new LocalizableText("Complete") };

  public static String evaluateException(Map userData, VerifyException e)
  {
    Trace.trace("XRVXVU_T", "-> VerifyUtils.evaluateException");

    // Related problems take precedence: if both lists are set, the result is NEW_PROBLEM_DETECTED.
    String returnString = SD.CONTINUE;

    // Only null is tested, not emptiness, so an empty related-problems list still yields
    // NEW_PROBLEM_DETECTED.
    if (e.getRelatedProblems() != null)
    {
      Trace.trace("XRVXVU_D", "VerifyUtils.evaluateException " + e.getRelatedProblems().size() + " related problem(s) detected");

      returnString = SD.NEW_PROBLEM_DETECTED;
    }
    else if (e.getDuplicateProblems() != null)
    {
      Trace.trace("XRVXVU_D", "VerifyUtils.evaluateException " + e.getDuplicateProblems().size() + " duplicate problem(s) detected");

      returnString = SD.SAME_PROBLEM_DETECTED;
    }
    else
    {
      Trace.trace("XRVXVU_D", "VerifyUtils.evaluateException unrelated problem(s) detected");
      returnString = SD.CONTINUE;
    }

    Trace.trace("XRVXVU_T", "<- VerifyUtils.evaluate, returning: " + returnString);

    return returnString;
  }

  public static void defaultVerify(Map userData)
    throws VerifyException
  {
    Trace.trace("XRVXVU_T", "-> VerifyUtils.defaultVerify");

    Problem p = (Problem)userData.get("SERVICEABLE_EVENT");
    ProblemMonitor pm = (ProblemMonitor)userData.get("PROBLEM_MONITOR");
    ProblemVerificationFilter pvf = (ProblemVerificationFilter)userData.get("PROBLEM_VERIFICATION_FILTER");

    // If the event, monitor or filter is missing, the check is skipped and the method returns
    // normally, so callers treat it as passed.
    if (p != null)
    {
      if (pm != null)
      {
        if (pvf != null) {
          try
          {
            pvf.test(p, pm, userData);
          }
          catch (VerifyException ve)
          {
            Trace.trace("XRVXVU_F", "VerifyUtils.defaultVerify VerifyException caught: " + ve);

            String verifyStateReturned = evaluateException(userData, ve);
            // A CONTINUE result means only unrelated problems were found. The exception is dropped
            // and the check passes.
            if (!verifyStateReturned.equals(SD.CONTINUE))
            {
              Trace.trace("XRVXVU_T", "<-! VerifyUtils.defaultVerify - related or duplicate!");
              // The failing exception is stored in the map before it is rethrown, so later steps
              // can read it.
              userData.put("VERIFY_FAILURE_EXCEPTION", ve);

              throw ve;
            }
            Trace.trace("XRVXVU_F", "VerifyUtils.defaultVerify - unrelated - ignoring");
          }
        }
        else
        {
          Trace.trace("XRVXVU_D", "VerifyUtils.defaultVerify no ProblemVerificationFilter defined in user data - skipping verify");
        }

      }
      else
        Trace.trace("XRVXVU_D", "VerifyUtils.defaultVerify no ProblemMonitor defined in user data - skipping verify");
    }
    else {
      Trace.trace("XRVXVU_D", "VerifyUtils.defaultVerify no Problem defined in user data - skipping verify");
    }

    Trace.trace("XRVXVU_T", "<- VerifyUtils.defaultVerify");
  }

  /**
   * Splits the wait evenly over the four steps that sleep, checking after each. Example: 180 seconds
   * gives 180 / 4 = 45 s per step. Four sleeps total 180 s, then a final check and a 1 s pause.
   * The message reads "Waiting 3 minutes". Zero or less skips the wait and checks once.
   */
  public static void defaultVerifyWithWait(Map userData, int secsToWait)
    throws VerifyException
  {
    if (secsToWait > 0) {
      try
      {
        // Integer division drops the remainder. For example, 10 seconds gives 10 / 4 = 2 s per
        // step, so only 8 s are slept in total.
        int waitTime = secsToWait / (progressIndicators.length - 1);

        int aii = 0;
        for (; aii < progressIndicators.length - 1; aii++) {
          // The minute count also uses integer division: 90 seconds shows "Waiting 1 minutes" and
          // 30 seconds shows "Waiting 0 minutes".
          showBusy(userData, new LocalizableText(new StringBuffer().append("Waiting ").append(secsToWait / 60).append(" minutes for the system to log errors.  ").append("Verification progress:  ").append(progressIndicators[aii].toString()).toString()));

          Thread.sleep(waitTime * 1000);

          // A VerifyException here leaves the loop at once; the finally block still removes the
          // dialog.
          defaultVerify(userData);

          // The dialog is removed after each step and shown again with the next label at the start
          // of the following step.
          destroyBusy(userData);
        }

        showBusy(userData, new LocalizableText(new StringBuffer().append("Verification progress:  ").append(progressIndicators[aii].toString()).toString()));
        defaultVerify(userData);
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag, then runs one last check so the result still reflects the
        // monitor even though the remaining waits are cut short.
        Thread.currentThread().interrupt();
        defaultVerify(userData);
      }
      finally {
        destroyBusy(userData);
      }
    }
    else
      defaultVerify(userData);
  }

  /**
   * A missing DISPLAY_HANDLE causes a NullPointerException, which is caught, so the dialog is
   * simply not shown.
   */
  private static void showBusy(Map userData, LocalizableText msg)
  {
    try {
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");

      guiHandle.showBusyDialog(new LocalizableText("Verification progress"), msg, userData);
    }
    catch (Exception e)
    {
    }
  }

  private static void destroyBusy(Map userData)
  {
    try {
      GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
      // Failures are swallowed here too, because this runs from finally and must not hide a
      // VerifyException.
      guiHandle.destroyBusyDialog(userData);
    }
    catch (Exception e)
    {
    }
  }
}
