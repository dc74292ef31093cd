/*
 * Picks and runs the procedure for a service action on the FRUs the user selected, then adjusts
 * the overall status that the state engine acts on next. The constructor fills a lookup map whose
 * keys join an action type value and a FRU category with "|", and whose values are either a rules
 * file path or an Effector instance. fire reads the action type and the selected FRUs from the
 * context's user data and derives the category. It then looks up the entry and either runs the
 * rules file through ServiceActionStateEngine or delegates to the effector. After the procedure
 * returns, fire may rewrite the overall status to SWITCH_FRUS.
 */
package com.ibm.hwmca.p.service.serviceaction.repair.effectors;

import com.ibm.hwmca.fw.service.managedsystem.ServiceableElement;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.managedsystem.fru.InfoCenterFru;
import com.ibm.hwmca.xfw.service.serviceaction.ServiceActionStateEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PIDriveExchangeAndVerify implements Effector
{
    /**
     * Trace masks: fire logs entry, exit and errors under T and per-step detail under D.
     */
    private static final String TRACE_MASKT = "XRVPDEVT";
    private static final String TRACE_MASKF = "XRVPDEVF";
    private static final String TRACE_MASKD = "XRVPDEVD";
    
    // map of service action rules files (or effectors) keyed off the service action type
    // and FRU type string delimited by a "|": serviceActionType|fruType
    protected Map rulesFileMapping = null;
    
    // values for the FRU type field
    protected static String TYPE_ENCLOSURE = "ENCLOSURE";
    protected static String TYPE_NORMAL_FRU = "NORMAL_FRU";
    protected static String TYPE_INFO_CENTER_FRU = "INFO_CENTER_FRU";
    protected static String TYPE_SPCN_FRU = "SPCN_FRU";
    
    // stateless info center effectors
    protected static Effector INFO_CENTER_EXCHANGE_EFFECTOR = new PIDriveInfoCenterExchangeAndVerify();
	protected static Effector INFO_CENTER_INSTALL_EFFECTOR = new PIDriveInfoCenterExchangeAndVerify();
	protected static Effector INFO_CENTER_REMOVE_EFFECTOR = new PIDriveInfoCenterExchangeAndVerify();

    public PIDriveExchangeAndVerify()
    {
    	// The map is filled here, so every instance is ready before fire can be called.
    	init();
    }
    
    protected void init()
    {
    	// Creates the map only when it is absent, so a call on an instance that already has a map
    	// adds these entries to it rather than replacing it.
    	if(rulesFileMapping == null)
    		rulesFileMapping = new HashMap();
    	
    	// Example key: MES_INSTALL_ENCLOSURE's value followed by "|ENCLOSURE". String values are
    	// paths relative to the console directory and are resolved in fire.
    	rulesFileMapping.put(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/mesinstall/PIIONonSPCN_InstallAndVerifyRules.xml");
    
    	// Effector values are fired directly by fire instead of loading a rules file.
    	rulesFileMapping.put(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_INSTALL_EFFECTOR);
    	
    	rulesFileMapping.put(ServiceActionType.MES_INSTALL_FRU.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/mesinstall/PIIONonSPCN_InstallAndVerifyRules.xml");
    
    	rulesFileMapping.put(ServiceActionType.MES_INSTALL_FRU.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_INSTALL_EFFECTOR);
    	     
    	rulesFileMapping.put(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/mesremove/PIIONonSPCN_RemoveAndVerifyRules.xml");

    	rulesFileMapping.put(ServiceActionType.MES_REMOVE_FRU.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_REMOVE_EFFECTOR);

    	rulesFileMapping.put(ServiceActionType.MES_REMOVE_FRU.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/mesremove/PIIONonSPCN_RemoveAndVerifyRules.xml");

    	rulesFileMapping.put(ServiceActionType.MES_REMOVE_FRU.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_REMOVE_EFFECTOR);
	
    	rulesFileMapping.put(ServiceActionType.REPLACE_ENCLOSURE.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/repair/PIIONonSPCN_ExchangeAndVerifyRules.xml");

		rulesFileMapping.put(ServiceActionType.REPLACE_ENCLOSURE.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_EXCHANGE_EFFECTOR);
		rulesFileMapping.put(ServiceActionType.REPLACE_FRU.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/repair/PIIONonSPCN_ExchangeAndVerifyRules.xml");

		rulesFileMapping.put(ServiceActionType.REPLACE_FRU.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_EXCHANGE_EFFECTOR);

		rulesFileMapping.put(ServiceActionType.REPAIR_PROBLEM.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/repair/PIIONonSPCN_ExchangeAndVerifyRules.xml");
		rulesFileMapping.put(ServiceActionType.REPAIR_PROBLEM.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/repair/PIIONonSPCN_ExchangeAndVerifyRules.xml");
		rulesFileMapping.put(ServiceActionType.REPAIR_PROBLEM.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_EXCHANGE_EFFECTOR);

		// add power off support
		rulesFileMapping.put(ServiceActionType.POWER_OFF.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/utils/PIPowerOffLocationRules.xml");
		rulesFileMapping.put(ServiceActionType.POWER_OFF.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/utils/PIPowerOffLocationRules.xml");
		// For power off and power on, info center FRU selections go to the exchange effector, the
		// same one used for replace and repair.
		rulesFileMapping.put(ServiceActionType.POWER_OFF.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_EXCHANGE_EFFECTOR);

		// add power on support
		rulesFileMapping.put(ServiceActionType.POWER_ON.getValue() + "|" +
				TYPE_ENCLOSURE,
				"data/service/rules/p/utils/PIPowerOnLocationRules.xml");
		rulesFileMapping.put(ServiceActionType.POWER_ON.getValue() + "|" +
				TYPE_NORMAL_FRU,
				"data/service/rules/p/utils/PIPowerOnLocationRules.xml");
		rulesFileMapping.put(ServiceActionType.POWER_ON.getValue() + "|" +
				TYPE_INFO_CENTER_FRU,
				INFO_CENTER_EXCHANGE_EFFECTOR);
	}

    /**
     * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
     */
    public void fire(Context ctxt) throws EffectorException
    {
        Trace.trace(TRACE_MASKT, "-> PIDriveExchangeAndVerify.fire");
        try
        {
            // User data supplies "SELECTED_FRUS", a List of ServiceableElement, and "rvType", an
            // action type value. If either is missing, the resulting NullPointerException is
            // turned into an EffectorException by the catch below.
            Map hm = ctxt.getUserData();
            
            List serviceableElements = (List) hm.get("SELECTED_FRUS");
            Iterator iter = serviceableElements.iterator();
            String fruType = TYPE_NORMAL_FRU;
            
        	String rvType  = (String)hm.get("rvType");
        	// Enclosure actions always use the ENCLOSURE category without looking at the FRUs.
        	// Every other action starts as NORMAL_FRU and becomes INFO_CENTER_FRU if any selected
        	// element is an InfoCenterFru.
        	if( rvType.equals(ServiceActionType.REPLACE_ENCLOSURE.getValue())
        	|| 	rvType.equals(ServiceActionType.MES_INSTALL_ENCLOSURE.getValue())
        	|| 	rvType.equals(ServiceActionType.MES_REMOVE_ENCLOSURE.getValue())
        	)
        	fruType = TYPE_ENCLOSURE;
        	else
        	{
				// walk the selected FRU list and find out what type(s) we're dealing with
				while(iter.hasNext()) {
					ServiceableElement se =  (ServiceableElement) iter.next();
					Trace.trace(TRACE_MASKD, "PIDriveExchangeAndVerify.fire - walking selecteed FRU list: " + se);
					Trace.trace(TRACE_MASKD, "PIDriveExchangeAndVerify.fire - se instanceof InfoCenterFru: " + (se instanceof InfoCenterFru));
					
					// One info center FRU decides the category for the whole selection, so the
					// scan stops at the first match. For example, REPLACE_FRU with [normal FRU,
					// info center FRU] gives the key "<REPLACE_FRU value>|INFO_CENTER_FRU" and
					// selects the exchange effector.
					if(se instanceof InfoCenterFru) {
						Trace.trace(TRACE_MASKD, "PIDriveExchangeAndVerify.fire - found and infocenter FRU");
						// found an info center FRU thus set fruType
						fruType = TYPE_INFO_CENTER_FRU;
						break;
					} else {
						continue;
					}
				}
			}
			
        	// get SA rules file/info center effector to process the request 
			Object rulesFileEffector = rulesFileMapping.get(rvType + "|" + fruType);
			
			// A null lookup means init has no entry for this action type and category. The catch
			// below rethrows this exception unchanged.
			if(rulesFileEffector == null)
			{
			    Trace.trace(TRACE_MASKD, "<-! PIDriveExchangeAndVerify.fire - unmapped type->action found: " + rvType + "|" + fruType);
			    throw new EffectorException("unmapped type->action found: " + rvType + "|" + fruType);
			}
			
			// execute
			if(rulesFileEffector instanceof String) {
				// The relative path is joined to the CONSOLE_PATH system property, for example
				// CONSOLE_PATH + "/data/service/rules/p/utils/PIPowerOnLocationRules.xml".
				File rulesFile = new File (System.getProperty("CONSOLE_PATH") + "/" + (String)rulesFileEffector);
				ServiceActionStateEngine.fire(rulesFile, ctxt, ctxt.getUserData());
			} else {
				((Effector)rulesFileEffector).fire(ctxt);
			}
			
            // test for a partial swap and whether the user replaced the FRUs
            boolean partialFruSetReplaced = (hm.get("PARTIAL_FRU_GROUP_SELECTED") == null) ? 
            								false : 
            								((Boolean)hm.get("PARTIAL_FRU_GROUP_SELECTED")).booleanValue();
            // if not a "repair problem" and defalt state machine switch was set (continue) then override
            // it with machine switch 
            
            if( !rvType.equals(ServiceActionType.REPAIR_PROBLEM.getValue()) &&
                ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue().equals(SD.CONTINUE) )
            {
                // override overall status setting of continue
                ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
            }
            // if at least one part was replaced but more remain in this group then
            // switch FRUs as the next state.
            // Note: only continue and the problem-detected states are overridden here,
            // so "delay" and "switch fru" are kept
            else if(partialFruSetReplaced)
            {
                // This branch runs for REPAIR_PROBLEM with any status, and for other actions whose
                // status after the procedure is not CONTINUE. A missing PARTIAL_FRU_GROUP_SELECTED
                // entry counts as false and skips it.
                String overallStatusValue = ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).getValue();
                if(overallStatusValue.equals(SD.CONTINUE) ||
                   overallStatusValue.equals(SD.SAME_PROBLEM_DETECTED) ||
                   overallStatusValue.equals(SD.NEW_PROBLEM_DETECTED)
                   )
                {
                    Trace.trace(TRACE_MASKT, "PIDriveExchangeAndVerify.fire partial FRU group exchanged - overriding overall status (" +
                                 overallStatusValue + ") with SWITCH_FRUS");
                    
                    // Example: a REPAIR_PROBLEM run that ends in SAME_PROBLEM_DETECTED with
                    // PARTIAL_FRU_GROUP_SELECTED true leaves with SWITCH_FRUS.
                    ctxt.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.SWITCH_FRUS);
                }
            }
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "<-! PIDriveExchangeAndVerify.fire, exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            // EffectorExceptions, including the unmapped-type one, are rethrown as they are, and
            // anything else is wrapped, so callers only ever see EffectorException.
            if (e instanceof EffectorException)
                throw (EffectorException) e;
            else
                throw new EffectorException(e);
        }
        // This exit trace is written only on the normal path; the catch writes its own exit
        // marker.
        Trace.trace(TRACE_MASKT, "<- PIDriveExchangeAndVerify.fire");
    }
}
