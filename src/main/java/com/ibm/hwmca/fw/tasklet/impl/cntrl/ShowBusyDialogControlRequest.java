/*
 * Holds the title and the text for the client's busy dialog in a control request; both are fixed
 * when the request is built and read back through the getters.
 */
package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * Asks the client to show the busy dialog.
 */
public class ShowBusyDialogControlRequest extends ControlRequest
{
    private final LocalizableText title;
    private final LocalizableText text;

    public ShowBusyDialogControlRequest(LocalizableText title, LocalizableText text)
    {
        this.title = title;
        this.text = text;
    }

    public LocalizableText getTitle()
    {
        return title;
    }

    public LocalizableText getText()
    {
        return text;
    }
}
