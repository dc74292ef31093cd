package com.ibm.hwmca.xfw.panel.pa.svchist;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.Iterator;

/**
 * The repair information of a problem of the service history: its summary and the units it
 * calls out (part numbers and locations).
 */
public class RepairInformationBean extends ProblemSummaryBean {

    private String parts;

    public RepairInformationBean(CommonProblem problem, ObjectId objectId, String system) {
        super(problem, objectId, system);
        StringBuffer sb = new StringBuffer();
        for (Iterator i = problem.getParts().iterator(); i.hasNext();) {
            CommonPaFru fru = (CommonPaFru) i.next();
            sb.append(sb.length() > 0 ? ", " : "").append(fru.getPartNumber()).append(' ').append(fru.getLocationList());
        }
        parts = sb.toString();
    }

    public String getPartsOutput() {
        return parts;
    }
}
