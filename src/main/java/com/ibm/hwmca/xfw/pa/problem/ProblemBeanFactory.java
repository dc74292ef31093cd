package com.ibm.hwmca.xfw.pa.problem;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.xfw.panel.pa.svchist.ProblemSummaryBean;
import com.ibm.hwmca.xfw.panel.pa.svchist.RepairInformationBean;

/**
 * Makes the panel beans that show a problem of the service history; a problem's factory comes
 * from ServiceInterfaces ("BeanFactory"). The analysis of a problem is its summary, its service
 * information (for the operator and for the service engineer) its repair information.
 */
public class ProblemBeanFactory {

    public ProblemSummaryBean getProblemSummaryBean(CommonProblem problem, ObjectId objectId, String system) {
        return new ProblemSummaryBean(problem, objectId, system);
    }

    public RepairInformationBean getRepairInformationBean(CommonProblem problem, ObjectId objectId, String system) {
        return new RepairInformationBean(problem, objectId, system);
    }

    public PanelBean getProblemAnalysisBean(CommonProblem problem, ObjectId objectId, String system, int level) {
        return getProblemSummaryBean(problem, objectId, system);
    }

    public PanelBean getServiceInformationBeanOperator(CommonProblem problem, ObjectId objectId, String system, int level) {
        return getRepairInformationBean(problem, objectId, system);
    }

    public PanelBean getServiceInformationBeanCE(CommonProblem problem, ObjectId objectId, String system, int level) {
        return getRepairInformationBean(problem, objectId, system);
    }
}
