package com.ibm.hwmca.fw.formatters;

/**
 * Hex formatter for two bytes (four hex digits).
 **/
public class TwoByteNCHexFormatter extends NCHexFormatter {

    // creates a twobyte hex formatter
    public TwoByteNCHexFormatter() {
	// Two bytes at two hex digits each gives 4 digits.
	padsize=4;
    }

}
