package com.ibm.hwmca.fw.servlet.pmod.task;

/**
 * The task behind a portal has ended, so its panels can no longer be reached.
 */
public class TaskEndedException extends RuntimeException {

    public TaskEndedException(String message) {
        super(message);
    }
}
