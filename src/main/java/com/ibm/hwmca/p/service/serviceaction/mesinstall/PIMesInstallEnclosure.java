package com.ibm.hwmca.p.service.serviceaction.mesinstall;

import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultServiceAction;

import java.util.Map;

/**
 * Installs a new enclosure at the location given (MES_INSTALL_ENCLOSURE). The repair and verify
 * rules drive it; their effectors take the steps the service action type (rvType) asks for.
 */
public class PIMesInstallEnclosure extends DefaultServiceAction {

    private static final String TRACE_MASKT = "XRVPMIET";

    public PIMesInstallEnclosure() {
        Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure default ctor");
    }

    public PIMesInstallEnclosure(PersistentData persistentData) throws ServiceActionException {
        super(persistentData);
        Trace.trace(TRACE_MASKT, "<> PIMesInstallEnclosure persistent data ctor. persistentData: " + persistentData);
    }

    public void start(Map userData) throws ServiceActionException {
        progressHeading = new LocalizableText("Enclosure install progress");
        progressStart = new LocalizableText("Enclosure install starting...");
        progressEnd = new LocalizableText("Enclosure install ending...");
        setRulesFile("data/service/rules/p/repair/PIRepairAndVerifyRules.xml");
        super.start(userData);
    }
}
