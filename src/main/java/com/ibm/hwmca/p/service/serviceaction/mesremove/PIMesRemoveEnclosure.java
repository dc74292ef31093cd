package com.ibm.hwmca.p.service.serviceaction.mesremove;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.Map;

/**
 * Removes the enclosure at the location given (MES_REMOVE_ENCLOSURE). The repair and verify rules
 * drive it; their effectors take the steps the service action type (rvType) asks for.
 */
public class PIMesRemoveEnclosure extends DefaultServiceAction {

    private static final String TRACE_MASKT = "XRVPMRET";

    public PIMesRemoveEnclosure() {
        Trace.trace(TRACE_MASKT, "<> PIMesRemoveEnclosure default ctor");
    }

    public PIMesRemoveEnclosure(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIMesRemoveEnclosure persistent data ctor. persistentData: " + persistentData);
    }

    public void start(Map userData) throws ServiceActionException {
        progressHeading = new LocalizableText("Enclosure removal progress");
        progressStart = new LocalizableText("Enclosure removal starting...");
        progressEnd = new LocalizableText("Enclosure removal ending...");
        setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
        super.start(userData);
    }
}
