package com.ibm.hwmca.base.pa.util;

import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.Serializable;

/**
 * An error of a managed object that manual problem analysis lists: the problem that stands for
 * it (by its unique key), its number, reference code and text.
 */
public class ErrorListElement implements Serializable {

    private ObjectId target;
    private String problemKey;
    private int problemNumber;
    private String refcode;
    private LocalizableText text;

    public ErrorListElement(ObjectId target, CommonProblem problem) {
        this.target = target;
        problemKey = problem.getUniqueKey();
        problemNumber = problem.getProblemNumber();
        refcode = problem.getRefcode();
        text = problem.getServiceableEventText();
    }

    public ObjectId getTarget() {
        return target;
    }

    public String getProblemKey() {
        return problemKey;
    }

    public int getProblemNumber() {
        return problemNumber;
    }

    public String getRefcode() {
        return refcode;
    }

    public LocalizableText getText() {
        return text;
    }
}
