package com.ibm.hwmca.fw.tasklet;

import java.io.Serializable;

/**
 * Code a tasklet sends to its client to run there (see TaskletManager.invokeExitOnClient); the
 * answer of exit() goes back to the tasklet.
 */
public interface TaskletClientExitInterface extends Serializable
{
    Object exit();
}
