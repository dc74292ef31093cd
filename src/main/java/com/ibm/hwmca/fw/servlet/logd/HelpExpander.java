/*
 * Writes a fixed HTML help page to the servlet response. The page has a heading, a two-row table
 * that pairs the info and error event type labels with their descriptions, then a search heading
 * and paragraph. All text comes from bundle entries resolved into static fields when the class
 * loads, and the request argument is never read. The page loads the shared key script, focuses the
 * window and calls hideCancel on load, and puts LogServlet.HTML_BACK above the content.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates the help page
 */
public class HelpExpander
{
  // Strings for trace (two character descriptor + function id)
  private static final String TRACE_MASKT = "XLDSHLPT";
  private static final String TRACE_MASKF = "XLDSHLPF";
  private static final String TRACE_MASKD = "XLSDHLPD";

  // Text constants
  private static final String _helpTitle = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.title").toString();
  /**
   * Heading above the table of event types.
   */
  private static final LocalizableText _helpTypeDesc = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.type.desc");

  /**
   * The description for the info row; the next field is the one for the error row.
   */
  private static final LocalizableText _helpTypeDescI = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.type.desc1");
  private static final LocalizableText _helpTypeDescE = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.type.desc2");
  
  /**
   * Row labels use the event summary keys, so the help names the types with the same text the
   * summary shows.
   */
  private static final LocalizableText _typeI = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.eventsummary.info");
  private static final LocalizableText _typeE = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.eventsummary.error");

  /**
   * Heading and body text of the search section, placed after the table.
   */
  private static final LocalizableText _helpSearchDesc = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.search.desc");
  private static final LocalizableText _helpSearchDesc1 = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.help.search.desc1");

  /**
   * Display the help page describing the event types and the search.
   *
   * @param request Request sent by user to display the help.
   * @param response Response the help page is written to.
   * @exception IOException
   */
  protected static void displayHelp(HttpServletRequest request
                                  , HttpServletResponse response) throws IOException
  {

    Trace.trace(TRACE_MASKT,"-> HelpExpander.displayHelp()");

    // The writer is neither flushed nor closed here.
    PrintWriter out = response.getWriter();
    // The whole page goes out in a single print call; everything sits inside a pre element, so
    // spacing in the text is kept.
    out.print(
       "<html> " +
       "<script src='/js/servlettask/keys.js'></script>" +
       "<head><title>" + _helpTitle + "</title></head>" +
       "<body onload='window.focus(); hideCancel();' > " +
       "<pre>" +
       LogServlet.HTML_BACK +
       "<br>&nbsp;<br>" +
       "<H3>" +  _helpTypeDesc + "</H3>" +
       "<TABLE cellspacing = \"2\" cellpadding = \"2\" >" +
        "<TR>" +
         "<TH align=\"left\">" + _typeI + "</TH>" +
         "<TD>" + "&nbsp;" + _helpTypeDescI + "</TD>" +
        "</TR>" +
        "<TR>" +
         "<TH align=\"left\">" + _typeE + "</TH>" +
         "<TD>" + "&nbsp;" + _helpTypeDescE + "</TD>" +
        "</TR>" +
       "</TABLE>" +
       "<H3>" + _helpSearchDesc + "</H3>"+
       "<P>" + "&nbsp;" + _helpSearchDesc1 + "</P>"+
       "<br>" +
       "</pre>" +
       " </body>" +
       "</html>");

    Trace.trace(TRACE_MASKT,"-> HelpExpander.displayHelp(");

  } // displayHelp

} //class HelpExpander
