package com.ibm.hwmca.base.time;

import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;

/**
 * Log information and error ids for the console date and time tasks.
 */
public interface ErrorIds
{
    /**
     * Interface fields are implicitly public static final. Every class implementing this interface
     * shares this log identity.
     */
    FrameworkClassLogInfo LOGINFO = new FrameworkClassLogInfo(
            (byte) 105,
            "CustDateTime"
        );

    /**
     * Used for unexpected error in the Time Task.
     */
    short CONSOLE_TIME_TASK_GENERAL_ERROR = 1;

    /**
     * Used for unexpected error in the Time Tasklet.
     */
    short CONSOLE_TIME_TASKLET_GENERAL_ERROR = 2;

    /**
     * Used when the master time source interface could not be found.
     */
    short MASTER_TIME_SOURCE_INTERFACE_NOT_FOUND = 3;

    /**
     * Used when an unrecognized action command is encountered on a callback.
     */
    short UNRECOGNIZED_ACTION_COMMAND = 4;

    /**
     * Used when an unexpected data parsing error occurs.
     */
    short UNEXPECTED_DATE_PARSING_ERROR = 5;

    /**
     * Used when a  master time source could not be found.
     */
    short MASTER_TIME_SOURCE_NOT_FOUND = 6;

    /**
     * Used when an unexpected exception was caught during a sync task
     * execution.
     */
    short UNEXPECTED_EXCEPTION_DURING_SYNC = 7;

    /**
     * Used when a failure occurs trying to run the set time program.
     */
    short ERROR_RUNNING_SET_TIME_PROGRAM = 8;

    /**
     * Used when the set time program fails.
     */
    short SET_TIME_PROGRAM_FAILED = 9;

    /**
     * Used for unexpected error in the Time Sync Attention Tasklet.
     */
    short TIME_SYNC_ATTENTION_TASKLET_GENERAL_ERROR = 10;

    /**
     * Used when a failure occurs trying to run the set time zone program.
     */
    short ERROR_RUNNING_SET_TZ_PROGRAM = 11;

    /**
     * Used when the set time zone program fails.
     */
    short SET_TZ_PROGRAM_FAILED = 12;

    /**
     * Used when an error occurs attempting to create a temporary file.
     */
    short ERROR_CREATING_TEMP_FILE = 13;

    /**
     * Used when an error occurs attempting to close a temporary file.
     */
    short ERROR_CLOSING_TEMP_FILE = 14;

    /**
     * Used when an error occurs attempting to delete a temporary file.
     */
    short ERROR_DELETING_TEMP_FILE = 15;

    /**
     * Used when an error occurs attempting to close a clock file.
     */
    short ERROR_CLOSING_CLOCK_FILE = 16;

     /**
     * Used when an error occurs attempting to handle a clock or time zone file.
     */
     short ERROR_HANDLING_CLOCK_TZ_FILE = 17;

     /**
     * Used when an error occurs attempting to close a clock or time zone file.
     */
     short ERROR_CLOSING_CLOCK_TZ_FILE = 18;

    /**
     * Raised when bean creation fails on the initial display.
     */
    short ERROR_CREATE_BEAN_INIT = 19;

    /**
     * Raised when bean creation fails during an update.
     */
    short ERROR_CREATE_BEAN_UPDATE = 20;
}
