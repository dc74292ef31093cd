/*
 * Writes an HTML page with a form that asks the user for a file name. The form posts the field
 * "fn" to /hmc/logd, with hidden fields reqtype=readnewfile and nfile=y, so the servlet's handler
 * for that request type reads the named file. The title and prompt text are localized once when
 * the class loads. The constructor only writes a trace entry.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @hidden
 *
 * Utility class to create a form asking for a file name to read.
 */
public class GetFileName 
{

  	// ***************************************************************
	// trace levels

	private static final String TRACE_MASKT = "XLDSGFNT" ;
	private static final String TRACE_MASKF = "XLDSGFNF" ;
  	private static final String TRACE_MASKD = "XLDSGFND" ;


  //   *******************************************************************

  
  //  ******************************************************************

  private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo( (byte) 85 , "LogdServ");

  /**
   * Resolved once, when the class is initialized, and then reused for every page this class
   * writes.
   */
  private static final String _logGetFileNameTitle = new LocalizableText(
        BaseTextBundle.getBundleName(),
        "xlds.getfilename.title").toString();


  private static final String _logGetFileNameSel = new LocalizableText(
        BaseTextBundle.getBundleName(),
        "xlds.getfilename.sel").toString();
 // **************************************************************
  
  /**
   * Creates object
   *
   */
  public GetFileName() 

  {

    Trace.trace(TRACE_MASKT,  new StringBuffer("<-> ").append("GetFileName()")
                                     .toString());

  }

  

  protected static void getFileName(HttpServletRequest request,
							  HttpServletResponse response)
		throws IOException, HException {


		Trace.trace(TRACE_MASKT, "-> GetFileName.getFileName()");
  
      // The whole page is built in a buffer and printed in one call. The writer is not flushed or
      // closed here.
      PrintWriter out = response.getWriter();

      

      // The text field is shown 65 characters wide, but the length of the input is not limited.
      StringBuffer txt = new StringBuffer("<html> ")
      .append("<script src='/js/servlettask/keys.js'></script>")
      .append("<head><title>").append(_logGetFileNameTitle).append("</title></head>")
      .append("<body onload='window.focus(); hideCancel();' > <pre>")
      .append(LogServlet.HTML_BACK)
      .append("<br>&nbsp;<br>")
      .append(_logGetFileNameSel).append("<br>")
      .append("<FORM action=\"").append("/hmc/logd").append("\" method=\"").append("POST").append("\">").append("<br>")
      .append("<INPUT name=\"").append("fn").append("\" type=\"text\" size=65>")
      .append("<br>&nbsp;<br>")
      .append("<INPUT name=\"").append("button").append("\" type=\"submit\" value=\"").append(LogDisplayer.OK).append("\">")
      .append("<INPUT name=\"").append("reqtype").append("\" type=\"hidden\" value=\"").append("readnewfile").append("\">")
      .append("<INPUT name=\"").append("nfile").append("\" type=\"hidden\" value=\"").append("y").append("\">")
      .append("</FORM>")
      .append("</pre> </body>")
      .append("</html>")
      ;
      
      out.print(txt.toString());

      
		Trace.trace(TRACE_MASKT, "<- GetFileName.getFileName()");

	}

  
}
