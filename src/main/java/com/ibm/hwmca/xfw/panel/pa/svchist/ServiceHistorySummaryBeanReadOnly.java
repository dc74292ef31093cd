package com.ibm.hwmca.xfw.panel.pa.svchist;

import com.ibm.hwmca.base.util.BaseMessageText;
import com.ibm.ui.framework.TaskActionEvent;

/**
 * The service history, which is read only while it holds a problem that cannot be changed here:
 * its message tells why, and its problems are not closed.
 */
public class ServiceHistorySummaryBeanReadOnly extends ServiceHistorySummaryBean {

    private boolean readOnly;
    private BaseMessageText readMessage;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setReadMessage(BaseMessageText readMessage) {
        this.readMessage = readMessage;
    }

    /** @return the message of a read-only history, or "" */
    public String getReadMessageLabel() {
        return readOnly && readMessage != null ? readMessage.toString() : "";
    }

    public void panelAction(TaskActionEvent event) {
        if (!(readOnly && event.getElementName().endsWith("CloseButton"))) {
            super.panelAction(event);
        }
    }
}
