package com.ibm.hwmca.fw.formatters;

import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * This formatter gives the user the ability to enter bytes as hex digits.
 * Shorter values are padded with leading zeros.  The length is setable.
 **/

public class NCHexFormatter extends HexFormatter {

    private final static String TRACE_MASKD = "XFRMHEXD";
    private final static String TRACE_MASKF = "XFRMHEXF";
    private final static String TRACE_MASKT = "XFRMHEXT";

    /**
     * The length of the value to display.
     */
    protected int padsize = 0;

    /**
     * Message to display to the user
     */
    protected LocalizableText invalidValueMsg =
	 new LocalizableText(CommonResourceBundle.getBundleName(),
	     "formatter.badvalue", null);

    /**
     * Message to display to the user
     */
    protected LocalizableText invalidLengthMsg =
	 new LocalizableText(CommonResourceBundle.getBundleName(),
	     "formatter.badlength", null);

    /**
     * title of the formatter
     */
    protected LocalizableText msgTitle =
	 new LocalizableText(CommonResourceBundle.getBundleName(),
	     "formatter.title", null);

    /**
     * Creates a string representation of the parameter.
     *
     * @param      obj  the <code>Object</code> to format
     * @return     string representation of the object.
     */
    public String format(Object obj) {
        String intString="";

        try {
	    intString = ((String)obj).toUpperCase();
            Trace.trace(TRACE_MASKF, 
			"Here in format of NCHexFormatter initial string is "+
			intString);
	    // if needed pad it out
	    if(padsize > 0) {
		if(intString.length() < padsize ) {
		    do {
			intString="0" + intString;
		    } while(intString.length()<padsize);
		}
	    }
	}
	catch (Exception e) {
	    // A non-String argument fails the cast and formats as "0".
	    Trace.trace(TRACE_MASKF,
			"Error converting '"+obj+"' to a long, defaulting to 0");
	    
	    intString = "0";
	}
	intString=intString.toUpperCase();
	Trace.trace(TRACE_MASKF, 
		    "about to return from NCHexFormatter with "+
		    intString);
        return intString;
    }

    /**
     * Validates a hex value.
     *
     * @param      source  the string to convert
     * @exception  IllegalUserDataException  if the user entered an invalid value
     * @return     the validated string value.
     */
    public Object parse(String source) throws IllegalUserDataException {

        byte[] retVal = null;
	
	// Only an upper bound is checked. Shorter input is accepted as typed.
	if(padsize > 0) {
	    if(source.length() > padsize) {
		throw new IllegalUserDataException
		    (invalidLengthMsg.toString());
	    }
	}

	try {
	    // The conversion serves only as a check. Any NumberFormatException from it becomes a
	    // user-data error, and the input text is returned as typed.
	    retVal = HexString.toHexBytes(source);
	    return source;
	}
	catch (NumberFormatException e) {
	    throw new IllegalUserDataException
		(invalidValueMsg.toString());
	}
    }

}
