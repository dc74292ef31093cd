package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * This class submits a system command and returns its output.
 */
public class IssueCmd
{
  // Strings for trace (two character descriptor + function id)
  private static final String TRACE_MASKT = "XLDSDRRT";
  private static final String TRACE_MASKF = "XLDSDRRF";
  private static final String TRACE_MASKD = "XLDSDRRD";

  // Closes the process streams and ends the process
  private static void release(Process pid)
  {
    try { pid.getOutputStream().close(); } catch (IOException e) {}
    try { pid.getInputStream().close(); } catch (IOException e) {}
    try { pid.getErrorStream().close(); } catch (IOException e) {}
    pid.destroy();
  }

  /**
   * Method to run a system command and return the output as a string
   *
   * @param - command string that is to be issued
   * @exception IOException
   */
  public static String execute(String command) throws IOException
  {

    // Runtime.exec(String) splits the command on whitespace and starts it without a shell. Quotes,
    // pipes and redirection are passed as plain arguments.
    Trace.trace(TRACE_MASKT,"-> IssueCmd.execute()");
    // Run the command as a separate process
    Process pid =
      Runtime.getRuntime().exec(command);

    // in object assigned the buffer giving the command output
    // returned in the input stream
    BufferedReader in = new BufferedReader(new InputStreamReader(pid.getInputStream()));

    // Strings to hold the command output
    String str = null;
    String line = null;
    // Reads until the process closes its standard output, so this blocks while the command runs.
    // Standard error is not read.
    try
    {
    do
    {
      line = in.readLine();
      // concatenate each input line by adding a new line
      if (line != null)
        if (str != null)
          str = str + "\n"+line;
        else
          str = line;
    }
    while (line != null);
    }
    finally
    {
      release(pid);
    }
    Trace.trace(TRACE_MASKT,"<- IssueCmd.execute()");
    // Lines are joined with "\n" and no trailing newline. This is null when the command printed
    // nothing.
    return str;
  } // execute

  /**
   * Method to run a system command and return the output as an
   * ArrayList
   *
   * @param - command string that is to be issued
   * @exception IOException
   */
  public static ArrayList exe(String command) throws IOException
  {

    Trace.trace(TRACE_MASKT,"-> ArrayList IssueCmd.exe()");
    // Run the command as a separate process
    Process pid =  Runtime.getRuntime().exec(command);

    // in object assigned to buffer giving command output
    // returned in input stream
    BufferedReader in = new BufferedReader(new InputStreamReader(pid.getInputStream()));

    // String buffers for command output
    String str = null;
    String line = null;
    // One element per output line. The list is empty, never null, when there is no output.
    ArrayList arrayList = new ArrayList();
    try
    {
    do
    {
      line = in.readLine();
      //add each line to ArrayList set
      if (line != null)
        arrayList.add(line);
    }
    while (line != null);
    }
    finally
    {
      release(pid);
    }
    Trace.trace(TRACE_MASKT,"<- ArrayList IssueCmd.exe()");
    return arrayList;
    
  } // exe
  
  /**
   * Method to run a system command and return the output as a String.
   *
   * @param - command string that is to be issued
   * @exception IOException
   */
  public static String exeString(String command) throws IOException
  {

    Trace.trace(TRACE_MASKT,"-> String IssueCmd.exe()");
    // Run the command as a separate process
    Process pid =  Runtime.getRuntime().exec(command);

    // in object assigned to buffer giving command output
    // returned in input stream
    BufferedReader in = new BufferedReader(new InputStreamReader(pid.getInputStream()));

    // String buffer for command output
    String line = null;
    // 10000 only presizes the buffer; longer output grows it.
    StringBuffer strBuf = new StringBuffer(10000);
    try
    {
    do
    {
      line = in.readLine();
      //add each line to string set
      if (line != null)
        strBuf.append(line+ "\n");
    }
    while (line != null);
    }
    finally
    {
      release(pid);
    }
    Trace.trace(TRACE_MASKT,"<- String IssueCmd.exe()");
    // Every line ends with "\n". Unlike execute, no output gives an empty string, not null.
    return strBuf.toString();
  } // exe
  
} // class IssueCmd
