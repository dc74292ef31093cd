package com.ibm.hwmca.fw.tasklet.impl.response;

/**
 * The request is served and nothing changes on the client.
 */
public class NoActionResponseData extends ResponseData
{
    public String toString()
    {
        return "NoActionResponseData";
    }
}
