package com.ibm.hwmca.fw.servlet.pmod.impl.wcl;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.util.Trace;

/**
 * WclProxyActionEventRequest - extends WclProxyRequest in functionality: it fires a ModelActionEvent.
 * This is a wrapper as well as maintaining the context to fire the ModelActionEvent
 */

public class WclProxyActionEventRequest extends WclProxyRequest {
    static private final String TRACE_MASKF = "XPMWPAEF";

    protected ModelActionEvent event;

    /**
     * WclProxyActionEventRequest.WclProxyActionEventRequest
     *
     * @param source Object
     */
    public WclProxyActionEventRequest(Object source) {
        // Leaves event null; setEvent must be called before execute(), which dereferences it.
        super(source);
        Trace.trace(TRACE_MASKF, "WclProxyActionEventRequest: <ctor>");
    }

    /**
     * WclProxyActionEventRequest.WclProxyActionEventRequest
     *
     * @param source Object
     * @param event ModelActionEvent
     */
    public WclProxyActionEventRequest(Object source, ModelActionEvent event) {
        super(source);
        Trace.trace(TRACE_MASKF, "WclProxyActionEventRequest: <ctor>");
        this.event = event;
    }

    /**
     * WclProxyActionEventRequest.setEvent
     *
     * @param event ModelActionEvent
     */
    public void setEvent(ModelActionEvent event) {
        this.event = event;
    }

    /**
     * WclProxyActionEventRequest.execute - fire the event on its source panel model
     */
    public void execute() {

        // The event's own source, not this request's source, must be a PanelModel; it alone
        // receives the event, otherwise the cast fails.
        Trace.trace(TRACE_MASKF, "WclProxyActionEventRequest: execute()");
        ((PanelModel) event.getSource()).fireEvent(event);
    }
}
