/*
 * Sends one plain-text email per send() call by running an SMTP dialogue over a raw socket. The
 * constructor checks host and port and opens the connection straight away. send() then runs hello,
 * MAIL FROM, RCPT TO, DATA and QUIT in that order. Each step writes one command and checks the
 * numeric code of the reply, and afterwards the socket is closed. Because close() clears socket, a
 * later send() reconnects through connect() with the stored hostname and port.
 */
package com.ibm.hwmca.fw.eventmon.email;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Minimal SMTP client that sends a single plain text message per call to send().
 */
public class Emailer implements com.ibm.hwmca.fw.eventmon.email.SMTPConstants {

    /**
     * Trace mask for method entry and exit lines.
     */
    private static final String TRACE_MASKT = "XNTYEMAT";

    private static final String TRACE_MASKF = "XNTYEMAF";

    /**
     * Trace mask for the per-step detail lines, such as the commands sent.
     */
    private static final String TRACE_MASKD = "XNTYEMAD";

  private String hostname;
  /**
   * Kept with hostname so connect() can reopen the same endpoint after close().
   */
  private int port;

  /**
   * Open from construction or connect() until close(); null in between.
   */
  private Socket socket;

  /**
   * Tester.
   */
  public static void main(String args[]) throws Exception {
    Emailer email = new Emailer("relay.mail.example", 25);
    email.send(
        "tester@mail.example",
        "tester@mail.example",
        "testing 123",
        "This is only a test."
    );
  }
  
  public Emailer(String hostname, int port) throws IllegalArgumentException, EmailException {
    if (hostname == null || hostname.trim().equals(""))
      throw new IllegalArgumentException(hostname);

    // Only negative ports are rejected here; the Socket constructor rejects ports above 65535, and
    // that error is wrapped at the catch below.
    if (port < 0)
      throw new IllegalArgumentException(new Integer(port).toString());

        Trace.trace(TRACE_MASKT, "<> Emailer: " + hostname + ", " + port);

    this.hostname = hostname;
    this.port = port;

    try {
      // Connecting in the constructor means an unresolvable or refusing host makes construction
      // itself fail with EmailException.
      socket = new Socket(InetAddress.getByName(hostname), port);
    } catch (Exception e) {
      throw new EmailException(e);
    }
  }

  /**
   * Only send() calls this, and only after close() has cleared socket. The lookup and connect repeat
   * the constructor's steps with the stored host and port.
   */
  private void connect() throws EmailException {
        Trace.trace(TRACE_MASKT, "<> connect()");
    try {
      socket = new Socket(InetAddress.getByName(hostname), port);
    } catch (Exception e) {
      throw new EmailException(e);
    }
  }

  public void close() throws EmailException {
        Trace.trace(TRACE_MASKT, "<> close()");
    try {
      socket.close();
      // Clearing socket is what makes the next send() call connect() instead of writing to the closed
      // socket.
      socket = null;
    } catch (Exception e) {
      throw new EmailException(e);
    }
  }

  public void send(String to, String from, String subject, String message)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> send()");

    //check if socket has been closed
    if (socket == null)
      connect();

