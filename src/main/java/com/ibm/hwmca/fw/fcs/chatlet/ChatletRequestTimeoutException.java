package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * No response came within the time the sender gave.
 */
public class ChatletRequestTimeoutException extends ChatletException {

    public ChatletRequestTimeoutException(String text) {
        super(text);
    }
}
