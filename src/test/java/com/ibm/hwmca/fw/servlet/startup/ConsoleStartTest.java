package com.ibm.hwmca.fw.servlet.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.managed.BaseTower;
import com.ibm.hwmca.fw.shutdown.ShutdownManager;
import com.ibm.hwmca.fw.system.Manager;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the console through the startup servlet, and its shutdown with a return code
 * through the shutdown manager, in a console data folder of its own. The console is started
 * once for both; the shutdown ends the JVM 14 seconds after its request; the tests run in a JVM of
 * their own and end before that.
 */
public class ConsoleStartTest
{
    private static File consolePath;

    /** Whether the keep-alive tasklet, the last step of the start, came to wait. */
    private static boolean keepAliveWaited;

    @BeforeClass
    public static void startConsole() throws Exception
    {
        consolePath = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", consolePath.getPath() + File.separator);
        System.setProperty("START_BROWSER", "false");
        new BobcatStartupServlet().init();
        keepAliveWaited = waitFor(new Condition() {
            public boolean holds()
            {
                return keepAliveWaits();
            }
        });
    }

    @Test
    public void c1TheStartRunsTheManagerTowersAndKeepAlive() throws Exception
    {
        assertTrue(Manager.getManager().managerStartupSucceeded());
        assertNotNull(BaseTower.getBaseTower());
        assertTrue("the keep-alive tasklet waits", keepAliveWaited);
    }

    @Test
    public void c2ShutdownEndsTheKeepAliveWithItsReturnCode() throws Exception
    {
        final File rc = new File(consolePath, "rc");
        ShutdownManager.shutdownConsole(new LocalizableText("test"), null, new Date());

        assertTrue("rc written", waitFor(new Condition() {
            public boolean holds()
            {
                return rc.length() > 0;
            }
        }));
        assertEquals("102", new String(Files.readAllBytes(rc.toPath()), "UTF-8"));
    }

    private interface Condition
    {
        boolean holds();
    }

    private static boolean waitFor(Condition condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.holds(); i++)
        {
            Thread.sleep(100);
        }
        return condition.holds();
    }

    private static boolean keepAliveWaits()
    {
        for (Iterator i = Thread.getAllStackTraces().values().iterator(); i.hasNext();)
        {
            StackTraceElement[] stack = (StackTraceElement[]) i.next();
            for (int j = 0; j < stack.length; j++)
            {
                if (stack[j].getClassName().equals("com.ibm.hwmca.fw.system.KeepAliveTasklet"))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
