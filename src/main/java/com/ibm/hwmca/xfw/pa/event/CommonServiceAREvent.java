package com.ibm.hwmca.xfw.pa.event;

/**
 * An event that an analysis routine posts for the next step of the analysis of a pool of
 * incidents (a wait that ended, an analysis that completed).
 */
public class CommonServiceAREvent extends CommonServiceEvent {

    public CommonServiceAREvent(Object source) {
        super(source);
    }
}
