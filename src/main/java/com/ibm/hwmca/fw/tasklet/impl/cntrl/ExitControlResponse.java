package com.ibm.hwmca.fw.tasklet.impl.cntrl;

/**
 * The answer of an exit run on the client.
 */
public class ExitControlResponse extends ControlResponse
{
    private final Object answer;

    public ExitControlResponse(Object answer)
    {
        this.answer = answer;
    }

    public Object getAnswer()
    {
        return answer;
    }
}
