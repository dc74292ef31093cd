package com.ibm.hwmca.base.rsf;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigData;
import com.ibm.hwmca.fw.rcs.outconn.OutboundConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The service provider's servers for the tests, on this machine: the RETAIN program access point
 * (each message a 2 byte length counting itself, EBCDIC text) and the HTTP servers of system
 * authentication (SAS) and service data (SA). The console data is set up to call home over the
 * internet VPN (the rcsControl.pl stand-in) to a VPN server of this machine, and its target
 * settings point RETAIN, SA and SAS here.
 */
public class RemoteSupportPeers
{
    public final ConsoleFolder console;
    public final ServerSocket retain = new ServerSocket(0);
    public final ServerSocket http = new ServerSocket(0);

    /** What the peers were sent: the RETAIN logins and requests, the files RETAIN read, the HTTP bodies. */
    public final List logins = Collections.synchronizedList(new ArrayList());
    public final List parms = Collections.synchronizedList(new ArrayList());
    public final List files = Collections.synchronizedList(new ArrayList());
    public final List posts = Collections.synchronizedList(new ArrayList());

    /** Whether RETAIN takes the login. */
    public volatile boolean retainLogin = true;
    /** The RETAIN return code at the end of a request. */
    public volatile String retainRc = "00000000";

    public RemoteSupportPeers() throws Exception
    {
        console = new ConsoleFolder();
        Path rcs = console.root.resolve("rcs");
        Files.createDirectories(rcs.resolve("conndata"));
        // the servers of the US, NY: both SDCs' VPN and URSF servers are this machine
        Files.write(rcs.resolve("conndata/actzprxy.trm"), String.format("US NY 001 %-20s %-16s %-16s %-5d %-16s %-16s %-5d%n",
            "NEW YORK", "127.0.0.1", "127.0.0.1", retain.getLocalPort(), "127.0.0.1", "127.0.0.1", retain.getLocalPort()).getBytes());
        Files.write(rcs.resolve("conndata/actzzgrp.trm"), "US ACCT0001 USER0001 SECRET01\n".getBytes());
        Files.write(rcs.resolve("targetInfo.props"), ("RETAIN_ADDR=127.0.0.1\nRETAIN_PORT=" + retain.getLocalPort()
            + "\nSERVICE_AGENT_ADDR=127.0.0.1\nSERVICE_AGENT_PORT=" + http.getLocalPort()
            + "\nSAS_ADDR=127.0.0.1\nSAS_PORT=" + http.getLocalPort() + "\n").getBytes());
        serve(retain, true);
        serve(http, false);
    }

    /** The console calls home (as a call-home server, over the internet) from the US, NY. */
    public void callHome() throws Exception
    {
        OutboundConfigData out = new OutboundConfigData();
        out.setCallHomeServer(true);
        out.setAllowInternet(true);
        OutboundConfigManager.getOutboundConfigManager().setOutboundConfig(out);
        CustomerInfoData customer = CustomerInfoManager.getCustomerInfoManager().getCustomerInfo();
        customer.setSystemCountryCode("US");
        customer.setSystemSubdivisionCode("NY");
        CustomerInfoManager.getCustomerInfoManager().setCustomerInfo(customer);
    }

    private void serve(final ServerSocket server, final boolean pap)
    {
        Thread t = new Thread("peer " + server.getLocalPort())
        {
            public void run()
            {
                while (true)
                {
                    try (Socket s = server.accept())
                    {
                        if (pap)
                            pap(s);
                        else
                            http(s);
                    }
                    catch (Exception e)
                    {
                        if (server.isClosed())
                            return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static byte[] receive(DataInputStream in) throws Exception
    {
        byte[] data = new byte[in.readUnsignedShort() - 2];
        in.readFully(data);
        return data;
    }

    private static void send(OutputStream out, String text) throws Exception
    {
        byte[] data = text.getBytes("Cp500");
        out.write(new byte[] {(byte) ((data.length + 2) >> 8), (byte) (data.length + 2)});
        out.write(data);
        out.flush();
    }

    private void pap(Socket s) throws Exception
    {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        logins.add(new String(receive(in), "Cp500"));
        if (!retainLogin)
        {
            out.write(new byte[] {0, 6, 0, 0, 0, 8});
            out.flush();
            return;
        }
        send(out, "<LOGIN>OK</LOGIN>");
        send(out, "<CID>READ_COMFILE</CID><AL></AL>");
        String request = new String(receive(in), "Cp500");
        parms.add(request);
        Matcher m = Pattern.compile("<F>([^<]*)</F>").matcher(request);
        while (m.find())
        {
            send(out, "<CID>READ_FILE</CID><AL><AN>filename</AN><AV>" + m.group(1) + "</AV><AN>bs</AN><AV>1024</AV></AL>");
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            while (true)
            {
                byte[] block = receive(in);
                int end = new String(block, "Cp500").indexOf("</AL>") + 5;
                String header = new String(block, 0, end, "Cp500");
                long remainder = Long.parseLong(header.replaceAll(".*remainder</AN><AV>(\\d+)</AV>.*", "$1"));
                file.write(block, end, block.length - end);
                if (remainder <= block.length - end)
                    break;
            }
            files.add(file.toByteArray());
        }
        send(out, "<CID>DISCONNECT</CID><AL><AN>return code</AN><AV>" + retainRc + "</AV></AL>");
    }

    private void http(Socket s) throws Exception
    {
        InputStream in = s.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n"))
            head.write(in.read());
        Matcher m = Pattern.compile("(?i)Content-Length: *(\\d+)").matcher(head.toString("ISO-8859-1"));
        byte[] body = new byte[m.find() ? Integer.parseInt(m.group(1)) : 0];
        new DataInputStream(in).readFully(body);
        String text = new String(body, StandardCharsets.UTF_8);
        posts.add(text);
        String answer = text.contains("<sas-request")
            ? "<sas-response rc=\"0\" machine-id=\"SAS" + posts.size() + "\" password=\"PW" + posts.size() + "\"/>"
            : "<response/>";
        s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + answer.length()
            + "\r\n\r\n" + answer).getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
    }
}
