package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * This class provides a method to display the refcode description.
 */
public class GetRefcodeDesc
{
  // Strings for trace (two character descriptor + function id)
  private static final String TRACE_MASKT = "XLDSREFT";
  private static final String TRACE_MASKF = "XLDSREFF";
  private static final String TRACE_MASKD = "XLSDREFD";

  // Text constants
  private static final String _refcodeTitle = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.refcode.title").toString();

  private static final int REFCODE_LENGTH = 8;

  // This is the title for the Refcode Description
  private static final LocalizableText _lRefcodeDesc = new LocalizableText(BaseTextBundle.getBundleName(), "logd.refcode.title");

  /**
   * Returns the refcode description retrieved from bbresrc
   *
   * @param - refcode
   * @exception IOException
   */
  public static String getRefcodeDesc(String refcode) throws IOException
  {
    Trace.trace(TRACE_MASKT,"-> GetRefcodeDesc.getRefcodeDesc()");
    String refcodeDesc = null;

    // retrieve the refcode descriptor
    // the command that prints the refcode description
    String getRefcodeDescCmd = null;
    // run bbresrc with just the first 8 characters of the refcode
    int refcodeLen = refcode.length();
    // Only the first REFCODE_LENGTH characters go to the program. For example, a 12-character
    // refcode is cut to its first 8, and shorter ones pass unchanged. A null refcode throws
    // NullPointerException here.
    if (refcodeLen > REFCODE_LENGTH)
      refcode = refcode.substring(0,REFCODE_LENGTH);
    // the command to run for the refcode
    getRefcodeDescCmd=LogDisplayer.REFCODE_PROGRAM_NAME+" "+refcode;
    Trace.trace(TRACE_MASKF,"before getRefcodeDescCmd="+getRefcodeDescCmd);
    try
    {
      // getRefcodeDescCmd is only traced. The program gets its arguments as an array, so the
      // refcode stays one argument even if it holds spaces.
      refcodeDesc = runRefcodeProgram(refcode);
      Trace.trace(TRACE_MASKF,"after getRefcodeDescCmd="+getRefcodeDescCmd);
    }
    catch (IOException ioe)
    {
      // The IOException is not passed on. It leaves the description null, so the fallback text
      // below is used.
      Trace.trace(TRACE_MASKF,"error retrieving refcode desc, will return not found");
      Trace.trace(TRACE_MASKF,ioe);
    }
    // Both a failed run and a run with no output end here, so the caller always gets non-empty
    // text to format.
    if (refcodeDesc == null || refcodeDesc.length() == 0)
      refcodeDesc = "Refcode description not found.";

    // Format the description text for display
    String formattedRefcodeDesc = FormatTextData.createText(refcodeDesc,false);
    Trace.trace(TRACE_MASKT,"<- GetRefcodeDesc.getRefcodeDesc()");
    return formattedRefcodeDesc;

  } // getRefcodeDesc

  /**
   * Runs the refcode program with the refcode as its single argument
   * and returns the output lines joined by new lines, or null if none.
   */
  private static String runRefcodeProgram(String refcode) throws IOException
  {
    // Only standard output is read, and the exit status is not checked. A run that prints nothing
    // returns null.
    Process pid = Runtime.getRuntime().exec(
      new String[] {LogDisplayer.REFCODE_PROGRAM_NAME, refcode});
    BufferedReader in = new BufferedReader(new InputStreamReader(pid.getInputStream()));
    String str = null;
    String line;
    try
    {
      // Lines are joined with "\n" and no trailing newline. For example, output lines "A" and "B"
      // give "A\nB".
      while ((line = in.readLine()) != null)
        str = (str != null) ? str + "\n" + line : line;
    }
    finally
    {
      in.close();
      pid.getOutputStream().close();
      pid.getErrorStream().close();
      try
      {
        pid.waitFor();
      }
      catch (InterruptedException ie)
      {
        Thread.currentThread().interrupt();
      }
    }
    return str;
  } // runRefcodeProgram

  /**
   * Display the refcode description on an html page
   *
   * @param out
   * @param refcodeDesc
   * @exception IOException
   */
  public static void displayRefcodeDesc(PrintWriter out, String refcodeDesc)
    throws IOException
  {
    Trace.trace(TRACE_MASKT,"-> GetRefcodeDesc.displayRefcodeDesc()");
    // The text is placed inside pre so the line breaks from the refcode program still show on the
    // page.
    out.print(
      "<html> " +
      "<script src='/js/servlettask/keys.js'></script>" +
      "<head><title>" + _refcodeTitle + "</title></head>" +
      "<body onload='window.focus(); hideCancel();' > " +
      "<pre>" +
      LogServlet.HTML_BACK +
      "<br>&nbsp;<br>" +
        refcodeDesc +
      "</pre>" +
      " </body>" +
      "</html>");
    Trace.trace(TRACE_MASKT,"-> GetRefcodeDesc.displayRefcodeDesc()");
  } // displayRefcodeDesc

} // class GetRefcodeDesc
