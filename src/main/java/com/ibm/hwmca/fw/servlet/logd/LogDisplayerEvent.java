/*
 * Builds the HTML pages of the log displayer's event summary: it reads summary entries with
 * Log.retrieveSummary, renders one line per entry in fixed-width columns, and adds navigation
 * links that carry the log file name and the new-file flag. Each entry line links back to the
 * servlet with reqtype=logblock and query parameters built by getEventData, so the block view can
 * rebuild the entry. displayEvents is the entry point; its shorter overloads fill in the file name
 * from the request or pass null log classes. A static initializer decides once, at class load,
 * whether error data is shown as a refcodedesc link or as plain text.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.FrameworkLog;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.DateTimePattern;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.MsgType;
import com.ibm.hwmca.fw.util.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogDisplayerEvent {

    private static final String TRACE_MASKT = "XLDSEVTT";

    private static final String TRACE_MASKF = "XLDSEVTF";

    private static final String TRACE_MASKD = "XLDSEVTD";

    /**
     * Log identity used when reading the log file fails in displayEvents.
     */
    private static final FrameworkClassLogInfo _logInfo = new FrameworkClassLogInfo((byte) 85, "LogdServ");

    private static final String _eventTitle =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.title").toString();

    private static final String _linkRefresh =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.refresh.name").toString();

    private static final String _linkPurge =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.purge.name").toString();

    private static final String _linkHelp =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.help.name").toString();

    private static final String _linkReadLog =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.read.log.name").toString();

    private static final String _linkSelectClasses =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.select.classes.name").toString();

    private static final String _linkSelectAll =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.link.select.all.name").toString();

    private static final String _eventidText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.eventid").toString();

    private static final String _dateText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.date").toString();

    private static final String _timeText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.time").toString();

    private static final String _typeText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.type").toString();

    private static final String _nameText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.name").toString();

    private static final String _infoData =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.info").toString();

    private static final String _errorData =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.error").toString();

    private static final String _dataText =
        new LocalizableText(
            BaseTextBundle.getBundleName(),
            "xlds.eventsummary.data").toString();

    /**
     * Localized type labels; formatEventLogData and the column header use _errorData and
     * _infoData, not these.
     */
    private static final String _typee =
            new LocalizableText(
                BaseTextBundle.getBundleName(),
                "xlds.eventsummary.typee").toString();
 
    private static final String _typei =
            new LocalizableText(
                BaseTextBundle.getBundleName(),
                "xlds.eventsummary.typei").toString();
              
    /**
     * Padding source for padBlank, which takes a prefix of it, so a pad count larger than this
     * string's length would throw StringIndexOutOfBoundsException.
     */
    private static final String BLANKS =
        "                                                                      ";

    /**
     * Column widths in characters for the header and entry lines; padBlank extends shorter text to
     * these widths but never cuts longer text.
     */
    private static final int EVENTID_LENGTH = 8;

    private static final int NAME_LENGTH = 12;

    private static final int DATE_LENGTH = 10;

    private static final int TIME_LENGTH = 12;

    private static final int TYPE_LENGTH = 4;

    /**
     * Estimated characters per line, used only to size StringBuffers up front.
     */
    private static final int TOTAL_LENGTH =80;

    /**
     * Decides how a non-empty data string is rendered: as a refcodedesc link when true, as plain
     * escaped text when false.
     */
    private static boolean _refcodeProgramExists = false;

    static {

        try {
            // Tries to start a process named bbresrc and destroys it right away; only the success
            // of starting it matters. An IOException leaves the flag false. This runs once per
            // class load.
            Runtime.getRuntime().exec("bbresrc").destroy();
            _refcodeProgramExists = true;
        } catch (IOException e) {
            _refcodeProgramExists = false;
            Trace.trace(TRACE_MASKF, "Default to No refcode description program.");
        }
    }

    /**
     * Reads the log summary entries of the given classes from the named log file.
     */
    protected static Log[] getEventLogs(final HttpServletRequest request,
                                        final HttpServletResponse response,
                                        Byte[] logClass,
                                        final String logName)
                                        throws HException {

        Trace.trace(TRACE_MASKF, "-> LogDisplayerEvent.getEventLogs().");
        Trace.trace(TRACE_MASKF, "file name to read is [" + logName + "]");

        Log[] logs = null;

        // currently the request is not used in the method because the user
        // key, context key etc..
        // are not needed for accessing the logs.
        logs = Log.retrieveSummary( logClass,
                                    null,           /* startDate */
                                    null,           /* endDate */
                                    null,           /* user */
                                    logName );


        Trace.trace(TRACE_MASKF, "<- LogDisplayerEvent.getEventLogs(). "
                                 + "file name to read is [" + logName + "]");

        return logs;
    } // end of getEventLogs(...)

    /**
     * Formats one log entry as a line of the event summary.
     */
    private static String formatEventLogData(Log logData,
                                             StringBuffer strBuffer,
                                             DateFormat datePattern,
                                             DateFormat timePattern,
                                             String logFileName) {

        // The event ID is the class, type and byte-swapped user hex strings concatenated, matching
        // the T, L and E parts shown by format1EventLog.
        String logClassStr = HexString.toHex(logData.getLogClass(), true).toUpperCase();
        Trace.trace(TRACE_MASKD, "class = " + logClassStr);

        String logTypeStr = HexString.toHex(logData.getLogType(), true).toUpperCase();
        Trace.trace(TRACE_MASKD, "type = " + logTypeStr);

        // Swap the two bytes of the user id.
        Short logUser = new Short(logData.getUser());
        short lUser = logUser.shortValue();
        // Exchanges the high and low bytes; for example 0x1234 becomes 0x3412, and 0xFF01 becomes
        // 0x01FF because the shifted-down high byte is masked with 0x00FF, which removes the sign
        // extension of the negative short.
        short swapUser = (short)(((lUser & 0x00FF) << 8 ) | ((lUser>>8) & 0x00FF));

        String logUserStr = HexString.toHex( swapUser, true ).toUpperCase();
        Trace.trace(TRACE_MASKD, "user = " + logUserStr);

        String eventidString = "" + logClassStr + logTypeStr + logUserStr;

        Date timeStamp = logData.getTimestamp();

        String dateString = datePattern.format(timeStamp);
        String timeString = timePattern.format(timeStamp);
        // Leading or trailing blanks from the time pattern are removed so the link text and the
        // formattedtime parameter carry the bare time.
        timeString = timeString.trim();

        String type;
        if(logData.isError()) {
            // The localized type text chosen here is both shown in the TYPE column and sent as the
            // ietype link parameter.
            type = _errorData;
        } else {
            type = _infoData;

        }

        Trace.trace(TRACE_MASKD, "IEtype = " + logData.isError());

        String nameString = logData.getEventName();

        Trace.trace(TRACE_MASKD, "name = " + nameString);

        String dataString = logData.getTowerData();

        // Truncate long data strings.
        dataString = setUpData(dataString);
        
        // The file name is HTML-escaped before it is placed inside the href attribute.
        String htmlFileName = escapeHtml(logFileName);

        // The first part of the entry links to the log block data.
        String logBlockLinkStart =  
                "<A href=\"logd?reqtype=logblock&logfname=" + htmlFileName;

        String logBlockLinkEnd = "\">" + eventidString + "&nbsp;" + dateString + "&nbsp;" + timeString + "</A>"
                                 + "&nbsp;";
        // The timestamp travels as epoch milliseconds, while the formatted date and time are sent
        // separately as display text.
        String eventData = getEventData(htmlFileName,
                                        logClassStr,
                                        logTypeStr,
                                        logUserStr,
                                        new Long(timeStamp.getTime()).toString(),
                                        dateString,
                                        timeString,
                                        type,
                                        nameString,
                                        dataString);
        // Order matters: the link start, then the query parameters, then the closing quote and
        // visible text, giving one complete anchor over the event ID, date and time.
        strBuffer.append(logBlockLinkStart + eventData + logBlockLinkEnd);

        strBuffer.append(padBlank(type, TYPE_LENGTH) + "&nbsp;");

        if (logData.isError()) {
            strBuffer.append("<FONT COLOR=\"FF0000\">");
        }

        // For error entries only the name column sits inside the red FONT element.
        strBuffer.append(padBlank(nameString, NAME_LENGTH) + "&nbsp;");

        if (logData.isError()) {
            strBuffer.append("</FONT>");
        }
        
        // Three cases: data present with no refcode program gives escaped text, empty or null data
        // gives just a line break, and data present with the program gives a link whose logdata
        // parameter is URL-encoded.
        if((dataString != null) && dataString.length()!=0 && !_refcodeProgramExists) {
        	strBuffer.append(escapeHtml(dataString)+"<br>");
        }
        else if((dataString == null) || dataString.length()==0) {        
	        strBuffer.append("<br>");
        }
        else {
	        
	        String dataLink = 
	            "<A href=\"logd?reqtype=refcodedesc&logdata=" + urlEncode(dataString) +
	            "\">" + escapeHtml(dataString) + "<br>" + "</A>";
	        
	        strBuffer.append(dataLink);
        }
        
        // Returns a copy of the caller's buffer, so the caller may clear that buffer afterwards
        // without losing this line.
        return strBuffer.toString();
    } // end of formatEventLogData( final Log logData, StringBuffer strBuffer, String logFileName)

    /**
     * Formats the header line and all log entries of the event summary.
     */
    protected static StringBuffer formatEventLogData(final Log[] logData,
                                                     String logFileName) {

        int numLogData = logData.length;

        // Room for the header plus one line per entry; for 3 entries that is 80 * 4 = 320
        // characters initially. A null array fails on logData.length.
        StringBuffer strBuffer = new StringBuffer(TOTAL_LENGTH * (numLogData+1));
        StringBuffer litStrBuffer = new StringBuffer(TOTAL_LENGTH);
           Date timeStamp = null;

           // Dates and times are formatted in the current user's locale, falling back to the JVM
           // default when no user context is set; a null locale from the context is only traced
           // and still passed to DateTimePattern.
           UserContext userContext = UserContext.getCurrentUserContext();
           Locale locale = null;
           if (userContext == null) {
                  locale = Locale.getDefault();
           } else {
                  locale = userContext.getLocale();
           }

    	   if(locale == null) {
        	   Trace.trace(TRACE_MASKF, "LOCALE IS NULL");
           }

           DateFormat datePattern = DateTimePattern.getDatePattern(locale);
        DateFormat timePattern = DateTimePattern.getTimeWithMillisecondsPattern(locale);

        strBuffer.append(padBlank(_eventidText, EVENTID_LENGTH) + "&nbsp;");
        strBuffer.append(padBlank(_dateText, DATE_LENGTH) + "&nbsp;");
        strBuffer.append(padBlank(_timeText, TIME_LENGTH) + "&nbsp;");
        strBuffer.append(padBlank(_typeText, TYPE_LENGTH) + "&nbsp;");
        strBuffer.append(padBlank(_nameText, NAME_LENGTH) + "&nbsp;");
        strBuffer.append("" + _dataText + "&nbsp;" + "<br>");

        for (int i = 0;i < numLogData;i++) {
            // One scratch buffer is reused for every entry; it must be emptied after each append,
            // or each returned line would also repeat all earlier entries.
            strBuffer.append(formatEventLogData(logData[i], litStrBuffer, datePattern, timePattern, logFileName));
            
            litStrBuffer.setLength(0);
        }
        
        return strBuffer;
    } // end of formatEventLogData(...)

    /**
     * Pads the string with blanks up to the given length.
     */
    protected static String padBlank(final String str,
                                     final int count) {

        // str must not be null. For example, padBlank("Date", 10) appends 6 blanks, while a string
        // of 10 or more characters comes back unchanged.
        int len = str.length();
        String tempStr = str;

        if (len < count) {
            int padCount = count - len;
            tempStr = tempStr + BLANKS.substring(0, padCount);
        }

        return tempStr;

    } // end of padBlank( final String str, final int count)

    /**
     * Formats a single log entry with its header line.
     */
    protected static StringBuffer format1EventLog(final LogBlockData logBlockData) {

        StringBuffer str = new StringBuffer(TOTAL_LENGTH);

        // Same column header as the summary page, so the single entry lines up with the list view.
        str.append(padBlank(_eventidText, EVENTID_LENGTH) + "&nbsp;" + padBlank(_dateText, DATE_LENGTH) + "&nbsp;"
                   + padBlank(_timeText, TIME_LENGTH) + "&nbsp;" + padBlank(_typeText, TYPE_LENGTH) + "&nbsp;"
                   + padBlank(_nameText, NAME_LENGTH) + "&nbsp;" + _dataText + "&nbsp;" + "<br>");

       // T- logBlockData.getLogClass(), L- logBlockData.getLogType()
       // E- logBlockData.getLogUser(), where T,L,E are the components of 
       // the eventId.
       str.append(logBlockData.getLogClass() + logBlockData.getLogType() 
            + logBlockData.getLogUser()); 

        str.append("&nbsp;" + logBlockData.getFormattedDate() + "&nbsp;" + logBlockData.getFormattedTime() + "&nbsp;");
        str.append(padBlank(logBlockData.getIeType(), TYPE_LENGTH) + "&nbsp;");

        // Errors are found by comparing the type text with the localized _errorData string, the
        // same value formatEventLogData sends as the ietype parameter.
        if (logBlockData.getIeType().equals(LogDisplayerEvent._errorData)) {
            str.append("<FONT COLOR=\"FF0000\">");
        }

        str.append(padBlank(logBlockData.getName(), NAME_LENGTH));

        if (logBlockData.getIeType().equals(LogDisplayerEvent._errorData)) {
            str.append("</FONT>");
        }

        String data = logBlockData.getData();
        if ((data != null) && (data.length() != 0)) {
            // Unlike the summary line, the data is not cut or linked here; it is only
            // HTML-escaped.
            str.append("&nbsp;" + escapeHtml(data));
        }

        return str;
    } // end of format1EventLog( final LogBlockData logBlockData)

    /**
     * Writes the event summary page, or a message when there are no log entries.
     */
    protected static void displayEvents(final HttpServletRequest request,
                                        final HttpServletResponse response,
                                        final String reqType,
                                        final String logFileName,
                                        Byte[] logClasses,
                                        short errid
                                        )
                                        throws IOException,
                                               HException {

        Trace.trace(TRACE_MASKF, "-> LogDisplayerEvent.displayEvents() for reqType=" + reqType);

        Log[] logData = null;
        try {
            // Any read failure is logged under the caller's errid together with the file name,
            // when non-empty, and the request type, then rethrown for the servlet to handle.
            logData = getEventLogs(request, response, logClasses, logFileName);
        } catch ( HException hex ) {
            Trace.trace(TRACE_MASKF, "Error reading the log file.");
            FrameworkLog log = new FrameworkLog(_logInfo, errid , hex);
            if( (logFileName != null) &&
                (logFileName.length() != 0) ) {
                log.add("logName=" + logFileName);
            }
            log.add("reqType requesting to read the log summary ="
                                      + reqType );
            log.log();
            throw hex;
        }

        if ( (logData != null) &&
             (logData.length != 0) ) {
            boolean nFile = true;

            // Here an empty nfile value counts as absent, while newFile treats any present value,
            // even an empty one, as new-file mode.
            String newFile = request.getParameter("nfile");
            if ((newFile == null) ||
                    (newFile.length() == 0) ) {
                nFile = false;
            }

            Trace.trace(TRACE_MASKF, "There are " + logData.length + " log entries returned");

            PrintWriter out = response.getWriter();

            // The entries are formatted before any output, so a formatting exception leaves
            // nothing written to the response.
            StringBuffer strBuffer = formatEventLogData(logData, logFileName);

            out.print(
                    "<html> <script src='/js/servlettask/keys.js'></script><head><title>" + _eventTitle + "</title></head>"
                            + "<body onload='window.focus(); hideCancel();' > <pre>");

            String htmlFileName = escapeHtml(logFileName);

            String refresh =
                "<A href=\"logd?reqtype=refresh&logfname=" + htmlFileName;

            // In new-file mode, nfile=y is appended to the refresh, select-all and select-by-class
            // links so the mode survives navigation.
            if(nFile) {
                refresh += "&" + "nfile" + "=" + "y";
            }
            
            refresh += "\">" + _linkRefresh + "</A>" + "  ";
            out.print(refresh);

            String selAll =
                        "<A href=\"logd?reqtype=allclass&logfname=" + htmlFileName;

            if(nFile) {
                selAll += "&" + "nfile" + "=" + "y";
            }

            selAll += "\">";

            selAll += _linkSelectAll + "</A>" + "  ";
            out.print(selAll);

            String selClass =
                        "<A href=\"logd?reqtype=selbyclas&logfname=" + htmlFileName;

            if(nFile) {
                selClass += "&" + "nfile" + "=" + "y";
            }

            selClass += "\">"+ _linkSelectClasses + "</A>" + "  ";
            out.print(selClass);
            
            out.print("<A href=\"logd?reqtype=getfilename\">"
                            + _linkReadLog + "</A>" + "  ");
            
            out.print("<A href=\"logd?reqtype=help"
                            + "\">" + _linkHelp + "</A>" + "  ");
            // The purge link is offered only when not in new-file mode.
            if(!nFile) {
                out.print("<A href=\"logd?reqtype=purge"
                            + "\">" + _linkPurge + "</A>");
            }

            out.print("<br>&nbsp;<br>");

            out.print(strBuffer.toString());

            out.print("</pre> </body></html>");
        } else {

           // With no entries, a selbyclasd request gets message XLDSNCLO and every other request
           // type gets XLDSNLOG; reqType must be non-null because equals is called on it.
           if (reqType.equals("selbyclasd")) {

                LogServletMsg.displayMsg(request, response, LogDisplayerEvent._eventTitle, "XLDSNCLO",
                        MsgType.INFORMATION_MESSAGE);

           } else {

               LogServletMsg.displayMsg(request, response, LogDisplayerEvent._eventTitle, "XLDSNLOG",
                       MsgType.INFORMATION_MESSAGE);

           }
        }

        Trace.trace(TRACE_MASKF, "<- LogDisplayerEvent.displayEvents() for reqType=" + reqType);

        return;

    } // end of displayEvents(...)

    /**
     * Writes the event summary for the log file named in the request.
     */
    protected static void displayEvents(final HttpServletRequest request,
                                        final HttpServletResponse response,
                                        final String reqType,
                                        Byte[] logClasses,
                                        short errid
                                        )
                                        throws IOException,
                                               HException {

        Trace.trace(TRACE_MASKF, "-> LogDisplayerEvent.displayEvents() for reqType=" + reqType);

        // Falls back to the file name "log" when the request has no usable logfname.
        String logFileName = getLogFileName(request);
        displayEvents(request, response, reqType, logFileName, logClasses, errid);

        Trace.trace(TRACE_MASKF, "<- LogDisplayerEvent.displayEvents() for reqType=" + reqType);
    }

    protected static void displayEvents(
                                        final HttpServletRequest request,
                                        final HttpServletResponse response,
                                        final String id,
                                        short errid
                                        )
                                        throws IOException,
                                               HException {
        // Passes null as the class array to the five-argument overload, which hands it unchanged
        // to Log.retrieveSummary.
        displayEvents(request, response, id, null, errid);
    } // end of displayEvents(...)

    /**
     * Builds the query parameters that identify a log entry.
     */
    protected static String getEventData( String logFileName,
                                          String logClass,
                                          String logType,
                                          String logUser,
                                          String timeStamp,
                                          String formattedDate,
                                          String formattedTime,
                                          String ieType,
                                          String name,
                                          String data ) {
        // Output starts with "&", so callers put it after an existing query prefix. The formatted
        // date, time, type, name and data are URL-encoded; the file name, class, type, user and
        // timestamp are appended as given.
        String eventData =
            "&logfname=" + logFileName
            + "&" + "logclass" + "=" + logClass
            + "&" + "logtype" + "=" + logType
            + "&" + "loguser" + "=" + logUser
            + "&" + "timestamp" + "=" + timeStamp
            + "&" + "formatteddate" + "=" + urlEncode(formattedDate)
            + "&" + "formattedtime" + "=" + urlEncode(formattedTime)
            + "&" + "ietype" + "=" + urlEncode(ieType)
            + "&" + "name" + "=" + urlEncode(name);

        // The logdata parameter is left out for null or empty data.
        if( (data != null) &&
            (data.length() != 0) ) {

            eventData +=
                "&" + "logdata" + "=" + urlEncode(data);
        }

        return eventData;
    } // end of getEventData(...)

    protected static String getEventData( final LogBlockData logBlockData ) {

        // Rebuilds the same query parameters from a LogBlockData, field for field in
        // getEventData's order.
        String eventData =
            getEventData( 
                logBlockData.getLogFileName(),
                logBlockData.getLogClass(),
                logBlockData.getLogType(),
                logBlockData.getLogUser(),
                logBlockData.getTimeStamp(),
                logBlockData.getFormattedDate(),
                logBlockData.getFormattedTime(),
                logBlockData.getIeType(),
                logBlockData.getName(),
                logBlockData.getData() );
        
        return eventData;
    } // end of getEventData(final LogBlockData logBlockData)

    /**
     * Returns the log file name from the request, or the default name "log".
     */
    protected static String getLogFileName(final HttpServletRequest request) {

        String logFileName = request.getParameter("logfname");

        if ( (logFileName == null) ||
             (logFileName.length() == 0) ) {

            logFileName = "log";
            Trace.trace(TRACE_MASKF, "Using default log file name");
        }

        Trace.trace(TRACE_MASKF, "Using logfileName=" + logFileName);

        return logFileName;
    } // end of getLogFileName( final HttpServletRequest request)

    /**
     * Returns true if the request carries the new file parameter.
     */
    protected static boolean newFile(final HttpServletRequest request) {

        boolean nFile = true;

        String newFile =
            request.getParameter("nfile");

        // Any present value, including an empty string, selects new-file mode; only a missing
        // parameter gives false.
        if (newFile == null) {
            nFile = false;
        }

        return nFile;
    } // end of newFile( final HttpServletRequest request)

    /**
     * Escapes HTML special characters so request data can be written into markup.
     */
    protected static String escapeHtml(String text) {
        // Null passes through as null; otherwise, for example, a<b becomes a&lt;b, and both quote
        // styles are escaped so the result can sit inside either kind of attribute.
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Encodes a value for use as a parameter value in a link's query string.
     */
    private static String urlEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Encodes with UTF-8, where a blank becomes + and 12:30 becomes 12%3A30. If the
            // encoding is unavailable, the raw value is returned.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Cuts data longer than 60 characters and appends "...".
     */
    private static String setUpData(String data) {
        // Only strings longer than 60 characters change: a 75-character string becomes its first
        // 60 characters plus "...", 63 in all, while a string of exactly 60 is kept as is.
        if (     (data != null) && (data.length() > 60) ) {
            data = data.substring(0,60) + "...";
        }
        return data;
    }

}
