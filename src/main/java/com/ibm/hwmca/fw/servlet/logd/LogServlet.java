package com.ibm.hwmca.fw.servlet.logd;

/**
 * Class that declares the constants used by the Log
 * Displayer servlet.
 */
public class LogServlet {

    // Parm names:

    public static final String PARM_REQTYPE = "reqtype"; // Request type

    public static final String PARM_LOG_FILE_NAME = "logfname"; // Log File name
    
    public static final String PARM_LOG_CLASS = "logclass"; // Log class

    public static final String PARM_LOG_TYPE = "logtype"; // Log type

    public static final String PARM_LOG_USER = "loguser"; // Log user

    public static final String PARM_TIME_STAMP = "timestamp"; // Time stamp

    public static final String PARM_FORMATTED_DATE = "formatteddate"; // Date

    public static final String PARM_FORMATTED_TIME = "formattedtime"; // Time

    public static final String PARM_IE_TYPE = "ietype"; // IE type

    public static final String PARM_NAME = "name"; // Original Name
    
    public static final String PARM_LOG_DATA = "logdata"; // Log data

    public static final String PARM_BLOCKID = "blockid"; // Log Block ID
    
    public static final String PARM_MSG_ID = "msgid"; // Message ID
    
    public static final String PARM_TITLE_ID = "titleid"; // Title ID
    
    /**
     * Takes one of the PARMDATA_CHAR_TYPE_ values, "ebcdic" or "ascii".
     */
    public static final String PARM_CHAR_TYPE = "chartype"; // Character type, EBCDIC or ASCII

    public static final String PARMDATA_CHAR_TYPE_EBCDIC = "ebcdic"; // EBCDIC char type

    public static final String PARMDATA_CHAR_TYPE_ASCII = "ascii"; // ASCII char type
    
    public static final String PARMDATA_ZIPFILE = "zFile"; // Zip file name
    
    public static final String PARMDATA_FILENAME = "fn"; // File name
    
    /**
     * Set to PARMDATA_NFILE_Y to mean yes.
     */
    public static final String PARM_NFILE = "nfile"; // New file indicator
    
    public static final String PARMDATA_NFILE_Y = "y"; // NFILE Value yes


    // Request type parm data:
    public static final String REQTYPE_SUMMARY = "summary"; // See summary

    public static final String REQTYPE_REFCODE_DESC = "refcodedesc"; // See ref code desc

    public static final String REQTYPE_LOG_BLOCK = "logblock"; //  See log block

    public static final String REQTYPE_LOG_BLOCK_DATA = "logblockdata"; // See log block data
    
    public static final String REQTYPE_GET_FILENAME = "getfilename"; // Get a file name
    
    public static final String REQTYPE_READ_NEW_FILE = "readnewfile"; // Read a new log file
    
    public static final String REQTYPE_SELECT_ALL_CLASSES = "allclass"; // See entries for all classes

    public static final String REQTYPE_SELECT_BY_CLASS = "selbyclas"; // See entries for a class

    /**
     * Must stay distinct from REQTYPE_SELECT_BY_CLASS, which differs from it only by the last
     * letter.
     */
    public static final String REQTYPE_SELECT_BY_CLASS_DISPLAY = "selbyclasd"; 
    
    public static final String REQTYPE_VIEW_FILE_LIST = "viewflist"; // View entries for a list of log files

    public static final String REQTYPE_ZIPIT = "zipit"; // Zip the log

    public static final String REQTYPE_PURGE = "purge"; // Purge the log

    public static final String REQTYPE_REFRESH = "refresh"; // Refresh the entries for all classes

    public static final String REQTYPE_HELP = "help"; // See help data


    // Mimetypes:
    public static final String MIME_TEXT_HTML = "text/html";

    public static final String MIME_TEXT_PLAIN = "text/plain";

    public static final String MIME_BINARY_DATA = "application/bin";

    public static final String MIME_ZIP = "application/zip";
    
    public static final String LOGD = "logd";

    /**
     * The leading space lets this follow a tag name directly. The caller appends the query after
     * '?', and it goes to the LOGD servlet.
     */
    public static final String HREF = " href=\"logd?";

    public static final String HTML_START5 = "<html> <body><pre>";

    public static final String HTML_END5 = "</pre></body></html>";

    /**
     * Pages built with HTML_START_BODY call hideCancel() on load. The HTML2 constants use no
     * script, so don't mix HTML_START2_HEAD with HTML_START_BODY.
     */
    public static final String HTML_START = "<html> <script src='/js/servlettask/keys.js'></script>";

    public static final String HTML_START_HEAD = "<head><title>";

    public static final String HTML_END_HEAD = "</title></head>";

    /**
     * Opens a pre block that HTML_END_BODY closes, so keep the two paired.
     */
    public static final String HTML_START_BODY = "<body onload='window.focus(); hideCancel();' > <pre>";

    public static final String HTML_END_BODY = "</pre> </body>";

    public static final String HTML_END = "</html>";
    
    /**
     * Same as HTML_START followed by HTML_START_BODY, but with no head or title.
     */
    public static final String HTML_START1 = 
    	"<html> <script src='/js/servlettask/keys.js'></script>" +
        "<body onload='window.focus(); hideCancel();' > <pre>";

    /**
     * Closes what HTML_START1 opens.
     */
    public static final String HTML_END1 = "</pre> </body> </html>";
    
    /* HTML2 pages use no javascript. */
    public static final String HTML_START2_HEAD = "<html> <head><title>";

    public static final String HTML_END2_HEAD = "</title></head>";
   
    /**
     * Same as HTML_START_BODY without hideCancel(), which keeps HTML2 pages free of script.
     */
    public static final String HTML_START2_BODY = "<body onload='window.focus();'> <pre>";

