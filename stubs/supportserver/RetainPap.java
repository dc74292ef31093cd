package supportserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for RETAIN's program access point (PAP), the part of SupportServer that the console's
 * RETAIN requests reach. Each message is a 2 byte big-endian length that counts itself, then the
 * message, its text in EBCDIC (Cp500). The console logs on with a login record
 * (&lt;LOGIN&gt;...&lt;TOKEN&gt;machine-id:password&lt;/TOKEN&gt;...&lt;/LOGIN&gt;); a token that is not
 * the credentials of a system the server enrolled is refused with a 4 byte return code. RETAIN
 * then reads the request's parameters (READ_COMFILE), holds the conversation of the request's
 * kind and ends it with DISCONNECT and its return code. All of it is kept in the request's
 * entry below the server's folder: login, request, files/NAME, rc; a problem reported gets a PMH
 * (pmh), which a repair verification closes (closed).
 */
class RetainPap
{
    static final String ENCODING = "Cp500";
    /** The return codes at the end of a request: done, and a file the console could not send. */
    static final String RC_OK = "00000000";
    static final String RC_FILE_FAILED = "00000008";
    private static final int BLOCK_SIZE = 32768;

    private final SupportServer server;
    private final DataInputStream in;
    private final OutputStream out;
    private final File entry;
    /** The attributes RETAIN adds to its return code when it disconnects. */
    private String answer = "";

    RetainPap(SupportServer server, Socket socket) throws IOException
    {
        this.server = server;
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        entry = server.entry("retain", "");
    }

    void converse() throws IOException
    {
        byte[] login = receive();
        SupportServer.write(new File(entry, "login"), text(login).getBytes("UTF-8"));
        Matcher token = Pattern.compile("<TOKEN>([^:<]*):([^<]*)</TOKEN>").matcher(text(login));
        if (token.find() && !server.knows(token.group(1), token.group(2)))
        {
            SupportServer.write(new File(entry, "rc"), "login refused\n".getBytes("UTF-8"));
            out.write(new byte[] {0, 6, 0, 0, 0, 8});
            out.flush();
            return;
        }
        send("<LOGIN>OK</LOGIN>");
        send("<CID>READ_COMFILE</CID><AL></AL>");
        String request = text(receive());
        SupportServer.write(new File(entry, "request"), request.getBytes("UTF-8"));
        String rc = conversation(request);
        SupportServer.write(new File(entry, "rc"), (rc + "\n").getBytes("UTF-8"));
        send("<CID>DISCONNECT</CID><AL><AN>return code</AN><AV>" + rc + "</AV>" + answer + "</AL>");
    }

    /**
     * The conversation RETAIN holds for a request, by its kind, once it has read the request's
     * parameters; returns the return code it disconnects with. Another kind of request gets its
     * branch here, before the last one: the requests that report data, whose files (the F
     * elements of the parameters) RETAIN reads.
     */
    private String conversation(String request) throws IOException
    {
        if (request.contains("<MCLRLIST>"))
            return new RetainMcl(this, server.folder, entry).writeMcls(request);
        Matcher pmh = Pattern.compile("<N>PMH NUMBER</N><V>([^<]*)</V>").matcher(request);
        if (request.contains("<N>Close pmh</N><V>Y</V>") && pmh.find())
        {
            // a problem repaired: RETAIN closes its PMH
            SupportServer.write(new File(entry, "closed"), (pmh.group(1) + "\n").getBytes("UTF-8"));
            return RC_OK;
        }
        if (request.contains("<N>Problem Number</N>"))
        {
            // a problem reported: RETAIN opens a PMH for it (status 0114, problem open)
            String number = "P" + entry.getName();
            SupportServer.write(new File(entry, "pmh"), (number + "\n").getBytes("UTF-8"));
            answer = "<AN>Problem status</AN><AV>0114</AV><AN>pmh</AN><AV>" + number + "</AV>";
        }
        return readFiles(request);
    }

    /** Reads each file the request lists, keeping it as files/NAME. */
    private String readFiles(String request) throws IOException
    {
        String rc = RC_OK;
        Matcher names = Pattern.compile("<F>([^<]*)</F>").matcher(request);
        for (int n = 1; names.find(); n++)
        {
            String name = names.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            send("<CID>READ_FILE</CID><AL><AN>filename</AN><AV>" + name + "</AV><AN>bs</AN><AV>" + BLOCK_SIZE + "</AV></AL>");
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            while (true)
            {
                byte[] block = receive();
                String text = text(block);
                int end = text.indexOf("</AL>") + 5;
                Matcher remainder = Pattern.compile("remainder</AN><AV>(\\d+)").matcher(text.substring(0, end));
                if (end < 5 || !remainder.find())
                    throw new IOException("not a block of file " + name + ": " + text);
                file.write(block, end, block.length - end);
                if (Long.parseLong(remainder.group(1)) <= block.length - end)
                    break;
            }
            if (file.toString(ENCODING).equals("GET FILE FAILED"))
            {
                rc = RC_FILE_FAILED;
                continue;
            }
            String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            File kept = new File(entry, "files/" + base);
            SupportServer.write(kept.exists() ? new File(entry, "files/" + n + "-" + base) : kept, file.toByteArray());
        }
        return rc;
    }

    private byte[] receive() throws IOException
    {
        byte[] data = new byte[in.readUnsignedShort() - 2];
        in.readFully(data);
        return data;
    }

    void send(String text) throws IOException
    {
        send(text, new byte[0], 0, 0);
    }

    /** Sends a command and, after its text, the bytes of a block of a file the console writes. */
    void send(String text, byte[] block, int offset, int length) throws IOException
    {
        byte[] data = text.getBytes(ENCODING);
        int size = data.length + length + 2;
        out.write(new byte[] {(byte) (size >> 8), (byte) size});
        out.write(data);
        out.write(block, offset, length);
        out.flush();
    }

    private static String text(byte[] data) throws IOException
    {
        return new String(data, ENCODING);
    }
}
