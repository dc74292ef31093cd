package com.ibm.hwmca.fw.service.managedsystem;

import com.ibm.hwmca.fw.pa.problem.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * Verification found problems after a repair, sorted into problems related to the one repaired,
 * duplicates of it, and unrelated ones. Each list is null until a problem is added to it.
 */
public class VerifyException extends ServiceableElementException {

    private List relatedProblems = null;
    private List duplicateProblems = null;
    private List unrelatedProblems = null;

    public VerifyException(String text) {
        super(text);
    }

    public VerifyException(Exception e) {
        super(e);
    }

    public void addRelatedProblem(Problem p) {
        relatedProblems = add(relatedProblems, p);
    }

    public void addDuplicateProblem(Problem p) {
        duplicateProblems = add(duplicateProblems, p);
    }

    public void addUnrelatedProblem(Problem p) {
        unrelatedProblems = add(unrelatedProblems, p);
    }

    private static List add(List list, Problem p) {
        if (list == null) {
            list = new ArrayList();
        }
        list.add(p);
        return list;
    }

    public List getRelatedProblems() {
        return relatedProblems;
    }

    public List getDuplicateProblems() {
        return duplicateProblems;
    }

    public List getUnrelatedProblems() {
        return unrelatedProblems;
    }
}
