/*
 * Starts a console once through CommsFixture, then makes clients the way a program outside the
 * console would. It does this by switching the common system's location only while each Client is
 * built. The tests check three things: a Log sent to the logger tasklet can be read back from the
 * console's log, a request carrying a CompositeName fails with TaskletException, and starting the
 * events tasklet as the logon user fails at init.
 */
package com.ibm.hwmca.fw.tasklet.xport.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.hwmca.fw.log.LogEntryId;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.tasklet.Client;
import com.ibm.hwmca.fw.tasklet.TaskletException;
import com.ibm.hwmca.fw.tasklet.TaskletRequest;

import javax.naming.CompositeName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program run outside the console reaches the console's tasklets
 * through the stream transport, as the logon user of the console's user port.
 */
public class StreamClientTest
{
    @BeforeClass
    public static void console() throws Exception
    {
        CommsFixture.start();
    }

    /** The client of a program outside the console, which takes the default transport. */
    private static Client outsideClient(String taskletClass) throws TaskletException
    {
        // The location is changed only around the constructor, so the transport is chosen there.
        // The finally restores the location even if construction throws, which keeps it right for
        // the console and the later tests.
        CommonSystem.getCommonSystem().setLocation(0);
        try
        {
            return new Client(taskletClass, null);
        }
        finally
        {
            CommonSystem.getCommonSystem().setLocation(3);
        }
    }

    @Test(timeout = 60000)
    public void aProgramOutsideTheConsoleLogsIntoTheConsolesLog() throws Exception
    {
        Client client = outsideClient("com.ibm.hwmca.fw.log.LoggerTasklet");
        client.init();
        // The event name "TOOL" is what the test reads back to find this entry.
        Log event = new Log((byte) 0, (byte) 1, (short) 0, "TOOL", null, null, null, null);
        TaskletRequest request = new TaskletRequest();
        request.setData("Action", "log");
        request.setData("Log", event);
        request.setData("LogAttributes", LogAttributes.DEFAULT);
        // The logger answers with the entry's id under "LogEntryId", which is needed to retrieve
        // the entry.
        LogEntryId id = (LogEntryId) client.request(request).getData("LogEntryId");
        client.terminate();

        assertNotNull(id);
        // The entry is read back from the console's log by its id.
        assertEquals("TOOL", Log.retrieve(id).getEventName());
    }

    @Test(timeout = 60000)
    public void aRequestCarryingAClassOfNeitherTheJdkNorTheConsoleIsRefused() throws Exception
    {
        Client client = outsideClient("com.ibm.hwmca.fw.log.LoggerTasklet");
        client.init();
        TaskletRequest request = new TaskletRequest();
        request.setData("Action", "log");
        request.setData("Log", new Log((byte) 0, (byte) 1, (short) 0, "TOOL", null, null, null, null));
        request.setData("LogAttributes", LogAttributes.DEFAULT);
        // The extra CompositeName under "Name" is the only difference from the first test's
        // request.
        request.setData("Name", new CompositeName("TOOL"));
        try
        {
            // The request is expected to throw, so reaching fail means the value was accepted.
            client.request(request);
            fail("a class of neither the JDK nor the console was read from the request");
        }
        catch (TaskletException expected)
        {
        }
        client.terminate();
    }

    @Test(timeout = 60000)
    public void theLogonUserMayStartNoOtherTasklet() throws Exception
    {
        // The client is made like any outside client, but init must fail for this tasklet class.
        Client client = outsideClient("com.ibm.hwmca.base.vconevnt.ViewConsoleEventsTasklet");
        try
        {
            client.init();
            fail("a tasklet that needs a logged on user started for the logon user");
        }
        catch (TaskletException expected)
        {
        }
        // Terminate is still called after the refused init.
        client.terminate();
    }
}
