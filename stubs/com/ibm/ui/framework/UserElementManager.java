package com.ibm.ui.framework;

/**
 * Stand-in for the panel toolkit's UserElementManager (com.ibm.ui.framework); imported by the
 * console for its documentation, no member used.
 */
public interface UserElementManager
{
}
