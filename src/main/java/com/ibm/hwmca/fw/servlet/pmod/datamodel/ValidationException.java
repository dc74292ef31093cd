package com.ibm.hwmca.fw.servlet.pmod.datamodel;

import com.ibm.hwmca.fw.util.MessageText;

/**
 * A value entered into a panel is not valid for the field it was entered in. When made from a
 * message text, that message is what the panel shows the user. Unchecked: the tasks commit a
 * panel's changes without expecting one.
 */
public class ValidationException extends RuntimeException {

    private final MessageText messageText;

    public ValidationException(String message) {
        super(message);
        messageText = null;
    }

    public ValidationException(MessageText messageText) {
        super(messageText.toString());
        this.messageText = messageText;
    }

    /** The message to show, or null when the exception was made from a plain text. */
    public MessageText getMessageText() {
        return messageText;
    }
}
