/*
 * Runs tasklets in this JVM through Client, which creates the tasklet from its class name. init
 * returns the answer to the first request, and terminate ends the tasklet. The tests check that an
 * exit runs on a thread other than the caller's, and that a failing tasklet answers with
 * ErrorResponseData and is destroyed and unregistered. They also check that terminate destroys the
 * tasklet and that a class which is not a tasklet is refused with id -1. The class setup must run
 * before any Client is made, because the location it sets decides the transport.
 */
package com.ibm.hwmca.fw.tasklet.xport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.Tasklet;
import com.ibm.hwmca.fw.tasklet.TaskletClientExitInterface;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;
import com.ibm.hwmca.fw.tasklet.TaskletResponse;
import com.ibm.hwmca.fw.tasklet.impl.TaskletRegistry;
import com.ibm.hwmca.fw.tasklet.impl.response.ErrorResponseData;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A tasklet served in this JVM (the unified location's transport): control requests from the
 * tasklet to its client, a failing tasklet, and the end of a tasklet.
 */
public class TaskletTransportTest
{
    @BeforeClass
    public static void unifiedLocation() throws Exception
    {
        // CONSOLE_PATH points at a new temporary folder and ends with a separator.
        System.setProperty("CONSOLE_PATH", Files.createTempDirectory("console").toFile().getPath() + File.separator);
        CommonSystem.getCommonSystem().setLocation(3);
    }

    /** Asks its client for the name of the thread that runs code there. */
    public static class AskingTasklet extends Tasklet
    {
        public void init(Object data)
        {
        }

        public void service(TaskletRequest request, TaskletResponse response) throws TaskletException
        {
            // invokeExitOnClient runs the exit on the client side and returns its result, which is
            // put in the response under clientThread.
            response.setData("clientThread", getTaskletManager().invokeExitOnClient(new TaskletClientExitInterface() {
                public Object exit()
                {
                    return Thread.currentThread().getName();
                }
            }));
            response.noAction();
        }
    }

    /** Fails its first request; tells when it is destroyed. */
    public static class FailingTasklet extends Tasklet
    {
        /**
         * The flag is volatile because it is set on the tasklet side and read on the test thread.
         */
        static volatile boolean destroyed = false;

        public void init(Object data)
        {
        }

        public void service(TaskletRequest request, TaskletResponse response)
        {
            // The exception is unchecked rather than a TaskletException, and the test still
            // expects it to come back as ErrorResponseData.
            throw new IllegalStateException("fails");
        }

        public void destroy()
        {
            destroyed = true;
        }
    }

    /** Answers every request; tells when it is destroyed. */
    public static class QuietTasklet extends Tasklet
    {
        static volatile boolean destroyed = false;

        public void init(Object data)
        {
        }

        public void service(TaskletRequest request, TaskletResponse response)
        {
            response.noAction();
        }

        public void destroy()
        {
            destroyed = true;
        }
    }

    @Test
    public void codeOfTheTaskletRunsOnItsClientsControlThread() throws Exception
    {
        Client client = new Client(AskingTasklet.class.getName(), null);
        TaskletResponse response = client.init();
        assertTrue(String.valueOf(response.getData("clientThread")).length() > 0);
        // The exit ran on a different thread from the one that called init.
        assertNotEquals(Thread.currentThread().getName(), response.getData("clientThread"));
        client.terminate();
    }

    @Test
    public void aFailingTaskletAnswersWithAnErrorAndIsDestroyed() throws Exception
    {
        Client client = new Client(FailingTasklet.class.getName(), null);
        TaskletResponse response = client.init();
        assertTrue(response.getResponseData() instanceof ErrorResponseData);
        // The flag is already true when init returns, so the failure destroys the tasklet before
        // the answer arrives.
        assertTrue(FailingTasklet.destroyed);
        assertFalse(TaskletRegistry.getRegistry().contains(response.getTaskletId()));
        client.terminate();
    }

    @Test
    public void theClientsTerminateEndsTheTasklet() throws Exception
    {
        Client client = new Client(QuietTasklet.class.getName(), null);
        // The id comes from the initial response and is registered until terminate.
        int id = client.init().getTaskletId();
        assertTrue(TaskletRegistry.getRegistry().contains(id));
        client.terminate();
        // Destruction and removal from the registry have both happened by the time terminate
        // returns.
        assertTrue(QuietTasklet.destroyed);
        assertFalse(TaskletRegistry.getRegistry().contains(id));
    }

    @Test
    public void aClassThatIsNotATaskletIsRefusedBeforeItIsMade() throws Exception
    {
        TaskletResponse response = new Client(String.class.getName(), null).init();
        // The refused class gets no tasklet id (-1), and the error carries a
        // TaskletControlException.
        assertEquals(-1, response.getTaskletId());
        assertTrue(((ErrorResponseData) response.getResponseData()).getException() instanceof TaskletControlException);
    }
}
