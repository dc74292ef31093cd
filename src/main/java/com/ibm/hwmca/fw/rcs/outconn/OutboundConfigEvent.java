package com.ibm.hwmca.fw.rcs.outconn;

import java.util.EventObject;

/**
 * A change of the outbound connectivity configuration: the manager that made it and a copy of the
 * new data.
 */
public class OutboundConfigEvent extends EventObject {

    private OutboundConfigData data;

    public OutboundConfigEvent(OutboundConfigManager source, OutboundConfigData data) {
        super(source);
        this.data = data;
    }

    public OutboundConfigData getOutboundConfigData() {
        return data;
    }
}
