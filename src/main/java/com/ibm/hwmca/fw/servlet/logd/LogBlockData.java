package com.ibm.hwmca.fw.servlet.logd;

import javax.servlet.http.HttpServletRequest;

/**
 * Log data on the log servlet
 */
public class LogBlockData
{
    /**
     * All fields are set once in the constructor from a single request. There are no setters.
     */
    private String _logFileName;// log file name
    private String _logClass;   // log class head
    private String _logType;    // log type
    private String _logUser;    // log user
    private String _timeStamp;  // time stamp on the log
    private String _formattedDate;  // formatted date on the log
    private String _formattedTime;  // formatted time on the log
    private String _ieType;     // log ie type
    private String _name;       // log name
    private String _data;       // log data
    private String _blockid;    // block id (for concatenated entry)

    
    /**
     * Creates the log block data from the request parameters
     * 
     * @param request servlet request
     */
    public LogBlockData (HttpServletRequest request)
    {
        // The file name comes from LogDisplayerEvent rather than straight from a parameter.
        _logFileName    = LogDisplayerEvent.getLogFileName(request);
        // These are null when the parameter is absent but may be empty strings. Only data and
        // blockid map empty to null below.
        _logClass       = request.getParameter("logclass");
        _logType        = request.getParameter("logtype");
        _logUser        = request.getParameter("loguser");
        _timeStamp      = request.getParameter("timestamp");
        _formattedDate  = request.getParameter("formatteddate");
        _formattedTime  = request.getParameter("formattedtime");
        _ieType         = request.getParameter("ietype");
        _name           = request.getParameter("name");
        _data           = request.getParameter("logdata");
        // treat empty values as missing
        if (_data == null || _data.length() == 0)
          _data = null;
        
        // After this, callers can test blockid against null alone. A non-null value marks a
        // concatenated entry.
        _blockid        = request.getParameter("blockid");
        if (_blockid == null || _blockid.length() == 0)
            _blockid = null;
   }

    /**
     * Return the log filename
     * 
     * @return log filename
     */
    public String getLogFileName()
    {
        return _logFileName;
    }

    /**
     * Return the log class head
     * 
     * @return log class head
     */
    public String getLogClass()
    {
        // May be null. LaunchExpander uses class, type and blockid to choose the expander.
        return _logClass;
    }

    /**
     * Return the log type
     * 
     * @return log type
     */
    public String getLogType()
    {
        return _logType;
    }

    /**
     * Return the log user
     * 
     * @return log user
     */
    public String getLogUser()
    {
        return _logUser;
    }

    /**
     * Return the time stamp of the log
     * 
     * @return time stamp of the log
     */
    public String getTimeStamp()
    {
        return _timeStamp;
    }

    /**
     * Return the formatted date of the log
     * 
     * @return date of the log
     */
    public String getFormattedDate()
    {
        return _formattedDate;
    }
    
    /**
     * Return the formatted time of the log
     * 
     * @return time of the log
     */
    public String getFormattedTime()
    {
        return _formattedTime;
    }
    
    /**
     * Returns the event ie type
     * 
     * @return event ie type
     */
    public String getIeType()
    {
        return _ieType;
    }
    
    /**
     * Returns the event name
     * 
     * @return event name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Returns the event data
     * 
     * @return event data
     */
    public String getData()
    {
        return _data;
    }
    
    /**
     * Returns the event blockid (concatenated entry)
     * 
     * @return event blockid
     */
    public String getBlockid()
    {
        // Null when the request had no blockid or an empty one.
        return _blockid;
    }
}//LogBlockData
