package com.ibm.hwmca.fw.formatters;

/**
 * Hex formatter for four bytes (eight hex digits).
 **/
public class FourByteNCHexFormatter extends NCHexFormatter {

    // creates a fourbyte hex formatter
    public FourByteNCHexFormatter() {
	// Four bytes at two hex digits each gives 8 digits.
	padsize=8;
    }

}
