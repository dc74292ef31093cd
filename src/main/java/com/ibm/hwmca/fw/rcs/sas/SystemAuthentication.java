/*
 * Builds each sas-request document in a StringBuffer, posts it over HTTP/1.0 on the connection's
 * socket and reads the answer back. Every public call starts the buffer with request(), which may
 * add the sending credentials, then adds children with appendCredentials and appendSystem, and
 * hands the buffer to transact(). transact() closes the root element, writes the request, reads
 * until the server closes, checks the HTTP status and the rc attribute and returns the parsed root
 * element. enrollSystem and updatePassword then read the new credentials off that element with
 * credentials(); updateSystem keeps nothing of the answer.
 */
package com.ibm.hwmca.fw.rcs.sas;

import com.ibm.hwmca.base.rsf.util.TcpConnection;
import com.ibm.hwmca.fw.util.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * The client of the system authentication server (SAS): it enrolls a system and gets its
 * credentials, updates what the server knows of a system, and changes a system's password. Each
 * transaction is one HTTP POST of a sas-request document on a socket of the connection; the server
 * answers with a sas-response element whose rc is 0 on success (and which carries the system's
 * credentials), or the server's return code.
 */
public class SystemAuthentication {

    /**
     * The T mask marks entry to and exit from transact(); the F mask carries the HTTP status it
     * read.
     */
    private static final String TRACE_MASKT = "XSASAUTT";
    private static final String TRACE_MASKF = "XSASAUTF";

    /**
     * Path put on the POST request line.
     */
    private static final String SAS_URI = "/sas";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private SystemAuthentication() {
    }

    /**
     * Enrolls the system: the server makes it known and returns its credentials. Of the
     * enrollments, the records of the platforms' enrollment forms, only those given are sent.
     */
    public static SysInfo enrollSystem(TcpConnection connection, SystemIdentifier systemIdentifier,
            ClientLocation clientLocation, String companyIdentifier, Object licenseAcceptance,
            Object registerUsers, Object xSeriesEnrollment, ZSeriesEnrollment zSeriesEnrollment,
            Object pSeriesEnrollment)
            throws SystemAuthenticationException, IOException {
        // An enroll request carries no sending credentials, so request() writes no
        // sending-credentials child.
        StringBuffer xml = request("enroll", null);
        appendSystem(xml, systemIdentifier, clientLocation, companyIdentifier, zSeriesEnrollment);
        return credentials(transact(connection, xml));
    }

    /**
     * Updates what the server knows of the system whose credentials are given, sending with the
     * credentials of this console.
     */
    public static void updateSystem(TcpConnection connection, SysInfo sendingCredentials,
            SysInfo credentials, SystemIdentifier systemIdentifier, ClientLocation clientLocation,
            String companyIdentifier, Object licenseAcceptance, Object registerUsers,
            Object xSeriesEnrollment, ZSeriesEnrollment zSeriesEnrollment, Object pSeriesEnrollment)
            throws SystemAuthenticationException, IOException {
        // The children go in the order sending-credentials, credentials, then the system elements;
        // transact() still checks the HTTP status and rc, but the element it returns is dropped.
        StringBuffer xml = request("update", sendingCredentials);
        appendCredentials(xml, "credentials", credentials);
        appendSystem(xml, systemIdentifier, clientLocation, companyIdentifier, zSeriesEnrollment);
        transact(connection, xml);
    }

    /**
     * Has the server give the system whose credentials are given a new password; returns the new
     * credentials.
     */
    public static SysInfo updatePassword(TcpConnection connection, SysInfo sendingCredentials,
            SysInfo credentials)
            throws SystemAuthenticationException, IOException {
        // The request shape is that of an update without the system elements; the answer must
        // carry a new machine-id and password, or credentials() throws.
        StringBuffer xml = request("password", sendingCredentials);
        appendCredentials(xml, "credentials", credentials);
        return credentials(transact(connection, xml));
    }

