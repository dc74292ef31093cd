package com.ibm.hwmca.fw.log;

import java.io.Serializable;

/**
 * Selects log entries by the content of their blocks when they are retrieved. The console's code
 * passes none.
 */
public class LogBlockFilter implements Serializable
{
}
