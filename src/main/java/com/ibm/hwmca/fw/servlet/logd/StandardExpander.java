/*
 * Renders a log's standard data block as an HTML table of labelled fields, or hands the same
 * request map to another expander when the block does not fit the expected layout. Construction
 * does all the work: the constructor stores the map and calls displayStandard. That method fetches
 * the block and log through GetExpanderData and asks whichExpander to classify the block by
 * versioning flag, length and version. It then either writes the page built by
 * createStandardDataBuffer to the response writer or constructs a DllExpander or HexExpander with
 * the map. Field offsets are fixed byte positions, shifted by two when a version prefix is
 * present.
 */
package com.ibm.hwmca.fw.servlet.logd;

import com.ibm.hwmca.base.util.BaseTextBundle;
import com.ibm.hwmca.fw.log.FrameworkClassLogInfo;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.hwmca.fw.util.cparser.ParserObj;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * Functional class for the display of a standard data block log.
 */
public class StandardExpander {

	/**
	 * Trace categories: the T mask marks method entry and exit, and the F mask carries flow
	 * details such as block length, version and the chosen expander.
	 */
	private static final String	TRACE_MASKT	= "XLDSSTDT";
	private static final String	TRACE_MASKF	= "XLDSSTDF";
	private static final String	TRACE_MASKD	= "XLDSSTDD";

	private static final FrameworkClassLogInfo	_logInfo	= new FrameworkClassLogInfo	((byte)85, "LogdServ");

	/**
	 * Localized labels are resolved once when the class is initialized and shared by every
	 * instance.
	 */
	private static final String _standardTitle							= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.title").toString();
	
	private static final String _standardVersion							= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.version.name").toString();
	private static final String _standardProgramName					= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.program.name").toString();
	private static final String _standardCurrentProcess					= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.currentprocess.name").toString();
	private static final String _standardParentProcess					= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.parentprocess.name").toString();
	private static final String _standardCurrentThreadPriority			= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.currentthreadpriority.name").toString();
	private static final String _standardCurrentThreadId				= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.currentthreadid.name").toString();
	private static final String _standardScreenGroup					= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.screengroup.name").toString();
	private static final String _standardSubscreenGroup					= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.subscreengroup.name").toString();
	private static final String _standardCurrentForegroundProcess		= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.currentforegroundprocess.name").toString();
	private static final String _standardCurrentForegroundScreenGroup	= new LocalizableText (BaseTextBundle.getBundleName(), "xlds.standard.currentforegroundscreen.name").toString();

	/**
	 * Request map handed in by the caller; on redirect it is passed unchanged to DllExpander or
	 * HexExpander.
	 */
	private Map	_map;

	/**
	 * Fixed width of the program name field at the start of an unversioned block; padding is
	 * trimmed when shown.
	 */
	private int PROGRAM_NAME_LENGTH = 51;

	private int USHORT_LEN  = 2;
	private int INT_LEN		= 4;
	private int CHAR_LEN	= 1;
	private int VERSION_LEN = USHORT_LEN;

    /**
     * Byte offsets of each field in an unversioned block, each built from the one before, so these
     * declarations must stay in this order: instance initializers run top to bottom and a forward
     * reference would read zero. Worked values: current process 51, parent 55, priority 59, thread
     * id 63, screen group 67, subscreen group 71, foreground process 75, foreground screen group
     * 79. Version and program name both sit at offset 0 because the version prefix is added
     * separately through versionSize.
     */
    private int INDEX_VERSION                          					= 0;
	private int INDEX_PROGRAM_NAME										= 0;
	private int INDEX_CURRENT_PROCESS_ID								= 	 				 PROGRAM_NAME_LENGTH;
	private int INDEX_PARENT_PROCESS_ID   								= INDEX_CURRENT_PROCESS_ID				+ INT_LEN;
	private int INDEX_CURRENT_THREAD_PRIORITY 							= INDEX_PARENT_PROCESS_ID			    + INT_LEN;
	private int INDEX_CURRENT_THREAD_ID 								= INDEX_CURRENT_THREAD_PRIORITY			+ INT_LEN;
	private int INDEX_SCREEN_GROUP  									= INDEX_CURRENT_THREAD_ID				+ INT_LEN;
	private int INDEX_SUBSCREEN_GROUP  									= INDEX_SCREEN_GROUP        			+ INT_LEN;
	private int INDEX_CURRENT_FOREGROUND_PROCESS						= INDEX_SUBSCREEN_GROUP        			+ INT_LEN;
	private int INDEX_CURRENT_FOREGROUND_SCREEN_GROUP 					= INDEX_CURRENT_FOREGROUND_PROCESS		+ INT_LEN;

	/**
	 * The one-byte foreground screen group ends the layout; this is the only unversioned length
	 * that whichExpander sends to the standard table.
	 */
	private int STANDARD_DATA_BLOCK_HMC_LEN                 			= INDEX_CURRENT_FOREGROUND_SCREEN_GROUP	+ CHAR_LEN; // = 80
	/**
	 * An unversioned block of this length is handed to DllExpander instead of being parsed here.
	 */
	private int STANDARD_DATA_BLOCK_SE_LEN								= 91;

