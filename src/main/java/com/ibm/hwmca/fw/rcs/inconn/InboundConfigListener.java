package com.ibm.hwmca.fw.rcs.inconn;

/**
 * Told by the InboundConfigManager when the inbound connectivity configuration was changed.
 */
public interface InboundConfigListener {

    public void inboundConfigChanged(InboundConfigEvent event);
}
