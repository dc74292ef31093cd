package com.ibm.hwmca.fw.formatters;

/**
 * Hex formatter for six bytes (twelve hex digits).
 **/
public class SixByteNCHexFormatter extends NCHexFormatter {

    // creates a sixbyte hex formatter
    public SixByteNCHexFormatter() {
	// Six bytes at two hex digits each gives 12 digits.
	padsize=12;
    }

}
