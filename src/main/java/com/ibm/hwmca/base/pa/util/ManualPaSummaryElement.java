package com.ibm.hwmca.base.pa.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * The summary of an error that manual problem analysis shows: the error, with the problem's
 * description, when it was first reported and its service state.
 */
public class ManualPaSummaryElement extends ErrorListElement {

    private LocalizableText description;
    private long firstReported;
    private LocalizableText state;

    public ManualPaSummaryElement(ObjectId target, CommonProblem problem) {
        super(target, problem);
        description = problem.getDescription();
        firstReported = problem.getFirstReportedTimestamp();
        state = problem.getServiceHistoryStateLT();
    }

    public LocalizableText getDescription() {
        return description;
    }

    public long getFirstReported() {
        return firstReported;
    }

    public LocalizableText getState() {
        return state;
    }
}
