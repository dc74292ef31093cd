package com.ibm.hwmca.base.rsf.util;

import com.ibm.hwmca.fw.fcs.FcsConnection;
import com.ibm.hwmca.fw.fcs.FcsServer;
import com.ibm.hwmca.fw.fcs.FcsService;
import com.ibm.hwmca.fw.fcs.FcsServiceId;
import com.ibm.hwmca.fw.fcs.MachineId;
import com.ibm.hwmca.fw.util.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The file transfer service of the remote support facility: a call-home server that handles a
 * request of another console fetches the files the request names from that console through it.
 * A connection asks for one file by name; the answer is its length (-1 when there is no such
 * file in the console data folder, CONSOLE_PATH, where those files are kept) and its bytes.
 */
public class FtService implements FcsService
{
  private static final String TRACE_MASKF = "XRSFFTSF";

  public static final FcsServiceId FCS_SERVICE_ID = new FcsServiceId("com.ibm.hwmca.base.rsf.ft", 1.0);

  private static FtService ftService;

  private FtService()
  {
    FcsServer.getFcsServer().addLocalService(FCS_SERVICE_ID, this);
  }

  public static synchronized FtService getFtService()
  {
    if (ftService == null)
      ftService = new FtService();
    return ftService;
  }

  public void processConnection(FcsConnection connection)
  {
    Socket socket = connection.getSocket();
    try
    {
      String name = new DataInputStream(socket.getInputStream()).readUTF();
      DataOutputStream out = new DataOutputStream(socket.getOutputStream());
      File file = new File(name);
      Trace.trace(TRACE_MASKF, "FtService: " + connection.getMachineId() + " asks for " + file);
      if (!file.isFile() || !isConsoleData(file))
      {
        out.writeLong(-1);
      }
      else
      {
        out.writeLong(file.length());
        copy(new FileInputStream(file), out, file.length());
      }
      out.flush();
    }
    catch (IOException e)
    {
      Trace.trace(TRACE_MASKF, "FtService: " + e);
    }
    finally
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Copies the file of the console to the local file; false when it has no such file.
   */
  public static boolean getFile(MachineId machine, String remoteName, String localName) throws Exception
  {
    FcsConnection connection = FcsConnection.connect(machine, FCS_SERVICE_ID);
    Socket socket = connection.getSocket();
    try
    {
      new DataOutputStream(socket.getOutputStream()).writeUTF(remoteName);
      DataInputStream in = new DataInputStream(socket.getInputStream());
      long length = in.readLong();
      if (length < 0)
        return false;
      copy(in, new FileOutputStream(localName), length);
      return true;
    }
    finally
    {
      socket.close();
    }
  }

  // Whether the file lies below the console data folder, with "..", "." and links resolved
  private static boolean isConsoleData(File file) throws IOException
  {
    String folder = System.getProperty("CONSOLE_PATH");
    if (folder == null)
      return false;
    String base = new File(folder).getCanonicalPath();
    return file.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  private static void copy(InputStream in, OutputStream out, long length) throws IOException
  {
    try
    {
      byte[] buffer = new byte[8192];
      while (length > 0)
      {
        int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
        if (n < 0)
          throw new IOException("File transfer ended early");
        out.write(buffer, 0, n);
        length -= n;
      }
    }
    finally
    {
      if (in instanceof FileInputStream)
        in.close();
      if (out instanceof FileOutputStream)
        out.close();
    }
  }
}
