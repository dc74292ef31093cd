package com.ibm.hwmca.fw.pa.fedc;

import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.List;

/**
 * Collects the first-error data of a problem of one kind of system: the settings (goodies) that
 * the problem's entry gives, the programs to run after analysis, and the files to keep with it.
 */
public interface FEDCCollectionAgent {

    /** @return the goodies (FEDCGoodie) of the problem's entry */
    public List getGoodies(CommonProblem problem);

    public void postAnalysisExecuteModules(CommonProblem problem);

    /** @return the files (FEDCFileDescriptor) of the entry, with their names resolved */
    public List getResolvedFileList(FEDCKey key);

    public void cleanUpAnalysisExecuteModules(CommonProblem problem);
}
