package com.ibm.hwmca.p.service.serviceaction.repair;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.p.sa.ServiceAgentUtils;

import java.util.Map;

/**
 * End of a service call: the vital product data of the managed system, as the service action
 * left it, is sent to the service provider.
 */
public class PIEndOfCall {

    private static final String TRACE_MASKT = "XRVPEOCT";

    private PIEndOfCall() {
    }

    public static void endOfCallProcessing(Map userData) {
        String type = (String) userData.get("MANAGED_SYSTEM_TYPE");
        String model = (String) userData.get("MANAGED_SYSTEM_MODEL");
        String serial = (String) userData.get("MANAGED_SYSTEM_SERIAL");
        int rc = ServiceAgentUtils.XmitVPD(type, model, serial);
        Trace.trace(TRACE_MASKT, "PIEndOfCall.endOfCallProcessing " + type + "-" + model + "/" + serial + " rc=" + rc);
    }
}
