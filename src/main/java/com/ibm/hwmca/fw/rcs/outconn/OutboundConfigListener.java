package com.ibm.hwmca.fw.rcs.outconn;

/**
 * Told by the OutboundConfigManager when the outbound connectivity configuration was changed.
 */
public interface OutboundConfigListener {

    public void outboundConfigChanged(OutboundConfigEvent event);
}
