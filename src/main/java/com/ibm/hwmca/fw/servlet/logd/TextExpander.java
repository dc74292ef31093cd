package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Functional class for the display of a human-readable message Log.
 */
public class TextExpander {

	private static final String					TRACE_MASKT	= "XLDSTEXT";
	private static final String					TRACE_MASKD	= "XLDSTEXD";
	private static final String					TRACE_MASKF	= "XLDSTEXF";

	private static final FrameworkClassLogInfo	_logInfo	= new FrameworkClassLogInfo	((byte)85, "LogdServ");

	private static final String _textTitle = new LocalizableText (BaseTextBundle.getBundleName(), "xlds.text.title").toString();
	
	private Map _map;

	/**
	 * Displays a human-readable message (text) log
	 * 
	 * @param map  Map including populated ServletRequest, ServletResponse, selected 
	 *    user Log, and a NavigationButtons instance
	 * @throws IOException  Output error using the HTTPServletResponse
	 */
    public TextExpander(Map map) throws IOException {
    
        Trace.trace(TRACE_MASKT, "<> TextExpander()");
        
    	_map = map;
     
    	displayText();
	}
    
    /**
     * Displays a human-readable message (text) log
     * 
     * @throws IOException  Output error using the PrintWriter
     */
    public TextExpander(PrintWriter out, String str) throws IOException {
    
        Trace.trace(TRACE_MASKT, "<> TextExpander(out, str)");
        
    	_map = null;
     
    	displayText(out,str);
	}
    /**
     * Displays a human-readable message (text) log
     * 
     * @throws IOException  Output error using the HTTPServletResponse
     */
    private void displayText() throws IOException{

        Trace.trace(TRACE_MASKT, "-> TextExpander.displayText()");

        ExpanderData expanderData = GetExpanderData.getData(_map);

        if (expanderData.getDataExists()) {

            PrintWriter out = expanderData.getResponse().getWriter();

            displayText(out, new String( expanderData.getHexData()));

        }
        Trace.trace(TRACE_MASKT, "<- TextExpander.displayText()");
    }

    /**
     * Displays a human-readable message (text) log
     * 
     * @param out PrintWriter
     * @param str String text
     * @throws IOException  Output error using the PrintWriter
     */
    private void displayText(PrintWriter out, String str) throws IOException {

    Trace.trace(TRACE_MASKT, "-> displayText(out, str)");

    out.print("<html> <script src='/js/servlettask/keys.js'></script><head><title>"+_textTitle+"</title></head>"+    
            "<body onload='window.focus(); hideCancel();' > <pre>");
    out.print(LogServlet.HTML_BACK + "<br>&nbsp;<br>" + "&nbsp;"  );
    out.print(FormatTextData.createText(str,false));
    out.print("</pre> </body></html>");
    Trace.trace(TRACE_MASKT, "<- displayText(out, str)");

    }

    
}