	/**
	 * With the two-byte version prefix these become 82 for the standard layout and 93 for the
	 * DllExpander layout; both are checked only for version 1.
	 */
	private int STANDARD_DATA_BLOCK_HMC_WITH_VERSIONING_LEN             = STANDARD_DATA_BLOCK_HMC_LEN + VERSION_LEN;
	private int STANDARD_DATA_BLOCK_SE_WITH_VERSIONING_LEN				= STANDARD_DATA_BLOCK_SE_LEN  + VERSION_LEN;


	/**
	 * Codes returned by whichExpander; displayStandard treats every value other than STD and
	 * REDIRECT as hex display.
	 */
	private int EXPANDER_STD      = 0;
	private int EXPANDER_TEXT     = 1;
	private int EXPANDER_HEX      = 2;
	private int	EXPANDER_REDIRECT = 3;

	/**
	 * Displays an Standard Data (Standard Block) log
	 * 
	 * @param map  Map including populated ServletRequest, ServletResponse, selected 
	 *    user Log, and a NavigationButtons instance
	 * @throws IOException  Output error using the HTTPServletResponse
	 */
    public StandardExpander(Map map) throws IOException {

        Trace.trace(TRACE_MASKT, "<> StandardExpander()");

    	// The map must be stored before displayStandard runs, since that method reads only this
    	// field.
    	_map = map;
        displayStandard();    	
	}

    /**
     * Determine which expander will be used to display the Log
     * 
     * @param isVersioningSupported  whether the log supports versioning
     * @param stdBlock      the (versioning) standard data block bytes
     */
    private int whichExpander(boolean isVersioningSupported, byte[] stdBlock){
		
    	// Hex display is the fallback whenever no length or version rule below matches.
    	int expander 			  = EXPANDER_HEX;

		int stdBlockLen = stdBlock.length; 

        Trace.trace(TRACE_MASKF, "log(header)  isVersioningSupported flag=" + isVersioningSupported);
        Trace.trace(TRACE_MASKF, "Standard data length=" + stdBlockLen);
		
    	// Unversioned blocks are recognized only at the exact lengths 80 and 91; an 85-byte block,
    	// for example, stays hex.
    	if(isVersioningSupported == false) {

    		if (stdBlockLen == STANDARD_DATA_BLOCK_HMC_LEN)	{
    			
    			expander = EXPANDER_STD;
    			
    		} else if (stdBlockLen == STANDARD_DATA_BLOCK_SE_LEN) {
    			
    			expander = EXPANDER_REDIRECT;
    		}    		
    		
    	} else  { // versionSupported == TRUE
    		
	        // A block of two bytes or fewer has nothing beyond the version field and stays hex.
	        if(stdBlockLen > VERSION_LEN) {
	        	
	        	// Reads the two-byte version from offset 0 with ParserObj.toIntSwap.
	        	int version =  ParserObj.toIntSwap(stdBlock, VERSION_LEN, INDEX_VERSION);

	        	Trace.trace(TRACE_MASKF, "standard version flag=0x" + HexString.toHex(version));
	        	
	    	    // Version 1 needs an exact length of 82 (standard) or 93 (DllExpander); version 2
	    	    // selects the standard table with no length check; any other version leaves hex.
	    	    if (version== 1){    	    	
	    	    	if    (stdBlockLen == STANDARD_DATA_BLOCK_HMC_WITH_VERSIONING_LEN)	{
		    			
		    			expander = EXPANDER_STD;
		    			
		    		} else if (stdBlockLen == STANDARD_DATA_BLOCK_SE_WITH_VERSIONING_LEN) {
		    			
		    			expander = EXPANDER_REDIRECT;
		    		}

				} else if (version== 2) {
					
					expander = EXPANDER_STD;
				}
	        }
            Trace.trace(TRACE_MASKF, "expander to Display Standard Data="+ expander);            
    	}
        Trace.trace(TRACE_MASKF, "whichExpander="+ expander);
		return expander;	
    }
 
