/*
 * Creates the trace file and the trace control file in the trace directory of a fresh console
 * folder. It runs the clean-up and expects only the control file to remain. The removal key must
 * be the class name.
 */
package com.ibm.hwmca.base.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.util.BaseFileControl;

import java.io.File;

import org.junit.Test;

/**
 * The console's trace files are removed, all but the trace control file.
 */
public class ConsoleTraceCleanUpFilesTest
{
    @Test
    public void traceFilesAreRemovedButTheControlFile() throws Exception
    {
        new ConsoleFolder();
        File dir = new File(BaseFileControl.getFilePath("iqzdtrac.trm"));
        assertTrue(new File(dir, "iqzdtrac.trm").createNewFile());
        assertTrue(new File(dir, "iqzdtctl.trm").createNewFile());
        ConsoleTraceCleanUpFiles files = new ConsoleTraceCleanUpFiles();
        assertEquals(ConsoleTraceCleanUpFiles.class.getName(), files.getRemovalKey());
        files.removeFiles();
        // The order of list is unspecified, but with one file left the string is fixed.
        assertEquals("[iqzdtctl.trm]", java.util.Arrays.toString(dir.list()));
        assertTrue(dir.getPath(), dir.getPath().endsWith("trace"));
    }
}
