package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.SystemEventLog;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Functional class for the display of an SysEvent Data (FRC/ISA) Log,
 * which may be a logged human-readable message.
 */
public class SystemEventExpander {

	private static final String					TRACE_MASKT	= "XLDSSYET";
	private static final String					TRACE_MASKF	= "XLDSSYEF";
	private static final String					TRACE_MASKD	= "XLDSSYED";

	private static final FrameworkClassLogInfo	_logInfo	= new FrameworkClassLogInfo	((byte)85, "LogdServ");

	private static final String					_systemEventTitle	= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.systemevent.title").toString();

	private Map	_map;

	/**
	 * Displays an System Event (Standard Block) log
	 * 
	 * @param map  Map including populated ServletRequest, ServletResponse, selected 
	 *    user Log, and a NavigationButtons instance
	 * @throws IOException  Output error using the HTTPServletResponse
	 */
	public SystemEventExpander(Map map) 
	throws IOException, HException {
    
        Trace.trace(TRACE_MASKT, "<> SystemEventExpander()");
        
        _map = map;
     
        displaySystemEvent();
	}

    /**
     * Displays a System Event (Standard Block) log
     * 
     * @throws IOException  Output error using the HTTPServletResponse
     */
    private void displaySystemEvent() throws IOException {

        Trace.trace(TRACE_MASKT, "-> SystemEventExpander.displaySystemEvent()");

        ExpanderData expanderData = GetExpanderData.getData(_map);

        if (expanderData.getDataExists()) {

            Log log = expanderData.getLog();

            SystemEventLog sysEvtLog = new SystemEventLog(log); 

            // get KEY of the localized system event text

            String key = sysEvtLog.getEventText().getKey();
            Trace.trace(TRACE_MASKF, "system event KEY=[" + key + "]");

            // get user context

            UserContext uc = UserContext.getCurrentUserContext();
            Locale locale = null;
            if (uc == null) {
                locale = Locale.getDefault();
            } else {
                locale = uc.getLocale();
            }

            if (locale == null) {
                Trace.trace(TRACE_MASKF, "LOCALE IS NULL");
            }

            // get the message of the localized system event; it equals the key when no text is found

            String msg = sysEvtLog.getEventText().toString(locale);

            if(msg.equals(key)){

                Trace.trace(TRACE_MASKF, "system event and the key are equal. SysEvent msg not found");
                HttpServletRequest request   = expanderData.getRequest();
                HttpServletResponse response = expanderData.getResponse();
                
                LogServletMsg.displayMsg(request, response, 
                                _systemEventTitle, 
                                "XLDSNSYM",
                                MsgType.INFORMATION_MESSAGE);

            } else {
                
                Trace.trace(TRACE_MASKF, "System event=" + sysEvtLog.getEventText());
                PrintWriter out = expanderData.getResponse().getWriter();
                out.print("<html> <script src='/js/servlettask/keys.js'></script><head><title>" + _systemEventTitle + "</title></head>" +
                        "<body onload='window.focus(); hideCancel();' > <pre>" + LogServlet.HTML_BACK +
                        "<br>&nbsp;<br>" + msg + "</pre> </body>" + "</html>");
            
            }
        }
        Trace.trace(TRACE_MASKT, "<- SystemEventExpander.displaySystemEvent()");
    }
}
