package com.ibm.hwmca.fw.ui;

import java.util.EventListener;

/**
 * A listener of the UI data of a session (see UIClient).
 */
public interface UIListener extends EventListener
{
}
