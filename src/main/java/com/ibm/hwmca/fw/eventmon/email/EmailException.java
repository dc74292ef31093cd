package com.ibm.hwmca.fw.eventmon.email;

import com.ibm.hwmca.fw.HException;

/**
 * Sending an email failed: the connection to the mail server, or the server's reply (its text and
 * SMTP reply code) to a step of the conversation.
 */
public class EmailException extends HException {

    public EmailException(Exception cause) {
        super(cause);
    }

    public EmailException(String reply, int code) {
        super("SMTP reply " + code + ": " + reply.trim());
    }
}
