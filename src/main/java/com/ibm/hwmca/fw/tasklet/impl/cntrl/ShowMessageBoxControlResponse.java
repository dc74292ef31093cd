package com.ibm.hwmca.fw.tasklet.impl.cntrl;

import com.ibm.hwmca.fw.util.LocalizableText;

/**
 * The button the user pressed in a message box.
 */
public class ShowMessageBoxControlResponse extends ControlResponse
{
    private final LocalizableText answer;

    public ShowMessageBoxControlResponse(LocalizableText answer)
    {
        this.answer = answer;
    }

    public LocalizableText getAnswer()
    {
        return answer;
    }
}
