package com.ibm.hwmca.fw.task;

/**
 * The application behind the target filter panel (FilterBean): it learns which button closed the
 * panel and the rows selected with Yes.
 */
public class TargetFilteringApp
{
    private String button;
    private int[] selectedRows;

    public synchronized void doButton(String button, int[] selectedRows)
    {
        this.button = button;
        this.selectedRows = selectedRows;
        notifyAll();
    }
}
