/*
 * Checks three background facilities: HMCTimer one-shot and repeating schedules, a WorkThread that
 * hands each result or thrown failure to its listener as a WorkEvent, and a TimerQueue that tells
 * each due entry's listener. Each test gathers callbacks from other threads in a bounded blocking
 * queue and polls it with a 5-second limit, so a missing callback gives null instead of hanging.
 * Class setup points CONSOLE_PATH at a fresh temporary directory and sets the location to 3 before
 * any test runs.
 */
package com.ibm.hwmca.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.system.CommonSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Timers and background work run the console's tasks on their threads.
 */
public class BackgroundWorkTest
{
    /** The console's location is left as other tests expect it, outside the one-process console. */
    @AfterClass
    public static void locationOfOtherTests()
    {
        CommonSystem.getCommonSystem().setLocation(0);
    }

    @BeforeClass
    public static void consoleData() throws Exception
    {
        // The path is stored with a trailing separator, for example a temporary "console123"
        // directory becomes ".../console123/".
        File dir = Files.createTempDirectory("console").toFile();
        System.setProperty("CONSOLE_PATH", dir.getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
    }

    @Test
    public void timerRunsTasksOnceAndPeriodicallyUntilCanceled() throws Exception
    {
        // Holds up to 100 runs; the periodic task keeps adding until it is canceled, so the test
        // drains the queue as it goes.
        final BlockingQueue runs = new ArrayBlockingQueue(100);
        HMCTimerTask task = new HMCTimerTask()
        {
            // Records the run parameter, which is the last TimerParms argument, so each entry
            // reads "once" or "again".
            public void run(TimerTaskExecutionControl timer, Object runParm)
            {
                runs.add(runParm);
            }
        };
        HMCTimer timer = HMCTimer.getHMCTimer();
        // The first schedule (50, 0) is expected to run exactly once, and the second (0, 20) is
        // expected to repeat until it is canceled.
        timer.schedule(task, new TimerParms(50, 0, true, "once"));
        TimerTaskControl periodic = timer.schedule(task, new TimerParms(0, 20, true, "again"));

        List seen = new ArrayList();
        // Takes five runs in arrival order; a stalled timer yields nulls after 5 s each, so the
        // loop still ends.
        while (seen.size() < 5)
            seen.add(runs.poll(5, TimeUnit.SECONDS));
        periodic.cancel();
        assertTrue(seen.toString(), seen.contains("once"));
        // Among the five runs, "once" must appear exactly once, however many "again" runs surround
        // it.
        assertEquals(seen.toString(), 1, Collections.frequency(seen, "once"));
        // After the cancel the queue is emptied and the test waits 100 ms; the bound of one leaves
        // room for a single run that lands after the clear.
        runs.clear();
        Thread.sleep(100);
        assertTrue("a canceled task runs no more: " + runs, runs.size() <= 1);
    }

    @Test
    public void workResultsAndFailuresReachTheListener() throws Exception
    {
        final BlockingQueue events = new ArrayBlockingQueue(10);
        WorkListener listener = new WorkListener()
        {
            public void workCompleted(WorkEvent event)
            {
                events.add(event);
            }
        };
        WorkPerformer performer = new WorkPerformer()
        {
            public Object performWork(Object params) throws Throwable
            {
                // A null input throws, so the second request, which passes null, comes back as a
                // failure event instead of a result.
                if (params == null)
                    throw new IllegalStateException("no input");
                return "done " + params;
            }
        };
        WorkThread worker = new WorkThread("test worker");
        worker.startWorker();
        // Both requests go to the same worker, and the test expects their events in request order;
        // the fourth argument reaches performWork, which gives "done job".
        worker.requestWork(listener, performer, "first", "job");
        worker.requestWork(listener, performer, "second", null);

        WorkEvent first = (WorkEvent)events.poll(5, TimeUnit.SECONDS);
        assertEquals("done job", first.getResult());
        assertNull(first.getException());
        WorkEvent second = (WorkEvent)events.poll(5, TimeUnit.SECONDS);
        // The thrown exception travels inside the event, and its message is kept.
        assertTrue(second.hasException());
        assertEquals("no input", second.getException().getMessage());
        worker.stopWorker();
    }

    @Test
    public void timerQueueTellsEachExpiryEvenInTheSameMillisecond() throws Exception
    {
        final BlockingQueue expired = new ArrayBlockingQueue(10);
        TimerQueueListener listener = new TimerQueueListener()
        {
            public void timerExpired(TimerQueueEvent event)
            {
                expired.add(event.getData());
            }
        };
        // Entries "a" and "b" are due at the same 30, and the third is removed before its 40
        // comes.
        TimerQueue queue = new TimerQueue("test queue");
        String dropped = "dropped";
        queue.add(30, "a", listener);
        queue.add(30, "b", listener);
        queue.add(40, dropped, listener);
        queue.remove(dropped);
        List seen = new ArrayList();
        seen.add(expired.poll(5, TimeUnit.SECONDS));
        seen.add(expired.poll(5, TimeUnit.SECONDS));
        // Sorted because the test does not fix which of two entries due at once is told first.
        Collections.sort(seen);
        assertEquals("[a, b]", seen.toString());
        // The extra 100 ms wait, past the removed entry's 40, must stay empty, so a removed entry
        // never fires.
        assertSame(null, expired.poll(100, TimeUnit.MILLISECONDS));
    }
}
