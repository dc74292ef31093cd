package com.ibm.hwmca.fw.ui;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.Trace;

/**
 * A singleton class that builds and holds the names of the temporary files
 * used by the UI.
 *
 */
class FileNames
{
    /**
     * The key used to look up the temporary directory path.
     */
    private static final String TEMP_DIR_KEY = "uitmp";

    /**
     * The name of a file used for recording objects.
     */
    private static final String OBJECTS_FILE_NAME = "objects";

    /**
     * The prefix of the group file names.
     */
    private static final String GROUP_FILE_NAME_PREFIX = "group.";

    /**
     * The prefix of the task group file names, following the group prefix.
     */
    private static final String TASK_GROUP_FILE_NAME_PREFIX = "task.";

    /**
     * The prefix of the managed object group file names, following the group prefix.
     */
    private static final String MO_GROUP_FILE_NAME_PREFIX = "mo.";

    /**
     * The prefix of the file names used for recording which tasks are allowed.
     */
    private static final String ALLOWED_TASKS_FILE_NAME_PREFIX = "allowedtasks.";

    /**
     * The name of a file used for recording unacceptable managed objects.
     */
    private static final String UNACCEPTABLE_FILE_NAME =
            "unacceptablemanagedobjects";

    /**
     * The name of a file used for recording root managed objects.
     */
    private static final String ROOT_MANAGED_OBJECTS_FILE_NAME =
            "rootmanagedobjects";

    /**
     * Names are built by plain concatenation with no separator added, so each name is this path
     * followed directly by the file name.
     */
    private String tempPathName;

    //  Pre-computed file name prefixes
    private String groupFilePrefix;
    private String taskGroupFilePrefix;
    private String moGroupFilePrefix;
    private String allowedTasksFilePrefix;

    /**
     * The singleton FileNames object
     */
    private static FileNames instance = null;

    private static final String TRACE_MASKT = "HUIFILNT";
    private static final String TRACE_MASKF = "HUIFILNF";
    private static final String TRACE_MASKD = "HUIFILND";

    /**
     * The private constructor. Get the temp path name so it can be reused, and
     * cached.
     */
    private FileNames() throws HException
    {
        Trace.trace(TRACE_MASKF, "-> FileNames.FileNames()");

        // If the path lookup throws, the exception is passed on to the caller, so no instance
        // with unset names is created or cached.
        try
        {
            tempPathName = BaseFileControl.getFilePath(TEMP_DIR_KEY);

            groupFilePrefix = tempPathName + GROUP_FILE_NAME_PREFIX;
            // Example: with a path of "/tmp/ui/", this gives "/tmp/ui/group.task." and the next
            // line gives "/tmp/ui/group.mo.".
            taskGroupFilePrefix = groupFilePrefix + "task.";
            moGroupFilePrefix = groupFilePrefix + "mo.";
            allowedTasksFilePrefix = tempPathName + ALLOWED_TASKS_FILE_NAME_PREFIX;
        }
        catch (HException hexc)
        {
            // Passed on; no instance is cached, so a later call tries again
            throw hexc;
        }

        Trace.trace(TRACE_MASKF, "<- FileNames.FileNames()");
    }

    /**
     * @return the singleton instance of FileNames
     */
    static synchronized FileNames getFileNames() throws HException
    {
        // The method is synchronized, so concurrent first calls create only one instance. Later
        // calls return it.
        if (instance == null)
        {
            instance = new FileNames();
        }

        return instance;
    }



    /**
     * Returns the task group file name for the given task subtype.
     */
    String getTaskGroupFileName(String tasksubType)
    {
        // Example: subtype "abc" with a path of "/tmp/ui/" gives "/tmp/ui/group.task.abc".
        return taskGroupFilePrefix + tasksubType;
    }

    /**
     * Returns the managed object group file name for the given id.
     */
    String getManagedObjectGroupFileName(String systemId)
    {
        return moGroupFilePrefix + systemId;
    }

    /**
     * Returns a String prefix for filenames used to record whether
     * tasks are allowed.
     * See also getAllowedTasksFileName(String).
     */
    String getAllowedTasksFilePrefix ()
    {
        return allowedTasksFilePrefix;
    }

    /**
     * Returns a String filename for recording whether tasks are allowed
     * for the given suffix.
     */
    String getAllowedTasksFileName(String targetid_tasksubType)
    {
        // Every name built here starts with the value getAllowedTasksFilePrefix returns.
        return allowedTasksFilePrefix + targetid_tasksubType;
    }

    /**
     * Returns the file name used to store unacceptable managed objects.
     */
    String getUnacceptableFileName()
    {
        // A new string is built on each call rather than cached like the prefixes.
        StringBuffer sb = new StringBuffer();

        sb.append(tempPathName);
        sb.append(UNACCEPTABLE_FILE_NAME);

        return sb.toString();
    }

    /**
     * Returns the file name used to store root managed objects.
     */
    String getRootFileName()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(tempPathName);
        sb.append(ROOT_MANAGED_OBJECTS_FILE_NAME);

        return sb.toString();
    }

    /**
     * Returns the file name used to store objects.
     */
    String getObjectsFileName()
    {
        StringBuffer sb = new StringBuffer();

        sb.append(tempPathName);
        sb.append(OBJECTS_FILE_NAME);

        return sb.toString();
    }

    /**
     * Returns the temporary directory path looked up in the constructor.
     */
    String getTempPathName()
    {
        return tempPathName;
    }

}
