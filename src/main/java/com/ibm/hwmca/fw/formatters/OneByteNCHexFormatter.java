package com.ibm.hwmca.fw.formatters;

/**
 * Hex formatter for one byte (two hex digits).
 **/
public class OneByteNCHexFormatter extends NCHexFormatter {

    // creates a onebyte hex formatter
    public OneByteNCHexFormatter() {
	// One byte at two hex digits each gives 2 digits.
	padsize=2;
    }

}
