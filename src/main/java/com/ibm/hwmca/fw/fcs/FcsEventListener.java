package com.ibm.hwmca.fw.fcs;

import java.util.EventListener;

/**
 * Told when machines or their services come and go.
 */
public interface FcsEventListener extends EventListener {

    public void fcsStateChanged(FcsEvent event);
}
