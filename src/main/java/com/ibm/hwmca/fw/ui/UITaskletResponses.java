package com.ibm.hwmca.fw.ui;

/**
 * Marks the two ends of the UI tasklet conversation (UIClient, UIEventTasklet); its responses
 * carry the data named in those classes.
 */
public interface UITaskletResponses
{
}
