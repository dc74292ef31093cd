/*
 * Uses the shutdown manager singleton with console data in a new temporary folder, set once before
 * the tests. One test adds and removes scripts, which are kept in per-event files under "scripts".
 * The other queues two deferred requests, starts one of them and checks that a further request is
 * refused while it is pending.
 */
package com.ibm.hwmca.fw.shutdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the shutdown manager: the scripts kept for the next shutdown and
 * start, and deferred requests. A request that starts ends this JVM some seconds later; the tests
 * run in a JVM of their own and end before that.
 */
public class ShutdownManagerTest
{
    private static File consolePath;

    @BeforeClass
    public static void consoleData() throws Exception
    {
        consolePath = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", consolePath.getPath() + File.separator);
    }

    @Test
    public void scriptsAreWrittenOnceEachAndTheFileGoesWithTheLast() throws Exception
    {
        // The manager is one shared instance, so the tests use the same state.
        ShutdownManager manager = ShutdownManager.getShutdownManager();
        File script = new File(consolePath, "scripts/atStartup");

        // Adding the same script a second time returns false and writes nothing.
        assertTrue(manager.addScript("/opt/a.sh", ShutdownManager.EXECUTE_AT_STARTUP));
        assertFalse(manager.addScript("/opt/a.sh", ShutdownManager.EXECUTE_AT_STARTUP));
        String text = new String(Files.readAllBytes(script.toPath()), "UTF-8");
        // Each script line appends the script's output and errors to the script file's path plus
        // ".out".
        assertTrue(text, text.contains("/opt/a.sh >> " + script.getPath() + ".out 2>&1"));
        assertFalse(new File(consolePath, "scripts/atShutdown").exists());

        // Removing the last script deletes the file.
        assertTrue(manager.removeScript("/opt/a.sh", ShutdownManager.EXECUTE_AT_STARTUP));
        assertFalse(script.exists());
    }

    @Test
    public void theMostSevereDeferredRequestStartsAndAnyOtherIsRefused() throws Exception
    {
        ShutdownManager manager = ShutdownManager.getShutdownManager();
        ShutdownRequest restart = new ShutdownRequest(new LocalizableText("test"), 2, null);
        ShutdownRequest powerOff = new ShutdownRequest(new LocalizableText("test"), 4, null);
        restart.setDeferred(true);
        powerOff.setDeferred(true);
        manager.shutdownRequest(restart);
        manager.shutdownRequest(powerOff);
        // Deferred requests wait in the queue; none is pending until one is started.
        assertEquals(2, manager.queryDeferredRequests().size());
        assertEquals(null, manager.queryPendingRequest());

        // Of the requests with levels 2 and 4, the one with 4 becomes pending, and its exit status
        // is 103.
        manager.startDeferredRequest();
        assertEquals(powerOff, manager.queryPendingRequest());
        assertEquals(103, manager.queryPendingRequest().getExitStatus());
        try
        {
            // Any new request while one is pending raises ShutdownInProcessException.
            ShutdownManager.restartApplication(new LocalizableText("test"), null, null);
            fail("a second request while one runs");
        }
        catch (ShutdownInProcessException expected)
        {
        }
    }
}
