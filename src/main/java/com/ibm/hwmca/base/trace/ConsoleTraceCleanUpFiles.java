/*
 * Clears out the console trace directory as one entry of the cleanup framework. removeFiles finds
 * the directory from the location of a named trace file and stores it in the static filePath.
 * deleteFileList then removes every entry there except the trace control file, logging each
 * result. getTitle and getRemovalKey supply the display text and the key for this remover.
 */
package com.ibm.hwmca.base.trace;

import com.ibm.hwmca.base.cleanup.RemovableFiles;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;

public class ConsoleTraceCleanUpFiles implements RemovableFiles
{
    private static final String TRACE_MASKT = "XTRCCLUT";
    private static final String TRACE_MASKF = "XTRCCLUF";
    private static final String TRACE_MASKD = "XTRCCLUD";

    /**
     * Runs during class initialization. traceClass has no initializer of its own, so it is still
     * null here and the value assigned now is kept, giving this class's fully qualified name as
     * the key.
     */
    private static String removalKey = (ConsoleTraceCleanUpFiles.traceClass == null ? (traceClass = classForName("com.ibm.hwmca.base.trace.ConsoleTraceCleanUpFiles")) : ConsoleTraceCleanUpFiles.traceClass).getName();
    private static String TEXT = "consoletracecleanupfiles.text";

    /**
     * Static, so all instances share it. deleteFileList reads it and needs removeFiles to have set
     * it first.
     */
    private static String filePath = null;

    public LocalizableText
    getTitle()
    {
        return new LocalizableText("com/ibm/hwmca/fw/res/common", TEXT);
    }

    public void
    removeFiles()
    {
        Trace.trace(TRACE_MASKF, "-> ConsoleTraceCleanUpFiles.removeFiles()");

        try
        {
            //
            // Get the file path of the trace directory. The files are
            // located directly in the trace directory.
            //
            filePath = BaseFileControl.getFilePath("iqzdtrac.trm");
        }
        catch (HException e)
        {
            Trace.trace(TRACE_MASKF, "HException occurred in ConsoleTraceCleanupFiles: " + e);
            return;
        }

        // The deletion runs only after the path lookup succeeds.
        deleteFileList();

        Trace.trace(TRACE_MASKF, "<- ConsoleTraceCleanupFiles.removeFiles()");
    }

    public String
    getRemovalKey()
    {
        return removalKey;
    }

    private void
    deleteFileList()
    {
        boolean success;

        File dir = new File(filePath);
        File[] delList = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so nothing is
        // deleted.
        if (delList == null)
        {
            return;
        }

        for (int i = 0; i < delList.length; i++)
            {
            // the trace control file is kept
            if (!delList[i].getName().equals("iqzdtctl.trm"))
                {
                    // File.delete fails for a non-empty subdirectory, so such entries are only
                    // logged as not deleted.
                    success = delList[i].delete();
                if (!success)
                {
                    Trace.trace(TRACE_MASKF,"-- ConsoleTraceCleanupFiles File: " + delList[i] + " could not be Deleted");
                }
                else
                {
                    Trace.trace(TRACE_MASKF,"-- ConsoleTraceCleanupFiles File: " + delList[i] + " Deleted");
                }
            }
        }
    }

    static Class traceClass;
    static Class
    classForName(
        String   className
    ){
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Wraps the checked exception as an Error so it can be thrown from the static
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
