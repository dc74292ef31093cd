package com.ibm.hwmca.fw.pa.event;

import java.util.EventObject;

/**
 * Something that problem analysis acts on: an event generator makes it, an event manager hands
 * it to the analysis routines that listen for it.
 */
public class ProblemAnalysisEvent extends EventObject {

    public ProblemAnalysisEvent(Object source) {
        super(source);
    }
}
