/*
 * Relays bytes both ways between two already connected sockets. start hands two SocketPair jobs to
 * WorkThread.invokeAsync: one reads s1 and writes s2, the other does the reverse. This object is
 * both performer and completion listener for each job. Each performWork copies until end of stream
 * or an error, then closes both sockets of its pair. That also ends the opposite copy, since its
 * read on a closed socket fails.
 */
package com.ibm.hwmca.fw.soo;

import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.WorkEvent;
import com.ibm.hwmca.fw.util.WorkListener;
import com.ibm.hwmca.fw.util.WorkPerformer;
import com.ibm.hwmca.fw.util.WorkThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class StreamProxy
        implements WorkListener, WorkPerformer {

    private Socket s1;

    private Socket s2;

    public StreamProxy(Socket s1, Socket s2) {
        this.s1 = s1;
        this.s2 = s2;
    }

    private final static String TRACE_MASKT = "XSOOPRXT";
    private final static String TRACE_MASKF = "XSOOPRXF";
    private final static String TRACE_MASKD = "XSOOPRXD";

    public void start()
    {
        Trace.trace(TRACE_MASKT, "-> start");


        WorkThread.invokeAsync(this,
                this,
                new SocketPair(this.s1, this.s2),
                "StreamProxy from " + this.s1.getInetAddress().getHostAddress() + " to " + this.s2.getInetAddress().getHostAddress());

        WorkThread.invokeAsync(this,
                this,
                new SocketPair(this.s2, this.s1),
                "StreamProxy from " + this.s2.getInetAddress().getHostAddress() + " to " + this.s1.getInetAddress().getHostAddress());


        Trace.trace(TRACE_MASKT, "<- start");
    }

    public Object performWork(Object obj)
          throws Throwable
    {
        Trace.trace(TRACE_MASKT, "-> performWork");

        // obj is one of the SocketPair objects built in start.
        SocketPair theSocketPair = (SocketPair) obj;

        InputStream  in  = theSocketPair.getInputSocket().getInputStream();
        OutputStream out = theSocketPair.getOutputSocket().getOutputStream();

        try {
            byte buffer[] = new byte[4096];
            Trace.trace(TRACE_MASKF, "About to issue first read on input socket");
            int howMany = in.read(buffer);
            Trace.trace(TRACE_MASKD, "read count=" + howMany);
            // read returns -1 only at end of stream; any other count, up to the 4096-byte buffer,
            // is written out as is. For example, a 1500-byte read writes buffer[0..1499] and
            // nothing left over from an earlier, longer read.
            while (howMany != -1) {
                out.write(buffer, 0, howMany);
                howMany = in.read(buffer);
                Trace.trace(TRACE_MASKD, "read count=" + howMany);
            }
            Trace.trace(TRACE_MASKD, "Reached end-of-file on input stream");
        } catch (Exception e) {
                // An error, such as a read failing after the other direction closed the sockets,
                // ends copying quietly; the finally block still closes both sockets.
                Trace.trace(TRACE_MASKF, "Caught an Exception: " + e);
            // close sockets
        } finally {
            Trace.trace(TRACE_MASKF, "Closing input socket");
            // Both sockets are closed however the loop ended; a second close from the other
            // direction's thread has no further effect, and close errors are ignored.
            try {  theSocketPair.getInputSocket().close();  } catch (IOException e) {}
            Trace.trace(TRACE_MASKF, "Closing output socket");
            try {  theSocketPair.getOutputSocket().close();  } catch (IOException e) {}
        }

        Trace.trace(TRACE_MASKT, "<- performWork");

        return null;
    }

    public void workCompleted(WorkEvent event)
    {
        Trace.trace(TRACE_MASKT, "<> workCompleted; " + (event.hasException() ? "an exception occurred: " + event.getException().getMessage() : "no exception"));
    }



    // Class used to pass pairs of sockets to worker threads.

    private static class SocketPair {
        private Socket inputSocket;
        private Socket outputSocket;

        SocketPair(Socket in, Socket out) {
            this.inputSocket  = in;
            this.outputSocket = out;
        }

        Socket getInputSocket() {
            return this.inputSocket;
        }

        Socket getOutputSocket() {
            return this.outputSocket;
        }
    }

}
