package com.ibm.hwmca.p.service.isolate.proc;

import com.ibm.hwmca.fw.service.managedsystem.fru.Fru;
import com.ibm.hwmca.fw.service.managedsystem.procedure.Procedure;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.p.service.isolate.panel.PBUndefinedIsolate;
import com.ibm.hwmca.xfw.service.SD;

import java.util.HashMap;
import java.util.Map;

/**
Procedure used when the isolation procedure is undefined.

Replaces the panel with the PBUndefinedIsolate panel, showing
the procedure's part number and description, and then puts
the session into the delay state.
*/

public class PIUndefinedIsolate extends Fru 
            implements Procedure{

	/**
	 * Shows the part number and description of the undefined procedure. The session is then left
	 * in the delay state whether or not the panel could be shown.
	 */
	public void start(Map userData) {
        String procedureName = 
			(String)getProperty("PART_NUM");
		String procedureDescription = 
			(String)getProperty("DESC");
		GenericGui displayHandle = 
			(GenericGui)userData.get("DISPLAY_HANDLE");
        CommonDataBean bean = new PBUndefinedIsolate();
		Map substitutionMap = new HashMap();
		Context context;

		// These two keys are the substitution data for the panel.
		substitutionMap.put("procedureName", procedureName);
		substitutionMap.put("procedureDescription", procedureDescription);
		bean.setDataMap(substitutionMap);

        try {
            displayHandle.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",
				bean.getTemplateName(),bean,userData);
        } catch(Exception toss) {
			/*intentional*/
        } finally {

			/*
			 * Always leave the session in the delay state.
			 */
			try {
				context = (Context)userData.get("STS_CONTEXT");
				// The user-selection and overall-status variables are both set. If the context is
				// missing or the first setValue fails, the exception is dropped and the overall
				// status is not changed.
				context.getVariable(SD.USER_SELECTION_VARIABLE).setValue(SD.DELAY);
				context.getVariable(SD.OVERALL_STATUS_VARIABLE).setValue(SD.DELAY);
			}
			catch (Exception ignore) {/*intentional*/}
        }
	}	
}
