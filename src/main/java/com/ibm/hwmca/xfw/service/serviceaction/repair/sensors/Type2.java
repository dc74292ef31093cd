/*
 * Sensor that answers whether the problem under repair is of type "2": it reads the CommonProblem
 * stored under PROBLEM in the context's user data and returns SD.TRUE when its type is exactly
 * that string, otherwise SD.FALSE.
 */
package com.ibm.hwmca.xfw.service.serviceaction.repair.sensors;

import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Sensor;
import com.ibm.hwmca.fw.service.statetransition.SensorException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.STSUtils;

import java.util.Map;

public class Type2 implements Sensor {
    // Trace stuff ============================================================
    private static final String TRACE_MASKT = "XRVXTY2T";
    private static final String TRACE_MASKF = "XRVXTY2F";
    private static final String TRACE_MASKD = "XRVXTY2D";

    // ========================================================================
    public Type2() {
        Trace.trace(TRACE_MASKD, "<> Type2.ctor");
    }

    // ========================================================================
    public String fire(Context context) throws SensorException {
        try {
            STSUtils.getSD(context);

            Map userData = context.getUserData();

            // A missing PROBLEM entry makes p null; the resulting NullPointerException is caught
            // below and rethrown as a SensorException.
            CommonProblem p = (CommonProblem) userData.get("PROBLEM");

            // A null problem type counts as not type 2 rather than failing.
            if (p.getProblemType() != null
                    && p.getProblemType().equals("2")) {
                Trace.trace(TRACE_MASKT, "<- Type2.fire TRUE ");
                return SD.TRUE;
            } else {
                Trace.trace(TRACE_MASKT, "<- Type2.fire FALSE ");
                return SD.FALSE;
            }

        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "<-! Type2.fire - exception caught: " + e);
            Trace.trace(TRACE_MASKT, e);
            throw new SensorException(e);
        }
    }

}
