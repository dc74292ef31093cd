/*
 * Starts the comms fixture and subscribes to remote messages of one MessageId. It then publishes
 * three PartitionedMessages from an FcsEntity built with the local machine's id and waits for two
 * partitions to arrive. After one more second it checks that exactly two arrived and that the
 * "DATE" one, whose payload is a Date, is not among them.
 */
package com.ibm.hwmca.fw.util.msgsvc;

import static org.junit.Assert.assertEquals;

import com.ibm.hwmca.fw.fcs.CommsFixture;
import com.ibm.hwmca.fw.fcs.FcsServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * A console publishes to another: its FcsEntity sends the message to the FcsSupporter of the
 * other, which delivers it to the subscribers of its id.
 */
public class MessageServiceTest
{
    @Test(timeout = 60000)
    public void aMessageOfAnotherConsoleReachesTheSubscriberAndNoOtherClassIsRead() throws Exception
    {
        CommsFixture.start();
        final List partitions = new ArrayList();
        MessageId id = new MessageId("MessageServiceTest");
        MessageService.getMessageService().subscribeToRemote(id, new MessageSubscriber()
        {
            public void receiveMessage(Message msg, Object sender)
            {
                // Delivery comes on another thread, so the list is guarded by its own monitor, and
                // notifyAll wakes the waiting test.
                synchronized (partitions)
                {
                    partitions.add(((PartitionedMessage) msg).getPartition());
                    partitions.notifyAll();
                }
            }
        }, false);
        // The entity is built with this machine's own id, so the console publishes to itself
        // through the comms path.
        FcsEntity console = new FcsEntity(FcsServer.getFcsServer().getLocalMachineId());
        console.publish(new PartitionedMessage(id, "DATE", new Date()));
        console.publish(new PartitionedMessage(id, "PART_DAD_WHOS_PRIME", null));
        console.publish(new PartitionedMessage(id, "PART_DAD_PRIME_INFO", "0-0/0"));
        synchronized (partitions)
        {
            // The loop re-checks the count after each wakeup; if fewer than two ever arrive, the
            // 60-second timeout ends the test.
            while (partitions.size() < 2)
            {
                partitions.wait();
            }
        }
        // The extra second gives a late third message time to arrive, so the exact count of two
        // can catch it.
        Thread.sleep(1000);
        assertEquals(2, partitions.size());
        assertEquals(false, partitions.contains("DATE"));
    }
}
