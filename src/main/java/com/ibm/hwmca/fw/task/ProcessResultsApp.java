package com.ibm.hwmca.fw.task;

/**
 * The application behind the results panel (ProcessResultsBean): it learns which button closed
 * the panel.
 */
public class ProcessResultsApp
{
    private String button;

    public synchronized void doButton(String button)
    {
        this.button = button;
        notifyAll();
    }
}
