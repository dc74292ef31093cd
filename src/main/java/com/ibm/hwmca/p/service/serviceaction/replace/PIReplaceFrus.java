package com.ibm.hwmca.p.service.serviceaction.replace;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.Map;

/**
 * Exchanges, installs or removes the FRUs at the locations given (REPLACE_FRU, MES_INSTALL_FRU,
 * MES_REMOVE_FRU, MES_INSTALL_ENCLOSURE with frame locations). The repair and verify rules drive
 * it; their effectors take the steps the service action type (rvType) asks for.
 */
public class PIReplaceFrus extends DefaultServiceAction {

    private static final String TRACE_MASKT = "XRVPRPFT";

    public PIReplaceFrus() {
        Trace.trace(TRACE_MASKT, "<> PIReplaceFrus default ctor");
    }

    public PIReplaceFrus(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIReplaceFrus persistent data ctor. persistentData: " + persistentData);
    }

    public void start(Map userData) throws ServiceActionException {
        progressHeading = new LocalizableText("FRU exchange progress");
        progressStart = new LocalizableText("FRU exchange starting...");
        progressEnd = new LocalizableText("FRU exchange ending...");
        setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
        super.start(userData);
    }
}
