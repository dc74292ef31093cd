package com.ibm.hwmca.base.pa.ar;

import java.util.ArrayList;

/**
 * A list of messages and the reference codes that issue it, each with its cause (the two lists
 * run in parallel).
 */
public class MessageRefCodeMatch {

    private ArrayList messageList;
    private ArrayList refcodes = new ArrayList();
    private ArrayList causes = new ArrayList();

    public MessageRefCodeMatch(ArrayList messageList) {
        this.messageList = messageList;
    }

    public ArrayList getMessageList() {
        return messageList;
    }

    public ArrayList getRefcodes() {
        return refcodes;
    }

    public ArrayList getCauses() {
        return causes;
    }
}
