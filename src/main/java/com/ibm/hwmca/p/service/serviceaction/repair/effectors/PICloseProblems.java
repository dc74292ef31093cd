/*
 * Runs as a state-transition effector near the end of a repair. It asks the user for a repair
 * description, stores it on the problem held under "PROBLEM", and, for repair-problem or
 * replace-FRU actions, closes that problem along with each problem in state 1 that names it as its
 * duplicate, then shows a close panel. Next it shows a busy dialog, closes the main problem if it
 * is still open, runs PIEndOfCall end-of-call processing and records history entry 9. The busy
 * dialog is removed in a finally block, and any exception that is not swallowed is rethrown as an
 * EffectorException.
 */
package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.problem.history.HistoryEntry;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.service.serviceaction.repair.PIEndOfCall;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.panel.PBCommonEnterRepairDescription;
import com.ibm.hwmca.xfw.service.panel.PBCommonProblemClose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Close the problems in the problem list.
 *  
 */
public class PICloseProblems implements Effector {

	private static final String TRACE_MASKT = "XRVDTMST";
	private static final String TRACE_MASKF = "XRVDTMSF";
	private static final String TRACE_MASKD = "XRVDTMSD";

	/**
	 * null, void, empty constructor for this Effector. Does NOTHING.
	 */
	public PICloseProblems() {
	}

	/* (non-Javadoc)
	 * 
	 * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
	 */
	public void fire(Context context) throws EffectorException {
		Trace.trace(TRACE_MASKT, "-> PICloseProblems.fire");

		Map userData = context.getUserData();
		GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
		
		try {
			// Status is set first, so a later exception that ends this method leaves it at
			// CONTINUE while the error surfaces as an EffectorException.
			context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.CONTINUE);
	  	
      ProblemManager pm = ProblemManager.getProblemManager();
      CommonProblem cp = (CommonProblem)userData.get("PROBLEM");

      // prompt for comments
      PBCommonEnterRepairDescription rdbean = new PBCommonEnterRepairDescription();
      // The bean returned by replace is the one the edit box text is read from on the next lines,
      // so the cast must match the panel class.
      rdbean = (PBCommonEnterRepairDescription)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
				rdbean.getTemplateName(),
				rdbean,
				userData );
				
      String fixDesc = rdbean.getEditBoxText();
      // A null entry is stored as an empty string, both as the fix description and as the CE
      // comment text, which is paired with an empty first argument.
      cp.addFixDescription(fixDesc == null ? "" : fixDesc);
      cp.addCeComments("", fixDesc == null ? "" : fixDesc);

      String serviceActionType = (String)userData.get("rvType");
      if (serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) 
          || serviceActionType.equals(ServiceActionType.REPLACE_FRU.getValue())) {

          List problems = pm.getAllProblems();
          if (problems != null) {

            List listOfOne = new ArrayList(1);
            // The main problem goes first in this list, so it is closed in the same loop as its
            // duplicates.
            List duplicates = new ArrayList();
            duplicates.add(cp);
            Iterator it = problems.iterator();
            while (it.hasNext()) {
                Problem p = (Problem)it.next();
                // The identity check keeps the main problem from being added a second time.
                if (p == cp) continue;  // skip me!
                // Only problems in state 1 are checked; one joins the list when its duplicate-of
                // key equals the main problem's unique key.
                if (p.getProblemState() == 1) {
                    listOfOne.clear();
                    listOfOne.add(p);
                    if (p.getDuplicateOf().equals(cp.getUniqueKey())) {
                        duplicates.add(p);
                    }
                }
            }

            // close all the duplicates
            it = duplicates.iterator();
            while (it.hasNext()) {
                Problem p = (Problem)it.next();
                try {
                    // Each close is tried on its own, and a failure is only traced, so one bad
                    // duplicate does not stop the rest. If the main problem's close fails here, it
                    // is tried again below.
                    pm.close(p);
                } catch (Exception e) {
                    try {
                    Trace.trace(TRACE_MASKF, new StringBuffer("CloseProblems.fire exception closing duplicate problem ignored, problem=[").append(p).append("]").toString());
                    } catch (Exception e2) {
                        Trace.trace(TRACE_MASKF, new StringBuffer("Exception caught on trace of 'p':").append(e2).toString());
                    }
                }
            }
          } 
          // This panel is shown only for the two action types above, after the closes.
          PBCommonProblemClose pcbean = new PBCommonProblemClose();
          pcbean = (PBCommonProblemClose)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
				pcbean.getTemplateName(),
				pcbean,
				userData );
      }

      // perform the end-of-call processing
      try {
          try {
              // A failure to show the dialog is swallowed so that end-of-call processing still
              // runs.
              guiHandle.showBusyDialog(new LocalizableText("End of service action processing"), 
                            new LocalizableText("End of service action processing in progress.  Please wait."), userData);
          } catch (Exception toss) { 
              // swallow
          }
          try {
              // cp is closed here only when closing it with its duplicates failed.
              if (cp.getProblemState() != Problem.STATE_CLOSED) {
                  ProblemManager.getProblemManager().close(cp);
              }
          } catch (Exception toss) {
              try {
              Trace.trace(TRACE_MASKF, new StringBuffer("CloseProblems.fire exception closing problem ignored, problem=[").append(cp).append("]").toString());
              } catch (Exception e2) {
                  Trace.trace(TRACE_MASKF, new StringBuffer("Exception caught on trace of 'cp':").append(e2).toString());
              }
          }
          try {
              // A failure here is only traced, and the history entry on the next line is still
              // recorded.
              PIEndOfCall.endOfCallProcessing(userData);
          } catch (Exception e2) {
              Trace.trace(TRACE_MASKF, new StringBuffer("Exception caught on endOfCallProcessing of 'userData':").append(e2).toString());
          }
          // Record service history event.
          cp.serviceHistoryEvent(new HistoryEntry(9));
      } finally {
        try {
            // This runs even when the history call throws, so the dialog is not left on screen
            // before the outer catch handles the error.
            guiHandle.destroyBusyDialog(userData);
        } catch (Exception toss) { 
            // swallow
        }
      }
    
      Trace.trace(TRACE_MASKT, "<- PICloseProblems.fire");
    } catch (Exception e) {
			Trace.trace(TRACE_MASKT, new StringBuffer("<-! PICloseProblems.fire, exception caught: ").append(e).toString());
			Trace.trace(TRACE_MASKT, e);
			// Every exception that reaches this catch is passed to a new EffectorException.
			throw new EffectorException(e);
		}
	}
}
