package com.ibm.hwmca.fw.formatters;

import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * This formatter gives the user the ability to enter binary digits.
 * The only allowable values are 0 and 1.  The length of all values
 * is setable.
 **/

public class BinaryFormatter extends DataFormatter {

    private final static String TRACE_MASKD = "XFRMBIND";
    private final static String TRACE_MASKF = "XFRMBINF";
    private final static String TRACE_MASKT = "XFRMBINT";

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
        // A non-String argument fails the cast and formats as "0".
        String intString="";

        try {
	    intString = ((String)obj).toUpperCase();
            Trace.trace(TRACE_MASKF, "in BinaryFormatter:format "+obj);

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
	    Trace.trace(TRACE_MASKF,
			"Error converting '"+obj+"' to a long, defaulting to 0");
	    
	    intString = "0";
	}

        return intString.toUpperCase();
    }

    /**
     * Validates a binary value.
     *
     * @param      source  the string to convert
     * @exception  IllegalUserDataException  if the user entered an invalid value
     * @return     the validated string value.
     */
    public Object parse(String source) throws IllegalUserDataException {

	Trace.trace(TRACE_MASKF, "in BinaryFormatter:parse "+source);
	// A length limit applies only when padsize is positive. Shorter input is accepted without
	// padding.
	if(padsize > 0) {
	    if(source.length() > padsize) {
		throw new IllegalUserDataException
		    (invalidLengthMsg.toString());
	    }
	}

	try {
	    short tempshort;
	    int l=source.length();
	    // Each character is parsed alone. A sign or non-digit throws NumberFormatException, and
	    // digits 2 to 9 are over 1, so only 0 and 1 pass. An empty string passes.
	    for (int x=0;x<l;x++) {
		if(x==l) {
		    tempshort = Short.valueOf(source.substring(x)).shortValue();
		    if(tempshort > 1) {
			Trace.trace(TRACE_MASKD,"bad data entered ");
			throw new IllegalUserDataException
			    (invalidValueMsg.toString());
		    }
		}
		else {
		    tempshort = Short.valueOf(source.substring(x,x+1)).shortValue();
		    if(tempshort > 1) {
			Trace.trace(TRACE_MASKD,"bad data entered 2");
			throw new IllegalUserDataException
			    (invalidValueMsg.toString());
		    }
		}
	    }
	    // Returns the input string unchanged rather than a number.
	    return source;
	}
	catch (NumberFormatException e) {
	    throw new IllegalUserDataException
		(invalidValueMsg.toString());
	}
    }

    public void setPadsize(int i) {
	padsize=i;
    }

    public int getPadsize() {
	return padsize;
    }
}
