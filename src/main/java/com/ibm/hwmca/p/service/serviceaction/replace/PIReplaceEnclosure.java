package com.ibm.hwmca.p.service.serviceaction.replace;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.Map;

/**
 * Exchanges the enclosure at the location given (REPLACE_ENCLOSURE). The repair and verify rules
 * drive it; their effectors take the steps the service action type (rvType) asks for.
 */
public class PIReplaceEnclosure extends DefaultServiceAction {

    private static final String TRACE_MASKT = "XRVPRPET";

    public PIReplaceEnclosure() {
        Trace.trace(TRACE_MASKT, "<> PIReplaceEnclosure default ctor");
    }

    public PIReplaceEnclosure(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIReplaceEnclosure persistent data ctor. persistentData: " + persistentData);
    }

    public void start(Map userData) throws ServiceActionException {
        progressHeading = new LocalizableText("Enclosure exchange progress");
        progressStart = new LocalizableText("Enclosure exchange starting...");
        progressEnd = new LocalizableText("Enclosure exchange ending...");
        setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
        super.start(userData);
    }
}
