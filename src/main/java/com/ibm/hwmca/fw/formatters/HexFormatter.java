package com.ibm.hwmca.fw.formatters;

import com.ibm.hwmca.fw.util.CommonResourceBundle;
import com.ibm.hwmca.fw.util.HexString;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;

/**
 * This formatter shows a number as hex digits and reads hex digits back into a number.
 **/

public class HexFormatter extends DataFormatter {

    /**
     * Creates the hex digits of a number; "0" for anything else.
     */
    public String format(Object obj) {
	return obj instanceof Number ? HexString.toHex((Number)obj).toUpperCase() : "0";
    }

    /**
     * Reads hex digits into a Long.
     *
     * @exception  IllegalUserDataException  if the text is no hex number
     */
    public Object parse(String source) throws IllegalUserDataException {
	try {
	    return Long.valueOf(Long.parseLong(source.trim(), 16));
	}
	catch (NumberFormatException e) {
	    throw new IllegalUserDataException
		(new LocalizableText(CommonResourceBundle.getBundleName(),
				     "formatter.badvalue", null).toString());
	}
    }
}
