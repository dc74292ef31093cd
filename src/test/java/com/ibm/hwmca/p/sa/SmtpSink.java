/*
 * Accepts connections on a free port chosen by the system and serves them one at a time on a
 * daemon thread. Every line a client sends is appended to a shared buffer, which text() and
 * await() read. Replies follow a minimal SMTP exchange: a greeting, 250 for most commands, 354 to
 * start the message body, and 221 on QUIT.
 */
package com.ibm.hwmca.p.sa;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An SMTP server of this machine that takes every message and keeps what it was sent; it forwards
 * the mail of elsewhere.example and refuses that of nowhere.example.
 */
public class SmtpSink
{
    /**
     * Appends and reads both lock this buffer, so text() never sees half a line.
     */
    private final StringBuffer mail = new StringBuffer();
    /**
     * Port 0 lets the system pick a free port; the field initializers run before the constructor
     * body, so port is set before the thread starts.
     */
    private final ServerSocket server = new ServerSocket(0);
    public final int port = server.getLocalPort();

    public SmtpSink() throws Exception
    {
        Thread t = new Thread("smtp")
        {
            public void run()
            {
                // Serves connections forever; a failing connection is dropped silently and the
                // next accept follows, and the daemon flag keeps this thread from holding the JVM
                // open.
                while (true)
                {
                    try (Socket s = server.accept())
                    {
                        converse(s);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void converse(Socket s) throws Exception
    {
        // readLine strips the line ends, so commands and the lone "." are compared without CR or
        // LF.
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true);
        // The greeting goes out before the client speaks, as SMTP clients wait for it.
        out.print("220 ready\r\n");
        out.flush();
        boolean data = false;
        for (String line; (line = in.readLine()) != null;)
        {
            synchronized (mail)
            {
                mail.append(line).append('\n');
            }
            // Inside the body every line is recorded but answered only when the lone "." ends it,
            // with 250.
            if (data)
            {
                if (line.equals("."))
                {
                    data = false;
                    out.print("250 ok\r\n");
                }
            }
            else if (line.startsWith("DATA"))
            {
                data = true;
                out.print("354 go on\r\n");
            }
            else if (line.startsWith("RCPT") && line.contains("@elsewhere.example"))
                out.print("251 not local, will forward\r\n");
            else if (line.startsWith("RCPT") && line.contains("@nowhere.example"))
                out.print("550 no such user\r\n");
            else if (line.startsWith("QUIT"))
            {
                out.print("221 bye\r\n");
                out.flush();
                // Returning ends the conversation, and the try-with-resources in run closes the
                // socket.
                return;
            }
            else
                out.print("250 ok\r\n");
            out.flush();
        }
    }

    public String text()
    {
        synchronized (mail)
        {
            return mail.toString();
        }
    }

    /** Whether the mail holds the text within 20 seconds. */
    public boolean await(String text) throws InterruptedException
    {
        // Polls at 100 ms for up to 200 rounds; the final check after the loop gives the answer
        // even when the text arrives on the last round.
        for (int i = 0; i < 200 && !text().contains(text); i++)
            Thread.sleep(100);
        return text().contains(text);
    }
}