    public static final String HTML_END2_BODY = "</pre> </body> </html>";

    public static final String HTML_START_TABLE = "<TABLE cellspacing = \"2\" cellpadding = \"2\" border=\"1\" frame=\"box\" rules=\"all\" width=\"90%\" >";
    
    public static final String HTML_START_TABLE_ROW = "<TR>";
    
    public static final String HTML_END_TABLE_ROW = "</TR>";

    public static final String HTML_START_TABLE_HEADER = "<TH align=\"left\">";
    
    public static final String HTML_END_TABLE_HEADER = "</TH>";
    
    public static final String HTML_START_TABLE_DATA = "<TD>";
    
    public static final String HTML_END_TABLE_DATA = "</TD>";
    
    public static final String HTML_END_TABLE = "</TABLE>";

    /**
     * Borderless table that wraps the rows built by the expanders. HTML_START_TABLE is the
     * bordered variant.
     */
    public static final String HTML_START_TABLE1 = "<TABLE cellspacing = \"2\" cellpadding = \"2\" >";
    
    public static final String HTML_END_TABLE1 = "</TABLE>";
    
    public static final String IMG_INFO  = "<IMG src='/res/com/ibm/hwmca/fw/images/info.gif'>";
    
    public static final String IMG_ERROR = "<IMG src='/res/com/ibm/hwmca/fw/images/error.gif'>";

    public static final String HTML_BREAK   = "<br>";

    public static final String HTML_BREAKS  = "<br>&nbsp;<br>";
    
    public static final String HTML_SPACE   = "&nbsp;";

    public static final String HTML_SPACES  = "&nbsp;&nbsp;";
    
    public static final String HTML_START_RED   = "<FONT COLOR=\"FF0000\">";
    
    public static final String HTML_END_RED     = "</FONT>";
    
    /**
     * location.replace loads the block without adding a history entry, and returning false stops
     * the normal link navigation. A full link is HTML_LOG_BLOCK_LINK_START + HTML_LOG_BLOCK_PARM +
     * HTML_LOG_BLOCKID_DATA + id + HTML_LOG_CHAR_TYPE + type + HTML_LOG_BLOCK_LINK_MIDDLE + text +
     * HTML_LOG_BLOCK_LINK_END. For example:
     * href="logd?reqtype=logblockdata&blockid=7&chartype=ascii".
     */
    public static final String HTML_LOG_BLOCK_LINK_START = 
    	"<A onclick='window.location.replace(this.href); return false;' href=\"logd?";
    
    /**
     * Must match PARM_REQTYPE and REQTYPE_LOG_BLOCK_DATA. Likewise, blockid and chartype below
     * must match PARM_BLOCKID and PARM_CHAR_TYPE.
     */
    public static final String HTML_LOG_BLOCK_PARM = "reqtype=logblockdata";
    
    public static final String HTML_LOG_BLOCKID_DATA = "&blockid=";
    
    public static final String HTML_LOG_CHAR_TYPE = "&chartype=";
    
    public static final String HTML_LOG_BLOCK_LINK_MIDDLE = "\">";
    
    public static final String HTML_LOG_BLOCK_LINK_END = "</A>";
    
    /**
     * Returning false cancels the href, so logd is followed only when the handler does not run.
     */
    public static final String HTML_START_BACK = 
    	"<A id=\"cancel\" onclick='window.history.back(); return false;' href=logd>";
    
    public static final String HTML_END_BACK = "</A>";
    
    /**
     * Built once, when LogServlet is initialized, from LogDisplayer._linkBack, so it keeps
     * whatever that field held at that moment.
     */
    public static final String HTML_BACK  = new StringBuffer().append(HTML_START_BACK).
    	append(LogDisplayer._linkBack).append(HTML_END_BACK).toString();
    
    // Form and selection list tags.
    public static final String HTML_START_FORM = "<FORM action=\"/hmc/logd\" method=\"POST\">";
    public static final String HTML_END_FORM = "</FORM>";
    
    /**
     * MULTIPLE lets the form submit several listClass values. listFile below works the same way.
     */
    public static final String HTML_START_SELECT_CLASS = "<SELECT name=\"listClass\" MULTIPLE>";
    public static final String HTML_END_SELECT_CLASS   = "</SELECT>";
    
    public static final String HTML_START_SELECT_FILE = "<SELECT name=\"listFile\" MULTIPLE>";
    public static final String HTML_END_SELECT_FILE   = "</SELECT>";
    
    /**
     * Used as HTML_START_OPTION + value + HTML_MIDDLE_OPTION + label + HTML_END_OPTION.
     */
    public static final String HTML_START_OPTION = "<OPTION VALUE=\"";
    public static final String HTML_MIDDLE_OPTION = "\">";
    public static final String HTML_END_OPTION = "</OPTION>";
    
    // The following strings are used for the zip link.
    public static final String HTML_START_ZIP = "/hmc/support?reqtype=listoffiles&InputData=";
    /**
     * Built as HTML_START_ZIP + input data + HTML_END_ZIP. The data is inserted as given, between
     * the two.
     */
    public static final String HTML_END_ZIP = "&erase=true";
    
    // The following are used to create a list of strings.
    public static final String HTML_START_LIST = "<UL>";
    public static final String HTML_MIDDLE_LIST = "<LI>";
    public static final String HTML_END_LIST = "</UL>";
    
    public static final String HTML_START_H3 = "<H3>";
    public static final String HTML_END_H3 = "</H3>";
    
    public static final String HTML_START_P = "<P>";
    public static final String HTML_END_P = "</P>";
}
