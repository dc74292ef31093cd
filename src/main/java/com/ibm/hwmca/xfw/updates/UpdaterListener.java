package com.ibm.hwmca.xfw.updates;

import java.util.EventListener;

/**
 * Told of the progress and the end of an updater's operations.
 */
public interface UpdaterListener extends EventListener
{
    void operationProgressing(UpdaterEvent event);

    void operationCompleted(UpdaterEvent event);
}
