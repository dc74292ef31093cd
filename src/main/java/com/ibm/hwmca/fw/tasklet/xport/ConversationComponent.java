package com.ibm.hwmca.fw.tasklet.xport;

import java.io.Serializable;

/**
 * Base of everything a tasklet client and its tasklet exchange: requests, responses and the data
 * sent along with new connections. All of it must be serializable, since a transport may carry it
 * over a stream.
 */
public abstract class ConversationComponent implements Serializable
{
}
