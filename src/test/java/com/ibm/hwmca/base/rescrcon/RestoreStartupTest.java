package com.ibm.hwmca.base.rescrcon;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.upgrddat.StartupHookHost;
import com.ibm.hwmca.fw.tasklet.TaskTestSupport;

import org.junit.Test;

/**
 * Job M4 at the start: the restore of critical console data, the first startup hook, ends (and
 * the start goes on) when no restore can be done.
 */
public class RestoreStartupTest
{
    @Test(timeout = 60000)
    public void startGoesOnWithoutRestore() throws Exception
    {
        TaskTestSupport.startConsole();
        new ConsoleFolder();
        assertEquals(1, StartupHookHost.run(RestoreTasklet.class));
    }
}
