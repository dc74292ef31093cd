package com.ibm.hwmca.fw.pa.config;

/**
 * The &lt;persistence&gt; section: how the problems are kept.
 */
public class PersistenceData {

    private ProblemManagerData problemManagerData;

    public ProblemManagerData getProblemManagerData() {
        return problemManagerData;
    }

    public void setProblemManagerData(ProblemManagerData problemManagerData) {
        this.problemManagerData = problemManagerData;
    }
}
