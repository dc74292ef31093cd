/*
 * Packs all the client needs to show a message box into one control request: modality, title,
 * message lines, message id, type and button labels. All values are fixed when the request is
 * built and returned as given.
 */
package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MessageText;
import com.ibm.hwmca.fw.util.MsgType;

/**
 * Asks the client to show a message box; the button pressed comes back in the response.
 */
public class ShowMessageBoxControlRequest extends ControlRequest
{
    private final boolean modal;
    private final LocalizableText title;
    /**
     * The message lines are kept as the array passed in, and getMessage returns that same array.
     */
    private final MessageText[] message;
    private final String msgId;
    private final MsgType type;
    /**
     * The button labels offered; the one pressed comes back in a ShowMessageBoxControlResponse.
     */
    private final LocalizableText[] options;

    public ShowMessageBoxControlRequest(boolean modal, LocalizableText title, MessageText[] message,
                                        String msgId, MsgType type, LocalizableText[] options)
    {
        this.modal = modal;
        this.title = title;
        this.message = message;
        this.msgId = msgId;
        this.type = type;
        this.options = options;
    }

    public boolean getModal()
    {
        return modal;
    }

    public LocalizableText getTitle()
    {
        return title;
    }

    public MessageText[] getMessage()
    {
        return message;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public MsgType getType()
    {
        return type;
    }

    public LocalizableText[] getOptions()
    {
        return options;
    }
}
