package com.ibm.hwmca.fw.ui;

/**
 * Marks the two ends of the UI tasklet conversation (UIClient, UIEventTasklet); its requests are
 * keyed by "request" and "UIRequestKey".
 */
public interface UITaskletRequests
{
}
