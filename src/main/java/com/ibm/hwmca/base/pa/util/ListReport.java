package com.ibm.hwmca.base.pa.util;

import com.ibm.hwmca.fw.report.CompletionReport;

import java.util.ArrayList;
import java.util.List;

/**
 * A completion report that carries a list, such as the errors or summaries of manual problem
 * analysis.
 */
public class ListReport extends CompletionReport {

    private List list = new ArrayList();

    public List getList() {
        return list;
    }
}