	/**
	 * Builds the table rows, one TH label and one TD value per field, with a Version row first
	 * when versioning is on. Four-byte fields are read with ParserObj.toIntSwap and shown as
	 * uppercase hex; the final field is a single byte.
	 */
	private StringBuffer createStandardDataBuffer(java.io.PrintWriter out, boolean isVersioningSupported , Log log, byte[] block) {
		
		StringBuffer strBuffer = new StringBuffer();
		
	    // Zero for an unversioned block, two when the version prefix precedes the fields; added to
	    // every field offset below.
	    int versionSize        = 0;
	    
	    if (isVersioningSupported) {

	    	versionSize = 	VERSION_LEN;

	    	Trace.trace(TRACE_MASKF, "versioning in the log is supported");
	    	
	        strBuffer.append("<TR><TH align=\"left\">");
		    strBuffer.append(_standardVersion+ "</TH>");
		    strBuffer.append("<TD>");
		    strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, VERSION_LEN, INDEX_VERSION))).toUpperCase());

		    strBuffer.append("</TD>");
		    strBuffer.append("</TR>");
	    }
		
        strBuffer.append("<TR><TH align=\"left\">");
        strBuffer.append(_standardProgramName + "</TH>");
        strBuffer.append("<TD>");
        
        // Decodes the 51 program-name bytes with the platform default charset; trim drops leading
        // and trailing spaces and control characters such as NUL padding.
        strBuffer.append((new String(block, versionSize + INDEX_PROGRAM_NAME, PROGRAM_NAME_LENGTH)).trim());
        
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");

        strBuffer.append("<TR><TH align=\"left\">");
        strBuffer.append(_standardCurrentProcess + "</TH>");
        strBuffer.append("<TD>");
        // For example, an unversioned block yields bytes 51 to 54 here, a versioned one bytes 53
        // to 56.
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_CURRENT_PROCESS_ID))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");
        strBuffer.append(_standardParentProcess + "</TH>");
        strBuffer.append("<TD>");
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_PARENT_PROCESS_ID))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");        
        strBuffer.append(_standardCurrentThreadPriority + "</TH>");
        strBuffer.append("<TD>");        
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_CURRENT_THREAD_PRIORITY))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");        
        strBuffer.append(_standardCurrentThreadId + "</TH>");        
        strBuffer.append("<TD>");
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_CURRENT_THREAD_ID))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");
        strBuffer.append(_standardScreenGroup + "</TH>");
        strBuffer.append("<TD>");
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_SCREEN_GROUP))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");        
        strBuffer.append(_standardSubscreenGroup + "</TH>");
        strBuffer.append("<TD>");
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_SUBSCREEN_GROUP))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");        
        strBuffer.append(_standardCurrentForegroundProcess + "</TH>");
        strBuffer.append("<TD>");
        strBuffer.append((HexString.toHex(ParserObj.toIntSwap(block, INT_LEN, versionSize + INDEX_CURRENT_FOREGROUND_PROCESS))).toUpperCase());
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
        
        strBuffer.append("<TR><TH align=\"left\">");        
        strBuffer.append(_standardCurrentForegroundScreenGroup + "</TH>");
        // Offset 79, or 81 with versioning, is the last byte the layout reads, so the block must
        // hold at least 80 or 82 bytes.
        byte fgsg = block[versionSize + INDEX_CURRENT_FOREGROUND_SCREEN_GROUP];
        strBuffer.append("<TD>");
        strBuffer.append(HexString.toHex(fgsg, true));
        strBuffer.append("</TD>");
        strBuffer.append("</TR>");
		
		return strBuffer;
	}
	
    /**
	 * Displays a Standard Data (Standard Block) log
	 * 
	 * @throws IOException  Output error using the HTTPServletResponse
	 */
	private void displayStandard()throws IOException {
    Trace.trace(TRACE_MASKT, "-> LogDisplayerStandard()");

        // When getDataExists is false this method writes nothing; only the exit trace runs.
        ExpanderData expanderData = GetExpanderData.getData(_map);
        if (expanderData.getDataExists()) {

            byte[] hex = expanderData.getHexData();
            Log log = expanderData.getLog();
            // The writer is taken before the expander is chosen, though only the standard branch
            // prints with it.
            java.io.PrintWriter out = expanderData.getResponse().getWriter();
        
            boolean isVersioningSupported = log.isVersioningSupported();
        
	    	int whichExpander = whichExpander(isVersioningSupported, hex);

	    	if (whichExpander == EXPANDER_STD) {
	        	
	        	Trace.trace(TRACE_MASKF, "display standard data using standard displayer." );
	        	
	        	StringBuffer strBuffer = createStandardDataBuffer(out, isVersioningSupported, log, hex);
	        	
	            // Emits the whole page in one print: the back link from LogServlet, then the table
	            // rows inside a pre block.
	            out.print("<html> <script src='/js/servlettask/keys.js'></script><head><title>"+_standardTitle+"</title></head>"+
	                "<body onload='window.focus(); hideCancel();' > <pre>" +
	                LogServlet.HTML_BACK + "<br>&nbsp;<br>" +
                    "<TABLE cellspacing = \"2\" cellpadding = \"2\" >" +
                    strBuffer.toString() +
                    "</TABLE>" +
	            	"</pre> </body>" +
	            	"</html>");

        } else if (whichExpander == EXPANDER_REDIRECT) {
        	
        	Trace.trace(TRACE_MASKF, "display standard data using old hardware block expander." );

        // DllExpander is constructed with the same map and produces the page itself; the object is
        // not kept.
        new DllExpander(_map);
            	
    	} else {

    		Trace.trace(TRACE_MASKF, "Will display the standard data block has hex." );
			
    		// HexExpander likewise writes its own output from the map.
    		new HexExpander(_map);
    	}
        Trace.trace(TRACE_MASKT, "<- StandardExpander()");
    }
    }
}