    /**
     * Opens the root element but does not close it; transact() appends the closing tag, so each
     * buffer must pass through transact() exactly once.
     */
    private static StringBuffer request(String type, SysInfo sending) {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><sas-request type=\"")
            .append(type).append("\">");
        if (sending != null) {
            appendCredentials(xml, "sending-credentials", sending);
        }
        return xml;
    }

    /**
     * Writes one empty element with the machine id and password as attributes, each passed through
     * SasUtil.convert4Xml; null credentials write nothing.
     */
    private static void appendCredentials(StringBuffer xml, String element, SysInfo credentials) {
        if (credentials != null) {
            xml.append("<").append(element).append(" machine-id=\"")
                .append(SasUtil.convert4Xml(credentials.getMachineId())).append("\" password=\"")
                .append(SasUtil.convert4Xml(credentials.getPassword())).append("\"/>");
        }
    }

    /**
     * Parts that are null are left out; the rest are appended in this fixed order: system
     * identifier, client location, company identifier, zSeries enrollment.
     */
    private static void appendSystem(StringBuffer xml, SystemIdentifier systemIdentifier,
            ClientLocation clientLocation, String companyIdentifier, ZSeriesEnrollment zSeriesEnrollment) {
        if (systemIdentifier != null) {
            xml.append(systemIdentifier.toXml());
        }
        if (clientLocation != null) {
            xml.append(clientLocation.toXml());
        }
        if (companyIdentifier != null) {
            xml.append("<company-identifier value=\"").append(SasUtil.convert4Xml(companyIdentifier)).append("\"/>");
        }
        if (zSeriesEnrollment != null) {
            xml.append(zSeriesEnrollment.toXml());
        }
    }

    /**
     * DOM getAttribute returns an empty string for an absent attribute, so an absent or an empty
     * machine-id or password both end in the SasXmlException.
     */
    private static SysInfo credentials(Element response) throws SasXmlException {
        String machineId = response.getAttribute("machine-id");
        String password = response.getAttribute("password");
        if (machineId.length() == 0 || password.length() == 0) {
            throw new SasXmlException("No credentials in the response of the system authentication server");
        }
        return new SysInfo(machineId, password);
    }

    /**
     * Posts the request on a socket of the connection and returns the sas-response element.
     */
    private static Element transact(TcpConnection connection, StringBuffer xml)
            throws SystemAuthenticationException, IOException {
        Trace.trace(TRACE_MASKT, "-> SystemAuthentication.transact()");
        // Completes the document that request() opened.
        xml.append("</sas-request>");
        // Content-Length must count bytes, so the length is taken from the UTF-8 encoding and not
        // from the character count.
        byte[] body = xml.toString().getBytes("UTF-8");
        Socket socket = connection.getSocket();
        byte[] answer;
        int status;
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("POST " + SAS_URI + " HTTP/1.0\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to end of stream, so the response, headers included, counts as complete only
            // once the server closes the connection.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                all.write(buffer, 0, n);
            }
            answer = all.toByteArray();
        } finally {
            // The socket is closed whether the exchange succeeds or fails, so each transaction
            // takes a fresh socket from the connection.
            socket.close();
        }
        // ISO-8859-1 maps each byte to exactly one char, so an index into head equals a byte
        // offset into answer; end + 4 is then where the body starts.
        String head = new String(answer, "ISO-8859-1");
        int end = head.indexOf("\r\n\r\n");
        if (!head.startsWith("HTTP/") || end < 0) {
            throw new IOException("No HTTP response from the system authentication server");
        }
        try {
            // Takes the three characters after the first space: for "HTTP/1.0 200 OK" the space is
            // at index 8 and substring(9, 12) gives "200". A status line that is too short or not
            // numeric ends in the IOException.
            status = Integer.parseInt(head.substring(head.indexOf(' ') + 1, head.indexOf(' ') + 4));
        } catch (Exception e) {
            throw new IOException("Bad HTTP status from the system authentication server");
        }
        Trace.trace(TRACE_MASKF, "SystemAuthentication: HTTP status " + status);
        // Only 401 and 403 mean refused credentials; any other status except 200 becomes an
        // IOException.
        if (status == 401 || status == 403) {
            throw new SystemAuthenticationException("The credentials were refused (HTTP " + status + ")");
        }
        if (status != 200) {
            throw new IOException("HTTP " + status + " from the system authentication server");
        }
        Element response;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references are left as nodes in the tree rather than being replaced by their
            // text.
            factory.setExpandEntityReferences(false);
            // Parses only the bytes after the blank line that ends the headers.
            response = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(answer, end + 4, answer.length - end - 4)).getDocumentElement();
        } catch (Exception e) {
            throw new SasXmlException("Unreadable response of the system authentication server: " + e);
        }
        if (!"sas-response".equals(response.getTagName())) {
            throw new SasXmlException("Unexpected response element " + response.getTagName());
        }
        // An absent rc reads as an empty string, which is not "0", so it also throws, with an
        // empty code.
        String rc = response.getAttribute("rc");
        if (!"0".equals(rc)) {
            throw new SasTransactionException(rc);
        }
        // The exit trace is written only when the call returns normally.
        Trace.trace(TRACE_MASKT, "<- SystemAuthentication.transact()");
        return response;
    }
}
