package com.ibm.hwmca.fw.tasklet.impl.response;

import java.io.Serializable;

/**
 * What a tasklet answered to one request; a TaskletResponse holds one of these.
 */
public abstract class ResponseData implements Serializable
{
}
