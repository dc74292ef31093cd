package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Functional class for the display of a log data block as hex: 16 bytes a line in groups of 4,
 * with their characters beside them. The expander of any block that no other expander can show.
 */
public class HexExpander {

	private static final String TRACE_MASKT = "XLDSHEXT";

	private static final String _hexTitle = new LocalizableText(BaseTextBundle.getBundleName(), "xlds.blockdata.title").toString();

	/**
	 * Displays the data block of the selected log as hex
	 *
	 * @param map  Map including populated ServletRequest, ServletResponse, selected
	 *    user Log, and a NavigationButtons instance
	 * @throws IOException  Output error using the HTTPServletResponse
	 */
	public HexExpander(Map map) throws IOException {

		Trace.trace(TRACE_MASKT, "-> HexExpander()");

		ExpanderData expanderData = GetExpanderData.getData(map);

		if (expanderData.getDataExists()) {

			PrintWriter out = expanderData.getResponse().getWriter();

			out.print("<html> <script src='/js/servlettask/keys.js'></script><head><title>" + _hexTitle + "</title></head>" +
			        "<body onload='window.focus(); hideCancel();' > <pre>");
			out.print(LogServlet.HTML_BACK + "<br>&nbsp;<br>");
			out.print(FormatTextData.createText(HexString.toHex(expanderData.getHexData(), 4, 16, true), false));
			out.print("</pre> </body></html>");
		}
		Trace.trace(TRACE_MASKT, "<- HexExpander()");
	}
}
