package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A rule of a hardware event rule base (&lt;Hde-rule&gt;): the priority of the incident it
 * makes, whether the problem is serviced (SERVICE) and transmitted (TRANSMIT), and the numbers
 * of its messages, written as a list of quoted items such as 'A123','B456'. The rules of each
 * event class add the fields that identify them.
 */
public class HardwareEventRule {

    private String priority = "";
    private String service = "";
    private String transmit = "";
    private String messages;

    /** @return the items of a list such as 'A1', 'B2', each without its enclosing characters */
    static ArrayList listOf(String text) {
        ArrayList items = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(text, ","); st.hasMoreTokens();) {
            String item = st.nextToken().trim();
            if (item.length() >= 2) {
                items.add(item.substring(1, item.length() - 1));
            }
        }
        return items;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority.trim();
    }

    /** @return the priority as a number, 0 when it is none */
    public float getPriorityAsFloat() {
        try {
            return Float.parseFloat(priority);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service.trim();
    }

    public void setTransmit(String transmit) {
        this.transmit = transmit.trim();
    }

    /** @return the messages as written, or null when the rule has none */
    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    /** @return the message numbers, in their order */
    public ArrayList getMessageList() {
        return messages == null ? new ArrayList() : listOf(messages);
    }
}
