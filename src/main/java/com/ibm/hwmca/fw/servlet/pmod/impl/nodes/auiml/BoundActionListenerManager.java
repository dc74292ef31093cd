package com.ibm.hwmca.fw.servlet.pmod.impl.nodes.auiml;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionCancelEvent;
import com.ibm.hwmca.fw.servlet.pmod.event.ModelActionEvent;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclEventProxyManager;
import com.ibm.hwmca.fw.servlet.pmod.impl.wcl.WclProxyActionEventRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The action listeners an element's <code>acvt:actionBinding</code> names (classes implementing
 * {@link TaskActionListener}, made when bound). When there are any, they take the element's
 * actions in place of the panel's model action listeners: the action is queued on the event proxy
 * and handed to them, as a task action event, when the panel's actions are driven.
 */
public class BoundActionListenerManager {

    private static final String TRACE_MASKT = "XPMNABLT";

    private final List listeners = new ArrayList();
    private boolean cancel;

    public BoundActionListenerManager() {
        this(false);
    }

    /** @param cancel whether the element's actions cancel the panel */
    public BoundActionListenerManager(boolean cancel) {
        this.cancel = cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /** Binds a listener of the named class; null or "" binds none. */
    public void addBoundActionListener(String className) {
        if (className == null || className.trim().length() == 0)
            return;
        try {
            listeners.add((TaskActionListener) Class.forName(className.trim()).newInstance());
        } catch (Exception e) {
            Trace.trace(TRACE_MASKT, "Unable to bind action listener '" + className + "'");
            Trace.trace(TRACE_MASKT, e);
            throw new RuntimeException("Unable to bind action listener '" + className + "': " + e, e);
        }
    }

    /**
     * @return true when bound listeners take the action, false when the panel's own listeners are
     *         to get it
     */
    public boolean fire(WclEventProxyManager proxy, final ModelActionEvent event) {
        if (listeners.isEmpty())
            return false;
        final List bound = new ArrayList(listeners);
        proxy.queueRequest(new WclProxyActionEventRequest(this, event) {
            public void execute() {
                TaskActionEvent taskEvent = new TaskActionEvent(event.getSource(), event.getElementName(), event.getActionCommand());
                for (Iterator it = bound.iterator(); it.hasNext();)
                    ((TaskActionListener) it.next()).actionPerformed(taskEvent);
            }

            public boolean allowClearRequests() {
                return true;
            }
        });
        return true;
    }

    public boolean fire(WclEventProxyManager proxy, PanelModel panelModel, String id, String command) {
        String elementName = id == null ? "" : id;
        return fire(proxy, cancel ? new ModelActionCancelEvent(panelModel, elementName, command)
            : new ModelActionEvent(panelModel, elementName, command));
    }
}
