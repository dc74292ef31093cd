package com.ibm.hwmca.fw.fcs.chatlet;

/**
 * A failure talking to a chatlet.
 */
public class ChatletException extends Exception {

    public ChatletException(String text) {
        super(text);
    }

    public ChatletException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
