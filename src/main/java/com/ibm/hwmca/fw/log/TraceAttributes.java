package com.ibm.hwmca.fw.log;

/**
 * Log attributes that tell which trace buffers go with an entry.
 */
public interface TraceAttributes
{
   boolean isFullTrace ();

   boolean isProcessTrace ();

   boolean isThreadTrace ();
}
