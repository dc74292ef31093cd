package com.ibm.hwmca.fw.rcs.inconn;

import java.util.EventObject;

/**
 * A change of the inbound connectivity configuration: the manager that made it, the kind of
 * change and a copy of the new data.
 */
public class InboundConfigEvent extends EventObject {

    private int type;
    private InboundConfigData data;

    public InboundConfigEvent(InboundConfigManager source, int type, InboundConfigData data) {
        super(source);
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public InboundConfigData getData() {
        return data;
    }
}
