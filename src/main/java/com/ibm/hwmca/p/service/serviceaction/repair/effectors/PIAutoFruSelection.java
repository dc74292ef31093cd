package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.SelectableFru;
import com.ibm.hwmca.xfw.service.panel.PBCommonEmptyFruList;
import com.ibm.hwmca.xfw.service.panel.PBCommonFruListExhausted;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Picks the next FRUs to exchange from FRU_LIST and returns them in SELECTED_FRUS. FRUs already
 * marked SELECTED or EXCHANGED are passed over. The first FRU left is taken. If it has an
 * EXCHANGE_BLOCK, every later FRU left in that block whose type class matches is taken too.
 * Repeated firings step through the list this way.
 */
public class PIAutoFruSelection implements Effector {
	
	private static final String TRACE_MASKT = "XRVPAFST";

	private static final String TRACE_MASKF = "XRVPAFSF";

    private static final String TRACE_MASKD = "XRVPAFSD";

	/**
	 * null constructor for this class.
	 *
	 */
	public PIAutoFruSelection() {
		//do nothing
	}

	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
	 */
	public void fire(Context context) throws EffectorException {
	  Trace.trace(TRACE_MASKT, "-> PIAutoFruSelection.fire");
	  try {

	  	Map userData = context.getUserData();
	  	List fruList = (List) userData.get("FRU_LIST");
	  
	  	// Reset on every firing so a partial-group result from an earlier pass does not carry
	  	// over.
	  	userData.put("PARTIAL_FRU_GROUP_SELECTED", Boolean.FALSE);

      if (fruList != null) {

			Vector selectedFrus = new Vector();
			Iterator it = fruList.iterator();

			Integer currentFruBlockId = null;
			Integer selectedFruBlockId = null;

			boolean done = false;
            
            int firstSelectedFruType = -1;
            int currentFruType = -1;
            boolean hardwareFruSelected = false;

			// Ends early only when the first candidate has no block id. Otherwise the whole list
			// is scanned for block members.
			while (it.hasNext() && !done) {
				Fru fru = (Fru)it.next();
				Map fruProps = fru.getProperties();


    	        Trace.trace(TRACE_MASKF, new StringBuffer("PIAutoFruSelection.fire, processing FRU: ").append(fru).toString());  
    	        Trace.trace(TRACE_MASKF, new StringBuffer("PIAutoFruSelection.fire, FRU properties: ").append(fruProps).toString());  
                
                Boolean exchangedFlag = (Boolean) fruProps.get("EXCHANGED");
                exchangedFlag = exchangedFlag == null ? Boolean.FALSE : exchangedFlag;

                Boolean selectedFlag = (Boolean)fruProps.get("SELECTED");
                selectedFlag = selectedFlag == null ? Boolean.FALSE : selectedFlag;
                
                // if the FRU has not been selected or exchanged then
                // we are interested in its block id                
                if (selectedFlag.equals(Boolean.FALSE) && exchangedFlag.equals(Boolean.FALSE)) {
                    
                    Integer flags = (Integer)fruProps.get("FLAGS");
                    
                    // this stuff here is to deal with partial groups.  This will cause us
                    // to flush a group of FRUs of a certain flag having processed all of those FRUs
                    // if we hit a subsequent FRU with a block id that we've already seen but the
                    // other FRU was not of the same type (flag).
                    if (firstSelectedFruType == -1) {
                        // FLAGS fall into two classes: missing or 1 becomes 1, and any other value
                        // becomes 4. So FLAGS 2 and 3 count as the same type. The first
                        // candidate's class fixes the class of the whole group.
                        firstSelectedFruType = (flags==null ? 1 : flags.intValue());
                        firstSelectedFruType = (firstSelectedFruType == 1 ? 1 : 4);
                    }
                    currentFruType = (flags==null ? 1 : flags.intValue());
                    currentFruType = (currentFruType == 1 ? 1 : 4);
                    // end partial group handling bit
                    
                    currentFruBlockId = (Integer)fruProps.get("EXCHANGE_BLOCK");
                    
                    // block id nulls of currentFruBlock means this FRU has no block id
                    if (selectedFruBlockId == null) {
                        // nothing selected yet
                        selectedFruBlockId = currentFruBlockId;
                        // A first candidate with a block id also matches the equals branch below,
                        // and it is added to selectedFrus there.
                        fruProps.put("SELECTED",Boolean.TRUE);
                    }

                    // The first candidate had no block id, so it is the whole selection on its
                    // own.
                    if (selectedFruBlockId == null) {  // same as >if (currentFruBlockId == null)<
                       // no more processing of FRU list needed, there is no block id for this fru
                        done = true;
                        
                        // This may have changed it's UI type, to a more detailed FRU type.
                        // If we got it after the fact, make sure we have the right one.
                        if (fru instanceof SelectableFru) {
                            // The user's choice may resolve to a more specific FRU. The resolved
                            // object is what gets returned, while SELECTED stays on the entry in
                            // FRU_LIST.
                            String fruClassPath = ((SelectableFru)fru).getUserSelection(context);
    		                fru = fru.resolve(fruClassPath);
	    	                Trace.trace(TRACE_MASKD, new StringBuffer("Selected fru class path: ").append(fruClassPath).toString());
                        } else {
		                    Trace.trace(TRACE_MASKD, "fru NOT instanceof SelectableFru"); 
                        }
                        
                        selectedFrus.add(fru);
                    } else if (selectedFruBlockId.equals(currentFruBlockId)) {
	                    Trace.trace(TRACE_MASKF, new StringBuffer("PIAutoFruSelection.fire, multiple FRUs found in exchange block: ").append(currentFruBlockId).toString());  
                        
                        // Be careful of the possibility that the flags for the others
                        // are different.  This will get reported as a partial group
                        // selection and they'll be looked at afterwards (again).
                        if (currentFruType != firstSelectedFruType) {

    	                    // The FRU is left unmarked so a later firing picks it up as its own
    	                    // group. The partial flag tells the rules more remain in this block.
    	                    Trace.trace(TRACE_MASKF, "PIAutoFruSelection.fire, splitting exchange block up into subblocks because of different FRU types in the same exchange block");  
                            userData.put("PARTIAL_FRU_GROUP_SELECTED", Boolean.TRUE);
                            continue;
                        }
                    
                        // otherwise; we've got a block id and there are many frus, add to list but mark this entry as selected
                        fruProps.put("SELECTED",Boolean.TRUE);
                        
                        // This may have changed it's UI type, to a more detailed FRU type.
                        // If we got it after the fact, make sure we have the right one.
                        if (fru instanceof SelectableFru) {
                            String fruClassPath = ((SelectableFru)fru).getUserSelection(context);
    		                fru = fru.resolve(fruClassPath);
	    	                Trace.trace(TRACE_MASKD, new StringBuffer("Selected fru class path: ").append(fruClassPath).toString());
                        } else {
		                    Trace.trace(TRACE_MASKD, "fru NOT instanceof SelectableFru"); 
                        }
                        
                        selectedFrus.add(fru);
                        // loop round and do the next FRU
                    }
                }
			}
            
            // if we get down here intact, we're at the last block which had FRUs in it (and more to come)
            // or frus w/o block numbers.  Send the current content back through userData.
	    
            userData.put("SELECTED_FRUS", selectedFrus);
            // Empty means FRU_LIST was empty or every entry was already selected or exchanged.
            if (selectedFrus.size() == 0) {
                // rvType must be present. A null here throws, and the exception is wrapped as
                // EffectorException below.
                String serviceActionType = (String)userData.get("rvType");
                // Only a problem repair ends with the exhausted-list panel and EXIT. Other service
                // action types report the problem as fixed.
                if (serviceActionType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) ) {
    				GenericGui guiHandle = (GenericGui)userData.get("DISPLAY_HANDLE");
    			    CommonDataBean bean = new PBCommonFruListExhausted();
    			    bean = (CommonDataBean)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
    												bean.getTemplateName(),
    												bean,
    												userData);	

                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(SD.FRU_LIST_EXHAUSTED);
                    Trace.trace(TRACE_MASKF, "PIAutoFruSelection.fire, all frus exchanged? ...setting type 2");
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.EXIT);
                } else {
                    context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.PROBLEM_FIXED);
                }
            } else {
                context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE).setValue(SD.SELECTED);
            }

        } else {
            // FRU_LIST is missing altogether. An empty list takes the exhausted path above
            // instead.
            Trace.trace(TRACE_MASKF, "PIAutoFruSelection.fire, NO frus in the callout list?  Contact next level of support.");
            GenericGui guiHandle = (GenericGui)context.getUserData().get("DISPLAY_HANDLE");
		    CommonDataBean bean = new PBCommonEmptyFruList();
		    bean = (CommonDataBean)guiHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
											bean.getTemplateName(),
											bean,
											userData);

            context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.EXIT);
        }
    	Trace.trace(TRACE_MASKT, "<- PIAutoFruSelection.fire");
	  } catch (Exception e) {
	    Trace.trace(TRACE_MASKT, new StringBuffer("<-! PIAutoFruSelection.fire, exception caught: ").append(e).toString());
		Trace.trace(TRACE_MASKT, e);
	    // Callers only ever see EffectorException. Other exceptions are wrapped, and
	    // EffectorException is rethrown as is.
	    if (!(e instanceof EffectorException)) {
	    	throw new EffectorException(e);
	    } else {
	    	throw (EffectorException)e;
	    }
	  }
	}

	/**
	 * Sets the SERVICEABLE_EVENT problem's type to "2" and passes it to ProblemManager.changed.
	 * Any failure, including a missing event, comes back as EffectorException.
	 */
	private void makeType2(Context context) throws EffectorException {
		try {
			Map userData = context.getUserData();
			ProblemManager pm = ProblemManager.getProblemManager();
			
			CommonProblem p = (CommonProblem)userData.get("SERVICEABLE_EVENT");
			p.setProblemType("2");
			pm.changed(p);

		} catch (Exception e) {
		  	Trace.trace(TRACE_MASKT, new StringBuffer("<-! PIAutoFruSelection.makeType2, exception caught: ").append(e).toString());
		  	Trace.trace(TRACE_MASKT, e);
		   	throw new EffectorException(e);
		}
	}
}
