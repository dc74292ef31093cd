package com.ibm.hwmca.fw.ui;

/**
 * Told of changes of the UI objects of a session: objects allowed or no longer allowed, property
 * changes, and whether all objects are in an acceptable state.
 */
public interface UIClientListener extends UIListener
{
    void add(String[] shortIds);

    void remove(String[] shortIds);

    void propertyChange(UIPropertyChangeEvent event);

    void acceptableStateChanged(boolean acceptable);
}
