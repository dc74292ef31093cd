package com.ibm.hwmca.fw.fcs;

/**
 * A service that FCS hands incoming connections for it to.
 */
public interface FcsService {

    public void processConnection(FcsConnection connection);
}
