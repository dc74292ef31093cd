package com.ibm.hwmca.fw.tasklet.impl.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Several responses to one request, in the order the tasklet set them.
 */
public class MultipleResponseData extends ResponseData
{
    private final List responses = new ArrayList();

    public void addResponse(ResponseData response)
    {
        responses.add(response);
    }

    public ResponseData[] getResponses()
    {
        return (ResponseData[]) responses.toArray(new ResponseData[responses.size()]);
    }

    public String toString()
    {
        return "MultipleResponseData" + responses;
    }
}
