package com.ibm.hwmca.base.rsf.handlers;

import com.ibm.hwmca.base.rsf.requests.BaseRsfRequestImpl;
import com.ibm.hwmca.base.rsf.requests.BaseRsfResultDetails;
import com.ibm.hwmca.fw.rcs.sas.SysInfo;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.xfw.rsf.RsfMachineInfo;
import com.ibm.hwmca.xfw.rsf.XFrameRsfRequestBody;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

/**
 * The conversation with the RETAIN PAP (program access point) of the service provider: each
 * message is a 2 byte length (counting itself) and the message's bytes, text in EBCDIC (Cp500).
 * The console logs on with a login record; the PAP then sends commands (an XML part ending with
 * its attribute list, raw data after it) that the handler answers.
 */
class RetainUtils
{
    private static final String TRACE_MASKT = "XSSIRUT";
    private static final String TRACE_MASKF = "XSSIRUF";

    static final String ENCODING = "Cp500";

    private RetainUtils()
    {
    }

    /**
     * The token of the strong authentication: the credentials the request is signed with, or null
     * when it has none.
     */
    static String getRetainToken(BaseRsfRequestImpl request, BaseRsfResultDetails details)
    {
        SysInfo credentials = request.getOwningCredentials();
        if (credentials == null)
            return null;
        return credentials.getMachineId() + ":" + credentials.getPassword();
    }

    /**
     * The login record: which PAP program is meant, the token if there is one, and the machine
     * that reports.
     */
    static byte[] getLoginInfo(int papId, XFrameRsfRequestBody body, String token) throws IOException
    {
        StringBuffer login = new StringBuffer("<LOGIN><PID>").append(papId).append("</PID>");
        if (token != null)
            login.append("<TOKEN>").append(token).append("</TOKEN>");
        RsfMachineInfo machine = body.getReportingMachineInfo();
        if (machine != null)
            login.append(machine.toXmlTransferFormat());
        login.append("</LOGIN>");
        return login.toString().getBytes(ENCODING);
    }

    /**
     * Sends the login record and reads the PAP's answer: 0 when it takes the login, 999 when it
     * refuses it (a 4 byte answer, its return code), 99 when it does not answer.
     */
    static int loginToRetain(BaseRsfRequestImpl request, Socket connection, BufferedInputStream in,
                             BufferedOutputStream out, byte[] loginRecord, BaseRsfResultDetails details,
                             boolean strongAuth) throws IOException
    {
        Trace.trace(TRACE_MASKT, "-> RetainUtils.loginToRetain() strong=" + strongAuth);
        sendBytes(out, calcLength(loginRecord.length), 2, false);
        sendBytes(out, loginRecord, loginRecord.length, true);
        byte[] answer = receive(connection, in, 60000);
        if (answer == null)
        {
            details.setReasonCode(3);
            return 99;
        }
        if (answer.length == 4)
        {
            details.setReasonCode(1);
            details.setErrLogMsg("RETAIN refused the login");
            return 999;
        }
        Trace.trace(TRACE_MASKT, "<- RetainUtils.loginToRetain() " + new String(answer, ENCODING));
        return 0;
    }

    /** The 2 byte length of a message of the given number of bytes. */
    static byte[] calcLength(int length)
    {
        int total = length + 2;
        if (total > 0xFFFF)
            throw new IllegalArgumentException("RETAIN message too long: " + length);
        return new byte[] {(byte) (total >> 8), (byte) total};
    }

    static void send(BufferedOutputStream out, String text, boolean flush) throws IOException
    {
        byte[] bytes = text.getBytes(ENCODING);
        sendBytes(out, bytes, bytes.length, flush);
    }

    static void sendBytes(BufferedOutputStream out, byte[] bytes, int length, boolean flush) throws IOException
    {
        out.write(bytes, 0, length);
        if (flush)
            out.flush();
    }

    /**
     * Reads one message; null when none came within the timeout (milliseconds) or the PAP closed
     * the connection.
     */
    static byte[] receive(Socket connection, BufferedInputStream in, int timeout) throws IOException
    {
        connection.setSoTimeout(timeout);
        try
        {
            int high = in.read();
            int low = in.read();
            if (high < 0 || low < 0)
                return null;
            int length = ((high & 0xFF) << 8) + (low & 0xFF) - 2;
            byte[] data = new byte[Math.max(length, 0)];
            for (int read = 0; read < data.length;)
            {
                int n = in.read(data, read, data.length - read);
                if (n < 0)
                    throw new IOException("RETAIN message ended early");
                read += n;
            }
            return data;
        }
        catch (InterruptedIOException e)
        {
            return null;
        }
    }

    /**
     * The length of a command's XML part: up to and with the end of its attribute list (&lt;/AL&gt;
     * or &lt;/al&gt;), or all of it when it has none.
     */
    static int findXmlLength(byte[] data) throws IOException
    {
        byte[] upper = "</AL>".getBytes(ENCODING);
        byte[] lower = "</al>".getBytes(ENCODING);
        for (int i = 0; i + upper.length <= data.length; i++)
        {
            boolean u = true, l = true;
            for (int j = 0; j < upper.length; j++)
            {
                u &= data[i + j] == upper[j];
                l &= data[i + j] == lower[j];
            }
            if (u || l)
                return i + upper.length;
        }
        return data.length;
    }

    static void appendToFile(File file, byte[] data, int start, int length) throws IOException
    {
        FileOutputStream out = new FileOutputStream(file, true);
        try
        {
            out.write(data, start, length);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Moves a file the PAP wrote to its name, in the folder given (or as named when there is none).
     */
    static boolean moveNewFile(BaseRsfRequestImpl request, File temp, String filename, String path)
    {
        File target = path == null ? new File(filename) : new File(path, filename);
        try
        {
            if (target.getParentFile() != null)
                target.getParentFile().mkdirs();
            FileUtilities.move(temp, target);
            Trace.trace(TRACE_MASKF, "RetainUtils.moveNewFile: " + target);
            return true;
        }
        catch (Exception e)
        {
            Trace.trace(TRACE_MASKF, "RetainUtils.moveNewFile: unable to move " + temp + " to " + target + ": " + e);
            return false;
        }
    }
}