    //open the streams
    BufferedInputStream bis = null;
    BufferedOutputStream bos = null;
    try {
      bis = new BufferedInputStream(socket.getInputStream());
      bos = new BufferedOutputStream(socket.getOutputStream());

      // The inner try exists so that a failed SMTP step still gets QUIT and close; a failure from
      // getInputStream or getOutputStream reaches only the outer catch and skips that cleanup.
      try {

        //say hello
        hello(bis, bos);

        //add 'from' line to message
        sendFrom(from, bis, bos);

        //add 'to' line to message
        sendTo(to, bis, bos);

        //add data
        sendData(to, from, subject, message, bis, bos);

        //end our conversation with the email server
        goodbye(bis, bos);
        // Closing after each message is what lets the next send() start a fresh session through
        // connect().
        close();

      } catch (EmailException e) {
        try {
          // QUIT may itself fail here, for example in the middle of DATA; it is attempted only so
          // the server ends the session.
          goodbye(bis, bos);
        } catch (Exception exc) {
          //don't care at this point, we are just trying to clean up
        }
        try {
          close();
        } catch (Exception exc) {
          //don't care at this point, we are just trying to clean up
        }
        //re throw the original exception
        throw e;

      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

        Trace.trace(TRACE_MASKT, "<- send()");
  }

  /**
   * If socket is already null, close() fails and that failure is swallowed here.
   */
  public void finalize() {
    try {
      close();
    } catch (Exception e) {
      //don't care during finalize
    }
  }

  private void hello(InputStream in, OutputStream out)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> hello()");

    try {
      // Sized to match the line cap in readReply; bytes beyond it are read and dropped.
      byte buffer[] = new byte[1024];

      // Each reply is read line by line up to its last line, keeping at most 1024 bytes of a line.
      // Only its first token decides the status.
      readReply(in, buffer);

      // For a greeting such as "220 ready", the first token gives 220.
      int code = getCodeAsInt(buffer);

      if (code != 220) {
        throw new EmailException(new String(buffer), code);
      }

      Trace.trace(TRACE_MASKD, "they're ready for us");

      // InetAddress.getLocalHost() can throw UnknownHostException, which the catch below wraps in
      // EmailException.
      String helloString = "HELO " +
                           InetAddress.getLocalHost().getHostName() + "\r\n";

      Trace.trace(TRACE_MASKD, "helloString: " + helloString);

      out.write(helloString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we said hello");

      readReply(in, buffer);

      code = getCodeAsInt(buffer);

      // A 220 is accepted here as well as the usual 250.
      if (code != 250 && code != 220) {
        throw new EmailException(new String(buffer), code);
      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

        Trace.trace(TRACE_MASKT, "<- hello()");
  }

  private void sendFrom(String from, InputStream in, OutputStream out)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> sendFrom()");

    try {
      byte buffer[] = new byte[1024];
      // The sender goes between the angle brackets as given, with no escaping.
      String fromString = "MAIL FROM:<" + from + ">" + "\r\n";

      Trace.trace(TRACE_MASKD, "fromString: " + fromString);

      out.write(fromString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we sent our mail from command");

      readReply(in, buffer);

      int code = getCodeAsInt(buffer);

      if (code != 250) {
        throw new EmailException(new String(buffer), code);
      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

        Trace.trace(TRACE_MASKT, "<- sendFrom()");
  }

  private void sendTo(String to, InputStream in, OutputStream out)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> sendTo()");

    try {
      byte buffer[] = new byte[1024];
      String toString = "RCPT TO:<" + to + ">" + "\r\n";

      Trace.trace(TRACE_MASKD, "toString: " + toString);

      out.write(toString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we sent our mail to command");

      readReply(in, buffer);

      int code = getCodeAsInt(buffer);

      // 251 is accepted too, so a recipient the server will forward still counts as success.
      if (code != 250 && code != 251) {
        throw new EmailException(new String(buffer), code);
      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

        Trace.trace(TRACE_MASKT, "<- sendTo()");
  }

  private void sendData(String to, String from, String subject,
                        String message, InputStream in, OutputStream out)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> sendData()");

    try {
      byte buffer[] = new byte[1024];
      String dataString = "DATA\r\n";

      out.write(dataString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we sent our data command");

      readReply(in, buffer);

      int code = getCodeAsInt(buffer);

      // The server must answer 354 before the body may be sent; 250 is also let through.
      if (code != 354 && code != 250) {
        throw new EmailException(new String(buffer), code);
      }

      Trace.trace(TRACE_MASKD, "They're ready for the mail");

      dataString = "To: " + to + "\r\n";
      out.write(dataString.getBytes());

      dataString = "From: " + from + "\r\n";
      out.write(dataString.getBytes());

      // The empty line after Subject separates the headers from the body.
      dataString = "Subject: " + subject + "\r\n" + "\r\n";
      out.write(dataString.getBytes());

      // Stuffing keeps a body line that is just "." from ending the message early.
      dataString = stuffDots(message);
      out.write(dataString.getBytes());

      // The leading CRLF ends the last body line even without a trailing newline, so "hi" is sent
      // as "hi\r\n.\r\n".
      dataString = "\r\n.\r\n";
      out.write(dataString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we spewed out our message");

      readReply(in, buffer);

      code = getCodeAsInt(buffer);

      if (code != 250 && code != 354) {
        throw new EmailException(new String(buffer), code);
      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

        Trace.trace(TRACE_MASKT, "<- sendData()");
  }

  private void goodbye(InputStream in, OutputStream out)
      throws EmailException {

        Trace.trace(TRACE_MASKT, "-> goodbye()");

    try {
      byte buffer[] = new byte[1024];
      String quitString = "QUIT\r\n";

      Trace.trace(TRACE_MASKD, "quitString: " + quitString);

      out.write(quitString.getBytes());
      out.flush();

      Trace.trace(TRACE_MASKD, "we said we want to quit");

      readReply(in, buffer);

      int code = getCodeAsInt(buffer);

      // 250 is accepted as well as the normal 221 reply to QUIT.
      if (code != 221 && code != 250) {
        throw new EmailException(new String(buffer), code);
      }
    } catch (Exception e) {
      throw new EmailException(e);
    }

    Trace.trace(TRACE_MASKT, "<- goodbye()");
  }

  /**
   * Reads reply lines until the last line of the reply. The buffer holds that last line.
   */
  private static void readReply(InputStream in, byte buffer[]) throws IOException {
    while (true) {
      // Zeroing stops bytes of a longer earlier line from showing through in a shorter later one
      // when the buffer is parsed.
      Arrays.fill(buffer, (byte) 0);
      int len = 0;
      int b;
      // Reads one byte at a time up to LF or end of stream; the CR stays in the buffer and is
      // removed later by trim in getCodeAsInt.
      while ((b = in.read()) != -1 && b != '\n') {
        if (len < buffer.length)
          buffer[len++] = (byte) b;
      }
      // A dash at index 3 marks a continuation line, so "250-SIZE" loops and "250 OK" returns. A
      // line shorter than 4 bytes or end of stream also stops the loop.
      if (b == -1 || len < 4 || buffer[3] != '-')
        return;
    }
  }

  /**
   * Doubles a dot at the start of any line of the message body.
   */
  private static String stuffDots(String message) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < message.length(); i++) {
      char c = message.charAt(i);
      // A dot at index 0 or just after LF is doubled, so ".a\n.b" becomes "..a\n..b"; other dots
      // are copied once.
      if (c == '.' && (i == 0 || message.charAt(i - 1) == '\n'))
        sb.append('.');
      sb.append(c);
    }
    return sb.toString();
  }

  private static int getCodeAsInt(byte buffer[]) {
    // trim removes the trailing CR and the zero padding, since both fall at or below the space
    // character.
    String s = new String(buffer).trim();

    // The literal is the same value as TRACE_MASKF.
    Trace.trace("XNTYEMAF", "getCodeAsInt:  buffer is '" + s + "'");

    // Splitting on space and dash gives the code for both last lines and continuation lines, e.g.
    // "250-SIZE" gives "250".
    StringTokenizer st = new StringTokenizer(s, " -");

    // An empty reply makes nextToken throw NoSuchElementException, and a non-numeric token makes
    // parseInt throw; each caller wraps these in EmailException.
    String returnCodeString = st.nextToken();

    Trace.trace("XNTYEMAF", "getCodeAsInt:  returnCodeString is '" +
           returnCodeString + "'");

    return Integer.parseInt(returnCodeString);
  }
}
