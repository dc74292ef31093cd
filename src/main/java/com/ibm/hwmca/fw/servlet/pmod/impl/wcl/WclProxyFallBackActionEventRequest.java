package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.util.Trace;

/**
 * WclProxyFallBackActionEventRequest - extends WclProxyActionEventRequest in functionality: it fires a ModelActionEvent.
 * This is a wrapper as well as maintaining the context to fire the ModelActionEvent
 */

public class WclProxyFallBackActionEventRequest extends WclProxyActionEventRequest {
    /**
     * Adds no behaviour; execute() is inherited and fires the event on its PanelModel source.
     */
    static private final String TRACE_MASKF = "XPMWPFAF";

    /**
     * WclProxyFallBackActionEventRequest.WclProxyFallBackActionEventRequest
     *
     * @param source Object
     */
    public WclProxyFallBackActionEventRequest(Object source) {
        // As in the parent, the event stays null until setEvent is called.
        super(source);
        Trace.trace(TRACE_MASKF, "WclProxyActionEventRequest: <ctor>");
    }

    /**
     * WclProxyFallBackActionEventRequest.WclProxyFallBackActionEventRequest
     *
     * @param source Object
     * @param event ModelActionEvent
     */
    public WclProxyFallBackActionEventRequest(Object source, ModelActionEvent event) {
        super(source, event);
        Trace.trace(TRACE_MASKF, "WclProxyFallBackActionEventRequest: <ctor>");
    }
}
