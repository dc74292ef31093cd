/*
 * Describes the servlet task that opens the log display window: the framework gets its servlet
 * URL, localized title, frame name and window size from these getters. Errors reported through
 * logException are traced and then written to the framework log.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.servlet.ServletTask;
import com.ibm.hwmca.fw.task.PresentationTaskParms;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;

/**
 * Servlet task that opens the log display window.
 */
public class SupportLogd extends ServletTask {
	
	private static final String TRACE_MASKT = "XLDSTAST";
	private static final String TRACE_MASKF = "XLDSTASF";
	private static final String TRACE_MASKD = "XLDSTASD";
	
	private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte)85, "LogdServ");
	
	/**
	 * Path of the log servlet this task opens, returned by getServletUrl.
	 */
	public static final String SERVLET_URL = "/hmc/logd";
	
	private LocalizableText _title;

    public SupportLogd(PresentationTaskParms parms)
		throws IllegalArgumentException {
        super(parms);
        
        // The title keeps its bundle and key, so it can be rendered in whatever locale the caller
        // asks for.
        _title = new LocalizableText(BaseTextBundle.getBundleName(), "task.xlds.name");
    }
	public String getServletUrl() {
		return SERVLET_URL;
	}

	public LocalizableText getWindowTitle() {
		return _title;
	}

	public String getFrameName() {
		return "logd";
	}

	public int getWindowWidth() {
		return 835;
	}

	public int getWindowHeight() {
		return 600;
	}

	protected void forceTermination(String info) {
	}

	public void logException(Throwable t) {
	    Trace.trace(TRACE_MASKT, "-> SupportLogd.logException()");
	    Trace.trace(TRACE_MASKF, t); 
	    // Records the throwable under this class's log info with a fixed message number; log()
	    // performs the write.
	    FrameworkLog fwLog = new FrameworkLog(_logInfo, (short)2179, t);
	    fwLog.log();
	    Trace.trace(TRACE_MASKT, "<- SupportLogd.logException()");
	}
}
