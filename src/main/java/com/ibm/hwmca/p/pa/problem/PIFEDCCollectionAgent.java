package com.ibm.hwmca.p.pa.problem;

import com.ibm.hwmca.fw.pa.fedc.FEDCCollectionAgent;
import com.ibm.hwmca.fw.pa.fedc.FEDCKey;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-error data collection of the systems' problems (ServiceInterfaces'
 * "FEDCCollectionFactory"): this console holds no collection table, so an entry has no goodies,
 * no programs to run and no files of its own; what is collected for a problem is the files the
 * problem names (its associated files), which the problem listener adds.
 */
public class PIFEDCCollectionAgent implements FEDCCollectionAgent
{
    private static final String TRACE_MASKF = "XPAPFEDF";

    public List getGoodies(CommonProblem problem)
    {
        Trace.trace(TRACE_MASKF, "<> PIFEDCCollectionAgent.getGoodies(" + problem.getFEDCKey() + ")");
        return new ArrayList();
    }

    public void postAnalysisExecuteModules(CommonProblem problem)
    {
        Trace.trace(TRACE_MASKF, "<> PIFEDCCollectionAgent.postAnalysisExecuteModules(" + problem.getFEDCKey() + ")");
    }

    public List getResolvedFileList(FEDCKey key)
    {
        Trace.trace(TRACE_MASKF, "<> PIFEDCCollectionAgent.getResolvedFileList(" + key + ")");
        return new ArrayList();
    }

    public void cleanUpAnalysisExecuteModules(CommonProblem problem)
    {
        Trace.trace(TRACE_MASKF, "<> PIFEDCCollectionAgent.cleanUpAnalysisExecuteModules(" + problem.getFEDCKey() + ")");
    }
}
