package supportserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the service provider's servers that the console calls home to, run beside the
 * console on this machine:
 *
 *   java -cp target/classes supportserver.SupportServer [FOLDER [RETAIN_PORT [HTTP_PORT]]]
 *
 * (defaults: the folder "support" below the working directory, ports 9950 and 9951 on
 * 127.0.0.1, the ports the shipped settings data/rcs/targetInfo.props name).
 * - The RETAIN program access point on RETAIN_PORT (see RetainPap).
 * - On HTTP_PORT the HTTP servers of system authentication (POST /sas, a sas-request: enroll,
 *   update, password) and of service data (any other POST: the SDR servlet's requests, taken
 *   with return code 100 when their sending and owning credentials are those of systems it
 *   enrolled).
 * What it receives stays in FOLDER, one numbered entry per request: sas/N-TYPE.xml, sa/N.sdr,
 * retain/N/ (login, request, files/NAME, rc). The systems it enrolled, with the passwords it gave
 * them, are kept in FOLDER/systems.properties; RETAIN takes only a login with those credentials.
 */
public class SupportServer
{
    public static final int RETAIN_PORT = 9950;
    public static final int HTTP_PORT = 9951;

    public final File folder;
    private final ServerSocket retain;
    private final ServerSocket http;
    private final SecureRandom random = new SecureRandom();
    private int entries;

