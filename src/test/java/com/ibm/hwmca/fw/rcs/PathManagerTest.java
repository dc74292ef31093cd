/*
 * Checks the path manager of the console that CallHomeFixture starts once for the class. A
 * call-home path first waits for availability, then opens, and while its VPN link is up the
 * console keeps the server address in var/run/rcs/vpn. The file goes away some time after the path
 * closes. The manager and the outbound configuration are shared singletons, so a test that holds
 * the queue releases it in a finally block, and a test that replaces the configuration ends with
 * CallHomeFixture.callHome(). The PPP control is checked through the command line that the console
 * records in its actions.
 */
package com.ibm.hwmca.fw.rcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hwmca.base.rsf.CallHomeFixture;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;
import com.ibm.hwmca.fw.rcs.path.CallHomePath;
import com.ibm.hwmca.fw.rcs.path.PathCancelReason;
import com.ibm.hwmca.fw.rcs.path.PathCancelledException;
import com.ibm.hwmca.fw.rcs.path.PathFailedException;
import com.ibm.hwmca.fw.rcs.path.PathPriority;
import com.ibm.hwmca.fw.rcs.path.PathState;
import com.ibm.hwmca.fw.rcs.path.RcsPath;
import com.ibm.hwmca.fw.rcs.util.RcsPppControl;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console started with its manager's list runs the path manager; a call-home path
 * waits its turn, opens the internet VPN (the rcsControl.pl stand-in) to the server of its
 * country, and the link is dropped once no path uses it.
 */
public class PathManagerTest
{
    /**
     * Runs once for the whole class, so every test shares one console, one path manager and one
     * outbound configuration.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        CallHomeFixture.start();
    }

    /**
     * The file exists only while a link is up, and its content is the address of the server that
     * was reached.
     */
    private Path vpn()
    {
        return CallHomeFixture.console.system("var/run/rcs/vpn");
    }

    @Test(timeout = 120000)
    public void callHomePathOpensTheInternetVpn() throws Exception
    {
        // waitForAvailability must return before open() may be called; a HIGH path goes ahead of
        // any LOW ones in the queue.
        CallHomePath path = new CallHomePath(PathPriority.HIGH);
        path.waitForAvailability();
        path.open();
        assertTrue(path.isOpen());
        assertEquals("127.0.0.1", new String(Files.readAllBytes(vpn())).trim());
        assertTrue(CallHomeFixture.console.actions(), CallHomeFixture.console.actions().contains("rcsControl.pl --startvpn"));

        path.close();
        assertEquals(PathState.READY, path.getState());
        // The link is dropped asynchronously after close(), so this polls for up to 300 × 100 ms =
        // 30 s before asserting that the file is gone.
        for (int i = 0; i < 300 && Files.exists(vpn()); i++)
            Thread.sleep(100);
        assertFalse(Files.exists(vpn()));
    }

    @Test(timeout = 120000)
    public void pathFailsWhenNoLinkIsConfigured() throws Exception
    {
        // A fresh configuration with only the call-home server flag set allows neither internet
        // nor dial, so open() finds no link it may use.
        OutboundConfigData out = new OutboundConfigData();
        out.setCallHomeServer(true);
        OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(out);
        try
        {
            CallHomePath path = new CallHomePath(PathPriority.HIGH);
            path.waitForAvailability();
            try
            {
                path.open();
                fail("opened without a link");
            }
            catch (PathFailedException e)
            {
                // The path records why it failed; LINK is the reason for "no link configured".
                assertEquals(PathCancelReason.LINK, path.getCancelReason());
            }
        }
        finally
        {
            // Runs even when the assertions fail, so later tests get the fixture's call-home setup
            // back instead of this empty configuration.
            CallHomeFixture.callHome();
        }
    }

    @Test(timeout = 120000)
    public void pathClosedWhileQueuedIsCancelled() throws Exception
    {
        PathManager manager = PathManager.getPathManager();
        // With the queue held, a path stays QUEUED instead of becoming available, which keeps the
        // waiter blocked until close().
        manager.setQueueOnHold(true);
        CallHomePath path = new CallHomePath(PathPriority.LOW);
        Exception[] thrown = new Exception[1];
        // The waiter gets its own thread because waitForAvailability blocks; the one-element array
        // lets the lambda hand back whatever it threw.
        Thread waiter = new Thread(() -> {
            try { path.waitForAvailability(); } catch (Exception e) { thrown[0] = e; }
        });
        try
        {
            waiter.start();
            // Spins until the manager has actually queued the path, so close() acts on a queued
            // path and not on one still being added.
            while (path.getState() != PathState.QUEUED)
                Thread.sleep(10);
            // The waiter wakes only once close() has put the path back to READY.
            Field lock = RcsPath.class.getDeclaredField("lock");
            lock.setAccessible(true);
            synchronized (lock.get(path))
            {
                path.close();
            }
            waiter.join();
            // The message shows what was thrown, or "null" if the waiter returned normally.
            assertTrue(String.valueOf(thrown[0]), thrown[0] instanceof PathCancelledException);
        }
        finally
        {
            manager.setQueueOnHold(false);
        }
    }

    @Test
    public void highPriorityPathsAreQueuedBeforeLowOnes()
    {
        PathManager manager = PathManager.getPathManager();
        manager.setQueueOnHold(true);
        CallHomePath low = new CallHomePath(PathPriority.LOW);
        CallHomePath high = new CallHomePath(PathPriority.HIGH);
        try
        {
            // LOW is added first, but the queue orders by priority, so HIGH is at index 0 and LOW
            // at index 1.
            manager.addPath(low);
            manager.addPath(high);
            List queued = manager.getQueuedPaths();
            assertEquals(high.getPathIdentifier(), queued.get(0));
            assertEquals(low.getPathIdentifier(), queued.get(1));
            // setPathNext moves a path to the head of the queue regardless of its priority.
            manager.setPathNext(low.getPathIdentifier());
            assertEquals(low.getPathIdentifier(), manager.getQueuedPaths().get(0));
        }
        finally
        {
            // Closing both paths and releasing the hold leaves an empty, running queue for the
            // next test.
            manager.closePath(low.getPathIdentifier());
            manager.closePath(high.getPathIdentifier());
            manager.setQueueOnHold(false);
        }
    }

    @Test(timeout = 120000)
    public void pppGetsEachValueAsOneArgument() throws Exception
    {
        // the stand-in fails as without a modem, and records the call without the password
        RcsPppControl ppp = new RcsPppControl(RcsPppControl.AUTH_CHAP, "internet.ACCT.John Doe", "notused", "noauth");
        assertEquals(RcsPppControl.PPP_ERROR_UNABLE_TO_OPEN, ppp.start());
        String actions = CallHomeFixture.console.actions();
        // The user name keeps its spaces as one argument. The password shows as eight asterisks.
        // The modem device and the speed follow.
        assertTrue(actions, actions.contains("rcsPppControl --chap internet.ACCT.John Doe ******** /dev/modem 38400 user internet.ACCT.John Doe linkname "));
        assertTrue(actions, actions.contains(" updetach noauth"));
    }
}
