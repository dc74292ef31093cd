package com.ibm.hwmca.fw.task;

/**
 * Details of a progress entry that show themselves when the user asks for them.
 */
public interface ProgressDetails
{
    void displayDetails();
}
