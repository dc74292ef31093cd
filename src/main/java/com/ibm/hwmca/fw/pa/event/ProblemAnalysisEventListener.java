package com.ibm.hwmca.fw.pa.event;

import java.util.EventListener;

/**
 * An analysis routine: analyzes the events it listens for.
 */
public interface ProblemAnalysisEventListener extends EventListener {

    public void analyze(ProblemAnalysisEvent event);
}