    public static void main(String[] args) throws Exception
    {
        SupportServer server = new SupportServer(new File(args.length > 0 ? args[0] : "support"),
            args.length > 1 ? Integer.parseInt(args[1]) : RETAIN_PORT, args.length > 2 ? Integer.parseInt(args[2]) : HTTP_PORT);
        System.out.println("SupportServer: RETAIN on port " + server.retain.getLocalPort() + ", system authentication and service data (HTTP) on port "
            + server.http.getLocalPort() + ", keeping what it receives in " + server.folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts the servers on 127.0.0.1 (a port 0 takes any free port). */
    public SupportServer(File folder, int retainPort, int httpPort) throws IOException
    {
        this.folder = folder.getAbsoluteFile();
        this.folder.mkdirs();
        for (String kind : new String[] {"sas", "sa", "retain"})
        {
            String[] names = new File(this.folder, kind).list();
            for (int i = 0; names != null && i < names.length; i++)
                entries = Math.max(entries, Integer.parseInt(names[i].replaceAll("\\D.*", "0")));
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        retain = new ServerSocket(retainPort, 50, local);
        http = new ServerSocket(httpPort, 50, local);
        serve(retain, true);
        serve(http, false);
    }

    public int getRetainPort()
    {
        return retain.getLocalPort();
    }

    public int getHttpPort()
    {
        return http.getLocalPort();
    }

    public void stop() throws IOException
    {
        retain.close();
        http.close();
    }

    private void serve(final ServerSocket server, final boolean pap)
    {
        Thread accept = new Thread("SupportServer " + server.getLocalPort())
        {
            public void run()
            {
                while (!server.isClosed())
                {
                    try
                    {
                        final Socket s = server.accept();
                        Thread connection = new Thread(getName() + " connection")
                        {
                            public void run()
                            {
                                try (Socket c = s)
                                {
                                    if (pap)
                                        new RetainPap(SupportServer.this, c).converse();
                                    else
                                        http(c);
                                }
                                catch (Exception e)
                                {
                                    System.out.println("SupportServer: " + e);
                                }
                            }
                        };
                        connection.setDaemon(true);
                        connection.start();
                    }
                    catch (IOException e)
                    {
                        if (!server.isClosed())
                            System.out.println("SupportServer: " + e);
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** The next entry of what was received, below the folder's part given (sas, sa, retain). */
    synchronized File entry(String kind, String suffix)
    {
        File entry = new File(new File(folder, kind), String.format("%04d%s", ++entries, suffix));
        entry.getParentFile().mkdirs();
        return entry;
    }

    /** Writes the file whole: it shows under its name once written. */
    static void write(File file, byte[] data) throws IOException
    {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part))
        {
            out.write(data);
        }
        if (!part.renameTo(file))
            throw new IOException("cannot write " + file);
    }

    private File systemsFile()
    {
        return new File(folder, "systems.properties");
    }

    private synchronized Properties systems() throws IOException
    {
        Properties systems = new Properties();
        if (systemsFile().isFile())
        {
            try (InputStream in = new FileInputStream(systemsFile()))
            {
                systems.load(in);
            }
        }
        return systems;
    }

    /** Whether the password is the one given to the system of the machine id. */
    boolean knows(String machineId, String password) throws IOException
    {
        return password != null && password.equals(systems().getProperty(machineId));
    }

    /** Gives the system a new password and keeps it; returns the password. */
    private synchronized String newPassword(String machineId) throws IOException
    {
        String password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase();
        Properties systems = systems();
        systems.setProperty(machineId, password);
        try (OutputStream out = new FileOutputStream(systemsFile()))
        {
            systems.store(out, "The systems enrolled: machine id = password");
        }
        return password;
    }

    private void http(Socket s) throws IOException
    {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n"))
        {
            int c = in.read();
            if (c < 0)
                return;
            head.write(c);
        }
        String header = head.toString("ISO-8859-1");
        Matcher length = Pattern.compile("(?i)Content-Length: *(\\d+)").matcher(header);
        byte[] body = new byte[length.find() ? Integer.parseInt(length.group(1)) : 0];
        new DataInputStream(in).readFully(body);
        String status = "200 OK";
        String answer;
        if (header.startsWith("POST /sas "))
        {
            String request = new String(body, StandardCharsets.UTF_8);
            String type = attribute(request, "sas-request", "type");
            File entry = entry("sas", "-" + type + ".xml");
            write(entry, body);
            answer = systemAuthentication(type, request, "SYSTEM" + entry.getName().substring(0, 4));
            if (answer == null)
                status = "401 Unauthorized";
        }
        else
        {
            // the service data (SDR) requests: the request as it came, its XML and the file after it
            File entry = entry("sa", ".sdr");
            write(entry, body);
            answer = serviceData(new String(body, StandardCharsets.ISO_8859_1), entry.getName().substring(0, 4));
        }
        byte[] data = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/xml\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    /**
     * The answer of the system authentication server, or null when the sending credentials are
     * not those of a system it enrolled. An enrolled system's machine id is its type, model and
     * serial number, or the one given when the request names none.
     */
    private String systemAuthentication(String type, String request, String newMachineId) throws IOException
    {
        String machineId = null;
        if ("enroll".equals(type))
        {
            machineId = "";
            for (String part : new String[] {"machine-type", "machine-model", "machine-serial"})
            {
                String value = attribute(request, "system-identifier", part);
                machineId += value == null ? "" : value.trim();
            }
            if (machineId.length() == 0)
                machineId = newMachineId;
        }
        else if (!knows(attribute(request, "sending-credentials", "machine-id"), attribute(request, "sending-credentials", "password")))
        {
            return null;
        }
        else if ("password".equals(type))
        {
            machineId = attribute(request, "credentials", "machine-id");
        }
        String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sas-response rc=\"0\"";
        if (machineId != null)
            response += " machine-id=\"" + machineId + "\" password=\"" + newPassword(machineId) + "\"";
        return response + "/>";
    }

    /**
     * The answer of the service data server to a request it kept under the id: return code 100
     * (taken) when the request is sent by a system it enrolled (sending-credentials) for a system
     * it enrolled (owning-credentials), 7101 for unknown sending and 7100 for unknown owning
     * credentials.
     */
    private String serviceData(String request, String id) throws IOException
    {
        String rc = "100";
        String text = "The service data was received.";
        if (!knows(attribute(request, "sending-credentials", "machine-id"), attribute(request, "sending-credentials", "password")))
        {
            rc = "7101";
            text = "Unknown sending system or wrong password.";
        }
        else if (!knows(attribute(request, "owning-credentials", "machine-id"), attribute(request, "owning-credentials", "password")))
        {
            rc = "7100";
            text = "Unknown owning system or wrong password.";
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<sessionless-sdr-return-v2 return-code=\"" + rc + "\" request-id=\"" + id
            + "\">\r\n<return-text>" + text + "</return-text>\r\n</sessionless-sdr-return-v2>\r\n";
    }

    /** The value of the attribute of the element in the XML text, or null. */
    static String attribute(String xml, String element, String name)
    {
        Matcher m = Pattern.compile("<" + element + "\\b[^>]*\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
